/*
 * Stand-in for Huawei HMS push's com.huawei.hms.support.api.push.PushReceiver (not served): a
 * BroadcastReceiver that turns the push service's broadcasts into the callbacks: a token
 * (REGISTRATION, byte[] "device_token"), a pass-through message (RECEIVE, byte[] "msg_data"),
 * a notification click (CLICK, the message in "pushMsg") and the push state (PUSH_STATE,
 * boolean "push_state").
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.nio.charset.StandardCharsets;

public abstract class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_PUSH_MESSAGE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_CLICK = "com.huawei.android.push.intent.CLICK";
    public static final String ACTION_PUSH_STATE = "com.huawei.intent.action.PUSH_STATE";

    public enum Event {
        NOTIFICATION_OPENED
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        String action = intent.getAction();
        if (ACTION_TOKEN.equals(action)) {
            byte[] token = extras.getByteArray("device_token");
            onToken(context, token == null ? "" : new String(token, StandardCharsets.UTF_8), extras);
        } else if (ACTION_PUSH_MESSAGE.equals(action)) {
            byte[] data = extras.getByteArray("msg_data");
            onPushMsg(context, data == null ? new byte[0] : data, extras);
        } else if (ACTION_CLICK.equals(action)) {
            onEvent(context, Event.NOTIFICATION_OPENED, extras);
        } else if (ACTION_PUSH_STATE.equals(action)) {
            onPushState(context, extras.getBoolean("push_state"));
        }
    }

    public abstract void onToken(Context context, String token, Bundle extras);

    /** @return whether the message was handled */
    public abstract boolean onPushMsg(Context context, byte[] msg, Bundle extras);

    public abstract void onEvent(Context context, Event event, Bundle extras);

    public void onPushState(Context context, boolean pushState) {
        Log.i("PushReceiver", "push state: " + (pushState ? "connected" : "disconnected"));
    }
}
