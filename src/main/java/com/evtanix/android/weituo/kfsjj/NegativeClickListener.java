/*
 * Dismisses the dialog when its negative button is pressed; for type 3062 that dismissal then
 * triggers the DismissListener reset.
 */
package com.evtanix.android.weituo.kfsjj;

import android.content.DialogInterface;

/** 点击取消按钮使得对话框消失 */
public class NegativeClickListener implements DialogInterface.OnClickListener {

    public final OpenDialogTask task;

    public NegativeClickListener(OpenDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }

    }
}
