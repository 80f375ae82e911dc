/*
 * Watches the account field. Before each edit it keeps the old text, and after an edit that leaves
 * the field empty it clears the trade password. While the length-limit value is 10000, any
 * non-digit input opens a modal dialog whose OK button, through RestoreAccountListener, writes the
 * kept text back.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.evtanix.plat.android.R;

import unnamed.DialogFactory;

public class AccountTextWatcher implements TextWatcher {

	private String previousText;
	public final WeituoLogin login;

	public AccountTextWatcher(WeituoLogin login) {
		this.login = login;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 账号为空，自动清理交易密码
		String accountNo = s.toString();
		if (TextUtils.isEmpty(accountNo)) {
			WeituoLogin.clearTradePasswordFrom(login);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// This snapshot is the undo point. For example, with "123" in the field, typing "a" gives
		// "123a", and pressing OK later restores "123".
		previousText = s + "";
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		String text = s + "";
		// 账号只能包含数字
		if (!text.matches("\\d*") && WeituoLogin.getAccountLengthLimit(login) == 10000) {

			Dialog dialog = DialogFactory.createDialog(login.getContext(), "系统信息", "请输入有效的0-9数字账号！", "确定");
			// Touching outside cannot close the dialog, so the OK handler, which does the restore,
			// is the only way out.
			dialog.setCanceledOnTouchOutside(false);
			dialog.findViewById(R.id.ok_btn).setOnClickListener(new RestoreAccountListener(this, dialog));
			dialog.show();
		}
	}

	public static String getPreviousText(AccountTextWatcher accountTextWatcher) {
		return accountTextWatcher.previousText;
	}
}
