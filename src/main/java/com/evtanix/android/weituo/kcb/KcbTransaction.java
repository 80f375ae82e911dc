/*
 * Runs a trading form for buying and selling a single stock. The subclass supplies the page index,
 * the buy or sell side and the after-trading flag. init maps these onto fixed page and request
 * ids, and initView wires the search box, the price and volume boxes, the quote view and the
 * holdings list. Typed codes are searched in the cloud or in the local database, and a chosen
 * stock loads its quote and prices from the server. Every server reply and background result goes
 * to UiMessageHandler, so views are only touched in its handleMessage. CouldBuyRefresher
 * re-queries the buyable count a short time after the price changes. A submitted order goes
 * through local checks, and its server result drives the confirm, alert and danger dialogs.
 */
package com.evtanix.android.weituo.kcb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.MultipleButton;
import com.evtanix.android.weituo.zxqygz.ZxgzStockScrollView;
import com.evtanix.android.weituo.component.WeiTuoActionbarFrame;
import com.evtanix.android.weituo.component.WeiTuoChicangStockListNew;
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
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ActionCommand;
import unnamed.ActionRequest2;
import unnamed.AmLog;
import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.ConfirmDialogUtil;
import unnamed.CtrlStruct;
import unnamed.CustomToast;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.FrameComponent;
import unnamed.FunctionConfig;
import unnamed.GotoFrameAction;
import unnamed.HexinKeyboard;
import unnamed.HoldingAdapter;
import unnamed.HoldingRow;
import unnamed.HttpRequestBuilder;
import unnamed.HttpResponse;
import unnamed.JumpSdkManager;
import unnamed.LoginUtil;
import unnamed.RiskProtocolHelper;
import unnamed.PageComponent;
import unnamed.PriceLimitUtils;
import unnamed.TradeRequestBuilder;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TradeRequestParams;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.RuntimeDataManager;
import unnamed.SearchLogAdapter;
import unnamed.TradePageIds;
import unnamed.ShijiaManager;
import unnamed.StockCodeChecker;
import unnamed.StockItem;
import unnamed.StockSearchCursorAdapter;
import unnamed.StockSearchAdapter;
import unnamed.SubStateMessage;
import unnamed.ThreadPool;
import unnamed.TitleBarBuilder;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.TradeInputUtils;
import unnamed.UiThreadDispatcher;
import unnamed.ViewFactory;
import unnamed.WeituoAccountManager;

