/*
 * Lets a page close the share banner: when the WebView's parent is a BannerDisplayer,
 * displayBanner(3, null, null, null) is called on it.
 */
package com.evtanix.android.component.webjs;

import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import unnamed.BannerDisplayer;

/**
 * 关闭分享条
 */
public class CloseShareBanner extends BaseJavaScriptInterface {
	@Override
	public void onEventAction(WebView webView, String callbackId,
							  String message) {
		super.onEventAction(webView, callbackId, message);
		if (webView != null){
			if(webView.getParent() instanceof  BannerDisplayer){
				((BannerDisplayer) webView.getParent()).displayBanner(3,null,null,null);
			}
		}
	}

	@Override
	public void onEventAction(WebView webView, String callbackId, String title,
			String message) {
		super.onEventAction(webView, callbackId, title, message);
		// The four-argument form passes on to the three-argument one, so both base handlers run,
		// and the title plays no part in closing the banner.
		onEventAction(webView, callbackId, message);
	}
}
