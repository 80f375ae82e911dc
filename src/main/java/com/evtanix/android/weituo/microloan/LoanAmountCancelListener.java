/*
 * Handles the cancel button of the loan amount input dialog. It only dismisses the dialog, so the
 * row text and the owner's maps keep their previous values.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.view.View;

public class LoanAmountCancelListener implements View.OnClickListener {
    public final Dialog dialog;
    public final LoanAmountInputListener inputListener;

    public LoanAmountCancelListener(LoanAmountInputListener loanAmountInputListener, Dialog dialog) {
        this.inputListener = loanAmountInputListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
