/*
 * Opens the news image viewer for a page. The raw message is stored as the news image URL in
 * RuntimeDataManager, and ShowNewsContentPageImageActivity is then started. Empty messages are
 * ignored, and nothing is sent back to the page.
 */
package com.evtanix.android.component.webjs;

import android.content.Intent;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.android.zx.ShowNewsContentPageImageActivity;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import unnamed.RuntimeDataManager;

/**
 * 将新闻详情图片的图片url传入到客户端
 * 然后启动图片缩略图的界面
 */
public class DisplayImageThumbnail extends BaseJavaScriptInterface {

    public static final String NEWS_IMAGE_URL_KEY = "NEWS_IMAGE_URL_KEY";

    @Override
    public void onEventAction(WebView webview, String callbackId, String message) {
        super.onEventAction(webview, callbackId, message);
        if (message == null || message.equals("")) {
            return;
        }
        final Intent sintent = new Intent(HexinApplication.getInstance(), ShowNewsContentPageImageActivity.class);
        // The activity is started from the Application context rather than from an Activity, which
        // Android allows only with FLAG_ACTIVITY_NEW_TASK.
        sintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        // Without a data manager the URL cannot be stored, so the viewer is not opened.
        if (dataManager == null) {
            return;
        }

        dataManager.setNewsImageUrl(message);
        HexinApplication.getInstance().startActivity(sintent);
    }
}
