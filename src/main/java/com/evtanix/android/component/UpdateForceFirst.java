/*
 * Shows another forced-update prompt, with no logging or theming. Confirm starts the update
 * file-list task and then dispatches ActionMessage(1). Cancel dispatches StockFunctionRequest(1)
 * and starts nothing. Message text arrives through parseRuntimeParam and is posted to the handler,
 * which needs the views bound in onFinishInflate first.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.PageComponent;
import unnamed.StockFunctionRequest;
import unnamed.ActionMessage;
import unnamed.AutoUpdateManager;

public class UpdateForceFirst extends LinearLayout implements PageComponent, View.OnClickListener{

    private TextView contentView;
    private Button okButton;
    private Button cancelButton;
    
    /**
     * Only the two-argument constructor creates this handler, and parseRuntimeParam posts through
     * it.
     */
    private Handler handler;
    private String message = "";

    public UpdateForceFirst(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    public UpdateForceFirst(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
    }

    public UpdateForceFirst(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // The task is started before the action is dispatched, so it is already running
                // when the middleware handles ActionMessage(1).
                AutoUpdateManager.getInstance().getFileListManager().startTask();
                MiddlewareProxy.executorAction(new ActionMessage(1));
                break;
            case R.id.btn_cancel:
                MiddlewareProxy.executorAction(new StockFunctionRequest(1));
                break;
            default:
                break;
        }

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        contentView = (TextView) findViewById(com.evtanix.ums.R.id.content);
        okButton = (Button) findViewById(R.id.btn_ok);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public int OnNotifyProcess(String arg0) {

        return 0;
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        // Only type 26 payloads are read, cast to String; null or empty text leaves the content
        // view as it was. The Runnable reads the field when it runs, so a later message replaces a
        // pending one.
        if (bridgeMessage != null && bridgeMessage.getType() == 26) {
            message = (String) bridgeMessage.getData();
            if (message != null && !message.equals("")) {
                handler.post(new Runnable() {
                    public void run() {
                        contentView.setText(message);
                    }
                });
            }
        }
    }

    @Override
    public void unlock() {
        
    }
}
