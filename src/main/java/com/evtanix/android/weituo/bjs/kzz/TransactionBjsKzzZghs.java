/*
 * Drives an order-entry page. The user picks a stock from the embedded holdings list or the search
 * popup, and the page asks for that stock's details. The reply fills in the available volume, plus
 * a price row or a share-type picker depending on the mode. The user then enters a volume and
 * submits. isBondMode comes from a layout attribute and picks frame 3301 with market "6" or frame
 * 3302 with market "7". The page id read in onForeground picks field 2021. Text replies with id
 * 3016 or 3020 open a confirm dialog whose OK sends the confirmed request. Other replies open an
 * info dialog whose dismissal refreshes the holdings list.
 */
package com.evtanix.android.weituo.bjs.kzz;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.weituo.zxqygz.ZxgzStockScrollView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.regex.Pattern;

import unnamed.ComponentContainer;
import unnamed.ConfirmDialogUtil;
import unnamed.CtrlStruct;
import unnamed.DialogFactory;
import unnamed.FrameComponent;
import unnamed.HexinKeyboard;
import unnamed.PreferenceUtil;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.ResultMessage;
import unnamed.SearchStockController;
import unnamed.StockFunctionRequest;
import unnamed.StockItem;
import unnamed.TitleStruct;
import unnamed.UiThreadDispatcher;

/**
 * 可转债转股委托页面
 */
public class TransactionBjsKzzZghs extends MRelativeLayout implements ComponentContainer, View.OnClickListener, BJsKzzWeiTuoChiCangBondList.StockSelectListener, FrameComponent {
    /**
     * Shows "code name" for the chosen stock. Whether it is empty decides if the submit and
     * plus/minus buttons can be enabled and if the volume and type-row clicks do anything.
     */
    private TextView auto_stockcode; // 证券代码控件
    private EditText et_bond_volume; // 数量
    private BJsKzzWeiTuoChiCangBondList chicang_stock_list;
    public HexinKeyboard keyboard;
    private TextView tv_tip;
    private TextView tv_bond_volume_sub;
    private TextView tv_bond_volume_add;
    private TextView tv_available_volume;
    /**
     * Set by notifySelectStock and selectStock and cleared by resetSelection. buildStockParams and
     * buildTransactionParams read its code without a null check, so a stock must be chosen before
     * either runs.
     */
    private StockItem selectedStock;
    /**
     * Captured in onForeground. Before the first onForeground it stays 0, so isXsbPage returns
     * false.
     */
    private int currentPageId;
    private ZxgzStockScrollView scroll_main;
    /**
     * Matches only whole strings that are positive integers without a leading zero. "12" matches,
     * while "0", "012", "" and "-3" do not.
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("[1-9]\\d*");
    /**
     * Read once in the constructor. It is true when the layout does not set the attribute.
     */
    private boolean isBondMode;

    @Override
    public void notifySelectStock(StockItem stock) {
        clearFocus();
        resetSelection();

        selectedStock = stock;
        requestStockDetail();
        auto_stockcode.setText(selectedStock.code + " " + selectedStock.name);
        scroll_main.smoothScrollTo(0, 0);

    }

    /**
     * A non-static inner class, so rows can write the outer tv_gfxz, selectedTypeIndex and adapter
     * directly.
     */
    public class BondsTypeViewHolder extends RecyclerView.ViewHolder {

        private TextView tvText;

        public BondsTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            tvText = itemView.findViewById(R.id.tv_type_text);
        }

        /**
         * Writing the name into tv_gfxz fires the outer text watcher, which re-evaluates the
         * submit button. The full refresh afterwards moves the red highlight to the new row.
         */
        private void selectType(ArrayList<BondsTypeItem> items, int position, View view) {
            tv_gfxz.setText(items.get(position).name);
            selectedTypeIndex = position;
            dismissTypePopup();
            bondsTypeAdapter.notifyDataSetChanged();
        }

