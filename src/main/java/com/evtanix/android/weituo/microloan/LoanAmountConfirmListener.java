/*
 * Applies a loan amount typed into the input dialog to one parameter row. It shows the formatted
 * text in the row and validates the text through the owner. It then stores the parsed value in the
 * owner's loanAmountMap under the row index, runs the loan amount helper when allowed, marks the
 * row checked and closes the dialog.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

public class LoanAmountConfirmListener implements View.OnClickListener {
    public final Dialog dialog;
    public final EditText input;
    public final LoanAmountInputListener inputListener;

    public LoanAmountConfirmListener(LoanAmountInputListener loanAmountInputListener, EditText editText, Dialog dialog) {
        this.inputListener = loanAmountInputListener;
        this.input = editText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (this.input != null && this.input.getText().toString() != null) {
            // The row text is set before validation, so invalid text shows until the posted error
            // runnable puts the prompt back.
            if ("".equals(this.input.getText().toString())) {
                this.inputListener.row.amountText.setText("请输入借款金额");
            } else {
                this.inputListener.row.amountText.setText(this.inputListener.handler.owner.formatLongValue(this.input.getText().toString().trim()));
            }
            // On invalid input this returns before the dismiss at the end, so the dialog stays
            // open for another try.
            if (!this.inputListener.handler.owner.isInputOk(this.input.getText().toString())) {
                this.inputListener.handler.owner.post(new LoanAmountErrorRunnable(this));
                return;
            }
            // A parse failure stores 0.0, so the map still gets an entry for this row.
            try {
                this.inputListener.handler.owner.loanAmountMap.put(this.inputListener.rowIndex, Double.valueOf(this.input.getText().toString().trim()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                this.inputListener.handler.owner.loanAmountMap.put(this.inputListener.rowIndex, Double.valueOf(0.0d));
            }
            // The helper runs only if the row was already checked or the owner already has a price
            // for it. The row is checked afterwards in every case.
            if (this.inputListener.row.checkBox.isChecked() || this.inputListener.handler.owner.priceMap.get(this.inputListener.rowIndex) != null) {
                MicroLoanForKY.getLoanAmountHelper(this.inputListener.handler.owner).onValueConfirmed(this.inputListener.rowIndex);
            }
            MicroLoanForKY.setModified(this.inputListener.handler.owner, false);
            this.inputListener.row.checkBox.setChecked(true);
            this.inputListener.handler.owner.checkedMap.put(this.inputListener.rowIndex, true);
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
