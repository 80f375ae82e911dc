/*
 * Closes the only button's dialog for every result type except 3062, and the dismissal lets
 * DismissListener react.
 */
package com.evtanix.android.weituo.kfsjj;

import android.content.DialogInterface;

/** 点击确定按钮 */
public class OkClickListener implements DialogInterface.OnClickListener {

    public final OpenDialogTask task;

    public OkClickListener(OpenDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