        /**
         * The click lambda captures this position. A row is drawn red only when its position
         * equals selectedTypeIndex, so with -1 every row uses the default color.
         */
        public void bind(ArrayList<BondsTypeItem> items, int position) {
            tvText.setText(items.get(position).name);
            tvText.setOnClickListener(view -> {
                selectType(items, position, view);
            });
            if (selectedTypeIndex == position){
                tvText.setTextColor(ThemeManager.getColor(getContext(), R.color.red_E8302E));
            }else{
                tvText.setTextColor(ThemeManager.getColor(getContext(), R.color.color_333333));
            }
        }
    }

    /**
     * Shares one instance across popups: showTypePopup inflates a new list each time but always
     * attaches this adapter.
     */
    public class BondsTypeAdapter extends RecyclerView.Adapter<BondsTypeViewHolder> {

        private ArrayList<BondsTypeItem> items;

        @Override
        public int getItemCount() {
            // When no list has been set yet, the count is 0, so an empty popup is shown rather
            // than a crash.
            return items == null ? 0 : items.size();
        }

        @Override
        @NonNull
        public BondsTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BondsTypeViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_view_bjs_kzz_bonds_type, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull BondsTypeViewHolder holder, int position) {
            holder.bind(items, position);
        }

        /**
         * Only stores the reference. setBondsType calls notifyDataSetChanged itself after this.
         */
        public void setItems(ArrayList<BondsTypeItem> items) {
            this.items = items;
        }
    }

    private LinearLayout ll_price_layout; // 价格总布局
    private TextView tv_price; // 价格
    /**
     * Built from the id/name pairs in reply field 36674. The id is sent as field 36674 and the
     * name as 36675 on submit.
     */
    public static class BondsTypeItem{
        public String id; // id
        public String name; // 名字
    }
    private LinearLayout ll_gfxz_layout; // 股份性质
    private TextView tv_gfxz;
    private TextView tv_gfxz_icon;
    private PopupWindow popViewGfxzList; // 股份性质选择列表
    /**
     * -1 means nothing is chosen. setBondsType sets it to 0 whenever it receives a non-empty list.
     */
    private int selectedTypeIndex = -1; // 选择的股份性质
    private ArrayList<BondsTypeItem> bondsTypeList;
    private BondsTypeAdapter bondsTypeAdapter;

    public TransactionBjsKzzZghs(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPageParam(context, attrs);
    }

    /**
     * Removes the preference that onFinishInflate stored. It then detaches this page from the
     * holdings list and drops the reference, so later callbacks cannot reach the list.
     */
    @Override
    public void onRemove() {
        super.onRemove();
        PreferenceUtil.remove("_sp_selfcode_tip", "sp_key_search_soft_key_board_type2");
        if (!isBondMode) {
            chicang_stock_list.SetChiCangUpdateListener(null);
        }
        if (chicang_stock_list != null) {
            chicang_stock_list.onRemove();
            chicang_stock_list.removeItemClickStockSelectListner(this);
            chicang_stock_list = null;
        }
    }

    @Override
    public void onBackground() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (keyboard != null) {
            keyboard.release();
        }
    }

    public void initPageParam(Context context, AttributeSet attrs) {
        // Reads index 0 of the Transaction styleable, defaulting to true. recycle returns the
        // TypedArray to the framework, so it must not be used afterwards.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.Transaction);
        isBondMode = typedArray.getBoolean(0, true);
        typedArray.recycle();
    }

    private Dialog confirmDialog;

    @Override
    public void onForeground() {
        currentPageId = MiddlewareProxy.getCurrentPageId();
        if (isXsbPage()) {
            tv_tip.setText(getContext().getResources().getString(R.string.xsb_kzz_zg_tip));
        } else {
            tv_tip.setText(getContext().getResources().getString(R.string.bjs_kzz_zg_tip));
        }
        requestChiCangList();
        initKeyboard();

        if (auto_stockcode != null) {
            if (auto_stockcode.getText().length() > 0 && selectedStock != null) {
                requestStockDetail();
            }
        }
    }

    @Override
    public void onComponentContainerForeground() {
        if (MiddlewareProxy.getUiManager() != null
                && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(mOnBackActionOnTopListener);
        }
    }

    @Override
    public void onComponentContainerBackground() {
        if (MiddlewareProxy.getUiManager() != null
                && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }
    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onFinishInflate() {
        init();
        super.onFinishInflate();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white));
        initSearchController(); // 初始化股票搜索
        PreferenceUtil.putInt(
                "_sp_selfcode_tip",
                "sp_key_search_soft_key_board_type2",
                0);

    }

    @Override
    public void request() {

    }

    @Override
    public void initRequest() {

    }

    @Override
    public void handleCtrlDataReply(CtrlStruct data) {
        if (data == null) {
            return;
        }
        String availbaleVol = data.getValue(3016); // 可交易数量
        if (!TextUtils.isEmpty(availbaleVol)) {
            tv_available_volume.setText(availbaleVol.trim());
        }
        String price = data.getValue(2127); // 价格
        if (!isBondMode && !TextUtils.isEmpty(price)) {
            tv_price.setText(price.trim());
            ll_price_layout.setVisibility(View.VISIBLE);
        } else {
            tv_price.setText("");
            ll_price_layout.setVisibility(View.GONE);
        }
        // In bond mode the type list is always rebuilt, even when the field is empty. An empty
        // list makes setBondsType hide the type row.
        if (isBondMode) {
            String gfxz = data.getValue(36674); // 股份性质，id 与名字以 | 交替分隔
            bondsTypeList = new ArrayList<>();
            if (!TextUtils.isEmpty(gfxz)) {
                String[] gfxzs = gfxz.trim().split("\\|");
                // Takes values in pairs, odd index as name and the one before it as id.
                // "A|N1|B|N2" gives (A,N1) and (B,N2), while "A|N1|B" gives only (A,N1) because a
                // trailing lone id has no partner.
                for (int i = 1; i < gfxzs.length; i += 2) {
                    BondsTypeItem bondsTypeItem = new BondsTypeItem();
                    bondsTypeItem.id = gfxzs[i - 1];
                    bondsTypeItem.name = gfxzs[i];
                    bondsTypeList.add(bondsTypeItem);
                }
            }
            setBondsType(bondsTypeList);
        }
    }

    /**
     * Opens a dialog with an empty title and button text, showing only the message.
     */
    private void showMessage(String message) {
        ConfirmDialogUtil.showDialog(getContext(), "", message, "", null);
    }

    private Button btn_transaction;

    @Override
    public boolean handleTextDataReply(ResultMessage data) { // 弹窗
        int id = data.getId();
        String caption = data.getCaption();
        String message = data.getContent();
        message = message.trim();

        if (id == 3016 || id == 3020) {
            // 二次确认框
            Resources resources = getResources();
            String okButtonTitle = resources.getString(R.string.confirm_button);
            String editButtonTitle = resources.getString(R.string.button_cancel);
            Dialog dialog = DialogFactory.createConfirmDialog(
                    getContext(), caption, message, editButtonTitle,
                    okButtonTitle, false, isBondMode, true);
            // Kept in a field so onBackground can close it.
            confirmDialog = dialog;
            Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
            Button cancelBtn = (Button) dialog
                    .findViewById(R.id.cancel_btn);

            // OK sends the confirmed order and closes the dialog. Cancel only closes it, so
            // nothing is sent.
            okBtn.setOnClickListener(view -> submitConfirmed(dialog, view));
            cancelBtn.setOnClickListener(view -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            Resources resources = getResources();
            String okButtonTitle = resources.getString(R.string.button_ok);
            Dialog dialog = DialogFactory.createDialog(
                    getContext(), caption, message, okButtonTitle);
            Button button = (Button) dialog.findViewById(R.id.ok_btn);
            button.setOnClickListener(view -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            });
            // Reloads holdings after the result is acknowledged, so the list reflects the order
            // outcome.
            dialog.setOnDismissListener(dialog1 -> onConfirmDialogDismiss(dialog1));
            dialog.show();
        }

        return true;
    }

    private void submitConfirmed(Dialog dialog, View view) {
        // Sends the confirmed order on request 2618. The params are built before resetSelection
        // runs, because they read selectedStock and the form fields that the reset then clears.
        MiddlewareProxy.request(
                2618,
                20550, getInstanceId(),
                buildTransactionParams(true)); // 确认交易
        resetSelection();

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void onConfirmDialogDismiss(DialogInterface dialogInterface) {
        // Refreshes the holdings list with the same frame used for stock details in the current
        // mode.
        if (isBondMode) {
            chicang_stock_list.requestByRefreshByFrameid(3301);
        } else {
            chicang_stock_list.requestByRefreshByFrameid(3302);
        }
    }

    private SearchStockController searchController;

    private void dismissSearchAndRequestFunction() {
        // Closes the search popup and then fires function request 1.
        searchController.dismissPopup();
        MiddlewareProxy.executorAction(new StockFunctionRequest(1));
    }

    private boolean handleBackAction() {
        // Returns true to consume the back press only while the search popup is open. The popup is
        // closed after a 200 ms delay, after hiding the keyboard. Otherwise it returns false so
        // normal back handling runs.
        if (searchController.isPopupShowing()) {
            searchController.hideKeyboard();
            UiThreadDispatcher.postDelayed(this, () -> dismissSearchAndRequestFunction(), 200L);
            return true;
        }
        return false;
    }

    public TitleBar.OnBackActionOnTopListener mOnBackActionOnTopListener;

    private void initSearchController() {
        // Builds the search controller and wires its item-click, quick-search and finish callbacks
        // into this page.
        searchController = new SearchStockController(getContext(), 1);
        mOnBackActionOnTopListener = this::handleBackAction;
        searchController.setItemClickListener((result, isHistoryItem) -> onSearchResult(result, isHistoryItem));
        searchController.setQuickSearchListener(result -> onQuickSearch(result));
        searchController.setFinishListener(() -> onSearchFinish());
    }

    private void onSearchResult(Object result, boolean isHistoryItem) {
        // Clears the form for any result. A StockItem is then selected and recorded only when it
        // came from history. An empty-string result just closes the search, and any other result
        // leaves the form cleared.
        resetSelection();

        if (result instanceof StockItem) {
            selectStock((StockItem) result, isHistoryItem);
        } else if ("".equals(result)) {
            searchController.close();
        }
    }

    private void onQuickSearch(Object result) {
        // Results that are not a StockItem are ignored. A match is always recorded in the search
        // log.
        if (result instanceof StockItem) {
            resetSelection();
            selectStock((StockItem) result, true);
        }
    }

    private void onSearchFinish() {
        // If the search closes with no stock shown, any partial state is cleared.
        if (TextUtils.isEmpty(auto_stockcode.getText())) {
            resetSelection();
        }
    }

    /**
     * Returns true only when it actually closed a visible popup. showTypePopup uses that to act as
     * a toggle.
     */
    private boolean dismissTypePopup() {
        if (popViewGfxzList != null && popViewGfxzList.isShowing()) {
            popViewGfxzList.dismiss();
            return true;
        }
        return false;
    }

    private void selectStock(StockItem stock, boolean needRecord) {
        // Sets the stock and requests its details before the text is shown. That text change fires
        // the watchers, which refresh the submit and plus/minus buttons.
        selectedStock = stock;
        requestStockDetail();
        auto_stockcode.setText(selectedStock.code + " " + selectedStock.name);
        searchController.close();

        if (needRecord) {
            recordStock(stock);
        }
    }

    private void requestStockDetail() {
        // The reply arrives in handleCtrlDataReply. Bond mode uses frame 3301 and market "6"; the
        // other mode uses 3302 and "7". Both use page 20551.
        if (isBondMode) {
            MiddlewareProxy.request(
                    3301,
                    20551, getInstanceId(),
                    buildStockParams("6"));
        } else {
            MiddlewareProxy.request(
                    3302,
                    20551, getInstanceId(),
                    buildStockParams("7"));
        }
    }

    private void onTypeOverlayClick(final View view) {
        // Taps on the dimmed backdrop close the popup.
        dismissTypePopup();
    }

    private void requestChiCangList() {
        // Field 2021 is 1 on pages 4971 and 4972 and 3 elsewhere, matching the order params. The
        // list is refreshed through the same frame as requestStockDetail.
        TradeRequestParams requestParams = new TradeRequestParams();
        if (isXsbPage()) {
            requestParams.setIntParam(2021, 1);
        } else {
            requestParams.setIntParam(2021, 3);
        }
        requestParams.setStringParam(2109, "kzz_zghs");
        chicang_stock_list.setRequestParam(requestParams.toRequestString());
        if (isBondMode) {
            chicang_stock_list.requestByRefreshByFrameid(3301);
        } else {
            chicang_stock_list.requestByRefreshByFrameid(3302);
        }
    }

    private void recordStock(StockItem stock) {
        // Records only stocks that pass HexinUtils validation, writing each one to the search log
        // and the stock database.
        if (HexinUtils.isStockInfoValidate(stock)) {
            MiddlewareProxy.recordSearchLog(stock);
            MiddlewareProxy.updateStockInfoToDb(stock);
        }
    }

    private void showTypePopup(final View anchor) {
        // Acts as a toggle: a tap while the popup is open only closes it. The popup is focusable,
        // outside-touchable and has a transparent background, so tapping outside it also closes
        // it. The arrow shows up while it is open.
        if (dismissTypePopup()) {
            return;
        }
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popview_bonds_bjs_kzz_type, null);
        View translucenceView = contentView.findViewById(R.id.v_translucence_bg);
        translucenceView.setOnClickListener(v -> onTypeOverlayClick(v));
        RecyclerView rlvTypeList = contentView.findViewById(R.id.rlv_type_list);
        rlvTypeList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rlvTypeList.setAdapter(bondsTypeAdapter);

        popViewGfxzList = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        popViewGfxzList.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popViewGfxzList.setOutsideTouchable(true);
        popViewGfxzList.setFocusable(true);
        popViewGfxzList.showAsDropDown(anchor);
        popViewGfxzList.setOnDismissListener(() -> onTypePopupDismiss());
        tv_gfxz_icon.setBackground(getResources().getDrawable(R.drawable.arrow_up_condition));
    }

    private void onTypePopupDismiss() {
        // Turns the arrow back down however the popup was closed.
        tv_gfxz_icon.setBackground(getResources().getDrawable(R.drawable.arrow_down_condition));
        dismissTypePopup();
    }


    private void updateSubmitButton(boolean enable) {
        // Swaps the background together with the enabled state, so the look always matches whether
        // a click does anything.
        if (!enable) {
            btn_transaction.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_unclickable));
            btn_transaction.setEnabled(false);
        } else {
            btn_transaction.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_buy_red_new));
            btn_transaction.setEnabled(true);
        }
    }

    /**
     * 初始化控件
     */
    private void init() {
        // Binds the views, wires the click listeners and watchers, and creates the type adapter.
        // onFinishInflate calls it before anything reads these fields.
        scroll_main = findViewById(R.id.scroll_main);
        chicang_stock_list = findViewById(R.id.chicang_stock_list);
        chicang_stock_list.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));
        chicang_stock_list.setInTransaction(true);
        chicang_stock_list.addItemClickStockSelectListner(this);
        chicang_stock_list.initTheme();
        tv_tip = findViewById(R.id.tv_tip);

        auto_stockcode = findViewById(R.id.auto_stockcode);
        auto_stockcode.setOnClickListener(this);
        tv_available_volume = findViewById(R.id.tv_available_volume); // 可转股数量
        et_bond_volume = findViewById(R.id.et_bond_volume); // 数量
        tv_bond_volume_sub = findViewById(R.id.tv_bond_volume_sub); //数量减
        tv_bond_volume_add = findViewById(R.id.tv_bond_volume_add); // 数量加
        tv_bond_volume_sub.setOnClickListener(this);
        tv_bond_volume_add.setOnClickListener(this);
        btn_transaction = findViewById(R.id.btn_transaction);
        // Starts disabled. Only the text watcher below enables it.
        btn_transaction.setEnabled(false);
        btn_transaction.setOnClickListener(this);

        ll_gfxz_layout = findViewById(R.id.ll_gfxz_layout); // 股份性质
        tv_gfxz = findViewById(R.id.tv_gfxz); // 股份性质
        tv_gfxz_icon = findViewById(R.id.tv_gfxz_icon); // 图标
        ll_price_layout = findViewById(R.id.ll_price_layout); // 价格总布局
        tv_price = findViewById(R.id.tv_price); // 股票价格

        ll_gfxz_layout.setOnClickListener(this);
        tv_price.setOnClickListener(this);
        bondsTypeAdapter = new BondsTypeAdapter();

        // Re-checks the submit button whenever the code, volume, type or price text changes. It
        // does not react to visibility changes alone. It only checks that the volume is non-empty,
        // so "0" enables the button and submit then rejects it.
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isBondMode) {
                    // Bond mode needs a code and a volume, plus a type name when the type row is
                    // visible.
                    if (!TextUtils.isEmpty(auto_stockcode.getText()
                            .toString()) // 证券代码
                            && (ll_gfxz_layout.getVisibility() != View.VISIBLE || !TextUtils.isEmpty(tv_gfxz // 股份性质
                            .getText().toString()))
                            && !TextUtils.isEmpty(et_bond_volume.getText() // 数量
                            .toString())) {
                        updateSubmitButton(true);
                    } else {
                        updateSubmitButton(false);
                    }
                } else {
                    // The other mode needs a code and a volume, plus a price when the price row is
                    // visible.
                    if (!TextUtils.isEmpty(auto_stockcode.getText().toString()) // 证券代码
                            && !TextUtils.isEmpty(et_bond_volume.getText().toString()) // 输入数量
                            && (ll_price_layout.getVisibility() != View.VISIBLE || !TextUtils.isEmpty(tv_price // 股票价格
                            .getText().toString()))) {
                        updateSubmitButton(true);
                    } else {
                        updateSubmitButton(false);
                    }
                }

            }
        };
        auto_stockcode.addTextChangedListener(textWatcher);
        et_bond_volume.addTextChangedListener(textWatcher);
        tv_gfxz.addTextChangedListener(textWatcher);
        tv_price.addTextChangedListener(textWatcher);
        // Refreshes the plus/minus buttons whenever the code or volume changes.
        TextWatcher textWatcher1 = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateVolumeButtons();

            }
        };
        auto_stockcode.addTextChangedListener(textWatcher1);
        et_bond_volume.addTextChangedListener(textWatcher1);
    }

    private void adjustVolume(boolean increase) {
        // Unparseable or empty text counts as 0. Plus adds 1, and minus subtracts 1 only above 0.
        // So "3" minus gives "2", "0" minus stays "0", and "abc" plus gives "1". The cursor is
        // then moved to the end of the new text.
        int currentVolume = HexinUtils
                .parseIntegerDefault(
                        et_bond_volume.getText().toString(), 0);
        et_bond_volume.requestFocus();
        int value;
        if (increase) {
            value = 1;
            currentVolume += value;
        } else {
            value = -1;
            if (currentVolume > 0) {
                currentVolume += value;
            }
        }
        et_bond_volume.setText(String.valueOf(currentVolume));
        Editable editable = et_bond_volume.getText();
        if (editable != null) {
            String str = editable.toString();
            if (str != null) {
                Selection.setSelection(editable, str.length());
            }
        }
    }

    private void updateVolumeButtons() {
        // With no stock shown, both buttons are grey and disabled. Otherwise plus is enabled, and
        // minus is enabled only when the parsed volume is above 0: "2" enables it, while "0" or ""
        // disables it.
        int buyRedAddBtn = ThemeManager.getDrawableRes(getContext(), R.drawable.bjs_kzz_add_gray);
        int buyRedSubBtn = ThemeManager.getDrawableRes(getContext(), R.drawable.bjs_kzz_sub_gray);
        int buyRedDefaultAddBtn = ThemeManager.getDrawableRes(getContext(), R.drawable.bjs_kzz_buy_add);
        int buyRedDefaultSubBtn = ThemeManager.getDrawableRes(getContext(), R.drawable.bjs_kzz_buy_sub);
        boolean isStockCodeNull = TextUtils.isEmpty(auto_stockcode.getText()
                .toString().trim());
        if (isStockCodeNull) {
            tv_bond_volume_add.setBackgroundResource(buyRedAddBtn);
            tv_bond_volume_add.setEnabled(false);
            tv_bond_volume_sub.setBackgroundResource(buyRedSubBtn);
            tv_bond_volume_sub.setEnabled(false);
        } else {
            tv_bond_volume_add
                    .setBackgroundResource(buyRedDefaultAddBtn);
            tv_bond_volume_add.setEnabled(true);

            int tradeNumber = HexinUtils
                    .parseIntegerDefault(
                            et_bond_volume.getText().toString()
                                    .trim(), 0);
            if (tradeNumber > 0) {
                tv_bond_volume_sub
                        .setBackgroundResource(buyRedDefaultSubBtn);
                tv_bond_volume_sub.setEnabled(true);
            } else {
                tv_bond_volume_sub
                        .setBackgroundResource(buyRedSubBtn);
                tv_bond_volume_sub.setEnabled(false);
            }

        }

    }

    private void resetSelection() {
        // Clears the selection, the type and price rows and the volume. Each setText fires the
        // watchers, so the submit button and minus button end up disabled. The adapter keeps its
        // old items until setBondsType replaces them.
        auto_stockcode.setText("");
        selectedStock = null;
        bondsTypeList = null;
        selectedTypeIndex = -1;
        ll_price_layout.setVisibility(View.GONE);
        tv_price.setText("");
        tv_gfxz.setText("");
        ll_gfxz_layout.setVisibility(View.GONE);
        et_bond_volume.setText("");
        tv_available_volume.setText("");
    }

    private String buildStockParams(String marketId) {
        // Fields used: 3019 is the market id passed in, 2102 the code, and 2167 the hex form of
        // the stock's marketId. Field 2021 is 1 on pages 4971 and 4972 and 3 elsewhere.
        TradeRequestParams requestParams = new TradeRequestParams();
        requestParams.setStringParam(3019, marketId);
        requestParams.setStringParam(2102, selectedStock.code);
        requestParams.setStringParam(2167, HexinUtils.toHexString(selectedStock.marketId));
        if (isXsbPage()) {
            requestParams.setIntParam(2021, 1);
        } else {
            requestParams.setIntParam(2021, 3);
        }
        return requestParams.toRequestString();
    }

    private String buildTransactionParams(boolean isConfirmRequest) {
        // The first submit builds its params through TradeRequestBuilder as a Reqctrl 2020 request.
        // The confirmed resend starts from empty params. Both share the fields below.
        TradeRequestParams requestParams = isConfirmRequest
                ? new TradeRequestParams()
                : TradeRequestBuilder.create(
                ParamEnum.Reqctrl,
                2020);
        // Type fields are added only when the row is visible and the index is inside the list, so
        // a stale index after a shorter reply adds nothing.
        if (isBondMode) {
            requestParams.setStringParam(3019, "6");
            // 股份性质
            if (ll_gfxz_layout.getVisibility() == View.VISIBLE && selectedTypeIndex >= 0
                    && bondsTypeList != null && selectedTypeIndex < bondsTypeList.size()) {
                // The id field of the chosen type is sent here. The name at that position goes
                // under 36675.
                requestParams.setStringParam(36674, bondsTypeList.get(selectedTypeIndex).id);
                requestParams
                        .setStringParam(36675, bondsTypeList.get(selectedTypeIndex).name);
            }
        } else {
            // The price is sent as displayed, and only when its row is visible and non-empty.
            requestParams.setStringParam(3019, "7");
            // 价格
            if (ll_price_layout.getVisibility() == View.VISIBLE
                    && !TextUtils.isEmpty(tv_price.getText().toString())) {
                requestParams
                        .setStringParam(2127, tv_price.getText()
                                .toString());
            }
        }
        // Code, name and volume are shared by both modes. The volume goes out as typed, which
        // submit has already checked against NUMBER_PATTERN.
        requestParams.setStringParam(2102, selectedStock.code);
        requestParams.setStringParam(2103, selectedStock.name);
        requestParams.setStringParam(3016,
                et_bond_volume.getText().toString());// 委托数量
        if (isXsbPage()) {
            requestParams.setIntParam(2021, 1);
        } else {
            requestParams.setIntParam(2021, 3);
        }
        return requestParams.toRequestString();
    }

    private boolean isXsbPage() {
        // True only for page ids 4971 and 4972.
        return currentPageId == 4971 || currentPageId == 4972;
    }

    public boolean isDigital(String arg_str) {
        // True only when the whole string matches NUMBER_PATTERN.
        boolean isDigital = (NUMBER_PATTERN.matcher(arg_str)).matches();
        if (isDigital) {
            return true;
        }
        return false;
    }

    private void submit() {
        // A rapid second tap is ignored. Volumes "5" and "120" pass and send request 2682, while
        // "0", "007" or "" only show the message.
        if (HexinUtils.isDoubleClick()) {
            return;
        }
        if (isDigital(et_bond_volume.getText().toString())) {
            MiddlewareProxy.request(
                    2682,
                    20550, getInstanceId(),
                    buildTransactionParams(false)); // 发起交易
        } else {
            showMessage("数量不能为0，请确认后重新输入");
        }
    }

    public void setBondsType(ArrayList<BondsTypeItem> list) {
        // A non-empty list preselects its first item and shows the row. A null or empty list
        // clears the choice and hides the row. The adapter is created here if init has not made
        // one.
        if (list != null && list.size() > 0) {
            if (bondsTypeAdapter == null) {
                bondsTypeAdapter = new BondsTypeAdapter();
            }
            bondsTypeAdapter.setItems(list);
            bondsTypeAdapter.notifyDataSetChanged();
            selectedTypeIndex = 0;
            tv_gfxz.setText(list.get(selectedTypeIndex).name);
            ll_gfxz_layout.setVisibility(View.VISIBLE);
        } else {
            selectedTypeIndex = -1;
            tv_gfxz.setText("");
            ll_gfxz_layout.setVisibility(View.GONE);
        }
    }

    private void initKeyboard() {
        // Keeps a keyboard that is already showing. Otherwise a new one is bound to the volume
        // field with edit type 3.
        if (keyboard != null && keyboard.isShowing()) {
            return;
        }
        keyboard = new HexinKeyboard(getContext());
        HexinKeyboard.KeyboardEditField editField = new HexinKeyboard.KeyboardEditField(et_bond_volume, 3);
        keyboard.setEditField(editField);
    }

    @Override
    public boolean hideSoftKeyboard() {
        if (keyboard != null) {
            return keyboard.hideKeyboard();
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        hideSoftKeyboard();
        if (view == auto_stockcode) {
            searchController.show(selectedStock != null && !TextUtils.isEmpty(selectedStock.code) ? selectedStock.code : "");
        }else if (view == btn_transaction) {
            submit();
        }else if ((!TextUtils.isEmpty(auto_stockcode.getText().toString().trim()) && (view == tv_bond_volume_add || view == tv_bond_volume_sub))) {
            adjustVolume(view == tv_bond_volume_add);
        } else if ((!TextUtils.isEmpty(auto_stockcode.getText().toString().trim()) && view == ll_gfxz_layout && bondsTypeAdapter != null)) {
            showTypePopup(ll_gfxz_layout);
        }
    }

}
