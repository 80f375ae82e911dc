/*
 * Posted through the owner after pledge share input fails validation. It shows an error message
 * dialog and writes the share count prompt into the row's amountText.
 */
package com.evtanix.android.weituo.microloan;

public class PledgeCountErrorRunnable implements Runnable {
    public final PledgeCountConfirmListener listener;

    public PledgeCountErrorRunnable(PledgeCountConfirmListener pledgeCountConfirmListener) {
        this.listener = pledgeCountConfirmListener;
    }

    @Override
    public void run() {
        this.listener.inputListener.handler.owner.showRetMsgDialog("质押股数输入有误", null);
        this.listener.inputListener.row.amountText.setText("请输入质押股数");
    }
}
