/*
 * Runnable that YhlcRg.showDialog posts to the view's queue, so the dialog is built and shown from
 * there. It makes a two-button confirm dialog from title and message. It then gives itself and the
 * dialog to OkClickListener and CancelClickListener, which read code and yhlc from it, and shows
 * the dialog.
 */
package com.evtanix.android.weituo.yhlc;

import android.app.Dialog;
import android.widget.Button;

import com.evtanix.plat.android.R;

import unnamed.DialogFactory;

/**
 * 对话框显示任务
 */
public class ShowDialogTask implements Runnable {

	public final YhlcRg yhlc;

	public final String title;

	public final String message;

	public final int code;

	public ShowDialogTask(YhlcRg yhlc, String title, String message, int code) {
		this.yhlc = yhlc;
		this.title = title;
		this.message = message;
		this.code = code;
	}

	@Override
	public void run() {
		String okText = yhlc.getResources().getString(R.string.button_ok);
		String cancelText = yhlc.getResources().getString(R.string.button_cancel);
		final Dialog dialog = DialogFactory.createConfirmDialog(yhlc.getContext(), title, message, cancelText, okText);
		Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new OkClickListener(this, dialog));
		Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new CancelClickListener(this, dialog));
		dialog.show();
	}
}
