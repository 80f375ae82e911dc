/*
 * Reacts to the system broadcast sent when system dialogs close, but only while
 * CommunicationService exists and reports state 2. When the reason extra is the home key or the
 * recent-apps key, it notifies HomeKeyManager and, if a UI manager exists, posts message 28 with
 * object 1 to its main handler. Other reasons and actions are ignored.
 */
package com.evtanix.plat.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.evtanix.middleware.MiddlewareProxy;

import unnamed.HomeKeyManager;

public class HomeKeyEventBroadCastReceive extends BroadcastReceiver {
    private static final String REASON_HOME_KEY = "homekey";
    private static final String REASON_KEY = "reason";
    private static final String REASON_RECENT_APPS = "recentapps";

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        CommunicationService communicationService = CommunicationService.getInstance();
        if (communicationService != null && communicationService.getServiceState() == 2) {
            if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
                String reason = intent.getStringExtra(REASON_KEY);
                // Compares against the literal strings, which equal REASON_HOME_KEY and
                // REASON_RECENT_APPS.
                if ("homekey".equals(reason) || "recentapps".equals(reason)) {
                    HomeKeyManager.getInstance().onHomeKey();
                    if (MiddlewareProxy.getUiManager() != null) {
                        Handler uiThreadHandler = MiddlewareProxy.getUiManager().getMainHandler();
                        Message msg = new Message();
                        msg.what = 28;
                        msg.obj = 1;
                        uiThreadHandler.sendMessage(msg);
                    }
                }
            }
        }
    }
}
