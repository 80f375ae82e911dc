/*
 * Opens a numeric input dialog for one loan row when its amount is tapped. It wires the dialog's
 * confirm button to an OkClickListener and its cancel button to a CancelClickListener. Both
 * listeners reach the row holder, the position and the owning loan view back through this object.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.DialogFactory;

/**
 *
 * 借款金额按钮监听器
 */
public class LoanAmountClickListener implements View.OnClickListener {

    public final MicroLoan.LoanRowListener rowListener;

    public final MicroLoan.LoanItemHolder holder;

    /**
     * 列表位置
     */
    public final int position;

    /**
     *
     * @param loanRowListener rowlistener
     * @param loanItemHolder holder
     * @param count 列表位置
     */
    public LoanAmountClickListener(MicroLoan.LoanRowListener loanRowListener,
                                   MicroLoan.LoanItemHolder loanItemHolder, int count) {
        super();
        this.rowListener = loanRowListener;
        this.holder = loanItemHolder;
        this.position = count;
    }

    /**
     * 点击事件执行
     */
    @Override
    public void onClick(View v) {
        // This is the loan's rateArray reference as it stands at click time; OkClickListener keeps
        // it as rateTexts, and the summary reads the rate for the selected term from it.
        String[] rateTexts = rowListener.loan.rateArray;
        EditText inputText = new EditText(rowListener.loan.getContext());
        inputText.setTextColor(ThemeManager.getColor(
                rowListener.loan.getContext(), R.color.text_dark_color));
        inputText.setBackgroundResource(ThemeManager.getDrawableRes(rowListener.loan
                .getContext(), R.drawable.weituo_firstpage_menu_bg_color));
        inputText.setInputType(InputType.TYPE_CLASS_NUMBER);
        Dialog dialog = DialogFactory.createCustomViewDialog(rowListener.loan.getContext(),
                "借款金额", inputText, "取消", "确定", true);
        // The buttons are looked up by id inside the dialog's layout, so both ids must exist in
        // the view DialogFactory builds, or the setOnClickListener calls fail.
        View ok = dialog.findViewById(R.id.ok_btn);
        View cancel = dialog.findViewById(R.id.cancel_btn);
        // The input view and the dialog are passed along so the confirm handler can read the typed
        // amount and dismiss the dialog afterwards.
        ok.setOnClickListener(new OkClickListener(this, inputText, rateTexts, dialog));
        cancel.setOnClickListener(new CancelClickListener(this, dialog));
        dialog.show();

    }
}
