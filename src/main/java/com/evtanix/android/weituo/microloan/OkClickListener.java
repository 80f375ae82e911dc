/*
 * Handles the confirm button of the loan-amount dialog for one row. It first shows the typed
 * amount (or the placeholder when blank) and validates it with loan.isInputOk. Invalid input posts
 * InputErrorRunnable and returns, leaving the dialog open. Valid input is stored in loanAmountMap.
 * Fees are refreshed for rows that are already checked or priced. The row is then marked checked
 * and a LoanSummaryRunnable is posted to recompute totals. The dialog is dismissed on every path
 * except the invalid-input return.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.evtanix.plat.android.R;

/**
 *
 * 确定按钮监听器
 */
public class OkClickListener implements View.OnClickListener {

    public final LoanAmountClickListener amountListener;

    /**
     * 借款金额输入框
     */
    public final EditText inputText;

    /**
     * The rate array taken from the loan when the dialog opened; LoanSummaryRunnable reads the
     * selected term's rate from it.
     */
    public final String[] rateTexts;

    /**
     * 输入框所在对话框
     */
    public final Dialog sourceDialog;

    public OkClickListener(LoanAmountClickListener amountListener,
                              EditText inputText, String[] rateTexts, Dialog dialog) {
        super();
        this.amountListener = amountListener;
        this.inputText = inputText;
        this.rateTexts = rateTexts;
        this.sourceDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (inputText != null && inputText.getText().toString() != null) {
            if ("".equals(inputText.getText().toString())) {
                // A blank input shows the placeholder string; otherwise the trimmed text goes
                // through loan.formatLongValue for display.
                amountListener.holder.amountText.setText(amountListener.rowListener.loan
                        .getResources().getString(R.string.micro_loan_input_jkje));
            } else {
                amountListener.holder.amountText.setText(amountListener.rowListener
                        .loan.formatLongValue(inputText.getText().toString().trim()));
            }

            // The early return skips the dismiss at the end, so the user can correct the amount in
            // the same dialog.
            if (!amountListener.rowListener.loan.isInputOk(inputText.getText().toString())) {
                amountListener.rowListener.loan.post(new InputErrorRunnable(this));
                return;
            }
            try {
                // Text that passes isInputOk but fails Double.valueOf is stored as 0.0, so the
                // summary still finds an entry for this position.
                amountListener.rowListener.loan.loanAmountMap.put(amountListener.position,
                        Double.valueOf(inputText.getText().toString().trim()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                amountListener.rowListener.loan.loanAmountMap.put(amountListener.position, 0.0);
            }
            // checkBox is read before it is set checked further down. So on the first confirmation
            // of an unchecked row, the fee step runs only if priceMap already holds a price for
            // it.
            if (amountListener.holder.checkBox.isChecked()
                    || amountListener.rowListener.loan.priceMap.get(amountListener.position) != null) {
                amountListener.rowListener.loan.setLoanAmount(amountListener.position);
                // tradeMode 0 asks feeRequester to fetch the fee; any other mode computes it with
                // setFeeNative.
                if (amountListener.rowListener.loan.tradeMode == 0) {
                    amountListener.rowListener.loan.feeRequester.requestFee(amountListener.position);
                } else {
                    amountListener.rowListener.loan.setFeeNative(amountListener.position);
                }
                // For brokerId "55" the pledge share count is shown only when the stored amount is
                // non-null and not 0.0.
                if ("55".equals(amountListener.rowListener.loan.brokerId)) {
                    if (amountListener.rowListener.loan.loanAmountMap.get(amountListener.position) != null
                            && !amountListener.rowListener.loan.loanAmountMap.get(amountListener.position).equals(0.0)) {
                        // 质押股数
                        amountListener.holder.stockCountText.setVisibility(View.VISIBLE);
                        amountListener.holder.stockCountText.setText("质押股数:"
                                + String.valueOf(amountListener.rowListener.loan.pledgeSharesMap
                                .get(Integer.valueOf(amountListener.position))));
                    }
                }
            }
            // The checkbox and checkedMap are both set, and the summary only adds amounts whose
            // checkedMap entry is true.
            amountListener.holder.checkBox.setChecked(true);
            amountListener.rowListener.loan.checkedMap.put(amountListener.position, true);
            // Totals are recomputed in a posted Runnable, which runs after this click has finished
            // updating the maps.
            amountListener.rowListener.loan.post(new LoanSummaryRunnable(this));
        }
        // Reached when the input was valid or inputText was null.
        if (sourceDialog != null) {
            sourceDialog.dismiss();
        }
    }
}
