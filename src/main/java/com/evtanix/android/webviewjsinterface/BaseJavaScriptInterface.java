package com.evtanix.android.webviewjsinterface;

import android.webkit.WebView;

/**
 * 网页调用的原生接口的基类. The bridge calls the four-argument onEventAction, which hands on to the
 * three-argument one that most interfaces override; that one remembers the page and its callback
 * id, and onActionCallBack answers the page's callback.
 */
public class BaseJavaScriptInterface {
    private WebView webView;
    private String callbackId;

    public void onEventAction(WebView webView, String callbackId, String handlerName, String message) {
        onEventAction(webView, callbackId, message);
    }

    public void onEventAction(WebView webView, String callbackId, String message) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    /** Sends data back to the page's callback; without a page or callback nothing is sent. */
    public void onActionCallBack(Object data) {
        WebView view = webView;
        if (view != null && callbackId != null && callbackId.length() > 0) {
            WebviewJavaScriptBridgePlus.sendResponse(view, callbackId, data);
        }
    }

    /** The page has gone: no answer can reach it any more. */
    public void onInterfaceRemoved() {
        webView = null;
        callbackId = null;
    }
}
