/*
 * Builds a one-button result dialog on the owner view and stores it there, so the owner can
 * dismiss it later. When that dialog is dismissed after a type-3008 message, the owner's list is
 * either re-queried or emptied.
 */
package com.evtanix.android.weituo.hkstock;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.evtanix.plat.android.R;

import unnamed.DialogFactory;

/**
 * 显示结果提示框，关闭后刷新或清空撤单列表
 */
public class DialogRunnable implements Runnable {

	private String title;

	private String message; 

	private int msgType;

	private WithDrawalsHKNew owner;

	public DialogRunnable(WithDrawalsHKNew ow, String caption, String content, int type) {
		this.owner = ow;
		this.title = caption;
		this.message = content;
		this.msgType = type;
	}

	@Override
	public void run() {
		// The dialog is stored on the owner first because every following step reads it back
		// through getDialog.
		owner.setDialog(DialogFactory.createOneButtonDialog(owner.getContext(), title, message,
				owner.getContext().getResources().getString(R.string.label_ok_key)));
		final Button ok = (Button) owner.getDialog().findViewById(R.id.ok_btn);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (owner.getDialog() != null) {
					owner.getDialog().dismiss();
				}
			}
		});
		owner.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Only type 3008 reacts here. With 5 rows left the list is requested again, and
				// with 1 or 0 rows it is cleared without sending a request.
				if (3008 == msgType && owner.getAdapter() != null) {
					if (owner.getAdapter().getCount() > 1) {
						owner.queryList();
					} else {
						owner.clearAdapter();
					}
				}
			}
		});
		owner.getDialog().show();
	}

}
