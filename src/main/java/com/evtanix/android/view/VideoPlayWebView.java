/*
 * A WebView set up for pages with HTML5 video. Each constructor runs setupWebView to install the
 * two nested clients and the settings, then creates the inflater and the HxURLIntent that those
 * clients consult. Video is driven by injecting short JavaScript snippets through JsBridge, chosen
 * in controlVideo from the ACTION_ constants, and each snippet acts only on the first <video>
 * element of the page. Link clicks first try an external app and otherwise go to hexinUrlIntent.
 * Back handling steps through page history and pauses the video first, and the pausedByWebView
 * flag pairs onWebViewPause with a later onWebViewResume.
 */
package com.evtanix.android.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evtanix.android.component.WebViewEx;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.AmLog;
import unnamed.DialogUtils;
import unnamed.JsBridge;
import unnamed.MobileSecurePayer;
import unnamed.StockFunctionRequest;

/**
 * 播放视频的webView
 */
public class VideoPlayWebView extends WebViewEx implements TitleBar.OnBackActionOnTopListener {
    /**
     * 播放
     */
    public static final int ACTION_VIDEO_PLAY = 1;

    /**
     * 暂停
     */
    public static final int ACTION_VIDEO_PAUSE = 2;

    /**
     * 继续
     */
    public static final int ACTION_VIDEO_CONTINUE = 3;

    /**
     * 重新加载视频
     */
    public static final int ACTION_VIDEO_RELOAD = 4;
    /**
     * 播放、暂停切换
     */
    public static final int ACTION_VIDEO_PLAY_OR_PAUSE = 5;

    private static final String TAG3 = "VideoPlayWebView";

    private static final String VIDEO_PAGE_PATH = "playvideo.html?videoid=";

    private static final byte VIDEO_BYTE_CODE = 10;

    /**
     * Read once when the class loads; launchVideoIntent and the pause/resume pair branch on it,
     * while setAllowContentAccess and setupWebView read Build.VERSION.SDK_INT directly.
     */
    public static final int SDK_VERSION = Build.VERSION.SDK_INT;

    /**
     * Set by onShowCustomView and read by onHideCustomView; it is not cleared after use, so each
     * later hide notifies the same callback again until a new one replaces it.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * 视频是否由onWebViewPause暂停<br>
     * 为true时，onWebViewResume会恢复播放视频<br>
     * 此值在onWebViewResume后置为false。
     */
    private boolean pausedByWebView = false;

    /**
     * 处理网址加载失败时的提示消息
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages whose what is 3 or 23 each open a simple dialog built from string
            // resources; any other value, and a null message, do nothing.
            if (msg == null) {
                return;
            }
            switch (msg.what) {
            case 3:
                DialogUtils.showSimpleDialog(getContext(),
                        getContext().getResources().getString(R.string.revise_notice),
                        getContext().getResources().getString(R.string.order_request_fail));
                break;
            case 23:
                DialogUtils.showSimpleDialog(getContext(),
                        getContext().getResources().getString(R.string.error),
                        getContext().getResources().getString(R.string.order_auth_error));
                break;
            }
        }
    };

    private LayoutInflater layoutInflater;

    public HxURLIntent hexinUrlIntent;

    /**
     * onShowCustomView never shows the supplied view: it only keeps the callback, then pauses and
     * reloads the page's video.
     */
    public class VideoWebChromeClient extends WebViewEx.BridgeChromeClient {

        @Override
        public Bitmap getDefaultVideoPoster() {
            return super.getDefaultVideoPoster();
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated without a parent, so the root layout params from the XML are not applied; a
            // new view is built on every call.
            return layoutInflater.inflate(R.layout.view_progressbar, null);
        }

        @Override
        public void onHideCustomView() {
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            customViewCallback = callback;
            // Pause runs before reload; both scripts look only at element index 0, so a page with
            // no <video> is left unchanged.
            controlVideo(ACTION_VIDEO_PAUSE);
            controlVideo(ACTION_VIDEO_RELOAD);
        }
    }

