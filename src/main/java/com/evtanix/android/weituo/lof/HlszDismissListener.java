/*
 * Runs after a HlszAlertTask dialog closes and, going by the task's code, either asks
 * LOFWithDrawalsForHlsz for a fresh list or empties its table; any other code does nothing.
 */
package com.evtanix.android.weituo.lof;

import android.content.DialogInterface;

public class HlszDismissListener implements DialogInterface.OnDismissListener
{
    public final HlszAlertTask owner;

    public HlszDismissListener(HlszAlertTask edwAlertTask)
    {
        owner = edwAlertTask;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        if (3008 == owner.code)
        {
            if (LOFWithDrawalsForHlsz.getDataTable(owner.owner) != null)
            {
                // Example: with 3 rows a new list is requested; with 1 or 0 rows the table is
                // cleared locally and no request is sent.
                if (LOFWithDrawalsForHlsz.getCountTable(owner.owner).getCount() > 1)
                {
                    LOFWithDrawalsForHlsz.refreshListOuter(owner.owner);
                }
                else
                {
                    LOFWithDrawalsForHlsz.clearTableOuter(owner.owner);
                }
            }
        }
        else if (3009 == owner.code)
        {
            if (LOFWithDrawalsForHlsz.getRefreshTable(owner.owner) != null)
            {
                LOFWithDrawalsForHlsz.refreshListOuter(owner.owner);
            }
        }
    }
}
