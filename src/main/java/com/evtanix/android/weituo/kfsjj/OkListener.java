/*
 * On the dialog's OK button, submits the task's row through the component's requestConfirm, then
 * closes the dialog.
 */
package com.evtanix.android.weituo.kfsjj;

import android.app.Dialog;
import android.view.View;

public class OkListener implements View.OnClickListener {

	final ConfirmTask task;
	final Dialog dialog;

	public OkListener(ConfirmTask task, Dialog dialog) {
		this.task = task;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		task.component.requestConfirm(task.item);
		if (dialog != null) {
			dialog.dismiss();
		}

	}
}
