/*
 * Applies a pledge share count from the input dialog to one parameter row. The row's pledge text
 * gets the formatted value, and the owner validates the input. The parsed number goes into
 * pledgeSharesMap under the row index. The pledge count helper may then run, and the row is
 * checked before the dialog closes.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

public class PledgeCountConfirmListener implements View.OnClickListener {
    public final Dialog dialog;
    public final EditText input;
    public final PledgeCountInputListener inputListener;

    public PledgeCountConfirmListener(PledgeCountInputListener pledgeCountInputListener, EditText editText, Dialog dialog) {
        this.inputListener = pledgeCountInputListener;
        this.input = editText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (this.input != null && this.input.getText().toString() != null) {
            // Blank input shows the prompt string, and any other input is shown formatted, even
            // before it is validated.
            if ("".equals(this.input.getText().toString())) {
                this.inputListener.row.pledgeText.setText("请输入质押股数");
            } else {
                this.inputListener.row.pledgeText.setText(this.inputListener.handler.owner.formatLongValue(this.input.getText().toString().trim()));
            }
            // Failing validation posts the error runnable and returns without dismissing, so the
            // dialog remains for correction.
            if (!this.inputListener.handler.owner.isInputOk(this.input.getText().toString())) {
                this.inputListener.handler.owner.post(new PledgeCountErrorRunnable(this));
                return;
            }
            try {
                // If parsing throws, 0.0 is stored in place of the value, so the row still has a
                // map entry.
                this.inputListener.handler.owner.pledgeSharesMap.put(this.inputListener.rowIndex, Double.valueOf(this.input.getText().toString().trim()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                this.inputListener.handler.owner.pledgeSharesMap.put(this.inputListener.rowIndex, Double.valueOf(0.0d));
            }
            // The helper runs only when the row was checked or a price for this row index already
            // exists.
            if (this.inputListener.row.checkBox.isChecked() || this.inputListener.handler.owner.priceMap.get(this.inputListener.rowIndex) != null) {
                MicroLoanForKY.getPledgeCountHelper(this.inputListener.handler.owner).onValueConfirmed(this.inputListener.rowIndex);
            }
            // Marks the owner modified with true for a pledge count change.
            MicroLoanForKY.setModified(this.inputListener.handler.owner, true);
            this.inputListener.row.checkBox.setChecked(true);
            this.inputListener.handler.owner.checkedMap.put(this.inputListener.rowIndex, true);
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
