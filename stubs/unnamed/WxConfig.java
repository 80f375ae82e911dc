/*
 * Stand-in for the WeChat SDK's registration data (not in the tree): the app id the app is registered under with
 * WeChat. None is registered for this build, so the id is empty and no WeChat app answers to it.
 */
package unnamed;

public final class WxConfig {
    public static final String APP_ID = "";

    private WxConfig() {
    }
}
