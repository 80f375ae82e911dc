/*
 * Posted by OkClickListener when loan.isInputOk rejects the amount: it shows an error dialog and
 * puts the input placeholder back into the row's amount label, replacing the text OkClickListener
 * set just before.
 */
package com.evtanix.android.weituo.microloan;

import com.evtanix.plat.android.R;

/**
 *
 * 输入错误弹出错误对话框的Runnable
 */
public class InputErrorRunnable implements Runnable {

    public final OkClickListener okListener;

    public InputErrorRunnable(OkClickListener okClickListener) {
        this.okListener = okClickListener;
    }

    /**
     * 弹出对话框
     */
    @Override
    public void run() {
        okListener.amountListener.rowListener.loan.showRetMsgDialog("借款金额输入有误", null);
        okListener.amountListener.holder.amountText.setText(okListener.amountListener.rowListener.loan
                .getResources().getString(R.string.micro_loan_input_jkje));
    }
}
