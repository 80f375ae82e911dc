/*
 * Posted through the owner when loan amount input fails validation. It shows an error message
 * dialog and puts the entry prompt back into the row's amount text.
 */
package com.evtanix.android.weituo.microloan;

public class LoanAmountErrorRunnable implements Runnable {
    public final LoanAmountConfirmListener listener;

    public LoanAmountErrorRunnable(LoanAmountConfirmListener loanAmountConfirmListener) {
        this.listener = loanAmountConfirmListener;
    }

    @Override
    public void run() {
        this.listener.inputListener.handler.owner.showRetMsgDialog("借款金额输入有误", null);
        this.listener.inputListener.row.amountText.setText("请输入借款金额");
    }
}
