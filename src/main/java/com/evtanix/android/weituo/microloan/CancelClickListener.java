/*
 * Dismisses the loan-amount dialog when its cancel button is clicked, so the row's amount, checked
 * state and totals stay unchanged.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.view.View;

/**
 *
 * 取消按钮监听器
 */
public class CancelClickListener implements View.OnClickListener {

    public final LoanAmountClickListener amountListener;

    /**
     * 取消按钮所在对话框
     */
    public final Dialog dialog;

    public CancelClickListener(LoanAmountClickListener amountListener, Dialog dialog) {
        super();
        this.amountListener = amountListener;
        this.dialog = dialog;
    }

    /**
     * 取消对话框
     */
    @Override
    public void onClick(View v) {
        // A null dialog makes the click do nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
