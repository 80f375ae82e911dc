/*
 * Receives MiPush callbacks and forwards them to the PushStack held by PushManager. Pass-through,
 * arrived and clicked messages are wrapped in MiMessageAdapter. When no stack exists yet, each is
 * tagged with a status string, queued in PendingMessageCache, and stack setup is started. A
 * successful register command result registers the id with the stack and then replays the queue.
 * Each queued message goes to pushMessage or onNotificationMessageClicked according to its status.
 */
package com.evtanix.service.push.mi;

import android.content.Context;

import com.evtanix.service.push.R;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import unnamed.CommandResult;
import unnamed.PendingMessageCache;
import unnamed.PushLog;
import com.evtanix.service.push.PushManager;
import unnamed.PushMessageData;
import com.evtanix.push.core.base.PushStack;
import unnamed.PushStackHelper;

/**
 * 项目：推送通知
 * 消息接收者
 */
public class MiMessageReceiver extends PushMessageReceiver {
    /**
     * Status values for queued adapters. On replay the pass-through and arrived values go to
     * pushMessage, and the clicked value goes to onNotificationMessageClicked.
     */
    private final String passThroughStatus = "throughMessage";
    private final String clickedStatus = "messageClicked";
    private final String arrivedStatus = "messageArrived";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        PushLog.info("Mi onNotificationMessageClicked is called. %s", message.toString());
        PushLog.info("Receive a passthrough message. Content is %s", message.getContent());
        MiMessageAdapter miMessage = new MiMessageAdapter(message);
        if (getPushStack() != null) {
            getPushStack().pushMessage(miMessage);
        } else {
            PushLog.warn("PushStack is null ");
            miMessage.status = passThroughStatus;
            PendingMessageCache.add(miMessage);
            PushStackHelper.initPushStack();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        PushLog.info("Mi onNotificationMessageClicked is called.  %s", message.toString());
        PushLog.info("Clicked a notification message. Content is %s", message.getContent());
        MiMessageAdapter miMessage = new MiMessageAdapter(message);
        if (getPushStack() != null) {
            getPushStack().onNotificationMessageClicked(miMessage);
        } else {
            PushLog.warn("PushStack is null ");
            miMessage.status = clickedStatus;
            PendingMessageCache.add(miMessage);
            PushStackHelper.initPushStack();
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        PushLog.info("Mi onNotificationMessageArrived is called.  %s", message.toString());
        MiMessageAdapter miMessage = new MiMessageAdapter(message);
        if (getPushStack() != null) {
            // Arrived notifications go to pushMessage just like pass-through messages. Only the
            // queued status tells the two apart.
            getPushStack().pushMessage(miMessage);
        } else {
            PushLog.warn("PushStack is null ");
            miMessage.status = arrivedStatus;
            PendingMessageCache.add(miMessage);
            PushStackHelper.initPushStack();
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        PushLog.info("Mi onReceiveRegisterResult is called.  %s", message.toString());
        // Logs localized success or failure text for the register command, judged by result code
        // 0. For any other command it logs the SDK's reason.
        PushLog.info("message %s", "register".equals(message.getCommand()) ?
                (message.getResultCode() == 0 ?
                        context.getString(R.string.register_success) : context.getString(R.string.register_fail))
                : message.getReason()
        );
        if (getPushStack() != null) {
            // Queued messages are not replayed from this callback, only from onCommandResult.
            getPushStack().onReceiveRegisterResult(new CommandResult(message));
        } else {
            PushLog.warn("PushStack is null ");
            PushStackHelper.initPushStack();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        PushLog.info("Mi onCommandResult is called.  %s", message.toString());
        String command = message.getCommand();
        PushLog.info("message : %s", message.toString());
        List<String> arguments = message.getCommandArguments();
        // Only the register command is acted on. Any other command is just logged.
        if ("register".equals(command) && arguments != null) {
            if (message.getResultCode() == 0) {
                if (getPushStack() != null) {
                    // Expects the registration id as the first command argument, and passes it
                    // with the rom_miui tag.
                    getPushStack().register("register", "rom_miui", arguments.get(0));
                    // The replay runs after register, so the stack has the id before the queued
                    // messages reach it.
                    dispatchPendingMessages();
                } else {
                    PushLog.warn("PushStack is null ");
                    // With no stack, the id is not registered and the queue is left as it is.
                    PushStackHelper.initPushStack();
                }
                PushLog.info("Register push success.");
            } else {
                // The failure reaches parseError only if a stack exists. Otherwise it is only
                // logged.
                if (getPushStack() != null) getPushStack().parseError(new CommandResult(message));
                PushLog.error("Register push fail.");
            }
        }
    }

    /**
     * Drains the cache through a listener. Messages from another channel, and adapters with no
     * status, get no dispatch here.
     */
    private void dispatchPendingMessages() {
        PendingMessageCache.flush(new PendingMessageCache.PendingMessageListener() {
            @Override
            public void onPendingMessage(PushMessageData message) {
                PushLog.info("发送之前未发送成功的信息");
                if (message instanceof MiMessageAdapter) {
                    MiMessageAdapter miMessage = (MiMessageAdapter) message;
                    if (miMessage != null && getPushStack() != null) {
                        if (passThroughStatus.equals(miMessage.status)
                                || (arrivedStatus.equals(miMessage.status)))
                            getPushStack().pushMessage(miMessage);
                        else if (clickedStatus.equals(miMessage.status)) {
                            getPushStack().onNotificationMessageClicked(miMessage);
                        }
                    }
                }
            }
        });

    }


    /**
     * Fetched fresh on every call, so a stack created after an earlier callback is seen.
     */
    public PushStack getPushStack() {
        return PushManager.getInstance().getPushStack();
    }
}
