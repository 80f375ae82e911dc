/*
 * Shows a table of quote fields for one stock, filled from a single server response.
 * parseRuntimeParam stores the StockItem, and request() sends its code together with an id from
 * ReceiverInstanceRegistry. receive() copies one value row and one color row per entry of fieldIds
 * into two arrays that share fieldIds' indices, then posts HANDLER_UPDATE to its own handler. The
 * handler runs refreshFieldValues, which routes each id through setFieldText to its TextView.
 * onFinishInflate relabels or hides some rows when the "wenjiaosuo" function value is 0, and
 * onRemove unregisters this object from the registry.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.BridgeMessage;
import unnamed.ServerDataClient;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.StockItem;

public class GGDetailPriceTable
extends RelativeLayout
implements PageComponent, ServerDataClient, View.OnClickListener
{
    /**
     * The what value that receive() posts and UpdateHandler acts on.
     */
    public static final int HANDLER_UPDATE = 1;
    /**
     * Built in init() with Handler's no-argument constructor, so it handles messages on the looper
     * of the thread that constructed this view.
     */
    private UpdateHandler updateHandler;
    private StockItem runtimeParam;
    /**
     * The position of an id here is also its row index in fieldValues and fieldColors, so
     * refreshFieldValues depends on all three having the same length.
     */
    public int[] fieldIds;
    /**
     * Null until the first receive(); refreshFieldValues reads only element 0 of each row.
     */
    public String[][] fieldValues;
    /**
     * Parallel to fieldValues; element 0 of each row is the raw color passed to
     * HexinUtils.getTransformedColor.
     */
    public int[][] fieldColors;
    /**
     * Set in onFinishInflate; only the value 0 changes the layout.
     */
    private int functionFlag;//wenjiaosuo
    private TextView totalShareLabel;//wenjiaosuo
    private TextView floatShareLabel;//wenjiaosuo
    private TextView peRatioLabel;//wenjiaosuo
    private TextView peRatioValue;//wenjiaosuo
    private TextView pbRatioLabel;//wenjiaosuo
    private TextView pbRatioValue;//wenjiaosuo
    private TextView floatRatioLabel;//wenjiaosuo
    private TextView floatRatioValue;//wenjiaosuo

    public GGDetailPriceTable(Context context)
    {
        super(context);
        init();
    }

    public GGDetailPriceTable(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public GGDetailPriceTable(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Called from request(), so every request registers this object again and sends the id that
     * comes back. A QueueFullException is printed and the id stays 0.
     */
    private int getInstanceid()
    {
        int ret = 0;
        try
        {
            ret = ReceiverInstanceRegistry.register(this);
        }
        catch (QueueFullException e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Every constructor calls this, so the handler and the id list exist before any callback can
     * use them.
     */
    public void init()
    {
        updateHandler = new UpdateHandler();
        initFieldIds();
    }

    public class UpdateHandler
    extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Any other what value is ignored.
            if (msg.what == HANDLER_UPDATE)
            {
                refreshFieldValues();
            }
        }
    }

    /**
     * Each id here has a case in setFieldText. Adding an id without a case fetches its data but
     * never shows it.
     */
    public void initFieldIds()
    {
        fieldIds = new int[] {
            69,
            70,
            34311,
            54,
            34312,
            7,
            50,
            8,
            53,
            9,
            13,
            14,
            19,
            15,
            407,
            34306,
            402,
            34307,
            34304,
            34305,
            127,
            89,
            195
        };
    }

    /**
     * Runs on the handler's thread after receive() has filled the arrays.
     */
    public void refreshFieldValues()
    {
        int length = fieldIds.length;
        // Returns without changing anything if no response has arrived yet, or if fieldIds was
        // replaced after the last receive() so the lengths no longer match.
        if (fieldValues == null || fieldColors == null
            || fieldValues.length != length
            || fieldColors.length != length)
        {
            return;
        }
        for (int i = 0; i < length; i++)
        {
            // A field with a null or empty value or color row is skipped, so its view keeps
            // whatever text it showed before.
            if (fieldValues[i] != null && fieldValues[i].length > 0
                && fieldColors[i] != null && fieldColors[i].length > 0)
            {
                setFieldText(fieldIds[i], fieldValues[i][0],
                    HexinUtils.getTransformedColor(fieldColors[i][0], getContext()));
            }
        }
    }

    public void setFieldText(int fieldId, String value, int color)
    {
        // -1 means no color was given, and the theme's text_dark_color is used instead.
        if (color == -1)
        {
            color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        }
        // Most ids only set text and color. Ids 195, 89 and 127 also make their label and value
        // views visible, and 127 also shows separator5. Those rows appear only after a response
        // with that field arrives. Unmatched ids fall to default and are ignored.
        switch(fieldId)
        {
            case 19:
                TextView jine = (TextView)findViewById(R.id.jine_value);
                jine.setText(value);
                jine.setTextColor(color);
                break;
            case 7:
                TextView kaipan = (TextView)findViewById(R.id.kaipan_value);
                kaipan.setText(value);
                kaipan.setTextColor(color);
                break;
            case 50:
                TextView zhenfu = (TextView)findViewById(R.id.zhenfu_value);
                zhenfu.setText(value);
                zhenfu.setTextColor(color);
                break;
            case 8:
                TextView zuigao = (TextView)findViewById(R.id.zuigao_value);
                zuigao.setText(value);
                zuigao.setTextColor(color);
                break;
            case 9:
                TextView zuidi = (TextView)findViewById(R.id.zuidi_value);
                zuidi.setText(value);
                zuidi.setTextColor(color);
                break;
            case 54:
                TextView junjia = (TextView)findViewById(R.id.junjia_value);
                junjia.setText(value);
                junjia.setTextColor(color);
                break;
            case 69:
                TextView zhangting = (TextView)findViewById(R.id.zhangting_value);
                zhangting.setText(value);
                zhangting.setTextColor(color);
                break;
            case 70:
                TextView dieting = (TextView)findViewById(R.id.dieting_value);
                dieting.setText(value);
                dieting.setTextColor(color);
                break;
            case 53:
                TextView weibi = (TextView)findViewById(R.id.weibi_value);
                weibi.setText(value);
                weibi.setTextColor(color);
                break;
            case 13:
                TextView zongshou = (TextView)findViewById(R.id.zongshou_value);
                zongshou.setText(value);
                zongshou.setTextColor(color);
                break;
            case 14:
                TextView waipan = (TextView)findViewById(R.id.waipan_value);
                waipan.setText(value);
                waipan.setTextColor(color);
                break;
            case 15:
                TextView neipan = (TextView)findViewById(R.id.neipan_value);
                neipan.setText(value);
                neipan.setTextColor(color);
                break;
            case 34312:
                TextView huanshou = (TextView)findViewById(R.id.huanshou_value);
                huanshou.setText(value);
                huanshou.setTextColor(color);
                break;
            case 34311:
                TextView liangbi = (TextView)findViewById(R.id.liangbi_value);
                liangbi.setText(value);
                liangbi.setTextColor(color);
                break;
            case 402:
                TextView zonggu = (TextView)findViewById(R.id.zongguben_value);
                zonggu.setText(value);
                zonggu.setTextColor(color);
                break;
            case 407:
                TextView liutong = (TextView)findViewById(R.id.liutonggu_value);
                liutong.setText(value);
                liutong.setTextColor(color);
                break;
			case 195:
			    TextView tradenum = (TextView) findViewById(R.id.trade_num);
			    TextView tradeNumValue = (TextView) findViewById(R.id.trade_num_value);
			    tradeNumValue.setText(value);
			    tradeNumValue.setTextColor(color);
			    tradenum.setVisibility(VISIBLE);
			    tradeNumValue.setVisibility(VISIBLE);
				break;
            case 34304:
                TextView shiyinglv = (TextView)findViewById(R.id.shiyinglv_value);
                shiyinglv.setText(value);
                shiyinglv.setTextColor(color);
                break;
            case 34305:
                TextView shijinglv = (TextView)findViewById(R.id.shijinglv_value);
                shijinglv.setText(value);
                shijinglv.setTextColor(color);
                break;
            case 34307:
                TextView zongshizhi = (TextView)findViewById(R.id.zongshizhi_value);
                zongshizhi.setText(value);
                zongshizhi.setTextColor(color);
                break;
            case 34306:
                TextView liutongzhi = (TextView)findViewById(R.id.liutongzhi_value);
                liutongzhi.setText(value);
                liutongzhi.setTextColor(color);
                break;
            case 89:
                TextView transStatus = (TextView)findViewById(R.id.trans_status);
				TextView transStatusValue = (TextView)findViewById(R.id.trans_status_value);
				transStatusValue.setText(value);
				transStatusValue.setTextColor(color);
				transStatus.setVisibility(View.VISIBLE);
				transStatusValue.setVisibility(View.VISIBLE);
                break;
            case 127:
               	findViewById(R.id.separator5).setVisibility(View.VISIBLE);
			    TextView transMethod = (TextView)findViewById(R.id.trans_method);
                TextView transMethodValue = (TextView)findViewById(R.id.trans_method_value);
				transMethodValue.setText(value);
				transMethodValue.setTextColor(color);
				transMethod.setVisibility(View.VISIBLE);transMethodValue.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageFinishInflate()
    {
    }
    
    @Override
    public void onFinishInflate()
    {
    	super.onFinishInflate();
    	// The second argument is passed along with the "wenjiaosuo" name. Only a returned value of
    	// exactly 0 takes the branch below.
    	functionFlag = MiddlewareProxy.getFunctionManager().getFunctionValue("wenjiaosuo", 10000);
    	// Renames the two share labels and hides the P/E, P/B and liutongzhi rows. setFieldText
    	// still writes text into the hidden value views, but with GONE they take no space and are
    	// not drawn.
    	if(functionFlag==0){
    	//总股本
    		totalShareLabel=(TextView)findViewById(R.id.zongguben);
    		totalShareLabel.setText("总份额数");
    	//流通股
    		floatShareLabel=(TextView)findViewById(R.id.liutonggu);
    		floatShareLabel.setText("流通份额");
    	//市盈率
    		peRatioLabel=(TextView)findViewById(R.id.shiyinglv);
    		peRatioLabel.setVisibility(View.GONE);
    		peRatioValue=(TextView)findViewById(R.id.shiyinglv_value);
    		peRatioValue.setVisibility(View.GONE);
    	//市净率
    		pbRatioLabel=(TextView)findViewById(R.id.shijinglv);
    		pbRatioLabel.setVisibility(View.GONE);
    		pbRatioValue=(TextView)findViewById(R.id.shijinglv_value);
    		pbRatioValue.setVisibility(View.GONE);    		
    	//流通值
    		floatRatioLabel=(TextView)findViewById(R.id.liutongzhi);
    		floatRatioLabel.setVisibility(View.GONE);
    		floatRatioValue=(TextView)findViewById(R.id.liutongzhi_value);
    		floatRatioValue.setVisibility(View.GONE);
    	}
    
    }

    @Override
    public void parseRuntimeParam(BridgeMessage msg)
    {
        // A null message or data that is not a StockItem leaves the previous runtimeParam in
        // place.
        if (msg != null)
        {
            Object data = msg.getData();
            if (data instanceof StockItem)
            {
                runtimeParam = (StockItem)data;
            }
        }
    }
       
    @Override
    public int OnNotifyProcess(String msg)
    {
        return 0;
    }
     
    @Override
    public void lock()
    {

    }

    @Override
    public void unlock()
    {

    }

    @Override
    public void onActivity()
    {

    }

    @Override
    public void onRemove()
    {
        // Undoes the registration made by getInstanceid during request().
        ReceiverInstanceRegistry.unregister(this);
    }

    @Override
    public void onBackground()
    {

    }

    @Override
    public void onForeground()
    {

    }

    @Override
    public void onClick(View v)
    {
    }

    @Override
    public void receive(ResponseData data)
    {
        // Responses of any other type, or a null one, are dropped, and the previous arrays are
        // kept.
        if (data == null
            || !(data instanceof StuffTableStruct)
            || fieldIds == null)
        {
            return;
        }
        // New arrays are made for each response. The length-1 rows are replaced by whatever
        // getData and getDataColor return, which may be null or empty; refreshFieldValues checks
        // for both.
        fieldValues = new String[fieldIds.length][1];
        fieldColors = new int[fieldIds.length][1];
        StuffTableStruct tableStruct = (StuffTableStruct)data;
        for (int i = 0; i < fieldIds.length; i++)
        {
            fieldValues[i] = tableStruct.getData(fieldIds[i]);
            fieldColors[i] = tableStruct.getDataColor(fieldIds[i]);
        }
        // The view update is handed to updateHandler rather than done here, so the TextViews are
        // touched only on the handler's looper thread.
        Message msg = new Message();
        msg.what = HANDLER_UPDATE;
        updateHandler.sendMessage(msg);
    }

    @Override
    public void request()
    {
        // Nothing is sent until parseRuntimeParam has stored a stock with a non-null, non-empty
        // code.
        if (runtimeParam != null)
        {
            String stockCode = runtimeParam.code;
            if (stockCode != null && !"".equals(stockCode))
            {
                // The parameter starts with CRLF. For example, code "600000" gives
                // "\r\nstockcode=600000".
                String baseParam = "\r\nstockcode=" + stockCode;
                MiddlewareProxy.request(2219, 1236, getInstanceid(), baseParam);
            }
        }

    }
}
