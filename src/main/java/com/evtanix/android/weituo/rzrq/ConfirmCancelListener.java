/*
 * Cancel handler for the dialog built by ConfirmDialogTask. Pressing cancel only dismisses the
 * dialog, so no request is resent and the form keeps its data.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.view.View;

public class ConfirmCancelListener implements View.OnClickListener {

	public final ConfirmDialogTask confirmDialogTask;
	
	public final Dialog dialog;
	
	public ConfirmCancelListener(ConfirmDialogTask confirmDialogTask,
			Dialog dialog) {
		super();
		this.confirmDialogTask = confirmDialogTask;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
