/*
 * A form for a contract request, such as an extension or deferral. It shows the stock, the chosen
 * contract and its details, four input fields, a holdings table and a submit button. The table's
 * data, a clicked row, a stock picked in the stock selector and a contract picked from the
 * dropdown are all passed to the presenter, which fills the form back in through the setters. The
 * submit button is enabled only while every required field has text, and presenter type 2 requires
 * two more fields than other types. Submitting calls submit(false); the confirm dialog's OK button
 * calls submit(true). onPageForeground installs the back-key listener and onPageBackground removes
 * it.
 */
package com.evtanix.android.weituo.zrt.loan.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.evtanix.android.component.listview.ListNestedScrollView;
import com.evtanix.android.component.slidetable.impl.NormalTableComponent;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.base.mvp.impl.MBaseMVPViewConstraintLayout;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.NormalTableDataListener;
import unnamed.ConfirmDialogUtil;
import unnamed.DialogFactory;
import unnamed.HexinKeyboard;
import unnamed.IntBounds;
import unnamed.KeyboardEvents;
import unnamed.ListItemClickListener;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.SearchStockController;
import unnamed.StockFunctionRequest;
import unnamed.StockItem;
import unnamed.SlideTableModel;
import unnamed.TyzqContract;
import unnamed.UiThreadDispatcher;
import unnamed.UiThreadHelper;

