/*
 * Drives a trading screen where the user picks a stock from today's new-issue or convertible-bond
 * subscription list, enters a volume (and a price when the view allows editing it) and submits a
 * subscription order. On foreground it sets the page mode and requests the per-market limits and
 * the list. The list reply fills both newStockItems and newStockList, and a pick (by tap, by
 * default or by a preset code from parseRuntimeParam) sends a per-stock query whose reply fills
 * applyModel and the view. Text watchers keep volumeValid and priceValid in step and gate the
 * apply button. Submitting takes two round trips: ConfirmApplyReceiver fetches a confirmation
 * text, its confirm button fires ApplyResultReceiver, and closing the result dialog resets the
 * page; creditFlag and kzzMode choose request ids, payload fields and titles throughout.
 */
package com.evtanix.android.weituo.xgsgnew;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.BaseComponent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.AmLog;
import unnamed.ApplyFormatter;
import unnamed.Base64Codec;
import unnamed.BridgeMessage;
import unnamed.ComponentContainer;
import unnamed.ConfigReader;
import unnamed.ConfirmDialog;
import unnamed.CtrlStruct;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.GotoFrameAction;
import unnamed.HexinKeyboard;
import unnamed.KeyboardEvents;
import unnamed.ParamTypeHelper;
import unnamed.TradeRequestBuilder;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TradeRequestParams;
import unnamed.RequestQueueReceiver;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.RuntimeDataManager;
import unnamed.SessionManager;
import unnamed.SharedPrefsUtil;
import unnamed.StockApplyData;
import unnamed.StockItem;
import unnamed.StockOrderRequest;
import unnamed.SubStateMessage;
import unnamed.TitleStruct;
import unnamed.WrappedRequestParams;

/**
 * 新股申购
 */
public class WeituoStockApply extends BaseComponent implements AdapterView.OnItemClickListener, ComponentContainer {

    /**
     * Log tag used when the order reply carries a tip id other than the one that opens the
     * confirmation dialog.
     */
    private static final String TAG = "WeituoStockApply";
    /** 帧Id **/
    public static final int FRAME_ID = 3846;

    /** 2121 最大购买限额 **/
    public static final int MARKET_LIMIT_ID = 2121;
    /** 2121 配售额度 **/
    public static final int PSED = 2121;
    /** 2171 市场 **/
    public static final int MARKET_NAME_ID = 2171;
    /** 股票名称 **/
    public static final int STOCK_NAME = 2103;
    /** 股票代码 **/
    public static final int STOCK_CODE = 2102;
    /** 发行价 **/
    public static final int STOCk_PRICE = 2197;
    /** 股东账号 **/
    public static final int GDZH = 2106;
    /** 申购底线 **/
    public static final int SG_BOTTOM_LIMIT = 3789;
    /** 申购上限 **/
    public static final int SG_TOP_LIMIT = 3788;
    /** 2108 市场 **/
    public static final int STOCK_MARKET = 2108;
    /** 2171 市场 **/
    public static final int STOCK_MARKET2 = 2171;
    /** 2167 市场科创板 **/
    public static final int STOCK_MARKET_KCB = 2167;
    /** 今日新股列表页面ID **/
    public static final int TODAY_NEW_STOCKLIST_PAGE_ID = 20437;
    /** 获得所需字段 **/
    public static final int[] DATA_IDS = {
            STOCK_NAME, STOCK_CODE, STOCk_PRICE, SG_TOP_LIMIT, SG_BOTTOM_LIMIT, STOCK_MARKET, STOCK_MARKET2,
            STOCK_MARKET_KCB};

    /** 请求参数默认值 **/
    private static final int DEFAULT_VALUE = 1;

    /** 新股申购数据类 **/
    private StockApplyData applyModel;

    /** 今日新股申购列表数据类 **/
    private StockApplyData.ApplyStockList newStockList;

    /** 新股申购视图类 **/
    private StockApplyView applyView;

    /** 帧ID下的子请求ID **/
    private int subRequestId;

    /** 申购确认请求ID **/
    private int requestId;

    /** 自定义键盘 **/
    private HexinKeyboard keyboard;

    /** 新股申购列表菜单 **/
    private ListView stockListView;

    /** 新股申购弹出菜单 **/
    private PopupWindow popupWindow;

    /** 已选新股索引 **/
    private int selectedIndex = -1;

    /** 选择新股提示语 **/
    private String stockHint;

    /** 指定申购的股票代码 **/
    private String stockCode;

    /** 当前页面申购类型 **/
    private int pageType;

    /** 查询请求ID **/
    private int queryRequestId;

    /** 能否查询标志 **/
    private boolean queryEnabled = true;

    /** 申购请求ID **/
    private int orderRequestId;

    /** 新股申购列表 **/
    private ArrayList<NewStockItem> newStockItems;

    /** 数量值有效标志 **/
    private boolean volumeValid;

    /** 价格有效标志 **/
    private boolean priceValid;

    /** 价格可编辑标志 **/
    private boolean priceEditable;

    /** 信用账户标志 **/
    private boolean creditFlag;

    /** 新股申购提示框 **/
    private Dialog confirmDialog;

    /** 新股申购配售项数据适配器 **/
    private NewStockAdapter adapter;

    // 网络数据请求相关接口

    /** 新股申购请求 **/
    private ServerDataClient confirmApplyReceiver = new ConfirmApplyReceiver();

    /**
     * 代码模型发生改变的请求
     */
    private StockInfoRequester requestHelper;

    /**
     * 配资弹出框提示网络请求
     */
    private ServerDataClient applyResultReceiver = new ApplyResultReceiver(this);

    /**
     * 担保品可买卖不存在的列表dialog
     */
    private ServerDataClient tipReceiver = new RequestQueueReceiver() {
        @Override
        public void request() {
            // Sends sub id 20445 with an empty payload; the reply text is shown in a message
            // dialog.
            MiddlewareProxy.request(FRAME_ID, 20445, receiveInt(), "");
        }

        @Override
        public void receive(final ResponseData data) {
            if (data instanceof ResultMessage) {
                ResultMessage resultMessage = (ResultMessage) data;
                String content = resultMessage.getContent();
                if (!TextUtils.isEmpty(content)) {
                    // The reply text is Base64; when it ends with the escaped form %3d, every
                    // occurrence is turned back into '=' so the padding decodes, and the decoded
                    // bytes are read as GB2312.
                    try {

                        // 如果有%3d，修改成＝
                        if (content.endsWith("%3d")) {
                            content = content.replace("%3d", "=");
                        }
                        byte[] tempContent = Base64Codec.decode(content, 0);
                        content = new String(tempContent, "gb2312");
                    } catch (Exception e) {
                        // If decoding or the charset conversion fails, the stack trace is printed
                        // and the dialog shows the text as it stood, with any %3d replacement
                        // already applied.
                        e.printStackTrace();
                    }
                }
                final String result = content;
                // The dialog is built on the UI thread through post; showMessageDialog ignores
                // null or empty text, so an empty reply shows nothing.
                post(new Runnable() {

                    @Override
                    public void run() {
                        showMessageDialog(result);
                    }
                });
            }

        }
    };

