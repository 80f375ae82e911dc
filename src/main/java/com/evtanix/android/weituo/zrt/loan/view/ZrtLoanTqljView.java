/*
 * Builds a form screen that collects a stock code, a treaty number, a treaty rate, an expiry date
 * and an expiry reason, and hands submission, row selection and loaded data to an ApplyContract
 * presenter. onFinishInflate binds the child views and wires the listeners, and it must run before
 * any click or presenter callback because every handler uses those fields. Stock picking goes
 * through a SearchStockController whose callbacks write the code and notify the presenter; treaty
 * numbers and reasons come from drop-down popups, and the date comes from a DatePickerDialog.
 * After field changes, checkBtnEnable recomputes whether confirm is enabled, and validateAndSubmit
 * repeats the same emptiness checks before calling submit. onPageForeground and onPageBackground
 * attach and detach a title-bar back listener that closes an open stock popup.
 */
package com.evtanix.android.weituo.zrt.loan.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.component.listview.ListNestedScrollView;
import com.evtanix.android.component.slidetable.impl.NormalTableComponent;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.base.mvp.impl.MBaseMVPViewConstraintLayout;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.Calendar;

import unnamed.ApplyContract;
import unnamed.ConfirmDialogUtil;
import unnamed.NormalTableDataListener;
import unnamed.DialogFactory;
import unnamed.HexinKeyboard;
import unnamed.IntBounds;
import unnamed.ListItemClickListener;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.SearchStockController;
import unnamed.StockFunctionRequest;
import unnamed.StockItem;
import unnamed.SlideTableModel;
import unnamed.TreatyPresenter;
import unnamed.UiThreadDispatcher;
import unnamed.UiThreadHelper;

/**
 * Serves as the ApplyContract view and also as the click, table-item and table-data listener, so
 * one instance receives every UI event of this form.
 */
