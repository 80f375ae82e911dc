/*
 * Reacts to a DelayedDialogTask dialog closing: code 3008 refreshes or clears LOFWithDrawals, 3009
 * refreshes it, and other codes do nothing.
 */
package com.evtanix.android.weituo.lof;

import android.content.DialogInterface;

public class RefreshDismissListener implements DialogInterface.OnDismissListener
{
    public final DelayedDialogTask owner;

    public RefreshDismissListener(DelayedDialogTask delayedDialogTask)
    {
        owner = delayedDialogTask;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        if (3008 == owner.code)
        {
            if (LOFWithDrawals.getDataTable(owner.owner) != null)
            {
                // getDataTable and getCountTable return the same adapter, so the null check above
                // covers this call; a count of 1 or less resets the table and shows the no-data
                // tip.
                if (LOFWithDrawals.getCountTable(owner.owner).getCount() > 1)
                {
                    LOFWithDrawals.refreshList(owner.owner);
                }
                else
                {
                    LOFWithDrawals.resetTable(owner.owner);
                }
            }
        }
        else if (3009 == owner.code)
        {
            if (LOFWithDrawals.getRefreshTable(owner.owner) != null)
            {
                LOFWithDrawals.refreshList(owner.owner);
            }
        }
    }
}
