/*
 * Cancel button handler for the stop-renewal dialog: it reports a declined choice for the task's
 * row to the page, then closes the dialog if one was given.
 */
package com.evtanix.android.weituo.bjhg;

import android.app.Dialog;
import android.view.View;

public class RePurChaseStopPage$ConfirmDialogTask$CancelClickListener implements View.OnClickListener {

	public final RePurChaseStopPage$ConfirmDialogTask task;
	public final Dialog dialog;

	public RePurChaseStopPage$ConfirmDialogTask$CancelClickListener(RePurChaseStopPage$ConfirmDialogTask task, Dialog dialog) {
		this.task = task;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		task.page.notifyDialogClick(false, task.index);
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
