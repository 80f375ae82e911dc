/*
 * Shows a holdings list inside a RelativeLayout and sends taps on its rows to trading pages.
 * requestChicangByStockType sends the list request; the fund type first goes through a permission
 * request. receive turns the returned StuffTableStruct into StockRowData rows through
 * getItemsFromTable, and ChicangAdapter draws them. When the realtime switch is on, row codes go
 * through stockListRequester to the handler (message 1005), which builds the text for
 * RealtimeDataRequester; its replies recompute rows and report three summed totals to szListener.
 * The static STOCK_COLUMN_IDS maps server column ids to fixed row slots, and initViews, run from
 * onFinishInflate, overwrites its slot 9, so it must run before any data arrives.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.WeiTuoCalculateUtil;
import com.evtanix.android.weituo.view.ChiCangFunctionButton;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ActionRequest;
import unnamed.ResponseData;
import unnamed.SubStateMessage;
import unnamed.DialogFactory;
import unnamed.BridgeMessage;
import unnamed.ResultMessage;
import unnamed.StockItem;
import unnamed.PageComponent;
import unnamed.UiThreadHelper;
import unnamed.StockSearchClient;
import unnamed.TradeRequestBuilder;
import unnamed.RefreshEvent;
import unnamed.ModeChangeEvent;
import unnamed.TradeRequestParams;
import unnamed.ProfitValuesEvent;
import unnamed.PageParams;
import unnamed.SzIndexData;
import unnamed.DialogBuilder;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TradePageIds;
import unnamed.ActionRequest2;
import unnamed.ServerDataClient;
import unnamed.StockOrderRequest;
import unnamed.GotoFrameAction;
import org.greenrobot.eventbus.EventBus;
import unnamed.LoadingDialog;
import unnamed.StockCodeChecker;
import unnamed.ActionCommand;

/**
 * 交易界面持仓列表。每一项点击后，会跳转到相应的交易页面，进行买入、卖出、撤单等请求。
 */
public class WeiTuoChicangStockList extends RelativeLayout implements PageComponent, ServerDataClient, AdapterView.OnItemClickListener
{

    /**
     * List type values kept in currentListType and passed to notifyListTypeChanged. The same
     * numbers choose the header arrays in updateListHeaders and the request text in
     * requestChicangByStockType.
     */
    public static final int CHICANG_TYPE_STOCK = 0;

    public static final int CHICANG_TYPE_JIJIN = 1;

    public static final int CHICANG_TYPE_GUOZAI = 2;

    // 列表刷新数据的请求id。默认1808
    public int requestFrameId = 1808;

    /**
     * Put into requestFrameId by changeToXinYongChicangList. requestChicangByStockType sets
     * requestFrameId back to 1808 on every call, so this value lasts only until the next list
     * request.
     */
    private static final int XINYONG_FRAME_ID = 2010;
    /**
     * Frame id of the fund list request that the permission client sends once its reply arrives.
     */
    private static final int KFSJJ_FRAME_ID = 2027;
    private static final int VALUE_TEN = 10;
    private static final int VALUE_ONE = 1;

    /**
     * A ResultMessage with LOGIN_OUT_CODE gets local title and text and is always shown.
     * OPEN_ACCOUNT_CODE makes showMessageDialog build a two-button dialog whose OK button opens
     * frame 3008.
     */
    private static final int LOGIN_OUT_CODE = 3000;
    private static final int OPEN_ACCOUNT_CODE = 3100;

    // 股票持仓列的id
    private static final int STOCK_COLUMN_IDS[] = new int[] {
            2103,
            2125,
            2147,
            3616,
            2117,
            2121,
            2122,
            2124,
            2102,
            2108, 2167 };

    // 基金显示的id
    private static final int FUND_COLUMN_IDS[] = new int[] {
            2607,
            2125,
            2147,
            3616,
            2616,
            2626,
            2122,
            2615,
            2606,
            2623, 2167
    };
    // 显示列的索引
    private static final int INDEX_ZERO = 0;
    /**
     * Slot positions inside StockRowData: slot i holds the column STOCK_COLUMN_IDS[i]. Slot 10,
     * for column 2167, is written with the literal 10 throughout the class.
     */
    private static final int INDEX_ONE = 1;
    private static final int INDEX_TWO = 2;
    private static final int INDEX_THREE = 3;
    private static final int INDEX_FOUR = 4;
    private static final int INDEX_FIVE = 5;
    private static final int INDEX_SIX = 6;
    private static final int INDEX_SEVEN = 7;
    private static final int INDEX_EIGHT = 8;
    private static final int INDEX_NINE = 9;

    /**
     * Header labels. updateListHeaders sets their text for each list type, and initTheme sets
     * their color.
     */
    private TextView marketValueView;
    private TextView profitView;
    private TextView holdingView;
    private TextView costView;

    // 股票持仓列表。
    private ListView stockListView;

    // 数据请求器。
    private StockSearchClient stockListRequester;

    // 定时器
    private Timer refreshTimer;

    /**
     * 列表适配器。
     */
    private ChicangAdapter listAdapter;

    // 当前列表展示的类型。0：代表股票，1：代表基金，2：代表国债。
    private int currentListType = CHICANG_TYPE_STOCK;

    // 股票选择监听。
    private ArrayList<StockSelectListener> stockSelectListeners;

    // 是否收到服务器数据
    private boolean receivedData;

    // 文交所配置值。
    private int wenJiaoSuoValue;

    /**
     * Sends the realtime quote request built by requestRealtimeData and turns the replies into
     * updated rows.
     */
    private RealtimeDataRequester realtimeRequester;

    // 判断是否需要刷新当前列表持仓数据。
    private boolean realtimeRefreshEnabled;

    // 是否需要在展示股票持仓时，自行校正市值。
    private boolean correctMarketValue;

    // 修正市值的价差范围。
    private double correctPriceRange;

    // 正在刷新列表时，忽略实时数据推送。
    private boolean refreshPending;

    // 市值更新监听。要求更新交易界面的市值数据。
    private SzChangeListener szListener;

    // 市场名称列的id。
    private int marketNameId;

    // 提示对话框
    private Dialog messageDialog;

    /**
     * 可开基金权限请求器。
     */
    public ServerDataClient mKfsjjPermissionClient;

    // 最近一次权限请求是否需要继续请求可开基金数据。
    private boolean requestFundListAfterPermission;

    /**
     * Created on the first call to requestChicangByStockType and then reused. It is dismissed by
     * any response in receive, by RefreshTimerTask after six seconds, or in onBackground.
     */
    private LoadingDialog loadingDialog;

    /**
     * Receives a themed background in initTheme, which runs after initViews has looked it up.
     */
    private LinearLayout titleBarLayout;

    /**
     * Sends one cost price change and handles its single reply. ChicangAdapter.modifyCostPrice
     * creates a new instance for each change.
     */
    public class CostPriceModifier implements ServerDataClient
    {
        /**
         * This field hides the outer requestFrameId, so inside this class the request always goes
         * out under 20528.
         */
        private int requestFrameId = 20528;

