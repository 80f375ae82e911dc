/*
 * Shows an install prompt whose two buttons both dispatch StockFunctionRequest(1) through the
 * middleware. Only the update button also starts the update file-list task, after the request is
 * dispatched. It keeps no state beyond the two buttons bound in onFinishInflate, which must run
 * before any click.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.StockFunctionRequest;
import unnamed.AutoUpdateManager;

/**
 * 
 * 安装的dialog提示
 *
 */
public class UpdateInstall extends LinearLayout implements View.OnClickListener{
    public static final int DIALOGID = 2057;
    
    private Button updateButton;
    private Button cancelButton;
    
    public UpdateInstall(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    public UpdateInstall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpdateInstall(Context context) {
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
                // Here the request is dispatched before startTask, the reverse of the order in the
                // forced install dialog.
                MiddlewareProxy.executorAction(new StockFunctionRequest(1));
                AutoUpdateManager.getInstance().getFileListManager().startTask();
                break;
            case R.id.btn_cancel:
                MiddlewareProxy.executorAction(new StockFunctionRequest(1));
                break;

            default:
                break;
        }
        
    }
}
