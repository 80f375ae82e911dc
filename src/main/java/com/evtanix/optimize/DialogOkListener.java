package com.evtanix.optimize;

import android.content.DialogInterface;
import android.view.View;

import com.evtanix.middleware.MiddlewareProxy;

import unnamed.GotoFrameAction;

/**
 * A dialog's OK: goes to the frame the page asked for (the login 2602).
 */
public class DialogOkListener implements DialogInterface.OnClickListener {

    private final View page;

    private final int frameId;

    public DialogOkListener(View page, int frameId) {
        this.page = page;
        this.frameId = frameId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        MiddlewareProxy.executorAction(new GotoFrameAction(0, frameId));
    }
}
