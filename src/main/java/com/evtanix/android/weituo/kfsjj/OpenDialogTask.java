/*
 * Runnable posted by KFSJJkh.receive that shows a result message in an AlertDialog on the UI
 * thread. It reads the caption and content stored on the page, and the type decides the buttons
 * and whether DismissListener resets the page afterwards.
 */
package com.evtanix.android.weituo.kfsjj;

import android.app.AlertDialog;
import android.os.Build;
import android.text.TextUtils;

import com.evtanix.plat.android.R;

/** 弹出对话框，显示交易返回的标题与内容 */
public class OpenDialogTask implements Runnable {

    /**
     * Result id from the ResultMessage. 3062 gets OK and Cancel, and types 3059 to 3063 trigger
     * the reset on dismiss.
     */
    public final int type;

    public final KFSJJkh transaction;

    public OpenDialogTask(KFSJJkh transaction, int dialogType) {
        this.transaction = transaction;
        type = dialogType;
    }

    @Override
    public void run() {

        AlertDialog.Builder builder = new AlertDialog.Builder(transaction.getContext());
        // An empty caption is replaced by the revise_notice string and written back to the page,
        // so the page keeps that caption afterwards.
        if (TextUtils.isEmpty(KFSJJkh.getCaption(transaction))) {
            KFSJJkh.setCaption(transaction, transaction.getResources().getString(R.string.revise_notice));
        }
        builder.setTitle(KFSJJkh.getCaption(transaction));
        builder.setMessage(KFSJJkh.getMessage(transaction));

        // Type 3062 gets OK, which opens frame 2642, and Cancel, which only dismisses. Every other
        // type gets a single OK that dismisses.
        if (type == 3062) {

            builder.setPositiveButton(transaction.getContext().getResources().getString(R.string.button_ok),
                    new PositiveSubmitListener(this))
                    .setNegativeButton(transaction.getContext().getResources()
                            .getString(R.string.button_cancel), new NegativeClickListener(this));

        } else {

            builder.setPositiveButton(transaction.getContext().getResources().getString(R.string.button_ok),
                    new OkClickListener(this));
        }

        // AlertDialog.Builder.setOnDismissListener exists only from API 17, so on older devices no
        // selection reset follows the dialog.
        if (Build.VERSION.SDK_INT >= 17) {
            builder.setOnDismissListener(new DismissListener(this));
        }
        builder.create().show();

    }

}
