/*
 * Answers a page's query from the SocketConnector singleton. When the connector reports the
 * message as cached, the object from getCachedObject is sent back if it is non-null. Otherwise the
 * message is handed to cache() and this call gets no reply. Empty messages are ignored.
 */
package com.evtanix.android.component.webjs;

import android.text.TextUtils;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import org.json.JSONObject;

import unnamed.SocketConnector;

/**
 * 收费应用快速查询入口
 *
 */
public class ChargeFunShortCutInterface extends BaseJavaScriptInterface {

    @Override
    public void onEventAction(WebView webView, String callbackId, String message) {
        super.onEventAction(webView, callbackId, message);
        if(TextUtils.isEmpty(message)){
            return;
        }
        SocketConnector connector = SocketConnector.getInstance();
        if(connector.isCached(message)){//是否已缓存
            JSONObject json = connector.getCachedObject();
            if (json != null) {
                this.onActionCallBack(json);
            }
        }else{
            connector.cache(message);
        }
    }
}