    public class VideoWebViewClient extends WebViewEx.BridgeWebViewClient
            implements MobileSecurePayer.PaySuccessListener {

        @Override
        public void notifyPaySuccess() {
            // After a payment success is reported, the view navigates to the user center URL that
            // MiddlewareProxy gives for this context.
            loadUrl(MiddlewareProxy.getUserCenterUrl(getContext()));
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            AmLog.logDebug(TAG3, "onLoadResource==>url" + url);
            // When hexinUrlIntent reports the resource as handled, the default handling in super
            // is skipped.
            if (hexinUrlIntent.loadResource(view, view.getContext(), url, null)) {
                return;
            }
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Each flag triggers one call of a page function with argument 1 and is then cleared,
            // so the call happens once per time the flag is set and not on every later page load;
            // with a method name f the injected script is javascript:f(1).
            if (hexinUrlIntent.isSupportClientCount()) {
                JsBridge.loadScript(VideoPlayWebView.this, "javascript:" + hexinUrlIntent.getMethodName()
                        + "(1)");
                hexinUrlIntent.setSupportClientCount(false);
            }
            if (hexinUrlIntent.isSupportAliPay()) {
                JsBridge.loadScript(VideoPlayWebView.this, "javascript:"
                        + hexinUrlIntent.getApilayMethodName() + "(1)");
                hexinUrlIntent.setSupportAliPay(false);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AmLog.logDebug(TAG3, "shouldOverrideUrlLoading==>url" + url);
            // Every branch returns true, so the WebView never loads the URL by itself; the
            // external-app attempt comes first and can only succeed on API 15 or lower.
            if (tryLaunchVideoIntent(VideoPlayWebView.this, url)) {
                return true;
            }

            // getContext() must be an Activity here, or the cast throws ClassCastException;
            // messageHandler is handed over along with the view and this client.
            hexinUrlIntent.urlLoading(view, url, this, null, (Activity) getContext(), messageHandler, true);
            return true;
        }
    }

    public VideoPlayWebView(Context context) {
        super(context);
        setupWebView();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        hexinUrlIntent = new HxURLIntent();
    }

    public VideoPlayWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every constructor, including this one used when inflating from XML, sets up the clients,
        // the inflater and hexinUrlIntent.
        setupWebView();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        hexinUrlIntent = new HxURLIntent();
    }

