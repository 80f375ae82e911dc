/*
 * Handles OK on the type-3062 dialog: opens frame 2642, passing SubStateMessage(5, 2642), then
 * dismisses the dialog, which also triggers the DismissListener reset.
 */
package com.evtanix.android.weituo.kfsjj;

import android.content.DialogInterface;

import com.evtanix.middleware.MiddlewareProxy;

import unnamed.ActionRequest2;
import unnamed.GotoFrameAction;
import unnamed.SubStateMessage;

/** 点击确定按钮，跳转到 2642 页面 */

public class PositiveSubmitListener implements DialogInterface.OnClickListener {

    public final OpenDialogTask task;

    public PositiveSubmitListener(OpenDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null dialog skips both the frame jump and the dismissal.
        if (dialog != null) {
            GotoFrameAction mAction = new GotoFrameAction(0, 2642);
            ActionRequest2 actionRequest = mAction;
            actionRequest.setParam(new SubStateMessage(5, 2642));
            MiddlewareProxy.executorAction(actionRequest);
            dialog.dismiss();
        }

    }
}
