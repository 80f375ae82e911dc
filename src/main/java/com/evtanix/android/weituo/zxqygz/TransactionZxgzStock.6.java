package com.evtanix.android.weituo.zxqygz;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import java.util.List;
import java.util.regex.Pattern;
import unnamed.CtrlStruct;
import unnamed.BridgeMessage;
import unnamed.FrameComponent;
import unnamed.GotoFrameAction;
import unnamed.HexinKeyboard;
import unnamed.HoldingAdapter;
import unnamed.PageComponent;
import unnamed.PageParams;
import unnamed.ComponentContainer2;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.RequestManager2;
import unnamed.RuntimeDataManager;
import unnamed.SearchLogAdapter;
import unnamed.StatisticsUtil;
import unnamed.StockItem;
import unnamed.StockListAdapter2;
import unnamed.StockFunctionRequest;
import unnamed.DataReceiver2;
import unnamed.TitleStruct;
import unnamed.TitleStructBuilder;
import unnamed.TitleStructUtil;
import unnamed.WeituoAccountManager;
import unnamed.WeituoUtils;

public class TransactionZxgzStock extends RelativeLayout implements PageComponent, DataReceiver2, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener,
        StockWDMMView.StockWDMMSelectChangeListener, WeiTuoChicangStockListZxgz.ItemClickStockSelectListener,
        FrameComponent, ComponentContainer2, HexinSpinnerExpandViewWeiTuo.HexinSpinnerItemClickListener,
        TitleBar.OnBackActionOnTopListener, StockWDMMView.StockWDMMDataChangeListener {

    /**
     * Matches only positive integers with no leading zero: "123" matches, while "0", "012", "" and
     * "1.5" do not.
     */
    private static final Pattern positiveIntPattern = Pattern.compile("[1-9]\\d*");
    public HexinKeyboard keyboardHelper; // 键盘管理
    private String downLimitPriceString; // 跌停价
    private String limitUpText; // 涨停价
    private String[] buyBlockOptions = {" "};// 大宗交易类型
    private String[] currentBlockOptions = {" "};
    private int modeIndex = 0;
    private Button marketPriceButton;
    private TitleStructBuilder titleStructBuilder = new TitleStructBuilder();
    private int pendingQueryCode = -1;
    private PopupWindow spinnerPopup = null;
    private boolean isStockSelected = false;
    /**
     * Static, so the selected stock is shared by every instance of this page and outlives a single
     * view; onRemove resets it to null.
     */
    private static StockItem selectedStock = null;
    private boolean isBuy;
    private AutoCompleteTextView stockCodeInput;

    private String categoryCode;
    private String stockMarket;
    private String selectedStockName;
    private String menuItemText;

    private EditText priceInput;
    private EditText amountInput;
    private ListView historyListView;
    private TextView minusButtonPrice;
    private TextView plusButtonPrice;
    private TextView minusButtonQty;
    private TextView plusButtonQty;
    private RelativeLayout submitLayout;

    private TextView stockNameView;
    private List<ChicangStockItem> chicangModelList;
    private HoldingAdapter dataProvider;
    private StockListAdapter2 panelController;
    private SearchLogAdapter searchLogAdapter;
    private MessageHandler handler;
    private ZxgzStockScrollView mainScrollView;
    private StockWDMMView fiveBuySaleView;
    private WeiTuoChicangStockListZxgz holdingStockList;

    private TextView canBuyText;
    private TextView canSellText;
    private boolean blockTrading;
    private TextView availableLabel;
    private TextView downLimitLabel;
    private TextView upLimitLabel;
    private TextView downLimitPriceView;
    private TextView upLimitPriceView;
    private TextView accountView;

    private PriceLimitView buyPriceLimitView;
    private PriceLimitView lowerLimitView;

    private Button seatButton;
    private EditText otherSeatInput;
    private EditText appointmentEdit;
    private EditText accountEdit;

    private LinearLayout advancedOptionsLayout;
    private LinearLayout accountLayout;
    private LinearLayout otherSeatLayout;
    private LinearLayout extraInfoLayout;
    private LinearLayout titleView;

    private TextView allHoldingsView;
    private TextView halfHoldingsView;
    private TextView oneThirdHoldingsView;
    private TextView oneFourHoldingsView;

    private ImageView arrowImageView;
    private ImageView refreshImageView;
    private TextView colorTextView;
    private View bottomDivider;
    private RelativeLayout marketPriceLayout;
    private RelativeLayout priceRowLayout;
    private EditText quickPriceInput;
    private TextView priceMinusText;
    private TextView priceAddText;

    private TextView availableTransactionNumber;
    private TextView availableTransactionUnit;
    private TextView availableTransactionVolume;

    private boolean blockTradingFlag;
    private int decimalMode;
    private StockItem currentStock;
    private boolean pendingInitQuery;
    private boolean awaitingRefresh;
    private int maxVolume;
    private PriceChangeRequestClient refreshTask;
    private Dialog confirmDialog;
    private Dialog quoteDialog;
    private boolean ignoreUpdateFlag;

    /**
     * Resets the page to its no-stock state. The stock code text is cleared, and ignoreUpdateFlag
     * reset, only when isClear is true, so callers can keep what the user typed.
     */
    public void clear(boolean isClear) {
        if (decimalMode == 0) {
            stockNameView.setText("");
        } else {
            stockNameView.setText(getResources().getString(R.string.zxqygz_stock_name));
        }
        categoryCode = null;
        stockMarket = null;
        selectedStockName = null;
        blockTradingFlag = false;
        // The price step is reset only when pendingQueryCode is 10000; other query codes keep
        // their current step.
        if (pendingQueryCode == 10000) {
            resetPriceStep();
        }
        downLimitLabel.setText(getResources().getString(R.string.zxqygz_down_limit_price));
        downLimitLabel.setVisibility(View.GONE);
        upLimitLabel.setText(getResources().getString(R.string.zxqygz_up_limit_price));
        upLimitLabel.setVisibility(View.GONE);
        downLimitPriceView.setText(getResources().getString(R.string.zxqygz_null));
        downLimitPriceView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        upLimitPriceView.setText(getResources().getString(R.string.zxqygz_null));
        upLimitPriceView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        accountView.setText("");
        accountView.setVisibility(View.GONE);
        downLimitPriceString = null;
        limitUpText = null;
        if (buyPriceLimitView != null) {
            buyPriceLimitView.clearLimit();
        }
        if (lowerLimitView != null) {
            lowerLimitView.clearLimit();
        }
        availableTransactionVolume.setVisibility(View.INVISIBLE);
        if (isClear) {
            stockCodeInput.setText(null);
            ignoreUpdateFlag = false;
        }
        priceInput.setText(null);
        amountInput.setText(null);
        otherSeatInput.setText(null);
        appointmentEdit.setText(null);
        accountEdit.setText(null);

        advancedOptionsLayout.setVisibility(View.GONE);
        if (extraInfoLayout != null) {
            extraInfoLayout.setVisibility(View.GONE);
        }
        // Block trading needs the account and seat fields, so these layouts are shown again right
        // after the generic hide above.
        if (blockTrading) {
            advancedOptionsLayout.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.VISIBLE);
            otherSeatLayout.setVisibility(View.VISIBLE);
        }
        availableTransactionNumber.setVisibility(View.GONE);
        availableTransactionUnit.setVisibility(View.GONE);
        if (isBuy) {
            availableLabel.setText("可买--");
        } else {
            availableLabel.setText("可卖--");
        }
        canBuyText.setText(getResources().getString(R.string.zxqygz_null));
        canSellText.setText(getResources().getString(R.string.zxqygz_null));
        stockNameView.setVisibility(View.GONE);
        stockCodeInput.setGravity(Gravity.CENTER);
        clearFocus();

        // Also drops the shared current stock so other pages do not keep showing the stock cleared
        // here.
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            runtimeDataManager.setCurrentStock(null);
        }
        // modeIndex and the holdings list go back to their defaults so the next stock starts
        // without any previous quick-amount context.
        chicangModelList = null;
        modeIndex = 0;
        arrowImageView.setVisibility(View.VISIBLE);
        colorTextView.setVisibility(View.GONE);
        bottomDivider.setVisibility(View.GONE);
        marketPriceLayout.setVisibility(View.GONE);
        priceRowLayout.setVisibility(View.VISIBLE);
        quickPriceInput.setText(null);
        marketPriceButton.setText(null);
        submitLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_gray));

        updateHeaderVisibility();
    }

    /**
     * Any input that is not exactly 6 characters counts as having no stock, and the page, the
     * order book and the static selection are all wiped. A 6-character code is reloaded only when
     * refreshData is true; onBackground passes false, so it keeps the typed code without sending a
     * request.
     */
    public void clearStockInfo(boolean refreshData) {
        String input = stockCodeInput.getText().toString();
        if (TextUtils.isEmpty(input) || input.length() != 6) {
            clear(true);
            fiveBuySaleView.clearData();
            selectedStock = null;
            if (extraInfoLayout != null) {
                extraInfoLayout.setVisibility(View.GONE);
            }
        } else {
            if (refreshData) {
                loadStock(input, "", 6);
            }
        }
    }

    public Cursor getSearchLogCursor() {
        return MiddlewareProxy.querySearchLog(getResources().getInteger(R.integer.query_search_num));
    }

    @Override
    public TitleStruct getTitleStruct() {
        // While ignoreUpdateFlag is set by onBackground, the header is not recomputed, so
        // returning to the page keeps the header as it was.
        TitleStruct titleStruct = titleStructBuilder.createTitleStruct(getContext(), null);
        titleStruct.setMiddleView(titleView);
        if (!ignoreUpdateFlag) {
            updateHeaderVisibility();
        }
        // The code field is centred only when no stock name is shown beside it.
        if (stockNameView.getVisibility() == View.VISIBLE) {
            stockCodeInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            stockCodeInput.setGravity(Gravity.CENTER);
        }
        titleStruct.setLeftVisible(true);
        titleStruct.setRightVisible(true);
        titleStructBuilder.setRefreshVisible(true);
        titleStructBuilder.setOnRefreshClickListener(new TitleStructBuilder.OnRefreshClickListener() {
            @Override
            public void onRefreshClick(View view) {
                StatisticsUtil.recordEvent(String.format("shuaxin.%s", WeituoUtils.getAccount()));
                // 刷新间隔限制，满足时才重新请求持仓和五档数据
                if (WeituoAccountManager.getInstance().getRefreshLimiter().canRefresh(System.currentTimeMillis(),
                        TransactionZxgzStock.getLastRefreshTime(TransactionZxgzStock.this))) {
                    if (TransactionZxgzStock.getHoldingStockList(TransactionZxgzStock.this) != null) {
                        TransactionZxgzStock.getHoldingStockList(TransactionZxgzStock.this).requestByRefresh();
                    }
                    if (TransactionZxgzStock.getSelectedStock() != null) {
                        if (TransactionZxgzStock.getFiveBuySaleView(TransactionZxgzStock.this) != null) {
                            TransactionZxgzStock.getFiveBuySaleView(TransactionZxgzStock.this).addRequestToRealdataBuff();
                        }
                        TransactionZxgzStock.setLastRefreshTime(TransactionZxgzStock.this, System.currentTimeMillis());
                        TransactionZxgzStock.requestStockData(TransactionZxgzStock.this,
                                TransactionZxgzStock.getSelectedStock().code);
                    }
                }
                // This stock info refresh runs whether or not the limiter allowed the request
                // above, as long as a code has been typed.
                if (!TextUtils.isEmpty(TransactionZxgzStock.getStockCodeInput(TransactionZxgzStock.this).getText().toString())) {
                    TransactionZxgzStock.refreshStockInfo(TransactionZxgzStock.this, true);
                }
            }
        });
        titleStructBuilder.setOnSearchClickListener(null);
        refreshImageView = (ImageView) titleStruct.getRightView();
        return TitleStructUtil.build(titleStruct);
    }

    /**
     * Always returns true, so the back key is consumed here.
     */
    @Override
    public boolean onBackAction() {
        // While the order-book view is hidden, back restores it and reloads the typed code instead
        // of leaving the page.
        if (fiveBuySaleView.getVisibility() == View.GONE) {
            showPanelIfHidden(true);
            clearFocus();
            hideSoftKeyboard();
            handleAutoCodeBack();
        } else {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            // Otherwise the keyboard is closed first, so it does not stay on screen after the page
            // is left.
            MiddlewareProxy.executorAction(new StockFunctionRequest(1));
        }
        return true;
    }

    public void handleAutoCodeBack() {
        clearStockInfo(true);
    }

    public void handleOnImeActionEvent(int actionId, View sourceView) {
        if (stockCodeInput == null) {
            return;
        }
        int id = stockCodeInput.getImeActionId();
        if (sourceView == stockCodeInput) {
            // Only IME action id 7 on the code field triggers a lookup.
            if (id == 7) {
                // When suggestions exist, the first one is taken as the user's choice.
                int count = panelController.getCount();
                String input = stockCodeInput.getText().toString();
                if (count > 0 && input != null && !"".equals(input)) {
                    try {
                        String code = panelController.getCodeAt(0);
                        int marketId = panelController.getMarketAt(0);
                        StockItem stockItem = panelController.getStockInfoAt(0);
                        recordSearchLog(stockItem);
                        MiddlewareProxy.updateStockInfoToDb(stockItem);
                        loadStock(code, Integer.toString(marketId), 6);
                    } catch (Exception e) {

                    }
                } else {
                    String code = stockCodeInput.getText().toString();
                    // Without suggestions, the raw text is used only if it passes the stock code
                    // check; otherwise message 13 is posted.
                    if (HexinUtils.checkStockCode(code)) {
                        loadStock(code, "", 8);
                    } else {
                        handler.sendEmptyMessage(13);
                    }
                }
            }
        } else if (sourceView == appointmentEdit) {
            // The IME action moves focus appointment, then account, then other seat. From the last
            // field it submits, but only while the submit area is clickable.
            accountEdit.requestFocus();
        } else if (sourceView == accountEdit) {
            otherSeatInput.requestFocus();
        } else if (sourceView == otherSeatInput) {
            if (submitLayout.isClickable()) {
                submitOrder();
            }
        }
    }

    @Override
    public boolean hideSoftKeyboard() {
        if (keyboardHelper != null) {
            return keyboardHelper.hide();
        }
        return false;
    }

    public void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Transaction);
        // If the attribute is missing, the page defaults to buy mode.
        isBuy = array.getBoolean(0, true);
        array.recycle();
    }

    public boolean isDigital(String str) {
        return positiveIntPattern.matcher(str).matches();
    }

    @Override
    public void notifySelectPrice(String price) {
        // Empty prices and the "--" placeholder are ignored, so a blank quote row cannot overwrite
        // the price.
        if (price != null && !("".equals(price) || "--".equals(price))) {
            EditText currentPriceEditText = getCurrentPriceEditText();
            currentPriceEditText.setText(price);
            currentPriceEditText.requestFocus();
            Editable editable = currentPriceEditText.getText();
            if (editable != null) {
                String a = editable.toString();
                if (a != null) {
                    int len = a.length();
                    // Puts the cursor at the end of the price so stepping or editing continues
                    // from the last digit.
                    Selection.setSelection(editable, len);
                }
            }
        }
    }

    @Override
    public void notifySelectStock(StockItem stockItem) {
        clearFocus();
        // A stock with a market id is loaded directly. One without a market id is handed to
        // showStockItem instead, which also covers a null item.
        if (stockItem != null && !TextUtils.isEmpty(stockItem.marketId)) {
            loadStock(stockItem.code, stockItem.marketId, 3);
        } else {
            showStockItem(stockItem, 1006);
        }

        mainScrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onBackground() {
        // Set before anything else so getTitleStruct and request, when called on return, know the
        // page came back from the background.
        ignoreUpdateFlag = true;
        showPanelIfHidden(false);
        if (keyboardHelper != null) {
            keyboardHelper.pause();
        }
        releaseAdapters(false);
        fiveBuySaleView.requestStopRealTimeData();
        // Open popups and dialogs are dismissed so none is left attached to a page that is not
        // shown. Dialog references are nulled so they are rebuilt later.
        if (spinnerPopup != null && spinnerPopup.isShowing()) {
            spinnerPopup.dismiss();
        }
        if (quoteDialog != null && quoteDialog.isShowing()) {
            quoteDialog.dismiss();
            quoteDialog = null;
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        clearStockInfo(false);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onClick(View clickedView) {

        // Both texts are read before any branch, so the step buttons work on the values as they
        // were at click time.
        String priceText = priceInput.getText().toString();
        String amountText = amountInput.getText().toString();
        // These checks are independent ifs. The else-if chain below is attached only to
        // plusButtonQty, so its branches run only when that button was not the one clicked.
        if (clickedView == submitLayout) {
            submitOrder();
        }
        if (clickedView == arrowImageView) {
            hideSoftKeyboard();
            showSpinnerPopup(submitLayout, currentBlockOptions, 1, stockCodeInput.getText().toString());
        }
        if (clickedView == colorTextView) {
            hideSoftKeyboard();
            showLxjjSblxDialog();
        }
        if (clickedView == minusButtonPrice) {
            // Price fields step as decimals with precision argument 8; quantity fields step as
            // long values with argument 11.
            stepInputValue(priceInput, priceText, 8, "sub", "double_type");
        }

        if (clickedView == plusButtonPrice) {
            stepInputValue(priceInput, priceText, 8, "add", "double_type");
        }
        if (clickedView == minusButtonQty) {
            stepInputValue(amountInput, amountText, 11, "sub", "long_type");
        }

        if (clickedView == plusButtonQty) {
            stepInputValue(amountInput, amountText, 11, "add", "long_type");
        } else if (clickedView == downLimitLabel || clickedView == downLimitPriceView) {
            // A limit price is copied into the price field only if it is numeric, so the
            // placeholder text never becomes a price.
            String text = downLimitPriceView.getText().toString();
            if (HexinUtils.isNumberDecimal(text)) {
                EditText currentPriceEditText = getCurrentPriceEditText();
                currentPriceEditText.setText(text);
                currentPriceEditText.clearFocus();
            }
        } else if (clickedView == upLimitLabel || clickedView == upLimitPriceView) {
            String text = upLimitPriceView.getText().toString();
            if (HexinUtils.isNumberDecimal(text)) {
                EditText currentPriceEditText = getCurrentPriceEditText();
                currentPriceEditText.setText(upLimitPriceView.getText());
                currentPriceEditText.clearFocus();
            }
        } else if (clickedView == allHoldingsView || clickedView == oneFourHoldingsView
                || clickedView == oneThirdHoldingsView || clickedView == halfHoldingsView) {
            // The fraction buttons do nothing until an available quantity is shown. Each button's
            // tag must hold an integer percent, or Integer.valueOf throws.
            if (availableTransactionNumber.getVisibility() != View.VISIBLE) {
                return;
            }
            int percent = Integer.valueOf((String) clickedView.getTag());
            applyCangAmount(percent, amountInput, null, false);
        } else if (clickedView == marketPriceButton) {
            showShiJiaDialog();
        } else if (clickedView == priceAddText) {
            EditText editText = quickPriceInput;
            String quantityText = editText.getText().toString();
            stepInputValue(editText, quantityText, 8, "add", "double_type");
        } else if (clickedView == priceMinusText) {
            EditText editText = quickPriceInput;
            String amount = editText.getText().toString();
            stepInputValue(editText, amount, 8, "sub", "double_type");
        }
    }

    @Override
    public void onComponentContainerBackground() {
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null)
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
    }

    @Override
    public void onComponentContainerForeground() {
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null)
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        ignoreUpdateFlag = false;
        initViews();
        setupListeners();
        initAdapters();
        initStructs();
    }

    @Override
    public void onForeground() {
        setupListeners();
        MiddlewareProxy.addSelfStockChangeListener(searchLogAdapter);
        MiddlewareProxy.addSelfStockChangeListener(panelController);
        unregisterAdapters();
        if (panelController != null) {
            panelController.setToastEnabled(false);
        }

        if (searchLogAdapter == null) {
            Cursor cursor = getSearchLogCursor();
            searchLogAdapter = new SearchLogAdapter(getContext(), cursor);
        }

        setStockListVisible(false);

        clearFocus();
        resetSearchState();
        if (selectedStock != null) {
            fiveBuySaleView.setStockInfo(selectedStock);
            fiveBuySaleView.request();
            // The refresh flag is kept only when the incoming stock is the one already shown; a
            // different stock must wait for new data.
            if (!selectedStock.isSameStock(currentStock)) {
                awaitingRefresh = false;
            }
        } else {
            // With no selected stock, message 13 is posted instead of an order-book request.
            handler.sendEmptyMessage(13);
        }
        // With an empty code field there is nothing to preserve, so the next title build updates
        // the header again.
        if (TextUtils.isEmpty(stockCodeInput.getText().toString())) {
            ignoreUpdateFlag = false;
        }
    }

    @Override
    public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout clickedView,
                                        int position, long id, int type) {
        // Type 1 is the only spinner handled here. Choosing the value already shown does nothing.
        spinnerPopup.dismiss();
        if (type == 1) {
            TextView yybTxtView = (TextView) clickedView.findViewById(R.id.yyb_text);
            String currentText = seatButton.getText().toString();
            String selectedText = yybTxtView.getText().toString();
            if (TextUtils.equals(currentText, selectedText)) {
                return;
            } else {
                setPriceText(selectedText);
                // A new selection clears the quantity, since the old amount may not fit. Data is
                // queried again only when the price is above 0 and at least 6 code characters are
                // present.
                amountInput.setText("");
                if (HexinUtils.parseDoubleDefault(priceInput.getText().toString(), 0.0) > 0.00
                        && !TextUtils.isEmpty(stockCodeInput.getText().toString())) {
                    pendingInitQuery = false;
                    String code = stockCodeInput.getText().toString();
                    int length = code.length();
                    if (length > 5) {
                        handleSearchInput(code);
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
        // Marked as selected before the adapter checks, so an early return still leaves this flag
        // set.
        isStockSelected = true;
        if (parent == historyListView) {
            // In the history list, buy mode picks from the search log and sell mode picks from
            // holdings. Holdings entries carry only a code and name, and no market id.
            if (isBuy) {
                if (searchLogAdapter == null) {
                    return;
                }
                currentStock = (StockItem) searchLogAdapter.getItem(position);
                recordSearchLog(currentStock);
            } else {
                if (dataProvider == null) {
                    return;
                }
                currentStock = new StockItem(dataProvider.getCodeAt(position), dataProvider.getNameAt(position));
            }
        } else {
            if (searchLogAdapter == null) {
                return;
            }
            currentStock = panelController.getStockInfoAt(position);
            recordSearchLog(currentStock);
            MiddlewareProxy.updateStockInfoToDb(currentStock);
        }
        // An item without a market id goes through showStockItem; an item with one is loaded
        // directly.
        if (TextUtils.isEmpty(currentStock.marketId)) {
            showStockItem(currentStock, 1006);
        } else {
            loadStock(currentStock.code, currentStock.marketId, 6);
        }
    }

    @Override
    public void onRemove() {
        // Teardown detaches the listeners, then stops the order book, the refresh task and the
        // holdings list. handler is nulled so responses that arrive late are dropped by the null
        // checks in receive.
        ignoreUpdateFlag = false;
        MiddlewareProxy.removeSelfStockChangeListener(searchLogAdapter);
        MiddlewareProxy.removeSelfStockChangeListener(panelController);
        if (panelController != null) {
            panelController.setSearchBar(null);
        }
        if (keyboardHelper != null) {
            keyboardHelper.release();
            keyboardHelper = null;
        }
        releaseAdapters(true);
        if (fiveBuySaleView != null) {
            fiveBuySaleView.onRemove();
            fiveBuySaleView.removeStockWDMMSelectChangeListner(this);
            fiveBuySaleView.setStockWDMMDataChangeListener(null, null);
            fiveBuySaleView = null;
        }
        RequestManager2.removeListener(this);

        if (refreshTask != null) {
            refreshTask.cancelTask();
            refreshTask = null;
        }

        if (holdingStockList != null) {
            holdingStockList.onRemove();
            holdingStockList.removeItemClickStockSelectListner(this);
            holdingStockList = null;
        }
        dataProvider = null;
        // Clears the static selection so a later instance does not start with this page's stock.
        selectedStock = null;
        handler = null;
        maxVolume = 0;
    }

    @Override
    public void onStockWDMMDataChange(String stockCode, int[] captionIds, String[] stockCaptions, int[] textColors) {
        buildDetailInfo(stockCode, captionIds, stockCaptions);
    }

    @Override
    public boolean onTouch(View touchedView, MotionEvent event) {
        int action = event.getAction();
        if (touchedView == historyListView && MotionEvent.ACTION_MOVE == action) {
            hideSoftKeyboard();
        }

        return false;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage params) {
        if (params != null) {
            int type = params.getType();
            // Type 30 carries page parameters: 6812 opens another frame, and 6813 refreshes
            // holdings.
            if (type == 30) {
                int code = ((PageParams) params.getData()).getCode();
                if (code == 6812) {
                    MiddlewareProxy.executorAction(new GotoFrameAction(1, 1722));
                } else if (code == 6813) {
                    hideSoftKeyboard();
                    holdingStockList.requestByRefresh();
                }
            } else if (type == 5) {
                int valueType = -1;
                if (params.getData() != null) {
                    MenuListViewWeituo.MenuItemData data = (MenuListViewWeituo.MenuItemData) params.getData();
                    valueType = data.code;
                    menuItemText = data.name;
                    // The submit button text follows the menu item name whenever menu data is
                    // present.
                    updateSubmitButton(isBuy);
                }

                if (valueType != -1) {
                    // Both menu codes switch the page into block trading. The option list depends
                    // on buy or sell, and the first option is selected at once.
                    if (valueType == 3288 || valueType == 3289) { //大宗交易
                        blockTrading = true;
                        blockTradingFlag = true;
                        showBlockTradingTip();
                        if (isBuy) {
                            buyBlockOptions = getResources().getStringArray(R.array.zxqygz_buy_block_trading);
                            currentBlockOptions = buyBlockOptions;
                        } else {
                            buyBlockOptions = getResources().getStringArray(R.array.zxqygz_sale_block_trading);
                            currentBlockOptions = buyBlockOptions;

                        }
                        selectTransactionItem(buyBlockOptions, 0);
                    }
                }
            }

            // Checked for every message type, so any parameter whose data is a StockItem becomes
            // the selected stock.
            Object object = params.getData();
            if (object instanceof StockItem) {
                isStockSelected = true;
                selectedStock = (StockItem) object;
                currentStock = selectedStock;
            }
        }
    }

    @Override
    public void receive(ResponseData data) {
        // Every response is forwarded to the handler as a message, so the views are updated in
        // handleMessage rather than here. A control structure also marks the page as awaiting a
        // refresh.
        if (data instanceof CtrlStruct) {
            awaitingRefresh = true;
            CtrlStruct cs = (CtrlStruct) data;
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = cs;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        } else if (data instanceof ResultMessage) {
            ResultMessage rs = (ResultMessage) data;
            int code = rs.getCode();
            Message msg = Message.obtain();
            switch (code) {
                case 3005:
                    msg.what = 10;
                    msg.obj = rs;
                    if (handler != null) {
                        handler.sendMessage(msg);
                        // After a 3005 result, message 13 is posted as well, right after the
                        // result itself.
                        handler.sendEmptyMessage(13);
                    }
                    break;
                case 3004:
                    //点击提交后,禁用提交按钮
                    submitLayout.setClickable(false);
                    msg.what = 2;
                    msg.obj = rs;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                    break;
                case 3047:
                    msg.what = 9;
                    msg.obj = rs;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                    break;
                // Any other result code is handled the same way as 3004, except that the button
                // stays as it was.
                default:
                    msg.what = 2;
                    msg.obj = rs;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                    break;
            }
        } else if (data instanceof StuffTableStruct) {
            StuffTableStruct stuffTable = (StuffTableStruct) data;
            Message msg = Message.obtain();
            msg.what = 7;
            msg.obj = stuffTable;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void request() {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // Until the runtime data is ready, only positions are queried; the stock request waits for
        // a later call.
        if (runtimeDataManager != null && !runtimeDataManager.isReady()) {
            requestPositionQuery();
        } else if (selectedStock != null) {
            fiveBuySaleView.setStockInfo(selectedStock);
            fiveBuySaleView.request();
            // When coming back from the background with a pending refresh, the code is searched
            // again instead of posting message 3.
            if (ignoreUpdateFlag && awaitingRefresh) {
                handleSearchInput(selectedStock.code);
                return;
            }
            Message msg = Message.obtain();
            msg.what = 3;
            msg.obj = selectedStock.code;
            // Assumes handler is still set, which holds only until onRemove.
            handler.sendMessage(msg);
        }
    }
}
