/*
 * Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.PushMessageReceiver (not served): a
 * BroadcastReceiver that turns the push service's broadcast into the callbacks. The broadcast's
 * int extra "message_type" says which: 1 pass-through message, 2 notification clicked,
 * 3 notification arrived, 4 command result (a "register" command also gives the register result);
 * the other extras describe the message.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final int TYPE_PASS_THROUGH = 1;
    public static final int TYPE_NOTIFICATION_CLICKED = 2;
    public static final int TYPE_NOTIFICATION_ARRIVED = 3;
    public static final int TYPE_COMMAND = 4;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        switch (intent.getIntExtra("message_type", 0)) {
            case TYPE_PASS_THROUGH:
                onReceivePassThroughMessage(context, MiPushMessage.fromBundle(extras));
                break;
            case TYPE_NOTIFICATION_CLICKED:
                onNotificationMessageClicked(context, MiPushMessage.fromBundle(extras));
                break;
            case TYPE_NOTIFICATION_ARRIVED:
                onNotificationMessageArrived(context, MiPushMessage.fromBundle(extras));
                break;
            case TYPE_COMMAND:
                MiPushCommandMessage command = MiPushCommandMessage.fromBundle(extras);
                onCommandResult(context, command);
                if ("register".equals(command.getCommand())) {
                    onReceiveRegisterResult(context, command);
                }
                break;
            default:
                break;
        }
    }

    public abstract void onReceivePassThroughMessage(Context context, MiPushMessage message);

    public abstract void onNotificationMessageClicked(Context context, MiPushMessage message);

    public abstract void onNotificationMessageArrived(Context context, MiPushMessage message);

    public abstract void onCommandResult(Context context, MiPushCommandMessage message);

    public abstract void onReceiveRegisterResult(Context context, MiPushCommandMessage message);
}
