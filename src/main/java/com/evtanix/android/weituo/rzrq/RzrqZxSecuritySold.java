/*
 * Runs a sell-order form: a stock is picked by typing a code, from the search log, from the
 * suggestion dropdown, from listview or as a runtime parameter, and each path posts a StockItem to
 * MessageHandler. The handler clears the form and funnels the stock into case 1006, either at once
 * when it has a market id or after StockSearchClient resolves it; that case stores selectedStock,
 * sends the stock query and starts the StockWDMMView. Notice data fills name, limit prices,
 * sellable volume and price, and each price edit schedules a debounced PriceChangeRequest that
 * refreshes the sellable volume. The sell button validates and sends the order, and a 3070 result
 * opens a confirm dialog whose OK sends the final control and resets the page. init() runs from
 * onFinishInflate before the rest, and onForeground registers the keyboard that onBackground and
 * onRemove use.
 */
package com.evtanix.android.weituo.rzrq;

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
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.util.DecimalFormat;
import com.evtanix.util.HexinUtils;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.AmLog;
import unnamed.BridgeMessage;
import unnamed.CtrlStruct;
import unnamed.ServerDataClient;
import unnamed.MoneyInputFilter;
import unnamed.DialogFactory;
import unnamed.FrameComponent;
import unnamed.HexinKeyboard;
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
import unnamed.ThreadPool;

/**
 * Acts as click, touch and item listener for its own views and as select listener for
 * StockWDMMView and the holding stock list, so picks from all of these sources end in the same
 * MessageHandler cases.
 */
