/*
 * Runs a buy or sell order screen: the user picks a code, the view asks the middleware for trade
 * info through MiddlewareProxy.request, and receive() wraps every reply in a Message so that
 * MessageHandler hands it to setCtrlStruct, the result dialogs or the holdings list. Submitting
 * goes through queryStock, saveStockCode and buildOrderRequest, which posts any input error as an
 * OrderResult; a 3016 or 3020 result opens a confirmation whose OK button sends the final request
 * and clears the form. buyMode, read once from the layout attribute, picks pages, colors and
 * labels. currentStock and currentStockInfo are static, so all instances share them.
 */
package com.evtanix.android.weituo.bjs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.view.PriceLimitView;
import com.evtanix.android.weituo.component.WeiTuoChicangStockListNew;
import com.evtanix.android.weituo.zxqygz.ZxgzStockScrollView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.DecimalFormat;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import unnamed.KeyboardEvents;
import unnamed.FundTextUtils;
import unnamed.FundDisplayInfo;
import unnamed.StockItem;
import unnamed.PageComponent;
import unnamed.StockSearchClient;
import unnamed.BaseComponentContainer;
import unnamed.PreferenceUtil;
import unnamed.HoldingAdapter;
import unnamed.SearchLogAdapter;
import unnamed.StockSearchCursorAdapter;
import unnamed.RiskProtocolHelper;
import unnamed.HexinKeyboard;
import unnamed.ServerDataClient;
import unnamed.FrameComponent;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import unnamed.DialogFactory;
import unnamed.FunctionConfig;
import unnamed.ResultMessage;
import unnamed.RuntimeDataManager;
import unnamed.StatisticsUtil;
import unnamed.WeituoAccountManager;
import unnamed.AmLog;
import unnamed.SharedPrefsUtil;
import android.graphics.Rect;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import unnamed.ConfigReader;
import unnamed.CtrlStruct;
import unnamed.GotoFrameAction;
import unnamed.TradeRequestBuilder;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TradeRequestParams;
import unnamed.SessionController;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import com.evtanix.android.component.hangqing.ZoomInAndOutEditText;
import unnamed.ComponentContainer;
import unnamed.HoldingRow;
import unnamed.StockInfo;
import android.text.TextWatcher;
import unnamed.ToastUtil;
import unnamed.MessageReceiver;
import java.util.regex.Matcher;
import unnamed.UiThreadHelper;
import android.content.res.TypedArray;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import unnamed.ResponseData;
import unnamed.TitleStruct;
import unnamed.ViewFactory;
import unnamed.BridgeMessage;
import unnamed.StockFunctionRequest;
import android.view.MenuItem;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import unnamed.ThreadPool;
import android.os.Handler;

/**
 * Main view to process preferred stock (BJS exchange) transactions.
 */
public class TransactionPreferredStock extends RelativeLayout implements PageComponent, ServerDataClient,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, StockWDMMView.SelectListener,
        WeiTuoChicangStockListNew.ItemClickStockSelectListener, FrameComponent, BaseComponentContainer,
        HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener, TitleBar.OnBackActionOnTopListener,
        StockWDMMView.DataChangeListener {

    /**
     * Holds one declare-type entry parsed from a "code_altValue_name" resource string. code is
     * shown on colorBarView. Buy mode shows and compares altValue, and sell mode uses name, so
     * both must be filled for the entry to work in either direction.
     */
    public class LxjjSblxModel {
        public String code;
        public String altValue;
        public String name;

        /**
         * The text must have at least three underscore-separated parts, or the indexing below
         * throws ArrayIndexOutOfBoundsException. Extra parts after the third are ignored.
         */
        public LxjjSblxModel(String itemStr) {
            String[] itemStrArr = itemStr.split("_");
            code = itemStrArr[0];
            altValue = itemStrArr[1];
            name = itemStrArr[2];
        }
    }

    /**
     * One market-price entrust mode. code is the display text put on btnSell and listed in
     * showShiJiaDialog, and code2 is the value sent as field 2213 in the order and query requests.
     */
    public class EntrustMode {
        public String code;
        public String code2;

        /**
         * Instances are only built inside parseEntrustModes, which can reach this private
         * constructor because the class is inner.
         */
        private EntrustMode() {}
    }

    private static final int REQUEST_TRADE_INFO = 21781;
    private static final int REQUEST_MODIFY_ORDER = 21782;
    private static final int REQUEST_PRICE_QUERY = 21784;
    private static final int REQUEST_BUY_QUERY = 21785;
    private static final int REQUEST_EXTRA_QUERY = 21786;
    private static final int REQUEST_EXTRA_UPDATE = 21787;
    private static final String CONFIRM_BUY_TEXT = "\u786e\u8ba4\u4e70\u5165";
    private static final String CONFIRM_SELL_TEXT = "\u786e\u8ba4\u5356\u51fa";
    private static final String EMPTY_VALUE = "--";
    private static final String DOUBLE_TYPE = "double_type";
    private static final String LONG_TYPE = "long_type";
    private static final String ADD = "add";
    private static final String SUB = "sub";
    private static final int LIMIT_MAX_VALUE = 1000;
    private static final int LIMIT_SHOW_VALUE = 1000;
    private static final int PRECISION_PRICE = 100;
    private static final int PRECISION_VALUE = 100;
    private static final int MINUS_UNIT = 1;
    private static final int REQUEST_STOCK_LIST = 1835;
    private static final int REQUEST_ORDER = 3047;
    private static final int REQUEST_QUOTE = 45337;
    private static final int STATE_ONE = 1;
    private static final int STATE_TWO = 2;
    private static final int STATE_THREE = 3;
    private static final int STATE_FOUR = 4;
    private static final int STATE_FIVE = 5;
    private static final int STATE_SIX = 6;
    private static final int STATE_SEVEN = 7;
    private static final int STATE_EIGHT = 8;
    private static final int STATE_NINE = 9;
    private static final int STATE_TEN = 10;
    private static final int STATE_ELEVEN = 11;
    private static final int STATE_TWELVE = 12;
    private static final int STATE_THIRTEEN = 13;
    private static final int TYPE_BUY = 3;
    private static final int TYPE_SELL = 2;
    private static final DecimalFormat PRICE_FORMAT = new DecimalFormat("#0.00");
    /**
     * Accepts a positive integer with no leading zero: "100" and "600000" match, while "0",
     * "0100", "" and "1.5" do not. isDigital uses it, and through it so do code and volume checks.
     */
    private static final Pattern VOLUME_PATTERN = Pattern.compile("[1-9]\\d*");
    /**
     * Digits only, and it also matches the empty string; validatePriceInput only uses it on
     * non-empty text, so that case never reaches it.
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("[0-9]*");
    private static final String[] singleName = {"\u53ef\u4e70", "\u53ef\u5356"};
    /**
     * Static, so it is shared by every instance. It holds the stock last chosen from a list,
     * search or runtime parameter. The refresh button only re-requests when it is non-null, and
     * message 13 and the confirm button set it back to null.
     */
    private static StockItem currentStock = null;
    private static final String TAG = TransactionPreferredStock.class.getSimpleName();
    private HoldingAdapter holdingAdapter;
    /**
     * Set once in init() from the first styled attribute, default true. It selects buy or sell
     * request pages, the keys read from server replies, button colors and the label prefixes, so
     * it must not change after inflation.
     */
    private boolean buyMode;
    private SearchLogAdapter searchLogAdapter;
    private TextView priceLabel;
    private TextView volumeLabel;
    private TextView upLimitView;
    private TextView downLimitView;
    private boolean isFirstShow;
    private RelativeLayout priceLayout;
    private boolean isPriceChanged;
    private RelativeLayout volumeLayout;
    private boolean isStockChanged;
    private boolean isForeground;
    private TextView unitView;
    private LinearLayout quickVolumeLayout;
    private boolean isRequesting;
    private TextView allVolumeView;
    private boolean dataReceived;
    private TextView halfVolumeView;
    private boolean needRefresh;
    private RelativeLayout contentLayout;
    public HexinKeyboard hexinKeyboard;
    private Button clearHistoryButton;
    private String stockCode;
    private TextView titleView;
    private String stockName;
    private int priceLength;
    private EditText agreementNoInput;
    private String price;
    private int volumeLength;
    private EditText counterpartSeatInput;
    private String volume;
    private EditText counterpartAccountInput;
    private String accountCode;
    private EditText passwordInput;
    private LinearLayout agreementNoLayout;
    private String marketCode;
    private TextView confirmTitleView;
    private LinearLayout counterpartSeatLayout;
    private TextView upLimitPrice;
    private TextView confirmContentView;
    private LinearLayout counterpartAccountLayout;
    private String sbValue;
    private Dialog confirmDialog;
    private TextView agreementNoLabel;
    private TextView downLimitPrice;
    private Dialog errorDialog;
    private TextView counterpartSeatLabel;
    private String extraTip;
    private Dialog tipDialog;
    private TextView counterpartAccountLabel;
    private boolean hasStockSelected;
    private List<EntrustMode> entrustModeList;
    private TextView priceUnitView;
    /**
     * Holds no reference in the shown code; the debounced price client in use is realtimeWatcher.
     */
    private PriceChangeRequestClient dataReceiver;
    private TextView stockNameView;
    private List<LxjjSblxModel> lxjjSblxModels;
    private int frameId;
    /**
     * Index into getLxjjSblxModelList(). isShijiaShown and isXianjiaOptionShown read the entry at
     * this index, so it must stay below the list size whenever colorBarView is visible.
     */
    private int lxjjIndex;
    private StockItem selectedStock;
    private String marketType;
    private int pageId;
    private RelativeLayout titleLayout;
    private long lastClickTime;
    private MessageHandler handler;
    private View sbLayout;
    private StockWDMMView wdmmView;
    private PriceLimitView upperLimitView;
    private WeiTuoChicangStockListNew holdingListView;
    private PriceLimitView lowerLimitView;
    private AutoCompleteTextView stockCodeInput;
    private View topTipView;
    private EditText priceInput;
    private TextView topTipText;
    private EditText volumeInput;
    private TextView topTipCloseButton;
    private TextView priceSubButton;
    private TextView priceAddButton;
    private TextView sbTypeLabel;
    private TextView volumeSubButton;
    private TextView volumeAddButton;
    private RelativeLayout sbTypeLayout;
    private Button resetButton;
    private Button submitButton;
    private RelativeLayout stockSearchLayout;
    private ImageView clearCodeImage;
    private LinearLayout sbValueLayout;
    private RelativeLayout sbValueSelectLayout;
    private ImageView sbArrowImage;
    private StockSearchClient stockSearchClient;
    private ImageView sbValueArrow;
    private FrameLayout frameContainer;
    private HoldingAdapter stockListAdapter;
    private TextView searchLogTitle;
    private ListView searchLogList;
    private ZxgzStockScrollView scrollView;
    private final String title = "bjs_yxg";
    /**
     * Column ids handed to the order-book view in initViews; the view's data callbacks come back
     * with matching ids and values that buildExtendMessage reads by position.
     */
    private int[] stockTransferExtendIds;
    private String[] stockTransferExtendNames;
    /**
     * Options for the transfer-type popup opened from arrowIcon. setSbValue and setSbValueNew
     * replace it from resource arrays, and showSelectedType writes its first entry onto the title
     * and submit button.
     */
    private String[] stockTransferExtendValues;
    private String[] accountCtrlParamKeys;
    /**
     * Step used by the price plus and minus buttons. setAddAndSubButtonText may shrink it to match
     * the decimals of a server price, and resetPriceStep puts it back to 0.01.
     */
    private double aStockPriceTick;
    private RiskProtocolHelper orderHelper;
    private int previousType;
    private View backgroundView;
    private HexinSpinnerExpandViewWeiTuo spinnerView;
    private PopupWindow popupWindow;
    private boolean isInitialized;
    private boolean isDialogShowing;
    private boolean isKeyboardShowing;
    private boolean isRequestPending;
    private boolean isPriceEdited;
    private boolean isVolumeEdited;
    /**
     * Only read and written through the static accessors; nothing else in the class uses it.
     */
    private int requestState;
    private KeyboardEvents.KeyboardListener scrollListener;

    /**
     * Every field this constructor sets must exist before init() runs, because onFinishInflate
     * later builds the views from them. stockTransferExtendIds in particular has to be loaded
     * before initViews passes it to the order-book view.
     */
    public TransactionPreferredStock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        stockTransferExtendIds = getResources().getIntArray(R.array.stock_transfer_extend_ids);
        stockTransferExtendNames = new String[]{" "};
        stockTransferExtendValues = new String[]{" "};
        accountCtrlParamKeys = null;
        aStockPriceTick = 0.01;
        orderHelper = RiskProtocolHelper.getInstance(getContext());
        previousType = -1;
        backgroundView = null;
        spinnerView = null;
        popupWindow = null;
        isInitialized = false;
        isDialogShowing = false;
        isKeyboardShowing = false;
        isRequestPending = false;
        isPriceEdited = false;
        isVolumeEdited = false;
        requestState = 0;
        // Scrolls the content so the focused input stays visible above the keyboard
        scrollListener = new KeyboardEvents.KeyboardListener() {
            @Override
            public void onKeyboardShow(int type, View view) {
                if (TransactionPreferredStock.getScrollView(TransactionPreferredStock.this) == null) {
                    return;
                }
                // Overlap between a four-row keyboard and the space below the stock list; a
                // positive value means the keyboard would cover the list.
                int offset = TransactionPreferredStock.fetchContainerMoveY(TransactionPreferredStock.this);
                if (type != 1) {
                    if (type == 2 && offset > 0) {
                        TransactionPreferredStock.getScrollView(TransactionPreferredStock.this)
                                .scrollBy(TransactionPreferredStock.this.getLeft(), offset);
                    }
                } else if (offset > 0) {
                    TransactionPreferredStock.getScrollView(TransactionPreferredStock.this)
                            .scrollBy(TransactionPreferredStock.this.getLeft(),
                            TransactionPreferredStock.this.getResources()
                            .getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
                }
            }

            @Override
            public void onKeyboardHide(int type, View view) {
                if (TransactionPreferredStock.getScrollView(TransactionPreferredStock.this) == null) {
                    return;
                }
                // The overlap is worked out again when the keyboard hides, so the scroll back
                // undoes the earlier scroll only if the layout has not moved in between.
                int offset = TransactionPreferredStock.fetchContainerMoveY(TransactionPreferredStock.this);
                if (type != 1) {
                    if (type == 2 && offset > 0) {
                        TransactionPreferredStock.getScrollView(TransactionPreferredStock.this)
                                .scrollBy(TransactionPreferredStock.this.getLeft(), -offset);
                    }
                } else if (offset > 0) {
                    TransactionPreferredStock.getScrollView(TransactionPreferredStock.this)
                            .scrollBy(TransactionPreferredStock.this.getLeft(),
                            -TransactionPreferredStock.this.getResources()
                            .getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
                }
            }
        };
        // init() runs last and only reads buyMode from the attributes; the views are built later
        // in onFinishInflate.
        init(context, attrs);
    }

    public static void callResetViews(TransactionPreferredStock stock) {
        stock.resetStockView();
    }

    public static List getEntrustModeList(TransactionPreferredStock stock) {
        return stock.entrustModeList;
    }

    /**
     * Both branches end in isDigital, so any positive integer without a leading zero passes:
     * "600000" gives true, while "0600", "" and null give false. buildOrderRequest also runs the
     * volume text through this check.
     */
    private boolean isStockCodeValid(String code) {
        if (code != null) {
            if (buyMode) {
                if (getBuyCodeType(code) == 3) {
                    return true;
                }
            } else if (getSellCodeType(code) == 3) {
                return true;
            }
        }
        return false;
    }

    public static void updateViewFocusChain(TransactionPreferredStock stock, View view, boolean hasFocus) {
        stock.handleFocusChange(view, hasFocus);
    }

    public static int getRequestState(TransactionPreferredStock stock) {
        return stock.requestState;
    }

    /** Codes starting with 400 or 420 are not treated as normal stock codes. */
    private boolean isNormalStockCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        return !code.startsWith("400") && !code.startsWith("420");
    }

    public static boolean callHandleKeyEvent(TransactionPreferredStock stock, View view, int keyCode, KeyEvent event) {
        return stock.handleKeyDown(view, keyCode, event);
    }

    public static int setRequestState(TransactionPreferredStock stock, int requestState) {
        stock.requestState = requestState;
        return requestState;
    }

    /**
     * Reuses the adapter by swapping its cursor when one exists; otherwise it builds a new one.
     * The search panel and the footer that clears history are shown only when the log has entries.
     * Only resetStockView calls this, and only in buy mode, because bottomLayout2 is inflated only
     * in buy mode.
     */
    private void refreshSearchLog() {
        Cursor searchLogCursor = getSearchLogCursor();
        SearchLogAdapter adapter = searchLogAdapter;
        if (adapter != null) {
            adapter.updateCursor(searchLogCursor);
        } else {
            searchLogAdapter = new SearchLogAdapter(getContext(), searchLogCursor);
            searchLogAdapter.notifyDataSetChanged();
        }
        if (searchLogAdapter.getCount() > 0) {
            ((LinearLayout) findViewById(R.id.ll_stock_search)).setVisibility(View.VISIBLE);
            bottomLayout2.setVisibility(View.VISIBLE);
        } else {
            bottomLayout2.setVisibility(View.GONE);
        }
    }

    public static TextView getStockNameView(TransactionPreferredStock stock) {
        return stock.stockNameView;
    }

    public static Button getSubmitButton(TransactionPreferredStock stock) {
        return stock.submitButton;
    }

    /**
     * Stores the index, shows the entry's code on colorBarView and passes the direction's text
     * (altValue for buy, name for sell) to updateSbValue. That text then decides which input
     * groups updateVisibilityForShowType shows.
     */
    private void selectLxjjSblx(int lxjjIndex) {
        this.lxjjIndex = lxjjIndex;
        List<LxjjSblxModel> lxjjSblxModelList = getLxjjSblxModelList();
        colorBarView.setText(lxjjSblxModelList.get(lxjjIndex).code);
        if (buyMode) {
            updateSbValue(lxjjSblxModelList.get(lxjjIndex).altValue);
        } else {
            updateSbValue(lxjjSblxModelList.get(lxjjIndex).name);
        }
    }

    public static String getFundType(TransactionPreferredStock stock) {
        return stock.fundTypeText;
    }

    public static int getLxjjIndex(TransactionPreferredStock stock) {
        return stock.lxjjIndex;
    }

    public static int setSblxIndex(TransactionPreferredStock stock, int index) {
        stock.lxjjIndex = index;
        return index;
    }

    public static int getEntrustModeIndex(TransactionPreferredStock stock) {
        return stock.entrustModeIndex;
    }

    public static int setEntrustModeIndex(TransactionPreferredStock stock, int index) {
        stock.entrustModeIndex = index;
        return index;
    }

    public static String[] getInitialOptions(TransactionPreferredStock stock) {
        return stock.accountCtrlParamKeys;
    }

    public static View getTopTipView(TransactionPreferredStock stock) {
        return stock.topTipView;
    }

    /**
     * An empty value leaves everything unchanged. The visibility update runs before
     * updateSubmitEnabled because isInputIncomplete decides which extra fields are required from
     * the layouts' current visibility.
     */
    private void updateSbValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        sbValue = value;
        titleView.setText(value);
        submitButton.setText(value);
        submitButton.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        updateVisibilityForShowType(value);
        updateSubmitEnabled(buyMode);
    }

    public static String getMarketType(TransactionPreferredStock stock) {
        return stock.marketType;
    }

    public static EditText getPriceInput(TransactionPreferredStock stock) {
        return stock.priceInput;
    }

    /**
     * Works only while the clear-history footer is visible. It deletes all stored search history
     * first, then empties the adapter; if the adapter is null, the history is still deleted but
     * the panel stays as it was.
     */
    private void clearSearchLog() {
        if (bottomLayout2.getVisibility() == View.VISIBLE) {
            MiddlewareProxy.delAllSearchLogData();
            SearchLogAdapter adapter = searchLogAdapter;
            if (adapter != null) {
                adapter.updateCursor(null);
                searchLogAdapter.notifyDataSetChanged();
                bottomLayout2.setVisibility(View.GONE);
                findViewById(R.id.ll_stock_search).setVisibility(View.GONE);
            }
        }
    }

    public static void callSetSbValueNew(TransactionPreferredStock stock, String value) {
        stock.setSbValueNew(value);
    }

    public static void callSelectLxjjSblx(TransactionPreferredStock stock, int index) {
        stock.selectLxjjSblx(index);
    }

    /**
     * Runs for every order-book data change. It reads server columns by fixed position, builds the
     * text lines for the info panel under the order book, and posts them as message 11, so
     * fillSuggestionLayout draws them on the handler's thread. It does nothing without a code,
     * ids, values or the bottomLayout3 panel.
     */
    private void buildExtendMessage(String code, int[] extendIds, String[] extendIdValues) {
        if (!TextUtils.isEmpty(code) && extendIds != null && extendIds.length >= 1 && this.bottomLayout3 != null
                && extendIdValues != null) {
            String zzjgjj = getArrayItemOrDefault(extendIdValues, 0, "");
            String zjjy = getArrayItemOrDefault(extendIdValues, 1, "");
            String zcle = getArrayItemOrDefault(extendIdValues, 2, "");
            String jjcz = getArrayItemOrDefault(extendIdValues, 3, "");
            String fjcjj = getArrayItemOrDefault(extendIdValues, 4, "");
            String ldut = getArrayItemOrDefault(extendIdValues, 5, "");
            String dwjz = getArrayItemOrDefault(extendIdValues, 6, "");
            String ktdtpd = getArrayItemOrDefault(extendIdValues, 7, "");
            String kcdcsd = getArrayItemOrDefault(extendIdValues, 8, "");
            String ktfgcd = getArrayItemOrDefault(extendIdValues, 9, "");
            String kccgcd = getArrayItemOrDefault(extendIdValues, 10, "");
            String xygzzt = getArrayItemOrDefault(extendIdValues, 12, "");
            String sblx = getArrayItemOrDefault(extendIdValues, 13, "");
            String jjylx = this.fundTypeText;
            // An explicitly set fundTypeText takes precedence over the server value at column 11.
            if (TextUtils.isEmpty(jjylx)) {
                jjylx = getArrayItemOrDefault(extendIdValues, 11, "");
            }
            String markeeType = this.marketType;
            boolean isInterest;
            boolean isFund;
            // Either test (the fund type text contains one of two resource strings, or the market
            // type is C or B, each with a valid code) turns on both the interest and the fund
            // sections. Otherwise only the interest section can appear, and only for one fund type
            // text or market type "M".
            if (!isFundInterestType(jjylx, code) && !isBondTypeMatch(markeeType, code)) {
                isInterest = TextUtils.equals(jjylx, getResources().getString(R.string.gz_gpjj_zszr))
                        || "M".equals(markeeType);
                isFund = false;
            } else {
                isInterest = true;
                isFund = true;
            }
            List<String> itemList = new ArrayList<>();
            String xyStatus;
            if (isInterest) {
                // With the resource flag on, the status text comes straight from column 14;
                // otherwise FundTextUtils works it out from the status and permission columns.
                if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
                    xyStatus = getArrayItemOrDefault(extendIdValues, 14, "--");
                } else {
                    xyStatus = FundTextUtils.resolveStatusText(xygzzt, jjylx, ktdtpd, kcdcsd, ktfgcd, kccgcd);
                }
                itemList.add(formatString(R.string.gz_gpjj_xy_format, xyStatus));
                // Column 6 is shown only when column 13 holds a real value; an empty column 13 or
                // "--" makes this line show "--".
                itemList.add(formatString(R.string.gz_gpjj_zjcjj_format,
                        !"--".equals(sblx) && !TextUtils.isEmpty(sblx) ? dwjz : "--"));
                // Each resource item is "columnId|format", for example "3|%s" formats column 3.
                // Items with a non-numeric id, a missing format or an id outside 1..length are
                // skipped, and an id equal to the array length falls through to
                // getArrayItemOrDefault and prints "--".
                String[] extendItems = getResources().getStringArray(R.array.stock_transfer_extend_items);
                for (String item : extendItems) {
                    String[] subItems = item.split("\\|");
                    if (subItems != null && (subItems.length == 2 && HexinUtils.isDigital(subItems[0]))) {
                        int fieldId = HexinUtils.parseIntegerDefault(subItems[0], -1);
                        if (fieldId > 0 && fieldId <= extendIdValues.length && !TextUtils.isEmpty(subItems[1])) {
                            itemList.add(String.format(subItems[1], getArrayItemOrDefault(extendIdValues, fieldId, "--")));
                        }
                    }
                }
            } else {
                xyStatus = "--";
            }
            if (isFund) {
                // The three ready-made values from columns 15 to 17 are used only if all three are
                // present; otherwise FundTextUtils derives them from six other columns.
                String ppl = getArrayItemOrDefault(extendIdValues, 15, null);
                String wppl = getArrayItemOrDefault(extendIdValues, 16, null);
                String ckcjj = getArrayItemOrDefault(extendIdValues, 17, null);
                FundDisplayInfo info;
                if (!TextUtils.isEmpty(ppl) && !TextUtils.isEmpty(wppl) && !TextUtils.isEmpty(ckcjj)) {
                    info = new FundDisplayInfo();
                    info.setPpl(ppl);
                    info.setWppl(wppl);
                    info.setCkcjj(ckcjj);
                } else {
                    info = FundTextUtils.buildFundInfo(zzjgjj, jjcz, zjjy, fjcjj, zcle, ldut);
                }
                itemList.add(formatString(R.string.gz_gpjj_ppl_format, info.getPpl()));
                itemList.add(formatString(R.string.gz_gpjj_ckcjj_format, info.getCkcjj()));
                itemList.add(formatString(R.string.gz_gpjj_wppl_format, info.getWppl()));
                // Extra formats begin after the 14 fixed columns plus the first format array, so
                // with three base formats they start reading at column 17. They are added only
                // when the server sent more ids than that, and each format reads the next column
                // in turn, with "--" for missing ones.
                int formatsCount = getResources().getStringArray(R.array.stock_transfer_extend_formats1).length;
                int idsCount = extendIds.length;
                int index = formatsCount + 14;
                // Extra formats are only shown when the server sends more columns than the base set
                if (idsCount > index) {
                    String[] extraFormats = getResources().getStringArray(R.array.stock_transfer_extend_formats2);
                    for (int i = 0; i < extraFormats.length; i++) {
                        itemList.add(String.format(extraFormats[i], getArrayItemOrDefault(extendIdValues, index, "--")));
                        index++;
                    }
                }
            }
            // fillSuggestionLayout gives the first item a full row and puts the others two to a
            // row, so an even count above one leaves a half-filled row. The blank padding makes
            // the tip start a new row, and the blank after it keeps any later item off the tip's
            // row.
            if (!TextUtils.isEmpty(extraTip) && hasStockSelected) {
                if (itemList.size() > 1 && itemList.size() % 2 == 0) {
                    itemList.add("");
                }
                itemList.add(extraTip);
                itemList.add("");
            }
            // Adds the two range lines only when the status matches the fixed marker text and a
            // block-type entry is selected, as set by updateVisibilityForShowType.
            if (TextUtils.equals(xyStatus, "\u662f") && hasStockSelected) {
                String dzjyJgsx = getArrayItemOrDefault(extendIdValues, 18, "--");
                String dzjyJgxx = getArrayItemOrDefault(extendIdValues, 19, "--");
                itemList.add(formatString(R.string.gz_gpjj_dzjyjgsx_format, dzjyJgsx));
                itemList.add(formatString(R.string.gz_gpjj_dzjyjgxx_format, dzjyJgxx));
            }
            // Message 11 reaches MessageHandler, which calls applySearchList and so
            // fillSuggestionLayout.
            Message msg = Message.obtain();
            msg.what = 11;
            msg.obj = itemList;
            handler.sendMessage(msg);
        }
    }

    public static void callSetSbValue(TransactionPreferredStock stock, String value) {
        stock.setSbValue(value);
    }

    public static boolean setStockChanged(TransactionPreferredStock stock, boolean value) {
        stock.isStockChanged = value;
        return value;
    }

    /**
     * Buy-side info query: clears dataReceived, builds the query with getRequestEdit, and sends it
     * to page 3301 with frame 21782 under this view's instance id, so the reply comes back through
     * receive().
     */
    private void requestBuyInfo() {
        dataReceived = false;
        String requestEdit = getRequestEdit();
        if (requestEdit == null) {
            return;
        }
        MiddlewareProxy.request(3301, 21782, getInstanceId(), requestEdit);
    }

    public static SearchLogAdapter getSearchLogAdapter(TransactionPreferredStock stock) {
        return stock.searchLogAdapter;
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Buy order submission. A null from buildOrderRequest means validation failed and the error
     * dialog has already been posted, so nothing is sent; a valid request goes to page 2682 with
     * frame 21784.
     */
    private void requestPriceInfo() {
        String request = buildOrderRequest(true);
        if (request == null) {
            return;
        }
        MiddlewareProxy.request(2682, 21784, getInstanceId(), request);
    }

    public static int getInstanceId(TransactionPreferredStock stock) {
        return stock.getInstanceId();
    }

    public static TextView getTipTextView(TransactionPreferredStock stock) {
        return stock.availableHint;
    }

    /**
     * Sends the buy or sell info query for the code in the input; the code argument is only
     * checked for null and is not put into the request.
     */
    private void requestByMode(String code) {
        if (stockCodeInput != null && code != null) {
            if (buyMode) {
                requestBuyInfo();
            } else {
                requestSellInfo();
            }
        }
    }

    public static StockWDMMView getStockWDMMView(TransactionPreferredStock stock) {
        return stock.wdmmView;
    }

    /** Rounds the volume down to a multiple of the trading unit; below the minimum gives 0. */
    private int normalizeVolume(int volume) {
        int stockVolumeTransactionUnit = getStockVolumeTransactionUnit();
        if (volume < getStockVolumeTransactionMinValue()) {
            return 0;
        }
        if (volume == getStockVolumeTransactionMinValue()) {
            return getStockVolumeTransactionMinValue();
        }
        return volume / stockVolumeTransactionUnit * stockVolumeTransactionUnit;
    }

    /**
     * Stores the stock in the static currentStock and hands it to stockSearchClient, which was
     * built with handler; the handler's what == 1006 branch takes a StockItem and loads it with
     * loadStock.
     */
    private void searchStock(StockItem stock, int type) {
        currentStock = stock;
        stockSearchClient.resolveStockToHandler(stock, "", type);
    }

    public static RelativeLayout getStockSearchLayout(TransactionPreferredStock stock) {
        return stock.stockSearchLayout;
    }

    /** Steps a price (double type) or volume (long type) input up or down by one unit. */
    @SuppressLint("SetTextI18n")
    private void adjustValue(EditText input, String value, int maxLength, String operation, String valueType) {
        if (!valueType.equals(DOUBLE_TYPE)) {
            if (valueType.equals(LONG_TYPE)) {
                long current;
                if (!HexinUtils.isInteger(value)) {
                    if (TextUtils.isEmpty(stockCodeInput.getText().toString())) {
                        return;
                    }
                    current = 0L;
                } else {
                    current = Long.parseLong(value);
                }
                input.requestFocus();
                int stockVolumeTransactionUnit = getStockVolumeTransactionUnit();
                int stockVolumeTransactionMinValue = getStockVolumeTransactionMinValue();
                long result;
                if (operation.equals(ADD)) {
                    result = stockVolumeTransactionMinValue;
                    if (current >= result) {
                        long added = stockVolumeTransactionUnit + current;
                        result = String.valueOf(added).length() <= maxLength ? added : current;
                    }
                } else {
                    result = stockVolumeTransactionMinValue;
                    if (current <= result) {
                        result = 0L;
                    } else {
                        long subtracted = current - stockVolumeTransactionUnit;
                        if (subtracted == 0L || subtracted >= result) {
                            result = subtracted;
                        }
                    }
                    if (result < 0L) {
                        return;
                    }
                }
                input.setText("" + result);
                Editable editable = input.getText();
                if (editable == null) {
                    return;
                }
                Selection.setSelection(editable, editable.toString().length());
            }
        } else {
            // Price branch: text longer than maxLength or not numeric is ignored, and a step that
            // would make the price negative is dropped, so 0.00 minus one tick stays unchanged.
            if (value.length() > maxLength) {
                return;
            }
            if (!HexinUtils.isNumerical(value)) {
                return;
            }
            input.requestFocus();
            double parsed = Double.parseDouble(value);
            double result;
            if (operation.equals(ADD)) {
                result = parsed + aStockPriceTick;
            } else {
                result = parsed - aStockPriceTick;
                if (result < 0.0) {
                    return;
                }
            }
            // The result is formatted with HexinUtils.getDecimalFormat built from the tick's text,
            // and the caret is moved to the end so further typing appends.
            input.setText(HexinUtils.getDecimalFormat("" + aStockPriceTick).format(result));
            Editable editable = input.getText();
            if (editable == null) {
                return;
            }
            Selection.setSelection(editable, editable.toString().length());
        }
    }

    /**
     * Sell-side info query, the counterpart of requestBuyInfo, sent to page 3302 with frame 21781.
     */
    private void requestSellInfo() {
        dataReceived = false;
        String requestEdit = getRequestEdit();
        if (requestEdit == null) {
            return;
        }
        MiddlewareProxy.request(3302, 21781, getInstanceId(), requestEdit);
    }

    public static StockItem getCurrentStock() {
        return currentStock;
    }

    /** Shows the block trading tip until the user closes it once. */
    private void showBlockTradingTip() {
        if (!PreferenceUtil.getBoolean(getContext(), "sp_zxqygz", "SP_KEY_ZXQYGZ_BLOCK_TRADING_TIP", false)) {
            View view = findViewById(R.id.zxqygz_top_tip);
            if (view instanceof ViewStub) {
                topTipView = ((ViewStub) view).inflate();
            } else {
                topTipView = view;
            }
            topTipText = (TextView) topTipView.findViewById(R.id.zxqygz_top_tip_text);
            topTipText.requestFocus();
            topTipCloseButton = (TextView) topTipView.findViewById(R.id.button_close);
            topTipCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TransactionPreferredStock.getTopTipView(TransactionPreferredStock.this).setVisibility(View.GONE);
                    PreferenceUtil.putBoolean(TransactionPreferredStock.this.getContext(), "sp_zxqygz",
                            "SP_KEY_ZXQYGZ_BLOCK_TRADING_TIP", true);
                }
            });
        }
    }

    /**
     * Sell order submission, the counterpart of requestPriceInfo, sent to page 2604 with frame
     * 21785 after buildOrderRequest(false) has validated the inputs.
     */
    private void requestVolumeInfo() {
        String request = buildOrderRequest(false);
        if (request == null) {
            return;
        }
        MiddlewareProxy.request(2604, 21785, getInstanceId(), request);
    }

    public static StockItem setCurrentStock(StockItem stock) {
        currentStock = stock;
        return stock;
    }

    /**
     * Returns 3 for a positive integer without leading zero and 0 for anything else;
     * isStockCodeValid treats 3 as valid.
     */
    private int getBuyCodeType(String code) {
        if (isDigital(code)) {
            return 3;
        }
        return 0;
    }

    private void resetPriceStep() {
        if (aStockPriceTick != 0.01) {
            aStockPriceTick = 0.01;
        }
    }

    public static void callRefreshTradeView(TransactionPreferredStock stock) {
        stock.refreshHoldingList();
    }

    private int getSellCodeType(String code) {
        if (isDigital(code)) {
            return 3;
        }
        return 0;
    }

    /**
     * Records the stock in the stored search log, then gives searchLogAdapter a fresh cursor, so
     * the adapter must already exist (initSearchData creates it).
     */
    private void recordSearchLog(StockItem stock) {
        if (stock == null) {
            return;
        }
        MiddlewareProxy.recordSearchLog(stock);
        searchLogAdapter.updateCursor(getSearchLogCursor());
    }

