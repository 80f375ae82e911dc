/*
 * Lets a web page set the title bar text. onEventAction parses a JSON message with "title" and an
 * optional "url". Only for a non-empty title does it call changeTitle, which posts the change to
 * the WebView's UI thread and, when the WebView is a Browser, records the url-to-title pairing. No
 * result is sent back to the page.
 */
package com.evtanix.android.component.webjs;

import android.text.TextUtils;
import android.webkit.WebView;

import com.evtanix.android.component.Browser;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.middleware.MiddlewareProxy;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AbstractUIManager;
import unnamed.AmLog;

public class ChangeWebViewTitleJSInterface extends BaseJavaScriptInterface {

    private static final String TITLE = "title";
    private static final String URL = "url";

    /**
     * 修改标题
     */
    private void changeTitle(final String title, final String url, final WebView mWebView) {
        // Posting through the view runs the title bar update on the thread that owns the views. If
        // the UI manager or title bar is null when the runnable runs, the change is dropped.
        mWebView.post(new Runnable() {

            @Override
            public void run() {
                AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
                if (uiManager != null) {
                    TitleBar titleBar = uiManager.getTitleBar();
                    if (titleBar != null) {
                        titleBar.setTitle(title);
                        if (mWebView instanceof Browser) {
                            Browser mBrowser = (Browser) mWebView;
                            mBrowser.setUrlTitleMapping(url, title);
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onEventAction(WebView webView, String callbackId, String message) {
        super.onEventAction(webView, callbackId, message);
        if (webView != null && message != null && !"".equals(message.trim())) {
            AmLog.logInfo("AM_SHARE", "ChangeWebViewTitleJSInterface onEventAction message=" + message);
            try {
                JSONObject jsonObject = new JSONObject(message);
                String title = jsonObject.optString(TITLE);
                // A missing "url" becomes "", so the mapping is then stored under an empty key.
                String url = jsonObject.optString(URL);
                //判断title是否为空
                if (!TextUtils.isEmpty(title)) {
                    changeTitle(title, url, webView);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
