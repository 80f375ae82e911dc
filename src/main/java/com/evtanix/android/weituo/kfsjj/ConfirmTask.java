/*
 * Builds and shows the confirmation dialog for one selected row of KFSJJjjcd, and is run through
 * the view's post. The message text comes from the component's describeItem. The dialog's ok and
 * cancel buttons get OkListener and CancelListener. Both listeners share this task, so the OK
 * handler can reach the component and the item to submit.
 */
package com.evtanix.android.weituo.kfsjj;

import android.app.Dialog;
import android.widget.Button;

import com.evtanix.plat.android.R;

import unnamed.DialogFactory;

/**
 * 对话框显示任务类 
 */

public class ConfirmTask implements Runnable {

	public final KFSJJjjcd component;
	public final KFSJJjjcd.ItemData item;

	public ConfirmTask(KFSJJjjcd component,
			KFSJJjjcd.ItemData item) {
		this.component = component;
		this.item = item;
	}

	@Override
	public void run() {
		final String caption = component.getResources()
				.getString(R.string.kfsjj_jjcd_confirm_title);

		CharSequence message = component.describeItem(item);

		final Dialog dialog = DialogFactory.createConfirmDialog(component
				.getContext(),
				caption,
				message.toString(),
				component.getResources()
						.getString(R.string.button_cancel), component
						.getResources().getString(R.string.button_ok));

		Button ok = (Button) dialog.findViewById(R.id.ok_btn);
		ok.setOnClickListener(new OkListener(this, dialog));

		Button cancel = (Button) dialog.findViewById(R.id.cancel_btn);
		cancel.setOnClickListener(new CancelListener(this, dialog));

		dialog.show();
	}

}
