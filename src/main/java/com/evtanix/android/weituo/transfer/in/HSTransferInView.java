/*
 * Binds the shared transfer form to an HSTransferInPresenter built from this view and its
 * resources; all form behaviour comes from CommonTransferInView.
 */
package com.evtanix.android.weituo.transfer.in;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.HSTransferInPresenter;
import unnamed.TransferEventListener;

public class HSTransferInView extends CommonTransferInView {
    public HSTransferInView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public TransferEventListener getTransferInPresenter() {
        return new HSTransferInPresenter(this, getResources());
    }
}