public class RzrqZxSecuritySold extends RzrqZxBaseClass implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, StockWDMMView.SelectListener, WeiTuoChicangStockList.StockSelectListener, FrameComponent {
    /**
     * Frame id for the page request sent by request(); the stock queries, the order and the OK
     * control use orderRequestId instead.
     */
    private static int FRAMEID = 2604;
    /**
     * Shared two-decimal format that getPriceFormat hands out for any price with fewer than three
     * decimals, so its pattern is relied on by every caller of that method.
     */
    public DecimalFormat decimalFormat = new DecimalFormat("#0.00");
    /**
     * Central dispatcher for form changes: what 1 is a plain stock pick, 3 a pick that also
     * restores the quote panel and focuses volume, 4 a typed code that keeps the input text, 6 a
     * full reset, 2 a tip whose arg1 becomes the tip id, and 1006 the final step for a stock that
     * has a market id.
     */
    public class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.obj != null && (msg.obj instanceof StockItem)) {
                        StockItem selectedStock = (StockItem) msg.obj;
                        // clear(true) also empties the code box, so the code is written back
                        // afterwards and the box shows exactly the picked stock.
                        RzrqZxSecuritySold.this.clear(true);
                        if (!(RzrqZxSecuritySold.this.stockCodeInput == null || TextUtils.isEmpty(selectedStock.code))) {
                            RzrqZxSecuritySold.this.stockCodeInput.setText(selectedStock.code);
                        }
                        // handleStockItem either posts case 1006 directly or first asks
                        // StockSearchClient to resolve the market id.
                        RzrqZxSecuritySold.this.handleStockItem(selectedStock);
                        return;
                    }
                    return;
                case 2:
                    if (msg.obj instanceof String) {
                        RzrqZxSecuritySold.this.showTipsDialog(RzrqZxSecuritySold.this.getResources().getString(R.string.system_info), (String) msg.obj, msg.arg1);
                        return;
                    }
                    return;
                case 3:
                    if (msg.obj != null && (msg.obj instanceof StockItem)) {
                        StockItem newStock = (StockItem) msg.obj;
                        // toggleSearchPanel(true) acts only when the quote view is GONE; it then
                        // restores the quote panel and, when the search-log slide-out ends,
                        // focuses the volume input.
                        RzrqZxSecuritySold.this.toggleSearchPanel(true);
                        RzrqZxSecuritySold.this.clear(true);
                        RzrqZxSecuritySold.this.clearFocus();
                        if (!(RzrqZxSecuritySold.this.stockCodeInput == null || TextUtils.isEmpty(newStock.code))) {
                            RzrqZxSecuritySold.this.stockCodeInput.setText(newStock.code);
                        }
                        RzrqZxSecuritySold.this.clearFocus();
                        RzrqZxSecuritySold.this.handleStockItem(newStock);
                        return;
                    }
                    return;
                case 4:
                    if (msg.obj != null && (msg.obj instanceof StockItem)) {
                        StockItem stockItem = (StockItem) msg.obj;
                        // Reached from a typed code on the IME action: clear(false) keeps the
                        // typed code in the box instead of rewriting it from the item.
                        RzrqZxSecuritySold.this.toggleSearchPanel(false);
                        RzrqZxSecuritySold.this.clear(false);
                        RzrqZxSecuritySold.this.handleStockItem(stockItem);
                        return;
                    }
                    return;
                case 6:
                    RzrqZxSecuritySold.this.clearInput();
                    return;
                case 1006:
                    if (msg.obj instanceof StockItem) {
                        StockItem item = (StockItem) msg.obj;
                        // selectedStock is set here, before the query, because buildStockRequest
                        // and the volume watcher read it; both do nothing useful while it is null.
                        RzrqZxSecuritySold.this.selectedStock = item;
                        // Sends the control-1 query keyed by stock code under this page's instance
                        // id; PriceChangeRequest sends control 2 under its own registration id
                        // instead.
                        RzrqZxSecuritySold.this.sendStockQuery(item);
                        RzrqZxSecuritySold.this.stockWdmmView.setStockInfo(item);
                        RzrqZxSecuritySold.this.stockWdmmView.request();
                        RzrqZxSecuritySold.this.clearFocus();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }

    }

    private static final int CONST_ONE = 1;
    private static final int CONST_TWO = 2;

    /**
     * Shared by the stock query, the order and the OK control; it is static, so every instance of
     * this page sends the same value.
     */
    private static int orderRequestId = 20751;
    /**
     * Guards init() so a second inflate does not add listeners, adapters or a second handler.
     */
    private boolean initialized = false;
    /**
     * 输入股票代码后产生的界面刷新信息实体对象
     */
    private StockItem selectedStock = null;
    /**
     * 底部产生的软键盘
     */
    private HexinKeyboard keyboard;
    //股票名称、跌停价、涨停价、可卖数量
    private String stockName, limitDownText, limitUpText, canSellVolume;
    //股票代码输入框变化前的内容
    private String stockCodeText;

    private AutoCompleteTextView stockCodeInput;
    private EditText priceInput;
    private EditText volumeInput;
    private Button sellButton;
    private TextView stockNameView;

    private MessageHandler messageHandler;
    private TextView canSellView, limitDownView, limitUpView, volumeHint;
    private StockWDMMView stockWdmmView;
    private StockSearchCursorAdapter stockListAdapter;
    private SearchLogAdapter searchLogAdapter;
    private StockSearchClient stockSearchClient;

    private ListView searchListView;
    private TextView priceSubView, priceAddView;
    private Animation pushLeftOutAnim;
    /**
     * Right margin of content_stock in pixels while the quote view is hidden; shownMargin applies
     * while it is visible. Both are computed once in init() from the display's scaledDensity.
     */
    private int hiddenMargin;
    private int shownMargin;

    private Button okButton;
    private Button cancelButton;
    private Dialog dialog;
    /**
     * Set in onBackground and cleared in onForeground; while true, handleNoticeMessage drops
     * incoming notice data.
     */
    private boolean paused = false;
    /**
     * Created on the first non-empty price edit and then reused, so its pending task and
     * registration id persist across edits; onRemove cancels it and drops the reference.
     */
    private PriceChangeRequest priceChangeRequest;

    // 加减按钮的步长
    private double priceStep = 0.01;
    /**
     * Stays -1 until init() reads the config; 10000 switches the plus and minus buttons to picture
     * style showing the current step as text and makes clear() reset the step.
     */
    private int pricePictureMode = -1;
    private int[] indices;

    public RzrqZxSecuritySold(Context context) {
        super(context);
    }

    public RzrqZxSecuritySold(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Full reset used by message 6 and by tip ids -1 and 3006: clears the form including the code,
     * stops quote data and hides the keyboard.
     */
    private void clearInput() {
        clear(true);
        stopStockData();
        hideSoftKeyboard();
    }

    private void stopStockData() {
        stockWdmmView.requestStopRealTimeData();
        stockWdmmView.clearData();
    }

    /**
     * Closes both adapters' cursors when the page goes to the background; the search log gets a
     * fresh cursor again through refreshSearchLog.
     */
    private void clearSearchState() {
        if (stockListAdapter != null) {
            stockListAdapter.closeCursor();
        }
        if (searchLogAdapter != null) {
            searchLogAdapter.closeCursor();
            searchLogAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the confirm dialog for a 3070 result with the dialog factory's cancel and OK buttons.
     * Both buttons route to onClick, and the dismiss listener re-enables the sell button, so every
     * way of closing the dialog, including onBackground, undoes the disable done in
     * getRequestStock. A null message returns before any dialog exists.
     */
    private void showConfirmDialog(String message) {
        if (message == null) {
            return;
        }
        dialog = DialogFactory.createConfirmDialog(getContext(),
                "专项融券卖出确认", message, getResources().getString(R.string.button_cancel),
                getResources().getString(R.string.button_ok));

        cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);

        okButton = (Button) dialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setBtnClickableState(true);
            }
        });

        dialog.show();
    }

    /**
     * Hides the trading content and stock list while the code input has focus, then refreshes the
     * search log, which shows the stock_search layout again when the log has entries.
     */
    private void hideStockPanels() {
        ((RelativeLayout) findViewById(R.id.content_buy_stock)).setVisibility(INVISIBLE);
        ((RelativeLayout) findViewById(R.id.stock_list)).setVisibility(INVISIBLE);
        refreshSearchLog();
    }

    /**
     * Chooses the output format from the digits after the dot, with at least 2 decimals. "0.001"
     * gives "#0.000" and "0.01" gives "#0.00". A string without a dot has no decimals.
     */
    private DecimalFormat getPriceFormat(String dataStr) {
        String value = dataStr.indexOf(".") == -1 ? "" : dataStr.substring(dataStr.indexOf(".") + 1);
        int fieldLen = value.length();
        DecimalFormat priceFormat;
        if (fieldLen < 3) {
            priceFormat = decimalFormat;
        } else {
            // One zero is appended per decimal digit, so four decimals give the pattern #0.0000.
            StringBuffer formatBuf = new StringBuffer("#0.");
            for (int i = 0; i < fieldLen; i++) {
                formatBuf.append("0");
            }
            priceFormat = new DecimalFormat(formatBuf.toString());
        }
        return priceFormat;
    }

    /**
     * Control 1 queries by stock code and control 2 by price. Either way, the market id is hex
     * encoded, or sent empty when missing. Without a stock there is no request (null).
     */
    private String buildStockRequest(int control, StockItem stockItem) {
        if (stockItem == null) {
            return null;
        }
        int[] classification_field = new int[0];
        String[] controlIds = new String[0];
        TradeRequestParams requestParams = TradeRequestBuilder.buildRequest("262144", "2026", classification_field, controlIds);
        if (control == 1) {
            requestParams.addParam(2102, stockItem.code);
        } else if (control == 2) {
            // Control 2 reads the price box at build time; PriceChangeRequest builds the string
            // before scheduling, so each scheduled send carries the price of the edit that
            // triggered it.
            requestParams.addParam(2127, priceInput.getText().toString());
        }
        String marketId = stockItem.marketId;
        requestParams.addParam(2167, TextUtils.isEmpty(marketId) ? "" : HexinUtils.toHexString(marketId));
        return requestParams.build();
    }

    /**
     * Validates code, price and volume in that order and posts the first failure as a what 2 tip;
     * arg1 values 1 and 2 match the onTipsConfirmed cases that refocus price and volume, while 0
     * matches no case. Only when all checks pass is the control-2027 order built with code, price
     * and volume, and the sell button disabled until the confirm dialog closes.
     */
    private String getRequestStock() {
        String stockCode = stockCodeInput.getText().toString();
        String price = priceInput.getText().toString();
        String volume = volumeInput.getText().toString();
        Message msg = new Message();
        msg.what = 2;
        // The code must pass isSixDigitCode; otherwise the not-exist tip is shown and nothing is
        // sent.
        if (!isSixDigitCode(stockCode)) {
            msg.arg1 = 0;
            msg.obj = getResources().getString(R.string.stock_not_exist);
            messageHandler.sendMessage(msg);
            return null;
        }
        // Only a classifyAmount result of 3 lets the price through; 0, 1 and 2 each map to their
        // own notice string, and any other value posts a tip with no text, which the handler's
        // String check ignores.
        int priceType = classifyAmount(price);
        if (priceType != 3) {
            msg.arg1 = 1;
            if (priceType == 0) {
                msg.obj = getResources().getString(R.string.sale_price_notice);
            } else if (priceType == 1) {
                msg.obj = getResources().getString(R.string.transaction_price_notice1);
            } else if (priceType == 2) {
                msg.obj = getResources().getString(R.string.transaction_price_notice4);
            }
            messageHandler.sendMessage(msg);
            return null;
        } else if (TextUtils.isEmpty(volume)) {
            msg.arg1 = 2;
            msg.obj = getResources().getString(R.string.sell_volume_notice);
            messageHandler.sendMessage(msg);
            return null;
        } else {
            TradeRequestParams requestParams = TradeRequestBuilder.buildCtrlRequest(ParamEnum.Reqctrl, "2027");
            requestParams.addParam(2102, stockCode);
            requestParams.addParam(2127, price);
            requestParams.addParam(36615, volume);
            this.setBtnClickableState(false);
            return requestParams.build();
        }
    }

    /**
     * Hides the keyboard in every case, so a click that yields no stock still closes it; a null
     * item posts nothing.
     */
    private void sendItemMessage(StockItem stockItem, int messageWht) {
        hideSoftKeyboard();
        if (stockItem != null) {
            Message msg = new Message();
            msg.what = messageWht;
            msg.obj = stockItem;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Acts only when the code input's IME action id is 7. With no suggestions or empty text, a
     * code that checkStockCode accepts becomes a bare StockItem, kept as selectedStock and sent as
     * message 4, while anything else triggers the full reset of message 6. With suggestions, the
     * first one is taken as if tapped: logged, saved and sent as message 3.
     */
    private void handleOnImeActionEvent(int actionId, View view) {
        if (stockCodeInput == null) {
            return;
        }
        int stockInputImeActionId = stockCodeInput.getImeActionId();
        if (stockInputImeActionId == 7) {
            int itemCount = stockListAdapter.getCount();
            String input = stockCodeInput.getText().toString();
            if (itemCount <= 0 || TextUtils.isEmpty(input)) {
                if (HexinUtils.checkStockCode(input)) {
                    stopStockData();
                    StockItem stockItem = new StockItem("", input, "");
                    selectedStock = stockItem;
                    sendItemMessage(stockItem, 4);
                } else {
                    messageHandler.sendEmptyMessage(6);
                }
                hideSoftKeyboard();
                toggleSearchPanel(false);
                return;
            }
            // Exceptions while reading or saving the first suggestion are swallowed, so the key
            // press then leaves the form unchanged.
            try {
                StockItem stockInfo = stockListAdapter.getStockInfoAt(0);
                recordSearch(stockInfo);
                MiddlewareProxy.updateStockInfoToDb(stockInfo);
                sendItemMessage(stockInfo, 3);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only key-down events (action 0) are handled; others return false. The base onKeyDown runs
     * first, and for the back key (code 4) the result becomes whether the custom keyboard was
     * hidden or, when the code input had focus, whether toggleSearchPanel restored the quote
     * panel.
     */
    private boolean handleOnKeyEvent(View view, int keyCode, KeyEvent keyEvent) {
        int action = keyEvent.getAction();
        if (action != 0) {
            return false;
        }
        boolean handled2 = super.onKeyDown(keyCode, keyEvent);
        if (keyCode != 4) {
            return handled2;
        }
        if (this.keyboard != null) {
            handled2 = this.keyboard.hideKeyboard();
            if (this.keyboard.getFocusedField() == this.stockCodeInput) {
                handled2 = toggleSearchPanel(false);
            }
        }
        return handled2;
    }

    /**
     * Returns the page to trading view: the trading content and stock list become visible again
     * and, if the search-log layout is showing, it slides out with push_left_out and is set GONE
     * when the animation ends. Volume focus is requested only in that end callback, so autoFocus
     * has no effect when the log is already hidden.
     */
    private void showSearchPanel(final boolean autoFocus) {
        RelativeLayout buySaleLayout = (RelativeLayout) findViewById(R.id.content_buy_stock);
        if (buySaleLayout.getVisibility() == INVISIBLE) {
            buySaleLayout.setVisibility(VISIBLE);
            ((RelativeLayout) findViewById(R.id.stock_list)).setVisibility(VISIBLE);
        }
        final LinearLayout searchLayout = (LinearLayout) findViewById(R.id.stock_search);
        if (searchLayout.getVisibility() == VISIBLE) {
            // pushLeftOutAnim is shared, so each call replaces the listener and the most recent
            // autoFocus value is the one applied.
            pushLeftOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    searchLayout.setVisibility(GONE);
                    if (autoFocus) {
                        volumeInput.requestFocus();
                    }
                }
            });
            searchLayout.startAnimation(pushLeftOutAnim);
        }
    }

    /**
     * Runs once from onFinishInflate: finds views, wires listeners, watchers and adapters, and
     * reads two config values. Example margins: with scaledDensity 2.0, hiddenMargin = (int)(4 * 2
     * + 1) = 9 px and shownMargin = (int)(10 * 2 + 1) = 21 px.
     */
    private void init() {
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        float static_scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        this.hiddenMargin = (int) ((4.0f * static_scale) + 1.0f);
        this.shownMargin = (int) ((10.0f * static_scale) + 1.0f);
        // The handler is created before everything that posts to it, including the
        // StockSearchClient built with it at the end of init().
        this.messageHandler = new MessageHandler();
        this.stockWdmmView = (StockWDMMView) findViewById(R.id.five_buy_sale);
        this.stockWdmmView.addStockWDMMSelectChangeListner(this);
        this.stockCodeInput = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);
        this.stockCodeInput.setOnItemClickListener(this);
        this.stockCodeInput.setOnClickListener(this);
        this.stockCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                stockCodeText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        this.stockListAdapter = new StockSearchCursorAdapter(getContext(), (Cursor) null, true);
        this.stockListAdapter.setToastEnabled(true);
        this.stockListAdapter.setSearchBar(this);
        this.stockCodeInput.setAdapter(this.stockListAdapter);
        this.stockNameView = (TextView) findViewById(R.id.stockname);
        this.searchListView = (ListView) findViewById(R.id.listView);
        this.searchListView.setOnItemClickListener(this);
        this.searchListView.setOnTouchListener(this);
        this.searchLogAdapter = new SearchLogAdapter(getContext(), getSearchLogCursor());
        this.searchListView.setAdapter(this.searchLogAdapter);
        // With an empty search log the search-log layout starts GONE; refreshSearchLog makes it
        // visible once entries exist.
        if (this.searchLogAdapter.getCount() <= 0) {
            ((LinearLayout) findViewById(R.id.stock_search)).setVisibility(GONE);
        }
        this.pushLeftOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
        this.priceSubView = (TextView) findViewById(R.id.content_price_sub);
        this.priceAddView = (TextView) findViewById(R.id.content_price_add);
        this.priceSubView.setOnClickListener(this);
        this.priceAddView.setOnClickListener(this);
        this.canSellView = (TextView) findViewById(R.id.couldsell_tv);
        this.limitDownView = (TextView) findViewById(R.id.dietingprice);
        this.limitUpView = (TextView) findViewById(R.id.zhangtingprice);
        this.volumeHint = (TextView) findViewById(R.id.couldbuy_volumn);
        this.volumeInput = (EditText) findViewById(R.id.stockvolume);
        this.volumeInput.setOnClickListener(this);
        this.volumeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Shows the order amount, price times volume, under the volume. Example: price
                // 10.5 and volume 200 give 2100.0, formatted by HexinUtils.getDecimalFormat for
                // that price. The hint is hidden when either box is empty or no stock is selected,
                // and a value that fails to parse leaves the hint as it was. Config
                // couldbuy_volumn_invisible = 10000 hides it again right after it is shown.
                String number = s.toString();
                String priceStr = priceInput.getText().toString();
                double db = 0.00D;
                if (TextUtils.isEmpty(number) || TextUtils.isEmpty(priceStr) ||
                        selectedStock == null) {
                    volumeHint.setVisibility(View.INVISIBLE);
                    return;
                }
                try {
                    double price = Double.parseDouble(priceStr);
                    long volume = Long.parseLong(number);
                    db = price * volume;
                    volumeHint.setText(HexinUtils.getDecimalFormat(priceStr).format(db));
                    if (volumeHint.getVisibility() == View.INVISIBLE) {
                        volumeHint.setVisibility(View.VISIBLE);
                    }
                    //外部配置不要显示成交额
                    int config_invisible = MiddlewareProxy.getFunctionManager().getIntValue("couldbuy_volumn_invisible", 0);
                    if (10000 == config_invisible) {
                        volumeHint.setVisibility(View.INVISIBLE);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        this.sellButton = (Button) findViewById(R.id.btn_sell);
        this.sellButton.setOnClickListener(this);
        this.priceInput = (EditText) findViewById(R.id.stockprice);
        this.priceInput.setOnClickListener(this);
        this.priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the amount from the new price with a currency prefix: price 10.5 and
                // volume 200 give 2100.0, and getPriceFormat of 10.5 yields #0.00, so the hint
                // reads ￥2100.00. Unlike the volume watcher, this one does not check
                // selectedStock.
                String userPrice = s.toString();
                String userNum = volumeInput.getText().toString();
                try {
                    if (!"".equals(userPrice) && !"".equals(userNum)) {
                        double number = Double.parseDouble(userPrice) * (double) Integer.parseInt(userNum);
                        volumeHint.setText("￥" + getPriceFormat(userPrice).format(number));
                        if (volumeHint.getVisibility() == INVISIBLE) {
                            volumeHint.setVisibility(VISIBLE);
                        }
                    } else {
                        volumeHint.setVisibility(INVISIBLE);
                    }
                } catch (NumberFormatException exception) {
                    exception.printStackTrace();
                }
                // Every non-empty price, including ones set by handleNoticeMessage,
                // notifySelectPrice and the plus and minus buttons, schedules a control-2 query;
                // clear() empties the box and so schedules none.
                if (!"".equals(userPrice)) {
                    if (priceChangeRequest == null) {
                        priceChangeRequest = new PriceChangeRequest();
                    }
                    priceChangeRequest.request();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Config value 10000 picks picture-style plus and minus buttons that show the step; any
        // other value keeps the plain backgrounds.
        this.pricePictureMode = MiddlewareProxy.getFunctionManager().getIntValue("pt_jiaoyi_price_picture_adapter", 0);
        if (10000 == this.pricePictureMode) {
            setPictureAdapterStyle();
        } else {
            applyDefaultButtonBackground();
        }
        this.stockSearchClient = new StockSearchClient(this.messageHandler);
    }

    /**
     * Builds a new HexinKeyboard unless one is already shown, binding the code, price and volume
     * inputs, and registers it with the current page. Its callbacks feed the focus, click, IME and
     * key handlers of this class. onBackground and onRemove call methods on this.keyboard, so this
     * must have run in onForeground first.
     */
    private void registerKeyboard() {
        if (this.keyboard == null || !this.keyboard.isShown()) {
            this.keyboard = new HexinKeyboard(getContext());
            HexinKeyboard.FocusWatcher stockCodeWatcher = new HexinKeyboard.FocusWatcher(this.stockCodeInput, 0);
            this.keyboard.addEditField(stockCodeWatcher);
            HexinKeyboard.FocusWatcher priceWatcher = new HexinKeyboard.FocusWatcher(this.priceInput, 2);
            this.keyboard.addEditField(priceWatcher);
            HexinKeyboard.FocusWatcher volumeWatcher = new HexinKeyboard.FocusWatcher(this.volumeInput, 3);
            this.keyboard.addEditField(volumeWatcher);
            HexinKeyboard.ClickCallback clickCallback = new HexinKeyboard.ClickCallback() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    handleOnFocusChangeEvent(v, hasFocus);
                }

                @Override
                public void onViewClick(View v) {
                    // A tap on the code input hides the quote view and trading panels just as
                    // gaining focus does, because tapping an already focused field brings no focus
                    // change.
                    if ((v instanceof EditText) && v == stockCodeInput) {
                        hideStockPanel();
                        hideStockPanels();
                    }
                }

                @Override
                public void onImeAction(int actionId, View v) {
                    handleOnImeActionEvent(actionId, v);
                }

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return handleOnKeyEvent(v, keyCode, event);
                }

                @Override
                public void onQuickKeyClick(int action, View v, int[] keys) {
                }
            };
            this.keyboard.setClickCallback(clickCallback);
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(this.keyboard);
        }
    }

    /**
     * Swaps in a fresh log cursor, or builds the adapter if it is missing; this method only ever
     * makes stock_search visible and never hides it.
     */
    private void refreshSearchLog() {
        Cursor c = getSearchLogCursor();
        if (this.searchLogAdapter != null) {
            this.searchLogAdapter.updateCursor(c);
        } else {
            this.searchLogAdapter = new SearchLogAdapter(getContext(), c);
            this.searchLogAdapter.notifyDataSetChanged();
        }
        if (this.searchLogAdapter.getCount() > 0) {
            ((LinearLayout) findViewById(R.id.stock_search)).setVisibility(VISIBLE);
        }
    }

    /**
     * For a stock without a market id: StockSearchClient is asked to resolve it with reply code
     * 1006, the handler case that takes stocks with a market id. Any exception is swallowed, so a
     * failed lookup leaves the cleared form without a quote.
     */
    private void requestStockLookup(StockItem stockItem) {
        if (stockItem == null) {
            return;
        }
        try {
            if (this.stockSearchClient != null) {
                this.stockSearchClient.resolveStockToHandler(stockItem, "", 1006);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Meeting point for every stock pick: a stock that already has a market id goes straight to
     * message 1006, any other is looked up first. Nothing happens before init() has set
     * stockCodeInput.
     */
    private void handleStockItem(StockItem stockItem) {
        if (this.stockCodeInput == null || stockItem == null) {
            return;
        }
        if (stockItem.hasMarketId()) {
            sendItemMessage(stockItem, 1006);
        } else {
            requestStockLookup(stockItem);
        }
    }

    private void sendStockQuery(StockItem stockItem) {
        String request = buildStockRequest(1, stockItem);
        if (request == null) {
            return;
        }
        MiddlewareProxy.request(3140, orderRequestId, getInstanceId(), request);
    }

    /**
     * A null result from getRequestStock means a tip has already been posted, so nothing is sent.
     */
    private void sendTradeOrder() {
        String request = getRequestStock();
        if (request == null) {
            return;
        }
        MiddlewareProxy.request(3140, orderRequestId, getInstanceId(), request);
    }

    /**
     * Used by clear() in picture mode so the next stock starts with a 0.01 step and labels reading
     * 0.01, until handleNoticeMessage sets a step from the notice price.
     */
    private void resetStepPrice() {
        double d = 0.01D;
        if (priceStep != d) {
            priceStep = d;
        }
        priceSubView.setText(String.valueOf(priceStep));
        priceAddView.setText(String.valueOf(priceStep));
    }

    /**
     * Records the stock in the search log and reloads the log adapter's cursor so the list shows
     * the new entry at once; searchLogAdapter must already exist, which init() provides.
     */
    private void recordSearch(StockItem stockItem) {
        if (stockItem == null) {
            return;
        }
        MiddlewareProxy.recordSearchLog(stockItem);
        this.searchLogAdapter.updateCursor(getSearchLogCursor());
    }

    /**
     * Reverses the focus-time layout: only when hideStockPanel has set the quote view GONE does it
     * show quote view and name, slide out the search log and return true. Otherwise it does
     * nothing and returns false, which handleOnKeyEvent passes on as the back key result.
     */
    private boolean toggleSearchPanel(boolean focusListInput) {
        boolean showing = false;
        if (this.stockWdmmView.getVisibility() == GONE) {
            showStockPanel();
            showSearchPanel(focusListInput);
            showing = true;
        }
        return showing;
    }

    /**
     * The picture-mode buttons carry the step as text, so handleNoticeMessage calls this again
     * after each step change to refresh the labels.
     */
    private void setPictureAdapterStyle() {
        priceSubView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_minus_bg_adapter));
        priceSubView.setText(String.valueOf(priceStep));
        priceAddView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_plus_bg_adapter));
        priceAddView.setText(String.valueOf(priceStep));
    }

    /**
     * Sets only priceStep, to ten to the power of minus precision by repeated division: precision
     * 3 gives 0.001, and precision 0, from a price such as 12. with a trailing dot, gives 1.0. The
     * labels change only through setPictureAdapterStyle.
     */
    private void setAddAndSubButtonText(int precision) {
        double increment = 1.0D;
        for (int i = 0; i < precision; i++) {
            increment = increment / 10.0D;
        }
        priceStep = increment;
    }

    private void applyDefaultButtonBackground() {
        priceSubView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_minus_bg));
        priceAddView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_plus_bg));
    }

    /**
     * 显示五档买卖和股票名称
     */
    private void showStockPanel() {
        this.stockWdmmView.setVisibility(VISIBLE);
        this.stockNameView.setVisibility(VISIBLE);
        RelativeLayout contentStock = (RelativeLayout) findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentStock.getLayoutParams();
        // Switches content_stock's right margin to shownMargin; hideStockPanel sets hiddenMargin
        // instead.
        params.rightMargin = this.shownMargin;
        contentStock.setLayoutParams(params);
    }

    /**
     * 隐藏五档买卖和股票名称
     */
    private void hideStockPanel() {
        this.stockWdmmView.setVisibility(GONE);
        this.stockNameView.setVisibility(GONE);
        RelativeLayout contentStock = (RelativeLayout) findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentStock.getLayoutParams();
        params.rightMargin = this.hiddenMargin;
        contentStock.setLayoutParams(params);
    }

    /**
     * @param isStockNull 是否同时清空股票代码输入框
     */
    public void clear(boolean isStockNull) {
        // Resets every label to its placeholder and empties price and volume; removing the price
        // filter lets any number of decimals be typed until a new notice price sets a limit again.
        // Emptying the price schedules no PriceChangeRequest.
        if (pricePictureMode == 10000) {
            resetStepPrice();
        }
        stockNameView.setText("股票名称");
        limitDownView.setText("跌停价");
        limitUpView.setText("涨停价");
        limitDownText = null;
        limitUpText = null;
        canSellView.setText("可卖数量");
        if (isStockNull) {
            stockCodeInput.setText(null);
        }
        priceInput.setText(null);
        priceInput.setFilters(new InputFilter[0]);
        volumeInput.setText(null);
        volumeHint.setVisibility(INVISIBLE);
        clearFocus();
        // Undoes the sale stock code that the sell button stores on the current account.
        SessionController.getInstance().getCurrentAccount().setSaleStockCode(null);
    }


    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_record_return);
    }

    /**
     * Each call runs a new query, so callers receive a fresh cursor that adapters swap in.
     */
    public Cursor getSearchLogCursor() {
        return MiddlewareProxy.querySearchLog(10);
    }

    /**
     * Gaining focus on the code input puts the cursor at the end and swaps the page to search
     * mode: quote view hidden, trading panels hidden and the search log refreshed. Focus on price
     * or volume, and any loss of focus, changes nothing.
     */
    public void handleOnFocusChangeEvent(View v, boolean hasFocus) {
        if (hasFocus) {
            if (v == this.stockCodeInput) {
                Editable stockCodeText = this.stockCodeInput.getText();
                if (stockCodeText != null) {
                    String value = stockCodeText.toString();
                    if (value != null) {
                        Selection.setSelection(stockCodeText, value.length());
                    }
                }
                hideStockPanel();
                hideStockPanels();
            }
        }
    }

    /**
     * 关闭键盘
     */
    @Override
    public boolean hideSoftKeyboard() {
        // Returns false when no keyboard is registered yet.
        boolean handled = false;
        if (this.keyboard != null) {
            handled = this.keyboard.hideKeyboard();
        }
        return handled;
    }

    @Override
    public void initTheme() {
        super.initTheme();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textColorHint = ThemeManager.getColor(getContext(), R.color.text_light_color);
        this.stockNameView.setTextColor(textColor);
        this.stockCodeInput.setTextColor(textColor);
        this.stockCodeInput.setHintTextColor(textColorHint);
        this.stockCodeInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
        this.priceInput.setTextColor(textColor);
        this.priceInput.setHintTextColor(textColorHint);
        this.priceInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
        this.volumeInput.setTextColor(textColor);
        this.volumeInput.setHintTextColor(textColorHint);
        this.volumeInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
        this.limitUpView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
        this.limitDownView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_green));
        this.canSellView.setTextColor(textColor);
        ((TextView) findViewById(R.id.can_ues_bzj)).setTextColor(textColor);
        this.sellButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
        ((TextView) findViewById(R.id.tip)).setTextColor(textColor);
        findViewById(R.id.tip).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
    }

    @Override
    /**
     * 选择五档行情的价格时
     */
    public void notifySelectPrice(String price) {
        // Ignores null, empty and --. Setting the text fires the price watcher, so picking a quote
        // level also schedules a control-2 query; the cursor then moves to the end.
        if (!(price == null || "".equals(price) || "--".equals(price))) {
            priceInput.setText(price);
            priceInput.requestFocus();
            Editable etext = priceInput.getText();
            if (etext != null) {
                String value = etext.toString();
                if (value != null) {
                    Selection.setSelection(etext, value.length());
                }
            }
        }
    }

    /**
     * A stock picked from the holding list is handled as message 1, the same way as a runtime
     * parameter.
     */
    @Override
    public void notifySelectStock(StockItem stockItem) {
        clearFocus();
        sendItemMessage(stockItem, 1);
    }

    /**
     * keyboard must be non-null here, which registerKeyboard in onForeground provides. paused
     * makes handleNoticeMessage drop data until onForeground, and an open confirm dialog is
     * dismissed, whose dismiss listener re-enables the sell button.
     */
    @Override
    public void onBackground() {
        super.onBackground();
        this.keyboard.pause();
        this.paused = true;
        toggleSearchPanel(false);
        clearSearchState();
        //去掉提示弹出框
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // One Message is prepared up front; only the sell and cancel branches send it.
        Message msg = new Message();
        if (v.getId() == R.id.btn_sell) {//点卖出
            hideSoftKeyboard();
            String stockCode = this.stockCodeInput.getText().toString();
            // An empty code is rejected before getRequestStock runs; otherwise the code is stored
            // on the current account and the order is sent, and the volume box is emptied
            // afterwards whether or not validation passed.
            if (TextUtils.isEmpty(stockCode)) {
                msg.arg1 = 0;
                msg.what = 2;
                msg.obj = getResources().getString(R.string.stock_input_first);
                this.messageHandler.sendMessage(msg);
            } else {
                //保存卖出股票的代码
                SessionController.getInstance().getCurrentAccount().setSaleStockCode(stockCode);
                //发送卖出的请求
                sendTradeOrder();
                volumeInput.setText(null);
            }
        } else if (v == this.okButton) {//弹出框的确定按钮
            // OK sends the plain control 2028 under the same request id, then resets the page
            // fully: quote data stopped, form cleared and selectedStock dropped, so a later
            // request() does not reload it.
            setBtnClickableState(true);
            MiddlewareProxy.request(3140, orderRequestId, getInstanceId(), "reqctrl=2028");
            //清除获得的5档行情
            stopStockData();
            //清除页面的内容
            clear(true);
            selectedStock = null;
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
        } else if (v == this.cancelButton) {//弹出框的取消按钮
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
            setBtnClickableState(true);
            String stockCode = this.stockCodeInput.getText().toString();
            // Cancel reloads the current stock through message 1 when the code has 6 or more
            // characters. A shorter code gets the not-exist tip instead, posted as message 2.
            if (stockCode.length() < 6) {
                msg.arg1 = 0;
                msg.what = 2;
                msg.obj = getResources().getString(R.string.stock_not_exist);
                this.messageHandler.sendMessage(msg);
                return;
            }
            //重新加载当前股票
            msg.what = 1;
            // selectedStock may be null here; handler case 1 then does nothing.
            msg.obj = selectedStock;
            this.messageHandler.sendMessage(msg);
        } else if (v == this.priceSubView) {//点击减按钮
            // Steps the price down by priceStep and formats it with as many decimals as the step
            // has. Example: 10.50 with step 0.01 gives 10.49 through #0.00; a step of 0.001 uses
            // #0.000. The new text fires the price watcher, so a query follows. Text that
            // HexinUtils.isNumerical rejects is left alone.
            String price = this.priceInput.getText().toString();
            if (HexinUtils.isNumerical(price)) {
                //选中输入框
                this.priceInput.requestFocus();
                double newPrice = Double.parseDouble(price) - priceStep;
                this.priceInput.setText(getPriceFormat("" + priceStep).format(newPrice));
                Editable etext = this.priceInput.getText();
                if (etext != null) {
                    Selection.setSelection(etext, etext.toString().length());
                }
            }
        } else if (v == this.priceAddView) {//点击加按钮
            // Same as the minus button with the step added: 10.50 with step 0.01 gives 10.51.
            String price = this.priceInput.getText().toString();
            if (HexinUtils.isNumerical(price)) {

                this.priceInput.requestFocus();
                double newPrice = Double.parseDouble(price) + priceStep;
                this.priceInput.setText(getPriceFormat("" + priceStep).format(newPrice));
                Editable etext = this.priceInput.getText();
                if (etext != null) {
                    Selection.setSelection(etext, etext.toString().length());
                }
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        this.paused = false;
        //添加搜索的监听
        MiddlewareProxy.addSelfStockChangeListener(this.searchLogAdapter);
        MiddlewareProxy.addSelfStockChangeListener(this.stockListAdapter);
        showSearchPanel(false);
        clearFocus();
        //注册键盘
        registerKeyboard();
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
        StockItem stockItem = null;
        if (adapter == this.searchListView) {
            if (this.searchLogAdapter == null) {
                return;
            }
            stockItem = (StockItem) this.searchLogAdapter.getItem(position);
            recordSearch(stockItem);
        } else if (adapter.getAdapter() == this.stockCodeInput.getAdapter()) {
            if (this.stockListAdapter == null) {
                return;
            }
            stockItem = this.stockListAdapter.getStockInfoAt(position);
            recordSearch(stockItem);
            MiddlewareProxy.updateStockInfoToDb(stockItem);
        } else if (adapter == listview) {
            String code = model.getCellValue(position, 2102);
            String name = model.getCellValue(position, 2103);
            if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(name)) {
                stockItem = new StockItem(name, code);
            }
        }
        sendItemMessage(stockItem, 3);
    }

    @Override
    public void onRemove() {
        super.onRemove();
        //把注册的键盘解绑
        this.keyboard.release();
        this.keyboard = null;
        if (this.priceChangeRequest != null) {
            this.priceChangeRequest.cancel();
            this.priceChangeRequest = null;
        }
        //移除输入框的同步
        MiddlewareProxy.removeSelfStockChangeListener(this.searchLogAdapter);
        MiddlewareProxy.removeSelfStockChangeListener(this.stockListAdapter);
    }

    //搜索记录列表触摸
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (v == this.searchListView && 2 == action) {//列表滑动时隐藏键盘
            hideSoftKeyboard();
            return false;
        }
        return false;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bm) {
        if (bm != null) {
            Object obj = bm.getData();
            if (obj instanceof StockItem) {
                sendItemMessage((StockItem) obj, 1);
            }
        }
    }

    @Override
    public void request() {
        //初始化拿数据前先判断下是否已经登录
        if (!SessionController.getInstance().getCurrentAccount().isLoggedIn()) {
            sendLoginCheckRequest();
            return;
        }
        if (selectedStock != null) {
            sendItemMessage(selectedStock, 1);
        }
        MiddlewareProxy.request(FRAMEID, 20750, getInstanceId(), "");
    }

    /**
     * 按钮可点击状态，避免多次点击的问题
     *
     * @param btnClickableState
     */
    @Override
    public void setBtnClickableState(boolean btnClickableState) {
        if (this.sellButton != null) {
            this.sellButton.setClickable(btnClickableState);
        }
    }

    /**
     * 处理控制数据
     * 解析：股票名称、跌停价、涨停价、可卖数量和价格
     */
    @Override
    public void handleNoticeMessage(CtrlStruct cs) {
        // Each value may hold several lines: when splitting on newlines yields more than one part,
        // only the second part is kept, otherwise the whole value is used.
        if (cs == null || this.paused) {
            return;
        }
        stockName = cs.getValue(2103);
        if (stockName != null) {
            //显示的时候，前面的不要
            String[] names = stockName.split("\n");
            if (names.length > 1) {
                stockName = names[1];
            }
            if (this.stockNameView != null) {
                this.stockNameView.setText(stockName);
            }
        }
        limitDownText = cs.getValue(36617);
        if (limitDownText != null) {
            String[] downPrices = limitDownText.split("\n");
            if (downPrices.length > 1) {
                limitDownText = downPrices[1];
            }
            if (this.limitDownView != null) {
                this.limitDownView.setText("跌停" + limitDownText);
            }
        }
        limitUpText = cs.getValue(36616);
        if (limitUpText != null) {
            String[] upPrices = limitUpText.split("\n");
            if (upPrices.length > 1) {
                limitUpText = upPrices[1];
            }
            if (this.limitUpView != null) {
                this.limitUpView.setText("涨停" + limitUpText);
            }
        }
        canSellVolume = cs.getValue(3016);
        if (canSellVolume != null) {
            String[] volumes = canSellVolume.split("\n");
            if (volumes.length > 1) {
                // An empty second part for the sellable volume becomes 0, so the label shows a
                // count of 0 instead of nothing.
                if (volumes[1] == null || "".equals(volumes[1])) {
                    volumes[1] = "0";
                }
                canSellVolume = volumes[1];
            }
            if (this.canSellView != null) {
                this.canSellView.setText(String.format("可卖%s股", canSellVolume));
            }
        }
        String price = cs.getValue(2127);
        if (price != null) {
            String[] prices = price.split("\n");
            if (prices.length > 1) {
                price = prices[1];
            }
            if (this.priceInput != null) {
                String priceValue = price.trim();
                // The notice price sets both the input's decimal limit and the step: 12.345 gives
                // precision 3, a MoneyInputFilter allowing three decimals and a step of 0.001. A
                // price without a dot drops the filter and keeps the current step. Filters are set
                // before the text, so the new text is checked against the new limit; setting the
                // text then fires the price watcher.
                if (priceValue.contains(".")) {
                    int precision = priceValue.substring(priceValue.indexOf(".") + 1).length();
                    this.priceInput.setFilters(new InputFilter[]{new MoneyInputFilter().setDecimalPlaces(precision)});
                    setAddAndSubButtonText(precision);
                } else {
                    this.priceInput.setFilters(new InputFilter[0]);
                }
                this.priceInput.setText(priceValue);
            }
        }
        if (10000 == this.pricePictureMode) {
            setPictureAdapterStyle();
        }
        // Leaves focus on the volume input, the one trading field the notice does not fill.
        this.volumeInput.requestFocus();
    }

    /**
     * 处理委托响应
     * 委托完的回调
     */
    @Override
    public void handleTipsMessage(ResultMessage rm) {
        int id = rm.getCode();
        String caption = rm.getCaption();
        if (TextUtils.isEmpty(caption)) {
            caption = getResources().getString(R.string.revise_notice);
        }
        if (id == 3006) {
            showTipsDialog(caption, rm.getMessage(), 3006);
        } else if (id == 3070) {
            showConfirmDialog(rm.getMessage());
        } else {
            showTipsDialog(caption, rm.getMessage());
        }
    }

    @Override
    public void onTipsConfirmed(int instanceId) {
        switch (instanceId) {
            case -1:
                //股票编号内容出现错误的时候
                clearInput();
                break;
            case 1:
                //价格输入错误
                clearFocus();
                priceInput.requestFocus();
                break;
            case 2:
                //量输入错误
                clearFocus();
                volumeInput.requestFocus();
                break;
            case 3006:
                clearInput();
                //要清空页面可买数量和资金
                request();
                break;
            default:
                break;
        }
    }


    /**
     * Debounced query sent when the price text changes. It registers its own receiver id with
     * ReceiverInstanceRegistry, so replies go to receive() here and not to handleNoticeMessage. If
     * registration throws QueueFullException, registrationId stays -1.
     */
    public class PriceChangeRequest implements ServerDataClient {

        /**
         * Pending send; each request() cancels it before scheduling a new one, so only the latest
         * edit within delayMillis is sent.
         */
        private ScheduledFuture<?> task = null;
        /**
         * 20 ms debounce window: edits closer together than this cancel the earlier send.
         */
        private long delayMillis = 20L;
        private TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        public int registrationId = -1;

        public PriceChangeRequest() {
            try {
                registrationId = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
        }

        /**
         * Unregisters the receiver and cancels any pending send with interruption; onRemove calls
         * this before dropping the instance.
         */
        public void cancel() {
            ReceiverInstanceRegistry.unregister(this);
            AmLog.logInfo("AM_TRADE", "Transaction_PriceChangeRequestClient_onRemove:taskFuture=" + task);
            ThreadPool.cancelTask(task, true);
            task = null;
        }

        @Override
        public void receive(ResponseData data) {
            if (data instanceof CtrlStruct) {
                CtrlStruct cs = (CtrlStruct) data;
                canSellVolume = cs.getValue(3016);
                if (canSellVolume != null) {
                    String[] volumes = canSellVolume.split("\n");
                    if (volumes.length > 1 && !"".equals(volumes[1]) && volumes[1] != null) {
                        canSellVolume = volumes[1].trim();
                    } else {
                        return;
                    }
                    if (canSellView != null) {
                        post(() -> {
                            canSellView.setText(String.format("可卖%s股", canSellVolume));
                            if (canSellView.getVisibility() != VISIBLE) {
                                canSellView.setVisibility(VISIBLE);
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void request() {
            // selectedStock is null while the price is typed before a stock resolves; nothing is sent then.
            String requestString = buildStockRequest(2, selectedStock);
            if (requestString == null) {
                return;
            }
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    MiddlewareProxy.request(3140, orderRequestId, registrationId, requestString, true, false);
                }
            };
            // Cancelling the previous task before scheduling makes this a debounce: typing 1, 12
            // and 12.5 within 20 ms sends only the query for 12.5.
            ThreadPool.cancelTask(task, true);
            task = ThreadPool.getExecutor().schedule(r, delayMillis, timeUnit);
        }
    }
}
