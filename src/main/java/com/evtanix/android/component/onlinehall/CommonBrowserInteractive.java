/*
 * A general-purpose in-app browser page built around a NetWorkHallBrowser, with an optional share
 * banner and title bar. onPageFinishInflate wires views, the JavaScript bridge and share styling,
 * and sets url to the request-error page; parseRuntimeParam (type 35) must come after it, or that
 * default overwrites the requested URL. onForeground loads url the first time and again after a
 * failure, while the browser calls back onLoadFinished to refresh the title and show the banner,
 * or onPageLoadFail to mark failure and hide it. onRemove tears the web view down and wipes every
 * WebView cookie.
 */
package com.evtanix.android.component.onlinehall;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ActionRequest2;
import unnamed.BackActionUtils;
import unnamed.WeituoBridge;
import unnamed.BaseComponentContainer;
import unnamed.ContainerLifecycle;
import unnamed.GotoFrameAction;
import unnamed.JsBridge;
import unnamed.LoginManager;
import unnamed.PageComponent;
import unnamed.ShareBrowserEntity;
import unnamed.SubStateMessage;
import unnamed.TitleStruct;
import unnamed.BridgeMessage;
import unnamed.AbstractUIManager;

/**
 * 浏览器,通用浏览器
 */
public class CommonBrowserInteractive extends LinearLayout implements PageComponent, BaseComponentContainer,
        NetWorkHallBrowser.FailedToLoadListener, ContainerLifecycle, View.OnClickListener {

    /**
     * Loaded on foreground; starts as the request-error page set in initJsBridge and is replaced
     * by parseRuntimeParam.
     */
    private String url;

    /**
     * Overwritten by each finished page load and by a ShareBrowserEntity; used for the title bar
     * and for sharing.
     */
    private String title = "";

    /**
     * Description passed to the share action; kept until an entity supplies a non-empty one.
     */
    private String shareDesc = "";

    private NetWorkHallBrowser webView;

    private View shareBanner;

    private TextView shareButton;

    private WeituoBridge.Config jsBridgeContext;

    private WeituoBridge jsBridge;

    /**
     * 记录webview 是否加载失败
     */
    private boolean loadFailed = false;

    /**
     * 判断初始化是否加载页面
     */
    private boolean urlLoaded = false;

    /**
     * Set from a ShareBrowserEntity and cleared by verifyUrlContent when a URL carries title=no.
     */
    private boolean showTitleBar = false;

    /**
     * 是否显示分享按钮
     */
    private boolean showShareBanner = false;

    @SuppressWarnings("UnusedDeclaration")
    public CommonBrowserInteractive(Context context) {
        super(context);
    }

    @SuppressWarnings("UnusedDeclaration")
    public CommonBrowserInteractive(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("UnusedDeclaration")
    public CommonBrowserInteractive(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initJsBridge() {
        // Default URL, so a foreground before any runtime message shows the error page rather than
        // nothing.
        url = getResources().getString(R.string.webview_requesterror_url);
        jsBridgeContext = new WeituoBridge.Config(getContext(), webView, null, 0);
        jsBridge = new WeituoBridge(jsBridgeContext);
        // Exposes the bridge to page scripts under the name MyWebView.
        webView.addJavascriptInterface(jsBridge, "MyWebView");
    }

    private void initShareButtonStyle() {
        Drawable drawable = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(),
                R.drawable.share_icon));
        shareButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        shareButton.setTextColor(ThemeManager.getColor(getContext(), R.color.collection_text));
        findViewById(R.id.line).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.banner_line));
    }

    /**
     * 初始化
     */
    private void initViews() {
        webView = (NetWorkHallBrowser) findViewById(R.id.webview);
        // On API 19+ in a debuggable build, remote debugging is turned on; the setting is static
        // and applies to every WebView in the process.
        if (Build.VERSION.SDK_INT >= 19) {
            int v = getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE;
            if ( v != 0 ) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        // The browser reports load failures and finished pages back to this view.
        webView.setOnFailedToLoadUrlListener(this);
        webView.setOnBrowserLoadFinished(this);

        shareBanner = findViewById(R.id.share_collect_banner);

        shareButton = (TextView) findViewById(R.id.share);
        shareButton.setOnClickListener(this);
    }

    /**
     * 创建分享entity
     */
    public static ShareBrowserEntity createShareCommonBrowserEnity(String title, String url, String shareDesc,
                                                                   boolean showTitleBar, boolean showShareBanner) {
        ShareBrowserEntity entity = new ShareBrowserEntity();
        entity.title = title;
        entity.showTitleBar = showTitleBar;
        entity.shareDesc = shareDesc;
        entity.url = url;
        entity.showShareBanner = showShareBanner;
        return entity;
    }

    private void loadDefaultUrl() {
        // No-op before inflation and after onRemove has nulled the web view.
        if (webView == null) {
            return;
        }
        // Cleared before loading so a new failure can set it again; loadCustomerUrl swaps an
        // invalid URL for the error page.
        loadFailed = false;
        webView.loadCustomerUrl(url);
        urlLoaded = true;
    }

    /**
     * 处理网页跳转事件
     */
    public static boolean hanldeCommonBrowserJump(String url) {
        // Any URL containing title=no is claimed (returns true), whether it opens the login flow
        // or the frame; url must be non-null.
        if (url.contains("title=no")) {
            // With needhq=yes and no login, only the login is started and the page is not opened.
            if (url.contains("needhq=yes") && !MiddlewareProxy.isLogin(null)) {
                LoginManager.getInstance().login();
            } else {
                // The URL is sent as a type 35 message, the same type parseRuntimeParam accepts.
                ActionRequest2 action = new GotoFrameAction(1, 3894);
                action.setParam(new SubStateMessage(35, url));
                MiddlewareProxy.executorAction(action);
            }
            return true;
        }
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct struct = new TitleStruct();
        if (showTitleBar) {
            // A null or empty title is shown as an empty string.
            struct.setTitle(TextUtils.isEmpty(title) ? "" : title);
        } else {
            struct.setShowTitleBar(false);
        }
        return struct;
    }

    @Override
    public void onClick(View view) {
        // Only the share button is registered here, so every click shares the current title,
        // description and url.
        MiddlewareProxy.handleWebShareAllSocail(getContext(), title, shareDesc, null
                , url, null, "commonBrowser");
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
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
        // Loads on the first foreground and retries after a failure; otherwise the current page is
        // kept.
        if (!urlLoaded || loadFailed) {
            loadDefaultUrl();
        }
    }

    @Override
    public void onLoadFinished(String title, String url) {
        // 刷新页面标题
        this.title = title;
        refreshTitleBar();
        // The banner appears only when the entity asked for it, and reappears after a failure hid
        // it.
        if (showShareBanner && shareBanner.getVisibility() != VISIBLE) {
            shareBanner.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPageFinishInflate() {
        // initViews must come first: the bridge config needs webView and the styling needs
        // shareButton.
        initViews();
        initJsBridge();
        initShareButtonStyle();
    }

    @Override
    public void onPageLoadFail() {
        // The next onForeground will reload url because of this flag.
        loadFailed = true;

        if (showShareBanner && shareBanner.getVisibility() == VISIBLE) {
            shareBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRemove() {
        if (webView != null) {
            // The logout script runs before the cache is cleared and the view destroyed; nulling
            // webView makes later loads no-ops.
            JsBridge.loadScript(webView, "javascript:logout()");
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
        // Runs even when the web view was already gone.
        removeCookie();
    }

    @Override
    public void parseRuntimeParam(BridgeMessage msg) {
        // Only type 35 messages are handled.
        if (null == msg || msg.getType() != 35) {
            return;
        }
        if (msg.getData() instanceof String) {
            // verifyUrlContent strips title=no and hides the title bar; an empty result keeps the
            // previous url.
            String string = verifyUrlContent(((String) msg.getData()));
            if (!TextUtils.isEmpty(string)) {
                this.url = string;
            }
        } else if (msg.getData() instanceof ShareBrowserEntity) {
            // Empty text fields keep their previous values, but both flags are always overwritten.
            ShareBrowserEntity entity = (ShareBrowserEntity) msg.getData();
            if (!TextUtils.isEmpty(entity.title)) {
                this.title = entity.title;
            }

            if (!TextUtils.isEmpty(entity.url)) {
                this.url = entity.url;
            }

            if (!TextUtils.isEmpty(entity.shareDesc)) {
                this.shareDesc = entity.shareDesc;
            }

            showShareBanner = entity.showShareBanner;

            showTitleBar = entity.showTitleBar;
        }
    }

    /**
     * 刷新页面标题
     */
    public void refreshTitleBar() {
        // No-op when the title bar is hidden or the UI manager or its title bar is absent.
        if (!showTitleBar) {
            return;
        }
        AbstractUIManager manager = MiddlewareProxy.getUiManager();
        if (manager == null || manager.getTitleBar() == null) {
            return;
        }
        manager.getTitleBar().setTitle(TextUtils.isEmpty(title) ? "" : title);
        BackActionUtils.updateBackButton(manager.getTitleBar());
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onBackground() {
    }

    /**
     * 清除cookie信息
     */
    @SuppressWarnings("deprecation")
    public void removeCookie() {
        // createInstance must precede CookieSyncManager.getInstance, which throws otherwise.
        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        // CookieManager is shared by all WebViews in the app, so this clears cookies for every
        // page, session and persistent alike.
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    /**
     * 检查url,去掉其中的title=no参数
     */
    public String verifyUrlContent(String urlStr) {
        // Null or empty input returns null, which parseRuntimeParam treats as keep-the-old-url.
        if (TextUtils.isEmpty(urlStr)) {
            return null;
        }
        if (urlStr.contains("title=no")) {
            // Only the last occurrence is removed; idx + 8 skips the eight characters of title=no.
            // Example: "a?x=1&title=no&y=2" gives head "a?x=1", tail "&y=2", result "a?x=1&y=2".
            int idx = urlStr.lastIndexOf("title=no");
            String head = urlStr.substring(0, Math.max(idx - 1, 0));
            String tail = urlStr.substring(idx + 7 + 1);
            // When the parameter follows '?', the '?' is kept and the tail's leading '&' dropped:
            // "a?title=no&y=2" becomes "a?y=2".
            if (idx > 0 && urlStr.charAt(idx - 1) == '?') {
                head = urlStr.substring(0, idx);
                if (tail.startsWith("&")) {
                    tail = tail.substring(1);
                }
            }
            urlStr = head + tail;
            showTitleBar = false;
        }
        return urlStr;
    }
}
