/*
 * Drives a loan entry form whose required fields, and the way it reads them, depend on the
 * presenter's page id (1, 2 or 3). onFinishInflate finds the views and attaches click handlers and
 * text watchers. The text watchers and the deadline picker keep the loan button current through
 * checkBtnEnable. A loan button click runs submitIfValid, which hands off to
 * presenter.requestData; the presenter's later showConfirmDialog call leads, on OK, to
 * confirmLoan. Stocks arrive through SearchStockController callbacks, and terms through two popups
 * that share the dropdownPopup field. selectedRcqxList links the allowed-term popup to the page-1
 * deadline picker.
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.listview.ListNestedScrollView;
import com.evtanix.android.component.slidetable.impl.NormalTableComponent;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.base.mvp.impl.MBaseMVPViewConstraintLayout;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.ConfirmDialogUtil;
import unnamed.DialogFactory;
import unnamed.HexinKeyboard;
import unnamed.KeyboardEvents;
import unnamed.ListItemClickListener;
import unnamed.RcqxComparator;
import unnamed.RcqxItem;
import unnamed.SearchStockController;
import unnamed.StockFunctionRequest;
import unnamed.StockItem;
import unnamed.SlideTableModel;
import unnamed.UiThreadDispatcher;
import unnamed.UiThreadHelper;
import unnamed.ZrtLoanContract;

public class ZrtLoanWtView extends MBaseMVPViewConstraintLayout<ZrtLoanContract.LoanPresenter>
        implements ZrtLoanContract.LoanView, View.OnClickListener, ListItemClickListener,
        ZrtLoanWtAllowedRcqxAdapter.ItemClickListener {

    private TextView stockCodeText;
    private TextView stockNameText;
    private TextView allowedRcqxText;
    private TextView defaultLoanDeadlineText;
    private EditText loanNumEdit;
    private EditText dealNumEdit;
    private EditText marketizeLoanRateEdit;
    private EditText marketizeRcqxEdit;
    private TextView marketRcqxUnitText;
    private TextView availableAmountText;
    private TextView loanRateLabelText;
    private TextView loanRateText;
    private TextView noticeMoreText;
    private TextView noticeTipText;
    private Button loanButton;
    private NormalTableComponent holdingTable;
    private ListNestedScrollView scrollContainer;
    /**
     * Term labels offered by the deadline picker. initData and clearData load them from the
     * zrt_loan_rcqx array; on page 1 they are swapped for the ticked terms each time the picker
     * opens.
     */
    private String[] rcqxOptions;
    /**
     * Built on the first tap on the allowed-term field and reused by later popups. clearData on
     * page 1 nulls both this and rcqxRecycler, so the next tap rebuilds them from the full term
     * list.
     */
    private ZrtLoanWtAllowedRcqxAdapter rcqxAdapter;
    private RecyclerView rcqxRecycler;
    private SearchStockController stockSearchHelper;
    /**
     * Last chosen stock. selectStock or setStockInfo fills it and clearData clears it; it is
     * passed to the presenter again when a new deadline is picked.
     */
    private StockItem stockInfo;
    /**
     * One slot shared by the allowed-term popup and the deadline picker; dismissRcqxPopup and
     * onYybItemSelected close whichever was shown last.
     */
    private PopupWindow dropdownPopup;
    private HexinKeyboard keyboardHelper;
    /**
     * Non-null only while the deadline picker is open; its dismiss listener clears it and sets it
     * back to null.
     */
    private HexinSpinnerExpandView yybSpinner;

    /**
     * Names of the terms ticked in the allowed-term popup, kept in click order until
     * applyRcqxSelection sorts them. contains() stops the same name going in twice. On page 1 this
     * list becomes the deadline picker's options.
     */
    private ArrayList<String> selectedRcqxList = new ArrayList<>();
    /**
     * initStockSearchHelper sets this to handleBackAction, and onPageForeground hands it to the
     * title bar each time the page returns.
     */
    public TitleBar.OnBackActionOnTopListener mOnBackActionOnTopListener;

    public ZrtLoanWtView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates the custom keyboard and binds it to the four input fields. The early return keeps a
     * later call from replacing the helper and its focus watchers.
     */
    private void initKeyboardHelper(@NonNull Context context) {
        if (keyboardHelper != null) {
            return;
        }
        keyboardHelper = new HexinKeyboard(context);
        HexinKeyboard.FocusWatcher watcher = new HexinKeyboard.FocusWatcher(loanNumEdit, 9);
        keyboardHelper.addFocusWatcher(watcher);
        watcher = new HexinKeyboard.FocusWatcher(dealNumEdit, 9);
        keyboardHelper.addFocusWatcher(watcher);
        watcher = new HexinKeyboard.FocusWatcher(marketizeRcqxEdit, 9);
        keyboardHelper.addFocusWatcher(watcher);
        watcher = new HexinKeyboard.FocusWatcher(marketizeLoanRateEdit, 2);
        keyboardHelper.addFocusWatcher(watcher);


        KeyboardEvents.KeyboardListener listener = new KeyboardEvents.KeyboardListener() {
            @Override
            public void onKeyboardShow(int endType, View currentView) {
                // Only the four form fields trigger a scroll. The container moves by the pixel
                // offset that HexinUtils computes from the focused field and the loan button.
                if (currentView == loanNumEdit || currentView == dealNumEdit
                        || currentView == marketizeLoanRateEdit || currentView == marketizeRcqxEdit) {
                    int needMoveHeight = HexinUtils.getTransferEditLayoutTopPixel(getContext(), currentView, loanButton, true);
                    scrollContainer.smoothScrollBy(0, needMoveHeight);
                }
            }

            // Nothing is undone on hide, so the scroll position stays where onKeyboardShow left
            // it.
            @Override
            public void onKeyboardHide(int endType, View currentView) {

            }
        };
        keyboardHelper.setKeyboardListener(listener);
    }

    /**
     * Empties the search box and sends a StockFunctionRequest through MiddlewareProxy; it runs
     * after the search popup has been dismissed.
     */
    private void clearStockSearch() {
        stockSearchHelper.clearSearch();
        MiddlewareProxy.executorAction(new StockFunctionRequest(1));
    }

    /**
     * Title-bar back hook. While the stock search popup is showing, it closes the popup, schedules
     * clearStockSearch 200 ms later and returns true to consume the back press. Otherwise it
     * returns false, so normal back handling continues.
     */
    private boolean handleBackAction() {
        if (stockSearchHelper.isPopupShowing()) {
            stockSearchHelper.dismissPopup();
            UiThreadDispatcher.postDelayed(this, this::clearStockSearch, 200L);
            return true;
        }
        return false;
    }

    /**
     * Item click from the search list. Anything other than a StockItem is ignored, and the click
     * flag decides whether the pick is logged to history.
     */
    private void onStockSelected(Object data, boolean isItemClick) {
        if (data instanceof StockItem) {
            selectStock((StockItem) data, isItemClick);
        }
    }

    /**
     * Quick-search result. A StockItem is selected and always logged; a null result wipes the
     * whole form and closes the search.
     */
    private void onStockSearchResult(Object data) {
        if (data instanceof StockItem) {
            selectStock((StockItem) data, true);
        } else if (data == null) {
            clearData();
            stockSearchHelper.close();
        }
    }

    /**
     * Confirms the loan first, then closes the dialog if it is still up.
     */
    private void onConfirmDialogOk(Dialog dialog, View v) {
        getPresenter().confirmLoan();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Passes the cancel text before the OK text, then replaces both button listeners: OK goes
     * through onConfirmDialogOk, while cancel only dismisses the dialog.
     */
    private void showConfirmDialogInternal(String title, String content) {
        String okBtn = getResources().getString(R.string.ok_str);
        String cancelBtn = getResources().getString(R.string.button_cancel);
        Dialog confirmDialog = DialogFactory.createConfirmDialog(getContext(), title, content, cancelBtn, okBtn, false, true, false);
        Button okBtnClick = confirmDialog.findViewById(R.id.ok_btn);
        okBtnClick.setOnClickListener(v -> {
            onConfirmDialogOk(confirmDialog, v);
        });
        Button cancelBtnClick = confirmDialog.findViewById(R.id.cancel_btn);
        cancelBtnClick.setOnClickListener(v -> {
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Runs from the deadline picker's dismiss listener. Each showYybSpinner call inflates a fresh
     * spinner, so the old one is cleared and dropped here.
     */
    private void clearYybSpinner() {
        yybSpinner.clearData();
        yybSpinner = null;
    }

    /**
     * Called when the allowed-term popup closes. It sorts the ticked terms with a RcqxComparator
     * built from the full term array, then joins them with commas and no trailing comma. For
     * example, three sorted terms A, B, C show as "A,B,C", one term shows alone, and none gives an
     * empty field.
     */
    private void applyRcqxSelection() {
        Collections.sort(selectedRcqxList, new RcqxComparator(getContext().getResources().getStringArray(R.array.zrt_loan_rcqx)));
        StringBuilder allowed = new StringBuilder();
        for (int i = 0; i < selectedRcqxList.size(); i++) {
            if (i < selectedRcqxList.size() - 1) {
                allowed.append(selectedRcqxList.get(i)).append(",");
            } else {
                allowed.append(selectedRcqxList.get(i));
            }
        }
        allowedRcqxText.setText(allowed.toString());
        dismissRcqxPopup();
    }

    /**
     * Deadline picker selection. It shows the chosen option and rechecks the button. If the held
     * stock has a six-character code, it passes that stock to the presenter again after the
     * deadline text has changed, then closes the picker.
     */
    private void onYybItemSelected(String[] array, AdapterView parent, View view, int position, long id, int index) {
        defaultLoanDeadlineText.setText(array[position]);
        checkBtnEnable();
        if (stockInfo != null && !TextUtils.isEmpty(stockInfo.code) && stockInfo.code.length() == 6) {
            getPresenter().onStockSelected(stockInfo);
        }
        if (dropdownPopup != null && dropdownPopup.isShowing()) {
            dropdownPopup.dismiss();
        }
    }

    /**
     * Tip dialog with an empty button text and no click callback.
     */
    private void showTipDialogInternal(String title, String content) {
        ConfirmDialogUtil.showTipDialog(getContext(), title, content, "", null);
    }

    /**
     * Only stocks that pass HexinUtils.isStockInfoValidate are written to the search log and the
     * stock database.
     */
    private void recordStockSearch(StockItem stockItem) {
        if (HexinUtils.isStockInfoValidate(stockItem)) {
            MiddlewareProxy.recordSearchLog(stockItem);
            MiddlewareProxy.updateStockInfoToDb(stockItem);
        }
    }

    /**
     * Null or empty text shows "--" in gray; anything else shows as given in yellow. A null view
     * is ignored.
     */
    private void setColoredText(TextView textView, String str) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(str)) {
            textView.setText("--");
            textView.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
        } else {
            textView.setText(str);
            textView.setTextColor(ThemeManager.getColor(getContext(), R.color.yellow_FEA31E));
        }
    }

    /**
     * Expanded shows up to 10 lines with the "收起" label; collapsed shows 1 line with the "更多"
     * label. onClick picks the state by testing whether the tip currently shows 1 line.
     */
    private void toggleNoticeExpanded(boolean expanded) {
        if (noticeTipText == null || noticeMoreText == null) {
            return;
        }
        if (expanded) {
            noticeTipText.setMaxLines(10);
            noticeMoreText.setText("收起");
        } else {
            noticeTipText.setMaxLines(1);
            noticeMoreText.setText("更多");
        }
    }

    /**
     * Shows the cached term list under the anchor, first dismissing an earlier popup only when the
     * adapter has items. The width is the anchor's width plus the margin on each side: a 300 px
     * anchor with 16 px margins gives 332 px. The dismiss listener is set after showing and writes
     * the selection back through applyRcqxSelection on any close, including a tap outside.
     */
    private void showRcqxPopup(ZrtLoanWtAllowedRcqxAdapter adapter, RecyclerView recyclerView, TextView anchorView) {
        if (adapter != null && adapter.getItemCount() > 0) {
            dismissRcqxPopup();
        }
        float marginHorizontal = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        dropdownPopup = new PopupWindow(getContext());
        dropdownPopup.setWidth(anchorView.getWidth() + (int) (2 * marginHorizontal));
        dropdownPopup.setHeight(-2);
        dropdownPopup.setBackgroundDrawable(new ColorDrawable());
        dropdownPopup.setContentView(recyclerView);
        dropdownPopup.setOutsideTouchable(true);
        dropdownPopup.setFocusable(true);
        HexinUtils.showPoupWindow(dropdownPopup, anchorView, marginHorizontal, marginHorizontal);

        dropdownPopup.setOnDismissListener(() -> {
            applyRcqxSelection();
        });
    }

    /**
     * Inflates a new spinner for each opening, copies the anchor's tag onto it and lists the given
     * options. The popup uses the same width rule as the term popup. It is offset left by the
     * horizontal margin and up by the vertical margin.
     */
    private void showYybSpinner(String[] array, View anchor) {
        yybSpinner = (HexinSpinnerExpandView) LayoutInflater.from(getContext())
                .inflate(R.layout.component_weituo_login_yyb_list, null);
        yybSpinner.setTag(anchor.getTag());
        yybSpinner.setAdapter(getContext(), array, 0,
                (AdapterView<?> parent, View view, int position, long id, int index) -> {

            onYybItemSelected(array, parent, view, position, id, index);
        });

        dropdownPopup = new PopupWindow(anchor);
        float marginHorizontal = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        float marginVertical = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
        dropdownPopup.setWidth(anchor.getWidth() + (int) (2 * marginHorizontal));
        dropdownPopup.setHeight(-2);
        dropdownPopup.setBackgroundDrawable(new ColorDrawable(0));
        dropdownPopup.setInputMethodMode(1);
        dropdownPopup.setSoftInputMode(16);
        dropdownPopup.setOutsideTouchable(true);
        dropdownPopup.setFocusable(true);
        dropdownPopup.setContentView(yybSpinner);
        dropdownPopup.showAsDropDown(anchor, -(int) marginHorizontal, -(int) marginVertical);

        dropdownPopup.setOnDismissListener(() -> {
            clearYybSpinner();
        });
    }

    /**
     * Enables the loan button only when every field the current page id needs is filled. The stock
     * code and loan number are always needed; the deadline text on pages other than 3; the typed
     * term and rate on page 3; and the deal number on pages other than 1. For example, page 1 with
     * code, deadline and loan number is enabled even with the deal number blank, and page 3
     * ignores the deadline text entirely.
     */
    private void checkBtnEnable() {
        if (!TextUtils.isEmpty(stockCodeText.getText())
                && (getPresenter().getPageId() == 3 || !TextUtils.isEmpty(defaultLoanDeadlineText.getText()))
                && (getPresenter().getPageId() != 3 || !TextUtils.isEmpty(marketizeRcqxEdit.getText()))
                && (getPresenter().getPageId() != 3 || !TextUtils.isEmpty(marketizeLoanRateEdit.getText()))
                && !TextUtils.isEmpty(loanNumEdit.getText())
                && (getPresenter().getPageId() == 1 || !TextUtils.isEmpty(dealNumEdit.getText()))) {
            loanButton.setEnabled(true);
        } else {
            loanButton.setEnabled(false);
        }
    }

    /**
     * One unchecked item per entry of rcqxOptions, in array order; used only when the adapter is
     * first built.
     */
    private ArrayList<RcqxItem> getDefaultAllowedList() {
        ArrayList<RcqxItem> rcqxList = new ArrayList<>();
        for (String s : rcqxOptions) {
            RcqxItem bean = new RcqxItem();
            bean.name = s;
            bean.checked = false;
            rcqxList.add(bean);
        }
        return rcqxList;
    }

    /**
     * These static accessors give MarketRcqxWatcher, a separate class, access to this view's
     * private fields and to checkBtnEnable; the inner watcher and the layout listener use them
     * too.
     */
    public static TextView getMarketRcqxUnitText(ZrtLoanWtView view) {
        return view.marketRcqxUnitText;
    }

    public static Button getLoanButton(ZrtLoanWtView view) {
        return view.loanButton;
    }

    public static void refreshLoanButton(ZrtLoanWtView view) {
        view.checkBtnEnable();
    }

    public static ListNestedScrollView getScrollContainer(ZrtLoanWtView view) {
        return view.scrollContainer;
    }

    public static NormalTableComponent getHoldingTable(ZrtLoanWtView view) {
        return view.holdingTable;
    }

    public static EditText getLoanNumEdit(ZrtLoanWtView view) {
        return view.loanNumEdit;
    }

    public static EditText getDealNumEdit(ZrtLoanWtView view) {
        return view.dealNumEdit;
    }

    /**
     * The label fields hold string resource ids, so setText resolves each one through the
     * resources. The button, the four labels and the notice tip all come from one LabelTexts.
     */
    private void setTextShow(@NonNull ViewStateBuilder.LabelTexts labels) {
        loanButton.setText(labels.loanButtonText);
        ((TextView) findViewById(R.id.tv_loan_num_label)).setText(labels.loanNumLabel);
        ((TextView) findViewById(R.id.tv_krcsl_label)).setText(labels.krcslLabel);
        ((TextView) findViewById(R.id.tv_deal_num_label)).setText(labels.dealNumLabel);
        ((TextView) findViewById(R.id.tv_default_loan_deadline_label)).setText(labels.defaultLoanDeadlineLabel);
        noticeTipText.setText(labels.noticeTipText);
    }

    public static EditText getMarketizeLoanRateEdit(ZrtLoanWtView view) {
        return view.marketizeLoanRateEdit;
    }

    public static EditText getMarketizeRcqxEdit(ZrtLoanWtView view) {
        return view.marketizeRcqxEdit;
    }

    /**
     * Closes whichever popup dropdownPopup currently holds, if it is showing.
     */
    private void dismissRcqxPopup() {
        if (dropdownPopup != null && dropdownPopup.isShowing()) {
            dropdownPopup.dismiss();
        }
    }

    /**
     * Vertical list on the themed pull-down background; onClick creates it once and reuses it as
     * the term popup's content.
     */
    private RecyclerView createRcqxRecycler(ZrtLoanWtAllowedRcqxAdapter adapter) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_pulldown_listview_bg));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /**
     * The presenter is told before stockInfo is stored and the search closes; history is recorded
     * only when recordHistory is true.
     */
    private void selectStock(StockItem stockItem, boolean recordHistory) {
        getPresenter().onStockSelected(stockItem);
        stockInfo = stockItem;
        stockSearchHelper.close();
        if (recordHistory) {
            recordStockSearch(stockItem);
        }
    }

    /**
     * Wires the search helper's two callbacks and exposes handleBackAction as the back listener,
     * which onPageForeground registers later.
     */
    private void initStockSearchHelper() {
        stockSearchHelper = new SearchStockController(getContext(), 1);
        mOnBackActionOnTopListener = this::handleBackAction;
        stockSearchHelper.setItemClickListener(this::onStockSelected);
        stockSearchHelper.setQuickSearchListener(this::onStockSearchResult);
    }

    /**
     * Resets the form for a new entry. Page 1 also forgets every ticked term and drops the cached
     * adapter and list, so the next popup is rebuilt unchecked from the reloaded array. Page 2
     * falls back to the first term as the default, and page 3 leaves the deadline text alone.
     * Clearing the edits fires their watchers, and the final setEnabled(false) leaves the button
     * disabled in every case.
     */
    @Override
    public void clearData() {
        stockInfo = null;
        setStockCode("");
        stockNameText.setText("");
        if (getPresenter().getPageId() == 1) {
            selectedRcqxList.clear();
            rcqxOptions = getContext().getResources().getStringArray(R.array.zrt_loan_rcqx);
            rcqxAdapter = null;
            rcqxRecycler = null;
            allowedRcqxText.setText("");
            defaultLoanDeadlineText.setText("");
        } else if (getPresenter().getPageId() == 2) {
            // Needs rcqxOptions to be loaded and non-empty. On page 2 it still holds the full
            // array, because only page 1 replaces it.
            defaultLoanDeadlineText.setText(rcqxOptions[0]);
        }

        loanRateText.setText("--");
        marketizeLoanRateEdit.setText("");
        marketizeRcqxEdit.setText("");
        loanNumEdit.setText("");
        dealNumEdit.setText("");
        availableAmountText.setText("--");
        loanButton.setEnabled(false);
    }

    @Override
    public String getDealNum() {
        // Returns the raw field text, which may be empty.
        return dealNumEdit.getText().toString();
    }

    @Override
    public String getLoanDeadline() {
        // Page 3 returns the typed term as it stands. Other pages strip "天期" from the picked
        // label, so a text "7天期" returns "7"; an empty deadline returns an empty string.
        if (getPresenter().getPageId() == 3) {
            return marketizeRcqxEdit.getText().toString();
        } else {
            return defaultLoanDeadlineText.getText().toString().replace("天期", "");
        }
    }

    @Override
    public String getLoanNum() {
        return loanNumEdit.getText().toString();
    }

    @Override
    public String getLoanRate() {
        // Page 3 returns the typed rate. Other pages return the displayed rate, which is "--"
        // after clearData or when setLoanRate got no value.
        if (getPresenter().getPageId() == 3) {
            return marketizeLoanRateEdit.getText().toString();
        } else {
            return loanRateText.getText().toString();
        }
    }

    @Override
    public StockItem getStockInfo() {
        // 获取选中的股票信息
        return this.stockInfo;
    }

    /**
     * Does nothing until initKeyboardHelper has created the keyboard.
     */
    public void hideSoftKeyboard() {
        if (keyboardHelper != null) {
            keyboardHelper.hideKeyboard();
        }
    }


    @Override
    public void initData() {
        // Loads the term array. Page 2 preselects its first entry, so the array needs at least one
        // item.
        rcqxOptions = getContext().getResources().getStringArray(R.array.zrt_loan_rcqx);
        if (getPresenter().getPageId() == 2) {
            defaultLoanDeadlineText.setText(rcqxOptions[0]);
        }
    }

    @Override
    public void onClick(View view) {
        // 点击事件处理
        hideSoftKeyboard();
        // Opens the stock search prefilled with the current code text.
        if (view == stockCodeText || view == stockNameText) {
            stockSearchHelper.show(stockCodeText.getText().toString());
        } else if (view == allowedRcqxText) {
            // The first tap builds the adapter and list; later taps reuse them.
            if (rcqxAdapter == null) {
                rcqxAdapter = new ZrtLoanWtAllowedRcqxAdapter(getDefaultAllowedList(), getContext());
                rcqxAdapter.setItemClickListener(this);
            }
            if (rcqxRecycler == null) {
                rcqxRecycler = createRcqxRecycler(rcqxAdapter);
            }
            showRcqxPopup(rcqxAdapter, rcqxRecycler, allowedRcqxText);
        } else if (view == defaultLoanDeadlineText) {
            // Page 1 offers only the terms ticked in the allowed-term popup. With none ticked, the
            // allowed-term field's hint is shown as a tip and no picker opens.
            if (getPresenter().getPageId() == 1) {
                if (selectedRcqxList == null || selectedRcqxList.size() == 0) {
                    showTipDialog(allowedRcqxText.getHint().toString());
                    return;
                }
                // This replaces rcqxOptions until clearData reloads the full array.
                rcqxOptions = selectedRcqxList.toArray(new String[selectedRcqxList.size()]);
            }
            showYybSpinner(rcqxOptions, defaultLoanDeadlineText);
        } else if (view == loanButton) {
            submitIfValid();

        } else if (view == noticeMoreText) {
            // Expands when the tip shows one line and collapses otherwise.
            if (noticeTipText != null) {
                toggleNoticeExpanded(noticeTipText.getMaxLines() == 1);
            }
        }
    }

    /**
     * Checks the same fields as checkBtnEnable, in form order, and shows the hint of the first
     * empty field as a tip. Only when all pass does it call presenter.requestData. For example, on
     * page 3 with code and term filled but no rate, the rate field's hint is shown.
     */
    private void submitIfValid() {
        if (TextUtils.isEmpty(stockCodeText.getText())) {
            showTipDialog(stockNameText.getHint().toString());
            return;
        }
        if (getPresenter().getPageId() != 3 && TextUtils.isEmpty(defaultLoanDeadlineText.getText())) {
            showTipDialog(defaultLoanDeadlineText.getHint().toString());
            return;
        }

        // 校验可融资期限输入
        if (getPresenter().getPageId() == 3 && TextUtils.isEmpty(marketizeRcqxEdit.getText())) {
            showTipDialog(marketizeRcqxEdit.getHint().toString());
            return;
        }

        if (getPresenter().getPageId() == 3 && TextUtils.isEmpty(marketizeLoanRateEdit.getText())) {
            showTipDialog(marketizeLoanRateEdit.getHint().toString());
            return;
        }

        if (TextUtils.isEmpty(loanNumEdit.getText())) {
            showTipDialog(loanNumEdit.getHint().toString());
            return;
        }
        if (getPresenter().getPageId() != 1 && TextUtils.isEmpty(dealNumEdit.getText())) {
            showTipDialog(dealNumEdit.getHint().toString());
            return;
        }
        getPresenter().requestData();
    }

    /**
     * Must run before any other method here touches a field. It finds every view and sets click
     * listeners. The loan number, deal number and rate edits get a LoanInputWatcher; the market
     * term edit gets a MarketRcqxWatcher, which also toggles the unit label. The button starts
     * disabled.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        stockCodeText = findViewById(R.id.tv_stock_code);
        stockCodeText.setOnClickListener(this);
        stockNameText = findViewById(R.id.tv_stockcode_name);
        stockNameText.setOnClickListener(this);
        allowedRcqxText = findViewById(R.id.tv_allowed_rcqx);
        allowedRcqxText.setOnClickListener(this);
        defaultLoanDeadlineText = findViewById(R.id.tv_default_loan_deadline);
        defaultLoanDeadlineText.setOnClickListener(this);
        loanNumEdit = findViewById(R.id.tv_loan_num);
        LoanInputWatcher loanInputWatcher = new LoanInputWatcher();
        loanNumEdit.addTextChangedListener(loanInputWatcher);
        dealNumEdit = findViewById(R.id.tv_deal_num);
        LoanInputWatcher dealInputWatcher = new LoanInputWatcher();
        dealNumEdit.addTextChangedListener(dealInputWatcher);
        availableAmountText = findViewById(R.id.tv_krcsl);
        loanRateLabelText = findViewById(R.id.tv_loan_rate_label);
        loanRateText = findViewById(R.id.tv_loan_rate);
        marketizeLoanRateEdit = findViewById(R.id.tv_marketize_loan_rate);
        LoanInputWatcher loanRateWatcher = new LoanInputWatcher();
        marketizeLoanRateEdit.addTextChangedListener(loanRateWatcher);
        marketizeRcqxEdit = findViewById(R.id.et_marketize_rcqx);
        marketRcqxUnitText = findViewById(R.id.tv_market_rcqx_unit);
        MarketRcqxWatcher marketRcqxWatcher = new MarketRcqxWatcher(this);
        marketizeRcqxEdit.addTextChangedListener(marketRcqxWatcher);
        noticeTipText = findViewById(R.id.tv_notice_tip);
        noticeMoreText = findViewById(R.id.tv_notice_more);
        noticeMoreText.setOnClickListener(this);
        loanButton = findViewById(R.id.btn_loan);
        loanButton.setOnClickListener(this);
        loanButton.setEnabled(false);
        holdingTable = findViewById(R.id.ntc_holding);
        holdingTable.setOnItemClickListener(this);
        scrollContainer = findViewById(R.id.lnsv);
        scrollContainer.setSlidingRecyclerView(holdingTable.getRecycleView());
        // Heights are known only after layout. This one-shot listener removes itself first, then
        // passes the head view's height to the scroll container and the container's height to the
        // holding table.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int topViewHeight = findViewById(R.id.ll_head_view).getHeight();
                getScrollContainer(ZrtLoanWtView.this).setTopViewHeight(topViewHeight);
                getHoldingTable(ZrtLoanWtView.this).setExpectedHeight(getScrollContainer(ZrtLoanWtView.this).getHeight());
            }
        });
        initStockSearchHelper();
        // The keyboard helper comes last because it binds the edits found above.
        initKeyboardHelper(getContext());
    }

    @Override
    public void onItemClick(int position) {
        // Sends the tapped holding row's table model and index to the presenter, then scrolls the
        // form back to the top.
        getPresenter().onDataChanged((SlideTableModel) holdingTable.getAdapter().getTableModel(), position);
        scrollContainer.scrollTo(0, 0);
    }

    @Override
    public void onPageBackground() {
        //键盘关闭
        hideSoftKeyboard();
        // Unregisters the back hook when the page leaves. Search focus is reset unless the menu
        // type is 5.
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }
        if (MiddlewareProxy.getHexin() != null && MiddlewareProxy.getHexin().getMenuType() != 5) {
            stockSearchHelper.resetFocus();
        }
    }

    @Override
    public void onPageForeground() {
        // Re-registers the back hook, rechecks the button against the current fields and starts
        // the notice collapsed.
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(mOnBackActionOnTopListener);
        }
        // 设置按钮状态
        checkBtnEnable();
        toggleNoticeExpanded(false);
    }


    @Override
    public void setAvaliableAmount(String amount) {
        // 设置可用额度
        setColoredText(availableAmountText, amount);
    }

    @Override
    public void setBuilder(@NonNull ViewStateBuilder builder) {
        // Labels are applied only when the builder carries them, but every visibility is applied.
        // An unset int field is 0, which equals View.VISIBLE, so any view the builder never set
        // stays visible.
        if (builder.labels != null) {
            setTextShow(builder.labels);
        }
        ((TextView) findViewById(R.id.tv_allowed_rcqx_label)).setVisibility(builder.allowedRcqxLabelVisibility);
        allowedRcqxText.setVisibility(builder.allowedRcqxVisibility);
        ((ImageView) findViewById(R.id.iv_allowed_rcqx_arrow)).setVisibility(builder.allowedRcqxArrowVisibility);
        ((TextView) findViewById(R.id.tv_deal_num_label)).setVisibility(builder.dealNumLabelVisibility);
        dealNumEdit.setVisibility(builder.dealNumVisibility);
        loanRateLabelText.setVisibility(builder.loanRateLabelVisibility);
        loanRateText.setVisibility(builder.loanRateVisibility);
        ((TextView) findViewById(R.id.tv_marketize_loan_rate_label)).setVisibility(builder.marketizeRateLabelVisibility);
        marketizeLoanRateEdit.setVisibility(builder.marketizeRateVisibility);
        marketizeRcqxEdit.setVisibility(builder.marketizeRcqxVisibility);
        defaultLoanDeadlineText.setVisibility(builder.defaultRcqxVisibility);
        ((ImageView) findViewById(R.id.iv_default_rcqx_right_arrow)).setVisibility(builder.defaultRcqxArrowVisibility);
    }

    @Override
    public void setLoanRate(String loanRate) {
        // 设置融资利率
        setColoredText(loanRateText, loanRate);
    }

    /**
     * An empty code hides the code field and, through checkBtnEnable, disables the button.
     */
    @Override
    public void setStockCode(String code) {
        // 设置股票代码
        stockCodeText.setText(code);
        // 为空则不可见
        stockCodeText.setVisibility(TextUtils.isEmpty(code) ? GONE : VISIBLE);
        // 设置按钮状态
        checkBtnEnable();
    }

    @Override
    public void setStockInfo(StockItem stockInfo) {
        this.stockInfo = stockInfo;
    }

    @Override
    public void setStockName(String name) {
        stockNameText.setText(name);
    }

    @Override
    public void showConfirmDialog(String title, String content) {
        // Routed through UiThreadHelper.runOnUiThread, because dialogs must be shown on the UI
        // thread.
        UiThreadHelper.runOnUiThread(() -> showConfirmDialogInternal(title, content));
    }

    public void showTipDialog(String message) {
        // Tip with an empty title.
        showTipDialog("", message);
    }

    @Override
    public void showTipDialog(String title, String message) {
        UiThreadHelper.runOnUiThread(() -> showTipDialogInternal(title, message));
    }

    @Override
    public void onItemClick(RcqxItem item, int pos) {
        // Toggles a term in selectedRcqxList by name. Unticking the term currently shown as the
        // default deadline clears that field and disables the button at once. Ticking only adds
        // the name; the field text updates when the popup closes.
        if (selectedRcqxList.contains(item.name)) {
            selectedRcqxList.remove(item.name);
            if (item.name.equals(defaultLoanDeadlineText.getText().toString())) {
                defaultLoanDeadlineText.setText("");
                loanButton.setEnabled(false);
            }
        } else {
            selectedRcqxList.add(item.name);
        }
    }


    /**
     * 输入监听
     */
    public class LoanInputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Shared by the numeric edits and extended by MarketRcqxWatcher. An empty field disables
         * the button at once without checking the others; any other text reruns checkBtnEnable.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                // 按钮不可点击
                getLoanButton(ZrtLoanWtView.this).setEnabled(false);
            } else {
                refreshLoanButton(ZrtLoanWtView.this);
            }
        }
    }

    /**
     * Visibility settings read by setBuilder. Each setter writes one field and returns this so
     * calls can chain. The setter names don't follow the field names, so the assignment in each
     * setter shows which view it controls.
     */
    public static class ViewStateBuilder {

        public int allowedRcqxArrowVisibility;
        public int allowedRcqxLabelVisibility;
        public int allowedRcqxVisibility;
        public int dealNumVisibility;
        public int dealNumLabelVisibility;
        public int defaultRcqxVisibility;
        public int defaultRcqxArrowVisibility;
        public int loanRateVisibility;
        public int loanRateLabelVisibility;
        public int marketizeRateVisibility;
        public int marketizeRateLabelVisibility;
        public int marketizeRcqxVisibility;

        /**
         * Optional; when it is null, setBuilder leaves all label texts unchanged.
         */
        public LabelTexts labels;

        public ViewStateBuilder setIntentThirdVisibility(@StringRes int allowedRcqxArrowVisibility) {
            this.allowedRcqxArrowVisibility = allowedRcqxArrowVisibility;
            return this;
        }

        public ViewStateBuilder setIntentFirstVisibility(@StringRes int allowedRcqxLabelVisibility) {
            this.allowedRcqxLabelVisibility = allowedRcqxLabelVisibility;
            return this;
        }

        public ViewStateBuilder setIntentSecondVisibility(@StringRes int allowedRcqxVisibility) {
            this.allowedRcqxVisibility = allowedRcqxVisibility;
            return this;
        }

        public ViewStateBuilder setTreatySecondVisibility(@StringRes int dealNumVisibility) {
            this.dealNumVisibility = dealNumVisibility;
            return this;
        }

        public ViewStateBuilder setTreatyFirstVisibility(@StringRes int dealNumLabelVisibility) {
            this.dealNumLabelVisibility = dealNumLabelVisibility;
            return this;
        }

        public ViewStateBuilder setNormalFirstVisibility(@StringRes int defaultRcqxVisibility) {
            this.defaultRcqxVisibility = defaultRcqxVisibility;
            return this;
        }

        public ViewStateBuilder setNormalSecondVisibility(@StringRes int defaultRcqxArrowVisibility) {
            this.defaultRcqxArrowVisibility = defaultRcqxArrowVisibility;
            return this;
        }

        public ViewStateBuilder setNormalFourthVisibility(@StringRes int loanRateVisibility) {
            this.loanRateVisibility = loanRateVisibility;
            return this;
        }

        public ViewStateBuilder setNormalThirdVisibility(@StringRes int loanRateLabelVisibility) {
            this.loanRateLabelVisibility = loanRateLabelVisibility;
            return this;
        }

        public ViewStateBuilder setMarketizeSecondVisibility(@StringRes int marketizeRateVisibility) {
            this.marketizeRateVisibility = marketizeRateVisibility;
            return this;
        }

        public ViewStateBuilder setMarketizeFirstVisibility(@StringRes int marketizeRateLabelVisibility) {
            this.marketizeRateLabelVisibility = marketizeRateLabelVisibility;
            return this;
        }

        public ViewStateBuilder setMarketizeThirdVisibility(@StringRes int marketizeRcqxVisibility) {
            this.marketizeRcqxVisibility = marketizeRcqxVisibility;
            return this;
        }

        public ViewStateBuilder setLabelTexts(@NonNull LabelTexts labelTexts) {
            this.labels = labelTexts;
            return this;
        }

        /**
         * String resource ids for the button, the four labels and the notice tip, applied together
         * by setTextShow.
         */
        public static class LabelTexts {
            @StringRes
            public int loanNumLabel;
            @StringRes
            public int krcslLabel;
            @StringRes
            public int dealNumLabel;
            @StringRes
            public int defaultLoanDeadlineLabel;
            @StringRes
            public int loanButtonText;
            @StringRes
            public int noticeTipText;

            public LabelTexts setAvailableAmountLabel(@StringRes int krcslLabel) {
                this.krcslLabel = krcslLabel;
                return this;
            }

            public LabelTexts setDealNumberLabel(@StringRes int dealNumLabel) {
                this.dealNumLabel = dealNumLabel;
                return this;
            }

            public LabelTexts setButtonText(@StringRes int loanButtonText) {
                this.loanButtonText = loanButtonText;
                return this;
            }

            public LabelTexts setRcslLabel(@StringRes int loanNumLabel) {
                this.loanNumLabel = loanNumLabel;
                return this;
            }

            public LabelTexts setTipText(@StringRes int noticeTipText) {
                this.noticeTipText = noticeTipText;
                return this;
            }

            public LabelTexts setRcqxLabel(@StringRes int defaultLoanDeadlineLabel) {
                this.defaultLoanDeadlineLabel = defaultLoanDeadlineLabel;
                return this;
            }
        }
    }

}
