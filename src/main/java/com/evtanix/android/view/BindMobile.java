/*
 * Provides the content of a dialog with a bind button and an optional cancel button. Bind
 * dispatches a frame action through MiddlewareProxy to open a browser page for mobile binding,
 * built from string resources. A click on either button then dismisses the dialog given to
 * setDialog. The buttons are wired in onFinishInflate, so this view only works when inflated from
 * a layout.
 */
package com.evtanix.android.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.SubStateMessage;
import unnamed.BridgeMessage;
import unnamed.ActionRequest2;
import unnamed.GotoFrameAction;

public class BindMobile extends LinearLayout implements View.OnClickListener {
	private Button bindButton;
	private Button cancelButton;
	private Dialog dialog;

	public BindMobile(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BindMobile(Context context) {
		super(context);
	}

	private void initButtons() {
		bindButton = (Button) findViewById(R.id.btn_bind);
		bindButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		// The layout may omit the cancel button.
		if (cancelButton != null) {
			cancelButton.setOnClickListener(this);
		}

	}

	@Override
	public void onClick(View v) {
		if (v == bindButton) {
			// The page title and URL come from string resources, and "no" is passed as the third
			// browser argument.
			ActionRequest2 action = new GotoFrameAction(0, 2804);
			BridgeMessage message = new SubStateMessage(19, null);
			String url = getContext().getResources().getString(
					R.string.zone_url_bindMobile);
			message.setData(CommonBrowserLayout
					.createCommonBrowserEnity(
							getContext().getResources().getString(
									R.string.mobile_bind_title), url, "no"));
			action.setParam(message);
			MiddlewareProxy.executorAction(action);
		}
		// Runs for both buttons after any action is dispatched; without setDialog nothing is
		// dismissed.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Takes focus when inflated.
		this.setFocusable(true);
		this.requestFocus();
		initButtons();
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

}
