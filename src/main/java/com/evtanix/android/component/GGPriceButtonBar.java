/*
 * A ButtonBar whose clicks on tabs with data id 1277 or 2813 are redirected when user info is null
 * or shows the user as logged in. Instead of the normal tab switch, these clicks run a
 * GotoActivityAction carrying sub-state 25. The lifecycle callbacks keep tradeState.state at 3 in
 * the foreground, 2 in the background and 4 after removal. If a redirected click comes while the
 * state is not 3, the action runs once after a 1000 ms delay. Every other click goes to
 * ButtonBar.onClick.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.view.ButtonBar;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.ButtonState;
import unnamed.GotoActivityAction;
import unnamed.PageComponent;
import unnamed.SubStateMessage;
import unnamed.UserInfo;

public class GGPriceButtonBar extends ButtonBar implements PageComponent {

	private UiHandler uiHandler = null;
	/**
	 * 缓冲状态的时间：1000ms
	 */
	private static final int BUFFER_TIME = 1000;

	/**
	 * 记录当前界面的交易状态
	 */
	private ButtonState tradeState;

	public GGPriceButtonBar(Context context) {
		super(context);
		initFields();
	}

	public GGPriceButtonBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFields();
	}

	public static void executeActionFor(GGPriceButtonBar para) {
		para.executeAction();
	}

	/**
	 * 根据交易状态立即执行Action或者延时之后再执行Action
	 */
	private void retryOrExecute() {
		// State 3 is set only by onForeground. In any other state, one delayed RetryRunnable is
		// posted.
		if (tradeState.state != 3) {
			uiHandler.postDelayed(new RetryRunnable(), BUFFER_TIME);
		} else {
			executeAction();
		}
	}

	public class UiHandler extends Handler {
		public UiHandler() {
			super();
		}

		@Override
		public void handleMessage(Message msg) {
		}
	}

	public class RetryRunnable implements Runnable {
		@Override
		public void run() {
			// Calls executeAction directly, so the delayed action runs without checking the state
			// again.
			executeActionFor(GGPriceButtonBar.this);
		}
	}

	/**
	 * 初始化全局变量
	 */
	private void initFields() {
		uiHandler = new UiHandler();
		tradeState = new ButtonState();
	}

	private void executeAction() {
		// The action is built fresh on each call from fixed values: sub-state 25 with null data,
		// wrapped in a GotoActivityAction(1, 0, false).
		SubStateMessage msg = new SubStateMessage(25, null);
		ActionRequest2 action = new GotoActivityAction(1, 0, false);
		action.setSubState(msg);
		MiddlewareProxy.executorAction(action);
	}

	/**
	 * Returns tabCbasId, or "moren" when it is null.
	 */
	public String getCurrentCbas() {
		String cbas = this.tabCbasId;
		if (cbas == null) {
			cbas = "moren";
		}
		return cbas;
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void parseRuntimeParam(BridgeMessage msg) {
	}

	@Override
	public int OnNotifyProcess(String msg) {
		return 0;
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onRemove() {
		tradeState.state = 4;
	}

	@Override
	public void onBackground() {
		tradeState.state = 2;
	}

	@Override
	public void onForeground() {
		tradeState.state = 3;
		// Unlike the other lifecycle callbacks, this one also calls ButtonBar's initThemeAndView.
		initThemeAndView();
	}

	@Override
	public void onClick(View v) {
		TextView btn = (TextView) v;
		int index = tabViews.indexOf(btn);
		int id = getDataId(index);
		if (id == 1277
				|| id == 2813) {
			UserInfo info = MiddlewareProxy.getUserInfo();
			// A logged-out user skips the redirect and gets the normal ButtonBar click. A null
			// UserInfo is handled the same way as a logged-in user.
			if (info == null || info.isLoggedIn()) {
				retryOrExecute();
				return;
			}
		}
		super.onClick(v);
	}
}
