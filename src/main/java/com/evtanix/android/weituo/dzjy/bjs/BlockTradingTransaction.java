/*
 * Runs a buy-or-sell order entry page for block trades, with the direction read by init from a
 * styled boolean attribute that defaults to buy. The user picks a stock from typed search, search
 * history or the holdings list, and updateStockAndNotify loads the five-level quote view and posts
 * a message. ActionHandler then sends a 3301 (buy) or 3302 (sell) query, whose CtrlStruct reply
 * setCtrlStruct spreads into limit prices, available volume, declaration types, trade method and
 * lot rules. Submitting runs the field checks in buildOrderRequest and sends 2682 or 2604; the
 * ResultMessage reply opens either an info dialog or a confirm dialog whose OK button sends 2617
 * or 2618. Server replies come in through receive() and are re-posted as ActionHandler messages,
 * while StockPriceNotifier sends debounced price-change queries that update the available
 * quantity. The selected stock lives in a static field, so every instance of this page shares it.
 */
package com.evtanix.android.weituo.dzjy.bjs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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
import unnamed.BaseComponentContainer;
import unnamed.ServerDataClient;
import unnamed.FrameComponent;
import unnamed.FundDisplayInfo;
import unnamed.FundTextUtils;
import unnamed.HexinKeyboard;
import unnamed.HoldingAdapter;
import unnamed.KeyboardEvents;
import unnamed.PageComponent;
import unnamed.PreferenceUtil;
import unnamed.SearchLogAdapter;
import unnamed.StatisticsUtil;
import unnamed.StockItem;
import unnamed.StockSearchCursorAdapter;
import unnamed.StockSearchClient;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import com.evtanix.android.theme.ThemeManager;
import unnamed.DialogFactory;
import unnamed.FunctionConfig;
import unnamed.ResultMessage;
import unnamed.RuntimeDataManager;
import unnamed.WeituoAccountManager;
import unnamed.AmLog;
import unnamed.SharedPrefsUtil;
import com.evtanix.android.component.hangqing.ZoomInAndOutEditText;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import unnamed.CtrlStruct;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.SessionController;
import unnamed.ConfigReader;
import unnamed.GotoFrameAction;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import androidx.annotation.NonNull;
import com.evtanix.exception.QueueFullException;
import unnamed.HoldingRow;
import unnamed.ReceiverInstanceRegistry;
import android.text.TextWatcher;
import unnamed.ToastUtil;
import java.util.regex.Matcher;
import unnamed.UiThreadHelper;
import android.content.res.TypedArray;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import unnamed.BridgeMessage;
import unnamed.PageParams;
import unnamed.ResponseData;
import unnamed.StockFunctionRequest;
import unnamed.TitleStruct;
import unnamed.ViewFactory;
import unnamed.WeituoUtils;
import android.view.MenuItem;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import unnamed.ThreadPool;
import android.os.Handler;

