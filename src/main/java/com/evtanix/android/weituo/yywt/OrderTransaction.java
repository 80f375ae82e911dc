/*
 * Drives an order-entry form for one stock, in buy or sell mode, plus a reservation date shown in
 * the confirm step. The user picks a stock from the code box's dropdown, the search log (buy) or
 * the holdings list (sell); loadStockInfo or request4codeinfo records it in selectedStock, asks
 * the five-level quote view to load, and posts a message to messageHandler. On the handler's
 * thread the form is cleared and a stock query is sent. Replies reach receive() and are forwarded
 * as Messages, so setCtrlStruct fills in the name, price, limits and available amount. Price edits
 * trigger a debounced request for the buyable amount. Submit validates code, price and volume,
 * then a confirm dialog sends the order.
 */
package com.evtanix.android.weituo.yywt;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.WeiTuoActionbarFrame;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.android.weituo.component.WeituoChicangListGuangzhou;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.DecimalFormat;
import com.evtanix.util.HexinUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ToastUtil;
import unnamed.KeyboardEvents;
import unnamed.ResponseData;
import unnamed.TitleStruct;
import unnamed.DialogFactory;
import unnamed.CtrlStruct;
import unnamed.BridgeMessage;
import unnamed.DataReceiver;
import unnamed.HoldingRow;
import unnamed.ResultMessage;
import unnamed.StockItem;
import unnamed.AbstractDataHandler;
import unnamed.PageComponent;
import unnamed.BaseComponentContainer;
import unnamed.RuntimeDataManager;
import unnamed.HoldingAdapter;
import unnamed.StatisticsUtil;
import unnamed.SearchLogAdapter;
import unnamed.ThreadPool;
import unnamed.StockSearchCursorAdapter;
import unnamed.PageParams;
import unnamed.HexinKeyboard;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TradePageIds;
import unnamed.ServerDataClient;
import unnamed.SessionController;
import unnamed.ConfigReader;
import unnamed.AmLog;
import unnamed.FrameComponent;
import unnamed.LoginListener;
import unnamed.GotoFrameAction;

/**
 * isBuyMode comes from the XML attribute only in the two- and three-argument constructors. init()
 * runs once after inflation and wires every child view, so any code that touches a view field must
 * run after onFinishInflate.
 */
