/*
 * Carries a tip's title, text and code from LOFWithDrawals to a later run, where it shows a
 * confirm dialog whose closing lets RefreshDismissListener refresh or clear the list.
 */
package com.evtanix.android.weituo.lof;

import unnamed.ConfirmDialogUtil;

public class DelayedDialogTask implements Runnable
{
    public final LOFWithDrawals owner;
    public final String title;
    public final String message;
    public final int code;
    public DelayedDialogTask(LOFWithDrawals owner, String title, String message, int code)
    {
        this.owner = owner;
        this.title = title;
        this.message = message;
        this.code = code;
    }

    @Override
    public void run()
    {
        ConfirmDialogUtil.showConfirmDialog(owner.getContext(), title, message, null, null, new RefreshDismissListener(this));
    }
}
