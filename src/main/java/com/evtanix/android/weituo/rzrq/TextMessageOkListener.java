/*
 * OK handler for result dialogs from TextMessageTask. For result code 3006 or 3004 it reloads the
 * transfer table with the same choice of function as RzrqDbpTransaction.request: 2010 for type 2,
 * otherwise 20110 or 2019 depending on wt_rzrq_dbpzr_table. Any other code only closes the dialog.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.view.View;

import com.evtanix.middleware.MiddlewareProxy;

public class TextMessageOkListener implements View.OnClickListener {

	public final TextMessageTask textMessageTask;
	
	public final Dialog dialog;
	
	public TextMessageOkListener(TextMessageTask textMessageTask, Dialog dialog) {
		super();
		this.textMessageTask = textMessageTask;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		if (textMessageTask.resultCode == RzrqDbpTransaction.SUCCESS_TEXTID
				|| textMessageTask.resultCode == RzrqDbpTransaction.BUY_SUCC) {// 委托成功请求结果回调刷新页面委托表数据
			// 刷新列表数据
			if (RzrqDbpTransaction.getTransactionType(textMessageTask.transaction) == 2) {
				// Unlike request(), this sends at once instead of buffering. It uses
				// requestInstanceId so the table reply reaches the same receiver.
				MiddlewareProxy.request(2604,
						2010, RzrqDbpTransaction.getRequestInstanceId(textMessageTask.transaction),
						"");
			} else {
				final String funId = "wt_rzrq_dbpzr_table";
				if (MiddlewareProxy.getFunctionManager().getInt(funId, 0) == 0) {
					MiddlewareProxy.request(2604,
							20110, RzrqDbpTransaction.getRequestInstanceId(textMessageTask.transaction),
							"");
				} else {
					MiddlewareProxy.request(2604,
							2019, RzrqDbpTransaction.getRequestInstanceId(textMessageTask.transaction), "");
				}
			}
		}
		dialog.dismiss();
	}
}
