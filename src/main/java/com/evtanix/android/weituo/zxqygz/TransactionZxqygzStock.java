/*
 * Runs one buy or sale page for equity transfer orders: the user picks a stock, then enters price,
 * volume, transfer type and, for some types, an appointment number, counterparty seat and account.
 * isBuyMode is read from the layout attributes in init and decides which request ids, labels,
 * option arrays and backgrounds are used. Network replies reach receive, which wraps them in
 * Messages for UiHandler; the handler applies info replies in setCtrlStruct, shows result and
 * notice dialogs, and lays out transfer info lines. An order takes two round trips: the submit
 * button sends the checked fields built by buildConfirmRequest, and a reply with result id 3016 or
 * 3020 opens a confirm dialog that sends the final order. initViews must bind the views before
 * anything else runs, onForeground adds theme and keyboard, and onRemove releases adapters,
 * keyboard, quote view, registry entries and the debounced price requester.
 */
package com.evtanix.android.weituo.zxqygz;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.view.PriceLimitView;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.DecimalFormat;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CommonMessage;
import unnamed.AmLog;
import unnamed.AppSession;
import unnamed.BackAction;
import unnamed.ClientRegistry;
import unnamed.ComponentContainer;
import unnamed.CtrlStruct;
import unnamed.DataReceiver;
import unnamed.DataSource;
import unnamed.DialogFactory;
import unnamed.FunctionConfig;
import unnamed.GotoFrameAction;
import unnamed.HexinKeyboard;
import unnamed.HoldingAdapter;
import unnamed.HoldingRow;
import unnamed.IntParam;
import unnamed.KeyValueParser;
import unnamed.KeyboardBase;
import unnamed.KeyboardOwner;
import unnamed.MatchInfo;
import unnamed.NetworkClient;
import unnamed.PageAction;
import unnamed.PageComponent;
import unnamed.PageInfo;
import unnamed.Page;
import unnamed.PageParams;
import unnamed.PreferenceUtil;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.RuntimeDataManager;
import unnamed.SearchLogAdapter;
import unnamed.StockItem;
import unnamed.StockMarketQuery;
import unnamed.StockSearchCursorAdapter;
import unnamed.ThreadPool;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.TransferInfoCalculator;
import unnamed.TransferStockInfo;

/**
 * Buy / sale transaction page for equity transfers.
 */
