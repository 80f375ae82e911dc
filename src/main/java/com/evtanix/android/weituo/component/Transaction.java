/*
 * Drives a buy or sell order-entry page. The user picks a stock through a code field with
 * debounced search, search history or holdings; the view then asks the middleware for quotes and
 * trade info and fills price, limit prices and available volume from the replies. It validates the
 * form, sends the order, and shows a confirmation dialog built from the server's reply before the
 * confirm step goes out. Middleware replies reach receive or receiveData and are wrapped into
 * TradeHandler messages whose what codes pick the handler method, so they run on the thread that
 * created TradeHandler in init. Shared state includes the static currentStock, the shijia flag
 * with its auxCode, and the parsed limit prices. onFinishInflate must run before onForeground,
 * which registers the keyboard, and onRemove undoes those registrations.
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
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.component.hangqing.ZoomInAndOutEditText;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.WeiTuoCalculateUtil;
import com.evtanix.app.QsConfigManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.BridgeMessage;
import unnamed.AbstractDataHandler;
import unnamed.WeituoAccountManager;
import unnamed.ActionRequest2;
import unnamed.ActionCommand;
import unnamed.ActionParamQs;
import unnamed.ActionRequest;
import unnamed.BaseMessage;
import unnamed.ResponseData;
import com.evtanix.android.weituo.zxqygz.ZxgzStockScrollView;
import unnamed.RiskProtocolHelper;
import unnamed.ConfigManager;
import unnamed.ConfirmDialogUtil;
import unnamed.DangerTipMessage;
import unnamed.CtrlStruct;
import unnamed.DataReceiver;
import unnamed.DialogFactory;
import unnamed.ActionNavigator;
import unnamed.ReceiverInstanceRegistry;
import unnamed.FunctionConfig;
import unnamed.HexinKeyboard;
import unnamed.HoldingAdapter;
import unnamed.HomeKeyManager;
import unnamed.KeyboardEvents;
import unnamed.Logger;
import unnamed.ClientCallbackHost;
import unnamed.MessageReceiver;
import unnamed.TradeLoginForm;
import unnamed.JumpSdkManager;
import unnamed.PriceLimitUtils;
import unnamed.StockSearchClient;
import unnamed.QuickSearchAdapter;
import unnamed.RequestBase;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.SearchLogAdapter;
import unnamed.TradePageIds;
import unnamed.ShijiaManager;
import unnamed.StatisticsUtil;
import unnamed.StockInfo;
import unnamed.HoldingRow;
import unnamed.StockSearchAdapter;
import unnamed.StockItem;
import unnamed.StockCodeChecker;
import unnamed.StockSearchCursorAdapter;
import unnamed.StockUtils;
import unnamed.ThreadPool;
import unnamed.TitleBarBuilder;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.FrameComponent;
import unnamed.TradeInputUtils;
import unnamed.TradeOptionHelper;
import unnamed.UiThreadDispatcher;
import unnamed.UserSession;

/**
 * Implements many listener types so one instance receives middleware replies, login and home-key
 * events, clicks, list taps, price picks from the StockWDMMView quote panel and holdings-row taps;
 * most of these paths end in loadStock, requestStockInfo or a TradeHandler message.
 */