public class ZrtLoanTyzqView extends MBaseMVPViewConstraintLayout<TyzqContract.Presenter> implements TyzqContract.View,
        View.OnClickListener, ListItemClickListener, NormalTableDataListener {
    /**
     * 股票代码
     */
    private TextView stockCodeText;
    /**
     * 股票名称
     */
    private TextView stockNameText;
    /**
     * 合约编号
     */
    private TextView treatyText;
    /**
     * 合约期限
     */
    private TextView contractPeriodText;
    /**
     * 合约到期日
     */
    private TextView contractExpirationDateText;
    /**
     * 合约数量
     */
    private TextView contractNumText;
    /**
     * 合约价值
     */
    private TextView contractValueText;
    /**
     * Required for submit. Its label and hint come from TextLabels in setBuilder, and it is
     * registered with the custom keyboard in initInputController.
     */
    private EditText dfzjbhEdit;
    /**
     * Required for submit. It is read by getTyzqsl and registered with the custom keyboard.
     */
    private EditText tyzqNumEdit;
    /**
     * 展期/延期期限
     */
    private EditText zqYdqxEdit;
    /**
     * 展期/延期利率
     */
    private EditText zqYdlvEdit;
    /**
     * 提交按钮
     */
    private Button submitButton;
    /**
     * 合约列表
     */
    private NormalTableComponent holdingTable;
    /**
     * 可滚动的scroll
     */
    private ListNestedScrollView scrollView;
    /**
     * 股票选择器 用来选择股票
     */
    private SearchStockController stockSelector;
    /**
     * 键盘输入
     */
    private HexinKeyboard inputController;
    /**
     * 点击合约编号弹出的下拉
     */
    private HexinSpinnerExpandView spinnerView;
    /**
     * 弹出框
     */
    private PopupWindow spinnerPopup;
    /**
     * back键的监听
     */
    public TitleBar.OnBackActionOnTopListener mOnBackActionOnTopListener;

    /**
     * Built from XML inflation, so every view field stays null until onFinishInflate runs.
     */
    public ZrtLoanTyzqView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        stockCodeText = (TextView) findViewById(R.id.tv_stock_code);
        stockNameText = (TextView) findViewById(R.id.tv_stockcode_name);
        stockCodeText.setOnClickListener(this);
        stockNameText.setOnClickListener(this);
        treatyText = findViewById(R.id.tv_defer_treaty);
        treatyText.setOnClickListener(this);
        contractPeriodText = findViewById(R.id.tv_contract_period);
        contractExpirationDateText = findViewById(R.id.tv_contract_expiration_date);
        contractNumText = findViewById(R.id.tv_contract_num);
        contractValueText = findViewById(R.id.tv_contract_value);
        dfzjbhEdit = findViewById(R.id.tv_dfzjbh);
        dfzjbhEdit.addTextChangedListener(new InputTextWatcher());
        tyzqNumEdit = findViewById(R.id.tv_tyzq_num);
        tyzqNumEdit.addTextChangedListener(new InputTextWatcher());
        zqYdqxEdit = findViewById(R.id.tv_zq_ydqx);
        zqYdqxEdit.addTextChangedListener(new InputTextWatcher());
        zqYdlvEdit = findViewById(R.id.tv_zq_ydlv);
        zqYdlvEdit.addTextChangedListener(new InputTextWatcher());
        submitButton = findViewById(R.id.btn_sqzq);
        submitButton.setOnClickListener(this);
        // Starts disabled. Only checkBtnEnable turns it on, once every required field has text.
        submitButton.setEnabled(false);
        holdingTable = findViewById(R.id.ntc_holding);
        holdingTable.setOnItemClickListener(this);
        holdingTable.setNormalTableDataDelegatListener(this);
        scrollView = findViewById(R.id.lnsv);
        // Gives the scroll container the table's inner RecyclerView so the two can coordinate
        // their scrolling.
        scrollView.setSlidingRecyclerView(holdingTable.getRecycleView());
        // Heights are zero before the first layout, so the header and container sizes are read
        // from a one-shot global layout callback.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Unregisters first so that later layout passes do not reset the top height and
                // expected table height again.
                ZrtLoanTyzqView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // 获取顶部布局的高度
                int headHeight = ZrtLoanTyzqView.this.findViewById(R.id.ll_head_view).getHeight();
                scrollView.setTopViewHeight(headHeight);
                // 列表的期望高度设为滚动容器的高度
                holdingTable.setExpectedHeight(scrollView.getHeight());

            }
        });
        // Must run after all the findViewById calls, because the keyboard setup registers the edit
        // fields and a null field would be registered.
        initStockSelector();
        initInputController(getContext());
    }

    /**
     * Both selector callbacks end in handleStockSelected. An item click passes on its own
     * direct-trade flag, while a quick search always counts as direct, so it is always recorded.
     * The back listener is only created here; it is attached in onPageForeground.
     */
    private void initStockSelector() {
        stockSelector = new SearchStockController(getContext(), 1);
        mOnBackActionOnTopListener = () -> handleBackAction();
        stockSelector.setItemClickListener((obj, isDirectTrade) -> handleObjectWithFlag(obj, isDirectTrade));
        stockSelector.setQuickSearchListener(obj -> handleObject(obj));
    }

    private void initInputController(@NonNull Context context) {
        // Makes the method idempotent, so a second call cannot register the same fields with a
        // second keyboard.
        if (inputController != null) {
            return;
        }
        inputController = new HexinKeyboard(context);
        HexinKeyboard.KeyboardEditField keyboardEditField = new HexinKeyboard.KeyboardEditField(dfzjbhEdit, 9);
        inputController.registerEditField(keyboardEditField);
        HexinKeyboard.KeyboardEditField keyboardEditField1 =
                new HexinKeyboard.KeyboardEditField(tyzqNumEdit, 9);
        inputController.registerEditField(keyboardEditField1);
        HexinKeyboard.KeyboardEditField keyboardEditField2 =
                new HexinKeyboard.KeyboardEditField(zqYdqxEdit, 9);
        inputController.registerEditField(keyboardEditField2);
        HexinKeyboard.KeyboardEditField keyboardEditField3 =
                new HexinKeyboard.KeyboardEditField(zqYdlvEdit, 2);
        inputController.registerEditField(keyboardEditField3);

        KeyboardEvents.KeyboardListener keyboardListener = new KeyboardEvents.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardType, View editView) {
                // Compares by identity, so only the four fields of this form scroll the page when
                // the keyboard opens.
                if (editView == getDfzjbhEdit(ZrtLoanTyzqView.this)
                        || editView == getTyzqNumEdit(ZrtLoanTyzqView.this)
                        || editView == getZqYdqxEdit(ZrtLoanTyzqView.this)
                        || editView == getZqYdlvEdit(ZrtLoanTyzqView.this)) {
                    // Scrolls the container by the pixel offset HexinUtils computes from the
                    // focused field and the submit button.
                    int translate = HexinUtils.getTransferEditLayoutTopPixel(ZrtLoanTyzqView.this.getContext(), editView,
                            getSubmitButton(ZrtLoanTyzqView.this), true);
                    getScrollView(ZrtLoanTyzqView.this).smoothScrollBy(0, translate);
                }
            }

            @Override
            public void onKeyboardHide(int keyboardType, View editView) {

            }
        };
        inputController.setKeyboardListener(keyboardListener);
    }

    /**
     * 处理返回键，股票选择器弹出时先将其关闭
     */
    private boolean handleBackAction() {
        if (stockSelector.isPopupShowing()) {
            stockSelector.hideKeyboard();
            // The keyboard is hidden first and the popup is dismissed 200 ms later, not in the
            // same frame.
            UiThreadDispatcher.postDelayed(this, () -> exitStockSelector(), 200L);
            return true;
        }
        return false;
    }

    /**
     * 退出股票选择器
     */
    private void exitStockSelector() {
        stockSelector.dismissPopup();
        // After dismissing, dispatches a StockFunctionRequest(1) through MiddlewareProxy.
        MiddlewareProxy.executorAction(new StockFunctionRequest(1));
    }

    /**
     * Every TextLabels field must hold a real string resource id, because setText and setHint with
     * an unset id of 0 cannot resolve a string.
     */
    private void setTextShow(ViewStateBuilder.TextLabels textLabels) {
        TextView treatyLabel = findViewById(R.id.tv_defer_treaty_label);
        treatyLabel.setText(textLabels.treatyLabelRes);
        TextView dfzjbhLabel = findViewById(R.id.tv_dfzjbh_label);
        dfzjbhLabel.setText(textLabels.dfzjbhLabelRes);
        dfzjbhEdit.setHint(textLabels.hintRes);
        submitButton.setText(textLabels.buttonTextRes);
    }

    public void hideSoftKeyboard() {
        if (inputController != null) {
            inputController.hideKeyboard();
        }
    }

    /**
     * Uses an empty title, so only the message is shown.
     */
    public void showTipDialog(String message) {
        showTipDialog("", message);
    }

    @Override
    public void checkBtnEnable() {
        // Example: with a type other than 2, a filled stock code, contract number, first input and
        // quantity enable the button even if the period and rate are empty. With type 2 and an
        // empty rate, it stays disabled.
        if (!TextUtils.isEmpty(stockCodeText.getText())
                && !TextUtils.isEmpty(treatyText.getText().toString())
                && !TextUtils.isEmpty(dfzjbhEdit.getText().toString())
                && !TextUtils.isEmpty(tyzqNumEdit.getText().toString())
                && !(getPresenter().getType() == 2 && TextUtils.isEmpty(zqYdlvEdit.getText().toString()))
                && !(getPresenter().getType() == 2 && TextUtils.isEmpty(zqYdqxEdit.getText().toString()))
        ) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void clearData() {
        // Goes through setStockCode so the code view is also hidden. The setText("") calls fire
        // the text watchers, and the final check leaves the button disabled.
        setStockCode("");
        stockNameText.setText("");
        treatyText.setText("");
        contractPeriodText.setText("");
        contractExpirationDateText.setText("");
        contractNumText.setText("");
        contractValueText.setText("");
        dfzjbhEdit.setText("");
        tyzqNumEdit.setText("");
        zqYdqxEdit.setText("");
        zqYdlvEdit.setText("");
        checkBtnEnable();
    }

    /**
     * 点击提交按钮后的校验与提交
     */
    private void validateAndSubmit() {
        // Checks fields in the same order and under the same type-2 rule as checkBtnEnable, and
        // shows the hint of the first empty field as the message. An empty stock code shows the
        // stock name's hint.
        if (TextUtils.isEmpty(stockCodeText.getText().toString())) {
            showTipDialog(stockNameText.getHint().toString());
        }
        else if (TextUtils.isEmpty(treatyText.getText().toString())) {
            showTipDialog(treatyText.getHint().toString());
        } else if (TextUtils.isEmpty(dfzjbhEdit.getText().toString())) {
            showTipDialog(dfzjbhEdit.getHint().toString());
        } else if (TextUtils.isEmpty(tyzqNumEdit.getText().toString())) {
            showTipDialog(tyzqNumEdit.getHint().toString());
        } else if (getPresenter().getType() == 2 && TextUtils.isEmpty(zqYdqxEdit.getText().toString())) {
            showTipDialog(zqYdqxEdit.getHint().toString());
        } else if (getPresenter().getType() == 2 && TextUtils.isEmpty(zqYdlvEdit.getText().toString())) {
            showTipDialog(zqYdlvEdit.getHint().toString());
        } else {
            // Only reached when every check passes. false marks the first pass, and onConfirmClick
            // sends the same request again with true.
            getPresenter().submit(false);
        }
    }

    @Override
    public void showTipDialog(String title, String message) {
        // Defers to UiThreadHelper.runOnUiThread before building the dialog.
        UiThreadHelper.runOnUiThread(() -> showTipDialogView(title, message));
    }

    /**
     * 显示弹窗
     */
    private void showTipDialogView(String title, String message) {
        // Passes an empty button text and a null listener to ConfirmDialogUtil.
        ConfirmDialogUtil.showTipDialog(getContext(), title, message, "", null);
    }

    @Override
    public void showConfirmDialog(String title, String message) {
        UiThreadHelper.runOnUiThread(() -> showConfirmDialogView(title, message));
    }

    /**
     * 点击确定后再次提交
     */
    private void onConfirmClick(Dialog dialog, View view) {
        // The second submit is sent before the dialog is dismissed, and only from the OK button.
        getPresenter().submit(true);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 确认框
     */
    private void showConfirmDialogView(String title, String message) {
        String okBtnText = getResources().getString(R.string.ok_str);
        String cancelBtnText = getResources().getString(R.string.button_cancel);
        Dialog dialog = DialogFactory.createConfirmDialog(getContext(), title, message, cancelBtnText, okBtnText, false, true, false);
        Button dialogOkButton = dialog.findViewById(R.id.ok_btn);
        // Overrides the OK button's click so that it sends submit(true) and then closes the
        // dialog.
        dialogOkButton.setOnClickListener(v -> onConfirmClick(dialog, v));
        Button dialogCancelButton = dialog.findViewById(R.id.cancel_btn);
        // Cancel only dismisses the dialog; nothing is submitted.
        dialogCancelButton.setOnClickListener(v -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onItemClick(int index) {
        // The clicked row index is passed with the whole table model, so the presenter reads that
        // row's contract. The page then scrolls to the top, where the filled-in form sits.
        SlideTableModel model = (SlideTableModel) holdingTable.getAdapter().getTableModel();
        getPresenter().onContractSelected(model, index);
        scrollView.scrollTo(0, 0);
    }

    private void recordStockSearch(StockItem stockItem) {
        // Only stocks that pass HexinUtils.isStockInfoValidate are written to the search log and
        // the stock database.
        if (HexinUtils.isStockInfoValidate(stockItem)) {
            MiddlewareProxy.recordSearchLog(stockItem);
            MiddlewareProxy.updateStockInfoToDb(stockItem);
        }
    }

    /**
     * 股票选择器选中条目的回调
     */
    private void handleObjectWithFlag(Object obj, boolean isDirectTrade) {
        if (obj instanceof StockItem) {
            handleStockSelected((StockItem) obj, isDirectTrade);
        }
    }

    /**
     * 快速搜索的回调
     */
    private void handleObject(Object obj) {
        if (obj instanceof StockItem) {
            handleStockSelected((StockItem) obj, true);
        }
    }

    /**
     * 处理选中的股票
     */
    private void handleStockSelected(StockItem stockItem, boolean isDirectTrade) {
        // An empty code is ignored and the selector stays open.
        if (TextUtils.isEmpty(stockItem.code)) {
            return;
        }
        // The selector closes before the table is checked, so the tip below appears over the form.
        stockSelector.close();
        if (isDirectTrade) {
            recordStockSearch(stockItem);
        }
        SlideTableModel model = (SlideTableModel) holdingTable.getAdapter().getTableModel();
        // 没有合约
        if (model == null || model.rowCount == 0) {
            showTipDialog("未找到相应的未了结合约");
            return;
        }
        getPresenter().onStockSelected(model, stockItem);
    }

    @Override
    public void setBuilder(@NonNull ViewStateBuilder viewStateBuilder) {
        // TextLabels is optional, but every visibility field is always applied. An unset int is 0,
        // which is View.VISIBLE, so fields the builder never sets stay visible.
        ViewStateBuilder.TextLabels textLabels = viewStateBuilder.textLabels;
        if (textLabels != null) {
            setTextShow(textLabels);
        }
        TextView contractValueLabel = findViewById(R.id.tv_contract_value_label);
        contractValueLabel.setVisibility(viewStateBuilder.contractValueLabelVisibility);
        contractValueText.setVisibility(viewStateBuilder.contractValueVisibility);
        TextView zqYdqxLabel = findViewById(R.id.tv_zq_ydqx_label);
        zqYdqxLabel.setVisibility(viewStateBuilder.zqYdqxLabelVisibility);
        zqYdqxEdit.setVisibility(viewStateBuilder.zqYdqxVisibility);
        TextView zqYdlvLabel = findViewById(R.id.tv_zq_ydlv_label);
        // The rate label and the rate field share zqYdlvVisibility.
        zqYdlvLabel.setVisibility(viewStateBuilder.zqYdlvVisibility);
        zqYdlvEdit.setVisibility(viewStateBuilder.zqYdlvVisibility);
    }

    @Override
    public String getStockCode() {
        return stockCodeText.getText().toString();
    }

    @Override
    public void setStockCode(String stockCode) {
        stockCodeText.setText(stockCode);
        // An empty code hides the view entirely (GONE) rather than showing a blank.
        stockCodeText.setVisibility(TextUtils.isEmpty(stockCode) ? GONE : VISIBLE);
        // stockCodeText has no text watcher, so the button state is rechecked here by hand.
        checkBtnEnable();
    }

    @Override
    public String getStockName() {
        return stockNameText.getText().toString();
    }

    @Override
    public void setStockName(String stockName) {
        stockNameText.setText(stockName);
    }

    @Override
    public String getHybh() {
        return treatyText.getText().toString();
    }

    @Override
    public void setHybh(String hybh) {
        treatyText.setText(hybh);
    }

    @Override
    public String getZqydqx() {
        return zqYdqxEdit.getText().toString();
    }

    @Override
    public String getZqydlv() {
        return zqYdlvEdit.getText().toString();
    }

    @Override
    public String getContractPeriod() {
        return contractPeriodText.getText().toString();
    }

    @Override
    public void setContractPeriod(String contractPeriod) {
        // A unit suffix is added only to non-empty values, e.g. "30" becomes "30天" and "" stays
        // "". getContractPeriod later returns the suffixed text.
        if (!TextUtils.isEmpty(contractPeriod)) {
            contractPeriod = contractPeriod + "天";
        }
        contractPeriodText.setText(contractPeriod);
    }

    @Override
    public void setContractExpirationDate(String contractExpirationDate) {
        contractExpirationDateText.setText(contractExpirationDate);
    }

    @Override
    public String getContractValue() {
        return contractValueText.getText().toString();
    }

    @Override
    public void setContractNum(String contractNum) {
        contractNumText.setText(contractNum);
    }

    @Override
    public void setContractValue(String contractValue) {
        contractValueText.setText(contractValue);
    }

    @Override
    public String getDfzjbh() {
        return dfzjbhEdit.getText().toString();
    }

    @Override
    public void setDfzjbh(String dfzjbh) {
        dfzjbhEdit.setText(dfzjbh);
    }

    @Override
    public String getTyzqsl() {
        return tyzqNumEdit.getText().toString();
    }

    @Override
    public void notifyStructData(ResponseData responseData) {
        // A null response is ignored. Table structs go to the presenter, result messages are shown
        // as a dialog with their caption and content, and any other type is ignored.
        if (responseData == null) {
            return;
        }
        if (responseData instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) responseData;
            getPresenter().handleTableData(tableStruct);
        } else if (responseData instanceof ResultMessage) {
            ResultMessage message = (ResultMessage) responseData;
            showTipDialog(message.getCaption(), message.getContent());
        }
    }

    @Override
    public void notifySlideTableModel(IntBounds tableStruct) {

    }

    @Override
    public void onClick(View view) {
        // Every click hides the custom keyboard first, so it does not cover the selector, the
        // dropdown or a dialog.
        hideSoftKeyboard();
        if (view == stockCodeText || view == stockNameText) {
            // Opens the selector prefilled with the current code, which may be empty.
            stockSelector.show(stockCodeText.getText().toString());
        } else if (view == treatyText) {
            // The dropdown opens only when the presenter holds a non-empty contract list;
            // otherwise the click does nothing.
            if (getPresenter().getContractList() != null && getPresenter().getContractList().length > 0) {
                showSpinner(getPresenter().getContractList(), treatyText);
            }
        } else if (view == submitButton) {
            validateAndSubmit();
        }
    }

    /**
     * The dropdown position is also passed as the table row index, so the contract list order must
     * match the table rows. Example: picking the third entry selects row 2.
     */
    private void onSpinnerItemSelected(String[] menuList, AdapterView<?> adapterView, View view, int position, long id, int fromContractNum) {
        // 点击选项设置合约编号
        treatyText.setText(menuList[position]);
        checkBtnEnable();
        SlideTableModel model = (SlideTableModel) holdingTable.getAdapter().getTableModel();
        getPresenter().onContractSelected(model, position);
        if (spinnerPopup != null && spinnerPopup.isShowing()) {
            spinnerPopup.dismiss();
        }
    }

    /**
     * 下拉框 可以理解为一个视图，它可以弹出
     */
    private void showSpinner(String[] menuList, View view) {
        // A new spinner view is inflated on every open and released in releaseSpinner when the
        // popup is dismissed.
        spinnerView = (HexinSpinnerExpandView) LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_login_yyb_list,
                null);
        spinnerView.setTag(view.getTag());
        spinnerView.setAdapter(getContext(), menuList, 0,
                (AdapterView<?> adapterView, View itemView, int position, long id, int fromContractNum) ->
                        onSpinnerItemSelected(menuList, adapterView, itemView, position, id, fromContractNum));
        spinnerPopup = new PopupWindow(view);
        float marginLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        float marginTop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
        // Widens the popup by one left margin on each side and shifts it left by one margin, so it
        // overhangs the anchor evenly. Example: a 300 px anchor with a 10 px margin gives a 320 px
        // popup starting 10 px to the left.
        spinnerPopup.setWidth(view.getWidth() + (int) (2.0f * marginLeft));
        // -2 is WRAP_CONTENT, so the height follows the list.
        spinnerPopup.setHeight(-2);
        // A transparent background, together with outside-touchable and focusable, lets a tap
        // outside close the popup.
        spinnerPopup.setBackgroundDrawable(new ColorDrawable(0));
        // These set INPUT_METHOD_NEEDED and SOFT_INPUT_ADJUST_RESIZE.
        spinnerPopup.setInputMethodMode(1);
        spinnerPopup.setSoftInputMode(16);

        spinnerPopup.setOutsideTouchable(true);
        spinnerPopup.setFocusable(true);
        spinnerPopup.setContentView(spinnerView);
        spinnerPopup.showAsDropDown(view, -(int) marginLeft, -(int) marginTop);

        //关闭弹出窗口后，释放对应资源
        spinnerPopup.setOnDismissListener(() -> releaseSpinner());
    }

    /**
     * Runs from the popup's dismiss listener. It clears the spinner's data and drops the
     * reference, so showSpinner must inflate a fresh one next time.
     */
    private void releaseSpinner() {
        //释放下拉列表所持有的资源
        spinnerView.clearData();
        spinnerView = null;
    }

    @Override
    public void onPageForeground() {
        // The back listener is attached only while the page is in the foreground, and only when
        // the UI manager and title bar exist.
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(mOnBackActionOnTopListener);
        }
    }

    @Override
    public void onPageBackground() {
        hideSoftKeyboard();
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }
        // The selector's focus is reset unless the current menu type is 5.
        if (MiddlewareProxy.getHexin() != null && MiddlewareProxy.getHexin().getMenuType() != 5) {
            stockSelector.resetFocus();
        }
    }

    /**
     * Static accessors that the keyboard listener and the text watcher use to reach private fields
     * of a given instance.
     */
    public static ListNestedScrollView getScrollView(ZrtLoanTyzqView zrtLoanTyzqView) {
        return zrtLoanTyzqView.scrollView;
    }

    public static NormalTableComponent getHoldingTable(ZrtLoanTyzqView zrtLoanTyzqView) {
        return zrtLoanTyzqView.holdingTable;
    }

    public static EditText getDfzjbhEdit(ZrtLoanTyzqView zrtLoanTyzqView) {
        return zrtLoanTyzqView.dfzjbhEdit;
    }

    public static EditText getTyzqNumEdit(ZrtLoanTyzqView zrtLoanTyzqView) {
        return zrtLoanTyzqView.tyzqNumEdit;
    }

    public static EditText getZqYdqxEdit(ZrtLoanTyzqView zrtLoanTyzqView) {
        return zrtLoanTyzqView.zqYdqxEdit;
    }

    public static EditText getZqYdlvEdit(ZrtLoanTyzqView zrtLoanTyzqView) {
        return zrtLoanTyzqView.zqYdlvEdit;
    }

    public static Button getSubmitButton(ZrtLoanTyzqView zrtLoanTyzqView) {
        return zrtLoanTyzqView.submitButton;
    }

    /**
     * Holds visibility values and labels that setBuilder reads directly. Each setter stores one
     * int and returns the builder for chaining. First and Second set the contract value label and
     * value, Third and Fourth the period label and field, Fifth the rate label and field, and
     * Sixth extraVisibility.
     */
    public static class ViewStateBuilder {
        public int contractValueLabelVisibility;
        public int contractValueVisibility;
        public int zqYdqxLabelVisibility;
        public int zqYdqxVisibility;
        public int zqYdlvVisibility;
        public int extraVisibility;
        public ZrtLoanTyzqView.ViewStateBuilder.TextLabels textLabels;

        public ZrtLoanTyzqView.ViewStateBuilder setMarketizeFirstVisibility(@StringRes int contractValueLabelVisibility) {
            this.contractValueLabelVisibility = contractValueLabelVisibility;
            return this;
        }

        public ZrtLoanTyzqView.ViewStateBuilder setMarketizeSecondVisibility(@StringRes int contractValueVisibility) {
            this.contractValueVisibility = contractValueVisibility;
            return this;
        }

        public ZrtLoanTyzqView.ViewStateBuilder setTextLabels(@NonNull ZrtLoanTyzqView.ViewStateBuilder.TextLabels textLabels) {
            this.textLabels = textLabels;
            return this;
        }

        public ZrtLoanTyzqView.ViewStateBuilder setMarketizeFourthVisibility(@StringRes int zqYdqxVisibility) {
            this.zqYdqxVisibility = zqYdqxVisibility;
            return this;
        }

        public ZrtLoanTyzqView.ViewStateBuilder setMarketizeFifthVisibility(@StringRes int zqYdlvVisibility) {
            this.zqYdlvVisibility = zqYdlvVisibility;
            return this;
        }

        public ZrtLoanTyzqView.ViewStateBuilder setMarketizeThirdVisibility(@StringRes int zqYdqxLabelVisibility) {
            this.zqYdqxLabelVisibility = zqYdqxLabelVisibility;
            return this;
        }

        public ZrtLoanTyzqView.ViewStateBuilder setMarketizeSixthVisibility(@StringRes int extraVisibility) {
            this.extraVisibility = extraVisibility;
            return this;
        }

        /**
         * Four string resource ids. setDfhybhLabel and setDfhybhHint fill the label and hint of
         * dfzjbhEdit, and setHybhLabel fills the contract-number label.
         */
        public static class TextLabels {
            @StringRes
            public int treatyLabelRes;
            @StringRes
            public int dfzjbhLabelRes;
            @StringRes
            public int hintRes;
            @StringRes
            public int buttonTextRes;

            public TextLabels setDfhybhLabel(@StringRes int dfzjbhLabelRes) {
                this.dfzjbhLabelRes = dfzjbhLabelRes;
                return this;
            }

            public TextLabels setDfhybhHint(@StringRes int hintRes) {
                this.hintRes = hintRes;
                return this;
            }

            public TextLabels setButtonText(@StringRes int buttonTextRes) {
                this.buttonTextRes = buttonTextRes;
                return this;
            }

            public TextLabels setHybhLabel(@StringRes int treatyLabelRes) {
                this.treatyLabelRes = treatyLabelRes;
                return this;
            }
        }
    }

    /**
     * One instance is attached to each of the four edit fields. Only afterTextChanged acts: an
     * empty field disables the button at once, and any other text runs the full checkBtnEnable
     * check.
     */
    public class InputTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                getSubmitButton(ZrtLoanTyzqView.this).setEnabled(false);
            } else {
                checkBtnEnable();
            }
        }
    }
}