// 股票输入文本框
    private String[] codePrefixes;

    /**
     * Time of the last manual refresh; the refresh button passes it to the account cache's
     * canRefresh to throttle repeated taps.
     */
    private long lastRequestTime;
// 持仓股票列表
    private RelativeLayout rl_stock_information;

    private TextView priceSubView;

    private TextView priceAddView;

    private LinearLayout bottomLayout;

    private LinearLayout bottomLayout2;

    private TextView colorBarView;
// 颜色条
    private TextView accountTypeLabel;

    private RelativeLayout layoutStockSearch;

    private Button btnSell;

    private RelativeLayout confirmLayout;

    private LinearLayout accountLayout;

    private Dialog currentDialog;

    private LinearLayout extraLayoutTwo;

    private LinearLayout appointmentLayout;

    private int codeType;


    public static LinearLayout getBottomLayout(TransactionPreferredStock s) {
        return s.bottomLayout2;
    }


    public static View getBackgroundView(TransactionPreferredStock s) {
        return s.backgroundView;
    }


    public static int fetchContainerMoveY(TransactionPreferredStock s) {
        return s.getContainerMoveY();
    }


    public static long getLastRequestTime(TransactionPreferredStock s) {
        return s.lastRequestTime;
    }


    public static long setLastRequestTime(TransactionPreferredStock s, long time) {
        s.lastRequestTime = time;
        return time;
    }


    public static WeiTuoChicangStockListNew getHoldingListView(TransactionPreferredStock s) {
        return s.holdingListView;
    }


    public static void dispatchStockCode(TransactionPreferredStock s, String code) {
        s.requestByMode(code);
    }


    public static TextView getAccountTypeLabel(TransactionPreferredStock s) {
        return s.accountTypeLabel;
    }


    public static void postTextUpdate(TransactionPreferredStock s, String text) {
        s.updateVisibilityForShowType(text);
    }


    /**
     * With false nothing happens, which is what onBackground passes. With true, as in onRemove,
     * the suggestion cursor is closed, the adapter is detached from the code input and the search
     * log adapter is emptied and dropped.
     */
    private void resetAdapters(boolean reset) {
        if (reset) {
            if (stockSearchAdapter != null) {
                stockSearchAdapter.closeCursor();
                stockSearchAdapter.notifyDataSetChanged();
                stockSearchAdapter = null;
                stockCodeInput.setAdapter(null);
            }
        }

        if (reset) {
            if (searchLogAdapter != null) {
                searchLogAdapter.clearData();
                searchLogAdapter.notifyDataSetChanged();
                searchLogAdapter = null;
            }
        }
    }


    /**
     * Builds the statistics id from the direction prefix plus page and element: buy with "number"
     * and "cang50" gives "jiaoyi_mairu.number.cang50". Empty parts are left out, together with
     * their dot.
     */
    private void trackClick(String page, String element) {
        String cbasId = getCbasPrefix();
        if (!TextUtils.isEmpty(page)) {
            cbasId += page;
        }
        if (!TextUtils.isEmpty(element)) {
            cbasId = cbasId + "." + element;
        }
        StatisticsUtil.reportEvent(1, cbasId, null, false);
    }


    /**
     * Reached through MessageHandler case 2 for server results that are not 3005 or 3047. Codes
     * 3016 and 3020 open an order confirmation; anything else is shown as plain information, after
     * which the holdings are refreshed.
     */
    private void showResultDialog(ResultMessage result) {
        if (result == null) {
            return;
        }
        int code = result.getId();
        String caption = result.getCaption();
        // The content is trimmed when present; a null content returns quietly at the check below.
        String message = result.getContent() == null ? null : result.getContent().trim();
        // With codeType 0, this one server wording is replaced by the share-code wording before it
        // is shown.
        if (codeType == 0) {
            if ("股票代码不存在！".equals(message)) {
                message = "份额代码不存在!";
            }
        }
        if (caption == null || message == null) {
            return;
        }
        // 3016、3020 弹出下单确认对话框，其余仅作提示
        final Dialog dialog;
        if (code == 3016 || code == 3020) {
            String okStr = buyMode ? "确认买入" : "确认卖出";
            String cancelStr = getResources().getString(R.string.button_cancel);
            getResources().getString(R.string.wt_yxgzr_buy_title);
            String captionStr = buyMode ? getResources().getString(R.string.wt_yxgzr_buy_title) : getResources().getString(R.string.wt_yxgzr_sale_title);
            boolean isHintNotPromptCheck;
            // The "do not prompt again" choice is stored per latest account and per direction. The
            // checkbox dialog is offered only while the limit-price entry is active and the box
            // has not been ticked, and buildOrderRequest reads the same flag to add field 2020.
            if (buyMode) {
                isHintNotPromptCheck = SharedPrefsUtil.getBoolean(getContext(), "sp_zxqygz_lxjk_buy_hint_not_prompt_is_checked", ""
                        + WeituoAccountManager.getInstance().getLatestAccount(), false);
            } else {
                isHintNotPromptCheck = SharedPrefsUtil.getBoolean(getContext(), "sp_zxqygz_lxjk_sale_hint_not_prompt_is_checked", ""
                        + WeituoAccountManager.getInstance().getLatestAccount(), false);
            }

            if (isXianjiaOptionShown() && !isHintNotPromptCheck) { // 显示不再提示选项
                dialog = DialogFactory.createConfirmDialogWithCheckBox(getContext(), captionStr, message, cancelStr,
                        okStr, false, buyMode, true, true, new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                if (isBuy(TransactionPreferredStock.this)) {
                                    SharedPrefsUtil.putBoolean(getContext(), "sp_zxqygz_lxjk_buy_hint_not_prompt_is_checked", ""
                                            + WeituoAccountManager.getInstance().getLatestAccount(), isChecked);
                                } else {
                                    SharedPrefsUtil.putBoolean(getContext(), "sp_zxqygz_lxjk_sale_hint_not_prompt_is_checked", ""
                                            + WeituoAccountManager.getInstance().getLatestAccount(), isChecked);
                                }
                            }
                        });
            } else { // 不显示不再提示选项
                dialog = DialogFactory.createConfirmDialog(getContext(), captionStr, message, cancelStr,
                        okStr, false, buyMode, true);
            }
            // Kept so that onBackground can dismiss a dialog that is still showing when the page
            // leaves.
            currentDialog = dialog;
            Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
            if (buyMode) {
                okBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
            } else {
                okBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
            }
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Buy confirms with page 2617 and frame 21786 and an empty body; sell uses
                    // page 2618 and frame 21787 with "reqctrl=4626".
                    if (isBuy(TransactionPreferredStock.this)) {
                        MiddlewareProxy.request(2617,
                                21786,
                                getInstanceId(TransactionPreferredStock.this),
                                "");
                    } else {
                        MiddlewareProxy.request(2618,
                                21787,
                                getInstanceId(TransactionPreferredStock.this),
                                "reqctrl=4626");
                    }
                    // After confirming, the order book is emptied, the form and code input are
                    // cleared and the static stock is dropped, so the refresh button has nothing
                    // to re-request until a new stock is chosen.
                    getStockWDMMView(TransactionPreferredStock.this).clearData();
                    clear(true);
                    getPriceArea(TransactionPreferredStock.this).setClickable(false);
                    setCurrentStock(null);
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                }
            });

            Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Message m = Message.obtain();
                    OrderResult order = new OrderResult();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    getPriceArea(TransactionPreferredStock.this).setClickable(true);
                }
            });

            // 对话框消失时，已输入代码则恢复可点击
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    if (getPriceArea(TransactionPreferredStock.this) != null) {
                        if (!TextUtils.isEmpty(getStockCodeInput(TransactionPreferredStock.this).getText().toString())) {
                            getPriceArea(TransactionPreferredStock.this).setClickable(true);
                        }
                    }
                }
            });

            dialog.show();
        } else {
            // Non-confirmation results stop live quotes before the dialog shows, and dismissing it
            // reloads the holdings list for the current direction.
            wdmmView.requestStopRealTimeData();
            String okStr = getResources().getString(R.string.button_ok);
            dialog = DialogFactory.createInfoDialog(getContext(), caption, message, okStr);
            currentDialog = dialog;
            Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    callRefreshTradeView(TransactionPreferredStock.this);
                }
            });
            dialog.show();
        }
    }


    /**
     * Reached through MessageHandler case 9 for result 3047. Continuing sends page 2617 with frame
     * 1835 and an empty body in either direction; cancelling only closes the dialog.
     */
    private void showDangerDialog(ResultMessage result) {
        if (result == null) {
            return;
        }
        String message = result.getContent();
        if (message == null) {
            return;
        }
        String caption = getResources().getString(R.string.danger_prompt);
        String okStr = getResources().getString(R.string.continue_buy);
        String cancelStr = getResources().getString(R.string.button_cancel);
        Dialog dangerDialog = DialogFactory.createTwoButtonDialog(getContext(), caption, message, cancelStr, okStr);
        Button okBtn = (Button) dangerDialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiddlewareProxy.request(2617,
                        1835,
                        getInstanceId(TransactionPreferredStock.this),
                        "");
                if (dangerDialog != null) {
                    dangerDialog.dismiss();
                }
            }
        });
        Button cancelBtn = (Button) dangerDialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dangerDialog != null) {
                    dangerDialog.dismiss();
                }
            }
        });
        dangerDialog.show();
    }


    public static EditText getPriceEditText(TransactionPreferredStock s) {
        return s.getCurrentPriceEditText();
    }


    /**
     * Stores the entered code in the runtime data manager when there is one, then sends the order:
     * buy goes through requestPriceInfo and sell through requestVolumeInfo.
     */
    private void saveStockCode(boolean isBuy, String inputStockCode) {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (isBuy) {
            if (runtimeDataManager != null) {
                runtimeDataManager.setBuyStockCode(inputStockCode);
            }
            requestPriceInfo();
        } else {
            if (runtimeDataManager != null) {
                runtimeDataManager.setSaleStockCode(inputStockCode);
            }
            requestVolumeInfo();
        }
    }


    // 弹出提示，确认后按结果代码让价格或数量输入框获得焦点
    private void showOrderResult(OrderResult result) {
        if (result == null) {
            return;
        }
        int code = OrderResult.getCode(result);
        String message = OrderResult.getMessage(result);
        String caption = getResources().getString(R.string.system_info);
        String okStr = getResources().getString(R.string.button_ok);
        final Dialog orderDialog = DialogFactory.createInfoDialog(getContext(), caption, message, okStr);
        Button okBtn = (Button) orderDialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (code) {
                    case 1:
                        clearFocus();
                        getPriceEditText(TransactionPreferredStock.this).requestFocus();
                        break;
                    case 2:
                        clearFocus();
                        getVolumeEdit(TransactionPreferredStock.this).requestFocus();
                        break;
                    default:
                        break;
                }
                if (orderDialog != null) {
                    orderDialog.dismiss();
                }
            }
        });
        boolean isBuyMode = buyMode;
        orderDialog.show();
    }


    /**
     * Acts only in search mode, where the order book is hidden: it restores the order views and
     * the stock content area. The return value tells handleKeyDown whether the back key was used
     * up.
     */
    private boolean showStockListIfHidden(boolean isBuyMode) {
        boolean shown = false;
        if (wdmmView.getVisibility() == GONE) {
            showInputViews();
            showStockContent(isBuyMode);
            shown = true;
        }
        return shown;
    }


    /**
     * The function flag value 10000 selects the factory's single-choice dialog. Otherwise an
     * AlertDialog is built, taking its title from a fixed resource rather than from the title
     * argument, and its cancel button calls the same listener with BUTTON_NEGATIVE, which
     * listeners tell apart by the negative which.
     */
    private Dialog createChoiceDialog(String title, String[] items,
                                      int checkedItem, DialogInterface.OnClickListener listener) {
        Dialog dialog = null;
        FunctionConfig manager = MiddlewareProxy.getFunctionManager();
        boolean isUsedNewSjwt = manager != null && manager.getInt("is_used_new_sjwt_dialog") == 10000;
        if (isUsedNewSjwt) {
            String strCancel = getResources().getString(R.string.cancel);
            dialog = DialogFactory.createSingleChoiceDialog(getContext(), title, items, strCancel, checkedItem, listener);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getResources().getString(R.string.title_zxqygz_sblx_dialog));
            builder.setSingleChoiceItems(items, checkedItem, listener);
            builder.setNegativeButton(getResources().getString(R.string.cancel), listener);
            dialog = builder.create();
        }
        return dialog;
    }


    /**
     * Applies the buy or sell stepper drawables to the price and volume buttons;
     * updateAdjustButtons later overrides them with gray while no code is entered.
     */
    private void updateStepperBackgrounds() {

        int BUY_SUBDRAWABLE = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_buy_sub);
        int BUY_ADDDRAWABLE = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_buy_add);
        int SALE_SUBDRAWABLE = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_sale_sub);
        int SALE_ADDDRAWABLE = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_sale_add);

        if (buyMode) {
            priceSubView.setBackgroundResource(BUY_SUBDRAWABLE);
            volumeSubView.setBackgroundResource(BUY_SUBDRAWABLE);
            priceAddView.setBackgroundResource(BUY_ADDDRAWABLE);
            volumeAddView.setBackgroundResource(BUY_ADDDRAWABLE);

        } else {
            priceSubView.setBackgroundResource(SALE_SUBDRAWABLE);
            volumeSubView.setBackgroundResource(SALE_SUBDRAWABLE);
            priceAddView.setBackgroundResource(SALE_ADDDRAWABLE);
            volumeAddView.setBackgroundResource(SALE_ADDDRAWABLE);
        }
    }


    /**
     * The first item takes a whole row and later items go two per row, with an empty cell filling
     * a short row. Example with four items: [a], [b, c], [d, blank]. A null list empties the panel
     * without hiding it, and an empty list returns after clearing it.
     */
    private void fillSuggestionLayout(ArrayList<String> sellRights) {
        if (bottomLayout3 != null) {
            bottomLayout3.removeAllViews();
        }

        if (sellRights == null || bottomLayout3 == null) {
            return;
        }
        int maxChildNumPerRow = 2;
        if (sellRights.size() == 0) {
            return;
        }
        bottomLayout3.setVisibility(VISIBLE);
        bottomLayout3.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));
        LinearLayout.LayoutParams familyParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        familyParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_5);
        familyParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_5);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0,
                LayoutParams.WRAP_CONTENT);
        itemParams.weight = 1;
        int reservedTextColor = ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_buy_text);
        int textSize = getResources().getDimensionPixelSize(R.dimen.dp_14);
        int i = 0;
        while (i < sellRights.size()) {
            LinearLayout textfamily = new LinearLayout(getContext());
            int j = 0;
            while (j < maxChildNumPerRow) {
                if (i < sellRights.size()) {
                    TextView gateText = new TextView(getContext());
                    gateText.setText(sellRights.get(i));
                    gateText.setTextColor(reservedTextColor);
                    gateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    textfamily.addView(gateText, itemParams);
                    j++;
                    if (i == 0) {
                        j++; //第一条两个位置
                    }
                    i++;
                } else if (j > 0) {
                    TextView gateText = new TextView(getContext());
                    textfamily.addView(gateText, itemParams);
                    j++;
                } else {
                    break;
                }
            }
            if (j > 0) {
                bottomLayout3.addView(textfamily, familyParams);
            }
        }
    }


    /**
     * Colors the input frames and the color bar by direction, then forces the price steppers gray;
     * updateAdjustButtons runs after this in initTheme and brings back live colors once a code is
     * present.
     */
    private void updateInputBackgrounds() {
        int BUY_DRAWABLE = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg);
        int SALEDRAWABLE = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg);

        if (buyMode) {
            layoutStockSearch.setBackgroundResource(BUY_DRAWABLE);
            contentLayout.setBackgroundResource(BUY_DRAWABLE);
            stockCodeInput.setBackgroundResource(BUY_DRAWABLE);
            btnSell.setBackgroundResource(BUY_DRAWABLE);
            activity_buy_wt_protect_price_li.setBackgroundResource(BUY_DRAWABLE);
            confirmLayout.setBackgroundResource(BUY_DRAWABLE);
            colorBarView.setBackgroundColor(getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_transform_red));
        } else {
            layoutStockSearch.setBackgroundResource(SALEDRAWABLE);
            contentLayout.setBackgroundResource(SALEDRAWABLE);
            stockCodeInput.setBackgroundResource(SALEDRAWABLE);
            btnSell.setBackgroundResource(SALEDRAWABLE);
            activity_buy_wt_protect_price_li.setBackgroundResource(SALEDRAWABLE);
            confirmLayout.setBackgroundResource(SALEDRAWABLE);
            colorBarView.setBackgroundColor(getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_transform_blue));
        }
        priceSubView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_sub_gray));
        priceAddView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_add_gray));
    }


    // 代码以任一前缀开头返回 2，否则返回 3
    private int getCodeCategory(String inputStockCode) {
        if (inputStockCode == null || inputStockCode.length() == 0 || codePrefixes == null || codePrefixes.length == 0) {
            return 3;
        }
        int result = 3;
        for (String codePrefix : codePrefixes) {
            if (inputStockCode.startsWith(codePrefix)) {
                result = 2;
                break;
            }
        }
        return result;
    }


    private void showLayouts() {
        bottomLayout.setVisibility(VISIBLE);
        accountLayout.setVisibility(VISIBLE);
        extraLayoutTwo.setVisibility(VISIBLE);
        appointmentLayout.setVisibility(VISIBLE);
    }



    /**
     * Switches the page to search mode: the content and list are hidden and the code text is
     * aligned left. Buy mode shows the search log, while sell mode asks page 2605 for holdings;
     * that table comes back through receive() as message 7.
     */
    private void resetStockView() {
        RelativeLayout stockContent = (RelativeLayout) findViewById(R.id.tv_stock_content);
        stockContent.setVisibility(View.INVISIBLE);
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_stock_list);
        layout.setVisibility(View.INVISIBLE);
        divider_protocol_and_stock_holding.setVisibility(View.GONE);
        backgroundView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        stockCodeInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        if (buyMode) {
            refreshSearchLog();
        } else {
            MiddlewareProxy.request(2605,
                    21788,
                    getInstanceId(), getHoldingRequestText());
        }
    }


    /**
     * MessageHandler case 10 calls this for result 3005; receive() also sends message 13 right
     * after, which resets the page.
     */
    private void showInfoFromResult(ResultMessage result) {
        if (result == null) {
            return;
        }
        String message = result.getContent();

        showInfoDialog(message);
    }


    private void showInfoDialog(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        String caption = getResources().getString(R.string.system_info);
        String okStr = getResources().getString(R.string.button_ok);
        Dialog errorDialog = DialogFactory.createInfoDialog(getContext(), caption, message, okStr);
        Button okBtn = (Button) errorDialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (errorDialog != null) {
                    errorDialog.dismiss();
                }
            }
        });
        errorDialog.show();
    }


    /**
     * Chooses the template by whether yhsm contains the agreement marker resource, then overwrites
     * the direction's text with yhsm itself, so the dialog lists the server's wording.
     * parseEntrustModes uses it for type tokens containing "4".
     */
    private LxjjSblxModel buildReportTypeInfo(String yhsm) {
        LxjjSblxModel sblxModel;
        if (yhsm != null && yhsm.contains(getResources().getString(R.string.zr_show_xieyi))) {
            sblxModel = new LxjjSblxModel(getResources().getString(R.string.zxqygz_lxjj_sblx_xieyi));
        } else {
            sblxModel = new LxjjSblxModel(getResources().getString(R.string.zxqygz_lxjj_sblx_dazong));
        }
        if (!TextUtils.isEmpty(yhsm)) {
            if (buyMode) {
                sblxModel.altValue = yhsm;
            } else {
                sblxModel.name = yhsm;
            }
        }
        return sblxModel;
    }


    /**
     * Carries a validation result: code 0 is about the stock code, 1 the price, 2 the volume and 3
     * the extra fields, and showOrderResult moves focus on 1 and 2.
     */
    public static class OrderResult {
        private int code;
        private String message;

        public static int getCode(OrderResult order) {
            return order.code;
        }

        public static int setCode(OrderResult order, int c) {
            order.code = c;
            return c;
        }

        public static String getMessage(OrderResult order) {
            return order.message;
        }

        public static String setMessage(OrderResult order, String msg) {
            order.message = msg;
            return msg;
        }
    }



    /**
     * Opens the options popup at the bottom center, two margins wider than the anchor. A null or
     * empty option list opens nothing, and dismissing the popup clears and drops spinnerView so
     * the next open builds a fresh one.
     */
    private void showSpinner(View anchor, String[] option, int selectSec, String listTitle) {
        if (option == null || option.length <= 0) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        spinnerView = (HexinSpinnerExpandViewWeiTuo) inflater.inflate(R.layout.component_weituo_spinner_expand_list, null);
        spinnerView.setAdapter(getContext(), option, selectSec, this);
        popupWindow = new PopupWindow(anchor);
        float margin = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        float marginTop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);

        popupWindow.setWidth(anchor.getWidth() + (int) (margin * 2));

        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(spinnerView);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (getSpinnerView(TransactionPreferredStock.this) != null) {
                    getSpinnerView(TransactionPreferredStock.this).clearData();
                    setSpinnerView(TransactionPreferredStock.this, null);
                }
            }
        });
    }



    public static boolean setConfirmed(TransactionPreferredStock s, boolean isConfirmed) {
        s.isConfirmed = isConfirmed;
        return isConfirmed;
    }


    /**
     * Submit entry from the confirm area or from the action key on the last extra field. An empty
     * code posts OrderResult code 0 with the enter-code message and sends nothing.
     */
    private void queryStock() {
        OrderResult orderResult = new OrderResult();
        Message msg = Message.obtain();
        hideSoftKeyboard();
        String inputStockCode = stockCodeInput.getText().toString();
        if (inputStockCode == null || "".equals(inputStockCode)) {
            OrderResult.setCode(orderResult, 0);
            OrderResult.setMessage(orderResult, getResources().getString(R.string.stock_input_first));
            msg.what = 4;
            msg.obj = orderResult;
            handler.sendMessage(msg);
            return;
        }
        saveStockCode(buyMode, inputStockCode);
    }


    // 按小数位数截断或补零，类型为 3 时原样返回
    private String formatPrice(String priceStr, int type) {
        String result = priceStr;
        if (priceStr == null || type == 3) {
            return result;
        }
        int index = priceStr.indexOf(".");
        StringBuilder buffer = new StringBuilder();
        StringBuilder subBuffer = new StringBuilder();
        if (index > 0) {
            subBuffer.append(priceStr.substring(0, index));
            String strdecimal = priceStr.substring(index);
            if (strdecimal.length() >= type + 1) {
                strdecimal = HexinUtils.hxSubstring(strdecimal, 0, type + 1);
                if (strdecimal != null) {
                    subBuffer.append(strdecimal);
                } else {
                    AmLog.logErrorRemote("AM_TRADE", "Transaction_displayPrice: strdecimal is null", true);
                }
            } else if (type + 1 - strdecimal.length() > 0) {
                int loopsize = type + 1 - strdecimal.length();
                subBuffer.append(strdecimal);
                for (int i = 0; i < loopsize; i++) {
                    subBuffer.append("0");
                }
            }
            buffer.append(subBuffer);
        } else if (index < 0) {
            buffer.append(priceStr);
            buffer.append(".");
            for (int i = 0; i < type; i++) {
                buffer.append("0");
            }
        } else {
            buffer.append("0.");
            for (int i = 0; i < type; i++) {
                buffer.append("0");
            }
        }
        result = buffer.toString();
        return result;
    }


    private static final String[] AVAILABLE_PREFIXES = {"可买", "可卖"};

    /**
     * Static stock for the order book, set by loadStock and parseRuntimeParam. getRequestEdit
     * sends its market id, and onForeground and request() use it to restart data.
     */
    private static StockItem currentStockInfo = null;


    private TextView volumeSubView;

    private TextView volumeAddView;

    /**
     * True when the function flag value is 10000; it hides the seat group for the two-input layout
     * in updateVisibilityForShowType.
     */
    private boolean confirmHidden;

    private boolean isBlockTrading;

    private TextView availableLabel;

    private TextView availableHint;

    private TextView availableTransactionUnit;

    private EditText doubleTypeInput;

    private PriceLimitView priceLimitView;
  //证券代码


    private TextView accountView;

    private RelativeLayout layoutTip;

    private RelativeLayout buttonLayout;

    private TextView dealLabel;


    private String pageName;


    /**
     * Also treats an empty entry as missing, so a blank server column shows the default rather
     * than an empty string.
     */
    private String getArrayItemOrDefault(String[] array, int index, String defaultValue) {
        if (array == null || index < 0) {
            return defaultValue;
        }
        if (array.length <= index) {
            return defaultValue;
        }
        if (TextUtils.isEmpty(array[index])) {
            return defaultValue;
        }
        return array[index];
    }


    /**
     * hasStockSelected is set before the order book re-sends its data, because that re-send runs
     * buildExtendMessage, which reads the flag. The extra input groups follow the substrings in
     * showType, and the market-price section is decided last.
     */
    private void updateVisibilityForShowType(String showType) {
        String dazong = getResources().getString(R.string.zr_show_dazong);
        String three = getResources().getString(R.string.zr_show_three);
        String two = getResources().getString(R.string.zr_show_two);
        if (TextUtils.equals(showType, getResources().getString(R.string.zr_show_dazong_mairu))
                || TextUtils.equals(showType, getResources().getString(R.string.zr_show_dazong_maichu))) {
            hasStockSelected = true;
        } else {
            hasStockSelected = false;
        }

        if (wdmmView != null) {
            wdmmView.reNotifyStockWDMMDataChangeListenerList();
        }

        // Three-input or block layouts show the account, seat and agreement groups; the two-input
        // layout shows the bottom panel without the account group; any other type hides the bottom
        // panel entirely.
        if (showType.contains(three) || showType.contains(dazong) || isBlockTrading) {
            showLayouts();
            findViewById(R.id.divider_appointment_and_account).setVisibility(VISIBLE);
        } else {
            if (showType.contains(two)) {
                ConfigReader mConfigReader = new ConfigReader(getContext());
                String qsid = mConfigReader.getValue("qsid");
                // For this configured value the two-input layout hides the bottom panel and
                // returns early, so the market-price section below is not updated in that case.
                if ("23".equals(qsid)) {
                    contentLayout.setVisibility(View.VISIBLE);
                    layoutTip.setVisibility(View.GONE);
                    activity_buy_wt_protect_price_li.setVisibility(View.GONE);
                    bottomLayout.setVisibility(GONE);
                    return;
                }
                bottomLayout.setVisibility(VISIBLE);
                accountLayout.setVisibility(GONE);
                findViewById(R.id.divider_appointment_and_account).setVisibility(GONE);
                if (confirmHidden) {
                    extraLayoutTwo.setVisibility(GONE);
                }
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        }

        // Market-price types swap the price input for the entrust-mode button and protected-price
        // row, reset the mode index to 0 and show the first mode's code.
        if (showType.contains(getResources().getString(R.string.zr_show_shijia))) {
            // 市价界面
            contentLayout.setVisibility(GONE);
            layoutTip.setVisibility(VISIBLE);
            entrustModeIndex = 0;
            if (entrustModeList != null && !entrustModeList.isEmpty()) {
                btnSell.setText(entrustModeList.get(0).code);
            }
            activity_buy_wt_protect_price_li.setVisibility(VISIBLE);
        } else {
            activity_buy_wt_protect_price_li.setVisibility(GONE);
            layoutTip.setVisibility(GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }

    }


    public static boolean isBuy(TransactionPreferredStock stockBase) {
        return stockBase.buyMode;
    }


    public static TextView getTypeValueView(TransactionPreferredStock stockBase) {
        return stockBase.titleView;
    }


    /**
     * Checks run in order (code, price, volume, extra fields) and the first failure posts message
     * 4 with an OrderResult and returns null. Note the field mapping: seat is read from
     * appointmentInput, appointmentDate from accountInput and stockAccount from accountEdit.
     */
    private String buildOrderRequest(boolean isBuy) {
        String stockCode = stockCodeInput.getText().toString();
        // In the market-price layout the price is read from doubleTypeInput instead of priceInput.
        String price = getCurrentPriceEditText().getText().toString();
        String volume = volumeInput.getText().toString();
        String seat = appointmentInput.getText().toString();
        String account = accountView.getText().toString();
        String stockAccount = accountEdit.getText().toString();
        String appointmentDate = accountInput.getText().toString();
        OrderResult orderResult = new OrderResult();
        Message msg = Message.obtain();
        msg.what = 4;
        if (!isStockCodeValid(stockCode)) {
            OrderResult.setCode(orderResult, 0);
            OrderResult.setMessage(orderResult, getResources().getString(R.string.stock_not_exist));
            msg.obj = orderResult;
            this.handler.sendMessage(msg);
            return null;
        }

        int stockCodeType = getCodeCategory(stockCode);
        // validatePriceInput gives 0 for empty, 1 for zero, 2 for a bad format and 3 for a good
        // price; for a bad format the wording depends on the code's prefix category.
        int priceCheck = validatePriceInput(price);
        if (priceCheck != 3) {
            OrderResult.setCode(orderResult, 1);
            if (priceCheck == 0) {
                if (isBuy) {
                    OrderResult.setMessage(orderResult, getResources().getString(R.string.buy_price_notice));
                } else {
                    OrderResult.setMessage(orderResult, getResources().getString(R.string.sale_price_notice));
                }
            } else if (priceCheck == 1) {
                OrderResult.setMessage(orderResult, getResources().getString(R.string.transaction_price_notice1));
            } else if (priceCheck == 2) {
                if (stockCodeType == 3) {
                    OrderResult.setMessage(orderResult, getResources().getString(R.string.transaction_price_notice2));
                } else {
                    OrderResult.setMessage(orderResult, getResources().getString(R.string.transaction_price_notice3));
                }
            }
            msg.obj = orderResult;
            this.handler.sendMessage(msg);
            return null;
        }

        // Volume uses the same positive-integer rule as codes, so "0", "" and "1.5" all fail here
        // with code 2 and a direction-specific message.
        if (!isStockCodeValid(volume)) {
            OrderResult.setCode(orderResult, 2);
            if (isBuy) {
                if (getBuyCodeType(volume) == 1) {
                    OrderResult.setMessage(orderResult, getResources().getString(R.string.transaction_volume_notice));
                } else if (getBuyCodeType(volume) == 2) {
                    OrderResult.setMessage(orderResult, getResources().getString(R.string.buy_volume_notice1));
                } else if (getBuyCodeType(volume) == 0) {
                    OrderResult.setMessage(orderResult, getResources().getString(R.string.buy_volume_notice));
                } else if (getBuyCodeType(volume) == 4) {
                    OrderResult.setMessage(orderResult, getResources().getString(R.string.zxqygz_xyzr_buy_volume_notice));
                }
            } else if (getSellCodeType(volume) == 1) {
                OrderResult.setMessage(orderResult, getResources().getString(R.string.transaction_volume_notice));
            } else if (getSellCodeType(volume) == 0) {
                OrderResult.setMessage(orderResult, getResources().getString(R.string.sale_volume_notice));
            } else if (getSellCodeType(volume) == 4) {
                OrderResult.setMessage(orderResult, getResources().getString(R.string.zxqygz_xyzr_buy_volume_notice));
            }
            msg.obj = orderResult;
            this.handler.sendMessage(msg);
            return null;
        }

        // Extra fields are required only while their group and the bottom panel are visible, and
        // each failure also clears focus so the dialog does not leave a keyboard open.
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            OrderResult.setCode(orderResult, 3);
            if (appointmentLayout.getVisibility() == View.VISIBLE && isEmptyText(appointmentDate)) {
                OrderResult.setMessage(orderResult, getResources().getString(R.string.zxqygz_appointment_hint));
                msg.obj = orderResult;
                this.handler.sendMessage(msg);
                clearFocus();
                return null;
            }
            if (extraLayoutTwo.getVisibility() == View.VISIBLE && isEmptyText(seat)) {
                OrderResult.setMessage(orderResult, getResources().getString(R.string.zxqygz_seat_hint));
                msg.obj = orderResult;
                this.handler.sendMessage(msg);
                clearFocus();
                return null;
            }
            if (accountLayout.getVisibility() == View.VISIBLE && isEmptyText(stockAccount)) {
                OrderResult.setMessage(orderResult, getResources().getString(R.string.zxqygz_account_hint));
                msg.obj = orderResult;
                this.handler.sendMessage(msg);
                clearFocus();
                return null;
            }
        }

        // Field ids: 36714 code, 36716 price, 36719 volume, 35330 and 35331 the declaration and
        // transfer-type labels, 45338 the account text. 2021 is always 3 here.
        String accountTypeText = accountTypeLabel.getText().toString();
        TradeRequestParams pb = TradeRequestBuilder.create();
        pb.putString(36714, stockCode);
        pb.putString(36716, price);
        pb.putString(36719, volume);
        pb.putString(35330, dealLabel.getText().toString());
        pb.putString(35331, accountTypeText);
        pb.putString(45338, account);
        pb.putInt(2021, 3);
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            if (extraLayoutTwo.getVisibility() == View.VISIBLE) {
                pb.putString(35332, seat);
            }
            if (appointmentLayout.getVisibility() == View.VISIBLE) {
                pb.putString(35333, appointmentDate);
            }
            if (accountLayout.getVisibility() == View.VISIBLE) {
                pb.putString(35334, stockAccount);
            }
        }

        // Adds 2020 = "1" when the user has ticked "do not prompt again" for the current account
        // and direction.
        if (isXianjiaOptionShown()) {
            boolean isNotPrompt;
            if (this.buyMode) {
                isNotPrompt = SharedPrefsUtil.getBoolean(getContext(), "sp_zxqygz_lxjk_buy_hint_not_prompt_is_checked",
                        "" + WeituoAccountManager.getInstance().getLatestAccount(), false);
            } else {
                isNotPrompt = SharedPrefsUtil.getBoolean(getContext(), "sp_zxqygz_lxjk_sale_hint_not_prompt_is_checked",
                        "" + WeituoAccountManager.getInstance().getLatestAccount(), false);
            }
            if (isNotPrompt) {
                pb.putString(2020, "1");
            }
            AmLog.d(TAG, "isNotPrompt: " + isNotPrompt);
        }

        // In market-price mode the selected mode's code2 goes into 2213, and a non-empty protected
        // price overwrites the price field.
        if (isShijiaShown()) {
            if (entrustModeList != null && entrustModeIndex < entrustModeList.size()) {
                pb.putString(2213, entrustModeList.get(entrustModeIndex).code2);
            }
            String doubileType = doubleTypeInput.getText().toString();
            if (!TextUtils.isEmpty(doubileType)) {
                pb.putString(36716, doubileType);
            }
        }

        String request = pb.build();
        // The submit area is made unclickable as soon as a request is built; updateSubmitEnabled
        // turns it back on after the next text change.
        this.buttonLayout.setClickable(false);
        return request;
    }


    /**
     * Drops the options below the anchor, shifted left and up by the margins; on dismiss it clears
     * the spinner and turns the arrow back to its down state.
     */
    private void showPopWindow(View view, final String[] titles, int initiIndex, String title) {
        if (titles != null && titles.length > 0) {
            spinnerView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(getContext())
                    .inflate(R.layout.component_weituo_spinner_expand_list, null);
            spinnerView.setAdapter(getContext(), titles, initiIndex, this);
            popupWindow = new PopupWindow(view);
            float easternLeftMarginDp = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
            float easternTopMarginDP = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
            popupWindow.setWidth(view.getWidth() + (int) (2 * easternLeftMarginDp));
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(spinnerView);
            popupWindow.showAsDropDown(view, -(int) easternLeftMarginDp, -(int) easternTopMarginDP);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    if (TransactionPreferredStock.getSpinnerView(TransactionPreferredStock.this) != null) {
                        TransactionPreferredStock.getSpinnerView(TransactionPreferredStock.this).clearData();
                        TransactionPreferredStock.setSpinnerView(TransactionPreferredStock.this, null);
                        TransactionPreferredStock.getArrowIcon(TransactionPreferredStock.this)
                                .setImageResource(ThemeManager.getDrawableRes(TransactionPreferredStock.this.getContext(),
                                        R.drawable.selector_down_arrow));
                    }
                }
            });
        }
    }


    public static void refreshSubmitState(TransactionPreferredStock stockBase, boolean isEnabled) {
        stockBase.updateSubmitEnabled(isEnabled);
    }


    public static void setCtrlStructFor(TransactionPreferredStock stockBase, CtrlStruct ctrlStruct) {
        stockBase.setCtrlStruct(ctrlStruct);
    }


    private String formatString(int resId, String value) {
        return String.format(getResources().getString(resId), value);
    }


    /**
     * Leaves search mode: clearing isDirty stops the code watcher from toggling the search panel,
     * and the limit views get the current prices again.
     */
    private void showInputViews() {
        isDirty = false;
        this.stockSearchAdapter.setToastEnabled(false);
        wdmmView.setVisibility(VISIBLE);
        frameContainer.setVisibility(VISIBLE);
        divider_protocol_and_stock_holding.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(VISIBLE);
        confirmLayout.setVisibility(VISIBLE);
        stockNameView.setVisibility(VISIBLE);

        if (priceLimitView != null) {
            priceLimitView.notifyPirce(priceInput.getText().toString());
        }
        if (lowerLimitView != null) {
            lowerLimitView.notifyPirce(doubleTypeInput.getText().toString());
        }
    }


    public static TextView getAvailableLabel(TransactionPreferredStock stockBase) {
        return stockBase.availableLabel;
    }


    public static void applyQuote(TransactionPreferredStock stockBase, ResultMessage value) {
        stockBase.showResultDialog(value);
    }


    /**
     * Limit-price entry from the resource template, with the server text replacing the direction's
     * display text when present.
     */
    private LxjjSblxModel createLimitPriceModel(String value) {
        LxjjSblxModel model = new LxjjSblxModel(getResources().getString(R.string.zxqygz_lxjj_sblx_xianjia));
        if (!TextUtils.isEmpty(value)) {
            if (buyMode) {
                model.altValue = value;
            } else {
                model.name = value;
            }
        }
        return model;
    }


    /**
     * Enters search mode: setting isDirty lets the code watcher show the search panel, and the
     * order views and limit hints are hidden.
     */
    private void hideInputViews() {
        isDirty = true;
        wdmmView.setVisibility(GONE);
        frameContainer.setVisibility(GONE);
        stockNameView.setVisibility(GONE);
        confirmLayout.setVisibility(GONE);
        buttonLayout.setVisibility(GONE);
        this.stockSearchAdapter.setToastEnabled(true);

        if (priceLimitView != null) {
            priceLimitView.setVisibility(GONE);
        }
        if (lowerLimitView != null) {
            lowerLimitView.setVisibility(GONE);
        }
    }


    public static TextView getAvailableHint(TransactionPreferredStock stockBase) {
        return stockBase.availableHint;
    }


    public static void applyOrderResult(TransactionPreferredStock stockBase, OrderResult value) {
        stockBase.showOrderResult(value);
    }


    /**
     * Used when the user is not logged in: it shows the login toast through message 5, then runs a
     * frame jump to 2602 that is not on the UI thread.
     */
    private void requestRefresh() {
        Message msg = Message.obtain();
        msg.what = 5;
        this.handler.sendMessage(msg);
        GotoFrameAction action = new GotoFrameAction(0, 2602);
        action.setRunningInUiThread(false);
        MiddlewareProxy.executorAction(action);
    }


    /**
     * Market-price mode needs code, volume and protected price; other modes use isInputIncomplete.
     * isBuy only picks the enabled color.
     */
    private void updateSubmitEnabled(boolean isBuy) {
        if (isShijiaShown()) {
            boolean findError = TextUtils.isEmpty(stockCodeInput.getText().toString())
                    || TextUtils.isEmpty(volumeInput.getText().toString())
                    || TextUtils.isEmpty(doubleTypeInput.getText().toString());
            boolean isInputIncomplete = findError;
            if (!isInputIncomplete) {
                setSubmitButtonStyle(isBuy, true);
            } else {
                setSubmitButtonStyle(isBuy, false);
            }
            return;
        }
        setSubmitButtonStyle(isBuy, !isInputIncomplete());
    }


    public static TextView getAvailableTransactionUnit(TransactionPreferredStock stockBase) {
        return stockBase.availableTransactionUnit;
    }


    public static boolean updateCheckState(TransactionPreferredStock stockBase, boolean showAlert) {
        return stockBase.showStockListIfHidden(showAlert);
    }


    /**
     * 刷新股票
     *
     * @param code
     * @param name
     */
    private void loadStock(String code, String name, int operator) {
        hideSoftKeyboard();
        currentStockInfo = new StockItem(null, code, name);
        if (wdmmView != null) {
            wdmmView.clearData();
            wdmmView.setStockInfo(currentStockInfo);
            wdmmView.request();
        }

        if (code != null && handler != null) {
            Message msg = Message.obtain();
            msg.what = operator;
            msg.obj = code;
            handler.sendMessage(msg);
        }
    }


    /**
     * The disabled drawable and unclickable state go together; buildOrderRequest also turns
     * clickability off by itself after building a request.
     */
    private void setSubmitButtonStyle(boolean isBuy, boolean enable) {
        if (!enable) {
            buttonLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_unclickable));
            buttonLayout.setClickable(false);
        } else {
            if (isBuy) {
                buttonLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_buy_red_new));
            } else {
                buttonLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_sale_blue_new));
            }
            buttonLayout.setClickable(true);
        }
    }


    public static PriceLimitView getBuyPriceLimitView(TransactionPreferredStock stockBase) {
        return stockBase.priceLimitView;
    }


    public static void applyStuffTable(TransactionPreferredStock stockBase, StuffTableStruct value) {
        stockBase.fillHoldingFromTable(value);
    }


    /**
     * 解析委托方式配置，条目以"|"分隔，类型与取值成对出现
     */
    private void parseEntrustModes(String config) {
        if (TextUtils.isEmpty(config)) {
            entrustModeList = null;
            lxjjSblxModels = null;
            return;
        }
        String[] items = config.split("\\|");
        List<LxjjSblxModel> models = new ArrayList<>();
        List<EntrustMode> modes = new ArrayList<>();
        boolean marketModelAdded = false;
        for (int i = 0; i < items.length; i++) {
            String item = items[i];
            if (!TextUtils.isEmpty(item)) {
                int valueIndex;
                if (item.contains("0")) {
                    valueIndex = i + 1;
                    if (valueIndex >= items.length) {
                        continue;
                    }
                    models.add(createLimitPriceModel(items[valueIndex]));
                } else if (item.contains("4")) {
                    valueIndex = i + 1;
                    if (valueIndex >= items.length) {
                        continue;
                    }
                    models.add(buildReportTypeInfo(items[valueIndex]));
                } else {
                    valueIndex = i + 1;
                    if (valueIndex >= items.length) {
                        continue;
                    }
                    if (!marketModelAdded) {
                        models.add(new LxjjSblxModel(getResources().getString(R.string.zxqygz_lxjj_sblx_shijia)));
                        marketModelAdded = true;
                    }
                    EntrustMode mode = new EntrustMode();
                    mode.code2 = items[i];
                    mode.code = items[valueIndex];
                    modes.add(mode);
                }
                i = valueIndex;
            }
        }
        // entrustModeList is an empty list, not null, when no market modes were found, so
        // setCtrlStruct still shows the color bar for any non-empty config.
        entrustModeList = modes;
        lxjjSblxModels = models;
    }


    /**
     * Posted to the view's queue so that it runs after the current layout work. index must be
     * inside items, and setSbValue and setSbValueNew always pass 0.
     */
    private void showSelectedType(final String[] items, final int index) {
        if (items != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    String[] values = items;
                    if (values != null && values.length > 0) {
                        TransactionPreferredStock.getSubmitButton(TransactionPreferredStock.this).setText(items[index]);
                        TransactionPreferredStock.getSubmitButton(TransactionPreferredStock.this)
                                .setTextColor(ThemeManager.getColor(TransactionPreferredStock.this.getContext(),
                                        R.color.text_dark_color));
                        TransactionPreferredStock.applySelectedType(TransactionPreferredStock.this, items[index]);
                        TransactionPreferredStock.getTypeValueView(TransactionPreferredStock.this).setText(items[index]);
                    }
                }
            });
        }
    }


    public static EditText getVolumeEdit(TransactionPreferredStock stockBase) {
        return stockBase.volumeInput;
    }


    public static void resetPageState(TransactionPreferredStock stockBase) {
        stockBase.clearSearchLog();
    }


    /**
     * Focusing the code input puts the caret at the end and switches to search mode, showing the
     * search log or the holdings.
     */
    private void handleFocusChange(View v, boolean hasFocus) {
        if (hasFocus && v instanceof EditText) {
            if (v == stockCodeInput) {
                Editable editable = stockCodeInput.getText();
                if (editable != null) {
                    String content = editable.toString();
                    if (content != null) {
                        Selection.setSelection(editable, content.length());
                    }
                }
                hideInputViews();
                resetStockView();
            }
        }
    }


    /**
     * With no stock code, all four adjust buttons turn gray and the icon and arrow stop
     * responding. doubleAddButton and doubleSubButton keep their previous background.
     */
    private void updateAdjustButtons(boolean isBuy) {
        String stockCode = this.stockCodeInput.getText().toString();
        String price = priceInput.getText().toString();
        String volume = volumeInput.getText().toString();
        int normalBuyId = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_buy_add);
        int normalSaleId = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_buy_sub);
        int invalidBuyId = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_sale_add);
        int invalidSaleId = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_sale_sub);
        int normalBuyId2 = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_add_gray);
        int normalSaleId2 = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_sub_gray);
        if (!TextUtils.isEmpty(stockCode)) {
            if (isBuy) {
                priceAddView.setBackgroundResource(normalBuyId);
                priceSubView.setBackgroundResource(normalSaleId);
                volumeAddView.setBackgroundResource(normalBuyId);
                volumeSubView.setBackgroundResource(normalSaleId);
                doubleAddButton.setBackgroundResource(normalBuyId);
                doubleSubButton.setBackgroundResource(normalSaleId);
            } else {
                priceAddView.setBackgroundResource(invalidBuyId);
                priceSubView.setBackgroundResource(invalidSaleId);
                volumeAddView.setBackgroundResource(invalidBuyId);
                volumeSubView.setBackgroundResource(invalidSaleId);
                doubleAddButton.setBackgroundResource(invalidBuyId);
                doubleSubButton.setBackgroundResource(invalidSaleId);
            }
            expandIcon.setClickable(true);
            arrowIcon.setClickable(true);
        } else {
            priceAddView.setBackgroundResource(normalBuyId2);
            priceSubView.setBackgroundResource(normalSaleId2);
            volumeAddView.setBackgroundResource(normalBuyId2);
            volumeSubView.setBackgroundResource(normalSaleId2);
            expandIcon.setClickable(false);
            arrowIcon.setClickable(false);
        }
    }


    private String getBuyOrSalePrefix() {
        if (buyMode) {
            return AVAILABLE_PREFIXES[0];
        } else {
            return AVAILABLE_PREFIXES[1];
        }
    }


    private String getCbasPrefix() {
        return this.buyMode ? "jiaoyi_mairu." : "jiaoyi_maichu.";
    }


    /**
     * Example: 2000-pixel screen, list top at 1700, so 300 pixels remain below; with key_height
     * 120 the keyboard takes 480, so the result is 180 and the listener scrolls. A list top at
     * 1500 gives -20, and nothing scrolls.
     */
    private int getContainerMoveY() {
        LinearLayout container = (LinearLayout) findViewById(R.id.ll_stock_list);
        Rect rect = new Rect();
        container.getGlobalVisibleRect(rect);
        int y = rect.top;
        int screenY = getResources().getDisplayMetrics().heightPixels;
        int result = screenY - y;

        int kbHeight = getResources().getDimensionPixelSize(R.dimen.key_height) * 4;
        return kbHeight - result;
    }


    /**
     * Market-price mode reads and writes the protected price instead of the limit price; this
     * choice is used by ordering, by tapping a price and by the debounced query.
     */
    private EditText getCurrentPriceEditText() {
        if (isShijiaShown()) {
            return doubleTypeInput;
        } else {
            return priceInput;
        }
    }


    /**
     * Holdings query body with 2021 = 3 and 2022 "bjs_yxg", the same tags as the info query.
     */
    private String getHoldingRequestText() {
        TradeRequestParams pb = TradeRequestBuilder.create();
        pb.putInt(2021, 3);
        pb.putString(2022, "bjs_yxg");
        return pb.build();
    }


    /**
     * Each request asks the registry for this view's id; a full queue gives -1, which is still
     * passed to the request.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = ReceiverInstanceRegistry.obtainInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }


    @NonNull
    private List<LxjjSblxModel> getLxjjSblxModelList() {
        if (lxjjSblxModels == null) {
            lxjjSblxModels = new ArrayList<>();
            String[] stringArray = getResources().getStringArray(R.array.zxqygz_lxjj_sblx);
            for (int i = 0; i < stringArray.length; i++) {
                LxjjSblxModel lxjjSblxModel = new LxjjSblxModel(stringArray[i]);
                lxjjSblxModels.add(lxjjSblxModel);
            }
        }
        return lxjjSblxModels;
    }



    /**
     * Match the tags set on the position buttons in initViews; onClick parses the tag and
     * applyPositionPercent compares it with these.
     */
    private static final int REQUEST_CANG100 = -60000;

    private static final int REQUEST_CANG50 = -60001;

    private static final int REQUEST_CANG33 = -60002;

    private static final int REQUEST_CANG25 = -60003;

    private static final int REQUEST_CANG60 = -60004;

    private static final String INPUT_CODE = "input";

    private static final String SELL_CANG100 = "cang100";

    private static final String SELL_CANG50 = "cang50";

    private static final String SELL_CANG33 = "cang33";

    private static final String SELL_CANG25 = "cang25";

    private static final String SELL_CANG60 = "cang60";

    /**
     * While true, setCtrlStruct reads the fund type, market type and entrust modes again and
     * getRequestEdit leaves out 35331. Picking a transfer type sets it false, so the re-query
     * carries the chosen type and its reply does not overwrite it; setCtrlStruct then sets it back
     * to true.
     */
    private boolean codeLocked;

    private LinearLayout availableTransactionLayout;

    /**
     * Server minimum from field 35538; 0 means no value, and the default of 100 or 1000 applies.
     */
    private int minTransactionVolume;

    private int transactionUnit;

    private EditText accountInput;

    /**
     * Unit text shown after the available amount; the server reply gives it, or it falls back to
     * fixed text.
     */
    private String currentValue;

    private TextView allStockHoldings;

    private String defaultTitle;

    private TextView halfStockHoldings;

    private TextView oneThirdStockHoldings;

    private TextView oneFourStockHoldings;

    private PriceChangeRequestClient realtimeWatcher;

    private TextView dealCountLabel;

    /**
     * Function flag "wenjiaosuo", 10000 when unset. 0 switches the page to share wording, fixes
     * the unit text and cuts prices to two decimals.
     */
    private int wenjiaosuoMode;

    /**
     * Available amount from the last message 12; the position buttons divide it.
     */
    private int availableVolume;

    private TextView downLimitLabel;

    private TextView upLimitLabel;

    private ListView listSearchLog;

    private int pricePictureAdapterMode;

    /**
     * Set from field 35335: empty or "fyxg" gives false. It picks the default minimum and unit
     * (1000 against 100) and the transfer-type arrays in setSbValue and setSbValueNew.
     */
    private boolean hasZszrOption;


    /**
     * 请求代码edit
     *
     * @return
     */
    private String getRequestEdit() {
        TradeRequestParams request = TradeRequestBuilder.create();
        // 输入代码
        String code = stockCodeInput.getText().toString();
        request.putString(36714, code);
        String needcode = " ";
        request.putString(36716, needcode);
        // 增加市场id
        request.putString(2167, HexinUtils.toHexString(null != currentStockInfo ? currentStockInfo.marketId : ""));
        if (!codeLocked) {
            request.putString(35331, accountTypeLabel.getText().toString());
        }
        if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
            request.putString(2020, "gkfxyw");
        }

        if (isShijiaShown()) {
            if (entrustModeList != null && entrustModeIndex < entrustModeList.size()) {
                // 委托方式代码
                request.putString(2213, entrustModeList.get(entrustModeIndex).code2);
            }
        }
        request.putInt(2021, 3);
        request.putString(2022, "bjs_yxg");

        return request.build();
    }


    /**
     * Example: no server minimum and hasZszrOption false gives 100; hasZszrOption true gives 1000;
     * a server value of 500 gives 500.
     */
    private int getStockVolumeTransactionMinValue() {
        return minTransactionVolume > 0 ? minTransactionVolume : (hasZszrOption ? 1000 : 100);
    }


    private int getStockVolumeTransactionUnit() {
        return transactionUnit > 0 ? transactionUnit : (hasZszrOption ? 1000 : 100);
    }


    public static LinearLayout getStockHeaderLayout(TransactionPreferredStock stock) {
        return stock.availableTransactionLayout;
    }


    public static HoldingAdapter getStockListAdapter(TransactionPreferredStock stock) {
        return stock.stockListAdapter;
    }


    /**
     * 按仓位比例（全仓、半仓、1/3仓、1/4仓、2/3仓）填入数量
     */
    private void applyPositionPercent(int id, View view, final int[] callback, boolean e) {
        if (view instanceof EditText) {
            if (view instanceof ZoomInAndOutEditText) {
                ((ZoomInAndOutEditText) view).setRunAnimator(true);
            }
            String stat = "";
            EditText text = (EditText) view;
            int max = 0;
            int v = availableVolume;
            if (id == REQUEST_CANG100) {
                // 全仓
                stat = SELL_CANG100;
                if (buyMode) {
                    max = v;
                    max = normalizeVolume(max);
                } else {
                    max = v;
                }
            } else if (id == REQUEST_CANG50) {
                // 半仓
                stat = SELL_CANG50;
                max = v / 2;
                max = normalizeVolume(max);
            } else if (id == REQUEST_CANG33) {
                // 1/3仓
                stat = SELL_CANG33;
                max = v / 3;
                max = normalizeVolume(max);
            } else if (id == REQUEST_CANG25) {
                // 1/4仓
                stat = SELL_CANG25;
                max = v / 4;
                max = normalizeVolume(max);

            } else if (id == REQUEST_CANG60) {
                // 2/3仓
                stat = SELL_CANG60;
                max = v * 2 / 3;
                max = normalizeVolume(max);
            }

            if (max > 0 && currentStockInfo != null) {
                text.setText(String.valueOf(max));
                setSelection(text);
            } else {
                if (currentStockInfo != null) {
                    // 这里展示为0
                    text.setText("0");
                } else {
                    text.setText("");
                }

            }
            // e picks the statistics page: true reports under "input" and false under "number";
            // onClick always passes false.
            if (stat != null) {
                if (e) {
                    trackClick(INPUT_CODE, stat);
                } else {
                    trackClick("number", stat);
                }
            }
        }
    }


    /**
     * Asks the holdings list to reload for frame 3301 (buy) or 3302 (sell).
     */
    private void refreshHoldingList() {
        if (buyMode) {
            holdingListView.requestByRefreshByFrameid(3301);
        } else {
            holdingListView.requestByRefreshByFrameid(3302);
        }
    }


    public static void dispatchFirstEvent(TransactionPreferredStock stock, ResultMessage callback) {
        stock.showDangerDialog(callback);
    }


    /**
     * The back key hides the keyboard first. If the code input had focus, the page also leaves
     * search mode, and handleAutoCodeBack reloads a full code or resets the form. Only key-down
     * events are handled.
     */
    private boolean handleKeyDown(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean handled = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK && hexinKeyboard != null) {
                handled = hexinKeyboard.hideKeyboard();
                View focus = hexinKeyboard.getFocusedView();
                if (focus == stockCodeInput) {
                    handled = showStockListIfHidden(false);
                    handleAutoCodeBack();
                }
            }
            return handled;
        }
        return false;
    }


    public static AutoCompleteTextView getStockCodeInput(TransactionPreferredStock stock) {
        return stock.stockCodeInput;
    }


    public static void dispatchSecondEvent(TransactionPreferredStock stock, ResultMessage callback) {
        stock.showInfoFromResult(callback);
    }


    /**
     * 填充持仓
     *
     * @param stuff
     */
    private void fillHoldingFromTable(StuffTableStruct stuff) {
        if (stockListAdapter != null && stuff != null) {
            int[] data = new int[]{2103, 2102};
            ArrayList<HoldingRow> list = stockListAdapter.getDataList();
            if (list == null) return;
            int rows = stuff.getRow();
            if (rows > 0) list.clear();
            for (int row = 0; row < rows; row++) {
                HoldingRow table = new HoldingRow();
                for (int i = 0; i < 2; i++) {
                    String[] value = stuff.getData(data[i]);
                    String v = null;
                    if (value != null && value.length > 0) {
                        v = value[row];
                        if (v == null) v = "";
                    }
                    table.setValue(data[i], v);
                }
                list.add(table);
            }
            stockListAdapter.notifyDataSetChanged();
        }
    }


    public static PriceChangeRequestClient getSearchCallback(TransactionPreferredStock stock) {
        return stock.realtimeWatcher;
    }


    public static void applySearchList(TransactionPreferredStock stock, ArrayList<String> callback) {
        stock.fillSuggestionLayout(callback);
    }


    /**
     * 显示股票内容区域，隐藏搜索记录
     */
    private void showStockContent(boolean show) {
        RelativeLayout stockContent = (RelativeLayout) findViewById(R.id.tv_stock_content);
        if (stockContent.getVisibility() == View.INVISIBLE) {
            stockContent.setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.ll_stock_list)).setVisibility(View.VISIBLE);
        }
        backgroundView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));
        if (stockNameView.getVisibility() != View.VISIBLE) {
            stockCodeInput.setGravity(Gravity.CENTER);
        }
        LinearLayout searchLayout = (LinearLayout) findViewById(R.id.ll_stock_search);
        if (searchLayout.getVisibility() == View.VISIBLE) {
            searchLayout.setVisibility(View.GONE);
        }
    }


    public static PriceChangeRequestClient setSearchCallback(TransactionPreferredStock stock, PriceChangeRequestClient callback) {
        return stock.realtimeWatcher = callback;
    }


    public static int getAvailableVolume(TransactionPreferredStock stock) {
        return stock.availableVolume;
    }


    /**
     * 初始化代码前缀、搜索记录和持仓列表，只执行一次
     */
    private void initSearchData() {
        if (initDone) {
            return;
        }
        initDone = true;
        String codes = getContext().getResources().getString(R.string.stock_codes);
        if (codes == null) {
            codePrefixes = new String[]{"00", "01", "02", "09", "104", "105", "106", "107", "110", "113", "12", "13",
                    "19", "200", "203", "40", "43", "3", "6"};
        } else {
            codePrefixes = codes.split(":");
        }
        Cursor searchLogCursor = getSearchLogCursor();
        searchLogAdapter = new SearchLogAdapter(getContext(), searchLogCursor);
        stockSearchClient = new StockSearchClient(handler);
        codeLocked = true;
        isDialogShowing = false;
        if (buyMode) {
            availableLabel.setText("可买--");
        } else {
            availableLabel.setText("可卖--");
        }
        if (buyMode) {
            listSearchLog.addFooterView(bottomLayout2);
            listSearchLog.setAdapter(searchLogAdapter);
            if (searchLogAdapter.getCount() <= 0) {
                ((LinearLayout) findViewById(R.id.ll_stock_search)).setVisibility(View.GONE);
                bottomLayout2.setVisibility(View.GONE);
            } else {
                bottomLayout2.setVisibility(View.VISIBLE);
            }
        } else {
            stockListAdapter = new HoldingAdapter(getContext());
            listSearchLog.setAdapter(stockListAdapter);
        }
    }


    public static EditText getVolumeInput(TransactionPreferredStock stock) {
        return stock.doubleTypeInput;
    }


    public static int setAvailableVolume(TransactionPreferredStock stock, int callback) {
        return stock.availableVolume = callback;
    }


    /**
     * 根据功能开关配置输入长度、涨跌停提示和代码提示
     */
    private void initFunctionConfig() {
        FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
        confirmHidden = functionManager.getIntOrDefault("zxqygz_cjqr_hide_xwh", 0) == 10000;
        int limitLength = functionManager.getIntOrDefault("zxqygz_limit_xwh_zh", 0);
        // 约定号、席位号、股东账号的长度
        int[] lengths = getResources().getIntArray(R.array.zxqygz_ydh_xwh_gdzh_length);
        if (limitLength == 10000) {
            appointmentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lengths[1])});
            accountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lengths[0])});
            accountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lengths[2])});
        }
        // 10000 hides the limit row, and 0 adds the two PriceLimitView hints: one above the stock
        // content and one below the declare-type wrapper. Any other value adds neither, and the
        // limit-view null checks elsewhere cover that case.
        int priceLimitMode = functionManager.getIntOrDefault("zxqygz_zdt_js", 0);
        if (priceLimitMode == 10000) {
            findViewById(R.id.rl_price_limit).setVisibility(View.INVISIBLE);
        }
        if (priceLimitMode == 0) {
            priceLimitView = new PriceLimitView(getContext(), 1);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ABOVE, R.id.tv_stock_content);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.setMargins(0, 0, 0, 0);
            ((RelativeLayout) backgroundView).addView(priceLimitView, params);
            lowerLimitView = new PriceLimitView(getContext(), 1,
                    getResources().getString(R.string.price_protect_limit_notice_tip));
            RelativeLayout.LayoutParams noticeParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            noticeParams.addRule(RelativeLayout.BELOW, R.id.fl_sblx_wrapper);
            noticeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            noticeParams.setMargins(0, 0, 0, 0);
            ((RelativeLayout) findViewById(R.id.tv_stock_content)).addView(lowerLimitView, noticeParams);
        }
        if ((wenjiaosuoMode = MiddlewareProxy.getFunctionManager().getIntOrDefault("wenjiaosuo", 10000)) == 0) {
            stockCodeInput.setHint("份额代码");
            stockNameView.setText("");
        }
        pricePictureAdapterMode = MiddlewareProxy.getFunctionManager().getIntOrDefault("pt_jiaoyi_price_picture_adapter", 0);
    }


    public static PriceLimitView getPriceLimitNoticeView(TransactionPreferredStock stock) {
        return stock.lowerLimitView;
    }


    public static String fetchBuyOrSalePrefix(TransactionPreferredStock stock) {
        return stock.getBuyOrSalePrefix();
    }


    /**
     * 为各个输入框注册键盘
     */
    private void initKeyboard() {
        if (hexinKeyboard != null && hexinKeyboard.isInitialized()) {
            // 已经初始化
            return;
        }
        hexinKeyboard = new HexinKeyboard(getContext());
        HexinKeyboard.FocusWatcher code = new HexinKeyboard.FocusWatcher(stockCodeInput, 0);
        hexinKeyboard.addFocusWatcher(code);
        HexinKeyboard.FocusWatcher numericKeyboard = new HexinKeyboard.FocusWatcher(priceInput, 2);
        hexinKeyboard.addFocusWatcher(numericKeyboard);
        HexinKeyboard.FocusWatcher singerPoint = new HexinKeyboard.FocusWatcher(volumeInput, 3);
        hexinKeyboard.addFocusWatcher(singerPoint);
        HexinKeyboard.FocusWatcher appointmentKeyboard = new HexinKeyboard.FocusWatcher(accountEdit, 7);
        hexinKeyboard.addFocusWatcher(appointmentKeyboard);

        HexinKeyboard.FocusWatcher accounteditKeyboard = new HexinKeyboard.FocusWatcher(accountInput, 7);
        hexinKeyboard.addFocusWatcher(accounteditKeyboard);

        HexinKeyboard.FocusWatcher seatKeyboard = new HexinKeyboard.FocusWatcher(appointmentInput, 7);
        hexinKeyboard.addFocusWatcher(seatKeyboard);

        HexinKeyboard.FocusWatcher doubletypeKeyboard = new HexinKeyboard.FocusWatcher(doubleTypeInput, 2);
        hexinKeyboard.addFocusWatcher(doubletypeKeyboard);
        hexinKeyboard.addKeyboardListener(scrollListener);

        // When one of the three extra inputs gains the keyboard, the page scrolls so the input
        // sits above the submit button.
        KeyboardEvents.KeyboardListener keyboardListener = new KeyboardEvents.KeyboardListener() {
            @Override
            public void onKeyboardShow(int type, View view) {
                if (view == getAccountInput(TransactionPreferredStock.this)
                        || view == getAccountEdit(TransactionPreferredStock.this)
                        || view == getAppointmentInput(TransactionPreferredStock.this)) {
                    // 键盘弹出时把输入框滚动到可见位置
                    int offset = HexinUtils.getTransferEditLayoutTopPixel(TransactionPreferredStock.this.getContext(),
                            view, getSubmitButton(TransactionPreferredStock.this), true);
                    getScrollView(TransactionPreferredStock.this).smoothScrollBy(0, offset);
                }
            }

            @Override
            public void onKeyboardHide(int type, View view) {

            }
        };
        hexinKeyboard.addKeyboardListener(keyboardListener);
        HexinKeyboard.ClickCallback callback = new HexinKeyboard.ClickCallback() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                updateViewFocusChain(TransactionPreferredStock.this, view, hasFocus);
            }

            @Override
            public void onImeAction(int actionCode, View view) {
                handleOnImeActionEvent(actionCode, view);
            }

            @Override
            public void onViewClick(View v) {
                if (v instanceof EditText && v == getStockCodeInput(TransactionPreferredStock.this)) {
                    callHideInputViews(TransactionPreferredStock.this);
                    callResetViews(TransactionPreferredStock.this);
                }
            }

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                return callHandleKeyEvent(TransactionPreferredStock.this, view, keyCode, event);
            }

            @Override
            public void onQuickKeyClick(int i, View view, int[] ints) {

            }
        };
        hexinKeyboard.setClickCallback(callback);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(hexinKeyboard);
    }


    public static void updateButtonState(TransactionPreferredStock stock, boolean callback) {
        stock.updateAdjustButtons(callback);
    }


    public static String getSelectedStockName(TransactionPreferredStock stock) {
        return stock.currentValue;
    }


    /**
     * 应用主题颜色和背景
     */
    private void initTheme() {
        int bgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
        int darkFontColor = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);
        int lightTextColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int darkTextColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        ThemeManager.getColor(getContext(), R.color.new_green);
        ThemeManager.getColor(getContext(), R.color.new_red);
        int yellowColor = ThemeManager.getColor(getContext(), R.color.new_yellow);
        int buyTextColor = ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_buy_text);
        int zxqygzBgColor = ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background);
        int dividerColor = ThemeManager.getColor(getContext(), R.color.hangqing_tableitem_divider);
        setBackgroundColor(bgColor);
        holdingListView.initTheme();
        bottomLayout.setBackgroundColor(zxqygzBgColor);
        contentLayout.setBackgroundColor(zxqygzBgColor);
        backgroundView.setBackgroundColor(zxqygzBgColor);
        frameContainer.setBackgroundColor(zxqygzBgColor);
        wdmmView.setBackgroundColor(zxqygzBgColor);
        ((RelativeLayout) findViewById(R.id.rl_transaction_wrap)).setBackgroundColor(zxqygzBgColor);
        timeTip.setBackgroundColor(bgColor);
        int codePaddingLeft = stockCodeInput.getPaddingLeft();
        int volumePaddingLeft = volumeInput.getPaddingLeft();
        stockCodeInput.setDropDownBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_pulldown_listview_bg));
        stockCodeInput.setPadding(codePaddingLeft, 0, 0, 0);
        volumeInput.setPadding(volumePaddingLeft, 0, 0, 0);
        ((LinearLayout) findViewById(R.id.ll_stock_search))
                .setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        TextView tipView = (TextView) findViewById(R.id.tv_tip);
        if (!buyMode) {
            tipView.setText("我的持仓");
        }
        tipView.setTextColor(darkTextColor);
        tipView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        listSearchLog.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        listSearchLog.setDividerHeight(1);
        listSearchLog.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_common_list_item));
        View header = topTipView;
        if (header != null) {
            header.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
            TextView headerTitleView = topTipText;
            if (headerTitleView != null) {
                headerTitleView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }
            TextView headerSubtitleView = topTipCloseButton;
            if (headerSubtitleView != null) {
                headerSubtitleView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
            }
        }
        titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        accountView.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        dealLabel.setTextColor(buyTextColor);
        dealCountLabel.setTextColor(buyTextColor);
        stockCodeInput.setHintTextColor(lightTextColor);
        stockCodeInput.setTextColor(darkTextColor);
        availableLabel.setTextColor(buyTextColor);
        availableTransactionUnit.setTextColor(buyTextColor);
        availableHint.setTextColor(yellowColor);
        upLimitLabel.setTextColor(buyTextColor);
        upLimitPrice.setTextColor(buyTextColor);
        downLimitLabel.setTextColor(buyTextColor);
        downLimitPrice.setTextColor(buyTextColor);
        volumeInput.setHintTextColor(lightTextColor);
        volumeInput.setTextColor(darkTextColor);
        priceInput.setHintTextColor(lightTextColor);
        priceInput.setTextColor(darkTextColor);
        doubleTypeInput.setHintTextColor(lightTextColor);
        doubleTypeInput.setTextColor(darkTextColor);
        btnSell.setTextColor(darkTextColor);
        stockNameView.setTextColor(darkTextColor);
        allStockHoldings.setTextColor(darkFontColor);
        halfStockHoldings.setTextColor(darkFontColor);
        oneFourStockHoldings.setTextColor(darkFontColor);
        oneThirdStockHoldings.setTextColor(darkFontColor);
        TextView otherAccountsView = (TextView) findViewById(R.id.tv_other_accounts);
        TextView otherSeatView = (TextView) findViewById(R.id.tv_other_seat);
        TextView appointmentNumberView = (TextView) findViewById(R.id.tv_appointment_number);
        otherAccountsView.setTextColor(darkTextColor);
        otherSeatView.setTextColor(darkTextColor);
        appointmentNumberView.setTextColor(darkTextColor);
        findViewById(R.id.divider_account_and_seat).setBackgroundColor(dividerColor);
        findViewById(R.id.divider_appointment_and_account).setBackgroundColor(dividerColor);
        divider_protocol_and_stock_holding.setBackgroundColor(dividerColor);
        accountInput.setTextColor(darkTextColor);
        appointmentInput.setTextColor(darkTextColor);
        accountEdit.setTextColor(darkTextColor);
        allStockHoldings.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        halfStockHoldings.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        oneFourStockHoldings.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        oneThirdStockHoldings.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        updateStepperBackgrounds();
        updateInputBackgrounds();
        updateSubmitEnabled(buyMode);
        updateAdjustButtons(buyMode);
        accountTypeLabel.setTextColor(lightTextColor);
        Button button = btnConfirm;
        if (button != null) {
            button.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stocksearch_background));
            btnConfirm.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        }
    }


    public static View getHeaderView(TransactionPreferredStock stock) {
        return stock.topTipView;
    }


    public static String setSelectedStockName(TransactionPreferredStock stock, String callback) {
        return stock.currentValue = callback;
    }


    /**
     * 根据买卖方向设置默认标题
     */
    private void initTitle() {
        if (buyMode) {
            defaultTitle = getResources().getString(R.string.zxqygz_transaction_default_title_buy);
        } else {
            defaultTitle = getResources().getString(R.string.zxqygz_transaction_default_title_sale);
        }
        submitButton.setText(defaultTitle);
        titleView.setText(defaultTitle);
    }


    public static HexinSpinnerExpandViewWeiTuo getSpinnerView(TransactionPreferredStock stock) {
        return stock.spinnerView;
    }


    public static void sendOrderEvent(TransactionPreferredStock stock, String code, String type, int count) {
        stock.loadStock(code, type, count);
    }


    //可卖数量文本框
    private TextView availableTransactionVolume;

    //删除搜索历史按钮
    private Button btnConfirm;

    private TextView timeTip;

    //账户编辑框
    private EditText accountEdit;

    //保护价格布局
    private View activity_buy_wt_protect_price_li;

    //对方席位编辑框
    private EditText appointmentInput;

    //保护价格减
    private TextView doubleSubButton;

    //保护价格加
    private TextView doubleAddButton;

    private View divider_protocol_and_stock_holding;


    private LinearLayout bottomLayout3;

    private ImageView expandIcon;

    private LinearLayout layoutPopup;

    //转让方式布局
    private RelativeLayout layoutStockSearch3;

    //转让方式选择按钮
    private ImageView arrowIcon;

    //搜索适配器

    private View inputContainer;


    /**
     * 由“code_sblx_name”格式的字符串解析出的股票数据
     */
    public class StockClickData {
        // 股票代码
        public String code;
        // 股票类型
        public String sblx;
        // 股票名字
        public String name;

        /**
         * The text must have at least three underscore-separated parts, or the indexing below
         * throws.
         */
        public StockClickData(String data) {
            String[] parts = data.split("_");
            code = parts[0];
            sblx = parts[1];
            name = parts[2];
        }
    }


    /**
     * The handler is created first because initSearchData later passes it to StockSearchClient.
     * Submit and confirm start unclickable and become usable once text watchers find complete
     * input.
     */
    private void initViews() {
        handler = new MessageHandler();
        scrollView = (ZxgzStockScrollView) findViewById(R.id.scroll_main);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_stock_price);
        layoutStockSearch = (RelativeLayout) findViewById(R.id.rl_stock_volume);
        // 股票名称
        stockNameView = (TextView) findViewById(R.id.tv_stock_name);
        availableLabel = (TextView) findViewById(R.id.tv_available_transaction);
        availableTransactionLayout = (LinearLayout) findViewById(R.id.ll_available_transaction);
        availableHint = (TextView) findViewById(R.id.tv_available_transaction_number);
        availableTransactionUnit = (TextView) findViewById(R.id.tv_available_transaction_unit);
        availableTransactionVolume = (TextView) findViewById(R.id.tv_available_transaction_volume);
        frameContainer = (FrameLayout) findViewById(R.id.fl_five_transaction);
        // 涨跌停价格
        downLimitLabel = (TextView) findViewById(R.id.tv_down_limit_price_title);
        upLimitPrice = (TextView) findViewById(R.id.tv_up_limit_price);
        upLimitLabel = (TextView) findViewById(R.id.tv_up_limit_price_title);
        downLimitPrice = (TextView) findViewById(R.id.tv_down_limit_price);
        downLimitLabel.setOnClickListener(this);
        downLimitPrice.setOnClickListener(this);
        upLimitLabel.setOnClickListener(this);
        upLimitPrice.setOnClickListener(this);
        // 价格、数量加减
        priceSubView = (TextView) findViewById(R.id.tv_content_price_sub);
        priceAddView = (TextView) findViewById(R.id.tv_content_price_add);
        volumeSubView = (TextView) findViewById(R.id.tv_stock_number_sub);
        volumeAddView = (TextView) findViewById(R.id.tv_stock_number_add);
        priceSubView.setOnClickListener(this);
        priceAddView.setOnClickListener(this);
        volumeSubView.setOnClickListener(this);
        volumeAddView.setOnClickListener(this);
        // 仓位按钮
        allStockHoldings = (TextView) findViewById(R.id.tv_all_stock_holdings);
        // Tags are the negative request ids as strings; onClick parses them back to choose the
        // share of the position.
        allStockHoldings.setTag("-60000");
        halfStockHoldings = (TextView) findViewById(R.id.tv_half_stock_holdings);
        halfStockHoldings.setTag("-60001");
        oneThirdStockHoldings = (TextView) findViewById(R.id.tv_one_third_stock_holdings);
        oneThirdStockHoldings.setTag("-60002");
        oneFourStockHoldings = (TextView) findViewById(R.id.tv_one_four_stock_holdings);
        oneFourStockHoldings.setTag("-60003");
        allStockHoldings.setOnClickListener(this);
        halfStockHoldings.setOnClickListener(this);
        oneFourStockHoldings.setOnClickListener(this);
        oneThirdStockHoldings.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.btn_transaction);
        submitButton.setOnClickListener(this);
        submitButton.setClickable(false);
        confirmLayout = (RelativeLayout) findViewById(R.id.rl_transaction);
        confirmLayout.setOnClickListener(this);
        confirmLayout.setClickable(false);
        expandIcon = (ImageView) findViewById(R.id.iv_show_transfer_dialog);
        expandIcon.setOnClickListener(this);
        expandIcon.setClickable(false);
        inputContainer = backgroundView = findViewById(R.id.rl_input_container);
        divider_protocol_and_stock_holding = findViewById(R.id.divider_protocol_and_stock_holding);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_protocol_info);
        bottomLayout.setOnClickListener(this);
        bottomLayout.setVisibility(View.GONE);
        findViewById(R.id.ll_stock_holdings).setVisibility(View.GONE);
        expandIcon.setVisibility(View.GONE);
        // 转让方式选择按钮
        arrowIcon = (ImageView) findViewById(R.id.iv_zrfs_selector);
        arrowIcon.setOnClickListener(this);
        arrowIcon.setClickable(false);
        // 转让方式
        layoutStockSearch3 = (RelativeLayout) findViewById(R.id.rl_stock_zrfs);
        accountTypeLabel = (TextView) findViewById(R.id.tv_stock_zrfs);
        // 账户编辑框
        accountEdit = (EditText) findViewById(R.id.et_other_accounts);
        // 约定号编辑框
        accountInput = (EditText) findViewById(R.id.et_appointment_number);
        // 对方席位编辑框
        appointmentInput = (EditText) findViewById(R.id.et_other_seat);
        // 账户布局
        accountLayout = (LinearLayout) findViewById(R.id.ll_other_accounts);
        // 席位布局
        extraLayoutTwo = (LinearLayout) findViewById(R.id.ll_other_seat);
        // 约定号布局
        appointmentLayout = (LinearLayout) findViewById(R.id.ll_appointment_number);

        // 下拉自动完成选择框输入
        stockCodeInput = (AutoCompleteTextView) findViewById(R.id.tv_auto_stock_code);
        stockCodeInput.setGravity(Gravity.CENTER);
        stockCodeInput.setOnItemClickListener(this);
        stockCodeInput.setOnClickListener(this);

        // 根据输入查询代码
        stockCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable paramEditable) {
                // The watcher only reacts in search mode: text hides the search panel, and empty
                // text shows it again, with the clear-history footer only when buy mode has log
                // entries.
                if (!isSearchMode(TransactionPreferredStock.this)) {
                    return;
                }
                if (paramEditable.toString().length() > 0) {
                    View localView = findViewById(R.id.ll_stock_search);
                    localView.setVisibility(View.GONE);
                } else {
                    if (isBuy(TransactionPreferredStock.this)
                            && getSearchLogAdapter(TransactionPreferredStock.this) != null
                            && getSearchLogAdapter(TransactionPreferredStock.this).getCount() > 0) {
                        getBottomLayout(TransactionPreferredStock.this).setVisibility(View.VISIBLE);
                    } else if (isBuy(TransactionPreferredStock.this)) {
                        getBottomLayout(TransactionPreferredStock.this).setVisibility(View.GONE);
                    }
                    View localView = findViewById(R.id.ll_stock_search);
                    localView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence paramCharSequence,
                                          int paramInt1, int paramInt2, int paramInt3) {
            }

            @Override
            public void onTextChanged(CharSequence paramCharSequence,
                                      int paramInt1, int paramInt2, int paramInt3) {
                // Every code change recomputes whether submit is allowed and which stepper colors
                // apply.
                refreshSubmitState(TransactionPreferredStock.this, isBuy(TransactionPreferredStock.this));
                updateButtonState(TransactionPreferredStock.this, isBuy(TransactionPreferredStock.this));
            }
        });

        stockCodeInput.setThreshold(1);

        stockSearchAdapter = new StockSearchCursorAdapter(getContext(),
                null, true);

        stockSearchAdapter.setToastEnabled(false);
        stockSearchAdapter.setSearchBar(this);

        listSearchLog = (ListView) this
                .findViewById(R.id.listView);
        listSearchLog.setOnItemClickListener(this);
        listSearchLog.setOnTouchListener(this);
        stockCodeInput.setAdapter(stockSearchAdapter);

        // Only buy mode has the clear-history footer; sell mode lists holdings, which have no
        // history to delete.
        if (buyMode) {
            // 删除搜索历史
            bottomLayout2 = (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.view_delete_stock_history_layout, listSearchLog, false);
            btnConfirm = (Button) bottomLayout2.findViewById(R.id.delete_stock_history_btn);
            btnConfirm.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetPageState(TransactionPreferredStock.this);
                }
            });

        }

        // 数量编辑框
        volumeInput = (EditText) this.findViewById(R.id.et_stock_volume);
        volumeInput.setOnClickListener(this);
        volumeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshSubmitState(TransactionPreferredStock.this, isBuy(TransactionPreferredStock.this));
                updateButtonState(TransactionPreferredStock.this, isBuy(TransactionPreferredStock.this));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable paramEditable) {
                if (checkShijiaShown(TransactionPreferredStock.this)) {
                    return;
                }
                String volumeStr = paramEditable.toString();
                String priceStr = getPriceInput(TransactionPreferredStock.this).getText().toString();
                // Shows the order cost, for example 10.5 times 200 gives ￥2100.00; empty price or
                // volume hides it, and market-price mode skips the whole calculation.
                if (volumeStr != null && !"".equals(volumeStr) && priceStr != null && !"".equals(priceStr)) {
                    try {
                        double priceDouble = Double.parseDouble(priceStr);
                        long volumeLong = Long.parseLong(volumeStr);
                        double cost = priceDouble * volumeLong;
                        getHoldVolumeView(TransactionPreferredStock.this).setText(String.format("￥%.2f", cost));
                        if (getHoldVolumeView(TransactionPreferredStock.this).getVisibility() == INVISIBLE) {
                            getHoldVolumeView(TransactionPreferredStock.this).setVisibility(VISIBLE);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    getHoldVolumeView(TransactionPreferredStock.this).setVisibility(INVISIBLE);
                }
            }
        });

        // 价格编辑框
        priceInput = (EditText) this.findViewById(R.id.et_stock_price);
        priceInput.setOnClickListener(this);
        priceInput.addTextChangedListener(new TextWatcher() {
            // 记录光标位置
            private int selectionStart;
            // 用于存储上次输入框的文本，输入不合法时复原当前输入框的值
            private String restoreText = null;
            // 用于记录改变前edittext的值
            private String farePrice = null;

            @Override
            public void afterTextChanged(Editable s) {
                String tempStr = s.toString();
                StringBuffer sb = new StringBuffer();
                // Emptying the buy price resets the available label to its placeholder and hides
                // the amount, the limit hint and the cost.
                if (isBuy(TransactionPreferredStock.this) && TextUtils.isEmpty(tempStr)) {
                    getAvailableLabel(TransactionPreferredStock.this).setText("可买--");
                    getAvailableHint(TransactionPreferredStock.this).setVisibility(INVISIBLE);
                    getAvailableTransactionUnit(TransactionPreferredStock.this).setVisibility(INVISIBLE);
                    if (getBuyPriceLimitView(TransactionPreferredStock.this) != null) {
                        getBuyPriceLimitView(TransactionPreferredStock.this).setVisibility(GONE);
                    }
                    getHoldVolumeView(TransactionPreferredStock.this).setVisibility(INVISIBLE);
                    return;
                }
                // restoreText is only set while invalid input is rolled back, and cleared right
                // after, so a later identical value is checked again.
                if (tempStr.equals(restoreText)) {
                    return;
                } else {
                    boolean pointNotice = false;
                    int pointFlag = 0;
                    for (int i = 0; i < tempStr.length(); i++) {
                        if (tempStr.charAt(i) == '.') {
                            if (i == 0) {
                                pointNotice = true;
                                sb.append(getResources().getString(R.string.weituo_price_notice1));
                                break;
                            }
                            pointFlag++;
                        }
                        if (pointFlag > 1) {
                            pointNotice = true;
                            sb.append(getResources().getString(R.string.weituo_price_notice2));
                            break;
                        }
                    }
                    if (pointNotice) {
                        // The watcher detaches itself while restoring the previous text, so the
                        // setText does not run this check again, and the caret goes back to the
                        // old end.
                        restoreText = farePrice;
                        int selection = restoreText.length();
                        getPriceInput(TransactionPreferredStock.this).removeTextChangedListener(this);
                        getPriceInput(TransactionPreferredStock.this).setText(restoreText);
                        getPriceInput(TransactionPreferredStock.this).addTextChangedListener(this);
                        restoreText = null;
                        Editable ed = getPriceInput(TransactionPreferredStock.this).getText();
                        if (ed != null) {
                            Selection.setSelection(ed, ed.toString().length() < selection ? ed.toString().length() : selection);
                            getPriceInput(TransactionPreferredStock.this).invalidate();// 刷新
                            ToastUtil.makeText(getContext(), sb.toString(), 4000, 0).show();
                        }
                    } else {// 正常输入的数字
                        // 数量
                        String strVolume = getVolumeEdit(TransactionPreferredStock.this).getText().toString();
                        // 尝试将字符串转换为double类型，失败设置-1
                        double weituoPrice = -1;
                        try {
                            weituoPrice = Double.parseDouble(tempStr);
                        } catch (Exception e) {
                        }
                        // Cost uses an int volume here; in sell mode the available-amount header
                        // is shown whether or not the cost can be computed.
                        if (weituoPrice > 0 && !"".equals(strVolume) && !checkShijiaShown(TransactionPreferredStock.this)) {
                            try {
                                int v = Integer.parseInt(strVolume);
                                double cost = v * weituoPrice;
                                getHoldVolumeView(TransactionPreferredStock.this).setText(String.format("￥%.2f", cost));
                                if (getHoldVolumeView(TransactionPreferredStock.this).getVisibility() == INVISIBLE) {
                                    getHoldVolumeView(TransactionPreferredStock.this).setVisibility(VISIBLE);
                                }
                                if (!isBuy(TransactionPreferredStock.this)) {
                                    getStockHeaderLayout(TransactionPreferredStock.this).setVisibility(VISIBLE);
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else {
                            getHoldVolumeView(TransactionPreferredStock.this).setVisibility(INVISIBLE);
                            if (!isBuy(TransactionPreferredStock.this)) {
                                getStockHeaderLayout(TransactionPreferredStock.this).setVisibility(VISIBLE);
                            }
                        }
                        // 查询涨跌停的价格
                        if (weituoPrice > 0 && !TextUtils.isEmpty(getStockCodeInput(TransactionPreferredStock.this).getText().toString())
                                && isBuy(TransactionPreferredStock.this)) {
                            if (getSearchCallback(TransactionPreferredStock.this) == null) {
                                setSearchCallback(TransactionPreferredStock.this, new PriceChangeRequestClient());
                            }
                            getSearchCallback(TransactionPreferredStock.this)
                                    .scheduleRequest(getPriceInput(TransactionPreferredStock.this).getText().toString());
                        }
                    }
                    // 刷新价格限制提示
                    if (getBuyPriceLimitView(TransactionPreferredStock.this) != null) {
                        getBuyPriceLimitView(TransactionPreferredStock.this)
                                .notifyPirce(getPriceInput(TransactionPreferredStock.this).getText().toString());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The text before each change is kept so that an invalid edit can be rolled back
                // to it.
                selectionStart = getPriceInput(TransactionPreferredStock.this).getSelectionStart();
                farePrice = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "." is neither validated nor counted toward submit state;
                // afterTextChanged then rejects it as a leading dot.
                if (s.toString().equals(".")) {
                    return;
                }
                refreshSubmitState(TransactionPreferredStock.this, isBuy(TransactionPreferredStock.this));
                updateButtonState(TransactionPreferredStock.this, isBuy(TransactionPreferredStock.this));
            }
        });

        // 约定号编辑框
        accountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence paramCharSequence,
                                      int paramInt1, int paramInt2, int paramInt3) {
                refreshSubmitState(TransactionPreferredStock.this, isBuy(TransactionPreferredStock.this));
            }

            @Override
            public void beforeTextChanged(CharSequence paramCharSequence,
                                          int paramInt1, int paramInt2, int paramInt3) {

            }

            @Override
            public void afterTextChanged(Editable paramEditable) {

            }
        });
        // 对方席位编辑框
        appointmentInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence paramCharSequence,
                                      int paramInt1, int paramInt2, int paramInt3) {
                refreshSubmitState(TransactionPreferredStock.this, isBuy(TransactionPreferredStock.this));

            }

            @Override
            public void beforeTextChanged(CharSequence paramCharSequence,
                                          int paramInt1, int paramInt2, int paramInt3) {

            }

            @Override
            public void afterTextChanged(Editable paramEditable) {

            }
        });
        // 账户输入框
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence paramCharSequence,
                                      int paramInt1, int paramInt2, int paramInt3) {
                refreshSubmitState(TransactionPreferredStock.this, isBuy(TransactionPreferredStock.this));
            }

            @Override
            public void beforeTextChanged(CharSequence paramCharSequence,
                                          int paramInt1, int paramInt2, int paramInt3) {

            }

            @Override
            public void afterTextChanged(Editable paramEditable) {

            }
        });
        timeTip = (TextView) this.findViewById(R.id.tv_time_tip);
        timeTip.setVisibility(View.GONE);
        dealLabel = (TextView) findViewById(R.id.tv_declaration_type);
        dealCountLabel = (TextView) findViewById(R.id.tv_stratification_type);
        dealCountLabel.setVisibility(View.GONE);
        buttonLayout = (RelativeLayout) findViewById(R.id.rl_transaction_type);
        bottomLayout3 = (LinearLayout) findViewById(R.id.ll_gpjj_container);

        // 持仓列表
        holdingListView = (WeiTuoChicangStockListNew) findViewById(R.id.chicang_stock_list);
        holdingListView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));
        holdingListView.setInTransaction(true);
        holdingListView.addItemClickStockSelectListner(this);
        wdmmView = (StockWDMMView) this.findViewById(R.id.five_buy_sale);
        wdmmView.addStockWDMMSelectChangeListner(this);
        // stockTransferExtendIds is final and must be set before initViews runs, since it is handed to the
        // order-book view here.
        wdmmView.setStockWDMMDataChangeListener(this, stockTransferExtendIds);
        // The title layout is inflated without a parent. titleView and accountView are found
        // inside it rather than in this page.
        layoutPopup = (LinearLayout) View.inflate(getContext(), R.layout.view_weituo_zxqygz_title, null);
        titleView = (TextView) layoutPopup.findViewById(R.id.tv_title);
        accountView = (TextView) layoutPopup.findViewById(R.id.tv_account);
        colorBarView = (TextView) findViewById(R.id.tv_sblx);// 申报类型
        colorBarView.setOnClickListener(this);
        layoutTip = (RelativeLayout) findViewById(R.id.content_shijia_weituo);// 市价委托
        btnSell = (Button) findViewById(R.id.spinner_shijia_weituo);
        btnSell.setOnClickListener(this);
        activity_buy_wt_protect_price_li = findViewById(R.id.rl_stock_protected_price);
        doubleTypeInput = (EditText) findViewById(R.id.et_stock_protected_price);
        doubleSubButton = (TextView) findViewById(R.id.tv_content_protected_price_sub);
        doubleSubButton.setOnClickListener(this);
        doubleAddButton = (TextView) findViewById(R.id.tv_content_protected_price_add);
        doubleAddButton.setOnClickListener(this);
        // Watches the protected-price input with the same dot rules as the price input;
        // getVolumeInput returns this same doubleTypeInput.
        doubleTypeInput.addTextChangedListener(new TextWatcher() {
            // 记录光标位置
            private int selectionStart;
            // 用于存储上次输入框的文本，输入不合法时复原当前输入框的值
            private String restoreText = null;
            // 用于记录改变前edittext的值
            private String farePrice = null;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshSubmitState(TransactionPreferredStock.this, isBuy(TransactionPreferredStock.this));
                updateButtonState(TransactionPreferredStock.this, isBuy(TransactionPreferredStock.this));
            }

            @Override
            public void beforeTextChanged(CharSequence paramCharSequence,
                                          int paramInt1, int paramInt2, int paramInt3) {
                selectionStart = getVolumeInput(TransactionPreferredStock.this).getSelectionStart();
                farePrice = paramCharSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable paramEditable) {
                // 保护价格
                String tempStr = paramEditable.toString();
                StringBuffer sb = new StringBuffer();
                // Emptying the buy protected price hides the lower notice and resets the available
                // label.
                if (isBuy(TransactionPreferredStock.this) && TextUtils.isEmpty(tempStr)) {
                    getPriceLimitNoticeView(TransactionPreferredStock.this).setVisibility(GONE);
                    getAvailableLabel(TransactionPreferredStock.this).setText("可买--");
                    getAvailableHint(TransactionPreferredStock.this).setVisibility(INVISIBLE);
                    getAvailableTransactionUnit(TransactionPreferredStock.this).setVisibility(INVISIBLE);
                    return;
                }
                if (tempStr.equals(restoreText)) {
                    return;
                } else {
                    boolean pointNotice = false;
                    int pointFlag = 0;
                    for (int i = 0; i < tempStr.length(); i++) {
                        if (tempStr.charAt(i) == '.') {
                            if (i == 0) {
                                pointNotice = true;
                                sb.append(getResources().getString(R.string.weituo_limit_price_notice1));
                                break;
                            }
                            pointFlag++;
                        }
                        if (pointFlag > 1) {
                            pointNotice = true;
                            sb.append(getResources().getString(R.string.weituo_limit_price_notice2));
                            break;
                        }
                    }
                    if (pointNotice) {
                        restoreText = farePrice;
                        int selection = restoreText.length();
                        getVolumeInput(TransactionPreferredStock.this).removeTextChangedListener(this);
                        getVolumeInput(TransactionPreferredStock.this).setText(restoreText);
                        getVolumeInput(TransactionPreferredStock.this).addTextChangedListener(this);
                        restoreText = null;
                        Editable ed = getVolumeInput(TransactionPreferredStock.this).getText();
                        if (ed != null) {
                            Selection.setSelection(ed, ed.toString().length() < selection ? ed.toString().length() : selection);
                            getVolumeInput(TransactionPreferredStock.this).invalidate();// 刷新
                            ToastUtil.makeText(getContext(), sb.toString(), 4000, 0).show();
                        }
                    } else {// 正常输入的数字
                        // A positive buy protected price schedules the same debounced query,
                        // sending the protected price's text.
                        if (isBuy(TransactionPreferredStock.this)) {
                            // 尝试将字符串转换为double类型，失败设置-1
                            double weituoPrice = -1;
                            try {
                                weituoPrice = Double.parseDouble(tempStr);
                            } catch (Exception e) {
                            }
                            if (weituoPrice > 0) {
                                if (getSearchCallback(TransactionPreferredStock.this) == null) {
                                    setSearchCallback(TransactionPreferredStock.this, new PriceChangeRequestClient());
                                }
                                getSearchCallback(TransactionPreferredStock.this)
                                        .scheduleRequest(getVolumeInput(TransactionPreferredStock.this).getText().toString());
                            }
                        }
                    }
                    // 改变价格限制提示位置、刷新文字
                    if (getPriceLimitNoticeView(TransactionPreferredStock.this) != null) {
                        getBuyPriceLimitView(TransactionPreferredStock.this).setVisibility(GONE);
                        getPriceLimitNoticeView(TransactionPreferredStock.this).requestLayout();
                        getPriceLimitNoticeView(TransactionPreferredStock.this)
                                .notifyPirce(getVolumeInput(TransactionPreferredStock.this).getText().toString());
                    }
                }
            }
        });

        // The resource flag picks which trading-time tip text is used; the tip itself stays hidden
        // from initViews.
        if(getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)){
            timeTip.setText(R.string.zxqygz_xyzr_trading_tip_content_replace);
        }else{
            timeTip.setText(R.string.zxqygz_xyzr_trading_tip_content_replace_old);
        }
    }


    private boolean backgrounded;

    private boolean hasRealData;

    private String limitPrice;

    private int maxValue;

    private String buyType;

    private int scrollValue;

    private String fullPriceText;

    private String lastSelectedPrice;

    private String priceText;


    private String fundTypeText;



    // true 时显示利息或全价，false 时显示跌停或涨停价
    private boolean bondPriceMode;

    private boolean statusFlag;


    public static HexinSpinnerExpandViewWeiTuo setSpinnerView(TransactionPreferredStock stock,
            HexinSpinnerExpandViewWeiTuo spinnerView) {
        stock.spinnerView = spinnerView;
        return spinnerView;
    }


    public static StockItem setCurrentStock(TransactionPreferredStock stock, StockItem currentStock) {
        stock.currentStock = currentStock;
        return currentStock;
    }


    /**
     * The extra fields only count as required while bottomLayout is visible, and each also
     * needs its own layout to be visible.
     */
    private boolean isInputIncomplete() {
        return TextUtils.isEmpty(stockCodeInput.getText().toString()) ||
                TextUtils.isEmpty(priceInput.getText().toString()) ||
                TextUtils.isEmpty(volumeInput.getText().toString()) ||
                (bottomLayout.getVisibility() == View.VISIBLE &&
                        appointmentLayout.getVisibility() == View.VISIBLE &&
                        TextUtils.isEmpty(accountInput.getText().toString())) ||
                (bottomLayout.getVisibility() == View.VISIBLE &&
                        accountLayout.getVisibility() == View.VISIBLE &&
                        TextUtils.isEmpty(accountEdit.getText().toString())) ||
                (bottomLayout.getVisibility() == View.VISIBLE &&
                extraLayoutTwo.getVisibility() == View.VISIBLE &&
                TextUtils.isEmpty(appointmentInput.getText().toString()));
    }


    public static ImageView getArrowIcon(TransactionPreferredStock stock) {
        return stock.arrowIcon;
    }


    public static String getPriceText(TransactionPreferredStock stock) {
        return stock.priceText;
    }


    /**
     * Only true while colorBarView is visible; it then checks whether the selected entry's buy or
     * sell text contains the market-price marker.
     */
    private boolean isShijiaShown() {
        if (isLxjjLabelVisible()) {
            LxjjSblxModel model = getLxjjSblxModelList().get(lxjjIndex);
            String shijia = getResources().getString(R.string.zr_show_shijia);
            if (buyMode) {

                return model.altValue.contains(shijia);
            }
            return model.name.contains(shijia);
        }
        return false;
    }


    /**
     * With no dot, indexOf gives -1 and the whole text counts as decimals, so "12" gives a tick of
     * 0.01 and "100" gives 0.001.
     */
    private void setAddAndSubButtonText(String price) {
        if (pricePictureAdapterMode == 10000) {
            // The step is 10 to the power of minus the number of decimals, for example "12.345"
            // gives 0.001. This only applies when pricePictureAdapterMode is 10000.
            String temp = price.substring(price.indexOf(".") + 1);
            int length = temp.length();
            double data = 1;
            for (int i = 0; i < length; i++) {
                data = data / 10;
            }

            aStockPriceTick = data;
            updateStepperBackgrounds();
        }
    }


    /**
     * 设置界面上的数据
     * 
     * @param ctrlStruct
     */
    @SuppressLint("SetTextI18n")
    private void setCtrlStruct(CtrlStruct ctrlStruct) {

        if (backgrounded && hasRealData) {
            backgrounded = false;
        } else {

            if (null == ctrlStruct)
                return;
            // The code field is shown in the name view, and the name from 45337 fills
            // dealCountLabel when it has no extra line break.
            stockCode = ctrlStruct.getCtrlContent(2103); // 股票代码

            if (stockCode != null) {
                String[] s = stockCode.split("\n");
                if (s.length > 1) {
                    stockCode = s[1];
                }

                if (stockNameView != null) {
                    stockNameView.setVisibility(View.VISIBLE);
                    stockNameView.setText(stockCode);
                    String stockName = ctrlStruct.getCtrlContent(45337);

                    if (!TextUtils.isEmpty(stockName)) {
                        String[] split = stockName.split("\n");
                        if (split.length > 1) {
                            stockName = split[1];
                        }
                        if (!TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(stockName) && !stockName.contains("\n")) {
                            dealCountLabel.setText(stockName);
                        }
                    }

                }

            }
            // The code's prefix category becomes the decimal rule for the limit and order prices
            // below.
            int curCodeType = 3;
            if (null != stockCodeInput) {
                String codeText = stockCodeInput.getText().toString();
                curCodeType = getCodeCategory(codeText);
            }
            // Down limit first shows in green. A later interest field, or up-limit and full-price
            // fields, take over the labels, and the last one present decides bondPriceMode: down
            // and full price together end with true.
            limitPrice = ctrlStruct.getCtrlContent(36617); // 跌停价

            if (limitPrice != null) {
                String[] s = limitPrice.split("\n");
                if (s.length > 1) {
                    limitPrice = formatPrice(s[1], curCodeType);
                }
                if (downLimitPrice != null) {
                    bondPriceMode = false;
                    int color = ThemeManager.getColor(getContext(), R.color.new_green);
                    downLimitLabel.setText("\u8dcc\u505c");
                    downLimitLabel.setVisibility(View.VISIBLE);
                    downLimitPrice.setText(limitPrice);
                    downLimitPrice.setTextColor(color);
                }
            }
            buyType = ctrlStruct.getCtrlContent(36657);
            if (buyType != null) {

                String[] s = buyType.split("\n");
                if (s.length > 1) {
                    buyType = s[1];
                }
                if (downLimitPrice != null) {
                    bondPriceMode = true;
                    int color = ThemeManager.getColor(getContext(), R.color.new_red);
                    downLimitPrice.setTextColor(color);
                    downLimitLabel.setText("\u5229\u606f");
                    downLimitLabel.setVisibility(View.VISIBLE);
                    downLimitPrice.setText(buyType);
                }
            }
            lastSelectedPrice = ctrlStruct.getCtrlContent(36616); // 涨停价

            if (lastSelectedPrice != null) {
                String[] s = lastSelectedPrice.split("\n");
                if (s.length > 1) {
                    lastSelectedPrice = formatPrice(s[1], curCodeType);
                }
                if (upLimitPrice != null) {
                    int color = ThemeManager.getColor(getContext(), R.color.new_red);
                    bondPriceMode = false;
                    upLimitLabel.setText("\u6da8\u505c");
                    upLimitLabel.setVisibility(View.VISIBLE);
                    upLimitPrice.setText(lastSelectedPrice);
                    upLimitPrice.setTextColor(color);
                }
            }

            // Both hint views get the up and down limits; either may be null from a previous
            // reply, and setLimit receives that null.
            if (priceLimitView != null) {
                priceLimitView.setLimit(lastSelectedPrice, limitPrice);
            }
            if (lowerLimitView != null) {
                lowerLimitView.setLimit(lastSelectedPrice, limitPrice);
            }

            fullPriceText = ctrlStruct.getCtrlContent(36656); // 全价


            if (fullPriceText != null) {

                String[] s = fullPriceText.split("\n");
                if (s.length > 1) {
                    fullPriceText = s[1];
                }

                if (upLimitPrice != null) {
                    int color = ThemeManager.getColor(getContext(), R.color.new_red);
                    bondPriceMode = true;
                    upLimitLabel.setText("\u5168\u4ef7");
                    upLimitLabel.setVisibility(View.VISIBLE);
                    upLimitPrice.setText(fullPriceText);
                    upLimitPrice.setTextColor(color);
                }
            }
            // Sell amount "a\nb\nc": when a and b are empty the amount is c with fixed unit text,
            // otherwise b with unit c. Two lines give the second line with fixed unit text, and
            // one line gives "0". Message 12 then shows it.
            if (!buyMode) {// 卖出

                priceText = ctrlStruct.getCtrlContent(36620); // 可卖数量
                if (priceText != null) {
                    String[] temp = priceText.split("\n");
                    if (temp.length > 1) {
                        if (temp.length > 2) {
                            if (TextUtils.isEmpty(temp[0]) && TextUtils.isEmpty(temp[1])) {
                                priceText = temp[2];
                                currentValue = "\u80a1";
                            } else {
                                priceText = temp[1];
                                currentValue = temp[2];
                            }
                        } else {
                            priceText = temp[1];
                            currentValue = "\u80a1";

                        }

                    } else {
                        priceText = "0";
                        currentValue = "\u80a1";

                    }
                    if (availableLabel != null) {
                        // When wenjiaosuoMode is 0, the unit is always replaced here, whatever the
                        // server sent. This only applies while availableLabel exists.
                        if (wenjiaosuoMode == 0) {
                            currentValue = "\u4efd";
                        }
                    }
                    if (handler != null) {

                        Message msg = handler.obtainMessage(12, priceText);
                        handler.sendMessage(msg);
                    }
                }

            } else {
                // Buy amount follows the same rules, except a single line is kept as the raw text
                // instead of "0".
                priceText = ctrlStruct.getCtrlContent(36614); // 可买数量
                if (priceText != null) {
                    String[] temp = priceText.split("\n");
                    if (temp.length > 2) {
                        if (TextUtils.isEmpty(temp[0]) && TextUtils.isEmpty(temp[1])) {
                            priceText = temp[2];
                            currentValue = "\u80a1";
                        } else {
                            priceText = temp[1];
                            currentValue = temp[2];
                        }
                    } else {
                        if (temp.length > 1) {
                            priceText = temp[1];
                        }
                        currentValue = "\u80a1";
                    }
                    if (handler != null) {
                        Message msg = handler.obtainMessage(12, priceText);
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    }
                }
            }

            // Empty or "fyxg" turns the option off, which changes the default volume steps and the
            // arrays used for transfer types.
            String zszr = ctrlStruct.getCtrlContent(35335);
            if (TextUtils.isEmpty(zszr) || "fyxg".equals(zszr)) {
                // 为空，或者为fyxg不支持此功能
                hasZszrOption = false;
            } else {
                // 支持
                hasZszrOption = true;
            }

            // The tip loses its line breaks, and for block trading the order book re-sends its
            // data so buildExtendMessage can add the tip.
            extraTip = ctrlStruct.getCtrlContent(35541);
            if (extraTip != null) {
                extraTip = extraTip.replace("\n", "");
                if (wdmmView != null) {
                    if (isBlockTrading) {
                        wdmmView.reNotifyStockWDMMDataChangeListenerList();
                    }
                }
            }

            // Runs only while codeLocked is true, so a reply to a query carrying a user-chosen
            // type does not reset the type or entrust modes.
            if (codeLocked) {
                fundTypeText = ctrlStruct.getCtrlContent(35329);
                if (fundTypeText != null) {
                    fundTypeText = fundTypeText.replace("\n", "");
                }

                marketType = ctrlStruct.getCtrlContent(35540);
                if (marketType != null) {
                    marketType = marketType.replace("\n", "");
                }

                // Under the resource flag a missing market type is set to "C" for one fund type,
                // and a known market type then chooses the type list through setSbValueNew on the
                // UI thread.
                if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
                    if (marketType == null) {
                        if (getResources().getString(R.string.gz_gpjj_jhjjzr).equals(fundTypeText)) {
                            marketType = "C";
                        }
                    }
                    if (marketType != null) {
                        if (wdmmView != null) {
                            wdmmView.reNotifyStockWDMMDataChangeListenerList();
                        }
                        UiThreadHelper.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (getAccountTypeLabel(TransactionPreferredStock.this) != null) {
                                    getAccountTypeLabel(TransactionPreferredStock.this).setText(getFundType(TransactionPreferredStock.this));
                                    callSetSbValueNew(TransactionPreferredStock.this, getMarketType(TransactionPreferredStock.this));
                                }

                            }
                        });
                    }
                } else if (fundTypeText != null) {
                    if (wdmmView != null) {
                        wdmmView.reNotifyStockWDMMDataChangeListenerList();
                    }
                    post(new Runnable() {

                        @Override
                        public void run() {
                            if (getAccountTypeLabel(TransactionPreferredStock.this) != null) {
                                getAccountTypeLabel(TransactionPreferredStock.this).setText(getFundType(TransactionPreferredStock.this));
                                callSetSbValue(TransactionPreferredStock.this, getFundType(TransactionPreferredStock.this));
                            }

                        }
                    });
                }

                String sjcl = ctrlStruct.getCtrlContent(35537);
                AmLog.logDebug(TAG, "sjcl: " + sjcl);
                // A non-empty entrust config shows the color bar and selects its first entry;
                // parseEntrustModes always leaves a list for non-empty text, so the else branch
                // hides the bar only when parsing produced null.
                if (!TextUtils.isEmpty(sjcl)) {
                    parseEntrustModes(sjcl.replace("\n", ""));
                    if (entrustModeList != null) {
                        expandIcon.setVisibility(View.GONE);
                        colorBarView.setVisibility(View.VISIBLE);
                        entrustModeIndex = 0;
                        selectLxjjSblx(0);
                    } else {
                        colorBarView.setVisibility(View.GONE);
                    }
                } else {
                    colorBarView.setVisibility(View.GONE);
                }
            }

            codeLocked = true;

            String validGzcg = ctrlStruct.getCtrlContent(35336);
            if (validGzcg != null) {
                if ("".equals(validGzcg)) {

                } else {

                }

            }

            // isInitialized is set by a list tap or runtime parameter, so field 35337 is shown
            // once per chosen stock and then ignored.
            if (isInitialized) {
                String info = ctrlStruct.getCtrlContent(35337);
                showInfoDialog(info);
                isInitialized = false;
            }

            // The order price fills the price input in the code's decimal format, and the price
            // step is taken from its decimals; without a price field the step follows the current
            // input instead.
            String price = ctrlStruct.getCtrlContent(2127);
            if (price != null) {
                String[] tp = price.split("\n");
                if (tp.length > 1) {
                    price = formatPrice(tp[1], curCodeType);
                    // When wenjiaosuoMode is 0, the price is cut to two decimals, for example "12.3456"
                    // becomes "12.34". This needs a dot followed by at least two digits.
                    if (wenjiaosuoMode == 0 && price.indexOf(".") >= 0 && price.length() >= price.indexOf(".") + 3) {
                        price = price.substring(0, price.indexOf(".") + 3);
                    }
                    if (priceInput != null) {
                        isDialogShowing = true;
                        priceInput.setText(price);
                    }
                }
                setAddAndSubButtonText(price);
            } else {
                setAddAndSubButtonText(priceInput.getText().toString());
            }

            // The account text goes to the title layout's view and is hidden when only line breaks
            // were sent.
            String zqgl = ctrlStruct.getCtrlContent(45338);
            if (!TextUtils.isEmpty(zqgl)) {
                zqgl = zqgl.replace("\n", "");
                if (zqgl.length() > 0) {
                    accountView.setText(zqgl);
                    if (accountView.getVisibility() == View.GONE) {
                        accountView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (accountView.getVisibility() == View.VISIBLE) {
                        accountView.setVisibility(View.GONE);
                    }
                }
            }

            // A missing or unparsable minimum gives 0, which makes the volume rules use their
            // defaults.
            String minStockBuyVolume = ctrlStruct.getCtrlContent(35538);
            AmLog.logDebug(TAG, "minStockBuyVolume: " + minStockBuyVolume);
            if (!TextUtils.isEmpty(minStockBuyVolume)) {
                minStockBuyVolume = minStockBuyVolume.replace("\n", "");
                try {
                    minTransactionVolume = Integer.parseInt(minStockBuyVolume);
                } catch (NumberFormatException e) {
                    minTransactionVolume = 0;
                }
            } else {
                minTransactionVolume = 0;
            }
            String stockVolumeBuyUnit = ctrlStruct.getCtrlContent(35539);
            AmLog.logDebug(TAG, "stockVolumeBuyUnit: " + stockVolumeBuyUnit);
            if (!TextUtils.isEmpty(stockVolumeBuyUnit)) {
                stockVolumeBuyUnit = stockVolumeBuyUnit.replace("\n", "");
                try {
                    transactionUnit = Integer.parseInt(stockVolumeBuyUnit);
                } catch (NumberFormatException e) {
                    transactionUnit = 0;
                }
            } else {
                transactionUnit = 0;
            }
        }

    }


    /**
     * 申报类别
     * 
     * @param value
     */
    private void setSbValue(String value) {
        String[] sbValueStrings = getResources().getStringArray(R.array.zxqygz_zrfs_value);
        for (int i = 0; i < sbValueStrings.length; i++) {
            if (sbValueStrings[i].equals(value)) {
                if (buyMode) {
                    if (i == 0) {
                        stockTransferExtendValues = getResources().getStringArray(R.array.zxqygz_buy_xyzr);
                    } else {
                        if (hasZszrOption) {
                            stockTransferExtendValues = getResources().getStringArray(R.array.zxqygz_buy_zszr);
                        } else {
                            stockTransferExtendValues = getResources().getStringArray(R.array.zxqygz_buy_zszr_not_yxg);
                        }
                    }
                } else {
                    if (i == 0) {
                        stockTransferExtendValues = getResources().getStringArray(R.array.zxqygz_sale_xyzr);
                    } else {
                        if (hasZszrOption) {
                            stockTransferExtendValues = getResources().getStringArray(R.array.zxqygz_sale_zszr);
                        } else {
                            stockTransferExtendValues = getResources().getStringArray(R.array.zxqygz_sale_zszr_not_yxg);
                        }
                    }
                }
                if (!isConfirmed) {
                    showSelectedType(stockTransferExtendValues, 0);
                }
                isConfirmed = false;
            }
        }
    }


    /**
     * 申报类别
     * 
     * @param value
     */
    private void setSbValueNew(String value) {
        // The single-space default stays in stockTransferExtendValues when the value is not T, M or C, and the
        // spinner is then left untouched.
        stockTransferExtendValues = new String[] {
            " "
        };

        boolean validValue = false;

        if (isBlockTrading) {
            if (buyMode) {
                stockTransferExtendValues = getResources().getStringArray(R.array.zxqygz_buy_block_trading);
            } else {
                stockTransferExtendValues = getResources().getStringArray(R.array.zxqygz_sale_block_trading);
            }

            showSelectedType(stockTransferExtendValues, 0);
            return;
        }

        if (buyMode) {
            if ("T".equals(value)) {
                stockTransferExtendValues = getResources().getStringArray(R.array.zxqygz_buy_xyzr);
                validValue = true;
            } else if ("M".equals(value) || "C".equals(value)) {
                if (hasZszrOption) {
                    stockTransferExtendValues = getResources().getStringArray(R.array.zxqygz_buy_zszr);
                } else {
                    stockTransferExtendValues = getResources().getStringArray(R.array.zxqygz_buy_zszr_not_yxg);
                }
                validValue = true;
            }
        } else {
            if ("T".equals(value)) {
                stockTransferExtendValues = getResources().getStringArray(R.array.zxqygz_sale_xyzr);
                validValue = true;
            } else if ("M".equals(value) || "C".equals(value)) {
                if (hasZszrOption) {
                    stockTransferExtendValues = getResources().getStringArray(R.array.zxqygz_sale_zszr);
                } else {
                    stockTransferExtendValues = getResources().getStringArray(R.array.zxqygz_sale_zszr_not_yxg);
                }
                validValue = true;
            }
        }
        if (validValue) {
            if (!isConfirmed) {
                showSelectedType(stockTransferExtendValues, 0);
            }
            isConfirmed = false;
        }

    }


    private void setSelection(EditText edit) {
        if (edit == null) {
            return;
        }
        Editable text = edit.getText();
        if (text == null) {
            return;
        }
        String textString = text.toString();
        if (textString == null) {
            return;
        }
        Selection.setSelection(text, textString.length());
    }


    public static EditText getAccountInput(TransactionPreferredStock stock) {
        return stock.accountInput;
    }


    public static String setPriceText(TransactionPreferredStock stock, String priceText) {
        stock.priceText = priceText;
        return priceText;
    }


    /**
     * The color bar's visibility also marks that an entrust config was applied, so the
     * market-price and limit-price checks depend on it.
     */
    private boolean isLxjjLabelVisible() {
        return colorBarView.getVisibility() == View.VISIBLE;
    }


    public static EditText getAccountEdit(TransactionPreferredStock stock) {
        return stock.accountEdit;
    }


    public static boolean checkShijiaShown(TransactionPreferredStock stock) {
        return stock.isShijiaShown();
    }


    /**
     * Mirrors isShijiaShown with the limit-price marker; showResultDialog and buildOrderRequest
     * use it for the "do not prompt again" choice.
     */
    private boolean isXianjiaOptionShown() {
        if (isLxjjLabelVisible()) {
            LxjjSblxModel model = getLxjjSblxModelList().get(lxjjIndex);
            String xianjia = getResources().getString(R.string.zr_show_xianjia);
            if (buyMode) {

                return model.altValue.contains(xianjia);
            }
            return model.name.contains(xianjia);
        }
        return false;
    }


    public static EditText getAppointmentInput(TransactionPreferredStock stock) {
        return stock.appointmentInput;
    }


    public static int getNameState(TransactionPreferredStock stock) {
        return stock.wenjiaosuoMode;
    }


    private boolean isEmptyText(String text) {
        return "".equals(text) || text == null;
    }


    public static MessageHandler getMessageHandler(TransactionPreferredStock stock) {
        return stock.handler;
    }


    /**
     * Normal mode: "12.5" gives 3, "0" and "0.00" give 1, "12." and "abc" give 2. Bond mode: any
     * digits or decimal give 3, including "0", and anything else gives 0. Empty or null gives 0 in
     * both modes.
     */
    private int validatePriceInput(String price) {
        if (price != null && price.length() > 0) {
            Pattern pattern = Pattern.compile("[0-9]\\d*\\.\\d+");
            Matcher matcher = NUMBER_PATTERN.matcher(price);
            Matcher matcherTwo = pattern.matcher(price);
            if (!bondPriceMode) {
                if (!matcher.matches() && !matcherTwo.matches()) {
                    return 2;
                }
                try {
                    if (Double.parseDouble(price) == 0.0) {
                        return 1;
                    }
                } catch (Exception e) {
                }
                return 3;
            }
            if (matcher.matches() || matcherTwo.matches()) {
                return 3;
            }
        }
        return 0;
    }


    public static ZxgzStockScrollView getScrollView(TransactionPreferredStock stock) {
        return stock.scrollView;
    }


    public static boolean getDialogShowing(TransactionPreferredStock stock) {
        return stock.isDialogShowing;
    }


    /**
     * 确认优先股一级市场买入新股的证券代码是否合法
     * 
     * @param fundTypeText
     * @param stockCode
     * @return
     */
    @Deprecated
    private boolean isFundInterestType(String fundTypeText, String stockCode) {
        if (TextUtils.isEmpty(fundTypeText))
            return false;
        if (fundTypeText.contains(getResources().getString(R.string.gz_gpjj_jjzr)) ||
                fundTypeText.contains(getResources().getString(R.string.gz_gpjj_jhjj))) {
            if (isStockCodeValid(stockCode)) {
                return true;
            }
        }
        return false;
    }


    public static boolean getStatusFlag(TransactionPreferredStock stock) {
        return stock.statusFlag;
    }


    public static boolean setDialogShowing(TransactionPreferredStock stock, boolean showing) {
        stock.isDialogShowing = showing;
        return showing;
    }


    /**
     * 确认优先股一级市场买入新股的证券代码是否合法
     * 
     * @param fundTypeText
     * @param stockCode
     * @return
     */
    private boolean isBondTypeMatch(String fundTypeText, String stockCode) {
        if (TextUtils.isEmpty(fundTypeText))
            return false;
        if ("C".equals(fundTypeText) || "B".equals(fundTypeText)) {
            if (isStockCodeValid(stockCode)) {
                return true;
            }
        }
        return false;
    }


    public static void doRefreshPage(TransactionPreferredStock stock) {
        stock.requestRefresh();
    }


    public static String[] getColumnNames(TransactionPreferredStock stock) {
        return stock.stockTransferExtendNames;
    }


    private boolean isSixDigitCode(String code) {
        return code != null && code.length() == 6;
    }


    private StockSearchCursorAdapter stockSearchAdapter;

    private int entrustModeIndexValue;

    private String currentStockName;


    /**
     * Resets the form to its empty state; resetAll also empties the code input and clears
     * backgrounded. The setText calls fire the text watchers, so the submit and stepper states
     * update as part of the reset, and hiding the color bar turns off market-price mode.
     */
    public void clear(boolean resetAll) {
        if (wenjiaosuoMode == 0) {
            stockNameView.setText("");
        } else {
            stockNameView.setText(getResources().getString(R.string.zxqygz_stock_name));
        }
        currentStockName = null;
        fundTypeText = null;
        extraTip = null;
        hasStockSelected = false;

        if (pricePictureAdapterMode == 10000) {
            resetPriceStep();
        }
        // 恢复价格表初始值
        downLimitLabel.setText(getResources().getString(R.string.zxqygz_down_limit_price));
        downLimitLabel.setVisibility(View.GONE);
        upLimitLabel.setText(getResources().getString(R.string.zxqygz_up_limit_price));
        upLimitLabel.setVisibility(View.GONE);
        downLimitPrice.setText(getResources().getString(R.string.zxqygz_null));
        downLimitPrice.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        upLimitPrice.setText(getResources().getString(R.string.zxqygz_null));
        upLimitPrice.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

        accountView.setText("");
        accountView.setVisibility(View.GONE);
        limitPrice = null;
        lastSelectedPrice = null;
        if (priceLimitView != null) {
            priceLimitView.clearLimit();
        }
        if (lowerLimitView != null) {
            lowerLimitView.clearLimit();
        }

        availableTransactionVolume.setVisibility(View.INVISIBLE);
        if (resetAll) {
            stockCodeInput.setText(null);
            backgrounded = false;
        }
        priceInput.setText(null);
        volumeInput.setText(null);
        appointmentInput.setText(null);
        accountInput.setText(null);
        accountEdit.setText(null);
        bottomLayout.setVisibility(View.GONE);
        if (bottomLayout3 != null) {
            bottomLayout3.setVisibility(View.GONE);
        }
        if (isBlockTrading) {
            bottomLayout.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.VISIBLE);
            extraLayoutTwo.setVisibility(View.VISIBLE);
        }
        availableHint.setVisibility(View.GONE);
        availableTransactionUnit.setVisibility(View.GONE);
        if (buyMode) {
            availableLabel.setText("可买--");
        } else {
            availableLabel.setText("可卖--");
        }
        dealLabel.setText(getResources().getString(R.string.zxqygz_null));
        dealCountLabel.setText(getResources().getString(R.string.zxqygz_null));
        stockNameView.setVisibility(GONE);
        stockCodeInput.setGravity(Gravity.CENTER);
        clearFocus();
        RuntimeDataManager rd = MiddlewareProxy.getmRuntimeDataManager();
        if (rd != null) {
            rd.setCurrentStock(null);
        }
        entrustModeList = null;
        entrustModeIndexValue = 0;
        colorBarView.setVisibility(GONE);
        activity_buy_wt_protect_price_li.setVisibility(GONE);
        layoutTip.setVisibility(GONE);
        contentLayout.setVisibility(VISIBLE);
        doubleTypeInput.setText(null);
        btnSell.setText(null);

        confirmLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_unclickable));
        accountTypeLabel.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        accountTypeLabel.setText(getResources().getString(R.string.tip_input_zrfs));
        initTitle();
    }


    /**
     * A code that is not six characters resets the whole form and the order book. A six-character
     * code is reloaded through message 6 only when needToClear is true, so onBackground keeps it
     * as it is.
     */
    public void clearStockInfo(boolean needToClear) {
        String stockCode = stockCodeInput.getText().toString();
        if (TextUtils.isEmpty(stockCode) || stockCode.length() != 6) {
            clear(true);
            wdmmView.clearData();
            currentStockInfo = null;
            if (bottomLayout3 != null) {
                bottomLayout3.setVisibility(View.GONE);
            }
        } else {
            if (needToClear) {
                loadStock(stockCode, "", 6);
            }
        }
    }


    /**
     * 查找搜索日志
     * 
     * @return 数据库cursor
     */
    public Cursor getSearchLogCursor() {
        int querysearchnum = getResources().getInteger(R.integer.query_search_num);
        return MiddlewareProxy.querySearchLog(querysearchnum);
    }


    /**
     * The title text is reset unless the page is returning from the background. The refresh icon
     * is throttled by the account cache; when allowed, it reloads holdings and, if a stock is set,
     * the order book and info query. It also sets isConfirmed whenever a code is entered, even
     * when throttled.
     */
    @Override
    public TitleStruct getTitleStruct() {
        if (!backgrounded) {
            initTitle();
        }
        if (stockNameView.getVisibility() == VISIBLE) {
            stockCodeInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            stockCodeInput.setGravity(Gravity.CENTER);
        }
        TitleStruct ts = new TitleStruct();

        View view = ViewFactory.createImageView(getContext(), R.drawable.hk_refresh_img);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WeituoAccountManager.getInstance().getAccountCache().canRefresh(System.currentTimeMillis(),
                        TransactionPreferredStock.getLastRequestTime(TransactionPreferredStock.this))) {

                    if (TransactionPreferredStock.getHoldingListView(TransactionPreferredStock.this) != null) {
                        TransactionPreferredStock.getHoldingListView(TransactionPreferredStock.this).requestByRefresh();
                    }

                    if (TransactionPreferredStock.getCurrentStock() != null) {
                        if (TransactionPreferredStock.getStockWDMMView(TransactionPreferredStock.this) != null) {
                            TransactionPreferredStock.getStockWDMMView(TransactionPreferredStock.this).addRequestToRealdataBuff();
                        }

                        // 刷新
                        TransactionPreferredStock.setLastRequestTime(TransactionPreferredStock.this, System.currentTimeMillis());
                        TransactionPreferredStock.dispatchStockCode(TransactionPreferredStock.this,
                                TransactionPreferredStock.getCurrentStock().code);
                    }
                }
                if (!TextUtils.isEmpty(TransactionPreferredStock.getStockCodeInput(TransactionPreferredStock.this)
                        .getText().toString())) {
                    TransactionPreferredStock.setConfirmed(TransactionPreferredStock.this, true);
                }
            }
        });
        ts.setRightView(view);
        return ts;
    }


    /**
     * 自动搜索框清空时候的响应函数
     */
    public void handleAutoCodeBack() {
        clearStockInfo(true);
    }


    /**
     * 处理自动搜索框和其他ui的ime事件 handleOnImeActionEvent
     */
    public void handleOnImeActionEvent(int actionID, View v) {
        if (stockCodeInput == null) {
            return;
        }
        int stockCodeInputId = stockCodeInput.getImeActionId();
        if (v == stockCodeInput) {
            if (stockCodeInputId == 7) {

                int totalCount = stockSearchAdapter.getCount();
                String temp = stockCodeInput.getText().toString();
                if (totalCount > 0 && temp != null && !"".equals(temp)) {
                    try {
                        String stockCode = stockSearchAdapter.getCodeAt(0);
                        int marketId = stockSearchAdapter.getMarketAt(0);
                        StockItem stockInfo = stockSearchAdapter.getStockInfoAt(0);
                        recordSearchLog(stockInfo);
                        MiddlewareProxy.updateStockInfoToDb(stockInfo);
                        loadStock(stockCode, Integer.toString(marketId), 6);
                    } catch (Exception e) {
                    }
                } else {
                    String stockCode = stockCodeInput.getText().toString();
                    if (HexinUtils.checkStockCode(stockCode)) {
                        loadStock(stockCode, "", 8);
                    } else {
                        handler.sendEmptyMessage(13);
                    }
                }
            }
        } else if (v == accountInput) {
            accountEdit.requestFocus();
        } else if (v == accountEdit) {
            appointmentInput.requestFocus();
        } else if (v == appointmentInput) {
            if (confirmLayout.isClickable()) {
                queryStock();
            }
        }
    }


    @Override
    public boolean hideSoftKeyboard() {
        if (hexinKeyboard != null) {
            return hexinKeyboard.hideKeyboard();
        }
        return false;
    }


    /**
     * 初始化
     */
    public void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Transaction);
        buyMode = a.getBoolean(0, true);
        a.recycle();
    }


    /**
     * isDigital 校验正整数
     * 
     * @param n obj
     * @return 布尔值
     */
    public boolean isDigital(String n) {
        Matcher matcher = VOLUME_PATTERN.matcher(n);
        return matcher.matches();
    }


    @Override
    public void notifySelectPrice(String price) {
        if (price != null && !"".equals(price) && !"--".equals(price)) {
            EditText priceInputView = getCurrentPriceEditText();
            priceInputView.setText(price);
            priceInputView.requestFocus();
            Editable editable = priceInputView.getText();
            if (editable != null) {
                String sb = editable.toString();
                if (sb != null) {
                    Selection.setSelection(editable, sb.length());
                }
            }
        }
    }


    /**
     * 股票信息含市场id时使用loadstock，否则更新价格信息
     */
    @Override
    public void notifySelectStock(StockItem stock) {
        clearFocus();
        if (stock == null || TextUtils.isEmpty(stock.marketId)) {
            searchStock(stock, 1006);
        } else {
            loadStock(stock.code, stock.marketId, 3);
        }
        scrollView.smoothScrollTo(0, 0);
    }


    /**
     * 返回键处理
     * 
     * @return boolean
     */
    @Override
    public boolean onBackAction() {

        if (wdmmView.getVisibility() == GONE) {
            showStockListIfHidden(true);
            clearFocus();
            hideSoftKeyboard();
            handleAutoCodeBack();
        } else {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            MiddlewareProxy.executorAction(new StockFunctionRequest(1));
        }
        return true;
    }


    @Override
    public void onBackground() {
        backgrounded = true;
        showStockListIfHidden(false);
        if (hexinKeyboard != null) {
            hexinKeyboard.dismiss();
        }

        resetAdapters(false);

        wdmmView.requestStopRealTimeData();
        // 切换页面时，需要dismiss
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        clearStockInfo(false);
    }


    /**
     * onClick 监听函数
     * 
     * @param v View
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onClick(View v) {
        String priceInStr = priceInput.getText().toString();
        String volumeInStr = volumeInput.getText().toString();
        if (v == confirmLayout) {
            queryStock();
        }
        if (v == arrowIcon) {
            // 隐藏键盘
            hideSoftKeyboard();
            arrowIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.selector_up_arrow));
            // 显示列表
            showSpinner(confirmLayout, stockTransferExtendValues, 1, stockCodeInput.getText().toString());
        }
        if (v == colorBarView) {
            hideSoftKeyboard();
            showLxjjSblxDialog();
        }
        if (v == priceSubView) {
            adjustValue(priceInput, priceInStr, 8, "sub", "double_type");
        }
        if (v == priceAddView) {
            adjustValue(priceInput, priceInStr, 8, "add", "double_type");
        }
        if (v == volumeSubView) {
            adjustValue(volumeInput, volumeInStr, 11, "sub", "long_type");
        }
        if (v == volumeAddView) {
            adjustValue(volumeInput, volumeInStr, 11, "add", "long_type");
        }
        if (v == downLimitLabel || v == downLimitPrice) {

            String downLimitStr = downLimitPrice.getText().toString();
            if (HexinUtils.isNumberDecimal(downLimitStr)) {
                EditText priceInputView = getCurrentPriceEditText();
                priceInputView.setText(downLimitStr);
                priceInputView.clearFocus();
            }
        }
        if (v == upLimitLabel || v == upLimitPrice) {

            String tipLabel = upLimitPrice.getText().toString();
            if (HexinUtils.isNumberDecimal(tipLabel)) {
                EditText priceInputView = getCurrentPriceEditText();
                priceInputView.setText(upLimitPrice.getText());
                priceInputView.clearFocus();
            }
        }
        if (v == allStockHoldings || v == halfStockHoldings || v == oneThirdStockHoldings
                || v == oneFourStockHoldings) {
            // The position buttons work only while an available amount is displayed.
            boolean flag = availableHint.getVisibility() != View.VISIBLE;
            if (flag) {
                return;
            }
            String value = (String) v.getTag();
            applyPositionPercent(Integer.valueOf(value), volumeInput, null, false);
        }
        if (v == btnSell) {
            showShiJiaDialog();
        } else if (v == doubleAddButton) {
            String inStr = doubleTypeInput.getText().toString();
            adjustValue(doubleTypeInput, inStr, 8, "add", "double_type");
        } else if (v == doubleSubButton) {
            String inStr = doubleTypeInput.getText().toString();
            adjustValue(doubleTypeInput, inStr, 8, "sub", "double_type");
        }
    }


    @Override
    public void onComponentContainerBackground() {
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }
    }


    @Override
    public void onComponentContainerForeground() {
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(this);
        }
    }


    /**
     * 页面加载结束
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        backgrounded = false;

        initViews();
        initSearchData();
        initFunctionConfig();
        initTheme();
    }


    @Override
    public void onForeground() {

        initSearchData();
        MiddlewareProxy.addSelfStockChangeListener(searchLogAdapter);
        MiddlewareProxy.addSelfStockChangeListener(stockSearchAdapter);
        refreshHoldingList();
        if (stockSearchAdapter != null) {
            stockSearchAdapter.setToastEnabled(false);
        }
        if (searchLogAdapter == null) {
            searchLogAdapter = new SearchLogAdapter(getContext(), getSearchLogCursor());
        }
        showStockContent(false);

        clearFocus();
        initKeyboard();
        if (currentStockInfo != null) {
            wdmmView.setStockInfo(currentStockInfo);
            wdmmView.request();
            if (!currentStockInfo.isSameStock(currentStock)) {
                hasRealData = false;
            }
        } else {
            handler.sendEmptyMessage(13);
        }

        if (TextUtils.isEmpty(stockCodeInput.getText().toString())) {
            backgrounded = false;
        }
    }


    /**
     * 下拉列表选项点击
     * 
     * @param parent 类型
     * @param item 选项view
     * @param position 位置
     * @param id 编号
     * @param viewId 列表类型
     */
    @Override
    public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout item, int position, long id, int viewId) {
        popupWindow.dismiss();

        if (viewId == 1) {
            TextView selection = (TextView) item.findViewById(R.id.yyb_text);
            String oldText = accountTypeLabel.getText().toString();
            String newText = selection.getText().toString();
            if (TextUtils.equals(oldText, newText)) {
                return;
            }
            updateSbValue(newText);

            volumeInput.setText("");

            boolean needReset = HexinUtils.parseDoubleDefault(priceInput.getText().toString(), 0.0d) > 0.0d;

            String stockcode = stockCodeInput.getText().toString();
            if (needReset && !TextUtils.isEmpty(stockcode)) {
                codeLocked = false;
                String code = stockCodeInput.getText().toString();
                if (code.length() > 5) {
                    requestByMode(code);
                }
            }
        }
    }


    /**
     * isInitialized makes the next info reply show its notice. Buy-mode log taps and suggestion
     * taps are recorded in the search log; sell-mode taps build a stock from the holdings row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        isInitialized = true;
        if (parent == listSearchLog) {
            if (buyMode) {
                if (searchLogAdapter == null) {
                    return;
                }
                currentStock = (StockItem) searchLogAdapter.getItem(position);
                recordSearchLog(currentStock);
            } else {
                if (stockListAdapter == null) {
                    return;
                }
                currentStock = new StockItem(stockListAdapter.getStockName(position),
                        stockListAdapter.getStockCode(position));
            }

        } else {
            if (null == searchLogAdapter) {
                return;
            }
            currentStock = stockSearchAdapter.getStockInfoAt(position);
            recordSearchLog(currentStock);
            MiddlewareProxy.updateStockInfoToDb(currentStock);
        }
        // Stocks without a market id are resolved first; the others load directly with message 6.
        if (TextUtils.isEmpty(currentStock.marketId)) {
            searchStock(currentStock, 1006);
        } else {
            loadStock(currentStock.code, currentStock.marketId, 6);
        }
    }


    /**
     * Releases the keyboard, adapters, order book, holdings list and debounced client. handler is
     * set to null, so receive() drops any reply that arrives later.
     */
    @Override
    public void onRemove() {
        backgrounded = false;
        MiddlewareProxy.removeSelfStockChangeListener(searchLogAdapter);
        MiddlewareProxy.removeSelfStockChangeListener(stockSearchAdapter);
        if (stockSearchAdapter != null) {
            stockSearchAdapter.setSearchBar(null);
        }
        if (hexinKeyboard != null) {
            hexinKeyboard.release();
            hexinKeyboard = null;
        }

        resetAdapters(true);
        if (wdmmView != null) {
            wdmmView.onRemove();
            wdmmView.removeStockWDMMSelectChangeListner(this);
            wdmmView.setStockWDMMDataChangeListener(null, null);
            wdmmView = null;
        }
        ReceiverInstanceRegistry.unregister(this);
        if (realtimeWatcher != null) {
            realtimeWatcher.cancelRequest();
            realtimeWatcher = null;
        }

        if (holdingListView != null) {
            holdingListView.onRemove();
            holdingListView.removeItemClickStockSelectListner(this);
            holdingListView = null;
        }
        stockListAdapter = null;
        currentStockInfo = null;
        handler = null;
        entrustModeIndex = 0;
    }


    /**
     * Called for every order-book data update; the values drive the info panel through
     * buildExtendMessage.
     */
    @Override
    public void onStockWDMMDataChange(String stockcode, int[] itemIds, String[] itemData, int[] colors) {
        buildExtendMessage(stockcode, itemIds, itemData);
    }


    /**
     * Scrolling the list hides the keyboard; returning false lets the list keep handling the
     * gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int evt = event.getAction();
        switch (evt) {
            case MotionEvent.ACTION_MOVE:
                if (v == listSearchLog) {
                    hideSoftKeyboard();
                }
                break;
            default:
                break;
        }
        return false;
    }


    /**
     * Accepts a StockItem passed in with the page, stores it in both static fields and flags that
     * its notice should be shown.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage paramEQBasicStockInfo) {
        if (paramEQBasicStockInfo != null) {
            Object obj = paramEQBasicStockInfo.getValue();
            if (obj instanceof StockItem) {
                isInitialized = true;
                currentStock = currentStockInfo = (StockItem) obj;
            }
        }
    }


    /**
     * 1：接收CtrlStruct数据 2、9、10：收到状态字 7：收到表格数据
     */
    @Override
    public void receive(ResponseData data) {
        // CtrlStruct replies become message 1, tables message 7. Result 3004 disables the confirm
        // area and continues as message 2, 3005 sends message 10 and then 13, 3047 sends message
        // 9, and all other results send message 2. Each message is dropped if the handler is gone.
        if (data instanceof CtrlStruct) {

            hasRealData = true;
            CtrlStruct info = (CtrlStruct) data;
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = info;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        } else if (data instanceof ResultMessage) {
            ResultMessage resultmsg = (ResultMessage) data;
            int rc = resultmsg.getId();
            Message msg = Message.obtain();
            if (rc == 3004) {
                confirmLayout.setClickable(false);
            } else if (rc == 3005) {
                msg.what = 10;
                msg.obj = resultmsg;
                if (handler != null) {
                    handler.sendMessage(msg);
                    handler.sendEmptyMessage(13);
                }
                return;
            } else if (rc == 3047) {
                msg.what = 9;
                msg.obj = resultmsg;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
                return;
            }
            msg.what = 2;
            msg.obj = resultmsg;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        } else if (data instanceof StuffTableStruct) {
            StuffTableStruct result = (StuffTableStruct) data;
            Message msg = Message.obtain();
            msg.what = 7;
            msg.obj = result;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }


    /**
     * request
     */
    @Override
    public void request() {
        // Without a login it only shows the login prompt and navigates away. With a stored stock
        // it restarts the order book; when returning with data it re-queries as is, and otherwise
        // message 3 resets the form first.
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if (manager != null && !manager.isUserLogin()) {
            requestRefresh();
            return;
        }
        if (currentStockInfo != null) {
            wdmmView.setStockInfo(currentStockInfo);
            wdmmView.request();
            if (backgrounded && hasRealData) {
                requestByMode(currentStockInfo.code);
            } else {
                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = currentStockInfo.code;
                handler.sendMessage(msg);
            }
        }
    }


    // Selects which text of a declare-type entry is shown in the choice dialog
    private boolean showSblxAltName;

    private boolean hasSelectedStock = false;

    private boolean initDone = false;

    private boolean isConfirmed = false;

    private boolean isDirty = false;

    private boolean isCreated = false;









    // Scrolls the page along with the soft keyboard so the input stays visible
    private KeyboardEvents.OnKeyboardListener keyboardListener = new KeyboardEvents.OnKeyboardListener() {
        @Override
        public void onKeyboardShow(int type, View view) {
            if (TransactionPreferredStock.getScrollView(TransactionPreferredStock.this) == null) {
                return;
            }
            int distance = TransactionPreferredStock.fetchContainerMoveY(TransactionPreferredStock.this);
            if (type != 1) {
                if (type == 2 && distance > 0) {
                    TransactionPreferredStock.getScrollView(TransactionPreferredStock.this)
                            .scrollBy(TransactionPreferredStock.this.getLeft(), distance);
                }
            } else if (distance > 0) {
                TransactionPreferredStock.getScrollView(TransactionPreferredStock.this)
                        .scrollBy(TransactionPreferredStock.this.getLeft(),
                        TransactionPreferredStock.this.getResources()
                        .getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
            }
        }

        @Override
        public void onKeyboardHide(int type, View view) {
            if (TransactionPreferredStock.getScrollView(TransactionPreferredStock.this) == null) {
                return;
            }
            int distance = TransactionPreferredStock.fetchContainerMoveY(TransactionPreferredStock.this);
            if (type != 1) {
                if (type == 2 && distance > 0) {
                    TransactionPreferredStock.getScrollView(TransactionPreferredStock.this)
                            .scrollBy(TransactionPreferredStock.this.getLeft(), -distance);
                }
            } else if (distance > 0) {
                TransactionPreferredStock.getScrollView(TransactionPreferredStock.this)
                        .scrollBy(TransactionPreferredStock.this.getLeft(),
                        -TransactionPreferredStock.this.getResources()
                        .getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
            }
        }
    };


    /**
     * Delegates to the full constructor, so layouts inflated with attributes get all field
     * defaults and the keyboard scroll listener.
     */
    public TransactionPreferredStock(Context context, AttributeSet set) {
        this(context, set, 0);
    }


    /**
     * Only the view is constructed here: buyMode stays false, stockTransferExtendIds and
     * scrollListener stay null and the price step stays 0.0.
     */
    public TransactionPreferredStock(Context context) {
        super(context);
    }


    private Dialog dialogError;


    /**
     * Picking a different entry changes the type, then empties price, volume and protected price
     * and resets the available label. It re-queries when the code has six or more characters. The
     * buttons' negative which values are only logged.
     */
    public void  showLxjjSblxDialog( ) {
        List<LxjjSblxModel> sblxModellist = getLxjjSblxModelList();
        String[] data = new String[sblxModellist.size()];

        for(int i=0;i<sblxModellist.size();i++) {
            if(showSblxAltName)
                data[i]=sblxModellist.get(i).altValue;
            else
                data[i]=sblxModellist.get(i).name;
        }

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which >= 0) {
                    dialog.dismiss();

                    if (TransactionPreferredStock.getLxjjIndex(TransactionPreferredStock.this) != which) {
                        TransactionPreferredStock.callSelectLxjjSblx(TransactionPreferredStock.this, which);

                        if (TransactionPreferredStock.checkShijiaShown(TransactionPreferredStock.this))
                            TransactionPreferredStock.getHoldVolumeView(TransactionPreferredStock.this)
                                    .setVisibility(View.INVISIBLE);

                        TransactionPreferredStock.getPriceInput(TransactionPreferredStock.this).setText("");
                        TransactionPreferredStock.getVolumeEdit(TransactionPreferredStock.this).setText("");
                        TransactionPreferredStock.getVolumeInput(TransactionPreferredStock.this).setText("");
                        if (TransactionPreferredStock.isBuy(TransactionPreferredStock.this))
                            TransactionPreferredStock.getAvailableLabel(TransactionPreferredStock.this).setText("可买--");
                        else
                            TransactionPreferredStock.getAvailableLabel(TransactionPreferredStock.this).setText("可卖--");

                        TransactionPreferredStock.getAvailableHint(TransactionPreferredStock.this)
                                .setVisibility(View.INVISIBLE);
                        TransactionPreferredStock.getAvailableTransactionUnit(TransactionPreferredStock.this)
                                .setVisibility(View.INVISIBLE);
                        TransactionPreferredStock.setConfirmed(TransactionPreferredStock.this, false);
                        String code = TransactionPreferredStock.getStockCodeInput(TransactionPreferredStock.this)
                                .getText().toString();
                        if (code.length() > 5)
                            TransactionPreferredStock.dispatchStockCode(TransactionPreferredStock.this, code);
                    }
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    AmLog.debug(TransactionPreferredStock.getLogTag(), "BUTTON_POSITIVE");
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    AmLog.debug(TransactionPreferredStock.getLogTag(), "BUTTON_NEGATIVE");
                }
            }

        };
        dialogError = createChoiceDialog(getResources().getString(R.string.title_zxqygz_sblx_dialog), data, lxjjIndex, listener);
        dialogError.show();
    }


    private int entrustModeIndex = 0;


    /**
     * Lists each entrust mode's display code. Picking one stores its index, shows it on btnSell
     * and makes sure a debounced client exists.
     */
    public void showShiJiaDialog() {
        if (entrustModeList == null || entrustModeList.isEmpty()) {
            return;
        }
        String[]  data = new String[entrustModeList.size()];
        for(int i=0;i<entrustModeList.size();i++) {
            data[i]=entrustModeList.get(i).code;
        }
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which >= 0) {
                    TransactionPreferredStock.setEntrustModeIndex(TransactionPreferredStock.this, which);
                    TransactionPreferredStock.getEntrustModeButton(TransactionPreferredStock.this)
                            .setText(((EntrustMode) TransactionPreferredStock.getEntrustModeList(TransactionPreferredStock.this)
                            .get(TransactionPreferredStock.getEntrustModeIndex(TransactionPreferredStock.this))).code);
                    dialog.dismiss();
                    if (TransactionPreferredStock.getSearchCallback(TransactionPreferredStock.this) == null) {
                        TransactionPreferredStock stock = TransactionPreferredStock.this;
                        TransactionPreferredStock.setSearchCallback(stock, stock.new PriceChangeRequestClient());
                    }
                    TransactionPreferredStock.getSearchCallback(TransactionPreferredStock.this).request();
                }
            }

        };
        confirmDialog = createChoiceDialog(getResources().getString(R.string.title_sjwtfs_dialog), data, entrustModeIndex, listener);
        confirmDialog.show();
    }


    @Override
    public int OnNotifyProcess(String notifyId) {
        return 0;
    }


    @Override
    public boolean getBottomVisiable() {
        return false;
    }


    @Override
    public void lock() {}


    @Override
    public void onActivity() {}


    @Override
    public void onComponentContainerRemove() {}


    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }


    @Override
    public void onPageFinishInflate() {}


    @Override
    public void unlock() {}


    /**
     * Debounced available-amount query. scheduleRequest cancels any pending task and schedules a
     * new one 200 ms later, so typing 10.1 then 10.12 quickly sends only 10.12. The client
     * registers itself for the reply, which is forwarded only while the price text still equals
     * the requested price.
     */
    public class PriceChangeRequestClient implements  ServerDataClient {
        private static final int type = 2682;
        private String requestPrice;
        private ScheduledFuture<?> taskFuture = null;
        private long delayTime = 200;
        private TimeUnit unit = TimeUnit.MILLISECONDS;

        @Override
        public void request() {
        }

        private String buildRequestParams() {
            String price = TransactionPreferredStock.getPriceEditText(TransactionPreferredStock.this).getText().toString();
            String shareNum = TransactionPreferredStock.getSubmitButton(TransactionPreferredStock.this).getText().toString();

            // No request is built when the submit button text equals the first initial option.
            if (TransactionPreferredStock.getInitialOptions(TransactionPreferredStock.this) != null
                    && TransactionPreferredStock.getInitialOptions(TransactionPreferredStock.this).length > 0
                    && shareNum.equals(TransactionPreferredStock.getInitialOptions(TransactionPreferredStock.this)[0])) {
                return null;
            }
            TradeRequestParams requestParams = TradeRequestBuilder.create();
            requestParams.put(36714, TransactionPreferredStock.getStockCodeInput(TransactionPreferredStock.this)
                    .getText().toString());
            requestParams.put(36716, price);
            // The transfer type is read from the submit button, where updateSbValue and
            // showSelectedType put the selected type.
            requestParams.put(35331, shareNum);
            requestParams.putInt(2021, 3);
            requestParams.put(2022, title);
            if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
                requestParams.put(2020, "gkfxyw");
            }
            if (TransactionPreferredStock.checkShijiaShown(TransactionPreferredStock.this)
                    && TransactionPreferredStock.getEntrustModeList(TransactionPreferredStock.this) != null
                    && TransactionPreferredStock.getEntrustModeIndex(TransactionPreferredStock.this)
                    < TransactionPreferredStock.getEntrustModeList(TransactionPreferredStock.this).size()) {
                requestParams.put(2213,
                        ((EntrustMode) TransactionPreferredStock.getEntrustModeList(TransactionPreferredStock.this)
                        .get(TransactionPreferredStock.getEntrustModeIndex(TransactionPreferredStock.this))).code2);
            }

            return requestParams.build();
        }

        /**
         * Unregisters the client and cancels the pending task, which may interrupt it if already
         * running.
         */
        public void cancelRequest() {
            ReceiverInstanceRegistry.unregister(this);
            AmLog.info("AM_TRADE", "Transaction_PriceChangeRequestClient_onRemove:taskFuture=" + taskFuture);
            ThreadPool.cancel(taskFuture, true);
            taskFuture = null;
        }

        @Override
        public void receive(ResponseData response) {
            AmLog.debug("KOP", "PriceChangeRequestClient receive()");
            if (!(response instanceof CtrlStruct)) {
                return;
            }
            CtrlStruct ctrlStruct = (CtrlStruct) response;
            // Reads the same buy or sell amount field as setCtrlStruct and parses it by the same
            // three-line rules, then continues on the UI thread.
            int id = 36614;
            if (!TransactionPreferredStock.isBuy(TransactionPreferredStock.this)) {
                id = 36620;
            }

            TransactionPreferredStock.setPriceText(TransactionPreferredStock.this, ctrlStruct.getValue(id));
            if (TransactionPreferredStock.getPriceText(TransactionPreferredStock.this) != null) {
                String[] array = TransactionPreferredStock.getPriceText(TransactionPreferredStock.this).split("\n");
                if (array.length > 2) {
                    if (!TextUtils.isEmpty(array[0]) || !TextUtils.isEmpty(array[1])) {
                        TransactionPreferredStock.setPriceText(TransactionPreferredStock.this, array[1]);
                        TransactionPreferredStock.setSelectedStockName(TransactionPreferredStock.this, array[2]);
                    } else {
                        TransactionPreferredStock.setPriceText(TransactionPreferredStock.this, array[2]);
                        TransactionPreferredStock.setSelectedStockName(TransactionPreferredStock.this, "\u80a1");
                    }
                } else {
                    if (array.length > 1) {
                        TransactionPreferredStock.setPriceText(TransactionPreferredStock.this, array[1]);
                    }
                    TransactionPreferredStock.setSelectedStockName(TransactionPreferredStock.this, "\u80a1");
                }

                if (TransactionPreferredStock.getStockHeaderLayout(TransactionPreferredStock.this) != null) {
                    TransactionPreferredStock.this.post(new Runnable() {

                        @Override
                        public void run() {
                            // An emptied price, outside market-price mode, resets the label
                            // instead of showing an amount.
                            if (TransactionPreferredStock.getPriceEditText(TransactionPreferredStock.this).getText().length() == 0
                                    && !TransactionPreferredStock.checkShijiaShown(TransactionPreferredStock.this)) {
                                if (TransactionPreferredStock.isBuy(TransactionPreferredStock.this)) {
                                    TransactionPreferredStock.getAvailableLabel(TransactionPreferredStock.this).setText("可买--");
                                } else {
                                    TransactionPreferredStock.getAvailableLabel(TransactionPreferredStock.this).setText("可卖--");
                                }
                                TransactionPreferredStock.getAvailableHint(TransactionPreferredStock.this)
                                        .setVisibility(View.INVISIBLE);
                                TransactionPreferredStock.getAvailableTransactionUnit(TransactionPreferredStock.this)
                                        .setVisibility(View.INVISIBLE);
                                return;
                            }

                            if (TransactionPreferredStock.getNameState(TransactionPreferredStock.this) == 0) {
                                TransactionPreferredStock.setSelectedStockName(TransactionPreferredStock.this, "\u4efd");
                            }
                            // Only deliver the result if the price has not changed since the request
                            String lastest = TransactionPreferredStock.getPriceEditText(TransactionPreferredStock.this)
                                    .getText().toString();

                            // A reply for an older price is dropped here, so the shown amount
                            // always matches the price now in the input.
                            if (lastest.equals(requestPrice)) {
                                Message msg = TransactionPreferredStock.getMessageHandler(TransactionPreferredStock.this)
                                        .obtainMessage(12,
                                        TransactionPreferredStock.getPriceText(TransactionPreferredStock.this));
                                TransactionPreferredStock.getMessageHandler(TransactionPreferredStock.this).sendMessage(msg);
                            }
                        }
                    });
                }
            }
        }

        /**
         * Each request registers the client again; a full registry gives -1.
         */
        private int getRequestId() {
            int requestId;
            try {
                requestId = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
                requestId = -1;
            }
            return requestId;
        }

        public void scheduleRequest(String requestPrice) {

            this.requestPrice = requestPrice;

            // A set isPriceEdited consumes exactly one scheduling: it is cleared and that request
            // is skipped.
            if (TransactionPreferredStock.isPriceEdited(TransactionPreferredStock.this)) {
                TransactionPreferredStock.setPriceEdited(TransactionPreferredStock.this, false);
                return;
            }

            //组装请求参数
            final String params = buildRequestParams();
            if (params == null) {
                return;
            }
            //构造任务线程
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The scheduled task picks frame 21782 for buy and 21781 for sell and sends
                    // page 2682 with this client's registry id.
                    int function = TransactionPreferredStock.isBuy(TransactionPreferredStock.this) ? 21782 : 21781;
                    MiddlewareProxy.request(type, function, getRequestId(), params, true, false);
                }
            };
            // 先取消上一次任务
            ThreadPool.cancel(taskFuture, true);
            // 添加任务到任务线程池
            taskFuture = ThreadPool.getScheduler().schedule(runnable, delayTime, unit);
        }

    }



    // Routes messages posted to the UI thread to the matching screen updates.
    @SuppressLint("HandlerLeak")
    public class MessageHandler extends Handler {
        @Override
        @SuppressLint({"SetTextI18n"})
        public void handleMessage(Message message) {
            int what = message.what;
            // 1006 carries a resolved StockItem from stockSearchClient, which is stored and loaded
            // with message 6.
            if (what != 1006) {
                switch (what) {
                    case 1:
                        TransactionPreferredStock.setCtrlStructFor(TransactionPreferredStock.this, (CtrlStruct) message.obj);
                        break;
                    case 2:
                        TransactionPreferredStock.applyQuote(TransactionPreferredStock.this, (ResultMessage) message.obj);
                        break;
                    // Case 3 resets everything, puts the code back left-aligned and sends the
                    // direction's info query.
                    case 3:
                        TransactionPreferredStock.this.clear(true);
                        if (TransactionPreferredStock.getStockCodeInput(TransactionPreferredStock.this) != null) {
                            TransactionPreferredStock.getStockCodeInput(TransactionPreferredStock.this).setText((String) message.obj);
                            TransactionPreferredStock.getStockCodeInput(TransactionPreferredStock.this).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        }
                        TransactionPreferredStock.dispatchStockCode(TransactionPreferredStock.this, (String) message.obj);
                        break;
                    case 4:
                        TransactionPreferredStock.applyOrderResult(TransactionPreferredStock.this, (OrderResult) message.obj);
                        break;
                    case 5:
                        ToastUtil.makeText(TransactionPreferredStock.this.getContext(),
                                TransactionPreferredStock.this.getContext().getResources().getString(R.string.login_first),
                                4000, 1).show();
                        break;
                    // Case 6 also leaves search mode, clearing focus before and after setting the
                    // code so no input keeps the keyboard.
                    case 6:
                        TransactionPreferredStock.updateCheckState(TransactionPreferredStock.this, true);
                        TransactionPreferredStock.this.clear(true);
                        TransactionPreferredStock.this.clearFocus();
                        if (TransactionPreferredStock.getStockCodeInput(TransactionPreferredStock.this) != null) {
                            TransactionPreferredStock.getStockCodeInput(TransactionPreferredStock.this).setText((String) message.obj);
                            TransactionPreferredStock.getStockCodeInput(TransactionPreferredStock.this).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        }
                        TransactionPreferredStock.this.clearFocus();
                        TransactionPreferredStock.dispatchStockCode(TransactionPreferredStock.this, (String) message.obj);
                        break;
                    // Case 7 fills the holdings list; in sell mode the list panel is shown only
                    // when it has rows.
                    case 7: {
                        Object obj = message.obj;
                        if (obj instanceof StuffTableStruct) {
                            TransactionPreferredStock.applyStuffTable(TransactionPreferredStock.this, (StuffTableStruct) obj);
                        }
                        LinearLayout llStockListLayout = (LinearLayout) TransactionPreferredStock.this.findViewById(R.id.ll_stock_search);
                        if (!TransactionPreferredStock.isBuy(TransactionPreferredStock.this)) {
                            if (TransactionPreferredStock.getStockListAdapter(TransactionPreferredStock.this) != null
                                    && TransactionPreferredStock.getStockListAdapter(TransactionPreferredStock.this).getCount() > 0) {
                                llStockListLayout.setVisibility(View.VISIBLE);
                                break;
                            }
                            llStockListLayout.setVisibility(View.GONE);
                        }
                        break;
                    }
                    // Case 8 keeps the typed code because clear(false) leaves the code input
                    // alone.
                    case 8:
                        TransactionPreferredStock.updateCheckState(TransactionPreferredStock.this, false);
                        TransactionPreferredStock.this.clear(false);
                        TransactionPreferredStock.dispatchStockCode(TransactionPreferredStock.this, (String) message.obj);
                        break;
                    case 9:
                        TransactionPreferredStock.dispatchFirstEvent(TransactionPreferredStock.this, (ResultMessage) message.obj);
                        break;
                    case 10:
                        TransactionPreferredStock.dispatchSecondEvent(TransactionPreferredStock.this, (ResultMessage) message.obj);
                        break;
                    case 11:
                        TransactionPreferredStock.applySearchList(TransactionPreferredStock.this, (ArrayList) message.obj);
                        break;
                    // Case 12 parses the amount; a non-number keeps the previous amount. A buy
                    // page without a price, outside market-price mode, shows the placeholder, and
                    // otherwise the prefix, the amount and the unit are shown together.
                    case 12: {
                        Object obj2 = message.obj;
                        if (obj2 instanceof String) {
                            try {
                                if (TextUtils.isEmpty(obj2.toString())) {
                                    TransactionPreferredStock.setAvailableVolume(TransactionPreferredStock.this, 0);
                                } else {
                                    TransactionPreferredStock.setAvailableVolume(TransactionPreferredStock.this, Integer.parseInt((String) message.obj));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (!TransactionPreferredStock.checkShijiaShown(TransactionPreferredStock.this)
                                    && TransactionPreferredStock.isBuy(TransactionPreferredStock.this)
                                    && TextUtils.isEmpty(TransactionPreferredStock.getPriceEditText(TransactionPreferredStock.this).getText().toString())) {
                                if (TransactionPreferredStock.isBuy(TransactionPreferredStock.this)) {
                                    TransactionPreferredStock.getAvailableLabel(TransactionPreferredStock.this).setText("可买--");
                                } else {
                                    TransactionPreferredStock.getAvailableLabel(TransactionPreferredStock.this).setText("可卖--");
                                }
                                TransactionPreferredStock.getAvailableHint(TransactionPreferredStock.this).setVisibility(View.INVISIBLE);
                                TransactionPreferredStock.getAvailableTransactionUnit(TransactionPreferredStock.this).setVisibility(View.INVISIBLE);
                                return;
                            }
                            TransactionPreferredStock.getAvailableLabel(TransactionPreferredStock.this).setText(TransactionPreferredStock.fetchBuyOrSalePrefix(TransactionPreferredStock.this));
                            TransactionPreferredStock.getAvailableHint(TransactionPreferredStock.this).setText("" + TransactionPreferredStock.getAvailableVolume(TransactionPreferredStock.this));
                            TransactionPreferredStock.getAvailableTransactionUnit(TransactionPreferredStock.this).setText(TransactionPreferredStock.getSelectedStockName(TransactionPreferredStock.this));
                            TransactionPreferredStock.getAvailableHint(TransactionPreferredStock.this).setVisibility(View.VISIBLE);
                            TransactionPreferredStock.getAvailableTransactionUnit(TransactionPreferredStock.this).setVisibility(View.VISIBLE);
                            if (TransactionPreferredStock.getStockHeaderLayout(TransactionPreferredStock.this).getVisibility() != View.VISIBLE) {
                                TransactionPreferredStock.getStockHeaderLayout(TransactionPreferredStock.this).setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    }
                    // Case 13 fully resets: it hides the keyboard, drops the static stock and the
                    // amount, cancels and discards the debounced client, leaves search mode,
                    // clears the form and stops live quotes.
                    case 13: {
                        HexinKeyboard keyboard = TransactionPreferredStock.this.hexinKeyboard;
                        if (keyboard != null) {
                            keyboard.hide();
                        }
                        TransactionPreferredStock.setCurrentStock(null);
                        TransactionPreferredStock.setAvailableVolume(TransactionPreferredStock.this, 0);
                        if (TransactionPreferredStock.getSearchCallback(TransactionPreferredStock.this) != null) {
                            TransactionPreferredStock.getSearchCallback(TransactionPreferredStock.this).cancelRequest();
                        }
                        TransactionPreferredStock.setSearchCallback(TransactionPreferredStock.this, null);
                        TransactionPreferredStock.updateCheckState(TransactionPreferredStock.this, true);
                        TransactionPreferredStock.this.clear(true);
                        TransactionPreferredStock.this.clearFocus();
                        TransactionPreferredStock.getStockWDMMView(TransactionPreferredStock.this).requestStopRealTimeData();
                        break;
                    }
                    default:
                        break;
                }
            } else {
                Object obj3 = message.obj;
                if (obj3 instanceof StockItem) {
                    TransactionPreferredStock.setCurrentStock((StockItem) obj3);
                    TransactionPreferredStock.sendOrderEvent(TransactionPreferredStock.this,
                            TransactionPreferredStock.getCurrentStock().code,
                            TransactionPreferredStock.getCurrentStock().marketId, 6);
                }
            }
        }
    }


    public static RelativeLayout getPriceArea(TransactionPreferredStock stock) {
        return stock.confirmLayout;
    }


    /**
     * Returns the cost view, not a holdings view; the text watchers write the order cost into it.
     */
    public static TextView getHoldVolumeView(TransactionPreferredStock stock) {
        return stock.availableTransactionVolume;
    }


    public static Button getEntrustModeButton(TransactionPreferredStock stock) {
        return stock.btnSell;
    }


    public static void applySelectedType(TransactionPreferredStock stock, String type) {
        stock.updateVisibilityForShowType(type);
    }


    public static void callHideInputViews(TransactionPreferredStock stock) {
        stock.hideInputViews();
    }


    /**
     * isDirty is true only in search mode, between hideInputViews and showInputViews.
     */
    public static boolean isSearchMode(TransactionPreferredStock stock) {
        return stock.isDirty;
    }


    public static boolean isPriceEdited(TransactionPreferredStock stock) {
        return stock.isPriceEdited;
    }


    public static boolean setPriceEdited(TransactionPreferredStock stock, boolean edited) {
        stock.isPriceEdited = edited;
        return edited;
    }
}
