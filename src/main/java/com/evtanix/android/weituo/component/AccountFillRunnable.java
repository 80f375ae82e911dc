/*
 * Fills the login form from a tapped suggestion entry. It closes the account popup and clears the
 * trade password when the chosen account differs from the typed one. It then writes the account
 * number and either fills or blanks the communication password, setting both checkboxes to match.
 * It runs on the login view's queue after TouchFillListener posts it, and reads everything through
 * that listener's adapter and account.
 */
package com.evtanix.android.weituo.component;

/**
 * 点击联想列表时填充帐号密码数据
 */
public class AccountFillRunnable implements Runnable {

	public final TouchFillListener touchFillListener;

	public AccountFillRunnable(TouchFillListener touchFillListener) {
		this.touchFillListener = touchFillListener;
	}

	@Override
	public void run() {
		WeituoLogin.getAccountPopup(touchFillListener.accountAdapter.login).dismiss();
		// 如果点击列表的帐号与当前帐号栏的帐号不一致，清空交易密码
		if (!touchFillListener.account.accountNo.equals(touchFillListener.accountAdapter.login.accountEdit.getText().toString())) {
			WeituoLogin.clearTradePasswordFrom(touchFillListener.accountAdapter.login);
		}
		touchFillListener.accountAdapter.login.accountEdit.setText(touchFillListener.account.accountNo); // 填充帐号
		// `"".endsWith(password)` is true only when the password is empty, so both null and ""
		// take the blank branch: the field is emptied and both checkboxes are unchecked.
		if (touchFillListener.account.password == null || "".endsWith(touchFillListener.account.password)) {
			touchFillListener.accountAdapter.login.comPasswordEdit.setText(""); // 填充通讯密码
			touchFillListener.accountAdapter.login.comPasswordSwitch.setChecked(false);
			touchFillListener.accountAdapter.login.changePassCheckBox.setChecked(false);
			// The change-password field is touched only in mode 0; in any other mode it keeps its
			// current content.
			if (WeituoLogin.getChangePassMode(touchFillListener.accountAdapter.login) == 0) {
				touchFillListener.accountAdapter.login.changePassEdit.setText(""); // 填充改密码资金密码
			}
		} else {
			touchFillListener.accountAdapter.login.comPasswordEdit.setText(touchFillListener.account.password); // 填充通讯密码
			touchFillListener.accountAdapter.login.comPasswordSwitch.setChecked(true);
			touchFillListener.accountAdapter.login.changePassCheckBox.setChecked(true);
			if (WeituoLogin.getChangePassMode(touchFillListener.accountAdapter.login) == 0) {
				touchFillListener.accountAdapter.login.changePassEdit.setText(touchFillListener.account.password); // 填充改密码资金密码
			}
		}
		// 强制刷新控件，保证控件正确显示
		touchFillListener.accountAdapter.login.comPasswordSwitch.invalidate();
	}
}
