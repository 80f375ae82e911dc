/*
 * Renders a sell-order page: the user picks a stock from a search box, the search history or the
 * holdings list. The page then asks the middleware for that stock's price limits, sellable amount
 * and quote, and builds a limit or market-price order from the inputs. Server replies reach
 * receive, become Message objects and are handled in UiHandler, which fills the inputs through
 * setCtrlStruct or opens dialogs. selectedStock, the price step and the market-price mode are
 * shared state between these paths. onFinishInflate must run initViews before anything else,
 * onForeground registers the keyboard, and onRemove releases adapters, registrations and the
 * handler.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.util.DecimalFormat;
import com.evtanix.util.HexinUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.AmLog;
import unnamed.ServerDataClient;
import unnamed.MoneyInputFilter;
import unnamed.DialogFactory;
import unnamed.FrameComponent;
import unnamed.GotoFrameAction;
import unnamed.HexinKeyboard;
import unnamed.PageComponent;
import unnamed.TradeRequestBuilder;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TradeRequestParams;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.SearchLogAdapter;
import unnamed.SessionController;
import unnamed.StockItem;
import unnamed.StockSearchCursorAdapter;
import unnamed.StockSearchClient;
import unnamed.CtrlStruct;
import unnamed.BridgeMessage;
import unnamed.ThreadPool;
import unnamed.ToastUtil;

/**
 * The page is its own click, touch, item-click, check-change and selection listener, so each
 * handler method below branches on the view or adapter that fired it.
 */
