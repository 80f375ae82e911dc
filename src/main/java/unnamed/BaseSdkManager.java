/*
 * Gives SDK adapters a base of empty default hooks for init, lifecycle, messages, results, web
 * view and state or request codes, so a subclass overrides only what it needs. Unless overridden,
 * getPageTitle returns null, filterUrl passes the URL through unchanged and shouldOverrideUrl
 * declines every URL.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.HashMap;

public abstract class BaseSdkManager {

    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;
    public static final int CODE_103 = 103;
    public static final int CODE_104 = 104;
    public static final int CODE_105 = 105;
    public static final int CODE_109 = 109;
    public static final int CODE_110 = 110;
    public static final int CODE_111 = 111;

    public void init(Application application) {
    }

    public void setEventListener(ActionRequest2 listener) {
    }

    public void onCreate(Context context) {
    }

    public void onMessage(Object data) {
    }

    public void onResult(Object result) {
    }

    public void onOpenUrl(String type, String url) {
    }

    /**
     * Uses "url" first and falls back to "h5Url" only when "url" is null or empty, so
     * {"h5Url":"a"} calls onOpenUrl(type, "a"). A null map still calls onOpenUrl with a null URL.
     */
    public void loadUrlFromParams(String type, HashMap<String, String> params) {
        String url = null;
        if (params != null) {
            url = params.get("url");
            if (TextUtils.isEmpty(url)) {
                url = params.get("h5Url");
            }
        }
        onOpenUrl(type, url);
    }

    public void attachWebView(WebView webview) {
    }

    public void release() {
    }

    public String getPageTitle() {
        return null;
    }

    public String filterUrl(String origin) {
        return origin;
    }

    public boolean shouldOverrideUrl(String url) {
        return false;
    }

    public void onAttachActivity(Activity activity) {
    }

    public void onStateChange(int code) {
    }

    public void onRequest(Context context, int code) {
    }

}
