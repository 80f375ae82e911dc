package com.evtanix.android.weituo.bjs;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.component.hangqing.ZoomInAndOutEditText;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.view.PriceLimitView;
import com.evtanix.android.weituo.zxqygz.WeiTuoChicangStockListZxgz;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;
import unnamed.ComponentContainer;
import unnamed.FunctionManager;
import unnamed.HexinComponent;
import unnamed.HexinKeyboard;
import unnamed.HoldingListAdapter;
import unnamed.HoldingRow;
import unnamed.KeyboardEvents;
import unnamed.NetworkClient;
import unnamed.RequestBuilder2;
import unnamed.RequestParams2;
import unnamed.ResultMessage;
import unnamed.SearchLogAdapter;
import unnamed.SoftKeyboardHost;
import unnamed.StockInfo;
import unnamed.StockSearchClient;

public class TransactionPreferredStock extends RelativeLayout implements HexinComponent, NetworkClient, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener,
        StockWDMMView.StockWDMMViewListener, WeiTuoChicangStockListZxgz.StockListListener, SoftKeyboardHost, ComponentContainer,
        HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener, TitleBar.OnBackActionOnTopListener,
        StockWDMMView.DataChangeListener {

    /**
     * Request ids for the position-ratio shortcuts. They are negative, so they cannot clash with
     * positive view or resource ids passed to applyPositionPercent.
     */
    private static final int REQUEST_CANG100 = -60000;
    private static final int REQUEST_CANG50 = -60001;
    private static final int REQUEST_CANG33 = -60002;
    private static final int REQUEST_CANG25 = -60003;
    private static final int REQUEST_CANG60 = -60004;
    private static final String INPUT_CODE = "input";
    private static final String SELL_CANG100 = "cang100";
    private static final String SELL_CANG50 = "cang50";
    private static final String SELL_CANG33 = "cang33";
    private static final String SELL_CANG25 = "cang25";
    private static final String SELL_CANG60 = "cang60";

    /**
     * Static, so every instance shares the selected stock. Opening one screen changes what another
     * sees and what its requests send.
     */
    private static StockInfo currentStockInfo = null;
    private HoldingListAdapter stockListAdapter;
    private boolean buyMode;
    private SearchLogAdapter searchLogAdapter;
    private boolean confirmHidden;
    private boolean codeLocked;
    private boolean isDialogShowing;
    private TextView availableLabel;
    private LinearLayout availableTransactionLayout;
    private TextView availableHint;
    private TextView availableTransactionUnit;
    private LinearLayout contentLayout;
    private LinearLayout searchLogFooter;
    public HexinKeyboard hexinKeyboard;
    private Button searchLogButton;
    private TextView topLabel;
    private int minTransactionVolume;
    private EditText appointmentNumberInput;
    private int transactionUnit;
    private EditText accountInput;
    private EditText seatInput;
    private EditText doubleTypeInput;
    private String currentValue;
    private TextView allStockHoldings;
    private String defaultTitle;
    private TextView halfStockHoldings;
    private TextView oneThirdStockHoldings;
    private List<EntrustMode> entrustModeList;
    private TextView oneFourStockHoldings;
    private PriceChangeRequestClient realtimeWatcher;
    private TextView dealLabel;
    private TextView dealCountLabel;
    private int wenjiaosuoMode;
    private int availableVolume;
    private MessageHandler handler;
    private View divider;
    private StockWDMMView wdmmView;
    private PriceLimitView priceLimitView;
    private WeiTuoChicangStockListZxgz holdingListView;
    private PriceLimitView lowerLimitView;
    private AutoCompleteTextView stockCodeInput;
    private View headerView;
    private EditText priceInput;
    private TextView headerTitle;
    private EditText volumeInput;
    private TextView headerSubtitle;
    private TextView downLimitLabel;
    private TextView titleView;
    private TextView downLimitPrice;
    private TextView titleRightView;
    private TextView upLimitLabel;
    private TextView upLimitPrice;
    private Button submitButton;
    private Button optionButton;
    private LinearLayout bottomLayout;
    private TextView accountTypeLabel;
    private StockSearchClient stockSearchClient;
    private FrameLayout frameContainer;
    private TextView stockNameView;
    private ListView listSearchLog;
    private final String title;
    private String[] codePrefixes;
    private int pricePictureAdapterMode;
    private View backgroundView;
    private HexinSpinnerExpandViewWeiTuo spinnerView;
    private boolean initDone;
    private boolean hasZszrOption;
    private int entrustModeIndex;
    private KeyboardEvents.KeyboardListener scrollListener;

    public class OrderResult {
        private int code;
        private String message;

        /**
         * The static accessors let outer-class code read and write the private fields. Each setter
         * returns the value it stored, so it can be used inside an expression.
         */
        public static int getCode(OrderResult result) {
            return result.code;
        }

        public static int setCode(OrderResult result, int code) {
            result.code = code;
            return code;
        }

        public static String getMessage(OrderResult result) {
            return result.message;
        }

        public static String setMessage(OrderResult result, String message) {
            result.message = message;
            return message;
        }
    }

    /**
     * Holds one entrust mode. code2 is the value sent in the request when the market-price option
     * is shown.
     */
    public class EntrustMode {
        public String code;
        public String code2;

        private EntrustMode() {
        }

    }

    /**
     * 请求代码edit
     *
     * @return
     */
    private String getRequestEdit() {
        // Builds the request string sent when the code input is submitted. The keys are fixed
        // protocol ids and must stay as they are.
        RequestParams2 request = RequestBuilder2.create();
        // 输入代码
        String code = stockCodeInput.getText().toString();
        request.putString(36714, code);
        String needcode = " ";
        request.putString(36716, needcode);
        // 增加市场id
        request.putString(2167, HexinUtils.toHexString(null != currentStockInfo ? currentStockInfo.marketId : ""));
        // The account type label is sent only after the code is unlocked. initSearchData starts
        // with the code locked, so the first request never carries it.
        if (!codeLocked) {
            request.putString(35331, accountTypeLabel.getText().toString());
        }
        if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
            request.putString(2020, "gkfxyw");
        }

        if (isShijiaOptionShown()) {
            // An index check guards against a stale index after the mode list shrinks or was never
            // loaded. In that case no entrust-mode field is sent at all.
            if (entrustModeList != null && entrustModeIndex < entrustModeList.size()) {
                // 委托方式代码
                request.putString(2213, entrustModeList.get(entrustModeIndex).code2);
            }
        }
        request.putInt(2021, 3);
        request.putString(2022, "bjs_yxg");

        return request.build();
    }

    private int getStockVolumeTransactionMinValue() {
        // A server-supplied minimum is used only when it is positive. Otherwise the default is
        // 1000 with the zszr option and 100 without it.
        return minTransactionVolume > 0 ? minTransactionVolume : (hasZszrOption ? 1000 : 100);
    }

    private int getStockVolumeTransactionUnit() {
        // Follows the same fallback rule as the minimum: a positive server value wins, otherwise
        // 1000 or 100.
        return transactionUnit > 0 ? transactionUnit : (hasZszrOption ? 1000 : 100);
    }

    public static LinearLayout getStockHeaderLayout(TransactionPreferredStock stock) {
        return stock.availableTransactionLayout;
    }

    public static HoldingListAdapter getStockListAdapter(TransactionPreferredStock stock) {
        return stock.stockListAdapter;
    }

    /**
     * 按仓位比例（全仓、半仓、1/3仓、1/4仓、2/3仓）填入数量
     */
    private void applyPositionPercent(int id, View view, final int[] callback, boolean e) {
        if (view instanceof EditText) {
            if (view instanceof ZoomInAndOutEditText) {
                ((ZoomInAndOutEditText) view).setRunAnimator(true);
            }
            String stat = "";
            EditText text = (EditText) view;
            int max = 0;
            int v = availableVolume;
            if (id == REQUEST_CANG100) {
                // 全仓
                stat = SELL_CANG100;
                // A full position is normalized only when buying. When selling, the whole
                // available volume is filled in unchanged, so odd lots can be sold in full.
                if (buyMode) {
                    max = v;
                    max = normalizeVolume(max);
                } else {
                    max = v;
                }
            } else if (id == REQUEST_CANG50) {
                // 半仓
                stat = SELL_CANG50;
                // Integer division truncates before normalizing. For example, 1050 / 2 = 525 and
                // 1000 / 3 = 333.
                max = v / 2;
                max = normalizeVolume(max);
            } else if (id == REQUEST_CANG33) {
                // 1/3仓
                stat = SELL_CANG33;
                max = v / 3;
                max = normalizeVolume(max);
            } else if (id == REQUEST_CANG25) {
                // 1/4仓
                stat = SELL_CANG25;
                max = v / 4;
                max = normalizeVolume(max);

            } else if (id == REQUEST_CANG60) {
                // 2/3仓
                stat = SELL_CANG60;
                // The multiplication happens before the division. For example, 1000 * 2 / 3 = 666,
                // whereas 1000 / 3 * 2 would give 666 only by luck and differs for other values.
                max = v * 2 / 3;
                max = normalizeVolume(max);
            }

            // A zero result shows "0" only once a stock is selected. With no stock the box is
            // cleared, so no misleading zero appears.
            if (max > 0 && currentStockInfo != null) {
                text.setText(String.valueOf(max));
                setSelection(text);
            } else {
                if (currentStockInfo != null) {
                    // 这里展示为0
                    text.setText("0");
                } else {
                    text.setText("");
                }

            }
            // stat starts as "", so this block runs for every id. An unknown id is tracked with an
            // empty stat.
            if (stat != null) {
                if (e) {
                    trackClick(INPUT_CODE, stat);
                } else {
                    trackClick("number", stat);
                }
            }
        }
    }

    private void refreshHoldingList() {
        if (buyMode) {
            holdingListView.requestByRefreshByFrameid(3301);
        } else {
            holdingListView.requestByRefreshByFrameid(3302);
        }
    }

    public static void dispatchFirstEvent(TransactionPreferredStock stock, ResultMessage callback) {
        stock.handleFirstEvent(callback);
    }

    /**
     * Runs only on ACTION_DOWN; key-up events return false. On back, each later step overwrites
     * handled, so the last step that ran decides the result.
     */
    private boolean handleKeyDown(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean handled = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK && hexinKeyboard != null) {
                handled = hexinKeyboard.hideKeyboard();
                View focus = hexinKeyboard.getFocusedView();
                // When the code input held focus, back also brings the holding list back and
                // resets the auto-complete state, not just hiding the keyboard.
                if (focus == stockCodeInput) {
                    handled = showStockListIfHidden(false);
                    handleAutoCodeBack();
                }
            }
            return handled;
        }
        return false;
    }

    public static AutoCompleteTextView getStockCodeInput(TransactionPreferredStock stock) {
        return stock.stockCodeInput;
    }

    public static void dispatchSecondEvent(TransactionPreferredStock stock, ResultMessage callback) {
        stock.handleSecondEvent(callback);
    }

    /**
     * 填充持仓
     *
     * @param stuff
     */
    private void fillHoldingFromTable(StuffTableStruct stuff) {
        // Copies two columns of the reply into the holding adapter, one HoldingRow per reply row.
        if (stockListAdapter != null && stuff != null) {
            int[] data = new int[]{2103, 2102};
            ArrayList<HoldingRow> list = stockListAdapter.getHoldingRows();
            if (list == null) return;
            int rows = stuff.getRow();
            // The old rows are cleared only when the reply has rows. An empty reply leaves the
            // previous holdings on screen.
            if (rows > 0) list.clear();
            for (int row = 0; row < rows; row++) {
                HoldingRow table = new HoldingRow();
                for (int i = 0; i < 2; i++) {
                    String[] value = stuff.getData(data[i]);
                    String v = null;
                    // A missing or empty column stores null for that field. A present column with
                    // a null cell stores "" instead.
                    if (value != null && value.length > 0) {
                        v = value[row];
                        if (v == null) v = "";
                    }
                    table.setValue(data[i], v);
                }
                list.add(table);
            }
            // Must be called after the list is changed in place so the ListView redraws.
            stockListAdapter.notifyDataSetChanged();
        }
    }

    public static PriceChangeRequestClient getSearchCallback(TransactionPreferredStock stock) {
        return stock.realtimeWatcher;
    }

    public static void applySearchList(TransactionPreferredStock stock, ArrayList<String> callback) {
        stock.fillSuggestionLayout(callback);
    }

    /**
     * 显示股票内容区域，隐藏搜索记录
     */
    private void showStockContent(boolean show) {
        RelativeLayout stockContent = (RelativeLayout) findViewById(R.id.tv_stock_content);
        // Only INVISIBLE is turned back to VISIBLE. A view set to GONE elsewhere stays hidden.
        if (stockContent.getVisibility() == View.INVISIBLE) {
            stockContent.setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.ll_stock_list)).setVisibility(View.VISIBLE);
        }
        backgroundView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));
        // The code is centered only while no stock name is shown beside it.
        if (stockNameView.getVisibility() != View.VISIBLE) {
            stockCodeInput.setGravity(Gravity.CENTER);
        }
        LinearLayout searchLayout = (LinearLayout) findViewById(R.id.ll_stock_search);
        if (searchLayout.getVisibility() == View.VISIBLE) {
            searchLayout.setVisibility(View.GONE);
        }
    }

    public static PriceChangeRequestClient setSearchCallback(TransactionPreferredStock stock, PriceChangeRequestClient callback) {
        return stock.realtimeWatcher = callback;
    }

    public static int getAvailableVolume(TransactionPreferredStock stock) {
        return stock.availableVolume;
    }

    /**
     * 初始化代码前缀、搜索记录和持仓列表，只执行一次
     */
    private void initSearchData() {
        // Guarded by initDone so that repeated calls do not add a second footer view or replace
        // the adapters.
        if (initDone) {
            return;
        }
        initDone = true;
        String codes = getContext().getResources().getString(R.string.stock_codes);
        // The fallback list is used only when the resource lookup returns null. An existing
        // resource is split on ":".
        if (codes == null) {
            codePrefixes = new String[]{"00", "01", "02", "09", "104", "105", "106", "107", "110", "113", "12", "13",
                    "19", "200", "203", "40", "43", "3", "6"};
        } else {
            codePrefixes = codes.split(":");
        }
        Cursor searchLogCursor = getSearchLogCursor();
        searchLogAdapter = new SearchLogAdapter(getContext(), searchLogCursor);
        stockSearchClient = new StockSearchClient(handler);
        // The code starts locked, so getRequestEdit leaves out the account type until something
        // unlocks it.
        codeLocked = true;
        isDialogShowing = false;
        if (buyMode) {
            availableLabel.setText("可买--");
        } else {
            availableLabel.setText("可卖--");
        }
        // Buy mode shows the search history with a footer, and the panel is hidden when the
        // history is empty. Sell mode shows the holding list in the same ListView instead.
        if (buyMode) {
            listSearchLog.addFooterView(searchLogFooter);
            listSearchLog.setAdapter(searchLogAdapter);
            if (searchLogAdapter.getCount() <= 0) {
                ((LinearLayout) findViewById(R.id.ll_stock_search)).setVisibility(View.GONE);
                searchLogFooter.setVisibility(View.GONE);
            } else {
                searchLogFooter.setVisibility(View.VISIBLE);
            }
        } else {
            stockListAdapter = new HoldingListAdapter(getContext());
            listSearchLog.setAdapter(stockListAdapter);
        }
    }

    public static EditText getVolumeInput(TransactionPreferredStock stock) {
        return stock.doubleTypeInput;
    }

    public static int setAvailableVolume(TransactionPreferredStock stock, int callback) {
        return stock.availableVolume = callback;
    }

    /**
     * 根据功能开关配置输入长度、涨跌停提示和代码提示
     */
    private void initFunctionConfig() {
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        // The confirmation is hidden only when the switch is exactly 10000.
        confirmHidden = functionManager.getIntOrDefault("zxqygz_cjqr_hide_xwh", 0) == 10000;
        int limitLength = functionManager.getIntOrDefault("zxqygz_limit_xwh_zh", 0);
        // 约定号、席位号、股东账号的长度
        int[] lengths = getResources().getIntArray(R.array.zxqygz_ydh_xwh_gdzh_length);
        if (limitLength == 10000) {
            seatInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lengths[1])});
            accountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lengths[2])});
            appointmentNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lengths[0])});
        }
        int priceLimitMode = functionManager.getIntOrDefault("zxqygz_zdt_js", 0);
        // A value of 10000 hides the limit area, and 0 adds the limit views. Any other value does
        // neither, leaving the layout as inflated.
        if (priceLimitMode == 10000) {
            findViewById(R.id.rl_price_limit).setVisibility(View.INVISIBLE);
        }
        // Both views are attached here, so priceLimitView and lowerLimitView stay null unless the
        // mode is 0.
        if (priceLimitMode == 0) {
            priceLimitView = new PriceLimitView(getContext(), 1);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ABOVE, R.id.tv_stock_content);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.setMargins(0, 0, 0, 0);
            ((RelativeLayout) backgroundView).addView(priceLimitView, params);
            lowerLimitView = new PriceLimitView(getContext(), 1,
                    getResources().getString(R.string.price_protect_limit_notice_tip));
            RelativeLayout.LayoutParams noticeParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            noticeParams.addRule(RelativeLayout.BELOW, R.id.fl_sblx_wrapper);
            noticeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            noticeParams.setMargins(0, 0, 0, 0);
            ((RelativeLayout) findViewById(R.id.tv_stock_content)).addView(lowerLimitView, noticeParams);
        }
        // The default here is 10000, so only an explicit 0 switches the code hint and clears the
        // stock name.
        if ((wenjiaosuoMode = MiddlewareProxy.getFunctionManager().getIntOrDefault("wenjiaosuo", 10000)) == 0) {
            stockCodeInput.setHint("份额代码");
            stockNameView.setText("");
        }
        pricePictureAdapterMode = MiddlewareProxy.getFunctionManager().getIntOrDefault("pt_jiaoyi_price_picture_adapter", 0);
    }

    public static PriceLimitView getPriceLimitNoticeView(TransactionPreferredStock stock) {
        return stock.lowerLimitView;
    }

    public static String fetchBuyOrSalePrefix(TransactionPreferredStock stock) {
        return stock.getBuyOrSalePrefix();
    }

    /**
     * 为各个输入框注册键盘
     */
    private void initKeyboard() {
        // Returns early when the keyboard already exists, so watchers and listeners are not
        // registered twice.
        if (hexinKeyboard != null && hexinKeyboard.isInitialized()) {
            // 已经初始化
            return;
        }
        hexinKeyboard = new HexinKeyboard(getContext());
        HexinKeyboard.FocusWatcher code = new HexinKeyboard.FocusWatcher(stockCodeInput, 0);
        hexinKeyboard.addFocusWatcher(code);
        HexinKeyboard.FocusWatcher numericKeyboard = new HexinKeyboard.FocusWatcher(priceInput, 2);
        hexinKeyboard.addFocusWatcher(numericKeyboard);
        HexinKeyboard.FocusWatcher singerPoint = new HexinKeyboard.FocusWatcher(volumeInput, 3);
        hexinKeyboard.addFocusWatcher(singerPoint);
        HexinKeyboard.FocusWatcher appointmentKeyboard = new HexinKeyboard.FocusWatcher(appointmentNumberInput, 7);
        hexinKeyboard.addFocusWatcher(appointmentKeyboard);

        HexinKeyboard.FocusWatcher accounteditKeyboard = new HexinKeyboard.FocusWatcher(accountInput, 7);
        hexinKeyboard.addFocusWatcher(accounteditKeyboard);

        HexinKeyboard.FocusWatcher seatKeyboard = new HexinKeyboard.FocusWatcher(seatInput, 7);
        hexinKeyboard.addFocusWatcher(seatKeyboard);

        HexinKeyboard.FocusWatcher doubletypeKeyboard = new HexinKeyboard.FocusWatcher(doubleTypeInput, 2);
        hexinKeyboard.addFocusWatcher(doubletypeKeyboard);
        // scrollListener is added before the local listener, so it is notified first.
        hexinKeyboard.addKeyboardListener(scrollListener);

        KeyboardEvents.KeyboardListener keyboardListener = new KeyboardEvents.KeyboardListener() {
            @Override
            public void onShow(int type, View view) {
                // Scrolling happens only for the three extra inputs. The offset keeps the input
                // visible above the submit button.
                if (view == getExtraInput(TransactionPreferredStock.this)
                        || view == getExtraInput2(TransactionPreferredStock.this)
                        || view == getExtraInput3(TransactionPreferredStock.this)) {
                    // 键盘弹出时把输入框滚动到可见位置
                    int offset = HexinUtils.getTransferEditLayoutTopPixel(TransactionPreferredStock.this.getContext(),
                            view, getSubmitButton(TransactionPreferredStock.this), true);
                    getStockScrollView(TransactionPreferredStock.this).smoothScrollBy(0, offset);
                }
            }

            @Override
            public void onHide(int type, View view) {

            }
        };
        hexinKeyboard.addKeyboardListener(keyboardListener);
        HexinKeyboard.ClickCallback callback = new HexinKeyboard.ClickCallback() {
            @Override
            public void onFocusChange(View view1, boolean s) {
                updateViewFocus(TransactionPreferredStock.this, view1, s);
            }

            @Override
            public void onImeAction(int actionCode, View view) {
                handleOnImeActionEvent(actionCode, view);
            }

            @Override
            public void onInputFinished(View v) {
                // A finished code entry triggers a refresh and then a data reload, in that order.
                if (v instanceof EditText && v == getStockCodeInput(TransactionPreferredStock.this)) {
                    triggerRefresh(TransactionPreferredStock.this);
                    refreshData(TransactionPreferredStock.this);
                }
            }

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                return handleKeyEvent(TransactionPreferredStock.this, view, keyCode, event);
            }

            @Override
            public void onKeyClick(int i, View view, int[] ints) {

            }
        };
        hexinKeyboard.setClickCallback(callback);
        // The keyboard is registered with the page only after all watchers and callbacks are set
        // up.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(hexinKeyboard);
    }

    public static void updateButtonState(TransactionPreferredStock stock, boolean callback) {
        stock.updateAdjustButtons(callback);
    }

    public static String getSelectedStockName(TransactionPreferredStock stock) {
        return stock.currentValue;
    }

    /**
     * 应用主题颜色和背景
     */
    private void initTheme() {
        int bgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
        int darkFontColor = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);
        int lightTextColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int darkTextColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        ThemeManager.getColor(getContext(), R.color.new_green);
        ThemeManager.getColor(getContext(), R.color.new_red);
        int yellowColor = ThemeManager.getColor(getContext(), R.color.new_yellow);
        int buyTextColor = ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_buy_text);
        int zxqygzBgColor = ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background);
        int dividerColor = ThemeManager.getColor(getContext(), R.color.hangqing_tableitem_divider);
        setBackgroundColor(bgColor);
        holdingListView.initTheme();
        bottomLayout.setBackgroundColor(zxqygzBgColor);
        contentLayout.setBackgroundColor(zxqygzBgColor);
        backgroundView.setBackgroundColor(zxqygzBgColor);
        frameContainer.setBackgroundColor(zxqygzBgColor);
        wdmmView.setBackgroundColor(zxqygzBgColor);
        ((RelativeLayout) findViewById(R.id.rl_transaction_wrap)).setBackgroundColor(zxqygzBgColor);
        topLabel.setBackgroundColor(bgColor);
        // The left paddings are read before setPadding changes them, so the original left inset is
        // kept while top, right and bottom are set to zero.
        int codePaddingLeft = stockCodeInput.getPaddingLeft();
        int volumePaddingLeft = stockCodeInput.getPaddingLeft();
        stockCodeInput.setDropDownBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_pulldown_listview_bg));
        stockCodeInput.setPadding(codePaddingLeft, 0, 0, 0);
        volumeInput.setPadding(volumePaddingLeft, 0, 0, 0);
        ((LinearLayout) findViewById(R.id.ll_stock_search))
                .setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        TextView tipView = (TextView) findViewById(R.id.tv_tip);
        // In sell mode the tip above the shared list is relabelled to match the holding list.
        if (!buyMode) {
            tipView.setText("我的持仓");
        }
        tipView.setTextColor(darkTextColor);
        tipView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        listSearchLog.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        listSearchLog.setDividerHeight(1);
        listSearchLog.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_common_list_item));
        View header = headerView;
        // The header is optional, so each part of it is null-checked before theming.
        if (header != null) {
            header.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
            TextView headerTitleView = headerTitle;
            if (headerTitleView != null) {
                headerTitleView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }
            TextView headerSubtitleView = headerSubtitle;
            if (headerSubtitleView != null) {
                headerSubtitleView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
            }
        }
        titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        titleRightView.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        dealLabel.setTextColor(buyTextColor);
        dealCountLabel.setTextColor(buyTextColor);
        stockCodeInput.setHintTextColor(lightTextColor);
        stockCodeInput.setTextColor(darkTextColor);
        availableLabel.setTextColor(buyTextColor);
        availableTransactionUnit.setTextColor(buyTextColor);
        availableHint.setTextColor(yellowColor);
        upLimitLabel.setTextColor(buyTextColor);
        upLimitPrice.setTextColor(buyTextColor);
        downLimitLabel.setTextColor(buyTextColor);
        downLimitPrice.setTextColor(buyTextColor);
        volumeInput.setHintTextColor(lightTextColor);
        volumeInput.setTextColor(darkTextColor);
        priceInput.setHintTextColor(lightTextColor);
        priceInput.setTextColor(darkTextColor);
        doubleTypeInput.setHintTextColor(lightTextColor);
        doubleTypeInput.setTextColor(darkTextColor);
        optionButton.setTextColor(darkTextColor);
        stockNameView.setTextColor(darkTextColor);
        allStockHoldings.setTextColor(darkFontColor);
        halfStockHoldings.setTextColor(darkFontColor);
        oneFourStockHoldings.setTextColor(darkFontColor);
        oneThirdStockHoldings.setTextColor(darkFontColor);
        TextView otherAccountsView = (TextView) findViewById(R.id.tv_other_accounts);
        TextView otherSeatView = (TextView) findViewById(R.id.tv_other_seat);
        TextView appointmentNumberView = (TextView) findViewById(R.id.tv_appointment_number);
        otherAccountsView.setTextColor(darkTextColor);
        otherSeatView.setTextColor(darkTextColor);
        appointmentNumberView.setTextColor(darkTextColor);
        findViewById(R.id.divider_account_and_seat).setBackgroundColor(dividerColor);
        findViewById(R.id.divider_appointment_and_account).setBackgroundColor(dividerColor);
        divider.setBackgroundColor(dividerColor);
        accountInput.setTextColor(darkTextColor);
        seatInput.setTextColor(darkTextColor);
        appointmentNumberInput.setTextColor(darkTextColor);
        allStockHoldings.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        halfStockHoldings.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        oneFourStockHoldings.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        oneThirdStockHoldings.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        // Backgrounds and button states depend on buyMode. These calls must run after the colors
        // above so they are not overwritten.
        updateStepperBackgrounds();
        updateInputBackgrounds();
        updateSubmitEnabled(buyMode);
        updateAdjustButtons(buyMode);
        accountTypeLabel.setTextColor(lightTextColor);
        Button button = searchLogButton;
        if (button != null) {
            button.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stocksearch_background));
            searchLogButton.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        }
    }

    public static View getHeaderView(TransactionPreferredStock stock) {
        return stock.headerView;
    }

    public static String setSelectedStockName(TransactionPreferredStock stock, String callback) {
        return stock.currentValue = callback;
    }

    /**
     * 根据买卖方向设置默认标题
     */
    private void initTitle() {
        // The same title is used for both the submit button and the title bar.
        if (buyMode) {
            defaultTitle = getResources().getString(R.string.zxqygz_transaction_default_title_buy);
        } else {
            defaultTitle = getResources().getString(R.string.zxqygz_transaction_default_title_sale);
        }
        submitButton.setText(defaultTitle);
        titleView.setText(defaultTitle);
    }

    public static HexinSpinnerExpandViewWeiTuo getSpinnerView(TransactionPreferredStock stock) {
        return stock.spinnerView;
    }

    public static void sendOrderEvent(TransactionPreferredStock stock, String code, String type, int count) {
        stock.loadStock(code, type, count);
    }
}
