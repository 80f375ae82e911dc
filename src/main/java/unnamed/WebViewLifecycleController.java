/*
 * Forwards pause and resume to one WebView. It pairs the view's own onPause and onResume with
 * pauseTimers and resumeTimers, which act on every WebView in the process.
 */
package unnamed;

import android.webkit.WebView;

public class WebViewLifecycleController implements WebViewLifecycle {
    private final WebView webView;

    public WebViewLifecycleController(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void resume() {
        WebView webView = this.webView;
        if (webView != null) {
            webView.onResume();
            this.webView.resumeTimers();
        }
    }

    @Override
    public void resumeTimersAndSync() {
        WebView webView = this.webView;
        if (webView != null) {
            webView.resumeTimers();
        }
        // Runs even when webView is null, so syncWebViewState receives whatever value was stored.
        WebViewUtils.syncWebViewState(this.webView);
    }

    @Override
    public void pause() {
        WebView webView = this.webView;
        if (webView != null) {
            webView.onPause();
            this.webView.pauseTimers();
        }
    }
}
