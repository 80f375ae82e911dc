package com.evtanix.push.core.base;

import unnamed.CommandResult;
import unnamed.PushMessageData;

/**
 * One push channel (the app's own connection or a phone maker's service) that the push core
 * registers the device with; the channel's receivers hand it what the channel delivers.
 */
public interface PushStack {
    /**
     * Registers (action "register") the device token of the channel rom with the push server.
     */
    void register(String action, String rom, String token);

    /** A message the channel delivered (passed through or arrived as a notification). */
    void pushMessage(PushMessageData message);

    /** The user clicked the notification of this message. */
    void onNotificationMessageClicked(PushMessageData message);

    /** The channel answered the device's register command. */
    void onReceiveRegisterResult(CommandResult result);

    /** A command of the channel failed. */
    void parseError(CommandResult result);
}
