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
import com.evtanix.android.weituo.zxqygz.WeiTuoChicangStockListZxgz;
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
import unnamed.ComponentContainer2;
import unnamed.PreferenceUtil;
import unnamed.HoldingAdapter;
import unnamed.SearchLogAdapter;
import unnamed.StockListAdapter2;
import unnamed.OrderHelper;
import unnamed.HexinKeyboard;
import unnamed.DataReceiver2;
import unnamed.FrameComponent;

/**
 * Main view to process preferred stock (BJS exchange) transactions.
 */
public class TransactionPreferredStock extends RelativeLayout implements PageComponent, DataReceiver2,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, StockWDMMView.SelectListener,
        WeiTuoChicangStockListZxgz.StockItemClickListener, FrameComponent, ComponentContainer2,
        HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener, TitleBar.OnBackActionOnTopListener,
        StockWDMMView.DataChangeListener {

    public class LxjjSblxModel {
        public String code;
        public String altValue;
        public String name;

        public LxjjSblxModel(String itemStr) {
            // The item string must have at least three "_"-separated parts, or construction throws
            // ArrayIndexOutOfBoundsException.
            String[] itemStrArr = itemStr.split("_");
            code = itemStrArr[0];
            altValue = itemStrArr[1];
            name = itemStrArr[2];
        }
    }

    public class EntrustMode {
        public String code;
        public String code2;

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
    private static final Pattern VOLUME_PATTERN = Pattern.compile("[1-9]\\d*");
    private static final Pattern NUMBER_PATTERN = Pattern.compile("[0-9]*");
    private static final String[] singleName = {"\u53ef\u4e70", "\u53ef\u5356"};
    private static StockItem currentStock = null;
    private static final String TAG = TransactionPreferredStock.class.getSimpleName();
    private HoldingAdapter holdingAdapter;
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
    private LinearLayout contentLayout;
    private TextView tipTextView;
    private LinearLayout clearSearchLogLayout;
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
    private View dividerView;
    private EditText counterpartAccountInput;
    private String accountCode;
    private EditText passwordInput;
    private LinearLayout agreementNoLayout;
    private String marketCode;
    private TextView confirmTitleView;
    private LinearLayout counterpartSeatLayout;
    private String upLimitPrice;
    private TextView confirmContentView;
    private LinearLayout counterpartAccountLayout;
    private String sbValue;
    private Dialog confirmDialog;
    private TextView agreementNoLabel;
    private String downLimitPrice;
    private Dialog errorDialog;
    private TextView counterpartSeatLabel;
    private String extraTip;
    private Dialog tipDialog;
    private TextView counterpartAccountLabel;
    private boolean hasStockSelected;
    private List<EntrustMode> entrustModeList;
    private TextView priceUnitView;
    private StockDataReceiver dataReceiver;
    private TextView stockNameView;
    private List<LxjjSblxModel> lxjjSblxModels;
    private TextView stockCodeView;
    private int frameId;
    private int lxjjIndex;
    private String fundType;
    private StockItem selectedStock;
    private String marketType;
    private int pageId;
    private RelativeLayout titleLayout;
    private long lastClickTime;
    private MessageHandler handler;
    private View sbLayout;
    private StockWDMMView wdmmView;
    private PriceLimitView upperLimitView;
    private WeiTuoChicangStockListZxgz holdingListView;
    private PriceLimitView lowerLimitView;
    private AutoCompleteTextView stockCodeInput;
    private View topTipView;
    private EditText priceInput;
    private TextView topTipText;
    private EditText volumeInput;
    private TextView topTipCloseButton;
    private TextView priceSubButton;
    private TextView sbValueView;
    private TextView priceAddButton;
    private TextView sbTypeLabel;
    private TextView volumeSubButton;
    private TextView sbTypeView;
    private TextView volumeAddButton;
    private RelativeLayout sbTypeLayout;
    private Button resetButton;
    private Button submitButton;
    private RelativeLayout stockSearchLayout;
    private LinearLayout extendInfoLayout;
    private ImageView clearCodeImage;
    private LinearLayout sbValueLayout;
    private RelativeLayout sbValueSelectLayout;
    private ImageView sbArrowImage;
    private TextView sbValueSelectView;
    private StockSearchClient stockSearchClient;
    private ImageView sbValueArrow;
    private FrameLayout frameContainer;
    private StockListAdapter2 stockListAdapter;
    private TextView searchLogTitle;
    private ListView searchLogList;
    private ZxgzStockScrollView scrollView;
    private final String title;
    private final int[] stockTransferExtendIds;
    private String[] stockTransferExtendNames;
    private String[] stockTransferExtendValues;
    private String[] accountCtrlParamKeys;
    private double aStockPriceTick;
    private OrderHelper orderHelper;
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
    private int requestState;
    private KeyboardEvents.KeyboardListener scrollListener;

    public TransactionPreferredStock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        title = "bjs_yxg";
        stockTransferExtendIds = getResources().getIntArray(R.array.stock_transfer_extend_ids);
        stockTransferExtendNames = new String[]{" "};
        stockTransferExtendValues = new String[]{" "};
        accountCtrlParamKeys = null;
        aStockPriceTick = 0.01;
        orderHelper = new OrderHelper();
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
                int offset = TransactionPreferredStock.getScrollOffset(TransactionPreferredStock.this);
                // Type 1 scrolls by a fixed component height. Type 2 scrolls by the computed
                // offset. Either way, scrolling only happens when the offset is positive.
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
                int offset = TransactionPreferredStock.getScrollOffset(TransactionPreferredStock.this);
                // This mirrors onKeyboardShow with the sign reversed, so a show followed by a hide
                // returns the view to where it started. The two branches must stay symmetric.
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
        init(context, attrs);
    }

    public static void callResetViews(TransactionPreferredStock stock) {
        stock.resetViews();
    }

    public static List getEntrustModeList(TransactionPreferredStock stock) {
        return stock.entrustModeList;
    }

    private boolean isStockCodeValid(String code) {
        // A null code is invalid. Otherwise validity depends on the code being digital, checked
        // through the buy or sell rule for the current mode.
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
        // An empty or null code never counts as normal.
        return !code.startsWith("400") && !code.startsWith("420");
    }

    public static boolean callHandleKeyEvent(TransactionPreferredStock stock, View view, int keyCode, KeyEvent event) {
        return stock.handleKeyEvent(view, keyCode, event);
    }

    public static int setRequestState(TransactionPreferredStock stock, int requestState) {
        stock.requestState = requestState;
        return requestState;
    }

    private void refreshSearchLog() {
        Cursor searchLogCursor = getSearchLogCursor();
        SearchLogAdapter adapter = searchLogAdapter;
        if (adapter != null) {
            adapter.updateCursor(searchLogCursor);
        } else {
            searchLogAdapter = new SearchLogAdapter(getContext(), searchLogCursor);
            searchLogAdapter.notifyDataSetChanged();
        }
        // The search container is made visible when there is history, but it is not hidden when
        // there is none. Only the clear row is hidden in that case.
        if (searchLogAdapter.getCount() > 0) {
            ((LinearLayout) findViewById(R.id.ll_stock_search)).setVisibility(View.VISIBLE);
            clearSearchLogLayout.setVisibility(View.VISIBLE);
        } else {
            clearSearchLogLayout.setVisibility(View.GONE);
        }
    }

    public static TextView getStockNameView(TransactionPreferredStock stock) {
        return stock.stockNameView;
    }

    public static Button getSubmitButton(TransactionPreferredStock stock) {
        return stock.submitButton;
    }

    private void selectLxjjSblx(int lxjjIndex) {
        this.lxjjIndex = lxjjIndex;
        List<LxjjSblxModel> lxjjSblxModelList = getLxjjSblxModelList();
        // The index must be valid for the current model list, or get throws. Buy mode shows the
        // model's altValue and sell mode shows its name.
        sbTypeView.setText(lxjjSblxModelList.get(lxjjIndex).code);
        if (buyMode) {
            updateSbValue(lxjjSblxModelList.get(lxjjIndex).altValue);
        } else {
            updateSbValue(lxjjSblxModelList.get(lxjjIndex).name);
        }
    }

    public static String getFundType(TransactionPreferredStock stock) {
        return stock.fundType;
    }

    public static int getLxjjIndex(TransactionPreferredStock stock) {
        return stock.lxjjIndex;
    }

    private void updateSbValue(String value) {
        // Empty values are ignored so that a valid sbValue is not overwritten with nothing.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        sbValue = value;
        sbValueView.setText(value);
        sbValueSelectView.setText(value);
        sbValueSelectView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        onSbValueChanged(value);
        updateTradeMode(buyMode);
    }

    public static String getMarketType(TransactionPreferredStock stock) {
        return stock.marketType;
    }

    public static EditText getPriceInput(TransactionPreferredStock stock) {
        return stock.priceInput;
    }

    private void clearSearchLog() {
        // This only acts while the clear row is visible, so a hidden row never wipes the stored
        // search log.
        if (clearSearchLogLayout.getVisibility() == View.VISIBLE) {
            MiddlewareProxy.delAllSearchLogData();
            SearchLogAdapter adapter = searchLogAdapter;
            if (adapter != null) {
                adapter.updateCursor(null);
                searchLogAdapter.notifyDataSetChanged();
                clearSearchLogLayout.setVisibility(View.GONE);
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

    private void buildExtendMessage(String code, int[] extendIds, String[] extendIdValues) {
        if (!TextUtils.isEmpty(code) && extendIds != null && extendIds.length >= 1 && this.extendInfoLayout != null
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
            String jjylx = this.fundType;
            // An explicitly set fundType takes precedence over the server value at column 11.
            if (TextUtils.isEmpty(jjylx)) {
                jjylx = getArrayItemOrDefault(extendIdValues, 11, "");
            }
            String markeeType = this.marketType;
            boolean isInterest;
            boolean isFund;
            // Fund or bond codes turn on both the interest section and the fund section. Otherwise
            // the interest section only appears for the zszr fund type or market type "M".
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
                if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
                    xyStatus = getArrayItemOrDefault(extendIdValues, 14, "--");
                } else {
                    xyStatus = FundTextUtils.resolveStatusText(xygzzt, jjylx, ktdtpd, kcdcsd, ktfgcd, kccgcd);
                }
                itemList.add(formatString(R.string.gz_gpjj_xy_format, xyStatus));
                itemList.add(formatString(R.string.gz_gpjj_zjcjj_format,
                        !"--".equals(sblx) && !TextUtils.isEmpty(sblx) ? dwjz : "--"));
                String[] extendItems = getResources().getStringArray(R.array.stock_transfer_extend_items);
                for (String item : extendItems) {
                    String[] subItems = item.split("\\|");
                    if (subItems != null && (subItems.length == 2 && HexinUtils.isDigital(subItems[0]))) {
                        int fieldId = HexinUtils.parseIntegerDefault(subItems[0], -1);
                        // Field ids from the resource are 1-based upper-bounded by the value
                        // count. An id equal to the length is allowed here, and an out-of-range
                        // read falls back to "--" through getArrayItemOrDefault.
                        if (fieldId > 0 && fieldId <= extendIdValues.length && !TextUtils.isEmpty(subItems[1])) {
                            itemList.add(String.format(subItems[1], getArrayItemOrDefault(extendIdValues, fieldId, "--")));
                        }
                    }
                }
            } else {
                xyStatus = "--";
            }
            if (isFund) {
                String ppl = getArrayItemOrDefault(extendIdValues, 15, null);
                String wppl = getArrayItemOrDefault(extendIdValues, 16, null);
                String ckcjj = getArrayItemOrDefault(extendIdValues, 17, null);
                FundDisplayInfo info;
                // The three server fields are used only when all of them are present. Otherwise
                // all three are derived together from the base columns, so they always come from
                // one source.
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
                int formatsCount = getResources().getStringArray(R.array.stock_transfer_extend_formats1).length;
                int idsCount = extendIds.length;
                // The extra values start right after the base columns, at 14 plus the number of
                // formats1 entries. For example, with 3 formats the first extra value is read from
                // index 17.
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
            if (!TextUtils.isEmpty(extraTip) && hasStockSelected) {
                // With an even, non-trivial count, a blank is added first so that the tip starts a
                // new row in the two-column layout. The trailing blank then fills out that row.
                if (itemList.size() > 1 && itemList.size() % 2 == 0) {
                    itemList.add("");
                }
                itemList.add(extraTip);
                itemList.add("");
            }
            // Block-trade price limits are listed only when the status text equals the Chinese
            // "yes" and a stock is selected.
            if (TextUtils.equals(xyStatus, "\u662f") && hasStockSelected) {
                String dzjyJgsx = getArrayItemOrDefault(extendIdValues, 18, "--");
                String dzjyJgxx = getArrayItemOrDefault(extendIdValues, 19, "--");
                itemList.add(formatString(R.string.gz_gpjj_dzjyjgsx_format, dzjyJgsx));
                itemList.add(formatString(R.string.gz_gpjj_dzjyjgxx_format, dzjyJgxx));
            }
            // The list is handed to the handler as message 11 instead of touching views here.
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

    private void requestBuyInfo() {
        // The flag is cleared before any early return, so stale data is not treated as the reply
        // to this request.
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

    private void requestPriceInfo() {
        String request = buildQueryRequest(true);
        if (request == null) {
            return;
        }
        MiddlewareProxy.request(2682, 21784, getInstanceId(), request);
    }

    public static int getInstanceId(TransactionPreferredStock stock) {
        return stock.getInstanceId();
    }

    public static TextView getTipTextView(TransactionPreferredStock stock) {
        return stock.tipTextView;
    }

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
        // Any volume below the minimum becomes 0 rather than being raised to the minimum. An exact
        // minimum is returned as is, even when it is not a multiple of the unit.
        if (volume < getStockVolumeTransactionMinValue()) {
            return 0;
        }
        if (volume == getStockVolumeTransactionMinValue()) {
            return getStockVolumeTransactionMinValue();
        }
        // Truncates toward zero, so a volume between two multiples drops to the lower one; with a
        // unit of 100, 250 becomes 200. This assumes the unit is non-zero, because a zero unit
        // would throw on the division.
        return volume / stockVolumeTransactionUnit * stockVolumeTransactionUnit;
    }

    private void searchStock(StockItem stock, int type) {
        // The static field is shared by every instance and outlives this view.
        currentStock = stock;
        stockSearchClient.request(stock, "", type);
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
                    // A non-integer volume is treated as 0 only when a stock code has been
                    // entered. With no code there is no unit to step by, so nothing happens.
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
                    // Adding from below the minimum jumps straight to the minimum. From a value at
                    // or above it, one unit is added, but only if the result still fits in
                    // maxLength digits; otherwise the value stays unchanged.
                    result = stockVolumeTransactionMinValue;
                    if (current >= result) {
                        long added = stockVolumeTransactionUnit + current;
                        result = String.valueOf(added).length() <= maxLength ? added : current;
                    }
                } else {
                    result = stockVolumeTransactionMinValue;
                    // Subtracting from a value at or below the minimum clears it to 0. Above the
                    // minimum, one unit is taken off only if the result is 0 or still at least the
                    // minimum; otherwise the value stays at the minimum.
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
            // Price text longer than maxLength or not numeric is left untouched rather than being
            // parsed.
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
                // A decrement that would go below zero is dropped, so the price never turns
                // negative. A price of exactly one tick can still step down to 0.
                if (result < 0.0) {
                    return;
                }
            }
            // The output is formatted with as many decimals as the tick has, so floating-point
            // drift from adding 0.01 does not show up in the input.
            input.setText(HexinUtils.getDecimalFormat("" + aStockPriceTick).format(result));
            Editable editable = input.getText();
            if (editable == null) {
                return;
            }
            Selection.setSelection(editable, editable.toString().length());
        }
    }

    private void requestSellInfo() {
        // The flag is cleared before any early return, so stale data is not treated as the reply
        // to this request.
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
        // Once the close button has stored true under this preference key, the tip is never
        // inflated again.
        if (!PreferenceUtil.getBoolean(getContext(), "sp_zxqygz", "SP_KEY_ZXQYGZ_BLOCK_TRADING_TIP", false)) {
            View view = findViewById(R.id.zxqygz_top_tip);
            // The first call inflates the stub. Later calls find the view the stub was replaced
            // with.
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

    private void requestVolumeInfo() {
        String request = buildQueryRequest(false);
        if (request == null) {
            return;
        }
        MiddlewareProxy.request(2604, 21785, getInstanceId(), request);
    }

    public static StockItem setCurrentStock(StockItem stock) {
        currentStock = stock;
        return stock;
    }

    private int getBuyCodeType(String code) {
        if (isDigital(code)) {
            return 3;
        }
        return 0;
    }

    private void resetPriceStep() {
        // The step is restored to the default tick of 0.01.
        if (aStockPriceTick != 0.01) {
            aStockPriceTick = 0.01;
        }
    }

    public static void callRefreshTradeView(TransactionPreferredStock stock) {
        stock.refreshTradeView();
    }

    private int getSellCodeType(String code) {
        if (isDigital(code)) {
            return 3;
        }
        return 0;
    }

    private void recordSearchLog(StockItem stock) {
        if (stock == null) {
            return;
        }
        MiddlewareProxy.recordSearchLog(stock);
        // searchLogAdapter must already exist here, because this dereference has no null check.
        searchLogAdapter.updateCursor(getSearchLogCursor());
    }
}
