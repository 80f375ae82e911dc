/*
 * A form for block trading that collects a stock code, price, amount and two contract fields, then
 * sends the entrustment through MiddlewareProxy. The page type, set by parseRuntimeParam and
 * switched by the navi bar, selects one of four modes: intention buy or sale, or deal confirm buy
 * or sale. That mode drives the labels, the request keys and the buy/sell flag. Picking a stock in
 * onItemClick stores selectedStock, clears the form and posts a refresh; the handler then calls
 * queryPrice, and handleCtrlDataReply fills in the name, default price, price step and available
 * amount. Price edits trigger a debounced request through timerTask that only refreshes the
 * available amount. The OK button validates the form and opens a confirm dialog, and confirming
 * calls submitOrder.
 */
package com.evtanix.android.weituo.dzjy;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.util.DecimalFormat;

import java.net.URLDecoder;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.AmLog;
import unnamed.BridgeMessage;
import unnamed.ConfirmDialog;
import unnamed.ConfirmDialogUtil;
import unnamed.CtrlRequestClient;
import unnamed.CtrlStruct;
import unnamed.HexinKeyboard;
import unnamed.InteractManager;
import unnamed.KeyboardEvents;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.ResultMessage;
import unnamed.SearchLogAdapter;
import unnamed.StockItem;
import unnamed.StockSearchCursorAdapter;
import unnamed.TradeOptionHelper;
import unnamed.ThreadPool;

/**
 * The view is its own listener for navi bar selection, clicks, focus changes and list item clicks;
 * each callback tells its source apart by comparing the view or adapter reference.
 */
public class BlockTradingNaviType extends MLinearLayout implements BlockTradingNaviBar.SelectChangeListener, View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener {
    /**
     * The four page types; pageType holds one of them, and onSelectChange moves between the buy
     * and sale member of each pair (3895/3896 and 3897/3900).
     */
    private static final int DEAL_CONFIRM_BUY_TYPE = 3897;
    private static final int DEAL_CONFIRM_SALE_TYPE = 3900;
    /**
     * Values that the two radio layouts write into entrustType; the rest of the code uses the
     * literals 1 and 2, not these names.
     */
    private static final int ENTRUST_TYPE_LEFT = 1;
    private static final int ENTRUST_TYPE_RIGHT = 2;
    private static final int INTENTION_BUY_TYPE = 3895;
    private static final int INTENTION_SALE_TYPE = 3896;
    /**
     * MessageHandler and onItemClick use the literal 1, not this name.
     */
    private static final int MSG_REFRESH = 1;
    /**
     * Every request in this class passes the literal 22400, not this constant.
     */
    private static final int REQUEST_FUNCTION_ID = 22400;
    private EditText amountInput;
    private RelativeLayout amountLayout;
    private TextView amountLabel;
    /**
     * Either 1 (left radio) or 2 (right radio); sent as key 2109 by both the query and the submit
     * request, and reset to 1 whenever the page labels are rebuilt.
     */
    private int entrustType;
    private MessageHandler handler;
    /**
     * Derived from pageType; it chooses the labels, the theme drawables, the navi bar index and
     * the available-amount label.
     */
    private boolean isBuy;
    private LinearLayout leftInputLayout;
    private RadioButton leftRadio;
    private LinearLayout leftRadioLayout;
    private BlockTradingNaviBar naviBar;
    private LinearLayout radioGroupLayout;
    private EditText contractInfoInput;
    private TextView contractInfoLabel;
    private EditText contractPersonInput;
    private TextView contractPersonLabel;
    /**
     * Created only in clearInputs with pattern "#0.###"; the add and sub price buttons format
     * their result with it.
     */
    private DecimalFormat decimalFormat;
    private TextView couldBuyAmountText;
    private HexinKeyboard keyboard;
    private TextView priceAddButton;
    private EditText priceInput;
    private TextView priceLabel;
    private TextView priceSubButton;
    private int pageType;
    private RadioButton rightRadio;
    private LinearLayout rightRadioLayout;
    private LinearLayout rightRemainLayout;
    private Button okButton;
    private LinearLayout searchLayout;
    private TextView stockCodeLabel;
    private AutoCompleteTextView stockCodeInput;
    private TextView stockNameLabel;
    private TextView stockNameText;
    private TextView tipText;
    private StockSearchCursorAdapter searchAdapter;
    private SearchLogAdapter searchLogAdapter;
    /**
     * Set just before handleCtrlDataReply writes the default price, so that the text change it
     * causes is ignored once by timerTask.request, which clears the flag again.
     */
    private boolean autoFilled;
    /**
     * Step for the price add and sub buttons; 0.01 until a reply's default price resets it by its
     * decimal places.
     */
    private double priceStep;
    private ListView searchListView;
    /**
     * Resource array indexed 0 to 3 by getWTLXByPageType, one entry per page type.
     */
    private String[] wtlxTypes;
    /**
     * Set in onItemClick; buildTradeRequest reads its marketId, so a stock must be chosen before
     * any price or amount query.
     */
    private StockItem selectedStock;
    /**
     * Created lazily in deal confirm mode only, reset before each query and released in onRemove.
     */
    private TradeOptionHelper tipHelper;
    /**
     * Debounced request client that refreshes only the available amount while the price is being
     * edited.
     */
    private CtrlRequestClient timerTask;

