package com.evtanix.android.weituo.dzjy.bjs;
import android.database.Cursor;
import android.graphics.Rect;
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

import androidx.annotation.NonNull;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.view.PriceLimitView;
import com.evtanix.android.weituo.zxqygz.WeiTuoChicangStockListZxgz;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;
import unnamed.KeyboardEvents;
import unnamed.FunctionConfig;
import unnamed.HoldingRow;
import unnamed.ResultMessage;
import unnamed.StockItem;
import unnamed.PageComponent;
import unnamed.StockSearchClient;
import unnamed.ComponentContainer2;
import unnamed.HoldingAdapter;
import unnamed.RequestBuilder2;
import unnamed.SearchLogAdapter;
import unnamed.RequestParams2;
import unnamed.HexinKeyboard;
import unnamed.RequestManager2;
import unnamed.DataReceiver2;
import unnamed.FrameComponent;

/**
 * 北交所大宗交易组件
 */
public class BlockTradingTransaction extends RelativeLayout implements PageComponent, DataReceiver2, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, StockWDMMView.SelectListener,
        WeiTuoChicangStockListZxgz.RefreshableNetComponent, FrameComponent, ComponentContainer2,
        HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener, TitleBar.OnBackActionOnTopListener,
        StockWDMMView.DataChangeListener {
    /**
     * Prefixes for the available-quantity label: index 0 is used when buying, index 1 when
     * selling, as getBuyOrSalePrefix reads them.
     */
    private static final String[] BUY_SALE_LABELS = {"\u53ef\u4e70", "\u53ef\u5356"};
    /**
     * Static, so the selected stock is shared by every instance of this page and outlives any one
     * of them; getRequestEdit falls back to an empty extra-data string while it is null.
     */
    private static StockItem currentStockInfo = null;
    private boolean hideConfirmFlag;
    private boolean isFirstLoad;
    private boolean isSearchActive;
    private TextView amountUnitView;
    private LinearLayout availableTransactionLayout;
    private TextView availableTransactionNumber;
    private TextView availableTransactionUnit;
    private LinearLayout deleteHistoryLayout;
    public HexinKeyboard inputController;
    private Button deleteHistoryButton;
    private LinearLayout advancedLayout;
    private int minBuyVolume;
    private int volumeBuyUnit;
    private TextView headerLabel;
    private EditText conditionPriceEdit;
    private EditText appointmentEditText;
    private EditText accountEditText;
    private String stockCode;
    private EditText seatEditText;
    private String pageTitle;
    private List<AccountItem> accountList;
    private TextView positionAllView;
    private ResponseReceiver responseReceiver;
    private TextView positionHalfView;
    private List<LxjjSblxModel> sblxModelList;
    private TextView positionThirdView;
    private int wenjiaosuoFlag;
    private TextView positionQuarterView;
    private TextView upLimitLabel;
    private int currentItemIndex;
    private TextView downLimitLabel;
    private View bottomDivider;
    private PriceLimitView priceLimitView;
    private PriceLimitView protectPriceLimitView;
    private ActionHandler handler;
    private View noticeLayout;
    private StockWDMMView wdmmView;
    private TextView noticeText;
    private WeiTuoChicangStockListZxgz chicangList;
    private TextView noticeLink;
    private AutoCompleteTextView stockCodeInput;
    private EditText priceInput;
    private TextView titleLabel;
    private EditText volumeInput;
    private TextView subtitleLabel;
    private TextView codeLabel;
    private TextView nameLabel;
    private Button selectButton;
    private TextView priceTitleLabel;
    private LinearLayout topContainer;
    private TextView volumeTitleLabel;
    private Button titleButton;
    private StockSearchClient adapterHelper;
    private FrameLayout containerFrame;
    private TextView stockNameView;
    private ListView listView;
    private HoldingAdapter localStockAdapter;
    private boolean isBuy;
    private SearchLogAdapter searchLogAdapter;
    private final String tag;
    private String[] actionNames;
    private String[] stockCodeTypes;
    private int pricePictureAdapterFlag;
    private View contentContainer;
    private boolean initDone;
    private boolean isFundMode;
    private int selectedAccountIndex;
    private KeyboardEvents.KeyboardListener imeActionListener;

    /**
     * One entry of the zxqygz_lxjj_sblx string array, in the form "code_buyValue_name".
     */
    public class LxjjSblxModel {
        public String code;
        public String buyValue;
        public String name;

        /**
         * The input must contain at least two underscores; with fewer parts, reading strs[1] or
         * strs[2] throws ArrayIndexOutOfBoundsException. Text after a third underscore is dropped.
         * For example, "A_1_X" gives code "A", buyValue "1" and name "X".
         */
        public LxjjSblxModel(String str) {
            String[] strs = str.split("_");
            code = strs[0];
            buyValue = strs[1];
            name = strs[2];
        }
    }

    public class OrderParams {
        private int marketId;
        private String value;

        /**
         * Static accessors taking the instance explicitly; each setter returns the value it
         * stored.
         */
        public static int getMarketId(OrderParams orderParams) {
            return orderParams.marketId;
        }

        public static int setMarketId(OrderParams orderParams, int marketId) {
            orderParams.marketId = marketId;
            return marketId;
        }

        public static String getValue(OrderParams orderParams) {
            return orderParams.value;
        }

        public static String setValue(OrderParams orderParams, String value) {
            orderParams.value = value;
            return value;
        }
    }

    public class AccountItem {
        public String name;
        public String value;

        /**
         * Private constructor, so only this page creates account entries.
         */
        private AccountItem() {}
    }

    /**
     * Static bridge methods like this one let the anonymous listeners below reach private fields
     * and methods of the page.
     */
    public static TextView accessAvailableTransactionNumber(BlockTradingTransaction transaction) {
        return transaction.availableTransactionNumber;
    }

    public static void accessHandleResultMessage(BlockTradingTransaction transaction, ResultMessage message) {
        transaction.handleResultMessage(message);
    }

    /**
     * Only ACTION_DOWN is handled; every other action returns false so the event keeps
     * propagating.
     */
    private boolean handleKeyEvent(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // The superclass result is computed first but is replaced whenever back is pressed
            // with a keyboard present.
            boolean onKeyDown = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                HexinKeyboard keyboard = inputController;
                if (keyboard != null) {
                    // Back first goes to the custom keyboard. If the stock code field has focus,
                    // the search-back handling overrides that result, and the code field is then
                    // reset.
                    onKeyDown = keyboard.handleBackPressed();
                    if (inputController.getCurrentView() == stockCodeInput) {
                        onKeyDown = handleSearchBack(false);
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
        transaction.onListReceived(list);
    }

    /**
     * Rebuilds the holdings list from a table response. Nothing happens when the adapter, the
     * table, or the adapter's list is null.
     */
    private void fillStockListFromTable(StuffTableStruct table) {
        HoldingAdapter localStockAdapter = this.localStockAdapter;
        if (localStockAdapter != null && table != null) {
            // 股票名称、股票代码
            int[] fields = {2103, 2102};
            ArrayList<HoldingRow> appointments = localStockAdapter.getDataList();
            if (appointments == null) {
                return;
            }
            int size = table.getRow();
            // An empty table keeps the previous rows instead of clearing the list.
            if (size > 0) {
                appointments.clear();
            }
            for (int x = 0; x < size; x++) {
                HoldingRow appointment = new HoldingRow();
                for (int y = 0; y < 2; y++) {
                    String[] values = table.getData(fields[y]);
                    String value = null;
                    // A column that is missing or empty stores null for that row. A null cell
                    // inside a present column becomes "". A column shorter than getRow() throws
                    // ArrayIndexOutOfBoundsException.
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
     * The show parameter is not read; calling this always reveals the list and hides the search
     * panel.
     */
    private void showStockListLayout(boolean show) {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.tv_stock_content);
        if (layout.getVisibility() == View.INVISIBLE) {
            layout.setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.ll_stock_list)).setVisibility(View.VISIBLE);
        }
        contentContainer.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));
        if (stockNameView.getVisibility() != View.VISIBLE) {
            // The code input is centred only while the stock name is not visible.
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
     * Runs once per instance; initDone guards against being called again.
     */
    private void initStockListData() {
        if (initDone) {
            return;
        }
        initDone = true;
        String string = getContext().getResources().getString(R.string.stock_codes);
        // Fallback list of code prefixes, used only when the resource string is null. Otherwise
        // the resource is split on ":".
        if (string == null) {
            stockCodeTypes = new String[]{"00", "01", "02", "09", "104", "105", "106", "107", "110", "113", "12", "13",
                    "19", "200", "203", "40", "43", "3", "6"};
        } else {
            stockCodeTypes = string.split(":");
        }
        Cursor searchLogCursor = getSearchLogCursor();
        searchLogAdapter = new SearchLogAdapter(getContext(), searchLogCursor);
        adapterHelper = new StockSearchClient(handler);
        isFirstLoad = true;
        isSearchActive = false;
        if (isBuy) {
            amountUnitView.setText("\u53ef\u4e70--");
            actionNames = new String[]{"\u5927\u5b97\u4ea4\u6613\u4e70\u5165"};
        } else {
            amountUnitView.setText("\u53ef\u5356--");
            actionNames = new String[]{"\u5927\u5b97\u4ea4\u6613\u5356\u51fa"};
        }
        updateTradeType(actionNames, 0);
        // Buying lists search history with a delete footer, and the footer must be added before
        // setAdapter. Selling lists holdings from a new HoldingAdapter, which
        // fillStockListFromTable then fills.
        if (isBuy) {
            // 买入时列表显示搜索记录
            listView.addFooterView(deleteHistoryLayout);
            listView.setAdapter(searchLogAdapter);
            // With no history entries, both the search panel and the delete footer are hidden.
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
     * Returns how far the list container must move so that four keyboard rows fit below it. For
     * example, with key_height 100 px, a screen 1920 px high and the list top at 1700 px, this
     * gives 400 − 220 = 180. A negative result means there is already enough room.
     */
    private int getContainerMoveY() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_stock_list);
        Rect rect = new Rect();
        layout.getGlobalVisibleRect(rect);
        int visibleHeight = getResources().getDisplayMetrics().heightPixels - rect.top;
        return getResources().getDimensionPixelSize(R.dimen.key_height) * 4 - visibleHeight;
    }

    /**
     * In condition-price mode the separate condition price field replaces the normal price field.
     */
    private EditText getCurrentPriceEditText() {
        if (isConditionPriceMode()) {
            return conditionPriceEdit;
        }
        return priceInput;
    }

    /**
     * Request for the holdings list, using the same 2021/2022 market parameters that
     * getRequestEdit sends.
     */
    private String getHoldingRequestText() {
        RequestParams2 builder = RequestBuilder2.obtain();
        builder.putInt(2021, 3);
        builder.putString(2022, "bjs_dzjy");
        return builder.build();
    }

    /**
     * Returns -1 when the request queue is full, so callers must handle a negative id.
     */
    private int getInstanceId() {
        int instanceId;
        try {
            instanceId = RequestManager2.getInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            instanceId = -1;
        }
        return instanceId;
    }

    /**
     * Lazily parses the resource array once and caches it. Every resource entry must follow the
     * LxjjSblxModel format, or parsing throws.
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
     * Builds the order submission. Field 35331 carries the current text of the transaction button.
     */
    private String getRequestEdit() {
        RequestParams2 builder = RequestBuilder2.obtain();
        builder.putString(36714, stockCodeInput.getText().toString());
        builder.putString(36716, " ");
        StockItem stockInfo = currentStockInfo;
        // The selected stock's extra data is hex-encoded. With no selection, an empty string is
        // encoded instead.
        builder.putString(2167, HexinUtils.toHexString(stockInfo != null ? stockInfo.extraData : ""));
        builder.putInt(2021, 3);
        builder.putString(2022, "bjs_dzjy");
        builder.putString(35331, ((TextView) findViewById(R.id.btn_transaction)).getText().toString());
        if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
            builder.putString(2020, "gkfxyw");
        }
        // The shareholder account is attached only in condition-price mode, and only when
        // selectedAccountIndex is within the account list.
        if (isConditionPriceMode()) {
            List<AccountItem> list = accountList;
            if (list != null && selectedAccountIndex < list.size()) {
                builder.putString(2213, accountList.get(selectedAccountIndex).value);
            }
        }
        return builder.build();
    }

    /**
     * A configured minimum of zero or less falls back to 1000 in fund mode and 100 otherwise.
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
     * Same fallback rule as the minimum: a non-positive unit becomes 1000 for funds and 100
     * otherwise.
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
        transaction.refreshPage();
    }

    private void initFunctionFlags() {
        FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
        // Feature switches treat exactly 10000 as on; any other value counts as off.
        hideConfirmFlag = functionManager.getIntValue("zxqygz_cjqr_hide_xwh", 0) == 10000;
        int limitLength = functionManager.getIntValue("zxqygz_limit_xwh_zh", 0);
        // 约定号、席位号、股东账号的长度限制
        int[] lengths = getResources().getIntArray(R.array.zxqygz_ydh_xwh_gdzh_length);
        if (limitLength == 10000) {
            seatEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lengths[1])});
            accountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lengths[2])});
            appointmentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lengths[0])});
        }
        int priceLimitFlag = functionManager.getIntValue("zxqygz_zdt_js", 0);
        // A value of 10000 hides the existing limit row. Only 0 creates the price-limit views, so
        // for any other value priceLimitView and protectPriceLimitView stay null and
        // accessPriceLimitView may return null.
        if (priceLimitFlag == 10000) {
            findViewById(R.id.rl_price_limit).setVisibility(View.INVISIBLE);
        }
        if (priceLimitFlag == 0) {
            priceLimitView = new PriceLimitView(getContext(), 1);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The limit view sits above the stock content; the protect-limit view below sits under
            // the sblx wrapper inside the content.
            params.addRule(RelativeLayout.ABOVE, R.id.tv_stock_content);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.setMargins(0, 0, 0, 0);
            ((RelativeLayout) contentContainer).addView(priceLimitView, params);
            protectPriceLimitView = new PriceLimitView(getContext(), 1,
                    getResources().getString(R.string.price_protect_limit_notice_tip));
            RelativeLayout.LayoutParams protectParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            protectParams.addRule(RelativeLayout.BELOW, R.id.fl_sblx_wrapper);
            protectParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            protectParams.setMargins(0, 0, 0, 0);
            ((RelativeLayout) findViewById(R.id.tv_stock_content)).addView(protectPriceLimitView, protectParams);
        }
        // The flag defaults to 10000. Only an explicit 0 switches the code field to share-code
        // wording and clears the name.
        if ((wenjiaosuoFlag = MiddlewareProxy.getFunctionManager().getIntValue("wenjiaosuo", 10000)) == 0) {
            stockCodeInput.setHint("\u4efd\u989d\u4ee3\u7801");
            stockNameView.setText("");
        }
        pricePictureAdapterFlag = MiddlewareProxy.getFunctionManager().getIntValue("pt_jiaoyi_price_picture_adapter", 0);
    }

    public static String accessBuyOrSalePrefix(BlockTradingTransaction transaction) {
        return transaction.getBuyOrSalePrefix();
    }

    /**
     * Skips rebuilding when an initialized keyboard already exists, so listeners are not
     * registered twice.
     */
    private void initKeyboardHelper() {
        HexinKeyboard keyboard = inputController;
        if (keyboard != null && keyboard.isInitialized()) {
            return;
        }
        inputController = new HexinKeyboard(getContext());
        // The second argument selects the keyboard type for each field. Price fields share type 2;
        // appointment, account and seat share type 7.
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
        HexinKeyboard.EditBinding seatBinding = new HexinKeyboard.EditBinding(seatEditText, 7);
        inputController.addEditBinding(seatBinding);
        HexinKeyboard.EditBinding conditionPriceBinding = new HexinKeyboard.EditBinding(conditionPriceEdit, 2);
        inputController.addEditBinding(conditionPriceBinding);
        // The IME listener is added before the scroll listener, so keyboard events reach them in
        // that order, assuming the keyboard notifies listeners in the order they were added.
        inputController.addKeyboardListener(imeActionListener);
        KeyboardEvents.KeyboardListener scrollListener = new KeyboardEvents.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardType, View view) {
                // 底部输入框被键盘遮挡时向上滚动
                if (view == BlockTradingTransaction.accessAppointmentEditText(BlockTradingTransaction.this)
                        || view == BlockTradingTransaction.accessAccountEditText(BlockTradingTransaction.this)
                        || view == BlockTradingTransaction.accessSeatEditText(BlockTradingTransaction.this)) {
                    int transferEditLayoutTopPixel = HexinUtils.getTransferEditLayoutTopPixel(
                            BlockTradingTransaction.this.getContext(), view,
                            BlockTradingTransaction.accessTransactionButton(BlockTradingTransaction.this), true);
                    BlockTradingTransaction.accessScrollView(BlockTradingTransaction.this)
                            .smoothScrollBy(0, transferEditLayoutTopPixel);
                }
            }

            @Override
            public void onKeyboardHide(int keyboardType, View view) {}
        };
        inputController.addKeyboardListener(scrollListener);
        HexinKeyboard.EditListener editListener = new HexinKeyboard.EditListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                BlockTradingTransaction.accessOnFocusChange(BlockTradingTransaction.this, view, hasFocus);
            }

            @Override
            public void onImeAction(int actionId, View view) {
                BlockTradingTransaction.this.handleOnImeActionEvent(actionId, view);
            }

            @Override
            public void onViewClick(View view) {
                // Tapping the code field both handles the click and shows the search history.
                if (view instanceof EditText
                        && view == BlockTradingTransaction.accessStockCodeInput(BlockTradingTransaction.this)) {
                    BlockTradingTransaction.accessOnStockCodeClicked(BlockTradingTransaction.this);
                    BlockTradingTransaction.accessShowSearchLog(BlockTradingTransaction.this);
                }
            }

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                return BlockTradingTransaction.accessHandleKeyEvent(BlockTradingTransaction.this, view, keyCode, event);
            }

            @Override
            public void onKeyboardPosition(int keyboardType, View view, int[] location) {}
        };
        inputController.setEditListener(editListener);
        // Registers the keyboard with the current page after all bindings and listeners are
        // attached.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(inputController);
    }

    public static AutoCompleteTextView accessStockCodeInput(BlockTradingTransaction transaction) {
        return transaction.stockCodeInput;
    }

    public static String accessStockCode(BlockTradingTransaction transaction) {
        return transaction.stockCode;
    }

    /**
     * The new_green and new_red lookups have unused results.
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
        setBackgroundColor(bgColor);
        chicangList.initTheme();
        topContainer.setBackgroundColor(zxqygzBgColor);
        advancedLayout.setBackgroundColor(zxqygzBgColor);
        contentContainer.setBackgroundColor(zxqygzBgColor);
        containerFrame.setBackgroundColor(zxqygzBgColor);
        wdmmView.setBackgroundColor(zxqygzBgColor);
        ((RelativeLayout) findViewById(R.id.rl_transaction_wrap)).setBackgroundColor(zxqygzBgColor);
        headerLabel.setBackgroundColor(bgColor);
        int paddingLeft = stockCodeInput.getPaddingLeft();
        // This value is read from stockCodeInput, not volumeInput, so both fields get the code
        // field's left padding.
        int volumePaddingLeft = stockCodeInput.getPaddingLeft();
        stockCodeInput.setDropDownBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_pulldown_listview_bg));
        stockCodeInput.setPadding(paddingLeft, 0, 0, 0);
        volumeInput.setPadding(volumePaddingLeft, 0, 0, 0);
        ((LinearLayout) findViewById(R.id.ll_stock_search))
                .setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        TextView tipView = (TextView) findViewById(R.id.tv_tip);
        // Only the sell side changes the tip text; the buy side keeps the layout's default.
        if (!isBuy) {
            tipView.setText("\u6211\u7684\u6301\u4ed3");
        }
        tipView.setTextColor(textDarkColor);
        tipView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        listView.setDividerHeight(1);
        listView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_common_list_item));
        View noticeLayout = this.noticeLayout;
        // The notice views are optional, and each one is null-checked before styling.
        if (noticeLayout != null) {
            noticeLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
            TextView noticeText = this.noticeText;
            if (noticeText != null) {
                noticeText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }
            TextView noticeLink = this.noticeLink;
            if (noticeLink != null) {
                noticeLink.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
            }
        }
        titleLabel.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        subtitleLabel.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        upLimitLabel.setTextColor(buyTextColor);
        downLimitLabel.setTextColor(buyTextColor);
        stockCodeInput.setHintTextColor(textLightColor);
        stockCodeInput.setTextColor(textDarkColor);
        amountUnitView.setTextColor(buyTextColor);
        availableTransactionUnit.setTextColor(buyTextColor);
        availableTransactionNumber.setTextColor(yellowColor);
        priceTitleLabel.setTextColor(buyTextColor);
        volumeTitleLabel.setTextColor(buyTextColor);
        codeLabel.setTextColor(buyTextColor);
        nameLabel.setTextColor(buyTextColor);
        volumeInput.setHintTextColor(textLightColor);
        volumeInput.setTextColor(textDarkColor);
        priceInput.setHintTextColor(textLightColor);
        priceInput.setTextColor(textDarkColor);
        conditionPriceEdit.setHintTextColor(textLightColor);
        conditionPriceEdit.setTextColor(textDarkColor);
        selectButton.setTextColor(textDarkColor);
        stockNameView.setTextColor(textDarkColor);
        positionAllView.setTextColor(fontDarkColor);
        positionHalfView.setTextColor(fontDarkColor);
        positionQuarterView.setTextColor(fontDarkColor);
        positionThirdView.setTextColor(fontDarkColor);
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
        seatEditText.setTextColor(textDarkColor);
        appointmentEditText.setTextColor(textDarkColor);
        positionAllView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        positionHalfView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        positionQuarterView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        positionThirdView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        // The helper calls run after the colours above are set, so their styles win wherever they
        // touch the same views.
        initPriceLimitTheme();
        initTitleTheme();
        updateBuySaleStyle(isBuy);
        updateTransactionButton(isBuy);
        Button button = deleteHistoryButton;
        if (button != null) {
            button.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stocksearch_background));
            deleteHistoryButton.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        }
    }

    public static ResponseReceiver accessResponseReceiver(BlockTradingTransaction transaction) {
        return transaction.responseReceiver;
    }

    public static String accessSetStockCode(BlockTradingTransaction transaction, String stockCode) {
        transaction.stockCode = stockCode;
        return stockCode;
    }

    /**
     * The title comes from resources for the current direction and is written both to the title
     * button and to the label.
     */
    private void updateTitleText() {
        if (isBuy) {
            pageTitle = getResources().getString(R.string.bjs_block_trading_transaction_default_title_buy);
        } else {
            pageTitle = getResources().getString(R.string.bjs_block_trading_transaction_default_title_sale);
        }
        titleButton.setText(pageTitle);
        titleLabel.setText(pageTitle);
    }

    public static ResponseReceiver accessSetResponseReceiver(BlockTradingTransaction transaction, ResponseReceiver receiver) {
        transaction.responseReceiver = receiver;
        return receiver;
    }

    public static void accessPostMessage(BlockTradingTransaction transaction, String obj, String text, int what) {
        transaction.postMessage(obj, text, what);
    }
}