public class Transaction extends WeiTuoActionbarFrame implements MessageReceiver, ClientCallbackHost.LoginListener,
        View.OnClickListener, AdapterView.OnItemClickListener, StockWDMMView.SelectListener,
        WeiTuoChicangStockListNew.ItemClickStockSelectListener, FrameComponent, HomeKeyManager.HomeKeyListener,
        ShijiaManager.ShijiaDataListener, RiskProtocolHelper.Listener,
        StockWDMMView.DataChangeListener, DataReceiver {

    private static final String limitDownLabel = "跌停 ";
    private static final String referenceUpperLabel = "参考上限 ";
    private static final String referenceLowerLabel = "参考下限 ";
    private static final String marketPriceUnsupportedText = "不支持市价委托";
    /**
     * Same control id that OccupyDaysRequester reads from its reply as a literal.
     */
    private static final int daysOccupiedCtrlId = 3041;
    private static final String logTag = "Transaction";
    private static final String h100Marker = "[H100]";
    /**
     * Upper bound on the formatted length of a price produced by the plus and minus buttons in
     * onClick; a step whose formatted result is longer than this is ignored and the field keeps
     * its old text.
     */
    private static int maxPriceLength = 9;
    /**
     * Static and mutable: showSystemInfo sets it to 2682 whenever the sell side shows a tip and
     * nothing else assigns it, so from then on every tip dismissal from any instance reports 2682
     * to StatisticsUtil.
     */
    private static int sellFrameId = 2604;
    private static final int modeNone = 0;
    private static final int modeSingle = 1;
    private static final int dialogActionId = 1837;
    private static final int priceUpdateMsgId = 3049;
    private static final int msgPriceUpdate = 1;
    private static final int msgDataReceived = 2;
    private static final int msgStockInfo = 3;
    private static final int msgClearHandler = 4;
    private static final int msgRefreshSearch = 5;
    private static final int msgSearchResult = 6;
    private static final int msgStockLoaded = 7;
    private static final int msgStockByCode = 8;
    private static final int msgFundInfo = 9;
    private static final int msgPriceLabel = 10;
    private static final int msgOrderResult = 11;
    private static final int msgInputError = 12;
    private static final int msgPriceError = 13;
    private static final int msgCtrlStruct = 14;
    private static final int shijiaMaxDecimals = 3;
    private static final int fundDecimalDigits = 2;
    private static final String confirmBuyText = "确定买入";
    private static final String confirmSellText = "确定卖出";
    private static final String gbkCharset = "gbk";
    private static final String utf8Charset = "utf-8";
    private static final int priceModeZero = 0;
    private static final int priceModeOne = 1;
    private static final int priceModeTwo = 2;
    /**
     * Matches the 500 ms delay that the code-field watcher puts on uiHandler message 1.
     */
    private static final int searchDelayMs = 500;
    /**
     * Matches the 5000 ms after which requestBuy and requestSale make uiHandler re-enable the
     * submit button.
     */
    private static final int orderTimeoutMs = 5000;
    private static final int featureOne = 1;
    private static final int keyboardRows = 4;
    private static final String limitUpLabel = "涨停 ";
    /**
     * Used by isDigital and through it by both volume checks: a positive integer with no leading
     * zero, so "100" passes while "0", "010" and "" fail.
     */
    private static final Pattern positiveIntegerPattern = Pattern.compile("[1-9]\\d*");
    /**
     * Accepts whole numbers for checkPrice; it also matches the empty string, which checkPrice has
     * already excluded before using it.
     */
    private static final Pattern digitsPattern = Pattern.compile("[0-9]*");
    /**
     * Static and reassigned by checkPrice on each call to a pattern with no limit on decimal
     * digits, so the three-digit bound written here is not what checkPrice matches against.
     */
    private static Pattern decimalPattern = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");
    /**
     * Index 0 prefixes the available-volume text on the buy side and index 1 on the sell side; see
     * getBuyOrSalePrefix.
     */
    private static final String[] buySaleLabels = {"可买", "可卖"};
    /**
     * showFenjiFund shows its dialog only when the reply's market code equals this value.
     */
    private static String defaultMarketCode = "1";
    /**
     * Static, so every Transaction instance, buy and sell alike, reads and replaces the same
     * selected stock; loadStock swaps in a new object, while onRemove and TradeHandler case 12 set
     * it to null.
     */
    private static StockItem currentStock = null;
    /**
     * Value of the chosen shijia strategy, set by setShijiaSelection; it is sent as control 36647
     * in info, price and order requests only while isShijiaMode is true and it is non-empty.
     */
    private String auxCode;
    private Dialog confirmDialog;
    /**
     * Display name of the chosen strategy, set together with auxCode; replacePriceWithStrategy
     * writes it into the confirm text.
     */
    public String entrustStrategy;
    private StockSearchClient priceQuoteRequester;
    private String shijiaCode;
    private boolean kcbShowReferenceLimit;
    private ShijiaSelectListener shijiaSelectListener;
    private boolean cybShowReferenceLimit;
    /**
     * Read from the wenjiaosuo config (default 10000) in init. At 0 the page runs in share mode:
     * codes must be 5 characters, the volume unit is forced to the share unit, clear only blanks
     * the name, and quoted prices are cut to two decimals.
     */
    private int fundMode;
    /**
     * Set when entering shijia mode for a stock StockUtils.isKcbStock accepts, and cleared by
     * setCtrlStruct or by a protect-type PriceChangeRequester call; while set, blanking the price
     * on the buy side does not reset the available-volume text.
     */
    private boolean priceNeedsReset;
    private TradeOptionHelper protectPriceHelper;
    private TextView couldBuyText;
    private Dialog dangerDialog;
    private TextView couldBuyVolumeText;
    private ImageView titleIcon;
    private Dialog systemInfoDialog;
    /**
     * From config in init; 10000 makes getTitleStruct return a plain buy or sell title, and 0 lets
     * the search-mode switches hide and show titleIcon.
     */
    private int titleMode;
    private Dialog shijiaDialog;
    private LinearLayout searchHistoryFooter;
    private PriceDialogCallback priceDialogCallback;
    private Button deleteHistoryButton;
    private ZxgzStockScrollView mainScroller;
    private View topTitleView;
    private DelayedStockQuery delayedQuery;
    private TextView allPositionText;
    private TextView halfPositionText;
    private TradeHandler tradeHandler;
    private TextView oneThirdPositionText;
    private TransactionHeadView stockHeadView;
    private TextView oneFourPositionText;
    private StockWDMMView fiveBuySaleView;
    private View limitUpLayout;
    private WeiTuoChicangStockListNew positionList;
    private View limitDownLayout;
    private EditText stockCodeInput;
    private boolean isBuyMode;
    private ListView searchResultList;
    private ZoomInAndOutEditText priceInput;
    private String stockNameText;
    private ZoomInAndOutEditText volumeInput;
    private String lowerLimitPrice;
    private TextView lowerLimitText;
    private String interestValue;
    private TextView upperLimitText;
    private String fullPriceValue;
    private TextView lowerLimitTitle;
    private String upperLimitPrice;
    private TextView upperLimitTitle;
    private String volumeUnit;
    private View priceLimitTipsView;
    /**
     * Parsed from the volume string carried by TradeHandler case 11 and passed to
     * calcSellableVolume by fillVolumeByPosition; set to 0 for an empty string and when the page
     * is cleared.
     */
    private int holdingVolume;
    private Button submitButton;
    private PriceChangeRequester priceChangeRequester;
    private StockSearchCursorAdapter searchAdapter;
    private OccupyDaysRequester occupyDaysRequester;
    private String previousCodeText;
    private TextView stockNameView;
    private TextView occupyDaysView;
    private ListView historyList;
    private HoldingAdapter holdingListAdapter;
    private SearchLogAdapter searchLogAdapter;
    private int inputMarginLeft;
    private Animation slideOutAnimation;
    private int inputMarginRight;
    private TextView priceSubView;
    private TextView pricePlusView;
    private String stockCodeText;
    private Button volumeSubButton;
    private QuickSearchAdapter stockSearchAdapter;
    private Button volumeAddButton;
    private LinearLayout stockSearchLayout;
    private Button shijiaSpinner;
    private Button shijiaButton;
    private Button xianjiaButton;
    private RelativeLayout xianjiaLayout;
    private HexinKeyboard keyboardView;
    private RelativeLayout shijiaLayout;
    /**
     * Time of the last accepted title-bar refresh, passed to the account cache's canRefresh so
     * repeated taps are throttled.
     */
    private long lastRefreshTime;
    private RelativeLayout contentPriceLayout;
    /**
     * From the ptwt_shijia config, default 10000; at 10000 switchPriceMode and
     * resetPriceModeToLimit return at once, and at 0 the xianjia button is shown.
     */
    private int shijiaSupportMode;
    /**
     * From config; when 10000, loadStock diverts KCB stocks to showKcbGuideDialog and clears the
     * page instead of loading them.
     */
    private int kcbSupportMode;
    /**
     * When true, setCtrlStruct fills the price field with getProtectPrice while a protect-type
     * mode is active.
     */
    private boolean showProtectPriceDefault;
    private String extraInfo = "";
    private String marketCode = "0";
    /**
     * Code prefixes whose prices use two decimals in getPriceDecimalsByCode; any other code gets
     * three. Split from a colon-separated resource in init, with a built-in list as fallback.
     */
    private String[] stockCodePrefixes = null;
    /**
     * True in shijia mode. It switches the visible price layouts, adds auxCode to requests, lets
     * submitOrder skip the price range check for plain stocks, and is saved to trade settings by
     * onBackground.
     */
    private boolean isShijiaMode = false;
    /**
     * Index last applied by setShijiaSelection; the choice dialog preselects it and the negative
     * button restores it.
     */
    private int shijiaSelectedIndex = 0;
    /**
     * Step for the price plus and minus buttons, derived from the quoted price's decimals by
     * setAddAndSubButtonText, passed to the amount calculation, and reset to 0.01 by clear(true).
     */
    private double priceStep = 0.01;
    /**
     * True after a reply carries interest (36657) or full price (36656); the limit refresh methods
     * then leave the labels alone and checkPrice accepts any well-formed price, zero included.
     */
    private boolean isSpecialMarketFlag = false;
    /**
     * Config value read at construction; 10000 enables the occupy-days lookup and text for sell
     * orders on codes that isRepoStock accepts.
     */
    private int showOccupyHint = MiddlewareProxy.getFunctionManager()
            .getIntOrDefault("putong_mairu_page_is_need_show_gzzkts", 0);
    /**
     * Last value from OccupyDaysRequester; handleTextMessage inserts it into the sell confirm
     * text, and clear sets it back to null.
     */
    private String occupyDays = null;
    /**
     * Set by onBackground and cleared by onForeground; while true, CtrlStruct replies in receive
     * and receiveData are dropped.
     */
    private boolean isBackground = false;
    private View containerView = null;
    /**
     * True while the code field is in search mode; the code watcher reacts to typing only then.
     */
    private boolean isChicangMode = false;
    /**
     * Volume to restore when the page returns. It follows the volume field on each edit (0 for
     * non-digit text) and is also taken from runtime parameters; onForeground reapplies it only
     * when lastStockCode matches the current stock.
     */
    private long pendingVolume = 0L;
    private String lastStockCode = null;
    /**
     * Latest price text, written by the price watcher; the title refresh resets it to the literal
     * text "null", and both setCtrlStruct and onForeground reuse it only after isNumericOrBlank
     * accepts it.
     */
    private String pendingPriceText = "null";
    private TitleBarBuilder titleBarController = new TitleBarBuilder();
    /**
     * One-shot flag set before a price is applied from a tap; setStockPriceContent passes it to
     * the field's animation and then clears it.
     */
    private boolean isSelectingPrice = false;
    /**
     * Cleared by a login success so the next setCtrlStruct leaves the user's price alone;
     * setCtrlStruct sets it back to true after each price reply.
     */
    private boolean refreshPriceOnLogin = true;
    /**
     * Set by homeKeyClick so onBackground keeps the scroll position; onForeground clears it.
     */
    private boolean isHomeClicked = false;
    /**
     * Set when setCtrlStruct fills the available-volume text; the next valid price edit consumes
     * it and returns before calling PriceChangeRequester, so a price filled from the same reply
     * does not trigger a second volume request.
     */
    private boolean priceFromUser = false;

    /**
     * Main-thread handler for debounced search, the submit-button timeout and quote results. what
     * 1 runs the code search, 4 makes the submit button clickable again, and 1006 and 1007 carry a
     * resolved StockItem.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            if (what != 1) {
                if (what != 4) {
                    if (what == 1006 || what == 1007) {
                        Object obj = message.obj;
                        if (obj instanceof StockItem) {
                            currentStock = (StockItem) obj;
                            // Reassigns the static currentStock first; loadStock then replaces it
                            // again with a fresh StockItem that has an empty name.
                            loadStock(currentStock.code, currentStock.marketId, 6);
                            // Only results resolved from the quick-search adapter (1007) are
                            // merged into the local stock table.
                            if (currentStock != null && message.what == 1007) {
                                MiddlewareProxy.judgeAndMergeStockInfoToDB(currentStock);
                            }
                        }
                    }
                } else {
                    submitButton.setClickable(true);
                }
            } else {
                Logger.logInfo("AM_SEARCHER", "Transaction HANDLER_REQUEST_DATA");
                // afterTextChanged already removes pending message 1 on each edit; this check also
                // drops a search whose text no longer equals stockCodeText.
                if (TextUtils.equals(stockCodeText, (String) message.obj)) {
                    searchAdapter.runQueryOnBackgroundThread(stockCodeText);
                }
            }
        }
    };

    // Scrolls the input area so it stays above the custom keyboard
    private KeyboardEvents.OnKeyboardStateListener keyboardStateListener =
            new KeyboardEvents.OnKeyboardStateListener() {
        @Override
        public void onKeyboardShow(int keyboardType, View view) {
            if (containerView == null) {
                return;
            }
            // Positive when the keyboard would cover part of the holdings list area; see
            // getContainerMoveY.
            int moveY = getContainerMoveY();
            // Keyboard type 2 scrolls by the fixed buy/sell component height, types 3 and 4 by the
            // computed overlap, and other types do not scroll the container.
            if (keyboardType != 2) {
                if ((keyboardType == 3 || keyboardType == 4) && moveY > 0) {
                    containerView.scrollBy(Transaction.this.getLeft(), moveY);
                }
            } else if (moveY > 0) {
                int dimensionPixelSize = Transaction.this.getResources()
                        .getDimensionPixelSize(R.dimen.weituo_buysale_component_height);
                containerView.scrollBy(Transaction.this.getLeft(), dimensionPixelSize);
            }
            // Records which field opened the keyboard for the statistics event.
            if (view == priceInput) {
                recordCbasEvent("price", "input");
            } else if (view == volumeInput) {
                recordCbasEvent("number", "input");
            }
        }

        @Override
        public void onKeyboardHide(int keyboardType, View view) {
            if (containerView == null) {
                return;
            }
            int moveY = getContainerMoveY();
            if (keyboardType != 2) {
                if ((keyboardType == 3 || keyboardType == 4) && moveY > 0) {
                    containerView.scrollBy(Transaction.this.getLeft(), -moveY);
                }
            } else if (moveY > 0) {
                int dimensionPixelSize = Transaction.this.getResources()
                        .getDimensionPixelSize(R.dimen.weituo_buysale_component_height);
                containerView.scrollBy(Transaction.this.getLeft(), -dimensionPixelSize);
            }
        }
    };

    /**
     * Reads the buy/sell attribute before inflation; the child views are bound later in
     * onFinishInflate.
     */
    public Transaction(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        init(context, set);
    }

    /**
     * Shows the amount tip that WeiTuoCalculateUtil builds from price, volume, code, unit and
     * priceStep. An empty tip hides the view, and shijia mode hides it even when a tip exists.
     */
    private void updateCouldBuyVolume(String price, String volume) {
        String amountTip = WeiTuoCalculateUtil.formatAmount(price, volume, stockCodeInput.getText().toString(),
                volumeUnit, priceStep);
        if (!TextUtils.isEmpty(amountTip)) {
            couldBuyVolumeText.setText(amountTip);
            if (couldBuyVolumeText.getVisibility() == View.INVISIBLE) {
                couldBuyVolumeText.setVisibility(View.VISIBLE);
            }
            if (isShijiaMode) {
                couldBuyVolumeText.setVisibility(View.INVISIBLE);
            }
        } else {
            couldBuyVolumeText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * isNormal true returns to xianjia mode; false enters shijia mode, but only when a code is
     * entered. Both paths that finish re-request trade info so the reply matches the new mode.
     * onClick passes isShijiaMode, which makes the mode buttons a toggle.
     */
    private void switchPriceMode(boolean isNormal) {
        if (shijiaSupportMode == 10000) {
            return;
        }
        if (isNormal) {
            resetPriceModeToLimit();
        } else {
            // Marked before the empty-code check, so a KCB stock sets the flag even if the switch
            // is then abandoned.
            if (StockUtils.isKcbStock(currentStock)) {
                priceNeedsReset = true;
            }
            EditText text = stockCodeInput;
            if (text != null && TextUtils.isEmpty(text.getText().toString())) {
                return;
            }
            hideSoftKeyboard();
            isShijiaMode = true;
            // No strategy is applied while the name view still shows the placeholder name that
            // clear writes.
            if (!stockNameView.getText().toString().equals(getContext().getString(R.string.stock_name))) {
                setShijiaSelection(ShijiaManager.sharedCounter);
            }
            xianjiaLayout.setVisibility(View.GONE);
            shijiaLayout.setVisibility(View.VISIBLE);
            couldBuyVolumeText.setVisibility(View.GONE);
        }
        // Not reached when the shijia switch stops early on an empty code field.
        requestAfterInput(isBuyMode);
    }

    /**
     * Rebuilds holdings rows from columns 2103 and 2102 of a table reply, the ids this class also
     * uses for name and code. The list is cleared only when the reply has rows, so an empty reply
     * keeps the old rows. A missing column stores null for that key, and a null cell stores "". A
     * reply with 2 rows yields two HoldingRow objects built from index 0 and index 1 of each
     * column.
     */
    private void updateHoldingList(StuffTableStruct struct) {
        HoldingAdapter adapter = this.holdingListAdapter;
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
                HoldingRow item = new HoldingRow();
                for (int j = 0; j < 2; j++) {
                    String[] data = struct.getData(ids[j]);
                    String value = null;
                    if (data != null && data.length > 0) {
                        value = data[i];
                        if (value == null) {
                            value = "";
                        }
                    }
                    item.put(ids[j], value);
                }
                list.add(item);
            }
            this.holdingListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the upper limit or, when reference limits apply on the buy side, PriceLimitUtils' buy
     * standard price derived from it; a value rejected by isMaxMinPriceLegal shows "--". Skipped
     * while isSpecialMarketFlag is set, because the slot then holds the full price.
     */
    private void refreshUpperLimitPrice() {
        if (upperLimitText != null && !isSpecialMarketFlag) {
            String displayMaxPrice = this.upperLimitPrice;
            if (isLimitPriceShown() && isBuyMode) {
                displayMaxPrice = PriceLimitUtils.INSTANCE.getBuyStandPrice(currentStock.code,
                        this.upperLimitPrice);
            }
            if (HexinUtils.isMaxMinPriceLegal(displayMaxPrice)) {
                upperLimitText.setText(displayMaxPrice);
            } else {
                upperLimitText.setText("--");
            }
        }
    }

    /**
     * In shijia mode for protect-price, special-trade or special-market stocks, it shows the price
     * row without its xianjia button and switches the hint to the protect-price prompt; for other
     * stocks it hides the price row.
     */
    private void refreshProtectPriceLayout() {
        if (currentStock != null && isShijiaMode) {
            if (!isProtectPriceMode() && !isSpecialTradeMode() && !isSpecialMarket()) {
                xianjiaLayout.setVisibility(View.GONE);
                priceInput.setHint(getResources().getString(R.string.price));
            } else {
                xianjiaLayout.setVisibility(View.VISIBLE);
                xianjiaButton.setVisibility(View.GONE);
                contentPriceLayout.setVisibility(View.VISIBLE);
                priceInput.setHint(getResources().getString(R.string.kcb_transaction_protection_price_tips));
            }
        }
    }

    /**
     * Brings back the buy panel and holdings list if they were hidden, then slides the search
     * layout out. With the animation resource flag on, the layout becomes GONE only when the
     * animation ends.
     */
    private void hideSearchLayout(boolean keepFlag) {
        RelativeLayout buyinLayout = (RelativeLayout) findViewById(R.id.content_buy_stock);
        if (buyinLayout.getVisibility() != View.VISIBLE) {
            buyinLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.chicang_stock_list).setVisibility(View.VISIBLE);
            if (isShijiaMode) {
                shijiaLayout.setVisibility(View.VISIBLE);
            }
        }
        if (stockSearchLayout.getVisibility() == View.VISIBLE) {
            if (getResources().getBoolean(R.bool.transaction_use_animation)) {
                slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        stockSearchLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationStart(Animation animation) {}
                });
                stockSearchLayout.startAnimation(slideOutAnimation);
            } else {
                stockSearchLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dismisses and forgets the confirm and danger dialogs; a dialog that is not showing keeps its
     * reference.
     */
    private void dismissDialogs() {
        Dialog dialog = confirmDialog;
        if (dialog != null && dialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        Dialog dialog1 = dangerDialog;
        if (dialog1 != null && dialog1.isShowing()) {
            dangerDialog.dismiss();
            dangerDialog = null;
        }
    }

    /**
     * Gives both fields the Done action with the buy or sell menu text as its label.
     */
    private void updateImeOptions() {
        priceInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        volumeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        if (isBuyMode) {
            priceInput.setImeActionLabel(getResources().getString(R.string.wt_menu_mairu),
                    EditorInfo.IME_ACTION_DONE);
            volumeInput.setImeActionLabel(getResources().getString(R.string.wt_menu_mairu),
                    EditorInfo.IME_ACTION_DONE);
        } else {
            priceInput.setImeActionLabel(getResources().getString(R.string.wt_menu_maichu),
                    EditorInfo.IME_ACTION_DONE);
            volumeInput.setImeActionLabel(getResources().getString(R.string.wt_menu_maichu),
                    EditorInfo.IME_ACTION_DONE);
        }
    }

    /**
     * Creates and registers the keyboard once; a keyboard that is still registered is reused.
     * Field types are 0 for the code, 13 for the price and a resource value for the volume. The
     * listener routes focus, IME, key and quick-key events back into this view.
     */
    private void registerKeyboard() {
        HexinKeyboard keyboard = this.keyboardView;
        if (keyboard != null && keyboard.isRegistered()) {
            return;
        }
        this.keyboardView = new HexinKeyboard(getContext());
        HexinKeyboard.KeyboardEditField stockcode = new HexinKeyboard.KeyboardEditField(stockCodeInput, 0);
        this.keyboardView.addEditField(stockcode);
        HexinKeyboard.KeyboardEditField stockprice = new HexinKeyboard.KeyboardEditField(priceInput, 13);
        this.keyboardView.addEditField(stockprice);
        HexinKeyboard.KeyboardEditField stockvolume = new HexinKeyboard.KeyboardEditField(volumeInput,
                getVolumeKeyboardType());
        this.keyboardView.addEditField(stockvolume);
        this.keyboardView.setKeyboardStateListener(keyboardStateListener);
        HexinKeyboard.KeyboardListener editlistener = new HexinKeyboard.KeyboardListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                handleFocusChange(view, hasFocus);
            }

            @Override
            public void onImeAction(int imeId, View view) {
                handleOnImeActionEvent(imeId, view);
            }

            @Override
            public void onViewClick(View view) {
                // Tapping the code field enters search mode, just as focusing it does.
                if (view instanceof EditText && view == stockCodeInput) {
                    enterChicangMode();
                    hideBuyPanel();
                }
            }

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                return onKeyEvent(view, keyCode, event);
            }

            @Override
            public void onQuickKeyClick(int cangWeiValue, View view, int[] sumVisPos) {
                fillVolumeByPosition(cangWeiValue, view, sumVisPos, true);
            }
        };
        HexinKeyboard.KeyboardThemeProvider provider = new HexinKeyboard.KeyboardThemeProvider() {
            @Override
            public int getKeyTextColor(int keyCode) {
                // Key 100001 takes the buy or sell colors only when isInputComplete is true; every
                // other key gets -1 from each of these methods.
                if (keyCode == 100001) {
                    if (isInputComplete()) {
                        return ThemeManager.getColor(Transaction.this.getContext(),
                                R.color.lingzhanggu_select_textcolor);
                    }
                    return ThemeManager.getColor(Transaction.this.getContext(), R.color.key_label_textcolor);
                }
                return -1;
            }

            @Override
            public int getKeyBackgroundRes(int keyCode) {
                if (keyCode == 100001) {
                    if (isInputComplete()) {
                        if (isBuyMode) {
                            return ThemeManager.getDrawableRes(Transaction.this.getContext(),
                                    R.drawable.jiaoyi_btn_buy_bg);
                        }
                        return ThemeManager.getDrawableRes(Transaction.this.getContext(),
                                R.drawable.jiaoyi_btn_sale_bg);
                    }
                    return ThemeManager.getDrawableRes(Transaction.this.getContext(), R.drawable.key_drawable_bg);
                }
                return -1;
            }

            @Override
            public int getKeyIconRes(int keyCode) {
                return -1;
            }
        };
        this.keyboardView.setKeyboardListener(editlistener);
        this.keyboardView.setThemeProvider(provider);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(this.keyboardView);
    }

    /**
     * Colors the holdings-list header texts and dividers.
     */
    private void applyChicangTheme() {
        int leftColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        topTitleView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));
        ((TextView) topTitleView.findViewById(R.id.shizhi)).setTextColor(leftColor);
        ((TextView) topTitleView.findViewById(R.id.yingkui)).setTextColor(leftColor);
        ((TextView) topTitleView.findViewById(R.id.chicangandcanuse)).setTextColor(leftColor);
        ((TextView) topTitleView.findViewById(R.id.chengbenandnewprice)).setTextColor(leftColor);
        topTitleView.findViewById(androidx.work.R.id.line1).setBackgroundColor(dividerColor);
        topTitleView.findViewById(R.id.line2).setBackgroundColor(dividerColor);
        topTitleView.findViewById(R.id.middle_line).setBackgroundColor(dividerColor);
        topTitleView.findViewById(R.id.line_title).setBackgroundColor(dividerColor);
    }

    /**
     * Reapplies theme colors and the buy- or sell-specific drawables; onForeground calls it each
     * time the page returns, so a theme change shows on the next return.
     */
    private void applyTheme() {
        int textcolor = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int lightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int leftColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int greenColor = ThemeManager.getColor(getContext(), R.color.new_green);
        int redColor = ThemeManager.getColor(getContext(), R.color.new_red);
        int yellowColor = ThemeManager.getColor(getContext(), R.color.new_yellow);
        positionList.initTheme();
        int paddingLeft = stockCodeInput.getPaddingLeft();
        stockCodeInput.setHintTextColor(lightColor);
        stockCodeInput.setTextColor(leftColor);
        if (isBuyMode) {
            stockCodeInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_input_buy_bg));
        } else {
            stockCodeInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_input_sale_bg));
        }
        stockCodeInput.setPadding(paddingLeft, 0, 0, 0);
        stockNameView.setTextColor(leftColor);
        if (isBuyMode) {
            priceSubView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_buy_minus_bg_adapter));
        } else {
            priceSubView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_sale_minus_bg_adapter));
        }
        if (isBuyMode) {
            pricePlusView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_buy_plus_bg_adapter));
        } else {
            pricePlusView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_sale_plus_bg_adapter));
        }
        couldBuyText.setTextColor(yellowColor);
        lowerLimitTitle.setTextColor(leftColor);
        upperLimitTitle.setTextColor(leftColor);
        lowerLimitText.setTextColor(greenColor);
        upperLimitText.setTextColor(redColor);
        int paddingLeft1 = stockCodeInput.getPaddingLeft();
        volumeInput.setHintTextColor(lightColor);
        volumeInput.setTextColor(leftColor);
        if (isBuyMode) {
            volumeInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_input_buy_bg));
        } else {
            volumeInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_input_sale_bg));
        }
        if (isBuyMode) {
            shijiaSpinner.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_input_buy_bg));
        } else {
            shijiaSpinner.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_input_sale_bg));
        }
        volumeInput.setPadding(paddingLeft1, 0, 0, 0);
        if (isBuyMode) {
            submitButton.setText(R.string.wt_menu_mairu);
            submitButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_btn_buy_bg));
            shijiaButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_btn_buy_bg));
            xianjiaButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_btn_buy_bg));
        } else {
            submitButton.setText(R.string.wt_menu_maichu);
            submitButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_btn_sale_bg));
            shijiaButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_btn_sale_bg));
            xianjiaButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_btn_sale_bg));
        }
        priceInput.setHintTextColor(lightColor);
        priceInput.setTextColor(leftColor);
        if (isBuyMode) {
            priceInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_input_buy_bg));
        } else {
            priceInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_input_sale_bg));
        }
        stockSearchLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        TextView tip = (TextView) findViewById(R.id.tip);
        tip.setTextColor(leftColor);
        tip.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));
        historyList.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        historyList.setDividerHeight(1);
        searchResultList.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(),
                R.color.list_divide_color)));
        searchResultList.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        deleteHistoryButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.stocksearch_background));
        deleteHistoryButton.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        allPositionText.setTextColor(textcolor);
        halfPositionText.setTextColor(textcolor);
        oneFourPositionText.setTextColor(textcolor);
        oneThirdPositionText.setTextColor(textcolor);
        allPositionText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.flash_trade_chicang_bg));
        halfPositionText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.flash_trade_chicang_bg));
        oneFourPositionText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.flash_trade_chicang_bg));
        oneThirdPositionText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.flash_trade_chicang_bg));
        couldBuyVolumeText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.buy_price_value_popbg));
        updateLimitBackground();
        applyChicangTheme();
        shijiaSpinner.setTextColor(leftColor);
        if (isBuyMode) {
            Button addButton = this.volumeAddButton;
            if (addButton != null) {
                addButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.add));
            }
            Button subButton = this.volumeSubButton;
            if (subButton != null) {
                subButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sub));
            }
        } else {
            Button addButton = this.volumeAddButton;
            if (addButton != null) {
                addButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sale_add));
            }
            Button subButton = this.volumeSubButton;
            if (subButton != null) {
                subButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sale_sub));
            }
        }
    }

    /**
     * Framed backgrounds appear only when both limit texts are non-empty; otherwise the plain page
     * background is used.
     */
    private void updateLimitBackground() {
        if (!TextUtils.isEmpty(lowerLimitText.getText()) && !TextUtils.isEmpty(upperLimitText.getText())) {
            limitUpLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.flash_trade_zhangting_bg));
            limitDownLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.flash_trade_zhangting_bg));
        } else {
            limitUpLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
            limitDownLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        }
    }

    /**
     * True in shijia mode when isXinsanbanOtherMarket accepts the stock's market id.
     */
    private boolean isSpecialMarket() {
        return isShijiaMode && StockCodeChecker.isXinsanbanOtherMarket(currentStock.marketId);
    }

    /**
     * Matches codes beginning with 204 or 1318, e.g. "204001" or "131810"; a null stock or code
     * gives false. Gates the occupy-days lookup and its confirm-text line.
     */
    private boolean isRepoStock() {
        StockItem stock = currentStock;
        if (stock != null) {
            String code = stock.code;
            if (code != null && (code.startsWith("204") || code.startsWith("1318"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks code, price and volume in that order and stops at the first failure, posting
     * TradeHandler what 4 with a ResultMessage whose resultCode tells showSystemInfo which field
     * to focus: 1 for price, 2 for volume. Returns true when something failed.
     */
    private boolean isInputIllegal(boolean isBuy) {
        String code = stockCodeInput.getText().toString();
        String price = priceInput.getText().toString();
        String volume = volumeInput.getText().toString();
        ResultMessage result = new ResultMessage();
        Message message = Message.obtain();
        message.what = 4;
        if (!isStockCodeLegal(code)) {
            result.resultCode = 0;
            result.resultMessage = getResources().getString(R.string.stock_not_exist);
            message.obj = result;
            tradeHandler.sendMessage(message);
            return true;
        }
        int priceState = checkPrice(price);
        if (priceState != 3) {
            result.resultCode = 1;
            // An empty price gets the protect-price prompt in protect-type modes and the buy or
            // sell price prompt otherwise.
            if (priceState == 0) {
                if (!isProtectPriceMode() && !isSpecialTradeMode() && !isSpecialMarket()) {
                    if (isBuy) {
                        result.resultMessage = getResources().getString(R.string.buy_price_notice);
                    } else {
                        result.resultMessage = getResources().getString(R.string.sale_price_notice);
                    }
                } else {
                    result.resultMessage = getResources().getString(R.string.kcb_transaction_protection_price_tips);
                }
            } else if (priceState == 1) {
                result.resultMessage = getResources().getString(R.string.transaction_price_notice1);
            } else if (priceState == 2) {
                result.resultMessage = getResources().getString(R.string.block_trading_error_tip3);
            }
            message.obj = result;
            tradeHandler.sendMessage(message);
            return true;
        }
        // checkBuyVolume and checkSaleVolume return only 0 or 3, so a failing volume gets the
        // message for 0.
        if (!isVolumeLegal(volume)) {
            result.resultCode = 2;
            if (isBuy) {
                if (checkBuyVolume(volume) == 1) {
                    result.resultMessage = getResources().getString(R.string.transaction_volume_notice);
                } else if (checkBuyVolume(volume) == 2) {
                    result.resultMessage = getResources().getString(R.string.buy_volume_notice1);
                } else if (checkBuyVolume(volume) == 0) {
                    result.resultMessage = getResources().getString(R.string.buy_volume_notice);
                }
            } else if (checkSaleVolume(volume) == 1) {
                result.resultMessage = getResources().getString(R.string.transaction_volume_notice);
            } else if (checkSaleVolume(volume) == 0) {
                result.resultMessage = getResources().getString(R.string.sale_volume_notice);
            }
            message.obj = result;
            tradeHandler.sendMessage(message);
            return true;
        }
        return false;
    }

    private boolean isProtectPriceMode() {
        return isShijiaMode && StockUtils.isKcbStock(currentStock);
    }

    private boolean isPriceEmpty() {
        return TextUtils.isEmpty(priceInput.getText().toString());
    }

    /**
     * Text that is not a decimal number, or that parses to zero, is invalid; either way "0.00"
     * stops here before isInputIllegal runs.
     */
    private boolean isPriceInvalid() {
        String price = priceInput.getText().toString();
        return !HexinUtils.isNumberDecimal(price) || Double.parseDouble(price) == 0.0;
    }

    /**
     * Reference-limit labels apply only outside shijia mode, for CYB or KCB stocks whose resource
     * flag is on.
     */
    private boolean isLimitPriceShown() {
        if (isShijiaMode) {
            return false;
        }
        if (cybShowReferenceLimit && StockUtils.isCybStock(currentStock)) {
            return true;
        }
        return kcbShowReferenceLimit && StockUtils.isKcbStock(currentStock);
    }

    // 0: empty, 1: not positive, 2: malformed, 3: legal
    private int checkPrice(String price) {
        if (price != null && price.length() > 0) {
            decimalPattern = Pattern.compile("[0-9]\\d*\\.\\d+");
            Matcher matcher = digitsPattern.matcher(price);
            Matcher matcher1 = decimalPattern.matcher(price);
            if (!isSpecialMarketFlag) {
                if (!matcher.matches() && !matcher1.matches()) {
                    return 2;
                }
                try {
                    if (Float.parseFloat(price) <= 0.0F) {
                        return 1;
                    }
                } catch (Exception e) {}
                return 3;
            }
            if (matcher.matches() || matcher1.matches()) {
                return 3;
            }
        }
        return 0;
    }

    /**
     * True in shijia mode for a stock that isJyfsStock accepts when the head view reports isJyfsB.
     */
    private boolean isSpecialTradeMode() {
        return isShijiaMode && StockCodeChecker.isJyfsStock(currentStock) && stockHeadView.isJyfsB();
    }

    /**
     * Grouped as (non-null and blank) or numerical, so " " passes and null is left to
     * HexinUtils.isNumerical.
     */
    private boolean isNumericOrBlank(String text) {
        return text != null && TextUtils.equals(text.trim(), "") || HexinUtils.isNumerical(text);
    }

    /**
     * Checks length only: 5 characters in share mode, 6 otherwise; null fails.
     */
    private boolean isStockCodeLegal(String code) {
        if (code != null) {
            if (fundMode == 0) {
                if (code.length() == 5) {
                    return true;
                }
            } else if (code.length() == 6) {
                return true;
            }
        }
        return false;
    }

    private boolean isVolumeLegal(String volume) {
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
     * All three fields non-empty, the price numerical and above zero, the volume digits and above
     * zero; this decides the keyboard confirm key's look and whether an IME action submits.
     */
    private boolean isInputComplete() {
        String code = stockCodeInput.getText().toString();
        String price = priceInput.getText().toString();
        String volume = volumeInput.getText().toString();
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(price) && !TextUtils.isEmpty(volume)
                && HexinUtils.isNumerical(price) && HexinUtils.isDigital(volume)) {
            float floatValue = Float.valueOf(price);
            double doubleValue = Double.valueOf(volume);
            if (floatValue > 0.0F && doubleValue > 0.0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when one of three config-gated cases takes the message: id 3062 or 3063,
     * content equal to the gznhg flag text, or content containing the kcb flag text. Id 3063 opens
     * the permission dialog, while 3062 shows a plain tip.
     */
    private boolean handlePermissionMessage(unnamed.ResultMessage item) {
        FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
        boolean isPersonal = false;
        if (functionManager.getIntOrDefault("hlt_permission_lead_to_open_loacl", 0) == 10000
                && (item.getId() == 3063 || item.getId() == 3062)) {
            showHltPermissionTip(item.getId() == 3063 ? true : isPersonal);
            return true;
        }
        if (MiddlewareProxy.getFunctionManager().getIntOrDefault("gznhg_guide_to_open_permission", 0) == 10000
                && getContext().getString(R.string.gznhg_guide_to_open_permission_flag_tips)
                        .equals(item.getContent())) {
            showOpenPermissionDialog(item.getContent(), "gznhg");
            return true;
        }
        if (MiddlewareProxy.getFunctionManager().getIntOrDefault("kcb_guide_to_open_permission", 0) == 10000
                && !TextUtils.isEmpty(item.getContent())
                && item.getContent().contains(getContext().getString(R.string.kcb_guide_to_open_permission_flag_tips))) {
            showOpenPermissionDialog(item.getContent(), "kcb");
            return true;
        }
        return false;
    }

    /**
     * Any positive integer passes; see positiveIntegerPattern.
     */
    private int checkBuyVolume(String volume) {
        if (isDigital(volume)) {
            return 3;
        }
        return 0;
    }

    private void refreshPriceLimits() {
        refreshUpperLimitPrice();
        refreshLowerLimit();
    }

    private int checkSaleVolume(String volume) {
        if (isDigital(volume)) {
            return 3;
        }
        return 0;
    }

    private void clearStockData() {
        fiveBuySaleView.clearData();
        stockHeadView.clearData();
    }

    /**
     * Only the buy side shows the search history; the sell side keeps its adapter, or gets one
     * without a cursor, and shows the holdings list instead.
     */
    private void showSearchHistory() {
        if (isBuyMode) {
            Cursor searchLogCursor = getSearchLogCursor();
            SearchLogAdapter adapter = this.searchLogAdapter;
            if (adapter != null) {
                adapter.updateCursor(searchLogCursor);
            } else {
                MiddlewareProxy.addSelfStockChangeListener(
                        this.searchLogAdapter = new SearchLogAdapter(getContext(), searchLogCursor));
                historyList.setAdapter(this.searchLogAdapter);
                this.searchLogAdapter.notifyDataSetChanged();
            }
            SearchLogAdapter adapter1 = this.searchLogAdapter;
            if (adapter1 != null && adapter1.getCount() > 0) {
                searchHistoryFooter.setVisibility(View.VISIBLE);
            } else {
                searchHistoryFooter.setVisibility(View.GONE);
            }
        } else if (this.searchLogAdapter == null) {
            this.searchLogAdapter = new SearchLogAdapter(getContext(), null);
        }
    }

    /**
     * Also sets the spinner to marketPriceUnsupportedText, which submitOrder and onClick compare
     * against to block shijia orders that have no strategy.
     */
    private void resetPriceLabels() {
        lowerLimitTitle.setText("--");
        lowerLimitText.setText("");
        upperLimitTitle.setText("--");
        upperLimitText.setText("");
        shijiaSpinner.setText("不支持市价委托");
        limitUpLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        limitDownLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    /**
     * Does nothing until registerKeyboard has created the keyboard.
     */
    private void refreshKeyboard() {
        HexinKeyboard keyboard = this.keyboardView;
        if (keyboard != null) {
            keyboard.refreshKey(800);
        }
    }

    /**
     * The search adapter is torn down only when asked, as onRemove does; the log adapter is
     * closed, unregistered and dropped on every call, and showSearchHistory builds a new one
     * later.
     */
    private void clearAdapters(boolean mIsSearchAdapter) {
        if (mIsSearchAdapter) {
            StockSearchCursorAdapter adapter = this.searchAdapter;
            if (adapter != null) {
                adapter.closeCursor();
                this.searchAdapter.notifyDataSetChanged();
                this.searchAdapter.setSearchBar(null);
                this.searchAdapter = null;
            }
        }
        SearchLogAdapter logAdapter = this.searchLogAdapter;
        if (logAdapter != null) {
            logAdapter.closeCursor();
            this.searchLogAdapter.notifyDataSetChanged();
            MiddlewareProxy.removeSelfStockChangeListener(logAdapter);
            this.searchLogAdapter = null;
        }
    }

    /**
     * Acts only while the footer is visible, which showSearchHistory ties to a non-empty log.
     */
    private void clearSearchHistory() {
        if (searchHistoryFooter.getVisibility() == View.VISIBLE) {
            MiddlewareProxy.delAllSearchLogData();
            SearchLogAdapter adapter = this.searchLogAdapter;
            if (adapter != null) {
                adapter.updateCursor(null);
                this.searchLogAdapter.notifyDataSetChanged();
                searchHistoryFooter.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles text replies by id: 3016 and 3020 open the order confirm dialog, 3047 the danger
     * dialog, and text with the H100 marker, under its config flag, a permission dialog.
     * Everything else shows a tip after resetting the page. A null item or content, or a null
     * caption outside the confirm path, ends handling early.
     */
    private void handleTextMessage(unnamed.ResultMessage item) {
        if (item == null) {
            return;
        }
        final int messageId = item.getId();
        String content = item.getContent();
        if (content == null) {
            return;
        }
        String text = content.trim();
        // Share mode swaps one exact server text for its share-code wording.
        if (fundMode == 0 && text.equals("股票代码不存在！")) {
            text = "份额代码不存在!";
        }
        if (messageId != 3016 && messageId != 3020) {
            if (3047 == messageId) {
                showDangerDialog(text);
            } else if (MiddlewareProxy.getFunctionManager().getIntOrDefault("fxjsgp_jiaoyiquanxian", 0) == 10000
                    && text.contains("[H100]")) {
                String caption = item.getCaption();
                if (caption == null) {
                    return;
                }
                final Dialog dialog = DialogFactory.createConfirmDialog(getContext(), caption, text,
                        getResources().getString(R.string.button_cancel),
                        getResources().getString(R.string.tuishi_kaitong));
                dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MiddlewareProxy.executorAction(new ActionRequest(1, 3911));
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                String caption = item.getCaption();
                if (caption == null) {
                    return;
                }
                int shijiaFlag = MiddlewareProxy.getFunctionManager().getIntOrDefault("ptwt_shijia", 10000);
                // With ptwt_shijia at 0, message 3057 is dropped without any reset.
                if (messageId == 3057 && shijiaFlag == 0) {
                    return;
                }
                // Resets before the tip shows: quotes, form fields, price mode, currentStock and
                // holdingVolume.
                clearStockData();
                clear(true);
                switchPriceMode(true);
                volumeInput.setText(null);
                setStockPriceContent(null);
                currentStock = null;
                holdingVolume = 0;
                fiveBuySaleView.requestStopRealTimeData();
                String string = getResources().getString(R.string.button_ok);
                final Dialog dialog = DialogFactory.createTipDialog(getContext(), caption, text, string);
                ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Dialog dialog1 = dialog;
                        if (dialog1 != null) {
                            dialog1.dismiss();
                        }
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface di) {
                        StatisticsUtil.setFrameId(2682, 2);
                        int id = messageId;
                        // Ids 3006 and 3004 keep the page live: the quote request is removed from
                        // the realtime buffer and holdings refresh; other ids stop realtime data.
                        if (id != 3006 && id != 3004) {
                            fiveBuySaleView.requestStopRealTimeData();
                        } else {
                            fiveBuySaleView.removeRequestToRealdataBuff();
                            if (positionList != null) {
                                positionList.requestByRefresh();
                            }
                        }
                    }
                });
                dialog.show();
            }
        } else {
            String okText = isBuyMode ? "确定买入" : "确定卖出";
            String string = getResources().getString(R.string.button_cancel);
            getResources().getString(R.string.wt_buy_title);
            String title = isBuyMode ? getResources().getString(R.string.wt_buy_title)
                    : getResources().getString(R.string.wt_sale_title);
            if (isShijiaMode) {
                // In shijia mode the price line of the server text is replaced by the strategy
                // name.
                text = replacePriceWithStrategy(text);
            }
            if (showOccupyHint == 10000 && isRepoStock() && !isBuyMode && !TextUtils.isEmpty(occupyDays)) {
                // The occupy-days line is placed before the first occurrence of the
                // newline-plus-marker sequence; text without that sequence is left unchanged.
                text = text.replace("\n您", "\n6.实际占款天数：" + occupyDays + "天\n\n您");
            }
            // Only one confirm dialog is tracked; a showing one is dismissed before the field is
            // replaced.
            Dialog dialog = confirmDialog;
            if (dialog != null && dialog.isShowing()) {
                confirmDialog.dismiss();
            }
            Button button = (Button) (confirmDialog = DialogFactory.createConfirmDialog(getContext(), title, text,
                    string, okText)).findViewById(R.id.ok_btn);
            if (isBuyMode) {
                button.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
            }
            // OK sends the confirm step: buy uses reqctrl 2001 with control 36641 set to 1, sell
            // uses reqctrl 4626 without it.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isBuyMode) {
                        String params = buildOrderParams("2001", true);
                        MiddlewareProxy.request(2617, 1820, getInstanceId(), params);
                    } else {
                        String params = buildOrderParams("4626", false);
                        MiddlewareProxy.request(2618, 1821, getInstanceId(), params);
                    }
                    recordCbasEvent("ok", null);
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                }
            });
            ((Button) confirmDialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Message message = new Message();
                    ResultMessage result = new ResultMessage();
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    if (stockCodeInput.getText().toString().length() < 6) {
                        result.resultCode = 0;
                        result.resultMessage = Transaction.this.getResources().getString(R.string.stock_not_exist);
                        message.obj = result;
                        tradeHandler.sendMessage(message);
                    } else {
                        message.what = 3;
                        message.obj = stockCodeInput.getText().toString();
                        tradeHandler.sendMessage(message);
                    }
                }
            });
            // Lets onBackground dismiss this dialog; the dismiss listener clears it again.
            priceDialogCallback = new PriceDialogCallback() {
                @Override
                public void dismiss() {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                }
            };
            // Dismissal is what re-enables submit after buildOrderRequest disabled it.
            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface di) {
                    if (priceDialogCallback != null) {
                        priceDialogCallback = null;
                    }
                    submitButton.setClickable(true);
                    StatisticsUtil.setFrameId(2604, 1);
                }
            });
            confirmDialog.show();
            // Drops the pending 5-second timeout from requestBuy or requestSale, since the dismiss
            // listener now re-enables the button.
            uiHandler.removeMessages(4);
        }
    }

    // Replaces the price line of the confirm text with the chosen market order strategy
    private String replacePriceWithStrategy(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        try {
            StringBuffer buffer = new StringBuffer(text);
            // Example: for "A\n价格:10.00\nB" indexOf returns 2 and the next newline is at 10, so
            // characters 2 to 9 become the strategy text. A missing label or following newline
            // makes replace throw, and the catch returns the text unchanged.
            int indexOf = text.indexOf("价格");
            buffer.replace(indexOf, text.indexOf("\n", indexOf), "委托策略:" + entrustStrategy);
            text = buffer.toString();
        } catch (Exception e) {}
        return text;
    }

    /**
     * Shows a validation tip. OK moves focus to the price for resultCode 1 or to the volume for 2;
     * any other code only closes the dialog.
     */
    private void showSystemInfo(ResultMessage resultMessage) {
        if (resultMessage == null) {
            return;
        }
        final int errcodeID = resultMessage.resultCode;
        String errMsg = resultMessage.resultMessage;
        String strTitle = getResources().getString(R.string.system_info);
        String strBtn = getResources().getString(R.string.button_ok);
        final Dialog dialog = DialogFactory.createTipDialog(getContext(), strTitle, errMsg, strBtn);
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int code = errcodeID;
                if (code != 1) {
                    if (code == 2) {
                        Transaction.this.clearFocus();
                        volumeInput.requestFocus();
                    }
                } else {
                    Transaction.this.clearFocus();
                    priceInput.requestFocus();
                }
                Dialog dialog1 = dialog;
                if (dialog1 != null) {
                    dialog1.dismiss();
                }
            }
        });
        if (!isBuyMode) {
            sellFrameId = 2682;
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                StatisticsUtil.setFrameId(sellFrameId, 0);
            }
        });
        dialog.show();
    }

    /**
     * Asks for buy-side trade info (reqctrl 4491) for the code in the field and then, when the
     * session allows it, the delayed holdings query. An empty code sends nothing.
     */
    private void requestBuyInfo() {
        String requestText = buildStockInfoRequest("4491");
        if (requestText == null) {
            return;
        }
        MiddlewareProxy.request(2682, 1804, getInstanceId(), requestText);
        if (UserSession.getInstance().queryHoldingsEnabled) {
            requestHoldings();
        }
    }

    /**
     * OK opens another page with the stock attached, using page id 3235 on the buy side and 3236
     * on the sell side.
     */
    private void showKcbGuideDialog(final StockItem stockInfo) {
        if (stockInfo == null) {
            return;
        }
        final Dialog dialog = DialogFactory.createConfirmDialog(getContext(),
                getResources().getString(R.string.kcb_dialog_title),
                getResources().getString(R.string.transaction_kcb_guide_dialog_tips),
                getResources().getString(R.string.button_cancel), getResources().getString(R.string.button_ok));
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionRequest2 action = new ActionCommand(0, 3241, isBuyMode ? 3235 : 3236);
                action.setParam(new ActionParamQs(1, stockInfo));
                MiddlewareProxy.executorAction(action);
                Dialog dialog1 = dialog;
                if (dialog1 != null) {
                    dialog1.dismiss();
                }
            }
        });
        ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog dialog1 = dialog;
                if (dialog1 != null) {
                    dialog1.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Sends the buy order (volume control 36615, reqctrl 4507), which also disables submit;
     * uiHandler message 4 re-enables it after 5000 ms unless a confirm dialog removes that message
     * first.
     */
    private void requestBuy() {
        String requestText = buildOrderRequest(36615, "4507", true);
        if (requestText == null) {
            return;
        }
        ActionNavigator.recordEvent(getContext(), R.array.event_ptwt_wtmr);
        MiddlewareProxy.request(2682, 1804, getInstanceId(), requestText);
        uiHandler.sendEmptyMessageDelayed(4, 5000L);
    }

    private String getBuyOrSalePrefix() {
        if (isBuyMode) {
            return buySaleLabels[0];
        }
        return buySaleLabels[1];
    }

    private String getCbasPrefix() {
        return isBuyMode ? "jiaoyi_mairu." : "jiaoyi_maichu.";
    }

    /**
     * Overlap in pixels between the keyboard and the holdings list: keyboard height minus the
     * distance from the list's top to the screen bottom. With a 2000 px screen, list top at 1500
     * and an 800 px keyboard, the result is 800 - 500 = 300. A height of 0 becomes four key
     * heights plus 6; no keyboard gives -1 minus that distance, which is negative, so nothing
     * scrolls.
     */
    private int getContainerMoveY() {
        RelativeLayout buylistlayout = (RelativeLayout) findViewById(R.id.chicang_stock_list);
        Rect rect = new Rect();
        buylistlayout.getGlobalVisibleRect(rect);
        int buyTop = getResources().getDisplayMetrics().heightPixels - rect.top;
        HexinKeyboard keyboard = this.keyboardView;
        int keyboardTop;
        if (keyboard != null) {
            keyboardTop = keyboard.getKeyboardHeight();
        } else {
            keyboardTop = -1;
        }
        return (keyboardTop == 0 ? getResources().getDimensionPixelSize(R.dimen.key_height) * 4 + 6 : keyboardTop)
                - buyTop;
    }

    private String getInputPrice() {
        EditText text = priceInput;
        if (text == null) {
            return null;
        }
        return text.getText().toString();
    }

    /**
     * -1 when the receiver registry is full; requests then go out with that id.
     */
    private int getInstanceId() {
        int instanceid;
        try {
            instanceid = ReceiverInstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            instanceid = -1;
        }
        return instanceid;
    }

    private String getPriceEmptyTip() {
        Resources resources;
        int resId;
        if (isBuyMode) {
            resources = getResources();
            resId = R.string.buy_price_notice;
        } else {
            resources = getResources();
            resId = R.string.sale_price_notice;
        }
        return resources.getString(resId);
    }

    /**
     * The buy side returns a positive upper limit, the sell side a positive lower limit, otherwise
     * "". Buying with upper "11.00" returns "11.00"; selling with lower "0" returns "".
     */
    private String getProtectPrice() {
        return isBuyMode && HexinUtils.parseDoubleDefault(upperLimitPrice, 0.0) > 0.0 ? upperLimitPrice
                : !isBuyMode && HexinUtils.parseDoubleDefault(lowerLimitPrice, 0.0) > 0.0 ? lowerLimitPrice : "";
    }

    private int getVolumeKeyboardType() {
        return getResources().getInteger(R.integer.transaction_volume_keyboard_type);
    }

    /**
     * Used for what 13, a price outside the limits: OK with resultCode 0, which submitOrder sets,
     * sends the order anyway; cancel only closes.
     */
    private void showDialogSystemInfo(ResultMessage resultMessage) {
        if (resultMessage == null) {
            return;
        }
        final int errcodeID = resultMessage.resultCode;
        String errMsg = resultMessage.resultMessage;
        String strTitle = getResources().getString(R.string.system_info);
        String strOk = getResources().getString(R.string.button_ok);
        String strCancel = getResources().getString(R.string.button_cancel);
        Button btnOk = (Button) (systemInfoDialog = DialogFactory.createConfirmDialog(getContext(), strTitle, errMsg,
                strCancel, strOk)).findViewById(R.id.ok_btn);
        Button btnCancel = (Button) systemInfoDialog.findViewById(R.id.cancel_btn);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (errcodeID == 0) {
                    doTransaction();
                }
                if (systemInfoDialog != null) {
                    systemInfoDialog.dismiss();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                systemInfoDialog.dismiss();
            }
        });
        systemInfoDialog.show();
    }

    /**
     * The code argument is only null-checked; the requests read the code field. The protect-price
     * helper is reset first. On the sell side with occupy days enabled, the old days text is
     * hidden and, for codes isRepoStock accepts, new days are requested.
     */
    private void requestStockInfoByCode(String code) {
        if (stockCodeInput != null && code != null) {
            TradeOptionHelper helper = protectPriceHelper;
            if (helper != null) {
                helper.reset();
            }
            if (isBuyMode) {
                requestBuyInfo();
            } else {
                requestSaleInfo();
                if (showOccupyHint == 10000) {
                    TextView daysView = this.occupyDaysView;
                    if (daysView != null && daysView.getVisibility() == View.VISIBLE) {
                        this.occupyDaysView.setVisibility(View.INVISIBLE);
                    }
                    if (isRepoStock()) {
                        if (occupyDaysRequester == null) {
                            occupyDaysRequester = new OccupyDaysRequester();
                        }
                        occupyDaysRequester.request();
                    }
                }
            }
        }
    }

    /**
     * Only IME action id 7 on the code field acts. With results showing, the first row of
     * whichever adapter is attached is logged, saved and loaded; with no rows, a valid typed code
     * loads through what 8 and anything else clears through what 12. On price or volume, a
     * complete form submits.
     */
    private void handleOnImeActionEvent(int imeId, View view) {
        EditText text = stockCodeInput;
        if (view == text) {
            if (text.getImeActionId() == 7) {
                if (searchResultList.getVisibility() == View.VISIBLE) {
                    int count;
                    String code;
                    int market;
                    String name;
                    String stockType;
                    if (searchResultList.getAdapter() instanceof StockSearchCursorAdapter) {
                        count = searchAdapter.getCount();
                        code = searchAdapter.getCodeAt(0);
                        market = searchAdapter.getMarketAt(0);
                        name = searchAdapter.getNameAt(0);
                        stockType = searchAdapter.getStockType(0);
                    } else {
                        count = stockSearchAdapter.getCount();
                        code = stockSearchAdapter.getStockCode(0);
                        market = stockSearchAdapter.getMarketId(0);
                        name = stockSearchAdapter.getStockName(0);
                        stockType = stockSearchAdapter.getStockType(0);
                    }
                    if (count > 0) {
                        try {
                            StockItem stock = new StockItem(name, code, "" + market);
                            stock.stockType = stockType;
                            recordSearchLog(stock);
                            MiddlewareProxy.updateStockInfoToDb(stock);
                            loadStock(code, Integer.toString(market), 6);
                        } catch (Exception e) {}
                    } else {
                        String input = stockCodeInput.getText().toString();
                        if (HexinUtils.checkStockCode(input)) {
                            loadStock(input, "", 8);
                        } else {
                            tradeHandler.sendEmptyMessage(12);
                        }
                    }
                } else {
                    String input = stockCodeInput.getText().toString();
                    if (HexinUtils.checkStockCode(input)) {
                        StockItem stock = currentStock;
                        // Reuses the known market when the typed code is the current stock's;
                        // otherwise the market is left empty.
                        if (stock != null && input.equals(stock.code)) {
                            loadStock(input, currentStock.marketId, 8);
                        } else {
                            loadStock(input, "", 8);
                        }
                    } else {
                        tradeHandler.sendEmptyMessage(12);
                    }
                }
            }
        } else if (view == priceInput || view == volumeInput) {
            if (!isInputComplete()) {
                return;
            }
            submitOrder();
        }
    }

    /**
     * Two decimals for codes matching a prefix, three otherwise. With the fallback list, "600000"
     * matches "6" and gets 2, while "510050" matches none and gets 3; an empty code gets 3.
     */
    private int getPriceDecimalsByCode(String stockCode) {
        if (stockCode != null && stockCode.length() != 0) {
            String[] prefixes = stockCodePrefixes;
            if (prefixes != null && prefixes.length != 0) {
                int length = prefixes.length;
                for (int i = 0; i < length; i++) {
                    if (stockCode.startsWith(stockCodePrefixes[i])) {
                        return 2;
                    }
                }
            }
        }
        return 3;
    }

    /**
     * One query object is reused, so a new call cancels its pending task.
     */
    private void requestHoldings() {
        if (delayedQuery == null) {
            delayedQuery = new DelayedStockQuery();
        }
        delayedQuery.bindView(this);
        delayedQuery.request();
    }

    /**
     * Counts digits after the dot when the price is a decimal, e.g. "12.345" gives 3; otherwise
     * falls back to the code's default.
     */
    private int getDecimalCount(String stockCode, String price) {
        if (!TextUtils.isEmpty(price) && HexinUtils.isDecimal(price)) {
            return price.length() - (price.indexOf(".") + 1);
        }
        return getPriceDecimalsByCode(stockCode);
    }

    /**
     * Used when the market id is unknown: clears volume and quotes, stores the bare stock and lets
     * StockSearchClient resolve it. The result returns to uiHandler under the given what, 1006 or
     * 1007.
     */
    private void requestStockInfo(StockItem stockInfo, int what) {
        volumeInput.setText(null);
        fiveBuySaleView.clearData();
        stockHeadView.clearData();
        currentStock = stockInfo;
        if (priceQuoteRequester == null) {
            priceQuoteRequester = new StockSearchClient(uiHandler);
        }
        priceQuoteRequester.resolveStockToHandler(stockInfo, "", what);
    }

    /**
     * Enters the search view: hides the buy panel and holdings list, shows history, and shows the
     * search layout unless results are already listed. The sell side also issues request
     * 2605/1808.
     */
    private void hideBuyPanel() {
        ((RelativeLayout) findViewById(R.id.content_buy_stock)).setVisibility(View.GONE);
        findViewById(R.id.chicang_stock_list).setVisibility(View.GONE);
        if (isShijiaMode) {
            shijiaLayout.setVisibility(View.INVISIBLE);
        }
        if (!isBuyMode) {
            MiddlewareProxy.request(2605, 1808, getInstanceId(), "");
        }
        showSearchHistory();
        if (searchResultList.getVisibility() != View.VISIBLE) {
            stockSearchLayout.setVisibility(View.VISIBLE);
        }
    }

    private void requestSaleInfo() {
        String requestText = buildStockInfoRequest("4514");
        if (requestText == null) {
            return;
        }
        MiddlewareProxy.request(2604, 1805, getInstanceId(), requestText);
    }

    /**
     * Pads or cuts to priceDigits decimals; 3 returns the input untouched. With 2, "5" gives
     * "5.00", "5.1" gives "5.10" and "5.126" is cut by hxSubstring to "5.12".
     */
    private String formatPrice(String srcPrice, int priceDigits) {
        if (srcPrice != null && priceDigits != 3) {
            int index = srcPrice.indexOf(".");
            StringBuffer buffer = new StringBuffer();
            StringBuffer priceBuffer = new StringBuffer();
            int i = 0;
            if (index > 0) {
                priceBuffer.append(srcPrice.substring(0, index));
                String prepriceString = srcPrice.substring(index);
                int decimalLen = prepriceString.length();
                int needLen = priceDigits + 1;
                if (decimalLen >= needLen) {
                    String needPrice = HexinUtils.hxSubstring(prepriceString, 0, needLen);
                    if (needPrice != null) {
                        priceBuffer.append(needPrice);
                    }
                } else {
                    int codeLen = needLen - decimalLen;
                    if (codeLen > 0) {
                        priceBuffer.append(prepriceString);
                        for (; i < codeLen; i++) {
                            priceBuffer.append("0");
                        }
                    }
                }
                buffer.append(priceBuffer);
            } else if (index < 0) {
                buffer.append(srcPrice);
                buffer.append(".");
                for (; i < priceDigits; i++) {
                    buffer.append("0");
                }
            } else {
                buffer.append("0.");
                for (; i < priceDigits; i++) {
                    buffer.append("0");
                }
            }
            srcPrice = buffer.toString();
        }
        return srcPrice;
    }

    /**
     * Sends the sell order with volume control 36621 and reqctrl 4530; submit and timeout handling
     * match requestBuy.
     */
    private void requestSale() {
        String requestText = buildOrderRequest(36621, "4530", false);
        if (requestText == null) {
            return;
        }
        ActionNavigator.recordEvent(getContext(), R.array.event_ptwt_wtmc);
        MiddlewareProxy.request(2604, 1805, getInstanceId(), requestText);
        uiHandler.sendEmptyMessageDelayed(4, 5000L);
    }

    /**
     * Builds the confirm-step parameters; markets accepted by isNeeqMarket or
     * isXinsanbanOtherMarket add control 2213 with "sbwt".
     */
    private String buildOrderParams(String reqCtrl, boolean needConfirm) {
        TradeRequestParams packet = TradeRequestBuilder.create(ParamEnum.Reqctrl, reqCtrl);
        if (needConfirm) {
            packet.putInt(36641, 1);
        }
        StockItem stock = currentStock;
        if (stock != null && (StockCodeChecker.isNeeqMarket(stock.marketId) || StockCodeChecker.isXinsanbanOtherMarket(currentStock.marketId))) {
            packet.put(2213, "sbwt");
        }
        return packet.build();
    }

    /**
     * Placeholder texts; fillVolumeByPosition refuses to fill while either one is shown.
     */
    private void refreshCouldBuyText() {
        TextView view = couldBuyText;
        if (view != null) {
            if (isBuyMode) {
                view.setText("可买--股");
            } else {
                view.setText("可卖--股");
            }
        }
    }

    /**
     * Builds the line-based info request from the code field, the given reqctrl and the market id
     * in hex; in shijia mode with a strategy, auxCode is appended as control 36647. Code 600000
     * with market "17" gives mkcode=11. An empty code returns null, which callers treat as nothing
     * to send.
     */
    private String buildStockInfoRequest(String reqCtrl) {
        String code = stockCodeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("reqtype=262144");
        builder.append("\n");
        builder.append("ctrlcount=3");
        builder.append("\n");
        builder.append("ctrlid_0=2102");
        builder.append("\n");
        builder.append("ctrlvalue_0=");
        builder.append(code);
        builder.append("\n");
        builder.append("ctrlid_1=36665");
        builder.append("\n");
        builder.append("ctrlvalue_1=");
        builder.append("1");
        builder.append("\n");
        builder.append("reqctrl=");
        builder.append(reqCtrl);
        builder.append("\nmkcode=");
        StockItem stock = currentStock;
        builder.append(toHexString(stock != null ? stock.marketId : ""));
        if (isShijiaMode && !TextUtils.isEmpty(auxCode)) {
            builder.append("\nctrlid_2=36647");
            builder.append("\nctrlvalue_2=");
            builder.append(auxCode);
        }
        return builder.toString();
    }

    /**
     * Writes to the search log and refreshes the history cursor from it.
     */
    private void recordSearchLog(StockItem stockInfo) {
        if (stockInfo == null) {
            return;
        }
        MiddlewareProxy.recordSearchLog(stockInfo);
        searchLogAdapter.updateCursor(getSearchLogCursor());
    }

    /**
     * Reads all three fields into the order packet. In shijia mode with a strategy it adds auxCode
     * and, in protect-type modes, the price again as 2219; in xianjia buy mode it adds the
     * protect-price helper's option as 2221. Disables submit as a side effect.
     */
    private String buildOrderRequest(int volumeCtrlId, String reqCtrl, boolean isBuy) {
        String code = stockCodeInput.getText().toString();
        String price = priceInput.getText().toString();
        String volume = volumeInput.getText().toString();
        TradeRequestParams packet = TradeRequestBuilder.create(ParamEnum.Reqctrl, reqCtrl);
        packet.put(2102, code);
        packet.put(2127, price);
        StockItem stock = currentStock;
        if (stock != null && (StockCodeChecker.isNeeqMarket(stock.marketId) || StockCodeChecker.isXinsanbanOtherMarket(currentStock.marketId))) {
            packet.put(2213, "sbwt");
        }
        packet.put(volumeCtrlId, volume);
        if (isShijiaMode && !TextUtils.isEmpty(auxCode)) {
            packet.put(36647, auxCode);
            if (isProtectPriceMode() || isSpecialTradeMode() || isSpecialMarket()) {
                packet.put(2219, price);
            }
        }
        if (!isShijiaMode && isBuy) {
            TradeOptionHelper helper = protectPriceHelper;
            if (helper != null) {
                packet.put(2221, helper.getSelectedValue());
            }
        }
        submitButton.setClickable(false);
        return packet.build();
    }

    /**
     * The event key is prefix, action and optional detail, e.g. buy side with "price" and "input"
     * gives "jiaoyi_mairu.price.input".
     */
    private void recordCbasEvent(String action, String detail) {
        String cbasPrefix = getCbasPrefix();
        if (!TextUtils.isEmpty(action)) {
            cbasPrefix = cbasPrefix + action;
        }
        StatisticsUtil.sendCbasEvent(1, !TextUtils.isEmpty(detail) ? cbasPrefix + "." + detail : cbasPrefix, null,
                false);
    }

    /**
     * Shows the login toast through what 5 and opens page 2602 without adding this page to the
     * back stack.
     */
    private void gotoLogin() {
        Message message = new Message();
        message.what = 5;
        tradeHandler.sendMessage(message);
        ActionRequest action = new ActionRequest(0, 2602);
        action.setRecordBackStack(false);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Re-requests trade info for the given side when a code is entered; with an empty code nothing
     * is sent.
     */
    private void requestAfterInput(boolean isBuy) {
        if (!TextUtils.isEmpty(stockCodeInput.getText().toString())) {
            if (isBuy) {
                requestBuyInfo();
            } else {
                requestSaleInfo();
            }
        }
    }

    /**
     * true opens the permission dialog with a jump button; false only shows a tip.
     */
    private void showHltPermissionTip(boolean isPersonal) {
        if (isPersonal) {
            showOpenPermissionDialog(getResources().getString(R.string.tips_hlt_gr_no_permission), "hlt");
        } else {
            String string = getResources().getString(R.string.tips_hlt_jg_no_permission);
            final Dialog dialog = DialogFactory.createTipDialog(getContext(), "提示信息", string, "确定");
            ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Leaves search mode only when the quote panel is hidden, and returns whether it did; keepFlag
     * is passed on to hideSearchLayout.
     */
    private boolean showStockPanel(boolean keepFlag) {
        if (fiveBuySaleView.getVisibility() == View.GONE) {
            exitChicangMode();
            hideSearchLayout(keepFlag);
            return true;
        }
        return false;
    }

    /**
     * With isSpecialMarketFlag set, market "35" and the bond config flag on, the price field is
     * blanked.
     */
    private void applyZeroPriceIfNeeded() {
        if (isSpecialMarketFlag) {
            StockItem stock = currentStock;
            if (stock != null && "35".equals(stock.marketId) && QsConfigManager.getInstance().isBondPriceSetEmpty()) {
                setStockPriceContent("");
            }
        }
    }

    /**
     * Content type 0 shows a text confirm, 1 shows HTML in a Browser view that closes when its
     * back stack empties, and other types show nothing. Missing captions fall back to resources,
     * and OK sends request 2633/1837.
     */
    private void showNoticeDialog(DangerTipMessage dangerTipMessage) {
        if (dangerTipMessage == null) {
            return;
        }
        String content = dangerTipMessage.getContent();
        if (content == null) {
            return;
        }
        int contentType = dangerTipMessage.getContentType();
        String caption = dangerTipMessage.getCaption() != null ? dangerTipMessage.getCaption()
                : getResources().getString(R.string.danger_tip);
        String okCaption = dangerTipMessage.getOkCaption() != null ? dangerTipMessage.getOkCaption()
                : getResources().getString(R.string.continue_buy);
        String cancelCaption = dangerTipMessage.getCancelCaption() != null ? dangerTipMessage.getCancelCaption()
                : getResources().getString(R.string.button_cancel);
        if (contentType != 0) {
            if (contentType == 1) {
                View viewHtml = LayoutInflater.from(getContext()).inflate(R.layout.view_webview_notice, null);
                final Dialog dialog = DialogFactory.createViewDialog(getContext(), caption, viewHtml, cancelCaption,
                        okCaption, false);
                Browser browser = (Browser) viewHtml.findViewById(R.id.webviewnotice);
                browser.setBackStackClearListener(new Browser.BackStackClearListener() {
                    @Override
                    public void onBackStackCleared() {
                        Dialog dialog1 = dialog;
                        if (dialog1 != null && dialog1.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                browser.loadData(content, "text/html;charset=UTF-8", null);
                setOnDialogClickListener(dialog);
                dialog.show();
            }
        } else {
            Dialog dialog = DialogFactory.createConfirmDialog(getContext(), caption, content, cancelCaption, okCaption);
            setOnDialogClickListener(dialog);
            dialog.show();
        }
    }

    /**
     * Validates in order: code present, a shijia strategy chosen, a nonzero decimal price, then
     * isInputIllegal; each failure posts what 4. Otherwise it sends the order or, for a price
     * outside the limits, posts what 13 so the user can still confirm it.
     */
    private void submitOrder() {
        HexinKeyboard keyboard = this.keyboardView;
        if (keyboard != null) {
            keyboard.hideKeyboard();
        }
        ResultMessage result = new ResultMessage();
        Message message = new Message();
        String code = stockCodeInput.getText().toString();
        FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
        if (TextUtils.isEmpty(code)) {
            result.resultCode = 0;
            result.resultMessage = getResources().getString(R.string.stock_input_first);
            message.obj = result;
            message.what = 4;
            tradeHandler.sendMessage(message);
        } else if (isShijiaMode && shijiaSpinner.getText().toString().equals("不支持市价委托")) {
            result.resultCode = 0;
            result.resultMessage = getResources().getString(R.string.shijia_input_first);
            message.obj = result;
            message.what = 4;
            tradeHandler.sendMessage(message);
        } else if (isPriceInvalid()) {
            result.resultCode = 0;
            String tip;
            if (isPriceEmpty()) {
                tip = !isProtectPriceMode() && !isSpecialTradeMode() && !isSpecialMarket() ? getPriceEmptyTip()
                        : getResources().getString(R.string.kcb_transaction_protection_price_tips);
            } else {
                Resources resources;
                int resId;
                if (!isProtectPriceMode() && !isSpecialTradeMode() && !isSpecialMarket()) {
                    resources = getResources();
                    resId = R.string.weituo_buy_sale_price_empty;
                } else {
                    resources = getResources();
                    resId = R.string.weituo_buy_sale_shijia_price_empty;
                }
                tip = resources.getString(resId);
            }
            result.resultMessage = tip;
            message.obj = result;
            message.what = 4;
            tradeHandler.sendMessage(message);
        } else if (isInputIllegal(isBuyMode)) {
            Logger.logDebug("Transaction", "param inputIllegal,please check input");
        } else if (isShijiaMode && !isProtectPriceMode() && !isSpecialTradeMode() && !isSpecialMarket()
                || functionManager != null && functionManager.getFunctionValue("is_price_legal") != 10000
                || isPriceLegal()) {
            // Reached when the range check is skipped (plain shijia stock, or the is_price_legal
            // function value not 10000) or when isPriceLegal passes.
            doTransaction();
        } else {
            result.resultCode = 0;
            result.resultMessage = getResources().getString(R.string.price_is_illegal);
            message.what = 13;
            message.obj = result;
            tradeHandler.sendMessage(message);
        }
    }

    /**
     * Stores the market code and extra info from the reply even when no dialog follows; only the
     * default market code shows one.
     */
    private void showFenjiFund(CtrlStruct dataMessage) {
        String content = dataMessage.getCtrlContent(3843);
        marketCode = dataMessage.getCtrlContent(3686);
        extraInfo = dataMessage.getCtrlContent(36721);
        if (!defaultMarketCode.equals(marketCode)) {
            return;
        }
        String caption = dataMessage.getCtrlContent(36856);
        String okCaption = dataMessage.getCtrlContent(36853);
        ConfirmDialogUtil.showConfirmDialog(getContext(), caption, content, okCaption,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    // Derives the +/- price step from the number of decimals in the quoted price
    private void setAddAndSubButtonText(String priceValue) {
        // For example "10.25" has two decimals, giving 0.01 on both buttons, and "3.456" gives
        // 0.001.
        int mDecimals = priceValue.substring(priceValue.indexOf(".") + 1).length();
        double tmpPriceStep = 1.0;
        for (int i = 0; i < mDecimals; i++) {
            tmpPriceStep /= 10.0;
        }
        priceStep = tmpPriceStep;
        priceSubView.setText(String.valueOf(tmpPriceStep));
        pricePlusView.setText(String.valueOf(priceStep));
    }

    /**
     * Applies a trade-info reply. Each control's text carries its value on the second
     * newline-separated line, hence the [1] indexes. The order is name, strategy, available
     * volume, price and step, lower limit, interest, upper limit, full price, protect price, then
     * the helpers.
     */
    private void setCtrlStruct(CtrlStruct clientCtrlStruct) {
        if (clientCtrlStruct == null) {
            return;
        }
        String stockName = clientCtrlStruct.getCtrlContent(2103);
        stockNameText = stockName;
        if (stockName != null) {
            String[] stockNameSplit = stockName.split("\n");
            // Keeps the raw text when there is no second line.
            if (stockNameSplit.length > 1) {
                stockNameText = stockNameSplit[1];
            }
            TextView nameView = this.stockNameView;
            if (nameView != null) {
                nameView.setText(stockNameText);
            }
        }
        String shijiaId = clientCtrlStruct.getCtrlContent(36646);
        if (shijiaId != null) {
            String[] shijiaIdSplit = shijiaId.split("\n");
            if (shijiaIdSplit.length > 1) {
                shijiaCode = shijiaIdSplit[1];
                setShijiaSelection(ShijiaManager.sharedCounter);
            }
            refreshProtectPriceLayout();
        } else if (shijiaSupportMode == 0) {
            shijiaCode = "1";
            setShijiaSelection(ShijiaManager.sharedCounter);
        }
        String fund = clientCtrlStruct.getCtrlContent(36614);
        if (fund != null) {
            String[] fundSplit = fund.split("\n");
            String s;
            // A third line, when present, supplies the volume unit.
            if (fundSplit.length > 2) {
                s = fundSplit[1];
                volumeUnit = fundSplit[2];
            } else {
                s = fundSplit[1];
                volumeUnit = "股";
            }
            TextView view = couldBuyText;
            if (view != null) {
                if (fundMode == 0) {
                    volumeUnit = "份";
                }
                view.setText(new StringBuilder().append(isBuyMode ? "可买" : "可卖").append(s).append(volumeUnit)
                        .toString());
                couldBuyText.setVisibility(View.VISIBLE);
                priceFromUser = true;
            }
            // What 11 parses this volume into holdingVolume and rewrites the text with the unit.
            Message msg = tradeHandler.obtainMessage(11, s);
            tradeHandler.sendMessage(msg);
        }
        String priceValue = clientCtrlStruct.getCtrlContent(2127);
        int priceDecimal = 3;
        if (priceValue != null) {
            String[] temprice = priceValue.split("\n");
            if (temprice.length > 0) {
                EditText codeInput = stockCodeInput;
                if (codeInput != null) {
                    priceDecimal = getDecimalCount(codeInput.getText().toString(), temprice[1]);
                } else {
                    priceDecimal = 3;
                }
                // Share mode keeps exactly two decimals, for example "1.2345" becomes "1.23" and
                // "1.2" becomes "1.20".
                priceValue = formatPrice(temprice[1], priceDecimal);
                if (fundMode == 0) {
                    priceValue = formatPrice(priceValue, 2);
                }
                EditText priceText = priceInput;
                if (priceText != null) {
                    priceText.setText(priceValue);
                }
            } else {
                priceFromUser = false;
            }
            String price = priceValue.replaceAll("\n", "");
            if (priceInput != null) {
                if (currentStock != null) {
                    PriceLimitUtils.INSTANCE.saveNowPrice(currentStock.code, price);
                }
                StockItem stock = currentStock;
                // Price source priority: preset data on the stock (its volume too, then cleared),
                // then a pending volume with usable pending price text, then the quoted price
                // unless a login just cleared refreshPriceOnLogin.
                if (stock != null && stock.hasPresetData()) {
                    setStockPriceContent("" + currentStock.price);
                    volumeInput.setText("" + currentStock.volume);
                    currentStock.clearPresetData();
                } else if (pendingVolume > 0L && isNumericOrBlank(pendingPriceText)) {
                    setStockPriceContent(pendingPriceText);
                } else if (refreshPriceOnLogin) {
                    setStockPriceContent(price);
                }
            }
            refreshPriceOnLogin = true;
            setAddAndSubButtonText(price);
        } else {
            priceFromUser = false;
            EditText codeInput = stockCodeInput;
            if (codeInput != null) {
                priceDecimal = getPriceDecimalsByCode(codeInput.getText().toString());
            }
        }
        // The limit controls run in the order 36617, 36657, 36616, 36656, and each present one
        // sets isSpecialMarketFlag, so the last one present decides it: a reply with interest and
        // an upper limit ends with the flag false.
        String diedingPrice = clientCtrlStruct.getCtrlContent(36617);
        lowerLimitPrice = diedingPrice;
        if (diedingPrice != null) {
            String[] tempDiedingPrice = diedingPrice.split("\n");
            if (tempDiedingPrice.length > 1) {
                lowerLimitPrice = formatPrice(tempDiedingPrice[1], priceDecimal);
            }
            if (lowerLimitText != null) {
                isSpecialMarketFlag = false;
                String lowerLabel = isLimitPriceShown() ? "参考下限 " : "跌停 ";
                lowerLimitTitle.setText(lowerLabel);
                lowerLimitText.setTextColor(ThemeManager.getColor(getContext(), R.color.new_green));
                refreshLowerLimit();
                updateLimitBackground();
            }
        }
        limitUpLayout.setVisibility(View.VISIBLE);
        limitDownLayout.setVisibility(View.VISIBLE);
        String interest = clientCtrlStruct.getCtrlContent(36657);
        interestValue = interest;
        // Interest takes over the lower slot in red; a config value can hide both limit slots.
        if (interest != null) {
            String[] tempInterest = interest.split("\n");
            if (tempInterest.length > 1) {
                interestValue = tempInterest[1];
            }
            if (lowerLimitText != null) {
                isSpecialMarketFlag = true;
                int redColor = ThemeManager.getColor(getContext(), R.color.new_red);
                lowerLimitText.setTextColor(redColor);
                lowerLimitTitle.setText("利息");
                lowerLimitText.setText(interestValue);
                if (MiddlewareProxy.getFunctionManager().getIntOrDefault("ptjy_hide_zhaiquan_quanjia_and_lixi", 0)
                        == 10000) {
                    limitUpLayout.setVisibility(View.INVISIBLE);
                    limitDownLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
        String zhangTingPrice = clientCtrlStruct.getCtrlContent(36616);
        upperLimitPrice = zhangTingPrice;
        if (zhangTingPrice != null) {
            String[] tempZhangTingPrice = zhangTingPrice.split("\n");
            if (tempZhangTingPrice.length > 1) {
                upperLimitPrice = formatPrice(tempZhangTingPrice[1], priceDecimal);
            }
            if (upperLimitText != null) {
                isSpecialMarketFlag = false;
                String upperLabel = isLimitPriceShown() ? "参考上限 " : "涨停 ";
                upperLimitTitle.setText(upperLabel);
                refreshUpperLimitPrice();
                updateLimitBackground();
            }
        }
        String fullPrice = clientCtrlStruct.getCtrlContent(36656);
        fullPriceValue = fullPrice;
        if (fullPrice != null) {
            String[] tempFullPrice = fullPrice.split("\n");
            if (tempFullPrice.length > 1) {
                fullPriceValue = tempFullPrice[1];
            }
            if (upperLimitText != null) {
                isSpecialMarketFlag = true;
                upperLimitTitle.setText("全价");
                upperLimitText.setText(fullPriceValue);
                if (MiddlewareProxy.getFunctionManager().getIntOrDefault("ptjy_hide_zhaiquan_quanjia_and_lixi", 0)
                        == 10000) {
                    limitUpLayout.setVisibility(View.INVISIBLE);
                    limitDownLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
        // Outside protect-type modes the reset flag clears; inside them the price field is
        // refilled.
        if (!isProtectPriceMode() && !isSpecialTradeMode() && !isSpecialMarket()) {
            priceNeedsReset = false;
        } else {
            setStockPriceContent(showProtectPriceDefault ? getProtectPrice() : lastStockCode);
        }
        // Control 36620 also posts what 11, after the one from 36614 when both are present, so its
        // volume is the one shown.
        String ableBuy = clientCtrlStruct.getCtrlContent(36620);
        if (ableBuy != null) {
            String[] ableBuySplit = ableBuy.split("\n");
            String ableBuyVolume;
            if (ableBuySplit.length > 2) {
                ableBuyVolume = ableBuySplit[1];
                volumeUnit = ableBuySplit[2];
            } else {
                ableBuyVolume = ableBuySplit[1];
                volumeUnit = "股";
            }
            Message msg = tradeHandler.obtainMessage(11, ableBuyVolume);
            tradeHandler.sendMessage(msg);
        }
        RiskProtocolHelper.getInstance(getContext()).parseCtrlStruct(clientCtrlStruct, isBuyMode);
        // Created lazily on the first reply and released in onRemove.
        if (protectPriceHelper == null) {
            protectPriceHelper = new TradeOptionHelper(2682);
        }
        protectPriceHelper.setStockInfo(currentStock);
        protectPriceHelper.parseCtrlStruct(clientCtrlStruct, false);
        // The tips icon shows only for reference-limit stocks with a name and no special-market
        // data.
        if (isLimitPriceShown() && stockNameText != null && !isSpecialMarketFlag) {
            priceLimitTipsView.setVisibility(View.VISIBLE);
        } else {
            priceLimitTipsView.setVisibility(View.GONE);
        }
        applyZeroPriceIfNeeded();
    }

    /**
     * Shows the fund dialog only when control 3843 has content.
     */
    private void setFenjiFundData(CtrlStruct dataMessage) {
        if (dataMessage == null) {
            return;
        }
        if (!TextUtils.isEmpty(dataMessage.getCtrlContent(3843))) {
            showFenjiFund(dataMessage);
        }
    }

    /**
     * OK sends request 2633/1837 and cancel only closes; either button may be absent from the
     * layout.
     */
    private void setOnDialogClickListener(final Dialog dialog) {
        Button btnOk = (Button) dialog.findViewById(R.id.ok_btn);
        Button btnCancel = (Button) dialog.findViewById(R.id.cancel_btn);
        if (btnOk != null) {
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MiddlewareProxy.request(2633, 1837, getInstanceId(), "");
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
        if (btnCancel != null) {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    private void setSelection(EditText editText) {
        if (editText != null) {
            Editable text = editText.getText();
            if (text != null) {
                String content = text.toString();
                if (content != null) {
                    Selection.setSelection(text, content.length());
                }
            }
        }
    }

    /**
     * Applies the strategy at index for shijiaCode unless the stock type, market or stock rules
     * exclude it; an index beyond either list leaves the previous strategy in place. Index 1 with
     * two names and two values sets entrustStrategy, the spinner text and auxCode from element 1.
     */
    private void setShijiaSelection(int index) {
        if ((!StockCodeChecker.isJyfsStock(currentStock) || stockHeadView.isJyfsB())
                && !StockCodeChecker.isShijiaUnsupportedMarket(currentStock.marketId)
                && !StockCodeChecker.isShijiaUnsupportedStock(currentStock) && shijiaCode != null) {
            shijiaSelectedIndex = index;
            String[] names = ShijiaManager.getInstance().getArrayForKey(shijiaCode, currentStock);
            Vector<String> values = ShijiaManager.getInstance().getListForKey(shijiaCode, currentStock);
            if (names != null && names.length > index && values != null && values.size() > index) {
                String name = entrustStrategy = names[shijiaSelectedIndex];
                shijiaSpinner.setText(name);
                auxCode = values.elementAt(shijiaSelectedIndex);
            }
        }
    }

    /**
     * Skips setText when the trimmed text already matches, so an unchanged value does not rerun
     * the price watcher; isSelectingPrice is consumed either way.
     */
    private void setStockPriceContent(String content) {
        priceInput.setRunAnimator(isSelectingPrice);
        if (!TextUtils.equals(content, priceInput.getText().toString().trim())) {
            priceInput.setText(content);
        }
        isSelectingPrice = false;
    }

    /**
     * Needs a code; TradeInputUtils steps the volume using the stock and unit.
     */
    private void setStockVolume(boolean isAdd) {
        if (TextUtils.isEmpty(stockCodeInput.getText().toString())) {
            return;
        }
        TradeInputUtils.setVolume(volumeInput, isAdd, currentStock, volumeUnit);
    }

    /**
     * Quote callbacks may come from another thread, so the limit refresh goes through the UI
     * dispatcher.
     */
    private void postStockData() {
        UiThreadDispatcher.runOnUiThread(this, () -> refreshPriceLimits());
    }

    /**
     * Maps type to jump id: "kcb" gives 104, "hlt" gives 101, and "gznhg" or anything else gives
     * 102.
     */
    private void showOpenPermissionDialog(String message, String type) {
        boolean isKcb = "kcb".equals(type);
        int permissionType = 102;
        if (isKcb) {
            permissionType = 104;
        } else if (!"gznhg".equals(type) && "hlt".equals(type)) {
            permissionType = 101;
        }
        final Dialog dialog = DialogFactory.createConfirmDialog(getContext(), "提示信息", message, "取消", "去开通");
        Button btnOk = (Button) dialog.findViewById(R.id.ok_btn);
        Button btnCancel = (Button) dialog.findViewById(R.id.cancel_btn);
        final int jumpType = permissionType;
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                JumpSdkManager.getInstance().openPermission(Transaction.this.getContext(), jumpType);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Replaces currentStock with a bare StockItem and starts quotes, then posts what (3, 6 or 8)
     * carrying the code. Science-board stocks go to the guide dialog instead when kcbSupportMode
     * is 10000.
     */
    private void loadStock(String code, String marketId, int what) {
        HexinKeyboard keyboard = this.keyboardView;
        if (keyboard != null) {
            keyboard.hideKeyboard();
        }
        StockItem stock = currentStock = new StockItem("", code, marketId);
        if (kcbSupportMode == 10000 && StockUtils.isKcbStock(stock)) {
            showKcbGuideDialog(currentStock);
            // Clears the form through what 12 after opening the guide.
            tradeHandler.sendEmptyMessage(12);
            return;
        }
        fiveBuySaleView.clearData();
        stockHeadView.clearData();
        // Starts quotes for the new stock before the message below triggers the trade-info
        // request.
        fiveBuySaleView.setStockInfo(currentStock);
        fiveBuySaleView.request();
        if (code != null) {
            Message message = new Message();
            message.what = what;
            message.obj = code;
            tradeHandler.sendMessage(message);
        }
    }

    /**
     * OK sends request 2617/1835 and closes; cancel clears the volume and reloads the code through
     * what 3. Empty text shows no dialog.
     */
    private void showDangerDialog(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        (dangerDialog = DialogFactory.createConfirmDialog(getContext(),
                getResources().getString(R.string.danger_prompt), message,
                getResources().getString(R.string.button_cancel), getResources().getString(R.string.continue_buy)))
                .findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MiddlewareProxy.request(2617, 1835, getInstanceId(), "");
                if (dangerDialog != null) {
                    dangerDialog.dismiss();
                }
            }
        });
        dangerDialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dangerDialog != null) {
                    dangerDialog.dismiss();
                }
                volumeInput.setText(null);
                Message msg = new Message();
                msg.what = 3;
                msg.obj = stockCodeInput.getText().toString();
                tradeHandler.sendMessage(msg);
            }
        });
        dangerDialog.show();
    }

    /**
     * Mirror of refreshUpperLimitPrice for the sell side, using PriceLimitUtils' sale standard
     * price.
     */
    private void refreshLowerLimit() {
        if (lowerLimitText != null && !isSpecialMarketFlag) {
            String displayMinPrice = lowerLimitPrice;
            if (isLimitPriceShown() && !isBuyMode) {
                displayMinPrice = PriceLimitUtils.INSTANCE.getSaleStandPrice(currentStock.code, lowerLimitPrice);
            }
            if (HexinUtils.isMaxMinPriceLegal(displayMinPrice)) {
                lowerLimitText.setText(displayMinPrice);
            } else {
                lowerLimitText.setText("--");
            }
        }
    }

    /**
     * Leaves search mode: restores the quote head, quotes, name and, when titleMode is 0, the
     * title icon, and puts the code row's right margin back to inputMarginRight.
     */
    private void exitChicangMode() {
        isChicangMode = false;
        LinearLayout layout = stockHeadView;
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
        searchAdapter.setEnabledFlag(false);
        fiveBuySaleView.setVisibility(View.VISIBLE);
        searchResultList.setVisibility(View.GONE);
        stockNameView.setVisibility(View.VISIBLE);
        if (titleMode == 0) {
            titleIcon.setVisibility(View.VISIBLE);
        }
        RelativeLayout stockLayout = (RelativeLayout) findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stockLayout.getLayoutParams();
        layoutParams.rightMargin = inputMarginRight;
        stockLayout.setLayoutParams(layoutParams);
    }

    /**
     * Records the code in the runtime manager for the current side, then sends the order.
     */
    private void doTransaction() {
        String code = stockCodeInput.getText().toString();
        if (isBuyMode) {
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeDataManager != null) {
                runtimeDataManager.setBuyStockCode(code);
            }
            requestBuy();
        } else {
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeDataManager != null) {
                runtimeDataManager.setSaleStockCode(code);
            }
            requestSale();
        }
    }

    /**
     * Enters search mode: hides the quote views and days text, sets the code row's right margin to
     * inputMarginLeft and enables the search adapter.
     */
    private void enterChicangMode() {
        isChicangMode = true;
        LinearLayout layout = stockHeadView;
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
        fiveBuySaleView.setVisibility(View.GONE);
        stockNameView.setVisibility(View.GONE);
        if (titleMode == 0) {
            titleIcon.setVisibility(View.GONE);
        }
        TextView daysView = this.occupyDaysView;
        if (daysView != null) {
            daysView.setVisibility(View.GONE);
        }
        RelativeLayout stockLayout = (RelativeLayout) findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stockLayout.getLayoutParams();
        layoutParams.rightMargin = inputMarginLeft;
        stockLayout.setLayoutParams(layoutParams);
        searchAdapter.setEnabledFlag(true);
    }

    /**
     * Focusing the code field puts the caret at the end and switches to search mode.
     */
    private void handleFocusChange(View view, boolean hasFocus) {
        if (hasFocus && view instanceof EditText) {
            EditText codeInput = stockCodeInput;
            if (view == codeInput) {
                Editable text = codeInput.getText();
                if (text != null) {
                    String content = text.toString();
                    if (content != null) {
                        Selection.setSelection(text, content.length());
                    }
                }
                enterChicangMode();
                hideBuyPanel();
            }
        }
    }

    /**
     * Market ids are sent in hex: "17" gives "11" and "35" gives "23"; empty or non-numeric ids
     * give "".
     */
    private String toHexString(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                return Integer.toHexString(Integer.parseInt(str));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * Does nothing while the available-volume text is hidden, empty or a placeholder. cangWeiValue
     * comes from the position buttons' tags (-60000 to -60003) or the keyboard quick keys and goes
     * to calcSellableVolume; a positive result is written, 0 is shown for a loaded stock, and ""
     * with no stock.
     */
    private void fillVolumeByPosition(int cangWeiValue, View v, int[] sumVisPos, boolean isDefault) {
        TextView buyText = couldBuyText;
        if (buyText != null && (buyText.getVisibility() != View.VISIBLE
                || TextUtils.isEmpty(couldBuyText.getText().toString())
                || "可买--股".equals(couldBuyText.getText().toString())
                || "可卖--股".equals(couldBuyText.getText().toString()))) {
            return;
        }
        if (v instanceof EditText) {
            if (v instanceof ZoomInAndOutEditText) {
                ((ZoomInAndOutEditText) v).setRunAnimator(true);
            }
            EditText editText = (EditText) v;
            long volume = WeiTuoCalculateUtil.calcSellableVolume(holdingVolume, volumeUnit, cangWeiValue,
                    currentStock, isBuyMode);
            if (volume > 0L && currentStock != null) {
                editText.setText(String.valueOf(volume));
                setSelection(editText);
            } else if (currentStock != null) {
                editText.setText("0");
            } else {
                editText.setText("");
            }
        }
    }

    /**
     * Returns to the xianjia layout unless shijiaSupportMode is 10000; unlike switchPriceMode it
     * sends no request.
     */
    private void resetPriceModeToLimit() {
        if (shijiaSupportMode == 10000) {
            return;
        }
        isShijiaMode = false;
        xianjiaButton.setVisibility(View.VISIBLE);
        xianjiaLayout.setVisibility(View.VISIBLE);
        priceInput.setHint(getResources().getString(R.string.price));
        shijiaLayout.setVisibility(View.GONE);
    }

    /**
     * On key down it first lets the superclass see the key. Back hides the keyboard and, from the
     * code field, leaves search mode and restores the current stock's code, or clears the field
     * when there is none.
     */
    private boolean onKeyEvent(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean onKeyDown = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                HexinKeyboard keyboard = this.keyboardView;
                if (keyboard != null) {
                    onKeyDown = keyboard.hideKeyboard();
                    if (this.keyboardView.getFocusedView() == stockCodeInput) {
                        onKeyDown = showStockPanel(false);
                        if (onKeyDown) {
                            StockItem stock = currentStock;
                            if (stock != null) {
                                stockCodeInput.setText(stock.code);
                            } else {
                                stockCodeInput.setText(null);
                            }
                        }
                    }
                }
            }
            return onKeyDown;
        }
        return false;
    }

    /**
     * Empty text counts as zero, digit text equal to 0 counts as zero, and any other text does
     * not.
     */
    private boolean isVolumeZero() {
        String volume = volumeInput.getText().toString();
        boolean empty = TextUtils.isEmpty(volume);
        boolean isZero = true;
        if (empty) {
            return true;
        }
        return !HexinUtils.isDigital(volume) || Long.parseLong(volume) != 0L ? false : isZero;
    }

    /**
     * Share mode only blanks the name. Otherwise labels, limits, available-volume texts, the price
     * and, in shijia mode, the xianjia row are reset and the runtime trade code is cleared;
     * clearFlag also clears the code and resets the step to 0.01. Occupy days are cleared in both
     * modes.
     */
    public void clear(boolean clearFlag) {
        if (fundMode == 0) {
            stockNameView.setText("");
        } else {
            stockNameView.setText("股票名称");
            resetPriceLabels();
            lowerLimitPrice = null;
            upperLimitPrice = null;
            priceLimitTipsView.setVisibility(View.GONE);
            couldBuyVolumeText.setVisibility(View.INVISIBLE);
            refreshCouldBuyText();
            priceInput.setText("");
            if (isShijiaMode) {
                RelativeLayout layout = this.xianjiaLayout;
                if (layout != null && layout.getVisibility() == View.VISIBLE) {
                    this.xianjiaLayout.setVisibility(View.GONE);
                    priceInput.setHint(getResources().getString(R.string.price));
                }
            }
            if (clearFlag) {
                stockCodeInput.setText(null);
                priceStep = 0.01;
                priceSubView.setText(String.valueOf(0.01));
                pricePlusView.setText(String.valueOf(priceStep));
            }
            clearFocus();
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeDataManager != null) {
                runtimeDataManager.setTradeStockCode(null);
            }
        }
        TextView daysView = this.occupyDaysView;
        if (daysView != null && daysView.getVisibility() == View.VISIBLE) {
            this.occupyDaysView.setVisibility(View.INVISIBLE);
        }
        occupyDays = null;
    }

    /**
     * Posts what 12, the full reset, when the handler exists.
     */
    @Override
    public void clearStock() {
        Handler handler = tradeHandler;
        if (handler != null) {
            handler.sendEmptyMessage(12);
        }
    }

    /**
     * A true superclass result makes this return false; otherwise it refreshes title, holdings,
     * quotes and trade info and returns true.
     */
    @Override
    public boolean handleCloseFlag(String requestText, String menuId, TradeLoginForm payload) {
        if (super.handleCloseFlag(requestText, menuId, payload)) {
            return false;
        }
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().setTitleBarStruct(getTitleStruct(), null);
        }
        positionList.clearData();
        WeiTuoChicangStockListNew list = positionList;
        if (list != null) {
            list.requestByRefresh();
        }
        StockWDMMView view = fiveBuySaleView;
        if (view != null) {
            view.addRequestToRealdataBuff();
        }
        StockItem stock = currentStock;
        if (stock != null) {
            requestStockInfoByCode(stock.code);
        }
        return true;
    }

    public Cursor getSearchLogCursor() {
        return MiddlewareProxy.querySearchLog(getResources().getInteger(R.integer.query_search_num));
    }

    /**
     * titleMode 10000 gives a plain text title. Otherwise refresh taps that canRefresh allows
     * reload holdings and, with a stock, quotes and trade info.
     */
    @Override
    public TitleStruct getTitleStruct() {
        if (titleMode == 10000) {
            TitleStruct titleStruct = new TitleStruct();
            titleStruct.setTitleText(isBuyMode ? getContext().getResources().getString(R.string.wt_menu_mairu)
                    : getContext().getResources().getString(R.string.wt_menu_maichu));
            return titleStruct;
        }
        titleBarController.setRefreshVisible(true);
        titleBarController.setOnRefreshClickListener(new TitleBarBuilder.OnRefreshClickListener() {
            @Override
            public void onRefreshClick(View view) {
                StatisticsUtil.sendEvent(String.format("shuaxin.%s", MiddlewareProxy.getCurrentAccount()));
                if (WeituoAccountManager.getInstance().getAccountCache()
                        .canRefresh(System.currentTimeMillis(), lastRefreshTime)) {
                    if (positionList != null) {
                        positionList.requestByRefresh();
                    }
                    // Resets the stored price text and sets isSelectingPrice so the refreshed
                    // price animates.
                    pendingPriceText = "null";
                    if (currentStock != null) {
                        isSelectingPrice = true;
                        if (fiveBuySaleView != null) {
                            fiveBuySaleView.addRequestToRealdataBuff();
                        }
                        lastRefreshTime = System.currentTimeMillis();
                        requestStockInfoByCode(currentStock.code);
                    }
                }
            }
        });
        TitleStruct titlestruct = titleBarController.createView(getContext());
        titleIcon = (ImageView) titlestruct.getRightView();
        return TradePageIds.configureFirstPageFlag(titlestruct);
    }

    @Override
    public void handleLoginFailEvent() {
        dismissDialogs();
    }

    /**
     * Keeps the user's price across the reply that follows a login.
     */
    @Override
    public void handleLoginSuccssEvent(String account, String yybId) {
        dismissDialogs();
        refreshPriceOnLogin = false;
    }

    /**
     * Returns false even when it hid the keyboard.
     */
    @Override
    public boolean hideSoftKeyboard() {
        HexinKeyboard keyboard = this.keyboardView;
        if (keyboard != null) {
            keyboard.hideKeyboard();
        }
        return false;
    }

    @Override
    public void hideTopView() {
        View view = topTitleView;
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void homeKeyClick() {
        isHomeClicked = true;
    }

    /**
     * Attribute index 0 sets the side; when missing it defaults to buy.
     */
    public void init(Context context, AttributeSet set) {
        TypedArray array = context.obtainStyledAttributes(set, R.styleable.Transaction);
        isBuyMode = array.getBoolean(0, true);
        array.recycle();
    }

    public boolean isDigital(String strFilter) {
        if (positiveIntegerPattern.matcher(strFilter).matches()) {
            return true;
        }
        return false;
    }

    /**
     * Inclusive range check against the parsed limits, applied only when both limits and the price
     * are above zero; unparsable text or missing limits return TRUE. With limits 9.00 and 11.00,
     * "11.00" passes and "11.01" fails.
     */
    public Boolean isPriceLegal() {
        Boolean legal = Boolean.TRUE;
        try {
            if (lowerLimitPrice != null && upperLimitPrice != null) {
                String price = priceInput.getText().toString();
                if (TextUtils.isEmpty(price)) {
                    return legal;
                }
                BigDecimal inputPrice = new BigDecimal(price);
                BigDecimal minPrice = new BigDecimal(lowerLimitPrice);
                BigDecimal maxPrice = new BigDecimal(upperLimitPrice);
                BigDecimal zero = new BigDecimal(0);
                if (minPrice.compareTo(zero) > 0 && maxPrice.compareTo(zero) > 0 && inputPrice.compareTo(zero) > 0) {
                    if (inputPrice.compareTo(minPrice) >= 0 && inputPrice.compareTo(maxPrice) <= 0) {
                        return legal;
                    }
                    legal = Boolean.FALSE;
                }
            }
            return legal;
        } catch (Exception e) {
            e.printStackTrace();
            return legal;
        }
    }

    /**
     * Takes a tapped quote price unless it is "" or "--"; in shijia mode only KCB, jyfs-B or
     * special-market stocks accept it.
     */
    @Override
    public void notifySelectPrice(String price) {
        if (price != null && !"".equals(price) && !"--".equals(price)
                && (!isShijiaMode || StockUtils.isKcbStock(currentStock)
                || StockCodeChecker.isJyfsStock(currentStock) && stockHeadView.isJyfsB()
                || StockCodeChecker.isXinsanbanOtherMarket(currentStock.marketId))) {
            isSelectingPrice = true;
            setStockPriceContent(price);
            recordCbasEvent("price", "dangwei");
        }
    }

    /**
     * A holdings row with a market loads directly; without one it is resolved first. Scrolls to
     * the top either way.
     */
    @Override
    public void notifySelectStock(StockItem stockInfo) {
        hideSoftKeyboard();
        clearFocus();
        if (stockInfo != null && !TextUtils.isEmpty(stockInfo.marketId)) {
            loadStock(stockInfo.code, stockInfo.marketId, 6);
        } else {
            requestStockInfo(stockInfo, 1006);
        }
        mainScroller.smoothScrollTo(0, 0);
    }

    /**
     * Dismisses the confirm dialog, marks background so replies are dropped, leaves search mode,
     * stops quotes, remembers the code for onForeground's volume restore, and saves side and mode.
     */
    @Override
    public void onBackground() {
        PriceDialogCallback callback = priceDialogCallback;
        if (callback != null) {
            callback.dismiss();
        }
        isBackground = true;
        showStockPanel(false);
        if (stockSearchLayout.getVisibility() == View.VISIBLE) {
            stockSearchLayout.setVisibility(View.GONE);
        }
        positionList.setonForegroundFlag(false);
        clearAdapters(false);
        fiveBuySaleView.clearData();
        stockHeadView.clearData();
        MiddlewareProxy.requestStopRealTimeData(2250);
        StockItem stock = currentStock;
        if (stock != null) {
            String tempStockCode = stock.code;
            if (tempStockCode != null) {
                lastStockCode = tempStockCode;
            }
        }
        if (!isHomeClicked) {
            mainScroller.smoothScrollTo(0, 0);
        }
        ConfigManager.getInstance().getTradeSettings().saveTradeMode(isBuyMode, isShijiaMode);
        dismissDialogs();
        Dialog dialog = systemInfoDialog;
        if (dialog != null && dialog.isShowing()) {
            systemInfoDialog.dismiss();
            systemInfoDialog = null;
        }
        Dialog dialog1 = shijiaDialog;
        if (dialog1 != null && dialog1.isShowing()) {
            shijiaDialog.dismiss();
            shijiaDialog = null;
        }
    }

    /**
     * Dispatches by view identity, then by id for the limit slots and the strategy spinner.
     */
    @Override
    public void onClick(View view) {
        if (view == submitButton) {
            submitOrder();
        } else if (view == priceSubView) {
            String price = priceInput.getText().toString();
            if (HexinUtils.isNumerical(price)) {
                priceInput.requestFocus();
                // Minus keeps the old price when the step would reach zero or below, e.g. 0.01
                // minus 0.01 stays 0.01; a formatted result longer than maxPriceLength is ignored.
                double parseDouble = Double.parseDouble(price);
                double newPrice = parseDouble - priceStep;
                if (newPrice > 0.0) {
                    parseDouble = newPrice;
                }
                if (HexinUtils.getDecimalFormat("" + priceStep).format(parseDouble).length() > maxPriceLength) {
                    return;
                }
                setStockPriceContent(HexinUtils.getDecimalFormat("" + priceStep).format(parseDouble));
                Editable text = priceInput.getText();
                if (text != null) {
                    String content = text.toString();
                    if (content != null) {
                        Selection.setSelection(text, content.length());
                    }
                }
            }
            recordCbasEvent("price", "spin");
        } else if (view == pricePlusView) {
            String price = priceInput.getText().toString();
            if (HexinUtils.isNumerical(price)) {
                priceInput.requestFocus();
                double newPrice = Double.parseDouble(price) + priceStep;
                String formatted = HexinUtils.getDecimalFormat("" + priceStep).format(newPrice);
                if (formatted.length() > maxPriceLength) {
                    return;
                }
                setStockPriceContent(formatted);
                Editable text = priceInput.getText();
                if (text != null) {
                    String content = text.toString();
                    if (content != null) {
                        Selection.setSelection(text, content.length());
                    }
                }
            }
            recordCbasEvent("price", "spin");
        } else if (view == deleteHistoryButton) {
            clearSearchHistory();
            StatisticsUtil.sendClickEvent("qingchu");
        } else {
            int id = view.getId();
            boolean isAdd = true;
            // Tapping a limit slot copies its price unless it is empty or "--".
            if (id == R.id.zhangting_layout) {
                String price = upperLimitText.getText().toString();
                if (!TextUtils.isEmpty(price) && !"--".equals(price)) {
                    isSelectingPrice = true;
                    setStockPriceContent(price);
                }
                recordCbasEvent("price", "rose");
            } else if (view.getId() == R.id.dieting_layout) {
                String price = lowerLimitText.getText().toString();
                if (!TextUtils.isEmpty(price) && !"--".equals(price)) {
                    isSelectingPrice = true;
                    setStockPriceContent(price);
                }
                recordCbasEvent("price", "drop");
            } else if (view != allPositionText && view != oneFourPositionText && view != oneThirdPositionText
                    && view != halfPositionText) {
                if (view.getId() == R.id.spinner_shijia_weituo) {
                    // The strategy dialog needs a loaded stock and an available strategy.
                    if (stockNameView.getText().equals("股票名称") || stockNameView.getText().equals("")) {
                        return;
                    }
                    if (isShijiaMode && shijiaSpinner.getText().toString().equals("不支持市价委托")) {
                        return;
                    }
                    showShiJiaDialog();
                } else if (view != shijiaButton && view != xianjiaButton) {
                    Button addButton = this.volumeAddButton;
                    if (view != addButton && view != volumeSubButton) {
                        if (view == priceLimitTipsView) {
                            PriceLimitUtils.INSTANCE.showDialog(getContext());
                        }
                    } else if (currentStock != null) {
                        // Only with a stock; the add button adds and the subtract button
                        // subtracts.
                        setStockVolume(view != addButton ? false : isAdd);
                    }
                } else {
                    // Passing the current mode toggles it.
                    switchPriceMode(isShijiaMode);
                }
            } else {
                // Position buttons pass their tag; an untagged view passes -1.
                Object tag = view.getTag(R.id.tag_cangwei_btn);
                fillVolumeByPosition(tag instanceof Integer ? ((Integer) tag).intValue() : -1, volumeInput, null,
                        false);
            }
        }
    }

    /**
     * Binds views with the no-argument init, then clears the limit labels.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
        resetPriceLabels();
    }

    /**
     * Restores listeners, theme, keyboard and submit. The pending volume and price are reapplied
     * only when the same stock is still current; otherwise the volume is cleared. Ends with a
     * risk-protocol check.
     */
    @Override
    public void onForeground() {
        applyTheme();
        MiddlewareProxy.addSelfStockChangeListener(searchLogAdapter);
        MiddlewareProxy.addSelfStockChangeListener(this.searchAdapter);
        MiddlewareProxy.addSelfStockChangeListener(stockSearchAdapter);
        isBackground = false;
        positionList.setonForegroundFlag(true);
        if (isBuyMode) {
            positionList.requestByRefreshByFrameid(2682, true);
        } else {
            positionList.requestByRefreshByFrameid(2604, true);
        }
        StockSearchCursorAdapter adapter = this.searchAdapter;
        if (adapter != null) {
            adapter.setEnabledFlag(false);
        }
        hideSearchLayout(false);
        clearFocus();
        updateImeOptions();
        registerKeyboard();
        submitButton.setClickable(true);
        // Restores only when returning to the same stock with a nonzero pending volume, such as
        // one from parseRuntimeParam.
        if (currentStock != null && !TextUtils.isEmpty(lastStockCode) && lastStockCode.equals(currentStock.code)
                && pendingVolume != 0L) {
            volumeInput.setRunAnimator(false);
            volumeInput.setText("" + pendingVolume);
            if (isNumericOrBlank(pendingPriceText)) {
                setStockPriceContent(pendingPriceText);
            }
        } else {
            volumeInput.setText(null);
        }
        isHomeClicked = false;
        RiskProtocolHelper.getInstance(getContext()).check(this, true);
    }

    /**
     * The history list shows search logs on the buy side and holdings on the sell side.
     * Quick-search picks use what 1007 so their resolved stock is merged into the database.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListView history = this.historyList;
        StockItem stockInfo = null;
        int what = 1006;
        if (parent == history) {
            if (isBuyMode) {
                SearchLogAdapter adapter = this.searchLogAdapter;
                if (adapter == null) {
                    return;
                }
                stockInfo = (StockItem) adapter.getItem(position);
                recordSearchLog(stockInfo);
            } else {
                HoldingAdapter adapter = this.holdingListAdapter;
                if (adapter == null) {
                    return;
                }
                stockInfo = new StockItem(adapter.getStockName(position), this.holdingListAdapter.getStockCode(position));
            }
        } else {
            ListView resultList = searchResultList;
            if (parent == resultList) {
                ListAdapter adapter = resultList.getAdapter();
                if (adapter instanceof QuickSearchAdapter) {
                    stockInfo = (StockItem) ((QuickSearchAdapter) adapter).getItem(position);
                    what = 1007;
                } else {
                    stockInfo = ((StockSearchCursorAdapter) adapter).getStockInfoAt(position);
                }
                recordSearchLog(stockInfo);
                MiddlewareProxy.updateStockInfoToDb(stockInfo);
                volumeInput.setText(null);
            }
        }
        // Stocks without a market are resolved first; the others load directly through what 6.
        if (TextUtils.isEmpty(stockInfo.marketId)) {
            requestStockInfo(stockInfo, what);
        } else {
            loadStock(stockInfo.code, stockInfo.marketId, 6);
        }
    }

    /**
     * Unregisters every listener and receiver, stops pending tasks, empties both handlers' queues
     * and resets the static stock.
     */
    @Override
    public void onRemove() {
        MiddlewareProxy.removeSelfStockChangeListener(searchLogAdapter);
        MiddlewareProxy.removeSelfStockChangeListener(searchAdapter);
        MiddlewareProxy.removeSelfStockChangeListener(this.stockSearchAdapter);
        ClientCallbackHost.getInstance().removeListener(this);
        HomeKeyManager.getInstance().removeListener(this);
        QuickSearchAdapter quickAdapter = this.stockSearchAdapter;
        if (quickAdapter != null) {
            quickAdapter.setData(null);
        }
        keyboardView = null;
        clearAdapters(true);
        StockWDMMView view = fiveBuySaleView;
        if (view != null) {
            view.onRemove();
            fiveBuySaleView.removeStockWDMMSelectChangeListner(this);
        }
        ReceiverInstanceRegistry.removeInstance(this);
        PriceChangeRequester requester = this.priceChangeRequester;
        if (requester != null) {
            requester.stopPriceTask();
        }
        ShijiaManager.getInstance().clearListener();
        WeiTuoChicangStockListNew list = positionList;
        if (list != null) {
            list.onRemove();
            positionList.removeItemClickStockSelectListner(this);
        }
        tradeHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        pendingVolume = 0L;
        titleBarController.release();
        currentStock = null;
        holdingVolume = 0;
        RiskProtocolHelper.getInstance(getContext()).release();
        OccupyDaysRequester daysRequester = this.occupyDaysRequester;
        if (daysRequester != null) {
            daysRequester.cancelRequest();
            this.occupyDaysRequester = null;
        }
        DelayedStockQuery query = delayedQuery;
        if (query != null) {
            query.release();
            delayedQuery = null;
        }
        TradeOptionHelper helper = protectPriceHelper;
        if (helper != null) {
            helper.release();
            protectPriceHelper = null;
        }
    }

    /**
     * Refreshes the limits and passes the quote fields to the head view.
     */
    @Override
    public void onStockWDMMDataChange(String stockCode, int[] idsArray, String[] valuesArray, int[] colorsArray) {
        postStockData();
        stockHeadView.handleTransactionHeadDataChange(currentStock, idsArray, valuesArray, colorsArray);
    }

    /**
     * Consumes one-time runtime data: the parameter's stock is cloned into currentStock and the
     * original's data cleared, so a second call finds nothing. A nonzero volume becomes
     * pendingVolume with its code for onForeground to restore.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage param) {
        if (param != null) {
            Object value = param.getValue();
            if (value instanceof StockItem && ((StockItem) value).hasRuntimeData()) {
                try {
                    StockItem stock = (StockItem) value;
                    currentStock = (StockItem) stock.clone();
                    stock.clearRuntimeData();
                    StockItem copy = currentStock;
                    if (copy != null) {
                        int volume = copy.volume;
                        if (volume != 0) {
                            pendingVolume = volume;
                            lastStockCode = copy.code;
                        }
                    }
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Repackages replies for TradeHandler: CtrlStruct as 1 unless in background, text results as
     * 2, tables as 7, and danger tip 3049 as 10; other danger tips are dropped.
     */
    @Override
    public void receive(ResponseData baseMessage) {
        if (baseMessage instanceof CtrlStruct) {
            if (isBackground) {
                return;
            }
            CtrlStruct dataMessage = (CtrlStruct) baseMessage;
            Message message = new Message();
            message.what = 1;
            message.obj = dataMessage;
            Handler handler = tradeHandler;
            if (handler != null) {
                handler.sendMessage(message);
            }
        } else if (baseMessage instanceof unnamed.ResultMessage) {
            Handler handler = tradeHandler;
            if (handler != null) {
                unnamed.ResultMessage item = (unnamed.ResultMessage) baseMessage;
                Message message = handler.obtainMessage();
                message.what = 2;
                message.obj = item;
                tradeHandler.sendMessage(message);
            }
        } else if (baseMessage instanceof StuffTableStruct) {
            StuffTableStruct struct = (StuffTableStruct) baseMessage;
            Message message = new Message();
            message.what = 7;
            message.obj = struct;
            Handler handler = tradeHandler;
            if (handler != null) {
                handler.sendMessage(message);
            }
        } else if (baseMessage instanceof DangerTipMessage) {
            DangerTipMessage tipMessage = (DangerTipMessage) baseMessage;
            int tipId = tipMessage.getId();
            Message message = new Message();
            if (tipId == 3049) {
                message.what = 10;
                message.obj = tipMessage;
                Handler handler = tradeHandler;
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Second reply path: CtrlStruct goes to what 14 for the fund dialog, results other than 3031
     * and 3047 to what 2, 3047 to what 9, and 3031 is dropped.
     */
    @Override
    public void receiveData(ResponseData baseMessage, AbstractDataHandler dataHandler) {
        if (baseMessage instanceof CtrlStruct) {
            if (isBackground) {
                return;
            }
            CtrlStruct dataMessage = (CtrlStruct) baseMessage;
            Message message = new Message();
            message.what = 14;
            message.obj = dataMessage;
            Handler handler = tradeHandler;
            if (handler != null) {
                handler.sendMessage(message);
            }
        } else if (baseMessage instanceof unnamed.ResultMessage) {
            unnamed.ResultMessage item = (unnamed.ResultMessage) baseMessage;
            int itemId = item.getId();
            Message message = new Message();
            if (itemId != 3031) {
                if (itemId != 3047) {
                    message.what = 2;
                    message.obj = item;
                    Handler handler = tradeHandler;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                } else {
                    message.what = 9;
                    message.obj = item;
                    Handler handler = tradeHandler;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            }
        }
    }

    /**
     * Page entry: without a trade account it goes to login; with a stock it reloads it, resolving
     * the market when missing; with none it clears the form.
     */
    @Override
    public void request() {
        if (MiddlewareProxy.getCommonLoginWeiTuoAccount() == null) {
            gotoLogin();
        } else {
            StockItem stock = currentStock;
            if (stock != null) {
                if (TextUtils.isEmpty(stock.marketId)) {
                    requestStockInfo(currentStock, 1006);
                } else {
                    StockItem current = currentStock;
                    loadStock(current.code, current.marketId, 3);
                }
            } else {
                clearStockData();
                clear(true);
                volumeInput.setText(null);
                setStockPriceContent(null);
            }
        }
    }

    /**
     * Posted so the dialog opens after the click returns. A config value (default 10000) picks the
     * newer choice dialog; both forms use shijiaSelectListener and preselect shijiaSelectedIndex.
     * Nothing opens without shijiaCode.
     */
    public void showShiJiaDialog() {
        post(new Runnable() {
            @Override
            public void run() {
                if (shijiaCode != null) {
                    String[] shiJiaDescs = ShijiaManager.getInstance().getArrayForKey(shijiaCode, currentStock);
                    FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
                    if (functionManager != null
                            && functionManager.getIntOrDefault("is_used_new_sjwt_dialog", 10000) == 10000) {
                        shijiaDialog = DialogFactory.createChoiceDialog(Transaction.this.getContext(),
                                Transaction.this.getResources().getString(R.string.title_sjwtfs_dialog), shiJiaDescs,
                                Transaction.this.getResources().getString(R.string.cancel), shijiaSelectedIndex,
                                shijiaSelectListener);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Transaction.this.getContext());
                        builder.setTitle(Transaction.this.getResources().getString(R.string.title_sjwtfs_dialog));
                        if (shiJiaDescs != null) {
                            builder.setSingleChoiceItems(shiJiaDescs, shijiaSelectedIndex, shijiaSelectListener);
                        }
                        builder.setNegativeButton(Transaction.this.getResources().getString(R.string.cancel),
                                shijiaSelectListener);
                        shijiaDialog = builder.create();
                    }
                    shijiaDialog.show();
                }
            }
        });
    }

    @Override
    public void showTopView() {
        View view = topTitleView;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads config, binds views and wires listeners, so it must follow inflation. TradeHandler is
     * created here, so its messages run on this thread.
     */
    private void init() {
        titleMode = MiddlewareProxy.getFunctionManager().getIntOrDefault("weituo_transation_page_title", 0);
        kcbSupportMode = MiddlewareProxy.getFunctionManager().getIntOrDefault("is_support_kcb_in_transaction", 0);
        showProtectPriceDefault = MiddlewareProxy.getFunctionManager()
                .getIntOrDefault("is_show_kcb_protect_price_default", 0) == 10000;
        kcbShowReferenceLimit = getResources().getBoolean(R.bool.is_kcb_show_cankao_pricelimit);
        cybShowReferenceLimit = getResources().getBoolean(R.bool.is_cyb_show_cankao_pricelimit);
        ClientCallbackHost.getInstance().addListener(this);
        HomeKeyManager.getInstance().addListener(this);
        Resources resources = getContext().getResources();
        inputMarginLeft = (int) resources.getDimension(R.dimen.weituo_transaction_input_margin_left);
        inputMarginRight = (int) resources.getDimension(R.dimen.weituo_transaction_input_margin_right);
        String stockCodes = resources.getString(R.string.stock_codes);
        stockSearchLayout = (LinearLayout) findViewById(R.id.stock_search);
        // Fallback prefix list when the resource is missing.
        if (stockCodes == null) {
            stockCodePrefixes = new String[]{"00", "01", "02", "09", "104", "105", "106", "107", "110", "113", "12",
                    "13", "19", "200", "203", "40", "43", "3", "6"};
        } else {
            stockCodePrefixes = stockCodes.split(":");
        }
        tradeHandler = new TradeHandler();
        stockHeadView = (TransactionHeadView) findViewById(R.id.stock_head);
        (fiveBuySaleView = (StockWDMMView) findViewById(R.id.five_buy_sale)).addStockWDMMSelectChangeListner(this);
        fiveBuySaleView.setStockWDMMDataChangeListener(this, TransactionHeadView.STOCK_HEAD_DATA_IDS);
        stockSearchAdapter = new QuickSearchAdapter(getContext());
        (stockCodeInput = (EditText) findViewById(R.id.auto_stockcode)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (!isChicangMode) {
                    return;
                }
                // Each edit in search mode removes the pending message 1 and posts a new one 500
                // ms later; an empty field shows history instead.
                stockCodeText = editable.toString();
                uiHandler.removeMessages(1);
                if (stockCodeText.length() > 0) {
                    stockSearchLayout.setVisibility(View.INVISIBLE);
                    searchResultList.setVisibility(View.VISIBLE);
                    Message message = uiHandler.obtainMessage(1, stockCodeText);
                    uiHandler.sendMessageDelayed(message, 500L);
                } else {
                    searchResultList.setVisibility(View.GONE);
                    // On the buy side the delete footer shows only when the log has entries.
                    if (isBuyMode && searchLogAdapter != null && searchLogAdapter.getCount() > 0) {
                        searchHistoryFooter.setVisibility(View.VISIBLE);
                    } else if (isBuyMode) {
                        searchHistoryFooter.setVisibility(View.GONE);
                    }
                    stockSearchLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                previousCodeText = sequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
        stockNameView = (TextView) findViewById(R.id.stockname);
        // fundMode is read here and switches the hint and name for share mode.
        if ((fundMode = MiddlewareProxy.getFunctionManager().getIntOrDefault("wenjiaosuo", 10000)) == 0) {
            stockCodeInput.setHint("份额代码");
            stockNameView.setText("");
        }
        (searchAdapter = new StockSearchCursorAdapter(getContext(), null, true)).setEnabledFlag(false);
        searchAdapter.setSearchBar(this);
        (searchResultList = (ListView) findViewById(R.id.stock_search_list)).setOnItemClickListener(this);
        searchResultList.setDividerHeight(1);
        searchResultList.setAdapter(searchAdapter);
        (historyList = (ListView) findViewById(R.id.listView)).setOnItemClickListener(this);
        historyList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (view == historyList && MotionEvent.ACTION_MOVE == action && keyboardView != null) {
                    keyboardView.hideKeyboard();
                }
                return false;
            }
        });
        historyList.setDividerHeight(1);
        Cursor searchLogCursor = getSearchLogCursor();
        searchLogAdapter = new SearchLogAdapter(getContext(), searchLogCursor);
        (deleteHistoryButton = (Button) (searchHistoryFooter = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.view_delete_stock_history_layout, historyList, false))
                .findViewById(R.id.delete_stock_history_btn)).setOnClickListener(this);
        // The buy side lists search history with a delete footer; the sell side lists holdings.
        if (isBuyMode) {
            if (searchLogAdapter.getCount() <= 0) {
                stockSearchLayout.setVisibility(View.GONE);
                searchHistoryFooter.setVisibility(View.GONE);
            } else {
                searchHistoryFooter.setVisibility(View.VISIBLE);
            }
            historyList.addFooterView(searchHistoryFooter);
            historyList.setAdapter(searchLogAdapter);
        } else {
            HoldingAdapter adapter = holdingListAdapter = new HoldingAdapter(getContext());
            historyList.setAdapter(adapter);
        }
        slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
        priceSubView = (TextView) findViewById(R.id.content_price_sub);
        pricePlusView = (TextView) findViewById(R.id.content_price_add);
        this.volumeSubButton = (Button) findViewById(R.id.content_num_sub);
        this.volumeAddButton = (Button) findViewById(R.id.content_num_add);
        priceSubView.setText(String.valueOf(priceStep));
        pricePlusView.setText(String.valueOf(priceStep));
        priceSubView.setOnClickListener(this);
        pricePlusView.setOnClickListener(this);
        Button subButton = this.volumeSubButton;
        if (subButton != null) {
            subButton.setOnClickListener(this);
        }
        Button addButton = this.volumeAddButton;
        if (addButton != null) {
            addButton.setOnClickListener(this);
        }
        couldBuyText = (TextView) findViewById(R.id.couldbuy);
        couldBuyVolumeText = (TextView) findViewById(R.id.couldbuy_volumn);
        lowerLimitTitle = (TextView) findViewById(R.id.dieting_title);
        upperLimitTitle = (TextView) findViewById(R.id.zhangting_title);
        lowerLimitText = (TextView) findViewById(R.id.dietingprice);
        upperLimitText = (TextView) findViewById(R.id.zhangtingprice);
        (volumeInput = (ZoomInAndOutEditText) findViewById(R.id.stockvolume)).setScaling(0.2);
        // Recomputes the amount tip on each edit.
        volumeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String volume = editable.toString();
                updateCouldBuyVolume(priceInput.getText().toString(), volume);
                // pendingVolume follows the field: digits parse to a long, anything else gives 0.
                if (HexinUtils.isDigital(volume)) {
                    pendingVolume = Long.parseLong(volume);
                } else {
                    pendingVolume = 0L;
                }
                refreshKeyboard();
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
        (priceLimitTipsView = findViewById(R.id.iv_pricelimit_tips)).setOnClickListener(this);
        (submitButton = (Button) findViewById(R.id.btn_transaction)).setOnClickListener(this);
        (positionList = (WeiTuoChicangStockListNew) findViewById(R.id.chicang_stock_list)).setInTransaction(true);
        positionList.addItemClickStockSelectListner(this);
        (priceInput = (ZoomInAndOutEditText) findViewById(R.id.stockprice)).setScaling(0.2);
        // Price watcher: blank text resets the amount texts, malformed text is reverted with a
        // toast, and valid buy-side prices request a fresh available volume.
        priceInput.addTextChangedListener(new TextWatcher() {
            private int selectionStart;
            private String lastValidText = null;
            private String beforeText = null;

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                pendingPriceText = text;
                int length = text.length();
                StringBuffer buffer = new StringBuffer();
                // A blank price hides the amount tip and, on the buy side unless priceNeedsReset
                // is set, resets the available-volume placeholder.
                if (TradeInputUtils.isEmptyPrice(text)) {
                    if (couldBuyVolumeText.getVisibility() == View.VISIBLE) {
                        couldBuyVolumeText.setVisibility(View.INVISIBLE);
                    }
                    if (isBuyMode && couldBuyText.getVisibility() == View.VISIBLE && !priceNeedsReset) {
                        refreshCouldBuyText();
                    }
                    refreshKeyboard();
                    return;
                }
                // lastValidText is set just before reverting, so the watcher call caused by the
                // revert returns here.
                if (text.equals(lastValidText)) {
                    return;
                }
                int index = 0;
                int dotCount = 0;
                int illegal;
                // Rejects a leading dot or more than one dot
                while (true) {
                    int textLength = text.length();
                    illegal = 1;
                    if (index >= textLength) {
                        illegal = 0;
                        break;
                    }
                    if (text.charAt(index) == '.') {
                        if (index == 0) {
                            if (isShijiaMode) {
                                buffer.append(Transaction.this.getResources()
                                        .getString(R.string.weituo_limit_price_notice1));
                                break;
                            }
                            buffer.append(Transaction.this.getResources().getString(R.string.weituo_price_notice1));
                            break;
                        }
                        dotCount++;
                    }
                    if (dotCount <= 1) {
                        index++;
                        continue;
                    }
                    if (isShijiaMode) {
                        buffer.append(Transaction.this.getResources().getString(R.string.weituo_limit_price_notice2));
                    } else {
                        buffer.append(Transaction.this.getResources().getString(R.string.weituo_price_notice2));
                    }
                    break;
                }
                // Reverts to the text before the edit and moves the caret back by the number of
                // removed characters. "1.2" with caret 3, plus a typed ".", gives "1.2.", which
                // reverts to "1.2" with caret 3 - (4 - 3) = 2.
                if (illegal != 0) {
                    int validLength = (lastValidText = beforeText).length();
                    setStockPriceContent(lastValidText);
                    lastValidText = null;
                    Editable current = priceInput.getText();
                    if (current != null) {
                        Selection.setSelection(current, Math.max(0,
                                Math.min(selectionStart - (length - validLength), current.toString().length())));
                        priceInput.invalidate();
                        ToastUtil.makeText(Transaction.this.getContext(), buffer.toString(), 4000, 0).show();
                    }
                } else {
                    updateCouldBuyVolume(text, volumeInput.getText().toString());
                    // A price filled together with the available volume needs no extra request.
                    if (priceFromUser) {
                        priceFromUser = false;
                        return;
                    }
                    if (!TextUtils.isEmpty(text)) {
                        if (isBuyMode) {
                            // Only the buy side asks the server for available volume at the typed
                            // price.
                            if (priceChangeRequester == null) {
                                priceChangeRequester = new PriceChangeRequester();
                            }
                            priceChangeRequester.request();
                        }
                    } else if (isBuyMode && !isProtectPriceMode()) {
                        refreshCouldBuyText();
                    }
                }
                refreshKeyboard();
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                selectionStart = priceInput.getSelectionStart();
                beforeText = sequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
        containerView = findViewById(R.id.container);
        (limitUpLayout = findViewById(R.id.zhangting_layout)).setOnClickListener(this);
        (limitDownLayout = findViewById(R.id.dieting_layout)).setOnClickListener(this);
        mainScroller = (ZxgzStockScrollView) findViewById(R.id.main_scroller);
        int volumeKeyboardType = getVolumeKeyboardType();
        // Position buttons appear only for volume keyboard types 4, 10 and 12.
        if (volumeKeyboardType != 4 && volumeKeyboardType != 10 && volumeKeyboardType != 12) {
            findViewById(R.id.cangwei_layout).setVisibility(View.GONE);
        }
        (allPositionText = (TextView) findViewById(R.id.all_chicang)).setTag(R.id.tag_cangwei_btn,
                Integer.valueOf(-60000));
        (halfPositionText = (TextView) findViewById(R.id.half_chicang)).setTag(R.id.tag_cangwei_btn,
                Integer.valueOf(-60001));
        (oneThirdPositionText = (TextView) findViewById(R.id.one_third_chicang)).setTag(R.id.tag_cangwei_btn,
                Integer.valueOf(-60002));
        (oneFourPositionText = (TextView) findViewById(R.id.one_four_chicang)).setTag(R.id.tag_cangwei_btn,
                Integer.valueOf(-60003));
        // Tags -60000 to -60003 go to fillVolumeByPosition when these buttons are clicked.
        allPositionText.setOnClickListener(this);
        halfPositionText.setOnClickListener(this);
        oneFourPositionText.setOnClickListener(this);
        oneThirdPositionText.setOnClickListener(this);
        topTitleView = findViewById(R.id.scroller_title_layout);
        (shijiaButton = (Button) findViewById(R.id.b_shijia_weituo)).setOnClickListener(this);
        (xianjiaButton = (Button) findViewById(R.id.b_xianjia_weituo)).setOnClickListener(this);
        (shijiaSpinner = (Button) findViewById(R.id.spinner_shijia_weituo)).setOnClickListener(this);
        // Registers for strategy data and asks for a refresh.
        ShijiaManager.getInstance().setListener(this);
        ShijiaManager.getInstance().refreshData();
        shijiaSelectListener = new ShijiaSelectListener(1);
        xianjiaLayout = (RelativeLayout) findViewById(R.id.layout_xianjia);
        shijiaLayout = (RelativeLayout) findViewById(R.id.layout_shijia);
        contentPriceLayout = (RelativeLayout) findViewById(R.id.content_price);
        // Runs before shijiaSupportMode is read below, while it is still 0, so the reset to
        // xianjia mode happens.
        switchPriceMode(true);
        if ((shijiaSupportMode = MiddlewareProxy.getFunctionManager().getIntOrDefault("ptwt_shijia", 10000)) == 0) {
            xianjiaButton.setVisibility(View.VISIBLE);
        } else {
            xianjiaButton.setVisibility(View.GONE);
        }
        // The occupy-days text is bound only on the sell side.
        if (!isBuyMode) {
            occupyDaysView = (TextView) findViewById(R.id.sjzkts);
        }
    }

    public Transaction(Context context, AttributeSet set) {
        super(context, set);
        init(context, set);
    }

    /**
     * Skips init(Context, AttributeSet), so isBuyMode stays false and the page acts as the sell
     * side.
     */
    public Transaction(Context context) {
        super(context);
    }

    @Override
    public void backFromProtocolpage() {}

    @Override
    public void handleButtonStatus(boolean enabled) {}

    @Override
    public void handleConfirmRequest() {}

    @Override
    public void notifyShijiaData(HashMap<String, String> map) {}

    /**
     * Sends the holdings query for the code in the field 10 ms later on the thread pool; a new
     * request cancels the pending one, and release cancels it too. instanceId is inherited from
     * RequestBase.
     */
    public class DelayedStockQuery extends RequestBase {
        private ScheduledFuture<?> scheduledTask = null;
        private long delayAmount = 10L;
        private TimeUnit delayUnit = TimeUnit.MILLISECONDS;

        private DelayedStockQuery() {}

        /**
         * The body is captured when request runs, not when the task fires.
         */
        private String buildRequestBody() {
            return "ctrlcount=1\nctrlid_0=2102\nctrlvalue_0=" + stockCodeInput.getText().toString();
        }

        @Override
        public void release() {
            super.release();
            ThreadPool.cancel(scheduledTask, true);
            scheduledTask = null;
        }

        @Override
        public void request() {
            final String requestBody = buildRequestBody();
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    MiddlewareProxy.request(2682, 20541, DelayedStockQuery.this.instanceId, requestBody);
                }
            };
            ThreadPool.cancel(scheduledTask, true);
            // Cancel then schedule, so rapid calls collapse into the last one.
            scheduledTask = ThreadPool.getScheduler().schedule(task, delayAmount, delayUnit);
        }
    }

    /**
     * Looks up occupy days for the current stock and shows them on the UI thread; cancelRequest
     * removes it from the receiver registry.
     */
    public class OccupyDaysRequester implements MessageReceiver {
        public String requestTemplate = "ctrlcount=1\nctrlid_0=2102\nctrlvalue_0=%s";

        /**
         * 0 when the registry is full.
         */
        private int getDeviceId() {
            int deviceId;
            try {
                deviceId = ReceiverInstanceRegistry.getInstanceId(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
                deviceId = 0;
            }
            return deviceId;
        }

        public void cancelRequest() {
            ReceiverInstanceRegistry.removeInstance(this);
        }

        @Override
        public void receive(ResponseData baseMessage) {
            // occupyDays is stored even when empty; only a non-empty value updates the view.
            if (baseMessage instanceof CtrlStruct) {
                final String days = ((CtrlStruct) baseMessage).getCtrlContent(3041);
                occupyDays = days;
                if (!TextUtils.isEmpty(days)) {
                    Transaction.this.post(new Runnable() {
                        @Override
                        public void run() {
                            occupyDaysView.setText("实际占款天数：" + days + "天");
                            occupyDaysView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }

        @Override
        public void request() {
            if (currentStock != null) {
                String requestText = String.format(requestTemplate, currentStock.code);
                MiddlewareProxy.request(2626, 22439, getDeviceId(), requestText);
            }
        }
    }

    public interface PriceDialogCallback {
        void dismiss();
    }

    /**
     * Choice clicks (which >= 0) apply the strategy, request a new available volume and close; the
     * negative button restores the last applied index.
     */
    public class ShijiaSelectListener implements DialogInterface.OnClickListener {
        private int mSelectedIndex;

        public ShijiaSelectListener(int selectedIndex) {
            mSelectedIndex = selectedIndex;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which >= 0) {
                mSelectedIndex = which;
                setShijiaSelection(which);
                if (priceChangeRequester == null) {
                    priceChangeRequester = new PriceChangeRequester();
                }
                priceChangeRequester.request();
                dialog.dismiss();
            } else if (which != DialogInterface.BUTTON_POSITIVE && which == DialogInterface.BUTTON_NEGATIVE) {
                int tempIdx = mSelectedIndex = shijiaSelectedIndex;
                setShijiaSelection(tempIdx);
            }
        }
    }

    /**
     * Asks for buy-side available volume at the typed price 20 ms later on the thread pool; a
     * newer request cancels the pending one. Replies whose price no longer matches the field are
     * ignored.
     */
    public class PriceChangeRequester implements MessageReceiver {
        private String lastPriceText;
        private ScheduledFuture<?> priceTask = null;
        private long delayAmount = 20L;
        private TimeUnit delayUnit = TimeUnit.MILLISECONDS;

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
         * Price 10.50, reqctrl 4492 and market "17" give ctrlvalue_0=10.50, reqctrl=4492 and
         * mkcode=11, plus auxCode as ctrlid_1 in shijia mode.
         */
        private String buildPriceContent(String reqCtrl) {
            StringBuilder builder = new StringBuilder("reqtype=262144\nctrlcount=2\nctrlid_0=2127\nctrlvalue_0=");
            builder.append(priceInput.getText().toString());
            builder.append("\nreqctrl=");
            builder.append(reqCtrl);
            builder.append("\nmkcode=");
            builder.append(toHexString(currentStock != null ? currentStock.marketId : ""));
            if (isShijiaMode && !TextUtils.isEmpty(auxCode)) {
                builder.append("\nctrlid_1=36647");
                builder.append("\nctrlvalue_1=");
                builder.append(auxCode);
            }
            return builder.toString();
        }

        public void stopPriceTask() {
            ReceiverInstanceRegistry.removeInstance(this);
            Logger.logInfo("AM_TRADE", "Transaction_PriceChangeRequestClient_onRemove:taskFuture=" + priceTask);
            ThreadPool.cancel(priceTask, true);
            priceTask = null;
        }

        @Override
        public void receive(ResponseData baseMessage) {
            Logger.logDebug("KOP", "PriceChangeRequestClient receive()");
            if (baseMessage instanceof CtrlStruct) {
                String fund = ((CtrlStruct) baseMessage).getCtrlContent(36614);
                if (fund != null) {
                    String[] fundSplit = fund.split("\n");
                    String volume;
                    if (fundSplit.length > 2) {
                        volume = fundSplit[1];
                        volumeUnit = fundSplit[2];
                    } else {
                        volume = fundSplit[1];
                        volumeUnit = "股";
                    }
                    if (couldBuyText != null && fundMode == 0) {
                        volumeUnit = "份";
                    }
                    // Drops the reply when the price field changed after the request.
                    if (TextUtils.equals(getInputPrice(), lastPriceText)) {
                        Message message = tradeHandler.obtainMessage(11, volume);
                        tradeHandler.sendMessage(message);
                    }
                }
            }
        }

        /**
         * The sell side builds no content, so nothing is sent; a blank price returns early.
         */
        @Override
        public void request() {
            lastPriceText = getInputPrice();
            String priceContent;
            if (isBuyMode) {
                priceContent = buildPriceContent("4492");
            } else {
                priceContent = null;
            }
            if (TradeInputUtils.isEmptyPrice(getInputPrice())) {
                return;
            }
            if (priceContent != null && currentStock != null) {
                if (isProtectPriceMode() || isSpecialTradeMode() || isSpecialMarket()) {
                    priceNeedsReset = false;
                }
                final String requestText = priceContent;
                Runnable requestRunnable = new Runnable() {
                    @Override
                    public void run() {
                        MiddlewareProxy.request(2682, 1804, PriceChangeRequester.this.getInstanceId(), requestText,
                                true, false);
                    }
                };
                ThreadPool.cancel(this.priceTask, true);
                this.priceTask = ThreadPool.getScheduler().schedule(requestRunnable, delayAmount, delayUnit);
            }
        }
    }

    /**
     * Maps what codes to page actions on the thread that created it in init; codes without a case
     * fall to default.
     */
    public class TradeHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    setCtrlStruct((CtrlStruct) message.obj);
                    break;
                case 2:
                    {
                        unnamed.ResultMessage item = (unnamed.ResultMessage) message.obj;
                        if (handlePermissionMessage(item)) {
                            return;
                        }
                        handleTextMessage(item);
                        break;
                    }
                // Reloads a code: clears form and code, sets the code, hides results and requests
                // info.
                case 3:
                    Transaction.this.clear(true);
                    volumeInput.setText("");
                    if (stockCodeInput != null) {
                        stockCodeInput.setText((String) message.obj);
                    }
                    searchResultList.setVisibility(View.GONE);
                    requestStockInfoByCode((String) message.obj);
                    break;
                // Carries a ResultMessage for a tip dialog.
                case 4:
                    showSystemInfo((ResultMessage) message.obj);
                    break;
                case 5:
                    ToastUtil.makeText(Transaction.this.getContext(),
                            Transaction.this.getContext().getResources().getString(R.string.login_first), 4000, 1)
                            .show();
                    break;
                // A stock chosen from search: leaves search, returns to xianjia mode, clears and
                // sets the code, then requests info.
                case 6:
                    {
                        showStockPanel(true);
                        resetPriceModeToLimit();
                        volumeInput.setText("");
                        Transaction.this.clear(true);
                        Transaction.this.clearFocus();
                        if (stockCodeInput != null) {
                            stockCodeInput.setText((String) message.obj);
                        }
                        Transaction.this.clearFocus();
                        requestStockInfoByCode((String) message.obj);
                        searchResultList.setVisibility(View.GONE);
                        break;
                    }
                // Holdings table reply: with rows and an empty code the search layout shows; with
                // none the search views hide.
                case 7:
                    {
                        Object obj = message.obj;
                        if (obj instanceof StuffTableStruct) {
                            updateHoldingList((StuffTableStruct) obj);
                        }
                        if (holdingListAdapter != null && holdingListAdapter.getCount() > 0) {
                            if (stockCodeInput.getText().toString().length() < 1) {
                                stockSearchLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                        stockSearchLayout.setVisibility(View.GONE);
                        searchResultList.setVisibility(View.GONE);
                        break;
                    }
                // Like 6, but keeps the code field and leaves search mode without the keep flag.
                case 8:
                    {
                        showStockPanel(false);
                        resetPriceModeToLimit();
                        volumeInput.setText("");
                        Transaction.this.clear(false);
                        searchResultList.setVisibility(View.GONE);
                        requestStockInfoByCode((String) message.obj);
                        break;
                    }
                case 10:
                    showNoticeDialog((DangerTipMessage) message.obj);
                    break;
                // Rewrites the available-volume text only when it changed, and shows it once a
                // price exists or a protect-type mode applies.
                case 11:
                    {
                        Object obj = message.obj;
                        if (obj instanceof String) {
                            try {
                                // Empty text means zero; a parse failure keeps the previous value
                                // and is only logged.
                                if (TextUtils.isEmpty(obj.toString())) {
                                    holdingVolume = 0;
                                } else {
                                    holdingVolume = Integer.parseInt((String) message.obj);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String s = getBuyOrSalePrefix() + holdingVolume + volumeUnit;
                            if (!TextUtils.equals(s, couldBuyText.getText())) {
                                couldBuyText.setText(s);
                            }
                            if (couldBuyText.getVisibility() != View.VISIBLE && priceInput != null
                                    && (!TextUtils.isEmpty(priceInput.getText().toString()) || isProtectPriceMode()
                                    || isSpecialTradeMode() || isSpecialMarket())) {
                                couldBuyText.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    }
                // Full reset: forgets the stock and pending values, clears fields, leaves search,
                // returns to xianjia mode and stops quotes.
                case 12:
                    {
                        if (keyboardView != null) {
                            keyboardView.hideKeyboard();
                        }
                        currentStock = null;
                        lastStockCode = null;
                        pendingVolume = 0L;
                        holdingVolume = 0;
                        setStockPriceContent("");
                        volumeInput.setText("");
                        showStockPanel(true);
                        Transaction.this.clear(true);
                        switchPriceMode(true);
                        Transaction.this.clearFocus();
                        fiveBuySaleView.requestStopRealTimeData();
                        if (stockHeadView != null) {
                            stockHeadView.clearData();
                        }
                        break;
                    }
                case 13:
                    showDialogSystemInfo((ResultMessage) message.obj);
                    break;
                case 14:
                    setFenjiFundData((CtrlStruct) message.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Validation result carried to showSystemInfo or showDialogSystemInfo; the outer class reads
     * its private fields directly.
     */
    public class ResultMessage {
        private int resultCode;
        private String resultMessage;
    }
}
