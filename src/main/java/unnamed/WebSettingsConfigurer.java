/*
 * Configures a WebView's settings and attaches its clients. applySettings reads the view's
 * WebSettings, stores them in a field and sets them up, so getWebSettings returns null until
 * applySettings has run. Every setter returns this for chaining.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebSettingsConfigurer implements WebSettingsSetter<WebSettings> {

    private static final String TAG = "s21";
    private static final String USER_AGENT_SUFFIX = " ";
    /**
     * Evaluated once when the class loads and shared by all instances.
     */
    private static final String USER_AGENT_EXTRA = WebUtils.getUserAgentExtra();

    private WebSettings settings;

    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings(WebView webView) {

        settings = webView.getSettings();
        // Without settings the method stops here, leaving the field null.
        if (settings == null) {

            return;

        }

        settings.setJavaScriptEnabled(true);

        // API 19 and up renders with a hardware layer and older levels with a software layer; API
        // 21 and up also sets mixed content to compatibility mode.
        if (Build.VERSION.SDK_INT >= 21) {

            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        } else if (Build.VERSION.SDK_INT >= 19) {

            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        } else if (Build.VERSION.SDK_INT < 19) {

            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        }

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDefaultFontSize(16);
        settings.setMinimumFontSize(12);
        settings.setTextZoom(100);
        settings.setAllowFileAccess(true);

        // Scripts in file URLs may not reach other file URLs or any other origin, while the plain
        // file access enabled above stays on.
        if (Build.VERSION.SDK_INT >= 16) {

            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);

        }

        if (Build.VERSION.SDK_INT <= 17) {

            settings.setSavePassword(false);

        }

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // One cache directory backs geolocation data, the app cache and web databases.
        String cacheDir = WebUtils.getCacheDir(webView.getContext());
        LogUtils.verbose(TAG, "cacheDir:" + cacheDir);

        settings.setGeolocationDatabasePath(cacheDir);

        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(cacheDir);
        // Long.MAX_VALUE puts no practical cap on the app cache size.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(cacheDir);

        // Appends a space and the extra text to the agent string currently set, so the result
        // builds on any earlier value.
        settings.setUserAgentString(settings.getUserAgentString()
                .concat(USER_AGENT_SUFFIX)
                .concat(USER_AGENT_EXTRA));

        LogUtils.verbose(TAG, "UserAgentString : " + settings.getUserAgentString());

    }

    @Override
    public WebSettingsSetter setWebChromeClient(WebView webView, WebChromeClient webChromeClient) {

        webView.setWebChromeClient(webChromeClient);

        return this;

    }

    @Override
    public WebSettingsSetter setDownloadListener(WebView webView, DownloadListener downloadListener) {

        webView.setDownloadListener(downloadListener);

        return this;

    }

    @Override
    public WebSettings getWebSettings() {

        return settings;

    }

    @Override
    public WebSettingsSetter setWebViewClient(WebView webView, WebViewClient webViewClient) {

        webView.setWebViewClient(webViewClient);

        return this;

    }

    @Override
    public WebSettingsSetter applySettings(WebView webView) {

        configureSettings(webView);

        return this;

    }
}
