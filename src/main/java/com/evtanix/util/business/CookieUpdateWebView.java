/*
 * Loads a cookie URL so the page can set its cookies, then reports the outcome to the current UI
 * manager. loadCookieUrl clears the reported flag and starts the load. The client's finished and
 * error callbacks both funnel into report, which the flag lets through only once per load, so a
 * finish after an error is ignored.
 */
package com.evtanix.util.business;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtanix.middleware.MiddlewareProxy;

import unnamed.AbstractUIManager;

/**
 * 不显示的 WebView：打开资讯的 cookie 地址，让服务器写下 cookie。页面加载完后把该地址的 cookie
 * 交给当前的 UI 管理器（成功），加载出错时告诉它失败。每个地址只回报一次。
 */
public class CookieUpdateWebView extends WebView {

    private boolean reported;

    public CookieUpdateWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        // Without this, cookies set by the page would not be stored and getCookie would find none.
        CookieManager.getInstance().setAcceptCookie(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String cookie = CookieManager.getInstance().getCookie(url);
                // The load counts as a success only when a non-empty cookie exists for the final
                // URL.
                report(!TextUtils.isEmpty(cookie), cookie);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                report(false, null);
            }
        });
    }

    /**
     * 打开 cookie 地址；空地址直接回报失败
     */
    public void loadCookieUrl(String url) {
        // The flag is reset before the empty check so that an empty URL can still report.
        reported = false;
        if (TextUtils.isEmpty(url)) {
            report(false, null);
            return;
        }
        loadUrl(url);
    }

    private void report(boolean success, String cookie) {
        if (reported) {
            return;
        }
        reported = true;
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        // With no UI manager the result is dropped, but the load still counts as reported.
        if (uiManager != null) {
            uiManager.onCookieUpdated(success, cookie);
        }
    }
}
