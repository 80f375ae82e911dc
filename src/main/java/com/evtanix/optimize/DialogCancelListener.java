package com.evtanix.optimize;

import android.content.DialogInterface;
import android.view.View;

/**
 * A dialog's cancel: only closes it.
 */
public class DialogCancelListener implements DialogInterface.OnClickListener {

    private final View page;

    public DialogCancelListener(View page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
