/*
 * Receives callbacks from the Xiaomi push SDK. Most callbacks only log the message. A successful
 * "register" command result passes the returned registration id to PushChannelManager.
 */
package com.evtanix.android.service.push;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import unnamed.Logger;
import unnamed.PushChannelManager;

public class XiaomiMessageReceiver extends PushMessageReceiver {

    /**
     * Holds the id from the last register command that had exactly one argument.
     */
    private String regId;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // The message body is not read or forwarded here; the callback only logs.
        Logger.e("XIAOMI_TAG", "onReceivePassThroughMessage is called. ");
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Logger.log("push", -1, -1, -1, "XIAOMI_TAG_XiaomiMessageReceiver:onNotificationMessageClicked" + message.toString());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Logger.log("push", -1, -1, -1, "XIAOMI_TAG_XiaomiMessageReceiver:onNotificationMessageArrived " + message.toString());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Logger.e("XIAOMI_TAG", "onCommandResult is called. " + message.toString());
        Logger.log("push", -1, -1, -1, "XIAOMI_TAG_XiaomiMessageReceiver:onCommandResult,info=" + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        if (arguments != null) {
            // Only a "register" result with exactly one argument is used; register results with
            // any other argument count are dropped.
            if ("register".equals(command) && arguments.size() == 1) {
                regId = arguments.get(0);
                PushChannelManager.getInstance().updateRegId(regId);
            }
            // alias, topic and accept-time results are not handled
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // This callback only logs; the registration id is taken from onCommandResult instead.
        Logger.log("push", -1, -1, -1, "XIAOMI_TAG_XiaomiMessageReceiver:onReceiveRegisterResult " + message.toString());
    }
}
