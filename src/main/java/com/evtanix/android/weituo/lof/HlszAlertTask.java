/*
 * When run, shows a plain alert with the stored title and message and one OK button. It passes the
 * stored code on through HlszDismissListener, so closing the dialog decides whether the owning
 * LOFWithDrawalsForHlsz refreshes or clears its table.
 */
package com.evtanix.android.weituo.lof;

import android.app.AlertDialog;
import android.app.Dialog;

import com.evtanix.plat.android.R;

public class HlszAlertTask implements Runnable
{
    public final LOFWithDrawalsForHlsz owner;
    public final String title;
    public final String message;
    public final int code;

    public HlszAlertTask(LOFWithDrawalsForHlsz lView, String title, String message, int code)
    {
        this.owner = lView;
        this.title = title;
        this.message = message;
        this.code = code;
    }

    @Override
    public void run()
    {
        AlertDialog.Builder bd = new AlertDialog.Builder(owner.getContext());
        bd.setTitle(title);
        bd.setMessage(message);
        bd.setPositiveButton(R.string.button_ok, new EmptyClickListener(this));
        Dialog dialog = bd.create();
        // The listener is set on the dialog, not on the button, so closing it with the back key
        // also runs the refresh logic.
        dialog.setOnDismissListener(new HlszDismissListener(this));
        dialog.show();
    }
}
