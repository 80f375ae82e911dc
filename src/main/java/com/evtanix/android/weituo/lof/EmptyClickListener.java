/*
 * Serves as HlszAlertTask's OK-button listener and does nothing, so the button only closes the
 * dialog.
 */
package com.evtanix.android.weituo.lof;

import android.content.DialogInterface;

public class EmptyClickListener implements DialogInterface.OnClickListener
{
    public final HlszAlertTask owner;

    public EmptyClickListener(HlszAlertTask edwAlertTask)
    {
        owner = edwAlertTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {

    }
}
