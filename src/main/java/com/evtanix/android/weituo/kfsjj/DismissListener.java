/*
 * When an AlertDialog opened by OpenDialogTask is dismissed and its result type is between 3059
 * and 3063 inclusive, this listener resets the page's selection state. It clears every row flag,
 * redraws the list and updates the submit button. It also puts the select-all button back to its
 * select text. On a page in mode 1 it sends a fresh list query straight away and clears the
 * pending-request flag.
 */
package com.evtanix.android.weituo.kfsjj;

import android.content.DialogInterface;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

/** 对话框关闭后，结果码在 3059～3063 之间时清空选择，并重新查询未开户列表 */
public class DismissListener implements DialogInterface.OnDismissListener {

    /**
     * The task whose type decides whether a reset happens and whose transaction is the page that
     * gets reset.
     */
    public final OpenDialogTask task;

    public DismissListener(OpenDialogTask task) {
        this.task = task;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Types outside 3059..3063 leave the page untouched. Type 3062 is the one dialog with a
        // Cancel button, so this also runs after Cancel and after the jump started by
        // PositiveSubmitListener.
        if (task.type <= 3063 && task.type >= 3059) {
            // Zeroes every selectedFlags entry before the adapter redraws, so no checkbox stays
            // checked. refreshSubmitEnabled then counts zero selected rows and disables submit.
            KFSJJkh.applySelection(task.transaction, 0);
            KFSJJkh.getListAdapter(task.transaction).refreshData();
            KFSJJkh.refreshSubmitEnabled(task.transaction);
            KFSJJkh.getSelectAllButton(task.transaction).setText(R.string.kfsjj_button_select);
            // Mode 1 is the checkbox list. The query below carries control value 1, the same body
            // request() builds for that mode.
            if (KFSJJkh.getMode(task.transaction) == 1) {
                // Sent directly with MiddlewareProxy.request rather than buffered. The literals
                // 2651 and 2046 match FUNC_KFSJJ and requestIdQuery in KFSJJkh.
                MiddlewareProxy.request(2651, 2046, task.transaction.getInstanceId(),
                        KFSJJkh.buildCtrlRequest(task.transaction, 1));
                // Cleared after sending, so the next request() call on the page may queue its own
                // query.
                KFSJJkh.setRequestPending(task.transaction, false);
            }
        }
    }
}