    /**
     * 沪市申购限额
     */
    private ServerDataClient hsLimitReceiver = new RequestQueueReceiver() {

        @Override
        public void request() {
            if (queryEnabled) {
                // Builds a three-control payload in the ctrlcount / ctrlid_n / ctrlvalue_n line
                // format, the first value being DEFAULT_VALUE; nothing is sent while queryEnabled
                // is false.
                StringBuffer buffer = new StringBuffer();
                buffer.append("ctrlcount=").append(3).append("\nctrlid_0=").append(36020).append("\nctrlvalue_0=")
                        .append(DEFAULT_VALUE).append("\nctrlid_1=").append(36694).append("\nctrlvalue_1=")
                        .append(0).append("\nctrlid_2=").append(36695).append("\nctrlvalue_2=").append(20);
                // The chosen sub id is stored on the component; credit accounts use 20035 instead
                // of 20435.
                subRequestId = 20435;
                if (creditFlag) {
                    subRequestId = 20035;
                }
                MiddlewareProxy.request(FRAME_ID, subRequestId, receiveInt(), buffer.toString());
            }
        }

        @Override
        public void receive(ResponseData data) {
            if (data instanceof StuffTableStruct) {
                final StuffTableStruct struct = (StuffTableStruct) data;
                int row = struct.getRow();
                // A reply without a table head is dropped, and the limit row keeps its current
                // visibility.
                if (struct.getTableHeadId() == null) {
                    return;
                }
                // A negative row count hides the Shanghai limit row. A count of zero goes to the
                // else branch, where parseHsLimit clears the Shanghai and STAR limits to 0 and the
                // row is shown with that value.
                if (row < 0) {
                    post(new Runnable() {

                        @Override
                        public void run() {
                            applyView.setHSLimitViewVisible(false);
                        }
                    });

                } else {
                    // 沪市限额
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Parsing runs inside the posted runnable, so applyModel is written on
                            // the UI thread together with the view update.
                            parseHsLimit(struct);// 获取各市场限额
                            applyView.setHSLimit(applyModel.getHsLimit());
                            applyView.setHSLimitViewVisible(true);
                        }
                    });

                }
            }

        }
    };

    /**
     * 获取新股申购信息
     */
    private ServerDataClient newStockListReceiver = new RequestQueueReceiver() {

        @Override
        public void request() {
            // When canRequest on the list model returns false, no request goes out and the
            // selector keeps its previous contents.
            if (newStockList.canRequest()) {
                TradeRequestParams payload = TradeRequestBuilder.create();
                // Credit accounts add the value rzrq under 2016. The mode flag then adds 2017 in
                // convertible-bond mode or 2018 otherwise, each with value 1 and never both.
                if (creditFlag) {
                    payload.putString(2016, "rzrq");
                }
                if (kzzMode) {
                    payload.putString(2017, "1");
                } else {
                    payload.putString(2018, "1");
                }
                MiddlewareProxy.request(FRAME_ID, 20437, receiveInt(), payload.toRequestString());
            }
        }

        @Override
        public void receive(ResponseData data) {
            if (data instanceof StuffTableStruct) {
                final StuffTableStruct table = (StuffTableStruct) data;
                // The item list and newStockList are both filled inside the posted runnable.
                post(new Runnable() {

                    @Override
                    public void run() {
                        // handleNewStockList fills newStockItems, which onItemClick reads for
                        // limits and market type; parseTable fills newStockList, which backs the
                        // adapter and the lookup by code. Both come from the same table, so one
                        // popup position addresses the same row in each.
                        handleNewStockList(table);
                        newStockList.parseTable(table);
                        StockItem item = null;
                        // The preset code is looked up before the no-stock check; item stays null
                        // when there is no preset or the code is not in the list.
                        if (hasPresetStock()) {
                            item = newStockList.findStock(stockCode);
                        }
                        // When the list model reports no stock, its message replaces the selector
                        // text and the selector is made unclickable, so the empty popup cannot
                        // open.
                        if (newStockList.isNoStock()) {
                            applyView.setStockContent(newStockList.getMessage());
                            applyView.setStockContentClickable(false);
                        } else {
                            int rowSize = newStockList.getCount();
                            // A count of zero without the no-stock state leaves the selector text
                            // as it was.
                            if (rowSize > 0) {
                                if (hasPresetStock()) {
                                    // With a preset stock the item found by code is used for the
                                    // name, the code request and the STAR market value. The first
                                    // row is used only when it is not found.
                                    String stockName = null != item ? item.code + " " + item.name : adapter.getItem(0).toString();
                                    applyView.setStockContent(stockName);
                                    applyView.setStockContentClickable(false);
                                    // Only a found item sets the market type; with the first-row
                                    // fallback applyModel keeps its current market type.
                                    if (null != item) {
                                        applyModel.setMarketType(item.marketId);
                                    }
                                    StockItem stockItem = null != item ? item : newStockList.getStock(0);
                                    if (stockItem != null) {
                                        // The per-stock query fills price and quantity;
                                        // selectedIndex is not changed on this path.
                                        requestHelper.requestStockInfo(stockItem.code);
                                    }
                                } else {
                                    // Without a preset, the view decides whether the first row is
                                    // picked at once. onItemClick with position 0 then runs the
                                    // same path as a tap, including the stock query, because
                                    // selectedIndex starts at -1.
                                    if (applyView.isDefaultSelectFirst()) {
                                        onItemClick(null, null, 0, -1);
                                    } else {
                                        applyView.setStockContent(stockHint);
                                    }
                                    applyView.setStockContentClickable(true);
                                }
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * 股票选择区域点击事件
     */
    private View.OnClickListener stockContentListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Hides the custom keyboard so it does not cover the popup; showStockListPopup does
            // nothing when the adapter is empty.
            if (keyboard != null) {// 关闭自定义键盘
                keyboard.hideKeyboard();
            }
            showStockListPopup(adapter);
        }

    };

    /**
     * 触摸时关闭自定义键盘
     */
    private View.OnTouchListener msgrefushOnTouch = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the down event is checked. The return value is what hideKeyboard reports, so
            // the touch is consumed only when that call returns true and otherwise passes on to
            // the view.
            boolean ret = false;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (keyboard != null) {// 关闭自定义键盘
                    ret = keyboard.hideKeyboard();
                }
            }
            return ret;
        }

    };

    /**
     * 数量编辑框文本变化监听接口
     */
    private TextWatcher volumnEditTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String inputVoluem = s.toString();
            // An empty field restores the maximum-quantity text in the default colour, disables
            // the button and marks the volume invalid.
            if ("".equals(inputVoluem)) {
                applyView.setApplyTip(applyModel.getMaxApplyText());
                applyView.setApplyTipColor(ThemeManager.getColor(getContext(), R.color.new_black));
                applyView.setApplyButtonEnable(false);
                volumeValid = false;
            } else {
                // When getApplyHint returns an empty string, the tip keeps its previous text and
                // colour.
                if (HexinUtils.isDigital(inputVoluem)) {
                    // 数量
                    String tip = applyModel.getApplyHint(inputVoluem);
                    if (!"".equals(tip)) {
                        int color = applyModel.getTextColor();
                        applyView.setApplyTip(tip);
                        applyView.setApplyTipColor(color);
                    }

                    // 数量有效
                    volumeValid = applyModel.canApply(inputVoluem);

                    // 有效性检查
                    if (priceValid && volumeValid && applyModel.isApplicable(inputVoluem)) {
                        applyView.setApplyButtonEnable(true);
                    } else {
                        applyView.setApplyButtonEnable(false);
                    }
                } else {
                    // Non-digit text is cleared; setText re-enters this watcher with an empty
                    // string, which runs the first branch and leaves volumeValid false.
                    applyView.getApplyVolumnEdit().setText("");
                }
            }

        }

    };

    /**
     * 申购价格输入框文本变化监听接口
     */
    private TextWatcher priceEditTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String inputPrice = s.toString();
            // An empty price resets the model price to 0.00 and marks the price invalid.
            if ("".equals(inputPrice)) {
                applyModel.setPrice("0.00");
                priceValid = false;
                applyView.setApplyButtonEnable(false);
            } else {
                if (HexinUtils.isNumerical(inputPrice)) {
                    // 价格处理
                    applyModel.setPrice(inputPrice);
                    // 价格有效
                    priceValid = true;
                } else {
                    // Clearing the field re-enters this watcher with an empty string, which sets
                    // priceValid to false. The check below then runs with that value, so
                    // non-numerical input always ends with the button disabled.
                    applyView.getApplyPriceEdit().setText("");
                }
                if (priceValid && volumeValid) {
                    applyView.setApplyButtonEnable(true);
                } else {
                    applyView.setApplyButtonEnable(false);
                }
            }

        }
    };
    /**
     * 申购按钮点击事件监听接口
     */
    private View.OnClickListener applyOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // keyboard is created in initKeyboard during onForeground;
            // confirmApplyReceiver.request reads the code, price and volume as they are at this
            // moment.
            keyboard.hideKeyboard();
            confirmApplyReceiver.request();
        }

    };
    /**
     * 为指定区间的文字设置颜色
     */
    private SpannableStringBuilder createColorText(String content, int start, int end, int colorId) {
        // The span runs from start inclusive to end exclusive, and start and end must lie within
        // content. With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the end point would also take
        // the colour.
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        style.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), colorId)), start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return style;
    }
    /**
     * Selects convertible-bond mode. It is set by parseRuntimeParam for page ids 3949 and 3948 and
     * switched by updateKzzMode after a pick; the receivers above read it only when they run, so
     * its place after them in the class does not matter.
     */
    private boolean kzzMode = false;

    public WeituoStockApply(Context context) {
        super(context);
    }

    public WeituoStockApply(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        String titleStr = "";
        // Four titles: credit and normal accounts each have a new-stock and a convertible-bond
        // variant.
        if (creditFlag) {
            if (kzzMode) {
                titleStr = getContext().getString(R.string.weituo_xy_kzzsg_title);
            } else {
                titleStr = getContext().getString(R.string.xgsg_menu_xy_title);
            }
        } else {
            if (kzzMode) {
                titleStr = getContext().getString(R.string.weituo_kzzsg_title);
            } else {
                titleStr = getContext().getString(R.string.xgsg_menu_title);
            }
        }
        title.setTitle(titleStr);
        return title;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridge) {

        // Without a login the screen jumps to frame 2602 without recording history and ignores the
        // parameter, so no flags are set.
        if (!SessionManager.getInstance().getLoginInfo().isLoggedIn()) {
            GotoFrameAction gotoFrameAction = new GotoFrameAction(0, 2602);
            gotoFrameAction.setRecordHistory(false);
            MiddlewareProxy.executorAction(gotoFrameAction);
            return;
        }

        if (bridge == null) {
            return;
        }
        // Value type 18 marks the new-stock page, which disables any preset code in
        // hasPresetStock. Type 21 carries an order request with a preset code, and type 5 carries
        // a page id from a menu item or a plain Integer.
        int action = bridge.getValueType();
        Object value = bridge.getValue();
        if (action == 18) {
            pageType = 1;
        } else if (action == 21) {
            if (bridge.getValue() instanceof StockOrderRequest) {
                StockOrderRequest request = (StockOrderRequest) bridge.getValue();
                String stockCodeStr = request.code;
                stockCode = stockCodeStr;
                RuntimeDataManager runtime = MiddlewareProxy.getmRuntimeDataManager();
                if (runtime != null) {
                    runtime.setStockInfo(null);
                }
            }
        } else if (action == 5) {
            int pageId = 0;
            if (value instanceof MenuListViewWeituo.MenuItemData) {
                pageId = ((MenuListViewWeituo.MenuItemData) value).pageId;
            } else if (value instanceof Integer) {
                pageId = (Integer) value;
            }
            // 3849 and 3949 switch to the credit account, in applyModel too, and 3949 and 3948
            // switch to convertible-bond mode. applyModel must already exist here, so this has to
            // run after onFinishInflate.
            if (pageId == 3849) {
                creditFlag = true;
                applyModel.setCreditAccount(true);
            } else if (pageId == 3949) {
                creditFlag = true;
                applyModel.setCreditAccount(true);
                kzzMode = true;
            } else if (pageId == 3948) {
                kzzMode = true;
                // For 3948, a StockItem under the extra key stock supplies the preset code;
                // without it the page shows a plain convertible-bond list.
                if (bridge.getExtra("stock") instanceof StockItem) {
                    String stockCodeStr = ((StockItem) bridge.getExtra("stock")).code;
                    stockCode = stockCodeStr;
                    RuntimeDataManager runtime = MiddlewareProxy.getmRuntimeDataManager();
                    if (runtime != null) {
                        runtime.setStockInfo(null);
                    }
                }
            }
        }

    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    private boolean isNewStockPage() {
        // pageType becomes 1 only for value type 18 in parseRuntimeParam.
        return pageType == 1;
    }

    private boolean hasPresetStock() {
        // A preset is used only off the new-stock page, and only when the code is non-null and
        // non-empty.
        return !isNewStockPage() && stockCode != null && !"".equals(stockCode);
    }

    /**
     * 各市场申购限额
     */
    private void parseHsLimit(StuffTableStruct data) {
        // The Shanghai and STAR limits are cleared first, so a market missing from the reply shows
        // 0; the Shenzhen limit is not cleared here and keeps any earlier value. The loop stops at
        // once when either column is missing, unparsable amounts count as 0, and when one market
        // appears on several rows the last row wins.
        int row = data.getRow();
        String[] pshkkey = data.getData(MARKET_NAME_ID);
        String[] pshkdata = data.getData(MARKET_LIMIT_ID);
        applyModel.setHsLimit(0L);
        applyModel.setKcbLimit(0L);
        for (int i = 0; i < row && pshkkey != null && pshkdata != null; i++) {
            long key = HexinUtils.parseLongDefault(pshkdata[i], 0L); // 解析钱数

            // The market name gives the Shanghai, STAR or Shenzhen limit. Any other market is ignored.
            int reStr = ParamTypeHelper.getMarketType(pshkkey[i]);
            if (ParamTypeHelper.MARKET_SHANGHAI == reStr) {
                applyModel.setHsLimit(key);
            } else if (ParamTypeHelper.MARKET_STAR == reStr) {
                applyModel.setKcbLimit(key);
            } else if (ParamTypeHelper.MARKET_SHENZHEN == reStr) {
                applyModel.setSzLimit(key);
            }
        }
    }

    @Override
    public void onForeground() {
        // setPageView runs before the list request, so stockHint matches the mode when the list
        // reply arrives; in new-stock mode it also sends the Shanghai limit request.
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        // 请求新股申购信息
        setPageView(false);
        newStockListReceiver.request();
        ConfigReader configReader = new ConfigReader(getContext());
        String qsString = configReader.getValue("qsid");
        // The extra tip dialog is requested only when the config value qsid equals 199.
        if ("199".equals(qsString)) {
            tipReceiver.request();
        }
        initKeyboard();
    }

    @Override
    public void onFinishInflate() {
        // The models, the requester and the adapter are created before initListeners, which reads
        // applyView and writes applyModel. The time tip is checked once per inflation.
        super.onFinishInflate();
        applyModel = new StockApplyData();
        newStockList = new StockApplyData.ApplyStockList();
        requestHelper = new StockInfoRequester();
        applyView = (StockApplyView) findViewById(R.id.stockApplyView);
        adapter = new NewStockAdapter();

        // 程序中定义的View监听接口
        initListeners();

        // 如果系统时间不在申购时间，弹出提示框
        showApplyTimeTip();

    }

    /**
     * 事件监听回调接口定义
     */
    private void initListeners() {

        // 申购规则
        boolean newRules = ApplyFormatter.getInstance().isNewRules();
        // The model learns from ApplyFormatter which set of subscription rules applies.
        applyModel.setNewIssue(newRules);

        // 股票选择区域点击事件接口
        applyView.getStockContentLayout().setOnClickListener(stockContentListener);
        // 触摸时关闭自定义键盘
        applyView.setOnTouchListener(msgrefushOnTouch);

        // 数量编辑框监听接口
        applyView.getApplyVolumnEdit().addTextChangedListener(volumnEditTextWatcher);

        // 申购按钮事件监听接口设定
        applyView.getApplyButton().setOnClickListener(applyOnClickListener);

        // 申购按钮默认不可用
        applyView.setApplyButtonEnable(false);

        // 价格编辑框监听接口
        priceEditable = applyView.isPriceEditable();
        // When the price cannot be edited it counts as valid from the start, so the volume watcher
        // alone decides the button. An editable price starts invalid until the user types one.
        priceValid = !priceEditable;

        if (priceEditable) {
            applyView.getApplyPriceEdit().addTextChangedListener(
                    priceEditTextWatcher);
        }

        // When the view has a limit row, a tap on it opens a help dialog.
        LinearLayout hseLayout = applyView.getHSEDuLayout();
        if (hseLayout != null) {
            hseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tv_content = new TextView(getContext());
                    int dp15 = (int) getResources().getDimension(R.dimen.apply_margin_15);
                    // Padding is scaled from one dimension: with dp15 at 30 px it is 39 left, 45
                    // top, 36 right and 45 bottom.
                    tv_content.setPadding((int) (1.3 * dp15), (int) (1.5 * dp15), (int) (1.2 * dp15), (int) (1.5 * dp15));
                    tv_content.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                                    R.drawable.apply_stock_tip_dialog_bg));
                    tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.weituo_font_size_medium));
                    tv_content.setTextColor(ThemeManager.getColor(getContext(), R.color.question_dialog_titlebg));
                    // Adds 1.5 px to each line and multiplies the line height by 1.3.
                    tv_content.setLineSpacing(1.5f, 1.3f);
                    String content = getResources().getString(R.string.edu_help_introduce);
                    // The text after the first full-width colon is coloured; without a colon,
                    // indexOf gives -1, so the span starts at 0 and covers the whole text.
                    int contentStartColonIndex = content.indexOf("：");
                    SpannableStringBuilder ssb = createColorText(content, contentStartColonIndex + 1, content.length(), R.color.query_text_black);
                    tv_content.setText(ssb);

                    ConfirmDialog dialog = DialogFactory.createViewDialog(getContext(), tv_content);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();

                }
            });
        }

    }

    @Override
    public void onRemove() {
        // 清理占用内存
        keyboard = null;

        // All six receivers this page sends through are removed from ReceiverInstanceRegistry. The
        // keyboard reference was dropped above, so the next onForeground builds a new one.
        ReceiverInstanceRegistry.removeRequest(hsLimitReceiver);
        ReceiverInstanceRegistry.removeRequest(tipReceiver);
        ReceiverInstanceRegistry.removeRequest(newStockListReceiver);
        ReceiverInstanceRegistry.removeRequest(confirmApplyReceiver);
        ReceiverInstanceRegistry.removeRequest(applyResultReceiver);
        ReceiverInstanceRegistry.removeRequest(requestHelper);

        // 关闭下拉菜单
        dismissPopupWindow();
        // 释放申购数据
        applyModel.release();
    }

    public void handleNewStockList(StuffTableStruct data) {
        // A zero-row table leaves newStockItems as it was, while parseTable still runs on the same
        // table right after this call.
        int row = data.getRow();
        if (row == 0) {
            return;
        }

        newStockItems = new ArrayList<NewStockItem>();
        for (int i = 0; i < row; i++) {
            NewStockItem stockItem = new NewStockItem();
            // Every DATA_IDS column is fetched for each row. The two plain market columns fall
            // into default and are not stored, a missing column leaves its field null, and
            // value[i] assumes each column holds at least row entries.
            for (int j = 0; j < DATA_IDS.length; j++) {
                int id = DATA_IDS[j];
                String[] value = data.getData(DATA_IDS[j]);
                if (value != null) {
                    switch (id) {
                        case STOCK_CODE: {
                            stockItem.stockCode = value[i];
                            break;
                        }
                        case STOCK_NAME: {
                            stockItem.stockName = value[i];
                            break;
                        }
                        case STOCk_PRICE: {
                            stockItem.stockPrice = value[i];
                            break;
                        }
                        case SG_TOP_LIMIT: {
                            stockItem.upperLimit = value[i];
                            break;
                        }
                        case SG_BOTTOM_LIMIT: {
                            stockItem.lowerLimit = value[i];
                            break;
                        }
                        case STOCK_MARKET_KCB: {
                            stockItem.stockMarketKcb = value[i];
                            break;
                        }
                        default: {
                            break;
                        }

                    }
                }
            }
            newStockItems.add(stockItem);
        }
    }

    @Override
    public void onBackground() {
        // 关闭下拉菜单
        dismissPopupWindow();
        // Any open confirmation dialog is closed and the reference cleared, so its confirm button
        // cannot be pressed while the page is away.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        // 初始化控件状态
        resetInput();
        // After resetInput, the selector shows the list's own message when the list is empty or in
        // the no-stock state, and the mode's hint otherwise.
        if (newStockList.getCount() == 0 || newStockList.isNoStock()) {
            applyView.setStockContent(newStockList.getMessage());
        } else {
            applyView.setStockContent(stockHint);
        }
    }

    /**
     * 申购结果提示对话框
     *
     * @param content
     */
    private void showApplyResultWithEntrust(String content) {

        // Underscores in the server text become line breaks.
        String message = content.replace("_", "\n");
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_xgsg_yjsg, null);
        final Dialog dialog = DialogFactory.createCustomViewDialog(getContext(), "申购结果", contentView,
                "确定", "查看当日委托", false);

        TextView tvContent = contentView.findViewById(com.evtanix.ums.R.id.content);
        tvContent.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        TextView tvTip = contentView.findViewById(R.id.tip);
        tvContent.setText(message);
        tvTip.setText("提交申购并不一定申购成功，若当日委托中为‘废单’‘无效’等状态，请尝试重新申购\n");

        ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // dismiss fires the dismiss listener set below, so both buttons end in resetPage.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                GotoFrameAction frame;
                // After the dialog closes, credit accounts go to frame 2664 with a sub state for
                // 2664 under navigation frame 2651; other accounts go to frame 2610.
                if (creditFlag) {
                    frame = new GotoFrameAction(0, 2664);
                    frame.setSubStateMessage(new SubStateMessage(5, 2664));
                    frame.setPageNaviFrameId(2651);
                } else {
                    frame = new GotoFrameAction(0, 2610);
                }
                MiddlewareProxy.executorAction(frame);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                resetPage();
            }
        });
        // Unlike the other result dialogs, this one is shown without checking whether the app is
        // in the background.
        dialog.show();
    }

    /**
     * 提示新股申购的时间段
     */
    private void showApplyTimeTip() {
        Calendar calendar = Calendar.getInstance(); // 获取系统日历实例
        // The key is year*10000 + month*100 + day, with Calendar's zero-based month; month*100 +
        // day stays below 10000, so each day still gets its own value.
        int date = calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
        int dateInSp = SharedPrefsUtil.getInt(getContext(), "_sp_weituo_xgsg_info", "xgsg_show_time_dialog_last_day",
                0);
        // The day is stored before the time check, so the first visit of a day uses up that day's
        // tip even when it is already past 9:30 and no dialog shows.
        if (dateInSp == date) {
            return;
        }
        // 保存今天时间
        SharedPrefsUtil.putInt(getContext(), "_sp_weituo_xgsg_info", "xgsg_show_time_dialog_last_day", date);
        // 时
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // 分
        int minute = calendar.get(Calendar.MINUTE);
        // The tip appears only before 9:30 by the device clock.
        if (hour < 9 || (hour == 9 && minute < 30)) {
            String dialogContent = getResources().getString(R.string.stock_apply_time_tips);
            String titleText = getResources().getString(R.string.system_info);
            String confirmText = getResources().getString(R.string.button_ok);
            final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), titleText, dialogContent, confirmText);
            Button button = (Button) dialog.findViewById(R.id.ok_btn);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            // The dialog is skipped when the app is in the background; the day counts as used
            // either way.
            if (MiddlewareProxy.getHexin() != null && !MiddlewareProxy.getHexin().isInBackground()) {
                dialog.show();
            }
        }
    }

    /**
     * 根据股票代码请求股票价格和可申购数量
     */
    public class StockInfoRequester extends RequestQueueReceiver {

        /**
         * Built by the outer component in onFinishInflate and driven through requestStockInfo.
         */
        private StockInfoRequester() {
        }

        public void requestStockInfo(String code) {
            // A null code sends nothing and keeps the previous query data. Otherwise the model's
            // query data is reset before sending, the payload is wrapped under 4491, and credit
            // accounts use sub id 20452 instead of 20432.
            if (code != null) {
                TradeRequestParams payload = TradeRequestBuilder.createWithParam(ParamEnum.Reqtype, 262144)
                        .putString(2102, code);
                if (kzzMode) {
                    payload.putInt(2017, 1);
                }
                applyModel.resetQueryData();
                queryRequestId = 20432;
                if (creditFlag) {
                    queryRequestId = 20452;
                }
                MiddlewareProxy.request(FRAME_ID, queryRequestId, receiveInt(),
                        new WrappedRequestParams("4491", payload).toRequestString());
            }
        }

        /**
         * 请求查询后的返回数据
         */
        @Override
        public void receive(ResponseData data) {
            if (data instanceof CtrlStruct) {
                final CtrlStruct result = (CtrlStruct) data;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Parsing and every view update happen on the UI thread. An editable price
                        // is shown as the bare number; a fixed price is shown with its unit.
                        applyModel.parseApplyStockInfo2(result);
                        if (applyView.isPriceEditable()) {
                            applyView.setApplyCodeInfo(applyModel.getCodeAndName(),
                                    applyModel.getPrice());
                        } else {
                            applyView.setApplyCodeInfo(applyModel.getCodeAndName(),
                                    applyModel.getPriceWithUnit());
                        }
                        applyView.setApplyTip(applyModel.getMaxApplyText());

                        // 控制能否显示额度
                        if (applyModel.hasLimit()) {
                            applyView.setStockLimit(applyModel.getLimitText());
                            if (MiddlewareProxy.getFunctionManager().getInt("xgsg_sgsx_isvisible", 0) == 10000) {
                                applyView.setApplyLimitViewVisible(false);
                            }
                        } else {
                            applyView.setApplyLimitViewVisible(false);
                        }
                        // A preset stock keeps the selector locked after each query reply.
                        if (hasPresetStock()) {
                            applyView.setStockContentClickable(false);
                        }
                    }
                });
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A tap on the current selection only closes the popup. selectedIndex is -1 after
        // resetInput, so any position then counts as a new pick.
        if (position != selectedIndex) {
            applyView.clearInput();
            applyModel.reset();
            // 申购限额
            if (newStockItems != null) {
                // The upper bound becomes -1 when the limit text is missing or unparsable.
                // newStockItems and newStockList are read at the same position because both come
                // from the same list reply.
                NewStockItem item = newStockItems.get(position);
                applyModel.setUpperBound(HexinUtils.parseLongDefault(item.upperLimit, -1L));
                applyModel.setStockCode(item.stockCode);
                applyModel.setMarketType(item.stockMarketKcb);
            }
            // 关闭下拉菜单
            dismissPopupWindow();
            // 被选中的申购项
            StockItem stockItem = newStockList.getStock(position);
            selectedIndex = position;
            // 更新申购信息
            if (stockItem != null) {
                // The stock's type may switch between convertible-bond and new-stock mode before
                // its info is shown; the price reads -- until the query reply arrives.
                updateKzzMode(stockItem.stockType);
                applyView.setApplyCodeInfo(stockItem.code + " " + stockItem.name, "--");
                // 请求查询新股申购的价格和可申购数据
                requestHelper.requestStockInfo(stockItem.code);
            }
        } else {
            // 关闭下拉菜单
            dismissPopupWindow();
        }

    }

    /**
     * 根据回参切换可转债和新股申购页面
     *
     * @param controlNo 0——可转债，1——新股
     */
    private void updateKzzMode(String controlNo) {
        // Only 0 and 1 are mapped. An empty value returns at once, and any other value leaves the
        // mode unchanged but still refreshes the page. For example, with kzzMode false, 0 sets it
        // true and refreshes, while 1 returns without refreshing.
        if (TextUtils.isEmpty(controlNo)) {
            return;
        }

        if ("0".equals(controlNo)) {
            if (kzzMode) {
                return;
            }
            kzzMode = true;
        } else if ("1".equals(controlNo)) {
            if (!kzzMode) {
                return;
            }
            kzzMode = false;
        }
        setPageView(true);
    }

    /**
     * 根据当前是否可转债模式刷新页面
     *
     * @param updateHsLimitView 是否同时切换沪市限额视图
     */
    private void setPageView(boolean updateHsLimitView) {
        // New-stock mode requests the Shanghai limit again. Convertible-bond mode does not request
        // it, and when updateHsLimitView is set it hides that row.
        if (!kzzMode) {
            hsLimitReceiver.request();
            applyView.isKzzPage(false);
            stockHint = getContext().getString(R.string.select_new_stock);
            applyModel.setConvertible(false);
            applyView.setKzzNewRulesTipViewVisible(false);
            if (updateHsLimitView) {
                applyView.setHSLimitViewVisible(true);
            }
        } else {
            applyView.isKzzPage(true);
            applyView.setKzzNewRulesTipViewVisible(true);
            applyModel.setConvertible(true);
            stockHint = getContext().getString(R.string.select_new_kzz);
            if (updateHsLimitView) {
                applyView.setHSLimitViewVisible(false);
            }
        }
        applyView.setApplyTip(applyModel.getMaxApplyText());
        // Any volume already typed is re-checked under the new mode, and text that is not digits,
        // including an empty field, is cleared. Unlike the volume watcher, this check skips
        // isApplicable.
        String inputVolume = applyView.getApplyVolumnEdit().getText().toString();
        if (HexinUtils.isDigital(inputVolume)) {
            String tip = applyModel.getApplyHint(inputVolume);
            if (!"".equals(tip)) {
                int color = applyModel.getTextColor();
                applyView.setApplyTip(tip);
                applyView.setApplyTipColor(color);
            }
            volumeValid = applyModel.canApply(inputVolume);
            applyView.setApplyButtonEnable(priceValid && volumeValid);
        } else {
            applyView.clearInputVolumn();
        }
    }

    /**
     * 申购(确认)请求
     */
    private class ConfirmApplyReceiver extends RequestQueueReceiver {

        @Override
        public void request() {
            // The three ids and values are paired by position: the code, the model price and the
            // typed volume.
            int[] ids = new int[]{
                    2102, // 证券代码
                    2127,
                    36615}; // 委托数量

            String wtlb = applyModel.getPrice();
            String[] sendData = new String[]{applyModel.getStockCode(), wtlb,
                    applyView.getApplyVolumnEdit().getText().toString()};

            // 包装数据
            TradeRequestParams payload = TradeRequestBuilder.create(ParamEnum.Reqctrl, 4507, ids, sendData);
            if (kzzMode) {
                payload.putString(2017, "1");
            }
            // The chosen sub id is kept in orderRequestId, with credit accounts using 20453
            // instead of 20433; the model's limit flag is added last.
            orderRequestId = 20433;
            if (creditFlag) {
                orderRequestId = 20453;
            }
            // 限额标志
            payload.putString(36616, applyModel.getLimitFlag());

            MiddlewareProxy.request(FRAME_ID, orderRequestId, receiveInt(), payload.toRequestString());

        }

        @Override
        public void receive(ResponseData data) {
            if (data instanceof ResultMessage) {
                ResultMessage resultMeaageM = (ResultMessage) data;
                final String errorInfo = resultMeaageM.getContent();
                final String caption = resultMeaageM.getCaption();
                final int tipId = resultMeaageM.getId();
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Tip id 3016 opens the two-button confirmation that can lead to the
                        // result request. Any other id is logged and its text shown in a
                        // one-button dialog, whose dismissal resets the page.
                        if (tipId == 3016) { // 如果是弹出框
                            showConfirmDialog(caption, errorInfo);
                        } else {
                            showMessageDialog(errorInfo);
                            AmLog.d(TAG, "mStockConfirmNetwork_ receive():" + "tipId is not defined, tipId=" + tipId);
                        }

                    }

                });

            }

        }
    }

    /**
     * 申购弹出提示框
     *
     * @param titleText   标题
     * @param confirmText 内容
     */
    private void showConfirmDialog(String titleText, String confirmText) {
        // No dialog opens for empty text, so in that case nothing can send the result request.
        if (confirmText == null || "".equals(confirmText)) {
            return;
        }
        String ok = getResources().getString(R.string.confirm_to_apply);
        String cancel = getResources().getString(R.string.button_cancel);

        // The dialog is kept in confirmDialog so onBackground can close it. Confirm sends the
        // second request before closing the dialog; cancel only closes it, and the typed values
        // stay.
        confirmDialog = DialogFactory.createTwoButtonDialog(getContext(), titleText, confirmText, cancel, ok);

        Button okButton = (Button) confirmDialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyResultReceiver.request();// 申购确认请求
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });
        Button candelButton = (Button) confirmDialog.findViewById(R.id.cancel_btn);
        candelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * 申购结果提示框
     *
     * @param message
     */
    private void showMessageDialog(String message) {
        // Closing this dialog, by button or otherwise, resets the page. When the app is in the
        // background the dialog is never shown, so that reset does not happen.
        if (message != null && !"".equals(message)) {
            String titleText = getResources().getString(R.string.system_info);
            String confirmText = getResources().getString(R.string.button_ok);
            final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), titleText, message, confirmText);
            ((Button) dialog.findViewById(R.id.ok_btn))
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                    });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    resetPage();
                }
            });
            if (MiddlewareProxy.getHexin() != null && !MiddlewareProxy.getHexin().isInBackground()) {
                dialog.show();
            }
        }
    }

    /**
     * 申购结果提示框
     *
     * @param content 申购结果内容
     */
    private void showApplyResultDialog(String content) {
        if (content == null || "".equals(content)) {
            return;
        }

        // Uses the same underscore-to-line-break rule as the result dialog with the entrust
        // button.
        String message = content.replace("_", "\n");

        String titleText = "申购结果";
        String confirmText = getResources().getString(R.string.button_ok);
        final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), titleText, message, confirmText);
        ((Button) dialog.findViewById(R.id.ok_btn))
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                resetPage();
            }
        });
        if (MiddlewareProxy.getHexin() != null && !MiddlewareProxy.getHexin().isInBackground()) {
            dialog.show();
        }
    }

    /**
     * 配售
     *
     * @param adapter
     */
    private void showStockListPopup(final BaseAdapter adapter) {

        // Nothing opens when the adapter is null or empty. The ListView is built once and reused
        // with the first adapter passed in, and this component as its item listener.
        if (adapter != null && adapter.getCount() > 0) {
            if (stockListView == null) {
                stockListView = new ListView(getContext());
                stockListView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.jiaoyi_login_pulldown_listview_bg));
                stockListView.setDivider(new ColorDrawable(ThemeManager
                        .getColor(getContext(), R.color.list_divide_color)));

                stockListView.setDividerHeight(1);
                stockListView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
                stockListView.setAdapter(adapter);
                stockListView.setOnItemClickListener(this);
            }

            // Any showing popup is closed before a new PopupWindow takes its place.
            dismissPopupWindow();

            popupWindow = new PopupWindow(getContext());
            // Half the component width; for example, a component 800 px wide gives a 400 px popup.
            popupWindow.setWidth((int) (0.5 * getWidth()));
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow
                    .setBackgroundDrawable(new ColorDrawable());
            popupWindow.setContentView(stockListView);
            // Outside touches and focus let a tap outside the list close the popup.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

            View parent = applyView.getStockContentLayout();
            // Android 7.0 单独计算弹出位置
            int apiVersion = Build.VERSION.SDK_INT;
            // The popup's right edge lines up with the selector's right edge, 10 px below it: a
            // 600 px selector and a 400 px popup give an x offset of 200. API level 24 computes
            // the same spot from screen coordinates instead of using the drop-down anchor.
            if (apiVersion != 24) {
                popupWindow.showAsDropDown(parent, parent.getWidth() - popupWindow.getWidth(), 10);
            } else {
                int[] location = new int[2];
                parent.getLocationOnScreen(location);
                popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, location[0] + parent.getWidth() -
                        popupWindow.getWidth(), location[1] + parent.getHeight() + 10);
            }

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Calling dismissPopupWindow here has no further effect, because the popup no
                    // longer reports that it is showing.
                    dismissPopupWindow();
                }
            });

        }

    }

    /**
     * 关闭下拉菜单
     */
    private void dismissPopupWindow() {
        // Only a popup that is showing is dismissed; a null or closed one is left alone.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 初始化页面数据
     */
    private void resetPage() {
        // Runs when a dialog is dismissed: the selector returns to the mode's hint, and the inputs
        // and the model are reset.
        applyView.setStockContent(stockHint);
        resetInput();
    }

    /**
     * 初始化页面数据
     */
    private void resetInput() {
        // 字段显示默认值
        applyView.setStockPrice("--");
        // Clearing the volume runs the volume watcher's empty branch, which also disables the
        // button and clears volumeValid.
        applyView.getApplyVolumnEdit().setText("");
        applyView.setStockLimit("");
        applyView.setApplyLimitViewVisible(false);
        // 重置申购数据
        applyModel.reset();
        applyView.setApplyTip(applyModel.getMaxApplyText());
        // -1 means nothing is selected, so the next pick in onItemClick reloads even the same row.
        selectedIndex = -1;
    }

    /**
     * 创建自定义键盘
     */
    private void initKeyboard() {
        // A keyboard that is showing is kept. Otherwise a new one replaces the old, for example
        // after onRemove dropped it.
        if (keyboard != null && keyboard.isShowing()) {// 键盘如果是显示的直接返回
            return;
        }
        keyboard = new HexinKeyboard(getContext());
        // The volume field is always watched; the price field is watched only when the view allows
        // editing the price.
        HexinKeyboard.FocusWatcher watcher = new HexinKeyboard.FocusWatcher(applyView.getApplyVolumnEdit(), 3);
        keyboard.addFocusWatcher(watcher);

        if (priceEditable) {
            HexinKeyboard.FocusWatcher watcher2 = new HexinKeyboard.FocusWatcher(applyView.getApplyPriceEdit(),
                    3);
            keyboard.addFocusWatcher(watcher2);
        }
        KeyboardEvents.KeyboardListener keyboardLister = new KeyboardEvents.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardType, View focus) {
                // On show, the view scrolls up by the offset that keeps the apply button above the
                // keyboard, and back to 0 on hide.
                applyView.scrollTo(0, getKeyboardScrollOffset());
            }

            @Override
            public void onKeyboardHide(int keyboardType, View focus) {
                applyView.scrollTo(0, 0);
            }
        };
        keyboard.setKeyboardListener(keyboardLister);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboard);
    }

    /**
     * 计算键盘弹出时申购视图需要滚动的距离，使申购按钮不被遮挡
     *
     * @return
     */
    private int getKeyboardScrollOffset() {
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);

        Rect applyRect = new Rect();
        applyView.getApplyButton().getGlobalVisibleRect(applyRect);
        int keyBoaardHight = keyboard != null ? keyboard.getKeyboardHeight() : -1;
        // 取不到键盘高度时按四行按键估算
        if (keyBoaardHight == 0) {
            keyBoaardHight = getResources().getDimensionPixelSize(R.dimen.key_height) * 4 + 10;
        }
        // Worked case: a visible bottom of 1800 and a 700 px keyboard give a new bottom of 1100,
        // and with the button bottom at 1300 the view scrolls 200. A button that already ends
        // above the new bottom gives 0. Without a keyboard the height is -1, so the new bottom
        // lies just below the component and the offset is normally 0.
        int newBottom = rect.bottom - keyBoaardHight;
        int bottom = applyRect.bottom;
        return newBottom < bottom ? bottom - newBottom : 0;
    }

    /**
     * 新股申购确认结果请求
     */
    public class ApplyResultReceiver extends RequestQueueReceiver {

        /** 所属申购页面 **/
        private final WeituoStockApply apply;

        /** 功能配置 通过drwt显示结果 **/
        public int needDrwtResult = MiddlewareProxy.getFunctionManager() != null ? MiddlewareProxy.getFunctionManager()
                .getInt("is_xgsg_result_need_to_drwt", 0) : 0;

        /**
         * Built during field initialisation of the component, which passes itself so the receiver
         * can set requestId and call the dialogs.
         */
        public ApplyResultReceiver(WeituoStockApply apply) {
            this.apply = apply;
        }

        @Override
        public void request() {
            // Credit accounts use sub id 20454 instead of 20434. The payload is a fixed
            // single-control string and carries no form data.
            apply.requestId = 20434;
            if (apply.creditFlag) {
                apply.requestId = 20454;
            }
            MiddlewareProxy.request(FRAME_ID, apply.requestId, receiveInt(),
                    "reqctrl=2001\nctrlcount=1\nctrlid_0=36641\nctrlvalue_0=1");
        }

        @Override
        public void receive(ResponseData data) {
            if (data instanceof ResultMessage) {
                ResultMessage msg = (ResultMessage) data;
                final String errorInfo = msg.getContent();
                final int tipId = msg.getId();
                apply.post(new Runnable() {
                    @Override
                    public void run() {
                        // needDrwtResult is read once, when this receiver is built. With 0, tip
                        // ids 3004 and 3005 both use the plain message dialog; otherwise 3004
                        // opens the dialog with a jump to today's orders and 3005 the plain result
                        // dialog. Any other tip id shows nothing.
                        if (needDrwtResult == 0) {
                            if (3004 == tipId) {
                                apply.showMessageDialog(errorInfo);
                            } else if (3005 == tipId) {
                                apply.showMessageDialog(errorInfo);
                            }
                        } else {
                            if (3004 == tipId) {
                                apply.showApplyResultWithEntrust(errorInfo);
                            } else if (3005 == tipId) {
                                apply.showApplyResultDialog(errorInfo);
                            }
                        }
                    }
                });

            }

        }

    }

    /**
     * 今日新股下拉列表适配器
     */
    public class NewStockAdapter extends BaseAdapter {

        private NewStockAdapter() {
        }

        @Override
        public int getCount() {
            // Count, items and row text all come from newStockList; item ids are the positions.
            return newStockList.getCount();
        }

        @Override
        public Object getItem(int position) {
            return newStockList.getDisplayItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused. Text is set only when the inflated view is a TextView and the
            // display item is non-null, so a null item keeps whatever text the reused view had.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_apply_newstock, null);
            }
            if (convertView instanceof TextView) {
                TextView textView = (TextView) convertView;
                String name = newStockList.getDisplayItem(position);
                if (name != null) {
                    textView.setText(name);
                    textView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                }
            }
            return convertView;
        }
    }

    /**
     * 今日新股列表中的一项
     */
    public class NewStockItem {
        /**
         * Raw strings from the list table, and a field stays null when its column is missing. In
         * onItemClick, upperLimit feeds the model's upper bound and stockMarketKcb its market
         * type.
         */
        public String stockName;
        public String stockCode;
        public String stockPrice;
        public String lowerLimit;
        public String upperLimit;
        public String stockMarketKcb;
    }
}
