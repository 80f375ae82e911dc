/*
 * Touch handler for each suggestion row. When the finger lifts, it posts AccountFillRunnable to
 * the login view, so the fill runs after the current touch dispatch. It returns true for every
 * event, so the row consumes the whole gesture.
 */
package com.evtanix.android.weituo.component;

import android.view.MotionEvent;
import android.view.View;

import unnamed.AccountInfo;

/**
 * 点击联想列表时填充帐号密码数据
 */
public class TouchFillListener implements View.OnTouchListener {

	public final WeituoLogin.AccountAdapter accountAdapter;
	public final AccountInfo account;

	public TouchFillListener(WeituoLogin.AccountAdapter accountAdapter, AccountInfo account) {
		this.accountAdapter = accountAdapter;
		this.account = account;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// 将填充逻辑放到登录界面的消息队列中执行，并消费该触摸事件
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			// Only ACTION_UP starts a fill; down and move events are consumed but do nothing.
			accountAdapter.login.post(new AccountFillRunnable(this));
		}
		return true;
	}
}
