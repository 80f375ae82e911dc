/*
 * A full-page web view that plays a video URL read from string resources and follows the page
 * lifecycle. onPageFinishInflate finds the view and loads the URL. onForeground reapplies the
 * theme, makes the web view the back-action listener and resumes it. onBackground reverses the
 * last two steps, and onRemove blanks and destroys the view. Each lifecycle method except
 * onPageFinishInflate checks webView for null, because only onPageFinishInflate assigns it.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.VideoPlayWebView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.PageComponent;

public class VideoPlayPage extends FrameLayout implements PageComponent {

    /**
     * webview 组件
     */
    private VideoPlayWebView webView;
    /**
     * 股市课堂视频播放地址
     */
    private String stockSchoolUrl = null;

    public VideoPlayPage(Context context) {
        super(context);
    }

    public VideoPlayPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 刷新webview主题并重新设置背景
     */
    private void applyTheme() {
        // The background colour is set even when webView is still null, so the page follows the
        // theme before the web view exists.
        if (webView != null) {
            webView.initTheme();
        }
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    /**
     * 初始化webview
     */
    private void initWebView() {
        // This is the generic findViewById, so no cast is needed. The layout must contain
        // video_webview, or loadContent throws.
        webView = findViewById(R.id.video_webview);
        stockSchoolUrl = getResources().getString(R.string.stock_school_video_url);
        webView.loadContent(stockSchoolUrl);
    }

    @Override
    public int OnNotifyProcess(String id) {
        return 0;
    }

    @Override
    public void onPageFinishInflate() {
        initWebView();
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onForeground() {
        applyTheme();
        if (webView != null) {
            // The back listener is registered only when both the UI manager and its activity
            // exist; otherwise the web view resumes without it.
            if (MiddlewareProxy.getUiManager() != null
                    && MiddlewareProxy.getUiManager().getActivity() != null) {
                MiddlewareProxy.getUiManager().getBackActionHost().setOnBackActionOnTopListener(webView);
            }
            webView.onWebViewResume();
        }

    }

    @Override
    public void onBackground() {
        if (webView != null) {
            // The pause comes first and the listener is removed second, the reverse order of
            // onForeground.
            webView.onWebViewPause();
            if (MiddlewareProxy.getUiManager() != null
                    && MiddlewareProxy.getUiManager().getActivity() != null) {
                MiddlewareProxy.getUiManager().getBackActionHost().removeOnBackActionOnTopListener();
            }
        }
    }

    @Override
    public void onRemove() {
        if (webView != null) {
            // Loading about:blank before destroy replaces the playing page, so the video stops
            // before teardown.
            webView.loadContent("about:blank");
            webView.destroy();
        }
    }
}
