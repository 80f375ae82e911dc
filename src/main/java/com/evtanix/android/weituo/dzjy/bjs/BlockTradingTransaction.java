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
import com.evtanix.android.weituo.zxqygz.WeiTuoChicangStockListZxgz;
import com.evtanix.android.weituo.zxqygz.ZxgzStockScrollView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.DecimalFormat;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import unnamed.ComponentContainer2;
import unnamed.DataReceiver2;
import unnamed.FrameComponent;
import unnamed.FundDisplayInfo;
import unnamed.FundTextUtils;
import unnamed.HexinKeyboard;
import unnamed.HoldingAdapter;
import unnamed.KeyboardEvents;
import unnamed.LimitCalculator;
import unnamed.PageComponent;
import unnamed.PreferenceUtil;
import unnamed.SearchLogAdapter;
import unnamed.StatisticsUtil;
import unnamed.StockItem;
import unnamed.StockListAdapter2;
import unnamed.StockSearchClient;

public class BlockTradingTransaction extends RelativeLayout implements PageComponent, DataReceiver2, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, StockWDMMView.StockWDMMViewListener, WeiTuoChicangStockListZxgz.OnHoldingItemClickListener, FrameComponent, ComponentContainer2, HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener, TitleBar.OnBackActionOnTopListener, StockWDMMView.DataChangeListener {
    private TextView availableVolumeLabel;
    private TextView upLimitView;
    private TextView downLimitView;
    private boolean isFirstResume;
    private RelativeLayout priceBarLayout;
    private boolean isStockChanged;
    private RelativeLayout stockVolumeLayout;
    private boolean isPriceEdited;
    private boolean isVolumeEdited;
    private TextView accountView;
    private LinearLayout availableTransactionLayout;
    private boolean isConfirmShowing;
    private TextView holderAccountView;
    private boolean dataReceived;
    private TextView seatView;
    private boolean needRefreshHolding;
    private TextView declarationTypeView;
    private LinearLayout deleteHistoryLayout;
    public HexinKeyboard inputController;
    private Button deleteHistoryButton;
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
    private Dialog lxjjDialog;
    private LinearLayout counterpartyAccountLayout;
    private String marketInfo;
    private Dialog shiJiaDialog;
    private LinearLayout conventionNumberLayout;
    private boolean isDazongMode;
    private List<AccountItem> accountList;
    private TextView buyTabView;
    private StockPriceNotifier listAdapter;
    private TextView sellTabView;
    private List<LxjjSblxModel> sblxModelList;
    private TextView marketView;
    private int maxVolume;
    private int selectedSeatIndex;
    private StockItem selectedStock;
    private TextView transactionTypeView;
    private TextView tradeTypeView;
    private int frameId;
    private TextView confirmTipView;
    private long timestamp;
    private String lastCode;
    private String lastName;
    private View dividerView;
    private RelativeLayout stockCodeLayout;
    private PriceLimitView upPriceLimitView;
    private PriceLimitView downPriceLimitView;
    private StockPriceHelper handler;
    private View headerView;
    private StockWDMMView wdmmView;
    private TextView titleLabel;
    private WeiTuoChicangStockListZxgz holdingListView;
    private TextView subtitleLabel;
    private AutoCompleteTextView stockCodeInput;
    private TextView quoteTimeView;
    private EditText priceInput;
    private TextView amountView;
    private EditText volumeInput;
    private TextView emptyHintView;
    private TextView stockNameView;
    private RelativeLayout extraPanel;
    private TextView priceSubButton;
    private Button resetButton;
    private TextView priceAddButton;
    private LinearLayout gpjjContainer;
    private TextView volumeSubButton;
    private LinearLayout accountRowLayout;
    private Button confirmButton;
    private ImageView dropdownIcon;
    private RelativeLayout searchLayout;
    private StockSearchClient adapterHelper;
    private ImageView indicatorIcon;
    private FrameLayout containerFrame;
    private StockListAdapter2 searchAdapter;
    private TextView volumeAddButton;
    private ListView listView;
    private ZxgzStockScrollView scrollMain;
    private HoldingAdapter localStockAdapter;
    private boolean isBuy;
    private SearchLogAdapter searchLogAdapter;
    private TextView availableVolumeView;
    private boolean isKeyboardShowing;
    private boolean isSearchShowing;
    private boolean isPriceInited;
    private boolean isFromHolding;
    private boolean inBackground;
    private boolean isPageVisible;
    private int accountIndex;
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
    private static final Pattern digitsPattern = Pattern.compile("[1-9]\\d*");
    private static final Pattern INTEGER_PATTERN = Pattern.compile("[0-9]*");
    private String[] quantityOptions = { " " };
    private String[] actionNames = { " " };
    private String[] stockCodeTypes = null;
    private final int[] holdingTagValues = getResources().getIntArray(R.array.stock_transfer_extend_ids);
    private static StockItem currentStockInfo = null;
    private static final String BUY_SALE_LABELS[] = new String[] { "可买", "可卖" };
    // Scrolls the page so the focused input stays visible while the keyboard is shown
    private KeyboardEvents.KeyboardListener imeActionListener = new KeyboardEvents.KeyboardListener() {
        @Override
        public void onKeyboardShow(int type, View view) {
            if (accessScrollView(BlockTradingTransaction.this) == null) {
                return;
            }
            int offset = accessScrollOffset(BlockTradingTransaction.this);
            if (type != 1) {
                if (type == 2 && offset > 0) {
                    accessScrollView(BlockTradingTransaction.this)
                            .scrollBy(BlockTradingTransaction.this.getLeft(), offset);
                }
            } else if (offset > 0) {
                accessScrollView(BlockTradingTransaction.this)
                        .scrollBy(BlockTradingTransaction.this.getLeft(),
                                BlockTradingTransaction.this.getResources()
                                        .getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
            }
        }

        @Override
        public void onKeyboardHide(int type, View view) {
            if (accessScrollView(BlockTradingTransaction.this) == null) {
                return;
            }
            int offset = accessScrollOffset(BlockTradingTransaction.this);
            if (type != 1) {
                if (type == 2 && offset > 0) {
                    accessScrollView(BlockTradingTransaction.this)
                            .scrollBy(BlockTradingTransaction.this.getLeft(), -offset);
                }
            } else if (offset > 0) {
                accessScrollView(BlockTradingTransaction.this)
                        .scrollBy(BlockTradingTransaction.this.getLeft(),
                                -BlockTradingTransaction.this.getResources()
                                        .getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
            }
        }
    };
    private LimitCalculator limitCalculator = new LimitCalculator();
    private static final String TAG = BlockTradingTransaction.class.getSimpleName();

    /**
     * Built from a string of the form "code_buyValue_name". The input must have at least three
     * underscore-separated parts, or the constructor throws.
     */
    public class LxjjSblxModel {
        public String code;
        public String buyValue;
        public String name;

        public LxjjSblxModel(String value) {
            String[] parts = value.split("_");
            this.code = parts[0];
            this.buyValue = parts[1];
            this.name = parts[2];
        }
    }

    public class AccountItem {
        public String accountCode;
        public String label;

        private AccountItem() {}
    }

    public BlockTradingTransaction(Context context, AttributeSet attrSet, int defStyle) {
        super(context, attrSet, defStyle);
        init(context, attrSet);
    }

    public static void accessFocusChange(BlockTradingTransaction transaction, View view, boolean hasFocus) {
        transaction.onInputFocusChanged(view, hasFocus);
    }

    public static void accessHandleAction(BlockTradingTransaction transaction, int action) {
        transaction.handleAction(action);
    }

    private void clearSearchLog() {
        // The history is deleted only while the delete-history row is visible. The row and the
        // search list are hidden again only when a history adapter exists.
        if (deleteHistoryLayout.getVisibility() == View.VISIBLE) {
            MiddlewareProxy.delAllSearchLogData();
            if (searchLogAdapter != null) {
                searchLogAdapter.changeCursor(null);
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
     * Sets isPriceEdited and returns the value passed in, so it can be used inside an expression.
     */
    public static boolean accessSetPriceEdited(BlockTradingTransaction transaction, boolean edited) {
        transaction.isPriceEdited = edited;
        return edited;
    }

    /**
     * Builds the display lines for the fund/security detail panel from the reply values and posts
     * them to the handler as message 11. It returns early when the request id is empty, when keys
     * or values are missing, or when the panel container has not been set up.
     */
    private void postInfoList(String requestId, int[] keys, String[] values) {
        if (TextUtils.isEmpty(requestId) || keys == null || keys.length < 1) {
            return;
        }
        if (gpjjContainer == null) {
            return;
        }
        if (values == null) {
            return;
        }
        // Fields are read by fixed position in values. getStringAt supplies the given default for
        // any missing position, so a short reply still produces a list.
        String bjsjjdm = getStringAt(values,0, "");
        String zqjz = getStringAt(values,1, "");
        String mmjg = getStringAt(values,2, "");
        String zszr = getStringAt(values,3, "");
        String mrzgsl = getStringAt(values,4, "");
        String mmsl = getStringAt(values,5, "");
        String szgpmrxje = getStringAt(values,6, "");
        String mmsc = getStringAt(values,7, "");
        String mmxe = getStringAt(values,8, "");
        String mrzgsl2 = getStringAt(values,9, "");
        String kjjxe = getStringAt(values,10, "");
        String jysl = getStringAt(values,12, "");
        String dzjyjgzt = getStringAt(values,13, "");
        // The cached lastCode takes priority over the status at position 11 of the reply; the
        // reply value is used only when no code is cached.
        String gpjjzt = lastCode;
        if (TextUtils.isEmpty(gpjjzt)) {
            gpjjzt = getStringAt(values,11, "");
        }
        String market = lastName;
        boolean hasSecurityInfo = isFundTransferable(gpjjzt, requestId) || isCodeTradable(market, requestId);
        boolean isValidOrder = TextUtils.equals(gpjjzt, getResources().getString(R.string.gz_gpjj_zszr))
                || "M".equals(market);
        boolean showDetailedInfo = isValidOrder || hasSecurityInfo;
        String stateMessage = EMPTY_VALUE;

        ArrayList<String> list = new ArrayList<String>();
        if (showDetailedInfo) {
            if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
                stateMessage = getStringAt(values,14, EMPTY_VALUE);
            } else {
                stateMessage = FundTextUtils.resolveStatusText(jysl, gpjjzt, mmsc, mmxe, mrzgsl2,
                        kjjxe);
            }
            list.add(getFormattedString(R.string.gz_gpjj_xy_format, stateMessage));
            // The max-transaction line shows a real value only when the price status field is
            // present and is not the "--" placeholder.
            String zgcjl = !EMPTY_VALUE.equals(dzjyjgzt) && !TextUtils.isEmpty(dzjyjgzt) ? szgpmrxje : EMPTY_VALUE;
            list.add(getFormattedString(R.string.gz_gpjj_zjcjj_format, zgcjl));
            String[] stocks = getResources().getStringArray(R.array.stock_transfer_extend_items);
            for (String item : stocks) {
                // Each extra item has the form "index|format". An entry is skipped if it does not
                // split into exactly two parts, if the index is not numeric, or if the index is
                // outside 1..values.length.
                String[] pairs = item.split("\\|");
                if (pairs == null || pairs.length != 2 || !HexinUtils.isDigital(pairs[0])) {
                    continue;
                }
                int index = HexinUtils.parseIntegerDefault(pairs[0], -1);
                if (index <= 0 || index > values.length) {
                    continue;
                }
                String format = pairs[1];
                if (!TextUtils.isEmpty(format)) {
                    list.add(String.format(format, getStringAt(values,index, EMPTY_VALUE)));
                }
            }
        }

        if (hasSecurityInfo) {
            FundDisplayInfo formattedInfo = null;
            String ppl = getStringAt(values,15, null);
            String ckcjj = getStringAt(values,16, null);
            String wppl = getStringAt(values,17, null);
            // Server-supplied values are used only when all three are present; otherwise all three
            // are worked out locally from the raw fields, so the three lines always come from the
            // same source.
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
            // The trailing formatted fields start at the number of formats1 entries plus 14, and
            // they are read only when keys extends past that start.
            int formatCount = getResources().getStringArray(R.array.stock_transfer_extend_formats1).length;
            int length = keys.length;
            int index = formatCount + 14;
            if (length > index) {
                String[] formats = getResources().getStringArray(R.array.stock_transfer_extend_formats2);
                for (int i = 0; i < formats.length; i++) {
                    list.add(String.format(formats[i], getStringAt(values,index, EMPTY_VALUE)));
                    index++;
                }
            }
        }
        if (!TextUtils.isEmpty(marketInfo) && isDazongMode) {
            // Pads an even, non-empty list with a blank entry so the market info starts at the
            // same position in a two-column layout. The blank added after it keeps the count even.
            if (list.size() > 1 && list.size() % 2 == 0) {
                list.add("");
            }

            list.add(marketInfo);
            list.add("");
        }

        // The block-trade price upper and lower limits are added only when the status text is "是"
        // and the page is in block-trade mode.
        if (TextUtils.equals(stateMessage, "是") && isDazongMode) {
            String dzjyjgsx = getStringAt(values, 18, EMPTY_VALUE);
            String dzjyjgxx = getStringAt(values, 19, EMPTY_VALUE);
            list.add(getFormattedString(R.string.gz_gpjj_dzjyjgsx_format, dzjyjgsx));
            list.add(getFormattedString(R.string.gz_gpjj_dzjyjgxx_format, dzjyjgxx));
        }

        // The list is handed to the handler and not applied here, because the views must be
        // updated through the handler.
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

    private void requestQuery3301() {
        // Clears dataReceived before sending, so a reply can be told apart from a stale state. If
        // the request body is null, nothing is sent and the flag stays false.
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

    private void requestQuery2682() {
        // Passing true builds the 2682 order request and false builds the 2604 one. When the
        // builder returns null, nothing is sent.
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
     * Buy mode queries 3301 and sell mode queries 3302. The text argument only guards against null
     * and is not sent.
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
     * Rounds a volume down to a whole multiple of the trading unit, with the minimum order size
     * allowed through as is. For example, with a unit of 100 and a minimum of 200: 150 gives 0,
     * 200 gives 200, and 350 gives 300.
     */
    private int roundToUnit(int i) {
        int unit = getStockVolumeTransactionUnit();
        // Anything below the minimum order size becomes 0 and is not rounded up, so a short volume
        // clears instead of turning into a larger order.
        if (i < getStockVolumeTransactionMinValue()) {
            return 0;
        } else if (i == getStockVolumeTransactionMinValue()) {
            return getStockVolumeTransactionMinValue();
        }
        // Integer division drops the remainder. For example, 1234 with a unit of 100 gives 1200.
        return (i / unit) * unit;
    }

    private void setCurrentStock(StockItem info, int marketId) {
        currentStockInfo = info;
        adapterHelper.setStockInfo(info, "", marketId);
    }

    public static RelativeLayout accessSearchLayout(BlockTradingTransaction transaction) {
        return transaction.searchLayout;
    }

    /**
     * Steps a price or volume field up or down by one increment. DOUBLE_TYPE moves by priceStep
     * and LONG_TYPE moves by the volume trading unit. Text that is too long or does not parse
     * leaves the field unchanged.
     */
    @SuppressLint("SetTextI18n")
    private void adjustValue(EditText editText, String str, int maxDigits, String operation, String type) {
        switch (type) {
            case DOUBLE_TYPE:
                // For prices, maxDigits limits the length of the current text, so an over-long
                // entry is not stepped at all.
                if (str.length() > maxDigits) {
                    return;
                }
                if (!HexinUtils.isNumerical(str)) {
                    return;
                }

                editText.requestFocus();
                double tempDouble = Double.parseDouble(str);
                if (operation.equals(OP_ADD)) {
                    tempDouble += priceStep;
                } else {
                    tempDouble -= priceStep;
                    // A decrement that would make the price negative is dropped, so the field
                    // keeps its old value.
                    if (tempDouble < 0) {
                        return;
                    }
                }
                // The output pattern comes from the step itself, so the result keeps the step's
                // decimal places. For example, with a step of 0.01, 10.005 + 0.01 is shown with
                // two decimals.
                editText.setText(HexinUtils.getDecimalFormat(priceStep + "").format(tempDouble));
                Editable etext = editText.getText();
                if (etext == null) {
                    return;
                }
                // Moves the cursor to the end so that further typing appends to the new value.
                Selection.setSelection(etext, etext.toString().length());
                break;
            case LONG_TYPE:
                long tempLong = 0;
                // Non-numeric volume text counts as 0, but only when a stock code has been
                // entered; with no code the step is ignored.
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
                if (operation.equals(OP_ADD)) {
                    // Stepping up from below the minimum jumps straight to the minimum instead of
                    // adding one unit. For example, with a minimum of 200, 0 becomes 200.
                    if (tempLong < minVal) {
                        tempLong = minVal;
                    } else {
                        long nextLong = tempLong + unit;
                        String tempString = String.valueOf(nextLong);
                        // The increment is taken only if the new value still fits within maxDigits
                        // digits, so the field never grows past its length limit.
                        if (tempString.length() <= maxDigits) {
                            tempLong = nextLong;
                        }
                    }
                } else {
                    // Stepping down from the minimum or below clears the volume to 0 instead of
                    // going under the minimum.
                    if (tempLong <= minVal) {
                        tempLong = 0;
                    } else {
                        tempLong -= unit;
                        // If a decrement lands between 0 and the minimum, it is raised to the
                        // minimum. For example, with a minimum of 200 and a unit of 100, 250
                        // becomes 200, not 150.
                        if (tempLong != 0 && tempLong < minVal) {
                            tempLong = minVal;
                        }
                    }
                    if (tempLong < 0) {
                        return;
                    }
                }
                editText.setText("" + tempLong);
                Editable volumeText = editText.getText();
                if (volumeText == null) {
                    return;
                }
                Selection.setSelection(volumeText, volumeText.toString().length());
                break;
        }
    }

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

    private void initTopTip() {
        // The tip is shown until its close button is tapped once; that tap stores the preference
        // flag, so the tip stays hidden on later visits.
        if (!PreferenceUtil.getBoolean(getContext(), "sp_zxqygz", "SP_KEY_ZXQYGZ_BLOCK_TRADING_TIP", false)) {
            View tipView = findViewById(R.id.zxqygz_top_tip);
            // The tip view may still be an uninflated ViewStub on first use, or an
            // already-inflated view on a later call.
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
                    accessTopTipView(BlockTradingTransaction.this).setVisibility(View.GONE);
                    PreferenceUtil.putBoolean(getContext(), "sp_zxqygz", "SP_KEY_ZXQYGZ_BLOCK_TRADING_TIP", true);
                }
            });
        }
    }

    private void requestQuery2604() {
        String request = buildOrderRequest(false);
        if (request == null) {
            return;
        }
        MiddlewareProxy.request(2604, REQUEST_ID_21785, getInstanceId(), request);
    }

    public static StockItem accessSetCurrentStockInfo(StockItem stockItem) {
        currentStockInfo = stockItem;
        return stockItem;
    }

    /**
     * Numeric text gives 3 and anything else gives 0.
     */
    private int getPriceDigits(String val) {
        if (isDigital(val)) {
            return 3;
        }
        return 0;
    }

    /**
     * Puts the price step back to its default of 0.01.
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

    private void addSearchLog(StockItem stockItem) {
        if (stockItem == null) {
            return;
        }
        MiddlewareProxy.recordSearchLog(stockItem);
        // Reloads the history cursor so the stock just recorded appears in the list straight away.
        searchLogAdapter.changeCursor(getSearchLogCursor());
    }

    public static void accessResetPage(BlockTradingTransaction transaction) {
        transaction.resetPage();
    }

    /**
     * Closes the adapter cursors and drops both adapters. The search adapter is also detached from
     * the input, so the view does not keep a closed cursor.
     */
    private void clearAdapters(boolean isBuySell) {
        if (isBuySell) {
            if (searchAdapter != null) {
                searchAdapter.closeCursor();
                searchAdapter.notifyDataSetChanged();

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
     * The event name is appended to the prefix directly, and the screen id is added after a dot.
     * For example, prefix "p." with event "ok" and screen "s1" gives "p.ok.s1".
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
}
