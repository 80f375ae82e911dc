package com.evtanix.push.core.server;

import android.content.Context;

import unnamed.PushLog;

/**
 * The app's push server as the push core sees it (HxPush.Builder.setPostServer): it registers the
 * device's push code with the server and sends the receipts of the messages that arrived.
 */
public abstract class BasicPostServer {

    /** The licence the server knows the app by. */
    public abstract String getUserLicense();

    /** Whether one request may register several push codes at once. */
    public abstract boolean isMultiable();

    /**
     * Registers (status "1") or unregisters the device's push code of a channel (phoneType) for
     * the current user.
     */
    public abstract void register(Context ctx, String pushCode, String phoneType, String status);

    /** Tells the server that the message with this id arrived (receipt). */
    public abstract void received(Context ctx, String message);

    /**
     * Tells the server that the user read the message with this id; the app's server takes no
     * read receipt unless a subclass sends one, so the base only logs it.
     */
    public void read(Context ctx, String messageId) {
        PushLog.i("read receipt of message %s not sent: the post server takes none", messageId);
    }
}
