package com.evtanix.android.weituo.bjs;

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
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.view.PriceLimitView;
import com.evtanix.android.weituo.zxqygz.WeiTuoChicangStockListZxgz;
import com.evtanix.android.weituo.zxqygz.ZxgzStockScrollView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import unnamed.ResponseData;
import unnamed.TitleStruct;
import unnamed.ViewFactory;
import unnamed.CtrlStruct;
import unnamed.BridgeMessage;
import unnamed.ResultMessage;
import unnamed.StockItem;
import unnamed.PageComponent;
import unnamed.ComponentContainer2;
import unnamed.RuntimeDataManager;
import unnamed.HoldingAdapter;
import unnamed.SearchLogAdapter;
import unnamed.StockListAdapter2;
import unnamed.HexinKeyboard;
import unnamed.WeituoAccountManager;
import unnamed.RequestManager2;
import unnamed.StockFunctionRequest;
import unnamed.DataReceiver2;
import unnamed.FrameComponent;

/**
 * 北京所 优先股 下单 界面
 */
public class TransactionPreferredStock extends RelativeLayout implements PageComponent, DataReceiver2, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, StockWDMMView.SelectListener,
        WeiTuoChicangStockListZxgz.ItemClickStockSelectListener, FrameComponent, ComponentContainer2,
        HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener, TitleBar.OnBackActionOnTopListener,
        StockWDMMView.DataChangeListener {

    private static StockItem currentStockInfo = null;

    private static final Pattern VOLUME_PATTERN = Pattern.compile("[1-9]\\d*");
    private String[] defaultHints;

    private String extraTip;

    private Dialog confirmDialog;
    private Dialog currentDialog;

    private String fundTypeText;

    /**
     * entrustModeList 委托模式列表
     */
    private List<EntrustMode> entrustModeList;

    private RelativeLayout confirmLayout;

    private RelativeLayout headerLayout;
    private ImageView arrowIcon;
    private TextView colorBarView;
    private AutoCompleteTextView stockCodeInput;
    private ListView listSearchLog;
    private SearchLogAdapter searchLogAdapter;
    private MessageHandler handler;
    private StockWDMMView wdmmView;
    private TextView accountTypeLabel;
    private EditText priceInput;
    private TextView priceSubView;
    private TextView priceAddView;
    private TextView downLimitLabel;
    private TextView downLimitPrice;
    private TextView tipLabelTwo;
    private PriceLimitView priceLimitView;
    private PriceLimitView lowerLimitView;
    private EditText volumeInput;
    private TextView quantitySubView;
    private TextView quantityAddView;
    private TextView allStockHoldings;
    private TextView oneFourStockHoldings;
    private TextView oneThirdStockHoldings;
    private TextView halfStockHoldings;
    private TextView tipLabelFour;
    private TextView availableTransactionVolume;
    private TextView availableHint;
    private TextView availableTransactionUnit;
    private TextView availableLabel;
    private EditText appointmentInput;
    private EditText accountInput;

    private EditText accountEdit;
    private LinearLayout contentLayout2;
    private TextView accountView;
    private Button btnSell;
    private EditText doubleTypeInput;
    private TextView searchHintText;
    private ZxgzStockScrollView scrollView;
    private RelativeLayout contentLayout;
    private TextView doubleAddButton;
    private TextView doubleSubButton;
    private TextView dealLabel;
    private TextView dealCountLabel;
    public HexinKeyboard hexinKeyboard;
    private PopupWindow popupWindow;
    private StockListAdapter2 stockSearchAdapter;
    private int nameState;
    private int entrustModeIndex;
    private RelativeLayout layoutTip;
    private LinearLayout bottomLayout;
    private int requestType;
    private final int[] columnIds;
    private boolean isInitialized;
    private WeiTuoChicangStockListZxgz holdingListView;
    private LinearLayout accountLayout;
    private LinearLayout extraLayoutTwo;
    private int entrustModeIndexValue;
    private HoldingAdapter stockListAdapter;
    private boolean buyMode;
    private boolean backgrounded;
    private boolean codeLocked;
    private String limitPrice;
    private String lastSelectedPrice;
    private boolean hasRealData;
    private boolean isBlockTrading;
    private View dividerView;
    private StockItem currentStock;
    private String currentStockName;
    private boolean hasStockSelected;
    private PriceChangeRequestClient realtimeWatcher;

    public void clear(boolean resetAll) {
        if (nameState == 0) {
            searchHintText.setText("");
        } else {
            searchHintText.setText(getResources().getString(R.string.zxqygz_stock_name));
        }
        currentStockName = null;
        fundTypeText = null;
        extraTip = null;
        hasStockSelected = false;

        if (requestType == 10000) {
            resetPriceTick();
        }
        // 恢复价格表初始值
        downLimitLabel.setText(getResources().getString(R.string.zxqygz_down_limit_price));
        downLimitLabel.setVisibility(View.GONE);
        tipLabelFour.setText(getResources().getString(R.string.zxqygz_up_limit_price));
        tipLabelFour.setVisibility(View.GONE);
        downLimitPrice.setText(getResources().getString(R.string.zxqygz_null));
        downLimitPrice.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        tipLabelTwo.setText(getResources().getString(R.string.zxqygz_null));
        tipLabelTwo.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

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
        if (contentLayout2 != null) {
            contentLayout2.setVisibility(View.GONE);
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
        searchHintText.setVisibility(GONE);
        stockCodeInput.setGravity(Gravity.CENTER);
        clearFocus();
        RuntimeDataManager rd = MiddlewareProxy.getmRuntimeDataManager();
        if (rd != null) {
            rd.setSelectedStockInfo(null);
        }
        entrustModeList = null;
        entrustModeIndexValue = 0;
        colorBarView.setVisibility(GONE);
        dividerView.setVisibility(GONE);
        layoutTip.setVisibility(GONE);
        contentLayout.setVisibility(VISIBLE);
        doubleTypeInput.setText(null);
        btnSell.setText(null);

        headerLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_unclickable));
        accountTypeLabel.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        accountTypeLabel.setText(getResources().getString(R.string.tip_input_zrfs));
        updateTitle();
    }

    public void clearStockInfo(boolean needToClear) {
        String stockCode = stockCodeInput.getText().toString();
        // A code that is empty or not exactly 6 characters counts as no stock: the page, quote
        // panel and shared stock are reset; a full 6-character code is only reloaded when
        // needToClear is set.
        if (TextUtils.isEmpty(stockCode) || stockCode.length() != 6) {
            clear(true);
            wdmmView.clearData();
            // The static field is shared by every instance of this page, so clearing it here also
            // drops the stock that onForeground and request would otherwise restore.
            currentStockInfo = null;
            if (contentLayout2 != null) {
                contentLayout2.setVisibility(View.GONE);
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

    @Override
    public TitleStruct getTitleStruct() {
        if (!backgrounded) {
            updateTitle();
        }
        if (searchHintText.getVisibility() == VISIBLE) {
            stockCodeInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            stockCodeInput.setGravity(Gravity.CENTER);
        }
        TitleStruct ts = new TitleStruct();

        View view = ViewFactory.createTitleBarImageView(getContext(), R.drawable.hk_refresh_img);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WeituoAccountManager.getInstance().getRefreshController().canRefresh(System.currentTimeMillis(),
                        TransactionPreferredStock.getPendingId(TransactionPreferredStock.this))) {

                    if (TransactionPreferredStock.getHoldingListView(TransactionPreferredStock.this) != null) {
                        TransactionPreferredStock.getHoldingListView(TransactionPreferredStock.this).requestByRefresh();
                    }

                    if (TransactionPreferredStock.getCurrentStock() != null) {
                        if (TransactionPreferredStock.getWdmmView(TransactionPreferredStock.this) != null) {
                            TransactionPreferredStock.getWdmmView(TransactionPreferredStock.this).addRequestToRealdataBuff();
                        }

                        // 刷新
                        TransactionPreferredStock.setPendingId(TransactionPreferredStock.this, System.currentTimeMillis());
                        TransactionPreferredStock.loadStockInfo(TransactionPreferredStock.this,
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
            // Only IME action id 7 on the code box triggers a lookup; any other action on that box
            // is ignored.
            if (stockCodeInputId == 7) {

                int totalCount = stockSearchAdapter.getCount();
                String temp = stockCodeInput.getText().toString();
                // With search suggestions present, the first suggestion wins over the typed text;
                // it is also recorded in the search log and saved to the database before loading.
                if (totalCount > 0 && temp != null && !"".equals(temp)) {
                    try {
                        String stockCode = stockSearchAdapter.getCodeAt(0);
                        int marketId = stockSearchAdapter.getMarketAt(0);
                        StockItem stockInfo = stockSearchAdapter.getStockInfoAt(0);
                        recordSearch(stockInfo);
                        MiddlewareProxy.updateStockInfoToDb(stockInfo);
                        loadStock(stockCode, Integer.toString(marketId), 6);
                    } catch (Exception e) {
                    }
                } else {
                    String stockCode = stockCodeInput.getText().toString();
                    // With no suggestions, the raw text is loaded only if it passes the stock code
                    // check; otherwise message 13 is posted instead.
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
            if (headerLayout.isClickable()) {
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
        // Empty text and the "--" placeholder are not prices, so selecting them from the quote
        // panel leaves the price box untouched.
        if (price != null && !"".equals(price) && !"--".equals(price)) {
            EditText priceInputView = getCurrentPriceEditText();
            priceInputView.setText(price);
            priceInputView.requestFocus();
            Editable editable = priceInputView.getText();
            if (editable != null) {
                String sb = editable.toString();
                if (sb != null) {
                    // The cursor is placed after the last character so further typing appends to
                    // the chosen price.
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
            // A stock without a market id cannot be loaded, so only the price data is refreshed; a
            // null stock also takes this path.
            updatePriceAdapter(stock, 1006);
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

        // When the quote panel is hidden, back clears the current stock and shows the list again
        // instead of leaving the page.
        if (wdmmView.getVisibility() == GONE) {
            showStockListIfHidden(true);
            clearFocus();
            hideSoftKeyboard();
            handleAutoCodeBack();
        } else {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // Otherwise the soft keyboard is hidden and the back request is passed on, and true is
            // returned so no other handler acts on it.
            MiddlewareProxy.executorAction(new StockFunctionRequest(1));
        }
        return true;
    }

    @Override
    public void onBackground() {
        // The flag is set first so that a later getTitleStruct skips updateTitle and request can
        // tell a return from the background.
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
            // Dialogs are nulled after dismissal so that a later background pass does not touch a
            // stale dialog.
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        // With false, a valid 6-digit code is kept rather than reloaded, while any other code
        // wipes the page.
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
        if (v == headerLayout) {
            queryStock();
        }
        if (v == arrowIcon) {
            // 隐藏键盘
            hideSoftKeyboard();
            arrowIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.selector_up_arrow));
            // 显示列表
            showSpinnerPopup(confirmLayout, defaultHints, 1, stockCodeInput.getText().toString());
        }
        if (v == colorBarView) {
            hideSoftKeyboard();
            showLxjjSblxDialog();
        }
        if (v == priceSubView) {
            // Price steps use mode 8 as a decimal; quantity steps use mode 11 as a whole number.
            stepValue(priceInput, priceInStr, 8, "sub", "double_type");
        }
        if (v == priceAddView) {
            stepValue(priceInput, priceInStr, 8, "add", "double_type");
        }
        if (v == quantitySubView) {
            stepValue(volumeInput, volumeInStr, 11, "sub", "long_type");
        }
        if (v == quantityAddView) {
            stepValue(volumeInput, volumeInStr, 11, "add", "long_type");
        }
        if (v == downLimitLabel || v == downLimitPrice) {

            String downLimitStr = downLimitPrice.getText().toString();
            // Only a numeric limit price is copied; the placeholder shown after clear is skipped.
            if (HexinUtils.isNumberDecimal(downLimitStr)) {
                EditText priceInputView = getCurrentPriceEditText();
                priceInputView.setText(downLimitStr);
                priceInputView.clearFocus();
            }
        }
        if (v == tipLabelFour || v == tipLabelTwo) {

            // Both the label and the value of the upper limit fill the price box from the value
            // view.
            String tipLabel = tipLabelTwo.getText().toString();
            if (HexinUtils.isNumberDecimal(tipLabel)) {
                EditText priceInputView = getCurrentPriceEditText();
                priceInputView.setText(tipLabelTwo.getText());
                priceInputView.clearFocus();
            }
        }
        if (v == allStockHoldings || v == halfStockHoldings || v == oneThirdStockHoldings
                || v == oneFourStockHoldings) {
            // The position shortcuts act only while the available-volume hint is visible, meaning
            // an available amount has arrived.
            boolean flag = availableHint.getVisibility() != View.VISIBLE;
            if (flag) {
                return;
            }
            // Each shortcut view keeps its fraction as a numeric string tag; Integer.valueOf
            // throws if a tag is missing or not a number.
            String value = (String) v.getTag();
            applyPositionPercent(Integer.valueOf(value), volumeInput, null, false);
        }
        if (v == btnSell) {
            showShiJiaDialog();
        } else if (v == doubleAddButton) {
            String inStr = doubleTypeInput.getText().toString();
            stepValue(doubleTypeInput, inStr, 8, "add", "double_type");
        } else if (v == doubleSubButton) {
            String inStr = doubleTypeInput.getText().toString();
            stepValue(doubleTypeInput, inStr, 8, "sub", "double_type");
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
        initStockList();
        initFunctionSettings();
        applyTheme();
    }

    @Override
    public void onForeground() {

        initStockList();
        MiddlewareProxy.addSelfStockChangeListener(searchLogAdapter);
        MiddlewareProxy.addSelfStockChangeListener(stockSearchAdapter);
        refreshHoldingList();
        if (stockSearchAdapter != null) {
            stockSearchAdapter.setToastEnabled(false);
        }
        if (searchLogAdapter == null) {
            searchLogAdapter = new SearchLogAdapter(getContext(), getSearchLogCursor());
        }
        updateHeaderVisibility(false);

        clearFocus();
        refreshOnForeground();
        if (currentStockInfo != null) {
            wdmmView.setStockInfo(currentStockInfo);
            wdmmView.request();
            // Switching to a different stock while in the background marks the real data as stale,
            // so request fetches afresh instead of reusing the old mode.
            if (!currentStockInfo.isSameStock(currentStock)) {
                hasRealData = false;
            }
        } else {
            handler.sendEmptyMessage(13);
        }

        // An empty code box means nothing needs restoring, so the background flag is dropped.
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
            // Picking the mode already shown does nothing, so the volume is not wiped needlessly.
            if (TextUtils.equals(oldText, newText)) {
                return;
            }
            setPriceText(newText);

            volumeInput.setText("");

            // A new request is sent only if a positive price is already entered and a code with
            // more than 5 characters is present; the volume is always cleared since it depends on
            // the mode.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        isInitialized = true;
        if (parent == listSearchLog) {
            if (buyMode) {
                // In buy mode the search log supplies the stock; in sell mode it comes from the
                // holding list, which has no market id, so the price-only path follows.
                if (searchLogAdapter == null) {
                    return;
                }
                currentStock = (StockItem) searchLogAdapter.getItem(position);
                recordSearch(currentStock);
            } else {
                if (stockListAdapter == null) {
                    return;
                }
                currentStock = new StockItem(stockListAdapter.getStockName(position),
                        stockListAdapter.getStockCode(position));
            }

        } else {
            // This check guards searchLogAdapter, yet the next line reads from stockSearchAdapter.
            if (null == searchLogAdapter) {
                return;
            }
            currentStock = stockSearchAdapter.getStockInfoAt(position);
            recordSearch(currentStock);
            MiddlewareProxy.updateStockInfoToDb(currentStock);
        }
        // Without a market id only the price data is updated; with one the full stock is loaded.
        if (TextUtils.isEmpty(currentStock.marketId)) {
            updatePriceAdapter(currentStock, 1006);
        } else {
            loadStock(currentStock.code, currentStock.marketId, 6);
        }
    }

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
        RequestManager2.unregister(this);
        if (realtimeWatcher != null) {
            realtimeWatcher.release();
            realtimeWatcher = null;
        }

        if (holdingListView != null) {
            holdingListView.onRemove();
            holdingListView.removeItemClickStockSelectListner(this);
            holdingListView = null;
        }
        stockListAdapter = null;
        currentStockInfo = null;
        // handler is nulled here, so receive checks it before every send; request and onForeground
        // do not check it and must not run after removal.
        handler = null;
        entrustModeIndex = 0;
    }

    @Override
    public void onStockWDMMDataChange(String stockcode, int[] itemIds, String[] itemData, int[] colors) {
        buildExtendMessage(stockcode, itemIds, itemData);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int evt = event.getAction();
        // Only a drag on the search log hides the keyboard; false lets the list still scroll.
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

    @Override
    public void parseRuntimeParam(BridgeMessage paramEQBasicStockInfo) {
        if (paramEQBasicStockInfo != null) {
            Object obj = paramEQBasicStockInfo.getValue();
            if (obj instanceof StockItem) {
                isInitialized = true;
                // The instance and static fields point to the same object, so foreground and
                // request can restore the stock passed in.
                currentStock = currentStockInfo = (StockItem) obj;
            }
        }
    }

    /**
     * 1：接收CtrlStruct数据 2、9、10：收到状态字 7：收到表格数据
     */
    @Override
    public void receive(ResponseData data) {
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
            // Result 3004 only makes the header unclickable, then falls through and is also sent
            // as message 2.
            if (rc == 3004) {
                headerLayout.setClickable(false);
            } else if (rc == 3005) {
                // Result 3005 is sent as message 10 followed by 13, and returns without the
                // general message 2.
                msg.what = 10;
                msg.obj = resultmsg;
                if (handler != null) {
                    handler.sendMessage(msg);
                    handler.sendEmptyMessage(13);
                }
                return;
            } else if (rc == 3047) {
                // Result 3047 is sent only as message 9.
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
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        // A logged-out user gets a refresh request and no stock request at all.
        if (manager != null && !manager.isUserLogin()) {
            requestRefresh();
            return;
        }
        if (currentStockInfo != null) {
            wdmmView.setStockInfo(currentStockInfo);
            wdmmView.request();
            // On return from the background with data already received, the mode request is sent
            // directly; otherwise message 3 carries the code so the handler loads it.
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
}
