/*
 * Shows the name of the current sort column in a table header, with the logic chosen by the table
 * type read from the XML attribute. On each foreground, the market, board-stock and stock-DDE
 * types read a stored sort id from the "_sp_hexin_table" preferences. They return early when the
 * id matches the last one shown; otherwise they pick a title from resources or from a stored name.
 * The text is posted through a Handler to the order_name view. The self-DDE type shows subTitle or
 * a default title every time. All other lifecycle callbacks do nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.PageComponent;
import unnamed.PreferenceUtil;

public class TableHeader extends RelativeLayout implements PageComponent
{
    private int marketPageIndex;
    private int marketOrderId;
    /**
     * Starts at 0, so the first foreground always sets the title unless the stored id is also 0.
     * The same holds for lastGgOrderId and lastBankuaiOrderId.
     */
    private int lastMarketOrderId;
    /**
     * Shared by the market and board branches and read by the self-DDE branch. The posted
     * runnables read the field when they run, so they show its value at that moment.
     */
    private String subTitle;
    public static final String TABLE_MARKET = "market";
    public static final String TABLE_SELFCODE = "selfcode";
    public static final String TABLE_DDE_SELF = "selfdde";
    public static final String TABLE_DDE_GEGU = "ggdde";
    public static final String TABLE_DDE_BKGG = "bkggdde";
    public static final String TABLE_BANKUAI_GEGU = "bankuaigegu";

    /**
     * Set only by the two-argument constructor, from the first attribute of the TableHeader
     * styleable.
     */
    private String tableType;
    private String ggTitle;
    private int bankuaiOrderId;
    private int ggOrderId;
    private int lastGgOrderId;
    private int lastBankuaiOrderId;
    private TextView orderNameView;
    private String zhangfuTitle;
    private String zhangdieTitle;
    private String defaultTitle;
    /**
     * Created on the constructing thread; posted runnables run on that thread's looper.
     */
    private Handler handler = new Handler();

    public TableHeader(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public int getMarketPageIndex()
    {
        return marketPageIndex;
    }

    public void setMarketPageIndex(int marketPageIndex)
    {
        this.marketPageIndex = marketPageIndex;
    }

    public TableHeader(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Index 0 is the first attribute declared in the TableHeader styleable. The array is
        // recycled right after that read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.TableHeader);
        tableType = typedArray.getString(0);
        typedArray.recycle();
        zhangfuTitle = context.getResources().getString(R.string.stock_zhangfu);
        zhangdieTitle = context.getResources().getString(
                R.string.stock_zhangdie);
        defaultTitle = context.getResources().getString(R.string.dadanjingliang);
    }

    public TableHeader(Context context)
    {
        super(context);

    }

    @Override
    public int OnNotifyProcess(String message)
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
    public void onPageFinishInflate()
    {

    }

    @Override
    public void onRemove()
    {

    }

    private void refreshOrderTitle()
    {
        if (tableType.equals(TABLE_MARKET))
        {
            // 34818 is used when no id has been stored.
            marketOrderId = PreferenceUtil.getInt(getContext(), "_sp_hexin_table", "market_order_by_id", 34818);
            // An unchanged id skips the lookup and the repost, so the title is refreshed only when
            // the stored sort changes.
            if (marketOrderId == lastMarketOrderId)
            {
                return;
            }
            else
            {
                lastMarketOrderId = marketOrderId;
            }

            // Ids 10 and 34818 show zhangfuTitle, so with no stored preference the title is
            // zhangfuTitle. Other ids use the stored name, or the default sub title when none is
            // stored.
            if (marketOrderId == 10 || marketOrderId == 34818)
            {
                subTitle = zhangfuTitle;
            }
            else
            {
                subTitle = PreferenceUtil.getString(getContext(), "_sp_hexin_table", "market_order_by_name");
                if (subTitle == null)
                {
                    subTitle = getContext().getResources().getString(R.string.market_sort_default_sub_title);
                }
            }
            // setText runs later on the handler's thread.
            handler.post(new Runnable() {
                public void run() {

                    orderNameView.setText(subTitle);
                }
            });
        }
        else if (tableType.equals(TABLE_BANKUAI_GEGU))
        {
            // Same logic as the market branch, but under the board keys; the name is read from
            // "bankuai_order_by".
            bankuaiOrderId = PreferenceUtil.getInt(getContext(), "_sp_hexin_table", "bankuai_order_by_id", 34818);
            if (bankuaiOrderId == lastBankuaiOrderId)
            {
                return;
            }
            else
            {
                lastBankuaiOrderId = bankuaiOrderId;
            }
            if (bankuaiOrderId == 10 || bankuaiOrderId == 34818)
            {
                subTitle = zhangfuTitle;
            }
            else
            {
                subTitle = PreferenceUtil.getString(getContext(), "_sp_hexin_table", "bankuai_order_by");
                if (subTitle == null)
                {
                    subTitle = getContext().getResources().getString(R.string.market_sort_default_sub_title);
                }
            }
            handler.post(new Runnable() {
                public void run() {
                    orderNameView.setText(subTitle);
                }
            });
        }
        else if (tableType.equals(TABLE_DDE_GEGU))
        {
            // For example, with nothing stored: the id is 34370, which is neither 34313 nor 10,
            // the stored name is null, so the title falls back to the dadanjingliang string.
            ggOrderId = PreferenceUtil.getInt(getContext(), "_sp_hexin_table", "zjlx_gg_order_by_id", 34370);
            if (ggOrderId == lastGgOrderId)
            {
                return;
            }
            else
            {
                lastGgOrderId = ggOrderId;
            }
            if (ggOrderId == 34313 || ggOrderId == 10)
            {
                String showName = getContext().getResources().getString(R.string.dadanjingliang);
                ggTitle = showName;
            }
            else
            {
                ggTitle = PreferenceUtil.getString(getContext(), "_sp_hexin_table", "zjlx_gg_order_by");
                if (ggTitle == null)
                {
                    ggTitle = getContext().getResources().getString(R.string.dadanjingliang);
                }
            }
            if(ggTitle != null){
                handler.post(new Runnable() {
                    public void run() {
                        orderNameView.setText(ggTitle);
                    }
                });
            }
        }
        else if (tableType.equals(TABLE_DDE_SELF))
        {
            // No id check here, so this branch posts on every foreground. A null or empty subTitle
            // shows defaultTitle.
            handler.post(new Runnable() {
                public void run() {
                    if (subTitle == null || subTitle.length() == 0)
                    {
                        orderNameView.setText(defaultTitle);
                    }
                    else
                    {
                        orderNameView.setText(subTitle);
                    }
                }
            });
        }
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        // The runnables posted by refreshOrderTitle write to this view, so it is bound once
        // inflation finishes.
        orderNameView = (TextView) findViewById(R.id.order_name);
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bmsg)
    {

    }

    @Override
    public void onForeground()
    {
        // Foregrounding is the only trigger that updates the header title.
        refreshOrderTitle();

    }

    @Override
    public void onBackground()
    {

    }
}
