/*
 * Hosts a web page in the NetWorkHallBrowser found under R.id.webview, and uses the view tag to
 * pick its start URL and frame id: "1" selects the hall resources, and any other tag selects the
 * mall ones. Inflation runs initBrowser, which wires up the browser, a JavaScript bridge and a
 * UrlHandler. Each onForeground then calls loadUrl, which compares login and secondary-account
 * state with the snapshot kept in the last* fields and posts a load or reload message to the
 * handler. Browser callbacks come back through onLoadFinished, onPageLoadFail and refreshTitleBar,
 * and onRemove or onAppExit destroy the browser.
 */
package com.evtanix.android.component.onlinehall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.AbstractUIManager;
import unnamed.AppExitListener;
import unnamed.Base64Codec;
import unnamed.BridgeMessage;
import unnamed.CommunicationBridge;
import com.evtanix.plat.android.CommunicationService;
import unnamed.BaseComponentContainer;
import unnamed.ContainerLifecycle;
import unnamed.ServerDataClient;
import unnamed.GotoFrameAction;
import unnamed.JsBridge;
import unnamed.PageComponent;
import unnamed.ResponseData;
import unnamed.RuntimeDataManager;
import unnamed.SessionController;
import unnamed.SubStateMessage;
import unnamed.TitleStruct;
import unnamed.UserInfoManager;
import unnamed.ViewFactory;
import unnamed.WebViewHost;
import unnamed.AmLog;
import unnamed.WeituoBridge;
import unnamed.WeituoStatus;
import unnamed.LoginStateListener;

public class NetWorkHallNew extends LinearLayout implements ServerDataClient, PageComponent, BaseComponentContainer, NetWorkHallBrowser.FailedToLoadListener, ContainerLifecycle, LoginStateListener, WebViewHost, NetWorkHallBrowser.RefreshTitleBarListener, AppExitListener {


    /**
     * View tag values compared by initBrowser, createNormalTitleStruct and requestLogin; any tag
     * other than TAG_HALL, including null, takes the mall branch.
     */
    private static final String TAG_HALL = "1";
    private static final String TAG_MALL = "2";

    /**
     * Lifecycle marker kept in windowState: onFinishInflate sets STATE_INFLATED, onForeground sets
     * STATE_FOREGROUND and onBackground sets STATE_BACKGROUND; notifyAccountChanged loads its URL
     * only while the state is background.
     */
    public static final int STATE_NONE = -1;
    public static final int STATE_INFLATED = 0;
    public static final int STATE_FOREGROUND = 1;
    public static final int STATE_BACKGROUND = 2;

    private static final int HALL_FRAME_ID = 3472; //营业厅的frameId
    private static final int MALL_FRAME_ID = 3479;

    /**
     * Message codes for UrlHandler: MSG_LOAD_URL loads currentUrl afresh, while MSG_RELOAD_URL
     * reloads the page already shown.
     */
    private static final int MSG_LOAD_URL = 0;
    private static final int MSG_RELOAD_URL = 1;

    public NetWorkHallBrowser browser;
    public String currentUrl;
    /**
     * URL queued by a subclass and loaded by onLoadFinished after the current page finishes; it
     * stays set for two finished loads.
     */
    public String pendingUrl;
    public TitleStruct mTitleBarStruct;
    public String mTitle;

    /**
     * Counts the pending-URL loads started by onLoadFinished; its parity decides when pendingUrl
     * is cleared.
     */
    private int loadCount;
    private String hostUrl; //主机地址
    private UrlHandler urlHandler;
    private WeituoBridge weituoBridge;
    private WeituoBridge.Config bridgeConfig;

    /**
     * Set by onPageLoadFail and consumed by the next loadUrl, which then sends an extra
     * MSG_LOAD_URL.
     */
    private boolean pageLoadFailed = false;
    public boolean lastHasSecondaryAccount = false;//记录上次是否有子账号,true:有子账号，false:没有子账号
    /**
     * False until loadUrl runs its first-load branch; clearing it makes the next loadUrl load
     * currentUrl fresh instead of comparing against the snapshot.
     */
    public boolean initialLoadDone = false;
    private String lastAccountInfo = "";//记录上次子账号信息
    public int windowState = STATE_NONE;
    private boolean lastLoggedIn = false;//记录上次登陆状态
    private String lastUserId = "";

