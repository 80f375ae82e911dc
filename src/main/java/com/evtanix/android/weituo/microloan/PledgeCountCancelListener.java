/*
 * Handles the cancel button of the pledge share count dialog. It dismisses the dialog and changes
 * neither the row nor the owner's maps.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.view.View;

public class PledgeCountCancelListener implements View.OnClickListener {
    public final Dialog dialog;
    public final PledgeCountInputListener inputListener;

    public PledgeCountCancelListener(PledgeCountInputListener pledgeCountInputListener, Dialog dialog) {
        this.inputListener = pledgeCountInputListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