public class RzrqZxMqhk extends LinearLayout implements PageComponent, ServerDataClient, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
        StockWDMMView.SelectListener,
        WeiTuoChicangStockList.StockSelectListener, FrameComponent {
    // 请求查询框架号
    private final static int TRADE_FRAME_ID = 3144;
    // 请求查询功能号
    private final static int PRICE_QUERY_FUNC_ID = 1954;
    // 委托提交功能号
    private final static int ORDER_FUNC_ID = 20758;
    // 消息
    private final static int MSG_CTRL_STRUCT = 1;
    /**
     * The message codes follow on from MSG_CTRL_STRUCT as 2 through 9 in declaration order.
     * MSG_CLEAR is fixed at 10 and 1006 is used directly for resolved stock info, so none of them
     * collide.
     */
    private final static int MSG_TRADE_ERROR = MSG_CTRL_STRUCT + 1;
    private final static int MSG_SELECT_STOCK = MSG_TRADE_ERROR + 1;
    private final static int MSG_SHOW_RESULT = MSG_SELECT_STOCK + 1;
    private final static int MSG_LOGIN_FIRST = MSG_SHOW_RESULT + 1;
    private final static int MSG_SELECT_LIST_STOCK = MSG_LOGIN_FIRST + 1;
    private final static int MSG_STUFF_TABLE = MSG_SELECT_LIST_STOCK + 1;
    private final static int MSG_CHECK_CODE = MSG_STUFF_TABLE + 1;
    private final static int MSG_PRICE_ILLEGAL = MSG_CHECK_CODE + 1;
    private final static int MSG_CLEAR = 10;
    // 当前焦点
    private final static int FOCUS_PRICE = 1;
    /**
     * FOCUS_PRICE and FOCUS_VOLUME do double duty. As result codes they tell showResultDialog
     * which input to focus. In buildQueryPacket they choose whether the stock code or the price
     * goes into the query.
     */
    private final static int FOCUS_VOLUME = 2;
    /**
     * The priceMode read from the server is compared against these two strings to choose between
     * the mode-zero and mode-one lists filled by loadMarketConfig.
     */
    private final static String PRICE_MODE_ZERO = "0";
    private final static String PRICE_MODE_ONE = "1";
    /**
     * clear puts this text on the mode button, and onClick refuses to open the mode dialog while
     * this text is still shown and the market-price layout is not GONE.
     */
    private static final String SHIJIA_UNSUPPORTED_TEXT = "不支持市价委托";
    /**
     * 页面上的各个组件
     */
    private StockWDMMView fiveLevelView;
    private AutoCompleteTextView stockCodeInput;
    private StockSearchCursorAdapter stockSearchAdapter;
    private ListView searchLogList;
    private SearchLogAdapter searchLogAdapter;
    private TextView stockNameView;
    // 价格加一个减一
    private TextView priceMinusView;
    private TextView pricePlusView;
    // 股票名称下、左侧的容器
    private RelativeLayout priceLayout;
    // 股票名称下、右侧的容器
    private RelativeLayout marketPriceLayout;
    // 市价委托方式
    private CheckBox marketPriceCheckBox;
    // 显示涨停价
    private TextView upperLimitView;
    // 显示跌停价
    private TextView lowerLimitView;
    // 显示可卖数量
    private TextView couldBuyView;
    private TextView maxAmountView;
    /**
     * Shows the estimated amount, price times volume, which both input watchers recompute.
     */
    private TextView couldBuyVolumeView;
    private EditText priceInput;
    private EditText volumeInput;
    // 市价委托的下拉框
    private Button priceModeButton;
    private Button sellButton;
    private WeiTuoChicangStockList positionStockList;
    // 股票号码
    private String stockCode;
    /**
     * Holds the confirmation dialog for server result 3020 so that onBackground can dismiss it and
     * drop the reference.
     */
    private Dialog confirmDialog;
    private Animation slideOutAnimation;
    /**
     * 行情相关字段
     */
    private StockSearchClient quoteHelper;
    /**
     * 维护键盘输入焦点等
     */
    private HexinKeyboard keyboardHelper;
    /**
     * 格式化价格精度
     */
    public DecimalFormat priceFormat = new DecimalFormat("#0.00");
    /****************** 布局尺寸相关变量 *****************/
    private boolean initialized = false;
    /**
     * Right margins of the stock input panel in pixels, derived in initViews from the scaled
     * density; hideFivePanel applies the collapsed one and showFivePanel the expanded one.
     */
    private int collapsedRightMargin;
    private int expandedRightMargin;
    private PriceModeListener priceModeListener;
    /**
     * Market-price configuration read once in init; when it is null, loadMarketConfig never runs
     * and all mode lists stay empty.
     */
    private HashMap<String, String> marketConfig = null;
    /**
     * Parallel lists filled by loadMarketConfig: the entry at index i of a codes list is the code
     * for the name at index i of the matching names list.
     */
    private Vector<String> modeOneCodes = new Vector<String>();
    private Vector<String> modeZeroCodes = new Vector<String>();
    private Vector<String> modeOneNames = new Vector<String>();
    private Vector<String> modeZeroNames = new Vector<String>();
    /**
     * Array copies of the name lists, used by the single-choice dialog; they stay null while their
     * list is empty, and applyPriceMode then leaves the button alone.
     */
    private String[] modeOneNameArray = null;
    private String[] modeZeroNameArray = null;
    // 市价委托方式编码
    private String priceModeCode;
    // 市价委托方式代码
    private String priceMode;
    // 下拉框默认index
    private int priceModeIndex = 0;
    /**
     * The stock the page currently works on. It is set on selection and in handler case 1006, and
     * replaced in setCtrlStruct when the server reports a different code. It is nulled after a
     * 3020 order is confirmed and when the page is removed.
     */
    private StockItem selectedStock = null;
    /**
     * Set in onBackground and cleared in onForeground; while it is true, receive drops CtrlStruct
     * replies but still forwards result messages.
     */
    private boolean paused = false;
    /**
     * Created lazily on the first non-empty price edit and kept until onRemove, so its registry id
     * and pending task are reused across edits.
     */
    private PriceChangeRequest priceChangeRequest;
    /********************* 价格输入相关 **********************/
    // 股票名称
    private String stockNameValue;
    // 股票代码
    private String stockCodeValue;
    // 可卖数量
    private String availableVolume;
    // 跌停价
    private String lowerLimitValue;
    // 涨停价
    private String upperLimitValue;
    // 单次加减的价格
    private double priceStep = 0.01;
    /**
     * Created in initViews; every reply and internal event goes through it, so view updates happen
     * in handleMessage.
     */
    private UiHandler uiHandler;

    /**
     * Only this constructor runs init, so only a view built with attributes, as from a layout,
     * loads the market-price configuration.
     */
    public RzrqZxMqhk(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RzrqZxMqhk(Context context) {
        super(context);
    }

    /**
     * 停止五档行情数据刷新
     */
    private void stopRealTimeData() {
        // Stops the five-level quote refresh and then wipes the data it already shows; used when
        // the page drops the current stock.
        fiveLevelView.requestStopRealTimeData();
        fiveLevelView.clearData();
    }

    /*
     * 清除之前的 * Adapter * Cursor
     */
    private void clearAdapters(boolean clearSearchLog) {
        // 股票搜索 结果列表
        if (clearSearchLog && stockSearchAdapter != null) {

            // Both branches run only when clearSearchLog is true; with false, as onBackground
            // passes, the adapters and their cursors are kept. Each cursor is closed before its
            // adapter is dropped.
            stockSearchAdapter.closeCursor();
            stockSearchAdapter.notifyDataSetChanged();
            stockSearchAdapter = null;
            stockCodeInput.setAdapter((StockSearchCursorAdapter) null);
        }
        // 搜索记录 列表
        if (clearSearchLog && searchLogAdapter != null) {
            searchLogAdapter.closeCursor();
            searchLogAdapter.notifyDataSetChanged();
            searchLogAdapter = null;
        }
    }

    // 显示服务端返回错误信息 ----------------------------------------------------------------------------
    /**
     * 显示错误信息
     * @param msg
     */
    private void showDialogFromMessage(ResultMessage msg) {
        // Returns silently unless the message has both a caption and content. Code 3020 gets an
        // OK/cancel dialog whose OK resends the order request. Any other code stops the quote
        // refresh and shows the text with a single OK.
        if (msg == null) {
            return;
        }
        int code = msg.getId();
        String title = msg.getCaption();
        String message = msg.getContent();

        if (title == null || message == null) {
            return;
        }

        if (code == 3020) {
            String trueText = this.getResources().getString(R.string.button_ok);
            String falseText = this.getResources().getString(R.string.button_cancel);
            confirmDialog = DialogFactory.createTwoButtonDialog(this.getContext(), title, message, falseText, trueText);
            Button trueButton = (Button) confirmDialog.findViewById(R.id.ok_btn);
            trueButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sellButton.setClickable(true);
                    // OK reposts on ORDER_FUNC_ID with reqctrl=5122 when market price is checked
                    // and with an empty body otherwise. It then stops quotes, clears every input
                    // including the code, and forgets selectedStock.
                    if (marketPriceCheckBox.isChecked()) {
                        MiddlewareProxy.request(TRADE_FRAME_ID, ORDER_FUNC_ID, getInstanceId(), "reqctrl=5122");
                    } else {
                        MiddlewareProxy.request(TRADE_FRAME_ID, ORDER_FUNC_ID, getInstanceId(), "");
                    }
                    stopRealTimeData();
                    clear(true);
                    selectedStock = null;
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                }
            });
            Button falseButton = (Button) confirmDialog.findViewById(R.id.cancel_btn);
            falseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel sends nothing and re-enables the sell button. When the code input
                    // holds fewer than 6 characters it shows the not-exist message; otherwise it
                    // reloads selectedStock through MSG_SELECT_STOCK.
                    OperationResult operationResult = new OperationResult();
                    Message msg = new Message();
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    sellButton.setClickable(true);
                    if (stockCodeInput.getText().toString().length() < 6) {
                        msg.what = MSG_SHOW_RESULT;
                        operationResult.setResultCode(0);
                        operationResult.setResultMessage(getResources().getString(R.string.stock_not_exist));
                        msg.obj = operationResult;
                        uiHandler.sendMessage(msg);
                    } else {
                        msg.what = MSG_SELECT_STOCK;
                        msg.obj = selectedStock;
                        uiHandler.sendMessage(msg);
                    }
                }
            });
            // Any dismissal, including one from onBackground, re-enables the sell button that
            // getRequestStock disabled.
            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (sellButton != null) {
                        sellButton.setClickable(true);
                    }
                }
            });
            confirmDialog.show();

        } else {
            fiveLevelView.requestStopRealTimeData();
            String trueText = getResources().getString(R.string.button_ok);
            title = (title == null) ? "" : title.toString();
            message = (message == null) ? "" : message.toString();
            final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), title, message, trueText);
            Button trueButton = (Button) dialog.findViewById(R.id.ok_btn);
            trueButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * 显示错误提示信息
     */
    private void showResultDialog(OperationResult msg) {
        if (msg == null) {
            return;
        }

        // The result code decides the focus after OK: FOCUS_PRICE focuses the price input,
        // FOCUS_VOLUME the volume input, and 0 or any other value leaves focus unchanged.
        final int retCodeValue = msg.getResultCode();
        String retMsgValue = msg.getResultMessage();
        String trueText = getResources().getString(R.string.button_ok);
        final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), getResources().getString(R.string.system_info),
                ((retMsgValue == null) ? "" : retMsgValue.toString()), trueText);
        Button trueButton = (Button) dialog.findViewById(R.id.ok_btn);
        trueButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (retCodeValue) {
                    case FOCUS_PRICE:
                        clearFocus();
                        priceInput.requestFocus();
                        break;

                    case FOCUS_VOLUME:
                        clearFocus();
                        volumeInput.requestFocus();
                        break;

                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示确认提示信息
     */
    private void showConfirmResult(OperationResult msg) {
        if (msg == null) {
            return;
        }

        // Only a result code of 0 makes OK submit the order. onClick builds its out-of-limit price
        // warning with code 0, so confirming that warning sends the order anyway. Cancel just
        // closes the dialog.
        final int id = msg.getResultCode();
        String message = msg.getResultMessage();

        String title = getResources().getString(R.string.system_info);
        String trueText = getResources().getString(R.string.button_ok);
        String falseText = getResources().getString(R.string.button_cancel);
        final Dialog confirm = DialogFactory.createTwoButtonDialog(getContext(), title, message, falseText, trueText);
        Button okButton = (Button) confirm.findViewById(R.id.ok_btn);
        Button cancelButton = (Button) confirm.findViewById(R.id.cancel_btn);

        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (id == 0) {
                    submitOrder();
                }
                if (confirm != null) {
                    confirm.dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm.dismiss();
            }
        });
        confirm.show();
    }

    // 辅助方法 ------------------------------------------------------------------------
    private void hideStockPanels() {
        ((RelativeLayout) findViewById(R.id.rzrq_zx_mqhk_content_buy_stock)).setVisibility(View.INVISIBLE);
        ((RelativeLayout) findViewById(R.id.stock_list)).setVisibility(View.INVISIBLE);
        // Refreshing the log after hiding the panels can show the search-log panel again when
        // records exist, so history is visible while a code is typed.
        refreshSearchLog();
    }

    private DecimalFormat getPriceFormat(String price) {
        // Without a point there are no decimal digits, so "12345" counts as zero and gets the
        // two-decimal format.
        int lengthAfter = countDecimalPlaces(price);
        // Prices with fewer than three decimals share priceFormat. Longer ones get a new pattern
        // with one zero per digit, e.g. "12.345" has 3 digits and gets "#0.000".
        if (lengthAfter < 3) {
            return priceFormat;
        } else {
            StringBuffer priceFormatter = new StringBuffer("#0.");
            for (int n = 0; n < lengthAfter; ++n) {
                priceFormatter.append("0");
            }
            return new DecimalFormat(priceFormatter.toString());
        }
    }

    /**
     * Counts the characters after the first point: "12.345" gives 3, "12." gives 0, and null,
     * empty or point-less strings give 0. The do-while(false) only lets each check break out to
     * the single return.
     */
    private int countDecimalPlaces(String price) {
        int decimalPlace = 0;
        do {
            if (price == null || price.length() <= 0) {
                break;
            }

            int location = price.indexOf('.');
            if (location == -1) {
                break;
            }

            decimalPlace = price.substring(location + 1).length();
        } while (false);

        return decimalPlace;
    }

    /**
     * 创建查询请求数据
     */
    private String buildQueryPacket(int focus, StockItem data) {
        // Returns null without a stock, which callers treat as nothing to send.
        if (data == null) {
            return null;
        }

        // 请求查询可买可卖

        String price = priceInput.getText().toString();
        TradeRequestParams packet = TradeRequestBuilder.createRequest("262144", "2026",
                new int[0], new String[0]);
        // The focus argument picks the key. FOCUS_PRICE puts the stock code under 2102 and
        // FOCUS_VOLUME puts the current price text under 2127; any other value adds neither.
        if (focus == FOCUS_PRICE) {
            packet.put(2102, data.code);
        } else if (focus == FOCUS_VOLUME) {
            packet.put(2127, price);
        }

        //仅在转为市价时才提交
        if (marketPriceCheckBox.isChecked()) {
            packet.put(36845, "Y");
        }

        // The market id is sent as the string from HexinUtils.toHexString, or empty when the stock
        // has none.
        packet.put(2167, TextUtils.isEmpty(data.marketId)
                ? "" : HexinUtils.toHexString(data.marketId));

        return packet.build();
    }

    /**
     * Posts the log-in toast through the handler, then asks the middleware to go to frame 2602
     * without forcing the UI thread.
     */
    private void requestLogin() {
        Message msg = new Message();
        msg.what = MSG_LOGIN_FIRST;
        uiHandler.sendMessage(msg);
        GotoFrameAction action = new GotoFrameAction(0, 2602);
        action.setRunningInUiThread(false);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Hides the keyboard before posting, so a selection from any list or input closes it; a null
     * stock sends nothing.
     */
    private void sendStockMessage(StockItem stock, int what) {
        if (stock == null) {
            return;
        }
        hideSoftKeyboard();
        if (stock != null) {
            Message msg = new Message();
            msg.what = what;
            msg.obj = stock;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Shows the content panel and holdings list when they are hidden. It then slides the
     * search-log panel out and marks it GONE only when the animation ends, so the panel stays
     * drawn while it slides.
     */
    private void showSearchPanel(boolean withAnimation) {
        final RelativeLayout panel = (RelativeLayout) findViewById(R.id.rzrq_zx_mqhk_content_buy_stock);
        if (panel.getVisibility() == View.INVISIBLE) {
            panel.setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.stock_list)).setVisibility(View.VISIBLE);
        }

        // 实际上是收起搜索列表
        final LinearLayout searchPanel = (LinearLayout) findViewById(R.id.stock_search);
        if (searchPanel.getVisibility() == View.VISIBLE) { // hide
            slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    searchPanel.setVisibility(View.GONE);
                }
            });
            searchPanel.startAnimation(slideOutAnimation);
        }
    }

    private void initViews() {
        // This guard stops a second call from rebuilding the listeners, adapters and handler.
        if (initialized) {
            return;
        }

        initialized = true;

        // Margins are in pixels: at scaled density 2.0 the collapsed margin is (int)(8+1)=9 and
        // the expanded one is (int)(20+1)=21.
        float density = getContext().getResources().getDisplayMetrics().scaledDensity;
        collapsedRightMargin = (int) (4 * density + 1);
        expandedRightMargin = (int) (10 * density + 1);

        uiHandler = new UiHandler();

        fiveLevelView = (StockWDMMView) findViewById(R.id.five_buy_sale);
        // 五档持仓 - 选中行情回调
        fiveLevelView.addStockWDMMSelectChangeListner(this);

        // 股票输入框

        stockCodeInput = (AutoCompleteTextView) findViewById(R.id.rzrq_zx_mqhk_auto_stockcode);
        stockCodeInput.setOnItemClickListener(this);
        stockCodeInput.setOnClickListener(this);
        // 当输入框内容变化
        stockCodeInput.addTextChangedListener(new TextWatcher() {
            // stockCode receives the text as it was before each edit, not the text after it.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 记录股票号码
                stockCode = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // 设置股票搜索列表 已经响应事件
        stockSearchAdapter = new StockSearchCursorAdapter(getContext(), null, true);
        // The adapter starts with no cursor and takes this page as its search bar; onRemove sets
        // that back to null.
        stockSearchAdapter.setToastEnabled(true);
        stockSearchAdapter.setSearchBar(this);
        stockCodeInput.setAdapter(stockSearchAdapter);

        stockNameView = (TextView) findViewById(R.id.rzrq_zx_mqhk_stockname);
        priceLayout = (RelativeLayout) findViewById(R.id.rzrq_zx_mqhk_content_price);
        marketPriceLayout = (RelativeLayout) findViewById(R.id.rzrq_zx_mqhk_content_shijia_weituo);

        marketPriceCheckBox = (CheckBox) findViewById(R.id.rzrq_zx_mqhk_checkbox_shijia);
        marketPriceCheckBox.setOnCheckedChangeListener(this);

        priceModeButton = (Button) findViewById(R.id.rzrq_zx_mqhk_spinner_shijia_weituo);
        priceModeButton.setOnClickListener(this);

        searchLogList = (ListView) findViewById(R.id.listView);
        searchLogList.setOnItemClickListener(this);
        searchLogList.setOnTouchListener(this);
        // When the history has no records, the search-log panel starts GONE.
        Cursor searchLogCursor = getSearchLogCursor();
        searchLogAdapter = new SearchLogAdapter(getContext(), searchLogCursor);
        searchLogList.setAdapter(searchLogAdapter);
        if (searchLogAdapter.getCount() <= 0) {
            ((LinearLayout) findViewById(R.id.stock_search)).setVisibility(View.GONE);
        }
        slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);

        // 价格加减
        priceMinusView = (TextView) findViewById(R.id.rzrq_zx_mqhk_content_price_sub);
        pricePlusView = (TextView) findViewById(R.id.rzrq_zx_mqhk_content_price_add);
        priceMinusView.setOnClickListener(this);
        pricePlusView.setOnClickListener(this);

        // 可卖信息
        couldBuyView = (TextView) findViewById(R.id.rzrq_zx_mqhk_couldbuy);
        lowerLimitView = (TextView) findViewById(R.id.dietingprice);
        upperLimitView = (TextView) findViewById(R.id.zhangtingprice);
        maxAmountView = (TextView) findViewById(R.id.rzrq_zx_mqhk_fzze);

        priceInput = (EditText) findViewById(R.id.rzrq_zx_mqhk_stockprice);
        priceInput.setOnClickListener(this);
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // After each price edit, the amount is recomputed as price times volume in the
                // price's own precision. For example, "12.345" and "100" give ¥1234.500, and
                // "12.3" with "100" gives ¥1230.00. Unparsable text, including a volume beyond int
                // range, leaves the old amount in place.
                String price = s.toString();
                String volume = volumeInput.getText().toString();
                try {
                    if (!"".equals(price) && !"".equals(volume)) {
                        double dPrice = Double.parseDouble(price);
                        int dVolume = Integer.parseInt(volume);
                        double dCouldBuyVolume = dPrice * dVolume;
                        couldBuyVolumeView.setText("\uffe5" + getPriceFormat(price).format(dCouldBuyVolume));
                        if (couldBuyVolumeView.getVisibility() == View.INVISIBLE) {
                            couldBuyVolumeView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        couldBuyVolumeView.setVisibility(View.INVISIBLE);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // A non-empty price also schedules a sellable-quantity query through
                // PriceChangeRequest; an empty price hides the sellable label.
                if (TextUtils.isEmpty(price)) {
                    couldBuyView.setVisibility(View.INVISIBLE);
                } else {
                    if (priceChangeRequest == null) {
                        priceChangeRequest = new PriceChangeRequest();
                    }
                    priceChangeRequest.request();
                }
            }
        });

        couldBuyVolumeView = (TextView) findViewById(R.id.couldbuy_volumn);

        volumeInput = (EditText) findViewById(R.id.rzrq_zx_mqhk_stockvolume);
        volumeInput.setOnClickListener(this);
        volumeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the price watcher, this one also needs a selected stock and parses the
                // volume as a long. It formats with HexinUtils.getDecimalFormat and hides the
                // amount again when config couldbuy_volumn_invisible equals 10000.
                String volume = s.toString();
                String price = priceInput.getText().toString();
                if (TextUtils.isEmpty(volume) || TextUtils.isEmpty(price) || selectedStock == null) {
                    couldBuyVolumeView.setVisibility(View.INVISIBLE);
                    return;
                }
                try {
                    double dPrice = Double.parseDouble(price);
                    long dVolume = Long.parseLong(volume);
                    double dCouldBuyVolume = dPrice * dVolume;
                    couldBuyVolumeView.setText(HexinUtils.getDecimalFormat(price).format(dCouldBuyVolume));
                    if (couldBuyVolumeView.getVisibility() == View.INVISIBLE) {
                        couldBuyVolumeView.setVisibility(View.VISIBLE);
                    }

                    if (MiddlewareProxy.getFunctionManager().getConfigValue("couldbuy_volumn_invisible", 0) == 10000) {
                        couldBuyVolumeView.setVisibility(View.INVISIBLE);
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        // 卖出按钮
        sellButton = (Button) findViewById(R.id.rzrq_zx_mqhk_btn_sell);
        sellButton.setOnClickListener(this);

        // The listener's starting index of 1 is separate from priceModeIndex, which the dialog
        // uses as its checked item.
        priceModeListener = new PriceModeListener(1);

        // 持有仓位股票列表
        positionStockList = (WeiTuoChicangStockList) findViewById(R.id.chicang_stock_list);
        // Item clicks in the holdings list come back through notifySelectStock as
        // MSG_SELECT_STOCK. The quote helper built next shares uiHandler with the page.
        positionStockList.setInTransaction(true);
        positionStockList.addItemClickStockSelectListner(this);
        positionStockList.changeToXinYongChicangList();
        positionStockList.initTheme();

        // 创建行情的helper
        quoteHelper = new StockSearchClient(uiHandler);
    }

    /*
     * 注册软键盘输入法StockName,stockPrice,stockVolume 需要控制焦点变化
     */
    private void registerKeyboard() {
        // Skips when a helper is already attached, so repeated onForeground calls do not stack
        // helpers; after onRemove nulls the helper, the next call builds a new one.
        if (keyboardHelper != null && keyboardHelper.isAttached()) {
            return;
        }

        // 创建键盘，将要管理的view加入其中
        keyboardHelper = new HexinKeyboard(getContext());
        // 1. 股票输入
        HexinKeyboard.FocusWatcher stockName = new HexinKeyboard.FocusWatcher(stockCodeInput, 0);
        keyboardHelper.addFocusWatcher(stockName);

        // 2. 股票价格
        HexinKeyboard.FocusWatcher stockPrice = new HexinKeyboard.FocusWatcher(priceInput, 2);
        keyboardHelper.addFocusWatcher(stockPrice);

        // 3. 股票数量
        HexinKeyboard.FocusWatcher stockVolume = new HexinKeyboard.FocusWatcher(volumeInput, 3);
        keyboardHelper.addFocusWatcher(stockVolume);

        // The callback routes focus, IME and key events to this page's public handlers.
        HexinKeyboard.ClickCallback listener = new HexinKeyboard.ClickCallback() {
            @Override
            public void onFocusChange(View view, boolean focusOut) {
                handleOnFocusChangeEvent(view, focusOut);
            }

            @Override
            public void onViewClick(View view) {
                // Tapping the code input hides the quote panel and the other stock panels to make
                // room for the search.
                if (view instanceof EditText && view == stockCodeInput) {
                    hideFivePanel();
                    hideStockPanels();
                }
            }

            @Override
            public void onImeAction(int imeActionId, View v) {
                handleOnImeActionEvent(imeActionId, v);
            }

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                return handleOnKeyEvent(view, keyCode, event);
            }

            @Override
            public void onQuickKeyClick(int typeIndex, View v, int[] values) {
            }
        };

        keyboardHelper.setClickCallback(listener);

        // The helper is handed to the middleware for the current page only after its callback is
        // set.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboardHelper);
    }

    private void applyTheme() {
        // Recolours the controls from ThemeManager; it runs after initViews in onFinishInflate
        // because it needs the views found there.
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int bgResourceId = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg);
        int hintTextColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        ThemeManager.getColor(getContext(), R.color.new_while);

        RelativeLayout stockContainer = (RelativeLayout) findViewById(R.id.rzrq_zx_mqhk_content_stock);
        stockContainer.setBackgroundResource(bgResourceId);

        priceModeButton.setBackgroundResource(bgResourceId);
        priceModeButton.setTextColor(textColor);

        priceMinusView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_minus_bg));
        pricePlusView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_plus_bg));

        // 价格
        priceInput.setBackgroundResource(bgResourceId);
        priceInput.setTextColor(textColor);
        priceInput.setHintTextColor(hintTextColor);

        // 数量
        volumeInput.setBackgroundResource(bgResourceId);
        volumeInput.setTextColor(textColor);
        volumeInput.setHintTextColor(hintTextColor);

        // 涨跌停价
        upperLimitView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
        lowerLimitView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_green));

        maxAmountView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
        stockNameView.setTextColor(textColor);

        // 搜索框
        stockCodeInput.setTextColor(textColor);
        stockCodeInput.setHintTextColor(hintTextColor);
        marketPriceCheckBox.setTextColor(textColor);
        couldBuyView.setTextColor(hintTextColor);

        // 按钮
        sellButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
        TextView label = (TextView) findViewById(R.id.tip);
        label.setTextColor(textColor);
        label.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));

        ((TextView) findViewById(R.id.rzrq_zx_mqhk_fzze_str)).setTextColor(textColor);
    }

    // 其它辅助方法 --------------------------------------------------------------------------------
    private int getInstanceId() {
        // Each call asks ReceiverInstanceRegistry to register this page and returns that id, or -1
        // when the registry throws QueueFullException; callers pass the id to
        // MiddlewareProxy.request as it is.
        int instanceId;
        try {
            instanceId = ReceiverInstanceRegistry.register(RzrqZxMqhk.this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            instanceId = -1;
        }
        return instanceId;
    }

    /**
     * 获取当前输入信息
     * 注意：返回null,表示获取当前输入信息有误
     */
    private String getRequestStock() {
        // 获取界面输入信息
        String stockCode = stockCodeInput.getText().toString();
        String stockPrice = priceInput.getText().toString();
        String stockVolume = volumeInput.getText().toString();

        // 必须先明确卖出哪只股票
        OperationResult operationResult = new OperationResult();
        // One Message is prepared and only the failed check fills it. Each failure posts
        // MSG_SHOW_RESULT and returns null. The checks run in order: code, then price, then
        // volume, and the result code tells the dialog which input to focus.
        Message msg = new Message();
        msg.what = MSG_SHOW_RESULT;
        if (!isStockCodeValid(stockCode)) {
            operationResult.setResultCode(0);
            operationResult.setResultMessage(getResources().getString(R.string.stock_not_exist));
            msg.obj = operationResult;
            uiHandler.sendMessage(msg);
            return null;
        }

        // 再检查价格是否合法
        int priceFlag = checkPriceInput(stockPrice);
        // Flag 3 means valid. Flags 0 (empty), 1 (zero or below) and 2 (not numeric) each get
        // their own text and focus the price input.
        if (priceFlag != 3) {
            operationResult.setResultCode(FOCUS_PRICE);
            if (priceFlag == 0) {
                operationResult.setResultMessage(getResources().getString(R.string.sale_price_notice));
            } else if (priceFlag == 1) {
                operationResult.setResultMessage(getResources().getString(R.string.transaction_price_notice1));
            } else if (priceFlag == 2) {
                operationResult.setResultMessage(getResources().getString(R.string.transaction_price_notice4));
            }
            msg.obj = operationResult;
            uiHandler.sendMessage(msg);
            return null;
        }

        // 最后检查数量是否合法
        if (TextUtils.isEmpty(stockVolume)) {
            operationResult.setResultCode(FOCUS_VOLUME);
            operationResult.setResultMessage(getResources().getString(R.string.sell_volume_notice));
            msg.obj = operationResult;
            uiHandler.sendMessage(msg);
            return null;
        }

        TradeRequestParams packet;
        // Market orders send price -1 with the chosen priceModeCode under 2213. Limit orders are
        // created with Reqctrl 2026 and carry the typed price. Both carry the code and the volume.
        if (marketPriceCheckBox.isChecked()) { // 市价委托
            packet = TradeRequestBuilder.create();
            packet.put(2127, "-1");
            packet.put(2213, priceModeCode);
            packet.put(2102, stockCode);
            packet.put(36621, stockVolume);
        } else {// 限价委托
            packet = TradeRequestBuilder.createWithParam(ParamEnum.Reqctrl, "2026");
            packet.put(2127, stockPrice);
            packet.put(2102, stockCode);
            packet.put(36621, stockVolume);
        }

        // The sell button stays unclickable until a trade reply reaches MSG_TRADE_ERROR or the
        // 3020 dialog turns it back on.
        sellButton.setClickable(false);
        return packet.build();
    }

    /**
     * 检查价格是否有效
     */
    private int checkPriceInput(String stockPrice) {
        // Returns 0 for empty, 2 when HexinUtils.isNumerical rejects the text, 1 for zero or
        // below, and 3 when usable; for example, "0" gives 1 and "8.5" gives 3.
        if (TextUtils.isEmpty(stockPrice)) {
            return 0;
        }

        // 价格是数字吗？
        if (!HexinUtils.isNumerical(stockPrice)) {
            return 2;
        }

        // 价格小于等于0吗？
        float value = Float.valueOf(stockPrice);
        if (value <= 0) {
            return 1;
        }

        return 3;
    }

    /**
     * 更新搜索记录
     */
    private void refreshSearchLog() {
        // Reuses the existing adapter with a fresh cursor, or builds a new one. This method only
        // ever shows the panel; hiding it is done elsewhere.
        Cursor searchLogCursor = getSearchLogCursor();
        if (searchLogAdapter != null) {
            searchLogAdapter.updateCursor(searchLogCursor);
        } else {
            searchLogAdapter = new SearchLogAdapter(getContext(), searchLogCursor);
            searchLogAdapter.notifyDataSetChanged();
        }

        // 如果存在搜索记录，则展示列表
        if (searchLogAdapter.getCount() > 0) {
            ((LinearLayout) findViewById(R.id.stock_search)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 请求行情数据
     */
    private void subscribeQuote(StockItem info) {
        if (info == null) {
            return;
        }

        // Errors from the quote helper are swallowed, so a failed lookup leaves the page as it
        // was. The helper was built around uiHandler and is given 1006, the what code that
        // UiHandler treats as a resolved stock.
        try {
            if (quoteHelper != null) {
                quoteHelper.resolveStockToHandler(info, "", 1006);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 查询当前股票的最大可买、可卖、涨跌停价等信息
     */
    private void queryStock(StockItem info) {
        // Sends the FOCUS_PRICE variant, which carries the stock code; its CtrlStruct reply
        // reaches setCtrlStruct through receive.
        String packet = buildQueryPacket(FOCUS_PRICE, info);
        if (packet == null) {
            return;
        }
        MiddlewareProxy.request(TRADE_FRAME_ID, PRICE_QUERY_FUNC_ID, getInstanceId(), packet);
    }

    /**
     * 根据选中的股票请求数据
     */
    private void handleSelectedStock(StockItem stock) {
        if (stockCodeInput == null) { // 页面析构时就为null
            return;
        }
        if (stock != null) {
            // A stock that already has a market id goes straight to case 1006; any other stock is
            // resolved by the quote helper first.
            if (stock.hasMarketId()) { // 详细的行情信息
                sendStockMessage(stock, 1006);
            } else { // 基本的行情信息
                subscribeQuote(stock);
            }
        }
    }

    /**
     * 记录搜索历史
     */
    private void recordSearch(StockItem stock) {
        // Writes the stock into the search log and reloads the log adapter so the history shows
        // it.
        if (stock == null) {
            return;
        }
        MiddlewareProxy.recordSearchLog(stock);
        Cursor cursor = getSearchLogCursor();
        searchLogAdapter.updateCursor(cursor);
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // Validation failures have already posted their dialog inside getRequestStock, so null
        // here just stops.
        String postData = getRequestStock();
        if (postData == null) {
            return;
        }
        MiddlewareProxy.request(TRADE_FRAME_ID, ORDER_FUNC_ID, getInstanceId(), postData);
    }

    /**
     * 显示五档面板并收起搜索列表
     */
    private boolean togglePanel(boolean withAnimation) {
        // Acts only when the five-level view is GONE: it shows that view with the stock name,
        // collapses the search list and returns true. Otherwise it returns false and changes
        // nothing.
        boolean isOpen = false;
        if (fiveLevelView.getVisibility() == View.GONE) {
            showFivePanel();
            showSearchPanel(withAnimation);
            isOpen = true;
        }
        return isOpen;
    }

    private void loadMarketConfig() {
        // Each config string alternates code and name separated by '|', so "a|A|b|B" yields codes
        // [a, b] and names [A, B]. The lists are appended to, not reset, and mode one is read
        // before mode zero.
        String marketStringZero = marketConfig.get("marketdeicde0");
        String marketStringOne = marketConfig.get("marketdeicde1");
        String[] priceMarketsOne = null;
        String[] priceMarketsZero = null;
        if (marketStringOne != null) {
            priceMarketsOne = marketStringOne.split("\\|");
            for (int i = 0; i < priceMarketsOne.length; i++) {
                if (i % 2 == 0) {
                    modeOneCodes.add(priceMarketsOne[i]);
                } else {
                    modeOneNames.add(priceMarketsOne[i]);
                }
            }
        }
        if (marketStringZero != null) {
            priceMarketsZero = marketStringZero.split("\\|");
            for (int i = 0; i < priceMarketsZero.length; i++) {
                if (i % 2 == 0) {
                    modeZeroCodes.add(priceMarketsZero[i]);
                } else {
                    modeZeroNames.add(priceMarketsZero[i]);
                }
            }
        }
        // Name arrays are created only for non-empty lists.
        if (modeOneNames != null && modeOneNames.size() > 0) {
            modeOneNameArray = new String[modeOneNames.size()];
            modeOneNames.toArray(modeOneNameArray);
        }
        if (modeZeroNames != null && modeZeroNames.size() > 0) {
            modeZeroNameArray = new String[modeZeroNames.size()];
            modeZeroNames.toArray(modeZeroNameArray);
        }

    }

    /**
     * Shows the step, e.g. 0.01 or 0.001, as the text of both buttons and switches them to the
     * adapter backgrounds.
     */
    private void updatePriceStep() {
        priceMinusView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_sale_minus_bg_adapter));
        priceMinusView.setText(String.valueOf(this.priceStep));
        pricePlusView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_sale_plus_bg_adapter));
        pricePlusView.setText(String.valueOf(this.priceStep));
    }

    private void applyPriceMode() {
        // Picks the first entry of the list matching the server's mode and resets priceModeIndex
        // to 0. An unknown mode or a missing name array leaves the button text and code as they
        // were.
        if (priceMode != null) {
            if (priceMode.equals(PRICE_MODE_ZERO)) {
                priceModeIndex = 0;
                if (modeZeroNameArray != null) {
                    priceModeButton.setText(modeZeroNameArray[priceModeIndex]);
                    priceModeCode = modeZeroCodes.elementAt(priceModeIndex);
                }
            } else if (priceMode.equals(PRICE_MODE_ONE)) {
                priceModeIndex = 0;
                if (modeOneNameArray != null) {
                    priceModeButton.setText(modeOneNameArray[priceModeIndex]);
                    priceModeCode = modeOneCodes.elementAt(priceModeIndex);
                }
            }
        }
    }

    /**
     * Fills the page from a server reply. Each key's content is split on line breaks and the
     * second line is used, so "x\nABC" gives ABC. Most keys fall back to the raw content when
     * there is no second line; the mode key does not. The mode is read before the code so that
     * applyPriceMode uses the new mode.
     */
    private void setCtrlStruct(CtrlStruct ctrlStruct) {
        if (ctrlStruct == null) {
            return;
        }
        String payMode = ctrlStruct.getCtrlContent(2167);
        if (payMode != null) {
            String[] temp = payMode.split("\n");
            if (temp != null && temp.length > 1) {
                this.priceMode = temp[1];
            }
        }
        stockCodeValue = ctrlStruct.getCtrlContent(2102);
        if (stockCodeValue != null) {
            String[] temp = stockCodeValue.split("\n");
            if (temp.length > 1) {
                stockCodeValue = temp[1];
                applyPriceMode();
            }
        }
        stockNameValue = ctrlStruct.getCtrlContent(2103);
        if (stockNameValue != null) {
            String[] temp = stockNameValue.split("\n");
            if (temp.length > 1) {
                stockNameValue = temp[1];
            }
            if (stockNameView != null) {
                stockNameView.setText(stockNameValue);
            }
        }

        // A new StockItem is made only when there is none or the server names a different code, so
        // replies for the same code keep the current item and its subtitle.
        if (selectedStock == null
                || (selectedStock.code != null
                && !selectedStock.code.equals(stockCodeValue))) {
            selectedStock = new StockItem(this.stockNameValue, this.stockCodeValue);
        }
        lowerLimitValue = ctrlStruct.getCtrlContent(36617); // 跌停价
        if (lowerLimitValue != null) {
            String[] temp = lowerLimitValue.split("\n");
            if (temp.length > 1) {
                lowerLimitValue = temp[1];
            }
            if (lowerLimitView != null) {
                lowerLimitView.setText("跌停" + lowerLimitValue);
            }
        }
        upperLimitValue = ctrlStruct.getCtrlContent(36616); // 涨停价
        if (upperLimitValue != null) {
            String[] temp = upperLimitValue.split("\n");
            if (temp.length > 1) {
                upperLimitValue = temp[1];
            }
            if (upperLimitView != null) {
                upperLimitView.setText("涨停" + upperLimitValue);
            }
        }

        // An existing subtitle is first shown rounded down to whole hundreds, e.g. 1234 as 1200.
        // When the reply carries a non-empty second line, that raw value replaces the text and is
        // stored in subtitle for the next reply.
        availableVolume = ctrlStruct.getCtrlContent(36620);
        if (availableVolume != null && selectedStock != null &&
                selectedStock.subtitle != null && !"".equals(selectedStock.subtitle)) {
            if (couldBuyView != null) {
                couldBuyView.setText("可卖" + parseAvailableVolume(selectedStock.subtitle) + "股");
                couldBuyView.setVisibility(View.VISIBLE);
            }

        }
        if (availableVolume != null) {
            String[] temp = availableVolume.split("\n");
            if (temp.length > 1 && temp[1] != null && !"".equals(temp[1])) {
                availableVolume = temp[1].trim();
                if (availableVolume != null && !"".equals(availableVolume)) {
                    if (couldBuyView != null) {
                        couldBuyView.setText("可卖" + availableVolume + "股");
                        couldBuyView.setVisibility(View.VISIBLE);
                        //专门储存行情返回的可卖数量，此数量并未进行整手处理
                        if (selectedStock != null) {
                            selectedStock.subtitle = availableVolume;
                        }
                    }
                }
            }
        }
        // The reply price sets the step and the input's decimal limit from its own digits.
        // "12.345" gives step 0.001 and a 3-place filter; "12" gives step 0.01 and no filter.
        String price = ctrlStruct.getCtrlContent(2127);
        if (price != null) {
            String[] temp = price.split("\n");
            if (temp.length > 1) {
                price = temp[1];
                int decimalPlaces = countDecimalPlaces(price);
                priceStep = computePriceStep(decimalPlaces);
                updatePriceStep();
            }
            if (priceInput != null) {
                price = price.trim();
                if (price.contains(".")) {
                    int priceLenght = price.substring(price.indexOf(".") + 1).length();
                    priceInput.setFilters(new InputFilter[]{
                            new MoneyInputFilter().setDecimalPlaces(priceLenght)});
                } else {
                    priceInput.setFilters(new InputFilter[]{});
                }
                priceInput.setText(price);
            }
        }
        // The value under 36696 is shown exactly as given.
        String maxMoney = ctrlStruct.getCtrlContent(36696);
        if (maxMoney != null) {
            String[] temp = maxMoney.split("\n");
            if (temp.length > 1) {
                if (maxAmountView != null) {
                    maxAmountView.setText(temp[1]);
                }
            }
        }

        // Focus moves to the volume input so the quantity can be typed right after the stock
        // loads.
        volumeInput.requestFocus();
    }

    /**
     * Divides 1 by ten once per place: 2 gives 0.01 and 3 gives 0.001, while 0 or below falls back
     * to 0.01.
     */
    private double computePriceStep(int decimalPlaces) {
        if (decimalPlaces <= 0) {
            return 0.01;
        }
        double priceStep = 1;
        for (int n = 0; n < decimalPlaces; ++n) {
            priceStep /= 10;
        }
        return priceStep;
    }

    /**
     * Widens the stock panel's right margin to expandedRightMargin while the quote panel is
     * visible; hideFivePanel reverses both changes.
     */
    private void showFivePanel() {
        fiveLevelView.setVisibility(View.VISIBLE);
        stockNameView.setVisibility(View.VISIBLE);

        RelativeLayout stockPanel = (RelativeLayout) findViewById(R.id.rzrq_zx_mqhk_content_stock);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stockPanel.getLayoutParams();
        params.rightMargin = expandedRightMargin;
        stockPanel.setLayoutParams(params);
    }

    private void hideFivePanel() {
        fiveLevelView.setVisibility(View.GONE);
        stockNameView.setVisibility(View.GONE);

        RelativeLayout stockPanel = (RelativeLayout) findViewById(R.id.rzrq_zx_mqhk_content_stock);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stockPanel.getLayoutParams();
        params.rightMargin = collapsedRightMargin;
        stockPanel.setLayoutParams(params);
    }

    /**
     * Parse failures, including null, count as 0. The result is rounded down to a multiple of 100,
     * so 1234 gives 1200 and 99 gives 0.
     */
    private int parseAvailableVolume(String volumeStr) {
        int availableAmt = 0;
        try {
            availableAmt = Integer.parseInt(volumeStr);
        } catch (Exception e) {
        }

        availableAmt = availableAmt - availableAmt % 100;
        return availableAmt;
    }

    /**
     * Reloads the holdings list for TRADE_FRAME_ID; called on foreground and when a 3004 notice is
     * confirmed.
     */
    private void requestPositionRefresh() {
        positionStockList.requestByRefreshByFrameid(TRADE_FRAME_ID);
    }

    // 功能方法 ------------------------------------------------------------------------
    /**
     * 清空界面上的内容，包括输入框
     */
    public void clear(boolean clearStockCode) {
        // 1. 只清除股票名称、价格限制和可买信息等
        stockNameView.setText("股票名称");
        // The lower-limit label text depends on whether market price is checked. clearStockCode
        // decides whether the typed code survives; MSG_CHECK_CODE passes false to keep it.
        if (marketPriceCheckBox.isChecked()) {
            lowerLimitView.setText("现价");
        } else {
            lowerLimitView.setText("跌停价");
        }
        priceModeButton.setText(SHIJIA_UNSUPPORTED_TEXT);
        upperLimitView.setText("涨停价");
        lowerLimitValue = null;
        upperLimitValue = null;
        couldBuyView.setVisibility(View.INVISIBLE);

        if (clearStockCode) {
            stockCodeInput.setText(null); // 股票号码
        }
        priceInput.setText(null); // 申报价格
        priceInput.setFilters(new InputFilter[]{}); // 申报价格位数
        volumeInput.setText(null); // 卖出数量
        couldBuyVolumeView.setVisibility(View.INVISIBLE);
        clearFocus();
        // 清空 最后一次输入的股票代码
        SessionController lpsm = SessionController.getInstance();
        // Also clears the runtime trade stock code that onClick stores before submitting.
        lpsm.getRuntimeDataManager()
                .setTradeStockCode(null);
    }

    // 其它成员方法|接口实现类 --------------------------------------------------------
    /**
     * 获取搜索记录
     */
    public Cursor getSearchLogCursor() {
        return MiddlewareProxy.querySearchLog(10);
    }

    /**
     * 焦点变化事件
     */
    public void handleOnFocusChangeEvent(View view, boolean focusOut) {
        // Only a true flag for the stock-code input does anything: the cursor moves to the end and
        // the quote and stock panels are hidden.
        if (focusOut) {
            if (view == stockCodeInput) {
                // 当焦点切换到股票代码输入框
                Editable editable = stockCodeInput.getText();
                if (editable != null) {
                    String text = editable.toString();
                    if (text != null) {
                        Selection.setSelection(editable, text.length());
                    }
                }
                hideFivePanel(); // 隐藏五档面板
                hideStockPanels(); // 隐藏其它股票面板
            }
        }
    }

    // 键盘回车键响应
    public void handleOnImeActionEvent(int imeActionId, View v) {
        // Acts only when the code input's own IME action id is 7.
        if (stockCodeInput == null) { // 页面析构时就为null
            return;
        }

        // 股票代码搜索框
        if (stockCodeInput.getImeActionId() == 7) {
            // With suggestions and non-empty text, the first suggestion is always taken, logged,
            // saved to the stock database and sent as a list selection. Exceptions from the
            // adapter are swallowed.
            int stockCount = stockSearchAdapter.getCount();
            String stockText = stockCodeInput.getText().toString();
            if (stockCount > 0 &&
                    stockText != null && !"".equals(stockText)) {
                try {
                    String firstCode = stockSearchAdapter.getCodeAt(0);
                    String firstName = stockSearchAdapter.getNameAt(0);
                    String firstPinYin = stockSearchAdapter.getPinyinAt(0);

                    if (firstName.indexOf(stockText) > -1
                            || firstCode.indexOf(stockText) > -1
                            || firstPinYin.indexOf(stockText) > -1) {
                        // 匹配结果未使用，始终取第一条
                    }
                    StockItem stock = stockSearchAdapter.getStockInfoAt(0);
                    recordSearch(stock);
                    MiddlewareProxy.updateStockInfoToDb(stock);
                    sendStockMessage(stock, MSG_SELECT_LIST_STOCK);
                } catch (Exception e) {
                }

            } else {
                // Without suggestions, a code that passes HexinUtils.checkStockCode becomes a bare
                // StockItem and goes through MSG_CHECK_CODE, keeping the typed text; anything else
                // clears the page.
                if (HexinUtils.checkStockCode(stockText)) {
                    stopRealTimeData();
                    StockItem stock = new StockItem("", stockText, "");
                    selectedStock = stock;
                    sendStockMessage(stock, MSG_CHECK_CODE);
                } else {
                    uiHandler.sendEmptyMessage(MSG_CLEAR);
                }
                hideSoftKeyboard();
                togglePanel(false);
            }
        }
    }

    /**
     * 键盘按键事件
     */
    public boolean handleOnKeyEvent(View view, int keyCode, KeyEvent event) {
        // Returns whether the key was consumed. Back first hides the keyboard; if the code input
        // had focus, the result instead reports whether togglePanel reopened the quote panel.
        boolean leftKey = false;

        // 只响应DOWN事件
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            leftKey = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (keyboardHelper != null) {
                    leftKey = keyboardHelper.hideKeyboard();
                    if (keyboardHelper.getFocusedView() == stockCodeInput) {
                        leftKey = togglePanel(false);
                    }
                }
            }
        }

        return leftKey;
    }

    /**
     * 隐藏软键盘
     */
    @Override
    public boolean hideSoftKeyboard() {
        if (keyboardHelper != null) {
            return keyboardHelper.hideKeyboard();
        }
        return false;
    }

    public boolean isStockCodeValid(String stockCode) {
        // Exactly six characters count as valid, e.g. "123456"; the characters themselves are not
        // checked.
        return !TextUtils.isEmpty(stockCode) && stockCode.length() == 6;
    }

    /**
     * 初始化
     */
    public void init(Context context, AttributeSet attrs) {
        //获得市价委托方式配置信息
        marketConfig = SessionController.getInstance()
                .getRuntimeDataManager()
                .getMarketPriceConfig();
        // Without a config, the mode lists stay empty and the mode dialog has no entries.
        if (marketConfig != null) {
            loadMarketConfig();
        }

    }

    /**
     * Returns true unless both limits are known and positive and the non-empty price falls outside
     * them. With lower 9.00 and upper 11.00, a price of 11.50 gives false and 10.00 gives true.
     * BigDecimal keeps the decimal text exact.
     */
    public Boolean isPriceLegal() {
        Boolean priceLegal = true;
        if (lowerLimitValue != null && upperLimitValue != null) {
            String price = priceInput.getText().toString();
            if (price != null && !"".equals(price)) {
                BigDecimal inputPrice = new BigDecimal(price);
                BigDecimal lowerPrice = new BigDecimal(lowerLimitValue);
                BigDecimal upperPrice = new BigDecimal(upperLimitValue);
                BigDecimal zero = new BigDecimal(0);
                if (lowerPrice.compareTo(zero) > 0 && upperPrice.compareTo(zero) > 0) {
                    if (inputPrice.compareTo(lowerPrice) < 0
                            || inputPrice.compareTo(upperPrice) > 0) {
                        priceLegal = false;
                    } else {
                        priceLegal = true;
                    }
                }
            }
        }
        return priceLegal;
    }

    /**
     * 当从微型盘口处选择价格时
     */
    @Override
    public void notifySelectPrice(String price) {
        // Ignores empty and "--" prices from the quote panel; otherwise it fills in the price,
        // focuses it and puts the cursor at the end.
        if (price != null && !"".equals(price) && !"--".equals(price)) {
            priceInput.setText(price);
            priceInput.requestFocus();
            Editable editable = priceInput.getText();
            if (editable != null) {
                String text1 = editable.toString();
                if (text1 != null) {
                    Selection.setSelection(editable, text1.length());
                }
            }
        }
    }

    /**
     * 持仓列表点击时回调
     *
     * @param stock 选中股票的信息
     */
    @Override
    public void notifySelectStock(StockItem stock) {
        // Holdings clicks go through sendStockMessage, which hides the keyboard before posting.
        sendStockMessage(stock, MSG_SELECT_STOCK);
    }

    /**
     * 页面切换时调用
     */
    @Override
    public void onBackground() {
        // keyboardHelper is used without a null check, so onForeground must have registered it.
        keyboardHelper.onBackground(); // 切换页面时需要隐藏，然后等切换回来时，再显示
        paused = true; // 暂停处理返回数据
        togglePanel(false); // 隐藏所有面板
        hideSoftKeyboard(); // 隐藏软键盘
        // With false this releases nothing, so the adapters survive until onRemove.
        clearAdapters(false); // 清理资源
        fiveLevelView.requestStopRealTimeData(); // 停止五档行情数据刷新
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    /**
     * 市价选择按钮
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Checking market price applies the server's mode to the button and swaps the limit-price
        // controls for the mode controls; unchecking swaps them back.
        if (isChecked) {
            if (!stockNameView.getText().equals("股票名称")
                    || !stockNameView.getText().equals("")) {
                applyPriceMode();
            }
            hideSoftKeyboard();
            priceLayout.setVisibility(View.INVISIBLE);
            marketPriceLayout.setVisibility(View.VISIBLE);

        } else {
            priceLayout.setVisibility(View.VISIBLE);
            marketPriceLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        OperationResult operationResult = new OperationResult();
        Message msg = new Message();
        // Sell first needs a code. Then, when config is_price_legal equals 10000, it needs a price
        // inside the limits; an out-of-limit price goes to a confirm dialog instead of being sent.
        if (id == R.id.rzrq_zx_mqhk_btn_sell) { // 卖出
            hideSoftKeyboard();
            String stockCode = stockCodeInput.getText().toString();
            if (TextUtils.isEmpty(stockCode)) {
                operationResult.setResultCode(0);
                operationResult.setResultMessage(getResources().getString(R.string.stock_input_first));
                msg.what = MSG_SHOW_RESULT;
                msg.obj = operationResult;
                uiHandler.sendMessage(msg);
                return;
            }

            if (MiddlewareProxy.getFunctionManager().getConfigValue("is_price_legal", 0) == 10000) {
                if (!isPriceLegal()) {
                    operationResult.setResultCode(0);
                    operationResult.setResultMessage(getResources().getString(R.string.price_is_illegal));
                    msg.what = MSG_PRICE_ILLEGAL;
                    msg.obj = operationResult;
                    uiHandler.sendMessage(msg);
                    return;
                }
            }

            SessionController lpsm = SessionController.getInstance();
            lpsm.getRuntimeDataManager()
                    .setTradeStockCode(stockCode);
            // The volume input is cleared after submitOrder returns, whether or not an order was
            // sent.
            submitOrder();
            volumeInput.setText(null);
        } else if (v == priceMinusView) { // 减
            // Minus steps down by priceStep and formats with the step's precision, so 10.00 with
            // step 0.01 gives 9.99. A result at or below 0 is undone, so 0.01 stays 0.01.
            String price = priceInput.getText().toString();
            if (HexinUtils.isNumerical(price)) { // 价格为非负浮点数
                priceInput.requestFocus();
                double value = Double.parseDouble(price);
                double offset = priceStep;
                value -= offset;
                if (value <= 0) {
                    value += offset;
                }
                DecimalFormat decimalFormat = getPriceFormat("" + priceStep);
                String val = decimalFormat.format(value);
                priceInput.setText(val);
                Editable editable = priceInput.getText();
                if (editable != null) {
                    int index = editable.toString().length();
                    Selection.setSelection(editable, index);
                }
            }
        } else if (v == pricePlusView) { // 加
            // Plus mirrors minus. Formatting with the step's precision also trims binary float
            // noise, so 9.99 + 0.01 shows 10.00.
            String price = priceInput.getText().toString();
            if (HexinUtils.isNumerical(price)) { // 价格为非负浮点数
                priceInput.requestFocus();
                double value = Double.parseDouble(price);
                double offset = priceStep;
                value += offset;
                if (value <= 0) {
                    value -= offset;
                }
                DecimalFormat decimalFormat = getPriceFormat("" + priceStep);
                String val = decimalFormat.format(value);
                priceInput.setText(val);
                Editable editable = priceInput.getText();
                if (editable != null) {
                    String text2 = editable.toString();
                    int index = text2.length();
                    Selection.setSelection(editable, index);
                }
            }
        } else if (id == R.id.btn_refresh) {
            request();
        } else if (id == R.id.rzrq_zx_mqhk_spinner_shijia_weituo) {
            // The mode dialog opens only after a stock is loaded and while the button shows a mode
            // rather than the unsupported text.
            if (stockNameView.getText().equals("股票名称")) { // 未选择股票
                return;
            } else if (marketPriceLayout.getVisibility() != View.GONE
                    && priceModeButton.getText().toString().equals(SHIJIA_UNSUPPORTED_TEXT)) { // 不支持市价委托
                return;
            }
            showShiJiaDialog();
        }
    }

    @Override
    public void onFinishInflate() {
        // Views exist only after inflation, so initViews and then applyTheme run here.
        super.onFinishInflate();
        initViews();
        applyTheme();
    }

    /**
     * 再次切换到当前页面时调用
     */
    @Override
    public void onForeground() {
        // Re-enables reply handling and hooks both adapters to self-stock changes. It then reloads
        // holdings, rebuilds the log adapter if it is missing, collapses the search list and
        // registers the keyboard.
        paused = false;
        MiddlewareProxy.addSelfStockChangeListener(searchLogAdapter);
        MiddlewareProxy.addSelfStockChangeListener(stockSearchAdapter);
        requestPositionRefresh();
        if (searchLogAdapter == null) {
            searchLogAdapter = new SearchLogAdapter(getContext(), getSearchLogCursor());
        }
        showSearchPanel(false);
        clearFocus();
        registerKeyboard(); // 注册软键盘
    }

    /**
     * 股票搜索列表、搜索记录列表
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long itemId) {
        StockItem stock = null;
        // History rows return their StockItem directly, while search rows also update the stock
        // database. Both kinds are recorded in the log and sent as a list selection.
        if (adapter == searchLogList) { // 搜索记录
            if (searchLogAdapter == null) {
                return;
            }
            stock = (StockItem) searchLogAdapter.getItem(position); // 选中股票基本信息
            recordSearch(stock);
        } else { // 股票搜索
            if (stockSearchAdapter == null) {
                return;
            }
            stock = stockSearchAdapter.getStockInfoAt(position);
            recordSearch(stock);
            MiddlewareProxy.updateStockInfoToDb(stock);
        }
        sendStockMessage(stock, MSG_SELECT_LIST_STOCK);
    }

    /**
     * 界面析构时调用
     */
    @Override
    public void onRemove() {
        // Releases the keyboard, the adapter listeners and cursors, the quote view, the registry
        // entry and the pending price request. keyboardHelper has no null check, so it must still
        // exist here.
        keyboardHelper.onRemove();
        keyboardHelper = null;
        MiddlewareProxy.removeSelfStockChangeListener(searchLogAdapter);
        MiddlewareProxy.removeSelfStockChangeListener(stockSearchAdapter);
        if (stockSearchAdapter != null) {
            stockSearchAdapter.setSearchBar(null);
        }
        clearAdapters(true);
        if (fiveLevelView != null) {
            fiveLevelView.onRemove();
            fiveLevelView.removeStockWDMMSelectChangeListner(this);
            fiveLevelView = null;
        }
        // 注销请求
        ReceiverInstanceRegistry.unregister(RzrqZxMqhk.this);
        if (priceChangeRequest != null) {
            priceChangeRequest.cancelRequest();
            priceChangeRequest = null;
        }
        selectedStock = null;
        slideOutAnimation = null;
        uiHandler = null;
    }

    /**
     * 触摸事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Scrolling the history list hides the keyboard; returning false lets the list handle the
        // touch itself.
        if (v == searchLogList && MotionEvent.ACTION_MOVE == action) {
            hideSoftKeyboard();
        }
        return false;
    }

    /**
     * 与远程进程通信 参数解析
     */
    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        if (bridgeMessage != null) {
            // Only StockItem payloads are used; they load the same way as a holdings selection.
            Object object = bridgeMessage.getData();
            if (object instanceof StockItem) {
                sendStockMessage((StockItem) object, MSG_SELECT_STOCK);
            }
        }
    }

    /**
     * 行情返回数据接收
     */
    @Override
    public void receive(ResponseData args) {
        // Each reply is forwarded to uiHandler as a Message. CtrlStruct goes as MSG_CTRL_STRUCT
        // and is dropped while paused; ResultMessage goes as MSG_TRADE_ERROR and StuffTableStruct
        // as MSG_STUFF_TABLE. Other types are ignored.
        if (args instanceof CtrlStruct) { // 页面控件刷新
            if (paused) return;
            CtrlStruct cs = (CtrlStruct) args;
            Message msg = new Message();
            msg.what = MSG_CTRL_STRUCT;
            msg.obj = cs;
            uiHandler.sendMessage(msg);
        } else if (args instanceof ResultMessage) { // 交易错误信息
            Message msg = new Message();
            msg.what = MSG_TRADE_ERROR;
            msg.obj = args;
            uiHandler.sendMessage(msg);
        } else if (args instanceof StuffTableStruct) {
            Message msg = new Message();
            msg.what = MSG_STUFF_TABLE;
            msg.obj = args;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * 请求(最新选择)的股票卖出价格等信息
     */
    @Override
    public void request() {
        // When not logged in, it shows the toast and jumps to log-in. When logged in, it reloads
        // the current stock through MSG_SELECT_STOCK, or does nothing if none is selected.
        if (!SessionController.getInstance().getRuntimeDataManager().isLoggedIn()) { // 未登录
            requestLogin();
        } else {
            StockItem stock = selectedStock;
            if (stock != null) {
                sendStockMessage(stock, MSG_SELECT_STOCK);
            }
        }
    }

    /**
     * With needReRequest, OK reloads the current stock and the holdings list, as UiHandler asks
     * for reply 3004.
     */
    public void showMsgDialog(final int requestCurrentStock, String msgStr, final boolean needReRequest) {
        Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), getResources().getString(R.string.revise_notice),
                msgStr == null ? "" : msgStr.toString(), "确定");
        Button ok = (Button) dialog.findViewById(R.id.ok_btn);
        final Dialog dialogInner = dialog;
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogInner.dismiss();
                if (needReRequest) {
                    request();
                    requestPositionRefresh();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void unlock() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    public void showShiJiaDialog() {
        // Built inside post, so the dialog is created from the view's message queue. The checked
        // item is priceModeIndex, and with no mode nothing is shown.
        post(new Runnable() {

            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("市价委托方式");
                if (priceMode != null) {
                    if (priceMode.equals(PRICE_MODE_ZERO)) {
                        builder.setSingleChoiceItems(modeZeroNameArray, priceModeIndex,
                                priceModeListener);
                    } else if (priceMode.equals(PRICE_MODE_ONE)) {
                        builder.setSingleChoiceItems(modeOneNameArray, priceModeIndex,
                                priceModeListener);
                    }
                    builder.setNegativeButton("取消", priceModeListener);
                    builder.show();
                }
            }
        });

    }

    /**
     * 操作结果
     */
    public class OperationResult {
        /**
         * Carries a result code and text to the dialogs. The code doubles as a focus target in
         * showResultDialog and as the submit flag in showConfirmResult.
         */
        private int resultCode;
        private String resultMessage;

        public int getResultCode() {
            return resultCode;
        }

        public void setResultCode(int code) {
            resultCode = code;
        }

        public String getResultMessage() {
            return resultMessage;
        }

        public void setResultMessage(String message) {
            resultMessage = message;
        }
    }

    /**
     * 页面内消息处理类
     */
    public class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A resolved stock becomes selectedStock, its limits and quantity are queried, and
                // the five-level view is pointed at it and refreshed.
                case 1006:// 股票搜索反馈信息
                    if (msg.obj instanceof StockItem) {
                        StockItem stockItem = (StockItem) msg.obj;
                        selectedStock = stockItem;
                        queryStock(stockItem); // 查询选中股票信息
                        // 清空其它股票的实时行情请求，重新选择股票请求实时行情。
                        fiveLevelView.setStockInfo(stockItem);
                        fiveLevelView.request(); // 请求五档数据
                        clearFocus();
                    }
                    break;

                case MSG_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(),
                            getContext().getResources().getString(R.string.login_first),
                            4000, 1).show();
                    break;

                case MSG_CTRL_STRUCT:
                    setCtrlStruct((CtrlStruct) msg.obj);
                    break;

                // Every trade reply re-enables sell. Reply 3004 shows a notice that reloads on OK,
                // 3020 shows the order confirmation, and any other reply shows a plain notice.
                case MSG_TRADE_ERROR: {
                    if (sellButton != null) {
                        sellButton.setClickable(true);
                    }
                    ResultMessage resultMessage = (ResultMessage) msg.obj;
                    int cid = resultMessage.getId();
                    if (cid == 3004) {
                        showMsgDialog(0, resultMessage.getContent(), true);
                    } else if (cid == 3020) {
                        showDialogFromMessage(resultMessage);
                    } else {
                        showMsgDialog(0, resultMessage.getContent(), false);
                    }
                    break;
                }

                // Holdings and runtime selections clear the whole page, write the code back and
                // then load the stock.
                case MSG_SELECT_STOCK: // 选中持仓列表时触发
                    Object obj = msg.obj;
                    if (obj != null && obj instanceof StockItem) {
                        StockItem stock = (StockItem) obj;
                        clear(true);
                        //避免清除数据时，股票代码也被清除的问题。
                        if (stockCodeInput != null) {
                            if (!TextUtils.isEmpty(stock.code)) {
                                stockCodeInput.setText(stock.code);
                            }
                        }
                        handleSelectedStock(stock);
                    } else {
                        return;
                    }
                    break;
                case MSG_SELECT_LIST_STOCK:
                    Object objList = msg.obj;
                    if (objList != null && objList instanceof StockItem) {
                        StockItem stock = (StockItem) objList;
                        // List selections also collapse the search list with animation before
                        // loading.
                        togglePanel(true);
                        clear(true);
                        clearFocus();
                        //避免清除数据时，股票代码也被清除的问题。
                        if (stockCodeInput != null) {
                            if (!TextUtils.isEmpty(stock.code)) {
                                stockCodeInput.setText(stock.code);
                            }
                        }
                        clearFocus();

                        handleSelectedStock(stock);
                    } else {
                        return;
                    }
                    break;

                case MSG_SHOW_RESULT:
                    showResultDialog((OperationResult) msg.obj);
                    break;
                // A typed code keeps its text through clear(false) and loads without animation.
                case MSG_CHECK_CODE:
                    Object objCode = msg.obj;
                    if (objCode != null && objCode instanceof StockItem) {
                        StockItem stock = (StockItem) objCode;
                        togglePanel(false);
                        clear(false);
                        handleSelectedStock(stock);
                    } else {
                        return;
                    }
                    break;
                case MSG_STUFF_TABLE:
                    boolean isStuffTable = msg.obj instanceof StuffTableStruct;
                    break;
                case MSG_PRICE_ILLEGAL:
                    showConfirmResult((OperationResult) msg.obj);
                    break;
                // Sent when the typed code fails HexinUtils.checkStockCode: it wipes everything,
                // stops quotes and hides the keyboard.
                case MSG_CLEAR:
                    clear(true);
                    stopRealTimeData();
                    hideSoftKeyboard();
            }
        }
    }

    /**
     * 价格变化时请求可卖数量
     *
     */
    public class PriceChangeRequest implements ServerDataClient {
        /**
         * Its own registry id lets quantity replies arrive at this receive rather than at the
         * page's; it stays -1 when the registry was full.
         */
        public int clientId = -1;
        private ScheduledFuture<?> pendingFuture = null;
        /**
         * This is the debounce delay. Each request cancels the pending task and schedules a new
         * one 20 ms later, so a burst of edits within 20 ms sends only the last price.
         */
        private long delayMillis = 20L;
        private TimeUnit delayUnit = TimeUnit.MILLISECONDS;

        public PriceChangeRequest() {
            try {
                clientId = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
        }

        /**
         * Unregisters the id and cancels any scheduled send; called from onRemove.
         */
        public void cancelRequest() {
            ReceiverInstanceRegistry.unregister(this);
            AmLog.logInfo("AM_TRADE", "Transaction_PriceChangeRequestClient_onRemove"
                    + ":taskFuture=" + pendingFuture);
            ThreadPool.cancelTask(pendingFuture, true);
            pendingFuture = null;
        }

        @Override
        public void receive(ResponseData args) {
            // Only the quantity under 36620 is read. The label and availableVolume are both
            // updated inside post.
            if (args instanceof CtrlStruct) {
                CtrlStruct cs = (CtrlStruct) args;
                String volumeContent = cs.getCtrlContent(36620);
                do {
                    if (volumeContent != null) {
                        String[] temp = volumeContent.split("\n");
                        if (temp.length > 1 && !"".equals(temp[1])
                                && temp[1] != null) {
                            final String volume = temp[1].trim();
                            if (couldBuyView != null) {
                                // 转UI线程更新
                                post(new Runnable() {

                                    @Override
                                    public void run() {
                                        availableVolume = volume;
                                        couldBuyView.setText("可卖" + volume + "股");
                                        if (couldBuyView.getVisibility() == View.INVISIBLE) {
                                            couldBuyView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            }
                        }
                    }
                } while (false);
            }
        }

        /**
         * 发送行情请求
         */
        @Override
        public void request() {
            // The packet is built now, from the current price and selectedStock, so the delayed
            // task sends the values as they were at edit time; with no stock, nothing is
            // requested.
            final String packet = buildQueryPacket(FOCUS_VOLUME, selectedStock);
            if (packet == null) {
                return;
            }
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    MiddlewareProxy.request(TRADE_FRAME_ID, PRICE_QUERY_FUNC_ID,
                            clientId, packet, true, false);
                }
            };
            ThreadPool.cancelTask(pendingFuture, true);
            pendingFuture = ThreadPool.getScheduler().schedule(task,
                    delayMillis, delayUnit);
        }

    }

    public class PriceModeListener implements DialogInterface.OnClickListener {
        private int selectedIndex = 0;

        public PriceModeListener(int which) {
            this.selectedIndex = which;
        }

        /**
         * which is -1 for the positive button, -2 for the negative one
         * (DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE), or the index of the picked row.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case -1:
                    // 确定按钮，不做处理
                    break;
                // Cancel restores the button text and code from priceModeIndex, so the last pick
                // stays in force.
                case -2:
                    // 单击了“取消”按钮
                    selectedIndex = priceModeIndex;
                    if (priceMode != null) {
                        if (priceMode.equals(PRICE_MODE_ZERO)) {
                            priceModeButton.setText(modeZeroNameArray[priceModeIndex]);
                            priceModeCode = modeZeroCodes.elementAt(priceModeIndex);
                        } else if (priceMode.equals(PRICE_MODE_ONE)) {
                            priceModeButton.setText(modeOneNameArray[priceModeIndex]);
                            priceModeCode = modeOneCodes.elementAt(priceModeIndex);
                        }
                    }
                    break;
                default:
                    // Other negative codes are ignored. A pick stores the index, updates the
                    // button text and code, and closes the dialog.
                    if (which < 0) {
                        break;
                    }
                    // 选择事件被激发
                    selectedIndex = which;
                    priceModeIndex = which;
                    if (priceMode != null) {
                        if (priceMode.equals(PRICE_MODE_ZERO)) {
                            priceModeButton.setText(modeZeroNameArray[priceModeIndex]);
                            priceModeCode = modeZeroCodes.elementAt(priceModeIndex);
                        } else if (priceMode.equals(PRICE_MODE_ONE)) {
                            priceModeButton.setText(modeOneNameArray[priceModeIndex]);
                            priceModeCode = modeOneCodes.elementAt(priceModeIndex);
                        }
                    }
                    dialog.dismiss();
                    break;
            }

        }
    }
}
