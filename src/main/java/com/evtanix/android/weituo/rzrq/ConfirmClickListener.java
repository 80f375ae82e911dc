/*
 * Handles the confirm button of the dialog that ConfirmDialogTask shows. It sends the task's
 * request code for the owning page, tells that page's handler to clear its inputs, and then
 * dismisses the dialog.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.rzrq.RzrqZjhk.ConfirmDialogTask;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * 提示确认对话框点击
 */
public class ConfirmClickListener implements View.OnClickListener {
    private final ConfirmDialogTask task;

    private final Dialog dialog;

    public ConfirmClickListener(ConfirmDialogTask task, Dialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // 2604 is the same value as RzrqZjhk's FRAME_ID, and 8 is its RESET_MODE message code, so
        // this confirms the request and then clears the page.
        MiddlewareProxy.request(2604, task.requestCode,
                RzrqZjhk.instanceIdOf(task.owner), null);
        // 重置页面状态
        RzrqZjhk.getMessageHandler(task.owner).sendEmptyMessage(8);
        dialog.dismiss();
    }
}
