/*
 * Runnable posted by BlockTradingWithDrawals that shows a one-button tip dialog with a server
 * result's caption and message. OK closes it through DismissClickListener, and any dismissal runs
 * ReloadOnDismissListener, which reads the stored result code to decide whether to refresh the
 * owner's list.
 */
package com.evtanix.android.weituo.dzjy;

import android.app.Dialog;
import android.widget.Button;

import com.evtanix.plat.android.R;

import unnamed.DialogFactory;

class ConfirmDialogTask implements Runnable {
	
	final BlockTradingWithDrawals owner;

	final String caption;

	final String message;

	/**
	 * Result code kept for ReloadOnDismissListener, which reads it when the dialog closes.
	 */
	final int code; 

	public ConfirmDialogTask(BlockTradingWithDrawals owner, String caption, String message, int code) {
		this.owner = owner;
		this.caption = caption;
		this.message = message;
		this.code = code;
	}

	@Override
	public void run() {
		String positiveStr = owner.getResources().getString(R.string.button_ok);
		Dialog dialog = DialogFactory.createTipDialog(owner.getContext(), caption, message, positiveStr);
		Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
		okButton.setOnClickListener(new DismissClickListener(this, dialog));
		// The dismiss listener fires on every close path, not just OK, so the reload check always
		// runs.
		dialog.setOnDismissListener(new ReloadOnDismissListener(this));
		dialog.show();
	}
}
