/*
 * Transfer-out view that keeps all of CommonTransferOutView's behaviour and only supplies its
 * presenter, an HSTransferOutPresenter built from this view and its resources; foreground handling
 * is left to the parent.
 */
package com.evtanix.android.weituo.transfer.out;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.BankTransferContract;
import unnamed.HSTransferOutPresenter;

public class HSTransferOutView extends CommonTransferOutView {
    public HSTransferOutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public BankTransferContract getTransferOutPresenter() {
        return new HSTransferOutPresenter(this, getResources());
    }

    @Override
    public void onForeground() {
        super.onForeground();

    }
}