public abstract class KcbTransaction extends WeiTuoActionbarFrame implements PageComponent, BaseComponentContainer,
        ServerDataClient, View.OnClickListener, AdapterView.OnItemClickListener, StockWDMMView.SelectListener,
        WeiTuoChicangStockListNew.StockSelectListener, FrameComponent, ShijiaManager.ShijiaDataListener,
        MultipleButton.OnButtonClickListener, MultipleButton.OnButtonSelectedListener, RiskProtocolHelper.Listener,
        StockWDMMView.DataChangeListener, MultipleButton.OnExpandIconClickListener {
    /**
     * These 'what' codes are read by UiMessageHandler.handleMessage, together with the second
     * group starting at MSG_SET_CTRL_STRUCT. All of them must stay distinct, because one handler
     * switch serves both groups.
     */
    private static final int MSG_SELECT_STOCK_KEEP_INPUT = 7;
    private static final int MSG_REQUEST_SEARCH = 8;
    private static final int MSG_SHOW_CURSOR = 9;
    private static final int MSG_SHOW_SERVICE_DATA = 10;
    private static final int MSG_RESET_ALL = 12;
    private static final int MSG_SHOW_CONFIRM = 14;
    private static final int MSG_FILL_CHICANG = 13;
    /**
     * formatDecimalPlaces returns its input untouched when asked for this many digits. Every
     * caller in this class passes this constant, so server prices are shown exactly as sent.
     */
    private static final int DEFAULT_DECIMAL_DIGITS = 3;
    /**
     * The price step buttons drop a formatted result longer than this. For example, a 10-character
     * result such as "123456.789" leaves the price box as it was.
     */
    private static final int MAX_PRICE_LENGTH = 9;
    /**
     * clear() puts this text on the market-order spinner. submitOrder and onClick compare the
     * spinner text with it to tell that no market strategy has been loaded.
     */
    private static final String TEXT_NO_MARKET_ORDER = "不支持市价委托";
    private static final String TEXT_CONFIRM_BUY = "确认买入";
    private static final String TEXT_CONFIRM_SALE = "确认卖出";
    private static final String TEXT_CURRENT_PRICE = "现价";
    private static final String TEXT_UPPER_LIMIT = "涨停 ";
    private static final String TEXT_LOWER_LIMIT = "跌停 ";
    private static final String TEXT_FULL_PRICE = "全价";
    private static final String TEXT_REF_UPPER_LIMIT = "参考上限 ";
    private static final String TEXT_REF_LOWER_LIMIT = "参考下限";
    private static final String TEXT_INTEREST = "利息";
    private static final String TEXT_STOCK_NAME = "股票名称";
    private static final int DIALOG_CODE_STOCK = 0;
    /**
     * Debounce for typed codes. Each keystroke removes any pending MSG_REQUEST_SEARCH and posts a
     * new one 200 ms later. The handler searches only if the text still equals the key the message
     * carries.
     */
    private static final int SEARCH_DELAY_MS = 200;
    /**
     * Connect/read limit passed to the cloud stock-search HTTP request in requestStockSearch.
     */
    private static final int REQUEST_TIMEOUT_MS = 3000;
    private static final int SEARCH_TIMEOUT_MS = 3000;
    private static final int HTTP_OK = 200;
    private static final String BUNDLE_KEY = "bundle_key";
    private static final String LOG_TAG = "KcbTransactionNew";
    /**
     * isPermissionDialogShowed looks for this marker inside a trade result's message text to
     * decide whether to show the open-permission dialog instead of the normal result dialog.
     */
    private static final String PERMISSION_FLAG = "[H100]";
    private static final int MSG_SET_CTRL_STRUCT = 1;
    private static final int MSG_TRADE_RESULT = 2;
    private static final int MSG_REFRESH_STOCK = 3;
    private static final int MSG_SHOW_DIALOG = 4;
    private static final int MSG_LOGIN_FIRST = 5;
    private static final int MSG_NEW_STOCK = 6;
    /**
     * Read by isDigital with matches(), so the whole string must be a positive integer without
     * leading zeros: "100" passes, while "0", "007" and "1.5" fail.
     */
    private static final Pattern POSITIVE_INT_PATTERN = Pattern.compile("[1-9]\\d*");
    /**
     * checkPriceInput uses matches(), so the whole text must be a number. extractPriceNumber uses
     * find(), so it takes the first numeric run of a label: "涨停 12.34" gives "12.34". Leading
     * zeros such as "007" are accepted.
     */
    private static final Pattern PRICE_PATTERN = Pattern.compile("[0-9]\\d*(\\.\\d+)?");
    /**
     * CONFIRM_TITLES, PAGE_IDS, REQUEST_IDS and BUTTON_LABELS are parallel tables indexed by
     * getPageIndex(), so that index must be 0 to 5. Even indexes are the buy pages and odd indexes
     * the sell pages. Indexes 4 and 5 reuse the page ids of 2 and 3 with request id -1, and
     * isAfterTradingPage treats them specially.
     */
    private static final String[] CONFIRM_TITLES = {"买入确认", "卖出确认", "买入确认", "卖出确认", "买入确认", "卖出确认"};
    private static final int[] PAGE_IDS = {3235, 3236, 3237, 3238, 3237, 3238};
    private static final int[] REQUEST_IDS = {1804, 1805, 1804, 1805, -1, -1};
    private static final String[] BUTTON_LABELS = {"买入", "卖出", "盘后固定价格买入", "盘后固定价格卖出", "盘后固定价格买入",
            "盘后固定价格卖出"};
    /**
     * Titles for the two-option MultipleButton. onMultipleButtonSelected clears isAfterTradingFlag
     * for index 0 and sets it for any other index.
     */
    private static final String[] BUY_TITLES = {"买入", "盘后固定价格买入"};
    private static final String[] SALE_TITLES = {"卖出", "盘后固定价格卖出"};
    /**
     * Label of the currently chosen market-order strategy. setShijiaSelection sets it, and
     * appendEntrustStrategy splices it into the confirm text.
     */
    public String entrustStrategy;
    /**
     * notifyShijiaData fills these from the KCB and CYB after-trading key lists at
     * ShijiaManager.sharedCounter. getAfterTradingDecisionCode returns afterTradingSellCode for
     * CYB stocks and afterTradingBuyCode for KCB stocks.
     */
    public String afterTradingBuyCode;
    public String afterTradingSellCode;
    private ShijiaDialogListener shijiaDialogListener;
    private Button marketBuyBtn;
    private Button limitBuyBtn;
    private String stockCode;
    /**
     * Second line of control value 36646. setShijiaSelection and showShiJiaDialog do nothing while
     * it is null, so no market strategy can be picked before the first server control struct
     * carries it.
     */
    private String marketOrderCode;
    /**
     * requestId and pageId are set once in init from REQUEST_IDS and PAGE_IDS. They address
     * requestStockInfo, both order submissions and CouldBuyRefresher.
     */
    private int requestId;
    public StockWDMMView fiveBuySaleView;
    public int pageId;
    public EditText priceEdit;
    private int pageIndex;
    public EditText volumeEdit;
    private TextView stockNameText;
    private int inputMarginLeft;
    private TextView lowerLimitText;
    private int inputMarginRight;
    private TextView upperLimitText;
    private View prickLimitTipsView;
    /**
     * lowerLimit and upperLimit are the limit strings parsed from control values 36617 and 36616,
     * and clear() nulls them. When the struct carries 36656, upperLimit is overwritten with that
     * value, so isPriceLegal and getProtectPrice then read it.
     */
    private String lowerLimit;
    private Button buyButton;
    private String upperLimit;
    private MultipleButton buySaleSwitch;
    /**
     * buyableCount and sellableCount briefly hold the raw multi-line control value and then its
     * trimmed second line. Both setCtrlStruct and CouldBuyRefresher.receive write them, and
     * whichever reply is processed last wins.
     */
    private String buyableCount;
    private String sellableCount;
    private Button shijiaSpinner;
    private Button priceSubBtn;
    private Dialog dialog;
    private Button priceAddBtn;
    private HexinKeyboard hexinKeyboard;
    private Button volumeSubBtn;
    /**
     * The last all-digit volume typed, or 0. onForeground writes it back only when the current
     * stock's code equals lastStockCode, which onBackground records.
     */
    private long savedVolume;
    private Button volumeAddBtn;
    private String lastStockCode;
    private TextView couldBuyText;
    private TextView couldBuyVolumeText;
    private TextView allChicangBtn;
    private RelativeLayout buyStockLayout;
    private TextView halfChicangBtn;
    private RelativeLayout limitPriceLayout;
    private TextView oneThirdChicangBtn;
    private RelativeLayout marketPriceLayout;
    private TextView oneQuarterChicangBtn;
    private RelativeLayout contentPriceLayout;
    private ZxgzStockScrollView mainScroller;
    private LinearLayout stockSearchLayout;
    private View topTitleView;
    public EditText stockCodeEdit;
    private ListView historyList;
    /**
     * Time of the last refresh that was let through. refreshData passes it to the account cache's
     * canRefresh, which can block a refresh that comes too soon.
     */
    public long lastRefreshTime;
    private HoldingAdapter chicangAdapter;
    /**
     * From the function config. With 10000, each keystroke queries the local database at once on
     * the thread pool. Any other value goes through the delayed MSG_REQUEST_SEARCH and
     * searchStock, which tries the cloud first.
     */
    private int cloudSearchFlag;
    private ListView searchResultList;
    /**
     * When true, setCtrlStruct fills the price box in protect-price mode with getProtectPrice();
     * otherwise it empties the box.
     */
    private boolean protectPriceDefault;
    private LinearLayout historyFooter;
    private Button deleteHistoryBtn;
    private StockSearchCursorAdapter searchAdapter;
    private SearchLogAdapter historyAdapter;
    /**
     * kcbPriceLimitShown and cybPriceLimitShown are resource switches read by canShowLimitPrice.
     * They decide whether KCB or CYB stocks show reference limits instead of plain limit-up and
     * limit-down labels.
     */
    private boolean kcbPriceLimitShown;
    private StockSearchAdapter serviceSearchAdapter;
    private boolean cybPriceLimitShown;
    private UiMessageHandler uiHandler;
    /**
     * switchPriceMode(false) sets it, and CouldBuyRefresher.scheduleRequest clears it in protect
     * mode. While set, emptying the price on the buy side does not reset the could-buy label to
     * its placeholder.
     */
    private boolean isMarketPriceSwitched;
    private String pendingText;
    private Animation pushLeftOutAnim;
    private boolean isBuyState;
    private boolean isAfterTradingFlag;
    public KcbWeiTuoChicangStockListNew weiTuoChicangStockList;
    public CouldBuyRefresher couldBuyRefresher;
    private String decisionCode;
    /**
     * onForeground applies this index to buySaleSwitch and then puts it back to -1; -1 means
     * nothing is pending.
     */
    private int pendingIndex = -1;
    public StockItem currentStock = null;
    /**
     * While true, receive drops incoming control structs, so a hidden page does not refill its
     * form.
     */
    private boolean inBackground = false;
    /**
     * Index of the chosen market strategy. It is the checked item when showShiJiaDialog opens and
     * the fallback that ShijiaDialogListener restores on cancel.
     */
    private int shijiaIndex = 0;
    private boolean isStretched = false;
    /**
     * Set when a cloud search reply arrives with a non-200 status. After that, searchStock goes
     * straight to the local database for the rest of this view's life.
     */
    private boolean cloudSearchFailed = false;
    /**
     * Formats the order amount with two decimals: price 12.5 times volume 300 shows "3750.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#0.00");
    private boolean isMarketPriceMode = false;
    /**
     * Price step for the plus and minus buttons, starting at 0.01. setAddAndSubButtonText resets
     * it from the decimal count of each server price.
     */
    private double priceStep = 0.01;
    /**
     * setCtrlStruct sets this. The price watcher's next non-empty change clears it instead of
     * calling requestPriceLimits, so a price the server fills in does not set off another
     * buyable-count request.
     */
    private boolean isCtrlStructReceivedFlag = false;
    private TitleBarBuilder titleBuilder = new TitleBarBuilder();
    /**
     * isVolumeEmptyBeforeChange, isVolumeEditing and isVolumeChanged are volume-edit markers.
     * beforeTextChanged, processOnChicangClick and setStockVolume set them, and the volume
     * watcher's afterTextChanged clears the last two.
     */
    private boolean isVolumeEmptyBeforeChange = false;
    private boolean isVolumeEditing = false;
    private boolean isVolumeChanged = false;

    /**
     * Every constructor calls init(), which calls the abstract getters. These run during
     * construction, before a subclass's own field initializers, so subclass getters must not rely
     * on instance fields.
     */
    public KcbTransaction(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public KcbTransaction(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KcbTransaction(Context context) {
        super(context);
        init();
    }

    /**
     * On the buy side, reloads the history cursor into the adapter, creating the adapter on first
     * use and registering it for self-stock changes. The delete footer shows only when there is
     * history. On the sell side it closes and unregisters the old adapter and keeps a new empty
     * one. initView gives the sell-side list the holdings adapter, so this empty history adapter
     * is not attached to any list.
     */
    private void refreshSearchHistory() {
        if (isBuyState) {
            Cursor cursor = getSearchLogCursor();
            SearchLogAdapter adapter = this.historyAdapter;
            if (adapter != null) {
                adapter.updateCursor(cursor);
            } else {
                historyAdapter = new SearchLogAdapter(getContext(), cursor);
                MiddlewareProxy.addSelfStockChangeListener(historyAdapter);
                historyList.setAdapter(historyAdapter);
                historyAdapter.notifyDataSetChanged();
            }
            if (historyAdapter != null && historyAdapter.getCount() > 0) {
                historyFooter.setVisibility(View.VISIBLE);
            } else {
                historyFooter.setVisibility(View.GONE);
            }
        } else {
            if (historyAdapter != null) {
                historyAdapter.closeCursor();
                MiddlewareProxy.removeSelfStockChangeListener(historyAdapter);
            }
            historyAdapter = new SearchLogAdapter(getContext(), null);
        }
    }

    /**
     * Gates IME submission and picks the colour of keyboard key 100001. The result is true only
     * for a non-empty code, a numeric price above 0 and an all-digit volume above 0. For example,
     * "10.5" with "200" gives true, while "0" with "200" or "10.5" with "" gives false.
     */
    private boolean isInputComplete() {
        String code = stockCodeEdit.getText().toString();
        String price = priceEdit.getText().toString();
        String volume = volumeEdit.getText().toString();
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        if (HexinUtils.isNumerical(price) && HexinUtils.isDigital(volume)) {
            float priceValue = Float.parseFloat(price);
            long volumeValue = Long.parseLong(volume);
            if (priceValue > 0.0F && volumeValue > 0L) {
                return true;
            }
        }
        return false;
    }

    /**
     * Despite the name, no limit is touched. Every price and volume text change ends here, and it
     * only passes 800 to the keyboard's hideAfter when a keyboard exists.
     */
    private void updateVolumeLimit() {
        HexinKeyboard keyboard = hexinKeyboard;
        if (keyboard != null) {
            keyboard.hideAfter(800);
        }
    }

    private void clearStockData() {
        fiveBuySaleView.clearData();
    }

    /**
     * Parses the cloud reply: one stock per line, four '|' separated fields in the order code,
     * name, pinyin, market id. Lines with any other field count are skipped, so "A|B|C|D\nbad"
     * gives one item. It returns true only when at least one item was parsed, after posting the
     * list to the UI thread. false makes searchStock fall back to the local database.
     */
    private boolean parseStockSearchData(String data, String key) {
        AmLog.logInfo("AM_SEARCHER", "KcbTransactionNew parseStockSearchData");
        if (data != null && !"".equals(data)) {
            String[] lines = data.split("\n");
            ArrayList<StockItem> list = new ArrayList<>();
            if (lines != null && lines.length > 0) {
                for (String line : lines) {
                    String[] parts = line.split("\\|");
                    if (parts != null && parts.length == 4) {
                        StockItem item = new StockItem();
                        item.code = parts[0];
                        item.name = parts[1];
                        item.pinyin = parts[2];
                        item.marketId = parts[3];
                        list.add(item);
                    }
                }
                if (list.size() > 0) {
                    dispatchShowServiceData(list, key);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Called from onBackground so search cursors are not left open while the page is hidden. The
     * adapters are kept and get fresh cursors from the next search or refreshSearchHistory.
     */
    private void clearSearchAdapters() {
        StockSearchCursorAdapter adapter = this.searchAdapter;
        if (adapter != null) {
            adapter.closeCursor();
        }
        SearchLogAdapter logAdapter = this.historyAdapter;
        if (logAdapter != null) {
            logAdapter.closeCursor();
            this.historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The footer is visible only on the buy side with non-empty history. Only then are all stored
     * search logs deleted and the list emptied.
     */
    private void clearSearchHistory() {
        if (historyFooter.getVisibility() == View.VISIBLE) {
            MiddlewareProxy.delAllSearchLogData();
            SearchLogAdapter adapter = this.historyAdapter;
            if (adapter != null) {
                adapter.updateCursor(null);
                this.historyAdapter.notifyDataSetChanged();
                historyFooter.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns a limit label into a value for the price box. Empty text or text containing "--" gives
     * "". Otherwise the first numeric run is used if isMaxMinPriceLegal accepts it, else "". For
     * example, "涨停 12.34" gives "12.34", and "利息0.5" gives "0.5".
     */
    private String extractPriceNumber(String limitPriceText) {
        boolean empty = TextUtils.isEmpty(limitPriceText);
        String priceText = "";
        if (!empty && !limitPriceText.contains("--")) {
            Matcher matcher = PRICE_PATTERN.matcher(limitPriceText);
            boolean find = matcher.find();
            String price = "-1";
            if (find && matcher.group() != null) {
                price = matcher.group();
            }
            if (HexinUtils.isMaxMinPriceLegal(price)) {
                priceText = price;
            }
        }
        return priceText;
    }

    /**
     * 处理交易结果的Message
     */
    private void handleTradeResult(ResultMessage msg) {
        // Result codes split four ways. 3016 and 3020 show a cancel/confirm dialog, 3047
        // re-enables the order buttons and shows the danger prompt, other codes with a caption
        // show an alert, and those without one only re-enable the buttons. A result with a null
        // message is dropped and leaves the buttons as they are.
        if (msg == null) {
            return;
        }
        final int code = msg.getCode();
        String message = msg.getMessage();
        if (message == null) {
            return;
        }
        if (code != 3016 && code != 3020) {
            if (3047 == code) {
                setBuyOrSaleBtnClickable(true);
                showDangerPrompt(message);
            } else {
                String caption = msg.getCaption();
                if (caption == null) {
                    setBuyOrSaleBtnClickable(true);
                    return;
                }
                // Realtime quotes stop while the alert is up. On dismissal, codes 3006 and 3004
                // remove the quote from the realtime buffer and refresh holdings, while any other
                // code stops realtime again. Each dismissal re-enables the buttons that
                // buildOrderRequest disabled.
                fiveBuySaleView.requestStopRealTimeData();
                String buttonTitle = getResources().getString(R.string.button_ok);
                // Only one dialog is tracked in the field, so any dialog still showing is closed
                // before the field is replaced.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = DialogFactory.createAlertDialog(getContext(), caption, message, buttonTitle);
                ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface di) {
                        if (code != 3006 && code != 3004) {
                            fiveBuySaleView.requestStopRealTimeData();
                        } else {
                            fiveBuySaleView.removeRequestToRealdataBuff();
                            // 当委托提交成功，刷新持仓
                            requestChiCangByRefresh();
                        }
                        setBuyOrSaleBtnClickable(true);
                    }
                });
                dialog.show();
            }
        } else {
            // The confirm text is chosen from the buy/sell state, and the title comes from
            // CONFIRM_TITLES at the page index.
            String confirmText = isBuyState ? TEXT_CONFIRM_BUY : TEXT_CONFIRM_SALE;
            String cancelText = getResources().getString(R.string.button_cancel);
            String title = CONFIRM_TITLES[pageIndex];
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // In market mode the price line of the server text is replaced by the chosen strategy
            // before it is shown.
            String transactionMsg = isMarketPriceMode ? appendEntrustStrategy(message) : message;
            dialog = DialogFactory.createConfirmDialog(getContext(), title, transactionMsg, cancelText, confirmText);
            ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirming resets the whole form. It re-enables the buttons, sends the
                    // enable-trade request when buying or the capital request when selling, clears
                    // quote and labels, returns to limit mode and drops currentStock.
                    setBuyOrSaleBtnClickable(true);
                    if (isBuyState) {
                        requestEnableTrade();
                    } else {
                        requestCapitalInfo();
                    }
                    clearStockData();
                    clear(true);
                    switchPriceMode(true);
                    currentStock = null;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    volumeEdit.setText(null);
                    priceEdit.setText(null);
                }
            });
            ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogMessage dialogMessage = new DialogMessage();
                    Message msg = new Message();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    setBuyOrSaleBtnClickable(true);
                    // A code shorter than six characters goes to the "stock not exist" alert,
                    // using MSG_SHOW_DIALOG and DIALOG_CODE_STOCK. Otherwise the stock is
                    // reloaded through MSG_REFRESH_STOCK.
                    if (stockCodeEdit.getText().toString().length() < 6) {
                        msg.what = MSG_SHOW_DIALOG;
                        dialogMessage.code = DIALOG_CODE_STOCK;
                        dialogMessage.text = getResources().getString(R.string.stock_not_exist);
                        msg.obj = dialogMessage;
                        uiHandler.sendMessage(msg);
                    } else {
                        msg.what = MSG_REFRESH_STOCK;
                        uiHandler.sendMessage(msg);
                    }
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface di) {
                    setBuyOrSaleBtnClickable(true);
                }
            });
            dialog.show();
        }
    }

    /**
     * Replaces the text from the first "价格" up to the next newline with "委托策略:" plus
     * entrustStrategy. For example, "代码:X\n价格:10.00\n数量:200" becomes "代码:X\n委托策略:S\n数量:200". If
     * "价格" is missing, or no newline follows it, replace throws, the catch swallows it, and the
     * original text is returned.
     */
    private String appendEntrustStrategy(String message) {
        if (TextUtils.isEmpty(message)) {
            return message;
        }
        try {
            StringBuffer buffer = new StringBuffer(message);
            int indexOf = message.indexOf("价格");
            buffer.replace(indexOf, message.indexOf("\n", indexOf), "委托策略:" + entrustStrategy);
            message = buffer.toString();
        } catch (Exception e) {}
        return message;
    }

    /**
     * The dialog code decides what OK focuses. Code 1 goes to the price box, code 2 to the volume
     * box, and any other code only dismisses. isInputIllegal uses 0 for code problems, 1 for price
     * problems and 2 for an empty volume. Its volume-format case leaves the default 0.
     */
    private void showSystemInfoDialog(DialogMessage dialogMessage) {
        if (dialogMessage == null) {
            return;
        }
        final int code = dialogMessage.code;
        String text = dialogMessage.text;
        String buttonTitle = getResources().getString(R.string.button_ok);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = DialogFactory.createAlertDialog(getContext(), getResources().getString(R.string.system_info),
                text == null ? "" : text.toString(), buttonTitle);
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (code != 1) {
                    if (code == 2) {
                        clearFocus();
                        volumeEdit.requestFocus();
                    }
                } else {
                    clearFocus();
                    priceEdit.requestFocus();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showGuideDialog(final StockItem stockItem, int what) {
        if (stockItem == null) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Java binds && before ||, so this is (resource switch off and current page neither 3235
        // nor 3236) or an after-trading page. That case gets a plain alert after collapsing the
        // search area. Any other case gets a confirm dialog whose OK moves to another trade page
        // with the stock.
        if (!getResources().getBoolean(R.bool.is_after_trading_guide_dialog_with_jump)
                && MiddlewareProxy.getCurrentPageId() != 3235 && MiddlewareProxy.getCurrentPageId() != 3236
                || isAfterTradingPage()) {
            showSearchPanelIfHidden(true);
            dialog = DialogFactory.createAlertDialog(getContext(), getResources().getString(R.string.kcb_dialog_title),
                    getGuideDialogContent(), getResources().getString(R.string.button_ok));
            dialog.findViewById(R.id.ok_btn).setOnClickListener(view -> onGuideOkClick(view));
        } else {
            dialog = DialogFactory.createConfirmDialog(getContext(),
                    getResources().getString(R.string.kcb_dialog_title), getGuideDialogContent(),
                    getResources().getString(R.string.button_cancel), getResources().getString(R.string.button_ok));
            ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(view -> onGuideConfirmClick(stockItem, view));
            ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(view -> onGuideCancelClick(view));
        }
        // Touching outside cannot close the guide, so one of its buttons has to be pressed.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shown through MSG_SHOW_CONFIRM when the price falls outside the limits. OK with code 0 sends
     * the order anyway on the current buy/sell side, and other codes only dismiss. This dialog is
     * local, so onBackground and onRemove, which only close the field dialog, do not close it.
     */
    private void showConfirmDialog(DialogMessage dialogMessage) {
        if (dialogMessage == null) {
            return;
        }
        final int code = dialogMessage.code;
        String message = dialogMessage.text;
        String title = getResources().getString(R.string.system_info);
        String okText = getResources().getString(R.string.button_ok);
        String cancelText = getResources().getString(R.string.button_cancel);
        final Dialog confirmDialog = DialogFactory.createConfirmDialog(getContext(), title, message, cancelText, okText);
        Button okBtn = (Button) confirmDialog.findViewById(R.id.ok_btn);
        Button cancelBtn = (Button) confirmDialog.findViewById(R.id.cancel_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (code == 0) {
                    if (isBuyState) {
                        submitBuyOrder();
                    } else {
                        submitSaleOrder();
                    }
                }
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Runs when the code box gains focus or is clicked. It hides the order form and holdings list.
     * On the sell side it asks for the holdings search, whose StuffTableStruct reply refills the
     * history list through MSG_FILL_CHICANG.
     */
    private void hideTradePanel() {
        buyStockLayout.setVisibility(View.GONE);
        if (isMarketPriceMode) {
            marketPriceLayout.setVisibility(View.INVISIBLE);
        }
        weiTuoChicangStockList.setVisibility(View.GONE);
        requestSearchChiCangInSale();
        refreshSearchHistory();
    }

    /**
     * Only acts when digit is not 3. "12.3456" with 2 gives "12.34", truncated without rounding.
     * "12" with 2 gives "12.00", and ".5" (dot first) gives "0.00". Every caller here passes 3, so
     * the input comes back unchanged.
     */
    private String formatDecimalPlaces(String limit, int digit) {
        if (limit != null && digit != DEFAULT_DECIMAL_DIGITS) {
            int index = limit.indexOf(".");
            StringBuffer buffer = new StringBuffer();
            int i = 0;
            if (index > 0) {
                buffer.append(limit.substring(0, index + digit + 1));
            } else if (index < 0) {
                buffer.append(limit);
                buffer.append(".");
                for (; i < digit; i++) {
                    buffer.append("0");
                }
            } else {
                buffer.append("0.");
                for (; i < digit; i++) {
                    buffer.append("0");
                }
            }
            limit = buffer.toString();
        }
        return limit;
    }

    /**
     * 代码联动：优先使用云服务查询，失败时查询本地数据库
     */
    private void searchStock(final String key) {
        // Runs on the thread pool, so the HTTP call and the database query stay off the UI thread.
        // The cloud is tried only while it has not failed and the network is up. A false return,
        // meaning no data, a stale key or a bad status, falls back to the local database with the
        // same key.
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (!cloudSearchFailed && LoginUtil.isNetworkAvailable()) {
                    if (!requestStockSearch(key)) {
                        searchHexinDB(key);
                    }
                } else {
                    searchHexinDB(key);
                }
            }
        });
    }

    private boolean requestStockSearch(String key) {
        // The key is formatted into the resource URL template, and the request uses
        // REQUEST_TIMEOUT_MS.
        String url = String.format(getResources().getString(R.string.stock_search_url), key);
        AmLog.logInfo("AM_SEARCHER", "KcbTransactionNew requestStockSearchString url=" + url);
        HttpResponse response = HttpRequestBuilder.create(url.trim()).setTimeout(REQUEST_TIMEOUT_MS)
                .execute();
        // The reply is used only when the key still equals stockCode, the latest typed text. A
        // non-200 status with a working transport turns the cloud search off for good.
        if (response.isSuccessful()) {
            AmLog.logInfo("AM_SEARCHER", "KcbTransactionNew requestStockSearchString response.code=" + response.getStatusCode());
            if (response.getStatusCode() != HTTP_OK) {
                cloudSearchFailed = true;
            } else if (!TextUtils.isEmpty((CharSequence) response.get()) && key.equals(stockCode)) {
                return parseStockSearchData((String) response.get(), key);
            }
        }
        return false;
    }

    /**
     * Smallest step implied by the decimals of a price. "10.25" gives 0.01 and "10.5" gives 0.1. A
     * price with no dot gives 1.0, and null or "" gives 0.0.
     */
    private double getMinPriceUnit(String price) {
        if (price != null && !"".equals(price)) {
            if (price.contains(".")) {
                int length = price.substring(price.indexOf('.') + 1, price.length()).length();
                StringBuilder builder = new StringBuilder("0.");
                for (int i = 0; i < length - 1; i++) {
                    builder.append("0");
                }
                StringBuilder unit = builder.append("1");
                try {
                    return Double.parseDouble(unit.toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return 0.01;
                }
            }
            return 1.0;
        }
        return 0.0;
    }

    /**
     * Resets the available label to its placeholder. processOnChicangClick treats exactly these
     * two placeholder texts as zero shares available.
     */
    private void updateCouldBuyText() {
        TextView textView = this.couldBuyText;
        if (textView != null) {
            if (isBuyState) {
                textView.setText("可买--股");
            } else {
                textView.setText("可卖--股");
            }
        }
    }

    /**
     * Builds the newline key=value request for the current stock, or null without one. The code
     * goes in ctrlid_0, a fixed 1 in ctrlid_1, and the market id is sent as hex, so "17" becomes
     * "11". Decision control 36647 is added as ctrlid_2 only after trading or in market mode with
     * a chosen decision code.
     */
    private String buildRequestParams(String reqCtrl) {
        if (currentStock == null) {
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
        builder.append(currentStock.code);
        builder.append("\n");
        builder.append("ctrlid_1=36665");
        builder.append("\n");
        builder.append("ctrlvalue_1=");
        builder.append("1");
        builder.append("\n");
        builder.append("reqctrl=");
        builder.append(reqCtrl);
        builder.append("\nmkcode=");
        builder.append(toHexCode(currentStock.marketId));
        if (isAfterTradingFlag) {
            builder.append("\nctrlid_2=36647");
            builder.append("\nctrlvalue_2=");
            builder.append(getAfterTradingDecisionCode());
        } else if (isMarketPriceMode && !TextUtils.isEmpty(decisionCode)) {
            builder.append("\nctrlid_2=36647");
            builder.append("\nctrlvalue_2=");
            builder.append(decisionCode);
        }
        return builder.toString();
    }

    /**
     * Stores the pick in the search log and reloads the history list with the new cursor.
     * historyAdapter is built in initView and only ever replaced afterwards, so it is not null
     * here.
     */
    private void recordSearchLog(StockItem item) {
        if (item == null) {
            return;
        }
        MiddlewareProxy.recordSearchLog(item);
        historyAdapter.updateCursor(getSearchLogCursor());
    }

    /**
     * Builds the order from the three text boxes. The volume goes under the side-specific id:
     * 36615 for buy and 36621 for sell. Protect-price mode adds the price again under 2219.
     * Building an order also disables the order buttons, and only the trade-result dialogs and
     * onForeground turn them back on.
     */
    private String buildOrderRequest(int countKey, String reqCtrl) {
        String code = stockCodeEdit.getText().toString();
        String price = priceEdit.getText().toString();
        String volume = volumeEdit.getText().toString();
        TradeRequestParams params = TradeRequestBuilder.create(ParamEnum.Reqctrl, reqCtrl);
        params.put(2102, code);
        params.put(2127, price);
        params.put(countKey, volume);
        if (isAfterTradingFlag) {
            params.put(36647, getAfterTradingDecisionCode());
        } else if (isMarketPriceMode && !TextUtils.isEmpty(decisionCode)) {
            params.put(36647, decisionCode);
            if (isProtectPriceMode()) {
                params.put(2219, price);
            }
        }
        setBuyOrSaleBtnClickable(false);
        return params.toRequestString();
    }

    /**
     * Runs on a worker thread. The list adapter swap is posted to the UI thread while the query
     * runs here. The cursor goes back through MSG_SHOW_CURSOR with its key in the bundle, and a
     * null cursor sends nothing.
     */
    private void searchHexinDB(String key) {
        AmLog.logInfo("AM_SEARCHER", "KcbTransactionNew searchHexinDB");
        post(new Runnable() {
            @Override
            public void run() {
                searchResultList.setAdapter(searchAdapter);
            }
        });
        Cursor cursor = searchAdapter.runQueryOnBackgroundThread(key);
        if (cursor != null) {
            Message message = new Message();
            message.what = MSG_SHOW_CURSOR;
            message.obj = cursor;
            Bundle bundle = new Bundle();
            bundle.putString(BUNDLE_KEY, key);
            message.setData(bundle);
            uiHandler.sendMessage(message);
        }
    }

    /**
     * Span flag 34 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE, so text added at the end of the range
     * takes the colour too.
     */
    private SpannableStringBuilder buildColoredText(String text, int start, int end, int colorRes) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), colorRes)), start, end, 34);
        return builder;
    }

    /**
     * Shows the login-first toast through the handler and moves to frame 2602 without animation.
     */
    private void requestLoginFirst() {
        Message message = new Message();
        message.what = MSG_LOGIN_FIRST;
        uiHandler.sendMessage(message);
        GotoFrameAction action = new GotoFrameAction(0, 2602);
        action.setUseAnimation(false);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Checks run in a fixed order, and each failure shows one dialog: missing code or stock,
     * market mode with no strategy, then isInputIllegal, which posts its own dialog. The price
     * range check runs only when the config entry is 10000 or no config manager exists. An
     * out-of-range price goes to a confirm dialog that still lets the order go out.
     */
    private void submitOrder() {
        DialogMessage dialogMessage = new DialogMessage();
        Message message = uiHandler.obtainMessage();
        HexinKeyboard keyboard = hexinKeyboard;
        if (keyboard != null) {
            keyboard.hide();
        }
        String code = stockCodeEdit.getText().toString();
        FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
        if (!TextUtils.isEmpty(code) && currentStock != null) {
            if (marketPriceLayout.getVisibility() != View.GONE
                    && shijiaSpinner.getText().toString().equals(TEXT_NO_MARKET_ORDER)) {
                dialogMessage.code = 0;
                dialogMessage.text = getResources().getString(R.string.shijia_input_first);
                message.what = MSG_SHOW_DIALOG;
                message.obj = dialogMessage;
                uiHandler.sendMessage(message);
            } else if (isInputIllegal(isBuyState)) {
                AmLog.logError(LOG_TAG, "param inputIllegal,please check input");
            } else if (functionManager != null && functionManager.getInt("is_price_legal") != 10000
                    || isPriceLegal()) {
                if (isBuyState) {
                    RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
                    if (manager != null) {
                        manager.setBuyStockCode(code);
                    }
                    submitBuyOrder();
                } else {
                    RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
                    if (manager != null) {
                        manager.setSaleStockCode(code);
                    }
                    submitSaleOrder();
                }
            } else {
                dialogMessage.code = 0;
                dialogMessage.text = getResources().getString(R.string.price_is_illegal);
                message.what = MSG_SHOW_CONFIRM;
                message.obj = dialogMessage;
                uiHandler.sendMessage(message);
            }
        } else {
            dialogMessage.code = 0;
            dialogMessage.text = getResources().getString(R.string.stock_input_first);
            message.what = MSG_SHOW_DIALOG;
            message.obj = dialogMessage;
            uiHandler.sendMessage(message);
        }
    }

    /**
     * Points the quote view at the stock and requests its quote. Then it posts 'what',
     * MSG_NEW_STOCK or MSG_SELECT_STOCK_KEEP_INPUT, so the form reset runs on the UI thread after
     * this call returns.
     */
    private void setCurrentStock(StockItem stockItem, int what) {
        this.currentStock = stockItem;
        clearStockData();
        fiveBuySaleView.setStockInfo(stockItem);
        fiveBuySaleView.request();
        if (stockItem != null) {
            Message message = uiHandler.obtainMessage();
            message.what = what;
            message.obj = stockItem;
            uiHandler.sendMessage(message);
        }
    }

    private void postUpdateUpperAndLowerText() {
        // The label refresh goes through UiThreadDispatcher instead of running inline in the quote
        // callback.
        UiThreadDispatcher.post(this, () -> updateUpperAndLowerText());
    }

    /**
     * For a non-KCB stock it queues MSG_RESET_ALL and opens the guide dialog right away. The
     * handler then clears currentStock after this returns, but the guide holds its own reference
     * to the stock for the jump.
     */
    private void selectStock(StockItem stockItem, int what) {
        HexinKeyboard keyboard = hexinKeyboard;
        if (keyboard != null) {
            keyboard.hide();
        }
        this.currentStock = stockItem;
        if (!isKcbStock(stockItem)) {
            uiHandler.sendEmptyMessage(MSG_RESET_ALL);
            showGuideDialog(stockItem, what);
            return;
        }
        setCurrentStock(stockItem, what);
    }

    /**
     * After trading shows the single order button, otherwise the buy/sell switch. initView is the
     * only caller, so later changes of isAfterTradingFlag do not reach this.
     */
    private void updateSwitchVisibility() {
        if (buySaleSwitch != null && buyButton != null) {
            if (isAfterTradingFlag) {
                buySaleSwitch.setVisibility(View.GONE);
                buyButton.setVisibility(View.VISIBLE);
            } else {
                buySaleSwitch.setVisibility(View.VISIBLE);
                buyButton.setVisibility(View.GONE);
            }
        }
    }

    private void updateLowerLimitText() {
        if (lowerLimitText != null) {
            String priceLimitText = lowerLimit;
            String tips;
            // The prefix switches between the reference-limit and limit-down texts. A value that
            // isMaxMinPriceLegal rejects shows as "--".
            if (canShowLimitPrice()) {
                // When selling in reference-limit mode, the lower limit goes through
                // PriceLimitUtils. The buy side shows the raw value.
                if (!isBuyState) {
                    priceLimitText = PriceLimitUtils.INSTANCE.getSaleStandPrice(currentStock.code, lowerLimit);
                }
                tips = TEXT_REF_LOWER_LIMIT;
            } else {
                tips = TEXT_LOWER_LIMIT;
            }
            if (HexinUtils.isMaxMinPriceLegal(priceLimitText)) {
                lowerLimitText.setText(tips + priceLimitText);
            } else {
                lowerLimitText.setText(tips + "--");
            }
        }
    }

    /**
     * If the quote view is hidden, the search area is stretched: collapse it and show the trade
     * panel. true tells the back-key handler the press was used.
     */
    private boolean showSearchPanelIfHidden(boolean flag) {
        if (fiveBuySaleView.getVisibility() == View.GONE) {
            shrinkSearchArea();
            showChicangPanel(flag);
            return true;
        }
        return false;
    }

    private void onFocusChangeHandle(View view, boolean hasFocus) {
        // Focusing the code box puts the cursor at the end and opens search mode in place of the
        // trade panel.
        if (hasFocus && view == stockCodeEdit) {
            setSelection(stockCodeEdit);
            stretchSearchArea();
            hideTradePanel();
        }
    }

    /**
     * The limit-price guide button is hidden after trading.
     */
    private void updateGuideButtonVisibility() {
        Button button = limitBuyBtn;
        if (button == null) {
            return;
        }
        if (isAfterTradingFlag) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills a quick fraction of the available count into the volume box. The count comes from
     * currentStock.subtitle and is 0 while the label is hidden or a placeholder. Non-KCB stocks
     * round down to hundreds: 1050 available gives 500 for half, 300 for a third, 200 for a
     * quarter and 700 for two thirds. Full gives 1000 on buy but keeps 1050 on sell. KCB stocks
     * keep odd counts but zero anything under 200: with 300 available, a quarter (75) becomes 0.
     */
    private void processOnChicangClick(int flag, View view, int[] chicangData) {
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            String cbasContent = getCbasPerfixString();
            long ables = getBuyOrSaleAviliableCounts();
            TextView textView = this.couldBuyText;
            if (textView == null || textView.getVisibility() == View.INVISIBLE
                    || "可买--股".equals(textView.getText().toString())
                    || "可卖--股".equals(textView.getText().toString())) {
                ables = 0L;
            }
            if (!StockCodeChecker.isKcbStock(currentStock)) {
                // 非科创板按整手计算
                switch (flag) {
                    case -60004:
                        cbasContent = cbasContent + "cang60";
                        ables = ables * 2L / 3L / 100L * 100L;
                        break;
                    case -60003:
                        cbasContent = cbasContent + "jp.1/4cang";
                        ables = ables / 4L / 100L * 100L;
                        break;
                    case -60002:
                        cbasContent = cbasContent + "jp.1/3cang";
                        ables = ables / 3L / 100L * 100L;
                        break;
                    case -60001:
                        cbasContent = cbasContent + "jp.bancang";
                        ables = ables / 2L / 100L * 100L;
                        break;
                    case -60000:
                        cbasContent = cbasContent + "jp.quancang";
                        if (isBuyState) {
                            ables = ables / 100L * 100L;
                        }
                        break;
                    default:
                        ables = 0L;
                        break;
                }
            } else {
                // 科创板不足200股时清零
                switch (flag) {
                    case -60004:
                        cbasContent = cbasContent + "cang60";
                        ables = ables * 2L / 3L;
                        if (ables < 200L) {
                            ables = 0L;
                        }
                        break;
                    case -60003:
                        cbasContent = cbasContent + "jp.1/4cang";
                        ables /= 4L;
                        if (ables < 200L) {
                            ables = 0L;
                        }
                        break;
                    case -60002:
                        cbasContent = cbasContent + "jp.1/3cang";
                        ables /= 3L;
                        if (ables < 200L) {
                            ables = 0L;
                        }
                        break;
                    case -60001:
                        cbasContent = cbasContent + "jp.bancang";
                        ables /= 2L;
                        if (ables < 200L) {
                            ables = 0L;
                        }
                        break;
                    case -60000:
                        cbasContent = cbasContent + "jp.quancang";
                        break;
                    default:
                        ables = 0L;
                        break;
                }
            }
            isVolumeEditing = true;
            // A positive result is written, zero with a stock shows "0", and with no stock the box
            // is emptied. The behaviour string is saved afterwards in every case.
            if (ables > 0L && currentStock != null) {
                editText.setText(String.valueOf(ables));
                setSelection(editText);
            } else if (currentStock != null) {
                editText.setText("0");
            } else {
                editText.setText("");
            }
            if (cbasContent != null) {
                MiddlewareProxy.saveBehaviorStr(cbasContent);
            }
        }
    }

    /**
     * An empty cursor is closed, shows a toast and keeps the last list. A null cursor still
     * reaches updateCursor.
     */
    private void showSearchCursor(Cursor cursor, String key) {
        if (cursor != null && cursor.getCount() < 1) {
            cursor.close();
            CustomToast toast = ToastUtil.makeToast(getContext(),
                    getResources().getString(R.string.transaction_search_notice), 4000, 0);
            toast.setGravity(Gravity.CENTER);
            toast.show();
        } else {
            searchResultList.setAdapter(searchAdapter);
            searchAdapter.updateCursor(cursor, key);
            searchAdapter.setSearchBar(this);
        }
    }

    /**
     * true goes back to limit mode. false enters market mode only when a code is typed, and picks
     * the shared strategy only once a stock name has replaced the placeholder. Both ways end with
     * a fresh could-buy request, because the buyable count depends on the mode.
     */
    private void switchPriceMode(boolean switchToLimit) {
        if (switchToLimit) {
            resetPriceMode();
        } else {
            EditText editText = this.stockCodeEdit;
            // 代码为空时不切换为市价
            if (editText != null && TextUtils.isEmpty(editText.getText().toString())) {
                return;
            }
            isMarketPriceSwitched = true;
            hideSoftKeyboard();
            isMarketPriceMode = true;
            if (!stockNameText.getText().toString().equals(getContext().getString(R.string.stock_name))) {
                setShijiaSelection(ShijiaManager.sharedCounter);
            }
            limitPriceLayout.setVisibility(View.GONE);
            marketPriceLayout.setVisibility(View.VISIBLE);
        }
        refreshCouldBuyBuyVolume(currentStock);
    }

    /**
     * "kcb" sends OK to jump page 104 and any other type to 102. The only caller passes "kcb".
     */
    private void showOpenPermissionDialog(String message, String appType) {
        final int jumpPageId = "kcb".equals(appType) ? 104 : 102;
        final Dialog permissionDialog = DialogFactory.createConfirmDialog(getContext(), "提示信息", message, "取消", "去开通");
        Button okBtn = (Button) permissionDialog.findViewById(R.id.ok_btn);
        Button cancelBtn = (Button) permissionDialog.findViewById(R.id.cancel_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionDialog.dismiss();
                JumpSdkManager.getInstance().jumpToPage(getContext(), jumpPageId);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionDialog.dismiss();
            }
        });
        permissionDialog.show();
    }

    /**
     * 填充持仓页面结构
     */
    private void fillChicangTable(StuffTableStruct struct) {
        // Each row takes columns 2103 and 2102, the same ids setCtrlStruct reads as name and code.
        // A reply with no rows keeps the old list. A missing column gives a null field, and a null
        // cell becomes "". Each column needs at least as many entries as struct.getRow() reports.
        HoldingAdapter adapter = this.chicangAdapter;
        if (adapter != null && struct != null) {
            int[] idlst = {2103, 2102};
            ArrayList<HoldingRow> rowlst = adapter.getDataList();
            if (rowlst == null) {
                return;
            }
            int cnt = struct.getRow();
            if (cnt > 0) {
                rowlst.clear();
            }
            for (int i = 0; i < cnt; i++) {
                HoldingRow holdingRow = new HoldingRow();
                for (int j = 0; j < 2; j++) {
                    String[] data = struct.getData(idlst[j]);
                    String value = null;
                    if (data != null && data.length > 0) {
                        value = data[i];
                        if (value == null) {
                            value = "";
                        }
                    }
                    holdingRow.setFieldValue(idlst[j], value);
                }
                rowlst.add(holdingRow);
            }
            this.chicangAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows cloud results by swapping the list adapter. The cursor adapter goes back in when the
     * next local search arrives.
     */
    private void showServiceSearchData(ArrayList<StockItem> resultList, String key) {
        AmLog.logInfo("AM_SEARCHER", "KcbTransactionNew showServiceData");
        searchResultList.setAdapter(serviceSearchAdapter);
        serviceSearchAdapter.setResults(resultList, key);
        serviceSearchAdapter.setKeyboardHelper(this);
    }

    private void updateUpperLimitText() {
        if (upperLimitText != null) {
            String priceLimitText = upperLimit;
            String tips;
            // The prefix switches between the reference-limit and limit-up texts. A value that
            // isMaxMinPriceLegal rejects shows as "--".
            if (canShowLimitPrice()) {
                // When buying in reference-limit mode, the upper limit goes through
                // PriceLimitUtils. The sell side shows the raw value.
                if (isBuyState) {
                    priceLimitText = PriceLimitUtils.INSTANCE.getBuyStandPrice(currentStock.code, upperLimit);
                }
                tips = TEXT_REF_UPPER_LIMIT;
            } else {
                tips = TEXT_UPPER_LIMIT;
            }
            if (HexinUtils.isMaxMinPriceLegal(priceLimitText)) {
                upperLimitText.setText(tips + priceLimitText);
            } else {
                upperLimitText.setText(tips + "--");
            }
        }
    }

    private void showDangerPrompt(String message) {
        // 交易在委托提交成功后增加危险提示弹框
        if (!TextUtils.isEmpty(message) && !isAfterTradingPage()) {
            ConfirmDialogUtil.showDialog(getContext(), getResources().getString(R.string.danger_prompt), message,
                    getResources().getString(R.string.continue_buy), getResources().getString(R.string.button_cancel),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        MiddlewareProxy.request(2617, 1835, getInstanceId(), "");
                    }
                    di.dismiss();
                }
            });
        }
    }

    /**
     * Runs when a control struct carries the market code. In protect mode, meaning market mode
     * with a KCB stock, the price row stays visible for a protection price with its own hint and
     * the limit button is hidden. Other market modes hide the price row.
     */
    private void updatePriceHint() {
        if (currentStock != null && isMarketPriceMode) {
            if (isProtectPriceMode()) {
                limitPriceLayout.setVisibility(View.VISIBLE);
                limitBuyBtn.setVisibility(View.GONE);
                contentPriceLayout.setVisibility(View.VISIBLE);
                priceEdit.setHint(getResources().getString(R.string.kcb_transaction_protection_price_tips));
            } else {
                limitPriceLayout.setVisibility(View.GONE);
                priceEdit.setHint(getResources().getString(R.string.price));
            }
        }
    }

    /**
     * shrinkSearchArea and stretchSearchArea swap the code box's right margin and flip
     * isStretched. The code box watcher does nothing while isStretched is false, so handler code
     * that writes a stock code after collapsing starts no search.
     */
    private void shrinkSearchArea() {
        AmLog.logInfo("AM_WEITUO", "KcbTransactionNew shrinkAET");
        isStretched = false;
        searchResultList.setVisibility(View.GONE);
        fiveBuySaleView.setVisibility(View.VISIBLE);
        stockNameText.setVisibility(View.VISIBLE);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.rightMargin = inputMarginRight;
        layout.setLayoutParams(layoutParams);
    }

    /**
     * When the search layout is visible it slides out and is set GONE only when the animation
     * ends. flag is not read here.
     */
    private void showChicangPanel(boolean flag) {
        if (buyStockLayout.getVisibility() == View.GONE) {
            buyStockLayout.setVisibility(View.VISIBLE);
            if (isMarketPriceMode) {
                marketPriceLayout.setVisibility(View.VISIBLE);
            }
        }
        weiTuoChicangStockList.setVisibility(View.VISIBLE);
        if (stockSearchLayout.getVisibility() == View.VISIBLE) {
            pushLeftOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    stockSearchLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationStart(Animation animation) {}
            });
            stockSearchLayout.startAnimation(pushLeftOutAnim);
        }
    }

    /**
     * Opens search mode: hides the quote and name and shows the history list. The search layout
     * becomes visible only when no results list is already showing.
     */
    private void stretchSearchArea() {
        AmLog.logInfo("AM_WEITUO", "KcbTransactionNew stretchAET");
        isStretched = true;
        fiveBuySaleView.setVisibility(View.GONE);
        stockNameText.setVisibility(View.GONE);
        if (searchResultList.getVisibility() != View.VISIBLE) {
            stockSearchLayout.setVisibility(View.VISIBLE);
        }
        historyList.setVisibility(View.VISIBLE);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.rightMargin = inputMarginLeft;
        layout.setLayoutParams(layoutParams);
    }

    private void setImeActions() {
        // 6 is EditorInfo.IME_ACTION_DONE. The action label shows buy or sell text for the side,
        // and pressing it submits through handleOnImeActionEvent.
        priceEdit.setImeOptions(6);
        volumeEdit.setImeOptions(6);
        if (isBuyState) {
            priceEdit.setImeActionLabel(getResources().getString(R.string.wt_menu_mairu), 6);
            volumeEdit.setImeActionLabel(getResources().getString(R.string.wt_menu_mairu), 6);
        } else {
            priceEdit.setImeActionLabel(getResources().getString(R.string.wt_menu_maichu), 6);
            volumeEdit.setImeActionLabel(getResources().getString(R.string.wt_menu_maichu), 6);
        }
    }

    private String toHexCode(String marketId) {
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
     * Reuses an existing keyboard only while it is still attached. Otherwise it builds a new one
     * bound to the code, price and volume boxes and registers it with the current page.
     * onForeground calls this, so returning to the page rebinds as needed.
     */
    private void setupKeyboard() {
        HexinKeyboard keyboard = hexinKeyboard;
        if (keyboard != null && keyboard.isAttached()) {
            return;
        }
        hexinKeyboard = new HexinKeyboard(getContext());
        HexinKeyboard.InputBinding codeBinding = new HexinKeyboard.InputBinding(stockCodeEdit, 0);
        hexinKeyboard.addInputBinding(codeBinding);
        HexinKeyboard.InputBinding priceBinding = new HexinKeyboard.InputBinding(priceEdit, 13);
        hexinKeyboard.addInputBinding(priceBinding);
        HexinKeyboard.InputBinding volumeBinding = new HexinKeyboard.InputBinding(volumeEdit, 12);
        hexinKeyboard.addInputBinding(volumeBinding);
        HexinKeyboard.KeyboardListener keyboardListener = new HexinKeyboard.KeyboardListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                onFocusChangeHandle(view, hasFocus);
            }

            @Override
            public void onImeAction(int actionCode, View view) {
                handleOnImeActionEvent(actionCode, view);
            }

            @Override
            public void onViewClick(View view) {
                if (view instanceof EditText) {
                    if (view == stockCodeEdit) {
                        stretchSearchArea();
                        hideTradePanel();
                    }
                }
            }

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Back in the code box restores the selected code and closes the search panel if it
                // is open.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    EditText editText = stockCodeEdit;
                    if (view == editText) {
                        StockItem stockItem = currentStock;
                        editText.setText(stockItem != null ? stockItem.code : "");
                        return showSearchPanelIfHidden(false);
                    }
                }
                return false;
            }

            @Override
            public void onQuickKeyClick(int flag, View view, int[] data) {
                processOnChicangClick(flag, view, data);
            }
        };
        HexinKeyboard.KeyStyleProvider styleProvider = new HexinKeyboard.KeyStyleProvider() {
            @Override
            public int getKeyTextColor(int keyCode) {
                // Key 100001 turns buy or sell coloured only when isInputComplete is true. -1
                // leaves any other key with its default style.
                if (keyCode == 100001) {
                    if (isInputComplete()) {
                        return ThemeManager.getColor(getContext(), R.color.lingzhanggu_select_textcolor);
                    }
                    return ThemeManager.getColor(getContext(), R.color.key_label_textcolor);
                }
                return -1;
            }

            @Override
            public int getKeyBackgroundRes(int keyCode) {
                if (keyCode == 100001) {
                    if (isInputComplete()) {
                        if (isBuyState) {
                            return ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);
                        }
                        return ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg);
                    }
                    return ThemeManager.getDrawableRes(getContext(), R.drawable.key_drawable_bg);
                }
                return -1;
            }

            @Override
            public int getKeyTextSize(int keyCode) {
                return -1;
            }
        };
        hexinKeyboard.setKeyboardListener(keyboardListener);
        hexinKeyboard.setKeyStyleProvider(styleProvider);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(hexinKeyboard);
    }

    /**
     * Only changes the layout. Callers that need a new buyable count use switchPriceMode(true),
     * which adds the request.
     */
    private void resetPriceMode() {
        isMarketPriceMode = false;
        updateGuideButtonVisibility();
        limitPriceLayout.setVisibility(View.VISIBLE);
        priceEdit.setHint(getResources().getString(R.string.price));
        marketPriceLayout.setVisibility(View.GONE);
    }

    private void applyTopViewColors() {
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        topTitleView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));
        ((TextView) topTitleView.findViewById(R.id.shizhi)).setTextColor(color);
        ((TextView) topTitleView.findViewById(R.id.yingkui)).setTextColor(color);
        ((TextView) topTitleView.findViewById(R.id.chicangandcanuse)).setTextColor(color);
        ((TextView) topTitleView.findViewById(R.id.chengbenandnewprice)).setTextColor(color);
        topTitleView.findViewById(androidx.work.R.id.line1).setBackgroundColor(dividerColor);
        topTitleView.findViewById(R.id.line2).setBackgroundColor(dividerColor);
        topTitleView.findViewById(R.id.middle_line).setBackgroundColor(dividerColor);
        topTitleView.findViewById(R.id.line_title).setBackgroundColor(dividerColor);
    }

    /**
     * Parses and rounds toward zero to hundreds: "1050" gives 1000 and "abc" gives 0. Java's
     * remainder keeps the sign, so "-150" gives -100.
     */
    private int roundDownToHundred(String value) {
        int number = 0;
        try {
            number = Integer.parseInt(value);
        } catch (Exception e) {}
        return number - number % 100;
    }

    /**
     * 设置主题背景图片及颜色等
     */
    private void applyThemeToViews() {
        // Runs on every onForeground, so a theme change shows up when the page returns. The buy
        // side uses red and buy drawables, the sell side blue and sale drawables, and the same
        // rules apply to inputs, buttons, the switch and the volume steppers.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int textLighter = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int lastTradeColor = ThemeManager.getColor(getContext(), R.color.new_yellow);
        int editPaddingLeft = stockCodeEdit.getPaddingLeft();
        stockCodeEdit.setHintTextColor(textLighter);
        stockCodeEdit.setTextColor(textColor);
        stockNameText.setTextColor(textColor);
        if (isBuyState) {
            findViewById(R.id.buy_btn_layout)
                    .setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
            priceAddBtn.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_plus_bg_adapter));
            stockCodeEdit.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
            shijiaSpinner.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
            priceSubBtn.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_minus_bg_adapter));
            volumeEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
            buyButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
            priceEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
            marketBuyBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.wt_btn_red_corner));
            limitBuyBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.wt_btn_red_corner));
            buySaleSwitch.setBackgroundResId(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
            buySaleSwitch.setDialogBackgroundResId(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
            buySaleSwitch.setMulipleSplitColor(ThemeManager.getColor(getContext(), R.color.wt_muliple_split_color));
            Button addBtn = this.volumeAddBtn;
            if (addBtn != null) {
                addBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.add));
            }
            Button subBtn = volumeSubBtn;
            if (subBtn != null) {
                subBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sub));
            }
        } else {
            findViewById(R.id.buy_btn_layout)
                    .setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
            priceAddBtn.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_plus_bg_adapter));
            stockCodeEdit.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
            shijiaSpinner.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
            priceSubBtn.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_minus_bg_adapter));
            volumeEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
            buyButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
            priceEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
            marketBuyBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.wt_btn_blue_corner));
            limitBuyBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.wt_btn_blue_corner));
            buySaleSwitch.setBackgroundResId(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
            buySaleSwitch.setDialogBackgroundResId(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
            buySaleSwitch.setMulipleSplitColor(
                    ThemeManager.getColor(getContext(), R.color.wt_muliple_split_sale_color));
            Button addBtn = this.volumeAddBtn;
            if (addBtn != null) {
                addBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sale_add));
            }
            Button subBtn = volumeSubBtn;
            if (subBtn != null) {
                subBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sale_sub));
            }
        }
        // Setting a background drawable can replace a view's padding with the drawable's own. The
        // left padding is saved first and put back, and the other sides are set to 0.
        stockCodeEdit.setPadding(editPaddingLeft, 0, 0, 0);
        volumeEdit.setPadding(editPaddingLeft, 0, 0, 0);
        couldBuyText.setTextColor(lastTradeColor);
        volumeEdit.setHintTextColor(textLighter);
        volumeEdit.setTextColor(textColor);
        priceEdit.setHintTextColor(textLighter);
        priceEdit.setTextColor(textColor);
        stockSearchLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        TextView view = (TextView) findViewById(R.id.tip);
        view.setTextColor(textColor);
        view.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        if (!isBuyState) {
            view.setText(getResources().getString(R.string.my_chicang_name));
        }
        historyList.setDividerHeight(0);
        deleteHistoryBtn.setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.stocksearch_background));
        deleteHistoryBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        searchResultList.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        searchResultList.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        shijiaSpinner.setTextColor(textColor);
        allChicangBtn.setTextColor(textColor);
        halfChicangBtn.setTextColor(textColor);
        oneQuarterChicangBtn.setTextColor(textColor);
        oneThirdChicangBtn.setTextColor(textColor);
        allChicangBtn.setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        halfChicangBtn.setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        oneQuarterChicangBtn.setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        oneThirdChicangBtn.setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        applyTopViewColors();
        updateLimitColors();
    }

    private void updateLimitColors() {
        // Both labels are highlighted only when neither is empty and neither full label text
        // appears in the zdt_not_background array. Otherwise they are reset to plain colours.
        if (!TextUtils.isEmpty(lowerLimitText.getText()) && !TextUtils.isEmpty(upperLimitText.getText())
                && !isNotBackgroundLimit(upperLimitText.getText().toString(), lowerLimitText.getText().toString())) {
            lowerLimitText.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_zhangting_bg));
            upperLimitText.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_zhangting_bg));
            int zhangtingColor = ThemeManager.getColor(getContext(), R.color.new_red);
            int dietingColor = ThemeManager.getColor(getContext(), R.color.new_green);
            lowerLimitText.setTextColor(dietingColor);
            upperLimitText.setTextColor(zhangtingColor);
        } else {
            lowerLimitText.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
            upperLimitText.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
            int textColor = ThemeManager.getColor(getContext(), R.color.new_black);
            lowerLimitText.setTextColor(textColor);
            upperLimitText.setTextColor(textColor);
        }
    }

    /**
     * CYB is tested first. A stock that is neither CYB nor KCB sends an empty decision code.
     */
    private String getAfterTradingDecisionCode() {
        if (StockCodeChecker.isCybStock(currentStock)) {
            return afterTradingSellCode;
        }
        if (StockCodeChecker.isKcbStock(currentStock)) {
            return afterTradingBuyCode;
        }
        return "";
    }

    private String[] getButtonTitles() {
        if (isBuyState) {
            return BUY_TITLES;
        }
        return SALE_TITLES;
    }

    /**
     * currentStock.subtitle holds the last count written by setCtrlStruct or CouldBuyRefresher. A
     * missing stock, an empty subtitle or a non-numeric one such as "1,000" gives 0.
     */
    private long getBuyOrSaleAviliableCounts() {
        try {
            StockItem stockItem = this.currentStock;
            String subtitle;
            String avaliableString;
            if (stockItem != null && (subtitle = stockItem.subtitle) != null && !"".equals(subtitle)) {
                avaliableString = this.currentStock.subtitle;
            } else {
                avaliableString = "0";
            }
            return Long.parseLong(avaliableString);
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    private String getCbasPerfixString() {
        if (isBuyState) {
            return "jybuy.";
        }
        return "jysell.";
    }

    private String getInputPrice() {
        EditText editText = priceEdit;
        if (editText == null) {
            return null;
        }
        return editText.getText().toString();
    }

    private String getProtectPrice() {
        // Buy uses upperLimit and sell uses lowerLimit, each only when it parses above 0;
        // otherwise "" is returned. Buying with upper "11.00" gives "11.00".
        return isBuyState && HexinUtils.parseDoubleDefault(upperLimit, 0.0) > 0.0 ? upperLimit
                : !isBuyState && HexinUtils.parseDoubleDefault(lowerLimit, 0.0) > 0.0 ? lowerLimit : "";
    }

    /**
     * 判断是不是不需要高亮显示的涨停跌停
     */
    private boolean isNotBackgroundLimit(String upperLimit, String lowerLimit) {
        // Compares whole label texts, prefixes included, with each entry of zdt_not_background. A
        // match on either label ends the highlight.
        for (String item : getResources().getStringArray(R.array.zdt_not_background)) {
            if (item.equals(upperLimit)) {
                return true;
            }
            if (item.equals(lowerLimit)) {
                return true;
            }
        }
        return false;
    }

    private void handleOnImeActionEvent(int actionCode, View view) {
        EditText editText = this.stockCodeEdit;
        if (view == editText) {
            // Only action -101 on a code box whose IME action id is 7
            // (EditorInfo.IME_ACTION_PREVIOUS) is handled. The first row of whichever adapter the
            // results list shows is picked. With no rows, or with the list hidden, a code passing
            // checkStockCode is used as typed. A hidden list with a bad code resets the form.
            if (actionCode == -101 && editText.getImeActionId() == 7) {
                if (searchResultList.getVisibility() == View.VISIBLE) {
                    StockItem item = null;
                    boolean isLocal = searchResultList.getAdapter() instanceof StockSearchCursorAdapter;
                    int count = 0;
                    if (isLocal) {
                        count = searchAdapter.getCount();
                        item = searchAdapter.getStockInfoAt(0);
                    } else {
                        StockSearchAdapter adapter = this.serviceSearchAdapter;
                        if (adapter != null) {
                            count = adapter.getCount();
                            item = new StockItem(adapter.getStockName(0), adapter.getStockCode(0),
                                    "" + adapter.getStockType(0));
                        }
                    }
                    if (count > 0) {
                        try {
                            recordSearchLog(item);
                            selectStock(item, MSG_NEW_STOCK);
                        } catch (Exception e) {}
                    } else {
                        String code = this.stockCodeEdit.getText().toString();
                        if (HexinUtils.checkStockCode(code)) {
                            selectStock(new StockItem("", code), MSG_SELECT_STOCK_KEEP_INPUT);
                        }
                    }
                } else {
                    String code = this.stockCodeEdit.getText().toString();
                    if (HexinUtils.checkStockCode(code)) {
                        selectStock(new StockItem("", code), MSG_SELECT_STOCK_KEEP_INPUT);
                    } else {
                        uiHandler.sendEmptyMessage(MSG_RESET_ALL);
                    }
                }
            }
        } else if (view == priceEdit || view == volumeEdit) {
            // From the price or volume box the order is sent only once isInputComplete is true, so
            // a half-filled form is not sent from the keyboard.
            if (!isInputComplete()) {
                return;
            }
            submitOrder();
        }
    }

    private boolean isProtectPriceMode() {
        // Protect mode means market mode with a KCB stock. The price box then carries a protection
        // price, which buildOrderRequest also sends under 2219.
        return isMarketPriceMode && StockCodeChecker.isKcbStock(currentStock);
    }

    /**
     * Reference limits apply only in limit mode during normal trading, and only when the resource
     * switch for the stock's board is on.
     */
    private boolean canShowLimitPrice() {
        if (isAfterTradingFlag) {
            return false;
        }
        if (isMarketPriceMode) {
            return false;
        }
        if (cybPriceLimitShown && StockCodeChecker.isCybStock(currentStock)) {
            return true;
        }
        return kcbPriceLimitShown && StockCodeChecker.isKcbStock(currentStock);
    }

    /**
     * Returns 0 for empty, 2 for text that is not a number, 1 for a value at or below zero, and 3
     * for a usable price. So "" gives 0, "1.2.3" gives 2, "0.00" gives 1 and "10.5" gives 3.
     */
    private int checkPriceInput(String priceStr) {
        if (priceStr != null && priceStr.length() > 0) {
            if (PRICE_PATTERN.matcher(priceStr).matches()) {
                try {
                    if (Float.parseFloat(priceStr) <= 0.0F) {
                        return 1;
                    }
                } catch (Exception e) {}
                return 3;
            }
            return 2;
        }
        return 0;
    }

    private boolean isAfterTradingPage() {
        // After-trading pages are indexes 4 and 5, and only while the subclass also reports after
        // trading.
        return isAfterTrading() && (getPageIndex() == 4 || getPageIndex() == 5);
    }

    private boolean isStockCodeValid(String code) {
        // Length is the only check: exactly six characters, digits or not.
        return code != null && code.length() == 6;
    }

    private boolean isPermissionDialogShowed(ResultMessage msg) {
        // The KCB guide switch has priority. When it is 10000, the other permission check is not
        // tried even if the KCB marker is absent. A true result means a permission dialog is
        // showing, and the handler then skips the normal result dialog.
        if (MiddlewareProxy.getFunctionManager().getIntOrDefault("kcb_guide_to_open_permission", 0) == 10000) {
            if (!TextUtils.isEmpty(msg.getMessage())
                    && msg.getMessage().contains(getContext().getString(R.string.kcb_guide_to_open_permission_flag_tips))) {
                showOpenPermissionDialog(msg.getMessage(), "kcb");
                return true;
            }
        } else if (MiddlewareProxy.getFunctionManager().getIntOrDefault("fxjsgp_jiaoyiquanxian", 0) == 10000
                && !TextUtils.isEmpty(msg.getCaption()) && !TextUtils.isEmpty(msg.getMessage())
                && msg.getMessage().contains(PERMISSION_FLAG)) {
            Dialog permissionDialog = DialogFactory.createConfirmDialog(getContext(), msg.getCaption(), msg.getMessage(),
                    getResources().getString(R.string.button_cancel), getResources().getString(R.string.tuishi_kaitong));
            permissionDialog.findViewById(R.id.ok_btn).setOnClickListener(view -> {
                MiddlewareProxy.executorAction(new GotoFrameAction(1, 3911));
                permissionDialog.dismiss();
            });
            permissionDialog.findViewById(R.id.cancel_btn).setOnClickListener(view -> permissionDialog.dismiss());
            permissionDialog.show();
            return true;
        }
        return false;
    }

    private void onGuideConfirmClick(StockItem stockItem, View view) {
        // Buy goes to 2682 and sell to 2604 inside the current trade page. When the config allows
        // KCB here and the stock is KCB, page 3241 is used with 3235 or 3236. The stock travels in
        // a SubStateMessage.
        int targetPageId = isBuyState ? 2682 : 2604;
        ActionRequest2 action = new ActionCommand(0, TradePageIds.getTradePageId(), targetPageId);
        if (MiddlewareProxy.getFunctionManager().getIntOrDefault("is_support_kcb_in_transaction", 0) == 10000
                && StockCodeChecker.isKcbStock(stockItem)) {
            int kcbPageId = isBuyState ? 3235 : 3236;
            action = new ActionCommand(0, 3241, kcbPageId);
        }
        action.setParam(new SubStateMessage(1, stockItem));
        MiddlewareProxy.executorAction(action);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void onGuideCancelClick(View view) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void setAddAndSubButtonText(String num) {
        // The step is 1 divided by ten for each character after the dot: "10.25" gives 0.01 and
        // "1.5" gives 0.1. With no dot, indexOf returns -1 and the whole string counts, so "10"
        // gives 0.01. "" gives 1.0.
        int len = num.substring(num.indexOf(".") + 1).length();
        double value = 1.0;
        for (int i = 0; i < len; i++) {
            value /= 10.0;
        }
        priceStep = value;
        priceAddBtn.setText(String.valueOf(value));
        priceSubBtn.setText(String.valueOf(priceStep));
    }

    /**
     * The single order button and the buy/sell switch are locked and unlocked together, so neither
     * side can send a second order while one is pending.
     */
    private void setBuyOrSaleBtnClickable(boolean clickable) {
        Button button = buyButton;
        if (button != null && buySaleSwitch != null) {
            if (clickable) {
                button.setClickable(true);
                buySaleSwitch.unlock();
            } else {
                button.setClickable(false);
                buySaleSwitch.lock();
            }
        }
    }

    /**
     * 设置控件值
     */
    private void setCtrlStruct(CtrlStruct ctrlStruct) {
        // Each control value is multi-line, and its second line holds the value. Later entries
        // override earlier labels: interest replaces the lower-limit label, the full price
        // replaces upperLimit and its label, and the current price replaces the upper label again.
        // Sellable is read before buyable, and both write the same available label, so buyable
        // wins when both are present.
        if (ctrlStruct == null) {
            return;
        }
        isCtrlStructReceivedFlag = true;
        String orderCode = ctrlStruct.getValue(36646);
        if (orderCode != null) {
            String[] values = orderCode.split("\n");
            if (values != null && values.length > 1) {
                marketOrderCode = values[1];
            }
            updatePriceHint();
        }
        String code = ctrlStruct.getValue(2102);
        if (code != null) {
            String[] values = code.split("\n");
            if (values != null && values.length > 1) {
                code = values[1];
                setShijiaSelection(ShijiaManager.sharedCounter);
            }
        }
        String stockname = ctrlStruct.getValue(2103);
        if (stockname != null) {
            String[] values = stockname.split("\n");
            if (values.length > 1) {
                stockname = values[1];
            }
            TextView nameView = stockNameText;
            if (nameView != null) {
                nameView.setText(stockname);
            }
        }
        StockItem stockItem = this.currentStock;
        // A new StockItem is made when there is none or the server code differs. It carries only
        // name and code, so later requests send an empty mkcode for it.
        if (stockItem == null
                || (stockItem.code != null && !stockItem.code.equals(code) && code != null)) {
            this.currentStock = new StockItem(stockname, code);
        }
        String price = ctrlStruct.getValue(2127);
        if (price != null) {
            String[] values = price.split("\n");
            if (values.length > 1) {
                price = formatDecimalPlaces(values[1], DEFAULT_DECIMAL_DIGITS);
                // The parse result is thrown away. A formatted price that is not numeric is
                // blanked, so it stays out of the price box and the rest of the update goes on.
                try {
                    Double.parseDouble(price);
                } catch (NumberFormatException e) {
                    price = "";
                }
            }
            // With a single-line value the raw string is kept. The step is reset even for an empty
            // price, so "" makes the step 1.0.
            if (priceEdit != null && !"".equals(price.trim())) {
                // 委托价格
                priceEdit.setText(price);
                StockItem current = this.currentStock;
                if (current != null) {
                    PriceLimitUtils.INSTANCE.saveNowPrice(current.code, price);
                }
            }
            setAddAndSubButtonText(price);
        }
        // 跌停价
        String lower = ctrlStruct.getValue(36617);
        lowerLimit = lower;
        if (lower != null) {
            String[] values = lower.split("\n");
            if (values.length > 1) {
                lowerLimit = formatDecimalPlaces(values[1], DEFAULT_DECIMAL_DIGITS);
            }
            updateLowerLimitText();
        }
        String interest = ctrlStruct.getValue(36657);
        int quoteFlagShown;
        if (interest != null) {
            String[] values = interest.split("\n");
            if (values.length > 1) {
                interest = values[1];
            }
            if (lowerLimitText != null) {
                int color = ThemeManager.getColor(getContext(), R.color.new_red);
                lowerLimitText.setTextColor(color);
                lowerLimitText.setText(TEXT_INTEREST + interest);
            }
            quoteFlagShown = 1;
        } else {
            quoteFlagShown = 0;
        }
        // 涨停价
        String upper = ctrlStruct.getValue(36616);
        upperLimit = upper;
        if (upper != null) {
            String[] values = upper.split("\n");
            if (values.length > 1) {
                upperLimit = formatDecimalPlaces(values[1], DEFAULT_DECIMAL_DIGITS);
            }
            updateUpperLimitText();
        }
        // 全价
        String fullPrice = ctrlStruct.getValue(36656);
        if (fullPrice != null) {
            String[] values = fullPrice.split("\n");
            if (values.length > 1) {
                fullPrice = values[1];
            }
            upperLimit = fullPrice;
            TextView upperView = upperLimitText;
            if (upperView != null) {
                upperView.setText(TEXT_FULL_PRICE + fullPrice);
            }
            quoteFlagShown = 1;
        }
        // In protect mode the server price is replaced by the protection price or cleared,
        // depending on protectPriceDefault.
        if (isProtectPriceMode() && stockCodeEdit != null) {
            priceEdit.setText(protectPriceDefault ? getProtectPrice() : "");
        }
        // 可卖
        String sellable = ctrlStruct.getValue(36620);
        sellableCount = sellable;
        String unit = "股";
        if (sellable != null) {
            String[] values = sellable.split("\n");
            if (values.length > 1 && values[1] != null && !"".equals(values[1])) {
                String count = values[1].trim();
                sellableCount = count;
                // A third line, when present, replaces the default unit "股" in the available
                // label.
                if (values.length > 2) {
                    unit = values[2];
                }
                if (count != null && !"".equals(count)) {
                    TextView textView = this.couldBuyText;
                    if (textView != null) {
                        textView.setText("可卖" + sellableCount + unit);
                        this.couldBuyText.setVisibility(View.VISIBLE);
                        // subtitle feeds the quick fraction buttons. currentStock was assigned
                        // above, so it is not null here.
                        this.currentStock.subtitle = sellableCount;
                    }
                }
            }
        }
        updateLimitColors();
        // 可买
        String buyable = ctrlStruct.getValue(36614);
        buyableCount = buyable;
        if (buyable != null) {
            String[] values = buyable.split("\n");
            if (values.length > 1 && !"".equals(values[1]) && values[1] != null) {
                String count = values[1].trim();
                buyableCount = count;
                if (values.length > 2) {
                    unit = values[2];
                }
                if (count != null && !"".equals(count)) {
                    TextView textView = this.couldBuyText;
                    if (textView != null) {
                        textView.setText("可买" + buyableCount + unit);
                        this.couldBuyText.setVisibility(View.VISIBLE);
                        this.currentStock.subtitle = buyableCount;
                    }
                }
            }
        }
        // 可买委托量
        String buyVolume = ctrlStruct.getValue(36615);
        if (buyVolume != null) {
            String[] values = buyVolume.split("\n");
            if (values.length > 1 && volumeEdit != null && !"null".equals(values[1])) {
                volumeEdit.setText(values[1]);
            }
        }
        // 可卖委托量
        String saleVolume = ctrlStruct.getValue(36621);
        if (saleVolume != null) {
            String[] values = saleVolume.split("\n");
            if (values.length > 1 && volumeEdit != null && !"null".equals(values[1])) {
                volumeEdit.setText(values[1]);
            }
        }
        // 现价
        String currentPrice = ctrlStruct.getValue(36622);
        if (currentPrice != null) {
            String[] values = currentPrice.split("\n");
            // This value is read from its first line, unlike the other control values.
            if (values.length > 0 && !"null".equals(values[0])) {
                upperLimitText.setText(TEXT_CURRENT_PRICE + values[0]);
            }
        }
        RiskProtocolHelper.getInstance(getContext()).parseCtrlStruct(ctrlStruct, isBuyState);
        // The tips icon shows when reference limits apply, a name came in, and neither interest
        // nor full price took over a label.
        if (canShowLimitPrice() && stockname != null && quoteFlagShown == 0) {
            prickLimitTipsView.setVisibility(View.VISIBLE);
        } else {
            prickLimitTipsView.setVisibility(View.GONE);
        }
    }

    private void setSelection(EditText editText) {
        if (editText != null) {
            Editable etext = editText.getText();
            if (etext != null) {
                String nowStr = etext.toString();
                if (nowStr != null) {
                    Selection.setSelection(etext, nowStr.length());
                }
            }
        }
    }

    /**
     * Needs marketOrderCode. After trading uses the KCB lists, or the CYB lists for a CYB stock.
     * Otherwise the lists are keyed by market code and stock. An index outside either list leaves
     * the spinner text and decisionCode unchanged.
     */
    private void setShijiaSelection(int index) {
        if (marketOrderCode != null) {
            shijiaIndex = index;
            String[] values;
            Vector<String> keys;
            if (isAfterTradingFlag) {
                values = ShijiaManager.getInstance().getKcbphValues();
                keys = ShijiaManager.getInstance().getKcbphKeys();
                if (StockCodeChecker.isCybStock(currentStock)) {
                    values = ShijiaManager.getInstance().getCybphValues();
                    keys = ShijiaManager.getInstance().getCybphKeys();
                }
            } else {
                values = ShijiaManager.getInstance().getArrayForKey(marketOrderCode, currentStock);
                keys = ShijiaManager.getInstance().getListForKey(marketOrderCode, currentStock);
            }
            if (values != null && values.length > index && keys != null && keys.size() > index) {
                String strategy = entrustStrategy = values[index];
                shijiaSpinner.setText(strategy);
                decisionCode = keys.elementAt(index);
            }
        }
    }

    /**
     * Steps the volume through TradeInputUtils for the current stock. It is skipped while the code
     * box is empty.
     */
    private void setStockVolume(boolean isAdd) {
        if (TextUtils.isEmpty(stockCodeEdit.getText().toString())) {
            return;
        }
        isVolumeChanged = true;
        TradeInputUtils.setVolume(volumeEdit, isAdd, currentStock, null);
    }

    private void onGuideOkClick(View view) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void updateUpperAndLowerText() {
        updateUpperLimitText();
        updateLowerLimitText();
    }

    public void refreshData() {
        // The account cache may refuse a refresh that comes too soon after lastRefreshTime. When
        // allowed, holdings reload, and with a stock loaded its realtime quote is re-armed and the
        // available count re-requested.
        if (WeituoAccountManager.getInstance().getAccountCache().canRefresh(System.currentTimeMillis(),
                lastRefreshTime)) {
            KcbWeiTuoChicangStockListNew stockList = this.weiTuoChicangStockList;
            if (stockList != null) {
                // 刷新持仓股
                stockList.requestByRefresh();
            }
            if (currentStock != null) {
                StockWDMMView view = fiveBuySaleView;
                if (view != null) {
                    view.addRequestToRealdataBuff();
                }
                lastRefreshTime = System.currentTimeMillis();
                refreshCouldBuyBuyVolume(currentStock);
            }
        }
    }

    public void requestStockInfo(StockItem item) {
        if (item == null) {
            return;
        }
        // reqctrl 4491 on this page's ids asks for the buy-side data. The item is only
        // null-checked, and the request is built from currentStock.
        String supplyRequest = buildRequestParams("4491");
        if (supplyRequest == null) {
            return;
        }
        MiddlewareProxy.request(pageId, requestId, getInstanceId(), supplyRequest);
    }

    /**
     * 提交买入委托
     */
    public void submitBuyOrder() {
        // Buy orders send the volume under 36615 with reqctrl 4507. The order buttons are locked
        // until a result dialog handles the reply.
        String commandValue = buildOrderRequest(36615, "4507");
        MiddlewareProxy.request(pageId, requestId, getInstanceId(), commandValue);
    }

    /**
     * Skipped while the code box is empty. Buy asks on this page's ids, and sell always uses the
     * fixed 2604/1805 ids.
     */
    public void refreshCouldBuyBuyVolume(StockItem stockItem) {
        EditText editText = this.stockCodeEdit;
        if (editText != null && !TextUtils.isEmpty(editText.getText())) {
            if (isBuyState) {
                requestStockInfo(stockItem);
            } else {
                requestBuyPrice(stockItem);
            }
        }
    }

    public void requestBuyPrice(StockItem item) {
        if (item == null) {
            return;
        }
        String supplyRequest = buildRequestParams("4514");
        if (supplyRequest == null) {
            return;
        }
        MiddlewareProxy.request(2604, 1805, getInstanceId(), supplyRequest);
    }

    /**
     * 提交卖出委托
     */
    public void submitSaleOrder() {
        // Sell orders send the volume under 36621 with reqctrl 4530.
        String value = buildOrderRequest(36621, "4530");
        MiddlewareProxy.request(pageId, requestId, getInstanceId(), value);
    }

    public void requestEnableTrade() {
        // Sent from the confirm dialog after a buy, while a sell asks for capital info instead.
        MiddlewareProxy.request(2617, 1820, getInstanceId(), "reqctrl=2001\nctrlcount=1\nctrlid_0=36641\nctrlvalue_0=1");
    }

    public void requestPriceLimits() {
        // The refresher is created on first use and registers its own receiver id, so its replies
        // reach CouldBuyRefresher.receive rather than this view's receive.
        if (couldBuyRefresher == null) {
            couldBuyRefresher = new CouldBuyRefresher();
        }
        couldBuyRefresher.request();
    }

    public void requestCapitalInfo() {
        MiddlewareProxy.request(2618, 1821, getInstanceId(), "reqctrl=4626");
    }

    /**
     * 清除内容
     */
    public void clear(boolean flag) {
        // Resets labels, the price, focus and the saved runtime price. flag decides whether the
        // code box is emptied as well. The volume box is not touched, so callers clear it
        // themselves.
        stockNameText.setText(R.string.stock_name);
        lowerLimitText.setText(R.string.default_value);
        couldBuyVolumeText.setVisibility(View.INVISIBLE);
        updateCouldBuyText();
        shijiaSpinner.setText(TEXT_NO_MARKET_ORDER);
        upperLimitText.setText(R.string.default_value);
        lowerLimit = null;
        upperLimit = null;
        if (flag) {
            stockCodeEdit.setText(null);
        }
        View tipsView = prickLimitTipsView;
        if (tipsView != null) {
            tipsView.setVisibility(View.GONE);
        }
        priceEdit.setText("");
        clearFocus();
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if (manager != null) {
            manager.clearSavedPrice(null);
        }
        updateLimitColors();
    }

    @Override
    public void clearStock() {
        // The reset goes through the handler, so it runs on the UI thread even when called from
        // elsewhere.
        Handler handler = this.uiHandler;
        if (handler != null) {
            handler.sendEmptyMessage(MSG_RESET_ALL);
        }
    }

    public void dispatchShowServiceData(ArrayList<StockItem> resultList, String key) {
        AmLog.logInfo("AM_SEARCHER", "KcbTransactionNew dispatchShowServiceData");
        Message msg = new Message();
        msg.what = MSG_SHOW_SERVICE_DATA;
        msg.obj = resultList;
        Bundle data = new Bundle();
        data.putString(BUNDLE_KEY, key);
        msg.setData(data);
        uiHandler.sendMessage(msg);
    }

    public String getGuideDialogContent() {
        return getResources().getString(R.string.kcb_guide_dialog_tips);
    }

    public int getInstanceId() {
        int instanceId;
        try {
            // Registers this view again on every call and returns the new id, or -1 when the
            // registry queue is full.
            instanceId = ReceiverInstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            instanceId = -1;
        }
        return instanceId;
    }

    public Cursor getSearchLogCursor() {
        return MiddlewareProxy.querySearchLog(10);
    }

    @Override
    public TitleStruct getTitleStruct() {
        // With KCB-in-transaction off (0) the title has a plain refresh icon. Any other value
        // builds the shared title bar with its refresh button. Both call refreshData.
        if (MiddlewareProxy.getFunctionManager().getIntOrDefault("is_support_kcb_in_transaction", 0) == 0) {
            TitleStruct titleStruct = new TitleStruct();
            View view = ViewFactory.createImageView(getContext(), R.drawable.hk_refresh_img);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshData();
                }
            });
            titleStruct.setRightView(view);
            return titleStruct;
        }
        titleBuilder.setRefreshVisible(true);
        titleBuilder.setOnRefreshClickListener(new TitleBarBuilder.OnRefreshClickListener() {
            @Override
            public void onRefreshClick(View view) {
                refreshData();
            }
        });
        titleBuilder.setTitle(null);
        return TradePageIds.configureFirstPageFlag(titleBuilder.createView(getContext()));
    }

    @Override
    public boolean hideSoftKeyboard() {
        HexinKeyboard keyboard = hexinKeyboard;
        if (keyboard != null) {
            keyboard.hide();
        }
        return false;
    }

    @Override
    public void hideTopView() {
        View view = this.topTitleView;
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isInputIllegal(boolean isBuy) {
        // Checks run in order and post the first failure through MSG_SHOW_DIALOG: a code of other
        // than six characters, then the price, then an empty volume, then a volume that is not a
        // positive integer. Code "60000" fails the first check, price "1.2.3" the second, and
        // volume "0" the last.
        String code = stockCodeEdit.getText().toString();
        String price = priceEdit.getText().toString();
        String volume = volumeEdit.getText().toString();
        DialogMessage dialogMessage = new DialogMessage();
        Message message = uiHandler.obtainMessage();
        message.what = MSG_SHOW_DIALOG;
        if (!isStockCodeValid(code)) {
            dialogMessage.code = 0;
            dialogMessage.text = getResources().getString(R.string.stock_not_exist);
            message.obj = dialogMessage;
            uiHandler.sendMessage(message);
            return true;
        }
        int priceCheck = checkPriceInput(price);
        if (priceCheck != 3) {
            dialogMessage.code = 1;
            if (priceCheck == 0) {
                if (isProtectPriceMode()) {
                    dialogMessage.text = getResources().getString(R.string.kcb_transaction_protection_price_tips);
                } else if (isBuy) {
                    dialogMessage.text = getResources().getString(R.string.buy_price_notice);
                } else {
                    dialogMessage.text = getResources().getString(R.string.sale_price_notice);
                }
            } else if (priceCheck == 1) {
                dialogMessage.text = getResources().getString(R.string.transaction_price_notice1);
            } else if (priceCheck == 2) {
                dialogMessage.text = getResources().getString(R.string.block_trading_error_tip3);
            }
            message.obj = dialogMessage;
            uiHandler.sendMessage(message);
            return true;
        }
        if (TextUtils.isEmpty(volume)) {
            dialogMessage.code = 2;
            if (isBuyState) {
                dialogMessage.text = getResources().getString(R.string.buy_volume_notice);
            } else {
                dialogMessage.text = getResources().getString(R.string.sale_volume_notice);
            }
            message.obj = dialogMessage;
            uiHandler.sendMessage(message);
            return true;
        }
        if (!isDigital(volume)) {
            dialogMessage.text = getResources().getString(R.string.transaction_volume_format_error_notice);
            message.obj = dialogMessage;
            uiHandler.sendMessage(message);
            return true;
        }
        return false;
    }

    /**
     * 初始化
     */
    public void init() {
        // Runs from the constructors, before inflation. It reads the subclass's fixed state once,
        // resolves ids and config switches, and registers as the ShijiaManager listener, so
        // notifyShijiaData can arrive at any later time.
        pageIndex = getPageIndex();
        isBuyState = isBuyState();
        isAfterTradingFlag = isAfterTrading();
        int[] ids = REQUEST_IDS;
        int index = pageIndex;
        requestId = ids[index];
        pageId = PAGE_IDS[index];
        cloudSearchFlag = MiddlewareProxy.getFunctionManager().getIntOrDefault("transaction_stock_query_use_cloud_search", 0);
        protectPriceDefault = MiddlewareProxy.getFunctionManager().getIntOrDefault("is_show_kcb_protect_price_default", 0)
                == 10000;
        kcbPriceLimitShown = getResources().getBoolean(R.bool.is_kcb_show_cankao_pricelimit);
        cybPriceLimitShown = getResources().getBoolean(R.bool.is_cyb_show_cankao_pricelimit);
        ShijiaManager.getInstance().setListener(this);
        ShijiaManager.getInstance().refreshData();
    }

    public void initView() {
        // Called from onFinishInflate. The handler is created first because the text watchers set
        // up below post to it.
        Resources res = getContext().getResources();
        inputMarginLeft = (int) res.getDimension(R.dimen.weituo_transaction_input_margin_left);
        inputMarginRight = (int) res.getDimension(R.dimen.weituo_transaction_input_margin_right);
        uiHandler = new UiMessageHandler();
        (fiveBuySaleView = (StockWDMMView) findViewById(R.id.five_buy_sale)).addStockWDMMSelectChangeListner(this);
        fiveBuySaleView.setStockWDMMDataChangeListener(this, new int[0]);
        stockSearchLayout = (LinearLayout) findViewById(R.id.stock_search);
        (stockCodeEdit = (EditText) findViewById(R.id.auto_stockcode)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Text set by code while the search area is collapsed starts no search.
                if (!isStretched) {
                    return;
                }
                stockCode = s.toString();
                uiHandler.removeMessages(MSG_REQUEST_SEARCH);
                if (stockCode.length() > 0) {
                    // With cloudSearchFlag 10000 each keystroke starts a local query immediately.
                    // There is no debounce, and the cloud is not used.
                    if (cloudSearchFlag == 10000) {
                        ThreadPool.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                searchHexinDB(stockCode);
                            }
                        });
                    } else {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = MSG_REQUEST_SEARCH;
                        msg.obj = stockCode;
                        uiHandler.sendMessageDelayed(msg, SEARCH_DELAY_MS);
                    }
                    // 当输入框有字符时，结果列表可见
                    stockSearchLayout.setVisibility(View.INVISIBLE);
                    searchResultList.setVisibility(View.VISIBLE);
                } else {
                    searchResultList.setVisibility(View.GONE);
                    // On the buy side, clearing the code box shows the delete footer only when
                    // history exists.
                    if (isBuyState && historyAdapter != null && historyAdapter.getCount() > 0) {
                        historyFooter.setVisibility(View.VISIBLE);
                    } else if (isBuyState) {
                        historyFooter.setVisibility(View.GONE);
                    }
                    stockSearchLayout.setVisibility(View.VISIBLE);
                    refreshSearchHistory();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                pendingText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        searchAdapter = new StockSearchCursorAdapter(getContext(), null, true);
        serviceSearchAdapter = new StockSearchAdapter(getContext());
        searchAdapter.setToastEnabled(false);
        searchAdapter.setSearchBar(this);
        (searchResultList = (ListView) findViewById(R.id.stock_search_list)).setOnItemClickListener(this);
        searchResultList.setDividerHeight(1);
        (weiTuoChicangStockList = (KcbWeiTuoChicangStockListNew) findViewById(R.id.chicang_stock_list))
                .setInTransaction(true);
        weiTuoChicangStockList.addItemClickStockSelectListner(this);
        buyStockLayout = (RelativeLayout) findViewById(R.id.content_buy_stock);
        stockNameText = (TextView) findViewById(R.id.stockname);
        (shijiaSpinner = (Button) findViewById(R.id.spinner_shijia_weituo)).setOnClickListener(this);
        (marketBuyBtn = (Button) findViewById(R.id.b_shijia_weituo)).setOnClickListener(this);
        (limitBuyBtn = (Button) findViewById(R.id.b_xianjia_weituo)).setOnClickListener(this);
        updateGuideButtonVisibility();
        limitPriceLayout = (RelativeLayout) findViewById(R.id.layout_xianjia);
        marketPriceLayout = (RelativeLayout) findViewById(R.id.layout_shijia);
        contentPriceLayout = (RelativeLayout) findViewById(R.id.content_price);
        (historyList = (ListView) findViewById(R.id.listView)).setOnItemClickListener(this);
        historyList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                int action = e.getAction();
                // Action 2 is MotionEvent.ACTION_MOVE, so scrolling the history list hides the
                // keyboard. false lets the list handle the touch as normal.
                if (v == historyList && 2 == action && hexinKeyboard != null) {
                    hexinKeyboard.hide();
                }
                return false;
            }
        });
        Cursor cursor = getSearchLogCursor();
        SearchLogAdapter logAdapter = historyAdapter = new SearchLogAdapter(getContext(), cursor);
        historyList.setAdapter(logAdapter);
        if (historyAdapter.getCount() <= 0) {
            stockSearchLayout.setVisibility(View.GONE);
        }
        (deleteHistoryBtn = (Button) (historyFooter = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.view_delete_stock_history_layout, historyList, false))
                .findViewById(R.id.delete_stock_history_btn)).setOnClickListener(this);
        // The buy side shows history with a delete footer. The sell side uses the same list for
        // holdings through chicangAdapter, which MSG_FILL_CHICANG fills.
        if (isBuyState) {
            if (historyAdapter.getCount() <= 0) {
                stockSearchLayout.setVisibility(View.GONE);
                historyFooter.setVisibility(View.GONE);
            } else {
                historyFooter.setVisibility(View.VISIBLE);
            }
            historyList.addFooterView(historyFooter);
            historyList.setAdapter(historyAdapter);
        } else {
            HoldingAdapter holdingAdapter = chicangAdapter = new HoldingAdapter(getContext());
            historyList.setAdapter(holdingAdapter);
        }
        pushLeftOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
        priceSubBtn = (Button) findViewById(R.id.content_price_sub);
        priceAddBtn = (Button) findViewById(R.id.content_price_add);
        volumeSubBtn = (Button) findViewById(R.id.content_num_sub);
        this.volumeAddBtn = (Button) findViewById(R.id.content_num_add);
        couldBuyText = (TextView) findViewById(R.id.couldbuy);
        couldBuyVolumeText = (TextView) findViewById(R.id.couldbuy_volumn);
        (lowerLimitText = (TextView) findViewById(R.id.dietingprice)).setOnClickListener(this);
        (upperLimitText = (TextView) findViewById(R.id.zhangtingprice)).setOnClickListener(this);
        volumeEdit = (EditText) findViewById(R.id.stockvolume);
        (buyButton = (Button) findViewById(R.id.btn_buy)).setText(BUTTON_LABELS[pageIndex]);
        (prickLimitTipsView = findViewById(R.id.iv_pricelimit_tips)).setOnClickListener(this);
        priceSubBtn.setText(String.valueOf(priceStep));
        priceAddBtn.setText(String.valueOf(priceStep));
        buyButton.setOnClickListener(this);
        priceSubBtn.setOnClickListener(this);
        priceAddBtn.setOnClickListener(this);
        Button subBtn = volumeSubBtn;
        if (subBtn != null) {
            subBtn.setOnClickListener(this);
        }
        Button addBtn = this.volumeAddBtn;
        if (addBtn != null) {
            addBtn.setOnClickListener(this);
        }
        (buySaleSwitch = (MultipleButton) findViewById(R.id.mb_buy_or_sell)).setMultipleButtonTitles(getButtonTitles());
        buySaleSwitch.setOnMultipleButtonClickListener(this);
        buySaleSwitch.setOnMultipleButtonChangeListener(this);
        buySaleSwitch.setOnMultipleButtonExpandIconClickListener(this);
        updateSwitchVisibility();
        (allChicangBtn = (TextView) findViewById(R.id.all_chicang)).setTag("-60000");
        (halfChicangBtn = (TextView) findViewById(R.id.half_chicang)).setTag("-60001");
        (oneThirdChicangBtn = (TextView) findViewById(R.id.one_third_chicang)).setTag("-60002");
        (oneQuarterChicangBtn = (TextView) findViewById(R.id.one_four_chicang)).setTag("-60003");
        allChicangBtn.setOnClickListener(this);
        halfChicangBtn.setOnClickListener(this);
        oneQuarterChicangBtn.setOnClickListener(this);
        oneThirdChicangBtn.setOnClickListener(this);
        mainScroller = (ZxgzStockScrollView) findViewById(R.id.main_scroller);
        topTitleView = findViewById(R.id.scroller_title_layout);
        volumeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The amount label shows price times volume, or volume times 100 when the code is
                // a government bond. 12.5 by 300 shows "3750.00", and a bond volume of 10 shows
                // "1000.00". It is made visible only outside market mode, and an empty box on
                // either side hides it.
                String enterVolumeStr = s.toString();
                isVolumeEditing = false;
                isVolumeChanged = false;
                String priceStr = priceEdit.getText().toString();
                if (enterVolumeStr != null && !"".equals(enterVolumeStr) && priceStr != null && !"".equals(priceStr)) {
                    try {
                        double priceDouble = Double.parseDouble(priceStr);
                        long volumeLong = Long.parseLong(enterVolumeStr);
                        double amountDouble = priceDouble * volumeLong;
                        // 债券类型，金额=数量*100
                        double amount = HexinUtils.isGuoZhai(stockCodeEdit.getText().toString())
                                ? volumeLong * 100L : amountDouble;
                        couldBuyVolumeText.setText(decimalFormat.format(amount));
                        if (couldBuyVolumeText.getVisibility() == View.INVISIBLE && !isMarketPriceMode) {
                            couldBuyVolumeText.setVisibility(View.VISIBLE);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    couldBuyVolumeText.setVisibility(View.INVISIBLE);
                }
                // Keeps the last all-digit volume for onForeground. Any other text stores 0.
                if (HexinUtils.isDigital(enterVolumeStr)) {
                    savedVolume = Long.valueOf(enterVolumeStr);
                } else {
                    savedVolume = 0L;
                }
                updateVolumeLimit();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                isVolumeEmptyBeforeChange = TextUtils.isEmpty(s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        // The starting index 1 is replaced with the clicked row when the user picks an item.
        shijiaDialogListener = new ShijiaDialogListener(1);
        (priceEdit = (EditText) findViewById(R.id.stockprice)).addTextChangedListener(new TextWatcher() {
            // cursorPos and content are captured in beforeTextChanged so a rejected edit can be
            // rolled back. lastStrInText is set only during a rollback.
            private int cursorPos;
            private String lastStrInText = null;
            private String content = null;

            @Override
            public void afterTextChanged(Editable s) {
                String strToCheck = s.toString();
                int lengthBefore = strToCheck.length();
                StringBuffer tipsBuffer = new StringBuffer();
                // An empty price hides the amount. On the buy side it also restores the available
                // placeholder unless market mode was just entered.
                if (TradeInputUtils.isEmptyPrice(strToCheck)) {
                    if (couldBuyVolumeText.getVisibility() == View.VISIBLE) {
                        couldBuyVolumeText.setVisibility(View.INVISIBLE);
                    }
                    if (isBuyState && couldBuyText.getVisibility() == View.VISIBLE && !isMarketPriceSwitched) {
                        updateCouldBuyText();
                    }
                    updateVolumeLimit();
                    return;
                }
                // Rolling back calls setText, which runs this watcher again with the restored
                // text. This equality test stops that nested pass, and lastStrInText is cleared
                // right after.
                if (strToCheck.equals(lastStrInText)) {
                    return;
                }
                // 小数点在首位或出现多个小数点时输入非法
                boolean isIllegal = false;
                int dotCount = 0;
                for (int i = 0; i < strToCheck.length(); i++) {
                    if (strToCheck.charAt(i) == '.') {
                        if (i == 0) {
                            tipsBuffer.append(getResources().getString(R.string.weituo_price_notice1));
                            isIllegal = true;
                            break;
                        }
                        dotCount++;
                    }
                    if (dotCount > 1) {
                        tipsBuffer.append(getResources().getString(R.string.weituo_price_notice2));
                        isIllegal = true;
                        break;
                    }
                }
                // With "12.3" and the cursor at 4, typing "." gives "12.3.": lengthBefore 5,
                // restored length 4, so the cursor goes to 4 - 1 = 3.
                if (isIllegal) {
                    // Rollback restores the text from before the edit. The cursor moves back by
                    // the number of characters removed, kept within the text bounds.
                    int lengthAfter = (lastStrInText = content).length();
                    priceEdit.setText(lastStrInText);
                    lastStrInText = null;
                    Editable text = priceEdit.getText();
                    if (text != null) {
                        Selection.setSelection(text,
                                Math.max(0, Math.min(cursorPos - (lengthBefore - lengthAfter), text.toString().length())));
                        priceEdit.invalidate();
                        ToastUtil.makeToast(getContext(), tipsBuffer.toString(), 4000, 0).show();
                    }
                } else {
                    // The volume is parsed as an int here, so one too large for int lands in the
                    // NumberFormatException catch and leaves the amount label as it was.
                    String vol = volumeEdit.getText().toString();
                    if (HexinUtils.isNumerical(strToCheck) && HexinUtils.isNumerical(vol)) {
                        try {
                            double priceValue = Double.parseDouble(strToCheck);
                            int num = Integer.parseInt(vol);
                            double result = priceValue * num;
                            // 债券类型，金额=数量*100
                            double amount = HexinUtils.isGuoZhai(stockCodeEdit.getText().toString())
                                    ? num * 100 : result;
                            couldBuyVolumeText.setText(decimalFormat.format(amount));
                            if (couldBuyVolumeText.getVisibility() == View.INVISIBLE && !isMarketPriceMode) {
                                couldBuyVolumeText.setVisibility(View.VISIBLE);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else {
                        couldBuyVolumeText.setVisibility(View.INVISIBLE);
                        if (TextUtils.isEmpty(strToCheck) && isBuyState && !isProtectPriceMode()) {
                            updateCouldBuyText();
                        }
                    }
                    // The available label appears only with a code typed and a name loaded. A user
                    // change asks for a new buyable count, while a server-filled price only clears
                    // the flag.
                    if (!TextUtils.isEmpty(strToCheck)) {
                        if (!TextUtils.isEmpty(stockCodeEdit.getText())
                                && !TEXT_STOCK_NAME.equals(stockNameText.getText().toString())) {
                            couldBuyText.setVisibility(View.VISIBLE);
                        }
                        if (!isCtrlStructReceivedFlag) {
                            requestPriceLimits();
                        } else {
                            isCtrlStructReceivedFlag = false;
                        }
                    }
                }
                updateVolumeLimit();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                cursorPos = priceEdit.getSelectionStart();
                content = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
    }

    /**
     * Whole-string match against POSITIVE_INT_PATTERN. "200" is true, while "0" and "020" are
     * false.
     */
    public boolean isDigital(String number) {
        if (POSITIVE_INT_PATTERN.matcher(number).matches()) {
            return true;
        }
        return false;
    }

    /**
     * false comes only when both limits and the price are all above zero and the price lies
     * outside the closed range. With 9.00 and 11.00, 11.00 passes and 11.01 fails. Missing limits,
     * an empty price, non-positive values or a parse error all give TRUE.
     */
    public Boolean isPriceLegal() {
        Boolean legal = Boolean.TRUE;
        try {
            if (lowerLimit != null && upperLimit != null) {
                String price = priceEdit.getText().toString();
                if (TextUtils.isEmpty(price)) {
                    return legal;
                }
                BigDecimal priceValue = new BigDecimal(price);
                BigDecimal lowerValue = new BigDecimal(lowerLimit);
                BigDecimal upperValue = new BigDecimal(upperLimit);
                BigDecimal zero = new BigDecimal(0);
                if (lowerValue.compareTo(zero) > 0 && upperValue.compareTo(zero) > 0 && priceValue.compareTo(zero) > 0) {
                    if (priceValue.compareTo(lowerValue) >= 0 && priceValue.compareTo(upperValue) <= 0) {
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

    @Override
    public void notifySelectPrice(String price) {
        // A price picked in the five-level quote view is copied into the price box, while "--" and
        // empty picks are ignored.
        if (price != null && !"".equals(price) && !"--".equals(price)) {
            priceEdit.setText(price);
            setSelection(priceEdit);
        }
    }

    /**
     * 点击持仓栏切换对应的选中股票
     */
    @Override
    public void notifySelectStock(StockItem stockItem) {
        AmLog.logInfo("AM_WEITUO", "KcbTransactionNew onChiCangItemClick");
        // The volume and price are emptied and the page scrolls to the top right away, while the
        // selected stock's reset is queued through the handler.
        hideSoftKeyboard();
        clearFocus();
        if (stockItem != null) {
            selectStock(stockItem, MSG_NEW_STOCK);
        }
        volumeEdit.setText(null);
        priceEdit.setText(null);
        mainScroller.smoothScrollTo(0, 0);
    }

    @Override
    public void notifyShijiaData(HashMap<String, String> result) {
        // Takes the key at ShijiaManager.sharedCounter from the KCB and the CYB after-trading
        // lists. These become the decision codes sent after trading.
        String[] shijiaArray = ShijiaManager.getInstance().getKcbphValues();
        Vector<String> shijiaKeyList = ShijiaManager.getInstance().getKcbphKeys();
        if (shijiaArray != null && shijiaArray.length > 0 && shijiaKeyList != null && shijiaKeyList.size() > 0) {
            afterTradingBuyCode = shijiaKeyList.elementAt(ShijiaManager.sharedCounter);
        }
        String[] cybArray = ShijiaManager.getInstance().getCybphValues();
        Vector<String> cybKeyList = ShijiaManager.getInstance().getCybphKeys();
        if (cybArray != null && cybArray.length > 0 && cybKeyList != null && cybKeyList.size() > 0) {
            afterTradingSellCode = cybKeyList.elementAt(ShijiaManager.sharedCounter);
        }
    }

    public boolean isKcbStock(StockItem stockItem) {
        return StockCodeChecker.isKcbStock(stockItem);
    }

    @Override
    public void onBackground() {
        // Collapses search, closes cursors and stops realtime quotes. The current code is
        // remembered so onForeground can restore the volume, and the tracked dialog is closed.
        inBackground = true;
        showSearchPanelIfHidden(false);
        clearSearchAdapters();
        if (fiveBuySaleView != null) {
            MiddlewareProxy.requestStopRealTimeData();
        }
        StockItem stockItem = this.currentStock;
        if (stockItem != null) {
            String code = stockItem.code;
            if (code != null) {
                lastStockCode = code;
            }
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == buyButton) {
            submitOrder();
        } else if (view == priceSubBtn) {
            String price = priceEdit.getText().toString();
            if (price != null && !"".equals(price.trim()) && HexinUtils.isNumerical(price)) {
                priceEdit.requestFocus();
                // The minus button never goes to zero or below: a price of 0.01 with step 0.01
                // stays 0.01. 10.25 becomes 10.24, formatted with the step's decimals.
                double value = Double.parseDouble(price);
                double reduced = value - priceStep;
                double result = reduced > 0.0 ? reduced : value;
                String str = HexinUtils.getDecimalFormat("" + priceStep).format(result);
                if (str.length() > MAX_PRICE_LENGTH) {
                    return;
                }
                priceEdit.setText(str);
                setSelection(priceEdit);
            }
        } else if (view == priceAddBtn) {
            String price = priceEdit.getText().toString();
            if (price != null && !"".equals(price.trim()) && HexinUtils.isNumerical(price)) {
                priceEdit.requestFocus();
                double result = Double.parseDouble(price) + priceStep;
                String str = HexinUtils.getDecimalFormat("" + priceStep).format(result);
                if (str.length() > MAX_PRICE_LENGTH) {
                    return;
                }
                priceEdit.setText(str);
                setSelection(priceEdit);
            }
        } else if (view == deleteHistoryBtn) {
            clearSearchHistory();
        } else if (view == lowerLimitText) {
            // Clicking a limit label copies its number into the price box. That text may be
            // interest or a current price that replaced the limit.
            if (!TextUtils.isEmpty(lowerLimit) && !lowerLimitText.getText().toString().contains("--")) {
                EditText editText = priceEdit;
                if (editText != null) {
                    editText.setText(extractPriceNumber(lowerLimitText.getText().toString()));
                }
            }
        } else if (view == upperLimitText) {
            if (!TextUtils.isEmpty(upperLimit) && !upperLimitText.getText().toString().contains("--")) {
                EditText editText = priceEdit;
                if (editText != null) {
                    editText.setText(extractPriceNumber(upperLimitText.getText().toString()));
                }
            }
        } else if (view != allChicangBtn && view != oneQuarterChicangBtn && view != oneThirdChicangBtn
                && view != halfChicangBtn) {
            if (view == shijiaSpinner) {
                // The strategy dialog opens only once a stock name has loaded and a market
                // strategy exists.
                if (stockNameText.getText().equals(TEXT_STOCK_NAME)) {
                    return;
                }
                if (marketPriceLayout.getVisibility() != View.GONE
                        && shijiaSpinner.getText().toString().equals(TEXT_NO_MARKET_ORDER)) {
                    return;
                }
                showShiJiaDialog();
            } else if (view != marketBuyBtn && view != limitBuyBtn) {
                Button addBtn = this.volumeAddBtn;
                if (view != addBtn && view != volumeSubBtn) {
                    if (view == prickLimitTipsView) {
                        PriceLimitUtils.INSTANCE.showDialog(getContext());
                    }
                } else if (currentStock != null) {
                    setStockVolume(view == addBtn);
                }
            } else {
                // This toggles: market mode passes true and goes back to limit, limit mode passes
                // false and enters market mode.
                switchPriceMode(isMarketPriceMode);
            }
        } else {
            // Quick buttons turn their tag into a flag and always fill the volume box.
            processOnChicangClick(Integer.valueOf((String) view.getTag()), volumeEdit, null);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    @Override
    public void onForeground() {
        // Runs in a fixed order: theme first, then listeners, focus, IME labels and keyboard. Then
        // holdings, the saved volume for the same stock, any pending switch index, unlocked order
        // buttons, and the risk-protocol check.
        applyThemeToViews();
        MiddlewareProxy.addSelfStockChangeListener(historyAdapter);
        MiddlewareProxy.addSelfStockChangeListener(searchAdapter);
        MiddlewareProxy.addSelfStockChangeListener(serviceSearchAdapter);
        inBackground = false;
        showChicangPanel(false);
        clearFocus();
        setImeActions();
        setupKeyboard();
        WeiTuoChicangStockListNew stockList = this.weiTuoChicangStockList;
        if (stockList != null) {
            stockList.onForeground();
        }
        boolean isSameStock = currentStock != null && !TextUtils.isEmpty(lastStockCode)
                && lastStockCode.equals(currentStock.code);
        if (isSameStock && savedVolume != 0L) {
            volumeEdit.setText(String.valueOf(savedVolume));
        } else {
            volumeEdit.setText(null);
        }
        int index = pendingIndex;
        if (index != -1) {
            buySaleSwitch.setCurrentIndex(index);
            pendingIndex = -1;
        }
        setBuyOrSaleBtnClickable(true);
        RiskProtocolHelper.getInstance(getContext()).check(this, true);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        StockItem info;
        if (adapterView == historyList) {
            if (isBuyState) {
                SearchLogAdapter adapter = this.historyAdapter;
                if (adapter == null) {
                    return;
                }
                info = (StockItem) adapter.getItem(position);
                recordSearchLog(info);
            } else {
                HoldingAdapter adapter = this.chicangAdapter;
                if (adapter == null) {
                    return;
                }
                info = new StockItem(adapter.getStockName(position), this.chicangAdapter.getStockCode(position));
            }
        } else {
            ListView listView = this.searchResultList;
            if (adapterView == listView) {
                ListAdapter adapter = listView.getAdapter();
                if (adapter instanceof StockSearchAdapter) {
                    info = (StockItem) ((StockSearchAdapter) adapter).getItem(position);
                } else {
                    info = ((StockSearchCursorAdapter) adapter).getStockInfoAt(position);
                }
                recordSearchLog(info);
                MiddlewareProxy.updateStockInfoToDb(info);
            } else {
                info = null;
            }
        }
        selectStock(info, MSG_NEW_STOCK);
    }

    @Override
    public void onMultipleButtonClick(View view, int index) {
        submitOrder();
    }

    @Override
    public void onMultipleButtonExpandIconClick() {
        HexinKeyboard keyboard = hexinKeyboard;
        if (keyboard != null) {
            keyboard.hide();
        }
    }

    @Override
    public void onMultipleButtonSelected(int index, boolean isSelected) {
        if (index == 0) {
            isAfterTradingFlag = false;
        } else {
            isAfterTradingFlag = true;
        }
        switchPriceMode(true);
        request();
    }

    @Override
    public void onRemove() {
        StockSearchCursorAdapter adapter = this.searchAdapter;
        if (adapter != null) {
            adapter.setSearchBar(null);
            this.searchAdapter = null;
        }
        MiddlewareProxy.removeSelfStockChangeListener(historyAdapter);
        MiddlewareProxy.removeSelfStockChangeListener(adapter);
        MiddlewareProxy.removeSelfStockChangeListener(serviceSearchAdapter);
        ReceiverInstanceRegistry.unregister(this);
        hexinKeyboard = null;
        WeiTuoChicangStockListNew stockList = this.weiTuoChicangStockList;
        if (stockList != null) {
            stockList.onRemove();
        }
        ShijiaManager.getInstance().clearListener();
        CouldBuyRefresher refresher = this.couldBuyRefresher;
        if (refresher != null) {
            refresher.release();
            this.couldBuyRefresher = null;
        }
        StockWDMMView view = fiveBuySaleView;
        if (view != null) {
            view.onRemove();
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        Handler handler = this.uiHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        savedVolume = 0L;
        RiskProtocolHelper.getInstance(getContext()).release();
    }

    @Override
    public void onStockWDMMDataChange(String code, int[] ids, String[] values, int[] colors) {
        postUpdateUpperAndLowerText();
    }

    @Override
    public void parseRuntimeParam(BridgeMessage param) {
        if (param != null && (param.getType() == 1 || param.getType() == 21) && param.getData() instanceof StockItem) {
            currentStock = (StockItem) param.getData();
        }
    }

    @Override
    public void receive(ResponseData data) {
        if (data instanceof CtrlStruct) {
            // 在后台不处理
            if (inBackground) {
                return;
            }
            CtrlStruct ctrlStruct = (CtrlStruct) data;
            Message message = new Message();
            message.what = MSG_SET_CTRL_STRUCT;
            message.obj = ctrlStruct;
            this.uiHandler.sendMessage(message);
        } else if (data instanceof ResultMessage) {
            Handler handler = this.uiHandler;
            if (handler != null) {
                ResultMessage resultMessage = (ResultMessage) data;
                Message message = handler.obtainMessage();
                message.what = MSG_TRADE_RESULT;
                message.obj = resultMessage;
                this.uiHandler.sendMessage(message);
            }
        } else if (data instanceof StuffTableStruct) {
            StuffTableStruct struct = (StuffTableStruct) data;
            Message message = new Message();
            message.what = MSG_FILL_CHICANG;
            message.obj = struct;
            Handler handler = this.uiHandler;
            if (handler != null) {
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void request() {
        if (MiddlewareProxy.getCurrentAccount() == null) {
            requestLoginFirst();
            return;
        }
        StockItem stockItem = this.currentStock;
        if (stockItem != null) {
            fiveBuySaleView.setStockInfo(stockItem);
            fiveBuySaleView.request();
            Message message = uiHandler.obtainMessage();
            message.what = MSG_REFRESH_STOCK;
            message.obj = this.currentStock;
            uiHandler.sendMessage(message);
        } else {
            clearStockData();
            clear(true);
        }
        requestChiCang();
    }

    public void requestChiCang() {
        KcbWeiTuoChicangStockListNew stockList = this.weiTuoChicangStockList;
        if (stockList != null) {
            stockList.request();
        }
    }

    public void requestChiCangByRefresh() {
        KcbWeiTuoChicangStockListNew stockList = this.weiTuoChicangStockList;
        if (stockList != null) {
            stockList.requestByRefresh();
        }
    }

    public void requestSearchChiCangInSale() {
        // Sell side only. The reply is a table that MSG_FILL_CHICANG writes into the holdings
        // list.
        if (!isBuyState) {
            MiddlewareProxy.request(2605, 1808, getInstanceId(),
                    TradeRequestBuilder.create().put(2218, "type*kcbwt|").toRequestString());
        }
    }

    /**
     * 显示市价委托窗口
     */
    public void showShiJiaDialog() {
        // Posted to the view's queue. No dialog is built while marketOrderCode is null. The
        // listener is shared, so the last choice stays checked the next time.
        post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("市价委托方式");
                if (marketOrderCode != null) {
                    String[] itemlst;
                    if (isAfterTradingFlag) {
                        itemlst = ShijiaManager.getInstance().getKcbphValues();
                        if (StockCodeChecker.isCybStock(currentStock)) {
                            itemlst = ShijiaManager.getInstance().getCybphValues();
                        }
                    } else {
                        itemlst = ShijiaManager.getInstance().getArrayForKey(marketOrderCode, currentStock);
                    }
                    if (itemlst != null) {
                        builder.setSingleChoiceItems(itemlst, shijiaIndex, shijiaDialogListener);
                    }
                    builder.setNegativeButton("取消", shijiaDialogListener);
                    builder.show();
                }
            }
        });
    }

    @Override
    public void showTopView() {
        View view = this.topTitleView;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int OnNotifyProcess(String arg) {
        return 0;
    }

    @Override
    public void backFromProtocolpage() {}

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * Must return 0 to 5, because init indexes the page tables with it.
     */
    public abstract int getPageIndex();

    @Override
    public void handleButtonStatus(boolean isEnable) {}

    @Override
    public void handleConfirmRequest() {}

    public abstract boolean hasShowMarketOrder();

    public abstract boolean isAfterTrading();

    /**
     * Read once in init. The buy/sell colours, requests and labels all follow that single value.
     */
    public abstract boolean isBuyState();

    @Override
    public void lock() {}

    @Override
    public void onActivity() {}

    @Override
    public void onComponentContainerBackground() {}

    @Override
    public void onComponentContainerForeground() {}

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
     * 价格变化后延时请求可买可卖数量
     */
    public class CouldBuyRefresher implements ServerDataClient {
        /**
         * Delays each buyable-count request by 20 ms. Every new schedule shuts down the previous
         * single-thread scheduler, which cancels its pending task, so only the last change within
         * the delay is sent. Its own registry id routes replies to this receive.
         */
        private ScheduledExecutorService executor = null;
        private long delay = 20L;
        private TimeUnit unit = TimeUnit.MILLISECONDS;
        public int instanceId = -1;

        public CouldBuyRefresher() {
            try {
                instanceId = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
        }

        /**
         * Sends the typed price with this stock's hex market id, plus the same decision control
         * rules as the outer request builder, under ctrlid_1.
         */
        private String buildPriceRequest(String reqCtrl) {
            StringBuilder builder = new StringBuilder("reqtype=262144\nctrlcount=2\nctrlid_0=2127\nctrlvalue_0=");
            builder.append(priceEdit.getText().toString());
            builder.append("\nreqctrl=");
            builder.append(reqCtrl);
            builder.append("\nmkcode=");
            StockItem stockItem = currentStock;
            builder.append(toHexCode(stockItem != null ? stockItem.marketId : ""));
            if (isAfterTradingFlag) {
                builder.append("\nctrlid_1=36647");
                builder.append("\nctrlvalue_1=");
                builder.append(getAfterTradingDecisionCode());
            } else if (isMarketPriceMode && !TextUtils.isEmpty(decisionCode)) {
                builder.append("\nctrlid_1=36647");
                builder.append("\nctrlvalue_1=");
                builder.append(decisionCode);
            }
            return builder.toString();
        }

        /**
         * Runs on the UI thread through post. It updates the label and the subtitle that the quick
         * fraction buttons read.
         */
        private void showCouldBuy(String unitText) {
            couldBuyText.setText("可买" + buyableCount + unitText);
            if (couldBuyText.getVisibility() == View.INVISIBLE) {
                couldBuyText.setVisibility(View.VISIBLE);
            }
            currentStock.subtitle = buyableCount;
        }

        private void showCouldSell(String unitText) {
            couldBuyText.setText("可卖" + sellableCount + unitText);
            if (couldBuyText.getVisibility() == View.INVISIBLE) {
                couldBuyText.setVisibility(View.VISIBLE);
            }
            currentStock.subtitle = sellableCount;
        }

        private void sendRequest(int frameId, int pageRequestId, String request) {
            MiddlewareProxy.request(frameId, pageRequestId, instanceId, request, true, false);
        }

        /**
         * Unregisters from the registry and stops the scheduler, so no queued request fires after
         * onRemove.
         */
        public void release() {
            ReceiverInstanceRegistry.unregister(this);
            ScheduledExecutorService service = executor;
            if (service != null) {
                service.shutdownNow();
                executor = null;
            }
        }

        /**
         * Nothing is sent without a request, a stock or a price. In protect mode it clears
         * isMarketPriceSwitched, so the buy-side placeholder logic works again.
         */
        public void scheduleRequest(int frameId, int pageRequestId, String request) {
            if (request != null) {
                if (currentStock != null) {
                    if (TradeInputUtils.isEmptyPrice(getInputPrice())) {
                        return;
                    }
                    if (isProtectPriceMode()) {
                        isMarketPriceSwitched = false;
                    }
                    ScheduledExecutorService service = executor;
                    if (service != null) {
                        try {
                            service.shutdownNow();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    (executor = Executors.newSingleThreadScheduledExecutor()).schedule(() -> {
                        sendRequest(frameId, pageRequestId, request);
                    }, delay, unit);
                }
            }
        }

        @Override
        public void receive(ResponseData data) {
            if (data instanceof CtrlStruct) {
                CtrlStruct ctrlStruct = (CtrlStruct) data;
                // 最大可买
                buyableCount = ctrlStruct.getValue(36614);
                sellableCount = ctrlStruct.getValue(36620);
                String unitText = "股";
                if (buyableCount != null) {
                    String[] values = buyableCount.split("\n");
                    if (values.length > 1 && !"".equals(values[1]) && values[1] != null) {
                        buyableCount = values[1].trim();
                        if (values.length > 2) {
                            unitText = values[2];
                        }
                        if (couldBuyText != null) {
                            if (TextUtils.isEmpty(priceEdit.getText().toString())) {
                                return;
                            }
                            String finalUnit = unitText;
                            post(() -> showCouldBuy(finalUnit));
                        }
                    }
                } else if (sellableCount != null) {
                    String[] values = sellableCount.split("\n");
                    if (values.length > 1 && !"".equals(values[1]) && values[1] != null) {
                        sellableCount = values[1].trim();
                        if (values.length > 2) {
                            unitText = values[2];
                        }
                        if (couldBuyText != null) {
                            String finalUnit = unitText;
                            post(() -> showCouldSell(finalUnit));
                        }
                    }
                }
            }
        }

        @Override
        public void request() {
            // Only the buy side asks. The sell side passes null, which scheduleRequest ignores.
            String request = isBuyState ? buildPriceRequest("4492") : null;
            scheduleRequest(pageId, requestId, request);
        }
    }

    /**
     * which ≥ 0 is the clicked row: it becomes the strategy, the buyable count is re-queried and
     * the dialog closes. Cancel puts back the saved shijiaIndex.
     */
    public class ShijiaDialogListener implements DialogInterface.OnClickListener {
        private int selectIndex;

        public ShijiaDialogListener(int index) {
            selectIndex = index;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which >= 0) {
                selectIndex = which;
                shijiaIndex = which;
                setShijiaSelection(selectIndex);
                requestPriceLimits();
                dialog.dismiss();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                selectIndex = shijiaIndex;
                setShijiaSelection(selectIndex);
            }
        }
    }

    /**
     * Built in initView on the inflating thread's looper. All UI changes from server replies,
     * worker searches and deferred resets pass through here.
     */
    public class UiMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_CTRL_STRUCT:
                    setCtrlStruct((CtrlStruct) msg.obj);
                    break;
                case MSG_TRADE_RESULT: {
                    ResultMessage message = (ResultMessage) msg.obj;
                    // 弹出开通权限提示时不显示交易结果弹框
                    if (isPermissionDialogShowed(message)) {
                        return;
                    }
                    handleTradeResult(message);
                    break;
                }
                // Clears the labels and writes the stock's code back into the code box before
                // asking for its available count.
                case MSG_REFRESH_STOCK: {
                    clear(true);
                    StockItem stockItem = currentStock;
                    if (stockItem == null) {
                        return;
                    }
                    EditText editText = stockCodeEdit;
                    if (editText != null) {
                        editText.setText(stockItem.code);
                    }
                    searchResultList.setVisibility(View.GONE);
                    refreshCouldBuyBuyVolume(currentStock);
                    break;
                }
                case MSG_SHOW_DIALOG:
                    showSystemInfoDialog((DialogMessage) msg.obj);
                    break;
                case MSG_LOGIN_FIRST:
                    ToastUtil.makeToast(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1)
                            .show();
                    break;
                // A picked stock collapses search and resets the form and its code.
                // MSG_SELECT_STOCK_KEEP_INPUT below keeps the typed code because it uses
                // clear(false).
                case MSG_NEW_STOCK: {
                    showSearchPanelIfHidden(true);
                    clear(true);
                    clearFocus();
                    resetPriceMode();
                    volumeEdit.setText(null);
                    StockItem stockItem = currentStock;
                    if (stockItem == null) {
                        return;
                    }
                    EditText editText = stockCodeEdit;
                    if (editText != null) {
                        editText.setText(stockItem.code);
                    }
                    refreshCouldBuyBuyVolume(currentStock);
                    searchResultList.setVisibility(View.GONE);
                    break;
                }
                case MSG_SELECT_STOCK_KEEP_INPUT: {
                    showSearchPanelIfHidden(false);
                    clear(false);
                    resetPriceMode();
                    volumeEdit.setText(null);
                    if (currentStock == null) {
                        return;
                    }
                    searchResultList.setVisibility(View.GONE);
                    refreshCouldBuyBuyVolume(currentStock);
                    break;
                }
                case MSG_REQUEST_SEARCH:
                    AmLog.logInfo("AM_SEARCHER", "KcbTransactionNew HANDLER_REQUEST_DATA");
                    // Stale messages are ignored: the search runs only if the typed text still
                    // equals the key sent 200 ms earlier.
                    if (stockCode != null && stockCode.equals((String) msg.obj)) {
                        searchStock(stockCode);
                    }
                    break;
                case MSG_SHOW_CURSOR: {
                    AmLog.logInfo("AM_SEARCHER", "KcbTransactionNew HANDLER_SHOW_CURSOR_DATA");
                    Cursor cursor = (Cursor) msg.obj;
                    showSearchCursor(cursor, msg.getData().getString(BUNDLE_KEY));
                    break;
                }
                case MSG_SHOW_SERVICE_DATA: {
                    AmLog.logInfo("AM_SEARCHER", "KcbTransactionNew HANDLER_SHOW_SERVICE_DATA");
                    ArrayList<StockItem> resultList = (ArrayList<StockItem>) msg.obj;
                    showServiceSearchData(resultList, msg.getData().getString(BUNDLE_KEY));
                    break;
                }
                case MSG_RESET_ALL: {
                    // Forgets the stock, saved volume and remembered code, and empties every box.
                    // It returns to limit mode and stops realtime quotes.
                    if (hexinKeyboard != null) {
                        hexinKeyboard.hide();
                    }
                    currentStock = null;
                    lastStockCode = null;
                    savedVolume = 0L;
                    priceEdit.setText("");
                    volumeEdit.setText("");
                    showSearchPanelIfHidden(true);
                    clear(true);
                    switchPriceMode(true);
                    clearFocus();
                    fiveBuySaleView.requestStopRealTimeData();
                    break;
                }
                case MSG_FILL_CHICANG: {
                    Object obj = msg.obj;
                    if (obj instanceof StuffTableStruct) {
                        fillChicangTable((StuffTableStruct) obj);
                    }
                    // With holdings present the search layout shows only while the code box is
                    // empty. With none, both the search layout and the results are hidden.
                    if (chicangAdapter != null && chicangAdapter.getCount() > 0) {
                        if (stockCodeEdit.getText().toString().length() < 1) {
                            stockSearchLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    stockSearchLayout.setVisibility(View.GONE);
                    searchResultList.setVisibility(View.GONE);
                    break;
                }
                case MSG_SHOW_CONFIRM:
                    showConfirmDialog((DialogMessage) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * code picks the dialog's follow-up: the focus target in showSystemInfoDialog, or whether OK
     * submits in showConfirmDialog. text is the message shown.
     */
    public class DialogMessage {
        private int code;
        private String text;
    }
}
