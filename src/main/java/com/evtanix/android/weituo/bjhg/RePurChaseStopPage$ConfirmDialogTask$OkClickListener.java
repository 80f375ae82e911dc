/*
 * OK button handler for the stop-renewal dialog: it reports an accepted choice for the task's row
 * to the page, then closes the dialog if one was given.
 */
package com.evtanix.android.weituo.bjhg;

import android.app.Dialog;
import android.view.View;

public class RePurChaseStopPage$ConfirmDialogTask$OkClickListener implements View.OnClickListener {

	public final RePurChaseStopPage$ConfirmDialogTask task;
	public final Dialog dialog;

	public RePurChaseStopPage$ConfirmDialogTask$OkClickListener(RePurChaseStopPage$ConfirmDialogTask task, Dialog dialog) {
		this.task = task;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		task.page.notifyDialogClick(true, task.index);
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
