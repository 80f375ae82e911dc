/*
 * Click handler for a confirm dialog's cancel button. It only closes the dialog, when one was
 * given, and sends nothing to the server.
 */
package com.evtanix.android.weituo.yhlc;

import android.app.Dialog;
import android.view.View;

/**
 * 取消按钮点击事件
 */
public class CancelClickListener implements View.OnClickListener {

	public final ShowDialogTask task;

	public final Dialog dialog;

	public CancelClickListener(ShowDialogTask task, Dialog dialog) {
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
