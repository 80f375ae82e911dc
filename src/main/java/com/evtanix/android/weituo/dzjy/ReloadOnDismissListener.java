/*
 * When a result tip dialog closes, refreshes the owner's withdrawal list if the stored code is
 * 3008 or 3009 and the owner's adapter exists; any other code leaves the list as it is.
 */
package com.evtanix.android.weituo.dzjy;

import android.content.DialogInterface;

class ReloadOnDismissListener implements DialogInterface.OnDismissListener {
	
	private final ConfirmDialogTask task;

	public ReloadOnDismissListener(ConfirmDialogTask task) {
		this.task = task;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		int code = task.code;
		if (3008 == code || 3009 == code) {
			if (BlockTradingWithDrawals.getTableAdapter(task.owner) != null) {
				// More than one row: refresh only; otherwise, for example with one row left,
				// refresh and then notify the adapter once more.
				if (BlockTradingWithDrawals.getTableAdapterCopy(task.owner).getCount() > 1) {
					BlockTradingWithDrawals.refreshListOf(task.owner);
				} else {
					BlockTradingWithDrawals.refreshListOf(task.owner);
					BlockTradingWithDrawals.notifyListOf(task.owner);
				}
			}
		}
	}
}