public class BlockTradingTransaction extends RelativeLayout implements PageComponent, ServerDataClient, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, StockWDMMView.SelectListener, WeiTuoChicangStockListNew.ItemClickStockSelectListener, FrameComponent, BaseComponentContainer, HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener, TitleBar.OnBackActionOnTopListener, StockWDMMView.DataChangeListener {
    private TextView availableVolumeLabel;
    private TextView upLimitView;
    private TextView downLimitView;
    private boolean isFirstResume;
    private RelativeLayout priceBarLayout;
    private boolean isStockChanged;
    private RelativeLayout stockVolumeLayout;
    /**
     * When true, the next StockPriceNotifier.submit only clears this flag and sends nothing, so
     * one price change is passed over; it is set through accessSetPriceEdited.
     */
    private boolean isPriceEdited;
    private boolean isVolumeEdited;
    private TextView accountView;
    private LinearLayout availableTransactionLayout;
    private boolean isConfirmShowing;
    private TextView holderAccountView;
    /**
     * Set by receive() when a CtrlStruct reply arrives and cleared just before each 3301 or 3302
     * query. Together with inBackground it decides whether setCtrlStruct drops a packet and
     * whether request() re-queries directly instead of resetting the page.
     */
    private boolean dataReceived;
    private TextView seatView;
    private boolean needRefreshHolding;
    private TextView declarationTypeView;
    private LinearLayout deleteHistoryLayout;
    /**
     * The custom keyboard bound to the page's edit fields. initKeyboardHelper creates it, message
     * 13 releases it, and onRemove nulls it, so every use checks for null first.
     */
    public HexinKeyboard inputController;
    private Button deleteHistoryButton;
    /**
     * Holds the volume unit shown after the available quantity, not a stock code: "股" by default,
     * "份" when wenjiaosuoFlag is 0, or the third line of the server's available-volume field.
     */
    private String stockCode;
    private LinearLayout contentLayout;
    private String stockName;
    private int priceDecimalDigits;
    private String defaultTitle;
    private int volumeMaxLength;
    private String counterpartySeat;
    private View contactLayout;
    private TextView titleView;
    private String counterpartyAccount;
    private EditText contactInput;
    private EditText counterpartySeatInput;
    private String conventionNumber;
    private TextView counterpartyLabel;
    private EditText counterpartyAccountInput;
    private String accountCode;
    private TextView conventionNumberLabel;
    private EditText conventionNumberInput;
    private String marketCode;
    private Dialog confirmDialog;
    private LinearLayout counterpartySeatLayout;
    private String declarationType;
    /**
     * The dialog opened by showShiJiaDialog; onBackground dismisses it and sets this to null.
     */
    private Dialog lxjjDialog;
    private LinearLayout counterpartyAccountLayout;
    private String marketInfo;
    /**
     * The last dialog opened by showResultDialog, either an info dialog or the order confirm
     * dialog; onBackground dismisses it and sets this to null.
     */
    private Dialog shiJiaDialog;
    private LinearLayout conventionNumberLayout;
    /**
     * True when the trade type text equals one of the two block-trade buy/sell strings, or when
     * the page was opened from menu page 3288 or 3289. postInfoList adds the market-info row and
     * the price-band rows only in this mode.
     */
    private boolean isDazongMode;
    /**
     * Sub-type entries parsed by checkAndType, each a code sent as field 2213 plus a label. A null
     * value hides the declaration-type selector when type data arrives, and clear() resets it to
     * null.
     */
    private List<AccountItem> accountList;
    private TextView buyTabView;
    /**
     * The StockPriceNotifier reached through getListener and setListener. Price watchers create it
     * on demand, message 13 drops it, and onRemove releases its scheduled task.
     */
    private StockPriceNotifier listAdapter;
    private TextView sellTabView;
    /**
     * Declaration-type options for the selector. checkAndType fills it from server data; when
     * null, getLxjjSblxModelList builds it from a resource array the first time it is read.
     */
    private List<LxjjSblxModel> sblxModelList;
    private TextView marketView;
    /**
     * Available quantity parsed by message 12 through setPageIndex. applyVolumePreset takes
     * fractions of it, and message 13 and onRemove reset it to 0.
     */
    private int maxVolume;
    private int selectedSeatIndex;
    private StockItem selectedStock;
    private TextView transactionTypeView;
    private TextView tradeTypeView;
    private int frameId;
    private TextView confirmTipView;
    /**
     * Time of the last accepted manual refresh, compared by the title refresh button through the
     * account cache's canRefresh.
     */
    private long timestamp;
    /**
     * Trade-method text from field 35329, without newlines. postInfoList prefers it over
     * values[11], and clear() sets it back to null.
     */
    private String lastCode;
    /**
     * Short trade-method code from field 35540, such as "M", "C" or "B", which postInfoList tests.
     * With the guzhuanxingui flag, a missing code is set to "C" when lastCode matches the
     * gz_gpjj_jhjjzr text.
     */
    private String lastName;
    private View dividerView;
    private RelativeLayout stockCodeLayout;
    private PriceLimitView upPriceLimitView;
    private PriceLimitView downPriceLimitView;
    private ActionHandler handler;
    private View headerView;
    private StockWDMMView wdmmView;
    private TextView titleLabel;
    private WeiTuoChicangStockListNew holdingListView;
    private TextView subtitleLabel;
    private AutoCompleteTextView stockCodeInput;
    private TextView quoteTimeView;
    private EditText priceInput;
    private TextView amountView;
    private EditText volumeInput;
    private TextView emptyHintView;
    private RelativeLayout extraPanel;
    private Button resetButton;
    private LinearLayout gpjjContainer;
    private LinearLayout accountRowLayout;
    private Button confirmButton;
    private ImageView dropdownIcon;
    private RelativeLayout searchLayout;
    private StockSearchClient adapterHelper;
    private ImageView indicatorIcon;
    private FrameLayout containerFrame;
    private StockSearchCursorAdapter searchAdapter;
    private ListView listView;
    private ZxgzStockScrollView scrollMain;
    private HoldingAdapter localStockAdapter;
    /**
     * Direction of the page: true for buy, false for sell. It is read from attribute index 0 in
     * init and chooses request ids, labels, colours and list contents throughout.
     */
    private boolean isBuy;
    private SearchLogAdapter searchLogAdapter;
    private TextView availableVolumeView;
    private boolean isKeyboardShowing;
    private boolean isSearchShowing;
    private boolean isPriceInited;
    private boolean isFromHolding;
    /**
     * Set by onBackground and cleared by onFinishInflate, onRemove, clear(true) and onForeground
     * when the code field is empty. When set together with dataReceived, setCtrlStruct drops one
     * packet and request() re-queries directly.
     */
    private boolean inBackground;
    private boolean isPageVisible;
    /**
     * Index into accountList picked in showShiJiaDialog. It is reset to 0 whenever new type data
     * arrives, and every read checks it against the list size before use.
     */
    private int accountIndex;
    /**
     * Amount the price +/- buttons add or subtract. It starts at 0.01; setAddAndSubButtonText
     * recomputes it from the decimals of the received price only when presetCode is 10000, and
     * clear() restores 0.01 under the same condition.
     */
    private double priceStep = 0.01;
    private int presetCode = -1;
    private View inputContainerView;
    private HexinSpinnerExpandViewWeiTuo spinnerView;
    private PopupWindow spinnerPopup;
    private static final String CONFIRM_BUY_TEXT = "确认买入";
    private static final String CONFIRM_SELL_TEXT = "确认卖出";
    private final String accountType = "bjs_dzjy";
    private static final int REQUEST_ID_21785 = 21785;
    private static final int REQUEST_ID_21786 = 21786;
    private static final int REQUEST_ID_21787 = 21787;
    private static final String EMPTY_VALUE = "--";
    private static final String DOUBLE_TYPE = "double_type";
    private static final String LONG_TYPE = "long_type";
    private static final String OP_ADD = "add";
    private static final String OP_SUB = "sub";
    private static final int SCALE_1000_A = 1000;
    private static final int SCALE_1000_B = 1000;
    private static final int SCALE_100_A = 100;
    private static final int SCALE_100_B = 100;
    private static final int UNIT_ONE = 1;
    private static final int ID_1835 = 1835;
    private static final int ID_3047 = 3047;
    private static final int ID_45337 = 45337;
    private static final int ACTION_1 = 1;
    private static final int ACTION_2 = 2;
    private static final int ACTION_3 = 3;
    private static final int ACTION_4 = 4;
    private static final int ACTION_5 = 5;
    private static final int ACTION_6 = 6;
    private static final int ACTION_7 = 7;
    private static final int ACTION_8 = 8;
    private static final int ACTION_9 = 9;
    private static final int ACTION_10 = 10;
    private static final int ACTION_11 = 11;
    private static final int ACTION_12 = 12;
    private static final int ACTION_13 = 13;
    private static final int VALID_STATUS = 3;
    private static final int ACTION_2_ALT = 2;
    private static final int REQUEST_ID_21781 = 21781;
    private static final int REQUEST_ID_21782 = 21782;
    private static final int REQUEST_ID_21784 = 21784;
    private static final DecimalFormat PRICE_FORMAT = new DecimalFormat("#0.00");
    /**
     * Positive whole number without leading zeros: "100" and "5" match, while "0", "0100", "" and
     * "1.5" do not. isDigital uses it for both the volume checks and getPriceDigits.
     */
    private static final Pattern digitsPattern = Pattern.compile("[1-9]\\d*");
    /**
     * Matches any run of digits, including the empty string, so checkPriceInput only uses it after
     * a length check.
     */
    private static final Pattern INTEGER_PATTERN = Pattern.compile("[0-9]*");
    /**
     * Holds the block-trading action names for pages opened from menu page 3288 or 3289, and a
     * single space otherwise. StockPriceNotifier builds no request while the transaction button
     * shows its first entry.
     */
    private String[] quantityOptions = { " " };
    /**
     * Options for the transaction-type spinner and the button text. updateTransactionType shows
     * entry 0 of whichever array is put here.
     */
    private String[] actionNames = { " " };
    /**
     * Code prefixes from R.string.stock_codes split on ":". getTypeIndex returns 2 when a code
     * starts with any of them and 3 otherwise.
     */
    private String[] stockCodeTypes = null;
    /**
     * Field ids read from a resource array while the object is being built and handed to the quote
     * view in initViews. The quote view reports data for these ids back through
     * onStockWDMMDataChange.
     */
    private final int[] holdingTagValues = getResources().getIntArray(R.array.stock_transfer_extend_ids);
    /**
     * Static, so one selected stock is shared by every instance of this page. It is set from
     * search picks, runtime parameters and message 1006, and cleared by message 13, clear paths,
     * order confirmation and onRemove.
     */
    private static StockItem currentStockInfo = null;
    /**
     * Prefix for the available-quantity label: index 0 when buying, index 1 when selling, picked
     * by getBuyOrSalePrefix.
     */
    private static final String BUY_SALE_LABELS[] = new String[] { "可买", "可卖" };
    // Scrolls the page so the focused input stays visible while the keyboard is shown
    private KeyboardEvents.KeyboardListener imeActionListener = new KeyboardEvents.KeyboardListener() {
        // Type 1 scrolls by the fixed buy/sell component height, and type 2 scrolls by the overlap
        // measured in getContainerMoveY. Both happen only when that overlap is positive, and
        // nothing happens once scrollMain is gone.
        @Override
        public void onKeyboardShow(int type, View view) {
            if (accessScrollMain(BlockTradingTransaction.this) == null) {
                return;
            }
            int offset = getContainerMoveYOf(BlockTradingTransaction.this);
            if (type != 1) {
                if (type == 2 && offset > 0) {
                    accessScrollMain(BlockTradingTransaction.this)
                            .scrollBy(BlockTradingTransaction.this.getLeft(), offset);
                }
            } else if (offset > 0) {
                accessScrollMain(BlockTradingTransaction.this)
                        .scrollBy(BlockTradingTransaction.this.getLeft(),
                                BlockTradingTransaction.this.getResources()
                                        .getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
            }
        }

        // Undoes onKeyboardShow with the same amount and the negative sign. The overlap is
        // measured again here, so the page returns to its place only if the layout has not moved
        // in between. Both non-default constructors replace this listener with a switch-based
        // version that behaves the same way.
        @Override
        public void onKeyboardHide(int type, View view) {
            if (accessScrollMain(BlockTradingTransaction.this) == null) {
                return;
            }
            int offset = getContainerMoveYOf(BlockTradingTransaction.this);
            if (type != 1) {
                if (type == 2 && offset > 0) {
                    accessScrollMain(BlockTradingTransaction.this)
                            .scrollBy(BlockTradingTransaction.this.getLeft(), -offset);
                }
            } else if (offset > 0) {
                accessScrollMain(BlockTradingTransaction.this)
                        .scrollBy(BlockTradingTransaction.this.getLeft(),
                                -BlockTradingTransaction.this.getResources()
                                        .getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
            }
        }
    };
    private static final String TAG = BlockTradingTransaction.class.getSimpleName();

    /**
     * One declaration-type option built from a string in the form "code_buyLabel_sellLabel". code
     * is the text shown on the selector, buyValue is the label used when buying, and name is the
     * label used when selling.
     */
    public class LxjjSblxModel {
        public String code;
        public String buyValue;
        public String name;

        /**
         * Splits on "_" and takes the first three parts, so "A_B_C" gives code A, buyValue B and
         * name C. Input with fewer than two underscores throws ArrayIndexOutOfBoundsException.
         */
        public LxjjSblxModel(String value) {
            String[] parts = value.split("_");
            this.code = parts[0];
            this.buyValue = parts[1];
            this.name = parts[2];
        }
    }

    /**
     * A condition-price sub-type: accountCode is sent as field 2213, and label is shown on
     * addButton and in the selection dialog. Only checkAndType creates these, through the private
     * constructor.
     */
    public class AccountItem {
        public String accountCode;
        public String label;

        private AccountItem() {}
    }

    /**
     * Keeps the imeActionListener built by the field initializer and reads the direction through
     * init.
     */
    public BlockTradingTransaction(Context context, AttributeSet attrSet, int defStyle) {
        super(context, attrSet, defStyle);
        init(context, attrSet);
    }

    /**
     * The static access methods that follow let anonymous listeners and inner classes reach
     * private state. Each one only forwards the call or makes the assignment.
     */
    public static void accessFocusChange(BlockTradingTransaction transaction, View view, boolean hasFocus) {
        transaction.handleFocusSelection(view, hasFocus);
    }

    public static void accessHandleAction(BlockTradingTransaction transaction, int action) {
        transaction.selectLxjjItem(action);
    }

    /**
     * Acts only while the delete-history footer is visible. It erases all stored search history,
     * then, when the history adapter exists, empties its cursor and hides both the footer and the
     * search container.
     */
    private void clearSearchLog() {
        if (deleteHistoryLayout.getVisibility() == View.VISIBLE) {
            MiddlewareProxy.delAllSearchLogData();
            if (searchLogAdapter != null) {
                searchLogAdapter.updateCursor(null);
                searchLogAdapter.notifyDataSetChanged();

                deleteHistoryLayout.setVisibility(View.GONE);
                findViewById(R.id.ll_stock_search).setVisibility(View.GONE);
            }
        }
    }

    public static boolean accessKeyEvent(BlockTradingTransaction transaction, View view, int keyCode, KeyEvent event) {
        return transaction.handleKeyEvent(view, keyCode, event);
    }

    /**
     * Returns the value it stores so callers can use the assignment inline;
     * StockPriceNotifier.submit calls it with false to clear the flag.
     */
    public static boolean accessSetPriceEdited(BlockTradingTransaction transaction, boolean edited) {
        transaction.isPriceEdited = edited;
        return edited;
    }

    /**
     * Turns one quote-view data change into text rows for the info grid and posts them as message
     * 11, so showInfoList runs on the handler. values is read by position, and any position that
     * is missing or empty gives the fallback passed to getItemOrDefault.
     */
    private void postInfoList(String requestId, int[] keys, String[] values) {
        // A missing request id, missing keys, a missing grid container or missing values all end
        // here without posting, which leaves the grid showing the previous rows.
        if (TextUtils.isEmpty(requestId) || keys == null || keys.length < 1) {
            return;
        }
        if (gpjjContainer == null) {
            return;
        }
        if (values == null) {
            return;
        }
        // These positions are fixed by the order of holdingTagValues passed to the quote view, so
        // reordering that resource array changes which text lands in which row.
        String bjsjjdm = getItemOrDefault(values,0, "");
        String zqjz = getItemOrDefault(values,1, "");
        String mmjg = getItemOrDefault(values,2, "");
        String zszr = getItemOrDefault(values,3, "");
        String mrzgsl = getItemOrDefault(values,4, "");
        String mmsl = getItemOrDefault(values,5, "");
        String szgpmrxje = getItemOrDefault(values,6, "");
        String mmsc = getItemOrDefault(values,7, "");
        String mmxe = getItemOrDefault(values,8, "");
        String mrzgsl2 = getItemOrDefault(values,9, "");
        String kjjxe = getItemOrDefault(values,10, "");
        String jysl = getItemOrDefault(values,12, "");
        String dzjyjgzt = getItemOrDefault(values,13, "");
        // The trade-method text from the last CtrlStruct wins over values[11]. lastCode is only
        // set from the second packet after a reset, so the first data change after a new stock
        // falls back to values[11].
        String gpjjzt = lastCode;
        if (TextUtils.isEmpty(gpjjzt)) {
            gpjjzt = getItemOrDefault(values,11, "");
        }
        String market = lastName;
        // isFundTransferable checks the method text and isCodeTradable checks the method code, and
        // both also require requestId to pass isNonSpecialCode, that is, not to start with "400"
        // or "420".
        boolean hasSecurityInfo = isFundTransferable(gpjjzt, requestId) || isCodeTradable(market, requestId);
        // The detailed rows also appear when the method text equals the gz_gpjj_zszr string or the
        // method code is "M", even if hasSecurityInfo is false.
        boolean isValidOrder = TextUtils.equals(gpjjzt, getResources().getString(R.string.gz_gpjj_zszr))
                || "M".equals(market);
        boolean showDetailedInfo = isValidOrder || hasSecurityInfo;
        String stateMessage = EMPTY_VALUE;

        ArrayList<String> list = new ArrayList<String>();
        if (showDetailedInfo) {
            // With the guzhuanxingui flag the state text comes straight from values[14], or "--"
            // when that is missing; otherwise FundTextUtils works it out from six of the earlier
            // values.
            if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
                stateMessage = getItemOrDefault(values,14, EMPTY_VALUE);
            } else {
                stateMessage = FundTextUtils.resolveStatusText(jysl, gpjjzt, mmsc, mmxe, mrzgsl2,
                        kjjxe);
            }
            list.add(getFormattedString(R.string.gz_gpjj_xy_format, stateMessage));
            // The last-price row shows values[6] only when values[13] holds something other than
            // "" or "--". Because values[13] falls back to "", a missing entry also gives "--".
            String zgcjl = !EMPTY_VALUE.equals(dzjyjgzt) && !TextUtils.isEmpty(dzjyjgzt) ? szgpmrxje : EMPTY_VALUE;
            list.add(getFormattedString(R.string.gz_gpjj_zjcjj_format, zgcjl));
            // Each entry of the extra-items array reads "index|format". Entries that do not split
            // into exactly two parts, or whose index is not all digits, are skipped.
            String[] stocks = getResources().getStringArray(R.array.stock_transfer_extend_items);
            for (String item : stocks) {
                String[] pairs = item.split("\\|");
                if (pairs == null || pairs.length != 2 || !HexinUtils.isDigital(pairs[0])) {
                    continue;
                }
                int index = HexinUtils.parseIntegerDefault(pairs[0], -1);
                // Indexes below 1 or above values.length are skipped. An index equal to
                // values.length passes this check but getItemOrDefault then returns "--"; for
                // example, with 15 values the entry "15|%s" adds a "--" row.
                if (index <= 0 || index > values.length) {
                    continue;
                }
                String format = pairs[1];
                if (!TextUtils.isEmpty(format)) {
                    list.add(String.format(format, getItemOrDefault(values,index, EMPTY_VALUE)));
                }
            }
        }

        // The three price rows come from values 15 to 17 only when all three are present; if any
        // one is empty, FundTextUtils.buildFundInfo derives all three from six earlier values
        // instead.
        if (hasSecurityInfo) {
            FundDisplayInfo formattedInfo = null;
            String ppl = getItemOrDefault(values,15, null);
            String ckcjj = getItemOrDefault(values,16, null);
            String wppl = getItemOrDefault(values,17, null);
            if (!TextUtils.isEmpty(ppl) && !TextUtils.isEmpty(ckcjj) && !TextUtils.isEmpty(wppl)) {
                formattedInfo = new FundDisplayInfo();
                formattedInfo.setPpl(ppl);
                formattedInfo.setCkcjj(ckcjj);
                formattedInfo.setWppl(wppl);
            } else {
                formattedInfo = FundTextUtils.buildFundInfo(bjsjjdm, zszr, zqjz, mrzgsl, mmjg, mmsl);
            }
            String pplPrice = formattedInfo.getPpl();
            list.add(getFormattedString(R.string.gz_gpjj_ppl_format, pplPrice));
            String ckcjjPrice = formattedInfo.getCkcjj();
            list.add(getFormattedString(R.string.gz_gpjj_ckcjj_format, ckcjjPrice));
            String wpplPrice = formattedInfo.getWppl();
            list.add(getFormattedString(R.string.gz_gpjj_wppl_format, wpplPrice));
            // The second block of format rows starts at position 14 plus the length of the first
            // format array. For example, a first array of 3 entries starts the reads at 17, and
            // they are only added when keys has more than 17 entries. Each following format reads
            // the next position.
            int formatCount = getResources().getStringArray(R.array.stock_transfer_extend_formats1).length;
            int length = keys.length;
            int index = formatCount + 14;
            if (length > index) {
                String[] formats = getResources().getStringArray(R.array.stock_transfer_extend_formats2);
                for (int i = 0; i < formats.length; i++) {
                    list.add(String.format(formats[i], getItemOrDefault(values,index, EMPTY_VALUE)));
                    index++;
                }
            }
        }
        // showInfoList puts the first row alone and then pairs the rest. With an even count of 4
        // the pairs are [1,2] and [3,_]; adding "" makes it [3,""] so marketInfo starts a fresh
        // row. The trailing "" then fills that row's second column.
        if (!TextUtils.isEmpty(marketInfo) && isDazongMode) {
            if (list.size() > 1 && list.size() % 2 == 0) {
                list.add("");
            }

            list.add(marketInfo);
            list.add("");
        }

        // The band limits, values 18 and 19, appear only when the state text is exactly "是" and
        // the page is in block-trade mode.
        if (TextUtils.equals(stateMessage, "是") && isDazongMode) {
            String dzjyjgsx = getItemOrDefault(values, 18, EMPTY_VALUE);
            String dzjyjgxx = getItemOrDefault(values, 19, EMPTY_VALUE);
            list.add(getFormattedString(R.string.gz_gpjj_dzjyjgsx_format, dzjyjgsx));
            list.add(getFormattedString(R.string.gz_gpjj_dzjyjgxx_format, dzjyjgxx));
        }

        // Posting as message 11 lets views be built in handleMessage, since this method runs from
        // the quote view's data callback.
        Message msgt = Message.obtain();
        msgt.what = 11;
        msgt.obj = list;
        handler.sendMessage(msgt);
    }

    public static TextView accessTradeTypeView(BlockTradingTransaction transaction) {
        return transaction.tradeTypeView;
    }

    public static String accessTag() {
        return TAG;
    }

    /**
     * Buy-side query. dataReceived is cleared first so that the reply's arrival marks fresh data
     * for setCtrlStruct and request().
     */
    private void requestQuery3301() {
        dataReceived = false;
        String sv = getRequestEdit();
        if (sv == null) {
            return;
        }
        MiddlewareProxy.request(3301, REQUEST_ID_21782, getInstanceId(), sv);
    }

    public static String accessLastCode(BlockTradingTransaction transaction) {
        return transaction.lastCode;
    }

    public static EditText accessPriceInput(BlockTradingTransaction transaction) {
        return transaction.priceInput;
    }

    /**
     * Buy order request. A null return means buildOrderRequest already posted a message 4
     * explaining the failed check.
     */
    private void requestQuery2682() {
        String request = buildOrderRequest(true);
        if (request == null) {
            return;
        }
        MiddlewareProxy.request(2682, REQUEST_ID_21784, getInstanceId(), request);
    }

    public static int accessInstanceId(BlockTradingTransaction transaction) {
        return transaction.getInstanceId();
    }

    public static TextView accessDeclarationTypeView(BlockTradingTransaction transaction) {
        return transaction.declarationTypeView;
    }

    /**
     * text is only checked for null here; the queries read the code from stockCodeInput, not from
     * this argument.
     */
    private void refreshByMode(String text) {
        if (stockCodeInput == null || text == null) {
            return;
        }
        if (isBuy)
            requestQuery3301();
        else
            requestQuery3302();
    }

    public static StockWDMMView accessWdmmView(BlockTradingTransaction transaction) {
        return transaction.wdmmView;
    }

    /**
     * Rounds a quantity down to the trading lot. Below the minimum it gives 0, and exactly the
     * minimum is kept. Otherwise it is floored to a multiple of the unit; with min 100 and unit
     * 100, 99 gives 0, 100 gives 100 and 250 gives 200.
     */
    private int roundToUnit(int i) {
        int unit = getStockVolumeTransactionUnit();
        if (i < getStockVolumeTransactionMinValue()) {
            return 0;
        } else if (i == getStockVolumeTransactionMinValue()) {
            return getStockVolumeTransactionMinValue();
        }
        return (i / unit) * unit;
    }

    /**
     * Stores the stock in the shared static field first, then asks the StockSearchClient to
     * resolve it. The client was created with this page's handler, whose case 1006 takes a
     * resolved StockItem and posts it on as message 6. Both callers pass 1006 as the last
     * argument.
     */
    private void setCurrentStock(StockItem info, int marketId) {
        currentStockInfo = info;
        adapterHelper.resolveStockToHandler(info, "", marketId);
    }

    public static RelativeLayout accessSearchLayout(BlockTradingTransaction transaction) {
        return transaction.searchLayout;
    }

    /**
     * Moves the price or volume text one step up or down. For prices, the step is priceStep. For
     * volumes, it follows the lot minimum and unit from the server, or the defaults when the
     * server sent none.
     */
    @SuppressLint("SetTextI18n")
    private void adjustValue(EditText editText, String str, int maxDigits, String operation, String type) {
        switch (type) {
            case DOUBLE_TYPE:
                // Prices longer than maxDigits characters, or text that is not numeric (including
                // empty text), are left unchanged.
                if (str.length() > maxDigits) {
                    return;
                }
                if (!HexinUtils.isNumerical(str)) {
                    return;
                }

                editText.requestFocus();
                // With the default step, 10.00 goes to 10.01 on add and 9.99 on subtract before
                // formatting. A subtraction that would go below zero, for example 0.00 minus 0.01,
                // leaves the field as it is.
                double tempDouble = Double.parseDouble(str);
                if (operation.equals(OP_ADD)) {
                    tempDouble += priceStep;
                } else {
                    tempDouble -= priceStep;
                    if (tempDouble < 0) {
                        return;
                    }
                }
                // The output format is derived from the step's own text, so a step of 0.001
                // formats with the pattern that HexinUtils builds for that value.
                editText.setText(HexinUtils.getDecimalFormat(priceStep + "").format(tempDouble));
                Editable etext = editText.getText();
                if (etext == null) {
                    return;
                }
                Selection.setSelection(etext, etext.toString().length());
                break;
            case LONG_TYPE:
                long tempLong = 0;
                // Non-integer or empty volume text counts as 0, but only while a stock code is
                // entered; with no code the buttons do nothing.
                if (!HexinUtils.isInteger(str)) {
                    if (TextUtils.isEmpty(stockCodeInput.getText().toString())) {
                        return;
                    }
                } else {
                    tempLong = Long.parseLong(str);
                }
                editText.requestFocus();
                int unit = getStockVolumeTransactionUnit();
                int minVal = getStockVolumeTransactionMinValue();
                // Adding from below the minimum jumps straight to the minimum, so with min 100 an
                // empty field becomes 100. After that, each press adds one unit, but only while
                // the result stays within maxDigits digits; with 11 digits, 99999999999 does not
                // grow.
                if (operation.equals(OP_ADD)) {
                    if (tempLong < minVal) {
                        tempLong = minVal;
                    } else {
                        long nextLong = tempLong + unit;
                        String tempString = String.valueOf(nextLong);
                        if (tempString.length() <= maxDigits) {
                            tempLong = nextLong;
                        }
                    }
                } else {
                    // Subtracting at or below the minimum gives 0. Otherwise one unit is removed,
                    // and a non-zero result under the minimum is raised back to it. With min 100
                    // and unit 100, 300 goes to 200, then 100, then 0.
                    if (tempLong <= minVal) {
                        tempLong = 0;
                    } else {
                        tempLong -= unit;
                        if (tempLong != 0 && tempLong < minVal) {
                            tempLong = minVal;
                        }
                    }
                    if (tempLong < 0) {
                        return;
                    }
                }
                // Writing the text fires the volume watcher, which recomputes the amount and the
                // submit state; the caret is then moved to the end.
                editText.setText("" + tempLong);
                Editable volumeText = editText.getText();
                if (volumeText == null) {
                    return;
                }
                Selection.setSelection(volumeText, volumeText.toString().length());
                break;
        }
    }

    /**
     * Sell-side counterpart of requestQuery3301, using request id 21781.
     */
    private void requestQuery3302() {
        dataReceived = false;
        String sv = getRequestEdit();
        if (sv == null) {
            return;
        }
        MiddlewareProxy.request(3302, REQUEST_ID_21781, getInstanceId(), sv);
    }

    public static StockItem accessCurrentStockInfo() {
        return currentStockInfo;
    }

    /**
     * Shows a dismissible tip until the user closes it once. Closing it stores a flag under the
     * sp_zxqygz preference so later visits skip the tip. Both a not-yet-inflated ViewStub and an
     * already present view are handled.
     */
    private void initTopTip() {
        if (!PreferenceUtil.getBoolean(getContext(), "sp_zxqygz", "SP_KEY_ZXQYGZ_BLOCK_TRADING_TIP", false)) {
            View tipView = findViewById(R.id.zxqygz_top_tip);
            if (tipView instanceof ViewStub) {
                headerView = ((ViewStub) tipView).inflate();
            } else {
                headerView = tipView;
            }
            titleLabel = (TextView) headerView.findViewById(R.id.zxqygz_top_tip_text);
            titleLabel.requestFocus();
            subtitleLabel = (TextView) headerView.findViewById(R.id.button_close);
            subtitleLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    accessHeaderView(BlockTradingTransaction.this).setVisibility(View.GONE);
                    PreferenceUtil.putBoolean(getContext(), "sp_zxqygz", "SP_KEY_ZXQYGZ_BLOCK_TRADING_TIP", true);
                }
            });
        }
    }

    /**
     * Sell order request, using request id 21785. As with the buy request, a null return means the
     * validation message was already posted.
     */
    private void requestQuery2604() {
        String request = buildOrderRequest(false);
        if (request == null) {
            return;
        }
        MiddlewareProxy.request(2604, REQUEST_ID_21785, getInstanceId(), request);
    }

    /**
     * Static setter for the shared current stock; it returns the value so confirm and reset paths
     * can call it inline.
     */
    public static StockItem accessSetCurrentStockInfo(StockItem stockItem) {
        currentStockInfo = stockItem;
        return stockItem;
    }

    /**
     * Gives 3 for a code that is a positive integer without leading zeros and 0 otherwise.
     * displayPrice treats 3 as "leave as received", so "600000" keeps the server's decimals, while
     * "000001" is cut to zero decimals.
     */
    private int getPriceDigits(String val) {
        if (isDigital(val)) {
            return 3;
        }
        return 0;
    }

    /**
     * Restores the default 0.01 price step after setAddAndSubButtonText changed it.
     */
    private void resetPriceStep() {
        if (priceStep != 0.01) {
            priceStep = 0.01;
        }
    }

    public static SearchLogAdapter accessSearchLogAdapter(BlockTradingTransaction transaction) {
        return transaction.searchLogAdapter;
    }

    private int getVolumeDigits(String val) {
        if (isDigital(val)) {
            return 3;
        }
        return 0;
    }

    /**
     * Records the pick in the stored search history and reloads the history cursor, so the next
     * search view lists it. It assumes searchLogAdapter is not null.
     */
    private void addSearchLog(StockItem stockItem) {
        if (stockItem == null) {
            return;
        }
        MiddlewareProxy.recordSearchLog(stockItem);
        searchLogAdapter.updateCursor(getSearchLogCursor());
    }

    public static void accessResetPage(BlockTradingTransaction transaction) {
        transaction.prepareStockList();
    }

    /**
     * Only true, used by onRemove, releases anything; onBackground passes false so both adapters
     * and their cursors stay ready for the next onForeground.
     */
    private void clearAdapters(boolean isBuySell) {
        if (isBuySell) {
            if (searchAdapter != null) {
                searchAdapter.closeCursor();
                searchAdapter.notifyDataSetChanged();

                // Setting the field to null and then handing it to the input detaches the
                // autocomplete adapter from stockCodeInput.
                searchAdapter = null;
                stockCodeInput.setAdapter(searchAdapter);
            }
        }

        if (isBuySell) {
            if (searchLogAdapter != null) {
                searchLogAdapter.closeCursor();
                searchLogAdapter.notifyDataSetChanged();

                searchLogAdapter = null;
            }
        }
    }

    /**
     * Builds a statistics label from the direction prefix, the event name and the screen id. For
     * example, a buy page with "number" and "cang50" sends "jiaoyi_mairu.number.cang50".
     */
    private void trackEvent(String eventName, String screenId) {
        String cbasPrefix = getCbasPrefix();
        if (!TextUtils.isEmpty(eventName)) {
            cbasPrefix += eventName;
        }
        if (!TextUtils.isEmpty(screenId)) {
            cbasPrefix = cbasPrefix + "." + screenId;
        }
        StatisticsUtil.sendCbas(1, cbasPrefix, null, false);
    }

    public static EditText accessCurrentPriceEditText(BlockTradingTransaction transaction) {
        return transaction.getCurrentPriceEditText();
    }



    /**
     * Read and written only through the static getVolumeValue and setVolumeValue helpers.
     */
    private long volumeValue;

    private View bottomDivider;

    private WeiTuoChicangStockListNew chicangList;


    private RelativeLayout stockContentLayout;



    /**
     * The container that holds the code input and price rows. initFunctionFlags adds the
     * price-limit view into it, so it must be looked up in initViews first.
     */
    private View inputContainer = null;

    /**
     * Set when the title refresh button is pressed while a code is entered. The next setSbValue or
     * setSbValueNew run skips one updateTransactionType call and clears the flag.
     */
    private boolean skipSbUpdate = false;



    /**
     * Carries a validation failure to showOrderParamsDialog through message 4. Code 1 makes the OK
     * button focus the price field, code 2 the volume field, and codes 0 and 3 leave focus alone.
     */
    public class OrderParams {
        private int code;
        private String message;

        public static int getCode(OrderParams params) {
            return params.code;
        }

        public static int setCode(OrderParams params, int code) {
            params.code = code;
            return code;
        }

        public static String getMessage(OrderParams params) {
            return params.message;
        }

        public static String setMessage(OrderParams params, String message) {
            params.message = message;
            return message;
        }
    }


    /**
     * 下单提示的信息
     */
    private void showResultDialog(ResultMessage resultMessage) {
        // Shows the server's reply to an order request. Ids 3016 and 3020 open the confirm dialog;
        // every other id shows the text in a single-button dialog. A missing caption or content
        // shows nothing.
        if (resultMessage == null) {
            return;
        }
        int id = resultMessage.getId();
        String caption = resultMessage.getCaption();
        String content = resultMessage.getContent() == null ? null : resultMessage.getContent().trim();
        // Only when wenjiaosuoFlag is 0 is the exact "股票代码不存在！" text replaced by the share-code
        // wording; any other text is shown as trimmed.
        String msg = wenjiaosuoFlag == 0 && "股票代码不存在！".equals(content)
                ? "份额代码不存在!" : content;
        if (caption != null && msg != null) {
            // Plain results first stop the real-time quote stream. Dismissing the dialog then
            // refreshes the holdings list through onDialogDismissed.
            if (id != 3016 && id != 3020) {
                wdmmView.requestStopRealTimeData();
                String oktext = getResources().getString(R.string.button_ok);
                Dialog messageDialog = DialogFactory.createSingleButtonDialog(getContext(), caption, msg, oktext);
                // Keeping the dialog in shiJiaDialog lets onBackground close it if the page leaves
                // while it is open.
                shiJiaDialog = messageDialog;
                ((Button) messageDialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (messageDialog != null) {
                            messageDialog.dismiss();
                        }
                    }
                });
                messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        BlockTradingTransaction.onDialogDismissed(BlockTradingTransaction.this);
                    }
                });
                messageDialog.show();
            } else {
                // 确认下单
                String positive = isBuy ? "确认买入" : "确认卖出";
                String negative = getResources().getString(R.string.button_cancel);
                getResources().getString(R.string.wt_zxqygz_buy_title);
                String title = isBuy ? getResources().getString(R.string.bjs_block_trading_transaction_default_title_buy) :
                        getResources().getString(R.string.bjs_block_trading_transaction_default_title_sale);
                // The "don't prompt again" choice is stored per latest trading account, under
                // separate keys for buy and sell.
                boolean notPromptChecked = isBuy
                        ? SharedPrefsUtil.getBoolean(getContext(), "sp_zxqygz_lxjk_buy_hint_not_prompt_is_checked",
                                "" + WeituoAccountManager.getInstance().getLatestAccount(), false)
                        : SharedPrefsUtil.getBoolean(getContext(), "sp_zxqygz_lxjk_sale_hint_not_prompt_is_checked",
                                "" + WeituoAccountManager.getInstance().getLatestAccount(), false);
                Dialog confirmDialog;
                // The checkbox variant is shown only for a limit-price declaration type whose hint
                // has not been switched off; everything else gets the plain confirm dialog.
                if (isXianjiaSelected() && !notPromptChecked) {
                    confirmDialog = DialogFactory.createTradeConfirmDialogWithCheck(getContext(), title, msg, negative,
                            positive, false, isBuy, true, true,
                            new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this)) {
                                        SharedPrefsUtil.putBoolean(BlockTradingTransaction.this.getContext(),
                                                "sp_zxqygz_lxjk_buy_hint_not_prompt_is_checked",
                                                "" + WeituoAccountManager.getInstance().getLatestAccount(), isChecked);
                                    } else {
                                        SharedPrefsUtil.putBoolean(BlockTradingTransaction.this.getContext(),
                                                "sp_zxqygz_lxjk_sale_hint_not_prompt_is_checked",
                                                "" + WeituoAccountManager.getInstance().getLatestAccount(), isChecked);
                                    }
                                }
                            });
                } else {
                    confirmDialog = DialogFactory.createTradeConfirmDialog(getContext(), title, msg, negative, positive,
                            false, isBuy, true);
                }
                shiJiaDialog = confirmDialog;
                Button okButton = (Button) confirmDialog.findViewById(R.id.ok_btn);
                // The OK text is red when buying and blue when selling, matching the direction
                // colours used elsewhere on the page.
                if (isBuy) {
                    okButton.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                } else {
                    okButton.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
                }
                // Confirming sends 2617 for buy, or 2618 with reqctrl=4626 for sell. It then
                // empties the quote view and the page, blocks the submit area, and drops the
                // shared current stock before closing the dialog.
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this)) {//买入
                            MiddlewareProxy.request(2617, 21786,
                                    BlockTradingTransaction.accessInstanceId(BlockTradingTransaction.this), "");
                        } else {
                            MiddlewareProxy.request(2618, 21787,
                                    BlockTradingTransaction.accessInstanceId(BlockTradingTransaction.this), "reqctrl=4626");
                        }
                        BlockTradingTransaction.accessWdmmView(BlockTradingTransaction.this).clearData();
                        BlockTradingTransaction.this.clear(true);
                        BlockTradingTransaction.accessSearchLayout(BlockTradingTransaction.this).setClickable(false);
                        BlockTradingTransaction.accessSetCurrentStockInfo(null);
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                    }
                });
                ((Button) confirmDialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message.obtain();
                        new OrderParams();
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                        BlockTradingTransaction.accessSearchLayout(BlockTradingTransaction.this).setClickable(true);
                    }
                });
                // Because confirming already emptied the code field, the submit area stays blocked
                // after a confirm; after a cancel, with the code still present, it becomes
                // clickable again.
                confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (null != BlockTradingTransaction.accessSearchLayout(BlockTradingTransaction.this)
                                && !TextUtils.isEmpty(BlockTradingTransaction.accessStockCodeInput(BlockTradingTransaction.this)
                                .getText().toString())) {
                            BlockTradingTransaction.accessSearchLayout(BlockTradingTransaction.this).setClickable(true);
                        }
                    }
                });
                confirmDialog.show();
            }
        }
    }


    /**
     * 保存输入的代码并按买卖方向继续处理
     */
    private void applyStockCode(boolean buy, String code) {
        // Stores the typed code in the runtime data manager when one exists, under the buy or sell
        // slot. It then builds and sends the order request for that direction.
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (buy) {
            if (runtimeDataManager != null) {
                runtimeDataManager.setBuyStockCode(code);
            }
            requestQuery2682();
        } else {
            if (runtimeDataManager != null) {
                runtimeDataManager.setSaleStockCode(code);
            }
            requestQuery2604();
        }
    }


    /**
     * Static getter for inputContainer.
     */
    public static View getInputContainer(BlockTradingTransaction transaction) {
        return transaction.inputContainer;
    }


    /**
     * Shows a validation message with one OK button; pressing OK moves focus to the field named by
     * the code before closing.
     */
    private void showOrderParamsDialog(OrderParams orderParams) {
        if (orderParams == null)
            return;
        int msgCode = OrderParams.getCode(orderParams);
        String msg = OrderParams.getMessage(orderParams);
        String title = getResources().getString(R.string.system_info);
        String okBtn = getResources().getString(R.string.button_ok);
        Dialog dialog = DialogFactory.createSingleButtonDialog(getContext(), title, msg, okBtn);

        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is cleared first so that requestFocus moves focus even if the target field
                // already held it.
                switch (msgCode) {
                    case 1:
                        BlockTradingTransaction.this.clearFocus();
                        BlockTradingTransaction.accessPriceInput(BlockTradingTransaction.this).requestFocus();
                        break;
                    case 2:
                        BlockTradingTransaction.this.clearFocus();
                        BlockTradingTransaction.accessVolumeInput(BlockTradingTransaction.this).requestFocus();
                        break;
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        if (isBuy) {

        } else {

        }
        dialog.show();
    }


    /**
     * Brings back the trade panel after search mode. The quote view is hidden only in search mode,
     * so its GONE state is the test. The return value tells callers whether anything changed.
     */
    private boolean ensureTradePanelVisible(boolean isClearSelf) {
        boolean isDisplayKeyboard = false;
        if (wdmmView.getVisibility() == View.GONE) {
            isDisplayKeyboard = true;
            showTradePanel();
            showStockListLayout(isClearSelf);
        }
        return isDisplayKeyboard;
    }


    public static int getContainerMoveYOf(BlockTradingTransaction transaction) {
        return transaction.getContainerMoveY();
    }


    /**
     * Builds a single-choice dialog in the new style when the function config returns 10000 for
     * is_used_new_sjwt_dialog, and as an AlertDialog otherwise.
     */
    private Dialog createSelectDialog(String title, String[] data, int selectIndex, DialogInterface.OnClickListener listener) {
        Dialog dialog = null;
        boolean isNewDialogStyle = false;
        FunctionConfig config = MiddlewareProxy.getFunctionManager();
        if (config != null && config.getInt("is_used_new_sjwt_dialog") == 10000) {
            isNewDialogStyle = true;
        }
        if (isNewDialogStyle) {
            dialog = DialogFactory.createSingleChoiceDialog(getContext(), title, data,
                    getResources().getString(R.string.cancel), selectIndex, listener);
        } else {//老风格
            // In this style the listener also receives the negative button id, which is negative.
            // That is why the callers act only on which >= 0.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getResources().getString(R.string.title_zxqygz_sblx_dialog));
            builder.setSingleChoiceItems(data, selectIndex, listener);
            builder.setNegativeButton(getResources().getString(R.string.cancel), listener);
            dialog = builder.create();
        }
        return dialog;
    }


    /**
     * 改变样式
     */
    private void updateSpinnerButtons() {
        // Picks the themed +/- backgrounds for price and volume by direction; applyTheme calls
        // this before updateInputBackgrounds and updateAddSubButtons, which then override some of
        // them.
        int downbackgroundBuy = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_buy_sub);
        int upbackgroundBuy = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_buy_add);
        int downbackgroundSale = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_sale_sub);
        int upbackgroundSale = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_sale_add);
        if (isBuy) {
            contentPriceSub.setBackgroundResource(downbackgroundBuy);
            quantitySubButton.setBackgroundResource(downbackgroundBuy);
            addPriceButton.setBackgroundResource(upbackgroundBuy);
            addVolumeButton.setBackgroundResource(upbackgroundBuy);
        } else {
            contentPriceSub.setBackgroundResource(downbackgroundSale);
            quantitySubButton.setBackgroundResource(downbackgroundSale);
            addPriceButton.setBackgroundResource(upbackgroundSale);
            addVolumeButton.setBackgroundResource(upbackgroundSale);
        }
    }


    /**
     * Static getter for volumeValue.
     */
    public static long getVolumeValue(BlockTradingTransaction transaction) {
        return transaction.volumeValue;
    }


    /**
     * 按每行两列显示信息列表，第一条独占一行
     */
    private void showInfoList(ArrayList<String> infoList) {
        // The old rows are always removed, so an empty or null list leaves the grid empty but
        // still at its previous visibility.
        if (gpjjContainer != null) {
            gpjjContainer.removeAllViews();
        }
        if (infoList != null && gpjjContainer != null && infoList.size() != 0) {
            gpjjContainer.setVisibility(View.VISIBLE);
            gpjjContainer.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rowParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_5);
            rowParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_5);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemParams.weight = 1.0F;
            int textColor = ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_buy_text);
            int textSize = getResources().getDimensionPixelSize(R.dimen.dp_14);
            // Worked layout for four items: row [0] alone, row [1,2], and row [3, blank]. The
            // blank TextView keeps item 3 at half width.
            int index = 0;
            while (index < infoList.size()) {
                LinearLayout row = new LinearLayout(getContext());
                int column = 0;
                while (column < 2) {
                    if (index < infoList.size()) {
                        TextView textView = new TextView(getContext());
                        textView.setText(infoList.get(index));
                        textView.setTextColor(textColor);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        row.addView(textView, itemParams);
                        column++;
                        // The first item counts as two columns, so it takes a whole row.
                        if (index == 0) {
                            column++;
                        }
                        index++;
                        continue;
                    }
                    // Reached when the list is used up: an empty row is dropped, and a row with
                    // one item gets a blank filler.
                    if (column <= 0) {
                        break;
                    }
                    row.addView(new TextView(getContext()), itemParams);
                    column++;
                }
                if (column > 0) {
                    gpjjContainer.addView(row, rowParams);
                }
            }
        }
    }


    /**
     * 改变背景
     */
    private void updateInputBackgrounds() {
        // Frames the price and volume rows, the code input, the sub-type button and its row in the
        // direction colour. The declaration-type selector gets a flat red or blue background.
        int redid = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg);
        int blueid = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg);
        if (isBuy) {
            defaultLayout.setBackgroundResource(redid);
            stockVolumeLayout.setBackgroundResource(redid);
            stockCodeInput.setBackgroundResource(redid);
            addButton.setBackgroundResource(redid);
            dividerView.setBackgroundResource(redid);
            declarationTypeSelector.setBackgroundColor(getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_transform_red));
        } else {
            defaultLayout.setBackgroundResource(blueid);
            stockVolumeLayout.setBackgroundResource(blueid);
            stockCodeInput.setBackgroundResource(blueid);
            addButton.setBackgroundResource(blueid);
            dividerView.setBackgroundResource(blueid);
            declarationTypeSelector.setBackgroundColor(getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_transform_blue));
        }
        // The price +/- buttons are reset to gray here; updateAddSubButtons recolours them once a
        // code is entered.
        contentPriceSub.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.weituo_zxqygz_sub_gray));
        addPriceButton.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.weituo_zxqygz_add_gray));
    }


    /**
     * Static setter for volumeValue that returns the stored value.
     */
    public static long setVolumeValue(BlockTradingTransaction transaction, long value) {
        transaction.volumeValue = value;
        return value;
    }


    /**
     * Returns 2 when the code starts with one of the configured prefixes and 3 otherwise,
     * including for an empty code or no prefixes. buildOrderRequest uses it to pick between two
     * price notices.
     */
    private int getTypeIndex(String code) {
        if (code == null || code.length() == 0) {
            return 3;
        }
        if (stockCodeTypes == null || stockCodeTypes.length == 0) {
            return 3;
        }
        // For example, "600123" gives 2 when "6" is one of the prefixes, because the first
        // matching prefix returns at once.
        for (String type : stockCodeTypes) {
            if (code.startsWith(type)) {
                return 2;
            }
        }
        return 3;
    }


    /**
     * 显示各个输入区域
     */
    private void showAllSections() {
        // Makes all three protocol rows and the surrounding advanced layout visible;
        // updateViewByTradeType calls this for three-party and block-trade types.
        accountRowLayout.setVisibility(View.VISIBLE);
        optionPanelB.setVisibility(View.VISIBLE);
        appointmentNumberLayout.setVisibility(View.VISIBLE);
        advancedLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Static getter for the holdings list view.
     */
    public static WeiTuoChicangStockListNew getChicangList(BlockTradingTransaction transaction) {
        return transaction.chicangList;
    }


    /**
     * 隐藏股票信息，买入时加载可买列表，卖出时请求持仓
     */
    private void prepareStockList() {
        ((RelativeLayout) findViewById(R.id.tv_stock_content)).setVisibility(View.INVISIBLE);
        ((LinearLayout) findViewById(R.id.ll_stock_list)).setVisibility(View.INVISIBLE);
        // Entering search mode hides the stock panel and the list, resets the background and
        // left-aligns the code text.
        bottomDivider.setVisibility(View.GONE);
        inputContainer.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        stockCodeInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Buying shows the stored search history. Selling asks for holdings with 2605 under id
        // 21788, and the StuffTableStruct reply reaches fillStockListFromTable through message 7.
        if (isBuy) {
            updateSearchLog();
        } else {
            MiddlewareProxy.request(2605, 21788, getInstanceId(), getHoldingRequestText());
        }
    }


    /**
     * Shown for result code 3047. Continuing sends 2617 again under id 1835; cancelling only
     * closes the dialog. Null content shows nothing.
     */
    private void showDangerPromptDialog(ResultMessage resultMessage) {
        if (resultMessage == null) {
            return;
        }
        String content = resultMessage.getContent();
        if (content == null) {
            return;
        }
        String title = getResources().getString(R.string.danger_prompt);
        String continueText = getResources().getString(R.string.continue_buy);
        String cancelText = getResources().getString(R.string.button_cancel);
        Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), title, content, cancelText, continueText);
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiddlewareProxy.request(2617, 1835, BlockTradingTransaction.accessInstanceId(BlockTradingTransaction.this), "");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }


    /**
     * Static entry that re-queries the current code for the page's direction.
     */
    public static void updateStockCodeOf(BlockTradingTransaction transaction, String text) {
        transaction.refreshByMode(text);
    }


    /**
     * 按小数位数补齐或截断价格
     */
    private String displayPrice(String price, int decimalCount) {
        // Pads or cuts the part after the dot to decimalCount digits. A null price, or a
        // decimalCount of 3, returns the text unchanged.
        if (price != null && decimalCount != 3) {
            int dotIndex = price.indexOf(".");
            StringBuilder builder = new StringBuilder();
            StringBuilder integerBuilder = new StringBuilder();
            int i = 0;
            // With a dot after the first character, "12.3" and 2 decimals gives ".3" of length 2
            // against the wanted 3, so one "0" is added: "12.30". "12.345" is cut to "12.34".
            if (dotIndex > 0) {
                integerBuilder.append(price.substring(0, dotIndex));
                String decimalPart = price.substring(dotIndex);
                int length = decimalPart.length();
                int wantedLength = decimalCount + 1;
                if (length >= wantedLength) {
                    String strDecimal = HexinUtils.hxSubstring(decimalPart, 0, wantedLength);
                    if (strDecimal != null) {
                        integerBuilder.append(strDecimal);
                    } else {
                        AmLog.logErrorRemote("AM_TRADE", "Transaction_displayPrice: strdecimal is null", true);
                    }
                } else {
                    // The pad count is at least 1 here, so the check only guards against a
                    // negative count.
                    int padCount = wantedLength - length;
                    if (padCount > 0) {
                        integerBuilder.append(decimalPart);
                        for (; i < padCount; i++) {
                            integerBuilder.append("0");
                        }
                    }
                }
                builder.append(integerBuilder);
            } else if (dotIndex < 0) {
                builder.append(price);
                builder.append(".");
                for (; i < decimalCount; i++) {
                    builder.append("0");
                }
            } else {
                // A dot as the first character gives "0." followed by decimalCount zeros.
                builder.append("0.");
                for (; i < decimalCount; i++) {
                    builder.append("0");
                }
            }
            price = builder.toString();
        }
        return price;
    }


    /**
     * Shows only the content of the result message, under the system-info title.
     */
    private void showErrorMessage(ResultMessage shortMessage) {
        if (shortMessage == null) {
            return;
        }
        showInfoDialog(shortMessage.getContent());
    }


    /**
     * Static setter for skipSbUpdate that returns the stored value.
     */
    public static boolean setSkipSbUpdate(BlockTradingTransaction transaction, boolean value) {
        transaction.skipSbUpdate = value;
        return value;
    }


    /**
     * 校验输入的代码，为空时提示先输入
     */
    private void checkAndApplyStockCode() {
        // The OrderParams and message are made up front because they are only sent when the code
        // is empty; the keyboard is hidden either way.
        OrderParams orderParams = new OrderParams();
        Message message = Message.obtain();
        hideSoftKeyboard();
        String code = stockCodeInput.getText().toString();
        if (code != null && !"".equals(code)) {
            applyStockCode(isBuy, code);
            return;
        }
        // Code 0 means the OK button of the resulting dialog focuses no field.
        OrderParams.setCode(orderParams, 0);
        OrderParams.setMessage(orderParams, getResources().getString(R.string.stock_input_first));
        message.what = 4;
        message.obj = orderParams;
        handler.sendMessage(message);
    }


    /**
     * Single-button info dialog; empty or null text shows nothing, so callers may pass a field
     * read straight from a reply.
     */
    private void showInfoDialog(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        String title = getResources().getString(R.string.system_info);
        String okBtn = getResources().getString(R.string.button_ok);
        Dialog dialog = DialogFactory.createSingleButtonDialog(getContext(), title, msg, okBtn);
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }


    /**
     * Static entry that re-applies a trade type string to the section layout.
     */
    public static void updateStockNameOf(BlockTradingTransaction transaction, String text) {
        transaction.updateViewByTradeType(text);
    }


    /**
     * Starts from the xieyi template when the value contains the zr_show_xieyi text and from the
     * dazong template otherwise. The server's label then replaces the label for the current
     * direction.
     */
    private LxjjSblxModel buildSblxModel(String value) {
        LxjjSblxModel model;
        if (value != null && value.contains(getResources().getString(R.string.zr_show_xieyi))) {
            model = new LxjjSblxModel(getResources().getString(R.string.zxqygz_lxjj_sblx_xieyi));
        } else {
            model = new LxjjSblxModel(getResources().getString(R.string.zxqygz_lxjj_sblx_dazong));
        }
        // Only the label for the current direction is replaced: buyValue when buying and name when
        // selling. An empty value keeps the template labels.
        if (!TextUtils.isEmpty(value)) {
            if (isBuy) {
                model.buyValue = value;
            } else {
                model.name = value;
            }
        }
        return model;
    }


    /**
     * Opens the spinner list as a popup at the bottom centre. Its width is the anchor's width plus
     * twice the left margin; for example, a 300px anchor with a 20px margin gives 340px. An empty
     * item array shows nothing.
     */
    private void showSpinnerPopup(View anchor, String[] items, int selectIndex, String title) {
        if (items != null && items.length > 0) {
            spinnerView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(getContext())
                    .inflate(R.layout.component_weituo_spinner_expand_list, null);
            spinnerView.setAdapter(getContext(), items, selectIndex, this);
            spinnerPopup = new PopupWindow(anchor);
            float marginLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
            getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
            spinnerPopup.setWidth(anchor.getWidth() + (int) (marginLeft * 2.0F));
            spinnerPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            spinnerPopup.setBackgroundDrawable(new BitmapDrawable());
            spinnerPopup.setOutsideTouchable(true);
            spinnerPopup.setFocusable(true);
            spinnerPopup.setContentView(spinnerView);
            spinnerPopup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Dismissing clears and drops the spinner view, so the next popup always inflates a
            // fresh one.
            spinnerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (BlockTradingTransaction.accessSpinnerView(BlockTradingTransaction.this) != null) {
                        BlockTradingTransaction.accessSpinnerView(BlockTradingTransaction.this).clearData();
                        BlockTradingTransaction.accessSetSpinnerView(BlockTradingTransaction.this, null);
                    }
                }
            });
        }
    }


    /**
     * Returns the available-quantity number view, whatever the name says.
     */
    public static TextView getTipTextView(BlockTradingTransaction transaction) {
        return transaction.availableTransactionNumber;
    }


    /**
     * Safe positional read: a null array, a negative or out-of-range index, or an empty entry all
     * give defaultValue. For example, index 3 of a two-element array returns the default.
     */
    private String getItemOrDefault(String[] items, int index, String defaultValue) {
        if (items != null && index >= 0) {
            if (items.length <= index) {
                return defaultValue;
            }
            if (TextUtils.isEmpty(items[index])) {
                return defaultValue;
            }
            return items[index];
        }
        return defaultValue;
    }



    private TextView addPriceButton;


    private TextView quantitySubButton;


    private TextView addVolumeButton;


    /**
     * Set from the zxqygz_cjqr_hide_xwh config; when true, the seat row is hidden for the
     * two-party trade type.
     */
    private boolean hideConfirmFlag;


    private RelativeLayout defaultLayout;


    /**
     * Set by parseRuntimeParam for menu pages 3288 and 3289. It keeps the block-trading section
     * layout in updateViewByTradeType and fixes the action names in setSbValue.
     */
    private boolean ignoreModeSwitch;


    private TextView amountUnitView;


    /**
     * The protocol section holding the appointment, seat and account rows; buildOrderRequest
     * validates and sends those fields only while this is visible.
     */
    private LinearLayout advancedLayout;


    /**
     * Price field used in condition-price mode; getCurrentPriceEditText returns it instead of
     * priceInput there.
     */
    private EditText conditionPriceEdit;


    /**
     * Despite the name, this is the appointment-number input (et_appointment_number), sent as
     * field 35333.
     */
    private EditText accountEditText;


    private TextView amountSubButton;


    /**
     * The other-party account input (et_other_accounts), sent as field 35334.
     */
    private EditText accountEdit;


    private TextView amountAddButton;


    /**
     * Despite the name, this is the seat input (et_other_seat), sent as field 35332.
     */
    private EditText appointmentEditText;


    /**
     * The seat row (ll_other_seat).
     */
    private LinearLayout optionPanelB;


    private LinearLayout appointmentNumberLayout;


    private PriceLimitView priceLimitView;



    private Button addButton;


    private TextView contentPriceSub;


    /**
     * True while the trade panel is hidden for search mode.
     */
    private boolean isPanelHidden = false;

    /**
     * Index of the selected declaration-type option within getLxjjSblxModelList. isShijiaSelected
     * and isXianjiaSelected read the model at this index, so it must stay within that list.
     */
    private int currentItemIndex = 0;



    /**
     * Chooses which sections are visible for a trade-type label, and marks block-trade mode for
     * postInfoList. tradeType must not be null, since contains() is called on it.
     */
    private void updateViewByTradeType(String tradeType) {
        String dazongText = getResources().getString(R.string.zr_show_dazong);
        String threeText = getResources().getString(R.string.zr_show_three);
        String twoText = getResources().getString(R.string.zr_show_two);
        // Only an exact match with one of the two block-trade buy/sell labels sets block-trade
        // mode; a label that merely contains the dazong text does not.
        if (!TextUtils.equals(tradeType, getResources().getString(R.string.zr_show_dazong_mairu))
                && !TextUtils.equals(tradeType, getResources().getString(R.string.zr_show_dazong_maichu))) {
            isDazongMode = false;
        } else {
            isDazongMode = true;
        }

        // Re-sending the quote data makes postInfoList rebuild the info grid for the new mode.
        if (wdmmView != null) {
            wdmmView.reNotifyStockWDMMDataChangeListenerList();
        }

        // Types that mention neither the three-party nor the block-trade text, on pages not fixed
        // to block trading, get the smaller layouts below.
        if (!tradeType.contains(threeText) && !tradeType.contains(dazongText) && !ignoreModeSwitch) {
            // Two-party types show the protocol section without the account row.
            if (tradeType.contains(twoText)) {
                // When the config value qsid is "23", two-party types keep only the plain price
                // row and return here, skipping the condition-price handling below.
                if ("23".equals(new ConfigReader(getContext())
                        .getValue("qsid"))) {
                    defaultLayout.setVisibility(VISIBLE);
                    extraPanel.setVisibility(GONE);
                    dividerView.setVisibility(GONE);
                    advancedLayout.setVisibility(GONE);
                    return;
                }
                advancedLayout.setVisibility(VISIBLE);
                accountRowLayout.setVisibility(GONE);
                findViewById(R.id.divider_appointment_and_account).setVisibility(GONE);
                // The zxqygz_cjqr_hide_xwh config additionally hides the seat row.
                if (hideConfirmFlag) {
                    optionPanelB.setVisibility(GONE);
                }
            } else {
                // Any other type hides the whole protocol section.
                advancedLayout.setVisibility(GONE);
            }
        } else {
            // Three-party, block-trade and fixed block-trading pages show every protocol row and
            // the divider between them.
            showAllSections();
            findViewById(R.id.divider_appointment_and_account).setVisibility(VISIBLE);
        }

        // A condition-price type swaps the plain price row for the condition-price panel and
        // labels the sub-type button with the first sub-type.
        if (tradeType.contains(getResources().getString(R.string.zr_show_shijia))) {
            defaultLayout.setVisibility(GONE);
            extraPanel.setVisibility(VISIBLE);
            // currentItemIndex is set back to 0 here, so it must be re-read after every change of
            // type.
            currentItemIndex = 0;
            if (accountList != null && !accountList.isEmpty()) {
                addButton.setText(accountList.get(0).label);
            }

            dividerView.setVisibility(VISIBLE);
        } else {
            // Any other type hides the condition-price panel and shows the plain price row.
            dividerView.setVisibility(GONE);
            extraPanel.setVisibility(GONE);
            defaultLayout.setVisibility(VISIBLE);
        }
    }


    /**
     * Static getter that returns the delete-history footer, which is null on sell pages.
     */
    public static LinearLayout getExtraPanelLayout(BlockTradingTransaction transaction) {
        return transaction.deleteHistoryLayout;
    }


    /**
     * 构建下单请求参数字符串
     *
     * @param buyOrder 是否为买入模式
     * @return 请求参数字符串，校验失败返回 null
     */
    private String buildOrderRequest(boolean buyOrder) {
        // Collects every input. The field names differ from their views: seatText reads the seat
        // field, appointmentNumber reads accountEditText, and accountNumber reads accountEdit.
        String stockCode = stockCodeInput.getText().toString();
        String price = getCurrentPriceEditText().getText().toString();
        String volume = volumeInput.getText().toString();
        String seatText = appointmentEditText.getText().toString();
        String accountText = accountView.getText().toString();
        String accountNumber = accountEdit.getText().toString();
        String appointmentNumber = accountEditText.getText().toString();
        // The first failed check fills params, posts message 4, and returns null; message 4 shows
        // the text and focuses the field named by the code.
        OrderParams params = new OrderParams();
        Message message = Message.obtain();
        message.what = 4;
        // Only the length is checked, so any six characters pass; a failure uses code 0, which
        // focuses nothing.
        if (!isSixDigitCode(stockCode)) {
            OrderParams.setCode(params, 0);
            OrderParams.setMessage(params, getResources().getString(R.string.stock_not_exist));
            message.obj = params;
            handler.sendMessage(message);
            return null;
        }

        // Computed before the price check because the malformed-price notice depends on it.
        int marketCode = getTypeIndex(stockCode);
        // checkPriceInput gives 3 for valid, 0 for empty, 1 for zero and 2 for a bad format. Code
        // 1 sends focus back to the price field.
        int priceCheck = checkPriceInput(price);
        if (priceCheck != 3) {
            OrderParams.setCode(params, 1);
            // An empty price gets the buy or sell wording; a zero price gets the shared zero
            // notice.
            if (priceCheck == 0) {
                if (buyOrder) {
                    OrderParams.setMessage(params, getResources().getString(R.string.buy_price_notice));
                } else {
                    OrderParams.setMessage(params, getResources().getString(R.string.sale_price_notice));
                }
            } else if (priceCheck == 1) {
                OrderParams.setMessage(params, getResources().getString(R.string.transaction_price_notice1));
            } else if (priceCheck == 2) {
                // A malformed price gets one notice for codes with no matching prefix (result 3)
                // and another for codes with a prefix (result 2).
                if (marketCode == 3) {
                    OrderParams.setMessage(params, getResources().getString(R.string.transaction_price_notice2));
                } else {
                    OrderParams.setMessage(params, getResources().getString(R.string.transaction_price_notice3));
                }
            }
            message.obj = params;
            handler.sendMessage(message);
            return null;
        }

        // isPriceValid is given the volume text here. It passes only a positive integer without
        // leading zeros, so "0", "0100" and "" all fail with code 2, which focuses the volume
        // field.
        if (!isPriceValid(volume)) {
            OrderParams.setCode(params, 2);
            if (buyOrder) {
                if (checkBuyVolume(volume) == 1) {
                    OrderParams.setMessage(params, getResources().getString(R.string.transaction_volume_notice));
                } else if (checkBuyVolume(volume) == 2) {
                    OrderParams.setMessage(params, getResources().getString(R.string.buy_volume_notice1));
                } else if (checkBuyVolume(volume) == 0) {
                    OrderParams.setMessage(params, getResources().getString(R.string.buy_volume_notice));
                } else if (checkBuyVolume(volume) == 4) {
                    OrderParams.setMessage(params, getResources().getString(R.string.zxqygz_xyzr_buy_volume_notice));
                }
            } else if (checkSaleVolume(volume) == 1) {
                OrderParams.setMessage(params, getResources().getString(R.string.transaction_volume_notice));
            } else if (checkSaleVolume(volume) == 0) {
                OrderParams.setMessage(params, getResources().getString(R.string.sale_volume_notice));
            } else if (checkSaleVolume(volume) == 4) {
                OrderParams.setMessage(params, getResources().getString(R.string.zxqygz_xyzr_buy_volume_notice));
            }

            message.obj = params;
            handler.sendMessage(message);
            return null;
        }

        // With the protocol section shown, each visible row must be filled, checked as
        // appointment, then seat, then account. Code 3 focuses nothing, and the current focus is
        // dropped.
        if (advancedLayout.getVisibility() == VISIBLE) {
            OrderParams.setCode(params, 3);
            if (appointmentNumberLayout.getVisibility() == VISIBLE && isEmptyString(appointmentNumber)) {
                OrderParams.setMessage(params, getResources().getString(R.string.zxqygz_appointment_hint));
                message.obj = params;
                handler.sendMessage(message);
                clearFocus();
                return null;
            }

            if (optionPanelB.getVisibility() == VISIBLE && isEmptyString(seatText)) {
                OrderParams.setMessage(params, getResources().getString(R.string.zxqygz_seat_hint));
                message.obj = params;
                handler.sendMessage(message);
                clearFocus();
                return null;
            }

            if (accountRowLayout.getVisibility() == VISIBLE && isEmptyString(accountNumber)) {
                OrderParams.setMessage(params, getResources().getString(R.string.zxqygz_account_hint));
                message.obj = params;
                handler.sendMessage(message);
                clearFocus();
                return null;
            }
        }

        // The transaction type comes from the button text set by updateTransactionType. Field 2021
        // is always 3.
        String transactionType = ((TextView) findViewById(R.id.btn_transaction)).getText().toString();
        TradeRequestParams requestParams = TradeRequestBuilder.create();
        requestParams.put(36714, stockCode);
        requestParams.put(36716, price);
        requestParams.put(36719, volume);
        requestParams.put(35330, declarationTypeView.getText().toString());
        requestParams.put(35331, transactionType);
        requestParams.put(45338, accountText);
        requestParams.putInt(2021, 3);
        // The protocol fields are added only for rows that are visible, matching the checks above.
        if (advancedLayout.getVisibility() == VISIBLE) {
            if (optionPanelB.getVisibility() == VISIBLE) {
                requestParams.put(35332, seatText);
            }

            if (appointmentNumberLayout.getVisibility() == VISIBLE) {
                requestParams.put(35333, appointmentNumber);
            }

            if (accountRowLayout.getVisibility() == VISIBLE) {
                requestParams.put(35334, accountNumber);
            }
        }

        // In limit-price mode, field 2020 is set to "1" only when the user has switched off the
        // confirm hint for this direction and account.
        if (isXianjiaSelected()) {
            boolean notPrompt;
            if (isBuy) {
                notPrompt = SharedPrefsUtil.getBoolean(getContext(), "sp_zxqygz_lxjk_buy_hint_not_prompt_is_checked",
                        "" + WeituoAccountManager.getInstance().getLatestAccount(), false);
            } else {
                notPrompt = SharedPrefsUtil.getBoolean(getContext(), "sp_zxqygz_lxjk_sale_hint_not_prompt_is_checked",
                        "" + WeituoAccountManager.getInstance().getLatestAccount(), false);
            }

            if (notPrompt) {
                requestParams.put(2020, "1");
            }
            AmLog.logDebug(TAG, "isNotPrompt: " + notPrompt);
        }

        // In condition-price mode, the chosen sub-type code is added when the index is within
        // range. A non-empty condition price is put under 36716 again, after the main price.
        if (isShijiaSelected()) {
            if (accountList != null && accountIndex < accountList.size()) {
                requestParams.put(2213, accountList.get(accountIndex).accountCode);
            }

            String conditionPrice = conditionPriceEdit.getText().toString();
            if (!TextUtils.isEmpty(conditionPrice)) {
                requestParams.put(36716, conditionPrice);
            }
        }

        String request = requestParams.build();
        // Submitting is blocked once a request string is built. A dismissed dialog, or the text
        // watchers calling updateSubmitButton, can make it clickable again.
        searchLayout.setClickable(false);
        return request;
    }


    /**
     * Static entry that applies a CtrlStruct reply on the handler.
     */
    public static void applyCtrlStruct(BlockTradingTransaction transaction, CtrlStruct ctrlStruct) {
        transaction.setCtrlStruct(ctrlStruct);
    }


    /**
     * Fills the single %s of a string resource, such as a row label, with arg.
     */
    private String getFormattedString(int resId, String arg) {
        return String.format(getResources().getString(resId), arg);
    }


    /**
     * Leaves search mode: it shows the quote view, the price bar and the submit area, and turns
     * off search toasts.
     */
    private void showTradePanel() {
        isPanelHidden = false;
        searchAdapter.setToastEnabled(false);
        wdmmView.setVisibility(View.VISIBLE);
        containerFrame.setVisibility(View.VISIBLE);
        bottomDivider.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
        priceBarLayout.setVisibility(View.VISIBLE);
        emptyHintView.setVisibility(View.VISIBLE);
        // The current prices are passed to the limit views again so their warnings match what the
        // inputs now hold.
        if (priceLimitView != null) {
            priceLimitView.notifyPirce(priceInput.getText().toString());
        }

        if (protectPriceLimitView != null) {
            protectPriceLimitView.notifyPirce(conditionPriceEdit.getText().toString());
        }
    }


    /**
     * Static entry used by message 2.
     */
    public static void applyStockData(BlockTradingTransaction transaction, ResultMessage resultMessage) {
        transaction.showResultDialog(resultMessage);
    }


    /**
     * A limit-price option built from the zxqygz_lxjj_sblx_xianjia template; a non-empty server
     * label replaces the label for the current direction.
     */
    private LxjjSblxModel createPriceTypeItem(String value) {
        LxjjSblxModel model = new LxjjSblxModel(getResources().getString(R.string.zxqygz_lxjj_sblx_xianjia));
        if (!TextUtils.isEmpty(value)) {
            if (isBuy) {
                model.buyValue = value;
            } else {
                model.name = value;
            }
        }

        return model;
    }


    /**
     * Enters search mode by hiding the quote view, price bar, submit area and both limit warnings.
     * Search toasts are switched on while the list is in view.
     */
    private void hideTradePanel() {
        isPanelHidden = true;
        wdmmView.setVisibility(View.GONE);
        containerFrame.setVisibility(View.GONE);
        emptyHintView.setVisibility(View.GONE);
        priceBarLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        searchAdapter.setToastEnabled(true);
        if (priceLimitView != null) {
            priceLimitView.setVisibility(View.GONE);
        }

        if (protectPriceLimitView != null) {
            protectPriceLimitView.setVisibility(View.GONE);
        }
    }


    /**
     * Static entry used by message 4.
     */
    public static void applyTradeResult(BlockTradingTransaction transaction, OrderParams params) {
        transaction.showOrderParamsDialog(params);
    }


    /**
     * Shows the login-first toast through message 5, then asks the middleware to open frame 2602
     * with setRunningInUiThread(false).
     */
    private void requestAccountQuery() {
        Message message = Message.obtain();
        message.what = 5;
        handler.sendMessage(message);
        GotoFrameAction action = new GotoFrameAction(0, 2602);
        action.setRunningInUiThread(false);
        MiddlewareProxy.executorAction(action);
    }


    /**
     * Sets the submit state from the inputs. In condition-price mode only the code, volume and
     * condition price are needed; otherwise isInputIncomplete decides.
     */
    private void updateSubmitButton(boolean buy) {
        if (isShijiaSelected()) {
            if (!TextUtils.isEmpty(stockCodeInput.getText().toString())
                    && !TextUtils.isEmpty(volumeInput.getText().toString())
                    && !TextUtils.isEmpty(conditionPriceEdit.getText().toString())) {
                setSubmitButtonState(buy, true);
            } else {
                setSubmitButtonState(buy, false);
            }
            return;
        }
        // The same rule, negated, as isInputIncomplete uses.
        setSubmitButtonState(buy, !isInputIncomplete());
    }


    /**
     * Static entry to ensureTradePanelVisible; it returns whether the panel had been hidden.
     */
    public static boolean isValidTrade(BlockTradingTransaction transaction, boolean buy) {
        return transaction.ensureTradePanelVisible(buy);
    }


    /**
     * Switches to a stock. It hides the keyboard, replaces the shared current stock with a new
     * StockItem that has no name, restarts the quote view, and posts the code as message what.
     */
    private void updateStockAndNotify(String stockCode, String stockMarket, int what) {
        hideSoftKeyboard();
        // The new StockItem has no name, so any later read of the name from currentStockInfo gets
        // null.
        currentStockInfo = new StockItem(null, stockCode, stockMarket);
        if (wdmmView != null) {
            wdmmView.clearData();
            wdmmView.setStockInfo(currentStockInfo);
            wdmmView.request();
        }

        // Callers pass 3, 6 or 8. 3 clears the page and queries; 6 also restores the trade panel
        // and clears focus; 8 restores the panel but keeps the typed code.
        if (stockCode != null && handler != null) {
            Message message = Message.obtain();
            message.what = what;
            message.obj = stockCode;
            handler.sendMessage(message);
        }
    }


    /**
     * Enables or disables the submit area with direction colours. Limit-price and other types
     * share the same drawables, so only the direction and the enabled flag change the result.
     */
    private void setSubmitButtonState(boolean buy, boolean enabled) {
        if (!enabled) {
            if (isXianjiaSelected()) {
                searchLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_unclickable));
            } else {
                searchLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_unclickable));
            }

            searchLayout.setClickable(false);
        } else {
            if (buy) {
                if (isXianjiaSelected()) {
                    searchLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                            R.drawable.weituo_zxqygz_buy_red_new));
                } else {
                    searchLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                            R.drawable.weituo_zxqygz_buy_red_new));
                }
            } else if (isXianjiaSelected()) {
                searchLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.weituo_zxqygz_sale_blue_new));
            } else {
                searchLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.weituo_zxqygz_sale_blue_new));
            }

            // Clickability follows the enabled flag, which is what lets onClick send the order.
            searchLayout.setClickable(true);
        }
    }


    /**
     * Static getter for the direction.
     */
    public static boolean isBuyMode(BlockTradingTransaction transaction) {
        return transaction.isBuy;
    }


    /**
     * Static entry used by message 7.
     */
    public static void applyStuffTable(BlockTradingTransaction transaction, StuffTableStruct struct) {
        transaction.fillStockListFromTable(struct);
    }


    /**
     * 解析以 "|" 分隔的申报类型串，生成申报类型列表和市价类型列表
     */
    private void checkAndType(String typeText) {
        // Empty text sets both lists to null, so the selector is hidden and getLxjjSblxModelList
        // later falls back to the resource array.
        if (TextUtils.isEmpty(typeText)) {
            accountList = null;
            sblxModelList = null;
            return;
        }
        // Tokens are read in pairs, kind then label. For example, "0|A|4|B|x|C|y|D" gives options
        // [limit A, B, condition] and sub-types [(x,C), (y,D)].
        String[] items = typeText.split("\\|");
        List<LxjjSblxModel> models = new ArrayList<>();
        List<AccountItem> accounts = new ArrayList<>();
        boolean shijiaAdded = false;
        // Empty tokens are skipped one at a time without consuming a partner.
        for (int i = 0; i < items.length; i++) {
            String item = items[i];
            if (!TextUtils.isEmpty(item)) {
                int next;
                // contains() is used, so any kind token holding a "0", such as "10", counts as a
                // limit-price token; a pair is dropped when the label is missing at the end.
                if (item.contains("0")) {
                    next = i + 1;
                    if (next >= items.length) {
                        continue;
                    }
                    models.add(createPriceTypeItem(items[next]));
                } else if (item.contains("4")) {
                    next = i + 1;
                    if (next >= items.length) {
                        continue;
                    }
                    models.add(buildSblxModel(items[next]));
                } else {
                    // Any other token is a condition-price sub-type code. Only the first one also
                    // adds a single condition-price option, and each adds an AccountItem.
                    next = i + 1;
                    if (next >= items.length) {
                        continue;
                    }
                    if (!shijiaAdded) {
                        models.add(new LxjjSblxModel(getResources().getString(R.string.zxqygz_lxjj_sblx_shijia)));
                        shijiaAdded = true;
                    }
                    AccountItem accountItem = new AccountItem();
                    accountItem.accountCode = items[i];
                    accountItem.label = items[next];
                    accounts.add(accountItem);
                }
                // Jumps past the label so the loop's own increment lands on the next kind token.
                i = next;
            }
        }
        // Both lists are replaced together so the selector options and the sub-types stay in step.
        accountList = accounts;
        sblxModelList = models;
    }


    /**
     * Posted to the view's queue so the button, the section layout and the title label are updated
     * on the UI thread even when called from elsewhere.
     */
    private void updateTransactionType(String[] types, int index) {
        if (types != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    String[] typeArray = types;
                    // index is not checked against the array length; every caller in this page
                    // passes 0.
                    if (typeArray != null && typeArray.length > 0) {
                        ((TextView) BlockTradingTransaction.this.findViewById(R.id.btn_transaction)).setText(types[index]);
                        BlockTradingTransaction.setTradeType(BlockTradingTransaction.this, types[index]);
                        BlockTradingTransaction.getTransactionTypeView(BlockTradingTransaction.this).setText(types[index]);
                    }
                }
            });
        }
    }


    /**
     * Static entry called by every text watcher after a change.
     */
    public static void refreshSubmitButton(BlockTradingTransaction transaction, boolean buy) {
        transaction.updateSubmitButton(buy);
    }


    /**
     * Static getter for the sell-side holdings adapter; it is null on buy pages.
     */
    public static HoldingAdapter getTradeDataModel(BlockTradingTransaction transaction) {
        return transaction.localStockAdapter;
    }


    /**
     * 处理输入框焦点切换时的UI联动（带选中）
     *
     * @param view     输入框
     * @param hasFocus 是否获得焦点
     */
    private void handleFocusSelection(View view, boolean hasFocus) {
        // Putting the caret at the end lets the user edit the tail of the code, and focusing the
        // code input switches the page into search mode.
        if (hasFocus && view instanceof EditText) {
            if (view == stockCodeInput) {
                Editable text = stockCodeInput.getText();
                if (text != null) {
                    String content = text.toString();
                    if (content != null) {
                        Selection.setSelection(text, content.length());
                    }
                }

                hideTradePanel();
                prepareStockList();
            }
        }
    }


    /**
     * Colours the +/- buttons by direction once a code is entered. With no code they turn gray and
     * the spinner icon stops responding; the protected-price buttons are only recoloured while a
     * code is present.
     */
    private void updateAddSubButtons(boolean buy) {
        String stockCode = stockCodeInput.getText().toString();
        priceInput.getText().toString();
        volumeInput.getText().toString();
        int buyAddRes = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_buy_add);
        int buySubRes = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_buy_sub);
        int saleAddRes = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_sale_add);
        int saleSubRes = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_sale_sub);
        int grayAddRes = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_add_gray);
        int graySubRes = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_sub_gray);
        if (!TextUtils.isEmpty(stockCode)) {
            if (buy) {
                addPriceButton.setBackgroundResource(buyAddRes);
                contentPriceSub.setBackgroundResource(buySubRes);
                addVolumeButton.setBackgroundResource(buyAddRes);
                quantitySubButton.setBackgroundResource(buySubRes);
                amountAddButton.setBackgroundResource(buyAddRes);
                amountSubButton.setBackgroundResource(buySubRes);
            } else {
                addPriceButton.setBackgroundResource(saleAddRes);
                contentPriceSub.setBackgroundResource(saleSubRes);
                addVolumeButton.setBackgroundResource(saleAddRes);
                quantitySubButton.setBackgroundResource(saleSubRes);
                amountAddButton.setBackgroundResource(saleAddRes);
                amountSubButton.setBackgroundResource(saleSubRes);
            }

            dropdownIcon.setClickable(true);
        } else {
            addPriceButton.setBackgroundResource(grayAddRes);
            contentPriceSub.setBackgroundResource(graySubRes);
            addVolumeButton.setBackgroundResource(grayAddRes);
            quantitySubButton.setBackgroundResource(graySubRes);
            dropdownIcon.setClickable(false);
        }
    }


    /**
     * Returns the "available" label view (amountUnitView), which shows the buy/sell prefix or the
     * "--" placeholder.
     */
    public static TextView getAvailableText(BlockTradingTransaction transaction) {
        return transaction.amountUnitView;
    }


    /**
     * Static entry used by message 9 for the danger prompt.
     */
    public static void applyRefreshData(BlockTradingTransaction transaction, ResultMessage resultMessage) {
        transaction.showDangerPromptDialog(resultMessage);
    }


    /**
     * Fills the volume with a share of the available quantity chosen by a preset id taken from a
     * holdings label tag. Only EditText targets are handled.
     */
    private void applyVolumePreset(int presetId, View view, int[] values, boolean fromInput) {
        if (view instanceof EditText) {
            // Starts the zoom animation on inputs that support it, before the text changes.
            if (view instanceof ZoomInAndOutEditText) {
                ((ZoomInAndOutEditText) view).setRunAnimator(true);
            }

            EditText editText = (EditText) view;
            int volume = 0;
            String operation;
            // With maxVolume 1000 and lot 100: half gives 500, a third gives 333 rounded to 300,
            // and a quarter gives 250 rounded to 200. Integer division happens before rounding.
            switch (presetId) {
                case -60004:
                    operation = "cang60";
                    volume = roundToUnit(maxVolume * 2 / 3);
                    break;
                case -60003:
                    operation = "cang25";
                    volume = roundToUnit(maxVolume / 4);
                    break;
                case -60002:
                    operation = "cang33";
                    volume = roundToUnit(maxVolume / 3);
                    break;
                case -60001:
                    operation = "cang50";
                    volume = roundToUnit(maxVolume / 2);
                    break;
                // Buying "all" rounds down to the lot, so 1050 gives 1000; selling "all" keeps the
                // exact 1050.
                case -60000:
                    operation = "cang100";
                    if (isBuy) {
                        volume = roundToUnit(maxVolume);
                        break;
                    }
                    volume = maxVolume;
                    break;
                default:
                    operation = "";
                    break;
            }

            // A non-zero volume is shown only while a stock is selected; a zero result shows "0",
            // and with no stock the field is emptied.
            if (volume > 0 && currentStockInfo != null) {
                editText.setText(String.valueOf(volume));
                setSelection(editText);
            } else if (currentStockInfo != null) {
                editText.setText("0");
            } else {
                editText.setText("");
            }

            // operation is never null, so every call sends a statistics event, marked as "input"
            // or "number" by fromInput.
            if (operation != null) {
                if (fromInput) {
                    trackEvent("input", operation);
                } else {
                    trackEvent("number", operation);
                }
            }
        }
    }


    /**
     * Asks the holdings list to refresh for frame 3301 when buying and 3302 when selling.
     */
    private void requestHoldingList() {
        if (isBuy) {
            chicangList.requestByRefreshByFrameid(3301);
        } else {
            chicangList.requestByRefreshByFrameid(3302);
        }
    }



    private boolean isFirstLoad;

    /**
     * Set when a price arrives from the server and cleared by initStockListData. While true, the
     * code watcher and message 7 toggle the search container's visibility.
     */
    private boolean isSearchActive;

    private TextView availableTransactionNumber;

    private TextView availableTransactionUnit;

    /**
     * Minimum lot from field 35538. 0 means the server sent nothing usable, and the defaults of
     * 100, or 1000 in fund mode, apply.
     */
    private int minBuyVolume;

    /**
     * Lot step from field 35539, with the same 0 fallback as minBuyVolume.
     */
    private int volumeBuyUnit;

    private String pageTitle;

    private StockPriceNotifier responseReceiver;

    /**
     * From the wenjiaosuo config, defaulting to 10000. 0 switches the hint, the unit text and the
     * price formatting to the share variants.
     */
    private int wenjiaosuoFlag;

    /**
     * The limit warning under the declaration-type row for the condition price; it is created only
     * when the zxqygz_zdt_js config is 0.
     */
    private PriceLimitView protectPriceLimitView;

    private String tag;

    /**
     * Read from config in initFunctionFlags.
     */
    private int pricePictureAdapterFlag;



    /**
     * Makes initStockListData run only once, although both onFinishInflate and onForeground call
     * it.
     */
    private boolean initDone = false;

    /**
     * True when field 35335 is non-empty and not "fyxg". It raises the default lot and minimum to
     * 1000 and picks the zszr action arrays in setSbValue.
     */
    private boolean isFundMode = false;




    public static TextView accessAvailableTransactionNumber(BlockTradingTransaction transaction) {
        return transaction.availableTransactionNumber;
    }


    public static void accessHandleResultMessage(BlockTradingTransaction transaction, ResultMessage message) {
        transaction.showResultDialog(message);
    }


    /**
     * Only key-down events are handled, and every other action reports false. The superclass
     * result is replaced when back is pressed with the custom keyboard present.
     */
    private boolean handleKeyEvent(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean onKeyDown = super.onKeyDown(keyCode, event);
            // Back first goes to the keyboard. While the code input owns it, the trade panel is
            // restored and handleAutoCodeBack re-queries a six-character code or clears the page.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                HexinKeyboard keyboard = inputController;
                if (keyboard != null) {
                    onKeyDown = keyboard.handleBackPressed();
                    if (inputController.getCurrentView() == stockCodeInput) {
                        onKeyDown = ensureTradePanelVisible(false);
                        handleAutoCodeBack();
                    }
                }
            }
            return onKeyDown;
        }
        return false;
    }


    public static TextView accessAvailableTransactionUnit(BlockTradingTransaction transaction) {
        return transaction.availableTransactionUnit;
    }


    public static void accessOnListReceived(BlockTradingTransaction transaction, ArrayList list) {
        transaction.showInfoList(list);
    }


    /**
     * Copies the name (2103) and code (2102) columns of a holdings reply into the adapter's rows
     * and redraws the list.
     */
    private void fillStockListFromTable(StuffTableStruct table) {
        HoldingAdapter localStockAdapter = this.localStockAdapter;
        if (localStockAdapter != null && table != null) {
            // 股票名称、股票代码
            int[] fields = {2103, 2102};
            // An adapter without a list leaves the holdings untouched.
            ArrayList<HoldingRow> appointments = localStockAdapter.getDataList();
            if (appointments == null) {
                return;
            }
            int size = table.getRow();
            // Old rows are removed only when the reply has rows, so an empty reply keeps the
            // previous holdings.
            if (size > 0) {
                appointments.clear();
            }
            // Each column is indexed by row number, so each column must be at least as long as
            // getRow(); a missing column stores null for that field.
            for (int x = 0; x < size; x++) {
                HoldingRow appointment = new HoldingRow();
                for (int y = 0; y < 2; y++) {
                    String[] values = table.getData(fields[y]);
                    String value = null;
                    if (values != null && values.length > 0) {
                        value = values[x];
                        if (value == null) {
                            value = "";
                        }
                    }
                    appointment.put(fields[y], value);
                }
                appointments.add(appointment);
            }
            this.localStockAdapter.notifyDataSetChanged();
        }
    }


    public static PriceLimitView accessPriceLimitView(BlockTradingTransaction transaction) {
        return transaction.priceLimitView;
    }


    public static int accessCurrentItemIndex(BlockTradingTransaction transaction) {
        return transaction.currentItemIndex;
    }


    /**
     * Returns to the normal layout. It makes the stock panel and list visible if they were
     * INVISIBLE, and hides the search container. The code text is centred only while the
     * stock-name hint is not visible.
     */
    private void showStockListLayout(boolean show) {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.tv_stock_content);
        if (layout.getVisibility() == View.INVISIBLE) {
            layout.setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.ll_stock_list)).setVisibility(View.VISIBLE);
        }
        inputContainer.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));
        if (emptyHintView.getVisibility() != View.VISIBLE) {
            stockCodeInput.setGravity(Gravity.CENTER);
        }
        LinearLayout searchLayout = (LinearLayout) findViewById(R.id.ll_stock_search);
        if (searchLayout.getVisibility() == View.VISIBLE) {
            searchLayout.setVisibility(View.GONE);
        }
    }


    public static EditText accessVolumeInput(BlockTradingTransaction transaction) {
        return transaction.volumeInput;
    }


    public static int accessSetCurrentItemIndex(BlockTradingTransaction transaction, int currentItemIndex) {
        transaction.currentItemIndex = currentItemIndex;
        return currentItemIndex;
    }


    /**
     * Builds the code prefixes, the history adapter, the search client and the direction's list
     * adapter once. handler must already exist, so initViews has to run first.
     */
    private void initStockListData() {
        if (initDone) {
            return;
        }
        initDone = true;
        String string = getContext().getResources().getString(R.string.stock_codes);
        if (string == null) {
            stockCodeTypes = new String[]{"00", "01", "02", "09", "104", "105", "106", "107", "110", "113", "12", "13",
                    "19", "200", "203", "40", "43", "3", "6"};
        } else {
            stockCodeTypes = string.split(":");
        }
        // The history cursor is loaded here, and the cursor holds the history as it stood at this
        // point.
        Cursor searchLogCursor = getSearchLogCursor();
        searchLogAdapter = new SearchLogAdapter(getContext(), searchLogCursor);
        // The search client posts its results to this page's handler.
        adapterHelper = new StockSearchClient(handler);
        isFirstLoad = true;
        isSearchActive = false;
        // Sets the direction's placeholder in the available label and a single action name, which
        // updateTransactionType then shows.
        if (isBuy) {
            amountUnitView.setText("\u53ef\u4e70--");
            actionNames = new String[]{"\u5927\u5b97\u4ea4\u6613\u4e70\u5165"};
        } else {
            amountUnitView.setText("\u53ef\u5356--");
            actionNames = new String[]{"\u5927\u5b97\u4ea4\u6613\u5356\u51fa"};
        }
        updateTransactionType(actionNames, 0);
        // Buy pages list search history with the delete footer, which must be added before the
        // adapter is set; the footer and search box show only when history exists. Sell pages list
        // holdings in a new adapter.
        if (isBuy) {
            // 买入时列表显示搜索记录
            listView.addFooterView(deleteHistoryLayout);
            listView.setAdapter(searchLogAdapter);
            if (searchLogAdapter.getCount() <= 0) {
                ((LinearLayout) findViewById(R.id.ll_stock_search)).setVisibility(View.GONE);
                deleteHistoryLayout.setVisibility(View.GONE);
            } else {
                deleteHistoryLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // 卖出时列表显示持仓
            HoldingAdapter adapter = localStockAdapter = new HoldingAdapter(getContext());
            listView.setAdapter(adapter);
        }
    }


    /**
     * Label prefix for the available quantity, taken from BUY_SALE_LABELS by direction.
     */
    private String getBuyOrSalePrefix() {
        if (isBuy) {
            return BUY_SALE_LABELS[0];
        }
        return BUY_SALE_LABELS[1];
    }


    /**
     * 获取用于cbas的label前缀
     */
    private String getCbasPrefix() {
        return isBuy ? "jiaoyi_mairu." : "jiaoyi_maichu.";
    }


    /**
     * How far the keyboard would cover the stock list, taken as four key heights minus the screen
     * height below the list's top. For example, 50px keys with 120px visible below give 200 - 120
     * = 80, a positive value that triggers scrolling.
     */
    private int getContainerMoveY() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_stock_list);
        Rect rect = new Rect();
        layout.getGlobalVisibleRect(rect);
        int visibleHeight = getResources().getDisplayMetrics().heightPixels - rect.top;
        return getResources().getDimensionPixelSize(R.dimen.key_height) * 4 - visibleHeight;
    }


    /**
     * In condition-price mode every price read and write goes to the condition-price field instead
     * of the main price input.
     */
    private EditText getCurrentPriceEditText() {
        if (isShijiaSelected()) {
            return conditionPriceEdit;
        }
        return priceInput;
    }


    /**
     * Holdings query text: field 2021 is 3 and field 2022 is "bjs_dzjy", the same values as the
     * stock queries.
     */
    private String getHoldingRequestText() {
        TradeRequestParams builder = TradeRequestBuilder.obtain();
        builder.putInt(2021, 3);
        builder.putString(2022, "bjs_dzjy");
        return builder.build();
    }


    /**
     * Registers this page to receive replies; -1 is used when the registry queue is full, and the
     * request is still sent with it.
     */
    private int getInstanceId() {
        int instanceId;
        try {
            instanceId = ReceiverInstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            instanceId = -1;
        }
        return instanceId;
    }


    /**
     * Never returns null. Without server data it loads every "a_b_c" entry of the zxqygz_lxjj_sblx
     * array, and each entry must have all three parts.
     */
    @NonNull
    private List<LxjjSblxModel> getLxjjSblxModelList() {
        if (sblxModelList == null) {
            sblxModelList = new ArrayList<>();
            String[] lxjjSblx = getResources().getStringArray(R.array.zxqygz_lxjj_sblx);
            for (int i = 0; i < lxjjSblx.length; i++) {
                LxjjSblxModel model = new LxjjSblxModel(lxjjSblx[i]);
                sblxModelList.add(model);
            }
        }
        return sblxModelList;
    }


    /**
     * Builds the query text for 3301 and 3302: the code, the selected market, the fixed flags, the
     * transaction type and, in condition-price mode, the chosen sub-type.
     */
    private String getRequestEdit() {
        TradeRequestParams builder = TradeRequestBuilder.obtain();
        builder.putString(36714, stockCodeInput.getText().toString());
        // The price is sent as a single space, so the reply reflects the stock rather than a typed
        // price.
        builder.putString(36716, " ");
        StockItem stockInfo = currentStockInfo;
        // The selected stock's market id is hex-encoded. With no selection, an empty string is
        // encoded instead.
        builder.putString(2167, HexinUtils.toHexString(stockInfo != null ? stockInfo.marketId : ""));
        // Field 2021 is 3 and field 2022 is the block-trade account type, the same as in the
        // holdings and price-change requests.
        builder.putInt(2021, 3);
        builder.putString(2022, "bjs_dzjy");
        // The transaction type is the current text of the transaction button.
        builder.putString(35331, ((TextView) findViewById(R.id.btn_transaction)).getText().toString());
        // The guzhuanxingui flag adds field 2020 with the value "gkfxyw".
        if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
            builder.putString(2020, "gkfxyw");
        }
        // The shareholder account is attached only in condition-price mode, and only when
        // accountIndex is within the account list.
        if (isShijiaSelected()) {
            List<AccountItem> list = accountList;
            if (list != null && accountIndex < list.size()) {
                builder.putString(2213, accountList.get(accountIndex).accountCode);
            }
        }
        return builder.build();
    }


    /**
     * The server minimum wins when positive; otherwise 1000 in fund mode and 100 in other modes.
     */
    private int getStockVolumeTransactionMinValue() {
        int value = minBuyVolume;
        if (value <= 0) {
            if (isFundMode) {
                value = 1000;
            } else {
                value = 100;
            }
        }
        return value;
    }


    /**
     * Same fallback as the minimum, so with no server data both the minimum and the step are 100,
     * or 1000 in fund mode.
     */
    private int getStockVolumeTransactionUnit() {
        int value = volumeBuyUnit;
        if (value <= 0) {
            if (isFundMode) {
                value = 1000;
            } else {
                value = 100;
            }
        }
        return value;
    }


    public static LinearLayout accessAvailableTransactionLayout(BlockTradingTransaction transaction) {
        return transaction.availableTransactionLayout;
    }


    public static void accessRefreshPage(BlockTradingTransaction transaction) {
        transaction.requestAccountQuery();
    }


    /**
     * Applies function-config switches once after the views exist: the length caps, the
     * price-limit views, the share wording and the picture flag.
     */
    private void initFunctionFlags() {
        FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
        // Each switch counts as on only when its value is exactly 10000, except the price-limit
        // one, which acts on 0.
        hideConfirmFlag = functionManager.getIntValue("zxqygz_cjqr_hide_xwh", 0) == 10000;
        // The length resource is ordered appointment, seat, account, and each entry is given to
        // the view whose id matches: index 0 to et_appointment_number, 1 to et_other_seat and 2 to
        // et_other_accounts.
        int limitLength = functionManager.getIntValue("zxqygz_limit_xwh_zh", 0);
        // 约定号、席位号、股东账号的长度限制
        int[] lengths = getResources().getIntArray(R.array.zxqygz_ydh_xwh_gdzh_length);
        if (limitLength == 10000) {
            accountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lengths[2])});
            accountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lengths[0])});
            appointmentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lengths[1])});
        }
        // 10000 hides the whole limit row. 0 creates the two PriceLimitView warnings; any other
        // value does neither.
        int priceLimitFlag = functionManager.getIntValue("zxqygz_zdt_js", 0);
        if (priceLimitFlag == 10000) {
            findViewById(R.id.rl_price_limit).setVisibility(View.INVISIBLE);
        }
        // The main warning sits above the stock panel and the protected-price warning below the
        // declaration-type wrapper, both centred.
        if (priceLimitFlag == 0) {
            priceLimitView = new PriceLimitView(getContext(), 1);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ABOVE, R.id.tv_stock_content);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.setMargins(0, 0, 0, 0);
            ((RelativeLayout) inputContainer).addView(priceLimitView, params);
            protectPriceLimitView = new PriceLimitView(getContext(), 1,
                    getResources().getString(R.string.price_protect_limit_notice_tip));
            RelativeLayout.LayoutParams protectParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            protectParams.addRule(RelativeLayout.BELOW, R.id.fl_sblx_wrapper);
            protectParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            protectParams.setMargins(0, 0, 0, 0);
            ((RelativeLayout) findViewById(R.id.tv_stock_content)).addView(protectPriceLimitView, protectParams);
        }
        // The assignment inside the condition keeps the flag for later; when it is 0 the code hint
        // changes and the name placeholder is blanked.
        if ((wenjiaosuoFlag = MiddlewareProxy.getFunctionManager().getIntValue("wenjiaosuo", 10000)) == 0) {
            stockCodeInput.setHint("\u4efd\u989d\u4ee3\u7801");
            emptyHintView.setText("");
        }
        // Kept for later use; it is read from config with a default of 0.
        pricePictureAdapterFlag = MiddlewareProxy.getFunctionManager().getIntValue("pt_jiaoyi_price_picture_adapter", 0);
    }


    public static String accessBuyOrSalePrefix(BlockTradingTransaction transaction) {
        return transaction.getBuyOrSalePrefix();
    }


    /**
     * Builds the custom keyboard once and binds it to the seven inputs, each with the keyboard
     * type given next to it. An existing, already set-up keyboard is kept.
     */
    private void initKeyboardHelper() {
        HexinKeyboard keyboard = inputController;
        if (keyboard != null && keyboard.isInitialized()) {
            return;
        }
        inputController = new HexinKeyboard(getContext());
        HexinKeyboard.EditBinding codeBinding = new HexinKeyboard.EditBinding(stockCodeInput, 0);
        inputController.addEditBinding(codeBinding);
        HexinKeyboard.EditBinding priceBinding = new HexinKeyboard.EditBinding(priceInput, 2);
        inputController.addEditBinding(priceBinding);
        HexinKeyboard.EditBinding volumeBinding = new HexinKeyboard.EditBinding(volumeInput, 3);
        inputController.addEditBinding(volumeBinding);
        HexinKeyboard.EditBinding appointmentBinding = new HexinKeyboard.EditBinding(appointmentEditText, 7);
        inputController.addEditBinding(appointmentBinding);
        HexinKeyboard.EditBinding accountBinding = new HexinKeyboard.EditBinding(accountEditText, 7);
        inputController.addEditBinding(accountBinding);
        HexinKeyboard.EditBinding seatBinding = new HexinKeyboard.EditBinding(accountEdit, 7);
        inputController.addEditBinding(seatBinding);
        HexinKeyboard.EditBinding conditionPriceBinding = new HexinKeyboard.EditBinding(conditionPriceEdit, 2);
        inputController.addEditBinding(conditionPriceBinding);
        // The IME listener goes first, then the scroll listener, and both are told about every
        // show and hide.
        inputController.addKeyboardListener(imeActionListener);
        // For the three protocol fields near the bottom, it scrolls so that the field sits above
        // the keyboard; the offset comes from HexinUtils measured against the branch button.
        KeyboardEvents.KeyboardListener scrollListener = new KeyboardEvents.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardType, View view) {
                // 底部输入框被键盘遮挡时向上滚动
                if (view == BlockTradingTransaction.accessAppointmentEditText(BlockTradingTransaction.this)
                        || view == BlockTradingTransaction.accessAccountEditText(BlockTradingTransaction.this)
                        || view == BlockTradingTransaction.accessAccountEdit(BlockTradingTransaction.this)) {
                    int transferEditLayoutTopPixel = HexinUtils.getTransferEditLayoutTopPixel(
                            BlockTradingTransaction.this.getContext(), view,
                            BlockTradingTransaction.accessBranchButton(BlockTradingTransaction.this), true);
                    BlockTradingTransaction.accessScrollMain(BlockTradingTransaction.this)
                            .smoothScrollBy(0, transferEditLayoutTopPixel);
                }
            }

            @Override
            public void onKeyboardHide(int keyboardType, View view) {}
        };
        inputController.addKeyboardListener(scrollListener);
        // Sends focus changes, IME actions, taps on the code input and back presses to this page's
        // handlers.
        HexinKeyboard.EditListener editListener = new HexinKeyboard.EditListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                BlockTradingTransaction.accessFocusChange(BlockTradingTransaction.this, view, hasFocus);
            }

            @Override
            public void onImeAction(int actionId, View view) {
                BlockTradingTransaction.this.handleOnImeActionEvent(actionId, view);
            }

            // Tapping the code input enters search mode: the trade panel hides and the history or
            // holdings list is prepared.
            @Override
            public void onViewClick(View view) {
                if (view instanceof EditText
                        && view == BlockTradingTransaction.accessStockCodeInput(BlockTradingTransaction.this)) {
                    BlockTradingTransaction.accessOnStockCodeClicked(BlockTradingTransaction.this);
                    BlockTradingTransaction.accessResetPage(BlockTradingTransaction.this);
                }
            }

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                return BlockTradingTransaction.accessKeyEvent(BlockTradingTransaction.this, view, keyCode, event);
            }

            @Override
            public void onQuickKeyClick(int keyboardType, View view, int[] location) {}
        };
        inputController.setEditListener(editListener);
        // Registers the keyboard with the current page.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(inputController);
    }


    public static AutoCompleteTextView accessStockCodeInput(BlockTradingTransaction transaction) {
        return transaction.stockCodeInput;
    }


    public static String accessStockCode(BlockTradingTransaction transaction) {
        return transaction.stockCode;
    }


    /**
     * Applies theme colours to every themed view; it must run after initViews and initTopTip has
     * assigned the optional header.
     */
    private void applyTheme() {
        int bgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
        int fontDarkColor = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);
        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        ThemeManager.getColor(getContext(), R.color.new_green);
        ThemeManager.getColor(getContext(), R.color.new_red);
        int yellowColor = ThemeManager.getColor(getContext(), R.color.new_yellow);
        int buyTextColor = ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_buy_text);
        int zxqygzBgColor = ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background);
        int dividerColor = ThemeManager.getColor(getContext(), R.color.hangqing_tableitem_divider);
        // The page background, the holdings list and the five-level area each take the theme
        // colours.
        setBackgroundColor(bgColor);
        chicangList.initTheme();
        defaultLayout.setBackgroundColor(zxqygzBgColor);
        advancedLayout.setBackgroundColor(zxqygzBgColor);
        inputContainer.setBackgroundColor(zxqygzBgColor);
        containerFrame.setBackgroundColor(zxqygzBgColor);
        wdmmView.setBackgroundColor(zxqygzBgColor);
        ((RelativeLayout) findViewById(R.id.rl_transaction_wrap)).setBackgroundColor(zxqygzBgColor);
        timeTipView.setBackgroundColor(bgColor);
        // The volume input reuses the code input's left padding so both texts line up.
        int paddingLeft = stockCodeInput.getPaddingLeft();
        int volumePaddingLeft = stockCodeInput.getPaddingLeft();
        stockCodeInput.setDropDownBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_pulldown_listview_bg));
        stockCodeInput.setPadding(paddingLeft, 0, 0, 0);
        volumeInput.setPadding(volumePaddingLeft, 0, 0, 0);
        ((LinearLayout) findViewById(R.id.ll_stock_search))
                .setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        TextView tipView = (TextView) findViewById(R.id.tv_tip);
        // Sell pages retitle the list header.
        if (!isBuy) {
            tipView.setText("\u6211\u7684\u6301\u4ed3");
        }
        tipView.setTextColor(textDarkColor);
        tipView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        listView.setDividerHeight(1);
        listView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_common_list_item));
        View headerView = this.headerView;
        if (headerView != null) {
            headerView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
            TextView titleLabel = this.titleLabel;
            if (titleLabel != null) {
                titleLabel.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }
            TextView subtitleLabel = this.subtitleLabel;
            if (subtitleLabel != null) {
                subtitleLabel.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
            }
        }
        branchLabel.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        accountView.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        declarationTypeView.setTextColor(buyTextColor);
        limitTipView.setTextColor(buyTextColor);
        stockCodeInput.setHintTextColor(textLightColor);
        stockCodeInput.setTextColor(textDarkColor);
        amountUnitView.setTextColor(buyTextColor);
        availableTransactionUnit.setTextColor(buyTextColor);
        availableTransactionNumber.setTextColor(yellowColor);
        downLabel.setTextColor(buyTextColor);
        label4.setTextColor(buyTextColor);
        downLimitPrice.setTextColor(buyTextColor);
        label2.setTextColor(buyTextColor);
        volumeInput.setHintTextColor(textLightColor);
        volumeInput.setTextColor(textDarkColor);
        priceInput.setHintTextColor(textLightColor);
        priceInput.setTextColor(textDarkColor);
        conditionPriceEdit.setHintTextColor(textLightColor);
        conditionPriceEdit.setTextColor(textDarkColor);
        addButton.setTextColor(textDarkColor);
        emptyHintView.setTextColor(textDarkColor);
        allStockHoldings.setTextColor(fontDarkColor);
        chicangLabel2.setTextColor(fontDarkColor);
        chicangLabel3.setTextColor(fontDarkColor);
        chicangLabel4.setTextColor(fontDarkColor);
        TextView otherAccountsView = (TextView) findViewById(R.id.tv_other_accounts);
        TextView otherSeatView = (TextView) findViewById(R.id.tv_other_seat);
        TextView appointmentNumberView = (TextView) findViewById(R.id.tv_appointment_number);
        otherAccountsView.setTextColor(textDarkColor);
        otherSeatView.setTextColor(textDarkColor);
        appointmentNumberView.setTextColor(textDarkColor);
        findViewById(R.id.divider_account_and_seat).setBackgroundColor(dividerColor);
        findViewById(R.id.divider_appointment_and_account).setBackgroundColor(dividerColor);
        bottomDivider.setBackgroundColor(dividerColor);
        accountEditText.setTextColor(textDarkColor);
        accountEdit.setTextColor(textDarkColor);
        appointmentEditText.setTextColor(textDarkColor);
        allStockHoldings.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        chicangLabel2.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        chicangLabel3.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        chicangLabel4.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        // These run last so their direction-aware and state-aware backgrounds override the plain
        // theme set above.
        updateSpinnerButtons();
        updateInputBackgrounds();
        updateSubmitButton(isBuy);
        updateAddSubButtons(isBuy);
        Button button = deleteHistoryButton;
        if (button != null) {
            button.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stocksearch_background));
            deleteHistoryButton.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        }
    }


    public static StockPriceNotifier accessResponseReceiver(BlockTradingTransaction transaction) {
        return transaction.responseReceiver;
    }


    public static String accessSetStockCode(BlockTradingTransaction transaction, String stockCode) {
        transaction.stockCode = stockCode;
        return stockCode;
    }


    /**
     * The title follows the direction and is shown on both the transaction button and the title
     * label.
     */
    private void updateTitleText() {
        if (isBuy) {
            pageTitle = getResources().getString(R.string.bjs_block_trading_transaction_default_title_buy);
        } else {
            pageTitle = getResources().getString(R.string.bjs_block_trading_transaction_default_title_sale);
        }
        branchButton.setText(pageTitle);
        branchLabel.setText(pageTitle);
    }


    public static StockPriceNotifier accessSetResponseReceiver(BlockTradingTransaction transaction, StockPriceNotifier receiver) {
        transaction.responseReceiver = receiver;
        return receiver;
    }


    public static void accessPostMessage(BlockTradingTransaction transaction, String obj, String text, int what) {
        transaction.updateStockAndNotify(obj, text, what);
    }


    private TextView limitTipView;

    private TextView availableTransactionVolume;

    private TextView allStockHoldings;

    private TextView chicangLabel2;

    private TextView chicangLabel3;

    private TextView chicangLabel4;

    private TextView label2;

    private TextView downLabel;

    private TextView label4;

    private TextView downLimitPrice;

    private Button branchButton;

    private TextView branchLabel;

    private LinearLayout titleLayout;

    private TextView timeTipView;

    private TextView declarationTypeSelector;


    /**
     * Looks up and wires every view. handler is created first because the watchers and
     * initStockListData post to it.
     */
    private void initViews() {
        // isBuy is already set by init in the constructor, so direction checks here see the real
        // value.
        this.handler = new ActionHandler();
        this.scrollMain = (ZxgzStockScrollView) this.findViewById(R.id.scroll_main);
        this.defaultLayout = (RelativeLayout) this.findViewById(R.id.rl_stock_price);
        this.stockVolumeLayout = (RelativeLayout) this.findViewById(R.id.rl_stock_volume);
        this.emptyHintView = (TextView) this.findViewById(R.id.tv_stock_name);
        this.amountUnitView = (TextView) this.findViewById(R.id.tv_available_transaction);
        this.availableTransactionLayout = (LinearLayout) this.findViewById(R.id.ll_available_transaction);
        this.availableTransactionNumber = (TextView) this.findViewById(R.id.tv_available_transaction_number);
        this.availableTransactionUnit = (TextView) this.findViewById(R.id.tv_available_transaction_unit);
        this.availableTransactionVolume = (TextView) this.findViewById(R.id.tv_available_transaction_volume);
        this.containerFrame = (FrameLayout) this.findViewById(R.id.fl_five_transaction);
        this.downLabel = (TextView) this.findViewById(R.id.tv_down_limit_price_title);
        this.label2 = (TextView) this.findViewById(R.id.tv_up_limit_price);
        this.label4 = (TextView) this.findViewById(R.id.tv_up_limit_price_title);
        this.downLimitPrice = (TextView) this.findViewById(R.id.tv_down_limit_price);
        // Tapping either limit cell copies its price into the current price field.
        this.downLabel.setOnClickListener(this);
        this.downLimitPrice.setOnClickListener(this);
        this.label4.setOnClickListener(this);
        this.label2.setOnClickListener(this);
        this.contentPriceSub = (TextView) this.findViewById(R.id.tv_content_price_sub);
        this.addPriceButton = (TextView) this.findViewById(R.id.tv_content_price_add);
        this.quantitySubButton = (TextView) this.findViewById(R.id.tv_stock_number_sub);
        this.addVolumeButton = (TextView) this.findViewById(R.id.tv_stock_number_add);
        this.contentPriceSub.setOnClickListener(this);
        this.addPriceButton.setOnClickListener(this);
        this.quantitySubButton.setOnClickListener(this);
        this.addVolumeButton.setOnClickListener(this);
        // Each holdings-fraction label carries its preset id as a string tag, which onClick parses
        // for applyVolumePreset. The one-third label gets -60002 and the one-quarter label -60003.
        this.allStockHoldings = (TextView) this.findViewById(R.id.tv_all_stock_holdings);
        this.allStockHoldings.setTag("-60000");
        this.chicangLabel2 = (TextView) this.findViewById(R.id.tv_half_stock_holdings);
        this.chicangLabel2.setTag("-60001");
        this.chicangLabel4 = (TextView) this.findViewById(R.id.tv_one_third_stock_holdings);
        this.chicangLabel4.setTag("-60002");
        this.chicangLabel3 = (TextView) this.findViewById(R.id.tv_one_four_stock_holdings);
        this.chicangLabel3.setTag("-60003");
        this.allStockHoldings.setOnClickListener(this);
        this.chicangLabel2.setOnClickListener(this);
        this.chicangLabel3.setOnClickListener(this);
        this.chicangLabel4.setOnClickListener(this);
        // The transaction button and the submit area start unclickable; updateSubmitButton later
        // enables the submit area.
        this.branchButton = (Button) this.findViewById(R.id.btn_transaction);
        this.branchButton.setOnClickListener(this);
        this.branchButton.setClickable(false);
        this.searchLayout = (RelativeLayout) this.findViewById(R.id.rl_transaction);
        this.searchLayout.setOnClickListener(this);
        this.searchLayout.setClickable(false);
        // The transaction-type dropdown icon is hidden and inactive from the start.
        this.dropdownIcon = (ImageView) this.findViewById(R.id.iv_show_transfer_dialog);
        this.dropdownIcon.setOnClickListener(this);
        this.dropdownIcon.setClickable(false);
        this.dropdownIcon.setVisibility(View.GONE);
        this.inputContainer = this.findViewById(R.id.rl_input_container);
        this.bottomDivider = this.findViewById(R.id.divider_protocol_and_stock_holding);
        this.advancedLayout = (LinearLayout) this.findViewById(R.id.ll_protocol_info);
        this.advancedLayout.setOnClickListener(this);
        this.advancedLayout.setVisibility(View.GONE);
        this.tradeTypeView = (TextView) this.findViewById(R.id.tv_stock_zrfs);
        this.accountEdit = (EditText) this.findViewById(R.id.et_other_accounts);
        this.accountEditText = (EditText) this.findViewById(R.id.et_appointment_number);
        this.appointmentEditText = (EditText) this.findViewById(R.id.et_other_seat);
        this.accountRowLayout = (LinearLayout) this.findViewById(R.id.ll_other_accounts);
        this.optionPanelB = (LinearLayout) this.findViewById(R.id.ll_other_seat);
        this.appointmentNumberLayout = (LinearLayout) this.findViewById(R.id.ll_appointment_number);
        // The code input has a threshold of 1, so suggestions appear after the first character.
        this.stockCodeInput = (AutoCompleteTextView) this.findViewById(R.id.tv_auto_stock_code);
        this.stockCodeInput.setGravity(Gravity.CENTER);
        this.stockCodeInput.setOnItemClickListener(this);
        this.stockCodeInput.setOnClickListener(this);
        this.stockCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // While search is active, typing hides the search container, and clearing the text
                // shows it again. On buy pages the history footer shows only if history exists.
                if (BlockTradingTransaction.accessIsSearchActive(BlockTradingTransaction.this)) {
                    if (editable.toString().length() > 0) {
                        LinearLayout searchContainer = (LinearLayout) BlockTradingTransaction.this.findViewById(R.id.ll_stock_search);
                        searchContainer.setVisibility(View.GONE);
                    } else {
                        if (BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this) && BlockTradingTransaction.accessSearchLogAdapter(BlockTradingTransaction.this) != null && BlockTradingTransaction.accessSearchLogAdapter(BlockTradingTransaction.this).getCount() > 0) {
                            BlockTradingTransaction.getExtraPanelLayout(BlockTradingTransaction.this).setVisibility(View.VISIBLE);
                        } else if (BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this)) {
                            BlockTradingTransaction.getExtraPanelLayout(BlockTradingTransaction.this).setVisibility(View.GONE);
                        }
                        LinearLayout searchContainer = (LinearLayout) BlockTradingTransaction.this.findViewById(R.id.ll_stock_search);
                        searchContainer.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Every code edit re-checks the submit state and recolours the +/- buttons.
                BlockTradingTransaction.refreshSubmitButton(BlockTradingTransaction.this, BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this));
                BlockTradingTransaction.accessUpdateAddSubButtons(BlockTradingTransaction.this, BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this));
            }
        });
        this.stockCodeInput.setThreshold(1);
        // The autocomplete adapter is made with toasts off and this page as its search bar.
        this.searchAdapter = new StockSearchCursorAdapter(getContext(), null, true);
        this.searchAdapter.setToastEnabled(false);
        this.searchAdapter.setSearchBar(this);
        this.listView = (ListView) this.findViewById(R.id.listView);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnTouchListener(this);
        this.stockCodeInput.setAdapter(this.searchAdapter);
        // The delete-history footer exists only on buy pages and stays null when selling.
        if (this.isBuy) {
            this.deleteHistoryLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_delete_stock_history_layout, this.listView, false);
            this.deleteHistoryButton = (Button) this.deleteHistoryLayout.findViewById(R.id.delete_stock_history_btn);
            this.deleteHistoryButton.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            this.deleteHistoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BlockTradingTransaction.resetLayout(BlockTradingTransaction.this);
                }
            });
        }
        this.volumeInput = (EditText) this.findViewById(R.id.et_stock_volume);
        this.volumeInput.setOnClickListener(this);
        // Keeps the amount label showing price times volume; for example, 12.5 and 300 give
        // ￥3750.00. Condition-price mode leaves the label alone, and an empty value hides it.
        this.volumeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (BlockTradingTransaction.accessIsShijiaSelected(BlockTradingTransaction.this)) return;
                String vol = editable.toString();
                String pce = BlockTradingTransaction.accessPriceInput(BlockTradingTransaction.this).getText().toString();
                if (vol == null || "".equals(vol) || pce == null || "".equals(pce)) {
                    BlockTradingTransaction.getAmountTextView(BlockTradingTransaction.this).setVisibility(View.INVISIBLE);
                    return;
                }
                // A volume that is not a whole number is logged and leaves the amount label as it
                // was.
                try {
                    double pc = Double.parseDouble(pce);
                    long vl = Long.parseLong(vol);
                    double am = pc * vl;
                    BlockTradingTransaction.getAmountTextView(BlockTradingTransaction.this).setText(String.format("￥%.2f", am));
                    if (BlockTradingTransaction.getAmountTextView(BlockTradingTransaction.this).getVisibility() == View.INVISIBLE) {
                        BlockTradingTransaction.getAmountTextView(BlockTradingTransaction.this).setVisibility(View.VISIBLE);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                BlockTradingTransaction.refreshSubmitButton(BlockTradingTransaction.this, BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this));
                BlockTradingTransaction.accessUpdateAddSubButtons(BlockTradingTransaction.this, BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this));
            }
        });
        this.priceInput = (EditText) this.findViewById(R.id.et_stock_price);
        this.priceInput.setOnClickListener(this);
        // Keeps the price free of a leading dot or a second dot, updates the amount, asks for a
        // new available quantity when buying, and refreshes the limit warning.
        this.priceInput.addTextChangedListener(new TextWatcher() {
            private String lastFormatted = null;
            private String previousText = null;
            private int selectionStart;

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                StringBuffer str = new StringBuffer();
                // An empty price on the buy side resets the available label and hides the amount
                // and the limit warning.
                if (BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this) && TextUtils.isEmpty(text)) {
                    BlockTradingTransaction.getAvailableText(BlockTradingTransaction.this).setText("可买--");
                    BlockTradingTransaction.getTipTextView(BlockTradingTransaction.this).setVisibility(View.INVISIBLE);
                    BlockTradingTransaction.accessAvailableTransactionUnit(BlockTradingTransaction.this).setVisibility(View.INVISIBLE);
                    if (BlockTradingTransaction.accessPriceLimitView(BlockTradingTransaction.this) != null) {
                        BlockTradingTransaction.accessPriceLimitView(BlockTradingTransaction.this).setVisibility(View.GONE);
                    }
                    BlockTradingTransaction.getAmountTextView(BlockTradingTransaction.this).setVisibility(View.INVISIBLE);
                    return;
                }
                // Skips text this watcher has just restored.
                if (text.equals(this.lastFormatted)) {
                    return;
                }
                // A leading dot or a second dot is rejected
                boolean filted = false;
                int dotnum = 0;
                for (int i = 0; i < text.length(); i++) {
                    if (text.charAt(i) == '.') {
                        if (i == 0) {
                            filted = true;
                            str.append(BlockTradingTransaction.this.getResources().getString(R.string.weituo_price_notice1));
                            break;
                        }
                        dotnum++;
                    }
                    if (dotnum > 1) {
                        filted = true;
                        str.append(BlockTradingTransaction.this.getResources().getString(R.string.weituo_price_notice2));
                        break;
                    }
                }
                int length;
                // Rejected text is replaced by the text from before the edit, so "1.2." reverts to
                // "1.2". The watcher is removed around setText so the restore does not call it
                // again, and a toast explains why.
                if (filted) {
                    // Restore the text from before the invalid edit
                    this.lastFormatted = this.previousText;
                    length = this.lastFormatted.length();
                    BlockTradingTransaction.accessPriceInput(BlockTradingTransaction.this).removeTextChangedListener(this);
                    BlockTradingTransaction.accessPriceInput(BlockTradingTransaction.this).setText(this.lastFormatted);
                    BlockTradingTransaction.accessPriceInput(BlockTradingTransaction.this).addTextChangedListener(this);
                    this.lastFormatted = null;
                    Editable ea = BlockTradingTransaction.accessPriceInput(BlockTradingTransaction.this).getText();
                    if (ea != null) {
                        // The caret goes to the old length, capped at the restored text's length.
                        int sn = ea.toString().length() < length ? ea.toString().length() : length;
                        Selection.setSelection(ea, sn);
                        BlockTradingTransaction.accessPriceInput(BlockTradingTransaction.this).invalidate();
                        ToastUtil.makeText(BlockTradingTransaction.this.getContext(), str.toString(), 4000, 0).show();
                    }
                } else {
                    String vol = BlockTradingTransaction.accessVolumeInput(BlockTradingTransaction.this).getText().toString();
                    double pc = -1;
                    try {
                        pc = Double.parseDouble(text);
                    } catch (Exception e) {
                    }
                    // The amount is shown only for a positive price and a non-empty volume outside
                    // condition-price mode. A volume beyond the int range fails to parse and is
                    // logged.
                    if (pc > 0 && !"".equals(vol) && !BlockTradingTransaction.accessIsShijiaSelected(BlockTradingTransaction.this)) {
                        try {
                            int vl = Integer.parseInt(vol);
                            double am = vl * pc;
                            BlockTradingTransaction.getAmountTextView(BlockTradingTransaction.this).setText(String.format("￥%.2f", am));
                            if (BlockTradingTransaction.getAmountTextView(BlockTradingTransaction.this).getVisibility() == View.INVISIBLE) {
                                BlockTradingTransaction.getAmountTextView(BlockTradingTransaction.this).setVisibility(View.VISIBLE);
                            }
                            if (!BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this)) {
                                BlockTradingTransaction.accessSearchLayout(BlockTradingTransaction.this).setVisibility(View.VISIBLE);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BlockTradingTransaction.getAmountTextView(BlockTradingTransaction.this).setVisibility(View.INVISIBLE);
                        if (!BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this)) {
                            BlockTradingTransaction.accessSearchLayout(BlockTradingTransaction.this).setVisibility(View.VISIBLE);
                        }
                    }
                    // On the buy side a positive price with a code sends a price-change query
                    // through StockPriceNotifier, which is created on first use.
                    if (pc > 0 && !TextUtils.isEmpty(BlockTradingTransaction.accessStockCodeInput(BlockTradingTransaction.this).getText().toString()) && BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this)) {
                        if (BlockTradingTransaction.getListener(BlockTradingTransaction.this) == null) {
                            BlockTradingTransaction transaction = BlockTradingTransaction.this;
                            BlockTradingTransaction.setListener(transaction, transaction.new StockPriceNotifier());
                        }
                        BlockTradingTransaction.getListener(BlockTradingTransaction.this).submit(BlockTradingTransaction.accessPriceInput(BlockTradingTransaction.this).getText().toString());
                    }
                }
                // The limit warning always gets the latest price, including after a restore.
                if (BlockTradingTransaction.accessPriceLimitView(BlockTradingTransaction.this) != null) {
                    BlockTradingTransaction.accessPriceLimitView(BlockTradingTransaction.this).notifyPirce(BlockTradingTransaction.accessPriceInput(BlockTradingTransaction.this).getText().toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captures the text before each change, which the rejected-input restore relies
                // on.
                this.selectionStart = BlockTradingTransaction.accessPriceInput(BlockTradingTransaction.this).getSelectionStart();
                this.previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "." skips the state refresh, since afterTextChanged rejects and restores
                // it.
                if (!s.toString().equals(".")) {
                    BlockTradingTransaction.refreshSubmitButton(BlockTradingTransaction.this, BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this));
                    BlockTradingTransaction.accessUpdateAddSubButtons(BlockTradingTransaction.this, BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this));
                }
            }
        });
        // The three protocol fields only affect whether submitting is allowed.
        this.accountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                BlockTradingTransaction.refreshSubmitButton(BlockTradingTransaction.this, BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this));
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        this.appointmentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                BlockTradingTransaction.refreshSubmitButton(BlockTradingTransaction.this, BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this));
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        this.accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                BlockTradingTransaction.refreshSubmitButton(BlockTradingTransaction.this, BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this));
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Time tip, declaration type label and stratification label; the stratification label
        // starts hidden.
        this.timeTipView = (TextView) this.findViewById(R.id.tv_time_tip);
        this.declarationTypeView = (TextView) this.findViewById(R.id.tv_declaration_type);
        this.limitTipView = (TextView) this.findViewById(R.id.tv_stratification_type);
        this.limitTipView.setVisibility(View.GONE);
        this.priceBarLayout = (RelativeLayout) this.findViewById(R.id.rl_transaction_type);
        this.gpjjContainer = (LinearLayout) this.findViewById(R.id.ll_gpjj_container);
        this.chicangList = (WeiTuoChicangStockListNew) this.findViewById(R.id.chicang_stock_list);
        this.chicangList.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));
        this.chicangList.setInTransaction(true);
        this.chicangList.addItemClickStockSelectListner(this);
        this.wdmmView = (StockWDMMView) findViewById(R.id.five_buy_sale);
        this.wdmmView.addStockWDMMSelectChangeListner(this);
        this.wdmmView.setStockWDMMDataChangeListener(this, this.holdingTagValues);
        // The title layout is inflated separately; its title and account views are only filled
        // here and by setCtrlStruct.
        this.titleLayout = (LinearLayout) RelativeLayout.inflate(getContext(), R.layout.view_weituo_zxqygz_title, null);
        this.branchLabel = (TextView) this.titleLayout.findViewById(R.id.tv_title);
        this.accountView = (TextView) this.titleLayout.findViewById(R.id.tv_account);
        this.declarationTypeSelector = (TextView) this.findViewById(R.id.tv_sblx);
        this.declarationTypeSelector.setOnClickListener(this);
        // The condition-price panel, its sub-type button, protected price field and +/- buttons.
        this.extraPanel = (RelativeLayout) this.findViewById(R.id.content_shijia_weituo);
        this.addButton = (Button) this.findViewById(R.id.spinner_shijia_weituo);
        this.addButton.setOnClickListener(this);
        this.dividerView = this.findViewById(R.id.rl_stock_protected_price);
        this.conditionPriceEdit = (EditText) this.findViewById(R.id.et_stock_protected_price);
        this.amountSubButton = (TextView) this.findViewById(R.id.tv_content_protected_price_sub);
        this.amountSubButton.setOnClickListener(this);
        this.amountAddButton = (TextView) this.findViewById(R.id.tv_content_protected_price_add);
        this.amountAddButton.setOnClickListener(this);
        // Applies the same dot rules as the main price watcher to the condition price, with
        // condition-price wording in the toasts.
        this.conditionPriceEdit.addTextChangedListener(new TextWatcher() {

            private String lastFormatted = null;
            private String previousText = null;
            private int selectionStart;

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                selectionStart = BlockTradingTransaction.accessPriceInput(BlockTradingTransaction.this).getSelectionStart();
                this.previousText = s.toString();

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                BlockTradingTransaction.refreshSubmitButton(BlockTradingTransaction.this, BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this));
                BlockTradingTransaction.accessUpdateAddSubButtons(BlockTradingTransaction.this, BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                StringBuffer str = new StringBuffer();
                // An empty condition price on the buy side hides the protected limit warning and
                // resets the available label.
                if (BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this) && TextUtils.isEmpty(text)) {
                    if (BlockTradingTransaction.accessLowerLimitView(BlockTradingTransaction.this) != null) {
                        BlockTradingTransaction.accessLowerLimitView(BlockTradingTransaction.this).setVisibility(View.GONE);
                    }
                    BlockTradingTransaction.getAvailableText(BlockTradingTransaction.this).setText("可买--");
                    BlockTradingTransaction.getTipTextView(BlockTradingTransaction.this).setVisibility(View.INVISIBLE);
                    BlockTradingTransaction.accessAvailableTransactionUnit(BlockTradingTransaction.this).setVisibility(View.INVISIBLE);
                    return;
                }
                if (text.equals(this.lastFormatted)) {
                    return;
                }
                // A leading dot or a second dot is rejected
                boolean filted = false;
                int dotnum = 0;
                for (int i = 0; i < text.length(); i++) {
                    if (text.charAt(i) == '.') {
                        if (i == 0) {
                            filted = true;
                            str.append(BlockTradingTransaction.this.getResources().getString(R.string.weituo_limit_price_notice1));
                            break;
                        }
                        dotnum++;
                    }
                    if (dotnum > 1) {
                        filted = true;
                        str.append(BlockTradingTransaction.this.getResources().getString(R.string.weituo_limit_price_notice2));
                        break;
                    }
                }
                int length;
                if (filted) {
                    // Restore the text from before the invalid edit
                    this.lastFormatted = this.previousText;
                    length = this.lastFormatted.length();
                    BlockTradingTransaction.accessConditionPriceEdit(BlockTradingTransaction.this).removeTextChangedListener(this);
                    BlockTradingTransaction.accessConditionPriceEdit(BlockTradingTransaction.this).setText(this.lastFormatted);
                    BlockTradingTransaction.accessConditionPriceEdit(BlockTradingTransaction.this).addTextChangedListener(this);
                    this.lastFormatted = null;
                    Editable ea = BlockTradingTransaction.accessConditionPriceEdit(BlockTradingTransaction.this).getText();
                    if (ea != null) {
                        int sn = ea.toString().length() < length ? ea.toString().length() : length;
                        Selection.setSelection(ea, sn);
                        BlockTradingTransaction.accessConditionPriceEdit(BlockTradingTransaction.this).invalidate();
                        ToastUtil.makeText(BlockTradingTransaction.this.getContext(), str.toString(), 4000, 0).show();
                    }
                } else {
                    // A positive condition price on the buy side sends a price-change query, like
                    // the main price does.
                    if (BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this)) {
                        double pc = -1;
                        try {
                            pc = Double.parseDouble(text);
                        } catch (Exception e) {
                        }
                        if (pc > 0) {
                            if (BlockTradingTransaction.getListener(BlockTradingTransaction.this) == null) {
                                BlockTradingTransaction transaction = BlockTradingTransaction.this;
                                BlockTradingTransaction.setListener(transaction, transaction.new StockPriceNotifier());
                            }
                            BlockTradingTransaction.getListener(BlockTradingTransaction.this).submit(BlockTradingTransaction.accessConditionPriceEdit(BlockTradingTransaction.this).getText().toString());
                        }
                    }
                }
                // The main limit warning is hidden here, and the protected one is laid out again
                // and given the main price input's text.
                if (BlockTradingTransaction.accessLowerLimitView(BlockTradingTransaction.this) != null) {
                    BlockTradingTransaction.accessPriceLimitView(BlockTradingTransaction.this).setVisibility(View.GONE);
                    BlockTradingTransaction.accessLowerLimitView(BlockTradingTransaction.this).requestLayout();
                    BlockTradingTransaction.accessLowerLimitView(BlockTradingTransaction.this).notifyPirce(BlockTradingTransaction.accessPriceInput(BlockTradingTransaction.this).getText().toString());
                }
            }
        });
        // The time tip text depends on the guzhuanxingui flag.
        if (this.getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
            this.timeTipView.setText(R.string.zxqygz_xyzr_trading_tip_content_replace);
        } else {
            this.timeTipView.setText(R.string.zxqygz_xyzr_trading_tip_content_replace_old);
        }
    }


    /**
     * The stock last picked from the lists, search or runtime parameters. onForeground compares it
     * with the current stock to decide whether old data still applies.
     */
    private StockItem listener;

    private String interestText;

    private String fullPriceText;

    private String maxVolumeText;

    private String lastUpLimit;

    private String lastDownLimit;

    private String statusText;


    /**
     * Ends true when interest or full-price data was applied last. In that mode checkPriceInput
     * accepts a zero price and reports bad text as empty.
     */
    private boolean isInterestMode = false;


    /**
     * Cleared by onHexinSpinnerItemClick so the next packet skips the type fields; set after every
     * other packet.
     */
    private boolean hasReceivedData;


    /**
     * Set when a stock is chosen; the next packet's field 35337 text is shown in an info dialog
     * and the flag is then cleared.
     */
    private boolean pendingSbUpdate = false;



    public static EditText accessConditionPriceEdit(BlockTradingTransaction transaction) {
        return transaction.conditionPriceEdit;
    }


    public static StockItem accessSetListener(BlockTradingTransaction transaction, StockItem listener) {
        transaction.listener = listener;
        return listener;
    }


    public static PriceLimitView accessLowerLimitView(BlockTradingTransaction transaction) {
        return transaction.protectPriceLimitView;
    }


    public static String accessMaxVolumeText(BlockTradingTransaction transaction) {
        return transaction.maxVolumeText;
    }


    public static void accessUpdateAddSubButtons(BlockTradingTransaction transaction, boolean enabled) {
        transaction.updateAddSubButtons(enabled);
    }


    public static String accessSetMaxVolumeText(BlockTradingTransaction transaction, String text) {
        transaction.maxVolumeText = text;
        return text;
    }


    public static View accessHeaderView(BlockTradingTransaction transaction) {
        return transaction.headerView;
    }


    public static int accessDisplayMode(BlockTradingTransaction transaction) {
        return transaction.wenjiaosuoFlag;
    }


    public static HexinSpinnerExpandViewWeiTuo accessSpinnerView(BlockTradingTransaction transaction) {
        return transaction.spinnerView;
    }


    public static ActionHandler accessHandler(BlockTradingTransaction transaction) {
        return transaction.handler;
    }


    public static HexinSpinnerExpandViewWeiTuo accessSetSpinnerView(BlockTradingTransaction transaction, HexinSpinnerExpandViewWeiTuo spinnerView) {
        transaction.spinnerView = spinnerView;
        return spinnerView;
    }


    public static boolean accessIsSearchActive(BlockTradingTransaction transaction) {
        return transaction.isSearchActive;
    }


    public static EditText accessAccountEditText(BlockTradingTransaction transaction) {
        return transaction.accountEditText;
    }


    public static boolean accessSetSearchActive(BlockTradingTransaction transaction, boolean active) {
        transaction.isSearchActive = active;
        return active;
    }


    public static EditText accessAccountEdit(BlockTradingTransaction transaction) {
        return transaction.accountEdit;
    }


    public static boolean accessIsShijiaSelected(BlockTradingTransaction transaction) {
        return transaction.isShijiaSelected();
    }


    public static EditText accessAppointmentEditText(BlockTradingTransaction transaction) {
        return transaction.appointmentEditText;
    }


    public static String[] accessQuantityOptions(BlockTradingTransaction transaction) {
        return transaction.quantityOptions;
    }


    public static Button accessBranchButton(BlockTradingTransaction transaction) {
        return transaction.branchButton;
    }


    public static List accessAccountList(BlockTradingTransaction transaction) {
        return transaction.accountList;
    }


    public static ZxgzStockScrollView accessScrollMain(BlockTradingTransaction transaction) {
        return transaction.scrollMain;
    }


    public static int accessAccountIndex(BlockTradingTransaction transaction) {
        return transaction.accountIndex;
    }


    public static void accessRefreshViews(BlockTradingTransaction transaction) {
        transaction.requestHoldingList();
    }


    public static int accessSetAccountIndex(BlockTradingTransaction transaction, int index) {
        transaction.accountIndex = index;
        return index;
    }


    public static boolean accessIsPanelHidden(BlockTradingTransaction transaction) {
        return transaction.isPanelHidden;
    }


    public static Button accessAddButton(BlockTradingTransaction transaction) {
        return transaction.addButton;
    }


    public static void accessClearViews(BlockTradingTransaction transaction) {
        transaction.clearSearchLog();
    }


    /**
     * Spreads one query reply over the page. Most fields hold lines separated by "\n", and the
     * value is on the second line; for example, "label\n12.34" yields 12.34.
     */
    @SuppressLint("SetTextI18n")
    private void setCtrlStruct(CtrlStruct ctrl) {
        // On returning from background with data already received, one packet is dropped and the
        // flag cleared, so the page keeps what it showed.
        if (this.inBackground && this.dataReceived) {
            this.inBackground = false;
            return;
        }
        if (ctrl == null) {
            return;
        }
        // Field 2103 gives the stock name for the hint view; field 45337 may give a tip for the
        // stratification label.
        this.statusText = ctrl.getCtrlContent(2103);
        if (this.statusText != null) {
            String[] titles = this.statusText.split("\n");
            if (titles.length > 1) {
                this.statusText = titles[1];
            }
            if (this.emptyHintView != null) {
                this.emptyHintView.setVisibility(View.VISIBLE);
                this.emptyHintView.setText(this.statusText);
                String hintStatusText = ctrl.getCtrlContent(45337);
                if (!TextUtils.isEmpty(hintStatusText)) {
                    String[] hintStatusTexts = hintStatusText.split("\n");
                    if (hintStatusTexts.length > 1) {
                        hintStatusText = hintStatusTexts[1];
                    }
                    // The tip is used only when a name is present and the tip is a single line.
                    if (!TextUtils.isEmpty(this.statusText) && !TextUtils.isEmpty(hintStatusText) && !hintStatusText.contains("\n")) {
                        this.limitTipView.setText(hintStatusText);
                    }
                }
            }
        }

        // Decimal count for the limit prices and the price: 3 keeps the server text, and 0 when
        // the code has a leading zero.
        int positions;
        if (this.stockCodeInput != null) {
            String stockCode = this.stockCodeInput.getText().toString();
            positions = this.getPriceDigits(stockCode);
        } else {
            positions = 3;
        }

        // The down-limit price is shown green in the lower cell; interest data below may replace
        // it.
        this.lastDownLimit = ctrl.getCtrlContent(36617);
        if (this.lastDownLimit != null) {
            String[] lastDownLimits = this.lastDownLimit.split("\n");
            if (lastDownLimits.length > 1) {
                this.lastDownLimit = this.displayPrice(lastDownLimits[1], positions);
            }
            if (this.downLimitPrice != null) {
                this.isInterestMode = false;
                int color = ThemeManager.getColor(getContext(), R.color.new_green);
                this.downLabel.setText("跌停");
                this.downLabel.setVisibility(View.VISIBLE);
                this.downLimitPrice.setText(this.lastDownLimit);
                this.downLimitPrice.setTextColor(color);
            }
        }

        // Interest replaces the lower cell in red. The last field present decides isInterestMode:
        // down sets false, interest true, up false and full price true.
        this.interestText = ctrl.getCtrlContent(36657);
        if (this.interestText != null) {
            String[] interestTexts = this.interestText.split("\n");
            if (interestTexts.length > 1) {
                this.interestText = interestTexts[1];
            }
            if (this.downLimitPrice != null) {
                this.isInterestMode = true;
                int color = ThemeManager.getColor(this.getContext(), R.color.new_red);
                this.downLimitPrice.setTextColor(color);
                this.downLabel.setText("利息");
                this.downLabel.setVisibility(View.VISIBLE);
                this.downLimitPrice.setText(this.interestText);
            }
        }

        // The up-limit price is shown red in the upper cell; full-price data below may replace it.
        this.lastUpLimit = ctrl.getCtrlContent(36616);
        if (this.lastUpLimit != null) {
            String[] values = this.lastUpLimit.split("\n");
            if (values.length > 1) {
                this.lastUpLimit = this.displayPrice(values[1], positions);
            }
            if (this.label2 != null) {
                int color = ThemeManager.getColor(this.getContext(), R.color.new_red);
                this.isInterestMode = false;
                this.label4.setText("涨停");
                this.label4.setVisibility(View.VISIBLE);
                this.label2.setText(this.lastUpLimit);
                this.label2.setTextColor(color);
            }
        }

        // Both warnings get the parsed limits, or null for a field that is missing.
        if (this.priceLimitView != null) {
            this.priceLimitView.setLimit(this.lastUpLimit, this.lastDownLimit);
        }

        if (this.protectPriceLimitView != null) {
            this.protectPriceLimitView.setLimit(this.lastUpLimit, this.lastDownLimit);
        }
        // With both up-limit and full-price data, the full price ends in the upper cell and
        // isInterestMode ends true.
        this.fullPriceText = ctrl.getCtrlContent(36656);
        if (this.fullPriceText != null) {
            String[] values = this.fullPriceText.split("\n");
            if (values.length > 1) {
                this.fullPriceText = values[1];
            }
            if (this.label2 != null) {
                int color = ThemeManager.getColor(this.getContext(), R.color.new_red);
                this.isInterestMode = true;
                this.label4.setText("全价");
                this.label4.setVisibility(View.VISIBLE);
                this.label2.setText(this.fullPriceText);
                this.label2.setTextColor(color);
            }
        }

        String direction;
        // Selling reads field 36620. With three lines and the first two empty, the third is the
        // quantity and the unit is "股". Otherwise the second line is the quantity and the third
        // the unit.
        if (!this.isBuy) {
            this.maxVolumeText = ctrl.getCtrlContent(36620);
            if (this.maxVolumeText != null) {
                String[] values = this.maxVolumeText.split("\n");
                if (values.length > 1) {
                    // Two lines give the second as the quantity with the unit "股"; a single line
                    // gives "0".
                    if (values.length > 2) {
                        if (TextUtils.isEmpty(values[0]) && TextUtils.isEmpty(values[1])) {
                            this.maxVolumeText = values[2];
                            this.stockCode = "股";
                        } else {
                            this.maxVolumeText = values[1];
                            this.stockCode = values[2];
                        }
                    } else {
                        this.maxVolumeText = values[1];
                        this.stockCode = "股";
                    }
                } else {
                    // A one-line sell reply counts as nothing available.
                    this.maxVolumeText = "0";
                    this.stockCode = "股";
                }
                // With the unit view present and wenjiaosuoFlag 0, the unit is forced to 份 whatever
                // was parsed.
                if (this.amountUnitView != null && this.wenjiaosuoFlag == 0)
                    this.stockCode = "份";
                // Message 12 parses the text into maxVolume and fills the available label on the
                // UI thread.
                if (this.handler != null) {
                    Message msg = this.handler.obtainMessage(12, this.maxVolumeText);
                    this.handler.sendMessage(msg);
                }
            }
        } else {
            // Buying reads field 36614 with the same three-line rule, but a one-line reply keeps
            // the raw text as the quantity.
            this.maxVolumeText = ctrl.getCtrlContent(36614);
            if (this.maxVolumeText != null) {
                String[] values = this.maxVolumeText.split("\n");
                if (values.length > 2) {
                    if (TextUtils.isEmpty(values[0]) && TextUtils.isEmpty(values[1])) {
                        this.maxVolumeText = values[2];
                        this.stockCode = "股";
                    } else {
                        this.maxVolumeText = values[1];
                        this.stockCode = values[2];
                    }
                } else {
                    if (values.length > 1) {
                        this.maxVolumeText = values[1];
                    }
                    this.stockCode = "股";
                }
                if (this.handler != null) {
                    Message msg = this.handler.obtainMessage(12, this.maxVolumeText);
                    // Buy replies mark message 12 with arg1 set to 1.
                    msg.arg1 = 1;
                    this.handler.sendMessage(msg);
                }
            }
        }
        // Fund mode is on for any non-empty field 35335 other than "fyxg", and off otherwise.
        direction = ctrl.getCtrlContent(35335);
        if (!TextUtils.isEmpty(direction) && !"fyxg".equals(direction)) {
            this.isFundMode = true;
        } else {
            this.isFundMode = false;
        }

        // Market info has its newlines removed. On fixed block-trading pages the quote data is
        // re-sent so the info grid picks it up.
        this.marketInfo = ctrl.getCtrlContent(35541);
        if (this.marketInfo != null) {
            this.marketInfo = this.marketInfo.replace("\n", "");
            if (this.wdmmView != null && ignoreModeSwitch) {
                this.wdmmView.reNotifyStockWDMMDataChangeListenerList();
            }
        }

        // Type-related fields are only applied from the second data packet on
        if (this.hasReceivedData) {
            String code;
            // The trade method text and code have their newlines removed; postInfoList and
            // setSbValueNew read them.
            this.lastCode = ctrl.getCtrlContent(35329);
            if (this.lastCode != null) {
                code = this.lastCode.replace("\n", "");
                this.lastCode = code;
            }

            this.lastName = ctrl.getCtrlContent(35540);
            if (this.lastName != null) {
                this.lastName = this.lastName.replace("\n", "");
            }

            // With the guzhuanxingui flag, the label updates only when a method code is known;
            // without it, when the text is known.
            if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
                if (this.lastName == null && getResources().getString(R.string.gz_gpjj_jhjjzr).equals(this.lastCode)) {
                    this.lastName = "C";
                }
                if (this.lastName != null) {
                    if (this.wdmmView != null) {
                        this.wdmmView.reNotifyStockWDMMDataChangeListenerList();
                    }
                    // The trade method label is updated on the UI thread through UiThreadHelper
                    // here, or through post() in the other branch.
                    UiThreadHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (accessTradeTypeView(BlockTradingTransaction.this) != null) {
                                accessTradeTypeView(BlockTradingTransaction.this).setText(accessLastCode(BlockTradingTransaction.this));
                            }
                        }
                    });
                }
            } else if (this.lastCode != null) {
                if (this.wdmmView != null) {
                    this.wdmmView.reNotifyStockWDMMDataChangeListenerList();
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (accessTradeTypeView(BlockTradingTransaction.this) != null) {
                            accessTradeTypeView(BlockTradingTransaction.this).setText(accessLastCode(BlockTradingTransaction.this));
                        }
                    }
                });
            }

            // Declaration types come from field 35537. When they parse into sub-types the selector
            // shows and option 0 is applied; otherwise the selector is hidden.
            String typeName = ctrl.getCtrlContent(35537);
            AmLog.logDebug(TAG, "sjcl: " + typeName);
            if (!TextUtils.isEmpty(typeName)) {
                typeName = typeName.replace("\n", "");
                this.checkAndType(typeName);
                if (this.accountList != null) {
                    this.accountIndex = 0;
                    this.declarationTypeSelector.setVisibility(View.VISIBLE);
                    this.selectLxjjItem(0);
                } else {
                    this.declarationTypeSelector.setVisibility(View.GONE);
                }
            } else {
                this.declarationTypeSelector.setVisibility(View.GONE);
            }
        }

        // Set unconditionally, so every packet after the first since a reset applies the type
        // fields.
        this.hasReceivedData = true;

        String hasInterset = ctrl.getCtrlContent(35336);
        if (hasInterset != null) {
            "".equals(hasInterset);
        }

        // Shows the pick-specific notice once after a stock was chosen.
        if (this.pendingSbUpdate) {
            this.showInfoDialog(ctrl.getCtrlContent(35337));
            this.pendingSbUpdate = false;
        }

        // The price from field 2127 goes into the input and marks search as active. When
        // wenjiaosuoFlag is 0 it is also fitted to two decimals.
        String priceText = ctrl.getCtrlContent(2127);
        if (priceText != null) {
            String[] temp = priceText.split("\n");
            if (temp.length > 1) {
                priceText = this.displayPrice(temp[1], positions);
                if (this.wenjiaosuoFlag == 0) {
                    // In wenjiaosuoFlag 0 the price is fitted to two decimals, for example "12.345"
                    // becomes "12.34" and "12.3" becomes "12.30".
                    priceText = this.displayPrice(priceText, 2);
                }
                if (this.priceInput != null) {
                    this.isSearchActive = true;
                    this.priceInput.setText(priceText);
                }
            }

            // The price step follows the received price when presetCode allows it, otherwise the
            // typed price.
            this.setAddAndSubButtonText(priceText);
        } else {
            this.setAddAndSubButtonText(this.priceInput.getText().toString());
        }

        // The account line shows only when field 45338 has text, and hides when that text is only
        // newlines.
        String accountViewText = ctrl.getCtrlContent(45338);
        if (!TextUtils.isEmpty(accountViewText)) {
            accountViewText = accountViewText.replace("\n", "");
            if (accountViewText.length() > 0) {
                this.accountView.setText(accountViewText);
                if (this.accountView.getVisibility() == View.GONE) {
                    this.accountView.setVisibility(View.VISIBLE);
                }
            } else if (this.accountView.getVisibility() == View.VISIBLE) {
                this.accountView.setVisibility(View.GONE);
            }
        }

        // A missing or non-numeric minimum becomes 0, so getStockVolumeTransactionMinValue falls
        // back to its defaults.
        String minStockBuyVolume = ctrl.getCtrlContent(35538);
        AmLog.logDebug(TAG, "minStockBuyVolume: " + minStockBuyVolume);
        if (!TextUtils.isEmpty(minStockBuyVolume)) {
            minStockBuyVolume = minStockBuyVolume.replace("\n", "");
            try {
                this.minBuyVolume = Integer.parseInt(minStockBuyVolume);
            } catch (NumberFormatException e) {
                this.minBuyVolume = 0;
            }
        } else {
            this.minBuyVolume = 0;
        }

        // Same rule for the lot step.
        String stockVolumeBuyUnit = ctrl.getCtrlContent(35539);
        AmLog.logDebug(TAG, "stockVolumeBuyUnit: " + stockVolumeBuyUnit);
        if (!TextUtils.isEmpty(stockVolumeBuyUnit)) {
            stockVolumeBuyUnit = stockVolumeBuyUnit.replace("\n", "");
            try {
                this.volumeBuyUnit = Integer.parseInt(stockVolumeBuyUnit);
            } catch (NumberFormatException e) {
                this.volumeBuyUnit = 0;
            }
        } else {
            this.volumeBuyUnit = 0;
        }
    }


    /**
     * Picks the action-name array for a trade method. Fixed block-trading pages always use the
     * block-trading array; otherwise the index of selected in zxqygz_zrfs_value decides between
     * the xyzr and the zszr arrays.
     */
    private void setSbValue(String selected) {
        if (this.ignoreModeSwitch) {
            if (this.isBuy) {
                this.actionNames = this.getResources().getStringArray(R.array.zxqygz_buy_block_trading);
            } else {
                this.actionNames = this.getResources().getStringArray(R.array.zxqygz_sale_block_trading);
            }
            this.updateTransactionType(this.actionNames, 0);
        } else {
            // Index 0 gives the xyzr array, any other match the zszr array, or its not_yxg variant
            // when not in fund mode.
            String[] comparenames = this.getResources().getStringArray(R.array.zxqygz_zrfs_value);
            for (int i = 0; i < comparenames.length; i++) {
                if (comparenames[i].equals(selected)) {
                    if (this.isBuy) {
                        if (i == 0) {
                            this.actionNames = this.getResources().getStringArray(R.array.zxqygz_buy_xyzr);
                        } else {
                            if (this.isFundMode) {
                                this.actionNames = this.getResources().getStringArray(R.array.zxqygz_buy_zszr);
                            } else {
                                this.actionNames = this.getResources().getStringArray(R.array.zxqygz_buy_zszr_not_yxg);
                            }
                        }
                    } else {
                        if (i == 0) {
                            this.actionNames = this.getResources().getStringArray(R.array.zxqygz_sale_xyzr);
                        } else {
                            if (this.isFundMode) {
                                this.actionNames = this.getResources().getStringArray(R.array.zxqygz_sale_zszr);
                            } else {
                                this.actionNames = this.getResources().getStringArray(R.array.zxqygz_sale_zszr_not_yxg);
                            }
                        }
                    }
                    // skipSbUpdate drops one button update and is cleared after each match.
                    if (!this.skipSbUpdate) {
                        this.updateTransactionType(this.actionNames, 0);
                    }
                    this.skipSbUpdate = false;
                }
            }

        }

    }


    /**
     * Same as setSbValue but keyed on the method code. "T" gives xyzr, while "M" and "C" give
     * zszr, or not_yxg when not in fund mode.
     */
    private void setSbValueNew(String selected) {
        // The array is reset to one blank first, so any other code leaves a blank array and
        // changes no button text.
        this.actionNames = new String[]{" "};
        if (this.ignoreModeSwitch) {
            if (this.isBuy) {
                this.actionNames = this.getResources().getStringArray(R.array.zxqygz_buy_block_trading);
            } else {
                this.actionNames = this.getResources().getStringArray(R.array.zxqygz_sale_block_trading);
            }
            this.updateTransactionType(this.actionNames, 0);
        } else {
            boolean flag = false;
            if (this.isBuy) {
                if ("T".equals(selected)) {
                    this.actionNames = this.getResources().getStringArray(R.array.zxqygz_buy_xyzr);
                    flag = true;
                } else if ("M".equals(selected) || "C".equals(selected)) {
                    if (this.isFundMode) {
                        this.actionNames = this.getResources().getStringArray(R.array.zxqygz_buy_zszr);
                    } else {
                        this.actionNames = this.getResources().getStringArray(R.array.zxqygz_buy_zszr_not_yxg);
                    }
                    flag = true;
                }
            } else if ("T".equals(selected)) {
                this.actionNames = this.getResources().getStringArray(R.array.zxqygz_sale_xyzr);
                flag = true;
            } else if ("M".equals(selected) || "C".equals(selected)) {
                if (this.isFundMode) {
                    this.actionNames = this.getResources().getStringArray(R.array.zxqygz_sale_zszr);
                } else {
                    this.actionNames = this.getResources().getStringArray(R.array.zxqygz_sale_zszr_not_yxg);
                }
                flag = true;
            }
            if (flag) {
                if (!this.skipSbUpdate) {
                    this.updateTransactionType(this.actionNames, 0);
                }
                this.skipSbUpdate = false;
            }

        }

    }


    /**
     * Moves the caret to the end of the field's text.
     */
    private void setSelection(EditText editText) {
        if (editText != null) {
            Editable etext = editText.getText();
            if (etext != null) {
                int position = etext.toString().length();
                Selection.setSelection(etext,
                        position);
            }
        }
    }


    /**
     * True for method code "C" or "B" when the code also passes isNonSpecialCode.
     */
    private boolean isCodeTradable(String parentnodename, String code) {
        if (TextUtils.isEmpty(parentnodename)) {
            return false;
        }

        return ("C".equals(parentnodename) || "B".equals(parentnodename)) && isNonSpecialCode(code);
    }


    /**
     * True when the method text contains either the gz_gpjj_jjzr or the gz_gpjj_jhjj string and
     * the code passes isNonSpecialCode.
     */
    @Deprecated
    private boolean isFundTransferable(String parentnodename, String code) {
        if (TextUtils.isEmpty(parentnodename)) {
            return false;
        }

        return (parentnodename.contains(this.getResources().getString(R.string.gz_gpjj_jjzr)) || parentnodename.contains(this.getResources().getString(R.string.gz_gpjj_jhjj)))
                && isNonSpecialCode(code);
    }


    /**
     * Treats null and "" alike as empty.
     */
    private boolean isEmptyString(String str) {
        return "".equals(str) || str == null;
    }


    /**
     * False for empty codes and for codes starting with "400" or "420"; "400123" fails and
     * "830123" passes.
     */
    private boolean isNonSpecialCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }

        return !code.startsWith("400") && !code.startsWith("420");
    }


    /**
     * Only the length is checked, so "12345a" passes.
     */
    private boolean isSixDigitCode(String code) {
        return code != null && code.length() == 6;
    }


    // The price step follows the number of decimals in the given price
    private void setAddAndSubButtonText(String str) {
        // Only when presetCode is 10000: "12.345" has three decimals, giving a step of 0.001, and
        // the +/- backgrounds are refreshed.
        if (this.presetCode == 10000) {
            int n = str.substring(str.indexOf(".") + 1).length();
            double step = 1.0;
            for (int i = 0; i < n; i++) {
                step /= 10;
            }
            priceStep = step;
            updateSpinnerButtons();
        }
    }



    /**
     * Reloads the history cursor and shows the search box with the delete footer when history
     * exists. It relies on the buy-only footer, and prepareStockList calls it only on buy pages.
     */
    private void updateSearchLog() {
        Cursor cursor = getSearchLogCursor();
        if (this.searchLogAdapter != null) {
            this.searchLogAdapter.updateCursor(cursor);
        } else {
            this.searchLogAdapter = new SearchLogAdapter(this.getContext(), cursor);
            this.searchLogAdapter.notifyDataSetChanged();
        }
        if (this.searchLogAdapter.getCount() > 0) {
            ((LinearLayout) this.findViewById(R.id.ll_stock_search)).setVisibility(View.VISIBLE);

            this.deleteHistoryLayout.setVisibility(View.VISIBLE);
        } else {
            this.deleteHistoryLayout.setVisibility(View.GONE);
        }
    }



    /**
     * True only while the declaration-type selector is visible and the selected option's label for
     * this direction contains the zr_show_shijia text.
     */
    private boolean isShijiaSelected() {
        if (this.isLxjjVisible()) {
            LxjjSblxModel item = this.getLxjjSblxModelList().get(currentItemIndex);
            String xianjiaStr = this.getResources().getString(R.string.zr_show_shijia);
            if (this.isBuy) {
                if (item.buyValue.contains(xianjiaStr)) {
                    return true;
                }
            } else {
                if (item.name.contains(xianjiaStr)) {
                    return true;
                }
            }
        }
        return false;

    }


    /**
     * Same test as isShijiaSelected against the zr_show_xianjia text.
     */
    private boolean isXianjiaSelected() {
        if (this.isLxjjVisible()) {
            LxjjSblxModel item = this.getLxjjSblxModelList().get(currentItemIndex);
            String xianjiaStr = this.getResources().getString(R.string.zr_show_xianjia);

            if (this.isBuy) {
                if (item.buyValue.contains(xianjiaStr)) {
                    return true;
                }
            } else {
                if (item.name.contains(xianjiaStr)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * The selector is visible only after server type data produced sub-types, so both mode tests
     * are false before that.
     */
    private boolean isLxjjVisible() {
        return this.declarationTypeSelector.getVisibility() == View.VISIBLE;
    }


    /**
     * Selects an option: it stores the index, shows the option code on the selector, and applies
     * its label as the trade type through applyBranchSelection.
     */
    private void selectLxjjItem(int index) {
        this.currentItemIndex = index;
        List<LxjjSblxModel> models = this.getLxjjSblxModelList();
        this.declarationTypeSelector.setText(models.get(index).code);
        if (this.isBuy) {
            this.applyBranchSelection(models.get(index).buyValue);
        } else {
            this.applyBranchSelection(models.get(index).name);
        }
    }


    /**
     * Validates the price text: 3 is valid, 0 is empty, 1 is zero and 2 is badly formed. "12" and
     * "12.50" are valid, "12." gives 2, and "0.00" gives 1.
     */
    private int checkPriceInput(String str) {
        if (str != null && str.length() > 0) {
            // A decimal needs digits on both sides of the dot.
            Pattern p = Pattern.compile("[0-9]\\d*\\.\\d+");
            Pattern p1 = INTEGER_PATTERN;
            Matcher m = p1.matcher(str);
            Matcher n = p.matcher(str);
            // A number that fails to parse still counts as valid, since the exception is ignored.
            if (!this.isInterestMode) {
                if (!m.matches() && !n.matches()) {
                    return 2;
                } else {
                    try {
                        double value = Double.parseDouble(str);
                        if (value == 0) {
                            return 1;
                        }
                    } catch (Exception e) {

                    }

                    return VALID_STATUS;
                }
            } else {
                // In interest mode a well-formed value is valid even when it is zero; bad text
                // falls through and gives 0.
                if (m.matches() || n.matches()) {
                    return VALID_STATUS;
                }
            }

        }
        return 0;
    }


    /**
     * Checks the volume text for the current direction; both checks return 3 only for a positive
     * integer without leading zeros.
     */
    private boolean isPriceValid(String price) {
        if (price == null) {
            return false;
        }
        if (this.isBuy) {
            if (this.checkBuyVolume(price) == 3) {
                return true;
            }
        } else {
            if (this.checkSaleVolume(price) == 3) {
                return true;
            }
        }
        return false;
    }


    /**
     * The result drives the submit state outside condition-price mode through updateSubmitButton.
     */
    private boolean isInputIncomplete() {
        // Code, price and volume are always required. With the advanced layout visible, the
        // appointment field is also required, and accountEdit and the seat field only when their
        // rows are visible.
        if (TextUtils.isEmpty(this.stockCodeInput.getText().toString()) || TextUtils.isEmpty(this.priceInput.getText().toString()) || TextUtils.isEmpty(this.volumeInput.getText().toString())
                || this.advancedLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(this.accountEditText.getText().toString()) || this.advancedLayout.getVisibility() == View.VISIBLE && this.accountRowLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(this.accountEdit.getText().toString())
                || this.advancedLayout.getVisibility() == View.VISIBLE && this.optionPanelB.getVisibility() == View.VISIBLE && TextUtils.isEmpty(this.appointmentEditText.getText().toString())) {
            return true;
        }

        return false;
    }


	private String selectedBranch;



	/**
	 * 返回账户索引
	 */
	public static int getAccountIndex(BlockTradingTransaction blockTradingTransaction) {
		// Static getter for accountIndex.
		return blockTradingTransaction.accountIndex;
	}


	/**
	 * 切换营业部并刷新相关视图
	 * @param account
	 */
	private void applyBranchSelection(String account) {
		// Empty labels change nothing. Otherwise the label shows on the title and the button, sets
		// the section layout, and re-checks the submit state.
		if (!TextUtils.isEmpty(account)) {
			selectedBranch = account;
			branchLabel.setText(account);
			branchButton.setText(account);
			updateViewByTradeType(account);
			updateSubmitButton(isBuy);
		}
	}


	/**
	 * 清空页面数据
	 * @param append 是否同时清空股票代码输入框
	 */
	public void clear(boolean append) {
		// The name placeholder is blank when wenjiaosuoFlag is 0 and the default text otherwise.
		if (wenjiaosuoFlag == 0) {
			emptyHintView.setText("");
		} else {
			emptyHintView.setText(getResources().getString(R.string.zxqygz_stock_name));
		}
		// Clearing these makes postInfoList fall back to the quote values until the next reply.
		lastCode = null;
		lastName = null;
		marketInfo = null;
		// The step is reset under the same condition as it is changed.
		if (presetCode == 10000) {
			resetPriceStep();
		}
		downLabel.setText(getResources().getString(R.string.zxqygz_down_limit_price));
		downLabel.setVisibility(View.GONE);
		label4.setText(getResources().getString(R.string.zxqygz_up_limit_price));
		label4.setVisibility(View.GONE);
		downLimitPrice.setText(getResources().getString(R.string.zxqygz_null));
		downLimitPrice.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		label2.setText(getResources().getString(R.string.zxqygz_null));
		label2.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		accountView.setText("");
		accountView.setVisibility(View.GONE);
		lastDownLimit = null;
		lastUpLimit = null;
		if (priceLimitView != null) {
			priceLimitView.clearLimit();
		}
		if (protectPriceLimitView != null) {
			protectPriceLimitView.clearLimit();
		}
		availableTransactionVolume.setVisibility(View.INVISIBLE);
		// Only clear(true) empties the code and leaves background mode; clear(false) keeps the
		// typed code for the next query.
		if (append) {
			stockCodeInput.setText(null);
			inBackground = false;
		}
		priceInput.setText(null);
		volumeInput.setText(null);
		appointmentEditText.setText(null);
		accountEditText.setText(null);
		accountEdit.setText(null);
		// The protocol section ends visible with its account and seat rows; updateViewByTradeType
		// hides parts again when a type is applied.
		advancedLayout.setVisibility(View.GONE);
		if (gpjjContainer != null) {
			gpjjContainer.setVisibility(View.GONE);
		}
		advancedLayout.setVisibility(View.VISIBLE);
		accountRowLayout.setVisibility(View.VISIBLE);
		optionPanelB.setVisibility(View.VISIBLE);
		availableTransactionNumber.setVisibility(View.GONE);
		availableTransactionUnit.setVisibility(View.GONE);
		if (isBuy) {
			amountUnitView.setText("可买--");
		} else {
			amountUnitView.setText("可卖--");
		}
		declarationTypeView.setText(getResources().getString(R.string.zxqygz_null));
		limitTipView.setText(getResources().getString(R.string.zxqygz_null));
		emptyHintView.setVisibility(View.GONE);
		stockCodeInput.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		clearFocus();
		// The shared stock in the runtime data manager is dropped too.
		RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
		if (runtimeDataManager != null) {
			runtimeDataManager.setStockInfo(null);
		}
		// The sub-type list is dropped, the selector hidden, and the page returns to the plain
		// price row.
		accountList = null;
		currentItemIndex = 0;
		declarationTypeSelector.setVisibility(View.GONE);
		dividerView.setVisibility(View.GONE);
		extraPanel.setVisibility(View.GONE);
		defaultLayout.setVisibility(View.VISIBLE);
		conditionPriceEdit.setText(null);
		addButton.setText(null);
		// The submit area is grayed, but its clickable state is not changed here.
		searchLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable
				.weituo_zxqygz_unclickable));
		updateTitleText();
	}


	/**
	 * A six-character code is kept, and re-queried through message 6 when request is true.
	 * Anything else clears the page, the quote view, the shared stock and the info grid.
	 */
	public void clearStockInfo(boolean request) {
		String code = stockCodeInput.getText().toString();
		if (!TextUtils.isEmpty(code) && code.length() == 6) {
			if (request) {
				updateStockAndNotify(code, "", 6);
			}
		} else {
			clear(true);
			wdmmView.clearData();
			currentStockInfo = null;
			if (gpjjContainer != null) {
				gpjjContainer.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * History limited to the query_search_num resource count.
	 */
	public Cursor getSearchLogCursor() {
		return MiddlewareProxy.querySearchLog(getResources().getInteger(R.integer.query_search_num));
	}


	/**
	 * Builds the title bar entry with a refresh button. Unless in background it also resets the
	 * title and aligns the code text: left when the name hint is visible, centred otherwise.
	 */
	@Override
	public TitleStruct getTitleStruct() {
		if (!inBackground) {
			updateTitleText();
		}
		if (emptyHintView.getVisibility() == View.VISIBLE) {
			stockCodeInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		} else {
			stockCodeInput.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		}
		TitleStruct titleStruct = new TitleStruct();
		View stockCodeImageView = ViewFactory.createImageView(getContext(), R.drawable.hk_refresh_img);
		stockCodeImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsUtil.sendClickEvent(String.format("shuaxin.%s", WeituoUtils.getAccount()));
				// Refresh is rate-limited by the account cache against the last refresh time. The
				// time is recorded only when a stock is selected, and then the quote and the
				// direction's query are re-sent.
				if (WeituoAccountManager.getInstance().getAccountCache().canRefresh(System.currentTimeMillis(),
						getLastRefreshTime(BlockTradingTransaction.this))) {
					if (getChicangList(BlockTradingTransaction.this) != null) {
						getChicangList(BlockTradingTransaction.this).requestByRefresh();
					}
					if (accessCurrentStockInfo() != null) {
						if (accessWdmmView(BlockTradingTransaction.this) != null) {
							accessWdmmView(BlockTradingTransaction.this).addRequestToRealdataBuff();
						}
						setLastRefreshTime(BlockTradingTransaction.this, System.currentTimeMillis());
						updateStockCodeOf(BlockTradingTransaction.this, accessCurrentStockInfo().code);
					}
				}
				// With a code present, the next action-name update is skipped so the current
				// transaction type stays.
				if (!TextUtils.isEmpty(accessStockCodeInput(BlockTradingTransaction.this).getText().toString())) {
					setSkipSbUpdate(BlockTradingTransaction.this, true);
				}
			}
		});
		titleStruct.setRightView(stockCodeImageView);
		return titleStruct;
	}


	/**
	 * Back from search mode re-queries a six-character code or clears the page.
	 */
	public void handleAutoCodeBack() {
		clearStockInfo(true);
	}


	/**
	 * Handles the keyboard's action key for each input.
	 */
	public void handleOnImeActionEvent(int actionId, View v) {
		if (stockCodeInput == null) {
			return;
		}
		// On the code input, only IME action id 7 is acted on.
		int importantForAccessibility = stockCodeInput.getImeActionId();
		if (v == stockCodeInput) {
			if (importantForAccessibility == 7) {
				// With suggestions, the first one is picked, recorded in history and the database,
				// and loaded as message 6. Any exception is ignored.
				int searchCount = searchAdapter.getCount();
				String inputText = stockCodeInput.getText().toString();
				if (searchCount > 0 && inputText != null && !"".equals(inputText)) {
					try {
						String itemText = searchAdapter.getCodeAt(0);
						int marketId = searchAdapter.getMarketAt(0);
						StockItem currentStockInfo = searchAdapter.getStockInfoAt(0);
						addSearchLog(currentStockInfo);
						MiddlewareProxy.updateStockInfoToDb(currentStockInfo);
						updateStockAndNotify(itemText, Integer.toString(marketId), 6);
					} catch (Exception e) {

					}
				} else {
					// With no suggestions, a code that passes checkStockCode is loaded as message
					// 8; otherwise message 13 resets the page.
					inputText = stockCodeInput.getText().toString();
					if (HexinUtils.checkStockCode(inputText)) {
						updateStockAndNotify(inputText, "", 8);
					} else {
						handler.sendEmptyMessage(13);
					}
				}
			}
		} else if (v == accountEditText) {
			// Action on the appointment field moves to the account field.
			accountEdit.requestFocus();
		} else if (v == accountEdit) {
			appointmentEditText.requestFocus();
		} else if (v == appointmentEditText && searchLayout.isClickable()) {
			// Action on the seat field submits, but only while the submit area is clickable.
			checkAndApplyStockCode();
		}
	}


	/**
	 * False when no custom keyboard exists.
	 */
	@Override
	public boolean hideSoftKeyboard() {
		if (inputController != null) {
			return inputController.hideSoftKeyboard();
		}
		return false;
	}


	/**
	 * Reads the direction from the Transaction styleable at index 0, defaulting to buy, and
	 * recycles the array.
	 */
	public void init(Context ctx, AttributeSet attrs) {
		TypedArray typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.Transaction);
		this.isBuy = typedArray.getBoolean(0, true);
		typedArray.recycle();
	}


	/**
	 * True only for a positive integer without leading zeros, so "100" passes and "0" fails.
	 */
	public boolean isDigital(String number) {
		return digitsPattern.matcher(number).matches();
	}


	/**
	 * Called when a price in the five-level view is tapped; it fills the current price field and
	 * puts the caret at the end. Empty and "--" prices are ignored.
	 */
	@Override
	public void notifySelectPrice(String price) {
		if (price != null && !"".equals(price) && !"--".equals(price)) {
			EditText priceEditText = getCurrentPriceEditText();
			priceEditText.setText(price);
			priceEditText.requestFocus();
			Editable text = priceEditText.getText();
			if (text != null) {
				String priceText = text.toString();
				if (priceText != null) {
					Selection.setSelection(text, priceText.length());
				}
			}
		}
	}


	/**
	 * Called when a holdings row is picked.
	 */
	@Override
	public void notifySelectStock(StockItem stockInfo) {
		clearFocus();
		// A stock without a market is resolved through the search client first; one with a market
		// is loaded directly as message 3. Either way the page scrolls back to the top.
		if (stockInfo == null || TextUtils.isEmpty(stockInfo.marketId)) {
			setCurrentStock(stockInfo, 1006);
		} else {
			updateStockAndNotify(stockInfo.code, stockInfo.marketId, 3);
		}
		scrollMain.smoothScrollTo(0, 0);
	}


	/**
	 * In search mode back restores the trade panel and re-queries or clears, and the page stays.
	 * Otherwise it hides the system keyboard and leaves through StockFunctionRequest(1).
	 */
	@Override
	public boolean onBackAction() {
		if (wdmmView.getVisibility() == View.GONE) {
			ensureTradePanelVisible(true);
			clearFocus();
			hideSoftKeyboard();
			handleAutoCodeBack();
			return true;
		}
		InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context
				.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		MiddlewareProxy.executorAction(new StockFunctionRequest(1));
		return true;
	}


	/**
	 * Leaving the page restores the panel, stops real-time data and closes the popup and dialogs.
	 * clearStockInfo(false) keeps a six-character code without re-querying and clears anything
	 * shorter.
	 */
	@Override
	public void onBackground() {
		inBackground = true;
		ensureTradePanelVisible(false);
		if (inputController != null) {
			inputController.onBackground();
		}
		clearAdapters(false);
		wdmmView.requestStopRealTimeData();
		if (spinnerPopup != null && spinnerPopup.isShowing()) {
			spinnerPopup.dismiss();
		}
		if (lxjjDialog != null && lxjjDialog.isShowing()) {
			lxjjDialog.dismiss();
			lxjjDialog = null;
		}

		if (shiJiaDialog != null && shiJiaDialog.isShowing()) {
			shiJiaDialog.dismiss();
			shiJiaDialog = null;
		}
		clearStockInfo(false);
	}


	/**
	 * The first checks run independently; from the volume add button onward, the branches form one
	 * else-if chain.
	 */
	@SuppressLint("SetTextI18n")
	@Override
	public void onClick(View v) {
		String priceText = priceInput.getText().toString();
		String volumeText = volumeInput.getText().toString();
		// The submit area sends the order through checkAndApplyStockCode.
		if (v == searchLayout) {
			checkAndApplyStockCode();
		}
		if (v == dropdownIcon) {
			hideSoftKeyboard();
			showSpinnerPopup(searchLayout, actionNames, 1, stockCodeInput.getText().toString());
		}
		if (v == declarationTypeSelector) {
			hideSoftKeyboard();
			showLxjjSblxDialog();
		}
		// Price steps allow 8 characters and volume steps 11 digits.
		if (v == contentPriceSub) {
			adjustValue(priceInput, priceText, 8, "sub", "double_type");
		}
		if (v == addPriceButton) {
			adjustValue(priceInput, priceText, 8, "add", "double_type");
		}
		if (v == quantitySubButton) {
			adjustValue(volumeInput, volumeText, 11, "sub", "long_type");
		}
		if (v == addVolumeButton) {
			adjustValue(volumeInput, volumeText, 11, "add", "long_type");
		} else if (v == downLabel || v == downLimitPrice) {
			// Only numeric limit text is copied, so the "--" placeholder is ignored.
			String priceTextView = downLimitPrice.getText().toString();
			if (HexinUtils.isNumberDecimal(priceTextView)) {
				EditText editText = getCurrentPriceEditText();
				editText.setText(priceTextView);
				editText.clearFocus();
			}
		} else if (v == label4 || v == label2) {
			String priceTextView = label2.getText().toString();
			if (HexinUtils.isNumberDecimal(priceTextView)) {
				EditText editText = getCurrentPriceEditText();
				editText.setText(label2.getText());
				editText.clearFocus();
			}
		} else if (!(v == allStockHoldings || v == chicangLabel3 || v == chicangLabel4
					|| v == chicangLabel2)) {
			// Fractions apply only while the available number is shown. The other buttons are the
			// sub-type dialog and the protected price steps.
			if (v == addButton) {
				showShiJiaDialog();
			} else if (v == amountAddButton) {
				String conditionPriceText = conditionPriceEdit.getText().toString();
				adjustValue(conditionPriceEdit, conditionPriceText, 8, "add", "double_type");
			} else if (v == amountSubButton) {
				String conditionPriceText = conditionPriceEdit.getText().toString();
				adjustValue(conditionPriceEdit, conditionPriceText, 8, "sub", "double_type");
			}
		} else if (availableTransactionNumber.getVisibility() == View.VISIBLE) {
			// The label tag holds the preset id as text, for example "-60001" for half.
			applyVolumePreset(Integer.valueOf((String) v.getTag()), volumeInput, null, false);
		}
	}


	/**
	 * Stops taking back presses from the title bar while the container is in background.
	 */
	@Override
	public void onComponentContainerBackground() {
		if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
			MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
		}
	}


	/**
	 * Takes the title bar's back presses again when the container comes to the foreground, so
	 * onBackAction runs.
	 */
	@Override
	public void onComponentContainerForeground() {
		if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
			MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(this);
		}
	}


	/**
	 * The order matters: views and handler first, then list data that posts to the handler, then
	 * config that adds views into the containers, then the theme over everything.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		inBackground = false;
		initViews();
		initStockListData();
		initFunctionFlags();
		applyTheme();
	}


	/**
	 * Re-arms the page each time it becomes visible.
	 */
	@Override
	public void onForeground() {
		initStockListData();
		// Both adapters listen for changes to the user's own stocks again.
		MiddlewareProxy.addSelfStockChangeListener(searchLogAdapter);
		MiddlewareProxy.addSelfStockChangeListener(searchAdapter);
		requestHoldingList();
		if (searchAdapter != null) {
			searchAdapter.setToastEnabled(false);
		}
		if (searchLogAdapter == null) {
			searchLogAdapter = new SearchLogAdapter(getContext(), getSearchLogCursor());
		}
		// Shows the normal layout, not search mode, on entry.
		showStockListLayout(false);
		clearFocus();
		initKeyboardHelper();
		if (currentStockInfo != null) {
			wdmmView.setStockInfo(currentStockInfo);
			wdmmView.request();
			// Picking a different stock from the lists clears dataReceived, so setCtrlStruct will
			// not drop its first packet.
			if (!currentStockInfo.isSameStock(listener)) {
				dataReceived = false;
			}
		} else {
			// With no stock, message 13 resets the page.
			handler.sendEmptyMessage(13);
		}
		if (TextUtils.isEmpty(stockCodeInput.getText().toString())) {
			inBackground = false;
		}
	}


	/**
	 * Handles a pick from the spinner popup. Only flag 1, the branch list, is acted on, and
	 * picking the same branch again changes nothing.
	 */
	@Override
	public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout layout, int position,
			long id, int flag) {
		spinnerPopup.dismiss();
		if (flag == 1) {
			TextView branchView = (TextView) layout.findViewById(R.id.yyb_text);
			String current = branchButton.getText().toString();
			String oldBranch = current;
			String newBranch = branchView.getText().toString();
			if (TextUtils.equals(oldBranch, newBranch)) {
				return;
			}
			applyBranchSelection(newBranch);
			// A new branch clears the volume. With a positive price and a code of six or more
			// characters, it re-queries and skips the type fields of the next packet.
			volumeInput.setText("");
			double priceValue = HexinUtils.parseDoubleDefault(priceInput.getText().toString(), 0.0d);
			if (priceValue > 0.0d && !TextUtils.isEmpty(stockCodeInput.getText().toString())) {
				hasReceivedData = false;
				String code = stockCodeInput.getText().toString();
				if (code.length() > 5) {
					refreshByMode(code);
				}
			}
		}
	}


	/**
	 * Handles a pick in the history or holdings list or in the autocomplete list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The next packet will show its pick-specific notice.
		pendingSbUpdate = true;
		if (parent == listView) {
			// Buy pages pick from history and record the pick again; sell pages build the stock
			// from the holdings row, which has no market.
			if (isBuy) {
				if (searchLogAdapter == null) {
					return;
				}
				listener = (StockItem) searchLogAdapter.getItem(position);
				addSearchLog(listener);
			} else {
				if (localStockAdapter == null) {
					return;
				}
				listener = new StockItem(localStockAdapter.getStockName(position), localStockAdapter.getStockCode(position));
			}
		} else {
			// Autocomplete picks read searchAdapter and are saved to history and the database; the
			// guard checks the history adapter.
			if (searchLogAdapter == null) {
				return;
			}
			listener = searchAdapter.getStockInfoAt(position);
			addSearchLog(listener);
			MiddlewareProxy.updateStockInfoToDb(listener);
		}
		// No market means resolve first through the search client; otherwise it loads as message
		// 6.
		if (TextUtils.isEmpty(listener.marketId)) {
			setCurrentStock(listener, 1006);
		} else {
			updateStockAndNotify(listener.code, listener.marketId, 6);
		}
	}


	/**
	 * Tears the page down.
	 */
	@Override
	public void onRemove() {
		inBackground = false;
		// Stops listening for own-stock changes.
		MiddlewareProxy.removeSelfStockChangeListener(searchLogAdapter);
		MiddlewareProxy.removeSelfStockChangeListener(searchAdapter);
		if (searchAdapter != null) {
			searchAdapter.setSearchBar(null);
		}
		if (inputController != null) {
			inputController.onRemove();
			inputController = null;
		}
		// Adapters, keyboard, quote view, receiver registration, price notifier and holdings list
		// are all released.
		clearAdapters(true);
		if (wdmmView != null) {
			wdmmView.onRemove();
			wdmmView.removeStockWDMMSelectChangeListner(this);
			wdmmView.setStockWDMMDataChangeListener(null, null);
			wdmmView = null;
		}
		ReceiverInstanceRegistry.removeRequestStruct(this);
		if (listAdapter != null) {
			listAdapter.release();
			listAdapter = null;
		}
		if (chicangList != null) {
			chicangList.onRemove();
			chicangList.removeItemClickStockSelectListner(this);
			chicangList = null;
		}
		// handler becomes null, so receive() drops any replies that arrive later; the shared
		// current stock is cleared as well.
		localStockAdapter = null;
		currentStockInfo = null;
		handler = null;
		maxVolume = 0;
	}



	/**
	 * The quote view reports the fields listed in holdingTagValues, and they are turned into the
	 * info grid.
	 */
	@Override
	public void onStockWDMMDataChange(String str, int[] iArr, String[] strArr, int[] iArr2) {
		postInfoList(str, iArr, strArr);
	}


	/**
	 * Dragging the history or holdings list hides the keyboard.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (v == listView && MotionEvent.ACTION_MOVE == action) {
			hideSoftKeyboard();
		}
		// Returning false lets the list keep scrolling.
		return false;
	}


	/**
	 * Reads parameters passed when the page is opened.
	 */
	@Override
	public void parseRuntimeParam(BridgeMessage msg) {
		if (msg != null) {
			int type = msg.getType();
			// Type 30 with frame 6812 opens frame 1722; frame 6813 hides the keyboard and
			// refreshes holdings.
			if (type == 30) {
				int frameId = ((PageParams) msg.getData()).getFrameId();
				if (frameId != 6812) {
					if (frameId == 6813) {
						hideSoftKeyboard();
						chicangList.requestByRefresh();
					}
				} else {
					MiddlewareProxy.executorAction(new GotoFrameAction(1, 1722));
				}
			} else if (type == 5) {
				// Type 5 carries a menu entry; its title is kept as the selected branch.
				int jydw;
				if (msg.getData() != null) {
					MenuListViewWeituo.MenuItemData itemData = (MenuListViewWeituo.MenuItemData) msg.getData();
					jydw = itemData.pageId;
					selectedBranch = itemData.title;
					updateSubmitButton(isBuy);
				} else {
					jydw = -1;
				}

				// Menu pages 3288 and 3289 fix the page to block trading with the block-trading
				// action names and show the one-time tip.
				if (jydw != -1 && (jydw == 3288 || jydw == 3289)) {
					this.ignoreModeSwitch = true;
					this.isDazongMode = true;
					initTopTip();
					if (isBuy) {
						quantityOptions = getResources().getStringArray(R.array.zxqygz_buy_block_trading);
						actionNames = quantityOptions;
					} else {
						quantityOptions = getResources().getStringArray(R.array.zxqygz_sale_block_trading);
						actionNames = quantityOptions;
					}
					// Block-trading pages start with action 0.
					updateTransactionType(quantityOptions, 0);
				}
			}
			// A StockItem in the data becomes the shared current stock and the picked stock.
			Object data = msg.getData();
			if (data instanceof StockItem) {
				pendingSbUpdate = true;
				currentStockInfo = (StockItem) data;
				listener = currentStockInfo;
			}
		}
	}


	/**
	 * Routes each reply to the handler so views change on its thread; replies that arrive once
	 * handler is null are dropped.
	 */
	@Override
	public void receive(ResponseData responseData) {
		// Query data marks data as received before it is posted as message 1.
		if (responseData instanceof CtrlStruct) {
			dataReceived = true;
			CtrlStruct struct = (CtrlStruct) responseData;
			Message message = Message.obtain();
			message.what = 1;
			message.obj = struct;
			if (handler != null) {
				handler.sendMessage(message);
			}
			return;
		}
		// Results are sorted by code.
		if (responseData instanceof ResultMessage) {
			ResultMessage resultMessage = (ResultMessage) responseData;
			int resultCode = resultMessage.getResultCode();
			Message message = Message.obtain();
			// 3004 blocks the submit area and then shows the result like any other code.
			if (resultCode == 3004) {
				searchLayout.setClickable(false);
			} else {
				// 3005 shows the error text and resets the page.
				if (resultCode == 3005) {
					message.what = 10;
					message.obj = resultMessage;
					if (handler != null) {
						handler.sendMessage(message);
						handler.sendEmptyMessage(13);
					}
					return;
				} else if (resultCode == 3047) {
					// 3047 shows the danger prompt.
					message.what = 9;
					message.obj = resultMessage;
					if (handler != null) {
						handler.sendMessage(message);
					}
					return;
				}
			}
			// Every other code goes to showResultDialog, which includes the confirm dialog.
			message.what = 2;
			message.obj = resultMessage;
			if (handler != null) {
				handler.sendMessage(message);
			}
			return;
		}
		// Holdings tables are posted as message 7.
		if (responseData instanceof StuffTableStruct) {
			StuffTableStruct table = (StuffTableStruct) responseData;
			Message message = Message.obtain();
			message.what = 7;
			message.obj = table;
			if (handler != null) {
				handler.sendMessage(message);
			}
		}
	}


    private Dialog sblxDialog;


    /**
     * Returns 0 without acting; lock, unlock and the other stubs below also do nothing.
     */
    @Override
    public int OnNotifyProcess(String text) {
        return 0;
    }


    @Override
    public boolean getBottomVisiable() {
        return false;
    }


    @Override
    public void lock() {
    }


    @Override
    public void onActivity() {
    }


    @Override
    public void onComponentContainerRemove() {
    }


    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }


    @Override
    public void unlock() {
    }


    /**
     * Does not call init, so pages built this way keep isBuy false, the sell direction.
     */
    public BlockTradingTransaction(Context context) {
        super(context);
        // Replaces the field's listener with an equivalent switch-based version.
        imeActionListener = new KeyboardEvents.KeyboardListener() {
            @Override
            public void onKeyboardShow(int pos, View view) {
                if (accessScrollMain(BlockTradingTransaction.this) == null) return;
                int scrollY = getContainerMoveYOf(BlockTradingTransaction.this);
                switch (pos) {
                    case 1:
                        if (scrollY > 0) {
                            accessScrollMain(BlockTradingTransaction.this).scrollBy(getLeft(), getResources().getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
                        }
                        break;
                    case 2:
                        if (scrollY > 0) {
                            accessScrollMain(BlockTradingTransaction.this).scrollBy(getLeft(), scrollY);
                        }
                        break;
                }
            }

            @Override
            public void onKeyboardHide(int pos, View view) {
                if (accessScrollMain(BlockTradingTransaction.this) == null) return;
                int scrollY = getContainerMoveYOf(BlockTradingTransaction.this);
                switch (pos) {
                    case 1:
                        if (scrollY > 0) {
                            accessScrollMain(BlockTradingTransaction.this).scrollBy(getLeft(), -getResources().getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
                        }
                        break;
                    case 2:
                        if (scrollY > 0) {
                            accessScrollMain(BlockTradingTransaction.this).scrollBy(getLeft(), -scrollY);
                        }
                        break;
                }
            }
        };
    }


    /**
     * The constructor used when inflating from layout XML; it replaces the listener, then reads
     * the direction.
     */
    public BlockTradingTransaction(Context context, AttributeSet attrs) {
        super(context, attrs);
        imeActionListener = new KeyboardEvents.KeyboardListener() {
            @Override
            public void onKeyboardShow(int pos, View view) {
                if (accessScrollMain(BlockTradingTransaction.this) == null) return;
                int scrollY = getContainerMoveYOf(BlockTradingTransaction.this);
                switch (pos) {
                    case 1:
                        if (scrollY > 0) {
                            accessScrollMain(BlockTradingTransaction.this).scrollBy(getLeft(), getResources().getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
                        }
                        break;
                    case 2:
                        if (scrollY > 0) {
                            accessScrollMain(BlockTradingTransaction.this).scrollBy(getLeft(), scrollY);
                        }
                        break;
                }
            }

            @Override
            public void onKeyboardHide(int pos, View view) {
                if (accessScrollMain(BlockTradingTransaction.this) == null) return;
                int scrollY = getContainerMoveYOf(BlockTradingTransaction.this);
                switch (pos) {
                    case 1:
                        if (scrollY > 0) {
                            accessScrollMain(BlockTradingTransaction.this).scrollBy(getLeft(), -getResources().getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
                        }
                        break;
                    case 2:
                        if (scrollY > 0) {
                            accessScrollMain(BlockTradingTransaction.this).scrollBy(getLeft(), -scrollY);
                        }
                        break;
                }
            }
        };
        // init must run before onFinishInflate so initViews sees the direction.
        init(context, attrs);
    }


    /**
     * Nothing to do after the page layout is inflated.
     */
    @Override
    public void onPageFinishInflate() {
    }


    /**
     * Reloads data for the shared current stock.
     */
    @Override
    public void request() {
        final RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        // Proceeds when logged in, or when no runtime manager is present; otherwise it asks the
        // user to log in.
        if (manager == null || manager.isUserLogin()) {
            if (currentStockInfo != null) {
                wdmmView.setStockInfo(currentStockInfo);
                wdmmView.request();
                // Back from background with data still valid re-queries directly, keeping the
                // inputs.
                if (inBackground && dataReceived) {
                    refreshByMode(currentStockInfo.code);
                    return;
                }
                // Otherwise message 3 clears the page and reloads the code.
                Message m = Message.obtain();
                m.what = 3;
                m.obj = currentStockInfo.code;
                handler.sendMessage(m);
            }
        } else {
            requestAccountQuery();
        }
    }


    /**
     * Shows the declaration-type options with the label for this direction, with the current index
     * checked.
     */
    public void showLxjjSblxDialog() {
        List<LxjjSblxModel> list = getLxjjSblxModelList();
        String[] items = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            if (isBuy) {
                items[i] = list.get(i).buyValue;
            } else {
                items[i] = list.get(i).name;
            }
        }
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item picks are 0 or more. The negative button ids are only logged.
                if (which >= 0) {
                    dialog.dismiss();
                    int value = which;
                    // Choosing a different option clears all three price and volume inputs and
                    // resets the available label. It also re-queries when the code has six or more
                    // characters, so the available quantity matches the new type.
                    if (accessCurrentItemIndex(BlockTradingTransaction.this) != value) {
                        accessSetCurrentItemIndex(BlockTradingTransaction.this, value);
                        if (accessIsShijiaSelected(BlockTradingTransaction.this)) {// 若选中了市价
                            getAmountTextView(BlockTradingTransaction.this).setVisibility(INVISIBLE);
                        }
                        // 切换标签清空填写内容
                        accessConditionPriceEdit(BlockTradingTransaction.this).setText("");
                        accessVolumeInput(BlockTradingTransaction.this).setText("");
                        accessPriceInput(BlockTradingTransaction.this).setText("");
                        // 切换标签重置可买可卖及提示信息
                        if (isBuyMode(BlockTradingTransaction.this)) {
                            getAvailableText(BlockTradingTransaction.this).setText("可买--");
                        } else {
                            getAvailableText(BlockTradingTransaction.this).setText("可卖--");
                        }
                        getTipTextView(BlockTradingTransaction.this).setVisibility(INVISIBLE);
                        accessAvailableTransactionUnit(BlockTradingTransaction.this).setVisibility(INVISIBLE);
                        // Clearing skipSbUpdate lets the re-query update the transaction type.
                        setSkipSbUpdate(BlockTradingTransaction.this, false);
                        String code = accessStockCodeInput(BlockTradingTransaction.this).getText().toString();
                        if (code.length() > 5) {
                            updateStockCodeOf(BlockTradingTransaction.this, code);
                        }
                    }
                } else if (which == Dialog.BUTTON_POSITIVE) {
                    AmLog.logDebug(accessTag(), "BUTTON_POSITIVE");
                } else if (which == Dialog.BUTTON_NEGATIVE) {
                    AmLog.logDebug(accessTag(), "BUTTON_NEGATIVE");
                }
            }
        };

        // The dialog is kept in sblxDialog.
        sblxDialog = createSelectDialog(getResources().getString(R.string.title_zxqygz_sblx_dialog), items, currentItemIndex, listener);
        sblxDialog.show();
    }


    /**
     * 选市价或限价
     */
    public void showShiJiaDialog() {
        // Lists the condition-price sub-types; with none, nothing is shown.
        if (accountList == null || accountList.isEmpty()) {
            return;
        }
        String[] items = new String[accountList.size()];
        for (int i = 0; i < accountList.size(); i++) {
            items[i] = accountList.get(i).label;
        }
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen sub-type is stored and shown on the button, then request is called on
                // the price notifier, which is created if missing.
                if (which >= 0) {
                    int value = which;
                    accessSetAccountIndex(BlockTradingTransaction.this, value);
                    accessAddButton(BlockTradingTransaction.this).setText(((AccountItem) accessAccountList(BlockTradingTransaction.this)
                            .get(accessAccountIndex(BlockTradingTransaction.this))).label);
                    dialog.dismiss();
                    if (getListener(BlockTradingTransaction.this) == null) {
                        setListener(BlockTradingTransaction.this, new StockPriceNotifier());
                    }
                    getListener(BlockTradingTransaction.this).request();
                }
            }
        };
        // Stored in lxjjDialog so onBackground can close it.
        lxjjDialog = createSelectDialog(getResources().getString(R.string.title_sjwtfs_dialog), items, accountIndex, listener);
        lxjjDialog.show();
    }


    /**
     * Sends price-change queries on its own receiver id and turns the available-quantity reply
     * into message 12. Requests are debounced so only the last price within 200 ms is sent.
     */
    public class StockPriceNotifier implements ServerDataClient {
        /**
         * The pending scheduled send; it is cancelled before each new one and in release.
         */
        private ScheduledFuture<?> taskFuture = null;
        private long delayMillis = 200L;
        private TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        /**
         * The price text of the latest submit; replies for older prices are ignored.
         */
        private String pendingText;

        /**请求字符串转换 */
        private String buildRequest() {
            String stockNum = accessCurrentPriceEditText(BlockTradingTransaction.this).getText().toString();
            String eventName = ((TextView) findViewById(R.id.btn_transaction)).getText().toString();
            // No request is built while the transaction button shows the first block-trading
            // option. On pages opened from menu page 3288 or 3289 it starts with that option.
            if (accessQuantityOptions(BlockTradingTransaction.this) != null && accessQuantityOptions(BlockTradingTransaction.this).length > 0
                    && eventName.equals(accessQuantityOptions(BlockTradingTransaction.this)[0])) {
                return null;
            }
            // Same fields as the stock query, but with the typed price and, in condition-price
            // mode, the sub-type code.
            TradeRequestParams request = TradeRequestBuilder.create();
            request.putString(36714, accessStockCodeInput(BlockTradingTransaction.this).getText().toString());
            request.putString(36716, stockNum);
            request.putString(35331, eventName);
            request.putInt(2021, 3);
            request.putString(2022, accountType);
            if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
                request.putString(2020, "gkfxyw");
            }
            if (accessIsShijiaSelected(BlockTradingTransaction.this) && (accessAccountList(BlockTradingTransaction.this) != null
                    && accessAccountIndex(BlockTradingTransaction.this) < accessAccountList(BlockTradingTransaction.this).size())) {
                String shijiaDes = ((AccountItem) accessAccountList(BlockTradingTransaction.this)
                        .get(accessAccountIndex(BlockTradingTransaction.this))).accountCode;
                request.putString(2213, shijiaDes);
            }
            return request.build();
        }

        /**
         * Unregisters the receiver and cancels the pending send; onRemove calls it.
         */
        public void release() {
            ReceiverInstanceRegistry.unregister(this);
            AmLog.logInfo("AM_TRADE", "Transaction_PriceChangeRequestClient_onRemove:taskFuture=" + taskFuture);
            ThreadPool.cancel(taskFuture, true);
            taskFuture = null;
        }

        /**
         * Queues a query for the given price after 200 ms.
         */
        public void submit(String text) {
            this.pendingText = text;
            // A pending isPriceEdited flag consumes this submit.
            if (isPriceTextChanging(BlockTradingTransaction.this)) {
                accessSetPriceEdited(BlockTradingTransaction.this, false);
                return;
            }
            final String request = buildRequest();
            if (request == null) {
                return;
            }
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // The query goes out as 2682 with id 21782 for buy and 21781 for sell, using
                    // this notifier's receiver id.
                    MiddlewareProxy.request(2682, isBuyMode(BlockTradingTransaction.this) ? 21782 : 21781,
                            registerClient(), request, true, false);
                }
            };

            // Typing "1", "12", "12.5" quickly cancels the first two sends and queries only for
            // 12.5.
            ThreadPool.cancel(this.taskFuture, true);
            this.taskFuture = ThreadPool.getScheduledExecutor().schedule(task, delayMillis, timeUnit);
        }

        @Override
        public void request() {
        }

        /**
         * Returns -1 when the registry is full, and the request is still sent with that id.
         */
        private int registerClient() {
            int clientId = -1;
            try {
                clientId = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {// 队列已满
                e.printStackTrace(); // 队列已满时返回-1
            }
            return clientId;
        }

        /**
         * Reads the available quantity from the reply, 36614 when buying and 36620 when selling,
         * using the same line rules as setCtrlStruct.
         */
        @Override
        public void receive(ResponseData receiverData) {
            AmLog.logDebug("KOP", "PriceChangeRequestClient receive()");
            if (receiverData instanceof CtrlStruct) {
                CtrlStruct data = (CtrlStruct) receiverData;
                int ctrlId = isBuyMode(BlockTradingTransaction.this) ? 36614 : 36620;
                accessSetMaxVolumeText(BlockTradingTransaction.this, data.getCtrlContent(ctrlId));
                if (accessMaxVolumeText(BlockTradingTransaction.this) != null) {
                    String arrMaxText[] = accessMaxVolumeText(BlockTradingTransaction.this).split("\n");
                    // With three lines, a non-empty first or second line means the second is the
                    // quantity and the third the unit. Otherwise the third is the quantity and the
                    // unit is "股".
                    if (arrMaxText.length > 2) {
                        if (!TextUtils.isEmpty(arrMaxText[0]) || !TextUtils.isEmpty(arrMaxText[1])) {
                            accessSetMaxVolumeText(BlockTradingTransaction.this, arrMaxText[1]);
                            accessSetStockCode(BlockTradingTransaction.this, arrMaxText[2]);
                        } else {
                            accessSetMaxVolumeText(BlockTradingTransaction.this, arrMaxText[2]);
                            accessSetStockCode(BlockTradingTransaction.this, "股");
                        }
                    } else {

                        if (arrMaxText.length > 1) {
                            accessSetMaxVolumeText(BlockTradingTransaction.this, arrMaxText[1]);
                        }
                        accessSetStockCode(BlockTradingTransaction.this, "股");
                    }
                    // Once the submit view is gone the reply is dropped.
                    if (accessSearchLayout(BlockTradingTransaction.this) == null) {
                        return;
                    }
                    // Views change on the UI thread.
                    BlockTradingTransaction.this.post(new Runnable() {
                        @Override
                        public void run() {
                            // An empty price outside condition-price mode shows the placeholder
                            // instead of a number.
                            if (accessCurrentPriceEditText(BlockTradingTransaction.this).getText().length() == 0
                                    && !accessIsShijiaSelected(BlockTradingTransaction.this)) {
                                if (isBuyMode(BlockTradingTransaction.this)) {
                                    getAvailableText(BlockTradingTransaction.this).setText("可买--");
                                } else {
                                    getAvailableText(BlockTradingTransaction.this).setText("可卖--");
                                }
                                getTipTextView(BlockTradingTransaction.this).setVisibility(View.INVISIBLE);
                                accessAvailableTransactionUnit(BlockTradingTransaction.this).setVisibility(View.INVISIBLE);
                                return;
                            }
                            // When wenjiaosuoFlag is 0 the unit is "份".
                            if (accessDisplayMode(BlockTradingTransaction.this) == 0) {
                                accessSetStockCode(BlockTradingTransaction.this, "份");
                            }
                            // Only a reply for the price still in the field updates the available
                            // quantity.
                            if (accessCurrentPriceEditText(BlockTradingTransaction.this).getText().toString().equals(pendingText)) {
                                Message m = accessHandler(BlockTradingTransaction.this)
                                        .obtainMessage(12, accessMaxVolumeText(BlockTradingTransaction.this));
                                accessHandler(BlockTradingTransaction.this).sendMessage(m);
                            }
                        }
                    });
                }
            }
        }
    }





    // Holds the three parts of a value joined with "_".
    public class SplitEntry {
        public String firstPart;
        public String secondPart;
        public String thirdPart;

        /**
         * value must split into at least three "_" parts, or this constructor throws
         * ArrayIndexOutOfBoundsException.
         */
        public SplitEntry(String value) {
            String[] parts = value.split("_");
            firstPart = parts[0];
            secondPart = parts[1];
            thirdPart = parts[2];
        }
    }


    /**
     * Runs the view work for every reply and internal event on the looper it was created on; each
     * message number chooses a step.
     */
    @SuppressLint("HandlerLeak")
    public class ActionHandler extends Handler {

        @Override // android.os.Handler
        @SuppressLint({"SetTextI18n"})
        public void handleMessage(Message msg) {
            int what = msg.what;
            // 1006 takes a StockItem, stores it as the shared stock, and loads it as message 6.
            if (what == 1006) {
                Object obj = msg.obj;
                if (obj instanceof StockItem) {
                    accessSetCurrentStockInfo((StockItem) obj);
                    // Reads the stock back through accessCurrentStockInfo() just after setting it, so the
                    // request uses whatever that getter returns.
                    accessPostMessage(BlockTradingTransaction.this, accessCurrentStockInfo().code, accessCurrentStockInfo().marketId, 6);
                }
            } else {
                switch (what) {
                    // 1 applies a query reply and 2 shows a result dialog.
                    case 1:
                        applyCtrlStruct(BlockTradingTransaction.this, (CtrlStruct) msg.obj);
                        return;
                    case 2:
                        applyStockData(BlockTradingTransaction.this, (ResultMessage) msg.obj);
                        return;
                    // 3 clears the page, puts the code in the input left-aligned, and queries.
                    case 3:
                        clear(true);
                        if (accessStockCodeInput(BlockTradingTransaction.this) != null) {
                            accessStockCodeInput(BlockTradingTransaction.this).setText((String) msg.obj);
                            accessStockCodeInput(BlockTradingTransaction.this).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        }
                        updateStockCodeOf(BlockTradingTransaction.this, (String) msg.obj);
                        return;
                    // 4 shows a validation message and 5 the login toast.
                    case 4:
                        applyTradeResult(BlockTradingTransaction.this, (OrderParams) msg.obj);
                        return;
                    case 5:
                        ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
                        return;
                    // 6 also brings back the trade panel and clears focus before and after filling
                    // the code.
                    case 6:
                        isValidTrade(BlockTradingTransaction.this, true);
                        clear(true);
                        clearFocus();
                        if (accessStockCodeInput(BlockTradingTransaction.this) != null) {
                            accessStockCodeInput(BlockTradingTransaction.this).setText((String) msg.obj);
                            accessStockCodeInput(BlockTradingTransaction.this).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        }
                        clearFocus();
                        updateStockCodeOf(BlockTradingTransaction.this, (String) msg.obj);
                        return;
                    // 7 fills holdings. While search is active the search box shows only if
                    // holdings exist.
                    case 7:
                        Object obj2 = msg.obj;
                        if (obj2 instanceof StuffTableStruct) {
                            applyStuffTable(BlockTradingTransaction.this, (StuffTableStruct) obj2);
                        }
                        LinearLayout lhbBottomSearchResultLayout = (LinearLayout) findViewById(R.id.ll_stock_search);
                        if (accessIsSearchActive(BlockTradingTransaction.this)) {
                            if (getTradeDataModel(BlockTradingTransaction.this) != null
                                    && getTradeDataModel(BlockTradingTransaction.this).getCount() > 0) {
                                lhbBottomSearchResultLayout.setVisibility(View.VISIBLE);
                                return;
                            }
                            lhbBottomSearchResultLayout.setVisibility(View.GONE);
                        }
                        return;
                    // 8 restores the panel but keeps the typed code, then queries.
                    case 8:
                        isValidTrade(BlockTradingTransaction.this, false);
                        clear(false);
                        updateStockCodeOf(BlockTradingTransaction.this, (String) msg.obj);
                        return;
                    // 9 is the danger prompt, 10 an error message and 11 the info grid rows.
                    case 9:
                        applyRefreshData(BlockTradingTransaction.this, (ResultMessage) msg.obj);
                        return;
                    case 10:
                        dispatchFunctionResult(BlockTradingTransaction.this, (ResultMessage) msg.obj);
                        return;
                    case 11:
                        accessOnListReceived(BlockTradingTransaction.this, (ArrayList) msg.obj);
                        return;
                    // 12 parses the available quantity text. Empty text gives 0, and "1500" gives
                    // 1500; text that is not a number is logged and leaves the old value.
                    case 12:
                        Object obj3 = msg.obj;
                        if (obj3 instanceof String) {
                            try {
                                if (TextUtils.isEmpty(obj3.toString())) {
                                    setPageIndex(BlockTradingTransaction.this, 0);
                                } else {
                                    setPageIndex(BlockTradingTransaction.this, Integer.parseInt((String) msg.obj));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // On the buy side, with no price outside condition-price mode, the
                            // placeholder is shown instead of the number.
                            if (!accessIsShijiaSelected(BlockTradingTransaction.this) && isBuyMode(BlockTradingTransaction.this)
                                    && TextUtils.isEmpty(accessPriceInput(BlockTradingTransaction.this).getText().toString())) {
                                if (isBuyMode(BlockTradingTransaction.this)) {
                                    getAvailableText(BlockTradingTransaction.this).setText("可买--");
                                } else {
                                    getAvailableText(BlockTradingTransaction.this).setText("可卖--");
                                }
                                getTipTextView(BlockTradingTransaction.this).setVisibility(View.INVISIBLE);
                                accessAvailableTransactionUnit(BlockTradingTransaction.this).setVisibility(View.INVISIBLE);
                                return;
                            }
                            // Shows the prefix, the number and the unit, and makes sure the submit
                            // area is visible.
                            getAvailableText(BlockTradingTransaction.this).setText(accessBuyOrSalePrefix(BlockTradingTransaction.this));
                            getTipTextView(BlockTradingTransaction.this).setText("" + getPageIndex(BlockTradingTransaction.this));
                            accessAvailableTransactionUnit(BlockTradingTransaction.this).setText(accessStockCode(BlockTradingTransaction.this));
                            getTipTextView(BlockTradingTransaction.this).setVisibility(View.VISIBLE);
                            accessAvailableTransactionUnit(BlockTradingTransaction.this).setVisibility(View.VISIBLE);
                            if (accessSearchLayout(BlockTradingTransaction.this).getVisibility() != View.VISIBLE) {
                                accessSearchLayout(BlockTradingTransaction.this).setVisibility(View.VISIBLE);
                                return;
                            }
                            return;
                        }
                        return;
                    // 13 resets everything: keyboard, shared stock, available quantity, price
                    // notifier, panel and inputs, and stops real-time data.
                    case 13:
                        HexinKeyboard keyboard = BlockTradingTransaction.this.inputController;
                        if (keyboard != null) {
                            keyboard.release();
                        }
                        // Called through the class name, so accessSetCurrentStockInfo is static and the
                        // current stock is shared by all instances.
                        BlockTradingTransaction.accessSetCurrentStockInfo(null);
                        setPageIndex(BlockTradingTransaction.this, 0);
                        setListener(BlockTradingTransaction.this, null);
                        isValidTrade(BlockTradingTransaction.this, true);
                        clear(true);
                        clearFocus();
                        accessWdmmView(BlockTradingTransaction.this).requestStopRealTimeData();
                        return;
                    default:
                        return;
                }
            }
        }
    }


    /**
     * A plain pair of strings; only this class can create one.
     */
    public class TextPair {
        public String first;
        public String second;

        private TextPair() {}
    }


    /**
     * Static entry that enters search mode when the code input is tapped.
     */
    public static void accessOnStockCodeClicked(BlockTradingTransaction transaction) {
        transaction.hideTradePanel();
    }


    /**
     * Returns the amount label (availableTransactionVolume).
     */
    public static TextView getAmountTextView(BlockTradingTransaction transaction) {
        return transaction.availableTransactionVolume;
    }


    /**
     * Returns the title label (branchLabel), which updateTransactionType also sets.
     */
    public static TextView getTransactionTypeView(BlockTradingTransaction transaction) {
        return transaction.branchLabel;
    }


    /**
     * Returns the price notifier kept in listAdapter.
     */
    public static StockPriceNotifier getListener(BlockTradingTransaction transaction) {
        return transaction.listAdapter;
    }


    public static StockPriceNotifier setListener(BlockTradingTransaction transaction, StockPriceNotifier notifier) {
        transaction.listAdapter = notifier;
        return notifier;
    }


    /**
     * Last refresh time, for the title refresh button.
     */
    public static long getLastRefreshTime(BlockTradingTransaction transaction) {
        return transaction.timestamp;
    }


    public static long setLastRefreshTime(BlockTradingTransaction transaction, long time) {
        transaction.timestamp = time;
        return time;
    }


    /**
     * Returns maxVolume, the parsed available quantity.
     */
    public static int getPageIndex(BlockTradingTransaction transaction) {
        return transaction.maxVolume;
    }


    /**
     * Stores the parsed available quantity in maxVolume.
     */
    public static int setPageIndex(BlockTradingTransaction transaction, int volume) {
        transaction.maxVolume = volume;
        return volume;
    }


    /**
     * Returns isPriceEdited for StockPriceNotifier.submit.
     */
    public static boolean isPriceTextChanging(BlockTradingTransaction transaction) {
        return transaction.isPriceEdited;
    }


    /**
     * Refreshes holdings when a result dialog closes.
     */
    public static void onDialogDismissed(BlockTradingTransaction transaction) {
        transaction.requestHoldingList();
    }


    /**
     * Static entry used by message 10.
     */
    public static void dispatchFunctionResult(BlockTradingTransaction transaction, ResultMessage message) {
        transaction.showErrorMessage(message);
    }


    /**
     * Called by the delete-history button.
     */
    public static void resetLayout(BlockTradingTransaction transaction) {
        transaction.clearSearchLog();
    }


    /**
     * Applies a transaction type to the section layout, used by updateTransactionType.
     */
    public static void setTradeType(BlockTradingTransaction transaction, String type) {
        transaction.updateViewByTradeType(type);
    }


    /**
     * 3 for a positive integer without leading zeros and 0 otherwise; "0100" gives 0.
     */
    private int checkBuyVolume(String volume) {
        if (isDigital(volume)) {
            return 3;
        }
        return 0;
    }


    /**
     * Same rule as checkBuyVolume, for the sell side.
     */
    private int checkSaleVolume(String volume) {
        if (isDigital(volume)) {
            return 3;
        }
        return 0;
    }
}
