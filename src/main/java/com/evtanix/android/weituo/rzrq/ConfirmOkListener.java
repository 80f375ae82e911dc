/*
 * Confirm handler. It posts CLEAR_DATA with no code, which empties the whole form including the
 * code. It then resends under the task's functionId (1960 or 1962, chosen in handleTipsMessage)
 * with the view's instance id and no body, and dismisses the dialog.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.view.View;

import com.evtanix.middleware.MiddlewareProxy;

public class ConfirmOkListener implements View.OnClickListener {

	public final ConfirmDialogTask confirmDialogTask;
	
	public final Dialog dialog;
	
	public ConfirmOkListener(ConfirmDialogTask confirmDialogTask, Dialog dialog) {
		super();
		this.confirmDialogTask = confirmDialogTask;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		// 重新开启了一次交易请求，要清除界面数据
		RzrqDbpTransaction.getMessageHandler(confirmDialogTask.transaction).sendEmptyMessage(RzrqDbpTransaction.CLEAR_DATA);
		MiddlewareProxy.request(2604, confirmDialogTask.functionId, confirmDialogTask.transaction.getInstanceId(), null);
		dialog.dismiss();
	}
}