public class ZrtLoanTqljView extends MBaseMVPViewConstraintLayout<ApplyContract.Presenter>
        implements ApplyContract.View, View.OnClickListener, ListItemClickListener, NormalTableDataListener {

    private TextView tvStockCode;
    private TextView tvStockCodeName;
    private TextView tvTreatyNumber;
    /**
     * Declared as EditText because the rate is typed; both the text watcher and the custom
     * keyboard watcher attach to it.
     */
    private EditText tvTreatyRate;
    private Button btnConfirm;
    private TextView tvExpiryDate;
    private TextView tvExpiryReason;
    //选股弹框
    private SearchStockController stockDialog;
    private HexinKeyboard keyboardHelper;
    private NormalTableComponent ntcHolding;
    private ListNestedScrollView lnsvHolding;
    /**
     * Rebuilt on every showSpinnerPopup call and set back to null by the popup's dismiss listener;
     * spinnerPopup keeps the last popup so onSpinnerItemSelected can dismiss it.
     */
    private HexinSpinnerExpandView spinnerView;
    private PopupWindow spinnerPopup;
    /**
     * Built once in onFinishInflate and reused by every date picker; it forwards the chosen date
     * to onDateSet.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener;

    /**
     * Assigned in initCallbacks and registered with the title bar only while the page is in the
     * foreground; it reports true when it consumed the back action by closing the stock popup.
     */
    public TitleBar.OnBackActionOnTopListener mOnBackActionOnTopListener;


    public ZrtLoanTqljView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void showTipDialog(String title, String message) {
        UiThreadHelper.runOnUiThread(() -> showTipDialogInternal(title, message));
    }

    @Override
    public void showConfirmDialog(String title, String message) {
        UiThreadHelper.runOnUiThread(() -> showConfirmDialogInternal(title, message));
    }

    @Override
    public void setTextByView(int viewId, String text) {
        UiThreadHelper.runOnUiThread(() -> setViewText(viewId, text));
    }

    /**
     * Assumes any view found is a TextView, and returns an empty string rather than null when the
     * id is not in this layout.
     */
    @Override
    public String getTextByView(int viewId) {
        View view = findViewById(viewId);
        return view != null ? ((TextView) view).getText().toString() : "";
    }

    /**
     * Dispatches by runtime type: table data goes to the presenter, a ResultMessage becomes a tip
     * dialog, and null or any other type is ignored.
     */
    @Override
    public void notifyStructData(ResponseData data) {
        if (data == null) {
            return;
        }
        if (data instanceof StuffTableStruct) {
            getPresenter().onStuffLoaded((StuffTableStruct) data);
        } else if (data instanceof ResultMessage) {
            ResultMessage resultMessage = (ResultMessage) data;
            showTipDialog(resultMessage.getCaption(), resultMessage.getMessage());
        }
    }


    @Override
    public void notifySlideTableModel(final IntBounds intBounds) {

    }

    @Override
    public void onItemClick(int position) {
        // Reads the current table model from the holding table's adapter and lets the presenter
        // act on the chosen row, then scrolls the nested scroll view back to its top.
        SlideTableModel tableModel = (SlideTableModel) ntcHolding.getAdapter().getTableModel();
        getPresenter().onItemSelected(tableModel, position);
        lnsvHolding.scrollTo(0, 0);
    }

    @Override
    public void onClick(View v) {
        // Every click closes the custom keyboard first, so an open rate edit never stays over a
        // dialog or popup.
        hideSoftKeyboard();

        if (v == tvStockCode || v == tvStockCodeName) {
            // Both the code view and the name view open the stock search, seeded with the current
            // code text.
            stockDialog.show(tvStockCode.getText().toString());
        } else if (v == btnConfirm) {
            validateAndSubmit();
        } else if (v == tvTreatyNumber) {
            // The treaty number popup opens only when the presenter has a non-empty column list;
            // with null or zero entries the click does nothing.
            if (getPresenter().getColumnNames() != null && getPresenter().getColumnNames().length > 0) {
                showSpinnerPopup(getPresenter().getColumnNames(), tvTreatyNumber);
            }
        } else if (v == tvExpiryDate) {
            showDatePicker("选择终止日期");
        } else if (v == tvExpiryReason) {
            TreatyPresenter.ReasonData tableModel = getPresenter().getTableModel();
            // The same guard applies to reasons: a null model or a count of zero leaves the click
            // without effect.
            if (tableModel != null && tableModel.count > 0) {
                showSpinnerPopup(tableModel.reasons, tvExpiryReason);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        // All later handlers dereference the fields found here, so no listener or presenter
        // callback may run before inflation finishes.
        super.onFinishInflate();

        tvStockCode = findViewById(R.id.tv_stock_code);
        tvStockCode.setOnClickListener(this);
        tvStockCodeName = findViewById(R.id.tv_stockcode_name);
        tvStockCodeName.setOnClickListener(this);
        tvTreatyNumber = findViewById(R.id.tv_treaty_number);

        tvTreatyNumber.setOnClickListener(this);
        tvTreatyRate = findViewById(R.id.tv_treaty_rate);
        tvTreatyRate.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty rate disables confirm directly; otherwise the full five-field check
                // decides, because the other fields may still be empty.
                if (TextUtils.isEmpty(s)) {
                    btnConfirm.setEnabled(false);
                } else {
                    checkBtnEnable();
                }
            }
        });

        tvExpiryDate = findViewById(R.id.tv_expiry_date);
        // The date field starts filled with today, so it does not keep the button disabled by
        // being empty.
        tvExpiryDate.setText(getTodayTimeString());
        tvExpiryDate.setOnClickListener(this);

        tvExpiryReason = findViewById(R.id.tv_expiry_reason);
        tvExpiryReason.setOnClickListener(this);

        btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        // Starts disabled; only checkBtnEnable turns it on, once all five fields hold text.
        btnConfirm.setEnabled(false);

        ntcHolding = findViewById(R.id.ntc_holding);
        ntcHolding.setOnItemClickListener(this);
        ntcHolding.setNormalTableDataDelegatListener(this);

        lnsvHolding = findViewById(R.id.lnsv);
        lnsvHolding.setSlidingRecyclerView(ntcHolding.getRecycleView());

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removing the listener first makes this run only for the first layout pass, when
                // heights are known; before layout, getHeight returns zero.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // The confirm button height becomes the scroll view's top height, and the table is
                // told to expect the scroll view's full height.
                int height = findViewById(R.id.btn_confirm).getHeight();
                lnsvHolding.setTopViewHeight(height);

                ntcHolding.setExpectedHeight(lnsvHolding.getHeight());
            }
        });
        dateSetListener =
                (view, year, month, dayOfMonth) -> onDateSet(view, year, month, dayOfMonth);

        // Both setups depend on the views bound above, so they come last.
        initCallbacks();
        initKeyboardHelper(getContext());
    }


    @Override
    public void onPageForeground() {

        // The title bar may be absent, so the manager and the bar are both null-checked before the
        // back listener is registered.
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar()
                    .setOnBackActionOnTopListener(mOnBackActionOnTopListener);
        }
    }


    @Override
    public void onPageBackground() {
        hideSoftKeyboard();
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }
        // The stock dialog's focus is reset unless the host reports menu type 5.
        if (MiddlewareProxy.getHexin() != null && MiddlewareProxy.getHexin().getMenuType() != 5) {
            stockDialog.resetFocus();
        }
    }

    /**
     * Runs from the stock dialog's item listener: it shows the chosen code, rechecks the button,
     * then hands the stock to selectStock, where flag decides whether it is also saved.
     */
    private void updateStockData(Object data, boolean flag) {
        if (data instanceof StockItem) {
            StockItem s = (StockItem) data;
            tvStockCode.setText(s.code);
            checkBtnEnable();
            selectStock(s, flag);
        }
    }

    /**
     * Quick-search results always go through selectStock with saving enabled; data that is not a
     * StockItem is ignored.
     */
    private void selectStockData(Object data) {
        if (data instanceof StockItem) {
            selectStock((StockItem) data, true);
        }
    }

    private void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        String date = formatDate(year, month, dayOfMonth);
        tvExpiryDate.setText(date);
    }

    private void setViewText(int viewId, String text) {
        View view = findViewById(viewId);
        if (view != null) {
            ((TextView) view).setText(text);
            // Only the stock code view hides itself when its text is empty; the button state is
            // rechecked after any write, even when the id was not found.
            if (viewId == R.id.tv_stock_code) {
                view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            }
        }
        checkBtnEnable();
    }

    private void onConfirmDialogClick(Dialog dialog, View v) {
        // The OK button of this confirm dialog calls the presenter's cancel before closing; the
        // cancel button below only closes the dialog.
        getPresenter().cancel();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showConfirmDialogInternal(String title, String message) {
        String okText = getResources().getString(R.string.ok_str);
        String cancelText = getResources().getString(R.string.button_cancel);
        Dialog dialog =
                DialogFactory.createConfirmDialog(getContext(), title, message, cancelText, okText, false, true, false);
        Button okBtn = dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(v -> onConfirmDialogClick(dialog, v));
        Button cancelBtn = dialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(v -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void onSpinnerItemSelected(TextView target, String[] items,
                                       AdapterView<?> parent, View view, int position, long id, int visiType) {
        // Writes the chosen entry into whichever field opened the popup; for example, picking
        // index 2 of the reasons shows reasons[2] in the reason field.
        target.setText(items[position]);
        checkBtnEnable();

        if (target == tvTreatyNumber) {
            // For the treaty number, the popup index is also used as a table row index, so the
            // popup order has to match the holding table rows.
            onItemClick(position);
        }

        if (spinnerPopup != null && spinnerPopup.isShowing()) {
            spinnerPopup.dismiss();
        }
    }

    private void showTipDialogInternal(String title, String message) {
        ConfirmDialogUtil.showTipDialog(getContext(), title, message, "", null);
    }

    /**
     * Zero-pads values below ten: 7 gives "07", while 12 stays "12".
     */
    private static String formatTwoDigits(int n) {
        return n >= 10 ? String.valueOf(n) : "0" + String.valueOf(n);
    }

    private String formatDate(int year, int month, int day) {
        // Calendar months are zero-based, hence month + 1: year y, month 0, day 5 becomes
        // "y/01/05".
        return year + "/" + formatTwoDigits(month + 1) + "/" + formatTwoDigits(day);
    }


    private void saveStockInfo(StockItem stock) {
        // Only stocks that pass HexinUtils.isStockInfoValidate are recorded in the search log and
        // written to the stock database.
        if (HexinUtils.isStockInfoValidate(stock)) {
            MiddlewareProxy.recordSearchLog(stock);
            MiddlewareProxy.updateStockInfoToDb(stock);
        }
    }

    private void showDatePicker(String dailogTitle) {
        // The picker is always seeded from today's string, not from the field's current text; the
        // cast requires an Activity context, and no dialog is shown while that activity is
        // finishing.
        String target = getTodayTimeString();
        DatePickerDialog datePickerDialog = createDatePickerDialog(target, dateSetListener);
        if (!((Activity) getContext()).isFinishing() && datePickerDialog != null) {
            datePickerDialog.setTitle(dailogTitle);
            datePickerDialog.show();
        }
    }

    private void showSpinnerPopup(String[] items, TextView target) {
        spinnerView = (HexinSpinnerExpandView) LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_login_yyb_list, null);
        // A fresh spinner view and popup are built on each call, and the target's tag is copied
        // onto the spinner view.
        spinnerView.setTag(target.getTag());

        spinnerView.setAdapter(getContext(), items, 0,
                (AdapterView<?> parent, View view, int position, long id, int visiType) -> onSpinnerItemSelected(target, items, parent, view, position, id, visiType));

        int popupWidth = target.getWidth();
        spinnerPopup = new PopupWindow(target);

        float horizontalOffset = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);

        float verticalOffset = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
        int offsetX = (int) (horizontalOffset);
        int offsetY = (int) (verticalOffset);

        // The popup is widened by one horizontal offset on each side and shifted left by the same
        // offset, so it sits centered over the target; a 300-pixel field with a 10-pixel offset
        // gives a 320-pixel popup that starts 10 pixels to the left.
        spinnerPopup.setWidth(popupWidth + (int) (2.0F * horizontalOffset));

        spinnerPopup.setHeight(LayoutParams.WRAP_CONTENT);
        spinnerPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        spinnerPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        spinnerPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Outside touches and focus let a tap elsewhere close the popup, which then runs the
        // dismiss listener below.
        spinnerPopup.setOutsideTouchable(true);
        spinnerPopup.setFocusable(true);
        spinnerPopup.setContentView(spinnerView);

        spinnerPopup.showAsDropDown(target, -offsetX, -offsetY);
        spinnerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Dismissal releases the spinner data and drops the view, so the next open starts
                // from a new one.
                spinnerView.clearData();
                spinnerView = null;
            }
        });
    }

    private void checkBtnEnable() {
        // Enables confirm only when all five fields hold text.
        if (TextUtils.isEmpty(tvStockCode.getText())
                || TextUtils.isEmpty(tvTreatyNumber.getText().toString())
                || TextUtils.isEmpty(tvTreatyRate.getText().toString())
                || TextUtils.isEmpty(tvExpiryDate.getText().toString())
                || TextUtils.isEmpty(tvExpiryReason.getText().toString())) {
            btnConfirm.setEnabled(false);
        } else {
            btnConfirm.setEnabled(true);
        }
    }

    private String getTodayTimeString() {
        // Formats the current local date in the same year/month/day form that the date field
        // shows.
        Calendar t = Calendar.getInstance();
        return formatDate(t.get(Calendar.YEAR), t.get(Calendar.MONTH), t.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * @return 设置时间弹框样式
     */
    public int getDatePickerTheme() {

        // Stays 0 below Honeycomb, so DatePickerDialog uses its default theme; from Honeycomb on,
        // theme index 0 selects DatePickerDayTheme and any other index selects the Holo panel.
        int theme = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (ThemeManager.getCurrentTheme() == 0) {
                theme = R.style.DatePickerDayTheme;
            } else {
                theme = android.R.style.Theme_Holo_Panel;
            }
        }
        return theme;
    }


    private DatePickerDialog createDatePickerDialog(String dateString, DatePickerDialog.OnDateSetListener listener) {
        int year;
        int month;
        int day;

        // Reads the first eight characters as four year digits, two month digits and two day
        // digits, and converts the month to zero-based; any parse or index failure, like an empty
        // string, falls back to the current date.
        if (!TextUtils.isEmpty(dateString)) {
            try {
                year = Integer.parseInt(dateString.substring(0, 4));
                month = Integer.parseInt(dateString.substring(4, 6)) - 1;
                day = Integer.parseInt(dateString.substring(6, 8));
            } catch (Exception e) {
                Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
            }
        } else {
            Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }

        return new DatePickerDialog(
                getContext(), getDatePickerTheme(), listener, year, month, day);
    }

    private void selectStock(StockItem stock, boolean isAppend) {
        // Passes the stock to the presenter through onError, closes the stock dialog, and saves
        // the stock only when isAppend is true.
        getPresenter().onError(stock);
        stockDialog.close();
        if (isAppend) {
            saveStockInfo(stock);
        }
    }


    private void validateAndSubmit() {
        // Checks the fields in the same order as checkBtnEnable and shows the hint of the first
        // empty one as a tip, so at most one message appears; a missing code reports the name
        // view's hint, and submit runs only when all five are filled.
        if (TextUtils.isEmpty(tvStockCode.getText().toString())) {
            showTipDialog(tvStockCodeName.getHint().toString());
        } else if (TextUtils.isEmpty(tvTreatyNumber.getText().toString())) {
            showTipDialog(tvTreatyNumber.getHint().toString());
        } else if (TextUtils.isEmpty(tvTreatyRate.getText().toString())) {
            showTipDialog(tvTreatyRate.getHint().toString());
        } else if (TextUtils.isEmpty(tvExpiryDate.getText().toString())) {
            showTipDialog(tvExpiryDate.getHint().toString());
        } else if (TextUtils.isEmpty(tvExpiryReason.getText().toString())) {
            showTipDialog(tvExpiryReason.getHint().toString());
        } else {
            getPresenter().submit();
        }
    }

    /**
     * Overload that shows the message with an empty title.
     */
    public void showTipDialog(String message) {
        showTipDialog("", message);
    }

    private void initCallbacks() {
        stockDialog = new SearchStockController(getContext(), 1);
        // Each stock callback forwards to a method above: item clicks carry a save flag, and
        // quick-search results always save.
        mOnBackActionOnTopListener = () -> dismissStockDialogIfShowing();
        stockDialog.setItemClickListener((data, flag) -> updateStockData(data, flag));
        stockDialog.setQuickSearchListener(data -> selectStockData(data));
    }

    private void initKeyboardHelper(@NonNull Context context) {
        // Guards against building a second keyboard if this is called again.
        if (keyboardHelper != null) {
            return;
        }
        keyboardHelper = new HexinKeyboard(context);
        // Attaches the custom keyboard to the rate field only.
        HexinKeyboard.FocusWatcher rateWatcher = new HexinKeyboard.FocusWatcher(tvTreatyRate, 2);
        keyboardHelper.registerFocusWatcher(rateWatcher);
    }

    public void hideSoftKeyboard() {
        if (keyboardHelper != null) {
            keyboardHelper.hideKeyboard();
        }
    }

    private void dismissStockDialogDelayed() {
        // Closes the popup, then dispatches a StockFunctionRequest through MiddlewareProxy.
        stockDialog.dismissPopup();
        MiddlewareProxy
                .executorAction(new StockFunctionRequest(1));
    }

    private boolean dismissStockDialogIfShowing() {
        // Returns true only when a popup was open, so the back action counts as consumed; the
        // keyboard is hidden at once and the popup is closed 200 ms later.
        if (stockDialog.isPopupShowing()) {
            stockDialog.hideKeyboard();
            UiThreadDispatcher.postDelayed(this, () -> dismissStockDialogDelayed(), 200L);
            return true;
        }
        return false;
    }

}
