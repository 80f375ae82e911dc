package com.evtanix.android.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * The bind-mobile page's confirm dialog content (page_bind_mobile_confirm): the server's message and the number the
 * user typed; its button closes the dialog.
 */
public class BindMobileConfirm extends LinearLayout implements View.OnClickListener {
	private Dialog dialog;

	public BindMobileConfirm(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BindMobileConfirm(Context context) {
		super(context);
	}

	public void setDialog(Dialog dialog, String mobile, String message) {
		this.dialog = dialog;
		((TextView) findViewById(R.id.phone_notice)).setText(message);
		((TextView) findViewById(R.id.phone)).setText(mobile);
		((Button) findViewById(R.id.ok_btn)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
