package com.evtanix.push.core.server;

import android.content.Context;

/**
 * The app's push server as the push core sees it (HxPush.Builder.setPostServer): it registers the
 * device's push code with the server and takes the messages passed through to the app.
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

    /** A message the server passed through to the app. */
    public abstract void received(Context ctx, String message);
}
