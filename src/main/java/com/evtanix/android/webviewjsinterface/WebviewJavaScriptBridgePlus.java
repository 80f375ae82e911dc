/*
 * Carries JSON messages both ways between one WebViewEx page and native code. The constructor
 * exposes NativeReceiver to the page, and onWebviewPageLoadFinish injects the page-side script.
 * Messages from the page reach handleMessageFromPage on a WebView thread. An answer there
 * completes a pending entry in responseCallbacks; a call there creates a handler through
 * JavaScriptInterfaceFactory, records it in activeInterfaces and runs it on the UI thread. All
 * outgoing messages pass through dispatchToPage as posted javascript: URLs. Both collections are
 * locked because they are touched from the bridge thread and from callers.
 */
package com.evtanix.android.webviewjsinterface;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evtanix.android.component.WebViewEx;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LogUtil;

/**
 * 网页与原生的消息桥 of one web view. Once a page has loaded, window.WebViewJavascriptBridge lets it
 * call native handlers (JavaScriptInterfaceFactory) with a callback, and native code call the
 * page's registered handlers with callHandler. Messages are JSON: {handlerName, callbackId, data}
 * for a call, {responseId, responseData} for an answer.
 */
public class WebviewJavaScriptBridgePlus {
    private static final String TAG = "WebviewJavaScriptBridgePlus";
    /** Name of the native object the page script posts its messages to. */
    private static final String NATIVE_NAME = "hexinNativeBridge";
    private static final String KEY_HANDLER = "handlerName";
    private static final String KEY_CALLBACK = "callbackId";
    private static final String KEY_DATA = "data";
    private static final String KEY_RESPONSE_ID = "responseId";
    private static final String KEY_RESPONSE_DATA = "responseData";

    /**
     * The early return keeps a second injection from wiping callbacks already pending. Page call
     * ids take the form "cb_<n>_<time>". Non-string data is stringified, so native code always
     * reads data as a string. A call to an unregistered page handler is answered with null.
     */
    private static final String BRIDGE_SCRIPT = "javascript:(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var callbacks={},handlers={},uid=1;"
            + "function post(m){window." + NATIVE_NAME + ".postMessage(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,cb){var id='';if(cb){id='cb_'+(uid++)+'_'+Date.now();callbacks[id]=cb;}"
            + "post({handlerName:name,callbackId:id,data:(typeof data==='string')?data:JSON.stringify(data)});},"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "_handleMessageFromNative:function(json){var m=JSON.parse(json);"
            + "if(m.responseId){var cb=callbacks[m.responseId];if(cb){delete callbacks[m.responseId];cb(m.responseData);}return;}"
            + "var respond=m.callbackId?function(d){post({responseId:m.callbackId,responseData:d});}:function(){};"
            + "var h=handlers[m.handlerName];if(h){h(m.data,respond);}else{respond(null);}}"
            + "};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);"
            + "})()";

    private final WebViewEx webView;
    /**
     * Native callbacks waiting for the page's answer, keyed by the callback id sent; each entry is
     * removed when answered, or cleared on page removal.
     */
    private final Map<String, WVJBResponseCallback<Object>> responseCallbacks = new HashMap<String, WVJBResponseCallback<Object>>();
    /**
     * Handler instances created for this view, kept so onWebviewPageRemove can tell each one.
     */
    private final List<BaseJavaScriptInterface> activeInterfaces = new ArrayList<BaseJavaScriptInterface>();
    /**
     * Only changed while holding the responseCallbacks lock.
     */
    private int uniqueId = 0;

    public WebviewJavaScriptBridgePlus(WebViewEx webView) {
        this.webView = webView;
        // The name must match the object the injected script posts to.
        webView.addJavascriptInterface(new NativeReceiver(), NATIVE_NAME);
    }

    /** Puts the bridge script into the page that has just loaded. */
    public void onWebviewPageLoadFinish() {
        // A javascript: URL runs the script inside the page that is currently loaded.
        webView.loadUrl(BRIDGE_SCRIPT);
    }

    /** The web view is going away: the interfaces it started are told, pending answers dropped. */
    public void onWebviewPageRemove() {
        List<BaseJavaScriptInterface> interfaces;
        synchronized (activeInterfaces) {
            // Copied and cleared under the lock, so the onInterfaceRemoved calls below run without
            // holding it.
            interfaces = new ArrayList<BaseJavaScriptInterface>(activeInterfaces);
            activeInterfaces.clear();
        }
        for (BaseJavaScriptInterface jsInterface : interfaces) {
            // After this, the interface's onActionCallBack finds no web view and sends nothing.
            jsInterface.onInterfaceRemoved();
        }
        synchronized (responseCallbacks) {
            // Answers that come later find no callback and are dropped.
            responseCallbacks.clear();
        }
    }