public class TransactionZxqygzStock extends RelativeLayout implements PageComponent, NetworkClient, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, StockWDMMView.SelectChangeListener,
        WeiTuoChicangStockListZxqygz.ItemClickStockSelectListener, KeyboardOwner, DataReceiver, ComponentContainer,
        HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener, TitleBar.OnBackActionOnTopListener,
        StockWDMMView.DataChangeListener {

    /**
     * Longest text the plus and minus buttons may write into the price field; onClick drops a
     * stepped result longer than 8 characters and leaves the price unchanged.
     */
    private static int priceMaxLength = 8;
    private static int tradeRequestId = 2604;
    /**
     * Frame used to continue an order after a danger prompt.
     */
    private static final int DANGER_CONTINUE_FRAME = 1835;

    private static final int CHECK_RESULT_FRAME = 3047;

    private static final int CHECK_RESULT_FRAME_EXT = 45337;

    /**
     * UI Handler message type: receive control structure.
     */
    private static final int MSG_CTRL_STRUCT = 1;

    /**
     * UI Handler message type: error data received.
     */
    private static final int MSG_ERROR_DATA = 2;

    /**
     * UI Handler message type: stock info received.
     */
    private static final int MSG_STOCK_INFO = 3;

    /**
     * UI Handler message type: notice dialog.
     */
    private static final int MSG_NOTICE = 4;

    /**
     * UI Handler message type: request login page.
     */
    private static final int MSG_LOGIN_FIRST = 5;

    /**
     * UI Handler message type: clean stock.
     */
    private static final int MSG_CLEAR_STOCK = 6;

    /**
     * UI Handler message type: search stock.
     */
    private static final int MSG_SEARCH_LIST = 7;

    /**
     * UI Handler message type: clean stock for input code.
     */
    private static final int MSG_CLEAR_FOR_CODE = 8;

    /**
     * UI Handler message type: check error.
     */
    private static final int MSG_CHECK_ERROR = 9;

    /**
     * UI Handler message type: flush error.
     */
    private static final int MSG_FLUSH_ERROR = 10;

    /**
     * UI Handler message type: extra transfer info list.
     */
    private static final int MSG_HOLDING_LIST = 11;

    private static final int ERROR_KIND_PRICE = 3;

    private static final int ERROR_KIND_VOLUME = 2;

    /**
     * Frame ids passed to MiddlewareProxy.request: the modify frames carry the info requests from
     * requestSaleInfo, requestBuyInfo and PriceChangeRequester, the confirm frames carry
     * buildConfirmRequest's text, and the order frames carry the final request sent from the
     * confirm dialog in showResultDialog.
     */
    private static final int FRAME_MODIFY_SALE = 21781;

    private static final int FRAME_MODIFY_BUY = 21782;

    private static final int FRAME_BUY_CONFIRM = 21784;

    private static final int FRAME_SALE_CONFIRM = 21785;

    private static final int FRAME_BUY_ORDER = 21786;

    private static final int FRAME_SALE_ORDER = 21787;

    /**
     * Positive button text of the order confirm dialog in showResultDialog, chosen by isBuyMode
     * together with CONFIRM_SELL_LABEL.
     */
    private static final String CONFIRM_BUY_LABEL = "\u786e\u8ba4\u4e70\u5165";

    private static final String CONFIRM_SELL_LABEL = "\u786e\u8ba4\u5356\u51fa";
    /**
     * Price check results
     */
    private static final int PRICE_CHECK_EMPTY = 0;
    private static final int PRICE_CHECK_RANGE = 1;
    private static final int PRICE_CHECK_FORMAT = 2;
    /**
     * Keys of the saved settings
     */
    private static final String TYPE_KEY_1 = "1";
    /**
     * parseSavedSettings splits the values stored under these four keys into the matching typeN
     * key and value vectors; entries under any other key are ignored.
     */
    private static final String TYPE_KEY_2 = "2";
    private static final String TYPE_KEY_4 = "4";
    private static final String TYPE_KEY_5 = "5";

    /**
     * Shown in transfer info lines for missing values, and treated like an empty price by
     * notifySelectPrice so a blank quote level cannot fill the price field.
     */
    private static final String EMPTY_PLACEHOLDER = "--";

    /**
     * Two-decimal format that getPriceFormat returns whenever the price text has fewer than three
     * characters after its dot.
     */
    private static final DecimalFormat PRICE_FORMAT = new DecimalFormat("#0.00");

    /**
     * isDigital matches the whole volume against this, so '100' passes while '0', '007', '' and
     * '1.5' fail.
     */
    private static final Pattern POSITIVE_INTEGER_PATTERN = Pattern.compile("[1-9]\\d*");// 正整数的匹配
    /**
     * Matches digits only, including the empty string; checkPrice uses it to accept whole-number
     * prices such as '12'.
     */
    private static final Pattern DIGITS_PATTERN = Pattern.compile("[0-9]*");
    private static Pattern DECIMAL_PATTERN = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");

    private EditText volumeInput;
    private TextView titleText;
    private TextView dietingPrice;
    private TextView accountTextView;
    private TextView zhangtingPrice;
    /**
     * Market lookup client for stocks that arrive without a market; it is built in initViews
     * around uiHandler, and queryStockMarket passes 1006, the message type UiHandler treats as a
     * looked-up StockItem.
     */
    private StockMarketQuery tradeDataClient;
    private TextView dietingTitle;
    /**
     * Cleared in onFinishInflate and onRemove and set in onBackground; request skips re-posting
     * MSG_STOCK_INFO while it is set and an info reply has already arrived.
     */
    private boolean inBackground;
    private TextView zhangtingTitle;
    /**
     * Cleared just before each info request in requestBuyInfo and requestSaleInfo and set by
     * receive when a CtrlStruct reply comes in.
     */
    private boolean hasReceivedData;
    private Button submitButton;
    private StockSearchCursorAdapter mAdapter;
    /**
     * Holds the code field's text as it was just before the latest edit.
     */
    private String lastQueryCode;
    private TextView stockNameText;
    private ListView searchListView;
    private HoldingAdapter mHodingAdapter;
    private SearchLogAdapter mLogAdapter;
    private Animation slideOutAnimation;
    private TextView priceSubView;
    private TextView priceAddView;
    private TextView couldBuyText;
    private TextView couldBuyVolumeText;
    public HexinKeyboard hexinKeyboard;
    /**
     * Read from index 0 of the Transaction styleable in init with a default of true; the
     * one-argument constructor skips init and leaves it false.
     */
    private boolean isBuyMode;
    private String stockNameValue;
    private String dietingPriceValue;
    private String interestPrice;
    private Button titleBarButton;
    private String fullPrice;
    private LinearLayout gzInfoLayout;
    private String zhangtingPriceValue;
    /**
     * Whether the current transfer type uses gzInfoLayout; showTransactionViews and
     * hideTransactionViews use it to restore or hide that layout together with the other trade
     * views.
     */
    private boolean showsGzInfo;
    /**
     * Available volume parsed from control 36620 in sale mode or 36614 in buy mode, and also
     * updated by PriceChangeRequester; with a query preset it caps a larger preset volume in
     * setCtrlStruct.
     */
    private String my_availableVolume;
    private RelativeLayout typeSpinnerLayout;
    private String volumeUnit;
    /**
     * Created on the first non-empty price edit in buy mode, then reused for every later edit
     * until onRemove cancels its task and drops it.
     */
    private PriceChangeRequester priceChangeRequester;
    private int inputMarginLeft;
    private TextView counterpartyAccountText;
    private int inputMarginRight;
    private TextView appointNumberText;
    private TextView seatText;
    private TextView xyzrTipText;
    /**
     * Function value read with a default of 10000; when it is 0 the code hint, the stock name
     * text, the volume unit and one server error message switch to alternative wording.
     */
    private int wenjiaosuoFlag;
    private int zqdmFlag;
    /**
     * True when the function value zxqygz_cjqr_hide_xwh is 10000; two-party transfers then hide
     * the seat field and confirmGzInfo stops requiring a seat for them.
     */
    private boolean hideSeatOnConfirm;
    /**
     * True when zxqygz_limit_xwh_zh is 10000; the gz info dialog then caps the three fields at the
     * lengths in zxqygz_ydh_xwh_gdzh_length.
     */
    private boolean limitSeatAccountLength;
    /**
     * Only ever set to true here, by parseRuntimeParam for menu frames 3288 or 3289 and by
     * choosing a spinner option containing the zr_show_dazong text; while set, clear, setSbValue
     * and the spinner keep the block trading options and all gz info fields visible.
     */
    private boolean isBlockTrading;
    private TextView zrfsValueText;
    private PriceLimitView priceLimitView;
    /**
     * Transfer mode text taken from control 35329 and reset to null by clear; updateTransferInfo
     * prefers it over value 11 of the quote data.
     */
    private String zrfsstr;
    private View topTipView;
    private RelativeLayout zrfsLayout;
    private TextView topTipText;
    private TextView topTipCloseButton;
    /**
     * Settings map taken from the user settings in initViews; receiveData adds 'key$1#value'
     * entries to it and parseSavedSettings splits it into the typeN vectors.
     */
    private HashMap<String, String> savedPriceSettings;
    /**
     * Function value zxqygz_zdt_js: 10000 hides the limit price row, 0 adds a PriceLimitView above
     * the input area, and any other value does neither.
     */
    private int priceLimitSwitch;
    private HexinKeyboard.KeyboardCallback keyBoardCallback;
    private UiHandler uiHandler;
    /**
     * True means the server picks the transfer mode: getRequestEdit leaves the type out and
     * setCtrlStruct applies control 35329. A spinner choice sets it false for one info request,
     * and setCtrlStruct sets it back to true after applying a reply.
     */
    private boolean useDefaultTransferMode;
    private StockWDMMView fiveWDMMView;
    /**
     * Set by setCtrlStruct right before it writes the server price into priceInput, so the text
     * change that write causes does not start a PriceChangeRequester request; the requester clears
     * it on its next call.
     */
    private boolean skipNextPriceRequest;
    private WeiTuoChicangStockListZxqygz holdingStockList;
    private AutoCompleteTextView stockCodeInput;
    private LinearLayout extraInfoContainer;
    private EditText priceInput;
    private LinearLayout titleLayout;
    /**
     * Extra control ids handed to the five-level view in initViews so that onStockWDMMDataChange
     * receives their values; read from resources during construction.
     */
    private final int[] extendIds = getResources().getIntArray(R.array.stock_transfer_extend_ids);
    /**
     * Keys and values split from the saved settings strings; parseSavedSettings appends to these
     * vectors on each call without emptying them first.
     */
    private Vector<String> type1Keys = new Vector<>();
    private Vector<String> type2Keys = new Vector<>();
    private Vector<String> type1Values = new Vector<>();
    private Vector<String> type2Values = new Vector<>();
    private String[] type1ValueArray = null;
    private String[] type2ValueArray = null;
    private Vector<String> type4Keys = new Vector<>();
    private Vector<String> type5Keys = new Vector<>();
    private Vector<String> type4Values = new Vector<>();
    private Vector<String> type5Values = new Vector<>();
    private String[] type4ValueArray = null;
    private String[] type5ValueArray = null;
    /**
     * Default transfer type options: the buy or sale xyzr default array from initViews, or the
     * block trading array once parseRuntimeParam switches it on. clear resets
     * my_currentZrfsOptions to this set.
     */
    private String[] my_buyZrfsOptions = {" "};
    /**
     * Options listed by the type spinner popup; setSbValue chooses them from the transfer mode and
     * clear resets them to the default set.
     */
    private String[] my_currentZrfsOptions = {" "};
    private String zrfsselected = "";
    /**
     * Last appointment number, seat and account confirmed in the gz info dialog or taken from a
     * TransferStockInfo preset; clear empties them unless keepGzInfo is true.
     */
    private String yuYueHao = "";
    private String xiWei = "";
    private String counterpartyAccount = "";
    /**
     * Volume and price copied from a TransferStockInfo whose source frame is 3304; UiHandler
     * writes them into the inputs when it handles MSG_STOCK_INFO.
     */
    private String presetVolume = "";
    private String presetPrice = "";
    /**
     * True while the page is filled from a frame 3304 preset: price editing stays disabled,
     * setCtrlStruct keeps the preset price, clear keeps the gz info and request sends nothing.
     * Changing stock, type, seat or appointment number resets it.
     */
    private boolean isFromQuery = false;
    /**
     * Set whenever a stock is picked so the next setCtrlStruct shows control 35337 in a system
     * info dialog, then cleared so the tip appears once per pick.
     */
    private boolean needShowStockTip = false;
    /**
     * Code prefixes whose prices use 2 decimals; getPriceDecimalCount gives 3 decimals to any code
     * matching none of them.
     */
    private String[] stockCodePrefixes = null;
    /**
     * Amount added or removed by the plus and minus buttons; setAddAndSubButtonText derives it
     * from the price's decimals when priceStepFunctionFlag is 10000, and resetPriceStep puts back
     * 0.01.
     */
    private double priceStep = 0.01;
    private StockItem currentStock = null;
    /**
     * Set by setCtrlStruct from which limit controls the reply contains; in this mode checkPrice
     * reports a malformed price as 0 rather than 2.
     */
    private boolean isInterestMode = false;
    /**
     * Set in onBackground and cleared in onForeground; while set, receive drops CtrlStruct replies
     * before they reach UiHandler.
     */
    private boolean isBackgroundStopped = false;
    /**
     * Guards initViews so the views are bound once; the title button clears it, so initViews runs
     * in full again on the next foreground.
     */
    private boolean isInitialized = false;
    private View inputContainer = null;
    /**
     * Function value pt_jiaoyi_price_picture_adapter read in initTheme; 10000 makes the step
     * buttons show the step as text and follow the price's decimals, and makes clear reset the
     * step.
     */
    private int priceStepFunctionFlag = -1;
    /**
     * True when control 35335 is non-empty and not 'fyxg'; setSbValue uses it to choose between
     * the zszr option arrays with and without the yxg suffix.
     */
    private boolean isYxg = false;
    /**
     * Popup content and window for the type spinner; the content is dropped when the popup is
     * dismissed, and onBackground dismisses a showing popup.
     */
    public HexinSpinnerExpandViewWeiTuo spinnerPopupView = null;
    public PopupWindow spinnerPopup = null;
    /**
     * Scrolls the input container so the inputs stay above the hexin keyboard.
     */
    private KeyboardBase.ScrollListener keyboardScrollListener = new KeyboardBase.ScrollListener() {
        @Override
        public void onKeyboardShow(int type, View view) {
            if (inputContainer == null) {
                return;
            }
            // moveY is how far four key rows reach above the visible part of the stock list; for
            // example, key height 100 and 320 pixels visible give 400 - 320 = 80, so the container
            // scrolls.
            int moveY = getContainerMoveY();
            // Type 1 scrolls by the fixed component height and type 2 by moveY itself; either way
            // nothing moves unless moveY is positive, i.e. the keyboard would cover the list.
            if (type != 1) {
                if (type == 2 && moveY > 0) {
                    inputContainer.scrollBy(TransactionZxqygzStock.this.getLeft(), moveY);
                }
            } else if (moveY > 0) {
                inputContainer.scrollBy(TransactionZxqygzStock.this.getLeft(),
                        TransactionZxqygzStock.this.getResources()
                        .getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
            }
        }

        @Override
        public void onKeyboardHide(int type, View view) {
            if (inputContainer == null) {
                return;
            }
            // Scrolls back with the same rule as onKeyboardShow, using negative amounts.
            int moveY = getContainerMoveY();
            if (type != 1) {
                if (type == 2 && moveY > 0) {
                    inputContainer.scrollBy(TransactionZxqygzStock.this.getLeft(), -moveY);
                }
            } else if (moveY > 0) {
                inputContainer.scrollBy(TransactionZxqygzStock.this.getLeft(),
                        -TransactionZxqygzStock.this.getResources()
                        .getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
            }
        }
    };

    /**
     * Reads isBuyMode from the XML attributes; views are bound later, in onFinishInflate through
     * initViews.
     */
    public TransactionZxqygzStock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Reset layout. Reset the size of input container to default. Request holding stock info.
     */
    private void resetLayoutAndRequest() {
        ((RelativeLayout) findViewById(R.id.content_buy_stock)).setVisibility(View.INVISIBLE);
        ((LinearLayout) findViewById(R.id.stock_list)).setVisibility(View.INVISIBLE);
        // Shrinks the input container back to the component height while searching;
        // showInputLayout enlarges it again to the wudang height.
        inputContainer.getLayoutParams().height =
                getResources().getDimensionPixelSize(R.dimen.weituo_buysale_component_height);
        // Buy mode refreshes the search history list, sale mode asks for the holding list on frame
        // 21788; that reply arrives as a StuffTableStruct and fills mHodingAdapter through
        // MSG_SEARCH_LIST.
        if (isBuyMode) {
            refreshSearchLog();
        } else {
            MiddlewareProxy.request(2605, 21788, getInstanceId(), "");
        }
    }

    /**
     * Pads or cuts the price to the given count of decimals; 3 decimals are kept as they are.
     */
    private String formatPriceDecimal(String price, int decimalCount) {
        // With decimalCount 2, '12.5' becomes '12.50', '12.345' is cut to '12.34' without
        // rounding, '12' becomes '12.00', and a text starting with the dot, such as '.5', becomes
        // '0.00'; null and a count of 3 return the input unchanged.
        if (price != null && decimalCount != 3) {
            int dotIndex = price.indexOf(".");
            StringBuffer priceSb = new StringBuffer();
            StringBuffer resultSb = new StringBuffer();
            int i = 0;
            if (dotIndex > 0) {
                resultSb.append(price.substring(0, dotIndex));
                String decimalPart = price.substring(dotIndex);
                int length = decimalPart.length();
                // priceLength counts the dot too, so two decimals need three characters of
                // decimalPart, e.g. '.34'.
                int priceLength = decimalCount + 1;
                if (length >= priceLength) {
                    String strdecimal = HexinUtils.hxSubstring(decimalPart, 0, priceLength);
                    if (strdecimal != null) {
                        resultSb.append(strdecimal);
                    } else {
                        AmLog.logErrorRemote("AM_TRADE", "Transaction_displayPrice: strdecimal is null", true);
                    }
                } else {
                    // Pads with zeros: '.5' is 2 characters against the 3 needed, so one '0' is
                    // appended, giving '.50'.
                    int missing = priceLength - length;
                    if (missing > 0) {
                        resultSb.append(decimalPart);
                        for (; i < missing; i++) {
                            resultSb.append("0");
                        }
                    }
                }
                priceSb.append(resultSb);
            } else if (dotIndex < 0) {
                priceSb.append(price);
                priceSb.append(".");
                for (; i < decimalCount; i++) {
                    priceSb.append("0");
                }
            } else {
                priceSb.append("0.");
                for (; i < decimalCount; i++) {
                    priceSb.append("0");
                }
            }
            price = priceSb.toString();
        }
        return price;
    }

    /**
     * get price format
     *
     * @param price price
     * @return price format
     */
    private DecimalFormat getPriceFormat(String price) {
        // Counts the characters after the first dot: '0.01' counts 2 and gets the shared
        // two-decimal format, '1.234' counts 3 and gets '#0.000'. Without a dot indexOf gives -1,
        // so the whole text is counted.
        int pricelength = price.substring(price.indexOf(".") + 1).length();
        if (pricelength < 3) {
            return PRICE_FORMAT;
        }
        StringBuffer sb = new StringBuffer("#0.");
        for (int i = 0; i < pricelength; i++) {
            sb.append("0");
        }
        return new DecimalFormat(sb.toString());
    }

    /**
     * Returns the default for a null array, a negative or too large index, or an empty entry, so
     * callers can read sparse reply columns by position without their own bounds checks.
     */
    private String getArrayValue(String[] values, int index, String defaultValue) {
        if (values != null && index >= 0) {
            if (values.length <= index) {
                return defaultValue;
            }
            if (TextUtils.isEmpty(values[index])) {
                return defaultValue;
            }
            return values[index];
        }
        return defaultValue;
    }

    /**
     * Checks the inputs and builds the confirm request, or shows a notice and returns null.
     */
    private String buildConfirmRequest(boolean isBuy) {
        // All inputs are read up front; every failed check below sends one MSG_NOTICE carrying a
        // NoticeInfo and returns null, so the caller sends no request.
        String code = stockCodeInput.getText().toString();
        String price = priceInput.getText().toString();
        String volume = volumeInput.getText().toString();
        String appointNumber = appointNumberText.getText().toString();
        String seat = seatText.getText().toString();
        String account = counterpartyAccountText.getText().toString();
        String userAccount = accountTextView.getText().toString();
        NoticeInfo notice = new NoticeInfo();
        Message message = new Message();
        message.what = MSG_NOTICE;
        // Only the length is checked here: any 6-character text passes, digits or not.
        if (!checkStockCode(code)) {
            notice.kind = 0;
            notice.message = getResources().getString(R.string.stock_not_exist);
            message.obj = notice;
            uiHandler.sendMessage(message);
            return null;
        }
        // 2 decimals for codes starting with a configured prefix, otherwise 3; checkPrice uses the
        // count as the upper bound of decimals it accepts.
        int decimalCount = getPriceDecimalCount(code);
        int priceResult = checkPrice(price, decimalCount);
        // 3 is the only passing result; kind 1 makes the notice's OK button move focus to the
        // price field so the user can correct it.
        if (priceResult != 3) {
            notice.kind = 1;
            if (priceResult == 0) {
                if (isBuy) {
                    notice.message = getResources().getString(R.string.buy_price_notice);
                } else {
                    notice.message = getResources().getString(R.string.sale_price_notice);
                }
            } else if (priceResult == 1) {
                notice.message = getResources().getString(R.string.transaction_price_notice1);
            } else if (priceResult == 2) {
                if (decimalCount == 3) {
                    notice.message = getResources().getString(R.string.transaction_price_notice2);
                } else {
                    notice.message = getResources().getString(R.string.transaction_price_notice3);
                }
            }
            message.obj = notice;
            uiHandler.sendMessage(message);
            return null;
        }
        // kind 2 makes the notice's OK button focus the volume field; the volume checks return 3
        // for a positive integer and 0 otherwise, so a failing volume takes the 0 branch message.
        if (!checkVolume(volume)) {
            notice.kind = 2;
            if (isBuy) {
                if (checkBuyVolume(volume) == 1) {
                    notice.message = getResources().getString(R.string.transaction_volume_notice);
                } else if (checkBuyVolume(volume) == 2) {
                    notice.message = getResources().getString(R.string.buy_volume_notice1);
                } else if (checkBuyVolume(volume) == 0) {
                    notice.message = getResources().getString(R.string.buy_volume_notice);
                } else if (checkBuyVolume(volume) == 4) {
                    notice.message = getResources().getString(R.string.zxqygz_xyzr_buy_volume_notice);
                }
            } else if (checkSaleVolume(volume) == 1) {
                notice.message = getResources().getString(R.string.transaction_volume_notice);
            } else if (checkSaleVolume(volume) == 0) {
                notice.message = getResources().getString(R.string.sale_volume_notice);
            } else if (checkSaleVolume(volume) == 4) {
                notice.message = getResources().getString(R.string.zxqygz_xyzr_buy_volume_notice);
            }
            message.obj = notice;
            uiHandler.sendMessage(message);
            return null;
        }
        // The extra fields are required only while gzInfoLayout is visible, and each one only
        // while its own view is visible; focus is cleared before returning.
        if (gzInfoLayout.getVisibility() == View.VISIBLE) {
            notice.kind = 3;
            if (appointNumberText.getVisibility() == View.VISIBLE && isEmptyText(appointNumber)) {
                notice.message = "\u8bf7\u8f93\u5165\u7ea6\u5b9a\u53f7";
                message.obj = notice;
                uiHandler.sendMessage(message);
                clearFocus();
                return null;
            }
            if (seatText.getVisibility() == View.VISIBLE && isEmptyText(seat)) {
                notice.message = "\u8bf7\u8f93\u5165\u5bf9\u65b9\u5e2d\u4f4d\u53f7";
                message.obj = notice;
                uiHandler.sendMessage(message);
                clearFocus();
                return null;
            }
            if (counterpartyAccountText.getVisibility() == View.VISIBLE && isEmptyText(account)) {
                notice.message = "\u8bf7\u8f93\u5165\u5bf9\u65b9\u8d26\u53f7";
                message.obj = notice;
                uiHandler.sendMessage(message);
                clearFocus();
                return null;
            }
        }
        // Builds one key=value pair per line: ctrlcount, then ctrlid_n and ctrlvalue_n. Slots 0 to
        // 5 carry code, price, volume, transfer mode text, transfer type and the user's account;
        // slots 6 to 8 are appended only for visible gz info fields while ctrlcount stays 9.
        StringBuilder builder = new StringBuilder();
        String transferType = ((TextView) typeSpinnerLayout.findViewById(R.id.spinner_view)).getText().toString();
        builder.append("ctrlcount=9");
        builder.append("\n");
        builder.append("ctrlid_0=36714\n");
        builder.append("ctrlvalue_0=");
        builder.append(code);
        builder.append("\n");
        builder.append("ctrlid_1=36716\n");
        builder.append("ctrlvalue_1=");
        builder.append(price);
        builder.append("\n");
        builder.append("ctrlid_2=36719\n");
        builder.append("ctrlvalue_2=");
        builder.append(volume);
        builder.append("\n");
        builder.append("ctrlid_3=35330\n");
        builder.append("ctrlvalue_3=");
        builder.append(zrfsValueText.getText());
        builder.append("\n");
        builder.append("ctrlid_4=35331\n");
        builder.append("ctrlvalue_4=");
        builder.append(transferType);
        builder.append("\n");
        builder.append("ctrlid_5=45338\n");
        builder.append("ctrlvalue_5=");
        builder.append(userAccount);
        builder.append("\n");
        if (gzInfoLayout.getVisibility() == View.VISIBLE) {
            if (seatText.getVisibility() == View.VISIBLE) {
                builder.append("ctrlid_6=35332\n");
                builder.append("ctrlvalue_6=");
                builder.append(seat);
                builder.append("\n");
            }
            if (appointNumberText.getVisibility() == View.VISIBLE) {
                builder.append("ctrlid_7=35333\n");
                builder.append("ctrlvalue_7=");
                builder.append(appointNumber);
                builder.append("\n");
            }
            if (counterpartyAccountText.getVisibility() == View.VISIBLE) {
                builder.append("ctrlid_8=35334\n");
                builder.append("ctrlvalue_8=");
                builder.append(account);
                builder.append("\n");
            }
        }
        String request = builder.toString();
        // The submit button stays unclickable from here until showResultDialog or its confirm
        // dialog makes it clickable again, which blocks a second confirm request from a double
        // tap.
        submitButton.setClickable(false);
        return request;
    }

    /**
     * get string message by resource id
     */
    private String formatString(int id, String message) {
        // Fills the resource's format string with a single argument through String.format.
        return String.format(getResources().getString(id), message);
    }

    /**
     * Shows the login-first toast through UiHandler, then jumps to frame 2602 with
     * setNeedRecord(false) on the action.
     */
    private void gotoLogin() {
        Message message = new Message();
        message.what = MSG_LOGIN_FIRST;
        uiHandler.sendMessage(message);
        GotoFrameAction action = new GotoFrameAction(0, 2602);
        action.setNeedRecord(false);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Replaces currentStock and restarts the five-level quote for it, then posts the code under
     * the given message type so UiHandler clears the form and sends the info request. A null code
     * still resets the quote view but posts nothing.
     */
    private void requestStock(String code, String market, int what) {
        hideSoftKeyboard();
        currentStock = new StockItem(null, code, market);
        StockWDMMView wdmmView = this.fiveWDMMView;
        if (wdmmView != null) {
            wdmmView.clearData();
            this.fiveWDMMView.setStockInfo(currentStock);
            this.fiveWDMMView.request();
        }
        if (code != null && uiHandler != null) {
            Message message = new Message();
            message.what = what;
            message.obj = code;
            uiHandler.sendMessage(message);
        }
    }

    /**
     * When the code field gains focus, the caret moves to the end of its text and the page
     * switches to search mode: trade views hidden, container shrunk, and history or holdings
     * requested.
     */
    private void handleFocusChange(View view, boolean hasFocus) {
        if (hasFocus && view instanceof EditText) {
            AutoCompleteTextView codeInput = this.stockCodeInput;
            if (view == codeInput) {
                Editable text = codeInput.getText();
                if (text != null) {
                    String content = text.toString();
                    if (content != null) {
                        Selection.setSelection(text, content.length());
                    }
                }
                hideTransactionViews();
                resetLayoutAndRequest();
            }
        }
    }

    /**
     * Handles key-down only. Back first tries to hide the keyboard; if the code field had keyboard
     * focus, the page leaves search mode and clearStockInfo(true) reloads a complete code or
     * clears the form. The returned value reports whether the event was consumed, taken from the
     * last step that ran.
     */
    private boolean handleKeyEvent(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean onKeyDown = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                HexinKeyboard keyboard = hexinKeyboard;
                if (keyboard != null) {
                    onKeyDown = keyboard.hideKeyboard();
                    if (hexinKeyboard.getFocusView() == stockCodeInput) {
                        onKeyDown = showNormalLayout(false);
                        handleAutoCodeBack();
                    }
                }
            }
            return onKeyDown;
        }
        return false;
    }

    /**
     * Copies columns 2103 and 2102 of each row into HoldingRow objects. A reply with zero rows
     * leaves the old list untouched, and a column missing from the reply stores null under that
     * id.
     */
    private void updateHoldingList(StuffTableStruct struct) {
        HoldingAdapter adapter = mHodingAdapter;
        if (adapter != null && struct != null) {
            int[] ids = {2103, 2102};
            ArrayList<HoldingRow> list = adapter.getDataList();
            if (list == null) {
                return;
            }
            int row = struct.getRow();
            if (row > 0) {
                list.clear();
            }
            for (int i = 0; i < row; i++) {
                HoldingRow holdingRow = new HoldingRow();
                for (int j = 0; j < 2; j++) {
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
                list.add(holdingRow);
            }
            mHodingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reverse of resetLayoutAndRequest: shows the input area and stock list, enlarges the
     * container to the wudang height and hides the search history block.
     */
    private void showInputLayout(boolean isBack) {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.content_buy_stock);
        if (layout.getVisibility() == View.INVISIBLE) {
            layout.setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.stock_list)).setVisibility(View.VISIBLE);
        }
        inputContainer.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.weituo_hk_wudang_height);
        LinearLayout searchLayout = (LinearLayout) findViewById(R.id.stock_search);
        if (searchLayout.getVisibility() == View.VISIBLE) {
            searchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every view, creates uiHandler and tradeDataClient, and reads the function switches;
     * other methods assume it has run, which onFinishInflate and onForeground ensure.
     * isInitialized keeps later calls from binding listeners twice.
     */
    private void initViews() {
        if (isInitialized) {
            return;
        }
        isInitialized = true;
        Resources resources = getContext().getResources();
        inputMarginLeft = (int) resources.getDimension(R.dimen.weituo_transaction_input_margin_left);
        inputMarginRight = (int) resources.getDimension(R.dimen.weituo_transaction_input_margin_right);
        // Prefixes come from a colon-separated resource, e.g. '00:3:6' gives three prefixes; the
        // built-in list is used only when the resource string is null.
        String codes = resources.getString(R.string.stock_codes);
        if (codes == null) {
            stockCodePrefixes = new String[]{"00", "01", "02", "09", "104", "105", "106", "107", "110", "113", "12",
                    "13", "19", "200", "203", "40", "43", "3", "6"};
        } else {
            stockCodePrefixes = codes.split(":");
        }
        // The handler is created here, so it runs on the looper of the thread calling initViews,
        // and a new one replaces it each time initViews runs again.
        uiHandler = new UiHandler();
        fiveWDMMView = (StockWDMMView) findViewById(R.id.five_buy_sale);
        fiveWDMMView.addStockWDMMSelectChangeListner(this);
        fiveWDMMView.setStockWDMMDataChangeListener(this, extendIds);
        stockCodeInput = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);
        stockCodeInput.setOnItemClickListener(this);
        stockCodeInput.setOnClickListener(this);
        // Only the text before each edit is kept, in lastQueryCode; suggestions themselves come
        // from the cursor adapter below.
        stockCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                lastQueryCode = sequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
        // The suggestion adapter starts outside search mode; hideTransactionViews turns search
        // mode on while the code field is edited, and showTransactionViews turns it off again.
        mAdapter = new StockSearchCursorAdapter(getContext(), null, true);
        mAdapter.setSearchMode(false);
        mAdapter.setListener(this);
        stockCodeInput.setAdapter(mAdapter);
        // Suggestions appear as soon as one character is typed.
        stockCodeInput.setThreshold(1);
        stockNameText = (TextView) findViewById(R.id.stockname);
        searchListView = (ListView) findViewById(R.id.listView);
        searchListView.setOnItemClickListener(this);
        searchListView.setOnTouchListener(this);
        Cursor searchLogCursor = getSearchLogCursor();
        mLogAdapter = new SearchLogAdapter(getContext(), searchLogCursor);
        if (titleBarButton == null) {
            titleBarButton = (Button) findViewById(R.id.btnCx);
        }
        // Buy mode lists the search history and hides its block when empty; sale mode lists
        // holdings, which arrive later from the 21788 request.
        if (isBuyMode) {
            titleBarButton.setText(R.string.buy_serch_title);
            searchListView.setAdapter(mLogAdapter);
            if (mLogAdapter.getCount() <= 0) {
                ((LinearLayout) findViewById(R.id.stock_search)).setVisibility(View.GONE);
            }
        } else {
            titleBarButton.setText(R.string.sale_serch_title);
            mHodingAdapter = new HoldingAdapter(getContext());
            searchListView.setAdapter(mHodingAdapter);
        }
        slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
        priceSubView = (TextView) findViewById(R.id.content_price_sub);
        priceAddView = (TextView) findViewById(R.id.content_price_add);
        priceSubView.setOnClickListener(this);
        priceAddView.setOnClickListener(this);
        couldBuyText = (TextView) findViewById(R.id.couldbuy);
        couldBuyVolumeText = (TextView) findViewById(R.id.couldbuy_volumn);
        dietingTitle = (TextView) findViewById(R.id.dieting_title);
        zhangtingTitle = (TextView) findViewById(R.id.zhangting_title);
        dietingPrice = (TextView) findViewById(R.id.dietingprice);
        dietingTitle.setOnClickListener(this);
        dietingPrice.setOnClickListener(this);
        zhangtingPrice = (TextView) findViewById(R.id.zhangtingprice);
        zhangtingTitle.setOnClickListener(this);
        zhangtingPrice.setOnClickListener(this);
        volumeInput = (EditText) findViewById(R.id.stockvolume);
        volumeInput.setOnClickListener(this);
        // Shows price times volume with the price's decimals, e.g. price 1.234 and volume 100 give
        // '123.400' after a fixed prefix symbol; a volume that is not an integer is skipped by the
        // catch and the old amount stays.
        volumeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String volume = editable.toString();
                String price = priceInput.getText().toString();
                if (volume != null && !"".equals(volume) && price != null && !"".equals(price)) {
                    try {
                        double parseDouble = Double.parseDouble(price);
                        int parseInt = Integer.parseInt(volume);
                        double amount = parseDouble * parseInt;
                        couldBuyVolumeText.setText("\uffe5" + getPriceFormat(price).format(amount));
                        if (couldBuyVolumeText.getVisibility() == View.INVISIBLE) {
                            couldBuyVolumeText.setVisibility(View.VISIBLE);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    couldBuyVolumeText.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
        submitButton = (Button) findViewById(R.id.btn_transaction);
        submitButton.setOnClickListener(this);
        holdingStockList = (WeiTuoChicangStockListZxqygz) findViewById(R.id.chicang_stock_list);
        holdingStockList.setInTransaction(true);
        holdingStockList.addItemClickStockSelectListner(this);
        // Stored settings come from AppSession's user settings; when there are none an empty map
        // is used so receiveData can still put entries into it.
        if ((savedPriceSettings = AppSession.getInstance().getUserSettings().getZxqygzSettings()) != null) {
            parseSavedSettings();
        } else {
            savedPriceSettings = new HashMap<>();
        }
        priceInput = (EditText) findViewById(R.id.stockprice);
        priceInput.setOnClickListener(this);
        // Rejects a price starting with a dot or holding a second dot by writing back the text
        // from before the edit; the listener is removed during that setText so the write does not
        // run this watcher again.
        priceInput.addTextChangedListener(new TextWatcher() {
            private int selectionStart;
            private String lastValidText = null;
            private String beforeText = null;

            @Override
            public void afterTextChanged(Editable editable) {
                String price = editable.toString();
                price.length();
                StringBuffer buffer = new StringBuffer();
                if (price != null && !price.equals(lastValidText)) {
                    // a leading dot or more than one dot is rejected
                    boolean invalid = false;
                    // The scan stops at the first problem: '.5' fails at index 0 with one notice,
                    // '1.2.3' fails when the dot count reaches 2 with another.
                    int dotCount = 0;
                    for (int i = 0; i < price.length(); i++) {
                        if (price.charAt(i) == '.') {
                            if (i == 0) {
                                buffer.append(TransactionZxqygzStock.this.getResources()
                                        .getString(R.string.weituo_price_notice1));
                                invalid = true;
                                break;
                            }
                            dotCount++;
                        }
                        if (dotCount > 1) {
                            buffer.append(TransactionZxqygzStock.this.getResources()
                                    .getString(R.string.weituo_price_notice2));
                            invalid = true;
                            break;
                        }
                    }
                    // After the restore the caret goes to the saved length, limited to the
                    // restored text's length, and a toast explains the rejection for 4 seconds.
                    if (invalid) {
                        lastValidText = beforeText;
                        int length = lastValidText.length();
                        priceInput.removeTextChangedListener(this);
                        priceInput.setText(lastValidText);
                        priceInput.addTextChangedListener(this);
                        lastValidText = null;
                        Editable text = priceInput.getText();
                        if (text != null) {
                            Selection.setSelection(text,
                                    text.toString().length() < length ? text.toString().length() : length);
                            priceInput.invalidate();
                            ToastUtil.makeText(TransactionZxqygzStock.this.getContext(), buffer.toString(), 4000, 0)
                                    .show();
                        }
                    } else {
                        // A valid price recomputes the amount exactly as the volume watcher does;
                        // in sale mode the available volume label stays visible even when the
                        // amount is hidden.
                        String volume = volumeInput.getText().toString();
                        if (!"".equals(price) && !"".equals(volume)) {
                            try {
                                double parseDouble = Double.parseDouble(price);
                                int parseInt = Integer.parseInt(volume);
                                double amount = parseDouble * parseInt;
                                couldBuyVolumeText.setText("\uffe5" + getPriceFormat(price).format(amount));
                                if (couldBuyVolumeText.getVisibility() == View.INVISIBLE) {
                                    couldBuyVolumeText.setVisibility(View.VISIBLE);
                                }
                                if (!isBuyMode) {
                                    couldBuyText.setVisibility(View.VISIBLE);
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else {
                            couldBuyVolumeText.setVisibility(View.INVISIBLE);
                            if ("".equals(price) && isBuyMode) {
                                couldBuyText.setVisibility(View.INVISIBLE);
                            }
                            if (!isBuyMode) {
                                couldBuyText.setVisibility(View.VISIBLE);
                            }
                        }
                        // In buy mode a non-empty price schedules a debounced request for the
                        // volume buyable at this price.
                        if (!"".equals(price) && isBuyMode) {
                            if (priceChangeRequester == null) {
                                priceChangeRequester = new PriceChangeRequester();
                            }
                            priceChangeRequester.request();
                        }
                    }
                    // The limit view gets the edited text to compare against the stored limits.
                    if (priceLimitView != null) {
                        priceLimitView.notifyPirce(price);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                selectionStart = priceInput.getSelectionStart();
                beforeText = sequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
        // The function value defaults to 10000; 0 switches the code field's hint and clears the
        // stock name text.
        if ((wenjiaosuoFlag = MiddlewareProxy.getFunctionManager().getFunctionValue("wenjiaosuo", 10000)) == 0) {
            stockCodeInput.setHint("\u4efd\u989d\u4ee3\u7801");
            stockNameText.setText("");
        }
        inputContainer = findViewById(R.id.inputcontainer);
        gzInfoLayout = (LinearLayout) findViewById(R.id.layout_gzinfo);
        gzInfoLayout.setOnClickListener(this);
        gzInfoLayout.setVisibility(View.GONE);
        showsGzInfo = false;
        typeSpinnerLayout = (RelativeLayout) findViewById(R.id.spin_sblx);
        typeSpinnerLayout.setOnClickListener(this);
        counterpartyAccountText = (TextView) findViewById(R.id.tv_zhanghao);
        appointNumberText = (TextView) findViewById(R.id.tv_yuedinghao);
        seatText = (TextView) findViewById(R.id.tv_xiwei);
        xyzrTipText = (TextView) findViewById(R.id.tv_xyzr_tip);
        zrfsValueText = (TextView) findViewById(R.id.zrfs_value);
        if (isBuyMode) {
            my_buyZrfsOptions = getResources().getStringArray(R.array.zxqygz_buy_xyzr_default);
        } else {
            my_buyZrfsOptions = getResources().getStringArray(R.array.zxqygz_sale_xyzr_default);
        }
        // The type spinner starts with the first default option; setSpinnerText posts the change
        // to the view's queue.
        setSpinnerText(typeSpinnerLayout, my_buyZrfsOptions, 0);
        zrfsLayout = (RelativeLayout) findViewById(R.id.zrfs_layout);
        FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager.getFunctionValue("zxqygz_cjqr_hide_xwh", 0) == 10000) {
            hideSeatOnConfirm = true;
        } else {
            hideSeatOnConfirm = false;
        }
        if (functionManager.getFunctionValue("zxqygz_limit_xwh_zh", 0) == 10000) {
            limitSeatAccountLength = true;
        } else {
            limitSeatAccountLength = false;
        }
        // 10000 hides the limit price row; 0 adds a PriceLimitView just above the input area,
        // overlapping it by half the component height through a negative bottom margin.
        if ((priceLimitSwitch = functionManager.getFunctionValue("zxqygz_zdt_js", 0)) == 10000) {
            findViewById(R.id.tingprice_layout).setVisibility(View.INVISIBLE);
        }
        if (priceLimitSwitch == 0) {
            priceLimitView = new PriceLimitView(getContext(), 1);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ABOVE, R.id.content_buy_stock);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.setMargins(0, 0, 0,
                    -((int) getContext().getResources().getDimension(R.dimen.weituo_buysale_component_height) / 2));
            ((RelativeLayout) inputContainer).addView(priceLimitView, params);
        }
        // A new page starts with the server choosing the transfer mode and with price changes
        // allowed to send volume requests.
        useDefaultTransferMode = true;
        skipNextPriceRequest = false;
        extraInfoContainer = (LinearLayout) findViewById(R.id.gpjj_container);
        // The title bar's middle view is inflated here and handed out later by getTitleStruct.
        titleLayout = (LinearLayout) RelativeLayout.inflate(getContext(), R.layout.view_weituo_zxqygz_title, null);
        titleText = (TextView) titleLayout.findViewById(R.id.tv_title);
        accountTextView = (TextView) titleLayout.findViewById(R.id.tv_account);
        tradeDataClient = new StockMarketQuery(uiHandler);
    }

    /**
     * Returns early when an active keyboard exists; otherwise binds the code, price and volume
     * fields with types 0, 2 and 3, attaches the scroll listener and a callback routing focus,
     * IME, click and key events back to this view, and registers the keyboard with the current
     * page.
     */
    private void initKeyboard() {
        HexinKeyboard keyboard = hexinKeyboard;
        if (keyboard != null && keyboard.isActive()) {
            return;
        }
        hexinKeyboard = new HexinKeyboard(getContext());
        HexinKeyboard.EditBinding codeBinding = new HexinKeyboard.EditBinding(stockCodeInput, 0);
        hexinKeyboard.addEditBinding(codeBinding);
        HexinKeyboard.EditBinding priceBinding = new HexinKeyboard.EditBinding(priceInput, 2);
        hexinKeyboard.addEditBinding(priceBinding);
        HexinKeyboard.EditBinding volumeBinding = new HexinKeyboard.EditBinding(volumeInput, 3);
        hexinKeyboard.addEditBinding(volumeBinding);
        hexinKeyboard.setScrollListener(keyboardScrollListener);
        // Kept in a field because showGzInfoDialog installs its own callback and puts this one
        // back when its dialog is dismissed.
        keyBoardCallback = new HexinKeyboard.KeyboardCallback() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                TransactionZxqygzStock.this.handleFocusChange(view, hasFocus);
            }

            @Override
            public void onImeAction(int actionId, View view) {
                TransactionZxqygzStock.this.handleOnImeActionEvent(actionId, view);
            }

            @Override
            public void onViewClick(View view) {
                if (view instanceof EditText && view == stockCodeInput) {
                    TransactionZxqygzStock.this.hideTransactionViews();
                    TransactionZxqygzStock.this.resetLayoutAndRequest();
                }
            }

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                return TransactionZxqygzStock.this.handleKeyEvent(view, keyCode, event);
            }

            @Override
            public void onQuickKeyClick(int keyCode, View view, int[] keyCodes) {}
        };
        hexinKeyboard.setCallback(keyBoardCallback);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(hexinKeyboard);
    }

    /**
     * Reapplies theme colors and drawables each time the page comes to the foreground; buy and
     * sale modes differ in the input, step button and submit backgrounds.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int hintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int greenColor = ThemeManager.getColor(getContext(), R.color.new_green);
        int redColor = ThemeManager.getColor(getContext(), R.color.new_red);
        int yellowColor = ThemeManager.getColor(getContext(), R.color.new_yellow);
        holdingStockList.initTheme();
        ((TextView) findViewById(R.id.zrfs_title)).setTextColor(textColor);
        ((TextView) findViewById(R.id.zrfs_value)).setTextColor(textColor);
        titleBarButton.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        typeSpinnerLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_round_rectangle_normal));
        ((TextView) typeSpinnerLayout.findViewById(R.id.spinner_view)).setTextColor(textColor);
        ((ImageView) typeSpinnerLayout.findViewById(R.id.spinner_arrow_image))
                .setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));
        TextView appointNumberView = (TextView) findViewById(R.id.tv_yuedinghao);
        if (isBuyMode) {
            appointNumberView.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        } else {
            appointNumberView.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
        }
        appointNumberView.setHintTextColor(hintColor);
        appointNumberView.setTextColor(textColor);
        TextView seatView = (TextView) findViewById(R.id.tv_xiwei);
        if (isBuyMode) {
            seatView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        } else {
            seatView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
        }
        seatView.setHintTextColor(hintColor);
        seatView.setTextColor(textColor);
        TextView accountView = (TextView) findViewById(R.id.tv_zhanghao);
        if (isBuyMode) {
            accountView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        } else {
            accountView.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
        }
        accountView.setHintTextColor(hintColor);
        accountView.setTextColor(textColor);
        // The left padding is read before the background changes and applied again afterwards,
        // since setting a background drawable can replace a view's padding.
        int paddingLeft = stockCodeInput.getPaddingLeft();
        stockCodeInput.setHintTextColor(hintColor);
        stockCodeInput.setTextColor(textColor);
        stockCodeInput.setDropDownBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_pulldown_listview_bg));
        if (isBuyMode) {
            stockCodeInput.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        } else {
            stockCodeInput.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
        }
        stockCodeInput.setPadding(paddingLeft, 0, 0, 0);
        stockNameText.setTextColor(textColor);
        if (isBuyMode) {
            priceSubView.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_minus_bg));
        } else {
            priceSubView.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_minus_bg));
        }
        if (isBuyMode) {
            priceAddView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_plus_bg));
        } else {
            priceAddView.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_plus_bg));
        }
        couldBuyText.setTextColor(yellowColor);
        dietingTitle.setTextColor(textColor);
        zhangtingTitle.setTextColor(textColor);
        dietingPrice.setTextColor(greenColor);
        zhangtingPrice.setTextColor(redColor);
        // The volume field takes the code field's left padding after its background changes, so
        // both fields get the same text inset.
        int volumePaddingLeft = stockCodeInput.getPaddingLeft();
        volumeInput.setHintTextColor(hintColor);
        volumeInput.setTextColor(textColor);
        if (isBuyMode) {
            volumeInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        } else {
            volumeInput.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
        }
        volumeInput.setPadding(volumePaddingLeft, 0, 0, 0);
        if (isBuyMode) {
            submitButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
        } else {
            submitButton.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
        }
        priceInput.setHintTextColor(hintColor);
        priceInput.setTextColor(textColor);
        if (isBuyMode) {
            priceInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        } else {
            priceInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
        }
        // The price step flag is read here, so it takes effect when the page comes to the
        // foreground and not during initViews.
        if ((priceStepFunctionFlag = MiddlewareProxy.getFunctionManager()
                .getFunctionValue("pt_jiaoyi_price_picture_adapter", 0)) == 10000) {
            setPriceStepButtonsAdapter();
        } else {
            setPriceStepButtonsNormal();
        }
        ((LinearLayout) findViewById(R.id.stock_search))
                .setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        TextView tipView = (TextView) findViewById(R.id.tip);
        tipView.setTextColor(textColor);
        tipView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        searchListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        searchListView.setDividerHeight(1);
        searchListView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        // The top tip view exists only after showBlockTradingTip has inflated it, hence the null
        // checks.
        View tipContainer = this.topTipView;
        if (tipContainer != null) {
            tipContainer.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
            TextView tipText = this.topTipText;
            if (tipText != null) {
                tipText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }
            TextView closeButton = this.topTipCloseButton;
            if (closeButton != null) {
                closeButton.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
            }
        }
        titleText.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        accountTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
    }

    /**
     * Treats null and the empty string as empty; whitespace alone counts as text.
     */
    private boolean isEmptyText(String text) {
        return "".equals(text) || text == null;
    }

    /**
     * @return 3 if the price is valid, otherwise the kind of the error
     */
    private int checkPrice(String price, int decimalCount) {
        // Returns 3 for a valid price, 2 for a malformed one outside interest mode, and 0 for a
        // null or empty price; in interest mode a malformed price also gives 0.
        if (price != null && price.length() > 0) {
            // The decimal pattern accepts at most decimalCount decimals.
            Pattern decimalPattern = Pattern.compile("[0-9]\\d*\\.\\d{1," + decimalCount + "}");
            Matcher matcher = DIGITS_PATTERN.matcher(price);
            Matcher decimalMatcher = decimalPattern.matcher(price);
            if (!isInterestMode) {
                if (!matcher.matches() && !decimalMatcher.matches()) {
                    return 2;
                }
                return 3;
            }
            if (matcher.matches() || decimalMatcher.matches()) {
                return 3;
            }
        }
        return 0;
    }

    /**
     * Any text exactly 6 characters long counts as a code; null fails.
     */
    private boolean checkStockCode(String code) {
        return code != null && code.length() == 6;
    }

    /**
     * Uses the mode's own volume check; a null volume fails.
     */
    private boolean checkVolume(String volume) {
        if (volume != null) {
            if (isBuyMode) {
                if (checkBuyVolume(volume) == 3) {
                    return true;
                }
            } else if (checkSaleVolume(volume) == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empty codes and codes starting with 400 or 420 get no matching info lines in
     * updateTransferInfo.
     */
    private boolean needsBiddingInfo(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        return !code.startsWith("400") && !code.startsWith("420");
    }

    /**
     * Re-queries the search history into the existing adapter; the history block is shown when
     * entries exist and left as it was when there are none.
     */
    private void refreshSearchLog() {
        Cursor searchLogCursor = getSearchLogCursor();
        SearchLogAdapter adapter = mLogAdapter;
        if (adapter != null) {
            adapter.updateCursor(searchLogCursor);
        } else {
            mLogAdapter = new SearchLogAdapter(getContext(), searchLogCursor);
            mLogAdapter.notifyDataSetChanged();
        }
        if (mLogAdapter.getCount() > 0) {
            ((LinearLayout) findViewById(R.id.stock_search)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the extra transfer info lines and hands them to the UI handler.
     */
    private void updateTransferInfo(String stockCode, int[] ids, String[] values) {
        // Reads values by position: 0 to 5 feed calcMatchInfo, 6 to 10 with 12 and 13 feed the
        // agreement lines, 11 is the fallback transfer mode, and 14 onward feed the extend
        // formats. getArrayValue turns missing entries into '' or the placeholder.
        if (!TextUtils.isEmpty(stockCode) && ids != null && ids.length >= 1 && extraInfoContainer != null) {
            String column0 = getArrayValue(values, 0, "");
            String column1 = getArrayValue(values, 1, "");
            String column2 = getArrayValue(values, 2, "");
            String column3 = getArrayValue(values, 3, "");
            String column4 = getArrayValue(values, 4, "");
            String column5 = getArrayValue(values, 5, "");
            String column6 = getArrayValue(values, 6, "");
            String column7 = getArrayValue(values, 7, "");
            String column8 = getArrayValue(values, 8, "");
            String column9 = getArrayValue(values, 9, "");
            String column10 = getArrayValue(values, 10, "");
            String column12 = getArrayValue(values, 12, "");
            String column13 = getArrayValue(values, 13, "");
            String transferMode = this.zrfsstr;
            if (TextUtils.isEmpty(transferMode)) {
                transferMode = getArrayValue(values, 11, "");
            }
            new MatchInfo();
            boolean showAgreementInfo;
            boolean showMatchInfo;
            // A mode containing the gz_gpjj_jjzr text shows both line groups unless the code
            // starts with 400 or 420; a mode equal to gz_gpjj_zszr shows only the agreement group;
            // any other or empty mode sends an empty list, which just empties the container.
            if (!TextUtils.isEmpty(transferMode)) {
                if (transferMode.contains(getResources().getString(R.string.gz_gpjj_jjzr))
                        && needsBiddingInfo(stockCode)) {
                    showAgreementInfo = true;
                    showMatchInfo = true;
                } else {
                    if (transferMode.equals(getResources().getString(R.string.gz_gpjj_zszr))) {
                        showAgreementInfo = true;
                    } else {
                        showAgreementInfo = false;
                    }
                    showMatchInfo = false;
                }
            } else {
                showAgreementInfo = false;
                showMatchInfo = false;
            }
            ArrayList<String> list = new ArrayList<>();
            if (showAgreementInfo) {
                list.add(formatString(R.string.gz_gpjj_xy_format, TransferInfoCalculator.formatAgreementInfo(column12,
                        transferMode, column7, column8, column9, column10)));
                // The second agreement line shows value 6 only when value 13 is non-empty and not
                // the placeholder; otherwise it shows the placeholder.
                list.add(formatString(R.string.gz_gpjj_zjcjj_format,
                        !EMPTY_PLACEHOLDER.equals(column13) && !TextUtils.isEmpty(column13) ? column6
                        : EMPTY_PLACEHOLDER));
                // Agreement extend lines read value indexes from 14 on, one per entry of
                // extend_formats1, and only when more than 14 ids were sent.
                if (ids.length > 14) {
                    String[] formats = getResources().getStringArray(R.array.stock_transfer_extend_formats1);
                    int index = 14;
                    for (int i = 0; i < formats.length; i++) {
                        list.add(String.format(formats[i], getArrayValue(values, index, EMPTY_PLACEHOLDER)));
                        index++;
                    }
                }
            }
            if (showMatchInfo) {
                MatchInfo matchInfo = TransferInfoCalculator.calcMatchInfo(column0, column3, column1, column4, column2,
                        column5);
                list.add(formatString(R.string.gz_gpjj_ckcjj_format, matchInfo.getReferencePrice()));
                list.add(formatString(R.string.gz_gpjj_ppl_format, matchInfo.getMatchedInfo()));
                list.add(formatString(R.string.gz_gpjj_wppl_format, matchInfo.getUnmatchedInfo()));
                int formatCount = getResources().getStringArray(R.array.stock_transfer_extend_formats1).length;
                int idCount = ids.length;
                // Match extend lines follow the agreement extend slots: with three formats1
                // entries they start at value index 17, and are added only when more ids than that
                // were sent.
                int index = formatCount + 14;
                if (idCount > index) {
                    String[] formats = getResources().getStringArray(R.array.stock_transfer_extend_formats2);
                    for (int i = 0; i < formats.length; i++) {
                        list.add(String.format(formats[i], getArrayValue(values, index, EMPTY_PLACEHOLDER)));
                        index++;
                    }
                }
            }
            // The finished lines go to UiHandler as MSG_HOLDING_LIST, where showTransferInfo lays
            // them out.
            Message message = Message.obtain();
            message.what = MSG_HOLDING_LIST;
            message.obj = list;
            uiHandler.sendMessage(message);
        }
    }

    /**
     * Sends getRequestEdit's text on frame 21782; setCtrlStruct applies the CtrlStruct reply, and
     * hasReceivedData stays false until it comes.
     */
    private void requestBuyInfo() {
        hasReceivedData = false;
        String requestEdit = getRequestEdit();
        if (requestEdit == null) {
            return;
        }
        MiddlewareProxy.request(3301, FRAME_MODIFY_BUY, getInstanceId(), requestEdit);
    }

    /**
     * Sends the checked order fields on frame 21784 with request id 2682; on failed checks
     * buildConfirmRequest has already queued a notice, so nothing is sent.
     */
    private void requestBuyConfirm() {
        String request = buildConfirmRequest(true);
        if (request == null) {
            return;
        }
        MiddlewareProxy.request(2682, FRAME_BUY_CONFIRM, getInstanceId(), request);
    }

    /**
     * code is only checked for null here; the request text itself is built from the code field.
     */
    private void requestStockData(String code) {
        if (stockCodeInput != null && code != null) {
            if (isBuyMode) {
                requestBuyInfo();
            } else {
                requestSaleInfo();
            }
        }
    }

    /**
     * Used for stocks without a market: the answer comes back to UiHandler as what 1006 and is
     * passed on to requestStock.
     */
    private void queryStockMarket(StockItem stock, int what) {
        currentStock = stock;
        tradeDataClient.query(stock, "", what);
    }

    /**
     * Sale twin of requestBuyInfo, on request id 3302 and frame 21781.
     */
    private void requestSaleInfo() {
        hasReceivedData = false;
        String requestEdit = getRequestEdit();
        if (requestEdit == null) {
            return;
        }
        MiddlewareProxy.request(3302, FRAME_MODIFY_SALE, getInstanceId(), requestEdit);
    }

    private void requestSaleConfirm() {
        String request = buildConfirmRequest(false);
        if (request == null) {
            return;
        }
        // Sale confirm goes out with request id 2604 on frame 21785, while buy confirm uses 2682
        // on 21784.
        MiddlewareProxy.request(2604, FRAME_SALE_CONFIRM, getInstanceId(), request);
    }

    /**
     * Puts back the 0.01 step and its button labels; clear calls it only when the step function
     * flag is 10000.
     */
    private void resetPriceStep() {
        if (priceStep != 0.01) {
            priceStep = 0.01;
        }
        priceSubView.setText(String.valueOf(priceStep));
        priceAddView.setText(String.valueOf(priceStep));
    }

    /**
     * Stores the picked stock in the search history and reloads the history adapter's cursor so
     * the list shows it.
     */
    private void recordSearchLog(StockItem stock) {
        if (stock == null) {
            return;
        }
        MiddlewareProxy.recordSearchLog(stock);
        mLogAdapter.updateCursor(getSearchLogCursor());
    }

    /**
     * Leaves search mode when the five-level view is hidden; the return value tells whether
     * anything changed, which handleKeyEvent reports as the key result.
     */
    private boolean showNormalLayout(boolean isBack) {
        boolean changed;
        if (fiveWDMMView.getVisibility() == View.GONE) {
            showTransactionViews();
            showInputLayout(isBack);
            changed = true;
        } else {
            changed = false;
        }
        return changed;
    }

    /**
     * Splits the saved settings: values are "|" separated pairs.
     */
    private void parseSavedSettings() {
        // Each value alternates key and value: 'a|1|b|2' yields keys a and b with values 1 and 2.
        // Arrays are rebuilt only for types that have values, so a type with none keeps its
        // previous array or null.
        HashMap<String, String> settings = savedPriceSettings;
        if (settings != null) {
            for (Map.Entry<String, String> entry : settings.entrySet()) {
                String key = entry.getKey();
                boolean equals = TYPE_KEY_1.equals(key);
                int i = 0;
                if (equals) {
                    String[] parts = entry.getValue().split("\\|");
                    for (; i < parts.length; i++) {
                        if (i % 2 == 0) {
                            type1Keys.add(parts[i]);
                        } else {
                            type1Values.add(parts[i]);
                        }
                    }
                    continue;
                }
                if (TYPE_KEY_2.equals(key)) {
                    String[] parts = entry.getValue().split("\\|");
                    for (; i < parts.length; i++) {
                        if (i % 2 == 0) {
                            type2Keys.add(parts[i]);
                        } else {
                            type2Values.add(parts[i]);
                        }
                    }
                    continue;
                }
                if (TYPE_KEY_4.equals(key)) {
                    String[] parts = entry.getValue().split("\\|");
                    for (; i < parts.length; i++) {
                        if (i % 2 == 0) {
                            type4Keys.add(parts[i]);
                        } else {
                            type4Values.add(parts[i]);
                        }
                    }
                    continue;
                }
                if (TYPE_KEY_5.equals(key)) {
                    String[] parts = entry.getValue().split("\\|");
                    for (; i < parts.length; i++) {
                        if (i % 2 == 0) {
                            type5Keys.add(parts[i]);
                        } else {
                            type5Values.add(parts[i]);
                        }
                    }
                }
            }
            Vector<String> vector = type1Values;
            if (vector != null && vector.size() > 0) {
                type1ValueArray = new String[type1Values.size()];
                type1Values.toArray(type1ValueArray);
            }
            Vector<String> vector1 = type2Values;
            if (vector1 != null && vector1.size() > 0) {
                type2ValueArray = new String[type2Values.size()];
                type2Values.toArray(type2ValueArray);
            }
            Vector<String> vector2 = type4Values;
            if (vector2 != null && vector2.size() > 0) {
                type4ValueArray = new String[type4Values.size()];
                type4Values.toArray(type4ValueArray);
            }
            Vector<String> vector3 = type5Values;
            if (vector3 != null && vector3.size() > 0) {
                type5ValueArray = new String[type5Values.size()];
                type5Values.toArray(type5ValueArray);
            }
        }
    }

    /**
     * Adapter-style backgrounds show the current step as button text, for example '0.01' for
     * two-decimal prices.
     */
    private void setPriceStepButtonsAdapter() {
        if (isBuyMode) {
            priceSubView.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_minus_bg_adapter));
            priceSubView.setText(String.valueOf(priceStep));
            priceAddView.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_plus_bg_adapter));
            priceAddView.setText(String.valueOf(priceStep));
        } else {
            priceSubView.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_minus_bg_adapter));
            priceSubView.setText(String.valueOf(priceStep));
            priceAddView.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_plus_bg_adapter));
            priceAddView.setText(String.valueOf(priceStep));
        }
    }

    /**
     * Four key rows minus the stock list's visible height from its top to the screen bottom; for
     * example key height 100, screen 1920 and list top 1700 give 400 - 220 = 180, so a positive
     * result means the keyboard would cover the list.
     */
    private int getContainerMoveY() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.stock_list);
        Rect rect = new Rect();
        layout.getGlobalVisibleRect(rect);
        int visibleHeight = getResources().getDisplayMetrics().heightPixels - rect.top;
        return getResources().getDimensionPixelSize(R.dimen.key_height) * 4 - visibleHeight;
    }

    /**
     * Registers this view with ClientRegistry to get the id that replies are addressed to; -1 when
     * the registry's queue is full.
     */
    private int getInstanceId() {
        int instanceId;
        try {
            instanceId = ClientRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            instanceId = -1;
        }
        return instanceId;
    }

    /**
     * Sends code, price and the market as hex text of currentStock's market, or of '' when there
     * is no stock. The transfer type pair is appended only after the user picked a type, i.e.
     * while useDefaultTransferMode is false.
     */
    private String getRequestEdit() {
        String code = stockCodeInput.getText().toString();
        String price = priceInput.getText().toString();
        StringBuilder builder = new StringBuilder();
        String transferType = ((TextView) typeSpinnerLayout.findViewById(R.id.spinner_view)).getText().toString();
        builder.append("ctrlcount=4");
        builder.append("\n");
        builder.append("ctrlid_0=36714");
        builder.append("\n");
        builder.append("ctrlvalue_0=");
        builder.append(code);
        builder.append("\n");
        builder.append("ctrlid_1=36716");
        builder.append("\n");
        builder.append("ctrlvalue_1=");
        builder.append(price);
        builder.append("\n");
        builder.append("ctrlid_2=2167");
        builder.append("\n");
        builder.append("ctrlvalue_2=");
        StockItem stock = currentStock;
        builder.append(HexinUtils.toHexString(stock != null ? stock.mMarket : ""));
        builder.append("\n");
        if (!useDefaultTransferMode) {
            builder.append("ctrlid_3=35331\n");
            builder.append("ctrlvalue_3=");
            builder.append(transferType);
            builder.append("\n");
        }
        return builder.toString();
    }

    private void setPriceStepButtonsNormal() {
        if (isBuyMode) {
            priceSubView.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_minus_bg));
            priceAddView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_plus_bg));
        } else {
            priceSubView.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_minus_bg));
            priceAddView.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_plus_bg));
        }
    }

    /**
     * Shows the server's warning text; continue sends request 2617 on frame 1835 and closes the
     * dialog, cancel only closes it. A null result or null content shows nothing.
     */
    private void showDangerDialog(ResultMessage result) {
        if (result == null) {
            return;
        }
        String content = result.getContent();
        if (content == null) {
            return;
        }
        String title = getResources().getString(R.string.danger_prompt);
        String continueText = getResources().getString(R.string.continue_buy);
        String cancelText = getResources().getString(R.string.button_cancel);
        final Dialog dialog = DialogFactory.createConfirmDialog(getContext(), title, content, cancelText, continueText);
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MiddlewareProxy.request(2617, DANGER_CONTINUE_FRAME, getInstanceId(), "");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows the result's content in a system info dialog; a null result does nothing.
     */
    private void showSystemInfo(ResultMessage result) {
        if (result == null) {
            return;
        }
        showSystemInfoDialog(result.getContent());
    }

    /**
     * Only non-empty text opens the dialog; OK closes it.
     */
    private void showSystemInfoDialog(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        String title = getResources().getString(R.string.system_info);
        String okText = getResources().getString(R.string.button_ok);
        final Dialog dialog = DialogFactory.createInfoDialog(getContext(), title, content, okText);
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows the dialog for the appointment number, counterparty seat and account.
     */
    private void showGzInfoDialog() {
        hideSoftKeyboard();
        Resources resources = getResources();
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int hintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int drawableRes = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_zxqyzr_gzinfo_dailog, null);
        final EditText appointNumberEdit = (EditText) view.findViewById(R.id.yuedinghao_et);
        final EditText seatEdit = (EditText) view.findViewById(R.id.duifangxiwei_et);
        final EditText accountEdit = (EditText) view.findViewById(R.id.duizhagn_account_et);
        appointNumberEdit.setTextColor(textColor);
        appointNumberEdit.setHintTextColor(hintColor);
        appointNumberEdit.setBackgroundResource(drawableRes);
        seatEdit.setTextColor(textColor);
        seatEdit.setHintTextColor(hintColor);
        seatEdit.setBackgroundResource(drawableRes);
        accountEdit.setTextColor(textColor);
        accountEdit.setHintTextColor(hintColor);
        accountEdit.setBackgroundResource(drawableRes);
        ((TextView) view.findViewById(R.id.yuedinghao_text)).setTextColor(textColor);
        ((TextView) view.findViewById(R.id.duifangxiwei_text)).setTextColor(textColor);
        ((TextView) view.findViewById(R.id.duizhagn_account_text)).setTextColor(textColor);
        String threePartyText = getResources().getString(R.string.zr_show_three);
        String twoPartyText = getResources().getString(R.string.zr_show_two);
        String gzInfoText = getResources().getString(R.string.zr_show_gzinfo);
        String transferType = ((TextView) typeSpinnerLayout.findViewById(R.id.spinner_view)).getText().toString();
        int[] lengths = getResources().getIntArray(R.array.zxqygz_ydh_xwh_gdzh_length);
        final LinearLayout accountLayout = (LinearLayout) view.findViewById(R.id.dialog_account);
        final LinearLayout seatLayout = (LinearLayout) view.findViewById(R.id.dialog_xwh);
        boolean isTwoParty;
        boolean isThreeParty;
        // Three layouts by the type text: three-party, gz info or block trading shows all fields;
        // two-party hides the account and, with hideSeatOnConfirm, the seat; any other type hides
        // the account only. Length filters are applied in the first two cases when
        // limitSeatAccountLength is on.
        if (!transferType.contains(threePartyText) && !isBlockTrading && !transferType.contains(gzInfoText)) {
            if (transferType.contains(twoPartyText)) {
                // When the user's qs info has qsid 23, a two-party type opens no dialog at all.
                if ("23".equals(new KeyValueParser(AppSession.getInstance().getUserInfo().getQsInfo())
                        .getValue("qsid"))) {
                    return;
                }
                if (hideSeatOnConfirm) {
                    seatLayout.setVisibility(View.GONE);
                }
                accountLayout.setVisibility(View.GONE);
                if (limitSeatAccountLength) {
                    seatEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lengths[1])});
                    accountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lengths[2])});
                    appointNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lengths[0])});
                }
                isTwoParty = true;
            } else {
                accountLayout.setVisibility(View.GONE);
                accountEdit.setText("");
                isTwoParty = false;
            }
            isThreeParty = false;
        } else {
            accountLayout.setVisibility(View.VISIBLE);
            accountEdit.setText("");
            if (limitSeatAccountLength) {
                seatEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lengths[1])});
                accountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lengths[2])});
                appointNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lengths[0])});
            }
            isTwoParty = false;
            isThreeParty = true;
        }
        // Fields are filled with the last confirmed values, with the caret at the end of each
        // non-empty one.
        appointNumberEdit.setText(yuYueHao);
        if (!TextUtils.isEmpty(yuYueHao)) {
            appointNumberEdit.setSelection(yuYueHao.length());
        }
        seatEdit.setText(xiWei);
        if (!TextUtils.isEmpty(xiWei)) {
            seatEdit.setSelection(xiWei.length());
        }
        accountEdit.setText(counterpartyAccount);
        if (!TextUtils.isEmpty(counterpartyAccount)) {
            accountEdit.setSelection(counterpartyAccount.length());
        }
        Context context = getContext();
        String title = resources.getString(R.string.zr_gz_info);
        String cancelText = resources.getString(R.string.button_cancel);
        String okText = resources.getString(R.string.button_ok);
        final Dialog dialog = DialogFactory.createCustomDialog(context, title, view, cancelText, okText, false);
        // The dialog's three edits are bound to the page keyboard with type 7 so they can be typed
        // with it; the page callback is replaced by dialogCallback until the dialog is dismissed.
        HexinKeyboard.EditBinding appointNumberBinding = new HexinKeyboard.EditBinding(appointNumberEdit, 7);
        hexinKeyboard.addEditBinding(appointNumberBinding);
        HexinKeyboard.EditBinding seatBinding = new HexinKeyboard.EditBinding(seatEdit, 7);
        hexinKeyboard.addEditBinding(seatBinding);
        HexinKeyboard.EditBinding accountBinding = new HexinKeyboard.EditBinding(accountEdit, 7);
        hexinKeyboard.addEditBinding(accountBinding);
        // IME options 5 and 6 are EditorInfo's NEXT and DONE; the last visible field gets DONE
        // with the OK label, the fields before it get NEXT.
        if (accountLayout.getVisibility() == View.VISIBLE && seatLayout.getVisibility() == View.VISIBLE) {
            appointNumberEdit.setImeOptions(5);
            appointNumberEdit.setImeActionLabel("", 5);
            seatEdit.setImeOptions(5);
            seatEdit.setImeActionLabel("", 5);
            accountEdit.setImeOptions(6);
            accountEdit.setImeActionLabel(getResources().getString(R.string.button_ok), 6);
        } else if (accountLayout.getVisibility() != View.VISIBLE && seatLayout.getVisibility() == View.VISIBLE) {
            appointNumberEdit.setImeOptions(5);
            appointNumberEdit.setImeActionLabel("", 5);
            seatEdit.setImeOptions(5);
            seatEdit.setImeActionLabel(getResources().getString(R.string.button_ok), 6);
        } else if (accountLayout.getVisibility() != View.VISIBLE && seatLayout.getVisibility() != View.VISIBLE) {
            appointNumberEdit.setImeOptions(5);
            appointNumberEdit.setImeActionLabel(getResources().getString(R.string.button_ok), 6);
        }
        final boolean twoParty = isTwoParty;
        final boolean threeParty = isThreeParty;
        // An IME action moves focus to the next visible field, or on the last visible field
        // confirms exactly as the OK button does.
        HexinKeyboard.KeyboardCallback dialogCallback = new HexinKeyboard.KeyboardCallback() {
            @Override
            public void onImeAction(int actionId, View focusView) {
                if (accountLayout.getVisibility() != View.VISIBLE && seatLayout.getVisibility() != View.VISIBLE) {
                    TransactionZxqygzStock.this.confirmGzInfo(appointNumberEdit.getText().toString(),
                            seatEdit.getText().toString(), accountEdit.getText().toString(), twoParty, threeParty,
                            dialog);
                } else if (accountLayout.getVisibility() != View.VISIBLE
                        && seatLayout.getVisibility() == View.VISIBLE) {
                    if (focusView == appointNumberEdit) {
                        seatEdit.requestFocus();
                    } else {
                        TransactionZxqygzStock.this.confirmGzInfo(appointNumberEdit.getText().toString(),
                                seatEdit.getText().toString(), accountEdit.getText().toString(), twoParty,
                                threeParty, dialog);
                    }
                } else if (accountLayout.getVisibility() == View.VISIBLE
                        && seatLayout.getVisibility() == View.VISIBLE) {
                    if (focusView == appointNumberEdit) {
                        seatEdit.requestFocus();
                    } else if (focusView == seatEdit) {
                        accountEdit.requestFocus();
                    } else if (focusView == accountEdit) {
                        TransactionZxqygzStock.this.confirmGzInfo(appointNumberEdit.getText().toString(),
                                seatEdit.getText().toString(), accountEdit.getText().toString(), twoParty,
                                threeParty, dialog);
                    }
                }
            }
        };
        hexinKeyboard.setCallback(dialogCallback);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                confirmGzInfo(appointNumberEdit.getText().toString(), seatEdit.getText().toString(),
                        accountEdit.getText().toString(), twoParty, threeParty, dialog);
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                dialog.dismiss();
            }
        });
        // Dismissal by any path hides the keyboard and puts the page callback back, so the main
        // inputs work again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                TransactionZxqygzStock.this.hideSoftKeyboard();
                hexinKeyboard.setCallback(keyBoardCallback);
            }
        });
        HexinUtils.adjustHXKeyBoard(dialog);
        dialog.show();
    }

    /**
     * Opens the option list under the anchor, widened by the margin on both sides and shifted left
     * by it; a null or empty list opens nothing. The chosen option comes back through
     * onHexinSpinnerItemClick with this spinnerType.
     */
    private void showSpinnerPopup(View view, String[] items, int spinnerType) {
        if (items != null && items.length > 0) {
            spinnerPopupView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(getContext())
                    .inflate(R.layout.component_weituo_spinner_expand_list, null);
            spinnerPopupView.setAdapter(getContext(), items, spinnerType, this);
            spinnerPopup = new PopupWindow(view);
            float marginLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
            float marginTop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
            spinnerPopup.setWidth(view.getWidth() + (int) (2.0F * marginLeft));
            // -2 is WRAP_CONTENT for the popup height.
            spinnerPopup.setHeight(-2);
            // A background drawable is set so that touches outside the popup can dismiss it.
            spinnerPopup.setBackgroundDrawable(new BitmapDrawable());
            spinnerPopup.setOutsideTouchable(true);
            spinnerPopup.setFocusable(true);
            spinnerPopup.setContentView(spinnerPopupView);
            spinnerPopup.showAsDropDown(view, -(int) marginLeft, -(int) marginTop);
            // On dismissal the popup content drops its data and the reference is cleared, so a new
            // view is inflated on the next open.
            spinnerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    HexinSpinnerExpandViewWeiTuo popupView = TransactionZxqygzStock.this.spinnerPopupView;
                    if (popupView != null) {
                        popupView.clearData();
                        TransactionZxqygzStock.this.spinnerPopupView = null;
                    }
                }
            });
        }
    }

    /**
     * Trade mode: shows the quote, type, transfer mode, name and submit views, brings back gz info
     * when the type uses it, and gives the code row its right margin.
     */
    private void showTransactionViews() {
        mAdapter.setSearchMode(false);
        fiveWDMMView.setVisibility(View.VISIBLE);
        if (showsGzInfo) {
            gzInfoLayout.setVisibility(View.VISIBLE);
        }
        submitButton.setVisibility(View.VISIBLE);
        typeSpinnerLayout.setVisibility(View.VISIBLE);
        zrfsLayout.setVisibility(View.VISIBLE);
        stockNameText.setVisibility(View.VISIBLE);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.rightMargin = inputMarginRight;
        layout.setLayoutParams(layoutParams);
        PriceLimitView limitView = this.priceLimitView;
        if (limitView != null) {
            limitView.notifyPirce(priceInput.getText().toString());
        }
    }

    /**
     * Search mode: hides those views, gives the code row the narrower inputMarginLeft as right
     * margin, turns on search mode in the suggestion adapter and hides the limit view.
     */
    private void hideTransactionViews() {
        fiveWDMMView.setVisibility(View.GONE);
        stockNameText.setVisibility(View.GONE);
        if (showsGzInfo) {
            gzInfoLayout.setVisibility(View.GONE);
        }
        typeSpinnerLayout.setVisibility(View.GONE);
        zrfsLayout.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.rightMargin = inputMarginLeft;
        layout.setLayoutParams(layoutParams);
        mAdapter.setSearchMode(true);
        PriceLimitView limitView = this.priceLimitView;
        if (limitView != null) {
            limitView.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the holding list on frame 3301 in both buy and sale mode.
     */
    private void requestHoldingList() {
        if (isBuyMode) {
            holdingStockList.requestByRefreshByFrameid(3301);
        } else {
            holdingStockList.requestByRefreshByFrameid(3301);
        }
    }

    /**
     * Shows the block trading tip until its close button stores the preference flag, after which
     * it is never shown again; the stub is inflated on first use.
     */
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
                public void onClick(View clickedView) {
                    topTipView.setVisibility(View.GONE);
                    PreferenceUtil.putBoolean(TransactionZxqygzStock.this.getContext(), "sp_zxqygz",
                            "SP_KEY_ZXQYGZ_BLOCK_TRADING_TIP", true);
                }
            });
        }
    }

    /**
     * Posts the text change to the view's queue and hides the xyzr tip each time; index must lie
     * inside items when items is non-empty.
     */
    private void setSpinnerText(final RelativeLayout layout, final String[] items, final int index) {
        if (items != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    xyzrTipText.setVisibility(View.GONE);
                    String[] options = items;
                    if (options != null && options.length > 0) {
                        ((TextView) layout.findViewById(R.id.spinner_view)).setText(items[index]);
                    }
                }
            });
        }
    }

    /**
     * Returns 3 for a positive integer without leading zeros and 0 otherwise: '100' gives 3, while
     * '0', '' and '1.5' give 0.
     */
    private int checkBuyVolume(String volume) {
        if (isDigital(volume)) {
            return 3;
        }
        return 0;
    }

    /**
     * Same rule as checkBuyVolume, kept separate for sale mode.
     */
    private int checkSaleVolume(String volume) {
        if (isDigital(volume)) {
            return 3;
        }
        return 0;
    }

    /**
     * With the step function on, the step is 10 to the power of minus the character count after
     * the dot: '12.345' gives 0.001 and '12.34' gives 0.01. Text without a dot is counted whole,
     * so '' gives 1.0.
     */
    private void setAddAndSubButtonText(String price) {
        if (priceStepFunctionFlag == 10000) {
            int length = price.substring(price.indexOf(".") + 1).length();
            double step = 1.0;
            for (int i = 0; i < length; i++) {
                step /= 10.0;
            }
            priceStep = step;
            priceSubView.setText(String.valueOf(step));
            priceAddView.setText(String.valueOf(priceStep));
            setPriceStepButtonsAdapter();
        }
    }

    /**
     * Applies one info reply to the form. Most controls hold text whose second line is the value,
     * so split('\n')[1] is used when present and the raw text otherwise.
     */
    private void setCtrlStruct(CtrlStruct ctrl) {
        if (ctrl == null) {
            return;
        }
        String nameContent = ctrl.getCtrlContent(2103);
        stockNameValue = nameContent;
        if (nameContent != null) {
            String[] parts = nameContent.split("\n");
            if (parts.length > 1) {
                stockNameValue = parts[1];
            }
            TextView nameView = stockNameText;
            if (nameView != null) {
                nameView.setText(stockNameValue);
                // Control 45337 adds a stratification suffix to the name when both are non-empty
                // and the value is a single line.
                String stratification = ctrl.getCtrlContent(45337);
                if (!TextUtils.isEmpty(stratification)) {
                    String[] stratificationParts = stratification.split("\n");
                    if (stratificationParts.length > 1) {
                        stratification = stratificationParts[1];
                    }
                    if (!TextUtils.isEmpty(stockNameValue) && !TextUtils.isEmpty(stratification)
                            && !stratification.contains("\n")) {
                        stockNameText.append(String.format(getResources()
                                .getString(R.string.gz_gpjj_market_stratification_format_str), stratification));
                    }
                }
            }
        }
        AutoCompleteTextView codeInput = this.stockCodeInput;
        // Limit prices are padded or cut to the code's decimal count, 3 when the code field is
        // missing.
        int decimalCount;
        if (codeInput != null) {
            decimalCount = getPriceDecimalCount(codeInput.getText().toString());
        } else {
            decimalCount = 3;
        }
        String dietingContent = ctrl.getCtrlContent(36617);
        dietingPriceValue = dietingContent;
        if (dietingContent != null) {
            String[] parts = dietingContent.split("\n");
            if (parts.length > 1) {
                dietingPriceValue = formatPriceDecimal(parts[1], decimalCount);
            }
            if (dietingPrice != null) {
                isInterestMode = false;
                dietingTitle.setText("\u8dcc\u505c");
                dietingPrice.setText(dietingPriceValue);
            }
        }
        // Interest mode follows the last limit control read: 36617 clears it, 36657 sets it, 36616
        // clears it, 36656 sets it. A reply with 36657 and 36616 but no 36656 therefore ends with
        // interest mode off; a reply with none of them leaves it unchanged.
        String interestContent = ctrl.getCtrlContent(36657);
        interestPrice = interestContent;
        if (interestContent != null) {
            String[] parts = interestContent.split("\n");
            if (parts.length > 1) {
                interestPrice = parts[1];
            }
            if (dietingPrice != null) {
                isInterestMode = true;
                int color = ThemeManager.getColor(getContext(), R.color.new_red);
                dietingPrice.setTextColor(color);
                dietingTitle.setText("\u5229\u606f");
                dietingPrice.setText(interestPrice);
            }
        }
        String zhangtingContent = ctrl.getCtrlContent(36616);
        zhangtingPriceValue = zhangtingContent;
        if (zhangtingContent != null) {
            String[] parts = zhangtingContent.split("\n");
            if (parts.length > 1) {
                zhangtingPriceValue = formatPriceDecimal(parts[1], decimalCount);
            }
            if (zhangtingPrice != null) {
                isInterestMode = false;
                zhangtingTitle.setText("\u6da8\u505c");
                zhangtingPrice.setText(zhangtingPriceValue);
            }
        }
        // Both limits go to the limit view after parsing; a limit missing from the reply is passed
        // as null.
        PriceLimitView limitView = this.priceLimitView;
        if (limitView != null) {
            limitView.setLimit(zhangtingPriceValue, dietingPriceValue);
        }
        String fullPriceContent = ctrl.getCtrlContent(36656);
        fullPrice = fullPriceContent;
        if (fullPriceContent != null) {
            String[] parts = fullPriceContent.split("\n");
            if (parts.length > 1) {
                fullPrice = parts[1];
            }
            if (zhangtingPrice != null) {
                isInterestMode = true;
                zhangtingTitle.setText("\u5168\u4ef7");
                zhangtingPrice.setText(fullPrice);
            }
        }
        // Sale reads the available volume from 36620, buy from 36614; a third line gives the unit,
        // otherwise a fixed default unit is used. A single-line sale value shows '0', a
        // single-line buy value shows the raw text.
        if (!isBuyMode) {
            String availableContent = ctrl.getCtrlContent(36620);
            my_availableVolume = availableContent;
            if (availableContent != null) {
                String[] parts = availableContent.split("\n");
                if (parts.length > 1) {
                    if (parts.length > 2) {
                        my_availableVolume = parts[1];
                        volumeUnit = parts[2];
                    } else {
                        my_availableVolume = parts[1];
                        volumeUnit = "\u80a1";
                    }
                } else {
                    my_availableVolume = "0";
                    volumeUnit = "\u80a1";
                }
                TextView availableView = couldBuyText;
                if (availableView != null) {
                    if (wenjiaosuoFlag == 0) {
                        volumeUnit = "\u4efd";
                    }
                    availableView.setText("\u53ef\u5356" + my_availableVolume + volumeUnit);
                    couldBuyText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            String availableContent = ctrl.getCtrlContent(36614);
            my_availableVolume = availableContent;
            if (availableContent != null) {
                String[] parts = availableContent.split("\n");
                if (parts.length > 2) {
                    my_availableVolume = parts[1];
                    volumeUnit = parts[2];
                } else {
                    if (parts.length > 1) {
                        my_availableVolume = parts[1];
                    }
                    volumeUnit = "\u80a1";
                }
                TextView availableView = couldBuyText;
                if (availableView != null) {
                    availableView.setText("\u53ef\u4e70" + my_availableVolume + volumeUnit);
                    couldBuyText.setVisibility(View.VISIBLE);
                }
            }
        }
        // With a query preset, a volume of two or more characters above the available amount is
        // cut down to it; parse errors, e.g. a non-numeric available value, leave the volume as
        // typed.
        if (this.isFromQuery) {
            String volume = volumeInput.getText().toString();
            if (volume.length() > 1) {
                try {
                    if (Integer.parseInt(volume) > Integer.parseInt(my_availableVolume)) {
                        volumeInput.setText(my_availableVolume);
                    }
                } catch (Exception e) {}
            }
        }
        // The reply's transfer mode (35329) drives the mode label and spinner options only when
        // the user has not just picked a type; the flag is set back to true afterwards so the next
        // reply applies it again.
        if (useDefaultTransferMode) {
            String transferMode = ctrl.getCtrlContent(35329);
            zrfsstr = transferMode;
            if (transferMode != null) {
                String[] parts = transferMode.split("\n");
                if (parts.length > 1) {
                    zrfsstr = parts[1];
                }
                StockWDMMView wdmmView = this.fiveWDMMView;
                if (wdmmView != null) {
                    // Asks the five-level view to notify its data listeners again, which reaches
                    // updateTransferInfo through onStockWDMMDataChange with the new zrfsstr.
                    wdmmView.reNotifyStockWDMMDataChangeListenerList();
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (zrfsValueText != null) {
                            zrfsValueText.setText(zrfsstr);
                            setSbValue(zrfsstr);
                        }
                    }
                });
            }
        }
        useDefaultTransferMode = true;
        String yxgFlag = ctrl.getCtrlContent(35335);
        if (!TextUtils.isEmpty(yxgFlag) && !"fyxg".equals(yxgFlag)) {
            isYxg = true;
        } else {
            isYxg = false;
        }
        String xyzrTip = ctrl.getCtrlContent(35336);
        if (xyzrTip != null && !"".equals(xyzrTip)) {
            xyzrTipText.setText(xyzrTip);
        }
        if (needShowStockTip) {
            showSystemInfoDialog(ctrl.getCtrlContent(35337));
            needShowStockTip = false;
        }
        // The server price (2127) fills the price field unless a query preset holds it; it gets 2
        // decimals when wenjiaosuoFlag is 0, else the code's count. skipNextPriceRequest stops
        // this write from triggering a volume request.
        String priceContent = ctrl.getCtrlContent(2127);
        if (!this.isFromQuery && priceContent != null) {
            String[] parts = priceContent.split("\n");
            if (parts.length > 1) {
                String formatted = formatPriceDecimal(parts[1], decimalCount);
                priceContent = wenjiaosuoFlag == 0 ? formatPriceDecimal(parts[1], 2) : formatted;
                EditText priceEdit = this.priceInput;
                if (priceEdit != null) {
                    skipNextPriceRequest = true;
                    priceEdit.setText(priceContent);
                }
            }
            setAddAndSubButtonText(priceContent);
        } else {
            setAddAndSubButtonText(this.priceInput.getText().toString());
        }
        // The account is shown with newlines removed; a value of only newlines hides the account
        // view, and an absent or empty value leaves it as it is.
        String accountContent = ctrl.getCtrlContent(45338);
        if (!TextUtils.isEmpty(accountContent)) {
            String account = accountContent.replace("\n", "");
            if (account.length() > 0) {
                accountTextView.setText(account);
                if (accountTextView.getVisibility() == View.GONE) {
                    accountTextView.setVisibility(View.VISIBLE);
                }
            } else if (accountTextView.getVisibility() == View.VISIBLE) {
                accountTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posts the change to the view's queue; isFromQuery disables editing so the preset price is
     * kept, and receive enables it again when no preset is active.
     */
    private void setPriceChangeEnable(final boolean enable) {
        post(new Runnable() {
            @Override
            public void run() {
                priceInput.setEnabled(enable);
                priceAddView.setEnabled(enable);
                priceSubView.setEnabled(enable);
            }
        });
    }

    /**
     * Block trading uses its own option array. Otherwise the mode's index in zxqygz_zrfs_value
     * picks the set: index 0 gives the xyzr options, any later match the zszr options with or
     * without yxg. A mode matching no entry leaves the options unchanged, and a query preset
     * preselects the second option.
     */
    private void setSbValue(String transferMode) {
        if (isBlockTrading) {
            if (isBuyMode) {
                this.my_currentZrfsOptions = getResources().getStringArray(R.array.zxqygz_buy_block_trading);
            } else {
                this.my_currentZrfsOptions = getResources().getStringArray(R.array.zxqygz_sale_block_trading);
            }
            setSpinnerText(typeSpinnerLayout, this.my_currentZrfsOptions, 0);
            return;
        }
        String[] modes = getResources().getStringArray(R.array.zxqygz_zrfs_value);
        for (int i = 0; i < modes.length; i++) {
            if (modes[i].equals(transferMode)) {
                if (isBuyMode) {
                    if (i == 0) {
                        this.my_currentZrfsOptions = getResources().getStringArray(R.array.zxqygz_buy_xyzr);
                    } else if (isYxg) {
                        this.my_currentZrfsOptions = getResources().getStringArray(R.array.zxqygz_buy_zszr);
                    } else {
                        this.my_currentZrfsOptions = getResources().getStringArray(R.array.zxqygz_buy_zszr_not_yxg);
                    }
                } else if (i == 0) {
                    this.my_currentZrfsOptions = getResources().getStringArray(R.array.zxqygz_sale_xyzr);
                } else if (isYxg) {
                    this.my_currentZrfsOptions = getResources().getStringArray(R.array.zxqygz_sale_zszr);
                } else {
                    this.my_currentZrfsOptions = getResources().getStringArray(R.array.zxqygz_sale_zszr_not_yxg);
                }
                if (isFromQuery) {
                    String[] options = this.my_currentZrfsOptions;
                    if (options.length > 1) {
                        setSpinnerText(typeSpinnerLayout, options, 1);
                        continue;
                    }
                }
                setSpinnerText(typeSpinnerLayout, this.my_currentZrfsOptions, 0);
            }
        }
    }

    private void clearWDMMData() {
        fiveWDMMView.clearData();
    }

    /**
     * Checks in order: appointment number in every case, seat for two-party types (unless hidden)
     * and three-party types, account for three-party types; the first gap shows a toast and keeps
     * the dialog open. On success the values are stored and shown, and the dialog closes.
     */
    private void confirmGzInfo(String appointNumber, String seat, String account, boolean isTwoParty,
            boolean isThreeParty, Dialog dialog) {
        if (dialog != null) {
            if ("".equals(appointNumber)) {
                ToastUtil.makeText(getContext(), "\u8bf7\u8f93\u5165\u7ea6\u5b9a\u53f7", 2000, 0).show();
            } else if ("".equals(seat) && (isTwoParty && !hideSeatOnConfirm || isThreeParty)) {
                ToastUtil.makeText(getContext(), "\u8bf7\u8f93\u5165\u5bf9\u65b9\u5e2d\u4f4d\u53f7", 2000, 0).show();
            } else if ("".equals(account) && isThreeParty) {
                ToastUtil.makeText(getContext(), "\u8bf7\u8f93\u5165\u5bf9\u65b9\u80a1\u4e1c\u8d26\u53f7", 2000, 0)
                        .show();
            } else {
                this.yuYueHao = appointNumber;
                this.xiWei = seat;
                this.counterpartyAccount = account;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // A changed seat or appointment number ends the query preset and
                        // re-enables price editing, so the user can then type a price.
                        if (!seatText.getText().toString().equals(xiWei)
                                || !appointNumberText.getText().toString().equals(yuYueHao)) {
                            isFromQuery = false;
                            setPriceChangeEnable(true);
                        }
                        seatText.setText(xiWei);
                        appointNumberText.setText(yuYueHao);
                        counterpartyAccountText.setText(counterpartyAccount);
                    }
                });
                dialog.dismiss();
            }
        }
    }

    /**
     * Closes both cursors and drops the adapters only when release is true; onBackground passes
     * false and keeps them, onRemove passes true.
     */
    private void releaseAdapters(boolean release) {
        if (release) {
            StockSearchCursorAdapter adapter = mAdapter;
            if (adapter != null) {
                adapter.closeCursor();
                mAdapter.notifyDataSetChanged();
                mAdapter = null;
                stockCodeInput.setAdapter(null);
            }
        }
        if (release) {
            SearchLogAdapter logAdapter = mLogAdapter;
            if (logAdapter != null) {
                logAdapter.closeCursor();
                mLogAdapter.notifyDataSetChanged();
                mLogAdapter = null;
            }
        }
    }

    /**
     * Results 3016 and 3020 ask the user to confirm the order; any other result with both caption
     * and content stops the real-time quote and shows an info dialog whose dismissal refreshes the
     * holding list. A result lacking caption or content shows nothing.
     */
    private void showResultDialog(ResultMessage result) {
        if (result == null) {
            return;
        }
        int id = result.getId();
        String caption = result.getCaption();
        String content = result.getContent() == null ? null : result.getContent().trim();
        // With wenjiaosuoFlag 0 one fixed server message is swapped for alternative wording.
        if (wenjiaosuoFlag == 0 && "\u80a1\u7968\u4ee3\u7801\u4e0d\u5b58\u5728\uff01".equals(content)) {
            content = "\u4efd\u989d\u4ee3\u7801\u4e0d\u5b58\u5728!";
        }
        if (caption != null && content != null) {
            if (id != 3016 && id != 3020) {
                fiveWDMMView.requestStopRealTimeData();
                submitButton.setClickable(true);
                String okText = getResources().getString(R.string.button_ok);
                final Dialog dialog = DialogFactory.createInfoDialog(getContext(), caption, content, okText);
                ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        requestHoldingList();
                    }
                });
                dialog.show();
            } else {
                String confirmText = isBuyMode ? CONFIRM_BUY_LABEL : CONFIRM_SELL_LABEL;
                String cancelText = getResources().getString(R.string.button_cancel);
                getResources().getString(R.string.wt_buy_title);
                String title = isBuyMode ? getResources().getString(R.string.wt_buy_title)
                        : getResources().getString(R.string.wt_sale_title);
                final Dialog dialog = DialogFactory.createConfirmDialog(getContext(), title, content, cancelText,
                        confirmText);
                ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirming sends the order, request 2617 on frame 21786 for buy or 2618
                        // on 21787 with reqctrl=4626 for sale, then clears the quote, the whole
                        // form including the code, and currentStock.
                        submitButton.setClickable(true);
                        if (isBuyMode) {
                            MiddlewareProxy.request(2617, FRAME_BUY_ORDER, getInstanceId(), "");
                        } else {
                            MiddlewareProxy.request(2618, FRAME_SALE_ORDER, getInstanceId(), "reqctrl=4626");
                        }
                        clearWDMMData();
                        TransactionZxqygzStock.this.clear(true, false);
                        currentStock = null;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new Message();
                        new NoticeInfo();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        submitButton.setClickable(true);
                    }
                });
                // Dismissal by any path, including back, makes submit clickable again.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (submitButton != null) {
                            submitButton.setClickable(true);
                        }
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * OK moves focus to the field the notice is about, kind 1 to price and kind 2 to volume; other
     * kinds only close the dialog.
     */
    private void showNoticeDialog(NoticeInfo notice) {
        if (notice == null) {
            return;
        }
        final int kind = notice.kind;
        String content = notice.message;
        String title = getResources().getString(R.string.system_info);
        String okText = getResources().getString(R.string.button_ok);
        final Dialog dialog = DialogFactory.createInfoDialog(getContext(), title, content, okText);
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (kind != 1) {
                    if (kind == 2) {
                        TransactionZxqygzStock.this.clearFocus();
                        volumeInput.requestFocus();
                    }
                } else {
                    TransactionZxqygzStock.this.clearFocus();
                    priceInput.requestFocus();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        if (!isBuyMode) {
            tradeRequestId = 2682;
        }
        dialog.show();
    }

    /**
     * Lays the info lines out three per row.
     */
    private void showTransferInfo(ArrayList<String> list) {
        // Lays out three equal-weight lines per row; a short last row is filled with empty
        // TextViews so the columns line up. Seven lines give rows of 3, 3, and 1 plus 2 blanks. A
        // null or empty list leaves the container emptied.
        LinearLayout container = this.extraInfoContainer;
        if (container != null) {
            container.removeAllViews();
        }
        if (list != null && this.extraInfoContainer != null && list.size() != 0) {
            this.extraInfoContainer.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rowParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_5);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemParams.weight = 1.0F;
            int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
            int textSize = getResources().getDimensionPixelSize(R.dimen.weituo_font_size_smaller);
            int index = 0;
            while (index < list.size()) {
                LinearLayout row = new LinearLayout(getContext());
                int column = 0;
                while (column < 3) {
                    if (index < list.size()) {
                        TextView view = new TextView(getContext());
                        view.setText(list.get(index));
                        view.setTextColor(color);
                        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        row.addView(view, itemParams);
                        column++;
                        index++;
                        continue;
                    }
                    if (column <= 0) {
                        break;
                    }
                    row.addView(new TextView(getContext()), itemParams);
                    column++;
                }
                if (column > 0) {
                    this.extraInfoContainer.addView(row, rowParams);
                }
            }
        }
    }

    /**
     * Gives 2 when the code starts with any configured prefix and 3 otherwise; with the built-in
     * list '600000' matches '6' and gets 2, and a null or empty code gets 3.
     */
    private int getPriceDecimalCount(String code) {
        if (code != null && code.length() != 0) {
            String[] prefixes = this.stockCodePrefixes;
            if (prefixes != null && prefixes.length != 0) {
                int length = prefixes.length;
                for (int i = 0; i < length; i++) {
                    if (code.startsWith(this.stockCodePrefixes[i])) {
                        return 2;
                    }
                }
            }
        }
        return 3;
    }

    /**
     * Resets name, limit labels, limits, amounts and inputs; clearCode also empties the code
     * field. keepGzInfo keeps the stored seat, appointment number, account and query flag, but
     * empties their text views until UiHandler writes them back. Block trading shows the gz fields
     * again, and the runtime transfer stock is cleared.
     */
    public void clear(boolean clearCode, boolean keepGzInfo) {
        if (wenjiaosuoFlag == 0) {
            stockNameText.setText("");
        } else {
            stockNameText.setText("\u80a1\u7968\u540d\u79f0");
        }
        zrfsstr = null;
        if (priceStepFunctionFlag == 10000) {
            resetPriceStep();
        }
        dietingTitle.setText("\u8dcc\u505c\u4ef7");
        zhangtingTitle.setText("\u6da8\u505c\u4ef7");
        dietingPrice.setText("");
        zhangtingPrice.setText("");
        accountTextView.setText("");
        dietingPriceValue = null;
        zhangtingPriceValue = null;
        PriceLimitView limitView = this.priceLimitView;
        if (limitView != null) {
            limitView.clearLimit();
        }
        couldBuyText.setText("");
        couldBuyVolumeText.setVisibility(View.INVISIBLE);
        if (clearCode) {
            stockCodeInput.setText(null);
        }
        priceInput.setText(null);
        volumeInput.setText(null);
        if (!keepGzInfo) {
            zrfsValueText.setText(null);
            seatText.setText(null);
            appointNumberText.setText(null);
            counterpartyAccountText.setText(null);
            my_currentZrfsOptions = my_buyZrfsOptions;
            setSpinnerText(typeSpinnerLayout, my_currentZrfsOptions, 0);
            gzInfoLayout.setVisibility(View.GONE);
            xyzrTipText.setVisibility(View.GONE);
            showsGzInfo = false;
            yuYueHao = "";
            xiWei = "";
            counterpartyAccount = "";
            isFromQuery = false;
        } else {
            seatText.setText("");
            appointNumberText.setText("");
            counterpartyAccountText.setText("");
        }
        LinearLayout container = this.extraInfoContainer;
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        if (isBlockTrading) {
            gzInfoLayout.setVisibility(View.VISIBLE);
            counterpartyAccountText.setVisibility(View.VISIBLE);
            seatText.setVisibility(View.VISIBLE);
            showsGzInfo = true;
        }
        clearFocus();
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            runtimeDataManager.setTransferStock(null);
        }
    }

    /**
     * A typed 6-character code is reloaded when requestAgain is true; any other text wipes the
     * form, stops the real-time quote, clears the quote data and drops currentStock.
     */
    public void clearStockInfo(boolean requestAgain) {
        String code = stockCodeInput.getText().toString();
        if (!TextUtils.isEmpty(code) && code.length() == 6) {
            if (requestAgain) {
                requestStock(code, "", MSG_CLEAR_STOCK);
            }
        } else {
            clear(true, false);
            StockWDMMView wdmmView = this.fiveWDMMView;
            if (wdmmView != null) {
                wdmmView.requestStopRealTimeData();
            }
            clearWDMMData();
            currentStock = null;
            LinearLayout container = this.extraInfoContainer;
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Search history cursor limited to the query_search_num resource value.
     */
    public Cursor getSearchLogCursor() {
        return MiddlewareProxy.querySearchLog(getResources().getInteger(R.integer.query_search_num));
    }

    /**
     * The title button appears only outside block trading and when zxqygz_is_for_new is 0; it is
     * detached from any previous parent first, since a view can belong to one parent only.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        int forNew = MiddlewareProxy.getFunctionManager().getFunctionValue("zxqygz_is_for_new", 0);
        if (!isBlockTrading && forNew == 0) {
            if (titleBarButton.getParent() != null) {
                ((ViewGroup) titleBarButton.getParent()).removeView(titleBarButton);
            }
            titleBarButton.setVisibility(View.VISIBLE);
            titleStruct.setRightView(titleBarButton);
            titleBarButton.setOnClickListener(this);
        }
        titleStruct.setMiddleView(titleLayout);
        Page currentPage = MiddlewareProxy.getCurrentPage();
        if (currentPage != null) {
            PageInfo pageInfo = currentPage.getPageInfo();
            if (pageInfo != null) {
                titleText.setText(pageInfo.getTitle());
            }
        }
        titleStruct.setBackVisible(true);
        titleStruct.setRightVisible(true);
        return titleStruct;
    }

    public void handleAutoCodeBack() {
        clearStockInfo(true);
    }

    /**
     * Acts only when the code field's IME action id is 7: the first suggestion is taken when there
     * is one, otherwise a code accepted by HexinUtils.checkStockCode is requested without market
     * via MSG_CLEAR_FOR_CODE, which clears the form but keeps the code text.
     */
    public void handleOnImeActionEvent(int actionId, View view) {
        AutoCompleteTextView codeInput = this.stockCodeInput;
        if (codeInput == null) {
            return;
        }
        if (codeInput.getImeActionId() == 7) {
            int count = mAdapter.getCount();
            String code = this.stockCodeInput.getText().toString();
            if (count > 0 && code != null && !"".equals(code)) {
                try {
                    String stockCode = mAdapter.getCodeAt(0);
                    int market = mAdapter.getMarketAt(0);
                    StockItem stock = mAdapter.getStockInfoAt(0);
                    recordSearchLog(stock);
                    MiddlewareProxy.updateStockInfoToDb(stock);
                    isFromQuery = false;
                    requestStock(stockCode, Integer.toString(market), MSG_CLEAR_STOCK);
                } catch (Exception e) {}
            } else {
                String stockCode = this.stockCodeInput.getText().toString();
                if (HexinUtils.checkStockCode(stockCode)) {
                    isFromQuery = false;
                    requestStock(stockCode, "", MSG_CLEAR_FOR_CODE);
                }
            }
        }
    }

    @Override
    public boolean hideSoftKeyboard() {
        HexinKeyboard keyboard = hexinKeyboard;
        if (keyboard != null) {
            return keyboard.hideKeyboard();
        }
        return false;
    }

    /**
     * Index 0 of the Transaction styleable is the buy flag, read with a default of true; the
     * TypedArray is recycled afterwards as the platform requires.
     */
    public void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Transaction);
        isBuyMode = array.getBoolean(0, true);
        array.recycle();
    }

    public boolean isDigital(String text) {
        if (POSITIVE_INTEGER_PATTERN.matcher(text).matches()) {
            return true;
        }
        return false;
    }

    /**
     * A price picked in the five-level view fills the price field with the caret at its end; empty
     * and placeholder prices are ignored.
     */
    @Override
    public void notifySelectPrice(String price) {
        if (price != null && !"".equals(price) && !EMPTY_PLACEHOLDER.equals(price)) {
            priceInput.setText(price);
            priceInput.requestFocus();
            Editable text = priceInput.getText();
            if (text != null) {
                String content = text.toString();
                if (content != null) {
                    Selection.setSelection(text, content.length());
                }
            }
        }
    }

    /**
     * A stock with a market is requested directly; otherwise its market is looked up first through
     * tradeDataClient.
     */
    @Override
    public void notifySelectStock(StockItem stock) {
        clearFocus();
        needShowStockTip = true;
        if (stock != null && !TextUtils.isEmpty(stock.mMarket)) {
            requestStock(stock.mStockCode, stock.mMarket, MSG_STOCK_INFO);
        } else {
            queryStockMarket(stock, 1006);
        }
    }

    /**
     * In search mode back returns to trade mode and reloads or clears the typed code; otherwise it
     * hides the system keyboard (flag 2 is HIDE_NOT_ALWAYS) and runs BackAction(1). It returns
     * true in both cases.
     */
    @Override
    public boolean onBackAction() {
        if (fiveWDMMView.getVisibility() == View.GONE) {
            showNormalLayout(true);
            clearFocus();
            hideSoftKeyboard();
            handleAutoCodeBack();
        } else {
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getWindowToken(), 2);
            MiddlewareProxy.executorAction(new BackAction(1));
        }
        return true;
    }

    /**
     * Stops the real-time quote, closes an open spinner popup and clears the form unless a
     * complete code is typed; adapters are kept because releaseAdapters gets false.
     */
    @Override
    public void onBackground() {
        isBackgroundStopped = true;
        inBackground = true;
        showNormalLayout(false);
        HexinKeyboard keyboard = hexinKeyboard;
        if (keyboard != null) {
            keyboard.onBackground();
        }
        releaseAdapters(false);
        fiveWDMMView.requestStopRealTimeData();
        PopupWindow window = spinnerPopup;
        if (window != null && window.isShowing()) {
            spinnerPopup.dismiss();
        }
        clearStockInfo(false);
    }

    @Override
    public void onClick(View view) {
        NoticeInfo notice = new NoticeInfo();
        Message message = new Message();
        // Submit needs a non-empty code, stores it as the buy or sale code in the runtime data,
        // then starts the confirm request for the mode.
        if (view == submitButton) {
            hideSoftKeyboard();
            String code = stockCodeInput.getText().toString();
            if (code == null || "".equals(code)) {
                notice.kind = 0;
                notice.message = getResources().getString(R.string.stock_input_first);
                message.what = MSG_NOTICE;
                message.obj = notice;
                uiHandler.sendMessage(message);
                return;
            }
            if (isBuyMode) {
                RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                if (runtimeDataManager != null) {
                    runtimeDataManager.setBuyStockCode(code);
                }
                requestBuyConfirm();
            } else {
                RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                if (runtimeDataManager != null) {
                    runtimeDataManager.setSaleStockCode(code);
                }
                requestSaleConfirm();
            }
        }
        // Minus lowers the price by priceStep but never to zero or below: at 0.01 with step 0.01
        // the price stays 0.01. The result takes the step's decimals, and text over 8 characters
        // is ignored.
        if (view == priceSubView) {
            String price = priceInput.getText().toString();
            if (HexinUtils.isNumerical(price)) {
                priceInput.requestFocus();
                double parseDouble = Double.parseDouble(price);
                double lowered = parseDouble - priceStep;
                double newPrice = lowered > 0.0 ? lowered : parseDouble;
                String formatted = getPriceFormat("" + priceStep).format(newPrice);
                if (formatted.length() > priceMaxLength) {
                    return;
                }
                priceInput.setText(formatted);
                Editable text = priceInput.getText();
                if (text != null) {
                    String content = text.toString();
                    if (content != null) {
                        Selection.setSelection(text, content.length());
                    }
                }
            }
        } else if (view == priceAddView) {
            // Plus adds priceStep with the step's decimals, e.g. 9.99 plus 0.01 gives '10.00';
            // results over 8 characters are ignored.
            String price = priceInput.getText().toString();
            if (HexinUtils.isNumerical(price)) {
                priceInput.requestFocus();
                double newPrice = Double.parseDouble(price) + priceStep;
                String formatted = getPriceFormat("" + priceStep).format(newPrice);
                if (formatted.length() > priceMaxLength) {
                    return;
                }
                priceInput.setText(formatted);
                Editable text = priceInput.getText();
                if (text != null) {
                    String content = text.toString();
                    if (content != null) {
                        Selection.setSelection(text, content.length());
                    }
                }
            }
        } else {
            RelativeLayout spinnerLayout = this.typeSpinnerLayout;
            if (view == spinnerLayout) {
                showSpinnerPopup(spinnerLayout, my_currentZrfsOptions, 1);
            } else if (view == gzInfoLayout) {
                showGzInfoDialog();
            } else if (view == titleBarButton) {
                // The title button resets the type to the first default option, forces initViews
                // to run again, and opens frame 3304 with the mode's frame id, plus the typed code
                // when zxqygz_xyd_zqdm is non-zero.
                isInitialized = false;
                setSpinnerText(spinnerLayout, my_buyZrfsOptions, 0);
                String frameId;
                if (isBuyMode) {
                    frameId = "3301";
                } else {
                    frameId = "3302";
                }
                PageAction action = new GotoFrameAction(0, 3304);
                if ((zqdmFlag = MiddlewareProxy.getFunctionManager().getFunctionValue("zxqygz_xyd_zqdm", 0)) == 0) {
                    action.setParam(new CommonMessage(0, frameId));
                } else {
                    String code = stockCodeInput.getText().toString();
                    TransferStockInfo transferStock = new TransferStockInfo(frameId, code);
                    action.setParam(new CommonMessage(0, transferStock));
                }
                MiddlewareProxy.executorAction(action);
            } else if (view != dietingPrice && view != zhangtingPrice) {
                if (view == dietingTitle) {
                    PriceLimitView limitView = this.priceLimitView;
                    if (limitView != null && limitView.isHasLimit()) {
                        priceInput.setText(dietingPrice.getText());
                        priceInput.clearFocus();
                    }
                } else if (view == zhangtingTitle) {
                    PriceLimitView limitView = this.priceLimitView;
                    if (limitView != null && limitView.isHasLimit()) {
                        priceInput.setText(zhangtingPrice.getText());
                        priceInput.clearFocus();
                    }
                }
            } else {
                PriceLimitView limitView = this.priceLimitView;
                if (limitView != null && limitView.isHasLimit()) {
                    priceInput.setText(((TextView) view).getText());
                    priceInput.clearFocus();
                }
            }
        }
    }

    /**
     * Stops receiving back events from the title bar while the container is in the background.
     */
    @Override
    public void onComponentContainerBackground() {
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }
    }

    /**
     * Takes back events from the title bar while the container is in front, so onBackAction can
     * leave search mode first.
     */
    @Override
    public void onComponentContainerForeground() {
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(this);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        inBackground = false;
        initViews();
    }

    /**
     * initViews must run before initTheme and initKeyboard, which use the views it binds; the
     * history adapter is rebuilt here if an earlier release dropped it.
     */
    @Override
    public void onForeground() {
        initViews();
        initTheme();
        MiddlewareProxy.addSelfStockChangeListener(mLogAdapter);
        MiddlewareProxy.addSelfStockChangeListener(mAdapter);
        isBackgroundStopped = false;
        requestHoldingList();
        StockSearchCursorAdapter adapter = mAdapter;
        if (adapter != null) {
            adapter.setSearchMode(false);
        }
        if (mLogAdapter == null) {
            mLogAdapter = new SearchLogAdapter(getContext(), getSearchLogCursor());
        }
        showInputLayout(false);
        clearFocus();
        initKeyboard();
    }

    /**
     * Choosing the option already shown does nothing. A block trading option, or block mode
     * already on, shows all gz fields and stops. Otherwise a code of 6 or more characters is
     * requested again with the chosen type, and the gz fields follow it: three-party or gz info
     * shows all, two-party hides the account and maybe the seat, other types hide the layout.
     */
    @Override
    public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout itemLayout, int position, long id,
            int spinnerType) {
        spinnerPopup.dismiss();
        if (spinnerType == 1) {
            TextView spinnerView = (TextView) typeSpinnerLayout.findViewById(R.id.spinner_view);
            TextView itemText = (TextView) itemLayout.findViewById(R.id.yyb_text);
            if (itemText.getText().toString().equals(spinnerView.getText().toString())) {
                return;
            }
            spinnerView.setText(itemText.getText());
            String blockTradingText = getResources().getString(R.string.zr_show_dazong);
            if (isBlockTrading || itemText.getText().toString().contains(blockTradingText)) {
                isBlockTrading = true;
                gzInfoLayout.setVisibility(View.VISIBLE);
                counterpartyAccountText.setVisibility(View.VISIBLE);
                seatText.setVisibility(View.VISIBLE);
                showsGzInfo = true;
                return;
            }
            String gzInfoText = getResources().getString(R.string.zr_show_gzinfo);
            String threePartyText = getResources().getString(R.string.zr_show_three);
            String twoPartyText = getResources().getString(R.string.zr_show_two);
            zrfsselected = zrfsValueText.getText().toString();
            if (!"".equals(spinnerView.getText().toString())) {
                String code = stockCodeInput.getText().toString();
                useDefaultTransferMode = false;
                isFromQuery = false;
                if (code.length() > 5) {
                    requestStockData(code);
                }
            }
            String selected = itemText.getText().toString();
            if (!selected.contains(threePartyText) && !selected.contains(gzInfoText)) {
                if (selected.contains(twoPartyText)) {
                    gzInfoLayout.setVisibility(View.VISIBLE);
                    counterpartyAccountText.setVisibility(View.GONE);
                    if (hideSeatOnConfirm) {
                        seatText.setVisibility(View.GONE);
                    }
                    showsGzInfo = true;
                } else {
                    gzInfoLayout.setVisibility(View.GONE);
                    showsGzInfo = false;
                }
            } else {
                gzInfoLayout.setVisibility(View.VISIBLE);
                counterpartyAccountText.setVisibility(View.VISIBLE);
                seatText.setVisibility(View.VISIBLE);
                showsGzInfo = true;
            }
            if (selected.contains(gzInfoText)) {
                xyzrTipText.setVisibility(View.VISIBLE);
            } else {
                xyzrTipText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Three sources: history rows in buy mode or holding rows in sale mode from searchListView,
     * otherwise the code field's suggestions. A stock lacking a market is looked up before it is
     * requested.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        needShowStockTip = true;
        StockItem item;
        if (parent == searchListView) {
            if (isBuyMode) {
                SearchLogAdapter logAdapter = mLogAdapter;
                if (logAdapter == null) {
                    return;
                }
                item = (StockItem) logAdapter.getItem(position);
                recordSearchLog(item);
            } else {
                HoldingAdapter holdingAdapter = mHodingAdapter;
                if (holdingAdapter == null) {
                    return;
                }
                item = new StockItem(holdingAdapter.getStockName(position), mHodingAdapter.getStockCode(position));
            }
        } else {
            if (mLogAdapter == null) {
                return;
            }
            item = mAdapter.getStockInfoAt(position);
            recordSearchLog(item);
            MiddlewareProxy.updateStockInfoToDb(item);
        }
        if (TextUtils.isEmpty(item.mMarket)) {
            queryStockMarket(item, 1006);
        } else {
            requestStock(item.mStockCode, item.mMarket, MSG_CLEAR_STOCK);
        }
    }

    /**
     * Releases listeners, keyboard, adapters, the quote view, registry entries, the price
     * requester's pending task and the holding list; uiHandler is dropped last, and receive checks
     * it for null, so later replies are ignored.
     */
    @Override
    public void onRemove() {
        inBackground = false;
        MiddlewareProxy.removeSelfStockChangeListener(mLogAdapter);
        MiddlewareProxy.removeSelfStockChangeListener(mAdapter);
        StockSearchCursorAdapter adapter = mAdapter;
        if (adapter != null) {
            adapter.setListener(null);
        }
        HexinKeyboard keyboard = hexinKeyboard;
        if (keyboard != null) {
            keyboard.release();
            hexinKeyboard = null;
        }
        releaseAdapters(true);
        StockWDMMView wdmmView = this.fiveWDMMView;
        if (wdmmView != null) {
            wdmmView.onRemove();
            this.fiveWDMMView.removeStockWDMMSelectChangeListner(this);
            this.fiveWDMMView.setStockWDMMDataChangeListener(null, null);
            this.fiveWDMMView = null;
        }
        ClientRegistry.unregister(this);
        PriceChangeRequester requester = this.priceChangeRequester;
        if (requester != null) {
            requester.onRemove();
            this.priceChangeRequester = null;
        }
        WeiTuoChicangStockListZxqygz stockList = this.holdingStockList;
        if (stockList != null) {
            stockList.onRemove();
            this.holdingStockList.removeItemClickStockSelectListner(this);
            this.holdingStockList = null;
        }
        mHodingAdapter = null;
        currentStock = null;
        slideOutAnimation = null;
        uiHandler = null;
    }

    /**
     * Quote data changes feed the transfer info lines.
     */
    @Override
    public void onStockWDMMDataChange(String stockCode, int[] ids, String[] values, int[] flags) {
        updateTransferInfo(stockCode, ids, values);
    }

    /**
     * Dragging the search list hides the keyboard; returning false lets the list keep scrolling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if (view == searchListView && MotionEvent.ACTION_MOVE == action) {
            hideSoftKeyboard();
        }
        return false;
    }

    /**
     * Int params: 6812 jumps to frame 1722 and 6813 refreshes holdings. Menu params for frames
     * 3288 or 3289 switch block trading on. A TransferStockInfo from frame 3304 presets gz info,
     * volume and price and locks the price; any stock param restarts the quote and posts
     * MSG_STOCK_INFO.
     */
    @Override
    public void parseRuntimeParam(PageParams params) {
        if (params != null) {
            int valueType = params.getValueType();
            if (valueType == 30) {
                int value = ((IntParam) params.getValue()).getValue();
                if (value != 6812) {
                    if (value == 6813) {
                        hideSoftKeyboard();
                        holdingStockList.requestByRefresh();
                    }
                } else {
                    MiddlewareProxy.executorAction(new GotoFrameAction(1, 1722));
                }
            } else if (valueType == 5) {
                int frameId;
                if (params.getValue() != null) {
                    frameId = ((MenuListViewWeituo.MenuItemData) params.getValue()).frameId;
                } else {
                    frameId = -1;
                }
                if (frameId != -1 && (frameId == 3288 || frameId == 3289)) {
                    isBlockTrading = true;
                    showBlockTradingTip();
                    if (isBuyMode) {
                        my_currentZrfsOptions = my_buyZrfsOptions =
                                getResources().getStringArray(R.array.zxqygz_buy_block_trading);
                    } else {
                        my_currentZrfsOptions = my_buyZrfsOptions =
                                getResources().getStringArray(R.array.zxqygz_sale_block_trading);
                    }
                    setSpinnerText(typeSpinnerLayout, my_buyZrfsOptions, 0);
                    gzInfoLayout.setVisibility(View.VISIBLE);
                    counterpartyAccountText.setVisibility(View.VISIBLE);
                    seatText.setVisibility(View.VISIBLE);
                    showsGzInfo = true;
                }
            }
            Object value = params.getValue();
            if (value instanceof TransferStockInfo) {
                currentStock = (StockItem) value;
                TransferStockInfo transferStock = new TransferStockInfo((TransferStockInfo) value);
                if ("3304".equals(transferStock.sourceFrameId)) {
                    isFromQuery = true;
                    setPriceChangeEnable(false);
                    xiWei = transferStock.seat;
                    yuYueHao = transferStock.appointNumber;
                    counterpartyAccount = transferStock.account;
                    presetVolume = transferStock.volume;
                    presetPrice = transferStock.price;
                }
                fiveWDMMView.setStockInfo(currentStock);
                fiveWDMMView.request();
                Message message = new Message();
                message.what = MSG_STOCK_INFO;
                message.obj = currentStock.mStockCode;
                uiHandler.sendMessage(message);
            } else if (value instanceof StockItem) {
                needShowStockTip = true;
                currentStock = (StockItem) value;
                fiveWDMMView.setStockInfo(currentStock);
                fiveWDMMView.request();
                Message message = new Message();
                message.what = MSG_STOCK_INFO;
                message.obj = currentStock.mStockCode;
                uiHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void receive(ResponseData data) {
        // Any reply re-enables price editing unless a query preset keeps it locked.
        if (!isFromQuery) {
            setPriceChangeEnable(true);
        }
        // Info replies go to setCtrlStruct through MSG_CTRL_STRUCT but are dropped while the page
        // is backgrounded, after hasReceivedData is set.
        if (data instanceof CtrlStruct) {
            hasReceivedData = true;
            if (isBackgroundStopped) {
                return;
            }
            CtrlStruct ctrl = (CtrlStruct) data;
            Message message = new Message();
            message.what = MSG_CTRL_STRUCT;
            message.obj = ctrl;
            Handler handler = this.uiHandler;
            if (handler != null) {
                handler.sendMessage(message);
            }
        } else if (data instanceof ResultMessage) {
            ResultMessage result = (ResultMessage) data;
            int id = result.getId();
            Message message = new Message();
            // Result 3005 shows a system info dialog and fully clears the form and quote; 3047
            // opens the danger dialog; any other id goes to showResultDialog.
            if (id != 3005) {
                if (id != 3047) {
                    message.what = MSG_ERROR_DATA;
                    message.obj = result;
                    Handler handler = this.uiHandler;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                } else {
                    message.what = MSG_CHECK_ERROR;
                    message.obj = result;
                    Handler handler = this.uiHandler;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            } else {
                message.what = MSG_FLUSH_ERROR;
                message.obj = result;
                Handler handler = this.uiHandler;
                if (handler != null) {
                    handler.sendMessage(message);
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        fiveWDMMView.requestStopRealTimeData();
                        clearWDMMData();
                        TransactionZxqygzStock.this.clear(true, false);
                    }
                });
            }
        } else if (data instanceof StuffTableStruct) {
            StuffTableStruct struct = (StuffTableStruct) data;
            Message message = new Message();
            message.what = MSG_SEARCH_LIST;
            message.obj = struct;
            Handler handler = this.uiHandler;
            if (handler != null) {
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Stores the settings sent as "key$1#value" entries separated by ";".
     */
    @Override
    public void receiveData(ResponseData data, DataSource source) {
        if (data != null && data instanceof ResultMessage) {
            String content = ((ResultMessage) data).getContent();
            if (content != null && !"".equals(content)) {
                // For example 'A$1#x|y;B$1#z' stores A as 'x|y' and B as 'z'; entries not
                // splitting into exactly two parts are skipped, and parseSavedSettings then adds
                // the pairs to the vectors.
                String[] entries = content.split(";");
                for (int i = 0; i < entries.length; i++) {
                    String[] pair = entries[i].split("\\$1#");
                    if (pair.length == 2) {
                        savedPriceSettings.put(pair[0], pair[1]);
                    }
                }
                AppSession.getInstance().getUserSettings().setZxqygzSettings(savedPriceSettings);
                parseSavedSettings();
            }
        }
    }

    /**
     * Not logged in: toast and jump to login. With a query preset nothing is sent. Otherwise a
     * 6-character code restarts the quote and, unless the page is back from the background with
     * data already received, posts MSG_STOCK_INFO to reload the form.
     */
    @Override
    public void request() {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null && !runtimeDataManager.isLoggedIn()) {
            gotoLogin();
        } else if (!isFromQuery) {
            AutoCompleteTextView codeInput = this.stockCodeInput;
            if (codeInput != null) {
                String code = codeInput.getText().toString();
                if (code.length() != 6) {
                    return;
                }
                currentStock = new StockItem(null, code);
                fiveWDMMView.setStockInfo(currentStock);
                fiveWDMMView.request();
                if (inBackground && hasReceivedData) {
                    return;
                }
                Message message = new Message();
                message.what = MSG_STOCK_INFO;
                message.obj = currentStock.mStockCode;
                uiHandler.sendMessage(message);
            }
        }
    }

    public TransactionZxqygzStock(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Does not read attributes, so isBuyMode keeps its default of false.
     */
    public TransactionZxqygzStock(Context context) {
        super(context);
    }

    @Override
    public int OnNotifyProcess(String content) {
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
     * Requests the available volume after the price changed, delayed so fast typing sends one request.
     */
    public class PriceChangeRequester implements NetworkClient {
        /**
         * Pending delayed request; each new price edit cancels it and schedules a fresh one 200 ms
         * later, so of several edits within 200 ms only the last one is sent.
         */
        private ScheduledFuture<?> taskFuture = null;
        private long delay = 200L;
        private TimeUnit delayUnit = TimeUnit.MILLISECONDS;

        /**
         * Registers the requester itself with ClientRegistry, so volume replies come to its own
         * receive and not to the page; -1 when the queue is full.
         */
        private int getInstanceId() {
            int instanceId;
            try {
                instanceId = ClientRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
                instanceId = -1;
            }
            return instanceId;
        }

        /**
         * Returns null while the first default type is selected, and no request is sent then;
         * otherwise sends the price and the chosen transfer type.
         */
        private String buildRequestText() {
            String price = priceInput.getText().toString();
            String transferType = ((TextView) typeSpinnerLayout.findViewById(R.id.spinner_view)).getText().toString();
            if (my_buyZrfsOptions != null && my_buyZrfsOptions.length > 0
                    && transferType.equals(my_buyZrfsOptions[0])) {
                return null;
            }
            String priceLine = price + "\n";
            return "ctrlcount=2\nctrlid_0=36716\nctrlvalue_0=" + priceLine + "ctrlid_1=35331\nctrlvalue_1="
                    + transferType + "\n";
        }

        /**
         * Unregisters the requester and cancels any pending task, interrupting it if it is
         * running.
         */
        public void onRemove() {
            ClientRegistry.unregister(this);
            AmLog.logInfo("AM_TRADE", "Transaction_PriceChangeRequestClient_onRemove:taskFuture=" + taskFuture);
            ThreadPool.cancel(taskFuture, true);
            taskFuture = null;
        }

        /**
         * Reads the available volume from 36614 like setCtrlStruct's buy branch, then posts the
         * label update; if the price field is empty by then, the label is hidden.
         */
        @Override
        public void receive(ResponseData data) {
            AmLog.debug("KOP", "PriceChangeRequestClient receive()");
            if (data instanceof CtrlStruct) {
                CtrlStruct ctrl = (CtrlStruct) data;
                String availableContent = ctrl.getCtrlContent(36614);
                if (availableContent != null) {
                    String[] parts = availableContent.split("\n");
                    String volume = availableContent;
                    String unit;
                    if (parts.length > 2) {
                        volume = parts[1];
                        unit = parts[2];
                    } else {
                        if (parts.length > 1) {
                            volume = parts[1];
                        }
                        unit = "\u80a1";
                    }
                    final String newVolume = volume;
                    final String newUnit = unit;
                    if (couldBuyText != null) {
                        TransactionZxqygzStock.this.post(new Runnable() {
                            @Override
                            public void run() {
                                my_availableVolume = newVolume;
                                volumeUnit = newUnit;
                                if (priceInput.getText().length() == 0) {
                                    couldBuyText.setVisibility(View.INVISIBLE);
                                    return;
                                }
                                if (wenjiaosuoFlag == 0) {
                                    volumeUnit = "\u4efd";
                                }
                                couldBuyText.setText("\u53ef\u4e70" + my_availableVolume + volumeUnit);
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
            // Consumes the skip flag set by setCtrlStruct, so exactly one request is suppressed
            // after a server price write.
            if (skipNextPriceRequest) {
                skipNextPriceRequest = false;
                return;
            }
            String requestText = null;
            if (isBuyMode) {
                requestText = buildRequestText();
            }
            if (requestText == null) {
                return;
            }
            final String text = requestText;
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // Sent on frame 21782 with request id 2682 from a pool thread once the 200 ms
                    // delay passes.
                    MiddlewareProxy.request(2682, FRAME_MODIFY_BUY, PriceChangeRequester.this.getInstanceId(), text,
                            true, false);
                }
            };
            ThreadPool.cancel(this.taskFuture, true);
            this.taskFuture = ThreadPool.getScheduler().schedule(task, delay, delayUnit);
        }
    }

    /**
     * Runs on the looper of the thread that created it in initViews; what 1006 carries a looked-up
     * StockItem from tradeDataClient, and other values are the MSG_ constants.
     */
    public class UiHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            if (what != 1006) {
                switch (what) {
                    case MSG_CTRL_STRUCT:
                        setCtrlStruct((CtrlStruct) message.obj);
                        break;
                    case MSG_ERROR_DATA:
                        showResultDialog((ResultMessage) message.obj);
                        break;
                    case MSG_STOCK_INFO:
                        {
                            // Keeps gz info while a query preset is active, writes back the preset
                            // seat, appointment number, volume and price, then requests the
                            // stock's info.
                            TransactionZxqygzStock.this.clear(true, isFromQuery);
                            if (stockCodeInput != null) {
                                stockCodeInput.setText((String) message.obj);
                            }
                            if (isFromQuery) {
                                gzInfoLayout.setVisibility(View.VISIBLE);
                                counterpartyAccountText.setVisibility(View.GONE);
                                if (hideSeatOnConfirm) {
                                    seatText.setVisibility(View.GONE);
                                }
                                showsGzInfo = true;
                                if (appointNumberText != null) {
                                    appointNumberText.setText(yuYueHao);
                                }
                                if (seatText != null) {
                                    seatText.setText(xiWei);
                                }
                                if (volumeInput != null) {
                                    volumeInput.setText(presetVolume);
                                }
                                if (priceInput != null) {
                                    priceInput.setText(presetPrice);
                                }
                            }
                            requestStockData((String) message.obj);
                            break;
                        }
                    case MSG_NOTICE:
                        showNoticeDialog((NoticeInfo) message.obj);
                        break;
                    case MSG_LOGIN_FIRST:
                        ToastUtil.makeText(TransactionZxqygzStock.this.getContext(),
                                TransactionZxqygzStock.this.getContext().getResources().getString(R.string.login_first),
                                4000, 1).show();
                        break;
                    // Returns to trade mode, clears the whole form, writes the code and requests
                    // its info.
                    case MSG_CLEAR_STOCK:
                        {
                            showNormalLayout(true);
                            TransactionZxqygzStock.this.clear(true, false);
                            TransactionZxqygzStock.this.clearFocus();
                            if (stockCodeInput != null) {
                                stockCodeInput.setText((String) message.obj);
                            }
                            TransactionZxqygzStock.this.clearFocus();
                            requestStockData((String) message.obj);
                            break;
                        }
                    // The list container is shown only when holdings exist.
                    case MSG_SEARCH_LIST:
                        {
                            Object obj = message.obj;
                            if (obj instanceof StuffTableStruct) {
                                updateHoldingList((StuffTableStruct) obj);
                            }
                            LinearLayout layout =
                                    (LinearLayout) TransactionZxqygzStock.this.findViewById(R.id.stock_search);
                            if (mHodingAdapter != null && mHodingAdapter.getCount() > 0) {
                                layout.setVisibility(View.VISIBLE);
                                break;
                            }
                            layout.setVisibility(View.GONE);
                            break;
                        }
                    // Clears the form but keeps the typed code, then requests its info.
                    case MSG_CLEAR_FOR_CODE:
                        {
                            showNormalLayout(false);
                            TransactionZxqygzStock.this.clear(false, false);
                            requestStockData((String) message.obj);
                            break;
                        }
                    case MSG_CHECK_ERROR:
                        showDangerDialog((ResultMessage) message.obj);
                        break;
                    case MSG_FLUSH_ERROR:
                        showSystemInfo((ResultMessage) message.obj);
                        break;
                    case MSG_HOLDING_LIST:
                        showTransferInfo((ArrayList<String>) message.obj);
                        break;
                    default:
                        break;
                }
            } else {
                // A looked-up stock, now with its market, is requested like a picked one.
                Object obj = message.obj;
                if (obj instanceof StockItem) {
                    currentStock = (StockItem) obj;
                    requestStock(currentStock.mStockCode, currentStock.mMarket, MSG_CLEAR_STOCK);
                }
            }
        }
    }

    /**
     * Holds an edit view, its keyboard and one of the TYPE_ codes.
     */
    public class EditHolder {
        public static final int TYPE_STOCK_CODE = 0;
        public static final int TYPE_PRICE = 1;
        public static final int TYPE_VOLUME = 2;
        public View view;
        public KeyboardBase keyboard;
        public int type;

        private EditHolder() {}
    }

    /**
     * kind picks the field focused after the notice closes (1 price, 2 volume) and message is the
     * dialog text; the outer class reads these private fields directly.
     */
    public class NoticeInfo {
        private int kind;
        private String message;
    }
}
