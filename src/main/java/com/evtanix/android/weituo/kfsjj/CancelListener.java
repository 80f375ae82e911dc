/*
 * Closes the confirmation dialog built by ConfirmTask when its cancel button is tapped, without
 * sending any request.
 */
package com.evtanix.android.weituo.kfsjj;

import android.app.Dialog;
import android.view.View;

public class CancelListener implements View.OnClickListener {

	final ConfirmTask task;
	final Dialog dialog;

	public CancelListener(ConfirmTask task, Dialog dialog) {
		this.task = task;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog != null) {
			dialog.dismiss();
		}

	}

}
