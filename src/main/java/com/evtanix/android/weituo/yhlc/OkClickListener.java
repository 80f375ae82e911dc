/*
 * Click handler for the OK button of the dialog that ShowDialogTask builds for a YhlcRg reply. It
 * switches on the task's response code. Two codes send a two-control request carrying rengouMode,
 * and three others save the form as history and jump to a buy frame. In every case the dialog is
 * then dismissed.
 */
package com.evtanix.android.weituo.yhlc;

import android.app.Dialog;
import android.view.View;

import com.evtanix.middleware.MiddlewareProxy;

public class OkClickListener implements View.OnClickListener {

	public final ShowDialogTask task;

	public final Dialog dialog;

	public OkClickListener(ShowDialogTask task, Dialog dialog) {
		this.task = task;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		int code = this.task.code;
		// 3016 sends an empty first value and 32664 sends dzht; apart from that the two requests
		// are the same.
		if (code == 3016) {
			StringBuffer requestString = new StringBuffer();
			requestString.append("ctrlcount=2\nctrlid_0=36721\nctrlvalue_0=").append("");
			requestString.append("\nctrlid_1=32657\nctrlvalue_1=").append(this.task.yhlc.rengouMode);
			MiddlewareProxy.request(YhlcRg.REQUEST_FUNCTION_ID,
					YhlcRg.getRequestType(), task.yhlc.getInstanceId(), requestString.toString());
		} else if (code == 32661) {
			// Each code maps to its own frame (32661 to 3100, 32659 to 3101, 32660 to 3102), and
			// history is saved from the fields before the jump.
			YhlcRg.saveHistoryFor(task.yhlc);
			YhlcRg.sendBuyRequestFor(this.task.yhlc, 3100);
		} else if (code == 32659) {
			YhlcRg.saveHistoryFor(this.task.yhlc);
			YhlcRg.sendBuyRequestFor(this.task.yhlc, 3101);
		} else if (code == 32660) {
			YhlcRg.saveHistoryFor(this.task.yhlc);
			YhlcRg.sendBuyRequestFor(this.task.yhlc, 3102);
		} else if (code == 32664) {
			StringBuffer requestString = new StringBuffer();
			requestString.append("ctrlcount=2\nctrlid_0=36721\nctrlvalue_0=").append("dzht");
			requestString.append("\nctrlid_1=32657\nctrlvalue_1=").append(this.task.yhlc.rengouMode);
			MiddlewareProxy.request(YhlcRg.REQUEST_FUNCTION_ID, YhlcRg.getRequestType(),
					task.yhlc.getInstanceId(), requestString.toString());
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