        /**
         * Takes a registry id for this object. If the registry throws QueueFullException, nothing
         * is sent and only the stack trace is printed.
         */
        public void sendModifyCostPrice(String values)
        {
            int requestId;
            try
            {
                requestId = ReceiverInstanceRegistry.getInstanceId(this);
                MiddlewareProxy.request(2605, requestFrameId, requestId, values, true, false);
            }
            catch (QueueFullException e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void receive(ResponseData struct)
        {
            // Only ResultMessage replies are read. Any other type skips straight to the removal
            // below.
            if (struct instanceof ResultMessage)
            {
                ResultMessage resultStruct = (ResultMessage) struct;
                int errorCode = resultStruct.getId();
                // Id 3004 counts as success; any other id shows the failure dialog.
                // requestByRefresh may run here off the main thread, and in that case
                // requestChicangByStockType skips the loading dialog and the timer but still sends
                // the request.
                if (errorCode == 3004)
                {
                    // 成本价修改成功，执行刷新操作。
                    requestByRefresh();
                    // Posted after the local reload starts, so subscribers elsewhere reload their
                    // own holding data as well.
                    EventBus.getDefault().post(new RefreshEvent());
                }
                else
                {
                    // 成本修改失败，弹出错误提示。
                    UiThreadHelper.runOnUiThread(new Runnable() {
                        public void run()
                        {
                            showMessageDialog("提示", "修改成本价失败！", -1);
                        }
                    });
                }
            }

            // Runs for every reply type, so each instance handles exactly one response.
            ReceiverInstanceRegistry.removeInstance(this);
        }

        /**
         * Sending goes only through sendModifyCostPrice, so this interface method does nothing.
         */
        @Override
        public void request()
        {
        }

    }

    /**
     * 市值更新接口。
     */
    public interface SzChangeListener
    {
        /**
         * 市值更新数据通知。
         * 
         * @param szData
         *            市值数据。
         */
        void notifySzChange(SzIndexData szData);
    }

    /**
     * Receives the tapped stock from onItemClick, but only while inTransaction is true.
     */
    public interface StockSelectListener
    {
        void notifySelectStock(StockItem item);
    }

    /**
     * 行与数据的显示关系模型。
     */
    public class StockRowData
    {
        public String columnText1;
        public String columnText2;
        public String columnText3;
        public String columnText4;
        /**
         * Both arrays are sized in the constructor from STOCK_COLUMN_IDS, which has 11 entries, so
         * slots 0 to 10 are valid.
         */
        private String[] values = null;
        private int[] colors = null;

        /**
         * Every new row starts with null texts and zero colors until setValue or setData fills it.
         */
        public StockRowData()
        {
            int columnNumber = STOCK_COLUMN_IDS.length;
            values = new String[columnNumber];
            colors = new int[columnNumber];
        }

        /**
         * 设置行的数据和颜色。
         * 
         * @param data
         *            数据。
         * @param backgroundColors
         *            颜色。
         */
        public void setData(String[] data, int[] backgroundColors)
        {
            // Keeps the caller's arrays, not copies, so later changes by the caller show up in
            // this row. getValue(2167) reads index 10, so each array needs at least 11 entries.
            values = data;
            colors = backgroundColors;
        }

        /**
         * Maps a server column id to its slot; an unknown id returns null. Ids 2108 and 2171 both
         * reach slot 9. Because initViews puts the configured id into STOCK_COLUMN_IDS[9], a
         * lookup through that entry finds slot 9 only when the configured id is one of those two.
         */
        public String getValue(int columnId)
        {
            String value = null;
            switch (columnId)
            {
                case 2103:
                    value = values[INDEX_ZERO];
                    break;
                case 2125:
                    value = values[INDEX_ONE];
                    break;
                case 2147:
                    value = values[INDEX_TWO];
                    break;
                case 3616:
                    value = values[INDEX_THREE];
                    break;
                case 2117:
                    value = values[INDEX_FOUR];
                    break;
                case 2121:
                    value = values[INDEX_FIVE];
                    break;
                case 2122:
                    value = values[INDEX_SIX];
                    break;
                case 2124:
                    value = values[INDEX_SEVEN];
                    break;
                case 2102:
                    value = values[INDEX_EIGHT];
                    break;
                case 2108:
                case 2171:
                    value = values[INDEX_NINE];
                    break;
                case 2167:
                    value = values[10];
                    break;
                default:
                    break;
            }
            return value;
        }

        /**
         * 获取某一列的颜色值。
         * 
         * @param columnId
         *            列表中列的id。
         * @return 颜色值，未知列返回null。
         */
        public Integer getIntValue(int columnId)
        {
            // Same mapping as getValue, except that slot 9 has no case, so its color comes back
            // null. fillRowCells asks only for slots 0 to 7, and each of those ids has a case, so
            // the unboxing there never meets null.
            Integer value = null;
            switch (columnId)
            {
                case 2103:
                    value = colors[INDEX_ZERO];
                    break;
                case 2125:
                    value = colors[INDEX_ONE];
                    break;
                case 2147:
                    value = colors[INDEX_TWO];
                    break;
                case 3616:
                    value = colors[INDEX_THREE];
                    break;
                case 2117:
                    value = colors[INDEX_FOUR];
                    break;
                case 2121:
                    value = colors[INDEX_FIVE];
                    break;
                case 2122:
                    value = colors[INDEX_SIX];
                    break;
                case 2124:
                    value = colors[INDEX_SEVEN];
                    break;
                case 2102:
                    value = colors[INDEX_EIGHT];
                    break;
                case 2167:
                    value = colors[10];
                    break;
                default:
                    break;
            }
            return value;
        }

        /**
         * 设置某一列的数据和颜色。
         * 
         * @param columnId
         *            列表中列的id。
         * @param value
         *            要设置的数据内容。
         * @param color
         *            颜色值。
         */
        public void setValue(int columnId, String value, int color)
        {
            // Writes text and color together. Unknown ids are ignored, which leaves the row
            // unchanged.
            switch (columnId)
            {
                case 2103:
                    values[INDEX_ZERO] = value;
                    colors[INDEX_ZERO] = color;
                    break;
                case 2125:
                    values[INDEX_ONE] = value;
                    colors[INDEX_ONE] = color;
                    break;
                case 2147:
                    values[INDEX_TWO] = value;
                    colors[INDEX_TWO] = color;
                    break;
                case 3616:
                    values[INDEX_THREE] = value;
                    colors[INDEX_THREE] = color;
                    break;
                case 2117:
                    values[INDEX_FOUR] = value;
                    colors[INDEX_FOUR] = color;
                    break;
                case 2121:
                    values[INDEX_FIVE] = value;
                    colors[INDEX_FIVE] = color;
                    break;
                case 2122:
                    values[INDEX_SIX] = value;
                    colors[INDEX_SIX] = color;
                    break;
                case 2124:
                    values[INDEX_SEVEN] = value;
                    colors[INDEX_SEVEN] = color;
                    break;
                case 2102:
                    values[INDEX_EIGHT] = value;
                    colors[INDEX_EIGHT] = color;
                    break;
                case 2108:
                case 2171:
                    values[INDEX_NINE] = value;
                    colors[INDEX_NINE] = color;
                    break;
                case 2167:
                    values[10] = value;
                    colors[10] = color;
                    break;
                default:
                    break;
            }

        }

        /**
         * 只设置某一列的数据。
         * 
         * @param columnId
         *            列表中列的id。
         * @param value
         *            数据内容。
         */
        public void setStringValue(int columnId, String value)
        {
            // Changes the text only and keeps the color. There is no case for 2108 or 2171, so
            // slot 9 text cannot be changed through this method.
            switch (columnId)
            {
                case 2103:
                    values[INDEX_ZERO] = value;
                    break;
                case 2125:
                    values[INDEX_ONE] = value;
                    break;
                case 2147:
                    values[INDEX_TWO] = value;
                    break;
                case 3616:
                    values[INDEX_THREE] = value;
                    break;
                case 2117:
                    values[INDEX_FOUR] = value;
                    break;
                case 2121:
                    values[INDEX_FIVE] = value;
                    break;
                case 2122:
                    values[INDEX_SIX] = value;
                    break;
                case 2124:
                    values[INDEX_SEVEN] = value;
                    break;
                case 2102:
                    values[INDEX_EIGHT] = value;
                    break;
                case 2167:
                    values[10] = value;
                    break;
                default:
                    break;
            }

        }

        /**
         * 应用主题色。
         * 
         * @param colorId
         *            颜色id。
         */
        public void applyColorTheme(int colorId)
        {
            // Gives every color slot the same theme color, except slot 9, which keeps its server
            // color.
            int color = ThemeManager.getColor(getContext(), colorId);
            colors[0] = color;
            colors[1] = color;
            colors[2] = color;
            colors[3] = color;
            colors[4] = color;
            colors[5] = color;
            colors[6] = color;
            colors[7] = color;
            colors[8] = color;
            colors[10] = color;
        }
    }

    /**
     * All constructors only call super. The child views are looked up later, when onFinishInflate
     * calls initViews.
     */
    public WeiTuoChicangStockList(Context context, AttributeSet attributes, int styleId)
    {
        super(context, attributes, styleId);
    }

    public WeiTuoChicangStockList(Context context, AttributeSet attributes)
    {
        super(context, attributes);
    }

    public WeiTuoChicangStockList(Context context)
    {
        super(context);
    }

    /**
     * 交易操作。 股票买卖、基金申赎/认赎、国债买卖，统一通过此函数跳转到相应的交易页面。
     * 
     * @param weituoType
     *            请求数据id。
     * @param frameId
     *            画面id。
     * @param stockCode
     *            股票代码。
     * @param stockMarketId
     *            股票市场代码。
     * @param stockN
     *            摘要信息。
     */
    private void sendTradeRequest(int weituoType, int frameId, String stockCode, String stockMarketId, String stockN)
    {
        // Both branches wrap the stock in a SubStateMessage of type 21. Only the second branch
        // records the current page id and weituoType on the stock item itself. The first branch
        // passes weituoType to ActionCommand instead.
        if (HexinUtils.isSdkUserForIceCream())
        {
            ActionRequest2 action = new ActionCommand(0, frameId, weituoType);
            StockItem stockParam = new StockOrderRequest(stockCode, stockMarketId);
            stockParam.summary = stockN;
            action.setParam(new SubStateMessage(21, stockParam));
            MiddlewareProxy.executorAction(action);
        }
        else
        {
            ActionRequest2 action = new ActionRequest(1, frameId, (byte) 1, null);
            StockOrderRequest stockItem = new StockOrderRequest(stockCode, stockMarketId);
            stockItem.summary = stockN;
            stockItem.setFrameIds(MiddlewareProxy.getCurrentPageId(), weituoType);
            action.setParam(new SubStateMessage(21, stockItem));
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * Looks up the views, attaches the adapter and click listener, and reads the configuration
     * switches. It also creates the two requesters; later requests depend on them, so this must
     * run before request is called.
     */
    private void initViews()
    {
        titleBarLayout = (LinearLayout) findViewById(R.id.titlebar_layout);
        marketValueView = (TextView) findViewById(R.id.shizhi);
        profitView = (TextView) findViewById(R.id.yingkui);
        holdingView = (TextView) findViewById(R.id.chicangandcanuse);
        costView = (TextView) findViewById(R.id.chengbenandnewprice);

        stockListView = (ListView) findViewById(R.id.stockcodelist);
        // An existing adapter is kept, so rows already loaded survive a second call.
        if (listAdapter == null)
        {
            listAdapter = new ChicangAdapter();
        }
        if (stockListView != null)
        {
            stockListView.setAdapter(listAdapter);
            stockListView.setOnItemClickListener(this);
        }

        displayMetrics = new DisplayMetrics();
        windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        // 初始化数据请求器。
        realtimeRequester = new RealtimeDataRequester();

        // 获取是否需要刷新持仓列表的开关。
        int success = MiddlewareProxy.getFunctionManager().getFunctionValue(
                "chicang_page_realtime_refresh", 0);
        // The switch is on only when the configured value equals 10000; any other value, including
        // the default 0, turns realtime refresh off.
        if (success == 10000)
        {
            realtimeRefreshEnabled = true;
        }
        else
        {
            realtimeRefreshEnabled = false;
        }

        // 获取股票市值主动修正配置。
        success = MiddlewareProxy.getFunctionManager().getFunctionValue(
                "chicang_page_correct_market_value_with_price", 0);
        if (success == 10000)
        {
            correctMarketValue = true;
        }
        else
        {
            correctMarketValue = false;
        }

        // Double.parseDouble throws NumberFormatException if the resource text is not a number,
        // and that would fail the inflation.
        String correctPriceRangeStr = getResources().getString(
                R.string.weituo_chicang_correct_price_range);
        correctPriceRange = Double.parseDouble(correctPriceRangeStr);

        String marketID = getResources().getString(
                R.string.weituo_chicang_market_name_id);
        marketNameId = Integer.parseInt(marketID);
        // STOCK_COLUMN_IDS is static, so this change is seen by every instance of the list. Row
        // slot 9 is reached only if the configured id is 2108 or 2171.
        STOCK_COLUMN_IDS[INDEX_NINE] = marketNameId;

        // The requester is given handler, so its results come back as messages 1005 and 1006.
        stockListRequester = new StockSearchClient(handler);
    }

    /**
     * Calls requestFundPermission(false) first. With the flag false, the permission reply does not
     * request the fund list, and the tapped stock is then passed to the given frame.
     */
    private void sendOrderRequest(StockItem item, int frameId)
    {
        requestFundPermission(false);
        ActionRequest2 action = new GotoFrameAction(0,frameId);
        action.setParam(new SubStateMessage(21, item));
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Called from the OK button of every message dialog, but it navigates only when the code is
     * OPEN_ACCOUNT_CODE.
     */
    private void handleOpenAccount(int requestCode)
    {
        if (requestCode == OPEN_ACCOUNT_CODE)
        {
            MiddlewareProxy.executorAction(new GotoFrameAction(0, 3008));
        }
    }

    // 请求实时数据。
    private void requestRealtimeData(StringBuilder listToScnArr, StringBuilder listToScnMarketArr,
            int iArrayLen)
    {
        // For two stocks with codes 111 and 222 in markets m1 and m2, requestParams becomes
        // "stocklist=111|222|\r\nmarketlist=m1|m2|\r\nrowcount=2\r\n".
        realtimeRequester.requestParams = "stocklist=" + listToScnArr.toString()
                + "\r\n";
        // The market line is left out when the handler emptied the builder because at least one
        // stock had no market id.
        if (listToScnMarketArr.length() > 0)
        {
            realtimeRequester.requestParams += "marketlist=" + listToScnMarketArr.toString()
                    + "\r\n";
        }
        realtimeRequester.requestParams += "rowcount=" + iArrayLen + "\r\n";
        realtimeRequester.request();
    }

    /**
     * The request id is taken when this method runs, but the anonymous client is created only
     * once. Its receive therefore keeps the first call's requestId, while bshow is read from the
     * latest call.
     */
    private void requestFundPermission(final boolean bshow)
    {
        final int requestId = getInstanceId();
        requestFundListAfterPermission = bshow;
        // The client is built only once. onRemove sets it back to null, so the next call builds a
        // new one with a fresh requestId.
        if (mKfsjjPermissionClient == null)
        {
            mKfsjjPermissionClient = new ServerDataClient() {

                @Override
                public void request()
                {
                    // If the registry throws, getRequestId returns -1 and the request is still
                    // sent under that id.
                    int instanceId = getRequestId();
                    MiddlewareProxy.request(2604, 2037, instanceId, "");
                }

                private int getRequestId()
                {
                    int instanceId = -1;
                    try
                    {
                        instanceId = ReceiverInstanceRegistry.getInstanceId(this);
                    }
                    catch (QueueFullException e)
                    {
                        e.printStackTrace();
                    }
                    return instanceId;
                }

                @Override
                public void receive(ResponseData structInstance)
                {
                    // Only when the latest call asked for display is the fund list requested, under
                    // this view's request id, so the data arrives in this view's receive.
                    if (requestFundListAfterPermission)
                    {
                        // 请求可开基金数据
                        MiddlewareProxy.request(2605, KFSJJ_FRAME_ID, requestId, "");
                    }
                }
            };
        }
        // Sends a new permission request on every call, even when the client is reused.
        mKfsjjPermissionClient.request();
    }

    /**
     * 为列表项中的控件设置数据。
     * 
     * @param convertView
     *            项的布局模型。
     * @param rowViewData
     *            数据值和颜色值的内容。
     */
    private void fillRowCells(View convertView, StockRowData rowViewData)
    {
        // 没有数据内容，直接返回。
        if (STOCK_COLUMN_IDS == null || STOCK_COLUMN_IDS.length <= 0 || rowViewData == null)
        {
            return;
        }

        // 只设置前8列的数据，其余列跳过。
        for (int i = 0, iDataLength = STOCK_COLUMN_IDS.length - 1; i < iDataLength; ++i)
        {
            TextView mainTextView = null;
            // Only i from 0 to 7 maps to a view. i = 8 and i = 9 reach the default case and are
            // skipped.
            switch (i)
            {
                case INDEX_ZERO:
                {
                    mainTextView = (TextView) convertView.findViewById(R.id.result0);
                    break;
                }
                case INDEX_ONE:
                {
                    mainTextView = (TextView) convertView.findViewById(R.id.result1);
                    break;
                }
                case INDEX_TWO:
                {
                    mainTextView = (TextView) convertView.findViewById(R.id.result2);
                    break;
                }
                case INDEX_THREE:
                {
                    mainTextView = (TextView) convertView.findViewById(R.id.result3);
                    // Visibility is set in both branches because row views are reused, and a view
                    // shown for one list type may be bound again after the type changes.
                    if (currentListType == CHICANG_TYPE_JIJIN)
                    {
                        if (mainTextView != null)
                        {
                            mainTextView.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        if (mainTextView != null)
                        {
                            mainTextView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                }
                case INDEX_FOUR:
                {
                    mainTextView = (TextView) convertView.findViewById(R.id.result4);
                    break;
                }
                case INDEX_FIVE:
                {
                    mainTextView = (TextView) convertView.findViewById(R.id.result5);
                    break;
                }
                case INDEX_SIX:
                {
                    mainTextView = (TextView) convertView.findViewById(R.id.result6);
                    break;
                }
                case INDEX_SEVEN:
                {
                    mainTextView = (TextView) convertView.findViewById(R.id.result7);
                    break;
                }
                default:
                    continue;
            }
            // A missing value is shown as empty text rather than being skipped, so a reused view
            // does not keep the text of another row.
            String result = rowViewData.getValue(STOCK_COLUMN_IDS[i]);
            if (result == null)
            {
                result = "";
            }

            // The stored color is the raw server value. getTransformedColor turns it into the
            // color used for display.
            int colorValue = rowViewData.getIntValue(STOCK_COLUMN_IDS[i]);
            if (mainTextView != null)
            {
                mainTextView.setText(result);
                mainTextView.setTextColor(HexinUtils.getTransformedColor(colorValue, getContext()));
            }
        }
    }

    /**
     * Closes any dialog already open before building a new one. requestCode decides between the
     * two-button and one-button layouts. OK always closes the dialog and then calls
     * handleOpenAccount. Callers outside the UI thread post to it, because it builds views.
     */
    private void showMessageDialog(String tile, String message, final int requestCode)
    {
        String okStr = getResources().getString(R.string.label_ok_key);
        dismissMessageDialog();
        if (requestCode == OPEN_ACCOUNT_CODE)
        {
            messageDialog = DialogFactory.createTwoButtonDialog(
                    getContext(), "" + tile, message, "取消", "去开户");
            messageDialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    dismissMessageDialog();
                }
            });
        }
        else
        {
            messageDialog = DialogFactory.createOneButtonDialog(getContext(), "" + tile,
                    message, okStr);
        }
        messageDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dismissMessageDialog();
                handleOpenAccount(requestCode);
            }
        });
        messageDialog.show();
    }

    /**
     * Builds one StockRowData for each table row by reading every column in STOCK_COLUMN_IDS. A
     * missing column leaves that slot null, with color -1. columnData[iCurrentRow] assumes each
     * returned column has at least getRow() entries.
     */
    private void getItemsFromTable(StuffTableStruct stuffTableStruct)
    {
        ArrayList<StockRowData> items = new ArrayList<StockRowData>();
        int iTableRowCount = stuffTableStruct.getRow();
        ArrayList<StockItem> listToScnArr = new ArrayList<StockItem>(iTableRowCount);
        for (int iCurrentRow = 0; iCurrentRow < iTableRowCount; iCurrentRow++)
        {
            StockRowData currentItem = new StockRowData();
            for (int i = 0; i < STOCK_COLUMN_IDS.length; ++i)
            {
                String[] columnData = getColumnData(stuffTableStruct, STOCK_COLUMN_IDS[i]);
                int[] rowColor = stuffTableStruct.getDataColor(STOCK_COLUMN_IDS[i]);
                String stringToUpDate = null;
                int colorValue = -1;
                if (columnData != null && columnData.length > 0)
                {
                    stringToUpDate = columnData[iCurrentRow];
                    if (stringToUpDate == null)
                    {
                        stringToUpDate = "";
                    }
                }
                if (rowColor != null && rowColor.length > 0)
                {
                    colorValue = rowColor[iCurrentRow];
                }
                currentItem.setValue(STOCK_COLUMN_IDS[i], stringToUpDate, colorValue);
            }
            // Uses the same two ids that onItemClick reads as code and market id (slots 0 and 8).
            // This list feeds the realtime lookup.
            StockItem stockItem = new StockItem(currentItem.getValue(2103), currentItem.getValue(2102));
            listToScnArr.add(stockItem);
            items.add(currentItem);
        }
        // With zero rows nothing is passed to the adapter, so the rows shown before stay on screen
        // unless requestChicangByStockType already cleared them.
        if (iTableRowCount > 0)
        {
            // 判断市值修正开关，按市值和数量重新校正价格。
            if (correctMarketValue)
            {
                // The correction runs on the new list before it reaches the adapter, so the
                // uncorrected values are never drawn.
                correctMarketPrices(items);
            }
            final ArrayList<StockRowData> itemsList = items;
            UiThreadHelper.runOnUiThread(new Runnable() {

                @Override
                public void run()
                {
                    if (listAdapter != null)
                    {
                        listAdapter.setItems(itemsList);
                        listAdapter.notifyDataSetChanged();
                    }
                }
            });
            // Realtime refresh applies only to the 1808 list, and not after
            // changeToXinYongChicangList while its frame id is still set.
            if (requestFrameId == 1808)
            {
                // 判断是否需要刷新当前页面的实时数据。
                if (realtimeRefreshEnabled)
                {
                    // 刷新清空标志
                    stockListRequester.resolveStocks(listToScnArr, "");
                    refreshPending = false;
                }
            }
        }
    }

    /**
     * 汇总基金持仓数据并通知。
     * 
     * @param tableStruct
     *            返回的表格数据。
     */
    private void postFundSummary(StuffTableStruct tableStruct)
    {
        // The sum of column 2125 is stored in holdings and the sum of 2147 in rate, and the event
        // gets {rate, holdings}, that is, {sum of 2147, sum of 2125}. Any non-numeric entry makes
        // sumDecimals throw. The catch in receive then skips the list update for this reply.
        String[] profitRates = tableStruct.getData(2125);
        String[] values = tableStruct.getData(2147);
        String holdings = sumDecimals(profitRates);
        String rate = sumDecimals(values);
        EventBus.getDefault().post(new ProfitValuesEvent(new String[] {
                rate, holdings
        }));
    }

    /**
     * 获取当前列id，在服务器返回的数据结构表格中的对应数据列。
     * 
     * @param tableStruc
     *            服务器返回数据
     * @param columnId
     *            列id。
     * @return 对应列的数据。
     */
    private String[] getColumnData(StuffTableStruct tableStruc, int columnId)
    {
        // Only column 3616 of the bond list is changed. Each entry loses its last character if it
        // contains a percent sign, so "1.25%" becomes "1.25" and the row shows a plain number.
        String[] data = tableStruc.getData(columnId);
        if (columnId == 3616
                && currentListType == CHICANG_TYPE_GUOZAI)
        {
            for (int i = 0; i < data.length; i++)
            {
                String yingkuiblStr = data[i];
                if (yingkuiblStr.lastIndexOf("%") != -1)
                {
                    yingkuiblStr = yingkuiblStr.substring(0, yingkuiblStr.length() - 1);
                }
                data[i] = yingkuiblStr;
            }
        }
        return data;
    }

    /**
     * Returns at once when the type has not changed. For that reason notifyListTypeChanged calls
     * it before setting currentListType, and onForeground sets the type to -1 to force the headers
     * to update.
     */
    private void updateListHeaders(int position)
    {
        if (currentListType == position)
        {
            return;
        }
        String titleArr[] = getResources().getStringArray(R.array.chicang_gp_head);
        boolean isJjTitle = false;
        if (position == CHICANG_TYPE_GUOZAI)
        {
            // 国债标题转换
            titleArr = getResources().getStringArray(R.array.chicang_guozhai_head);
        }
        else if (position == CHICANG_TYPE_JIJIN)
        {
            // 开基标题转换
            isJjTitle = true;
            titleArr = getResources().getStringArray(R.array.chicang_jijin_head);
        }
        // Each header array must have at least four entries, because four labels are set below.
        if (titleArr.length < 4)
        {
            throw new IndexOutOfBoundsException("chicang_*_head array`s length mast equals 4.");
        }
        // 通知刷新页面
        EventBus.getDefault().post(new ModeChangeEvent(isJjTitle));
        marketValueView.setText(titleArr[0]);
        profitView.setText(titleArr[1]);
        holdingView.setText(titleArr[2]);
        costView.setText(titleArr[3]);
    }

    /**
     * For each row, divides the market value (slot 1) by the cost price (slot 4) and compares the
     * result with slot 7. Slot 7 is replaced only when the rounded difference lies between
     * minPriceDiff and correctPriceRange. Example: 12.5 / 10 = 1.25 against "1.2" gives 0.05; with
     * a range of 0.1, slot 7 becomes "1.25".
     */
    private void correctMarketPrices(ArrayList<StockRowData> items)
    {
        double marketValue = 0f;
        double costPrice = 0f;
        double closeProfitRate = 0f;
        double nowProfitRate = 0f;
        String marketValuesStr = null;
        String costPriceStr = null;
        String profitRateStr = null;
        String nowProfirRateStr = null;
        // "#0.###" keeps at most three decimals, so both the difference and the new slot 7 text
        // are rounded to three places.
        DecimalFormat df = new com.evtanix.util.DecimalFormat("#0.###");
        for (StockRowData item : items)
        {
            marketValuesStr = item.getValue(STOCK_COLUMN_IDS[INDEX_ONE]);
            costPriceStr = item.getValue(STOCK_COLUMN_IDS[INDEX_FOUR]);
            profitRateStr = item.getValue(STOCK_COLUMN_IDS[INDEX_SEVEN]);
            // A cost of 0, or text that does not parse, makes costPrice 0, and that row is
            // skipped, which prevents division by zero.
            costPrice = HexinUtils.parseDoubleDefault(costPriceStr, 0.0);
            // 如果服务器返回的值，有一个为空，则不计算。
            if (!TextUtils.isEmpty(marketValuesStr) && !TextUtils.isEmpty(costPriceStr)
                    && !TextUtils.isEmpty(profitRateStr) && costPrice != 0)
            {
                marketValue = HexinUtils.parseDoubleDefault(marketValuesStr, 0.0);
                closeProfitRate = HexinUtils.parseDoubleDefault(profitRateStr, 0.0);
                nowProfitRate = marketValue / costPrice;
                double diff = Math.abs(nowProfitRate - closeProfitRate);
                // Rounding before the comparison keeps floating noise from missing the lower
                // bound: 0.00999 formats as "0.01" and passes minPriceDiff.
                diff = HexinUtils.parseDoubleDefault(df.format(diff), 0.0);

                if (diff >= minPriceDiff && diff <= correctPriceRange)
                {
                    nowProfirRateStr = df.format(nowProfitRate);
                    item.setStringValue(STOCK_COLUMN_IDS[INDEX_SEVEN], nowProfirRateStr);
                }
            }
        }
    }

    /**
     * Closes the dialog only while it is showing, so calling this with no dialog or a closed one
     * does nothing.
     */
    private void dismissMessageDialog()
    {
        if (messageDialog != null && messageDialog.isShowing())
        {
            messageDialog.dismiss();
        }
    }

    /**
     * Adds each string through Double.valueOf and BigDecimal and returns the sum as text, so "1.5"
     * and "2.25" give "3.75". An empty array gives "0". A null element or non-numeric text throws.
     */
    private String sumDecimals(String[] nums)
    {
        BigDecimal nowNum = new BigDecimal(0);
        for (String num : nums)
        {
            nowNum = nowNum.add(BigDecimal.valueOf(Double.valueOf(num)));
        }

        return nowNum + "";
    }

    /**
     * Owns the realtime request text, sends it under its own registry id, and merges the replies
     * into the rows shown in the list.
     */
    public class RealtimeDataRequester implements ServerDataClient
    {
        /**
         * 实时数据请求fields。
         */
        public final int realtimeFieldIds[] = new int[] {
                55,
                4,
                10,
                34818,
                34821,
                49,
                34386,
                19,
                6,
                34338 };

        // 数据内容。
        public String requestParams = "";

        @Override
        public void receive(ResponseData struct)
        {
            // While a manual refresh is pending, replies are dropped. Empty tables and failed
            // parsing also leave the adapter unchanged.
            if (struct instanceof StuffTableStruct)
            {
                StuffTableStruct stuffTableStruct = (StuffTableStruct) struct;
                ArrayList<StockRowData> items = null;
                if (refreshPending)
                {
                    return;
                }
                if (stuffTableStruct.getRow() > 0)
                {
                    items = parseRealtimeItems(stuffTableStruct);
                    if (items == null)
                    {
                        return;
                    }
                }
                else
                {
                    return;
                }
                final ArrayList<StockRowData> itemsList = items;
                // handler runs on the main looper, so the adapter is changed on the UI thread.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (listAdapter != null)
                        {
                            listAdapter.setItems(itemsList);
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }

        /**
         * Reads code, price and market from field ids 4, 10 and 34338 (indexes 1, 2 and 9 of
         * realtimeFieldIds). clone copies only the list: the StockRowData objects are shared with
         * the adapter, so updateChiCangRow changes rows that are already on screen.
         */
        private ArrayList<StockRowData> parseRealtimeItems(StuffTableStruct stuffTableStruct)
        {
            if (stuffTableStruct.getRow() > 0)
            {
                double shSzValues = 0;
                double gzhValues = 0;
                double HjjValues = 0;
                String[] codes = stuffTableStruct.getData(realtimeFieldIds[1]);
                String[] newPrice = stuffTableStruct.getData(realtimeFieldIds[2]);
                String[] markets = stuffTableStruct.getData(realtimeFieldIds[9]);
                ArrayList<StockRowData> listCopy;
                try
                {
                    // After onRemove there is no adapter, so there is nothing to update and null
                    // is returned.
                    if (getModel() == null)
                    {
                        return null;
                    }
                    // 复制列表，不直接修改适配器正在使用的列表
                    listCopy = (ArrayList<StockRowData>) ((ArrayList<StockRowData>) getModel()).clone();
                    // Reply row i is matched with list row i by position. The row is updated only
                    // when codes[i] equals the row's 2102 value. A reply shorter than the list
                    // throws, and the catch below turns that into null.
                    for (int i = 0; i < listCopy.size(); i++)
                    {
                        String code = codes[i];
                        StockRowData listCopyItem = listCopy.get(i);
                        if (code.equals(listCopyItem.getValue(2102)))
                        {
                            // The values returned by updateChiCangRow go into three totals by
                            // market text: "18", "34", or any other value.
                            if (markets[i].equals("18"))
                            {
                                shSzValues += WeiTuoCalculateUtil.updateChiCangRow(listCopyItem, newPrice[i], markets[i]);
                            }
                            else if (markets[i].equals("34"))
                            {
                                gzhValues += WeiTuoCalculateUtil.updateChiCangRow(listCopyItem, newPrice[i], markets[i]);
                            }
                            else
                            {
                                HjjValues += WeiTuoCalculateUtil.updateChiCangRow(listCopyItem, newPrice[i], markets[i]);
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    return null;
                }
                if (szListener != null)
                {
                    // Note the order of the constructor arguments: the other-market total first,
                    // then the "18" total, then the "34" total.
                    SzIndexData szData = new SzIndexData(HjjValues, shSzValues, gzhValues);
                    szListener.notifySzChange(szData);
                }
                return listCopy;
            }
            return null;
        }

        @Override
        public void request()
        {
            // Nothing is sent until requestRealtimeData has filled requestParams.
            if (!"".equals(requestParams))
            {
                int requestId;
                try
                {
                    requestId = ReceiverInstanceRegistry.getInstanceId(this);
                    MiddlewareProxy.justAddRequestToBufferForRealdata(2250,
                            1307, requestId, requestParams);
                    MiddlewareProxy.request(2250, 1307, requestId, requestParams, false, false);
                }
                catch (QueueFullException e)
                {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Uses the current page as the frame id, which is the same choice onFunctionClick makes unless
     * a stock type overrides it.
     */
    public void sendTrade(int weituoType, String stockCode, String stockMarketId, String stockN)
    {
        int frameId = MiddlewareProxy.getCurrentPageId();
        sendTradeRequest(weituoType, frameId, stockCode, stockMarketId, stockN);
    }

    /**
     * The list is created on first use. Nothing prevents duplicates, so a listener added twice is
     * told twice.
     */
    public void addItemClickStockSelectListner(StockSelectListener listener)
    {
        if (stockSelectListeners == null)
        {
            stockSelectListeners = new ArrayList<StockSelectListener>();
        }
        stockSelectListeners.add(listener);
    }

    public void changeToXinYongChicangList()
    {
        requestFrameId = XINYONG_FRAME_ID;
    }

    /**
     * Returns -1 when the registry is full. Callers still send their request with that id.
     */
    public int getInstanceId()
    {
        int requestId;
        try
        {
            requestId = ReceiverInstanceRegistry.getInstanceId(this);
        }
        catch (QueueFullException e)
        {
            e.printStackTrace();
            requestId = -1;
        }
        return requestId;
    }

    /**
     * Needs the views from initViews. The "wenjiaosuo" value defaults to 10000, and only 0 changes
     * the holding header. updateListHeaders can overwrite that text later when the type changes.
     */
    public void initTheme()
    {
        // 文交所
        wenJiaoSuoValue = MiddlewareProxy.getFunctionManager().getFunctionValue(
                "wenjiaosuo",
                10000);

        if (wenJiaoSuoValue == 0)
        {
            holdingView.setText("持仓/可卖");
        }

        int headerTextColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        titleBarLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.dragable_list_title_bg));
        marketValueView.setTextColor(headerTextColor);
        profitView.setTextColor(headerTextColor);
        holdingView.setTextColor(headerTextColor);
        costView.setTextColor(headerTextColor);
        findViewById(R.id.line1).setBackgroundColor(ThemeManager.getColor(
                getContext(), R.color.list_divide_color));
        findViewById(R.id.line2).setBackgroundColor(ThemeManager.getColor(
                getContext(), R.color.list_divide_color));
        findViewById(R.id.middle_line).setBackgroundColor(ThemeManager.getColor(
                getContext(), R.color.list_divide_color));
        stockListView.setDivider(new ColorDrawable(
                        ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        stockListView.setDividerHeight(1);
        stockListView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
    }

    /**
     * Becomes true after the first call to receive of any kind, even one that threw, and it then
     * stops further non-logout error dialogs.
     */
    public boolean isReceiveDataSuccess()
    {
        return receivedData;
    }

    @Override
    public void lock()
    {
    }

    @Override
    public void unlock()
    {
    }

    /**
     * An exception while measuring a child is printed and swallowed, so layout goes on without
     * that child being measured.
     */
    @Override
    public void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec)
    {
        try
        {
            super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The order matters. The selection is cleared first. updateListHeaders and
     * requestChicangByStockType both compare the new type with the old currentListType, so it is
     * assigned last.
     */
    public void notifyListTypeChanged(int typeId)
    {
        selectedPosition = -1;
        if (listAdapter != null)
        {
            listAdapter.notifyDataSetChanged();
        }
        updateListHeaders(typeId);
        requestChicangByStockType(typeId);
        currentListType = typeId;
    }

    @Override
    public void onActivity()
    {
    }

    /**
     * Stops request 2250, the same realtime request that requestByRefresh stops and
     * RealtimeDataRequester sends.
     */
    @Override
    public void onBackground()
    {
        if (refreshTimer != null)
        {
            refreshTimer.cancel();
        }
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
        MiddlewareProxy.requestStopRealTimeData(2250);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    /**
     * initViews runs before super, so the views and requesters exist before any other inflate
     * handling.
     */
    @Override
    public void onFinishInflate()
    {
        initViews();
        super.onFinishInflate();
    }

    /**
     * 页面显示时执行。当前为股票列表时，重置类型并重新请求。
     */
    @Override
    public void onForeground()
    {
        // Only the stock list reloads on showing. Setting -1 makes notifyListTypeChanged treat the
        // type as new, so the headers are reset, the old rows cleared and the request sent.
        if (currentListType == CHICANG_TYPE_STOCK)
        {
            currentListType = -1;
            notifyListTypeChanged(CHICANG_TYPE_STOCK);
        }
    }

    @Override
    public int OnNotifyProcess(String message)
    {
        return 0;
    }

    /**
     * A tap goes one of three ways. In a transaction, the selected stock goes to the listeners.
     * When the "is_chichang_goto_type" switch equals 10000, a bond row opens frame 4626, and any
     * other row toggles its function buttons. Otherwise trade request 2604 is sent.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        List<StockRowData> listItems = getModel();
        if (listItems == null || listItems.size() <= 0)
        {
            return;
        }
        if (position < listItems.size())
        {
            StockRowData item = listItems.get(position);
            // Slot 9 holds whatever column initViews configured, and that value is used here as
            // the stock name.
            String code = item.getValue(STOCK_COLUMN_IDS[INDEX_ZERO]);
            String marketId = item.getValue(STOCK_COLUMN_IDS[INDEX_EIGHT]);
            String stockName = item.getValue(STOCK_COLUMN_IDS[INDEX_NINE]);
            if (inTransaction)
            {
                StockItem stockItem = new StockItem(code, marketId);
                stockItem.summary = stockName;
                if (stockSelectListeners != null && stockSelectListeners.size() > 0)
                {
                    for (StockSelectListener listener : stockSelectListeners)
                    {
                        listener.notifySelectStock(stockItem);
                    }
                }
            }
            else
            {
                if (MiddlewareProxy.getFunctionManager().getFunctionValue(
                        "is_chichang_goto_type", 0) == 10000)
                {
                    if (currentListType == CHICANG_TYPE_GUOZAI)
                    {
                        // For bond rows the text of slot 1 is passed on together with code and
                        // name.
                        String viewText = item.getValue(STOCK_COLUMN_IDS[INDEX_ONE]);
                        StockOrderRequest stockItem = new StockOrderRequest(code, viewText, stockName);
                        ActionRequest2 action = new GotoFrameAction(1, 4626);
                        action.setParam(new BridgeMessage(1, stockItem));
                        MiddlewareProxy.executorAction(action);

                    }
                    else
                    {
                        // Tapping the selected row again clears selectedPosition, which hides its
                        // buttons at the next getView.
                        if (selectedPosition == position)
                        {
                            selectedPosition = -1;
                        }
                        else
                        {
                            selectedPosition = position;
                        }
                        if (listAdapter != null)
                        {
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                }
                else
                {
                    sendTrade(2604, code, marketId, stockName);
                }

            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // A NullPointerException during layout is printed and swallowed, so the view is left as
        // already laid out.
        try
        {
            super.onLayout(changed, left, top, right, bottom);
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Both catches only print the stack trace, so every exception from measuring is swallowed.
        try
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageFinishInflate()
    {

    }

    /**
     * 释放本页面的资源。
     */
    @Override
    public void onRemove()
    {
        ReceiverInstanceRegistry.removeInstance(this);
        listAdapter = null;
        if (stockListView != null)
        {
            stockListView.setAdapter(null);
        }
        // 释放可开基金列表数据请求。
        mKfsjjPermissionClient = null;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage data)
    {
        // Only a runtime parameter of value type 30 with page id 6813 starts a refresh. Anything
        // else is ignored.
        if (data.getValueType() == 30)
        {
            PageParams pageParams = (PageParams) data.getValue();
            if (pageParams.getId() == 6813)
            {
                requestByRefresh();
            }
        }

    }

    /**
     * Handles two kinds of reply: table data, which fills the list, and result messages, which may
     * show a dialog. Any exception is printed, and receivedData is still set at the end.
     */
    @Override
    public void receive(ResponseData struct)
    {
        try
        {
            // Any reply ends the loading state, even one that is then ignored.
            if (loadingDialog != null && loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }
            if (struct instanceof StuffTableStruct)
            {
                // The timer only closes the loading dialog, which is already gone, so it is
                // cancelled.
                if (refreshTimer != null)
                {
                    refreshTimer.cancel();
                }
                StuffTableStruct data = (StuffTableStruct) struct;
                if (currentListType == CHICANG_TYPE_JIJIN)
                {
                    // An empty fund reply shows the no-fund notice and leaves the list untouched.
                    if (data.getRow() == 0)
                    {
                        post(new Runnable() {
                            @Override
                            public void run()
                            {
                                showMessageDialog(
                                        getResources().getString(R.string.system_info),
                                        getResources().getString(R.string.tip_no_has_jj),
                                        -1);
                            }
                        });
                        return;
                    }
                    // postFundSummary reads columns 2125 and 2147 before the table is given the id
                    // arrays. FUND_COLUMN_IDS and STOCK_COLUMN_IDS have the same length and line
                    // up by position (2607 beside 2103, and so on), and getItemsFromTable then
                    // reads the table by STOCK_COLUMN_IDS.
                    postFundSummary(data);
                    data.changeTableId(STOCK_COLUMN_IDS);
                    data.changeDataTableId(FUND_COLUMN_IDS, STOCK_COLUMN_IDS);
                }
                if (STOCK_COLUMN_IDS != null && STOCK_COLUMN_IDS.length > 0)
                {
                    getItemsFromTable(data);
                }
            }
            else if (struct instanceof ResultMessage)
            {
                ResultMessage result = (ResultMessage) struct;
                String title = result.getCaption();
                String desc = result.getContent();
                final int requestCode = result.getId();
                // A logout gets local texts and always shows. Other results show only when not in
                // a transaction and before any earlier reply.
                if (requestCode == LOGIN_OUT_CODE)
                {
                    title = getResources().getString(R.string.system_info);
                    desc = getResources().getString(R.string.weituo_login_out);
                }
                final String tmpTitle = title;
                final String tmpDesc = desc;
                if (requestCode == LOGIN_OUT_CODE)
                {
                    post(new Runnable() {
                        @Override
                        public void run()
                        {
                            showMessageDialog(tmpTitle, tmpDesc, requestCode);
                        }
                    });
                }
                else if (!inTransaction && !receivedData)
                {
                    post(new Runnable() {
                        @Override
                        public void run()
                        {
                            showMessageDialog(tmpTitle, tmpDesc, requestCode);
                        }
                    });
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
        // Set after every reply, whether handling succeeded or threw.
        receivedData = true;
    }

    public void removeItemClickStockSelectListner(StockSelectListener listener)
    {
        if (stockSelectListeners != null)
        {
            stockSelectListeners.remove(listener);
        }

    }

    /**
     * Reloads the list type currently shown.
     */
    @Override
    public void request()
    {
        requestChicangByStockType(currentListType);
    }

    /**
     * 刷新请求接口
     */
    public void requestByRefresh()
    {
        if (requestFrameId == 1808)
        {
            if (realtimeRefreshEnabled)
            {
                MiddlewareProxy.requestStopRealTimeData(2250);
                refreshPending = true;
            }
        }
        requestChicangByStockType(currentListType);
    }

    /**
     * 按指定的请求id刷新
     * 
     * @param requestFrameId
     *            请求的id
     */
    public void requestByRefreshByFrameid(int requestFrameId)
    {

        // The parameter hides the field. The first argument is the caller's value, and the second
        // is this view's current requestFrameId.
        int requestId = getInstanceId();
        MiddlewareProxy.request(requestFrameId, this.requestFrameId, requestId, "");
    }

    public void requestChicangByStockType(int type)
    {
        // Every list request goes out under 1808, which undoes changeToXinYongChicangList.
        requestFrameId = 1808;
        // When the type changes, the old rows are cleared on the main looper so rows of another
        // type are not shown under the new headers.
        if (type != currentListType)
        {
            handler.post(new Runnable() {

                @Override
                public void run()
                {
                    if (listAdapter != null)
                    {
                        listAdapter.setItems(null);
                        listAdapter.notifyDataSetChanged();
                    }
                }

            });
        }

        if (loadingDialog == null)
        {
            loadingDialog = new LoadingDialog(getContext(), R.style.HXProgressDialogStyle);
            loadingDialog.setLoadingText("正在请求数据");
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // The dialog and the six-second timer are used only from the main thread. From other
        // threads the request is still sent, just without them.
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            // 只在主线程显示loadingDialog
            loadingDialog.show();
            if (refreshTimer != null)
            {
                refreshTimer.cancel();
            }
            refreshTimer = new Timer();
            // The timer closes the dialog after 6 * 1000 ms if no reply has come back by then.
            // Each call cancels the previous timer first.
            refreshTimer.schedule(new RefreshTimerTask(), 6 * 1000);
        }

        // The fund list is requested only after the permission reply. That reply sends 2605 with
        // KFSJJ_FRAME_ID under this view's id.
        if (type == CHICANG_TYPE_JIJIN)
        {
            requestFundPermission(true);
            return;
        }

        String pParam = "";
        if (type == CHICANG_TYPE_GUOZAI)
        {
            // The bond list reuses the stock request and adds one control value that selects the
            // bond holdings.
            pParam = "ctrlcount=1\nctrlid_0=2217\nctrlvalue_0=type*gzcc";
        }

        int requestId = getInstanceId();
        // Stock and bond lists share request 2605. The reply comes back to receive, because the id
        // belongs to this view.
        MiddlewareProxy.request(2605, requestFrameId, requestId, pParam);
    }

    /**
     * Draws the rows, shows the function buttons of the selected row, and turns button clicks and
     * cost dialog results into trade requests.
     */
    public class ChicangAdapter extends BaseAdapter implements
            ChiCangFunctionButton.FunctionClickListener, DialogBuilder.DialogListener
    {
        // 股票、基金等的明细列表。
        private List<StockRowData> items;

        private boolean functionMode = false;

        private ChicangAdapter()
        {
        }

        public List<StockRowData> getItems()
        {
            return items;
        }

        public void setFunctionMode(boolean functionMode)
        {
            this.functionMode = functionMode;
        }

        /**
         * Keeps the given list by reference. parseRealtimeItems works on a copy of it.
         */
        public void setItems(List<StockRowData> items)
        {
            this.items = items;
        }

        @Override
        public int getCount()
        {
            int count = 0;
            if (items != null && items.size() > 0)
            {
                count = items.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position)
        {
            Object object = null;
            if (items != null && items.size() > 0 && items.size() > position)
            {
                object = items.get(position);
            }
            return object;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Returns null for an empty list or a position out of range.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (items == null || items.size() < 1)
            {
                return null;
            }
            if (!(items.size() > position))
            {
                return null;
            }
            // A new view gets the fund layout while the list is the fund type, and the stock
            // layout otherwise. A reused convertView keeps the layout it was first made with.
            if (convertView == null)
            {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.view_chicang_stock_list_item, null);
                if (currentListType == CHICANG_TYPE_JIJIN)
                {
                    convertView = inflater.inflate(R.layout.view_chicang_stock_list_item_kfsjj, null);
                }
                ChiCangFunctionButton functionButton = (ChiCangFunctionButton) convertView.findViewById(R.id.functionlayout);
                if (functionButton != null)
                {
                    // The listener is attached only when the view is created, because this adapter
                    // is the listener for every row.
                    functionButton.setOnChicangFunctionClickListener(this);
                }
            }
            StockRowData rowViewData = items.get(position);
            fillRowCells(convertView, rowViewData);
            if (rowViewData != null)
            {

                convertView.setBackgroundResource(ThemeManager.getDrawableRes(
                        getContext(), R.drawable.chicang_item_bg));
                ChiCangFunctionButton functionButton = (ChiCangFunctionButton) convertView.findViewById(R.id.functionlayout);
                View divideLine = convertView.findViewById(R.id.line0);
                divideLine.setBackgroundColor(ThemeManager.getColor(
                        getContext(), R.color.list_divide_color));
                // The position is reset at every bind because views are reused for other rows.
                functionButton.setPosition(position);
                if (MiddlewareProxy.getFunctionManager().getFunctionValue(
                        "is_chichang_goto_type", 0) == 10000)
                {
                    // Bond rows return before the visibility logic, so their buttons are neither
                    // shown nor hidden here.
                    if (currentListType == CHICANG_TYPE_GUOZAI)
                    {
                        // 国债持仓不显示功能按钮
                        return convertView;
                    }
                    // The selected row shows its buttons and scrolls into view, so the buttons
                    // opened by a tap are visible.
                    if (selectedPosition == position)
                    {
                        functionButton.setVisibility(View.VISIBLE);
                        divideLine.setVisibility(View.VISIBLE);
                        stockListView.smoothScrollToPosition(position);
                        functionButton.initTheme();
                    }
                    else
                    {
                        // Hides the buttons only when they are showing, so a view reused from the
                        // selected row is folded back.
                        if (functionButton.getVisibility() == View.VISIBLE)
                        {
                            functionButton.setVisibility(View.GONE);
                            divideLine.setVisibility(View.GONE);
                        }
                    }
                }
            }
            return convertView;
        }

        /**
         * index picks the action. 7, 6 and 5 open frames 2634, 3201 and 2633. 4 opens the cost
         * dialog. 2 resolves the stock through handler message 1006. 1 and 0 send trade requests;
         * a stock type in list P switches them to 3302 and 3301 on frame 4182. Rows without code
         * or market are ignored.
         */
        @Override
        public void onFunctionClick(int position, int index)
        {
            StockRowData item = (StockRowData) getItem(position);
            if (item != null)
            {
                String code = item.getValue(STOCK_COLUMN_IDS[INDEX_ZERO]);
                String marketId = item.getValue(STOCK_COLUMN_IDS[INDEX_EIGHT]);
                String marketName = item.getValue(STOCK_COLUMN_IDS[INDEX_NINE]);
                String stockType = item.getValue(STOCK_COLUMN_IDS[10]);
                if (TextUtils.isEmpty(code) || TextUtils.isEmpty(marketId))
                {
                    return;
                }
                // The selection is cleared, but the adapter is not refreshed here, so the buttons
                // stay visible until the next getView.
                selectedPosition = -1;
                int frameId = MiddlewareProxy.getCurrentPageId();
                switch (index)
                {
                    case 7:
                        sendOrderRequest(new StockItem(code, marketId, marketName), 2634);

                        break;
                    case 6:
                        sendOrderRequest(new StockItem(code, marketId, marketName), 3201);
                        break;
                    case 5:
                        sendOrderRequest(new StockItem(code, marketId, marketName), 2633);
                        break;
                    case 4:
                        /**
                         * 修改成本价
                         */
                        String chengBenNewPrice = item.getValue(STOCK_COLUMN_IDS[INDEX_SIX]);
                        String railMarket = item.getValue(STOCK_COLUMN_IDS[INDEX_NINE]);
                        String chengBenPrice = item.getValue(STOCK_COLUMN_IDS[10]);
                        DialogBuilder.getInstance().showModifyCostDialog(
                                getContext(), code, marketId, railMarket,
                                chengBenPrice, chengBenNewPrice).setDialogListener(this);
                        break;
                    case 2:
                        StockItem stockItem = new StockItem(code, marketId);
                        // The result returns as handler message 1006, which opens frame 2205 for
                        // this stock.
                        stockListRequester.resolveStockToHandler(stockItem, "", 1006);
                        break;
                    case 1:
                        int chooseType = 2604;
                        if (StockCodeChecker.isInListP(stockType))
                        {
                            chooseType = 3302;
                            frameId = 4182;
                        }

                        sendTradeRequest(chooseType, frameId, code, marketId, marketName);
                        break;
                    case 0:

                        // chooseType is declared under case 1, but both branches here assign it
                        // before it is used.
                        if (StockCodeChecker.isInListP(stockType))
                        {
                            chooseType = 3301;
                            frameId = 4182;
                        }
                        else
                        {
                            chooseType = 2682;
                        }
                        sendTradeRequest(chooseType, frameId, code, marketId, marketName);
                        break;
                    default:
                        break;

                }
            }

        }

        /**
         * Builds the change request from market, name, type and new price, keyed by column ids
         * 2102, 2108, 2167 and 2127, and sends it through a new CostPriceModifier.
         */
        @Override
        public void modifyCostPrice(String stockCode, String marketId,
                String stockName, String stockType, String newPrice)
        {
            TradeRequestParams requestParams = TradeRequestBuilder.create();
            requestParams.put(2102, marketId);
            requestParams.put(2108, stockName);
            requestParams.put(2167, stockType);
            requestParams.put(2127, newPrice);

            // 发送请求。
            CostPriceModifier costPriceModifier = new CostPriceModifier();
            String values = requestParams.build();
            costPriceModifier.sendModifyCostPrice(values);
        }

    }

    /**
     * Runs on the Timer thread six seconds after a list request and closes the loading dialog if
     * it is still open.
     */
    public class RefreshTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
            if (loadingDialog != null)
            {
                loadingDialog.dismiss();
            }
        }
    }

    public class RowViewHolder
    {
        public ChiCangFunctionButton functionButton;
    }

    /**
     * Returns the adapter's list as it is now, or null after onRemove.
     */
    protected List<StockRowData> getModel()
    {
        if (listAdapter == null)
        {
            return null;
        }
        return listAdapter.getItems();
    }

    // 处理选股请求返回的股票列表和单只股票。
    private Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            int msgWhat = msg.what;
            switch (msgWhat)
            {
                // Joins each code and market with "|": (111, m1) and (222, m2) give "111|222|" and
                // "m1|m2|" with count 2. A null list still sends a request with an empty stock
                // list and rowcount 0.
                case 1005:
                    ArrayList<StockItem> listToScnArr = new ArrayList<StockItem>();
                    if (msg.obj != null)
                    {
                        listToScnArr = (ArrayList<StockItem>) msg.obj;
                    }
                    StringBuilder listToScnArrCode = new StringBuilder();
                    StringBuilder listToScnMarketArrCode = new StringBuilder();
                    boolean marketIdUnknow = false;
                    int code = 0;
                    if (listToScnArr.size() > 0)
                    {
                        for (StockItem data : listToScnArr)
                        {
                            String marketid = data.marketId;
                            if (!data.hasMarketId())
                            {
                                marketIdUnknow = true;
                            }
                            listToScnArrCode.append(data.code);
                            listToScnArrCode.append("|");
                            listToScnMarketArrCode.append(marketid);
                            listToScnMarketArrCode.append("|");
                        }
                    }
                    code = listToScnArr.size();
                    // If even one stock has no market id, the whole market list is dropped rather
                    // than sent out of line with the codes.
                    if (marketIdUnknow)
                    {
                        listToScnMarketArrCode = new StringBuilder();
                    }
                    requestRealtimeData(listToScnArrCode, listToScnMarketArrCode, code);
                    break;
                // A null stock is ignored. Otherwise frame 2205 is opened with checking turned on,
                // after resetFields on its message.
                case 1006:
                    StockItem stockItem = (StockItem) msg.obj;
                    if (stockItem == null)
                    {
                        return;
                    }

                    ActionRequest stockCheckRequester = new ActionRequest(1, 2205, (byte)1, stockItem.marketId);
                    stockCheckRequester.setNeedCheck(true);
                    SubStateMessage bridgeMessage = new SubStateMessage(1, stockItem);
                    bridgeMessage.resetFields();
                    stockCheckRequester.setParam(bridgeMessage);
                    MiddlewareProxy.executorAction(stockCheckRequester);
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Set through setInTransaction. While true, taps go to the listeners instead of trading pages,
     * and non-logout error dialogs are not shown.
     */
    private boolean inTransaction = false;

    private WindowManager windowManager = null;

    private DisplayMetrics displayMetrics = null;

    /**
     * -1 means no row shows its function buttons. onItemClick sets it; onFunctionClick and
     * notifyListTypeChanged clear it.
     */
    private int selectedPosition = -1;

    // 取值的最小差值。
    private final double minPriceDiff = 0.01;

    public void setInTransaction(boolean b)
    {
        inTransaction = b;

    }

    /**
     * Replaced, not added to: only one listener gets the three totals from each realtime reply.
     */
    public void setSzListener(SzChangeListener listener)
    {
        szListener = listener;
    }

    /**
     * Sends the given request under this view's id with empty parameters, without the loading
     * dialog, the timer or the frame id reset that requestChicangByStockType applies.
     */
    public void request(int requestId, int requestFrameId)
    {
        int instanceId = getInstanceId();
        MiddlewareProxy.request(requestId, requestFrameId, instanceId, "");

    }

}
