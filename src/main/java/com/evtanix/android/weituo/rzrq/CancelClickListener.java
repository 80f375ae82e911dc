/*
 * Dismisses the confirmation dialog without sending anything, so the request held by the task is
 * dropped. The stored task is kept but not read here.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.rzrq.RzrqZjhk.ConfirmDialogTask;

/**
 * 提示确认对话框点击
 */
public class CancelClickListener implements View.OnClickListener {
    private final ConfirmDialogTask task;

    private final Dialog dialog;

    public CancelClickListener(ConfirmDialogTask task, Dialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