public class OrderTransaction extends WeiTuoActionbarFrame
    implements PageComponent, BaseComponentContainer,
    ServerDataClient, View.OnFocusChangeListener, View.OnClickListener,
    View.OnTouchListener, AdapterView.OnItemClickListener,
    CompoundButton.OnCheckedChangeListener, StockWDMMView.SelectListener,
    WeiTuoChicangStockList.StockSelectListener, FrameComponent, DataReceiver, LoginListener {
    public static final int MODE_ONE = 1;
    public static final String CONFIRM_BUY_TEXT = "确认买入";
    public static final String CONFIRM_SELL_TEXT = "确认卖出";

    private static final int MODE_NONE = 0;

    private static final int MODE_TWO = 2;

    private static final String NOT_SUPPORTED_TEXT = "不支持市价委托";

    private static final String CONFIG_KEY_ONE = "1";

    private static final String CONFIG_KEY_TWO = "2";

    private static final String CONFIG_KEY_FOUR = "4";

    private static final String CONFIG_KEY_FIVE = "5";

    /**
     * Static, so it is shared by every instance. It starts at 2604, and showResultDialog sets it
     * to 2682 whenever it runs in sell mode. It is read by the dismiss statistics in
     * showResultDialog and by ConfigRequestClient.
     */
    private static int currentFrameId = 2604;

    /**
     * Request id sent when the user chooses to continue in the danger dialog built by
     * showDangerDialog.
     */
    private static final int WARNING_REQUEST_ID = 1835;

    /**
     * ResultMessage code that receive() routes to the danger dialog rather than to the plain
     * prompt dialog.
     */
    private static final int WARNING_MESSAGE_TYPE = 3047;

    private static final int ACTION_CODE_1 = 1;

    private static final int ACTION_CODE_2 = 2;

    public static final int ACTION_CODE_3 = 3;

    private static final int ACTION_CODE_4 = 4;

    private static final int ACTION_CODE_5 = 5;

    private static final int ACTION_CODE_6 = 6;

    private static final int ACTION_CODE_7 = 7;

    private static final int ACTION_CODE_8 = 8;

    private static final int ACTION_CODE_9 = 9;

    private static final int ACTION_CODE_10 = 10;

    private static final int ACTION_CODE_3_ALT = 3;

    private static final int ACTION_CODE_2_ALT = 2;

    /**
     * Two-decimal pattern that createPriceFormat returns for any price string with fewer than
     * three decimals, so one instance is reused instead of building a new format each time.
     */
    private static final DecimalFormat PRICE_FORMAT = new DecimalFormat("#0.00");

    /**
     * Used by isDigital. The first digit must be 1-9, so "0", "010" and "" all fail, while "100"
     * passes.
     */
    private static final Pattern POSITIVE_INT_PATTERN = Pattern.compile("[1-9]\\d*"); // 正整数

    /**
     * Also matches the empty string, but checkPriceValidity returns before matching when the price
     * is empty.
     */
    private static final Pattern NON_NEGATIVE_INT_PATTERN = Pattern.compile("[0-9]*"); // 非负整数

    /**
     * Not final: checkPriceValidity replaces it on each call with a pattern that accepts one or
     * more decimal digits, so this initial 1-3 digit form only holds until the first price check.
     */
    private static Pattern DECIMAL_PRICE_PATTERN = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");

    /**
     * Request id that ConfigRequestClient sends together with currentFrameId.
     */
    private static int codeRequestId = 20501;

    private TextView subPriceButton;

    private TextView addPriceButton;

    private TextView couldBuyText;

    private TextView couldBuyVolumeText;

    public LinearLayout chicangPositionLayout;

    private TextView allChicangButton;

    private TextView halfChicangButton;

    private TextView oneThirdChicangButton;

    private TextView oneQuarterChicangButton;

    private TextView orderDateText;

    public boolean isBuyMode;

    private HashMap<String, String> configMap;

    private String stockName;

    private String limitDownPrice;

    private String interestPrice;

    private String fullPrice;

    private String limitUpPrice;

    /**
     * Written both by setCtrlStruct and by PriceChangeRequestClient.receive with the value line of
     * the server field. applyPositionRatio parses it as an int to derive the position-ratio
     * volumes.
     */
    private String canBuyVolume;

    /**
     * Unit line that follows the value in the same field; it falls back to "股" when the field has
     * no third line.
     */
    private String canBuyUnit;

    private String pendingText;

    /**
     * Created lazily by the price watcher on the first non-empty price in buy mode, and released
     * in onRemove.
     */
    private PriceChangeRequestClient priceChangeClient;

    private StockNameClient stockNameClient;

    /**
     * Right margin that hideStockInfoPanel gives the stock content area. showStockInfoPanel puts
     * rightMargin back, so the two must stay paired.
     */
    private int leftMargin;

    private String lastStockCode;

    private int rightMargin;

    public String lastStockName;

    private int accountMode;
    
    private String maxBuyVolume;

    /**
     * 涨停布局
     */
    private View limitUpLayout;

    /**
     * Function value "wenjiaosuo", with a default of 10000. When it is 0, codes must be 5
     * characters long, the code box hint changes, and server prices are cut or padded to 2
     * decimals.
     */
    private int priceMode;

    /**
     * 跌停布局
     */
    private View limitDownLayout;

    /**
     * Filled by parseConfigMap from config key "1". Names come from even positions of the
     * '|'-split value; the matching values go into buyCodeValues.
     */
    private Vector<String> buyCodeNames = new Vector<String>();

    private Vector<String> saleCodeNames = new Vector<String>();

    private Vector<String> buyCodeValues = new Vector<String>();

    private Vector<String> saleCodeValues = new Vector<String>();

    private String[] buyCodeArray = null;

    private String[] saleCodeArray = null;

    /**
     * Filled by parseConfigMap from config key "4", in the same name/value alternation as the
     * buy-code vectors.
     */
    private Vector<String> fixedPriceNames = new Vector<String>();

    private Vector<String> limitPriceNames = new Vector<String>();

    private Vector<String> fixedPriceValues = new Vector<String>();

    private Vector<String> limitPriceValues = new Vector<String>();

    private String[] fixedPriceArray = null;

    private String[] limitPriceArray = null;

    /**
     * 1 for buy and 2 for sell. onClick sets it just before showOrderConfirm, which uses it to
     * pick error texts and sends it as a control value in the order request.
     */
    private int orderType = 1;

    private int unusedCount = 0;

    /**
     * Codes that start with any of these prefixes are priced to 2 decimals and all others to 3;
     * see getCodePrecision. init fills it from a colon-separated resource.
     */
    private String[] stockCodePrefixes = null;

    /**
     * Amount the minus and plus price buttons apply. setCtrlStruct derives it from the decimals of
     * the latest server price, and resetPriceStep sets it back to 0.01.
     */
    private double priceStep = 0.01;

    public StockItem selectedStock = null;

    /**
     * Set by setCtrlStruct. It is true when the reply carried the interest or full-price fields
     * and false when it carried the limit fields. In range mode checkPriceValidity checks only the
     * number format, not that the price is positive.
     */
    private boolean isRangeMode = false;

    /**
     * While true, receive() drops incoming control structs, so a reply that arrives in the
     * background does not overwrite the form.
     */
    private boolean isBackground = false;

    /**
     * Makes init() idempotent, so a second onFinishInflate does not register listeners or adapters
     * twice.
     */
    private boolean initialized = false;

    /**
     * View that keyboardScrollListener scrolls, so the inputs stay above the custom keyboard.
     */
    public View inputContainer = null;

    private int lastPriceType = -1;

    /**
     * Value of "qsid" from ConfigReader. "552" selects the Guangzhou holdings list, and "166"
     * keeps the order-amount text hidden.
     */
    private String accountType;

    public MessageHandler messageHandler;

    public HexinKeyboard keyboardHelper;

    private StockWDMMView fiveLevelView;

    private Button refreshButton;

    public WeiTuoChicangStockList chicangStockList;

    private boolean hideVolume;

    private WeituoChicangListGuangzhou chicangListGuangzhou;

    /**
     * Keeps the holdings area visible above the custom keyboard. On show it scrolls inputContainer
     * up and on hide it scrolls back by the negated amount, so show and hide for the same type
     * must pair up.
     */
    private KeyboardEvents.KeyboardListener keyboardScrollListener = new KeyboardEvents.KeyboardListener() {

        @Override
        public void onKeyboardShow(int type, View v) {
            if (inputContainer == null) {
                return;
            }
            // Positive only when a four-row keyboard would cover part of the area below the stock
            // list; see getContainerMoveY for a worked value.
            int distance = getContainerMoveY();
            // For keyboard type 1 the scroll is a fixed component height, used whenever there is
            // any overlap. For type 2 it is exactly the overlap distance.
            if (type == 1) {
                if (distance > 0) {
                    inputContainer.scrollBy(getLeft(), getResources()
                            .getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
                }
            } else if (type == 2) {
                if (distance > 0) {
                    inputContainer.scrollBy(getLeft(), distance);
                }
            }
        }

        @Override
        public void onKeyboardHide(int type, View v) {
            if (inputContainer == null) {
                return;
            }
            // The distance is measured again here, after the show-time scroll has moved the list,
            // rather than reused from onKeyboardShow.
            int distance = getContainerMoveY();
            if (type == 1) {
                if (distance > 0) {
                    inputContainer.scrollBy(getLeft(), -getResources()
                            .getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
                }

            } else if (type == 2) {
                if (distance > 0) {
                    inputContainer.scrollBy(getLeft(), -distance);
                }
            }
        }
    };

    public AutoCompleteTextView stockCodeInput;

    public EditText priceInput;

    public EditText volumeInput;

    private TextView limitDownPriceView;

    private TextView limitUpPriceView;

    private TextView limitDownLabel;

    private TextView limitUpLabel;

    public Button submitButton;

    private StockSearchCursorAdapter searchAdapter;

    private String lastInputText;

    public TextView stockNameText;

    private ListView searchListView;

    private HoldingAdapter chicangAdapter;

    private SearchLogAdapter searchLogAdapter;

    private Animation slideOutAnimation;


    /**
     * Clears only the five-level quote data. Form fields are reset by clear().
     */
    public void clearStockData() {
        fiveLevelView.clearData();
    }

    /**
     * 隐藏五档区域和股票名称
     */
    private void hideStockInfoPanel() {
        fiveLevelView.setVisibility(View.GONE);
        stockNameText.setVisibility(View.GONE);
        RelativeLayout stockContent = (RelativeLayout) findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stockContent.getLayoutParams();
        layoutParams.rightMargin = leftMargin;
        stockContent.setLayoutParams(layoutParams);
        searchAdapter.setToastEnabled(true);
    }

    /**
     * Turns a decimal market id into the hex text used as mkcode, for example "17" becomes "11".
     * Null, empty or unparsable ids give "", so the request is still built with an empty market
     * code.
     */
    private String formatMarketCode(String marketId) {
        if (!TextUtils.isEmpty(marketId)) {
            int code = 0;
            try {
                code = Integer.parseInt(marketId);
                return Integer.toHexString(code);
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return "";
        }
        else {
            return "";
        }
    }

    /**
     * Shows a server ResultMessage with a single OK button. Nothing is shown when both caption and
     * message are null. A missing caption becomes "提示" and a missing message becomes "".
     */
    public void showInfoDialog(final ResultMessage msg) {
        if (msg == null) {
            return;
        }
        String caption = msg.getCaption();
        String message = msg.getMessage();
        if (caption == null && message == null) {
            return;
        }
        if (caption == null) {
            caption = "提示";
        }
        if (message == null) {
            message = "";
        }
        final Dialog infoDialog = DialogFactory.createDialog(getContext(), caption, message.toString(),
                "确定");
        // The OK button is looked up by R.id.ok_btn inside the layout that DialogFactory inflates,
        // so that id must exist in its dialog layout.
        Button yesButton = ((Button) infoDialog.findViewById(R.id.ok_btn));
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoDialog != null) {
                    infoDialog.dismiss();
                }
            }
        });
        infoDialog.show();
    }

    /**
     * Makes this view the listener of the given handler, so its replies arrive in receiveData,
     * which parses config pairs.
     */
    @Override
    public void addNetWorkClientTask(AbstractDataHandler paramAbstractDataHandler) {
        paramAbstractDataHandler.setDataListener(this);
    }

    /**
     * Resets the form to its empty state: name label, limit labels and values, their backgrounds,
     * the buyable and amount texts, price and volume, focus, and the runtime current stock.
     * clearStockCode=false keeps the code box text for callers that have just set or typed it.
     */
    public void clear(boolean clearStockCode) {
        stockNameText.setText("股票名称");
        if (lastPriceType == 10000) {
            resetPriceStep();
        }
        limitDownLabel.setText("跌停价");
        limitUpLabel.setText("涨停价");
        limitDownPriceView.setText("");
        limitUpPriceView.setText("");
        // Restores the theme background on both limit areas, so no highlight carries over to the
        // next stock.
        limitUpLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        limitDownLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        limitDownPrice = null;
        limitUpPrice = null;
        couldBuyText.setVisibility(View.INVISIBLE);
        couldBuyVolumeText.setVisibility(View.INVISIBLE);
        // Setting the code box text fires its TextWatcher and the dropdown filtering, which is why
        // callers that keep the code pass false.
        if (clearStockCode) {
            stockCodeInput.setText(null);
        }
        priceInput.setText(null);
        volumeInput.setText(null);
        this.clearFocus();
        // Clears the global current stock as well, so other pages do not keep the old selection.
        RuntimeDataManager runtimeManager = MiddlewareProxy
                .getmRuntimeDataManager(); // 运行时全局数据管理器
        if (runtimeManager != null) {
            runtimeManager.setCurrentStock(null);
        }
    }

    /**
     * Registers this view with ReceiverInstanceRegistry and returns the id that requests carry. If
     * the registry is full the exception is logged and -1 is returned, and callers send that -1
     * unchanged.
     */
    public int getInstanceId() {
        int instance = -1;
        try {
            instance = ReceiverInstanceRegistry.register(this);
        }
        catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instance;
    }

    public Cursor getSearchLogCursor() {
        return MiddlewareProxy.querySearchLog(10);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct = TradePageIds.configureFirstPageFlag(titleStruct);
        return titleStruct;
    }

    /**
     * Runs when the keyboard is closed with Back while on the code box. A 6-character code is
     * loaded as a dropdown pick. Anything else, such as "600", resets the form but keeps the text,
     * stops realtime quotes, clears the quote view and drops selectedStock.
     */
    public void handleAutoCodeBack() {
        String s = this.stockCodeInput.getText().toString();
        if (!TextUtils.isEmpty(s) && s.length() == 6) {
            loadStockInfo(s, "", MessageHandler.HANDLE_MSG_ON_ITEM_CLICK);
        }
        else {
            clear(false);
            fiveLevelView.requestStopRealTimeData();
            clearStockData();
            selectedStock = null;
        }
    }

    /**
     * Handles the keyboard's action key for the code box, and only when the box's IME action id is
     * 7. When the dropdown has rows and the text is non-empty, the first suggestion decides the
     * load. Otherwise a text that passes checkStockCode is loaded with no market id.
     */
    public void handleOnImeActionEvent(final int keyboardType, View view) {
        if (stockCodeInput == null) {
            return;
        }
        int id = stockCodeInput.getImeActionId();
        if (id == 7) {
            int count = searchAdapter.getCount();
            String input = stockCodeInput.getText().toString();
            if (count > 0 && input != null && !"".equals(input)) {
                String name = null;
                String code = null;
                String pinYin = null;
                try {
                    code = searchAdapter.getCodeAt(0);
                    name = searchAdapter.getNameAt(0);
                    pinYin = searchAdapter.getPinyinAt(0);
                    int marketId = searchAdapter.getMarketAt(0);
                    // If the typed text appears in the first row's name, code or pinyin, that
                    // row's code replaces the input. Otherwise the raw input is loaded with the
                    // first row's market id.
                    if (name.indexOf(input) != -1 || code.indexOf(input) != -1
                            || pinYin.indexOf(input) != -1) {
                        input = code;
                    }
                    // The first row is written to the search log and to the stock database before
                    // loading. Any exception in this block is swallowed, so nothing is loaded.
                    StockItem item = searchAdapter.getStockInfoAt(0);
                    recordSearch(item);
                    MiddlewareProxy.updateStockInfoToDb(item);
                    loadStockInfo(input, Integer.toString(marketId), MessageHandler.HANDLE_MSG_ON_ITEM_CLICK);
                }
                catch (Exception e) {
                }
            }
            else {
                String s = stockCodeInput.getText().toString();
                if (HexinUtils.checkStockCode(s)) {
                    loadStockInfo(s, "", MessageHandler.HANDLE_MSG_AUTO_COMPLETE);
                }
            }
        }

    }

    /**
     * Returns whatever HexinKeyboard.hide reports, or false when no keyboard exists, for example
     * after onBackground has dropped it.
     */
    @Override
    public boolean hideSoftKeyboard() {
        if (keyboardHelper != null) {
            return keyboardHelper.hide();
        }
        else {
            return false;
        }
    }

    /**
     * Index 0 of the Transaction styleable selects the mode, and an absent attribute means buy.
     * The TypedArray is recycled right away, as the framework requires.
     */
    public void init(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.Transaction);
        isBuyMode = typedArray.getBoolean(0, true);
        typedArray.recycle();
    }

    /**
     * True only for a positive integer with no leading zero: "100" passes, while "0", "010", "1.5"
     * and "" fail.
     */
    public boolean isDigital(String text) {
        Matcher matcher = POSITIVE_INT_PATTERN.matcher(text);
        if (matcher.matches()) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Builds a fresh keyboard and binds the code, price and volume boxes with initial types 0, 2
     * and 4. It does nothing while a keyboard is showing, so a visible keyboard is not replaced.
     * The volume type is switched later by updateVolumeInputType.
     */
    public void initKeyboard() {
        if(keyboardHelper != null && keyboardHelper.isShowing()) {
            return;
        }
        this.keyboardHelper = new HexinKeyboard(getContext());
        HexinKeyboard.FocusWatcher stockInputWatcher = new HexinKeyboard.FocusWatcher(stockCodeInput, 0);
        keyboardHelper.addWatcher(stockInputWatcher);
        HexinKeyboard.FocusWatcher priceInputWatcher = new HexinKeyboard.FocusWatcher(priceInput, 2);
        keyboardHelper.addWatcher(priceInputWatcher);
        HexinKeyboard.FocusWatcher volumeInputWatcher = new HexinKeyboard.FocusWatcher(volumeInput, 4);
        keyboardHelper.addWatcher(volumeInputWatcher);
        keyboardHelper.setKeyboardListener(keyboardScrollListener);
        // The keyboard reports focus, action key, clicks, hardware keys and quick keys through
        // this callback instead of the views' own listeners, so input logic has to be wired here.
        HexinKeyboard.ClickCallback clickCallback = new HexinKeyboard.ClickCallback() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                handleFocusChange(view, hasFocus);
            }

            @Override
            public void onImeAction(int type, View view) {
                handleOnImeActionEvent(type, view);
            }

            @Override
            public void onViewClick(View view) {
                // A click on any input first updates the volume keyboard type. A click on the code
                // box also swaps the quote and buy panels for the search list.
                if (view instanceof EditText) {
                    updateVolumeInputType(view);
                    if (view == stockCodeInput) {
                        hideStockInfoPanel();
                        hideBuyPanel();
                    }
                }
            }

            @Override
            public boolean onKey(View iView, int keyCode, KeyEvent event) {
                return handleKeyDown(iView, keyCode, event);
            }

            @Override
            public void onQuickKeyClick(int type, View v, int[] value) {
                // Quick keys pass a ratio code (-60000 to -60003) as the type; applyPositionRatio
                // turns it into a volume.
                applyPositionRatio(type, v, value);
            }
        };
        keyboardHelper.setClickCallback(clickCallback);
        // Registration lets the current page route events to this keyboard; onForeground calls
        // initKeyboard each time it runs.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboardHelper);
    }

    /**
     * Called by the five-level view when a price is tapped. Empty values and the "--" placeholder
     * are ignored, and the cursor goes to the end so further typing appends.
     */
    @Override
    public void notifySelectPrice(String price) {
        if (price != null && !"".equals(price) && !"--".equals(price)) {
            priceInput.setText(price);
            priceInput.requestFocus();
            Editable ea = priceInput.getText();
            if (ea != null) {
                String s = ea.toString();
                if (s != null) {
                    Selection.setSelection(ea, s.length());
                }
            }
        }
    }

    /**
     * Called by the holdings list. jumpTarget is set before setText so that the search the text
     * change starts can use the chosen stock.
     */
    @Override
    public void notifySelectStock(StockItem stock) {
        clearFocus();
        searchAdapter.jumpTarget = stock;
        stockCodeInput.setText(stock.code);
    }

    /**
     * Restores the quote panel if it was collapsed, hides and drops the keyboard so onForeground
     * builds a new one, and stops realtime quotes while the page is not visible.
     */
    @Override
    public void onBackground() {
        isBackground = true;
        showStockPanelIfHidden(false);
        hideSoftKeyboard();
        keyboardHelper = null;
        releaseAdapters(false);
        fiveLevelView.requestStopRealTimeData();
    }

    /**
     * Dispatches by view identity: submit, the two limit areas, the price step buttons and the
     * position-ratio buttons.
     */
    @Override
    public void onClick(View v) {
        int resourceId = v.getId();
        ResultInfo info = new ResultInfo();
        Message msg = new Message();
        if (v == submitButton) {
            hideSoftKeyboard();
            String str = stockCodeInput.getText().toString();
            // An empty code shows the input-first dialog with code 0, so OK moves focus nowhere.
            if (str == null || "".equals(str)) {
                ResultInfo.setCode(info, 0);
                ResultInfo.setMessage(info, getResources().getString(R.string.stock_input_first));
                msg.what = MessageHandler.HANDLE_MSG_SHOW_RESULT_DIALOG;
                msg.obj = info;
                messageHandler.sendMessage(msg);
                return;
            }

            // orderType must be set before showOrderConfirm, which reads it both for messages and
            // for the request.
            if (isBuyMode) {
                orderType = 1;
                showOrderConfirm("买入", "取消", "确认买入");
            }
            else {
                orderType = 2;
                showOrderConfirm("卖出", "取消", "确认卖出");
            }
        }
        else if (v == limitDownLayout) {
            // Copies whatever the limit-down slot shows, which in range mode is the interest value
            // set by setCtrlStruct.
            String dietingValue = limitDownPriceView.getText().toString();
            if (!TextUtils.isEmpty(dietingValue) && !"--".equals(dietingValue)) {
                priceInput.setText(dietingValue);
            }

        }
        else if (v == limitUpLayout) {
            String zhangtingValue = limitUpPriceView.getText().toString();
            if (!TextUtils.isEmpty(zhangtingValue) && !"--".equals(zhangtingValue)) {
                priceInput.setText(zhangtingValue);
            }
        }
        else if (v == subPriceButton) {
            // Lowers the price by priceStep unless that would reach zero or below: with step 0.01,
            // a price of 0.01 stays 0.01 and 10.50 becomes 10.49. The result is formatted with as
            // many decimals as the step, with at least 2.
            String s = priceInput.getText().toString();
            if (s != null && !"".equals(s)) {
                priceInput.requestFocus();
                double price = Double.parseDouble(s);
                double result = price - priceStep;
                price = result > 0.0 ? result : price;
                priceInput.setText(createPriceFormat("" + priceStep).format(price));
                Editable ea = priceInput.getText();
                if (ea != null) {
                    String str = ea.toString();
                    if (str != null) {
                        Selection.setSelection(ea, str.length());
                    }
                }
            }
        }
        else if (v == addPriceButton) {
            // Raises the price by priceStep with no upper bound, for example 10.50 becomes 10.51
            // with step 0.01. The cursor is moved to the end as with the minus button.
            String s = priceInput.getText().toString();
            if (s != null && !"".equals(s)) {
                priceInput.requestFocus();
                double price = Double.parseDouble(s);
                price += priceStep;
                priceInput.setText(createPriceFormat("" + priceStep).format(price));
                Editable ea = priceInput.getText();
                if (ea != null) {
                    String str = ea.toString();
                    if (str != null) {
                        Selection.setSelection(ea, str.length());
                    }
                }
            }
        }
        else if (v == allChicangButton || v == oneQuarterChicangButton || v == oneThirdChicangButton
                || v == halfChicangButton) {
            // Each ratio button's tag holds its ratio code as a string, set in init, so the parse
            // here must match those tags.
            applyPositionRatio(Integer.valueOf((String) v.getTag()), volumeInput, null);
        }
    }

    /**
     * Returns 2 when the code starts with any configured prefix and 3 otherwise: with prefix "6",
     * "600000" gives 2. An empty code or an empty prefix list also gives 3.
     */
    private int getCodePrecision(String paramString) {
        if (paramString == null || paramString.length() == 0
                || stockCodePrefixes == null || stockCodePrefixes.length == 0) {
            return 3;
        }

        int length = stockCodePrefixes.length;
        for (int i = 0; i < length; i++) {
            if (paramString.startsWith(stockCodePrefixes[i])) {
                return 2;
            }
        }
        return 3;
    }

    /**
     * With a decimal price, the precision is the number of digits after the point, so "12.345"
     * gives 3. Without one it falls back to getCodePrecision on the code.
     */
    private int getPricePrecision(String paramString1, String paramString2) {
        if (TextUtils.isEmpty(paramString2) || !HexinUtils.isDecimal(paramString2)) {
            return getCodePrecision(paramString1);
        }
        return paramString2.length() - (paramString2.indexOf(".") + 1);
    }

    /**
     * 隐藏买入界面，买入时显示搜索记录，卖出时请求持仓列表
     */
    private void hideBuyPanel() {
        RelativeLayout buyLayout = (RelativeLayout) findViewById(R.id.content_buy_stock);
        buyLayout.setVisibility(View.INVISIBLE);
        LinearLayout layout = (LinearLayout) findViewById(R.id.stock_list);
        layout.setVisibility(View.INVISIBLE);
        submitButton.setVisibility(View.INVISIBLE);
        if (isBuyMode) {
            showSearchLog();
        }
        else {
            MiddlewareProxy.request(2605, 1808, getInstanceId(), "");
        }
    }

    /**
     * Pads or cuts a price to priceType decimals, and a priceType of 3 returns the input
     * unchanged. With 2 decimals, "12.3" becomes "12.30" and "5" becomes "5.00". When there are
     * enough decimals, only the first priceType+1 characters from the point are kept, so "12.3456"
     * keeps ".34".
     */
    private String formatPrice(String priceStr, int priceType) {
        if (priceStr == null || priceType == 3) {
            return priceStr;
        }
        int point = priceStr.indexOf(".");
        StringBuffer priceBuffer = new StringBuffer();
        StringBuffer sb = new StringBuffer();
        // 小数点左边有位数,即数值为xx.xxxx等形式
        if (point > 0) {
            sb.append(priceStr.substring(0, point));
            // 小数点以后的位数(含.)
            String decimalStr = priceStr.substring(point);
            int length = decimalStr.length();
            // 小数点后还应该补几位
            int need = priceType + 1 - length;
            // The fraction string includes the point, which is why every length check here adds 1
            // to priceType.
            if (length >= priceType + 1) {
                String result = HexinUtils.hxSubstring(decimalStr, 0, priceType + 1);
                if (result != null) {
                    sb.append(result);
                }
                else {
                    AmLog.logErrorRemote("AM_TRADE", "Transaction_displayPrice: strdecimal is null", true);
                }
            }
            else if (need > 0) {
                sb.append(decimalStr);
                for (int i = 0; i < need; i++) {
                    sb.append("0");
                }
            }
            priceBuffer.append(sb);
        }
        // 没有小数点
        else if (point < 0) {
            priceBuffer.append(priceStr).append(".");
            for (int i = 0; i < priceType; i++) {
                priceBuffer.append("0");
            }
        }
        // 小数点左边没有位数,即数值为.xxxx
        else {
            priceBuffer.append("0.");
            for (int i = 0; i < priceType; i++) {
                priceBuffer.append("0");
            }
        }
        return priceBuffer.toString();
    }

    /**
     * init() looks up child views, so it must run here, after the layout's children exist, and not
     * in the constructors.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    // 前台处理
    @Override
    public void onForeground() {
        applyTheme();
        MiddlewareProxy.addSelfStockChangeListener(searchLogAdapter);
        MiddlewareProxy.addSelfStockChangeListener(searchAdapter);
        isBackground = false;
        requestChicangRefresh();
        if (searchAdapter != null) {
            searchAdapter.setToastEnabled(false);

        }
        if (searchLogAdapter == null) {
            Cursor cursor = getSearchLogCursor();
            searchLogAdapter = new SearchLogAdapter(getContext(), cursor);
        }
        hideSearchList(false);
        clearFocus();
        initKeyboard();
        if (isBuyMode) {
            WeiTuoActionbarFrame.curFrameid = 2682;
        } else {
            WeiTuoActionbarFrame.curFrameid = 2604;
        }

    }

    /**
     * Only the volume box is affected. It gets keyboard type 3 when no code is entered or the
     * code's market is not an HS stock market, and type 4 otherwise.
     */
    private void updateVolumeInputType(View v) {
        if (v != volumeInput) {
            return;
        }
        HexinKeyboard.FocusWatcher watcher = null;
        if (keyboardHelper != null) {
            watcher = keyboardHelper.findWatcher(v);
        }
        if (watcher != null && watcher.getView() != null) {
            if ((stockCodeInput == null || stockCodeInput.getText() == null
                    || "".equals(stockCodeInput.getText().toString()))
                    && watcher.getView() == volumeInput) {
                watcher.setKeyboardType(3);
                return;
            }
            if (!HexinUtils.isMarketIdInHSStock(MiddlewareProxy
                            .getStockMarket(stockCodeInput.getText().toString()))) {
                watcher.setKeyboardType(3);
            }
            else {
                watcher.setKeyboardType(4);
            }
        }
    }

    /**
     * Handles three sources. searchListView in sell mode picks a holding, searchListView in buy
     * mode picks a search log entry, and anything else, including the null parent sent by
     * positionListener, is a dropdown row. Only the last two reach loadStockInfo.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        String code = null;
        String marketId = null;
        StockItem stockInfo = null;
        if (parent == searchListView) {
            if (!isBuyMode) {
                if (chicangAdapter == null) {
                    return;
                }
                if (selectedStock == null) {
                    selectedStock = new StockItem() ;
                }
                selectedStock.code = chicangAdapter.getStockCode(index);
                selectedStock.name = chicangAdapter.getStockName(index);
                selectedStock.summary = chicangAdapter.getMarketName(index);
                stockCodeInput.setText(selectedStock.code);
                searchAdapter.jumpTarget = selectedStock ;
                showStockPanelIfHidden(true) ;
                // clear(false) keeps the code just set, so the search its setText starts picks
                // jumpTarget and requests the holding's info.
                clear(false);
                clearFocus() ;
                return ;
            }
            else {
                if (searchLogAdapter == null) {
                    return;
                }
                // The search log row supplies code, market id and the StockItem, which is written
                // back to the log so it moves up.
                code = searchLogAdapter.getStockCode(index);
                marketId = String.valueOf(searchLogAdapter.getStockId(index));
                stockInfo = (StockItem) searchLogAdapter.getItem(index);
                recordSearch(stockInfo);
            }
        }
        else {
            if (searchAdapter == null) {
                return;
            }
            // A dropdown pick is saved to the stock database and the search log before loading.
            code = searchAdapter.getCodeAt(index);
            stockInfo = searchAdapter.getStockInfoAt(index);
            marketId = Integer.toString(searchAdapter.getMarketAt(index));
            MiddlewareProxy.updateStockInfoToDb(stockInfo);
            recordSearch(stockInfo);
        }
        loadStockInfo(code, marketId, MessageHandler.HANDLE_MSG_ON_ITEM_CLICK);
    }

    /**
     * Starts loading a stock: selectedStock gets a new StockItem with no name, the quote view
     * requests data, and the code box is tagged with the item so later queries can read its
     * marketId. The handler message is posted only for a non-null code.
     */
    private void loadStockInfo(String code, String marketId, int what) {
        hideSoftKeyboard();
        selectedStock = new StockItem(null, code, marketId);
        fiveLevelView.setStockInfo(selectedStock);
        fiveLevelView.request();
        stockCodeInput.setTag(selectedStock);
        if (code != null) {
            Message msg = new Message();
            msg.what = what;
            msg.obj = code;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Tears down in order: adapter listeners, adapters and cursors, quote view, registry entry,
     * the debounced price client and the holdings list. messageHandler is nulled last so
     * receive()'s null checks drop any late reply.
     */
    @Override
    public void onRemove() {
        MiddlewareProxy.removeSelfStockChangeListener(searchLogAdapter);
        MiddlewareProxy.removeSelfStockChangeListener(searchAdapter);
        if(searchAdapter != null) {
            searchAdapter.setSearchBar(null);
        }
        keyboardHelper = null;
        releaseAdapters(true);
        if (fiveLevelView != null) {
            fiveLevelView.onRemove();
            fiveLevelView.removeStockWDMMSelectChangeListner(this);
            fiveLevelView = null;

        }
        ReceiverInstanceRegistry.unregister(this);
        if (priceChangeClient != null) {
            priceChangeClient.releaseClient();
            priceChangeClient = null;
        }
        if (chicangStockList != null) {
            chicangStockList.onRemove();
            chicangStockList.removeItemClickStockSelectListner(this);
            chicangStockList=null;
        }
        chicangAdapter = null;
        selectedStock = null;
        slideOutAnimation = null;
        messageHandler = null;
        super.onRemove();
    }

    /**
     * With interestMode true it closes both adapters' cursors, drops the adapters and detaches the
     * dropdown, so they must be recreated before reuse.
     */
    private void releaseAdapters(boolean interestMode) {
        if (interestMode && searchAdapter != null) {
            searchAdapter.closeCursor();
            searchAdapter.notifyDataSetChanged();
            searchAdapter = null;
            stockCodeInput.setAdapter(null);
        }
        if (interestMode && searchLogAdapter != null) {
            searchLogAdapter.closeCursor();
            searchLogAdapter.notifyDataSetChanged();
            searchLogAdapter = null;
        }
    }

    /**
     * Dragging the list hides the keyboard. It returns false so the list still scrolls and handles
     * clicks.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int code = event.getAction();
        if (v == searchListView) {
            if (code == MotionEvent.ACTION_MOVE) {
                hideSoftKeyboard();
            }
        }
        return false;
    }

    /**
     * Type 30 carries page params whose frame id may jump to another page or refresh holdings.
     * Separately, any StockItem payload becomes the selection: one with a market id, or one
     * without a summary, is reloaded through request4codeinfo; otherwise it goes through
     * notifySelectStock.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage param) {
        if (param != null) {
            // 页面跳转业务
            if (param.getType() == 30) {
                PageParams pageParams = (PageParams) param.getData();
                int frameId = pageParams.getFrameId();
                switch (frameId) {
                    case 6812:
                        GotoFrameAction action = new GotoFrameAction(1, 1722);
                        MiddlewareProxy.executorAction(action);
                        break;
                    case 6813:
                    	hideSoftKeyboard();
                    	chicangStockList.requestByRefresh();
                        break;
                    default:
                        break;
                }
            }
            Object data = param.getData();
            if (data instanceof StockItem) {
                selectedStock = (StockItem) data;
                if(HexinUtils.isSdkUserForIceCream()) {
                    if(isBuyMode) {
                        WeiTuoActionbarFrame.lastPosition = 1;
                    } else {
                        WeiTuoActionbarFrame.lastPosition = 2;
                    }
                }
                if (!TextUtils.isEmpty(selectedStock.marketId)
                        || TextUtils.isEmpty(selectedStock.summary)) {
                    request4codeinfo();
                }
                else {
                    notifySelectStock(selectedStock);
                }
            }
        }
    }

    /**
     * Routes three reply types to messageHandler so view changes happen on the handler's thread.
     * Control structs are dropped in the background. ResultMessage code 3047 opens the danger
     * dialog, 3031 is ignored, and every other code shows a prompt dialog that also stops realtime
     * quotes.
     */
    @Override
    public void receive(ResponseData data) {
        if (data instanceof CtrlStruct) {
            if (isBackground) {
                return;
            }
            CtrlStruct cs = (CtrlStruct) data;
            Message msg = new Message();
            msg.what = MessageHandler.HANDLE_MSG_STUFF_CTRL_STRUCT;
            msg.obj = cs;
            if (messageHandler != null) {
                messageHandler.sendMessage(msg);
            }
        }
        else if (data instanceof ResultMessage) {
            ResultMessage msg = (ResultMessage) data;
            int code = msg.getCode();
            Message message = new Message();
            switch (code) {
                case WARNING_MESSAGE_TYPE:
                	message.what = MessageHandler.HANDLE_MSG_WARNING;
                	message.obj = msg;
                	if(messageHandler != null) {
                		messageHandler.sendMessage(message);
                	}
                    break;
                case 3031:
                    break;
                default:
                    message.what = MessageHandler.HANDLE_MSG_PROMPT_DIALOG;
                    message.obj = msg;
                    if(messageHandler != null) {
                    	messageHandler.sendMessage(message);
                    }
                    break;
            }
        }
        else if (data instanceof StuffTableStruct) {
            Message message = new Message();
            message.what = MessageHandler.HANDLE_MSG_ON_TABLE_STRUCT;
            message.obj = data;
            if (messageHandler != null) {
                messageHandler.sendMessage(message);
            }
        }
    }

    /**
     * Parses a config reply of pairs in the form key$1#value joined by ';'. For example
     * "1$1#a|b;4$1#c|d" stores "1" as "a|b" and "4" as "c|d". Pieces that do not split into
     * exactly two parts are skipped. The merged map is saved and reparsed.
     */
    @Override
    public void receiveData(ResponseData data, AbstractDataHandler paramAbstractDataHandler) {
        if (data != null && (data instanceof ResultMessage)) {
            String value = ((ResultMessage) data).getMessage();
            if (value != null && !"".equals(value)) {

                String[] returnArray = value.split(";");
                int nums = returnArray.length;
                for (int i = 0; i < nums; i++) {
                    String[] item = returnArray[i].split("\\$1#");
                    if (item.length == 2) {
                        configMap.put(item[0], item[1]);
                    }
                }
                SessionController.getInstance().getConfigManager().saveConfigMap(configMap);
                parseConfigMap();
            }
        }
    }

    @Override
    public void request() {
        request4codeinfo();
    }

    /**
     * Reloads selectedStock when the runtime data is ready or there is no runtime manager. When
     * data is not ready it goes to login instead. A null selectedStock with ready data does
     * nothing.
     */
    public void request4codeinfo() {
        RuntimeDataManager runtimeManager = MiddlewareProxy
                .getmRuntimeDataManager(); // 运行时全局数据管理器
        if (runtimeManager == null || runtimeManager.isDataReady()) {
            if (selectedStock != null) {
                stockCodeInput.setTag(selectedStock);
                fiveLevelView.setStockInfo(selectedStock);
                fiveLevelView.request();
                Message msg = new Message();
                msg.what = MessageHandler.HANDLE_MSG_LOAD_AUTO_COMPLETE_INPUT;
                msg.obj = selectedStock.code;
                // The load itself runs in the handler, which clears the form, puts the code back
                // and sends the stock query.
                messageHandler.sendMessage(msg);
            }
        }
        else {
            requestLogin();
        }
    }

    /**
     * Carries a dialog message and a code. In showResultDialog, OK moves focus to the price box
     * for code 1 and the volume box for code 2; other codes leave focus as it is.
     */
    public class ResultInfo {

        private int code;

        private String message;

        public static int getCode(ResultInfo result) {
            return result.code;
        }

        public static int setCode(ResultInfo result, int code) {
            result.code = code;
            return code;
        }

        public static String getMessage(ResultInfo result) {
            return result.message;
        }

        public static String setMessage(ResultInfo result, String message) {
            result.message = message;
            return message;
        }

    }

    /**
     * 处理消息的handler
     */
    public class MessageHandler extends Handler {

        public static final int HANDLE_MSG_STUFF_CTRL_STRUCT = 1;

        public static final int HANDLE_MSG_PROMPT_DIALOG = 2;

        public static final int HANDLE_MSG_LOAD_AUTO_COMPLETE_INPUT = 3;

        public static final int HANDLE_MSG_SHOW_RESULT_DIALOG = 4;

        public static final int HANDLE_MSG_POST_LOGIN = 5;
        /** 选中股票代码*/
        public static final int HANDLE_MSG_ON_ITEM_CLICK = 6;
        
        public static final int HANDLE_MSG_ON_TABLE_STRUCT = 7;
        /** 代码变化*/
        public static final int HANDLE_MSG_AUTO_COMPLETE = 8;
        
        public static final int HANDLE_MSG_WARNING = 9;
        
        public static final int HANDLE_MSG_SHOW_CONFIRM_DIALOG = 10;


        /**
         * Runs every UI update posted by receive(), loadStockInfo, request4codeinfo and the
         * validators. The message's what picks the action and obj carries its data.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_MSG_STUFF_CTRL_STRUCT:
                    setCtrlStruct((CtrlStruct) msg.obj);
                    break;
                case HANDLE_MSG_PROMPT_DIALOG:
                    fiveLevelView.requestStopRealTimeData();
                    showInfoDialog((ResultMessage) msg.obj);
                    break;
                case HANDLE_MSG_LOAD_AUTO_COMPLETE_INPUT:
                    // Clears everything, including the code, then puts the selected code back, so
                    // the text is set once and the query uses the fresh value.
                    clear(true);
                    if (stockCodeInput != null) {
                        stockCodeInput.setText(selectedStock.code);
                    }
                    requestStockInfo(selectedStock.code);
                    break;
                case HANDLE_MSG_SHOW_RESULT_DIALOG:
                    showResultDialog((ResultInfo) msg.obj);
                    break;
                case HANDLE_MSG_POST_LOGIN:
                    ToastUtil.makeText(getContext(),
                                    getContext().getResources().getString(R.string.login_first),
                                    4000, 1).show();
                    break;
                case HANDLE_MSG_ON_ITEM_CLICK:
                    // Restores the quote panel, resets the form, writes the picked code and sends
                    // the buy or sell stock query for it.
                    showStockPanelIfHidden(true);
                    clear(true);
                    clearFocus();
                    if (stockCodeInput != null) {
                        stockCodeInput.setText((String) (msg.obj));
                    }
                    clearFocus();
                    requestStockInfo((String) msg.obj);
                    break;
                case HANDLE_MSG_ON_TABLE_STRUCT:
                    // Holdings tables are applied only while the order form is hidden, that is
                    // while the list area is in use. The list stays visible only when rows exist.
                    RelativeLayout searchLayout = (RelativeLayout) findViewById(R.id.content_buy_stock);
                   if (searchLayout.getVisibility() != View.VISIBLE) {
                       if(msg.obj instanceof StuffTableStruct) {
                           updateChicangList((StuffTableStruct) msg.obj);
                       }
                       LinearLayout searchResult = (LinearLayout) findViewById(R.id.stock_search);
                       if (chicangAdapter != null && chicangAdapter.getCount() > 0) {
                           searchResult.setVisibility(View.VISIBLE);
                       }
                       else {
                           searchResult.setVisibility(View.GONE);
                       }
                   }
                    break;
                case HANDLE_MSG_AUTO_COMPLETE:
                    // The typed code is kept (clear(false)), because it is the code being queried.
                    showStockPanelIfHidden(false);
                    clear(false);
                    requestStockInfo((String) msg.obj);
                    break;
                case HANDLE_MSG_WARNING:
                    showDangerDialog((ResultMessage)msg.obj);
                    break;
                case HANDLE_MSG_SHOW_CONFIRM_DIALOG:
                    showConfirmDialog((ResultInfo)msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends one request at init and shows the reply text in orderDateText, which showOrderConfirm
     * later reads as the date. The update is posted through messageHandler so it runs on the
     * handler's thread.
     */
    public class StockNameClient implements ServerDataClient {
        private StockNameClient() {
        }

        @Override
        public void receive(ResponseData data) {
            if (data instanceof ResultMessage) {
                final String value = ((ResultMessage) data).getMessage();
                if (value != null)
                    messageHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            orderDateText.setText(value);
                            orderDateText.setVisibility(View.VISIBLE);
                        }
                    });
            }
        }

        @Override
        public void request() {
            MiddlewareProxy.request(3900, 22441, getRequestInstanceId(), "");
        }

        private int getRequestInstanceId() {
            int instance = -1;
            try {
                instance = ReceiverInstanceRegistry.register(this);
            }
            catch (QueueFullException e) {
                e.printStackTrace();
            }

            return instance;
        }
    }

    /**
     * Asks for the buyable amount at the current price, in buy mode only. Each request cancels the
     * pending task and schedules a new one 20 ms later, so a burst of keystrokes sends just the
     * last price.
     */
    public class PriceChangeRequestClient implements ServerDataClient {
        private long delayMillis = 20;

        private ScheduledFuture<?> taskFuture = null;

        private TimeUnit timeUnit = TimeUnit.MILLISECONDS;

        private int getInstanceId5() {
            int instance = -1;
            try {
                instance = ReceiverInstanceRegistry.register(this);
            }
            catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instance;
        }

        /**
         * Builds a newline-separated key=value request with one control (2127) set to the price
         * text. The market code comes from the StockItem tagged on the code box, or is "" when
         * there is no tag.
         */
        private String buildPriceChangeQuery(String action) {
            String priceStr = priceInput.getText().toString();

            String marketId = (stockCodeInput.getTag() instanceof StockItem) ? ((StockItem) stockCodeInput.getTag()).marketId
                    : null;
            StringBuffer paramsBuffer = new StringBuffer();
            paramsBuffer.append("reqtype=262144");
            paramsBuffer.append("\nctrlcount=1");
            paramsBuffer.append("\nctrlid_0=2127");
            paramsBuffer.append("\nctrlvalue_0=" + priceStr);
            paramsBuffer.append("\nreqctrl=" + action);
            paramsBuffer.append("\nmkcode=" + formatMarketCode(marketId));
            return paramsBuffer.toString();
        }

        /**
         * Unregisters the client and cancels any scheduled send, so no request goes out after the
         * page is removed.
         */
        public void releaseClient() {
            ReceiverInstanceRegistry.unregister(this);
            AmLog.logInfo("AM_TRADE", "Transaction_PriceChangeRequestClient_onRemove:taskFuture="
                    + taskFuture);
            ThreadPool.cancelTask(taskFuture, true);
            taskFuture = null;
        }

        /**
         * Takes field 36614, described by the comment below, and shows "可买" with value and unit.
         * The text is set through post() so it runs on the view's thread, and only while a price
         * is entered.
         */
        @Override
        public void receive(ResponseData data) {
            AmLog.logDebug("KOP", "PriceChangeRequestClient receive()");
            if (data instanceof CtrlStruct) {
                CtrlStruct cs = (CtrlStruct) data;
                // 可买的数量或金额
                canBuyVolume = cs.getValue(36614);
                if (canBuyVolume != null) {
                    String[] canBuyVolumes = canBuyVolume.split("\n");
                    // The value is on the second line and the unit on the third when present;
                    // otherwise the unit defaults to "股".
                    if (canBuyVolumes.length > 2) {
                        canBuyVolume = canBuyVolumes[1];
                        canBuyUnit = canBuyVolumes[2];
                    }
                    else {
                        canBuyVolume = canBuyVolumes[1];
                        canBuyUnit = "股";
                    }
                    if (couldBuyText != null
                            && !TextUtils.isEmpty(priceInput.getText().toString())) {
                        post(new Runnable() {

                            @Override
                            public void run() {
                                couldBuyText.setText("可买" + canBuyVolume + canBuyUnit);
                                if (couldBuyText.getVisibility() == View.INVISIBLE) {
                                    couldBuyText.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }
            }

        }

        @Override
        public void request() {
            Runnable run = null;
            String action = null;
            if (isBuyMode) {
                action = "4492";
            }
            // action stays null in sell mode, so no request is scheduled there.
            if (action == null) {
                return;
            }
            final String query = buildPriceChangeQuery(action);

            run = new Runnable() {

                @Override
                public void run() {
                    MiddlewareProxy.request(2682, 1804, getInstanceId5(), query, true, false);

                }
            };
            // Cancelling first keeps at most one pending send.
            ThreadPool.cancelTask(taskFuture, true);
            taskFuture = ThreadPool.getScheduler().schedule(run, delayMillis, timeUnit);
        }

    }

    /**
     * Sends the config request only when no config map is cached, so a saved map suppresses it.
     */
    public class ConfigRequestClient extends AbstractDataHandler {
        @Override
        public void request() {
            if (SessionController.getInstance().getConfigManager().loadConfigMap() == null) {
                MiddlewareProxy.request(currentFrameId, codeRequestId, requestId, "");
            }
        }
    }

    /**
     * Returns 3 for a positive integer such as "300" and 0 for anything else, such as "0" or
     * "1.5". showOrderConfirm treats 3 as valid.
     */
    private int checkBuyVolume(String value) {
        if (isDigital(value)) {
            return 3;
        }
        else {
            return 0;
        }
    }

    private int checkSaleVolume(String value) {
        if (isDigital(value)) {
            return 3;
        }
        else {
            return 0;
        }
    }

    /**
     * Puts the step back to 0.01 and shows it on both price buttons.
     */
    private void resetPriceStep() {
        if (priceStep != 0.01) {
            priceStep = 0.01;
        }
        subPriceButton.setText(String.valueOf(priceStep));
        addPriceButton.setText(String.valueOf(priceStep));
    }

    /**
     * "552" accounts refresh the Guangzhou list; all others refresh the standard list with the
     * frame id for the current mode.
     */
    private void requestChicangRefresh() {
        if("552".equals(accountType)) {
            chicangListGuangzhou.requestRefresh();
        } else {
            if (isBuyMode) {
                chicangStockList.requestByRefreshByFrameid(2682);
            }
            else {
                chicangStockList.requestByRefreshByFrameid(2604);
            }
        }
        
    }

    /**
     * Sets priceStep to one unit in the last decimal of the price: "12.345" gives 0.001 and
     * "12.30" gives 0.01. A string with no point is measured whole, so "12" gives 0.01. Only
     * priceStep changes here; the button labels are updated elsewhere.
     */
    private void setAddAndSubButtonText(String value) {
        String decimalStr = value.substring(value.indexOf(".") + 1);
        int length = decimalStr.length();
        double result = 1.0;
        for (int i = 0; i < length; i++) {
            result /= 10.0;
        }
        priceStep = result;
    }

    /**
     * Applies a quote/account control struct to the form. Each field value is newline-separated,
     * and the useful part is at index 1. A value with no newline is shown as sent, except that the
     * price is then not filled in and a stock name also shows the stock-not-exist dialog.
     */
    private void setCtrlStruct(CtrlStruct paramCtrl) {
        if (paramCtrl == null) {
            return;
        }

        // The first line of the value is dropped, and the stock name is the second.
        stockName = paramCtrl.getValue(2103);
        if (stockName != null) {
            String[] stockNames = stockName.split("\n");
            // A name without a newline (an unknown stock) shows the stock-not-exist dialog.
            if (stockNames.length > 1) {
                stockName = stockNames[1];
            }
            else {
                Message msg = new Message();
                msg.what = MessageHandler.HANDLE_MSG_SHOW_RESULT_DIALOG;
                ResultInfo resultInfo = new ResultInfo();
                ResultInfo.setCode(resultInfo, 0);
                ResultInfo.setMessage(resultInfo, getResources().getString(R.string.stock_not_exist));
                msg.obj = resultInfo;
                messageHandler.sendMessage(msg);
            }
            if (stockNameText != null) {
                stockNameText.setText(stockName);
            }
        }
        // price
        int priceType = 3;
        String priceStr = paramCtrl.getValue(2127);
        if (priceStr != null) {
            String[] prices = priceStr.split("\n");
            if (prices.length > 1) {
                if (stockCodeInput != null) {
                    // Precision comes from the server price's own decimals, with the code prefix
                    // as the fallback. For example "\n12.345" gives 3, and the price is used as
                    // sent.
                    priceType = getPricePrecision(stockCodeInput.getText().toString(), prices[1]);
                }
                else {
                    priceType = 3;
                }
                priceStr = formatPrice(prices[1], priceType);
                // When priceMode is 0, the price is cut or padded to 2 decimals.
                if (priceMode == 0) {
                    // A value already formatted to 3 decimals, such as "12.345", is cut to
                    // "12.34".
                    priceStr = formatPrice(priceStr, 2);
                }
                if (priceInput != null) {
                    priceInput.setText(priceStr);
                }
            }
            // Field 36646 is read only when a price field is present, so a reply without a price
            // leaves maxBuyVolume as it was.
            String volume = paramCtrl.getValue(36646);
            if(volume != null) {
                String[] volumeArray = volume.split("\n");
                if(volumeArray != null && volumeArray.length>1) {
                    maxBuyVolume = volumeArray[1];
                }
            }
            else {
                if(volume == null && accountMode == 0) {
                    maxBuyVolume = "1";
                }
            }
            // The step follows the formatted price, so with priceMode 0 it is always 0.01.
            setAddAndSubButtonText(priceStr);
        }
        else {
            if (stockCodeInput != null) {
                priceType = getCodePrecision(stockCodeInput.getText().toString());
            }
        }
        // 跌停价
        limitDownPrice = paramCtrl.getValue(36617);
        // Limit prices use the same precision as the stock price. Showing them sets isRangeMode
        // false.
        if (limitDownPrice != null) {
            String[] dietings = limitDownPrice.split("\n");
            if (dietings.length > 1) {
                limitDownPrice = formatPrice(dietings[1], priceType);
            }
            if (limitDownPriceView != null) {
                isRangeMode = false;
                limitDownLabel.setText("跌停");
                limitDownPriceView.setText(limitDownPrice);
            }
        }
        // Read after the limit-down field, so when both arrive this overwrites the same slot with
        // the interest value and leaves isRangeMode true.
        interestPrice = paramCtrl.getValue(36657);
        if (interestPrice != null) {
            String[] interests = interestPrice.split("\n");
            if (interests.length > 1) {
                interestPrice = interests[1];
            }
            if (limitDownPriceView != null) {
                isRangeMode = true;
                int textColor = ThemeManager.getColor(getContext(), R.color.new_red);
                limitDownPriceView.setTextColor(textColor);
                limitDownLabel.setText("利息");
                limitDownPriceView.setText(interestPrice);
            }
        }
        // 涨停价
        limitUpPrice = paramCtrl.getValue(36616);
        if (limitUpPrice != null) {
            String[] zhangtings = limitUpPrice.split("\n");
            if (zhangtings.length > 1) {
                limitUpPrice = formatPrice(zhangtings[1], priceType);
            }
            if (limitUpPriceView != null) {
                isRangeMode = false;
                limitUpLabel.setText("涨停");
                limitUpPriceView.setText(limitUpPrice);
            }

        }
        fullPrice = paramCtrl.getValue(36656);
        if (fullPrice != null) {
            String[] fulls = fullPrice.split("\n");
            if (fulls.length > 1) {
                fullPrice = fulls[1];
            }
            if (limitUpPriceView != null) {
                isRangeMode = true;
                limitUpLabel.setText("全价");
                limitUpPriceView.setText(fullPrice);
            }
        }
        // 可买金额或者股数
        int action = isBuyMode ? 36614 : 36620;
        canBuyVolume = paramCtrl.getValue(action);
        if (canBuyVolume != null) {
            String[] canBuyVolumes = canBuyVolume.split("\n");
            if (canBuyVolumes.length > 2) {
                canBuyVolume = canBuyVolumes[1];
                canBuyUnit = canBuyVolumes[2];
            }
            else {
                canBuyVolume = canBuyVolumes[1];
                canBuyUnit = "股";
            }
            // Shown only while a price is entered, because the buy amount depends on the price.
            if (couldBuyText != null
                    && !TextUtils.isEmpty(priceInput.getText().toString())) {
                couldBuyText.setText((isBuyMode ? "可买" : "可卖") + canBuyVolume + canBuyUnit);
                couldBuyText.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Writes the stock to the search log, then reloads the log cursor so the list shows it.
     */
    private void recordSearch(StockItem item) {
        if (item == null) {
            return;
        }
        MiddlewareProxy.recordSearchLog(item);
        searchLogAdapter.updateCursor(getSearchLogCursor());
    }

    /**
     * Returns true only when the panel was collapsed and has been restored, which lets
     * handleKeyDown report that Back was consumed.
     */
    private boolean showStockPanelIfHidden(boolean flag) {
        if (fiveLevelView.getVisibility() == View.GONE) {
            showStockInfoPanel();
            hideSearchList(flag);
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Returns 0 for an empty price, 2 for a bad format, 1 for zero or below and 3 when valid:
     * "12.5" gives 3, "0" gives 1 and "1.2.3" gives 2. In range mode only the format counts, so
     * "0" gives 3 and "abc" gives 0. The type argument is not read.
     */
    private int checkPriceValidity(String price, int type) {
        if (price == null || price.length() <= 0) {
            return 0;
        }
        DECIMAL_PRICE_PATTERN = Pattern.compile("[0-9]\\d*\\.\\d+");
        Matcher intMatcher = NON_NEGATIVE_INT_PATTERN.matcher(price);
        Matcher decimalMatcher = DECIMAL_PRICE_PATTERN.matcher(price);
        if (!isRangeMode) {
            if (!intMatcher.matches() && !decimalMatcher.matches()) {
                return 2;
            }
            try {
                float f = Float.parseFloat(price);
                if (f <= 0F) {
                    return 1;
                }
            }
            catch (Exception e) {
            }
            return 3;
        }
        else {
            if (intMatcher.matches() || decimalMatcher.matches()) {
                return 3;
            }
            return 0;
        }
    }

    /**
     * Only length is checked: 5 characters when priceMode is 0, otherwise 6.
     */
    private boolean isValidStockCode(String stockCode) {
        if (stockCode != null) {
            if (priceMode == 0) {
                if (stockCode.length() == 5) {
                    return true;
                }
            }
            else {
                if (stockCode.length() == 6) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isValidVolume(String volume) {
        if (volume != null) {
            if (isBuyMode) {
                if (checkBuyVolume(volume) == 3) {
                    return true;
                }
            }
            else {
                if (checkSaleVolume(volume) == 3) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Handles key-down events from the keyboard callback after the base class has seen them. Back
     * closes the keyboard. When the code box was active, the result becomes whether the quote
     * panel was restored, and handleAutoCodeBack then loads or resets.
     */
    private boolean handleKeyDown(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        boolean returnValue = super.onKeyDown(keyCode, event);

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (keyboardHelper != null) {
                    returnValue = keyboardHelper.hide();
                    if (keyboardHelper.getCurrentView() == stockCodeInput) {
                        returnValue = showStockPanelIfHidden(false);
                        handleAutoCodeBack();
                    }
                }
            default:
                break;
        }
        return returnValue;
    }

    /**
     * 键盘高度超出持仓列表可见区域的距离
     */
    private int getContainerMoveY() {
        LinearLayout stockList = (LinearLayout) findViewById(R.id.stock_list);
        Rect rect = new Rect();
        stockList.getGlobalVisibleRect(rect);
        int visibleHeight = getResources().getDisplayMetrics().heightPixels - rect.top;
        // With a key height of 120 px, a 1920 px screen and the list's top at 1600, the visible
        // part is 320 px. 4 × 120 − 320 gives 160, so the listener scrolls 160 px; a result of 0
        // or less means no scroll.
        return getResources().getDimensionPixelSize(R.dimen.key_height) * 4 - visibleHeight;
    }

    /**
     * Rebuilds holdings rows from the table columns 2103 and 2102 plus the market-name column id
     * from resources. Old rows are cleared only when the new table has rows, so an empty reply
     * leaves the list as it was. A missing column stores null for that cell.
     */
    private void updateChicangList(StuffTableStruct struct) {
        if (chicangAdapter != null && struct != null) {
            int[] ids = {2103, 2102, 0};
            ids[2] = Integer.parseInt(getResources().getString(R.string.weituo_chicang_market_name_id));
            ArrayList<HoldingRow> rows = chicangAdapter.getDataList();
            if (rows == null) {
                return;
            }
            int rowCount = struct.getRow();
            if (rowCount > 0) {
                rows.clear();
            }
            for (int i = 0; i < rowCount; i++) {
                HoldingRow holdingRow = new HoldingRow();
                for (int j = 0; j < 3; j++) {
                    String[] data = struct.getData(ids[j]);
                    String value = null;
                    if (data != null && data.length > 0) {
                        value = data[i];
                        if (value == null) {
                            value = "";
                        }
                    }
                    holdingRow.setValue(ids[j], value);
                }
                rows.add(holdingRow);
            }
            chicangAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reached through the keyboard callback. Focus on the code box puts the cursor at the end and
     * swaps the order form for the search list.
     */
    private void handleFocusChange(View v, boolean hasFocus) {
        if (hasFocus && v instanceof EditText) {
            updateVolumeInputType(v);
            if (v == stockCodeInput) {
                Editable ea = stockCodeInput.getText();
                if (ea != null) {
                    String s = ea.toString();
                    if (s != null) {
                        Selection.setSelection(ea, s.length());
                    }
                }
                hideStockInfoPanel();
                hideBuyPanel();
            }
        }
    }

    /**
     * Turns canBuyVolume into a volume, rounded down to lots of 100 except for "all" in sell mode.
     * For 1250: all gives 1200 (buy) or 1250 (sell), half gives 600, a third 400 and a quarter
     * 300. An unparsable amount counts as 0, and so does an unknown code.
     */
    private void applyPositionRatio(int type, View v, int[] positionArray) {
        if(!(v instanceof EditText)) {
            return;
        }
        EditText input = (EditText) v;
        String volumeTemp = "0";
        int volume = 0;
        try {
            volume = Integer.parseInt(canBuyVolume);
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
        }
        switch (type) {
            case -60000:
                if(isBuyMode) {
                    volumeTemp = String.valueOf(volume/100*100);
                } else {
                    volumeTemp = String.valueOf(volume);
                }
                break;
            case -60001:
                volumeTemp = String.valueOf(volume/2/100*100);
                break;

            case -60002:
                volumeTemp = String.valueOf(volume/3/100*100);
                break;

            case -60003:
                volumeTemp = String.valueOf(volume/4/100*100);
                break;

            default:
                break;
        }
        input.setText(volumeTemp);
    }

    /**
     * Shows a validation or system message. On OK, code 1 focuses the price box and code 2 the
     * volume box. In sell mode it sets the shared static currentFrameId to 2682 before dismissal
     * records the frame.
     */
    private void showResultDialog(ResultInfo info) {
        if (info == null) {
            return;
        }

        final int flag = ResultInfo.getCode(info);
        String codeString = ResultInfo.getMessage(info);
        String caption = getResources().getString(R.string.system_info);
        String btnOk = getResources().getString(R.string.button_ok);
        final Dialog resultDialog = DialogFactory.createDialog(getContext(),
                caption, codeString, btnOk);
        Button yesButton = ((Button) resultDialog.findViewById(R.id.ok_btn));
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (flag == 1) {
                    clearFocus();
                    priceInput.requestFocus();
                }
                else if (flag == 2) {
                    clearFocus();
                    volumeInput.requestFocus();
                }
                if (resultDialog != null) {
                    resultDialog.dismiss();
                }

            }
        });
        if(!isBuyMode) {
            currentFrameId = 2682;
        }
        resultDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        StatisticsUtil.recordFrame(currentFrameId, 0);
                    }
                });
        resultDialog.show();

    }

    /**
     * Both buttons only dismiss the dialog; no request is sent.
     */
    private void showConfirmDialog(ResultInfo info){
        if (info == null) {
            return;
        }
        
        String codeString = ResultInfo.getMessage(info);
        String caption = getResources().getString(R.string.system_info);
        String btnOk = getResources().getString(R.string.button_ok);
        String btnCancel = getResources().getString(R.string.button_cancel);
        final Dialog confirmDialog = DialogFactory.createConfirmDialog(getContext(), caption, codeString, btnCancel, btnOk);
        Button yesButton = ((Button) confirmDialog.findViewById(R.id.ok_btn));
        Button noButton = ((Button) confirmDialog.findViewById(R.id.cancel_btn));
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();

            }
        });
        
        confirmDialog.show();
    }

    /**
     * Chooses decimals from the text after the point: fewer than 3 reuses PRICE_FORMAT, so "12.3"
     * gives "#0.00", while "12.3456" gives "#0.0000".
     */
    private DecimalFormat createPriceFormat(String priceStr) {
        String decimal = priceStr.substring(priceStr.indexOf(".") + 1);
        int length = decimal.length();
        if (length < 3) {
            return PRICE_FORMAT;
        }
        else {
            StringBuffer buffer = new StringBuffer();
            buffer.append("#0.");
            for (int i = 0; i < length; i++) {
                buffer.append("0");
            }
            return new DecimalFormat(buffer.toString());
        }
    }

    /**
     * Builds the stock query with the code, a second control fixed at 1, the action as reqctrl,
     * and the hex market code from the code box's tagged StockItem.
     */
    private String buildQueryParams(String action) {
        String code = stockCodeInput.getText().toString();
        String marketId = (stockCodeInput.getTag() instanceof StockItem) ? ((StockItem) stockCodeInput.getTag())
                .marketId : null;
        StringBuffer query = new StringBuffer();
        query.append("reqtype=262144");
        query.append("\nctrlcount=3");
        query.append("\nctrlid_0=2102");
        query.append("\nctrlvalue_0=" + code);
        query.append("\nctrlid_1=36665");
        query.append("\nctrlvalue_1=1");
        query.append("\nreqctrl=" + action);
        query.append("\nmkcode=" + formatMarketCode(marketId));
        return query.toString();
    }

    /**
     * Buy mode sends action "4491" as page 2682 with request id 1804; the reply comes back through
     * receive().
     */
    private void requestBuyStockInfo() {
        String query = buildQueryParams("4491");
        if (query == null) {
            return;
        }
         MiddlewareProxy.request(2682, 1804, getInstanceId(), query);
    }

    /**
     * Shows the login-first toast through the handler and switches to the login frame with
     * setRunningInUiThread(false).
     */
    private void requestLogin() {
        Message msg = new Message();
        msg.what = MessageHandler.HANDLE_MSG_POST_LOGIN;
        messageHandler.sendMessage(msg);
        GotoFrameAction action = new GotoFrameAction(0, 2602);
        action.setRunningInUiThread(false);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Does nothing for an empty code or before init has set up the code box; otherwise it queries
     * by mode.
     */
    private void requestStockInfo(String code) {
        if (stockCodeInput == null || code == null || code.equals("")) {
            return;
        }
        if (isBuyMode) {
            requestBuyStockInfo();
        }
        else {
            requestSaleStockInfo();
        }
    }

    /**
     * Sell mode sends action "4514" as page 2604 with request id 1805.
     */
    private void requestSaleStockInfo() {
        String query = buildQueryParams("4514");
        if (query == null) {
            return;
        }
        MiddlewareProxy.request(2604, 1805, getInstanceId(), query);
    }

    /**
     * Reverse of hideStockInfoPanel: shows the quote view and name, restores rightMargin and turns
     * the search adapter's toast off.
     */
    private void showStockInfoPanel() {
        searchAdapter.setToastEnabled(false);
        fiveLevelView.setVisibility(View.VISIBLE);
        stockNameText.setVisibility(View.VISIBLE);
        RelativeLayout stockContent = (RelativeLayout) findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stockContent.getLayoutParams();
        layoutParams.rightMargin = rightMargin;
        stockContent.setLayoutParams(layoutParams);
    }

    /**
     * Brings the order form back if it was hidden, then slides the search list out. The list
     * becomes GONE only when the animation ends, so it stays on screen while it slides.
     */
    private void hideSearchList(boolean changeStyle) {
        RelativeLayout buyLayout = (RelativeLayout) findViewById(R.id.content_buy_stock);
        if (buyLayout.getVisibility() == View.INVISIBLE) {
            buyLayout.setVisibility(View.VISIBLE);
            LinearLayout layout = (LinearLayout) findViewById(R.id.stock_list);
            layout.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
        }
        final LinearLayout searchLayout = (LinearLayout) findViewById(R.id.stock_search);
        if (searchLayout.getVisibility() == View.VISIBLE) {
            Animation.AnimationListener listener = new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    searchLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            };
            slideOutAnimation.setAnimationListener(listener);
            searchLayout.startAnimation(slideOutAnimation);
        }

    }

    /**
     * One-time wiring after inflation: margins, account type, code prefixes, handler, quote view,
     * code box and dropdown adapter, list adapters, price and volume boxes with their watchers,
     * holdings list, cached config, limit areas, ratio buttons and the date request.
     */
    private void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        Resources resources = getContext().getResources();
        leftMargin = (int) resources.getDimension(R.dimen.weituo_transaction_input_margin_left);
        rightMargin = (int) resources.getDimension(R.dimen.weituo_transaction_input_margin_right);
        accountType = new ConfigReader(getContext()).getValue("qsid");
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("couldbuy_volumn_invisible", 0) == 10000) {
            hideVolume = false;
        }
        // A colon-separated resource gives the 2-decimal prefixes; the fixed list is used only
        // when that resource is null.
        String code_prefix = getResources().getString(R.string.stock_codes);
        if (code_prefix == null) {
            stockCodePrefixes = new String[] { "00", "01", "02", "09", "104", "105", "106",
                    "107", "110", "113", "12", "13", "19", "200", "203",
                    "40", "43", "3", "6" };
        }
        else {
            stockCodePrefixes = code_prefix.split(":");
        }

        // The handler is created here and binds to the thread that runs init. Everything posted to
        // it must exist by the time replies arrive.
        messageHandler = new MessageHandler();
        fiveLevelView = (StockWDMMView) findViewById(R.id.five_buy_sale);
        fiveLevelView.addStockWDMMSelectChangeListner(this);
        stockCodeInput = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);
        stockCodeInput.setOnFocusChangeListener(this);
        stockCodeInput.setOnItemClickListener(this);
        stockCodeInput.setOnClickListener(this);
        stockCodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastInputText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // positionListener forwards a picked row to onItemClick with a null parent, so the
        // dropdown branch runs. Negative positions are ignored.
        searchAdapter = new StockSearchCursorAdapter(getContext(), null, true);
        searchAdapter.setToastEnabled(false);
        searchAdapter.setSearchBar(this);
        searchAdapter.positionListener = new StockSearchCursorAdapter.PositionListener() {

            @Override
            public void onPositionSelected(int which) {
                if (which < 0) {
                    return;
                }
                onItemClick(null, null, which, -1);
            }
        };

        stockCodeInput.setAdapter(searchAdapter);
        stockNameText = (TextView) findViewById(R.id.stockname);
        searchListView = (ListView) findViewById(R.id.listView);
        searchListView.setOnItemClickListener(this);
        searchListView.setOnTouchListener(this);
        Cursor cursor = getSearchLogCursor();
        searchLogAdapter = new SearchLogAdapter(getContext(), cursor);
        // Buy mode lists the search log and hides the list area when the log is empty; sell mode
        // lists holdings.
        if (isBuyMode) {
            searchListView.setAdapter(searchLogAdapter);
            if (searchLogAdapter.getCount() <= 0) {
                LinearLayout searchResult = (LinearLayout) findViewById(R.id.stock_search);
                searchResult.setVisibility(View.GONE);
            }
        }
        else {
            chicangAdapter = new HoldingAdapter(getContext());
            searchListView.setAdapter(chicangAdapter);
        }
        slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
        subPriceButton = (TextView) findViewById(R.id.content_price_sub);
        addPriceButton = (TextView) findViewById(R.id.content_price_add);
        subPriceButton.setOnClickListener(this);
        addPriceButton.setOnClickListener(this);
        couldBuyText = (TextView) findViewById(R.id.couldbuy);
        couldBuyVolumeText = (TextView) findViewById(R.id.couldbuy_volumn);
        limitDownLabel = (TextView) findViewById(R.id.dieting_title);
        limitUpLabel = (TextView) findViewById(R.id.zhangting_title);
        limitDownPriceView = (TextView) findViewById(R.id.dietingprice);
        limitUpPriceView = (TextView) findViewById(R.id.zhangtingprice);
        volumeInput = (EditText) findViewById(R.id.stockvolume);
        volumeInput.setOnFocusChangeListener(this);
        volumeInput.setOnClickListener(this);
        // Recomputes the order amount whenever the volume changes. The multiply runs on BigDecimal
        // built from decimal strings, so 10.15 × 300 shows "￥3045.00". For codes that isGuoZhai
        // accepts, the amount is volume × 100. An unparsable entry keeps the previous text.
        volumeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String volume = s.toString();
                String price = priceInput.getText().toString();
                if (volume == null || "".equals(volume) || price == null
                        || "".equals(price)) {
                    couldBuyVolumeText.setVisibility(View.INVISIBLE);
                    return;
                }
                double total = 0.0;

                try {
                	double vPrice = Double.parseDouble(price);
                    long vVolume = Long.parseLong(volume);
					total = new BigDecimal(Double.toString(vPrice))
                    .multiply(new BigDecimal(Long.toString(vVolume)))
                    .doubleValue();
					if(HexinUtils.isGuoZhai(stockCodeInput.getText().toString())){
						total = vVolume * 100;						
					}
                    couldBuyVolumeText.setText("￥"+createPriceFormat(price).format(total));
                    // The amount is never made visible for account type "166".
                    if (couldBuyVolumeText.getVisibility() == View.INVISIBLE && !"166".equals(accountType)) {
                        couldBuyVolumeText.setVisibility(View.VISIBLE);
                    }
                    if (hideVolume) {
                        couldBuyVolumeText.setVisibility(View.INVISIBLE);
                    }
                }
                catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
        });
        submitButton = (Button) findViewById(R.id.btn_transaction);
        submitButton.setOnClickListener(this);
        // The same layout id is cast to either list type, so the layout must supply the Guangzhou
        // list for "552" accounts.
        if("552".equals(accountType)) {
            chicangListGuangzhou = (WeituoChicangListGuangzhou)findViewById(R.id.chicang_stock_list);
            chicangListGuangzhou.setInTransaction(true);
            chicangListGuangzhou.setRefreshButtonVisibility(false);
            chicangListGuangzhou.addItemClickStockSelectListner(this);
        } else {
            chicangStockList = (WeiTuoChicangStockList) findViewById(R.id.chicang_stock_list);
            chicangStockList.setInTransaction(true);
            chicangStockList.addItemClickStockSelectListner(this);
        }


        // A cached config is parsed right away. Without one an empty map is used, which
        // receiveData later fills.
        HashMap<String, String> map = SessionController.getInstance().getConfigManager().loadConfigMap();
        if (map != null) {
            configMap = map;
            parseConfigMap();
        }
        else {
            configMap = new HashMap<String, String>();
        }

        priceInput = (EditText) findViewById(R.id.stockprice);
        priceInput.setOnFocusChangeListener(this);
        priceInput.setOnClickListener(this);
        // Rejects a price that starts with a point or has more than one point, puts back the text
        // from before the edit and shows a toast. lastText is set to that text before setText, so
        // the watcher's own re-entrant call sees no change and returns; it is cleared afterwards.
        priceInput.addTextChangedListener(new TextWatcher() {

            String lastText = null;
            String beforeText = null;
            private int cursorPosition = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                cursorPosition = priceInput.getSelectionStart();
                beforeText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                String changeInputText = s.toString();
                int length = changeInputText.length();

                if (changeInputText != null
                        && !changeInputText.equals(lastText)) {
                    boolean changeText = false;
                    int pointNumber = 0;
                    int size = changeInputText.length();
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < size; i++) {
                        if (changeInputText.charAt(i) == '.') {
                            if (i == 0) {
                                changeText = true;
                                sb.append(getResources().getString(R.string.weituo_price_notice1));
                                break;
                            }
                            pointNumber++;
                        }
                        if (pointNumber > 1) {
                            changeText = true;
                            sb.append(getResources().getString(R.string.weituo_price_notice2));
                            break;
                        }

                    }
                    if (changeText) {// 以点开头或出现多个小数点时，恢复之前的输入
                        lastText = beforeText;
                        int atuoCompleteLength = lastText.length();
                        priceInput.setText(lastText);
                        lastText = null;
                        Editable ea = priceInput.getText();
                        if (ea != null) {

                            // The cursor moves back by the number of characters removed, from
                            // where it was before the edit, and is capped at the restored length.
                            Selection.setSelection(ea,
                                    Math.min(cursorPosition
                                                    - (length - atuoCompleteLength),
                                            ea.toString().length()));

                            priceInput.invalidate();

                            ToastUtil.makeText(getContext(), sb.toString(),
                                    4000, 0).show();
                        }
                        return;
                    }

                    // The same amount as the volume watcher computes, recalculated here because
                    // the price changed.
                    String volumeGet = volumeInput.getText().toString();
                    if (!"".equals(changeInputText) && !"".equals(volumeGet)) {
                        try {
                        	double vPrice = Double.parseDouble(changeInputText);
                            long vVolume = Long.parseLong(volumeGet);
        					double total = new BigDecimal(Double.toString(vPrice))
                            .multiply(new BigDecimal(Long.toString(vVolume)))
                            .doubleValue();
        					if(HexinUtils.isGuoZhai(stockCodeInput.getText().toString())){
        						total = vVolume * 100;						
        					}
        					couldBuyVolumeText.setText("￥"+createPriceFormat(
                                    changeInputText).format(total));
                            if (couldBuyVolumeText.getVisibility() == View.INVISIBLE && !"166".equals(accountType)) {
                                couldBuyVolumeText.setVisibility(View.VISIBLE);
                            }
                            if (hideVolume) {
                                couldBuyVolumeText.setVisibility(View.INVISIBLE);
                            }
                        }
                        catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        // With either box empty the amount is hidden. Clearing the price in buy
                        // mode also hides the buyable text, since it depends on the price.
                        if (couldBuyVolumeText.getVisibility() == View.VISIBLE) {
                            couldBuyVolumeText
                                    .setVisibility(View.INVISIBLE);
                        }
                        if (TextUtils.isEmpty(changeInputText) && isBuyMode) {
                            couldBuyText.setVisibility(View.INVISIBLE);
                        }
                    }

                    // Each non-empty buy-mode price schedules a debounced buyable request; the
                    // client is created on first use.
                    if (!TextUtils.isEmpty(changeInputText) && isBuyMode) {
                        if (priceChangeClient == null) {
                            priceChangeClient = new PriceChangeRequestClient();
                        }
                        priceChangeClient.request();
                    }
                }
            }
        });

        // Fallback to the title views keeps the limit areas clickable in layouts without the
        // wrapper. The later lookups assign the layout ids again.
        limitDownLayout = findViewById(R.id.dieting_layout);
        if (limitDownLayout == null) {
            limitDownLayout = findViewById(R.id.dieting_title);
        }
        if (limitDownLayout != null) {
            limitDownLayout.setOnClickListener(this);
        }

        limitUpLayout = findViewById(R.id.zhangting_layout);
        if (limitUpLayout == null) {
            limitUpLayout = findViewById(R.id.zhangting_title);
        }
        if (limitUpLayout != null) {
            limitUpLayout.setOnClickListener(this);
        }
        priceMode = MiddlewareProxy.getFunctionManager().getFunctionValue("wenjiaosuo", 10000);
        if (priceMode == 0) {
            stockCodeInput.setHint("份额代码");
            stockNameText.setText("");
        }
        inputContainer = findViewById(R.id.inputcontainer);
        chicangPositionLayout = (LinearLayout) findViewById(R.id.cangwei_layout);
        allChicangButton = (TextView) findViewById(R.id.all_chicang);
        // The tags are the ratio codes that onClick parses with Integer.valueOf and
        // applyPositionRatio switches on.
        allChicangButton.setTag("-60000");
        halfChicangButton = (TextView) findViewById(R.id.half_chicang);
        halfChicangButton.setTag("-60001");
        oneThirdChicangButton = (TextView) findViewById(R.id.one_third_chicang);
        oneThirdChicangButton.setTag("-60002");
        oneQuarterChicangButton = (TextView) findViewById(R.id.one_four_chicang);
        oneQuarterChicangButton.setTag("-60003");
        halfChicangButton.setOnClickListener(this);
        oneQuarterChicangButton.setOnClickListener(this);
        oneThirdChicangButton.setOnClickListener(this);
        limitUpLayout = findViewById(R.id.zhangting_layout);
        limitUpLayout.setOnClickListener(this);
        limitDownLayout = findViewById(R.id.dieting_layout);
        limitDownLayout.setOnClickListener(this);
        orderDateText = (TextView) findViewById(R.id.orderDate);
        refreshButton = (Button) findViewById(R.id.refresh_buttom);
        if(refreshButton!=null){
        	refreshButton.setVisibility(View.VISIBLE);
        	refreshButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
		            if (chicangStockList != null) {
		                chicangStockList.requestByRefresh();
		            }
				}
			});
        }
        
        // One date request per init; the reply fills orderDateText.
        stockNameClient = new StockNameClient();
        stockNameClient.request();
    }

    /**
     * Applies mode-specific backgrounds and theme colors to the inputs and buttons, hides the
     * ratio row, and gives the input container and the quote view the same height. It runs on each
     * onForeground, so theme changes take effect when the page comes back.
     */
    private void applyTheme() {
        int firstPageColor = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);
        int lightTextColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int darkTextColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int greenColor = ThemeManager.getColor(getContext(), R.color.new_green);
        int redColor = ThemeManager.getColor(getContext(), R.color.new_red);
        int yellowColor = ThemeManager.getColor(getContext(), R.color.new_yellow);
        // Only the standard holdings list is themed here, because chicangStockList is the one set
        // in init for non-"552" accounts.
        if (!"552".equals(accountType)) {
            chicangStockList.initTheme();
        }
        int paddingLeft = stockCodeInput.getPaddingLeft();
        stockCodeInput.setHintTextColor(lightTextColor);
        stockCodeInput.setTextColor(darkTextColor);
        stockCodeInput.setDropDownBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_pulldown_listview_bg));
        if (isBuyMode) {
            stockCodeInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        } else {
            stockCodeInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
        }
        stockCodeInput.setPadding(paddingLeft, 0, 0, 0);
        stockNameText.setTextColor(darkTextColor);
        if (isBuyMode) {
            subPriceButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_minus_bg_adapter));
        } else {
            subPriceButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_minus_bg_adapter));
        }
        if (isBuyMode) {
            addPriceButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_plus_bg_adapter));
        } else {
            addPriceButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_plus_bg_adapter));
        }
        couldBuyText.setTextColor(yellowColor);
        limitDownLabel.setTextColor(darkTextColor);
        limitUpLabel.setTextColor(darkTextColor);
        limitDownPriceView.setTextColor(greenColor);
        limitUpPriceView.setTextColor(redColor);
        // The volume box reuses the code box's left padding, so both inputs share the same inset.
        int volumePaddingLeft = stockCodeInput.getPaddingLeft();
        volumeInput.setHintTextColor(lightTextColor);
        volumeInput.setTextColor(darkTextColor);
        if (isBuyMode) {
            volumeInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        } else {
            volumeInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
        }
        volumeInput.setPadding(volumePaddingLeft, 0, 0, 0);
        if (isBuyMode) {
            submitButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
        } else {
            submitButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
        }
        priceInput.setHintTextColor(lightTextColor);
        priceInput.setTextColor(darkTextColor);
        if (isBuyMode) {
            priceInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        } else {
            priceInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
        }
        ((LinearLayout) findViewById(R.id.stock_search))
                .setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        TextView tipView = (TextView) findViewById(R.id.tip);
        tipView.setTextColor(darkTextColor);
        tipView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        searchListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        searchListView.setDividerHeight(1);
        searchListView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        allChicangButton.setTextColor(firstPageColor);
        halfChicangButton.setTextColor(firstPageColor);
        oneQuarterChicangButton.setTextColor(firstPageColor);
        oneThirdChicangButton.setTextColor(firstPageColor);
        allChicangButton.setBackgroundResource(R.drawable.flash_trade_chicang_bg);
        halfChicangButton.setBackgroundResource(R.drawable.flash_trade_chicang_bg);
        oneQuarterChicangButton.setBackgroundResource(R.drawable.flash_trade_chicang_bg);
        oneThirdChicangButton.setBackgroundResource(R.drawable.flash_trade_chicang_bg);
        chicangPositionLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) inputContainer.getLayoutParams();
        containerParams.height = getResources().getDimensionPixelSize(R.dimen.weituo_wudang_height);
        inputContainer.setLayoutParams(containerParams);
        RelativeLayout.LayoutParams wudangParams = (RelativeLayout.LayoutParams) fiveLevelView.getLayoutParams();
        wudangParams.height = getResources().getDimensionPixelSize(R.dimen.weituo_wudang_height);
        fiveLevelView.setLayoutParams(wudangParams);
        if (refreshButton != null) {
            refreshButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.refresh_button_img));
        }
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public int OnNotifyProcess(String paramThStuffTableStruct) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void unlock() {

    }

    /**
     * Leaves isBuyMode false, so a view built in code starts in sell mode.
     */
    public OrderTransaction(Context context) {
        super(context);
    }

    /**
     * Reads isBuyMode from attrs right after the base constructor, before inflation finishes.
     */
    public OrderTransaction(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OrderTransaction(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Splits config keys "1", "2", "4" and "5" on '|' into alternating names and values; for
     * example "a|b|c|d" gives names a and c and values b and d. The vectors are not cleared first,
     * so repeated calls append. Other keys are ignored.
     */
    private void parseConfigMap() {
        if (configMap != null) {
            for (Map.Entry<String, String> entry : configMap.entrySet()) {

                String key = entry.getKey();

                if (CONFIG_KEY_ONE.equals(key)) {

                    String[] returnArray = entry.getValue()
                            .split("\\|");
                    int nums = returnArray.length;
                    for (int i = 0; i < nums; i++) {
                        if (i % 2 == 0) {
                            buyCodeNames.add(returnArray[i]);
                        }
                        else {
                            buyCodeValues.add(returnArray[i]);
                        }
                    }
                }
                else if (CONFIG_KEY_TWO.equals(key)) {
                    String[] returnArray = entry.getValue()
                            .split("\\|");
                    int nums = returnArray.length;
                    for (int i = 0; i < nums; i++) {
                        if (i % 2 == 0) {
                            saleCodeNames.add(returnArray[i]);
                        }
                        else {
                            saleCodeValues.add(returnArray[i]);
                        }
                    }
                }
                else if (CONFIG_KEY_FOUR.equals(key)) {
                    String[] returnArray = entry.getValue()
                            .split("\\|");
                    int nums = returnArray.length;
                    for (int i = 0; i < nums; i++) {
                        if (i % 2 == 0) {
                            fixedPriceNames.add(returnArray[i]);
                        }
                        else {
                            fixedPriceValues.add(returnArray[i]);
                        }
                    }
                }
                else if (CONFIG_KEY_FIVE.equals(key)) {
                    String[] returnArray = entry.getValue()
                            .split("\\|");
                    int nums = returnArray.length;
                    for (int i = 0; i < nums; i++) {
                        if (i % 2 == 0) {
                            limitPriceNames.add(returnArray[i]);
                        }
                        else {
                            limitPriceValues.add(returnArray[i]);
                        }
                    }
                }
            }
            // Arrays are rebuilt only from non-empty value lists, so an empty list leaves the
            // earlier array, which starts as null.
            if (buyCodeValues != null) {
                if (buyCodeValues.size() > 0) {
                    buyCodeArray = new String[buyCodeValues.size()];
                    buyCodeValues.toArray(buyCodeArray);
                }
            }

            if (saleCodeValues != null) {
                if (saleCodeValues.size() > 0) {
                    saleCodeArray = new String[saleCodeValues.size()];
                    saleCodeValues.toArray(saleCodeArray);
                }
            }
            if (fixedPriceValues != null) {
                if (fixedPriceValues.size() > 0) {
                    fixedPriceArray = new String[fixedPriceValues.size()];
                    fixedPriceValues.toArray(fixedPriceArray);
                }
            }
            if (limitPriceValues != null) {
                if (limitPriceValues.size() > 0) {
                    limitPriceArray = new String[limitPriceValues.size()];
                    limitPriceValues.toArray(limitPriceArray);
                }
            }

        }
    }

    /**
     * Both modes show the current priceStep on the two buttons.
     */
    private void resetPriceButtons() {
        if (isBuyMode) {
            subPriceButton.setText(String.valueOf(priceStep));
            addPriceButton.setText(String.valueOf(priceStep));
        }
        else {
            subPriceButton.setText(String.valueOf(priceStep));
            addPriceButton.setText(String.valueOf(priceStep));
        }
    }

    /**
     * Shows the server's warning with cancel and continue. Continue sends the request with
     * WARNING_REQUEST_ID; cancel only dismisses. A null message shows nothing.
     */
    private void showDangerDialog(ResultMessage msg) {
        if (msg == null) {
            return;
        }
        
         String dangerStr = msg.getMessage();
         if(dangerStr == null)  return;
        String caption = getResources().getString(R.string.danger_prompt);
        String btnOk = getResources().getString(R.string.continue_buy);
        String btnCancel = getResources().getString(R.string.button_cancel);
        final Dialog dangerDialog = DialogFactory.createConfirmDialog(getContext(), caption, dangerStr, btnCancel, btnOk);
        
        Button yesButton = ((Button) dangerDialog.findViewById(R.id.ok_btn));
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiddlewareProxy.request(2617,
                        WARNING_REQUEST_ID, getInstanceId(), "");
                if (dangerDialog != null) {
                    dangerDialog.dismiss();
                }
            }
        });
        Button noButton = ((Button) dangerDialog.findViewById(R.id.cancel_btn));
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dangerDialog != null) {
                    dangerDialog.dismiss();
                }
            }
        });
        dangerDialog.show();
    }
    
    /**
     * 显示操作确认界面
     */
    private void showOrderConfirm(String title,String cancelText,String confirmText) {
        final String code = stockCodeInput.getText().toString();
        final String price = priceInput.getText().toString();
        final String volume = volumeInput.getText().toString();
        final String date = orderDateText.getText().toString();
        ResultInfo info = new ResultInfo();
        Message msg = new Message();
        msg.what = MessageHandler.HANDLE_MSG_SHOW_RESULT_DIALOG;
        if (!isValidStockCode(code)) {
            ResultInfo.setCode(info, 0);
            ResultInfo.setMessage(info, getResources().getString(R.string.stock_not_exist));
            msg.obj = info;
            messageHandler.sendMessage(msg);
            return;
        }
        // Precision from the code prefix picks between the two format messages when the price
        // format is rejected.
        int priceType = getCodePrecision(code);
        int priceIsCorrect = checkPriceValidity(price, priceType);
        if (priceIsCorrect != 3) {
            ResultInfo.setCode(info, 1);
            if(priceIsCorrect == 0) {
                if(orderType == 1) {
                    ResultInfo.setMessage(info, getResources().getString(R.string.buy_price_notice));
                } else {
                    ResultInfo.setMessage(info, getResources().getString(R.string.sale_price_notice));
                }
            } else if(priceIsCorrect == 1) {
                ResultInfo.setMessage(info, getResources().getString(R.string.transaction_price_notice1));
            } else if(priceIsCorrect == 2) {
                if (priceType == 3) {
                    ResultInfo.setMessage(info, getResources().getString(R.string.transaction_price_notice2));
                }
                else {
                    ResultInfo.setMessage(info, getResources().getString(R.string.transaction_price_notice3));
                }
            }
            msg.obj = info;
            messageHandler.sendMessage(msg);
            return;
        }
        // An invalid volume gets code 2, so OK on the dialog focuses the volume box.
        if(!isValidVolume(volume)) {
            ResultInfo.setCode(info, 2);
            if(orderType == 1) {
                if(checkBuyVolume(volume) == 1) {
                    ResultInfo.setMessage(info, getResources().getString(R.string.transaction_volume_notice));
                } else if(checkBuyVolume(volume) == 2) {
                    ResultInfo.setMessage(info, getResources().getString(R.string.buy_volume_notice1));
                } else if(checkBuyVolume(volume) == 0) {
                    ResultInfo.setMessage(info, getResources().getString(R.string.buy_volume_notice));
                }
            } else {
                if(checkSaleVolume(volume) == 1) {
                    ResultInfo.setMessage(info, getResources().getString(R.string.transaction_volume_notice));
                } else if(checkSaleVolume(volume) == 0) {
                    ResultInfo.setMessage(info, getResources().getString(R.string.sale_volume_notice));
                }
            }
            msg.obj = info;
            messageHandler.sendMessage(msg);
            return;
        }
        // The name comes from the last control struct that was applied, not from the code box.
        String sName = stockName ;
        String message="1.代码:" + code
                + "\n2.名称:" + sName
                + "\n3.价格:" + price + "\n4.数量:" + volume 
                + "\n5.预约日期:"+date
                + "\n您是否确认以上委托？";
        final Dialog confirmDialog = DialogFactory.createConfirmDialog(getContext(), title, message, cancelText, confirmText);
        Button yesButton = ((Button) confirmDialog.findViewById(R.id.ok_btn));
        // Sends the order as six controls: code, price, volume, orderType, date and hex market
        // code. It then clears the quote data, the form and selectedStock, so the next order
        // starts empty.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String marketId1 = null;
                if (stockCodeInput.getTag() instanceof StockItem) {
                    marketId1 = ((StockItem) stockCodeInput.getTag()).marketId;
                }
                int action = orderType;
                StringBuffer request = new StringBuffer();
                request.append("ctrlcount=6");
                request.append("\nctrlid_0=36676");
                request.append("\nctrlvalue_0=" + code);
                request.append("\nctrlid_1=34072");
                request.append("\nctrlvalue_1=" + price);
                request.append("\nctrlid_2=36615");
                request.append("\nctrlvalue_2=" + volume);
                request.append("\nctrlid_3=34073");
                request.append("\nctrlvalue_3="+action);
                request.append("\nctrlid_4=34070");
                request.append("\nctrlvalue_4="+date);
                request.append("\nctrlid_5=2167");
                request.append("\nctrlvalue_5="+formatMarketCode(marketId1));
                MiddlewareProxy.request(2682, 22443, getInstanceId(),
                        request.toString());

                clearStockData();
                clear(true);
                selectedStock = null;
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });
        Button noButton = ((Button) confirmDialog.findViewById(R.id.cancel_btn));
        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });

        
        confirmDialog.show();
    }

    /**
     * Reloads the log cursor, or creates the adapter if onRemove released it, and shows the list
     * area only when there are entries.
     */
    private void showSearchLog() {
        Cursor cursor = getSearchLogCursor();
        if(searchLogAdapter != null) {
            searchLogAdapter.updateCursor(cursor);
        } else {
            searchLogAdapter = new SearchLogAdapter(getContext(), cursor);
            searchLogAdapter.notifyDataSetChanged();
        }
        if (searchLogAdapter.getCount() > 0) {
            LinearLayout searchResult = (LinearLayout) findViewById(R.id.stock_search);
            searchResult.setVisibility(View.VISIBLE);
        }
    }
}
