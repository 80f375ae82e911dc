/*
 * Builds and shows the two-button stop-renewal dialog when run; the page posts it to the UI
 * thread. Both buttons get handlers that carry this task, so the page learns which row the choice
 * refers to.
 */
package com.evtanix.android.weituo.bjhg;

import android.app.Dialog;
import android.widget.Button;

import com.evtanix.plat.android.R;

import unnamed.DialogFactory;

public class RePurChaseStopPage$ConfirmDialogTask implements Runnable {

	public final RePurChaseStopPage page;
	public final String title;
	public final String message;
	public final int index;

	public RePurChaseStopPage$ConfirmDialogTask(RePurChaseStopPage page, String title, String message, int index) {
		this.page = page;
		this.title = title;
		this.message = message;
		this.index = index;
	}

	@Override
	public void run() {
		String positiveText = page.getResources().getString(R.string.button_ok);
		String negativeText = page.getResources().getString(R.string.button_cancel);
		// The cancel label comes before the OK label in the factory's arguments.
		Dialog dialog = DialogFactory.createTwoButtonDialog(page.getContext(), title, message, negativeText,
				positiveText);
		// The dialog's own layout supplies the OK and cancel button ids that these handlers attach
		// to.
		Button ok = (Button) dialog.findViewById(R.id.ok_btn);
		RePurChaseStopPage$ConfirmDialogTask$OkClickListener lis2 = new RePurChaseStopPage$ConfirmDialogTask$OkClickListener(
				this, dialog);
		ok.setOnClickListener(lis2);
		Button cancel = (Button) dialog.findViewById(R.id.cancel_btn);
		RePurChaseStopPage$ConfirmDialogTask$CancelClickListener lis = new RePurChaseStopPage$ConfirmDialogTask$CancelClickListener(
				this, dialog);
		cancel.setOnClickListener(lis);
		dialog.show();
	}

}
