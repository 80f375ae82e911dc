/*
 * Runs a buy-or-sell order entry page with a stock code box, price and volume inputs on a custom
 * keyboard, a five-level quote view, limit or reference price slots, a history or holdings list
 * and an optional market-price order mode. A stock chosen from suggestions, history, holdings, a
 * bridge parameter or typed text goes through selectStock or request4codeinfo, which post a
 * message to TransactionHandler that clears the form and sends a stock info request. Responses
 * arrive in receive, which forwards them to the handler so that setCtrlStruct and handleResult
 * update views on the handler's thread. Submitting validates the inputs, sends the order, and
 * shows the server's reply as a confirm dialog whose OK button sends the confirmation. The parsed
 * server state (current stock, available quantity, unit, limit prices, market-price key and value,
 * price step) is shared across these steps, and init must run once before onForeground builds the
 * keyboard and onRemove releases everything.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.util.DecimalFormat;
import com.evtanix.util.HexinUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AmLog;
import unnamed.BridgeMessage;
import unnamed.CheckboxStyle;
import unnamed.ConfigReader;
import unnamed.CtrlStruct;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.FrameComponent;
import unnamed.FunctionConfig;
import unnamed.GotoFrameAction;
import unnamed.HexinKeyboard;
import unnamed.HoldingAdapter;
import unnamed.HoldingRow;
import unnamed.JumpSdkManager;
import unnamed.KeyboardEvents;
import unnamed.RequestBase;
import unnamed.ActionRequest2;
import unnamed.PageComponent;
import unnamed.PageParams;
import unnamed.PriceLimitUtils;
import unnamed.TradeRequestBuilder;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TradeRequestParams;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.RiskProtocolHelper;
import unnamed.RuntimeDataManager;
import unnamed.SearchLogAdapter;
import unnamed.SessionController;
import unnamed.ShijiaManager;
import unnamed.StockCodeChecker;
import unnamed.StockItem;
import unnamed.StockSearchCursorAdapter;
import unnamed.TradeOptionHelper;
import unnamed.SubStateMessage;
import unnamed.ThreadPool;
import unnamed.TitleBarBuilder;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.TradeInputUtils;

/**
 * Buy or sell mode comes from the layout attribute read in init(Context, AttributeSet) and fixes
 * the request pair used everywhere: frame 2682 with page 1804 for buying, frame 2604 with page
 * 1805 for selling. The class listens to its own views, the quote view, the holdings list, the
 * risk protocol helper and the market-price manager, so each listener method must check which
 * source called it.
 */