    public VideoPlayWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupWebView();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        hexinUrlIntent = new HxURLIntent();
    }

    public VideoPlayWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle);
        setupWebView();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        hexinUrlIntent = new HxURLIntent();
    }

    private boolean launchVideoIntent(String url) {
        // Works only on API 15 or lower and only for URLs containing playvideo.html?videoid=. On
        // API 16 it returns false at once, and the URL then goes to hexinUrlIntent.
        if (SDK_VERSION <= 15) {
            if (url != null && url.contains(VIDEO_PAGE_PATH)) {
                // try to open the video page with an external app
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // resolveActivity is checked first so startActivity is never called when no
                // installed app can handle the ACTION_VIEW intent; in that case false is returned.
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(intent);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 自定义的url先转换为自定的用于手机的url再打开，使用默认的打开
     * 
     * @param url
     */
    private void loadCustomerUrl(String url) {
        // URLs that hexinUrlIntent recognises are rewritten by generateGphoneUrl before loading;
        // any other non-null URL loads unchanged, and null loads nothing.
        if (url != null && hexinUrlIntent.isHexinUrl(url)) {
            loadUrl(hexinUrlIntent.generateGphoneUrl(url));
        } 
        else if (url != null) { // 普通url
            loadUrl(url);
        }
    }

    /**
     * Used by VideoWebViewClient.shouldOverrideUrlLoading; it runs launchVideoIntent on the given
     * view and returns its result.
     */
    public static boolean tryLaunchVideoIntent(VideoPlayWebView videoView, String url) {
        return videoView.launchVideoIntent(url);
    }

    public static LayoutInflater getInflater(VideoPlayWebView videoView) {
        return videoView.layoutInflater;
    }

    public static WebChromeClient.CustomViewCallback getCustomViewCallback(VideoPlayWebView videoView) {
        return videoView.customViewCallback;
    }

    public static WebChromeClient.CustomViewCallback setCustomViewCallback(VideoPlayWebView videoView,
            WebChromeClient.CustomViewCallback callback) {
        // Returns the callback it stored, so the call can be used inline.
        videoView.customViewCallback = callback;
        return callback;
    }

    /**
     * 恢复播放视频的js脚本<br>
     * 此脚本只关心用HTML5标签<video>创建的视频，且仅在已播放过时恢复
     * 
     * @return
     */
    private String buildResumeScript() {
        // Resumes only a video already started. currentTime > 0 means playback happened before, so
        // on ACTION_VIDEO_CONTINUE a video that was never played stays idle.
        return new StringBuffer("javascript:")
                .append("var videoObj = document.getElementsByTagName('video')[0];")
                .append("if(videoObj !== undefined && videoObj.currentTime > 0){")
                .append("videoObj.play();").append("}").toString();
    }

    @TargetApi(11)
    private void setAllowContentAccess(boolean allow) {
        // Below API 11 the setting does not exist, so the call is skipped.
        if (Build.VERSION.SDK_INT >= 11) {
            getSettings().setAllowContentAccess(allow);
        }
    }

    private String buildToggleScript() {
        // Toggles the first <video>: a playing element is paused and a paused one plays; without a
        // <video> nothing happens.
        return new StringBuffer("javascript:")
                .append("var videoObj = document.getElementsByTagName('video')[0];")
                .append("if(videoObj !== undefined){").append("if(!videoObj.paused){")
                .append("videoObj.pause();").append("} else {")
                .append("videoObj.play();").append("}").append("}").toString();
    }

    /**
     * 停止播放视频的js脚本<br>
     * 此脚本只关心用HTML5标签<video>创建的视频
     * 
     * @return
     */
    private String buildPauseScript() {
        return new StringBuffer("javascript:")
                .append("var videoObj = document.getElementsByTagName('video')[0];")
                .append("if(videoObj !== undefined){").append("videoObj.pause();").append("}")
                .toString();
    }

    /**
     * 播放视频的js脚本
     * 
     * @return
     */
    private String buildPlayScript() {
        return new StringBuffer("javascript:")
                .append("var videoObj = document.getElementsByTagName('video')[0];")
                .append("if(videoObj !== undefined){").append("videoObj.play();").append("}")
                .toString();
    }

    /**
     * 重载视频的js脚本
     * 
     * @return
     */
    private String buildLoadScript() {
        // load() resets the media element and reloads its source, so playback starts over from the
        // beginning.
        return new StringBuffer("javascript:")
                .append("_var_videoObj = document.getElementsByTagName('video')[0];")
                .append("if(_var_videoObj !== undefined){").append("_var_videoObj.load();")
                .append("}").toString();
    }

    /**
     * 如果可以往回返，则暂停视频、回退并返回true；没有历史记录时返回false
     */
    private boolean goBackIfPossible() {
        // Pausing before goBack stops the video from playing on in the page being left. It also
        // sets pausedByWebView, so a later onWebViewResume can continue playback.
        if (canGoBack()) {
            onWebViewPause();
            goBack();
            return true;
        }
        return false;
    }

    private boolean isPausedByWebView() {
        return pausedByWebView;
    }

    /**
     * 控制视频
     * 
     * @param action
     *            可选值 <br>
     *            {@link #ACTION_VIDEO_PLAY}<br>
     *            {@link #ACTION_VIDEO_PAUSE}<br>
     *            {@link #ACTION_VIDEO_CONTINUE}<br>
     *            {@link #ACTION_VIDEO_RELOAD}<br>
     *            {@link #ACTION_VIDEO_PLAY_OR_PAUSE}
     */
    public void controlVideo(int action) {
        // An action value outside the five constants matches no case and injects nothing.
        switch (action) {
        case ACTION_VIDEO_CONTINUE:
            JsBridge.loadScript(this, buildResumeScript());
            break;
        case ACTION_VIDEO_PAUSE:
            JsBridge.loadScript(this, buildPauseScript());
            break;
        case ACTION_VIDEO_PLAY:
            JsBridge.loadScript(this, buildPlayScript());
            break;
        case ACTION_VIDEO_RELOAD:
            JsBridge.loadScript(this, buildLoadScript());
            break;
        case ACTION_VIDEO_PLAY_OR_PAUSE:
            JsBridge.loadScript(this, buildToggleScript());
            break;
        }
    }

    /**
     * 设置主题样式
     */
    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    /**
     * 根据接收到的参数决定加载何种形式的页面内容
     */
    public void loadContent(String url) {
        // Web页面
        if (url != null && !"".equals(url)) {
            // Null and empty URLs are ignored, so the current page stays.
            loadCustomerUrl(url);
        }
    }

    @Override
    public boolean onBackAction() {
        // Always reports the back action as consumed. With no page history it issues
        // StockFunctionRequest(1) through MiddlewareProxy instead of going back.
        boolean ret = goBackIfPossible();
        if (!ret) {
            MiddlewareProxy.executorAction(new StockFunctionRequest(1));
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // There is no break after this case: without history the back key falls into default
            // and reaches the WebView's own handling.
            if (goBackIfPossible()) {
                return true;
            }// else do the default
        default:
            return super.onKeyDown(keyCode, event);
        }
    }

    @TargetApi(11)
    public void onWebViewPause() {
        // On API 10 or lower this does nothing and the flag stays false, so onWebViewResume also
        // does nothing.
        if (SDK_VERSION >= 11) {
            controlVideo(ACTION_VIDEO_PAUSE);
            this.onPause();
            pausedByWebView = true;
        }
    }

    @TargetApi(11)
    public void onWebViewResume() {
        // Acts only after onWebViewPause has set the flag. The flag is cleared here, so a second
        // resume with no pause in between is ignored.
        if (SDK_VERSION >= 11 && isPausedByWebView()) {
            controlVideo(ACTION_VIDEO_CONTINUE);
            this.onResume();
            pausedByWebView = false;
        }
    }

    /**
     * 配置webview以支持HTML5视频播放
     */
    public void setupWebView() {
        // Each call installs new client instances, replacing any set before.
        setWebViewClient(new VideoWebViewClient());
        setWebChromeClient(new VideoWebChromeClient());
        WebSettings settings = getSettings();
        // JavaScript must stay enabled, because every video control and the onPageFinished calls
        // are injected as javascript: scripts.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(false);
        // From API 16 on, scripts in file URLs may not read other file URLs or content from other
        // origins.
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }
    }
}