    /**
     * Built without a Looper argument, so it runs on the looper of the thread that calls
     * initBrowser. Messages carry only a code and read browser and currentUrl when handled, so
     * whatever currentUrl holds at that moment is what gets loaded.
     */
    @SuppressLint("HandlerLeak")
    public class UrlHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_URL:
                    if (browser != null) {
                        browser.loadCustomerUrl(currentUrl);
                    }
                    break;
                case MSG_RELOAD_URL:
                    // Reloads only while the browser still shows currentUrl, otherwise the message
                    // is dropped; clearing the need-reload flag stops loadUrl from requesting the
                    // same reload again.
                    if (browser != null && !TextUtils.isEmpty(currentUrl) && currentUrl.equals(browser.getOriginalUrl())) {
                        browser.reload();
                        browser.setIsNeedReload(false);
                    }
                    break;
            }
        }
    }

    public NetWorkHallNew(Context context) {
        super(context);
    }

    public NetWorkHallNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Creates a fresh struct on each call and keeps it in mTitleBarStruct, which
        // refreshTitleBar later reads; this default hides the title bar.
        mTitleBarStruct = new TitleStruct();
        mTitleBarStruct.setTitleBarVisible(false);
        return mTitleBarStruct;
    }

    /**
     * 创建普通的标题栏结构
     */
    public TitleStruct createNormalTitleStruct() {
        mTitleBarStruct = new TitleStruct();
        // mTitle is filled only when null, so a title set beforehand, for example by a subclass,
        // wins over the resource strings.
        if (mTitle == null) {
            if (TAG_HALL.equals(getTag())) {
                mTitle = getResources().getString(R.string.network_hall_new_hall_title);
            } else {
                mTitle = getResources().getString(R.string.network_hall_new_mall_title);
            }
        }
        TextView titleTextView = (TextView) ViewFactory.createMiddleTitle(getContext(), mTitle);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) titleTextView.getLayoutParams();
        param.width = LayoutParams.WRAP_CONTENT;
        titleTextView.setLayoutParams(param);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 repeats the marquee without end.
        titleTextView.setMarqueeRepeatLimit(-1);
        titleTextView.setSingleLine(true);
        mTitleBarStruct.setMiddleView(titleTextView);
        if (browser != null) {
            View leftView = browser.getTitleBarLeft();
            if (leftView != null) {
                mTitleBarStruct.setLeftView(leftView);
            }
        }
        return mTitleBarStruct;
    }

    /**
     * 初始化浏览器
     */
    private void initBrowser() {
        // Tag "1" picks the hall URL and frame id; every other tag, including null, picks the mall
        // ones.
        int frameId;
        if (TAG_HALL.equals(getTag())) {
            currentUrl = getResources().getString(R.string.url_network_hall);
            frameId = HALL_FRAME_ID;
        } else {
            currentUrl = getResources().getString(R.string.url_network_mall);
            frameId = MALL_FRAME_ID;
        }
        hostUrl = getResources().getString(R.string.url_nethall_host);
        // Expects the inflated layout to contain R.id.webview as a NetWorkHallBrowser, which is
        // why this runs from onFinishInflate.
        browser = findViewById(R.id.webview);
        browser.setOnFailedToLoadUrlListener(this);
        browser.setOnBrowserLoadFinished(this);
        urlHandler = new UrlHandler();
        bridgeConfig = new WeituoBridge.Config(getContext(), browser, hostUrl, frameId);
        weituoBridge = new WeituoBridge(bridgeConfig);
        weituoBridge.setOnWeituoLoginStateChangeListener(this);
        // Exposes the bridge to page scripts under the name "demo"; the bridge reports login
        // changes back through onLoginStateChange.
        browser.addJavascriptInterface(weituoBridge, "demo");
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            runtimeDataManager.registerListener(this);
        }
        // WebView.setWebContentsDebuggingEnabled exists only from API 19, hence the version check,
        // and it is turned on only for debuggable builds.
        if (Build.VERSION.SDK_INT > 18) {
            ApplicationInfo appInfo = getContext().getApplicationInfo();
            if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        loadCount = 0;
        browser.setRefreshTitleBarListener(this);
        ((CommunicationBridge) SessionController.getInstance()).addExitListener(this);
    }

    /**
     * 加载网址
     *
     * @param url
     */
    private void loadUrlInBrowser(String url) {
        // Hands the URL to JsBridge.loadScript rather than calling browser.loadUrl directly.
        JsBridge.loadScript(browser, url);
    }

    /**
     * base64编码
     *
     * @param str
     * @return 编码后的字符串，失败时为null
     */
    private String base64Encode(String str) {
        if ("".equals(str) || str == null)
            return null;
        String s = null;
        try {
            s = Base64Codec.encodeToString(str.getBytes(), 0);
        } catch (Exception e) {
            AmLog.logError("APP PUBLIC KEY GET ERROR", e.toString());
        }
        return s;
    }


    /**
     * 按登录状态首次加载或重新加载URL
     */
    public void loadUrl() {
        // Nothing to do once onRemove has destroyed the browser and set it to null.
        if (browser == null) {
            return;
        }
        // Gathers the current login state, user id and secondary-account info; user id and info
        // stay empty strings when their flag is false.
        boolean isLoggedIn = WeituoStatus.isLoggedIn();
        String userId = "";
        if (isLoggedIn) {
            userId = MiddlewareProxy.getUserId();
        }
        boolean isNeedSecondaryBack = WeituoStatus.hasSecondaryAccount();
        String info = "";
        if (isNeedSecondaryBack) {
            info = UserInfoManager.getInstance(getContext()).getAccountInfo();
        }
        if (!initialLoadDone) {//首次加载
            initialLoadDone = true;
            lastAccountInfo = info;
            lastHasSecondaryAccount = isNeedSecondaryBack;
            lastLoggedIn = isLoggedIn;
            lastUserId = userId;
            urlHandler.sendEmptyMessage(MSG_LOAD_URL);
            return;
        }
        // When both flags match the snapshot, a reload happens only if the logged-in user changed,
        // the secondary-account info changed, or the browser asked for one. Example: still logged
        // in, but the user id differs from lastUserId, so MSG_RELOAD_URL is sent.
        if (isLoggedIn == lastLoggedIn && isNeedSecondaryBack == lastHasSecondaryAccount) {
            if ((isLoggedIn && !userId.equals(lastUserId))
                    || (isNeedSecondaryBack == lastHasSecondaryAccount &&
                    isNeedSecondaryBack && !info.equals(lastAccountInfo))
                    || browser.isNeedReloadUrl()) {/*非首次，reload*/
                urlHandler.sendEmptyMessage(MSG_RELOAD_URL);
            }
        } else {//状态改变时也需要reload
            // A change in either flag always reloads and updates both flag snapshots.
            urlHandler.sendEmptyMessage(MSG_RELOAD_URL);
            lastHasSecondaryAccount = isNeedSecondaryBack;
            lastLoggedIn = isLoggedIn;
        }
        // Snapshots are refreshed on every call after the first, whether or not a reload was sent.
        lastAccountInfo = info;
        lastUserId = userId;
        //page load failed, load again
        if (pageLoadFailed) {
            pageLoadFailed = false;
            urlHandler.sendEmptyMessage(MSG_LOAD_URL);
        }
    }

    /**
     * 账号发生改变时的通知
     *
     * @param url
     * @param isNeedAdd
     */
    @Override
    public void notifyAccountChanged(final String url, boolean isNeedAdd) {
        // Acts only on a well-formed URL while the page is backgrounded. WebView calls belong on
        // the main thread, so callers on other threads post the load to this view's queue.
        if (URLUtil.isValidUrl(url) && windowState == STATE_BACKGROUND) {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        loadUrlInBrowser(url);
                    }
                });
            } else {
                loadUrlInBrowser(url);
            }
        }
        // Cookies are cleared on every account change, even when no URL is loaded; with a null
        // browser the helper returns at once.
        removeCookie(browser);
    }


    @Override
    public void onFinishInflate() {//inflate 完成调用
        super.onFinishInflate();
        windowState = STATE_INFLATED;
        initBrowser();
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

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
    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public void receive(ResponseData response) {

    }

    @Override
    public void request() {

    }

    @Override
    public void parseRuntimeParam(BridgeMessage data) {

    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onForeground() {
        windowState = STATE_FOREGROUND;
        // Each return to the foreground rechecks login state and may load or reload; the title
        // bar's back action is then routed to the browser.
        loadUrl();

        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(browser);
        }
    }

    /**
     * load the pending url
     */
    @Override
    public void onLoadFinished(String url, String title) {
        // Example: the first finish with pendingUrl set raises loadCount to 1 and loads it,
        // keeping it; the next finish raises loadCount to 2, loads it again and clears it.
        if (pendingUrl != null) {
            loadCount++;
            browser.loadUrl(pendingUrl);
            //do not clear the url until we handle the second one
            if (loadCount % 2 == 0) {
                pendingUrl = null;
            }
        }
    }

    @Override
    public void onLoginStateChange(boolean isLogin) {
        lastHasSecondaryAccount = isLogin;
        initialLoadDone = isLogin;
    }

    @Override
    public void onBackground() {
        windowState = STATE_BACKGROUND;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onPageLoadFail() {
        pageLoadFailed = true;
    }

    @Override
    public void onRemove() {
        // Detaches the title listener, wipes cache and cookies only when the bool resource says
        // so, then destroys the WebView. With browser null afterwards, later loadUrl,
        // refreshTitleBar and removeCookie calls return or skip.
        if (browser != null) {
            browser.removeRefreshTitleBarListener();
            Resources res = getContext().getResources();
            if (res.getBoolean(R.bool.network_hall_new_need_clear_cookie)) {
                browser.clearCache(true);
                //cookie管理
                removeCookie(browser);
            }
            browser.destroy();
            browser = null;
        }
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            runtimeDataManager.unregisterListener(this);
        }
    }

    public void removeCookie(WebView webView) {
        if (webView == null) {
            return;
        }
        // CookieSyncManager.createInstance must run before getInstance below, which throws
        // otherwise; sync then writes the removal through.
        CookieSyncManager.createInstance(webView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }


    public void requestLogin(BridgeMessage msg) {
        // The outer action opens the login page id from resources. The inner action gf1 carries
        // the bridge message, is wrapped in a SubStateMessage as the outer action's parameter, and
        // is also stored as the runtime pending action.
        GotoFrameAction gf = new GotoFrameAction(1, getContext().getResources().getInteger(R.integer.weituo_login_hall_page_id));
        //是否是营业厅
        int pageid = 5041;//商城登陆页
        Object objTag = getTag();
        if (objTag != null && objTag instanceof String && TAG_HALL.equals(objTag)) {
            //营业厅登陆页
            pageid = 5040;
        }
        GotoFrameAction gf1 = new GotoFrameAction(1, pageid);
        gf1.setTabIndex(0);
        gf1.setParam(msg);
        SubStateMessage smg = new SubStateMessage(53, gf1);
        MiddlewareProxy.getmRuntimeDataManager().setPendingAction(gf1);
        gf.setParam(smg);
        gf.setRunningInUiThread(true);
        MiddlewareProxy.executorAction(gf);
    }

    @Override
    public void refreshTitleBar() {
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null && uiManager.getTitleBar() != null) {
            if (mTitleBarStruct != null) {
                // Needs a struct from getTitleStruct or createNormalTitleStruct; the title bar's
                // left view for it is handed to the browser to show or hide its close control.
                View v = uiManager.getTitleBar().getLeftView(mTitleBarStruct);
                if (browser != null) {
                    browser.showOrHideCloseOnTitleBar(v);
                }
            }
        }
    }

    @Override
    public void onAppExit() {
        // Shares onRemove's teardown, so app exit destroys the WebView and unregisters the runtime
        // listener.
        onRemove();//app退出释放webview
    }
}