    /**
     * Bound to the main looper so that queryPrice and clearFocus run on the UI thread; onItemClick
     * sends what == 1 to it.
     */
    public class MessageHandler extends Handler {
        public MessageHandler() {
            super(Looper.getMainLooper());
        }

        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            // Focus is cleared before the query so that the field being edited loses focus before
            // the reply refills the form.
            if (msg.what == 1) {
                BlockTradingNaviType.this.clearFocus();
                BlockTradingNaviType.this.queryPrice();
            }
        }
    }

    /**
     * The constructor sets only the step, the auto-fill flag and the debounced client; views are
     * looked up later in onFinishInflate.
     */
    public BlockTradingNaviType(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.priceStep = 0.01;
        this.autoFilled = false;
        // Each request cancels the pending scheduled task and schedules a new one 200 ms later, so
        // a burst of price keystrokes sends a single query.
        this.timerTask = new CtrlRequestClient() {

            private int delay = 200;

            private TimeUnit delayUnit = TimeUnit.MILLISECONDS;

            private ScheduledFuture<?> scheduledFuture = null;

            @Override
            public void onReceiveCtrl(CtrlStruct ctrlStruct) {
                // Only key 36614 is read here; the reply is dropped if it lacks that key or if the
                // available-amount line is hidden because the price is empty.
                String ctrlContent = ctrlStruct.getCtrlContent(36614);
                if (ctrlContent == null || BlockTradingNaviType.this.couldBuyAmountText.getVisibility() != View.VISIBLE) {
                    return;
                }
                // The label follows isBuy; buildColoredText draws the label in the dark text
                // colour and the amount plus suffix in red.
                String name = BlockTradingNaviType.this.isBuy ? "\u53ef\u4e70\u91cf" : "\u53ef\u5356\u91cf";
                BlockTradingNaviType.this.couldBuyAmountText.setText(Html.fromHtml(BlockTradingNaviType.this.buildColoredText(name, ctrlContent + "\u80a1")));
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void request() {
                // This skips the request caused by an auto-filled price, since the same reply
                // already carried the available amount.
                if (BlockTradingNaviType.this.autoFilled) {
                    BlockTradingNaviType.this.autoFilled = false;
                } else if (BlockTradingNaviType.this.stockCodeInput.getText().length() < 6) {
                } else {
                    Runnable runnable = new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            // Visibility is checked again at run time, because the price may have
                            // been cleared during the 200 ms delay.
                            if (BlockTradingNaviType.this.couldBuyAmountText.getVisibility() != View.VISIBLE) {
                                return;
                            }
                            // buildTradeRequest(true) leaves out the stock code key 2102. This
                            // uses the client's own instance id, whereas queryPrice uses the
                            // page's getInstanceId.
                            MiddlewareProxy.request(BlockTradingNaviType.this.pageType, 22400, getClientInstanceId(), BlockTradingNaviType.this.buildTradeRequest(true), true, false);
                        }
                    };
                    // Passing true also interrupts the earlier task if it is already running.
                    ThreadPool.cancel(this.scheduledFuture, true);
                    this.scheduledFuture = ThreadPool.getScheduler().schedule(runnable, this.delay, this.delayUnit);
                }
            }
        };
    }

    /**
     * Returns two HTML font runs for Html.fromHtml, with each colour written as the decimal int
     * that ThemeManager returns.
     */
    private String buildColoredText(String leftText, String rightText) {
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int highlightColor = ThemeManager.getColor(getContext(), R.color.new_red);
        return "<font color=\"" + textColor + "\">" + leftText + "</font><font color=\"" + highlightColor + "\">" + rightText + "</font>";
    }

    /**
     * Builds the "2026" query: stock code unless excluded, entrust type, price, B/S side, the type
     * string, an empty 2168 and the hex market id. selectedStock is dereferenced, so it must
     * already be set.
     */
    private String buildTradeRequest(boolean excludeStockCode) {
        TradeRequestParams params = TradeRequestBuilder.create(ParamEnum.Reqctrl, "2026");
        if (!excludeStockCode) {
            params.put(2102, stockCodeInput.getText().toString());
        }
        params.put(2109, "" + entrustType);
        params.put(2127, priceInput.getText().toString());
        params.put(3019, getMMLBStrs());
        params.put(2219, getWTLXByPageType());
        params.put(2168, "");
        // The market id is sent in hex, for example "17" becomes "11"; a blank or non-numeric id
        // becomes "".
        params.put(2167, toHexString(selectedStock.marketId));
        return params.build();
    }

    /**
     * When the custom keyboard reports IME action id 7 on the code field and suggestions exist,
     * the first suggestion is picked. The null parent sends onItemClick into its searchAdapter
     * branch at position 0.
     */
    private void onEditorAction(int action, View view) {
        AutoCompleteTextView autoCompleteTextView = stockCodeInput;
        if (view == autoCompleteTextView && autoCompleteTextView.getImeActionId() == 7 && searchAdapter.getCount() > 0) {
            onItemClick(null, null, 0, -1L);
        }
    }

    /**
     * Hides the system IME for the first active view among the two contract fields and the
     * keyboard's current input view, then always hides the custom keyboard. Flag 2 is
     * InputMethodManager.HIDE_NOT_ALWAYS.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) MiddlewareProxy.getUiManager().getActivity().getSystemService("input_method");
        if (imm.isActive(contractPersonInput)) {
            imm.hideSoftInputFromWindow(contractPersonInput.getWindowToken(), 2);
        } else if (imm.isActive(contractInfoInput)) {
            imm.hideSoftInputFromWindow(contractInfoInput.getWindowToken(), 2);
        } else if (keyboard.getCurrentInputView() != null && imm.isActive(keyboard.getCurrentInputView())) {
            imm.hideSoftInputFromWindow(keyboard.getCurrentInputView().getWindowToken(), 2);
        }
        keyboard.hide();
    }

    /**
     * Swaps the form for the search history list while the code field is being typed. It acts only
     * when the form is visible, so repeated calls do nothing; showInputPanel reverses it.
     */
    private void showSearchPanel() {
        if (leftInputLayout.getVisibility() == View.VISIBLE) {
            leftInputLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.GONE);
            radioGroupLayout.setVisibility(View.GONE);
            rightRemainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called before the custom keyboard appears so that the system IME is not shown over it for
     * the same view.
     */
    private void hideViewKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) MiddlewareProxy.getUiManager().getActivity().getSystemService("input_method");
        if (imm.isActive(view)) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
        }
    }

    /**
     * Picks the navi bar texts by page pair; any other pageType leaves both texts empty. Index 0
     * means buy and 1 means sale, the same indexes onSelectChange receives.
     */
    private void updateNaviTexts() {
        String left = "";
        String right = "";
        if (pageType == 3895 || pageType == 3896) {
            left = getResources().getString(R.string.block_trading_intention_declare_navi_left_text);
            right = getResources().getString(R.string.block_trading_intention_declare_navi_right_text);
        }
        if (pageType == 3897 || pageType == 3900) {
            left = getResources().getString(R.string.block_trading_deal_confirm_navi_left_text);
            right = getResources().getString(R.string.block_trading_deal_confirm_navi_right_text);
        }
        naviBar.init(!isBuy ? 1 : 0);
        naviBar.setText(left, right);
    }

    /**
     * Runs in the runnable posted from onFinishInflate, after bindViews, so the price buttons
     * already exist.
     */
    private void initData() {
        handler = new MessageHandler();
        wtlxTypes = getResources().getStringArray(R.array.block_trade_type_strs_navi_type);
        entrustType = 1;
        priceAddButton.setText(String.valueOf(priceStep));
        priceSubButton.setText(String.valueOf(priceStep));
    }

    private void bindListeners() {
        naviBar.setOnSelectListener(this);
        leftRadioLayout.setOnClickListener(this);
        rightRadioLayout.setOnClickListener(this);
        // The code watcher clears the stock-dependent fields when the code stops being complete.
        stockCodeInput.addTextChangedListener(new TextWatcher() {

            // Text before the edit, captured so afterTextChanged can tell a complete code that
            // became incomplete.
            public String previousText;

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                this.previousText = s.toString();
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable s) {
                // Going from six or more characters to fewer clears the form: "600000" to "60000"
                // clears it, "600" to "60" does not. Any code under six characters puts the
                // suggestion adapter back into waiting mode.
                if (s.length() < 6) {
                    if (this.previousText.length() > 5) {
                        BlockTradingNaviType.this.clearInputs();
                    }
                    BlockTradingNaviType.this.searchAdapter.setWaitingService(true);
                }
            }
        });
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable s) {
                // A non-empty price shows the available-amount line and starts the debounced
                // query. An empty price hides the line, which also makes a pending query and its
                // reply do nothing.
                if (s.toString().length() > 0) {
                    BlockTradingNaviType.this.couldBuyAmountText.setVisibility(View.VISIBLE);
                    BlockTradingNaviType.this.timerTask.request();
                    return;
                }
                BlockTradingNaviType.this.couldBuyAmountText.setVisibility(View.GONE);
            }
        });
        priceSubButton.setOnClickListener(this);
        priceAddButton.setOnClickListener(this);
        contractPersonInput.setOnFocusChangeListener(this);
        contractInfoInput.setOnFocusChangeListener(this);
        okButton.setOnClickListener(this);
    }

    /**
     * The keyboard is built only when missing or not initialized, so later calls reuse it. Only
     * the code, price and amount fields are watched; the contract fields use the system IME, and
     * onFocusChange hides the custom keyboard for them.
     */
    private void initKeyboard() {
        HexinKeyboard hexinKeyboard = keyboard;
        if (hexinKeyboard == null || !hexinKeyboard.isInitialized()) {
            keyboard = new HexinKeyboard(getContext());
            keyboard.setClickCallback(new HexinKeyboard.ClickCallback() {
                @Override
                public void onImeAction(int id, View view) {
                    BlockTradingNaviType.this.onEditorAction(id, view);
                }
            });
            keyboard.setKeyboardListener(new KeyboardEvents.KeyboardListener() {
                @Override
                public void onKeyboardShow(int keyId, View value) {
                    // When the custom keyboard appears, the system IME is hidden first; for the
                    // code field the search history panel also replaces the form until the
                    // keyboard hides again.
                    BlockTradingNaviType.this.hideViewKeyboard(value);
                    if (value == BlockTradingNaviType.this.stockCodeInput) {
                        BlockTradingNaviType.this.showSearchPanel();
                    }
                }

                @Override
                public void onKeyboardHide(int keyId, View value) {
                    if (value == BlockTradingNaviType.this.stockCodeInput) {
                        BlockTradingNaviType.this.showInputPanel();
                    }
                }
            });
            HexinKeyboard.FocusWatcher stockCodeWatcher = new HexinKeyboard.FocusWatcher(stockCodeInput, 0);
            keyboard.addFocusWatcher(stockCodeWatcher);
            HexinKeyboard.FocusWatcher priceWatcher = new HexinKeyboard.FocusWatcher(priceInput, 2);
            keyboard.addFocusWatcher(priceWatcher);
            HexinKeyboard.FocusWatcher amountWatcher = new HexinKeyboard.FocusWatcher(amountInput, 3);
            keyboard.addFocusWatcher(amountWatcher);
            // Registering the keyboard with the current page is what ties it to this screen.
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboard);
        }
    }

    /**
     * Sets up two adapters: stock suggestions for the autocomplete field, and the search history
     * list from getSearchLogCursor. Both are registered as self-stock listeners here and removed
     * in onRemove.
     */
    private void initSearchAdapter() {
        searchAdapter = new StockSearchCursorAdapter(getContext(), null, false);
        searchAdapter.setToastEnabled(false);
        // Starting in waiting mode matches the state afterTextChanged restores whenever the code
        // is under six characters.
        searchAdapter.setWaitingService(true);
        searchAdapter.positionListener = new StockSearchCursorAdapter.PositionListener() {
            @Override
            public void onPositionSelected(int position) {
                // Negative positions mean nothing is selected and are ignored; others are handled
                // like a tap on that suggestion row.
                if (position < 0) {
                    return;
                }
                BlockTradingNaviType.this.onItemClick(null, null, position, -1L);
            }
        };
        Cursor searchLogCursor = getSearchLogCursor();
        searchLogAdapter = new SearchLogAdapter(getContext(), searchLogCursor);
        stockCodeInput.setOnItemClickListener(this);
        stockCodeInput.setAdapter(searchAdapter);
        searchListView.setOnItemClickListener(this);
        searchListView.setAdapter(searchLogAdapter);
        MiddlewareProxy.addSelfStockChangeListener(searchAdapter);
        MiddlewareProxy.addSelfStockChangeListener(searchLogAdapter);
    }

    /**
     * Must run before every other setup step, because all later methods dereference these fields
     * without null checks.
     */
    private void bindViews() {
        naviBar = (BlockTradingNaviBar) findViewById(R.id.naviBar);
        radioGroupLayout = (LinearLayout) findViewById(R.id.llRadioGroup);
        leftRadioLayout = (LinearLayout) findViewById(R.id.llLeftRadio);
        rightRadioLayout = (LinearLayout) findViewById(R.id.llRightRadio);
        leftRadio = (RadioButton) findViewById(R.id.rbLeft);
        rightRadio = (RadioButton) findViewById(R.id.rbRight);
        stockCodeLabel = (TextView) findViewById(R.id.tvStockCode);
        stockCodeInput = (AutoCompleteTextView) findViewById(R.id.etStockCode);
        stockNameLabel = (TextView) findViewById(R.id.tvStockName);
        stockNameText = (TextView) findViewById(R.id.tvStockNameText);
        priceLabel = (TextView) findViewById(R.id.tvPrice);
        priceAddButton = (TextView) findViewById(R.id.tvPriceAdd);
        priceSubButton = (TextView) findViewById(R.id.tvPriceSub);
        priceInput = (EditText) findViewById(R.id.etPrice);
        amountLayout = (RelativeLayout) findViewById(R.id.rlAmount);
        amountLabel = (TextView) findViewById(R.id.tvAmount);
        amountInput = (EditText) findViewById(R.id.etAmount);
        couldBuyAmountText = (TextView) findViewById(R.id.tvCouldBuyAmount);
        contractPersonLabel = (TextView) findViewById(R.id.tvContractPerson);
        contractPersonInput = (EditText) findViewById(R.id.etContractPerson);
        contractInfoLabel = (TextView) findViewById(R.id.tvContractInfo);
        contractInfoInput = (EditText) findViewById(R.id.etContractInfo);
        tipText = (TextView) findViewById(R.id.tvTip);
        leftInputLayout = (LinearLayout) findViewById(R.id.llLeftInput);
        rightRemainLayout = (LinearLayout) findViewById(R.id.llRightRemainInput);
        searchLayout = (LinearLayout) findViewById(R.id.llStockSearch);
        searchListView = (ListView) findViewById(R.id.searchLogListView);
        okButton = (Button) findViewById(R.id.btnOk);
    }

    /**
     * Resets every stock-dependent field but leaves the stock code and radios unchanged. Emptying
     * priceInput fires the price watcher, which hides the available-amount line.
     */
    private void clearInputs() {
        stockNameText.setText("");
        priceInput.setText("");
        priceStep = 0.01d;
        decimalFormat = new DecimalFormat("#0.###");
        priceAddButton.setText(String.valueOf(priceStep));
        priceSubButton.setText(String.valueOf(priceStep));
        amountInput.setText("");
        couldBuyAmountText.setText("");
        contractPersonInput.setText("");
        contractInfoInput.setText("");
    }

    /**
     * Sends the full query including the stock code; resetting tipHelper first stops a deal tip
     * from the earlier stock reaching the confirm dialog. The reply is handled in
     * handleCtrlDataReply.
     */
    private void queryPrice() {
        TradeOptionHelper stockRequest = tipHelper;
        if (stockRequest != null) {
            stockRequest.reset();
        }
        MiddlewareProxy.request(pageType, 22400, getInstanceId(), buildTradeRequest(false));
    }

    /**
     * Clears the form, sets the contract field labels by page pair and the price, amount and
     * button texts by isBuy, then selects the left radio. Emptying the code fires the code
     * watcher.
     */
    private void updatePageLabels() {
        clearInputs();
        if (pageType == 3895 || pageType == 3896) {
            contractPersonLabel.setText(getResources().getString(R.string.block_trading_contract_person));
            contractPersonInput.setHint(getResources().getString(R.string.block_trading_contract_person_hint));
            contractInfoLabel.setText(getResources().getString(R.string.block_trading_contract_information));
            contractInfoInput.setHint(getResources().getString(R.string.block_trading_contract_information_hint));
        } else if (pageType == 3897 || pageType == 3900) {
            contractPersonLabel.setText(getResources().getString(R.string.block_trading_seat_number));
            contractPersonInput.setHint(getResources().getString(R.string.block_trading_seat_number_hint));
            contractInfoLabel.setText(getResources().getString(R.string.block_trading_contract_number));
            contractInfoInput.setHint(getResources().getString(R.string.block_trading_contract_number_hint));
        }
        if (isBuy) {
            priceLabel.setText(getResources().getString(R.string.block_trading_buy_stock_price));
            priceInput.setHint(getResources().getString(R.string.block_trading_buy_stock_price_hint));
            amountLabel.setText(getResources().getString(R.string.block_trading_buy_stock_amount));
            amountInput.setHint(getResources().getString(R.string.block_trading_buy_stock_amount_hint));
            okButton.setText(getResources().getString(R.string.block_trading_buy_button_text));
        } else {
            priceLabel.setText(getResources().getString(R.string.block_trading_sale_stock_price));
            priceInput.setHint(getResources().getString(R.string.block_trading_sale_stock_price_hint));
            amountLabel.setText(getResources().getString(R.string.block_trading_sale_stock_amount));
            amountInput.setHint(getResources().getString(R.string.block_trading_sale_stock_amount_hint));
            okButton.setText(getResources().getString(R.string.block_trading_sale_button_text));
        }
        entrustType = 1;
        leftRadio.setChecked(true);
        rightRadio.setChecked(false);
        stockCodeInput.setText("");
    }

    /**
     * Asks for the search history with the argument 5.
     */
    private Cursor getSearchLogCursor() {
        return MiddlewareProxy.querySearchLog(5);
    }

    /**
     * Example: 3897 returns wtlxTypes[2]; a page type outside the four returns "".
     */
    private String getWTLXByPageType() {
        int position = -1;
        if (pageType == 3895) {
            position = 0;
        } else if (pageType == 3896) {
            position = 1;
        } else if (pageType == 3897) {
            position = 2;
        } else if (pageType == 3900) {
            position = 3;
        }
        return position < 0 ? "" : wtlxTypes[position];
    }

    /**
     * Called on foreground and after every navi switch, because the input, button and plus/minus
     * drawables depend on isBuy.
     */
    private void initTheme() {
        naviBar.initTheme();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int bufferColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int bg_input = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg);
        int bg_sub = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_minus_bg_adapter);
        int bg_btn = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_plus_bg_adapter);
        int bg_ok = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);
        int bg_title_bar = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg);

        // ListView divider/selector backgrounds
        int listDivider = ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg);
        ColorDrawable divider_drawable = new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color));

        // The buy drawables loaded above are replaced here for sale pages.
        if (!isBuy) {
            bg_input = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg);
            bg_sub = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_minus_bg_adapter);
            bg_btn = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_plus_bg_adapter);
            bg_ok = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg);
        }

        leftRadio.setTextColor(bufferColor);
        rightRadio.setTextColor(bufferColor);

        stockCodeLabel.setTextColor(bufferColor);
        stockCodeInput.setTextColor(bufferColor);
        stockCodeInput.setHintTextColor(textColor);
        stockCodeInput.setBackgroundResource(bg_input);

        stockNameLabel.setTextColor(bufferColor);
        stockNameText.setTextColor(bufferColor);

        priceLabel.setTextColor(bufferColor);
        priceInput.setTextColor(bufferColor);
        priceInput.setHintTextColor(textColor);
        priceInput.setBackgroundResource(bg_input);
        priceSubButton.setBackgroundResource(bg_sub);
        priceAddButton.setBackgroundResource(bg_btn);

        amountLabel.setTextColor(bufferColor);
        amountInput.setTextColor(bufferColor);
        amountInput.setHintTextColor(textColor);
        amountLayout.setBackgroundResource(bg_input);

        couldBuyAmountText.setTextColor(bufferColor);

        contractPersonLabel.setTextColor(bufferColor);
        contractPersonInput.setTextColor(bufferColor);
        contractPersonInput.setHintTextColor(textColor);
        contractPersonInput.setBackgroundResource(bg_input);

        contractInfoLabel.setTextColor(bufferColor);
        contractInfoInput.setTextColor(bufferColor);
        contractInfoInput.setHintTextColor(textColor);
        contractInfoInput.setBackgroundResource(bg_input);

        tipText.setTextColor(bufferColor);

        tipText.setBackgroundResource(bg_title_bar);

        searchListView.setDivider(divider_drawable);
        searchListView.setDividerHeight(1);
        searchListView.setSelector(listDivider);

        okButton.setBackgroundResource(bg_ok);
    }

    /**
     * After the item is recorded, the list cursor is requeried so the new entry shows in the
     * history.
     */
    private void saveSearchLog(StockItem item) {
        if (item == null) {
            return;
        }
        MiddlewareProxy.recordSearchLog(item);
        searchLogAdapter.updateCursor(getSearchLogCursor());
    }

    /**
     * Builds and sends the "2029" submit request. The two contract fields are Base64-encoded and
     * stored under 3691/3814 on intention pages and 3812/3813 on every other page.
     */
    private void submitOrder() {
        TradeRequestParams b = TradeRequestBuilder.create(ParamEnum.Reqctrl, "2029");
        b.put(2102, stockCodeInput.getText().toString());
        b.put(2127, priceInput.getText().toString());
        b.put(36615, amountInput.getText().toString());
        b.put(2109, "" + entrustType);
        String contractPersonBase64 = base64Encode(contractPersonInput.getText().toString());
        String contractInfoBase64 = base64Encode(contractInfoInput.getText().toString());
        if (pageType == 3895 || pageType == 3896) {
            b.put(3691, contractPersonBase64);
            b.put(3814, contractInfoBase64);
        } else {
            b.put(3812, contractPersonBase64);
            b.put(3813, contractInfoBase64);
        }
        b.put(3019, getMMLBStrs());
        b.put(2219, getWTLXByPageType());
        MiddlewareProxy.request(pageType, 22400, getInstanceId(), b.build());
    }

    /**
     * Returns "" for an empty or non-numeric id, logging the parse error.
     */
    private String toHexString(String marketId) {
        if (!TextUtils.isEmpty(marketId)) {
            try {
                return Integer.toHexString(Integer.parseInt(marketId));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * "B" for the two buy page types, "S" for the two sale types, "" otherwise.
     */
    private String getMMLBStrs() {
        if (pageType == 3895 || pageType == 3897) {
            return "B";
        }
        if (pageType == 3896 || pageType == 3900) {
            return "S";
        }
        return "";
    }

    /**
     * Fills a confirm dialog from the current inputs, with title and contract labels by page pair.
     * OK dismisses the dialog and then submits; cancel only dismisses it.
     */
    private void showConfirmDialog() {
        // Inflate the confirmation dialog layout and show the details.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.block_trading_navi_type_confirm_dialog, null);
        final Dialog confirmDialog = new ConfirmDialog(getContext(), R.style.JiaoYiDialog);

        int light = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int lightColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int redColor = ThemeManager.getColor(getContext(), R.color.new_red);
        int dark = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int bg_btn = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_dialog_btn_bg);

        final View dialog_background = view.findViewById(R.id.llMain);
        dialog_background.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_global_bg_circle));

        final TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setTextColor(light);

        final TextView tvStockCodeLabel = view.findViewById(R.id.tvStockCodeLabel);
        tvStockCodeLabel.setTextColor(light);
        final TextView tvStockCode = view.findViewById(R.id.tvStockCode);
        tvStockCode.setTextColor(light);
        tvStockCode.setText(stockCodeInput.getText());

        final TextView tvStockNameLabel = view.findViewById(R.id.tvStockNameLabel);
        tvStockNameLabel.setTextColor(light);
        final TextView tvStockName = view.findViewById(R.id.tvStockName);
        tvStockName.setTextColor(light);
        tvStockName.setText(stockNameText.getText());

        final TextView tvPriceLabel = view.findViewById(R.id.tvPriceLabel);
        tvPriceLabel.setTextColor(light);
        final TextView tvPrice = view.findViewById(R.id.tvPrice);
        tvPrice.setTextColor(light);
        tvPrice.setText(priceInput.getText());

        final TextView tvAmountLabel = view.findViewById(R.id.tvAmountLabel);
        tvAmountLabel.setTextColor(light);
        final TextView tvAmount = view.findViewById(R.id.tvAmount);
        tvAmount.setTextColor(light);
        tvAmount.setText(amountInput.getText());

        final TextView tvContractPersonLabel = view.findViewById(R.id.tvContractPersonLabel);
        tvContractPersonLabel.setTextColor(light);
        final TextView tvContractPerson = view.findViewById(R.id.tvContractPerson);
        tvContractPerson.setTextColor(light);
        tvContractPerson.setText(contractPersonInput.getText());

        final TextView tvContractInfoLabel = view.findViewById(R.id.tvContractInfoLabel);
        tvContractInfoLabel.setTextColor(light);
        final TextView tvContractInfo = view.findViewById(R.id.tvContractInfo);
        tvContractInfo.setTextColor(light);
        tvContractInfo.setText(contractInfoInput.getText());

        final TextView tvTip = view.findViewById(R.id.tvTip);

        // Append the decoded tip in deal confirm mode
        if (isDealConfirmMode()) {
            // The deal tip is URL-decoded, passed through InteractManager.decodeText and appended
            // after a blank line to the tip text that comes from the layout.
            if (tipHelper != null && !TextUtils.isEmpty(tipHelper.getSelectedValue())) {
                String tip = InteractManager.decodeText(URLDecoder.decode(tipHelper.getSelectedValue()));
                tvTip.setText(tvTip.getText().toString() + "\n\n" + tip);
            }
        }

        tvTip.setTextColor(redColor);

        final View tipLine = view.findViewById(R.id.line1);
        tipLine.setBackgroundColor(lightColor);

        final View amountLine = view.findViewById(R.id.line2);
        amountLine.setBackgroundColor(lightColor);

        final View gapLine = view.findViewById(R.id.line3);
        gapLine.setBackgroundColor(lightColor);

        // Only sale pages relabel price and amount; buy pages keep the layout's labels.
        if (!isBuy) {
            tvPriceLabel.setText(getResources().getString(R.string.block_trading_confirm_dialog_sell_price));
            tvAmountLabel.setText(getResources().getString(R.string.block_trading_confirm_dialog_sell_amount));
        }

        String contractPersonLabelStr = "";
        String contractInfoLabelStr = "";
        String title = "";

        if (pageType == 3895 || pageType == 3896) {
            title = isBuy ? getResources().getString(R.string.block_trading_confirm_dialog_title_intention_buy)
                    : getResources().getString(R.string.block_trading_confirm_dialog_title_intention_sale);
            contractPersonLabelStr = getResources().getString(R.string.block_trading_confirm_dialog_contract_person);
            contractInfoLabelStr = getResources().getString(R.string.block_trading_confirm_dialog_contract_info);
        } else if (pageType == 3897 || pageType == 3900) {
            title = isBuy ? getResources().getString(R.string.block_trading_confirm_dialog_title_deal_confirm_buy)
                    : getResources().getString(R.string.block_trading_confirm_dialog_title_deal_confirm_sale);
            contractPersonLabelStr = getResources().getString(R.string.block_trading_confirm_dialog_seat_number);
            contractInfoLabelStr = getResources().getString(R.string.block_trading_confirm_dialog_contract_number);
        }

        tvTitle.setText(title);
        tvContractPersonLabel.setText(contractPersonLabelStr);
        tvContractInfoLabel.setText(contractInfoLabelStr);

        final Button okBtn = view.findViewById(R.id.btnOk);
        final Button cancelBtn = view.findViewById(R.id.btnCancel);

        okBtn.setTextColor(redColor);
        okBtn.setBackgroundResource(bg_btn);
        cancelBtn.setTextColor(dark);
        cancelBtn.setBackgroundResource(bg_btn);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before submitOrder runs, so it is gone whether or not
                // the request succeeds.
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                submitOrder();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });

        // Width comes from a dimension resource, and height wraps the content.
        int width = (int)getContext().getResources().getDimension(R.dimen.hx_dialog_width);
        confirmDialog.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        confirmDialog.show();
    }

    /**
     * Encodes the GBK bytes of the input with flag 0 (Base64.DEFAULT) and returns the text, for
     * example "ab" gives "YWI=". It returns null for null input or when encoding throws.
     */
    private String base64Encode(String input) {
        if (input == null) {
            return null;
        }
        byte[] encoded;
        try {
            encoded = Base64.encode(input.getBytes("gbk"), 0);
            return new String(encoded, "gbk");
        } catch (Exception e) {
            AmLog.logStackTrace(e);
        }
        return null;
    }

    /**
     * True for the two deal confirm page types; only these keep tipHelper and add the deal tip to
     * the dialog.
     */
    private boolean isDealConfirmMode() {
        return pageType == 3897 || pageType == 3900;
    }

    /**
     * Brings the form back when the keyboard hides from the code field. If the code is still
     * incomplete, the suggestion cursor is closed so an old list does not stay attached.
     */
    private void showInputPanel() {
        if (leftInputLayout.getVisibility() == View.GONE) {
            leftInputLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            if (stockCodeInput.length() < 6) {
                searchAdapter.closeCursor();
                searchAdapter.notifyDataSetChanged();
            }
            radioGroupLayout.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
            rightRemainLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The step follows the number of decimals in the given price: "12.345" gives 0.001. A price
     * with no "." has no decimals; "123" gives 1. Repeated division can leave binary rounding in
     * the label.
     */
    private void setAddAndSubButtonText(String price) {
        int startIndex = price.indexOf(".");
        int decimalPlaces = startIndex < 0 ? 0 : price.substring(startIndex + 1).length();
        // The new step is stored in priceStep, which the add and sub clicks in onClick add or
        // subtract.
        priceStep = 1.0d;
        for (int i = 0; i < decimalPlaces; i++) {
            priceStep /= 10.0d;
        }
        priceSubButton.setText(String.valueOf(priceStep));
        priceAddButton.setText(String.valueOf(priceStep));
    }

    /**
     * Hides every keyboard, then checks the fields in order and shows only the first failure in a
     * message dialog. The code needs at least six characters; the price and amount must parse, and
     * an amount of zero counts as missing.
     */
    private boolean validateInput() {
        hideSoftInput();
        String message = null;
        if (stockCodeInput.getText().toString().length() < 6) {
            message = getResources().getString(R.string.block_trading_error_tip1);
        } else if (priceInput.getText().toString().length() < 1) {
            message = getResources().getString(R.string.block_trading_error_tip2);
        } else if (amountInput.getText().toString().length() < 1) {
            message = getResources().getString(R.string.block_trading_error_tip4);
        } else if (contractPersonInput.getText().toString().length() < 1) {
            if (pageType == 3895 || pageType == 3896) {
                message = getResources().getString(R.string.block_trading_error_tip6);
            } else if (pageType == 3897 || pageType == 3900) {
                message = getResources().getString(R.string.block_trading_error_tip8);
            }
        } else if (contractInfoInput.getText().toString().length() < 1) {
            if (pageType == 3895 || pageType == 3896) {
                message = getResources().getString(R.string.block_trading_error_tip7);
            } else if (pageType == 3897 || pageType == 3900) {
                message = getResources().getString(R.string.block_trading_error_tip9);
            }
        } else {
            // Message shown if the number being parsed is invalid
            String parseMessage = null;
            try {
                // parseMessage is set before each parse so the catch reports the field that
                // failed: a price of "abc" gives tip3, an amount of "x" gives tip5 and an amount
                // of "0" gives tip4.
                parseMessage = getResources().getString(R.string.block_trading_error_tip3);
                Double.parseDouble(priceInput.getText().toString());
                parseMessage = getResources().getString(R.string.block_trading_error_tip5);
                double amount = Double.parseDouble(amountInput.getText().toString());
                if (amount == 0.0d) {
                    message = getResources().getString(R.string.block_trading_error_tip4);
                }
            } catch (Exception e) {
                message = parseMessage;
            }
        }
        if (message != null) {
            ConfirmDialogUtil.showMessage(getContext(), message);
            return false;
        }
        return true;
    }

    @Override
    public void handleCtrlDataReply(CtrlStruct struct) {
        String stockName = struct.getCtrlContent(2103);
        if (stockName != null) {
            stockNameText.setText(stockName);
        }

        String defaultPrice = struct.getCtrlContent(2127);
        if (defaultPrice != null) {
            // The flag must be set before setText, because setText fires the price watcher at once
            // and that calls timerTask.request.
            autoFilled = true;
            priceInput.setText(defaultPrice);
            // The step follows the reply's price, for example "5.12" gives 0.01.
            setAddAndSubButtonText(defaultPrice);
        }

        String canBuyAmount = struct.getCtrlContent(36614);
        if (canBuyAmount != null) {
            String name = isBuy ? "\u53ef\u4e70\u91cf" : "\u53ef\u5356\u91cf";
            String buyAmount = canBuyAmount + "\u80a1";
            couldBuyAmountText.setText(Html.fromHtml(buildColoredText(name, buyAmount)));
        }

        // Only the deal confirm pages keep a TradeOptionHelper to hold the deal tip, which the
        // confirm dialog reads.
        if (!isDealConfirmMode()) {
            return;
        }

        // The helper is created once and reused; it needs the selected stock before it parses the
        // reply.
        if (tipHelper == null) {
            tipHelper = new TradeOptionHelper(pageType);
        }
        tipHelper.setStockInfo(selectedStock);
        tipHelper.parseCtrlStruct(struct, false);
    }

    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    /**
     * The stock code is emptied before the default handling, which also clears the form through
     * the code watcher if the code was complete.
     */
    @Override
    public boolean handleTextDataReply(ResultMessage resultMessage) {
        stockCodeInput.setText("");
        return super.handleTextDataReply(resultMessage);
    }

    @Override
    public void initRequest() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
        // Hides both keyboards when the page goes to the background.
        hideSoftInput();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // The radio layouts set entrustType and toggle both radios by hand; they query again only
        // when the code has six or more characters.
        if (v == leftRadioLayout) {
            entrustType = 1;
            leftRadio.setChecked(true);
            rightRadio.setChecked(false);
            if (stockCodeInput.getText().length() > 5) {
                queryPrice();
            }
        } else if (v == rightRadioLayout) {
            entrustType = 2;
            leftRadio.setChecked(false);
            rightRadio.setChecked(true);
            if (stockCodeInput.getText().length() > 5) {
                queryPrice();
            }
        } else if (v == okButton) {
            if (validateInput()) {
                showConfirmDialog();
            }
        } else if (v == priceAddButton) {
            // Adds the step and reformats the price. If the price cannot be parsed the text stays
            // unchanged, but the cursor still moves to the end and the field still gets focus.
            String price = priceInput.getText().toString();
            if (price.length() > 0) {
                try {
                    price = decimalFormat.format(Double.parseDouble(price) + priceStep);
                    priceInput.setText(price);
                } catch (Exception ignored) {
                }
                priceInput.setSelection(priceInput.length());
                priceInput.requestFocus();
            }
        } else if (v == priceSubButton && priceInput.getText().toString().length() > 0) {
            String price2 = priceInput.getText().toString();
            try {
                // Subtraction stops at zero, for example 0.005 − 0.01 gives 0.
                double dPrice = Double.parseDouble(price2) - priceStep;
                price2 = decimalFormat.format(dPrice < 0.0d ? 0.0d : dPrice);
                priceInput.setText(price2);
            } catch (Exception ignored) {
            }
            priceInput.setSelection(priceInput.length());
            priceInput.requestFocus();
        }
    }

    @Override
    public void onFinishInflate() {
        // bindViews runs at once; the remaining setup is posted so it runs on a later loop pass,
        // after inflation ends.
        super.onFinishInflate();
        bindViews();
        post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                BlockTradingNaviType.this.initData();
                BlockTradingNaviType.this.bindListeners();
                BlockTradingNaviType.this.initKeyboard();
                BlockTradingNaviType.this.initSearchAdapter();
            }
        });
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View v, boolean hasFocus) {
        // The contract fields use the system IME, so the custom keyboard is hidden when either of
        // them gains focus.
        if (v == contractPersonInput && hasFocus) {
            if (keyboard.isShowing()) {
                keyboard.hide();
            }
        } else if (v == contractInfoInput && hasFocus && keyboard.isShowing()) {
            keyboard.hide();
        }
    }

    @Override
    public void onForeground() {
        // The theme is applied each time the page comes to the foreground.
        initTheme();
    }

    @Override
    public void onRemove() {
        // Undoes initKeyboard, initSearchAdapter and the lazy tipHelper; tipHelper is set to null
        // so the next deal reply creates a new one.
        if (keyboard != null) {
            keyboard.destroy();
        }
        MiddlewareProxy.removeSelfStockChangeListener(searchAdapter);
        MiddlewareProxy.removeSelfStockChangeListener(searchLogAdapter);
        if (tipHelper != null) {
            tipHelper.release();
            tipHelper = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A parent equal to searchListView means a history row. Anything else, including the null
        // parent from onEditorAction and positionListener, reads from searchAdapter and also
        // stores the stock info.
        StockItem item = new StockItem();
        if (parent == searchListView) {
            item.code = searchLogAdapter.getStockCode(position);
            item.name = searchLogAdapter.getStockName(position);
            item.marketId = String.valueOf(searchLogAdapter.getStockId(position));
            searchAdapter.setWaitingService(false);
        } else if (searchAdapter == null) {
            return;
        } else {
            item.code = searchAdapter.getCodeAt(position);
            item.name = searchAdapter.getNameAt(position);
            item.marketId = String.valueOf(searchAdapter.getMarketAt(position));
            item.pinyin = searchAdapter.getPinyinAt(position);
            MiddlewareProxy.updateStockInfoToDb(item);
        }
        // The code is written before selectedStock changes, which fires the code watcher.
        // selectedStock must be set before the refresh message, since buildTradeRequest reads its
        // marketId.
        stockCodeInput.setText(item.code);
        saveSearchLog(item);
        selectedStock = item;
        if (keyboard != null) {
            keyboard.hide();
        }
        // Old stock fields are cleared now; the posted message then calls queryPrice on a later
        // loop pass, and its reply fills them again.
        clearInputs();
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onSelectChange(int index) {
        // Index 0 switches to the buy member of a pair and index 1 to the sale member, for example
        // 3896 to 3895. Any other page type keeps pageType and changes only isBuy.
        if (index == 0) {
            if (pageType == INTENTION_SALE_TYPE) {
                pageType = INTENTION_BUY_TYPE;
            } else if (pageType == DEAL_CONFIRM_SALE_TYPE) {
                pageType = DEAL_CONFIRM_BUY_TYPE;
            }
            isBuy = true;
        } else if (index == 1) {
            if (pageType == INTENTION_BUY_TYPE) {
                pageType = INTENTION_SALE_TYPE;
            } else if (pageType == DEAL_CONFIRM_BUY_TYPE) {
                pageType = DEAL_CONFIRM_SALE_TYPE;
            }
            isBuy = false;
        }
        // Focus and keyboards are dropped before the theme and labels change; updatePageLabels
        // also clears the form and the stock code.
        clearFocus();
        hideSoftInput();
        initTheme();
        updatePageLabels();
    }

    @Override
    public void parseRuntimeParam(BridgeMessage param) {
        if (param == null) {
            return;
        }
        // Only message type 5 carries the page type, as an Integer; a value outside the four types
        // leaves isBuy as it was.
        if (param.getType() == 5) {
            pageType = (Integer) param.getData();
            if (pageType == INTENTION_BUY_TYPE || pageType == DEAL_CONFIRM_BUY_TYPE) {
                isBuy = true;
            } else if (pageType == INTENTION_SALE_TYPE || pageType == DEAL_CONFIRM_SALE_TYPE) {
                isBuy = false;
            }
            // Navi texts must be set before the labels, since both depend on the pageType and
            // isBuy just stored.
            updateNaviTexts();
            updatePageLabels();
        }
    }

    @Override // android.view.View
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
    }

    @Override
    public void unlock() {

    }
}
