package unnamed;

import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;

/**
 * Runs a script ("javascript:..." as for loadUrl) in a web view from anywhere: off the main thread
 * it is posted to the view. From Android 4.4 on the script is evaluated, so a value it returns
 * cannot replace the page as loadUrl would do; earlier it goes through loadUrl. A null view or
 * script is ignored.
 */
public class JsBridge {
    private static final String SCHEME = "javascript:";

    public static void loadScript(final WebView view, final String script) {
        if (view == null || script == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    JsBridge.run(view, script);
                }
            });
        } else {
            run(view, script);
        }
    }

    private static void run(WebView view, String script) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String code = script.startsWith(SCHEME) ? script.substring(SCHEME.length()) : script;
            view.evaluateJavascript(code, null);
        } else {
            view.loadUrl(script.startsWith(SCHEME) ? script : SCHEME + script);
        }
    }
}
