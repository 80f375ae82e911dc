/*
 * Stand-in for the event SDK's launcher (not in the tree) that the login page tells of its register and quit taps.
 * No such SDK is part of this build: the event is logged and nothing is launched.
 */
package unnamed;

import android.content.Context;

public final class SdkLauncher {
    private static final SdkLauncher INSTANCE = new SdkLauncher();

    public static SdkLauncher getInstance(Context context) {
        return INSTANCE;
    }

    public void launch(String appId, String page, String params, Object extra, Context context, Object callback,
            String event) {
        Logger.i("SdkLauncher", "event " + event);
    }
}
