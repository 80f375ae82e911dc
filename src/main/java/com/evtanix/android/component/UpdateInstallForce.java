/*
 * Shows a forced install prompt. The update button starts the file-list task and then dispatches
 * ActionMessage(1). Cancel dispatches ActionMessage(1) alone. Both buttons therefore lead to the
 * same middleware action and differ only in whether the task starts. The buttons are found and
 * wired in onFinishInflate.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ActionMessage;
import unnamed.AutoUpdateManager;

public class UpdateInstallForce extends LinearLayout implements View.OnClickListener {
    public static final int DIALOGID = 2814;

    private Button updateButton;
    private Button cancelButton;

    public UpdateInstallForce(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    public UpdateInstallForce(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpdateInstallForce(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        updateButton = (Button) findViewById(R.id.btn_update);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        updateButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update:
            	// startTask runs first, so the task has begun before the action is handed to the
            	// middleware.
            	AutoUpdateManager.getInstance().getFileListManager().startTask();
                MiddlewareProxy.executorAction(new ActionMessage(1));
                break;
            case R.id.btn_cancel:
                MiddlewareProxy.executorAction(new ActionMessage(1));
                break;

            default:
                break;
        }
    }

}
