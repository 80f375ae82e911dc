/*
 * Undoes a rejected account edit by putting the text saved by AccountTextWatcher back into the
 * account field, moving the cursor to the end, and closing the warning dialog.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.view.View;

/**
 * 点击确定后恢复输入前的账号
 */
public class RestoreAccountListener implements View.OnClickListener {

	public final AccountTextWatcher accountTextWatcher;
	public final Dialog dialog;

	public RestoreAccountListener(AccountTextWatcher accountTextWatcher, Dialog dialog) {
		this.accountTextWatcher = accountTextWatcher;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {

		accountTextWatcher.login.accountEdit.setText(AccountTextWatcher.getPreviousText(accountTextWatcher)); // 恢复文字
		// setText does not keep the cursor position, so it is placed after the last character of
		// the restored text.
		accountTextWatcher.login.accountEdit.setSelection(accountTextWatcher.login.accountEdit.getText().length());
		dialog.dismiss();
	}
}
