/*
 * A fingerprint-opening page that sends its request through the middleware and reports the
 * server's reply in a one-button dialog. request gets a receiver id from ReceiverInstanceRegistry
 * and sends nothing when none is available. Replies arrive in receive, which marks success when
 * the result id is 3012 and posts the dialog to the view's thread. Once openSuccess is set, the
 * open button shows the confirmation dialog instead of requesting again.
 */
package com.evtanix.android.component.qs.kaiyuan;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.weituo.component.WeituoOpenFingerprintPage;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;

public class WeituoOpenFingerprintPageKY extends WeituoOpenFingerprintPage implements ServerDataClient {

    /**
     * Only receive sets this, and nothing here resets it, so after one success the open button
     * never sends another request.
     */
    private boolean openSuccess = false;

    public WeituoOpenFingerprintPageKY(Context context) {
        super(context);
    }

    public WeituoOpenFingerprintPageKY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int getInstanceId() {
        // Returns -1 when the request queue is full; no request is sent with that id.
        int instanceId = -1;
        try {
            instanceId = ReceiverInstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * Static entry used by the Runnable posted in receive to reach the private dialog method.
     */
    public static void showMessage(WeituoOpenFingerprintPageKY page, String message) {
        page.showSystemDialog(message);
    }

    /**
     * A tap on the agreement view always requests, whatever the state of openSuccess. Other views
     * are ignored and not passed to the superclass.
     */
    @Override
    public void onClick(View view) {
        if (view == mOpenFingerprintBtn) {
            if (openSuccess) {
                showOpenConfirmDialog();
            } else {
                request();
            }
        } else if (view == mFingeprintAgreement) {
            request();
        }
    }

    /**
     * Data that is not a ResultMessage is ignored. Every ResultMessage produces a dialog, whether
     * it succeeded or not, and the dialog goes through post so it is built on the view's UI
     * thread.
     */
    @Override
    public void receive(ResponseData responseData) {
        if (responseData instanceof ResultMessage) {
            final ResultMessage resultMessage = (ResultMessage) responseData;
            if (3012 == resultMessage.getId()) {
                openSuccess = true;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    WeituoOpenFingerprintPageKY.showMessage(WeituoOpenFingerprintPageKY.this, resultMessage.getMessage());
                }
            });
        }
    }

    /**
     * Returns without sending when getInstanceId gave -1. Otherwise it sends ids 2604 and 20315
     * with an empty request string.
     */
    @Override
    public void request() {
        int instanceId = getInstanceId();
        if (instanceId == -1) {
            return;
        }
        MiddlewareProxy.request(2604,
                20315,
                instanceId,
                "");
    }

    /**
     * Looks up ok_btn inside the factory-built dialog and wires it to dismiss the dialog.
     */
    private void showSystemDialog(String message) {
        final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), "系统提示", message, "确认");
        View btnView = dialog.findViewById(R.id.ok_btn);
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
