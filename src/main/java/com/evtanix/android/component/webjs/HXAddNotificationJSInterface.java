/*
 * Adds a notification from the page's raw message for the current user, keyed by the trimmed user
 * id.
 */
package com.evtanix.android.component.webjs;

import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.AmLog;
import unnamed.NotificationHelper;
import unnamed.UserInfo;

/**
 * 添加通知
 *
 */
public class HXAddNotificationJSInterface extends BaseJavaScriptInterface {

    @Override
    public void onEventAction(WebView webview, String js, String message) {
        super.onEventAction(webview, js, message);
        // Logged before validation, so empty messages are logged too.
        AmLog.logInfo("HXAddNotificationJSInterface", "onEventAction message=" + message);

        if (webview == null || message == null || "".equals(message.trim())) {
            return;
        }
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        // Without user info or a user id, only an error is logged and no notification is added.
        if (userInfo != null && userInfo.getUserId() != null) {
            NotificationHelper.addNotification(message, userInfo.getUserId().trim());
        } else {
            AmLog.logError("HXAddNotificationJSInterface", " UserInfo is null");
        }
    }
}
