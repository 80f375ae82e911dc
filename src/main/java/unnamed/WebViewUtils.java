package unnamed;

import android.webkit.CookieManager;
import android.webkit.WebView;

/**
 * WebView helpers.
 */
public class WebViewUtils {
    /** Writes the WebView's cookies to storage so that they outlive the page. */
    public static void syncWebViewState(WebView webView) {
        CookieManager.getInstance().flush();
    }
}
