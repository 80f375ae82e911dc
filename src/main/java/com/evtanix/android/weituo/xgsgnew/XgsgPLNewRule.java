/*
 * Shows a batch new-share subscription page: it asks the server for the account's per-market
 * subscription quotas and for today's new-share list, lets the user tick rows and enter amounts,
 * and submits the chosen rows in one request. NewStockSession receives the list and
 * handleNewStockList turns it into stockItems, with checkedStates as a parallel list indexed by
 * the same row position. receive handles the quota table through handleXGEDData and the submit
 * outcome, while every view change from a response passes through the MessageHandler created in
 * initViews. The subscribe button and the one-key dialog both fill the comma-joined order fields
 * before submitRequest sends them, so those fields must be rebuilt before each submit. initViews
 * must run before any request or response, because it creates the handler, adapter, session, lists
 * and shareholder array that everything else uses.
 */
package com.evtanix.android.weituo.xgsgnew;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.DecimalFormat;
import com.evtanix.util.HexinUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.ToastUtil;
import unnamed.UserInfoManager;
import unnamed.ResponseData;
import unnamed.SubStateMessage;
import unnamed.TitleStruct;
import unnamed.AppUtils;
import unnamed.DialogFactory;
import unnamed.ViewFactory;
import unnamed.ParamTypeHelper;
import unnamed.BridgeMessage;
import unnamed.RequestQueueReceiver;
import unnamed.ResultMessage;
import unnamed.ConfirmDialog;
import unnamed.AbstractDataHandler;
import unnamed.PageComponent;
import unnamed.BaseComponentContainer;
import unnamed.Base64Codec;
import unnamed.PreferenceUtil;
import unnamed.ThreadPool;
import unnamed.UserInfo;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ServerDataClient;
import unnamed.SessionController;
import unnamed.ConfigReader;
import unnamed.AmLog;
import unnamed.SharedPrefsUtil;
import unnamed.GotoFrameAction;