    /** Calls the page's handler; its answer comes to callback, on the bridge's thread. */
    public void callHandler(String handlerName, Object data, WVJBResponseCallback<Object> callback) {
        JSONObject message = new JSONObject();
        try {
            message.put(KEY_HANDLER, handlerName);
            if (data != null) {
                // With null data the key is left out, and the page handler receives undefined.
                message.put(KEY_DATA, data);
            }
            if (callback != null) {
                String callbackId;
                synchronized (responseCallbacks) {
                    // For example "native_cb_3_" followed by the current millis; the counter keeps
                    // ids apart within the same millisecond.
                    callbackId = "native_cb_" + (++uniqueId) + "_" + System.currentTimeMillis();
                    responseCallbacks.put(callbackId, callback);
                }
                // Without a callback no id is sent, so the page's respond function does nothing.
                message.put(KEY_CALLBACK, callbackId);
            }
        } catch (JSONException e) {
            LogUtil.error(TAG, "callHandler " + handlerName + ": " + e.getMessage());
            return;
        }
        dispatchToPage(webView, message);
    }

    /** Answers the page's call callbackId with data. */
    public static void sendResponse(WebView view, String callbackId, Object data) {
        JSONObject message = new JSONObject();
        try {
            message.put(KEY_RESPONSE_ID, callbackId);
            // JSONObject.NULL keeps the responseData key present, so the page callback receives
            // null.
            message.put(KEY_RESPONSE_DATA, data == null ? JSONObject.NULL : data);
        } catch (JSONException e) {
            LogUtil.error(TAG, "sendResponse " + callbackId + ": " + e.getMessage());
            return;
        }
        dispatchToPage(view, message);
    }

    private static void dispatchToPage(final WebView view, JSONObject message) {
        // JSONObject.quote makes the JSON a JavaScript string literal for JSON.parse. The && guard
        // turns the call into nothing when the script is not injected yet.
        final String script = "javascript:window.WebViewJavascriptBridge&&WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(message.toString()) + ")";
        // loadUrl runs on the view's thread; callers here include the WebView background thread.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.loadUrl(script);
            }
        });
    }

    private void handleMessageFromPage(String json) {
        JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            LogUtil.error(TAG, "bad message from page: " + json);
            return;
        }
        // A responseId marks an answer to an earlier native call; its absence marks a new call
        // from the page.
        String responseId = message.optString(KEY_RESPONSE_ID, null);
        if (responseId != null) {
            WVJBResponseCallback<Object> callback;
            synchronized (responseCallbacks) {
                // Removing the entry means each answer fires its callback at most once, and
                // unknown ids are ignored.
                callback = responseCallbacks.remove(responseId);
            }
            if (callback != null) {
                Object data = message.opt(KEY_RESPONSE_DATA);
                // The callback runs on the WebView thread that received the message, not the UI
                // thread.
                callback.onResult(data == JSONObject.NULL ? null : data);
            }
            return;
        }
        final String handlerName = message.optString(KEY_HANDLER, null);
        // An empty callback id means the page wants no answer; missing data arrives as "".
        final String callbackId = message.optString(KEY_CALLBACK, "");
        final String data = message.optString(KEY_DATA, "");
        final BaseJavaScriptInterface jsInterface = JavaScriptInterfaceFactory.create(handlerName);
        if (jsInterface == null) {
            // With no class registered for the name, the page still gets a null answer if it asked
            // for one.
            if (callbackId.length() > 0) {
                sendResponse(webView, callbackId, null);
            }
            return;
        }
        synchronized (activeInterfaces) {
            activeInterfaces.add(jsInterface);
        }
        // The handler itself always runs on the view's UI thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                jsInterface.onEventAction(webView, callbackId, handlerName, data);
            }
        });
    }

    /** The object the page script posts to; calls arrive on a WebView thread. */
    private class NativeReceiver {
        @JavascriptInterface
        public void postMessage(String json) {
            // Called on a WebView background thread, which is why the shared collections are
            // locked.
            handleMessageFromPage(json);
        }
    }
}
