/*
 * Shows the second-round confirmation dialog that RzrqDbpTransaction.showConfirmDialog posts to
 * the view's UI queue. run builds the dialog with cancel and confirm labels, attaches
 * ConfirmOkListener to the OK button and ConfirmCancelListener to the cancel button, then shows
 * it. functionId travels with the task so the OK listener can resend under it.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.widget.Button;

import com.evtanix.plat.android.R;

import unnamed.DialogFactory;

public class ConfirmDialogTask implements Runnable {

	public final RzrqDbpTransaction transaction;
	
	public final String title;
	
	public final String message;
	
	public final int functionId;
	
	public ConfirmDialogTask(RzrqDbpTransaction transaction, String title,
			String message, int functionId) {
		super();
		this.transaction = transaction;
		this.title = title;
		this.message = message;
		this.functionId = functionId;
	}

	@Override
	public void run() {
		final Dialog alertDialog = DialogFactory
				.createConfirmDialog(
						transaction.getContext(),
						title,
						message,
						"取消",
						"确定");

		// The buttons are looked up by id inside the dialog, so DialogFactory's confirm layout
		// must contain ok_btn and cancel_btn.
		Button ok = (Button) alertDialog.findViewById(R.id.ok_btn);
		Button cancel = (Button) alertDialog.findViewById(R.id.cancel_btn);

		ok.setOnClickListener(new ConfirmOkListener(this, alertDialog));
		cancel.setOnClickListener(new ConfirmCancelListener(this, alertDialog));
		alertDialog.show();
	}

}