public class TransactionOld extends WeiTuoActionbarFrame implements PageComponent, ServerDataClient,
        View.OnFocusChangeListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener, StockWDMMView.SelectListener,
        WeiTuoChicangStockList.StockSelectListener, FrameComponent, RiskProtocolHelper.Listener,
        ShijiaManager.ShijiaDataListener {
    /**
     * The two LIMIT prefixes title the lower and upper price slots in setCtrlStruct when the page
     * shows plain limit prices, that is when isShowRefPriceLimit returns false.
     */
    private static final String LIMIT_UP_PREFIX = "\u6da8\u505c ";
    private static final String LIMIT_DOWN_PREFIX = "\u8dcc\u505c ";
    /**
     * The two REF prefixes replace the LIMIT titles when isShowRefPriceLimit returns true; then
     * the tips icon is also shown and one of the two bounds is replaced by a value from
     * PriceLimitUtils.
     */
    private static final String REF_UPPER_PREFIX = "\u53c2\u8003\u4e0a\u9650 ";
    private static final String REF_LOWER_PREFIX = "\u53c2\u8003\u4e0b\u9650 ";
    /**
     * Used as the OK label of the confirm dialog in handleResult, picked by isBuyMode.
     */
    public static final String CONFIRM_BUY = "\u786e\u5b9a\u4e70\u5165";
    public static final String CONFIRM_SALE = "\u786e\u5b9a\u5356\u51fa";
    /**
     * These values match DialogInfo.type as read by showInfoDialog: 1 moves focus to the price box
     * and 2 to the volume box when the dialog is closed, and 0 only closes it.
     */
    private static final int DIALOG_TYPE_NONE = 0;
    public static final int DIALOG_TYPE_PRICE = 1;
    private static final int DIALOG_TYPE_VOLUME = 2;
    /**
     * clear() writes this text into the market-price spinner, and onClick compares the spinner
     * text with it to tell that no market-price method has been chosen yet.
     */
    private static final String NO_MARKET_PRICE_TEXT = "\u4e0d\u652f\u6301\u5e02\u4ef7\u59d4\u6258";
    /**
     * HoldDaysRequester reads the hold-days value from this field of its CtrlStruct reply.
     */
    private static final int HOLD_DAYS_FIELD_ID = 3041;
    /**
     * The price step buttons drop a new value whose formatted text is longer than this, so the box
     * never receives more than nine characters from them.
     */
    private static int maxInputLength = 9;
    /**
     * Static, so shared by every instance; FrameRequestClient sends its request with this frame
     * id, and showInfoDialog sets it to 2682 whenever it runs in sell mode.
     */
    private static int requestFrameId = 2604;
    private static final int DANGER_CONFIRM_PAGE_ID = 1835;
    private static final int DANGER_PROMPT_ID = 3047;
    /**
     * The MSG values name the what codes handled by TransactionHandler; the code posts the bare
     * numbers, so a change here must be matched at each sendMessage call and in the switch.
     */
    private static final int MSG_CTRL_STRUCT = 1;
    private static final int MSG_RESULT = 2;
    public static final int MSG_REQUEST_STOCK = 3;
    private static final int MSG_SHOW_DIALOG = 4;
    private static final int MSG_LOGIN_FIRST = 5;
    private static final int MSG_SELECT_STOCK = 6;
    private static final int MSG_HOLDING_TABLE = 7;
    private static final int MSG_INPUT_CODE = 8;
    private static final int MSG_DANGER_PROMPT = 9;
    private static final int MSG_PRICE_ILLEGAL = 10;
    /**
     * getDecimalDigitsByCode falls back to three digits, and formatPrice treats three as the value
     * that leaves a price text unchanged.
     */
    private static final int DEFAULT_DECIMAL_DIGITS = 3;
    private static final int SHORT_DECIMAL_DIGITS = 2;
    /**
     * getPriceFormat returns this two-decimal pattern when its text has no dot or fewer than three
     * decimals, for example "0.01" or "10.5".
     */
    private static final DecimalFormat DEFAULT_PRICE_FORMAT = new DecimalFormat("#0.00");
    /**
     * Accepts only a positive whole number with no leading zero: "100" passes, while "0", "012",
     * "1.5" and the empty string fail.
     */
    private static final Pattern VOLUME_PATTERN = Pattern.compile("[1-9]\\d*");
    /**
     * Also matches the empty string, but checkPrice only reaches this matcher for non-empty text.
     */
    private static final Pattern DIGITS_PATTERN = Pattern.compile("[0-9]*");
    /**
     * checkPrice replaces this with a pattern that allows any count of decimal digits before each
     * match, so from the first check on "12.3456" is accepted as a decimal.
     */
    private static Pattern decimalPricePattern = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");
    private static int requestPageId = 20501;
    /**
     * showOpenPermissionDialog maps PERMISSION_TYPE_GZ to permission page 102 and any other value
     * to 103.
     */
    public static int PERMISSION_TYPE_GZ = 0;
    public static int PERMISSION_TYPE_HLT = 1;
    private View dietingLayout;
    /**
     * Read from styleable index 0 with a default of true by the two constructors that take
     * attributes; the one-argument constructor does not read it, so such an instance stays in sell
     * mode.
     */
    public boolean isBuyMode;
    /**
     * A clone of currentStock taken when a buy confirmation is sent; addBoughtStockToSelf consumes
     * it after result 3004 and resets it to null.
     */
    public StockItem pendingStock;
    private String stockName;
    private String limitDownPrice;
    private String interestText;
    private String fullPriceText;
    private String limitUpPrice;
    /**
     * The second newline-separated part of field 36614 (buy) or 36620 (sell), or the same part
     * refreshed by PriceChangeClient; fillQuickVolume parses it as an int and uses 0 when it is
     * not a number.
     */
    private String availableQuantity;
    /**
     * The third part of the same field, or the default unit text when the field has fewer parts;
     * marketType 0 replaces it with the share unit, and the volume watcher multiplies the amount
     * by ten when it holds the hand unit.
     */
    private String unitName;
    /**
     * The code in the box at submit time, kept so that the H100 dialog in handleResult can pass it
     * to the permission page.
     */
    private String lastStockCode;
    /**
     * The value sent as control 36647 when the market-price box is checked, set by
     * setShijiaSelection from the list for shijiaKey.
     */
    private String shijiaValue;
    private PriceChangeClient priceChangeClient;
    /**
     * The label of the chosen market-price method; handleResult puts it in place of the typed
     * price in the confirm text.
     */
    public String shijiaText;
    private HoldDaysRequester holdDaysClient;
    private ShijiaListener shijiaListener;
    /**
     * Right margin of the code box row: inputMarginRight while the quote views are shown and
     * inputMarginLeft while the search list is open.
     */
    private int inputMarginLeft;
    private String shijiaKey;
    private int inputMarginRight;
    private RelativeLayout priceContainer;
    /**
     * Read from "ptwt_shijia" with a default of 10000; isShijiaEnabled treats only 0 as
     * market-price mode being on.
     */
    private int shijiaMode;
    private RelativeLayout shijiaContainer;
    private LinearLayout searchContainer;
    /**
     * Read from "wenjiaosuo" with a default of 10000; 0 switches the page to share-code style:
     * five-character codes, two-decimal prices, a share unit, an empty name placeholder and
     * reworded error text.
     */
    private int marketType;
    /**
     * Created in init and set to null in onRemove; receive checks for null before posting, but
     * other callers post without a check.
     */
    public TransactionHandler handler;
    private String qsid;
    /**
     * Shows the quote of the selected stock and reports tapped prices back through
     * notifySelectPrice; its GONE state marks search mode for showFiveDepth.
     */
    public StockWDMMView fiveDepthView;
    public HexinKeyboard keyboard;
    public WeiTuoChicangStockList chicangList;
    private Button refreshButton;
    private WeituoChicangListGuangzhou chicangListGz;
    private TextView holdDaysView;
    public AutoCompleteTextView stockCodeInput;
    public EditText priceInput;
    public Dialog confirmDialog;
    public EditText volumeInput;
    private TextView dietingPriceView;
    private TextView zhangtingPriceView;
    /**
     * These two flags come from boolean resources and, with the stock's board checks, decide
     * reference-price display in isShowRefPriceLimit.
     */
    private boolean isKcbShowRefPrice;
    private TextView dietingTitleView;
    private boolean isCybShowRefPrice;
    private TextView zhangtingTitleView;
    /**
     * Parses order options from each CtrlStruct; in buy mode without market price its selected
     * value goes into control 2221 of the order.
     */
    public TradeOptionHelper stockRequest;
    private View pricelimitTipsView;
    private Dialog dangerDialog;
    public Button submitButton;
    private StockSearchCursorAdapter stockListAdapter;
    public TextView stockNameView;
    private ListView listView;
    private HoldingAdapter holdingAdapter;
    private SearchLogAdapter searchLogAdapter;
    private Animation slideOutAnim;
    private TextView priceSubView;
    private TextView priceAddView;
    private Button volumeSubBtn;
    private Button volumeAddBtn;
    private Button shijiaSpinner;
    public CheckBox shijiaCheckBox;
    private TextView couldBuyView;
    public AutoAdaptContentTextView couldBuyVolumeView;
    private View zhangtingLayout;
    private final String className = "TransactionOld";
    private int shijiaIndex = 0;
    public TitleBarBuilder titleBuilder = new TitleBarBuilder();
    /**
     * A code starting with any of these prefixes gets two price decimals in
     * getDecimalDigitsByCode, other codes get three.
     */
    private String[] stockCodePrefixes = null;
    /**
     * The amount the price buttons add or subtract; setAddAndSubButtonText derives it from the
     * price text and resetPriceStep restores 0.01.
     */
    private double priceStep = 0.01;
    public StockItem currentStock = null;
    /**
     * True while the lower or upper slot shows the interest or full-price value instead of a
     * limit; checkPrice then accepts any whole or decimal number, including zero, as valid.
     */
    private boolean priceRangeMode = false;
    /**
     * True between onBackground and onForeground; receive drops CtrlStruct replies during that
     * time and showTradePanel hides the search list without animation.
     */
    private boolean pagePaused = false;
    /**
     * Guards init() so that a second onFinishInflate does not find views and add listeners again.
     */
    private boolean initialized = false;
    public View inputContainer = null;
    /**
     * Set from "pt_jiaoyi_price_picture_adapter" in initTheme; 10000 selects the price buttons
     * that show the step as text and makes clear() reset the step.
     */
    private int priceStyle = -1;
    /**
     * The hold days text from HoldDaysRequester; handleResult inserts it into a sell confirm text
     * for repo codes, and clear() drops it.
     */
    private String repayDays = null;
    /**
     * The value 10000 turns on hold days handling for selling repo codes: the request in
     * requestStockData and the extra line in the confirm text.
     */
    private int needShowGzzkts = MiddlewareProxy.getFunctionManager()
            .getIntOrDefault("putong_mairu_page_is_need_show_gzzkts", 0);
    /**
     * Set when setCtrlStruct shows the available amount just before writing the server's price;
     * the price watcher consumes the flag on that write and skips the PriceChangeClient request,
     * so a server-filled price does not trigger a second quantity query.
     */
    private boolean couldBuyShown = false;
    // Scrolls the input area so it stays above the custom keyboard
    private KeyboardEvents.ScrollListener scrollListener = new KeyboardEvents.ScrollListener() {
        // Scrolls only when getContainerMoveY is positive: keyboard type 1 scrolls by the fixed
        // component height, type 2 by the computed overlap, and any other type does not scroll.
        @Override
        public void onKeyboardShow(int keyboardType, View view) {
            if (TransactionOld.this.inputContainer == null) {
                return;
            }
            int y = TransactionOld.this.getContainerMoveY();
            if (keyboardType != 1) {
                if (keyboardType == 2 && y > 0) {
                    TransactionOld.this.inputContainer.scrollBy(TransactionOld.this.getLeft(), y);
                }
            } else if (y > 0) {
                TransactionOld.this.inputContainer.scrollBy(TransactionOld.this.getLeft(),
                        TransactionOld.this.getResources()
                        .getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
            }
        }

        // Undoes the scroll from onKeyboardShow with the same type rules and negated amounts; the
        // overlap is measured again here, so the two must stay symmetric or the container is left
        // offset.
        @Override
        public void onKeyboardHide(int keyboardType, View view) {
            if (TransactionOld.this.inputContainer == null) {
                return;
            }
            int y = TransactionOld.this.getContainerMoveY();
            if (keyboardType != 1) {
                if (keyboardType == 2 && y > 0) {
                    TransactionOld.this.inputContainer.scrollBy(TransactionOld.this.getLeft(), -y);
                }
            } else if (y > 0) {
                TransactionOld.this.inputContainer.scrollBy(TransactionOld.this.getLeft(),
                        -TransactionOld.this.getResources()
                        .getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
            }
        }
    };

    public TransactionOld(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * The constructors that take attributes read buy or sell mode; the views are looked up later
     * in init() from onFinishInflate.
     */
    public TransactionOld(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Leaves isBuyMode at its default of false, so such an instance acts as the sell page.
     */
    public TransactionOld(Context context) {
        super(context);
    }

    /**
     * Matches codes beginning with "204" or "1318"; the result gates the hold days request and the
     * hold days line in a sell confirm text.
     */
    private boolean isRepoStock() {
        return this.currentStock != null && this.currentStock.code != null
                && (this.currentStock.code.startsWith("204") || this.currentStock.code.startsWith("1318"));
    }

    /**
     * A checked market-price box always gives false; otherwise a ChiNext stock needs
     * isCybShowRefPrice and a STAR stock needs isKcbShowRefPrice, and any other stock gives false.
     */
    private boolean isShowRefPriceLimit() {
        if (this.shijiaCheckBox.isChecked()) {
            return false;
        }
        if (this.isCybShowRefPrice && StockCodeChecker.isCybStock(this.currentStock)) {
            return true;
        }
        return this.isKcbShowRefPrice && StockCodeChecker.isKcbStock(this.currentStock);
    }

    /**
     * Result codes: 3 valid, 2 not a number, 1 a value of zero or less, 0 empty or null. In price
     * range mode only 3 or 0 are returned. Examples: "10.5" gives 3, "1.2.3" gives 2 and "0.00"
     * gives 1; the digits argument does not change the result.
     */
    private int checkPrice(String price, int digits) {
        if (price != null && price.length() > 0) {
            decimalPricePattern = Pattern.compile("[0-9]\\d*\\.\\d+");
            Matcher isInt = DIGITS_PATTERN.matcher(price);
            Matcher isDecimal = decimalPricePattern.matcher(price);
            if (!this.priceRangeMode) {
                if (!isInt.matches() && !isDecimal.matches()) {
                    return 2;
                }
                // A parse failure here falls through to 3, so only text that parses as zero or
                // less gives 1.
                try {
                    if (Float.parseFloat(price) <= 0.0F) {
                        return 1;
                    }
                } catch (Exception e) {
                }
                return 3;
            }
            if (isInt.matches() || isDecimal.matches()) {
                return 3;
            }
        }
        return 0;
    }

    /**
     * Checks length only: five characters when marketType is 0 and six otherwise; the characters
     * themselves are not checked, so "12345a" passes in six-character mode.
     */
    private boolean checkStockCode(String stockCode) {
        if (stockCode != null) {
            if (this.marketType == 0) {
                if (stockCode.length() == 5) {
                    return true;
                }
            } else if (stockCode.length() == 6) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the mode's volume check returns 3, which comes down to VOLUME_PATTERN; null
     * is false.
     */
    private boolean checkVolume(String stockVol) {
        if (stockVol != null) {
            if (this.isBuyMode) {
                if (checkBuyVolume(stockVol) == 3) {
                    return true;
                }
            } else if (checkSaleVolume(stockVol) == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reuses the history adapter with a fresh cursor or builds a new one, and shows the search
     * list only when there is at least one entry; an empty history leaves its visibility
     * unchanged.
     */
    private void showSearchLog() {
        Cursor searchLogCursor = getSearchLogCursor();
        if (this.searchLogAdapter != null) {
            this.searchLogAdapter.updateCursor(searchLogCursor);
        } else {
            this.searchLogAdapter = new SearchLogAdapter(getContext(), searchLogCursor);
            this.searchLogAdapter.notifyDataSetChanged();
        }
        if (this.searchLogAdapter.getCount() > 0) {
            this.searchContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the stock info request with reqctrl 4491 on the buy frame and page; the reply comes
     * back to receive as a CtrlStruct and fills the form in setCtrlStruct.
     */
    private void requestBuyInfo() {
        String reqidctrl = buildStockInfoRequest("4491");
        if (reqidctrl == null) {
            return;
        }
        MiddlewareProxy.request(2682, 1804, getInstanceId(), reqidctrl);
    }

    /**
     * Needs a non-empty code and an existing code box. The order options are reset before each new
     * stock so choices from the last stock are not sent, then the mode picks the buy or sell info
     * request.
     */
    private void requestStockData(String stockCode) {
        if (this.stockCodeInput != null && stockCode != null && !stockCode.equals("")) {
            if (this.stockRequest != null) {
                this.stockRequest.reset();
            }
            if (this.isBuyMode) {
                requestBuyInfo();
            } else {
                requestSaleInfo();
                // With hold days shown for repo codes, the old value is hidden first so it is not
                // shown next to the new stock, and the requester is built once and reused.
                if (this.needShowGzzkts == 10000) {
                    if (this.holdDaysView != null && this.holdDaysView.getVisibility() == View.VISIBLE) {
                        this.holdDaysView.setVisibility(View.INVISIBLE);
                    }
                    if (this.holdDaysClient == null) {
                        this.holdDaysClient = new HoldDaysRequester();
                    }
                    if (isRepoStock()) {
                        this.holdDaysClient.request();
                    }
                }
            }
        }
    }

    /**
     * Sends the stock info request with reqctrl 4514 on the sell frame and page.
     */
    private void requestSaleInfo() {
        String reqidctrl = buildStockInfoRequest("4514");
        if (reqidctrl == null) {
            return;
        }
        MiddlewareProxy.request(2604, 1805, getInstanceId(), reqidctrl);
    }

    /**
     * Puts the step back to 0.01 and writes "0.01" on both price buttons, used by clear() when the
     * adapted button style is active.
     */
    private void resetPriceStep() {
        if (this.priceStep != 0.01d) {
            this.priceStep = 0.01d;
        }
        this.priceSubView.setText(String.valueOf(this.priceStep));
        this.priceAddView.setText(String.valueOf(this.priceStep));
    }

    /**
     * Records the chosen item in the middleware log and reloads the history adapter's cursor so
     * the list shows it; the history adapter must exist at this point.
     */
    private void recordSearchLog(StockItem element) {
        if (element == null) {
            return;
        }
        MiddlewareProxy.recordSearchLog(element);
        this.searchLogAdapter.updateCursor(getSearchLogCursor());
    }

    /**
     * Leaves search mode only when the quote view is GONE: shows the quote and name views, then
     * the trade panel. The return value tells the back key handler whether anything changed.
     */
    private boolean showFiveDepth(boolean needFillStockCode) {
        if (this.fiveDepthView.getVisibility() == View.GONE) {
            showStockInfoViews();
            showTradePanel(needFillStockCode);
            return true;
        }
        return false;
    }

    /**
     * Sets the adapted backgrounds for the mode and writes the current step as text on both
     * buttons, for example "0.001" after a three-decimal price.
     */
    private void setAdaptedPriceButtons() {
        if (this.isBuyMode) {
            this.priceSubView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_minus_bg_adapter));
            this.priceSubView.setText(String.valueOf(this.priceStep));
            this.priceAddView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_plus_bg_adapter));
            this.priceAddView.setText(String.valueOf(this.priceStep));
        } else {
            this.priceSubView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_minus_bg_adapter));
            this.priceSubView.setText(String.valueOf(this.priceStep));
            this.priceAddView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_plus_bg_adapter));
            this.priceAddView.setText(String.valueOf(this.priceStep));
        }
    }

    /**
     * Sets only the backgrounds for the mode and leaves the button text as it is.
     */
    private void setDefaultPriceButtons() {
        if (this.isBuyMode) {
            this.priceSubView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_minus_bg));
            this.priceAddView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_plus_bg));
        } else {
            this.priceSubView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_minus_bg));
            this.priceAddView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_plus_bg));
        }
    }

    /**
     * Shown for result 3047. OK sends an empty request on frame 2617 with page 1835; cancel clears
     * the volume and posts message 3 with the current code, which clears the form except the code
     * and asks for the stock data again.
     */
    private void showDangerDialog(ResultMessage message) {
        if (message == null) {
            return;
        }
        String toastText = message.getContent();
        if (toastText == null) {
            return;
        }
        getResources().getString(R.string.danger_prompt);
        getResources().getString(R.string.continue_buy);
        getResources().getString(R.string.button_cancel);
        this.dangerDialog = DialogFactory.createTwoButtonDialog(getContext(), getResources().getString(R.string.danger_prompt),
                toastText, getResources().getString(R.string.button_cancel), getResources().getString(R.string.continue_buy));
        this.dangerDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiddlewareProxy.request(2617, 1835, TransactionOld.this.getInstanceId(), "");
                if (TransactionOld.this.dangerDialog != null) {
                    TransactionOld.this.dangerDialog.dismiss();
                }
            }
        });
        this.dangerDialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TransactionOld.this.dangerDialog != null) {
                    TransactionOld.this.dangerDialog.dismiss();
                }
                Message message = Message.obtain();
                TransactionOld.this.volumeInput.setText(null);
                message.what = 3;
                message.obj = TransactionOld.this.stockCodeInput.getText().toString();
                TransactionOld.this.handler.sendMessage(message);
            }
        });
        this.dangerDialog.show();
    }

    /**
     * OK closes the dialog and opens the permission page through JumpSdkManager with type 102 for
     * PERMISSION_TYPE_GZ and 103 otherwise; cancel only closes it.
     */
    private void showOpenPermissionDialog(String tips, final int openType) {
        final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), "\u63d0\u793a\u4fe1\u606f", tips,
                "\u53d6\u6d88", "\u53bb\u5f00\u901a");
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                int permissionType = openType == TransactionOld.PERMISSION_TYPE_GZ ? 102 : 103;
                JumpSdkManager.getInstance().openPermission(TransactionOld.this.getContext(), permissionType);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The reverse of hideStockInfoViews: disables the suggestion list toast, shows the quote and
     * name views, shows the market-price box when marketType is 0 or market price is enabled, and
     * restores the right margin of the code row.
     */
    private void showStockInfoViews() {
        this.stockListAdapter.setToastEnabled(false);
        this.fiveDepthView.setVisibility(View.VISIBLE);
        if (this.marketType == 0 || isShijiaEnabled()) {
            this.shijiaCheckBox.setVisibility(View.VISIBLE);
        }
        this.stockNameView.setVisibility(View.VISIBLE);
        RelativeLayout content_stock = (RelativeLayout) findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) content_stock.getLayoutParams();
        lp.rightMargin = this.inputMarginRight;
        content_stock.setLayoutParams(lp);
    }

    /**
     * Enters search mode: hides the quote, market-price box, hold days and name views, sets the
     * code row's right margin to inputMarginLeft, and enables the suggestion list toast.
     */
    private void hideStockInfoViews() {
        this.fiveDepthView.setVisibility(View.GONE);
        if (this.marketType == 0 || isShijiaEnabled()) {
            this.shijiaCheckBox.setVisibility(View.GONE);
        }
        if (this.holdDaysView != null) {
            this.holdDaysView.setVisibility(View.GONE);
        }
        this.stockNameView.setVisibility(View.GONE);
        RelativeLayout content_stock = (RelativeLayout) findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) content_stock.getLayoutParams();
        lp.rightMargin = this.inputMarginLeft;
        content_stock.setLayoutParams(lp);
        this.stockListAdapter.setToastEnabled(true);
    }

    /**
     * Acts only when qsid is "304" and the runtime setting to add bought stocks is on; the pending
     * stock is added to the self-selected list when not already there and is then cleared.
     */
    private void addBoughtStockToSelf() {
        RuntimeDataManager rm = MiddlewareProxy.getmRuntimeDataManager();
        if ("304".equals(this.qsid) ? rm.isAutoAddSelfStock() : false) {
            if (this.pendingStock != null) {
                if (!MiddlewareProxy.isSelfStock(this.pendingStock.code, this.pendingStock.marketId)) {
                    MiddlewareProxy.addSelfcode(2205, getInstanceId(), this.pendingStock.code, this.pendingStock.name,
                            this.pendingStock.marketId);
                }
                this.pendingStock = null;
            }
        }
    }

    /**
     * Turns a decimal market id into hex text, for example "33" into "21"; null, empty or
     * non-numeric input gives an empty string.
     */
    private String toHexMarketCode(String marketId) {
        if (!TextUtils.isEmpty(marketId)) {
            try {
                return Integer.toHexString(Integer.parseInt(marketId));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * Returns 3 for a volume matching VOLUME_PATTERN and 0 otherwise.
     */
    private int checkBuyVolume(String stockVol) {
        if (isDigital(stockVol)) {
            return 3;
        }
        return 0;
    }

    /**
     * qsid "552" uses the chicangListGz list; every other qsid refreshes chicangList for the buy
     * or sell frame id.
     */
    private void refreshChicangList() {
        if ("552".equals(this.qsid)) {
            this.chicangListGz.requestRefresh();
        } else if (this.isBuyMode) {
            this.chicangList.requestByRefreshByFrameid(2682);
        } else {
            this.chicangList.requestByRefreshByFrameid(2604);
        }
    }

    /**
     * Returns 3 for a volume matching VOLUME_PATTERN and 0 otherwise.
     */
    private int checkSaleVolume(String stockVol) {
        if (isDigital(stockVol)) {
            return 3;
        }
        return 0;
    }

    /**
     * With false nothing is released, so onBackground keeps both adapters; with true, as in
     * onRemove, both cursors are closed and the adapters are dropped, and the code box loses its
     * adapter.
     */
    private void releaseAdapters(boolean closeLeftAdapterCursor) {
        if (closeLeftAdapterCursor && this.stockListAdapter != null) {
            this.stockListAdapter.closeCursor();
            this.stockListAdapter.notifyDataSetChanged();
            this.stockListAdapter = null;
            this.stockCodeInput.setAdapter(null);
        }
        if (closeLeftAdapterCursor && this.searchLogAdapter != null) {
            this.searchLogAdapter.closeCursor();
            this.searchLogAdapter.notifyDataSetChanged();
            this.searchLogAdapter = null;
        }
    }

    /**
     * Builds a one-button dialog whose OK moves focus to the field named by the type. In sell mode
     * it also sets the static requestFrameId to 2682 each time it runs.
     */
    private void showInfoDialog(DialogInfo dialogInfo) {
        if (dialogInfo == null) {
            return;
        }
        final int itemQuery = dialogInfo.type;
        String toastText = dialogInfo.text;
        final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(),
                getResources().getString(R.string.system_info), toastText, getResources().getString(R.string.button_ok));
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemQuery == 1) {
                    TransactionOld.this.clearFocus();
                    TransactionOld.this.priceInput.requestFocus();
                } else if (itemQuery == 2) {
                    TransactionOld.this.clearFocus();
                    TransactionOld.this.volumeInput.requestFocus();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        if (!this.isBuyMode) {
            requestFrameId = 2682;
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        dialog.show();
    }

    /**
     * Shown for message 10 when the price is outside the limits; OK with type 0 submits the order
     * anyway, and cancel only closes. The OK label changes when the configured qsid is "23".
     */
    private void showContinueDialog(DialogInfo dialogInfo) {
        if (dialogInfo == null) {
            return;
        }
        final int itemQuery = dialogInfo.type;
        String toastText = dialogInfo.text;
        String title = getResources().getString(R.string.system_info);
        String btnOk = getResources().getString(R.string.button_ok);
        if ("23".equals(new ConfigReader(getContext()).getString("qsid"))) {
            btnOk = "\u7ee7\u7eed\u4ea4\u6613";
        }
        String btnCancel = getResources().getString(R.string.button_cancel);
        final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), title, toastText, btnCancel, btnOk);
        Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemQuery == 0) {
                    TransactionOld.this.submitTransaction();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * With the default prefix list, "600000" starts with "6" and gives 2, while "510050" matches
     * no prefix and gives 3; a null or empty code or an empty prefix list also gives 3.
     */
    private int getDecimalDigitsByCode(String stockCode) {
        if (stockCode != null && stockCode.length() != 0 && this.stockCodePrefixes != null
                && this.stockCodePrefixes.length != 0) {
            for (String prefix : this.stockCodePrefixes) {
                if (stockCode.startsWith(prefix)) {
                    return 2;
                }
            }
        }
        return 3;
    }

    /**
     * Counts the digits after the dot of the server's price: "10.125" gives 3 and "8.50" gives 2.
     * A price that HexinUtils does not treat as decimal falls back to the code prefix rule.
     */
    private int getDecimalDigits(String stockCode, String priceOfCtrl) {
        if (!TextUtils.isEmpty(priceOfCtrl) && HexinUtils.isDecimal(priceOfCtrl)) {
            return priceOfCtrl.length() - (priceOfCtrl.indexOf(".") + 1);
        }
        return getDecimalDigitsByCode(stockCode);
    }

    /**
     * Compares four key rows with the space between the top of the stock list and the screen
     * bottom. Example: key height 50, screen 1920 and list top 1800 give space 120, so the result
     * is 200 - 120 = 80 pixels to scroll; zero or less means no scrolling.
     */
    private int getContainerMoveY() {
        LinearLayout stockListView = (LinearLayout) findViewById(R.id.stock_list);
        Rect stockListRect = new Rect();
        stockListView.getGlobalVisibleRect(stockListRect);
        int y = getResources().getDisplayMetrics().heightPixels - stockListRect.top;
        return getResources().getDimensionPixelSize(R.dimen.key_height) * 4 - y;
    }

    /**
     * Hides the trade panel and submit button, shows history in buy mode or requests holdings in
     * sell mode, and shrinks the input container to the component height.
     */
    private void showSearchPanel() {
        ((RelativeLayout) findViewById(R.id.content_buy_stock)).setVisibility(View.INVISIBLE);
        ((LinearLayout) findViewById(R.id.stock_list)).setVisibility(View.INVISIBLE);
        this.submitButton.setVisibility(View.INVISIBLE);
        if (this.shijiaCheckBox.isChecked()) {
            this.shijiaContainer.setVisibility(View.INVISIBLE);
        }
        if (this.isBuyMode) {
            showSearchLog();
        } else {
            requestHolding();
        }
        setInputContainerHeight(getResources().getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
    }

    /**
     * A decimal of 3 or a null text returns the input unchanged. Examples with decimal 2: "12.5"
     * becomes "12.50", "7" becomes "7.00", and a text starting with the dot becomes "0.00"; a
     * longer fraction is cut to the dot plus two characters through hxSubstring.
     */
    private String formatPrice(String pricestr, int decimal) {
        if (pricestr != null && decimal != 3) {
            int sindex = pricestr.indexOf(".");
            StringBuffer newpricestr = new StringBuffer();
            StringBuffer bpstr = new StringBuffer();
            if (sindex > 0) {
                bpstr.append(pricestr.substring(0, sindex));
                String strdecimal = pricestr.substring(sindex);
                int decimallen = strdecimal.length();
                if (decimallen >= decimal + 1) {
                    String temp = HexinUtils.hxSubstring(strdecimal, 0, decimal + 1);
                    if (temp != null) {
                        bpstr.append(temp);
                    } else {
                        AmLog.error("AM_TRADE", "Transaction_displayPrice: strdecimal is null", true);
                    }
                } else {
                    int addnums = (decimal + 1) - decimallen;
                    if (addnums > 0) {
                        bpstr.append(strdecimal);
                        for (int i = 0; i < addnums; i++) {
                            bpstr.append("0");
                        }
                    }
                }
                newpricestr.append(bpstr);
            } else if (sindex < 0) {
                newpricestr.append(pricestr);
                newpricestr.append(".");
                for (int i2 = 0; i2 < decimal; i2++) {
                    newpricestr.append("0");
                }
            } else {
                newpricestr.append("0.");
                for (int i3 = 0; i3 < decimal; i3++) {
                    newpricestr.append("0");
                }
            }
            pricestr = newpricestr.toString();
        }
        return pricestr;
    }

    // Volume keyboard type: 4 for Shanghai/Shenzhen stocks, otherwise 3
    private void updateVolumeKeyboardType(View v) {
        // Only the volume field changes keyboard type. An empty code gives type 3; otherwise the
        // market of the typed code decides between the Shanghai/Shenzhen type and the other type.
        if (v != this.volumeInput) {
            return;
        }
        HexinKeyboard.EditField editField = null;
        if (this.keyboard != null) {
            editField = (HexinKeyboard.EditField) this.keyboard.getEditField(v);
        }
        if (editField != null && editField.getView() != null) {
            if ((this.stockCodeInput == null || this.stockCodeInput.getText() == null
                    || "".equals(this.stockCodeInput.getText().toString())) && editField.getView() == this.volumeInput) {
                editField.setKeyboardType(3);
                return;
            }
            if (!HexinUtils.isMarketIdInHSStock(MiddlewareProxy.getStockMarket(this.stockCodeInput.getText().toString()))) {
                editField.setKeyboardType(3);
            } else {
                editField.setKeyboardType(4);
            }
        }
    }

    /**
     * The text is usually the price step, so the pattern keeps as many decimals as the step:
     * "0.001" gives "#0.000", and "0.01" or "0.1" keep the two-decimal default.
     */
    private DecimalFormat getPriceFormat(String str) {
        int decimalLen = str.substring(str.indexOf(".") + 1).length();
        if (!str.contains(".")) {
            return DEFAULT_PRICE_FORMAT;
        }
        if (decimalLen < 3) {
            return DEFAULT_PRICE_FORMAT;
        }
        StringBuffer formatStr = new StringBuffer("#0.");
        for (int i = 0; i < decimalLen; i++) {
            formatStr.append("0");
        }
        return new DecimalFormat(formatStr.toString());
    }

    /**
     * The mkcode value is the hex form of the market id taken from the StockItem tag. When there
     * is no tag or the id is not a number, it is an empty string. For example, market id "17"
     * becomes "11".
     */
    private String buildStockInfoRequest(String reqid) {
        // Control 2102 carries the typed code and 36665 is set to 1; reqid picks the buy or sell
        // info request.
        return "reqtype=262144\nctrlcount=3\nctrlid_0=2102\nctrlvalue_0=" + this.stockCodeInput.getText().toString()
                + "\nctrlid_1=36665\nctrlvalue_1=1\nreqctrl=" + reqid + "\nmkcode="
                + toHexMarketCode(this.stockCodeInput.getTag() instanceof StockItem
                        ? ((StockItem) this.stockCodeInput.getTag()).marketId : null)
                + "\nbatch_flag=1";
    }

    /**
     * Posts message 5 so the handler shows the login toast, then opens frame 2602 with its own
     * login check turned off.
     */
    private void gotoLogin() {
        Message message = new Message();
        message.what = 5;
        this.handler.sendMessage(message);
        GotoFrameAction action = new GotoFrameAction(0, 2602);
        action.setNeedLogin(false, false);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * A personal account gets the dialog that leads to opening the permission; any other account
     * gets a one-button notice only.
     */
    private void showHltPermissionDialog(boolean isPersonal) {
        if (isPersonal) {
            showOpenPermissionDialog(getResources().getString(R.string.tips_hlt_gr_no_permission), PERMISSION_TYPE_HLT);
        } else {
            String tips = getResources().getString(R.string.tips_hlt_jg_no_permission);
            final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), "\u63d0\u793a\u4fe1\u606f", tips,
                    "\u786e\u5b9a");
            ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * The stock is built with no name and stored as the box tag, so later requests read its market
     * id from there. callSource becomes the message code: 6 leaves search mode and replaces the
     * code, 8 keeps the typed code.
     */
    private void selectStock(String stockCode, String marketId, int callSource) {
        hideSoftKeyboard();
        StockItem stockInfo = new StockItem(null, stockCode, marketId);
        this.currentStock = stockInfo;
        this.fiveDepthView.setStockInfo(stockInfo);
        this.fiveDepthView.request();
        this.stockCodeInput.setTag(stockInfo);
        if (stockCode != null) {
            Message msg = new Message();
            msg.what = callSource;
            msg.obj = stockCode;
            this.handler.sendMessage(msg);
        }
    }

    /**
     * The request is built from the volume box before the box is cleared, so the volume must stay
     * in the box until requestBuy or requestSale returns.
     */
    private void submitTransaction() {
        this.lastStockCode = this.stockCodeInput.getText().toString();
        if (this.isBuyMode) {
            RuntimeDataManager rm = MiddlewareProxy.getmRuntimeDataManager();
            if (rm != null) {
                rm.setBuyStockCode(this.lastStockCode);
            }
            requestBuy();
        } else {
            RuntimeDataManager rm2 = MiddlewareProxy.getmRuntimeDataManager();
            if (rm2 != null) {
                rm2.setSaleStockCode(this.lastStockCode);
            }
            requestSale();
        }
        this.volumeInput.setText(null);
    }

    /**
     * Resizes only when the canonical class name contains getTAG(), which holds for this class but
     * not for a subclass whose name lacks that text.
     */
    private void setInputContainerHeight(int heightInPixel) {
        String pkg = getClass().getCanonicalName();
        if (pkg != null && pkg.contains(getTAG())) {
            View view = this.inputContainer;
            if (view != null) {
                view.getLayoutParams().height = heightInPixel;
            }
        }
    }

    /**
     * The step is one unit in the last decimal place of the price text. For example, "12.345"
     * gives 0.001 and "12.3" gives 0.1. Text with no dot takes the count of decimals from the
     * code prefix.
     */
    private void setAddAndSubButtonText(String str) {
        int decimalLen = str.contains(".") ? str.substring(str.indexOf(".") + 1).length()
                : getDecimalDigitsByCode(this.stockCodeInput != null ? this.stockCodeInput.getText().toString() : null);
        double value = 1.0d;
        for (int i = 0; i < decimalLen; i++) {
            value /= 10.0d;
        }
        // Only stores the step; the button text changes when setAdaptedPriceButtons or
        // resetPriceStep runs.
        this.priceStep = value;
    }

    /**
     * Each server field is newline-separated with the value in the second part. Steps run in
     * order: name, available quantity, price with its decimal count, market-price key, lower
     * limit, interest, upper limit, full price, then the option and risk helpers. The decimal
     * count from the price is reused to format both limits, so the price must be parsed first.
     */
    private void setCtrlStruct(CtrlStruct ctrl) {
        if (ctrl == null) {
            return;
        }
        String[] spit;
        this.stockName = ctrl.getCtrlContent(2103);
        if (this.stockName != null) {
            spit = this.stockName.split("\n");
            // Index 1 holds the name. A name with no newline is used as it arrived.
            if (spit.length > 1) {
                this.stockName = spit[1];
            }
            if (this.stockNameView != null) {
                this.stockNameView.setText(this.stockName);
            }
        }
        // The available field is 36614 when buying and 36620 when selling.
        this.availableQuantity = ctrl.getCtrlContent(this.isBuyMode ? 36614 : 36620);
        if (this.availableQuantity != null) {
            spit = this.availableQuantity.split("\n");
            // Example: a field "x\n500" gives available "500" and the default unit, because the
            // field has no third part.
            this.availableQuantity = spit.length > 1 ? spit[1] : "";
            this.unitName = spit.length > 2 ? spit[2] : "\u80a1";
            if (this.couldBuyView != null) {
                // The share unit replaces the server unit before the text is shown.
                if (this.marketType == 0) {
                    this.unitName = "\u4efd";
                }
                this.couldBuyView.setText((this.isBuyMode ? "\u53ef\u4e70" : "\u53ef\u5356") + this.availableQuantity + this.unitName);
                this.couldBuyView.setVisibility(View.VISIBLE);
                this.couldBuyShown = true;
            }
        }
        String priceStr = ctrl.getCtrlContent(2127);
        // Three decimals is the fallback when the reply carries no price.
        int digit = 3;
        if (priceStr != null) {
            // The market-price key comes from the second part of 36646; when that field is missing
            // and market price is enabled the key "1" is used, and the shared selection index is
            // restored for it.
            String shijiaStr = ctrl.getCtrlContent(36646);
            if (shijiaStr != null) {
                spit = shijiaStr.split("\n");
                if (spit != null && spit.length > 1) {
                    this.shijiaKey = spit[1];
                    setShijiaSelection(ShijiaManager.sharedCounter);
                }
            } else if (shijiaStr == null && isShijiaEnabled()) {
                this.shijiaKey = "1";
                setShijiaSelection(ShijiaManager.sharedCounter);
            }
            spit = priceStr.split("\n");
            if (spit.length > 1) {
                if (this.stockCodeInput != null) {
                    digit = getDecimalDigits(this.stockCodeInput.getText().toString(), spit[1]);
                } else {
                    digit = 3;
                }
                // With "no_edit_price_str" at 0 the price is padded or cut to its decimal count;
                // any other value keeps the server text.
                if (MiddlewareProxy.getFunctionManager().getIntOrDefault("no_edit_price_str", 0) == 0) {
                    priceStr = formatPrice(spit[1], digit);
                } else {
                    priceStr = spit[1];
                }
                // marketType 0 keeps exactly two decimals, padding or truncating as needed.
                if (this.marketType == 0) {
                    priceStr = formatPrice(priceStr, SHORT_DECIMAL_DIGITS);
                }
                if (this.priceInput != null) {
                    this.priceInput.setText(priceStr);
                }
                // Saves the current price for the stock so that PriceLimitUtils can later give the
                // reference bounds.
                if (this.currentStock != null) {
                    PriceLimitUtils.INSTANCE.saveNowPrice(this.currentStock.code, priceStr);
                }
            }
            // Also runs when the price field has no second part, in which case the step is derived
            // from the raw field text.
            setAddAndSubButtonText(priceStr);
            if (this.priceStyle == 10000) {
                setAdaptedPriceButtons();
            }
        } else if (this.stockCodeInput != null) {
            // Without a price in the reply the decimal count for the limits comes from the code
            // prefix.
            digit = getDecimalDigitsByCode(this.stockCodeInput.getText().toString());
        }
        this.limitDownPrice = ctrl.getCtrlContent(36617);
        if (this.limitDownPrice != null) {
            spit = this.limitDownPrice.split("\n");
            if (spit.length > 1) {
                this.limitDownPrice = formatPrice(spit[1], digit);
            }
            String title;
            // In reference mode a sell page replaces the lower bound with the sale standard price
            // from PriceLimitUtils, and the tips icon is shown.
            if (isShowRefPriceLimit()) {
                if (!this.isBuyMode) {
                    this.limitDownPrice = PriceLimitUtils.INSTANCE.getSaleStandPrice(this.currentStock.code, this.limitDownPrice);
                }
                this.pricelimitTipsView.setVisibility(View.VISIBLE);
                title = REF_LOWER_PREFIX;
            } else {
                this.pricelimitTipsView.setVisibility(View.GONE);
                title = LIMIT_DOWN_PREFIX;
            }
            // A real limit in this slot turns price range mode off, so checkPrice requires a
            // positive price again.
            if (this.dietingPriceView != null) {
                this.priceRangeMode = false;
                this.dietingTitleView.setText(title);
                this.dietingPriceView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_green));
                this.dietingPriceView.setText(this.limitDownPrice);
            }
        }
        // All four limit views are made visible here so that the interest and full-price steps
        // below may hide them again by configuration.
        if (this.zhangtingTitleView != null) {
            this.zhangtingTitleView.setVisibility(View.VISIBLE);
        }
        if (this.zhangtingPriceView != null) {
            this.zhangtingPriceView.setVisibility(View.VISIBLE);
        }
        if (this.dietingTitleView != null) {
            this.dietingTitleView.setVisibility(View.VISIBLE);
        }
        if (this.dietingPriceView != null) {
            this.dietingPriceView.setVisibility(View.VISIBLE);
        }
        // The interest field 36657 takes over the lower slot and turns price range mode on, which
        // relaxes the price check in checkPrice.
        this.interestText = ctrl.getCtrlContent(36657);
        if (this.interestText != null) {
            spit = this.interestText.split("\n");
            if (spit.length > 1) {
                this.interestText = spit[1];
            }
            if (this.dietingPriceView != null) {
                this.priceRangeMode = true;
                this.dietingPriceView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                this.dietingTitleView.setText("\u5229\u606f");
                this.dietingPriceView.setText(this.interestText);
                if (MiddlewareProxy.getFunctionManager().getIntOrDefault("ptjy_hide_zhaiquan_quanjia_and_lixi", 0) == 10000) {
                    this.dietingTitleView.setVisibility(View.INVISIBLE);
                    this.dietingPriceView.setVisibility(View.INVISIBLE);
                }
            }
        }
        // In reference mode a buy page replaces the upper bound with the buy standard price from
        // PriceLimitUtils.
        this.limitUpPrice = ctrl.getCtrlContent(36616);
        if (this.limitUpPrice != null) {
            spit = this.limitUpPrice.split("\n");
            if (spit.length > 1) {
                this.limitUpPrice = formatPrice(spit[1], digit);
            }
            String title;
            if (isShowRefPriceLimit()) {
                if (this.isBuyMode) {
                    this.limitUpPrice = PriceLimitUtils.INSTANCE.getBuyStandPrice(this.currentStock.code, this.limitUpPrice);
                }
                this.pricelimitTipsView.setVisibility(View.VISIBLE);
                title = REF_UPPER_PREFIX;
            } else {
                this.pricelimitTipsView.setVisibility(View.GONE);
                title = LIMIT_UP_PREFIX;
            }
            // A real upper limit turns price range mode off again, which also undoes an earlier
            // interest value in this same reply.
            if (this.zhangtingPriceView != null) {
                this.priceRangeMode = false;
                this.zhangtingTitleView.setText(title);
                this.zhangtingPriceView.setText(this.limitUpPrice);
            }
        }
        // The full-price field 36656 takes over the upper slot and turns price range mode on.
        this.fullPriceText = ctrl.getCtrlContent(36656);
        ctrl.getIntValue(36656);
        if (this.fullPriceText != null) {
            spit = this.fullPriceText.split("\n");
            if (spit.length > 1) {
                this.fullPriceText = spit[1];
            }
            if (this.zhangtingPriceView != null) {
                this.priceRangeMode = true;
                this.zhangtingTitleView.setText("\u5168\u4ef7");
                this.zhangtingPriceView.setText(this.fullPriceText);
                this.zhangtingPriceView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                if (MiddlewareProxy.getFunctionManager().getIntOrDefault("ptjy_hide_zhaiquan_quanjia_and_lixi", 0) == 10000) {
                    this.zhangtingTitleView.setVisibility(View.INVISIBLE);
                    this.zhangtingPriceView.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            this.zhangtingPriceView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
        }
        setOtherCtrl(ctrl);
        RiskProtocolHelper.getInstance(getContext()).parseCtrlStruct(ctrl, this.isBuyMode);
        // The option helper is created once with frame 2682 and then gets the current stock and
        // this reply on every call.
        if (this.stockRequest == null) {
            this.stockRequest = new TradeOptionHelper(2682);
        }
        this.stockRequest.setStockInfo(this.currentStock);
        this.stockRequest.parseCtrlStruct(ctrl, false);
    }

    /**
     * Needs a market-price key. The index is stored even when out of range; the label and value
     * change only when both lists have an entry at that index, for example index 2 with three
     * labels and three values.
     */
    private void setShijiaSelection(int selection) {
        if (this.shijiaKey != null) {
            this.shijiaIndex = selection;
            String[] shijiaArray = ShijiaManager.getInstance().getArrayForKey(this.shijiaKey, this.currentStock);
            Vector<String> shijiaValueVector = ShijiaManager.getInstance().getListForKey(this.shijiaKey, this.currentStock);
            if (shijiaArray != null && shijiaArray.length > selection && shijiaValueVector != null
                    && shijiaValueVector.size() > selection) {
                this.shijiaText = shijiaArray[this.shijiaIndex];
                this.shijiaSpinner.setText(this.shijiaText);
                this.shijiaValue = shijiaValueVector.elementAt(this.shijiaIndex);
            }
        }
    }

    /**
     * Does nothing without a typed code; TradeInputUtils changes the volume by the stock's rules
     * and the current unit.
     */
    private void setStockVolume(boolean isAdd) {
        if (TextUtils.isEmpty(this.stockCodeInput.getText().toString())) {
            return;
        }
        TradeInputUtils.setVolume(this.volumeInput, isAdd, this.currentStock, this.unitName);
    }

    /**
     * When the code box gains focus the cursor is moved to the end and the page switches to search
     * mode.
     */
    private void onKeyboardFocusChange(View v, boolean hasFocus) {
        if (hasFocus && v instanceof EditText) {
            updateVolumeKeyboardType(v);
            if (v == this.stockCodeInput) {
                Editable etext = this.stockCodeInput.getText();
                if (etext != null) {
                    String originValue = etext.toString();
                    if (originValue != null) {
                        Selection.setSelection(etext, originValue.length());
                    }
                }
                hideStockInfoViews();
                showSearchPanel();
            }
        }
    }

    // Fills the volume with a fraction of the available quantity; STAR market stocks need at least 200
    private void fillQuickVolume(int key, View view, int[] data) {
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            int volume = 0;
            int available;
            try {
                available = Integer.parseInt(this.availableQuantity);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                available = 0;
            }
            // Outside the STAR market each fraction rounds down to a multiple of 100: available
            // 1050 with the quarter key gives 262, then 200. The full key gives 1000 when buying
            // and all 1050 when selling.
            if (!StockCodeChecker.isKcbStock(this.currentStock)) {
                switch (key) {
                    case -60003:
                        volume = available / 4 / 100 * 100;
                        break;
                    case -60002:
                        volume = available / 3 / 100 * 100;
                        break;
                    case -60001:
                        volume = available / 2 / 100 * 100;
                        break;
                    case -60000:
                        if (this.isBuyMode) {
                            volume = available / 100 * 100;
                            break;
                        }
                        volume = available;
                        break;
                    default:
                        break;
                }
            } else {
                // For STAR market stocks the fraction is used unrounded if it is at least 200:
                // available 600 with the third key gives 200, while 500 gives 166 and leaves the
                // volume at 0.
                switch (key) {
                    case -60004:
                        available = available * 2 / 3;
                        if (available >= 200) {
                            volume = available;
                        }
                        break;
                    case -60003:
                        available /= 4;
                        if (available >= 200) {
                            volume = available;
                        }
                        break;
                    case -60002:
                        available /= 3;
                        if (available >= 200) {
                            volume = available;
                        }
                        break;
                    case -60001:
                        available /= 2;
                        if (available >= 200) {
                            volume = available;
                        }
                        break;
                    case -60000:
                        volume = available;
                        break;
                    default:
                        break;
                }
            }
            // Writes "0" when no key matched or the fraction was too small.
            edit.setText(String.valueOf(volume));
        }
    }

    /**
     * On key down the default handling runs first; for the back key the keyboard is hidden, and if
     * the code box owned it the page leaves search mode and handleAutoCodeBack acts on the typed
     * code. The returned value comes from the last of these steps.
     */
    private boolean onKeyboardKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean isBack = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK && this.keyboard != null) {
                isBack = this.keyboard.hideKeyboard();
                if (this.keyboard.getCurrentView() == this.stockCodeInput) {
                    isBack = showFiveDepth(false);
                    handleAutoCodeBack();
                }
            }
            return isBack;
        }
        return false;
    }

    private void updateHoldingList(StuffTableStruct stuffTableStruct) {
        if (this.holdingAdapter != null && stuffTableStruct != null) {
            // The columns are name 2103, code 2102 and the market column id from a string
            // resource, which must parse as an int.
            int[] nameIds = new int[]{2103, 2102, 0};
            nameIds[2] = Integer.parseInt(getResources().getString(R.string.weituo_chicang_market_name_id));
            ArrayList<HoldingRow> dataList = this.holdingAdapter.getDataList();
            if (dataList == null) {
                return;
            }
            int size = stuffTableStruct.getRow();
            // Old rows are cleared only when the new table has rows, so an empty reply keeps the
            // previous holdings.
            if (size > 0) {
                dataList.clear();
            }
            for (int i2 = 0; i2 < size; i2++) {
                HoldingRow r = new HoldingRow();
                for (int i = 0; i < 3; i++) {
                    String[] stockData = stuffTableStruct.getData(nameIds[i]);
                    String content = null;
                    // A missing column leaves that cell null, and a null value in a present column
                    // becomes an empty string.
                    if (stockData != null && stockData.length > 0) {
                        content = stockData[i2];
                        if (content == null) {
                            content = "";
                        }
                    }
                    r.put(nameIds[i], content);
                }
                dataList.add(r);
            }
            this.holdingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The reverse of showSearchPanel. It restores the trade panel, sets the full input height, and
     * hides an open search list at once when the page is paused, otherwise after the slide-out
     * animation ends.
     */
    private void showTradePanel(boolean needFillStockCode) {
        RelativeLayout content_stock = (RelativeLayout) findViewById(R.id.content_buy_stock);
        if (content_stock.getVisibility() == View.INVISIBLE) {
            content_stock.setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.stock_list)).setVisibility(View.VISIBLE);
            this.submitButton.setVisibility(View.VISIBLE);
            if (this.shijiaCheckBox.isChecked()) {
                this.shijiaContainer.setVisibility(View.VISIBLE);
            }
        }
        setInputContainerHeight(getResources().getDimensionPixelSize(R.dimen.weituo_transaction_layout_height));
        if (this.searchContainer.getVisibility() == View.VISIBLE) {
            if (this.pagePaused) {
                this.searchContainer.setVisibility(View.GONE);
                return;
            }
            this.slideOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    TransactionOld.this.searchContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            this.searchContainer.startAnimation(this.slideOutAnim);
        }
    }

    /**
     * Reapplies colors and backgrounds for the mode each time the page comes to the foreground; it
     * also reads the price button style from configuration and, in sell mode, finds the hold days
     * view.
     */
    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int color_gray_text = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int color_text_dark = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int color_green_text = ThemeManager.getColor(getContext(), R.color.new_green);
        int color_red_text = ThemeManager.getColor(getContext(), R.color.new_red);
        int yellow = ThemeManager.getColor(getContext(), R.color.new_yellow);
        if (!"552".equals(this.qsid)) {
            this.chicangList.initTheme();
        }
        // setBackgroundResource can replace padding with the drawable's padding, so the left
        // padding is saved first and set again afterwards.
        int paddingLeft = this.stockCodeInput.getPaddingLeft();
        this.stockCodeInput.setHintTextColor(color_gray_text);
        this.stockCodeInput.setTextColor(color_text_dark);
        this.stockCodeInput.setDropDownBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_pulldown_listview_bg));
        if (this.isBuyMode) {
            this.stockCodeInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        } else {
            this.stockCodeInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
        }
        this.stockCodeInput.setPadding(paddingLeft, 0, 0, 0);
        this.stockNameView.setTextColor(color_text_dark);
        if (this.isBuyMode) {
            this.priceSubView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_minus_bg));
        } else {
            this.priceSubView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_minus_bg));
        }
        if (this.isBuyMode) {
            this.priceAddView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_plus_bg));
        } else {
            this.priceAddView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_plus_bg));
        }
        if (this.isBuyMode) {
            this.shijiaSpinner.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        } else {
            this.shijiaSpinner.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
        }
        this.shijiaCheckBox.setTextColor(color_text_dark);
        if (CheckboxStyle.useCustomDrawable()) {
            this.shijiaCheckBox.setButtonDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.checkbox_openmultiaccount));
            this.shijiaCheckBox.setScaleX(0.8f);
            this.shijiaCheckBox.setScaleY(0.8f);
            this.shijiaCheckBox.setTextScaleX(1.0f);
        }
        this.shijiaSpinner.setTextColor(color_text_dark);
        this.couldBuyView.setTextColor(yellow);
        this.dietingTitleView.setTextColor(color_text_dark);
        this.zhangtingTitleView.setTextColor(color_text_dark);
        this.dietingPriceView.setTextColor(color_green_text);
        this.zhangtingPriceView.setTextColor(color_red_text);
        // The volume box takes its left padding from the code box, so both boxes line up.
        int paddingLeft1 = this.stockCodeInput.getPaddingLeft();
        this.volumeInput.setHintTextColor(color_gray_text);
        this.volumeInput.setTextColor(color_text_dark);
        if (this.isBuyMode) {
            this.volumeInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        } else {
            this.volumeInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
        }
        this.volumeInput.setPadding(paddingLeft1, 0, 0, 0);
        if (this.isBuyMode) {
            this.submitButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
        } else {
            this.submitButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
        }
        this.priceInput.setHintTextColor(color_gray_text);
        this.priceInput.setTextColor(color_text_dark);
        if (this.isBuyMode) {
            this.priceInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        } else {
            this.priceInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
        }
        this.priceStyle = MiddlewareProxy.getFunctionManager().getIntOrDefault("pt_jiaoyi_price_picture_adapter", 0);
        if (this.priceStyle == 10000) {
            setAdaptedPriceButtons();
        } else {
            setDefaultPriceButtons();
        }
        this.couldBuyVolumeView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.buy_price_value_popbg));
        this.searchContainer.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        TextView tipView = (TextView) findViewById(R.id.tip);
        tipView.setTextColor(color_text_dark);
        tipView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        this.listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        this.listView.setDividerHeight(1);
        this.listView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        if (this.refreshButton != null) {
            this.refreshButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.refresh_button_img));
        }
        if (!this.isBuyMode) {
            this.holdDaysView = (TextView) findViewById(R.id.sjzkts);
            if (this.holdDaysView != null) {
                this.holdDaysView.setVisibility(View.INVISIBLE);
            }
        }
        if (this.isBuyMode) {
            if (this.volumeAddBtn != null) {
                this.volumeAddBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.add));
            }
            if (this.volumeSubBtn != null) {
                this.volumeSubBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sub));
            }
        } else {
            if (this.volumeAddBtn != null) {
                this.volumeAddBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sale_add));
            }
            if (this.volumeSubBtn != null) {
                this.volumeSubBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sale_sub));
            }
        }
    }

    /**
     * True only when "ptwt_shijia" was 0 when init ran.
     */
    public boolean isShijiaEnabled() {
        return this.shijiaMode == 0;
    }

    /**
     * Volume goes in control 36615 with reqctrl 4507; a null request means validation failed and a
     * dialog message is already posted.
     */
    public void requestBuy() {
        String reqidctrl = buildTransactionRequest(36615, "4507", true);
        if (reqidctrl == null) {
            return;
        }
        MiddlewareProxy.request(2682, 1804, getInstanceId(), reqidctrl);
    }

    /**
     * Holdings come back to receive as a StuffTableStruct and are shown through message 7.
     */
    public void requestHolding() {
        MiddlewareProxy.request(2605, 1808, getInstanceId(), "");
    }

    /**
     * Volume goes in control 36621 with reqctrl 4530 on the sell frame and page.
     */
    public void requestSale() {
        String reqidctrl = buildTransactionRequest(36621, "4530", false);
        if (reqidctrl == null) {
            return;
        }
        MiddlewareProxy.request(2604, 1805, getInstanceId(), reqidctrl);
    }

    /**
     * Clears the quote view only when it still exists.
     */
    public void clearFiveDepth() {
        StockWDMMView stockWDMMView = this.fiveDepthView;
        if (stockWDMMView != null) {
            stockWDMMView.clearData();
        }
    }

    /**
     * Results are split by id: 3016 and 3020 open the order confirm dialog, content with "[H100]"
     * and the risk setting on leads to the permission page, and anything else clears the page and
     * shows a one-button notice. A result without both caption and content is ignored.
     */
    public void handleResult(ResultMessage resultMsg) {
        if (resultMsg == null) {
            return;
        }
        int id = resultMsg.getId();
        String title = resultMsg.getCaption();
        String content = resultMsg.getContent();
        if (title != null && content != null) {
            content = content.trim();
            // In share-code mode the stock-not-found message is replaced with the share-code
            // wording.
            if (this.marketType == 0 && content.equals("\u80a1\u7968\u4ee3\u7801\u4e0d\u5b58\u5728\uff01")) {
                content = "\u4efd\u989d\u4ee3\u7801\u4e0d\u5b58\u5728!";
            }
            int riskOpen = MiddlewareProxy.getFunctionManager().getIntOrDefault("fxjsgp_jiaoyiquanxian", 0);
            if (id != 3016 && id != 3020) {
                if (riskOpen == 10000 && content != null && content.contains("[H100]")) {
                    String btnOk = getResources().getString(R.string.tuishi_kaitong);
                    String btnCancel = getResources().getString(R.string.button_cancel);
                    final Dialog promptDialog = DialogFactory.createTwoButtonDialog(getContext(), title, content, btnCancel, btnOk);
                    ((Button) promptDialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SubStateMessage subStateMessage = new SubStateMessage(6, TransactionOld.this.lastStockCode);
                            ActionRequest2 action = new GotoFrameAction(1, 3911);
                            action.setParam(subStateMessage);
                            MiddlewareProxy.executorAction(action);
                            if (promptDialog != null) {
                                promptDialog.dismiss();
                            }
                        }
                    });
                    ((Button) promptDialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (promptDialog != null) {
                                promptDialog.dismiss();
                            }
                        }
                    });
                    promptDialog.show();
                } else {
                    String btnText = getResources().getString(R.string.button_ok);
                    int isShijia = MiddlewareProxy.getFunctionManager().getIntOrDefault("ptwt_shijia", 10000);
                    // Result 3057 is ignored while market price is enabled, since "ptwt_shijia" 0
                    // means enabled.
                    if (id == 3057 && isShijia == 0) {
                        return;
                    }
                    // The form and quote are cleared and real-time data stopped before the notice
                    // is shown, so the page is empty when it closes.
                    clearFiveDepth();
                    clear(true);
                    this.currentStock = null;
                    this.fiveDepthView.requestStopRealTimeData();
                    final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), title, content, btnText);
                    ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // On close, a setting may uncheck the market-price box, and the
                            // holdings list is refreshed to show the new state.
                            if (MiddlewareProxy.getFunctionManager().getIntOrDefault("ptwt_shijia_suc_clear", 0) == 10000) {
                                TransactionOld.this.shijiaCheckBox.setChecked(false);
                            }
                            TransactionOld.this.refreshChicangList();
                        }
                    });
                    dialog.show();
                    // Id 3004 triggers adding the bought stock to the self-selected list when the
                    // broker setting allows it.
                    if (id == 3004) {
                        addBoughtStockToSelf();
                    }
                }
            } else {
                String btnOk = this.isBuyMode ? CONFIRM_BUY : CONFIRM_SALE;
                String btnCancel = getResources().getString(R.string.button_cancel);
                getResources().getString(R.string.wt_buy_title);
                String dialogTitle = this.isBuyMode ? getResources().getString(R.string.wt_buy_title)
                        : getResources().getString(R.string.wt_sale_title);
                // With market price checked, the price wording and typed price in the text are
                // replaced by the strategy wording and the chosen method label.
                if (this.shijiaCheckBox.isChecked()) {
                    content = content.replace("\u4ef7\u683c", "\u59d4\u6258\u7b56\u7565").replace(this.priceInput.getText().toString(), this.shijiaText);
                }
                // The hold days line goes in only when selling a repo code with hold days on and a
                // hold days value present; it is placed before the newline that starts the closing
                // sentence.
                String dialogContent = this.needShowGzzkts == 10000 && isRepoStock() && !this.isBuyMode
                        && !TextUtils.isEmpty(this.repayDays)
                        ? content.replace("\n\u60a8", "\n6.\u5b9e\u9645\u5360\u6b3e\u5929\u6570\uff1a" + this.repayDays + "\u5929\n\n\u60a8")
                        : content;
                this.confirmDialog = DialogFactory.createTwoButtonDialog(getContext(), dialogTitle, dialogContent, btnCancel, btnOk);
                Button okButton = (Button) this.confirmDialog.findViewById(R.id.ok_btn);
                if (this.isBuyMode) {
                    okButton.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                }
                // A buy confirmation sends frame 2617 with page 1820 and keeps a clone of the
                // current stock for the self-selected step; a null stock leaves pendingStock
                // unchanged. A sell confirmation sends frame 2618 with page 1821.
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TransactionOld.this.isBuyMode) {
                            MiddlewareProxy.request(2617, 1820, TransactionOld.this.getInstanceId(), TransactionOld.this.buildConfirmRequest(true));
                            try {
                                TransactionOld.this.pendingStock = (StockItem) TransactionOld.this.currentStock.clone();
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        } else {
                            MiddlewareProxy.request(2618, 1821, TransactionOld.this.getInstanceId(), TransactionOld.this.buildConfirmRequest(false));
                        }
                        if (TransactionOld.this.confirmDialog != null) {
                            TransactionOld.this.confirmDialog.dismiss();
                        }
                    }
                });
                ((Button) this.confirmDialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling asks for the stock data again through message 3, so the form
                        // is refilled for the same code.
                        Message message = new Message();
                        DialogInfo dialogInfo = new DialogInfo();
                        if (TransactionOld.this.confirmDialog != null) {
                            TransactionOld.this.confirmDialog.dismiss();
                        }
                        // A short code shows the stock-not-exist info dialog.
                        if (TransactionOld.this.stockCodeInput.getText().toString().length() < 5) {
                            message.what = 4;
                            dialogInfo.type = 0;
                            dialogInfo.text = TransactionOld.this.getResources().getString(R.string.stock_not_exist);
                            message.obj = dialogInfo;
                            TransactionOld.this.handler.sendMessage(message);
                        } else {
                            message.what = 3;
                            message.obj = TransactionOld.this.stockCodeInput.getText().toString();
                            TransactionOld.this.handler.sendMessage(message);
                        }
                    }
                });
                this.confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                    }
                });
                this.confirmDialog.show();
            }
        }
    }

    /**
     * Also clears focus; see the two-argument form for what is reset.
     */
    public void clear(boolean clearStockCode) {
        clear(clearStockCode, true);
    }

    @Override
    public void clearStock() {
        clear(true);
        clearFiveDepth();
        this.fiveDepthView.requestStopRealTimeData();
        this.currentStock = null;
        if (this.priceInput != null) {
            this.priceInput.setText("");
        }
    }

    /**
     * Returns -1 when the registry queue is full, and requests are then sent with that id.
     */
    public int getInstanceId() {
        int reqId;
        try {
            reqId = ReceiverInstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            reqId = -1;
        }
        return reqId;
    }

    /**
     * The history cursor is limited to the count from an integer resource.
     */
    public Cursor getSearchLogCursor() {
        return MiddlewareProxy.querySearchLog(getResources().getInteger(R.integer.query_search_num));
    }

    @Override
    public TitleStruct getTitleStruct() {
        if (MiddlewareProxy.getFunctionManager().getIntOrDefault("weituo_transation_page_title", 0) == 10000) {
            TitleStruct titleStruct = new TitleStruct();
            titleStruct.setTitle(this.isBuyMode ? getContext().getResources().getString(R.string.wt_menu_mairu)
                    : getContext().getResources().getString(R.string.wt_menu_maichu));
            return titleStruct;
        }
        this.titleBuilder.setRefreshVisible(false);
        return this.titleBuilder.createView(getContext());
    }

    /**
     * A six-character code is selected with an empty market id through path 6; any other text
     * clears the form but keeps the code, and drops the current stock.
     */
    public void handleAutoCodeBack() {
        String sCode = this.stockCodeInput.getText().toString();
        if (!TextUtils.isEmpty(sCode) && sCode.length() == 6) {
            selectStock(sCode, "", 6);
        } else {
            clear(false);
            clearFiveDepth();
            this.currentStock = null;
        }
    }

    @Override
    public void handleConfirmRequest() {
        FunctionConfig f = MiddlewareProxy.getFunctionManager();
        if (f == null) {
            return;
        }
        TradeRequestParams parameters = new TradeRequestParams();
        if (f.getIntOrDefault("transaction_is_need_sign_risk_protocol", 0) == 10000) {
            if (this.currentStock != null) {
                parameters.put(2102, this.currentStock.code);
            }
            MiddlewareProxy.request(3000, 20479, getInstanceId(), parameters.build(), true, false);
        }
    }

    /**
     * A fast second tap is ignored. For IME action 7 the first suggestion is chosen when the list
     * has rows; otherwise a valid code is selected through path 8, and an invalid one closes the
     * keyboard, drops the stock and leaves search mode.
     */
    public void handleOnImeActionEvent(int actionID, View view) {
        if (HexinUtils.isDoubleClick()) {
            return;
        }
        if (this.stockCodeInput == null) {
            return;
        }
        if (this.stockCodeInput.getImeActionId() == 7) {
            int count = this.stockListAdapter.getCount();
            String searchCode = this.stockCodeInput.getText().toString();
            if (count > 0 && !TextUtils.isEmpty(searchCode)) {
                try {
                    String stockCode = this.stockListAdapter.getCodeAt(0);
                    int marketId = this.stockListAdapter.getMarketAt(0);
                    StockItem sinfo = this.stockListAdapter.getStockInfoAt(0);
                    recordSearchLog(sinfo);
                    MiddlewareProxy.updateStockInfoToDb(sinfo);
                    selectStock(stockCode, Integer.toString(marketId), 6);
                } catch (Exception e) {
                }
            } else {
                String stockCode = this.stockCodeInput.getText().toString();
                if (HexinUtils.checkStockCode(stockCode)) {
                    selectStock(stockCode, "", 8);
                } else {
                    hideSoftKeyboard();
                    this.currentStock = null;
                    showFiveDepth(false);
                }
            }
        }
    }

    @Override
    public boolean hideSoftKeyboard() {
        if (this.keyboard != null) {
            return this.keyboard.hideKeyboard();
        }
        return false;
    }

    /**
     * The attribute array is recycled right after reading, as TypedArray requires.
     */
    public void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Transaction);
        this.isBuyMode = array.getBoolean(0, true);
        array.recycle();
    }

    public boolean isDigital(String stockVol) {
        if (VOLUME_PATTERN.matcher(stockVol).matches()) {
            return true;
        }
        return false;
    }

    /**
     * Returns false only when both limits are positive and the price lies outside the inclusive
     * range. Example: limits 9.00 and 11.00 with price 11.01 give false, 11.00 gives true; a
     * missing limit or empty price gives true.
     */
    public Boolean isPriceLegal() {
        Boolean legal = Boolean.TRUE;
        if (this.limitDownPrice != null && this.limitUpPrice != null) {
            String price = this.priceInput.getText().toString();
            if (price != null && !"".equals(price)) {
                BigDecimal priceValue = new BigDecimal(price);
                BigDecimal downValue = new BigDecimal(this.limitDownPrice);
                BigDecimal upValue = new BigDecimal(this.limitUpPrice);
                BigDecimal zero = new BigDecimal(0);
                if (downValue.compareTo(zero) > 0 && upValue.compareTo(zero) > 0) {
                    if (priceValue.compareTo(downValue) >= 0 && priceValue.compareTo(upValue) <= 0) {
                        return legal;
                    }
                    legal = Boolean.FALSE;
                }
            }
        }
        return legal;
    }

    /**
     * Checks run in order: code length, price, volume. The first failure posts message 4 with a
     * DialogInfo whose type chooses the field to focus, and returns null. A valid order carries
     * code 2102, price 2127 and the volume in inputid.
     */
    public String buildTransactionRequest(int inputid, String reqid, boolean isBuy) {
        String stockCode = this.stockCodeInput.getText().toString();
        String price = this.priceInput.getText().toString();
        String volume = this.volumeInput.getText().toString();
        DialogInfo dialogInfo = new DialogInfo();
        Message message = new Message();
        message.what = 4;
        if (!checkStockCode(stockCode)) {
            dialogInfo.type = 0;
            dialogInfo.text = getResources().getString(R.string.stock_not_exist);
            message.obj = dialogInfo;
            this.handler.sendMessage(message);
            return null;
        }
        // The decimal count also picks the wording when the price is not a number: three decimals
        // gets one notice and any other count the other.
        int inputLimit = getDecimalDigits(stockCode, price);
        int checkPriceResult = checkPrice(price, inputLimit);
        if (checkPriceResult != 3) {
            dialogInfo.type = 1;
            if (checkPriceResult == 0) {
                if (isBuy) {
                    dialogInfo.text = getResources().getString(R.string.buy_price_notice);
                } else {
                    dialogInfo.text = getResources().getString(R.string.sale_price_notice);
                }
            } else if (checkPriceResult == 1) {
                dialogInfo.text = getResources().getString(R.string.transaction_price_notice1);
            } else if (checkPriceResult == 2) {
                if (inputLimit == 3) {
                    dialogInfo.text = getResources().getString(R.string.transaction_price_notice2);
                } else {
                    dialogInfo.text = getResources().getString(R.string.transaction_price_notice3);
                }
            }
            message.obj = dialogInfo;
            this.handler.sendMessage(message);
            return null;
        }
        // The volume text is chosen by the check result for the mode, for example code 0 for the
        // buy or sell volume notice.
        if (!checkVolume(volume)) {
            dialogInfo.type = 2;
            if (isBuy) {
                if (checkBuyVolume(volume) == 1) {
                    dialogInfo.text = getResources().getString(R.string.transaction_volume_notice);
                } else if (checkBuyVolume(volume) == 2) {
                    dialogInfo.text = getResources().getString(R.string.buy_volume_notice1);
                } else if (checkBuyVolume(volume) == 0) {
                    dialogInfo.text = getResources().getString(R.string.buy_volume_notice);
                }
            } else if (checkSaleVolume(volume) == 1) {
                dialogInfo.text = getResources().getString(R.string.transaction_volume_notice);
            } else if (checkSaleVolume(volume) == 0) {
                dialogInfo.text = getResources().getString(R.string.sale_volume_notice);
            }
            message.obj = dialogInfo;
            this.handler.sendMessage(message);
            return null;
        }
        TradeRequestParams paramsRequest = TradeRequestBuilder.create(ParamEnum.Reqctrl, reqid);
        paramsRequest.put(2102, stockCode);
        paramsRequest.put(2127, price);
        paramsRequest.put(inputid, volume);
        // Market price adds the method value 36647; otherwise a buy order adds the option value
        // 2221, and a sell order adds neither.
        if (this.shijiaCheckBox.isChecked()) {
            paramsRequest.put(36647, this.shijiaValue);
        } else if (isBuy) {
            if (this.stockRequest != null) {
                paramsRequest.put(2221, this.stockRequest.getSelectedValue());
            }
        }
        return paramsRequest.build();
    }

    @Override
    public void notifySelectPrice(String price) {
        if (price != null && !"".equals(price) && !"--".equals(price)) {
            if (this.shijiaCheckBox != null && this.shijiaCheckBox.isChecked()) {
                return;
            }
            this.priceInput.setText(price);
            this.priceInput.requestFocus();
            Editable text = this.priceInput.getText();
            if (text != null) {
                String originValue = text.toString();
                if (originValue != null) {
                    Selection.setSelection(text, originValue.length());
                }
            }
        }
    }

    @Override
    public void notifySelectStock(StockItem stockinfo) {
        clearFocus();
        this.stockListAdapter.jumpTarget = stockinfo;
        this.stockCodeInput.setText(stockinfo.code);
    }

    @Override
    public void onBackground() {
        this.pagePaused = true;
        showFiveDepth(false);
        hideSoftKeyboard();
        if (this.searchContainer.getVisibility() == View.VISIBLE) {
            this.searchContainer.setVisibility(View.GONE);
        }
        this.keyboard = null;
        releaseAdapters(false);
        this.fiveDepthView.requestStopRealTimeData();
        if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
            this.confirmDialog.dismiss();
        }
        if (this.dangerDialog != null && this.dangerDialog.isShowing()) {
            this.dangerDialog.dismiss();
            this.dangerDialog = null;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (!this.stockNameView.getText().equals("\u80a1\u7968\u540d\u79f0") && !this.stockNameView.getText().equals("")) {
                setShijiaSelection(ShijiaManager.sharedCounter);
            } else if (getResources().getBoolean(R.bool.shijia_wt)) {
                Toast.makeText(getContext(), getResources().getString(R.string.stock_input_first_in_shijia), Toast.LENGTH_LONG).show();
                this.shijiaCheckBox.setChecked(false);
                return;
            }
            hideSoftKeyboard();
            if (this.isBuyMode && this.stockCodeInput != null && !"".equals(this.stockCodeInput.getText().toString())) {
                requestBuyInfo();
            }
            this.priceContainer.setVisibility(View.INVISIBLE);
            this.shijiaContainer.setVisibility(View.VISIBLE);
            this.couldBuyVolumeView.setVisibility(View.INVISIBLE);
        } else {
            this.priceContainer.setVisibility(View.VISIBLE);
            this.shijiaContainer.setVisibility(View.INVISIBLE);
            if (this.isBuyMode && this.stockCodeInput != null && !"".equals(this.stockCodeInput.getText().toString())) {
                requestBuyInfo();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        DialogInfo dialogInfo = new DialogInfo();
        Message message = new Message();
        if (v == this.submitButton) {
            this.submitButton.setClickable(false);
            hideSoftKeyboard();
            String stockCode = this.stockCodeInput.getText().toString();
            if (stockCode != null && !"".equals(stockCode)) {
                if (this.shijiaContainer.getVisibility() != View.INVISIBLE
                        && this.shijiaSpinner.getText().toString().equals(NO_MARKET_PRICE_TEXT)) {
                    dialogInfo.type = 0;
                    dialogInfo.text = getResources().getString(R.string.shijia_input_first);
                    message.what = 4;
                    message.obj = dialogInfo;
                    this.handler.sendMessage(message);
                } else if (MiddlewareProxy.getFunctionManager().getIntOrDefault("is_price_legal", 0) == 10000 && !isPriceLegal()) {
                    dialogInfo.type = 0;
                    dialogInfo.text = getResources().getString(R.string.price_is_illegal);
                    if ("23".equals(new ConfigReader(getContext()).getString("qsid"))) {
                        // For qsid "23" the text shows the allowed range, for example
                        // "9.00~11.00".
                        dialogInfo.text = String.format("\u60a8\u8f93\u5165\u7684\u4ef7\u683c\u5df2\u8d85\u51fa\u6da8\u8dcc\u505c\u9650\u5236%s\uff0c\u662f\u5426\u7ee7\u7eed\u8be5\u7b14\u4ea4\u6613",
                                this.limitDownPrice + "~" + this.limitUpPrice);
                    }
                    message.what = 10;
                    message.obj = dialogInfo;
                    this.handler.sendMessage(message);
                } else {
                    submitTransaction();
                }
            } else {
                dialogInfo.type = 0;
                dialogInfo.text = getResources().getString(R.string.stock_input_first);
                message.what = 4;
                message.obj = dialogInfo;
                this.handler.sendMessage(message);
            }
            this.submitButton.setClickable(true);
        } else if (v == this.dietingLayout) {
            String limitPrice = this.dietingPriceView.getText().toString();
            if (!TextUtils.isEmpty(limitPrice) && !"--".equals(limitPrice)) {
                this.priceInput.setText(limitPrice);
            }
        } else if (v == this.zhangtingLayout) {
            String limitPrice = this.zhangtingPriceView.getText().toString();
            if (!TextUtils.isEmpty(limitPrice) && !"--".equals(limitPrice)) {
                this.priceInput.setText(limitPrice);
            }
        } else if (v == this.priceSubView) {
            String priceString = this.priceInput.getText().toString();
            if (priceString != null && !"".equals(priceString)) {
                this.priceInput.requestFocus();
                double priceNum = Double.parseDouble(priceString);
                double newValue = priceNum - this.priceStep;
                if (newValue <= 0.0d) {
                    newValue = priceNum;
                }
                String priceText = getPriceFormat(this.priceStep + "").format(newValue);
                if (priceText.length() > maxInputLength) {
                    return;
                }
                this.priceInput.setText(priceText);
                Editable text = this.priceInput.getText();
                if (text != null) {
                    String originValue = text.toString();
                    if (originValue != null) {
                        Selection.setSelection(text, originValue.length());
                    }
                }
            }
        } else if (v == this.priceAddView) {
            String priceString = this.priceInput.getText().toString();
            if (priceString != null && !"".equals(priceString)) {
                this.priceInput.requestFocus();
                double newValue2 = Double.parseDouble(priceString) + this.priceStep;
                String priceText2 = getPriceFormat(this.priceStep + "").format(newValue2);
                if (priceText2.length() > maxInputLength) {
                    return;
                }
                this.priceInput.setText(priceText2);
                Editable text2 = this.priceInput.getText();
                if (text2 != null) {
                    String originValue2 = text2.toString();
                    if (originValue2 != null) {
                        Selection.setSelection(text2, originValue2.length());
                    }
                }
            }
        } else if (viewId == R.id.spinner_shijia_weituo) {
            if (this.stockNameView.getText().equals("\u80a1\u7968\u540d\u79f0") || this.stockNameView.getText().equals("")) {
                return;
            }
            if (this.shijiaContainer.getVisibility() != View.INVISIBLE && this.shijiaSpinner.getText().toString().equals(NO_MARKET_PRICE_TEXT)) {
                return;
            }
            showShiJiaDialog();
        } else if (v == this.volumeAddBtn || v == this.volumeSubBtn) {
            if (this.currentStock != null) {
                setStockVolume(v == this.volumeAddBtn);
            }
        } else if (v == this.pricelimitTipsView) {
            PriceLimitUtils.INSTANCE.showDialog(getContext());
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void onForeground() {
        initTheme();
        MiddlewareProxy.addSelfStockChangeListener(this.searchLogAdapter);
        MiddlewareProxy.addSelfStockChangeListener(this.stockListAdapter);
        this.pagePaused = false;
        refreshChicangList();
        if (this.stockListAdapter != null) {
            this.stockListAdapter.setToastEnabled(false);
        }
        if (this.searchLogAdapter == null) {
            this.searchLogAdapter = new SearchLogAdapter(getContext(), getSearchLogCursor());
        }
        showTradePanel(false);
        clearFocus();
        initKeyboard();
        if (this.isBuyMode) {
            WeiTuoActionbarFrame.curFrameid = 2682;
        } else {
            WeiTuoActionbarFrame.curFrameid = 2604;
        }
        RiskProtocolHelper.getInstance(getContext()).check(this, true);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
        String searchStockCode;
        String marketName;
        if (adapterView == this.listView) {
            if (!this.isBuyMode) {
                if (this.holdingAdapter == null) {
                    return;
                }
                if (this.currentStock == null) {
                    this.currentStock = new StockItem();
                }
                this.currentStock.code = this.holdingAdapter.getStockCode(position);
                this.currentStock.name = this.holdingAdapter.getStockName(position);
                // The holdings market name is kept in the stock's url field, which is how
                // parseRuntimeParam also receives it.
                this.currentStock.url = this.holdingAdapter.getMarketName(position);
                this.stockCodeInput.setText(this.currentStock.code);
                this.stockListAdapter.jumpTarget = this.currentStock;
                showFiveDepth(true);
                clear(false);
                clearFocus();
                return;
            }
            if (this.searchLogAdapter == null) {
                return;
            }
            searchStockCode = this.searchLogAdapter.getStockCode(position);
            marketName = String.valueOf(this.searchLogAdapter.getStockId(position));
            recordSearchLog((StockItem) this.searchLogAdapter.getItem(position));
        } else {
            if (this.stockListAdapter == null) {
                return;
            }
            searchStockCode = this.stockListAdapter.getCodeAt(position);
            marketName = Integer.toString(this.stockListAdapter.getMarketAt(position));
            StockItem sinfo = this.stockListAdapter.getStockInfoAt(position);
            recordSearchLog(sinfo);
            MiddlewareProxy.updateStockInfoToDb(sinfo);
        }
        selectStock(searchStockCode, marketName, 6);
    }

    @Override
    public void onRemove() {
        // released first: the helper clears the stock through this page's views
        RiskProtocolHelper.getInstance(getContext()).release();
        // Listeners are removed, the keyboard is dropped and both adapters are closed; each owned
        // view or client is released and set to null so a later call does not reach a removed
        // page.
        MiddlewareProxy.removeSelfStockChangeListener(this.searchLogAdapter);
        MiddlewareProxy.removeSelfStockChangeListener(this.stockListAdapter);
        if (this.stockListAdapter != null) {
            this.stockListAdapter.setSearchBar(null);
        }
        this.keyboard = null;
        releaseAdapters(true);
        if (this.fiveDepthView != null) {
            this.fiveDepthView.onRemove();
            this.fiveDepthView.removeStockWDMMSelectChangeListner(this);
            this.fiveDepthView = null;
        }
        ReceiverInstanceRegistry.removeInstance(this);
        if (this.priceChangeClient != null) {
            this.priceChangeClient.release();
            this.priceChangeClient = null;
        }
        if (this.holdDaysClient != null) {
            this.holdDaysClient.release();
            this.holdDaysClient = null;
        }
        if (this.chicangList != null) {
            this.chicangList.onRemove();
            this.chicangList.removeItemClickStockSelectListner(this);
            this.chicangList = null;
        }
        this.holdingAdapter = null;
        this.currentStock = null;
        this.slideOutAnim = null;
        // The handler is dropped last, so receive stops posting messages once removal is done.
        this.handler = null;
        super.onRemove();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (v == this.listView && 2 == action) {
            hideSoftKeyboard();
        }
        return false;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMsg) {
        // The function id 6812 opens frame 1722, and 6813 refreshes holdings. A StockItem value
        // with a url but no market id is filled in through text search instead of a direct
        // request.
        if (bridgeMsg != null) {
            // Value type 30 carries PageParams with a function id.
            if (bridgeMsg.getValueType() == 30) {
                int functionId = ((PageParams) bridgeMsg.getValue()).getIntValue();
                if (functionId != 6812) {
                    if (functionId == 6813) {
                        hideSoftKeyboard();
                        this.chicangList.requestByRefresh();
                    }
                } else {
                    MiddlewareProxy.executorAction(new GotoFrameAction(1, 1722));
                }
            }
            Object obj = bridgeMsg.getValue();
            if (obj instanceof StockItem) {
                this.currentStock = (StockItem) obj;
                // For SDK users the actionbar's last position records the buy or sell page.
                if (HexinUtils.isSdkUserForIceCream()) {
                    if (this.isBuyMode) {
                        WeiTuoActionbarFrame.lastPosition = 1;
                    } else {
                        WeiTuoActionbarFrame.lastPosition = 2;
                    }
                }
                if (TextUtils.isEmpty(this.currentStock.marketId) && !TextUtils.isEmpty(this.currentStock.url)) {
                    notifySelectStock(this.currentStock);
                    return;
                }
                request4codeinfo();
            }
        }
    }

    @Override
    public void receive(ResponseData resData) {
        Message message;
        if (resData instanceof CtrlStruct) {
            if (this.pagePaused) {
                return;
            }
            CtrlStruct ctrlStruct = (CtrlStruct) resData;
            message = new Message();
            message.what = 1;
            message.obj = ctrlStruct;
            if (this.handler != null) {
                this.handler.sendMessage(message);
            }
        } else if (resData instanceof ResultMessage) {
            ResultMessage resultMsg = (ResultMessage) resData;
            int id = resultMsg.getId();
            message = new Message();
            if (id != 3031) {
                if (id != 3047) {
                    message.what = 2;
                    message.obj = resultMsg;
                    if (this.handler != null) {
                        this.handler.sendMessage(message);
                    }
                } else {
                    message.what = 9;
                    message.obj = resultMsg;
                    if (this.handler != null) {
                        this.handler.sendMessage(message);
                    }
                }
            }
        } else if (resData instanceof StuffTableStruct) {
            StuffTableStruct stuff = (StuffTableStruct) resData;
            Message message2 = new Message();
            message2.what = 7;
            message2.obj = stuff;
            if (this.handler != null) {
                this.handler.sendMessage(message2);
            }
        }
    }

    @Override
    public void request() {
        request4codeinfo();
    }

    /**
     * Without a login the page goes to login. With a current stock the quote starts and message 3
     * fills and requests the form; without one nothing is sent.
     */
    public void request4codeinfo() {
        RuntimeDataManager rm = MiddlewareProxy.getmRuntimeDataManager();
        if (rm != null && !rm.isUserLogin()) {
            gotoLogin();
        } else if (this.currentStock != null) {
            this.stockCodeInput.setTag(this.currentStock);
            this.fiveDepthView.setStockInfo(this.currentStock);
            this.fiveDepthView.request();
            Message msg = new Message();
            msg.what = 3;
            msg.obj = this.currentStock.code;
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Posted so the dialog is built on the view's thread. Without a market-price key no dialog
     * appears, and the same listener handles both the choice and cancel.
     */
    public void showShiJiaDialog() {
        post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(TransactionOld.this.getContext());
                builder.setTitle("\u5e02\u4ef7\u59d4\u6258\u65b9\u5f0f");
                if (TransactionOld.this.shijiaKey != null) {
                    String[] items = ShijiaManager.getInstance().getArrayForKey(TransactionOld.this.shijiaKey, TransactionOld.this.currentStock);
                    if (items != null) {
                        builder.setSingleChoiceItems(items, TransactionOld.this.shijiaIndex, TransactionOld.this.shijiaListener);
                    }
                    builder.setNegativeButton("\u53d6\u6d88", TransactionOld.this.shijiaListener);
                    builder.show();
                }
            }
        });
    }

    /**
     * The GZ permission text and ids 3062 or 3063 may open permission dialogs first, each under
     * its own setting; all other results go to handleResult.
     */
    public void onResultMessage(ResultMessage resultMsg) {
        if (resultMsg == null) {
            return;
        }
        FunctionConfig f = MiddlewareProxy.getFunctionManager();
        if (f.getIntOrDefault("gznhg_guide_to_open_permission", 0) == 10000 && !TextUtils.isEmpty(resultMsg.getContent())
                && getContext().getString(R.string.gznhg_guide_to_open_permission_flag_tips).equals(resultMsg.getContent())) {
            showOpenPermissionDialog(resultMsg.getContent(), PERMISSION_TYPE_GZ);
            return;
        }
        if (MiddlewareProxy.getFunctionManager().getIntOrDefault("hlt_permission_lead_to_open_loacl", 0) == 10000
                && (resultMsg.getId() == 3063 || resultMsg.getId() == 3062)) {
            showHltPermissionDialog(resultMsg.getId() == 3063);
            return;
        }
        handleResult(resultMsg);
    }

    /**
     * A keyboard that is showing is kept. A new one binds the code, price and volume boxes with
     * types 0, 2 and 4, and sends focus, IME, click, key and quick-volume events back to this
     * page.
     */
    public void initKeyboard() {
        if (this.keyboard != null && this.keyboard.isKeyboardShowing()) {
            return;
        }
        this.keyboard = new HexinKeyboard(getContext());
        HexinKeyboard.EditField editField1 = new HexinKeyboard.EditField(this.stockCodeInput, 0);
        this.keyboard.addEditField(editField1);
        HexinKeyboard.EditField editField2 = new HexinKeyboard.EditField(this.priceInput, 2);
        this.keyboard.addEditField(editField2);
        HexinKeyboard.EditField editField3 = new HexinKeyboard.EditField(this.volumeInput, 4);
        this.keyboard.addEditField(editField3);
        this.keyboard.setScrollListener(this.scrollListener);
        HexinKeyboard.KeyboardListener keyboardListener = new HexinKeyboard.KeyboardListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                TransactionOld.this.onKeyboardFocusChange(v, hasFocus);
            }

            @Override
            public void onImeAction(int actionId, View view) {
                TransactionOld.this.handleOnImeActionEvent(actionId, view);
            }

            @Override
            public void onViewClick(View v) {
                if (v instanceof EditText) {
                    TransactionOld.this.updateVolumeKeyboardType(v);
                    if (v == TransactionOld.this.stockCodeInput) {
                        TransactionOld.this.hideStockInfoViews();
                        TransactionOld.this.showSearchPanel();
                    }
                }
            }

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return TransactionOld.this.onKeyboardKey(v, keyCode, event);
            }

            @Override
            public void onQuickKeyClick(int action, View target, int[] data) {
                TransactionOld.this.fillQuickVolume(action, target, data);
            }
        };
        this.keyboard.setKeyboardListener(keyboardListener);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(this.keyboard);
    }

    /**
     * Resets names, limits, market-price label, available amounts, hold days, price and volume,
     * and the runtime trade stock. The code is cleared only when asked, and focus only when
     * needClearFocus is true.
     */
    public void clear(boolean clearStockCode, boolean needClearFocus) {
        if (this.marketType == 0) {
            this.stockNameView.setText("");
        } else {
            this.stockNameView.setText("\u80a1\u7968\u540d\u79f0");
        }
        if (this.priceStyle == 10000) {
            resetPriceStep();
        }
        this.dietingTitleView.setText("\u8dcc\u505c\u4ef7");
        this.zhangtingTitleView.setText("\u6da8\u505c\u4ef7");
        this.dietingPriceView.setText("");
        this.zhangtingPriceView.setText("");
        this.limitDownPrice = null;
        this.limitUpPrice = null;
        this.shijiaSpinner.setText(NO_MARKET_PRICE_TEXT);
        this.couldBuyView.setVisibility(View.INVISIBLE);
        this.couldBuyVolumeView.setVisibility(View.INVISIBLE);
        if (clearStockCode) {
            this.stockCodeInput.setText(null);
        }
        if (this.holdDaysView != null && this.holdDaysView.getVisibility() == View.VISIBLE) {
            this.holdDaysView.setVisibility(View.INVISIBLE);
        }
        this.repayDays = null;
        this.priceInput.setText(null);
        this.volumeInput.setText(null);
        if (needClearFocus) {
            clearFocus();
        }
        RuntimeDataManager rm = MiddlewareProxy.getmRuntimeDataManager();
        if (rm != null) {
            rm.setTradeStock(null);
        }
    }

    /**
     * Reads the flags, margins, qsid and prefix list before looking up views, since the listeners
     * added later depend on them.
     */
    private void init() {
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        this.isKcbShowRefPrice = getResources().getBoolean(R.bool.is_kcb_show_cankao_pricelimit);
        this.isCybShowRefPrice = getResources().getBoolean(R.bool.is_cyb_show_cankao_pricelimit);
        Resources resources = getContext().getResources();
        this.inputMarginLeft = (int) resources.getDimension(R.dimen.weituo_transaction_input_margin_left);
        this.inputMarginRight = (int) resources.getDimension(R.dimen.weituo_transaction_input_margin_right);
        this.qsid = new ConfigReader(SessionController.getInstance().getUiManager().getActivity()).getString("qsid");
        String codeStringCtrl = resources.getString(R.string.stock_codes);
        // The built-in prefix list is used when the string resource is null; otherwise the
        // resource is split on ":".
        if (codeStringCtrl == null) {
            this.stockCodePrefixes = new String[]{"00", "01", "02", "09", "104", "105", "106", "107", "110", "113", "12",
                    "13", "19", "200", "203", "40", "43", "3", "6"};
        } else {
            this.stockCodePrefixes = codeStringCtrl.split(":");
        }
        this.searchContainer = (LinearLayout) findViewById(R.id.stock_search);
        this.handler = new TransactionHandler();
        this.fiveDepthView = (StockWDMMView) findViewById(R.id.five_buy_sale);
        this.fiveDepthView.addStockWDMMSelectChangeListner(this);
        this.stockCodeInput = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);
        this.stockCodeInput.setOnFocusChangeListener(this);
        this.stockCodeInput.setOnItemClickListener(this);
        this.stockCodeInput.setOnClickListener(this);
        this.stockCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Codes shorter than the full code length (five characters in fund-share mode,
                // otherwise six) wipe the quote data and stop new data being set. Changes made by
                // clear() do not clear the code, so this does not loop.
                if (s.toString().length() < (TransactionOld.this.marketType == 0 ? 5 : 6)) {
                    TransactionOld.this.clear(false, false);
                    TransactionOld.this.clearFiveDepth();
                    TransactionOld.this.fiveDepthView.setIsNeedSetData(false);
                } else {
                    TransactionOld.this.fiveDepthView.setIsNeedSetData(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // The suggestion adapter starts with no cursor and is bound to this page as its search
        // bar.
        this.stockListAdapter = new StockSearchCursorAdapter(getContext(), null, true);
        this.stockListAdapter.setToastEnabled(false);
        this.stockListAdapter.setSearchBar(this);
        this.stockListAdapter.positionListener = new StockSearchCursorAdapter.PositionListener() {
            @Override
            public void onPositionSelected(int position) {
                // Negative positions are ignored; others go to onItemClick with a null list, which
                // takes the suggestion branch.
                if (position < 0) {
                    return;
                }
                TransactionOld.this.onItemClick(null, null, position, -1L);
            }
        };
        this.stockCodeInput.setAdapter(this.stockListAdapter);
        this.stockNameView = (TextView) findViewById(R.id.stockname);
        this.listView = (ListView) findViewById(R.id.listView);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnTouchListener(this);
        // The history adapter is always created, but the list shows it only in buy mode; sell mode
        // shows holdings and hides the search list by message 7 when there are none.
        Cursor searchLogCursor = getSearchLogCursor();
        this.searchLogAdapter = new SearchLogAdapter(getContext(), searchLogCursor);
        if (this.isBuyMode) {
            this.listView.setAdapter(this.searchLogAdapter);
            if (this.searchLogAdapter.getCount() <= 0) {
                this.searchContainer.setVisibility(View.GONE);
            }
        } else {
            this.holdingAdapter = new HoldingAdapter(getContext());
            this.listView.setAdapter(this.holdingAdapter);
        }
        this.shijiaCheckBox = (CheckBox) findViewById(R.id.checkbox_shijia_weituo);
        this.shijiaCheckBox.setOnCheckedChangeListener(this);
        this.shijiaMode = MiddlewareProxy.getFunctionManager().getIntOrDefault("ptwt_shijia", 10000);
        if (isShijiaEnabled()) {
            this.shijiaCheckBox.setVisibility(View.VISIBLE);
        } else {
            this.shijiaCheckBox.setVisibility(View.GONE);
        }
        this.shijiaSpinner = (Button) findViewById(R.id.spinner_shijia_weituo);
        this.shijiaSpinner.setOnClickListener(this);
        ShijiaManager.getInstance().setListener(this);
        ShijiaManager.getInstance().refreshData();
        this.priceContainer = (RelativeLayout) findViewById(R.id.content_price);
        this.shijiaContainer = (RelativeLayout) findViewById(R.id.content_shijia_weituo);
        this.slideOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
        this.priceSubView = (TextView) findViewById(R.id.content_price_sub);
        this.priceAddView = (TextView) findViewById(R.id.content_price_add);
        this.volumeSubBtn = (Button) findViewById(R.id.content_num_sub);
        this.volumeAddBtn = (Button) findViewById(R.id.content_num_add);
        if (this.volumeSubBtn != null) {
            this.volumeSubBtn.setOnClickListener(this);
        }
        if (this.volumeAddBtn != null) {
            this.volumeAddBtn.setOnClickListener(this);
        }
        this.priceSubView.setOnClickListener(this);
        this.priceAddView.setOnClickListener(this);
        this.couldBuyView = (TextView) findViewById(R.id.couldbuy);
        this.couldBuyVolumeView = (AutoAdaptContentTextView) findViewById(R.id.couldbuy_volumn);
        // When the layout id is missing, the title view takes taps for the limit slot.
        this.dietingLayout = findViewById(R.id.dieting_layout);
        if (this.dietingLayout == null) {
            this.dietingLayout = findViewById(R.id.dieting_title);
        }
        if (this.dietingLayout != null) {
            this.dietingLayout.setOnClickListener(this);
        }
        this.zhangtingLayout = findViewById(R.id.zhangting_layout);
        if (this.zhangtingLayout == null) {
            this.zhangtingLayout = findViewById(R.id.zhangting_title);
        }
        if (this.zhangtingLayout != null) {
            this.zhangtingLayout.setOnClickListener(this);
        }
        this.dietingTitleView = (TextView) findViewById(R.id.dieting_title);
        this.zhangtingTitleView = (TextView) findViewById(R.id.zhangting_title);
        this.dietingPriceView = (TextView) findViewById(R.id.dietingprice);
        this.zhangtingPriceView = (TextView) findViewById(R.id.zhangtingprice);
        this.volumeInput = (EditText) findViewById(R.id.stockvolume);
        this.pricelimitTipsView = findViewById(R.id.iv_pricelimit_tips);
        this.pricelimitTipsView.setOnClickListener(this);
        this.volumeInput.setOnFocusChangeListener(this);
        this.volumeInput.setOnClickListener(this);
        this.volumeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Amount is price times volume, or 100 times volume for government bond codes.
                // Example: price 10.5 and volume 200 give 2100, shown as "2100.00" with the
                // two-decimal pattern.
                String volumeText = s.toString();
                String currentPriceString = TransactionOld.this.priceInput.getText().toString();
                if (volumeText != null && !"".equals(volumeText) && currentPriceString != null && !"".equals(currentPriceString)) {
                    try {
                        double dPrice = Double.parseDouble(currentPriceString);
                        double dVolumn = Double.parseDouble(volumeText);
                        double couldBuyShouNumAll = dPrice * dVolumn;
                        if (HexinUtils.isGuoZhai(TransactionOld.this.stockCodeInput.getText().toString())) {
                            couldBuyShouNumAll = 100.0d * dVolumn;
                        }
                        // A unit of "hand" counts as ten pieces
                        double amount = !TextUtils.isEmpty(TransactionOld.this.unitName)
                                && TransactionOld.this.unitName.contains("\u624b") ? couldBuyShouNumAll * 10.0d : couldBuyShouNumAll;
                        // The amount uses the decimal count of the price text, not of the step.
                        TransactionOld.this.couldBuyVolumeView.setText(TransactionOld.this.getPriceFormat(currentPriceString).format(amount));
                        // The amount is not shown for qsid "166", and the setting or the
                        // market-price box hides it again after being shown.
                        if (TransactionOld.this.couldBuyVolumeView.getVisibility() == View.INVISIBLE && !"166".equals(TransactionOld.this.qsid)) {
                            TransactionOld.this.couldBuyVolumeView.setVisibility(View.VISIBLE);
                        }
                        if (MiddlewareProxy.getFunctionManager().getIntOrDefault("couldbuy_volumn_invisible", 0) == 10000
                                || TransactionOld.this.shijiaCheckBox.isChecked()) {
                            TransactionOld.this.couldBuyVolumeView.setVisibility(View.INVISIBLE);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        if (TransactionOld.this.couldBuyVolumeView.getVisibility() == View.VISIBLE) {
                            TransactionOld.this.couldBuyVolumeView.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    TransactionOld.this.couldBuyVolumeView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        this.submitButton = (Button) findViewById(R.id.btn_transaction);
        this.submitButton.setOnClickListener(this);
        if ("552".equals(this.qsid)) {
            this.chicangListGz = (WeituoChicangListGuangzhou) findViewById(R.id.chicang_stock_list);
            this.chicangListGz.setInTransaction(true);
            this.chicangListGz.setRefreshButtonVisibility(false);
            this.chicangListGz.addItemClickStockSelectListner(this);
        } else {
            this.chicangList = (WeiTuoChicangStockList) findViewById(R.id.chicang_stock_list);
            this.chicangList.setInTransaction(true);
            this.chicangList.addItemClickStockSelectListner(this);
        }
        this.shijiaListener = new ShijiaListener(1);
        this.priceInput = (EditText) findViewById(R.id.stockprice);
        this.priceInput.setOnFocusChangeListener(this);
        this.priceInput.setOnClickListener(this);
        this.priceInput.addTextChangedListener(new TextWatcher() {
            // lastText holds the text this watcher restores itself, so the nested change from
            // setText skips validation; it is cleared once the restore is done.
            private int selectionStart;
            private String lastText = null;
            private String beforeText = null;

            @Override
            public void afterTextChanged(Editable s) {
                String originString = s.toString();
                int originLen = originString.length();
                StringBuffer stringBuffer = new StringBuffer();
                if (originString != null && !originString.equals(this.lastText)) {
                    // Reject a leading dot or more than one dot
                    boolean invalid = false;
                    // Examples: ".5" fails at the leading dot and "1.2.3" fails at the second dot;
                    // either restores the text from before the edit.
                    int dotCount = 0;
                    for (int i = 0; i < originString.length(); i++) {
                        if (originString.charAt(i) == '.') {
                            if (i == 0) {
                                stringBuffer.append(TransactionOld.this.getResources().getString(R.string.weituo_price_notice1));
                                invalid = true;
                                break;
                            }
                            dotCount++;
                        }
                        if (dotCount > 1) {
                            stringBuffer.append(TransactionOld.this.getResources().getString(R.string.weituo_price_notice2));
                            invalid = true;
                            break;
                        }
                    }
                    if (invalid) {
                        this.lastText = this.beforeText;
                        int restoredLen = this.lastText.length();
                        TransactionOld.this.priceInput.setText(this.lastText);
                        this.lastText = null;
                        Editable nEtext = TransactionOld.this.priceInput.getText();
                        if (nEtext != null) {
                            // The cursor moves back by the number of characters removed, kept
                            // within the text: a cursor at 4 with one character removed ends at 3.
                            Selection.setSelection(nEtext, Math.max(0, Math.min(this.selectionStart - (originLen - restoredLen), nEtext.toString().length())));
                            TransactionOld.this.priceInput.invalidate();
                            ToastUtil.makeText(TransactionOld.this.getContext(), stringBuffer.toString(), 4000, 0).show();
                        }
                    } else {
                        // Amount is price times volume, or 100 times volume for government bond
                        // codes; no unit multiplier is applied here.
                        String sVolume = TransactionOld.this.volumeInput.getText().toString();
                        if (!"".equals(originString) && !"".equals(sVolume)) {
                            try {
                                double dPrice = Double.parseDouble(originString);
                                double dVolume = Double.parseDouble(sVolume);
                                double amount = HexinUtils.isGuoZhai(TransactionOld.this.stockCodeInput.getText().toString())
                                        ? dVolume * 100.0d : dPrice * dVolume;
                                TransactionOld.this.couldBuyVolumeView.setText(TransactionOld.this.getPriceFormat(originString).format(amount));
                                if (TransactionOld.this.couldBuyVolumeView.getVisibility() == View.INVISIBLE && !"166".equals(TransactionOld.this.qsid)) {
                                    TransactionOld.this.couldBuyVolumeView.setVisibility(View.VISIBLE);
                                }
                                if (MiddlewareProxy.getFunctionManager().getIntOrDefault("couldbuy_volumn_invisible", 0) == 10000
                                        || TransactionOld.this.shijiaCheckBox.isChecked()) {
                                    TransactionOld.this.couldBuyVolumeView.setVisibility(View.INVISIBLE);
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else {
                            TransactionOld.this.couldBuyVolumeView.setVisibility(View.INVISIBLE);
                            if ("".equals(originString)) {
                                // Clearing the price in sell mode with a full code keeps the
                                // available amount shown; buy mode hides it.
                                if (!TransactionOld.this.isBuyMode && TransactionOld.this.stockCodeInput.length() > 5) {
                                    TransactionOld.this.couldBuyView.setVisibility(View.VISIBLE);
                                } else {
                                    TransactionOld.this.couldBuyView.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                        // A price written by setCtrlStruct consumes the flag and skips the
                        // quantity query below.
                        if (TransactionOld.this.couldBuyShown) {
                            TransactionOld.this.couldBuyShown = false;
                            return;
                        }
                        // Typing a price in buy mode with a full code asks for the quantity at
                        // that price through PriceChangeClient.
                        if (!TextUtils.isEmpty(originString) && TransactionOld.this.isBuyMode
                                && TransactionOld.this.stockCodeInput.length() > 5) {
                            if (TransactionOld.this.priceChangeClient == null) {
                                TransactionOld.this.priceChangeClient = new PriceChangeClient();
                            }
                            TransactionOld.this.priceChangeClient.request();
                        }
                    }
                    return;
                }
                if ("".equals(originString)) {
                    TransactionOld.this.couldBuyVolumeView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                this.selectionStart = TransactionOld.this.priceInput.getSelectionStart();
                this.beforeText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Read after the views exist, so the share-code hint and empty name are set right away.
        this.marketType = MiddlewareProxy.getFunctionManager().getIntOrDefault("wenjiaosuo", 10000);
        if (this.marketType == 0) {
            this.stockCodeInput.setHint("\u4efd\u989d\u4ee3\u7801");
            this.stockNameView.setText("");
        }
        this.inputContainer = findViewById(R.id.inputcontainer);
        this.refreshButton = (Button) findViewById(R.id.refresh_buttom);
        if (this.refreshButton != null) {
            if (MiddlewareProxy.getFunctionManager().getIntOrDefault("transaction_refresh_button", 0) == 10000) {
                this.refreshButton.setVisibility(View.VISIBLE);
            }
            // The refresh button reloads only chicangList, so it does nothing for qsid "552".
            this.refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TransactionOld.this.chicangList != null) {
                        TransactionOld.this.chicangList.requestByRefresh();
                    }
                }
            });
        }
    }

    @Override
    public int OnNotifyProcess(String content) {
        return 0;
    }

    @Override
    public void backFromProtocolpage() {
    }

    public String getTAG() {
        return "TransactionOld";
    }

    @Override
    public void handleButtonStatus(boolean isOn) {
    }

    @Override
    public void lock() {
    }

    /**
     * A buy confirmation uses reqctrl 2001 with control 36641 set to 1; a sell confirmation sends
     * reqctrl 4626 alone.
     */
    public String buildConfirmRequest(boolean isBuy) {
        if (isBuy) {
            return "reqctrl=2001\nctrlcount=1\nctrlid_0=36641\nctrlvalue_0=" + 1;
        }
        return "reqctrl=4626";
    }

    @Override
    public void notifyShijiaData(HashMap<String, String> map) {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }

    @Override
    public void onPageFinishInflate() {
    }

    public void setOtherCtrl(CtrlStruct ctrl) {
    }

    @Override
    public void unlock() {
    }

    /**
     * Asks for hold days of the current stock and shows them in the hold days view. Its instance
     * id falls back to 0 on a full queue.
     */
    public class HoldDaysRequester implements ServerDataClient {
        public String requestFormat = "ctrlcount=1\nctrlid_0=2102\nctrlvalue_0=%s";

        private int getInstanceId() {
            int reqId;
            try {
                reqId = ReceiverInstanceRegistry.getInstanceId(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
                reqId = 0;
            }
            return reqId;
        }

        public void release() {
            ReceiverInstanceRegistry.removeInstance(this);
        }

        @Override
        public void receive(ResponseData resData) {
            if (resData instanceof CtrlStruct) {
                final String holdDays = ((CtrlStruct) resData).getCtrlContent(HOLD_DAYS_FIELD_ID);
                // The value is stored even when empty, so handleResult leaves out the hold days
                // line for an empty answer; the view changes only for a non-empty value.
                TransactionOld.this.repayDays = holdDays;
                if (!TextUtils.isEmpty(holdDays)) {
                    TransactionOld.this.post(new Runnable() {
                        @Override
                        public void run() {
                            TransactionOld.this.holdDaysView.setText("\u5b9e\u9645\u5360\u6b3e\u5929\u6570\uff1a" + holdDays + "\u5929");
                            TransactionOld.this.holdDaysView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }

        /**
         * Sends the current code on frame 2626 with page 22439; nothing is sent without a current
         * stock.
         */
        @Override
        public void request() {
            StockItem stock = TransactionOld.this.currentStock;
            if (stock != null) {
                String sendValue = String.format(this.requestFormat, stock.code);
                MiddlewareProxy.request(2626, 22439, getInstanceId(), sendValue);
            }
        }
    }

    public interface ScrollCallback {
        void scrollUp(int offset);

        void scrollDown(int offset);
    }

    /**
     * Debounces the buy quantity query: each request cancels the pending task and schedules a new
     * one after 20 ms, so only the last price in a burst is sent.
     */
    public class PriceChangeClient implements ServerDataClient {
        private ScheduledFuture<?> taskFuture = null;
        private long delayMs = 20L;
        private TimeUnit delayUnit = TimeUnit.MILLISECONDS;

        private int getInstanceId() {
            int reqId;
            try {
                reqId = ReceiverInstanceRegistry.getInstanceId(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
                reqId = -1;
            }
            return reqId;
        }

        /**
         * Carries the typed price as 2127, the request id, the hex market code from the box tag,
         * and with market price the method value 36647.
         */
        private String buildRequest(String reqidctrl) {
            String curPrice = TransactionOld.this.priceInput.getText().toString();
            String marketid = TransactionOld.this.stockCodeInput.getTag() instanceof StockItem
                    ? ((StockItem) TransactionOld.this.stockCodeInput.getTag()).marketId : null;
            StringBuilder s = new StringBuilder("reqtype=262144\nctrlcount=2\nctrlid_0=2127\nctrlvalue_0=");
            s.append(curPrice);
            s.append("\nreqctrl=");
            s.append(reqidctrl);
            s.append("\nmkcode=");
            s.append(TransactionOld.this.toHexMarketCode(marketid));
            if (TransactionOld.this.shijiaCheckBox.isChecked()) {
                s.append("\nctrlid_1=36647");
                s.append("\nctrlvalue_1=");
                s.append(TransactionOld.this.shijiaValue);
            }
            return s.toString();
        }

        /**
         * Removes the instance and cancels any pending task so no request runs after the page is
         * gone.
         */
        public void release() {
            ReceiverInstanceRegistry.removeInstance(this);
            AmLog.info("AM_TRADE", "Transaction_PriceChangeRequestClient_onRemove:taskFuture=" + this.taskFuture);
            ThreadPool.cancel(this.taskFuture, true);
            this.taskFuture = null;
        }

        @Override
        public void receive(ResponseData resData) {
            AmLog.debug("KOP", "PriceChangeRequestClient receive()");
            if (resData instanceof CtrlStruct) {
                CtrlStruct ctrlStruct = (CtrlStruct) resData;
                final String quantity = ctrlStruct.getCtrlContent(36614);
                // The view update is posted to the page's thread. A null quantity clears
                // availableQuantity, and nothing is shown while the price box is empty.
                TransactionOld.this.post(new Runnable() {
                    @Override
                    public void run() {
                        TransactionOld.this.availableQuantity = quantity;
                        if (quantity == null) {
                            return;
                        }
                        String[] split = quantity.split("\n");
                        TransactionOld.this.availableQuantity = split.length > 1 ? split[1] : "";
                        TransactionOld.this.unitName = split.length > 2 ? split[2] : "\u80a1";
                        if (TransactionOld.this.couldBuyView != null) {
                                if (TransactionOld.this.marketType == 0) {
                                    TransactionOld.this.unitName = "\u4efd";
                                }
                                if (TextUtils.isEmpty(TransactionOld.this.priceInput.getText().toString())) {
                                    return;
                                }
                                TransactionOld.this.couldBuyView.setText("\u53ef\u4e70" + TransactionOld.this.availableQuantity + TransactionOld.this.unitName);
                                if (TransactionOld.this.couldBuyView.getVisibility() == View.INVISIBLE) {
                                    TransactionOld.this.couldBuyView.setVisibility(View.VISIBLE);
                                }
                        }
                    }
                });
            }
        }

        @Override
        public void request() {
            // Only buy mode builds a request, with reqctrl 4492; sell mode sends nothing.
            String reqid;
            if (TransactionOld.this.isBuyMode) {
                reqid = buildRequest("4492");
            } else {
                reqid = null;
            }
            if (reqid == null) {
                return;
            }
            final String tempid = reqid;
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    MiddlewareProxy.request(2682, 1804, PriceChangeClient.this.getInstanceId(), tempid, true, false);
                }
            };
            // Only the latest price change is sent
            ThreadPool.cancel(this.taskFuture, true);
            this.taskFuture = ThreadPool.getScheduler().schedule(task, this.delayMs, this.delayUnit);
        }
    }

    /**
     * Handles the market-price method dialog. An item index of 0 or more selects that method and
     * closes the dialog; -2, the negative button, restores the current index; -1 changes nothing.
     */
    public class ShijiaListener implements DialogInterface.OnClickListener {
        private int selection;

        public ShijiaListener(int mode) {
            this.selection = mode;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which >= 0) {
                this.selection = which;
                TransactionOld.this.setShijiaSelection(which);
                dialog.dismiss();
            } else if (which != -1 && which == -2) {
                this.selection = TransactionOld.this.shijiaIndex;
                TransactionOld.this.setShijiaSelection(this.selection);
            }
        }
    }

    /**
     * Runs each step posted by receive and the page methods on the handler's thread; the what
     * codes match the MSG constants.
     */
    public class TransactionHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    TransactionOld.this.setCtrlStruct((CtrlStruct) msg.obj);
                    break;
                case 2:
                    TransactionOld.this.onResultMessage((ResultMessage) msg.obj);
                    break;
                case 3:
                    // The same code as the box clears all but the code; a different code clears
                    // everything and writes the new code before requesting.
                    if (TransactionOld.this.stockCodeInput != null) {
                        if (TransactionOld.this.stockCodeInput.getText().toString().equals(msg.obj)) {
                            TransactionOld.this.clear(false);
                        } else {
                            TransactionOld.this.clear(true);
                            TransactionOld.this.stockCodeInput.setText((String) msg.obj);
                        }
                    }
                    TransactionOld.this.requestStockData((String) msg.obj);
                    break;
                case 4:
                    TransactionOld.this.showInfoDialog((DialogInfo) msg.obj);
                    break;
                case 5:
                    ToastUtil.makeText(TransactionOld.this.getContext(),
                            TransactionOld.this.getContext().getResources().getString(R.string.login_first), 4000, 1).show();
                    break;
                case 6:
                    // Path 6 leaves search mode, replaces the code and requests data; path 8 keeps
                    // the typed code.
                    TransactionOld.this.showFiveDepth(true);
                    TransactionOld.this.clear(true);
                    TransactionOld.this.clearFocus();
                    if (TransactionOld.this.stockCodeInput != null) {
                        TransactionOld.this.stockCodeInput.setText((String) msg.obj);
                    }
                    TransactionOld.this.clearFocus();
                    TransactionOld.this.requestStockData((String) msg.obj);
                    break;
                case 7:
                    // Holdings are shown only while the trade panel is hidden; the search list is
                    // shown when there are rows and hidden otherwise.
                    if (((RelativeLayout) TransactionOld.this.findViewById(R.id.content_buy_stock)).getVisibility() != View.VISIBLE) {
                        if (msg.obj instanceof StuffTableStruct) {
                            TransactionOld.this.updateHoldingList((StuffTableStruct) msg.obj);
                        }
                        if (TransactionOld.this.holdingAdapter != null && TransactionOld.this.holdingAdapter.getCount() > 0) {
                            TransactionOld.this.searchContainer.setVisibility(View.VISIBLE);
                            break;
                        }
                        TransactionOld.this.searchContainer.setVisibility(View.GONE);
                    }
                    break;
                case 8:
                    TransactionOld.this.showFiveDepth(false);
                    TransactionOld.this.clear(false);
                    TransactionOld.this.requestStockData((String) msg.obj);
                    break;
                case 9:
                    TransactionOld.this.showDangerDialog((ResultMessage) msg.obj);
                    break;
                case 10:
                    TransactionOld.this.showContinueDialog((DialogInfo) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * type tells showInfoDialog which field to focus and showContinueDialog whether OK submits;
     * text is the message shown.
     */
    public class DialogInfo {
        private int type;
        private String text;
    }

    /**
     * Sends the request with the static frame and page ids only when the session has no account.
     */
    public class FrameRequestClient extends RequestBase {
        @Override
        public void request() {
            if (SessionController.getInstance().getUserInfo().getAccount() == null) {
                MiddlewareProxy.request(requestFrameId, requestPageId, instanceId, "");
            }
        }
    }
}
