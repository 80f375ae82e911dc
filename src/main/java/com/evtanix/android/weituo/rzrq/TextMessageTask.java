/*
 * Result-message dialog task that showTextMessage posts to the view, so the dialog is built and
 * shown on the UI thread. run turns a null title or message into an empty string, creates a
 * one-button dialog, and wires its ok_btn to TextMessageOkListener, which may refresh the table
 * before dismissing.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

import com.evtanix.plat.android.R;

import unnamed.DialogFactory;

public class TextMessageTask implements Runnable {

	public final RzrqDbpTransaction transaction;
	
	public final CharSequence title;
	
	public final CharSequence message; 
	
	public final int resultCode;
	
	public TextMessageTask(RzrqDbpTransaction transaction,
			CharSequence title, CharSequence message, int resultCode) {
		super();
		this.transaction = transaction;
		this.title = title;
		this.message = message;
		this.resultCode = resultCode;
	}

	@Override
	public void run() {
		Context context = transaction.getContext();
		final Dialog alertDialog = DialogFactory.createTextDialog(context,
						title == null ? "" : title.toString(), message == null ? "" : message.toString(),
						"确定");

		Button ok = (Button) alertDialog.findViewById(R.id.ok_btn);

		ok.setOnClickListener(new TextMessageOkListener(this, alertDialog));
		alertDialog.show();
	}

}