public class XgsgPLNewRule extends LinearLayout
        implements PageComponent, BaseComponentContainer, ServerDataClient,
        View.OnClickListener {

    /**
     * Column ids read from table responses with StuffTableStruct.getData; STOCK_CODE, GDZH,
     * STOCK_MARKET_CODE and STOCK_NAME are also written as ctrlid values into the submit text
     * built by getXGSGRequestText.
     */
    public static final int GDZH = 2106;//证券帐户id
    public static final int STOCK_NAME = 2103;//证券名称id
    public static final int STOCK_CODE = 2102;
    public static final int STOCK_MARKET = 2108;//证券市场代码
    public static final int STOCK_MARKET2 = 2171;//证券市场
    public static final int STOCk_PRICE = 2197;//申购价
    public static final int STOCK_MARKET_CODE = 2167;//市场代码
    public static final int SG_TOP_LIMIT = 3788;//申购上限
    public static final int SG_BOTTOM_LIMIT = 3789;//申购下限
    public static final int PSED = 2121;//配售额度
    public static final int SH_MARKET_LIMIT = 1000;
    public static final int SZ_MARKET_LIMIT = 500;
    /**
     * Quota request text is STR_1 + "0" + STR_2 + "20", as request() assembles it, giving three
     * ctrl pairs: 36020=1, 36694=0 and 36695=20.
     */
    public static final String SGED_REQUEST_STR_1 = "ctrlcount=3\nctrlid_0=36020\nctrlvalue_0=1\nctrlid_1=36694\nctrlvalue_1=";
    public static final String SGED_REQUEST_STR_2 = "\nctrlid_2=36695\nctrlvalue_2=";
    /**
     * Columns handleNewStockList copies into each StockItem. STOCK_MARKET2 comes after
     * STOCK_MARKET, so when both columns are present the STOCK_MARKET2 value is the one left in
     * item.market.
     */
    public static final int[] DATA_IDS = {
            STOCK_NAME,//证券名称
            STOCK_CODE,//证券代码
            STOCk_PRICE,//申购价
            SG_TOP_LIMIT,//申购上限
            SG_BOTTOM_LIMIT,//申购下限
            STOCK_MARKET,
            STOCK_MARKET2,
            STOCK_MARKET_CODE,
    };

    /**
     * Page ids for the submit request: XY_WEITUO_XGSG_PAGEID is used when isXyPl is set,
     * WEITUO_XGSG_PAGEID otherwise. TODAY_NEWSTOCK_PAGEID and TODAY_NEWSTOCK_FRAMEID address the
     * list and quota requests.
     */
    public static final int WEITUO_XGSG_PAGEID = 20441;
    public static final int XY_WEITUO_XGSG_PAGEID = 20482;
    public static final int TODAY_NEWSTOCK_PAGEID = 20437;
    public static final int TODAY_NEWSTOCK_FRAMEID = 3846;

    /**
     * Message codes for eventHandler; each code from 1 to 12 has its own case in
     * MessageHandler.handleMessage.
     */
    public static final int HANDLER_LOGIN_FIRST = 1;
    public static final int TODAY_NO_NEW_STOCK = 2;
    public static final int UPDATE_NEW_STOCK_LIST = 3;
    public static final int UPDATE_NEW_STOCK_ED = 4;
    public static final int RESET_LIST_ITEM = 5;
    public static final int SHOW_RESULT_DIALOG = 6;
    public static final int SHOW_TIP_MSG_DIALOG = 7;

    public static final int BUTTON_IS_ENABLE = 8;
    public static final int SHOW_IPO_NEW_RULES = 9;
    public static final int SHOW_SGTIME_TIP_INFO = 10;

    public static final int SHOW_RESULT_DIALOG_FAILED = 11;
    public static final int SHOW_RESULT_DIALOG_SUCCESS = 12;

    /**
     * Set in initViews and used to inflate the footer, the row layouts and the custom result and
     * one-key dialogs.
     */
    public LayoutInflater inflater;
    public View footerView;
    public ListView stockListView;
    public LinearLayout contentLayout;
    public TextView noNewStockText;
    /**
     * Besides binding rows, the adapter stores the Shanghai, Shenzhen and kcb quotas that every
     * amount calculation reads.
     */
    public StockListAdapter listAdapter;
    /**
     * Replaced by a new list on every list response. After UPDATE_NEW_STOCK_LIST the adapter holds
     * this same ArrayList, so edits to items show on the next redraw.
     */
    public ArrayList<StockItem> stockItems;
    /**
     * Created in initViews; response handling and dialogs post work here instead of touching views
     * directly.
     */
    public MessageHandler eventHandler;
    public NewStockSession newStockSession;
    /**
     * Shareholder account per board: index 0 Shanghai, 1 Shenzhen, 2 kcb. Each slot starts as ""
     * in initViews and is overwritten by handleXGEDData.
     */
    public String[] shareholderIds;
    /**
     * One flag per entry of stockItems at the same index. handleNewStockList keeps the sizes
     * equal; getView, resetPage and the order builders rely on that.
     */
    public ArrayList<Boolean> checkedStates;
    public TextView sgDateText;
    public TextView sgedText;
    public Button subscribeButton;
    /**
     * Set to true only by parseRuntimeParam; it switches the quota, list and submit requests, the
     * title and the post-submit navigation to the credit variants.
     */
    public boolean isXyPl = false;//是否为信用配售账户
    /**
     * Kept as a field so onBackground can close a confirmation left open when the page goes to the
     * background.
     */
    private Dialog submitDialog;//申购确认对话框
    /**
     * Text shown in the confirm dialogs; rebuilt by collectSelectedOrders for the subscribe button
     * and by showOneKeySGDialog for one-key submit.
     */
    public String orderDetail;//委托详情
    public TextView oneKeyText;
    public DecimalFormat numberFormat;

    /**
     * Set once a non-empty quota table has been parsed. Until then the subscribe button stays
     * disabled and the one-key button only shows a tip.
     */
    public boolean xgedLoaded;
    /**
     * When the xgsgpl_hyzq_show_sgsl switch is on, rows start ticked and prefilled with their
     * computed available amount instead of starting blank.
     */
    public boolean showVilableCount = false;//是否对用户显示可申购额度
    //申股代码串
    public String stockCodeList = "";
    //申股名称串
    public String stockNameList = "";
    //申购价格串
    public String priceList = "";
    //申购数量串
    public String amountList = "";
    //申购市场串
    public String marketList = "";
    //股东账号串
    public String shareholderList = "";

    public XgsgPLNewRule(Context context) {
        super(context);
    }

    /**
     * Layout-inflation constructor; the child views are looked up only later, in
     * onPageFinishInflate.
     */
    public XgsgPLNewRule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs each time the page returns to the front: it re-shows the one-key button, may ask for a
     * server system message, and may schedule the daily subscription-time tip.
     */
    @Override
    public void onForeground() {

        // 根据数据刷新一键申购按钮
        if (stockItems != null && stockItems.size() > 0) {
            // oneKeyText is null when getTitleStruct returned before creating it, that is, when
            // the one-key switch is off.
            if (oneKeyText != null)
                oneKeyText.setVisibility(VISIBLE);
        }

        ConfigReader configReader = new ConfigReader(getContext());

        // Only the configuration whose qsid value is "199" asks for the server-sent system
        // message, through resultReceiver.
        String qsid = configReader.getValue("qsid");
        if ("199".equals(qsid)) {
            //请求服务器下发的系统信息
            resultReceiver.request();
        }
        //根据开关判断是否要显示当前页的提示信息
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("xgsg_plsg_page_need_sgsj_tip", 0) == 10000) {
            //每天只弹出一次
            if (shouldShowNewStockTips()) {
                // The tip is posted with a 3000 ms delay and shows at most once per day between
                // midnight and 9:30. showSgTimeTip stores today's date, which then makes
                // shouldShowNewStockTips return false.
                if (isTimeToShowSGtips()) {
                    eventHandler.sendEmptyMessageDelayed(SHOW_SGTIME_TIP_INFO, 3000);
                }
            }
        }
    }

    /**
     * Builds the six-pair submit text from the comma-joined order fields. The lists must line up
     * by index; for example, two chosen shares give ctrlvalue_0 "A,B" and ctrlvalue_2 "1000,500".
     * The text ends with a newline after the last value.
     */
    private String getXGSGRequestText() {
        StringBuilder sb = new StringBuilder();
        sb.append("ctrlcount=6");
        sb.append("\nctrlid_0=")
                .append(STOCK_CODE)
                .append("\nctrlvalue_0=")
                .append(stockCodeList);
        sb.append("\nctrlid_1=")
                .append("2127")
                .append("\nctrlvalue_1=")
                .append(priceList);
        sb.append("\nctrlid_2=")
                .append("36615")
                .append("\nctrlvalue_2=")
                .append(amountList);
        sb.append("\nctrlid_3=")
                .append(GDZH)
                .append("\nctrlvalue_3=")
                .append(shareholderList);
        sb.append("\nctrlid_4=")
                .append(STOCK_MARKET_CODE)
                .append("\nctrlvalue_4=")
                .append(marketList);
        sb.append("\nctrlid_5=")
                .append(STOCK_NAME)
                .append("\nctrlvalue_5=")
                .append(stockNameList);
        sb.append("\n");
        return sb.toString();
    }


    @Override
    public void onActivity() {

    }

    /**
     * Closes and drops the submit confirmation so it cannot be confirmed later from a page that is
     * in the background.
     */
    @Override
    public void onBackground() {

        if (submitDialog != null && submitDialog.isShowing()) {
            submitDialog.dismiss();
            submitDialog = null;
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {

        return false;
    }

    // 完成inflate后实例化一些东西
    @Override
    public void onPageFinishInflate() {

        // initViews must run first, because applyTheme calls setters on views that initViews looks
        // up and stores in fields.
        initViews();
        applyTheme();
    }

    /**
     * Unregisters this receiver and releases the list session, which unregisters itself and
     * cancels its timer. The session field is nulled, so a later request() skips the list request.
     */
    @Override
    public void onRemove() {

        ReceiverInstanceRegistry.unregister(this);
        if (newStockSession != null) {
            newStockSession.release();
            newStockSession = null;
        }
        if (checkedStates != null && checkedStates.size() != 0) {
            checkedStates.clear();
        }
    }

    /**
     * Applies theme colours and drawables to the page, the list divider and selector, the
     * subscribe button and the date and quota labels.
     */
    public void applyTheme() {
        // 主要界面背景
        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));

        // 日期、额度等文字颜色
        int textColor = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);
        // Despite its name, btnColor holds a drawable resource id, which is why it is passed to
        // setBackgroundResource.
        int btnColor = ThemeManager.getDrawableRes(
                getContext(),
                R.drawable.yellow_btn_bg_xgsg);
        int lightTextColor = ThemeManager.getColor(getContext(),
                R.color.mgkh_text_gray);

        int lineColor = ThemeManager.getColor(getContext(),
                R.color.list_divide_color);
        int layoutBg = ThemeManager.getColor(getContext(), R.color.ggqq_jiaoyi_bg_color);
        findViewById(R.id.layout_sgdate).setBackgroundColor(layoutBg);
        findViewById(R.id.layout_sged).setBackgroundColor(layoutBg);


        sgDateText.setTextColor(textColor);
        sgedText.setTextColor(textColor);
        noNewStockText.setTextColor(textColor);
        stockListView.setDivider(new ColorDrawable(lineColor));
        stockListView.setSelector(ThemeManager.getDrawableRes(getContext(),
                R.drawable.bg_common_list_item));

        // 底部按钮
        subscribeButton.setBackgroundResource(btnColor);

        // 申购时间等字体颜色
        TextView time = (TextView) findViewById(R.id.text_sg_date);
        time.setTextColor(lightTextColor);
        TextView sged = (TextView) findViewById(R.id.text_sged);
        sged.setTextColor(lightTextColor);

        findViewById(R.id.line).setBackgroundColor(lineColor);
        findViewById(R.id.line0).setBackgroundColor(lineColor);

    }

    /**
     * Reads the frame id carried by a type-5 parameter, either inside a MenuItemData or as a bare
     * Integer. Frame 3722 turns on credit mode. Any other value leaves the flag unchanged, and
     * nothing here clears it.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        if (message == null) {
            return;
        }
        int type = message.getValueType();
        if (type == 5) {
            Object obj = message.getValue();
            if (obj instanceof MenuListViewWeituo.MenuItemData) {
                MenuListViewWeituo.MenuItemData menuItemData = (MenuListViewWeituo.MenuItemData) obj;
                int frameId = menuItemData.frameId;
                if (frameId == 3722) {
                    isXyPl = true;
                }
            } else if (obj instanceof Integer) {
                int frameId = ((Integer) obj).intValue();
                if (frameId == 3722) {
                    isXyPl = true;
                }
            }

        }

    }

    /**
     * Resets every order field, then walks the ticked rows in list order. A row counts only when
     * applyCount parses to a non-zero int. For each such row it appends code, name, price, amount,
     * market and the shareholder for its board, and adds a name and amount line to orderDetail.
     * Returns true when at least one row was added.
     */
    public boolean collectSelectedOrders() {
        stockCodeList = "";
        stockNameList = "";
        priceList = "";
        amountList = "";
        marketList = "";
        shareholderList = "";
        orderDetail = "";
        boolean hasSelect = false;
        for (int i = 0; i < checkedStates.size(); i++) {
            boolean b = checkedStates.get(i);
            if (b) {
                String countText = stockItems.get(i).applyCount;
                int count = 0;
                try {
                    // Empty or non-numeric text leaves count at 0, so that row is left out of the
                    // order.
                    count = Integer.parseInt(countText);
                } catch (Exception e) {
                }
                if (count != 0) {
                    stockCodeList = appendSeparator(stockCodeList) + stockItems.get(i).stockCode;
                    stockNameList = appendSeparator(stockNameList) + stockItems.get(i).stockName;
                    priceList = appendSeparator(priceList) + stockItems.get(i).price;//价格都是发行价
                    amountList = appendSeparator(amountList) + stockItems.get(i).applyCount;//申购数量
                    marketList = appendSeparator(marketList) + stockItems.get(i).market;
                    // Board 3 uses shareholderIds[2], board 2 uses [0] and board 1 uses [1], the
                    // same slots that handleXGEDData fills from the quota table.
                    int boardType = ParamTypeHelper.getMarketTypeWithBoard(stockItems.get(i).marketCode, stockItems.get(i).market);
                    if (3 == boardType) {//科创板
                        shareholderList = appendSeparator(shareholderList) + shareholderIds[2];
                    } else if (2 == boardType) {//上海
                        shareholderList = appendSeparator(shareholderList) + shareholderIds[0];
                    } else if (1 == boardType) {//深圳
                        shareholderList = appendSeparator(shareholderList) + shareholderIds[1];
                    }
                    String str = "证券名称\t" + stockItems.get(i).stockName + "\n申购数量\t" + stockItems.get(i).applyCount + "\n\n";
                    orderDetail += str;
                    hasSelect = true;
                }
            }
        }
        // The header and footer strings are wrapped around the detail even when nothing was
        // chosen; onClick shows the dialog only when this method returns true.
        String line1 = getContext().getResources().getString(R.string.xgsg_pl_submit_dialog_init);
        String line2 = getContext().getResources().getString(R.string.xgsg_pl_submit_dialog_extra);
        orderDetail = line1 + orderDetail + line2;
        return hasSelect;
    }

    /**
     * 将数字精确到两位小数
     */
    public String twoPointPrecicion(String twoValue) {
        if (twoValue == null || "".equals(twoValue)) {
            return "";
        } else if ("0".equals(twoValue)) {
            return "0.00";
        } else {
            double number2 = Double.parseDouble(twoValue);
            DecimalFormat df = new DecimalFormat("#0.00");
            return df.format(number2);
        }
    }

    /**
     * 转换 XXX股 or 1.xx万股
     */
    public String transferStockNumber(String numberStr) {
        // Values of 10000 or more are divided by 10000, rounded HALF_UP to two decimals and given
        // the 万股 suffix, so "25000" becomes "2.50万股". Smaller values keep their text plus 股. Text
        // BigDecimal cannot parse, such as "123,456", also falls back to text plus 股.
        String result = "";
        if (numberStr == null) {
            numberStr = "";
        }
        if (numberStr == null || "".equals(numberStr)) {
            return numberStr;
        } else {
            try {
                BigDecimal decimal = new BigDecimal(numberStr);
                if (decimal.compareTo(new BigDecimal(10000)) >= 0) {
                    BigDecimal one = new BigDecimal(10000);
                    decimal = decimal.divide(one, 2, RoundingMode.HALF_UP);
                    result = decimal + "万股";
                } else {
                    result = numberStr + "股";
                }
            } catch (Exception e) {
                e.printStackTrace();
                //numberStr转换BigDecimal 抛出异常 眼下只能返回 numberStr + "股"
                //比如 numberStr:123,456
                result = numberStr + "股";
            }

            return result;
        }
    }

    /**
     * Divides by 10000 and formats with "#0.00", the same ten-thousands scale that
     * transferStockNumber uses.
     */
    private String formatWan(double value) {

        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(value / 10000);
    }

    @SuppressLint("SimpleDateFormat")
    public String getTodayDate() {

        // Today's date as yyyy-MM-dd in the device time zone; initViews shows it in the date row.
        long l = System.currentTimeMillis();
        Date d = new Date(l);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(d);
    }

    /**
     * Registers this view with the receiver registry on every call and returns the new id, or -1
     * when the registry throws QueueFullException. request() and submitRequest call it for each
     * request they send.
     */
    public int getInstanceid() {
        int result = -1;
        try {
            result = ReceiverInstanceRegistry
                    .register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Shows the submit outcome, with '_' turned into line breaks. Closing the dialog by any route
     * sends RESET_LIST_ITEM, which unticks every row and clears its amount.
     */
    public void handleResultDialog(ResultMessage data) {
        String result = data.getContent();
        String wrapString = result.replace('_', '\n');// 将‘_’替换成'\n'进行换行
        final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(),
                "新股申购结果", wrapString, "确定");
        dialog.show();
        Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (dialog != null) {
                    dialog.dismiss();

                }

            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {


            @Override
            public void onDismiss(DialogInterface dialog) {

                // 弹窗关闭以后，刷新页面
                eventHandler.sendEmptyMessage(RESET_LIST_ITEM);
            }
        });

    }

    /**
     * Shows a non-success server reply in the shared one-button notice dialog.
     */
    public void handleErrorDialog(ResultMessage data) {
        String result = data.getContent();
        showTipMsg(result);

    }

    /**
     * A separate receiver for the server system message; its request() uses the id from
     * receiveInt() rather than this page's registry id.
     */
    private ServerDataClient resultReceiver = new RequestQueueReceiver() {

        @Override
        public void receive(ResponseData instance) {

            if (instance instanceof ResultMessage) {
                String resultStr = ((ResultMessage) instance).getContent();
                if (!TextUtils.isEmpty(resultStr)) {
                    try {
                        // When the payload ends with the percent-encoded form of '=', every such
                        // sequence is turned back into '=' so the Base64 padding is valid before
                        // decoding.
                        if (resultStr.endsWith("%3d")) {
                            resultStr = resultStr.replace("%3d", "=");
                        }
                        // The decoded bytes are read as GB2312. If decoding throws, the exception
                        // is only printed and the undecoded text is shown.
                        byte[] strDecodeBytes = Base64Codec.decode(resultStr, Base64.DEFAULT);
                        //解码后使用gb2312格式解析
                        resultStr = new String(strDecodeBytes, "gb2312");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                final String tempRes = resultStr;

                // post runs the dialog code on this view's UI thread, whatever thread delivered
                // the response.
                post(new Runnable() {
                    @Override
                    public void run() {
                        showSystemInfo(tempRes);
                    }
                });

            }
        }

        @Override
        public void request() {


            MiddlewareProxy.request(TODAY_NEWSTOCK_FRAMEID, 20445, receiveInt(), "");

        }
    };

    /**
     * Read once when the view is built. With 0, code 3004 shows the plain result dialog and
     * everything else a notice. With any other value, 3004 opens the success dialog with its
     * order-list button, 3005 the failure dialog, and everything else a notice.
     */
    public int xgsgResultMode = MiddlewareProxy.getFunctionManager() != null
            ? MiddlewareProxy.getFunctionManager().getFunctionValue("is_xgsg_result_need_to_drwt", 0) : 0;

    /**
     * 显示信息栏
     */
    private void showSystemInfo(String data) {
        // Null or empty text shows nothing, and the dialog is shown only while MiddlewareProxy
        // reports the app is not in the background.
        if (data != null && !"".equals(data)) {
            String title = getResources().getString(R.string.system_info);
            String btn_text = getResources().getString(R.string.button_ok);
            final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), title, data,
                    btn_text);
            Button button_ok = (Button) dialog.findViewById(R.id.ok_btn);
            button_ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            if (MiddlewareProxy.getHexin() != null && !MiddlewareProxy.getHexin().isInBackground()) {
                dialog.show();
            }
        }
    }


    /**
     * Parses the quota table. Each row's quota defaults to 0 if it cannot be parsed. Its board
     * picks the shareholder slot and the adapter limit to set, so a later row for the same board
     * overwrites an earlier one. The summary text and, when prefill is on, fresh row amounts are
     * then sent to the handler.
     */
    public void handleXGEDData(StuffTableStruct stuffTableStruct) {
        int[] ids = stuffTableStruct.getTableHeadId();
        int rowCount = stuffTableStruct.getRow();
        // An empty table still sends UPDATE_NEW_STOCK_ED, but with no text, so the handler shows
        // the empty-quota string and xgedLoaded stays false.
        if (ids == null || ids.length == 0 || rowCount <= 0) {
            eventHandler.sendEmptyMessage(UPDATE_NEW_STOCK_ED);
            return;
        }
        xgedLoaded = true;
        // 证券市场
        String[] markets = stuffTableStruct.getData(STOCK_MARKET2);
        if (markets == null) {
            markets = stuffTableStruct.getData(STOCK_MARKET_CODE);
        }
        // 配售额度
        String[] psed = stuffTableStruct.getData(PSED);
        // 股东账号
        String[] gddm = stuffTableStruct.getData(GDZH);
        for (int i = 0; i < rowCount; i++) {
            // If any of the three columns is missing, the loop ends at once and the adapter limits
            // keep their previous values: 0 at first for Shanghai and Shenzhen, -1 for kcb.
            if (markets == null || psed == null || gddm == null) {
                break;
            }
            long itemSGPSED = HexinUtils.parseLongDefault(psed[i], 0);
            String marketDataWt = markets[i];
            int boardType = ParamTypeHelper.getMarketType(marketDataWt);
            if (2 == boardType) {//上海
                shareholderIds[0] = gddm[i];
                listAdapter.setShLimit(itemSGPSED);
            } else if (1 == boardType) {//深圳
                shareholderIds[1] = gddm[i];
                listAdapter.setSzLimit(itemSGPSED);
            } else if (3 == boardType) {//科创板
                shareholderIds[2] = gddm[i];
                listAdapter.setKcbLimit(itemSGPSED);
            }
        }
        String limitInfo;
        // A kcb limit still at -1 means no kcb row arrived, so the two-market summary is used;
        // otherwise the three-market string gets the Shanghai, kcb and Shenzhen values.
        if (listAdapter.getKcbLimit() == -1L) {
            limitInfo = String.format(HexinApplication.getInstance().getString(R.string.stock_apply_limitinfo),
                    String.valueOf(listAdapter.getShLimit()),
                    String.valueOf(listAdapter.getSzLimit()));
        } else {
            limitInfo = String.format(HexinApplication.getInstance().getString(R.string.stock_apply_limitinfo_kcb),
                    String.valueOf(listAdapter.getShLimit()),
                    String.valueOf(listAdapter.getKcbLimit()),
                    String.valueOf(listAdapter.getSzLimit()));
        }

        // 申购额度
        if (showVilableCount) {
            if (stockItems != null) {
                for (int i = 0; i < stockItems.size(); i++) {
                    StockItem item = stockItems.get(i);
                    long itemCount = getVilableCountInt(item);
                    if (itemCount > 0) {
                        checkedStates.set(i, true);
                        item.applyCount = String.valueOf(itemCount);
                    } else {
                        checkedStates.set(i, false);
                        item.applyCount = "";
                    }

                }
            }
        }
        Message msg = new Message();
        msg.what = UPDATE_NEW_STOCK_ED;
        msg.obj = limitInfo;
        eventHandler.sendMessage(msg);
    }

    /**
     * Builds a new stockItems list from the table, one StockItem per row. A column the response
     * lacks leaves that field null. Zero rows sends TODAY_NO_NEW_STOCK and keeps the old list.
     * Otherwise UPDATE_NEW_STOCK_LIST hands the new list to the adapter.
     */
    public void handleNewStockList(StuffTableStruct stuffTableStruct) {
        int rowCount = stuffTableStruct.getRow();

        if (rowCount == 0) {
            eventHandler.sendEmptyMessage(TODAY_NO_NEW_STOCK);
            return;
        }
        stockItems = new ArrayList<StockItem>();
        // Cleared here so checkedStates gets exactly one flag per new row, in row order.
        checkedStates.clear();
        for (int i = 0; i < rowCount; i++) {
            StockItem item = new StockItem();
            for (int id : DATA_IDS) {
                String[] data = stuffTableStruct.getData(id);
                if (data == null) {
                    continue;
                }
                switch (id) {
                    case STOCK_NAME://股票名称
                        item.stockName = data[i];
                        break;
                    case STOCK_CODE://股票代码
                        item.stockCode = data[i];
                        break;
                    case STOCk_PRICE://股票价格
                        item.price = data[i];
                        break;
                    case SG_TOP_LIMIT://申购上限
                        item.sgTopLimit = data[i];
                        break;
                    case SG_BOTTOM_LIMIT://申购下限
                        item.sgBottomLimit = data[i];
                        break;
                    case STOCK_MARKET://证券市场
                        item.market = data[i];
                        break;
                    case STOCK_MARKET2://证券市场
                        item.market = data[i];
                        break;
                    case STOCK_MARKET_CODE://证券市场代码
                        item.marketCode = data[i];
                        break;
                    default:
                        break;
                }
            }
            //是否选中此item，默认与showVilableCount一致
            checkedStates.add(showVilableCount);
            if (showVilableCount) {
                // With prefill on, a row whose computed amount is not positive, for example
                // because quotas have not arrived yet, is left unticked with an empty amount.
                long num = getVilableCountInt(item);
                if (num > 0) {
                    item.applyCount = String.valueOf(num);
                } else {
                    checkedStates.set(i, false);
                    item.applyCount = "";
                }
            }
            stockItems.add(item);
        }
        // 更新new stock列表
        eventHandler.sendEmptyMessage(UPDATE_NEW_STOCK_LIST);
    }

    /**
     * A table reply is handled only when its caption contains one of the three quota phrases,
     * since the new-share list arrives through NewStockSession instead. A ResultMessage is routed
     * by its id and xgsgResultMode: in mode 1, id 3005 opens the failure dialog; in mode 0 the
     * same id opens a notice.
     */
    @Override
    public void receive(ResponseData response) {

        if (response instanceof StuffTableStruct) {
            StuffTableStruct struct = (StuffTableStruct) response;
            String caption = struct.getCaption();
            if (caption.contains("申购额度")
                    || caption.contains("配售权益")
                    || caption.contains("配售额度")) {
                handleXGEDData(struct);
            }
        } else if (response instanceof ResultMessage) {
            ResultMessage resultData = (ResultMessage) response;
            int result_code = resultData.getId();
            Message message = new Message();
            message.what = SHOW_TIP_MSG_DIALOG;
            message.obj = resultData;
            if (xgsgResultMode == 0) {
                if (result_code == 3004) {
                    message.what = SHOW_RESULT_DIALOG;
                } else {
                    message.what = SHOW_TIP_MSG_DIALOG;
                }
            } else {
                if (result_code == 3004) {
                    message.what = SHOW_RESULT_DIALOG_SUCCESS;
                } else if (result_code == 3005) {
                    message.what = SHOW_RESULT_DIALOG_FAILED;
                } else {
                    message.what = SHOW_TIP_MSG_DIALOG;
                }
            }

            eventHandler.sendMessage(message);

        }
    }

    /**
     * Without a login it only starts the login flow, skipping the quota request. The list request
     * at the end still runs either way. In credit mode the quota query goes to page 20035;
     * otherwise the xgsg_pl_use_psqy switch chooses 20435 or 20436. The request text is the same
     * in every branch.
     */
    @Override
    public void request() {

        if (!SessionController.getInstance().getRuntimeDataManager().isLogin()) {
            requestLogin();
        } else {
            if (isXyPl) {
                StringBuffer requestText = new StringBuffer(
                        SGED_REQUEST_STR_1)
                        .append(0)
                        .append(SGED_REQUEST_STR_2)
                        .append(20);

                MiddlewareProxy
                        .request(
                                TODAY_NEWSTOCK_FRAMEID,
                                20035,
                                getInstanceid(),
                                requestText.toString());


            } else {
                StringBuffer requestText = new StringBuffer(
                        SGED_REQUEST_STR_1)
                        .append(0).append(SGED_REQUEST_STR_2).append(20);
                if (MiddlewareProxy.getFunctionManager().getFunctionValue("xgsg_pl_use_psqy", 0) == 10000) {
                    MiddlewareProxy.request(TODAY_NEWSTOCK_FRAMEID, 20435, getInstanceid(), requestText.toString());
                } else {
                    MiddlewareProxy.request(TODAY_NEWSTOCK_FRAMEID, 20436, getInstanceid(), requestText.toString());
                }
            }
        }
        if (newStockSession != null) {
            newStockSession.request();
        }
    }

    /**
     * 提交委托
     */
    public void submitRequest() {
        if (isXyPl) {
            MiddlewareProxy
                    .request(
                            3055,
                            XY_WEITUO_XGSG_PAGEID,
                            getInstanceid(),
                            getXGSGRequestText());
        } else {
            MiddlewareProxy
                    .request(
                            3055,
                            WEITUO_XGSG_PAGEID,
                            getInstanceid(),
                            getXGSGRequestText());
        }
    }

    /**
     * 显示新股申购结果
     */
    private void showResultDialogAndReset(ResultMessage data) {
        String result = data.getContent();
        String wrapString = result.replace('_', '\n');// 将‘_’替换成'\n'进行换行
        final Dialog dl = DialogFactory.createOneButtonDialog(getContext(),
                "申购结果", wrapString, "确定");
        dl.show();
        Button okButton = (Button) dl.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dl != null) {
                    dl.dismiss();
                }

            }
        });
        dl.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 弹窗关闭以后，刷新页面
                eventHandler.sendEmptyMessage(RESET_LIST_ITEM);
            }
        });
    }

    /**
     * 提交申购请求成功
     */
    public void handleResultDialogSuccess(ResultMessage data) {
        String result = data.getContent();
        String wrapString = result.replace('_', '\n');// 将‘_’替换成'\n'进行换行
        View layout = inflater.inflate(R.layout.dialog_xgsg_yjsg, null);
        final Dialog dialog = DialogFactory.createCustomViewDialog(getContext(),
                "申购结果", layout, "确定", "查看当日委托", false);

        TextView content = (TextView) layout.findViewById(com.evtanix.ums.R.id.content);
        content.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        TextView tip = (TextView) layout.findViewById(R.id.tip);

        content.setText(wrapString);
        tip.setText("提交申购并不一定申购成功，若当日委托中为‘废单’‘无效’等状态，请尝试重新申购\n");
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        });

        Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                GotoFrameAction action;
                if (isXyPl) {
                    action = new GotoFrameAction(0, 2664);
                    action.setParam(new SubStateMessage(5, 2664));
                    action.setGotoFrameId(2651);
                } else {
                    action = new GotoFrameAction(0, 2610);
                }
                MiddlewareProxy.executorAction(action);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {


            @Override
            public void onDismiss(DialogInterface dialog) {

                // 弹窗关闭以后，刷新页面
                eventHandler.sendEmptyMessage(RESET_LIST_ITEM);
            }
        });
        dialog.show();
    }

    /**
     * Created with no explicit Looper in initViews, so it runs on the Looper of the thread that
     * ran initViews. Every response-driven change to the list, labels, button and dialogs is
     * funnelled through it.
     */
    @SuppressLint("HandlerLeak")
    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4 * 1000, 1).show();
                    break;
                // After setItems the adapter holds stockItems itself. Showing the list also hides
                // the no-share text and reveals the content layout hidden in initViews.
                case UPDATE_NEW_STOCK_LIST:
                    StockListAdapter adapter = listAdapter;
                    adapter.setItems(stockItems);
                    adapter.notifyDataSetChanged();
                    noNewStockText.setVisibility(GONE);
                    stockListView.setVisibility(VISIBLE);
                    if (oneKeyText != null)
                        oneKeyText.setVisibility(VISIBLE);
                    contentLayout.setVisibility(VISIBLE);
                    break;
                // Shows the quota summary from msg.obj, or the empty-quota string when it is
                // missing. Refreshing the adapter recomputes each row's hint and input limit from
                // the new quotas.
                case UPDATE_NEW_STOCK_ED:
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                        sgedText.setText(msg.obj.toString());
                    } else {
                        sgedText.setText(getResources().getString(R.string.xgsgpl_shizhi_empty));
                    }
                    listAdapter.notifyDataSetChanged();
                    break;
                case TODAY_NO_NEW_STOCK:
                    contentLayout.setVisibility(GONE);
                    noNewStockText.setVisibility(VISIBLE);
                    break;
                case RESET_LIST_ITEM:
                    resetPage();
                    break;
                case SHOW_RESULT_DIALOG:
                    handleResultDialog((ResultMessage) msg.obj);
                    break;
                case SHOW_TIP_MSG_DIALOG:
                    handleErrorDialog((ResultMessage) msg.obj);
                    break;
                // Posted by AmountTextWatcher after each edit, so the button follows the current
                // ticks and amounts.
                case BUTTON_IS_ENABLE:
                    subscribeButton.setEnabled(isButtonClickble());
                    break;
                case SHOW_IPO_NEW_RULES:
                    showNewRulesDialog();
                    break;
                case SHOW_SGTIME_TIP_INFO:
                    showSgTimeTip();
                    break;

                case SHOW_RESULT_DIALOG_FAILED:
                    showResultDialogAndReset((ResultMessage) msg.obj);
                    break;
                case SHOW_RESULT_DIALOG_SUCCESS:
                    handleResultDialogSuccess((ResultMessage) msg.obj);
                    break;
            }
        }
    }

    /**
     * Xgsg new rules info
     */
    private void showNewRulesDialog() {
        final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(),
                getResources().getString(R.string.ipo_new_rules_tiltle), getResources().getString(R.string.ipo_new_rules_content),
                getResources().getString(R.string.button_ok));
        Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @SuppressLint("UseSparseArrays")
    private void initViews() {
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("xgsgpl_hyzq_show_sgsl", 0) == 10000) {
            showVilableCount = true;
        }

        eventHandler = new MessageHandler();
        listAdapter = new StockListAdapter();
        newStockSession = new NewStockSession();

        inflater = LayoutInflater.from(getContext());
        checkedStates = new ArrayList<Boolean>();
        sgDateText = (TextView) findViewById(R.id.tv_sg_date);
        sgedText = (TextView) findViewById(R.id.tv_sged);
        subscribeButton = (Button) findViewById(R.id.btnSubscribe);
        stockListView = (ListView) findViewById(R.id.list);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        noNewStockText = (TextView) findViewById(R.id.tvNoNewStock);
        stockItems = new ArrayList<StockItem>();
        contentLayout.setVisibility(GONE);
        noNewStockText.setVisibility(GONE);
        footerView = inflater.inflate(
                R.layout.view_xgsg_footerview, null);
        // The footer is added before setAdapter, which ListView required on older platform
        // releases.
        stockListView.addFooterView(footerView);

        stockListView.setAdapter(listAdapter);

        sgDateText.setText(getTodayDate());
        subscribeButton.setOnClickListener(this);
        // Every slot starts as "" so the shareholder list never contains "null" for a board with
        // no quota row.
        shareholderIds = new String[3];

        shareholderIds[0] = "";
        shareholderIds[1] = "";
        shareholderIds[2] = "";
        numberFormat = new DecimalFormat("0.00");
        numberFormat.setRoundingMode(RoundingMode.DOWN);
        // The rules dialog needs both a first visit by this user id and the
        // xgsg_new_rule_isvisiable switch at 0; it is posted with a 100 ms delay.
        int isVisiableNewRulesTipPage = MiddlewareProxy.getFunctionManager()
                .getFunctionValue("xgsg_new_rule_isvisiable", 0);
        if (isFirstShowTipDialog()) {
            if (isVisiableNewRulesTipPage == 0) {
                eventHandler.sendEmptyMessageDelayed(SHOW_IPO_NEW_RULES, 100L);
            }
        }

        showSgTimeDialogIfNeeded();

    }

    /**
     * 每天首次进入时，若在9:30之前则提示申购时间
     */
    private void showSgTimeDialogIfNeeded() {
        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
        if (SharedPrefsUtil.getInt(getContext(), "_sp_weituo_xgsg_info", "xgsg_show_time_dialog_last_day", 0) == today) {
            return;
        }
        // The day is stored before the time check, so only the first entry of the day can show the
        // dialog; an entry after 9:30 uses up that day's chance.
        SharedPrefsUtil.putInt(getContext(), "_sp_weituo_xgsg_info", "xgsg_show_time_dialog_last_day", today);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // True strictly before 9:30: any hour before 9, or hour 9 with minute 0 to 29.
        if (hour < 9 || hour == 9 && minute < 30) {
            String title = getResources().getString(R.string.system_info);
            String btn_text = getResources().getString(R.string.button_ok);
            final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), title,
                    getResources().getString(R.string.stock_apply_time_tips), btn_text);
            Button button_ok = (Button) dialog.findViewById(R.id.ok_btn);
            button_ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            if (MiddlewareProxy.getHexin() != null && !MiddlewareProxy.getHexin().isInBackground()) {
                dialog.show();
            }
        }
    }

    /**
     * 显示申购提交确认框
     */
    private void showSubmitConfirmDialog() {
        String title = getContext().getString(R.string.xgsg_pl_submit_dialog_title);
        submitDialog = DialogFactory.createTwoButtonDialog(getContext(), title, orderDetail, "取消", "确认申购");
        Button cancelButton = (Button) submitDialog.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (submitDialog != null) {
                    submitDialog.dismiss();
                }

            }
        });

        Button okButton = (Button) submitDialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (submitDialog != null) {
                    submitDialog.dismiss();
                }
                submitRequest();
            }
        });
        submitDialog.show();
    }

    /**
     * Returns true only the first time it is called for a user id, storing the id under its own
     * key. It marks the id as shown even when the caller then decides not to show the dialog.
     * Without user info and a login, it starts the login flow and returns false.
     */
    public boolean isFirstShowTipDialog() {
        String uid;
        UserInfo uInfo = MiddlewareProxy.getUserInfo();
        if (uInfo != null) {
            uid = uInfo.userId;
        } else {
            if (!MiddlewareProxy.getmRuntimeDataManager().isLogin()) {
                requestLogin();
                return false;
            }
            uid = UserInfoManager.getInstance(getContext()).getUserId();
        }
        String value = SharedPrefsUtil.getString(getContext(),
                "_sp_pl_ipo_tip", uid);

        if (TextUtils.isEmpty(value)) {
            SharedPrefsUtil.putString(getContext(),
                    "_sp_pl_ipo_tip", uid, uid);
            return true;
        }
        return false;
    }

    /**
     * 显示申购时间提示框
     */
    private void showSgTimeTip() {
        PreferenceUtil.putString(getContext(), "_sp_status_qs", "sp_key_plsgpage_newstock_tips", AppUtils.today());
        ConfirmDialog dialog = DialogFactory.createOneButtonDialog(getContext(), "提示",
                getResources().getString(R.string.xgsg_sg_time_tips), "确定");
        Button okbtn = (Button) dialog.findViewById(R.id.ok_btn);
        okbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * True when no date is stored or the stored date differs from AppUtils.today().
     */
    private boolean shouldShowNewStockTips() {
        String tipsShowedDay = PreferenceUtil.getString(
                getContext(), "_sp_status_qs", "sp_key_plsgpage_newstock_tips");
        if (TextUtils.isEmpty(tipsShowedDay)
                || !tipsShowedDay.equals(AppUtils.today())) {
            return true;
        }
        return false;
    }

    /**
     * 根据当前时间判断是否需要弹出提示窗口
     */
    public boolean isTimeToShowSGtips() {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int value = 60 * hour + minute;
        //00：00~09:30
        if (value >= 0 && value <= 570) {
            return true;
        }
        return false;
    }


    /**
     * Builds the hint text for a row's amount box. A top limit that is empty or not a number is
     * treated as 0, which means the account quota is shown. Otherwise the smaller of top limit and
     * quota is shown; with top limit 15000 and quota 8000 the hint says 8000. Boards other than 3
     * and 2 use the Shenzhen quota.
     */
    public String getVilableCount(StockItem item) {
        int itemSGSX = 0;
        try {
            itemSGSX = Integer.parseInt(item.sgTopLimit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int boardType = ParamTypeHelper.getMarketTypeWithBoard(item.marketCode, item.market);
        long shvilableCount = 0;
        if (3 == boardType) {//科创板
            // A kcb limit still at -1 means no kcb quota arrived, so it is treated as 0 here.
            shvilableCount = listAdapter.getKcbLimit() == -1L ? 0L : listAdapter.getKcbLimit();
        } else if (2 == boardType) {//上海
            shvilableCount = listAdapter.getShLimit();
        } else {//深圳
            shvilableCount = listAdapter.getSzLimit();
        }
        if (itemSGSX == 0) {//如果申购上限是0，则可申购数量使用账号可申购额度
            return String.format("可申购%s股(最小申购单位%s股)", shvilableCount, item.sgBottomLimit);
        } else {
            long itemCount;
            if (itemSGSX > shvilableCount) {//如果申购上限超过可申购数量，则使用可申购数量
                itemCount = shvilableCount;
            } else {//小于等于可申购数量，使用申购限制
                itemCount = itemSGSX;
            }
            return String.format("可申购%s股(最小申购单位%s股)", itemCount, item.sgBottomLimit);
        }
    }

    /**
     * Numeric form of getVilableCount, using the same board and minimum rules. It drives prefill,
     * the amount set when a row is ticked, and the input limit passed to AmountTextWatcher.
     */
    public long getVilableCountInt(StockItem item) {

        int itemSGSX = 0;
        try {
            itemSGSX = Integer.parseInt(item.sgTopLimit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int boardType = ParamTypeHelper.getMarketTypeWithBoard(item.marketCode, item.market);
        long shvilableCount;
        if (3 == boardType) {//科创板
            shvilableCount = listAdapter.getKcbLimit() == -1L ? 0L : listAdapter.getKcbLimit();
        } else if (2 == boardType) {//上海
            shvilableCount = listAdapter.getShLimit();
        } else {//深圳
            shvilableCount = listAdapter.getSzLimit();
        }
        if (itemSGSX == 0) {//如果申购上限是0，则可申购数量使用账号可申购额度
            return shvilableCount;
        } else {
            long itemCount;
            if (itemSGSX > shvilableCount) {//如果申购上限超过可申购数量，则使用可申购数量
                itemCount = shvilableCount;
            } else {//小于等于可申购数量，使用申购限制
                itemCount = itemSGSX;
            }
            return itemCount;
        }
    }


    /**
     * 获取当前委托可申购额
     */
    public long getCanBuyAmount(String itemSGSX, long sgLimit) {
        int itemSGSX2 = 0;
        if (itemSGSX != null && !"".equals(itemSGSX)) {
            try {
                itemSGSX2 = Integer.parseInt(itemSGSX);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (itemSGSX2 == 0) {
            //如果申购上限是0，则可申购数量使用账号可申购额度
            return sgLimit;
        } else {
            long itemCount;
            if (itemSGSX2 > sgLimit) {
                //如果申购上限超过可申购数量，则使用可申购数量
                itemCount = sgLimit;
            } else {
                //小于等于可申购数量，使用申购限制
                itemCount = itemSGSX2;
            }
            return itemCount;
        }
    }

    /**
     * 组织一键申购的委托参数串
     */
    private void buildOrderStrings() {
        stockCodeList = "";
        stockNameList = "";
        priceList = "";
        amountList = "";
        shareholderList = "";
        marketList = "";
        for (int i = 0; i < stockItems.size(); i++) {
            StockItem item = stockItems.get(i);
            int boardType = ParamTypeHelper.getMarketTypeWithBoard(item.marketCode, item.market);
            boolean canBuy;
            if (3 == boardType) {
                canBuy = getCanBuyAmount(item.sgTopLimit, listAdapter.getKcbLimit()) > 0L;
            } else if (2 == boardType) {
                canBuy = getCanBuyAmount(item.sgTopLimit, listAdapter.getShLimit()) != 0L;
            } else {
                canBuy = getCanBuyAmount(item.sgTopLimit, listAdapter.getSzLimit()) != 0L;
            }
            if (canBuy) {
                // 各项之间以逗号分隔
                stockCodeList = appendSeparator(stockCodeList) + item.stockCode;
                stockNameList = appendSeparator(stockNameList) + item.stockName;
                priceList = appendSeparator(priceList) + item.price;
                marketList = appendSeparator(marketList) + item.market;
                if (3 == boardType) {
                    amountList = appendSeparator(amountList) + getCanBuyAmount(item.sgTopLimit, listAdapter.getKcbLimit());
                    shareholderList = appendSeparator(shareholderList) + shareholderIds[2];
                } else if (2 == boardType) {
                    amountList = appendSeparator(amountList) + getCanBuyAmount(item.sgTopLimit, listAdapter.getShLimit());
                    shareholderList = appendSeparator(shareholderList) + shareholderIds[0];
                } else {
                    amountList = appendSeparator(amountList) + getCanBuyAmount(item.sgTopLimit, listAdapter.getSzLimit());
                    shareholderList = appendSeparator(shareholderList) + shareholderIds[1];
                }
            }
        }
    }

    /**
     * 展示一键申购接口
     */
    public void showOneKeySGDialog() {
        buildOrderStrings();

        orderDetail = "";
        orderDetail += "请确认您的申购信息：\n";
        String note = getContext().getString(R.string.xgsg_pl_one_key_dialog_tip);
        boolean hasDialog = false;

        int count = 1;
        for (int i = 0, size = stockItems.size(); i < size; i++) {

            StockItem item = stockItems.get(i);
            //根据市场代码判断属于哪个市场
            int boardType = ParamTypeHelper.getMarketTypeWithBoard(item.marketCode, item.market);
            long sgLimit = 0;
            if (3 == boardType) {//科创板
                sgLimit = listAdapter.getKcbLimit() == -1L ? 0L : listAdapter.getKcbLimit();
            } else if (2 == boardType) {//上海
                sgLimit = listAdapter.getShLimit();
            } else {//深圳
                sgLimit = listAdapter.getSzLimit();
            }
            long canBuyAmount = getCanBuyAmount(item.sgTopLimit, sgLimit);
            if (canBuyAmount > 0) {
                hasDialog = true;
                //组织申购详情信息
                String str = String.format(HexinApplication.getInstance().getString(R.string.sgxg_yjsg_content), String.valueOf(count++), item.stockName, item.stockCode, String.valueOf(canBuyAmount));
                orderDetail += str;
            }
        }

        // With nothing to buy, only a notice appears; the order fields stay filled but are not
        // sent.
        if (!hasDialog) {
            showTipMsg("暂无可以申购的新股");
            return;
        }

        View layout = inflater.inflate(R.layout.dialog_xgsg_yjsg, null);
        final Dialog dialog = DialogFactory.createCustomViewDialog(getContext(),
                "一键申购确认", layout, "取消", "确定", true);

        TextView tip2 = (TextView) layout.findViewById(com.evtanix.ums.R.id.content);
        tip2.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        TextView tip = (TextView) layout.findViewById(R.id.tip);

        tip2.setText(orderDetail);
        tip.setText(note);

        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        });

        Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dialog != null) {
                    dialog.dismiss();
                }
                submitRequest();
            }
        });
        dialog.show();
    }

    /**
     * Hides a row's warning and empties its amount box; the text change also runs that row's
     * watcher.
     */
    public void clearInputData(ViewHolder holder) {
        holder.warnLayout.setVisibility(View.GONE);
        holder.amountEdit.setText("");
    }

    /**
     * One new-share row, holding text fields copied from the list response. applyCount is the
     * amount to subscribe; empty or "0" means the row is not submitted.
     */
    public class StockItem {

        public String stockName;// 股票名称
        public String stockCode;// 股票代码
        public String price;// 申购价格
        public String sgTopLimit;// 申购上限
        public String sgBottomLimit;// 最小申购单位
        public String market; //证券市场
        public String marketCode; //证券市场代码
        public String applyCount; //申购数量

    }

    /**
     * 点击条目切换勾选状态
     */
    public class ItemCheckListener implements OnClickListener {

        private ViewHolder holder;

        public ItemCheckListener(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {

            int position = (Integer) holder.checkBox.getTag();

            String textCount = "";
            boolean check = checkedStates.get(position);
            if (!check) {
                // Ticking reveals the amount box and fills in the computed amount, or leaves it
                // blank when that amount is not positive.
                holder.amountLayout.setVisibility(View.VISIBLE);
                checkedStates.set(position, true);
                holder.checkBox.setChecked(true);
                long itemCount = getVilableCountInt(stockItems.get(position));
                if (itemCount > 0) {
                    textCount = String.valueOf(itemCount);
                }
                stockItems.get(position).applyCount = textCount;
                // setText fires the row's AmountTextWatcher, which writes applyCount again,
                // refreshes the button state and checks the value.
                holder.amountEdit.setText(textCount);

            } else {
                // Unticking hides the amount box and clears the warning, the amount and
                // applyCount.
                holder.amountLayout.setVisibility(View.GONE);
                clearInputData(holder);
                checkedStates.set(position, false);
                holder.checkBox.setChecked(false);
                stockItems.get(position).applyCount = "";
                holder.amountEdit.setText("");
            }

        }
    }

    /**
     * Caches one row's child views; stored as the row view's tag so recycled rows skip the
     * lookups.
     */
    public static class ViewHolder {

        public CheckBox checkBox; // 选择框
        public LinearLayout amountLayout;
        public ImageView marketIcon; // 商品市场图标
        public TextView nameText; // 证券名称
        public TextView codeText; // 证券代码
        public TextView priceText; // 申购价
        public TextView topLimitText; // 申购上限
        public TextView bottomLimitText; // 最小申购单位
        public EditText amountEdit; // 输入框
        public View dashLine; // 申购限制底部虚线
        public LinearLayout stockLayout; // 股票信息布局
        public LinearLayout warnLayout; // 警告框布局
        public TextView warnText; // 警告语句句柄
        public TextView topLimitLabel; // 申购上限布局
        public TextView bottomLimitLabel; // 最小申购单位布局
        public TextView amountLabel; // 申购额布局
        public View divider;
        public View divider1;
        public View divider2;
    }

    /**
     * Binds rows and holds the per-market quotas. sgLimitSurplus is the Shenzhen quota behind
     * getSzLimit and setSzLimit. kcbLimit stays -1 until a kcb quota row arrives.
     */
    public class StockListAdapter extends BaseAdapter {

        private ArrayList<StockItem> items;
        private long sgLimitSurplus;
        private long kcbLimit = -1L;//科创板,值为-1代表无此类权限
        private long shLimit;
        private int textDarkColor;
        private int textLightColor;
        private int divideColor;
        //item背景图片
        private int itemBackground;
        //输入框文字颜色
        private int distanceColor;

        public StockListAdapter() {
            items = new ArrayList<StockItem>();
            itemBackground = ThemeManager.getDrawableRes(getContext(),
                    R.drawable.item_backgroud);
            textDarkColor = ThemeManager.getColor(getContext(),
                    R.color.text_dark_color);
            textLightColor = ThemeManager.getColor(getContext(),
                    R.color.text_light_color);
            distanceColor = ThemeManager.getColor(getContext(),
                    R.color.yyb_text_distance_color);
            divideColor = ThemeManager.getColor(getContext(),
                    R.color.list_divide_color);
        }

        /**
         * Null is ignored. Otherwise the list held before is emptied and the caller's list becomes
         * the adapter's list, the same object with no copy.
         */
        public void setItems(ArrayList<StockItem> stockItems) {
            if (stockItems == null) {
                return;
            }
            if (items.size() > 0) {
                items.clear();
            }
            items = stockItems;
        }

        public long getSzLimit() {

            return sgLimitSurplus;
        }

        public long getKcbLimit() {
            return kcbLimit;
        }

        public long getShLimit() {

            return shLimit;
        }

        public void setKcbLimit(long value) {
            kcbLimit = value;
        }

        public void setShLimit(long shLimit) {

            this.shLimit = shLimit;
        }

        public void setSzLimit(long szLimit) {

            this.sgLimitSurplus = szLimit;
        }

        @Override
        public int getCount() {

            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {

            return items == null || items.size() == 0 ? null : items
                    .get(position);
        }

        @Override
        public long getItemId(int position) {

            return items == null || items.size() == 0 ? 0 : position;
        }

        /**
         * Reuses or builds the row holder, then binds name, code, price, top limit and minimum
         * unit. It then sets the tick state and amount box from checkedStates and applyCount, and
         * attaches a fresh watcher and tap listener.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.page_weituo_xingu_shengou_pl_item_new, null);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbState);
                holder.checkBox.setFocusable(false);
                holder.checkBox.setFocusableInTouchMode(false);
                holder.amountLayout = (LinearLayout) convertView.findViewById(R.id.amountLay);
                holder.marketIcon = (ImageView) convertView
                        .findViewById(R.id.ivStockMarket);
                holder.nameText = (TextView) convertView.findViewById(R.id.tvStockName);
                holder.codeText = (TextView) convertView.findViewById(R.id.tvStockCode);
                holder.priceText = (TextView) convertView
                        .findViewById(R.id.tvPrice);
                holder.topLimitText = (TextView) convertView
                        .findViewById(R.id.tvSGSX);
                holder.bottomLimitText = (TextView) convertView
                        .findViewById(R.id.tvSGXX);
                holder.amountEdit = (EditText) convertView.findViewById(R.id.tvAmount);
                holder.dashLine = convertView.findViewById(R.id.v_dashline); // 申股限制底部横线
                holder.stockLayout = (LinearLayout) convertView.findViewById(R.id.stock_layout); // 股票信息布局
                holder.warnLayout = (LinearLayout) convertView.findViewById(R.id.llyt_warninfo); // 申购警告语句
                holder.warnText = (TextView) convertView.findViewById(R.id.tv_warn); // 警告语句句柄
                holder.topLimitLabel = (TextView) convertView.findViewById(R.id.buy_top_text); // 申购上限
                holder.bottomLimitLabel = (TextView) convertView.findViewById(R.id.buy_bottom_text); // 最小申购单位
                holder.amountLabel = (TextView) convertView.findViewById(R.id.buy_amount_text); // 申购额度
                holder.divider = convertView.findViewById(R.id.vline);
                holder.divider1 = convertView.findViewById(R.id.vline1);
                holder.divider2 = convertView.findViewById(R.id.vline2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            StockItem item = items.get(position);

            holder.marketIcon.setImageResource(getMarketIcon(position));

            //股票名称
            holder.nameText.setText(item.stockName);
            holder.nameText.setTextColor(textDarkColor);
            //股票代码
            holder.codeText.setText(item.stockCode);
            holder.codeText.setTextColor(textLightColor);
            // 申购价

            String stringPrice = twoPointPrecicion(item.price);
            stringPrice = stringPrice + "元";

            holder.priceText.setText(stringPrice);
            // 申购上限，四舍五入到小数点后两位
            String stringSGSX = transferStockNumber(item.sgTopLimit);
            holder.topLimitText.setText(stringSGSX);
            holder.topLimitText.setTextColor(textDarkColor);

            // 最小申购单位
            String bottomLimitText = item.sgBottomLimit + "股";
            holder.bottomLimitText.setText(bottomLimitText);
            holder.bottomLimitText.setTextColor(textDarkColor);

            holder.topLimitLabel.setTextColor(textDarkColor);
            holder.bottomLimitLabel.setTextColor(textDarkColor);
            holder.amountLabel.setTextColor(textLightColor);

            // 选择框tag记录
            holder.checkBox.setTag(position);

            // Assumes checkedStates has an entry for every row the adapter shows;
            // handleNewStockList keeps the two lists the same length.
            boolean isCheck = checkedStates.get(position);
            // 选择框是否勾选
            if (isCheck) {
                holder.checkBox.setChecked(true);
                holder.amountLayout.setVisibility(VISIBLE);
            } else {
                holder.checkBox.setChecked(false);
                holder.amountLayout.setVisibility(GONE);
            }

            String vilableCountText = getVilableCount(item);
            holder.amountEdit.setHint(vilableCountText);
            holder.amountEdit.setHintTextColor(textLightColor);

            holder.amountEdit.setTextColor(distanceColor);

            // The watcher from the row's previous binding is removed first, so edits in a recycled
            // view never reach the old row.
            if (holder.amountEdit.getTag() != null) {
                holder.amountEdit.removeTextChangedListener((AmountTextWatcher) holder.amountEdit.getTag());
            }
            // The limit is captured when the row is bound; notifyDataSetChanged after the quota
            // reply rebinds the row with the new limit.
            AmountTextWatcher watcher = new AmountTextWatcher(holder, getVilableCountInt(item));

            holder.amountEdit.addTextChangedListener(watcher);
            holder.amountEdit.setTag(watcher);
            // Set after the watcher is attached, so the watcher runs on the restored amount too,
            // checking it and refreshing the button.
            holder.amountEdit.setText(stockItems.get(position).applyCount);
            holder.stockLayout.setOnClickListener(new ItemCheckListener(holder));//对勾+股票名称+股票代码
            // 实现横线虚线
            holder.dashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            holder.dashLine.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.textview_virtual_line_shape));

            // 分隔符颜色设置
            holder.divider.setBackgroundColor(divideColor);
            holder.divider1.setBackgroundColor(divideColor);
            holder.divider2.setBackgroundColor(divideColor);

            // 整条列表
            convertView.setBackgroundResource(itemBackground);

            return convertView;
        }
    }

    /**
     * Unticks every row and clears every amount, then redraws; triggered when a result dialog
     * closes.
     */
    public void resetPage() {
        for (int i = 0; i < checkedStates.size(); i++) {
            checkedStates.set(i, false);
            stockItems.get(i).applyCount = "";
        }

        listAdapter.notifyDataSetChanged();
    }

    /**
     * 获取需要显示的市场图标
     */
    private int getMarketIcon(int position) {
        String stockMark = stockItems.get(position).market;
        String marketCode = stockItems.get(position).marketCode;
        if (TextUtils.isEmpty(stockMark)) {
            stockItems.get(position).market = "";
            stockMark = "";
        }
        if (TextUtils.isEmpty(marketCode)) {
            stockItems.get(position).marketCode = "";
            marketCode = "";
        }
        int stockMarketIcon = 0;
        int result = ParamTypeHelper.getMarketTypeWithBoard(marketCode, stockMark);
        if (3 == result) {
            stockMarketIcon = R.drawable.market_sign_ke;
        } else if (2 == result) {
            stockMarketIcon = R.drawable.market_sign_hu;
        } else if (1 == result) {
            stockMarketIcon = R.drawable.market_sign_shen;
        }
        return stockMarketIcon;
    }

    /**
     * Shows the login prompt through the handler, then moves to frame 2602 with the action not
     * forced onto the UI thread.
     */
    private void requestLogin() {
        Message msg = new Message();
        msg.what = HANDLER_LOGIN_FIRST;
        eventHandler.sendMessage(msg);
        GotoFrameAction action = new GotoFrameAction(0, 2602);
        action.setRunningInUiThread(false);
        MiddlewareProxy
                .executorAction(action);
    }

    /**
     * 点击底部的申购按钮
     */
    @Override
    public void onClick(View v) {

        if (v == subscribeButton) {
            //获取选中订单
            boolean datayes = collectSelectedOrders();
            if (datayes) {
                showSubmitConfirmDialog();
            } else {
                Toast.makeText(getContext(), "请输入申购数量", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Shared one-button notice used for server messages and for local tips such as no shares to
     * buy.
     */
    public void showTipMsg(String info) {
        final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(),
                getResources().getString(R.string.notice), info,
                getResources().getString(R.string.label_ok_key));
        dialog.show();

        Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    // 请求并接收今日新股列表
    public class NewStockSession extends AbstractDataHandler {
        private ScheduledFuture<?> timer = null;
        private long intervalMs = 10;
        private TimeUnit timeUnit = TimeUnit.MILLISECONDS;

        private NewStockSession() {
        }

        private int allocateInstanceId() {
            int result = -1;
            try {
                result = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Unregisters the session and cancels its scheduled timer, if any, so no further list
         * replies reach a removed page.
         */
        @Override
        public void release() {
            ReceiverInstanceRegistry.unregister(this);
            ThreadPool.cancel(timer, true);
            timer = null;
        }

        @Override
        public void receive(ResponseData data) {
            if (data != null && data instanceof StuffTableStruct) {
                final StuffTableStruct wtTable = (StuffTableStruct) data;
                // 在界面线程中替换列表数据，避免与列表绑定同时进行
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleNewStockList(wtTable);
                    }
                });
            }
        }

        /**
         * Credit mode adds ctrl 2016 with value "rzrq"; both modes send ctrl 2018 with the
         * xgsg_pl_filter_kzz string resource as the list filter.
         */
        @Override
        public void request() {

            if (isXyPl) {
                MiddlewareProxy
                        .request(
                                TODAY_NEWSTOCK_FRAMEID,
                                TODAY_NEWSTOCK_PAGEID,
                                allocateInstanceId(),
                                "ctrlcount=2\nctrlid_0=2016\nctrlvalue_0=rzrq\n" +
                                        "ctrlid_1=2018\nctrlvalue_1=" + getResources().getString(R.string.xgsg_pl_filter_kzz));

            } else {
                MiddlewareProxy.request(TODAY_NEWSTOCK_FRAMEID,
                        TODAY_NEWSTOCK_PAGEID,
                        allocateInstanceId(),
                        "ctrlcount=1\nctrlid_0=2018\nctrlvalue_0="
                                + getResources().getString(R.string.xgsg_pl_filter_kzz));
            }
        }

    }

    /**
     * 校验输入的数量
     */
    public void checkInputLegal(ViewHolder holder, long limit) {

        if (holder.amountEdit.getText().length() > 0) {
            try {
                //输入申购数量
                int amount = Integer.parseInt(holder.amountEdit.getText().toString());
                //第N条申购项
                StockItem item = stockItems.get((Integer) holder.checkBox.getTag());
                //新股最低申购单位
                int unit = HexinUtils.parseIntegerDefault(item.sgBottomLimit, 0);
                // A row without a usable minimum unit gets a default: 1000 for board 2, 500 for
                // board 3 and for every other board.
                if (unit == 0) {
                    //深圳和上海不同的申购单位
                    int boardType = ParamTypeHelper.getMarketTypeWithBoard(item.marketCode, item.market);
                    if (3 == boardType) {//科创板
                        unit = 500;
                    } else if (2 == boardType) {//上海
                        unit = 1000;
                    } else {
                        unit = 500;//深圳
                    }
                }
                if (amount > limit) {
                    showWarning(holder, "已超出可申购数量");
                    return;
                }
                if (amount % unit != 0) {
                    showWarning(holder, "申购数量应为" + unit + "的"
                            + "倍数");
                    return;
                }
                if (amount == 0) {
                    showWarning(holder, "请输入正确的申购数量");
                    return;
                }
            } catch (Exception e) {
                AmLog.logError(getClass().getName(), e.toString());
                showWarning(holder, "已超出可申购数量");
                return;
            }
        }
        clearWarning(holder);
    }

    private void clearWarning(ViewHolder holder) {
        holder.warnLayout.setVisibility(View.GONE);
        holder.warnText.setText("");
    }

    /**
     * Shows the warning bar with themed colours and moves focus back to the amount box.
     */
    private void showWarning(ViewHolder holder, String info) {
        holder.warnLayout.setVisibility(View.VISIBLE);
        holder.warnText.setText(info);
        holder.warnText.setTextColor(ThemeManager.getColor(getContext(), R.color.btn_text_color));
        holder.warnText.setBackgroundResource(ThemeManager
                .getDrawableRes(getContext(), R.drawable.buy_price_value));
        holder.amountEdit.requestFocus();
    }

    /**
     * 检查申购按钮是否可以点击
     */
    public boolean isButtonClickble() {
        if (xgedLoaded) {
            // 选择框是否勾选
            for (int i = 0; i < checkedStates.size(); i++) {
                boolean isCheck = checkedStates.get(i);
                if (isCheck) {
                    int count = 0;
                    try {
                        count = Integer.parseInt(stockItems.get(i).applyCount);
                    } catch (NumberFormatException e) {
                    }
                    if (count > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Per-row watcher: each edit becomes that row's applyCount, triggers a button-state refresh
     * and is checked against the limit captured when the row was bound.
     */
    public class AmountTextWatcher implements TextWatcher {
        private ViewHolder holder;
        private long limit;

        public AmountTextWatcher(ViewHolder holder, long limit) {
            this.holder = holder;
            this.limit = limit;
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Finds the row through the checkbox tag, so the watcher follows the position the view
            // is currently bound to.
            StockItem item = stockItems.get((Integer) holder.checkBox.getTag());
            item.applyCount = s.toString();

            eventHandler.sendEmptyMessage(BUTTON_IS_ENABLE);

            checkInputLegal(holder, limit);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * Adds a comma only after non-empty text, so the first value has no leading separator: "" then
     * "A" gives "A", and "A" then "B" gives "A,B".
     */
    public String appendSeparator(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return text + ",";
    }

    @Deprecated
    public void showSgslandChecked(StockListAdapter listAdapter) {

        new StockItem();
        StockItem item;
        ViewHolder holder;
        for (int i = 0; i < listAdapter.getCount(); i++) {

            item = (StockItem) listAdapter.getItem(i);
            holder = (ViewHolder) listAdapter.getView(i, null, null).getTag();
            String countText = item.applyCount;
            if (countText != null && !"".equals(countText) && Integer.parseInt(item.applyCount) != 0) {
                holder.checkBox.setChecked(true);
            }
            //替换holder以更新tag
            listAdapter.getView(i, null, null).setTag(holder);
        }

    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        if (isXyPl) {
            titleStruct.setTitle(getContext().getString(R.string.stock_apply_xypl));
        } else {
            titleStruct.setTitle(getResources().getString(R.string.xgsg_pl_new_title));
        }

        int switch_key = MiddlewareProxy.getFunctionManager().getFunctionValue("xgsg_has_onekey_purchase", 0);
        if (switch_key == 0) return titleStruct;
        oneKeyText = (TextView) ViewFactory.createTextButton(getContext(), "一键申购");
        oneKeyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (xgedLoaded) {
                    //展示一键申购接口
                    showOneKeySGDialog();
                } else {
                    showTipMsg(getContext().getResources().getString(R.string.xgsg_pl_one_key_tips_no_ed));
                }
            }
        });
        titleStruct.setRightView(oneKeyText);
        oneKeyText.setVisibility(View.VISIBLE);
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public int OnNotifyProcess(String key) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }
}
