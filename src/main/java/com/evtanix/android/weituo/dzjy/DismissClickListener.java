/*
 * Click listener for the tip dialog's OK button that dismisses the dialog it was built with, which
 * in turn fires the dialog's dismiss listener.
 */
package com.evtanix.android.weituo.dzjy;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
	
	private final ConfirmDialogTask task;

	private final Dialog dialog;
	
	public DismissClickListener(ConfirmDialogTask task, Dialog dialog) {
		this.task = task;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if(dialog != null) {
			dialog.dismiss();
		}
	}
}
