/*
 * Wraps a web view that loads pages, tracks their history and passes load, title, progress and
 * cookie events to optional listeners set by its host. onFinishInflate installs
 * BrowserWebViewClient and BrowserChromeClient. As pages start and finish, these clients set
 * loadFinished, currentUrl and redirectUrls, which goBack and shouldOverrideUrlLoading read back.
 * Each listener setter fills a single slot, except cookie listeners, which form a list. After
 * setDestroy(true), loadCustomerUrl and the error page no longer load, and the page start, finish,
 * title and progress callbacks stop notifying listeners.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.AmLog;
import unnamed.ContainerLifecycle;
import unnamed.CookieUpdateListener;
import unnamed.JsBridge;
import unnamed.MobileSecurePayer;
import unnamed.StatisticsUtil;
import unnamed.StockFunctionRequest;
import unnamed.ThemeListener;
import unnamed.WebPageListener;
import unnamed.ViewFactory;
import unnamed.WhiteListManager;

/**
 * 通用浏览器: loads pages through HxURLIntent, keeps the title bar's back/close keys in step with
 * the page history, shows a load progress bar and tells its page about titles, loads and back keys.
 */
public class Browser extends WebViewEx implements TitleBar.OnBackActionOnTopListener, DownloadListener,
        MobileSecurePayer.PaySuccessListener, DialogInterface.OnCancelListener, ThemeListener {

    private static final String TAG = "Browser";
    private static final String ACTION_CLEAR_HISTORY = "action=clearhistory";
    /** textZoom per font level: 0 small, 1 medium, 2 large (the font setting dialog's levels). */
    private static final int[] FONT_ZOOMS = {85, 100, 115};

    /** 页面加载失败监听 */
    public interface FailedToLoadUrlListener {
        /**
         * Called with false when a network error has replaced the page with the error page.
         */
        void setFinishLoadADURL(boolean isLoaded);
    }

    /** Marks a page that hosts a Browser and follows its loads; setLoadFinishedListener takes a ContainerLifecycle. */
    public interface LoadFinishedListener {
    }

    /** 页面地址变化时通知自定义地址控件 */
    public interface CustomUrlViewListener {
        /**
         * Called after each finished load with the web view's current url.
         */
        void updateCustomUrlView(String url);
    }

    /** 页面开始加载 */
    public interface PageStartListener {
        /**
         * Called at each page start unless the browser is destroyed.
         */
        void onPageStart();
    }

    public interface OnPageStartListener extends PageStartListener {
    }

    /** 返回键按下时先交给页面处理, 返回true表示已处理 */
    public interface OnBrowserGoBackKeyDownListener {
        boolean onBrowserGoBackKeyDown();
    }

    public interface OnReceiveWebPageTitleListener {
        /**
         * Gets the view's url and the title after any urlTitleMapping override.
         */
        void onReceiveTitle(String url, String title);
    }

    /** 界面提供刷新titlebar的API */
    public interface RefreshTitleBarListener {
        /**
         * Called only when the close key's visibility has to change.
         */
        void refreshTitleBar();
    }

    public interface PageTitleLoadListener {
        /**
         * Called only while changeTitle is true.
         */
        void onTitleLoad(String title);
    }

    /** 页面加载后同步自定义标题 */
    public interface SynchCustomTitleViewListener {
        /**
         * Called after each finished load with the web view's current url.
         */
        void updateCustomTitleView(String url);
    }

    /** 历史栈被清空 */
    public interface BackStackClearListener {
        /**
         * Called after a url containing action=clearhistory has wiped the history.
         */
        void onBackStackCleared();
    }

    /** 返回true时链接不在本浏览器中打开 */
    public interface OnBrowserShouldOverrideUrlLoadingListener {
        boolean onBrowserShouldOverrideUrlLoading(Browser browser, String url);
    }

    public BrowserWebViewClient webViewClient;
    public ContainerLifecycle loadFinishedListener;
    public FailedToLoadUrlListener failedToLoadUrlListener;
    public boolean isNeedShowProgressbar = true;
    /**
     * False only from a shown page's start, with the progress bar enabled, until
     * dismissProgressBar runs. shouldOverrideUrlLoading treats any url arriving while it is false
     * as a redirect.
     */
    public boolean loadFinished = true;
    /**
     * Set from resources whenever loadCustomerUrl gets an invalid url or a network error replaces
     * the page.
     */
    public String errorPageUrl;
    /** 支付等异步结果回到主线程 */
    public Handler urlIntentCallback = new Handler(Looper.getMainLooper());

    /**
     * Decides in shouldOverrideUrlLoading whether a link is handled outside this web view.
     */
    private HxURLIntent urlIntent = new HxURLIntent();
    private ProgressBar progressBar;
    /**
     * When false, titles still reach receiveTitleListener but not pageTitleLoadListener.
     */
    private boolean changeTitle = true;
    /**
     * Recomputed after each load in handlePageLoaded and read by getTitleBarLeft when it builds
     * the bar.
     */
    private boolean showCloseOnTitleBar = false;
    /**
     * Gates only the hardware back key in onKeyDown; the title bar's back key ignores it.
     */
    private boolean goBackEnable = true;
    /**
     * When true, onBackAction skips goBackKeyDownListener and steps back directly.
     */
    private boolean useDefaultGoBack = false;
    private boolean focusNeeded = true;
    private boolean bypassWhiteList = false;
    private boolean destroyed = false;
    /**
     * The exit toast appears only when this flag is set and exitToastMsg is non-empty.
     */
    private boolean showExitToast = false;
    private String exitToastMsg;
    /**
     * The last url given to loadCustomerUrl, kept even when it was invalid and the error page
     * loaded instead.
     */
    private String customerUrl;
    /**
     * The url of the page that started most recently; shouldInterceptRequest records it with each
     * blocked request.
     */
    private String currentUrl;
    /**
     * The cookie string seen for the last loaded url, compared after the next load to detect a
     * change.
     */
    private String lastCookie;
    /**
     * Starts false, so goBackListener first hears from the browser when back becomes possible.
     */
    private boolean lastCanGoBack = false;
    /**
     * Becomes 1 once initWebViewSettings gets a valid font level, and is never reset to 0.
     */
    private int webviewFontState = 0;
    /**
     * Titles that pages set for themselves, keyed by url; read by getPageTitle and
     * onReceivedTitle, and searched in reverse by getLoadUrl.
     */
    private final Map<String, String> urlTitleMapping = new HashMap<String, String>();
    /**
     * Urls that arrived while a load was running, newest last; goBack skips history entries with
     * these urls, and popRedirectUrl drops the one added most recently.
     */
    private final LinkedList<String> redirectUrls = new LinkedList<String>();
    /**
     * Load start time in milliseconds per url; the entry is removed when that url finishes.
     */
    private final Map<String, Long> urlStartTimes = new HashMap<String, Long>();
    private final List<CookieUpdateListener> cookieListeners = new ArrayList<CookieUpdateListener>();

    private CustomUrlViewListener customUrlViewListener;
    private PageStartListener pageStartListener;
    private OnBrowserGoBackKeyDownListener goBackKeyDownListener;
    private OnReceiveWebPageTitleListener receiveTitleListener;
    private RefreshTitleBarListener refreshTitleBarListener;
    private PageTitleLoadListener pageTitleLoadListener;
    private SynchCustomTitleViewListener synchCustomTitleViewListener;
    private RegisterAndForgetpwdBrowserLayout.BrowserGoBackListener goBackListener;
    private BackStackClearListener backStackClearListener;
    private OnBrowserShouldOverrideUrlLoadingListener overrideUrlLoadingListener;
    private WebPageListener webPageListener;

    private ViewTreeObserver.OnGlobalLayoutListener softInputListener;
    /**
     * The last bottom edge of the visible frame, 0 while no listener is attached; it lets the
     * layout callback skip passes where nothing changed.
     */
    private int softInputVisibleHeight;

    public Browser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Browser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Browser(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // -1 is outside the font levels, so an inflated browser keeps the default zoom and
        // webviewFontState stays 0.
        initWebViewSettings(getSettings(), -1);
        webViewClient = new BrowserWebViewClient();
        setWebViewClient(webViewClient);
        setWebChromeClient(new BrowserChromeClient());
        setDownloadListener(this);
        // A horizontal bar drawn over the page, three title bar line widths tall, hidden until a
        // shown page starts loading.
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.titlebar_line_width) * 3));
    }

    /**
     * Common settings: JavaScript, DOM storage, UTF-8 and the app's user agent tag. A fontSize of 0
     * to 2 also sets that font level and offers the font setting for this page.
     */
    public void initWebViewSettings(WebSettings settings, int fontSize) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        String ua = settings.getUserAgentString();
        String hexinUa = HexinUtils.getHexinUA(getContext());
        // The tag is appended only when missing, so calling this twice on the same settings does
        // not add it twice.
        if (ua == null || !ua.contains(hexinUa)) {
            settings.setUserAgentString(ua + " " + hexinUa);
        }
        // Example: fontSize 2 sets textZoom 115 and webviewFontState 1, while 3 or -1 changes
        // neither.
        if (fontSize >= 0 && fontSize < FONT_ZOOMS.length) {
            setFontSize(fontSize);
            webviewFontState = 1;
        }
    }

    /** Font level 0 small, 1 medium, 2 large. */
    public void setFontSize(int fontSize) {
        // Out-of-range levels are clamped: -4 gives 85 and 7 gives 115.
        int level = Math.max(0, Math.min(fontSize, FONT_ZOOMS.length - 1));
        getSettings().setTextZoom(FONT_ZOOMS[level]);
    }

    /** Non-zero when this page offers the font size setting. */
    public int getWebviewFontState() {
        return webviewFontState;
    }

    public void setmChangeTitle(boolean changeTitle) {
        this.changeTitle = changeTitle;
    }

    /** 加载url, url无效时加载错误页面 */
    public void loadCustomerUrl(String url) {
        if (destroyed) {
            return;
        }
        customerUrl = url;
        // A string without a scheme that URLUtil recognises loads the error page, while
        // customerUrl still holds the string as given.
        if (URLUtil.isValidUrl(url)) {
            loadUrl(url);
        } else {
            errorPageUrl = getResources().getString(R.string.webview_requesterror_url);
            loadUrl(errorPageUrl);
        }
    }

    public String getCustomerUrl() {
        return customerUrl;
    }

    /** The url whose page carries the title key, else the last url given to loadCustomerUrl. */
    public String getLoadUrl(String key) {
        if (!TextUtils.isEmpty(key)) {
            // The lookup runs over a HashMap, so if several urls share the title, which one is
            // returned is not fixed.
            for (Map.Entry<String, String> entry : urlTitleMapping.entrySet()) {
                if (key.equals(entry.getValue())) {
                    return entry.getKey();
                }
            }
        }
        return customerUrl;
    }

    /** A title a page set for itself, used in place of the document title for that url. */
    public void setUrlTitleMapping(String url, String title) {
        // A later call for the same url replaces its title.
        if (!TextUtils.isEmpty(url)) {
            urlTitleMapping.put(url, title);
        }
    }

    /** 获取页面的标题 */
    public String getPageTitle() {
        String url = getUrl();
        // The override applies only while the web view's current url equals the mapped url
        // exactly.
        if (url != null && urlTitleMapping.containsKey(url)) {
            return urlTitleMapping.get(url);
        }
        return getTitle();
    }

    /** 标题栏左键: 返回, 历史栈有两页以上时加关闭 */
    public View getTitleBarLeft() {
        View titleBarView = ViewFactory.createCloseTitleBar(getContext(), titleBarClickListener);
        // Hidden parts are INVISIBLE rather than GONE, so they keep their space and the back key
        // does not move.
        showOrHideCloseOnTitleBar(titleBarView, isShowCloseOnTitleBar());
        return titleBarView;
    }

    /** 标题栏左键: 返回与关闭都显示 */
    public View getTitleBarLeftView() {
        View titleBarView = ViewFactory.createCloseTitleBar(getContext(), titleBarClickListener);
        showOrHideCloseOnTitleBar(titleBarView, true);
        return titleBarView;
    }

    private final OnClickListener titleBarClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any view using this listener other than title_bar_right2 acts as back.
            if (v.getId() == R.id.title_bar_right2) {
                // 关闭键
                closePage();
            } else {
                // 返回键
                onBackAction();
            }
        }
    };

    private void showOrHideCloseOnTitleBar(View titleBarView, boolean show) {
        int visibility = show ? View.VISIBLE : View.INVISIBLE;
        View titleDivider = titleBarView.findViewById(R.id.title_bar_divider);
        if (titleDivider != null) {
            titleDivider.setVisibility(visibility);
        }
        View rightCloseBtn = titleBarView.findViewById(R.id.title_bar_right2);
        if (rightCloseBtn != null) {
            rightCloseBtn.setVisibility(visibility);
        }
    }

    public boolean isShowCloseOnTitleBar() {
        return showCloseOnTitleBar;
    }

    private void closePage() {
        if (showExitToast && !TextUtils.isEmpty(exitToastMsg)) {
            Toast.makeText(getContext(), exitToastMsg, Toast.LENGTH_SHORT).show();
        }
        MiddlewareProxy.executorAction(new StockFunctionRequest(1));
    }

    @Override
    public boolean onBackAction() {
        // Unless the page keeps the default back, the key is offered to it first.
        if (!useDefaultGoBack && goBackKeyDownListener != null && goBackKeyDownListener.onBrowserGoBackKeyDown()) {
            return true;
        }
        // goBack closes the page when no history is left, so this method reports the key as
        // consumed in every case.
        goBack();
        return true;
    }

    /** Steps back over pages that only redirected; with no history left the page closes. */
    @Override
    public void goBack() {
        // With no history the page is closed rather than left with nothing to show.
        if (!canGoBack()) {
            closePage();
            return;
        }
        WebBackForwardList list = copyBackForwardList();
        // Example: history A, B, C, D at index 3 with B and C noted as redirects. The loop checks
        // 2 and 1 and then stops, so steps is -3 and the view lands on A. Entry 0 is never
        // checked, so it is always a place to land.
        int steps = -1;
        int index = list.getCurrentIndex() - 1;
        while (index > 0 && redirectUrls.contains(list.getItemAtIndex(index).getUrl())) {
            steps--;
            index--;
        }
        goBackOrForward(steps);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when history exists; on the first page the key goes to super and
        // on to the host.
        if (keyCode == KeyEvent.KEYCODE_BACK && goBackEnable && canGoBack()) {
            return onBackAction();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (focusNeeded && ev.getAction() == MotionEvent.ACTION_DOWN && !hasFocus()) {
            // Takes focus on touch-down so that key input reaches the page.
            requestFocus();
        }
        return super.onTouchEvent(ev);
    }

    public void setGoBackEnable(boolean goBackEnable) {
        this.goBackEnable = goBackEnable;
    }

    public void setIsUseDefaultGoBack(boolean useDefaultGoBack) {
        this.useDefaultGoBack = useDefaultGoBack;
    }

    public void setFocusNeeded(boolean focusNeeded) {
        this.focusNeeded = focusNeeded;
    }

    public void setBypassWhiteList(boolean bypassWhiteList) {
        this.bypassWhiteList = bypassWhiteList;
    }

    public void setExitToastMsg(String exitToastMsg) {
        this.exitToastMsg = exitToastMsg;
    }

    public void setIsShowExitToast(boolean showExitToast) {
        this.showExitToast = showExitToast;
    }

    /** A destroyed browser loads nothing more and tells no listener. */
    public void setDestroy(boolean destroyed) {
        this.destroyed = destroyed;
    }

    /** Drops the newest url noted as a redirect: it was handled outside and never loaded. */
    public void popRedirectUrl() {
        // Does nothing when no redirect is noted.
        if (!redirectUrls.isEmpty()) {
            redirectUrls.removeLast();
        }
    }

    /**
     * Page-side eqhexin actions the browser handles itself: changeUser asks for a login. Others go
     * to HxURLIntent.
     */
    public boolean handleUrlProtocol(String url, String[] params, Context context) {
        if (HxURLIntent.WEBVIEW_ACTION_CHANGE_USER.equals(url)) {
            onLoginRequired();
            return true;
        }
        // false tells the caller the action was not handled here.
        return false;
    }

    /** 网页要求登录 */
    public void onLoginRequired() {
        MiddlewareProxy.gotoLoginActivity();
    }

    /** 支付成功后刷新页面 */
    @Override
    public void notifyPaySuccess() {
        reload();
    }

    /** 加载等待框取消时停止加载 */
    @Override
    public void onCancel(DialogInterface dialog) {
        // dismissProgressBar also sets loadFinished, so urls that arrive later are not taken as
        // redirects.
        stopLoading();
        dismissProgressBar();
    }

    /** 换肤后, 用主题脚本的页面重新套用主题 */
    @Override
    public void notifyThemeChanged() {
        if (isLoadThemeJs()) {
            JsBridge.loadScript(this, ThemeManager.getWebviewThemeFunction());
        }
    }

    /** Downloads open in the system's handler for the link. */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed because the context may not be an Activity; if no app can open the
        // link, the download is only logged.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AmLog.logError(TAG, "onDownloadStart: no activity for " + url);
        }
    }

    /** Load statistics: type 0 when a page starts, 1 when it has finished. */
    public void countUrl(int type, String url) {
        if (url == null) {
            return;
        }
        if (type == 0) {
            urlStartTimes.put(url, System.currentTimeMillis());
        } else {
            // Example: a start at 1000 ms and a finish at 1350 ms record "url|350". A finish with
            // no recorded start records nothing.
            Long start = urlStartTimes.remove(url);
            if (start != null) {
                StatisticsUtil.recordEvent("webview_load", url + "|" + (System.currentTimeMillis() - start));
            }
        }
    }

    public void setOnWebViewLoadProgressListener(WebPageListener listener) {
        webPageListener = listener;
    }

    public void showProgressBar() {
        // With isNeedShowProgressbar false the bar stays hidden, and onPageStarted then also skips
        // timing and leaves loadFinished as it was.
        if (progressBar != null && isNeedShowProgressbar) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void dismissProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // Resets loadFinished even when there is no bar.
        loadFinished = true;
    }

    /**
     * Steps shared by every client once a page has loaded: the back state, the title bar close key,
     * the custom title and the cookies.
     */
    public void handlePageLoaded() {
        if (destroyed) {
            return;
        }
        String url = getUrl();
        boolean canGoBack = canGoBack();
        // The listener hears only changes between loads, not every load.
        if (goBackListener != null && canGoBack != lastCanGoBack) {
            goBackListener.onBackStateChanged(canGoBack);
        }
        lastCanGoBack = canGoBack;
        // 加载两个以上的页面时显示关闭按钮
        WebBackForwardList list = copyBackForwardList();
        // An index of 1 or more means at least one page lies behind the current one; the title bar
        // is refreshed only when this result flips.
        boolean showClose = list.getCurrentIndex() >= 1;
        if (showClose != showCloseOnTitleBar) {
            showCloseOnTitleBar = showClose;
            if (refreshTitleBarListener != null) {
                refreshTitleBarListener.refreshTitleBar();
            }
        }
        if (customUrlViewListener != null) {
            customUrlViewListener.updateCustomUrlView(url);
        }
        if (synchCustomTitleViewListener != null) {
            synchCustomTitleViewListener.updateCustomTitleView(url);
        }
        String cookie = url == null ? null : CookieManager.getInstance().getCookie(url);
        // The first cookie seen is only stored. Listeners are told only when a later load sees a
        // different cookie, and the copy lets a listener remove itself during the loop.
        if (cookie != null && lastCookie != null && !cookie.equals(lastCookie)) {
            for (CookieUpdateListener listener : new ArrayList<CookieUpdateListener>(cookieListeners)) {
                listener.notityUserInfoCookieUpdate(cookie);
            }
        }
        if (cookie != null) {
            lastCookie = cookie;
        }
    }

    /** The page's decor moves above the soft keyboard: the browser shrinks to the visible part. */
    public void registerListenerForSoftInput(final int windowHeight) {
        // Drops any earlier listener so that only one is attached.
        removeSoftInputListener();
        softInputListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                getWindowVisibleDisplayFrame(visible);
                int visibleHeight = visible.bottom;
                // requestLayout below triggers another global layout, which then returns here
                // because the height has not changed.
                if (visibleHeight == softInputVisibleHeight) {
                    return;
                }
                softInputVisibleHeight = visibleHeight;
                int[] location = new int[2];
                getLocationOnScreen(location);
                ViewGroup.LayoutParams params = getLayoutParams();
                if (params == null) {
                    return;
                }
                // A keyboard takes more than a quarter of the window.
                if (windowHeight - visibleHeight > windowHeight / 4) {
                    // Example: window 2000, visible bottom 1200, browser top 200. The gap of 800
                    // exceeds 500, so the height becomes 1000. With a visible bottom of 1900 the
                    // gap is 100, and the height goes back to MATCH_PARENT.
                    params.height = visibleHeight - location[1];
                } else {
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                requestLayout();
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(softInputListener);
    }

    public void removeSoftInputListener() {
        if (softInputListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(softInputListener);
            softInputListener = null;
            // Cleared so that the next registration lays out again on its first pass.
            softInputVisibleHeight = 0;
        }
    }

    public void addCookieUpdatedListener(CookieUpdateListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !cookieListeners.contains(listener)) {
            cookieListeners.add(listener);
        }
    }

    public void removeCookieUpdatedListener(CookieUpdateListener listener) {
        cookieListeners.remove(listener);
    }

    public void setLoadFinishedListener(ContainerLifecycle listener) {
        this.loadFinishedListener = listener;
    }

    public void setFailedToLoadUrlListener(FailedToLoadUrlListener listener) {
        this.failedToLoadUrlListener = listener;
    }

    public FailedToLoadUrlListener getFailedToLoadUrlListener() {
        return failedToLoadUrlListener;
    }

    public void setCustomUrlViewListener(CustomUrlViewListener listener) {
        this.customUrlViewListener = listener;
    }

    public void setOnpageStartListener(PageStartListener listener) {
        this.pageStartListener = listener;
    }

    public void setOnBrowserGoBackKeyDownListener(OnBrowserGoBackKeyDownListener listener) {
        this.goBackKeyDownListener = listener;
    }

    public void setOnReceiveWebPageTitleListener(OnReceiveWebPageTitleListener listener) {
        this.receiveTitleListener = listener;
    }

    public void setRefreshTitleBarListener(RefreshTitleBarListener listener) {
        this.refreshTitleBarListener = listener;
    }

    public void removeRefreshTitleBarListener() {
        this.refreshTitleBarListener = null;
    }

    public void setPageTitleLoadListener(PageTitleLoadListener listener) {
        this.pageTitleLoadListener = listener;
    }

    public void setSynchCustomTitleViewListener(SynchCustomTitleViewListener listener) {
        this.synchCustomTitleViewListener = listener;
    }

    public void setOnBrowserGoBackListener(RegisterAndForgetpwdBrowserLayout.BrowserGoBackListener listener) {
        this.goBackListener = listener;
    }

    public void setBackStackClearListener(BackStackClearListener listener) {
        this.backStackClearListener = listener;
    }

    public void setOnBrowserShouldOverrideUrlLoading(OnBrowserShouldOverrideUrlLoadingListener listener) {
        this.overrideUrlLoadingListener = listener;
    }

    public void removeAllListener() {
        loadFinishedListener = null;
        failedToLoadUrlListener = null;
        customUrlViewListener = null;
        pageStartListener = null;
        goBackKeyDownListener = null;
        receiveTitleListener = null;
        refreshTitleBarListener = null;
        pageTitleLoadListener = null;
        synchCustomTitleViewListener = null;
        goBackListener = null;
        backStackClearListener = null;
        overrideUrlLoadingListener = null;
        // The cookie listeners and the layout observer's listener are dropped here too.
        cookieListeners.clear();
        removeSoftInputListener();
    }

    /** 标题与进度 */
    public class BrowserChromeClient extends WebViewEx.BridgeChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress is applied only while the bar is visible, which is after showProgressBar.
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setProgress(newProgress);
            }
            if (!destroyed && webPageListener != null) {
                webPageListener.notifyProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (destroyed) {
                return;
            }
            String url = view.getUrl();
            // The same title override as getPageTitle, but keyed by the url of the view passed in.
            String pageTitle = url != null && urlTitleMapping.containsKey(url) ? urlTitleMapping.get(url) : title;
            if (receiveTitleListener != null) {
                receiveTitleListener.onReceiveTitle(url, pageTitle);
            }
            if (changeTitle && pageTitleLoadListener != null) {
                pageTitleLoadListener.onTitleLoad(pageTitle);
            }
        }
    }

    /** 浏览器默认Client: 经HxURLIntent跳转, 白名单拦截, 错误页与进度 */
    public class BrowserWebViewClient extends WebViewEx.BridgeWebViewClient implements HxURLIntent.ProtocolHandler {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A veto from the listener comes first, and then no redirect is recorded and urlIntent
            // is not consulted.
            if (overrideUrlLoadingListener != null
                    && overrideUrlLoadingListener.onBrowserShouldOverrideUrlLoading(Browser.this, url)) {
                return true;
            }
            // A new url while the page is still loading is a redirect.
            boolean redirect = !loadFinished;
            if (redirect) {
                redirectUrls.add(url);
            }
            // urlIntent is tried only when the context is an Activity. When it takes the link, the
            // redirect just noted is dropped because it never loads here.
            if (getContext() instanceof Activity
                    && urlIntent.urlLoading(view, url, Browser.this, this, (Activity) getContext(), urlIntentCallback, true)) {
                if (redirect) {
                    popRedirectUrl();
                }
                return true;
            }
            // false lets the web view load the url itself.
            return false;
        }

        @Override
        public boolean handle(String url, String[] params, Context context) {
            // Delegates to handleUrlProtocol, which takes only changeUser.
            return handleUrlProtocol(url, params, context);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (!bypassWhiteList && !TextUtils.isEmpty(url)) {
                String host = Uri.parse(url).getHost();
                if (WhiteListManager.shouldInterceptRequest(host)) {
                    WhiteListManager.saveTimestamp(url, currentUrl);
                    // A blocked host gets an empty response with no data instead of the network
                    // resource.
                    return new WebResourceResponse("", "", null);
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // After this clear, goBack finds no history and closes the page.
            if (url != null && url.contains(ACTION_CLEAR_HISTORY)) {
                view.clearHistory();
                if (backStackClearListener != null) {
                    backStackClearListener.onBackStackCleared();
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Set before the destroyed check, so blocked requests are still recorded against the
            // page that started.
            currentUrl = url;
            if (destroyed) {
                return;
            }
            if (pageStartListener != null) {
                pageStartListener.onPageStart();
            }
            if (webPageListener != null) {
                webPageListener.notifyShowProgressBar();
            }
            // With the bar disabled, no start time is recorded, so countUrl(1) at the finish
            // records nothing.
            if (!isNeedShowProgressbar) {
                return;
            }
            countUrl(0, url);
            // Only a shown view marks a load as running, so urls that arrive during hidden loads
            // are never noted as redirects.
            if (view.isShown()) {
                showProgressBar();
                loadFinished = false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs before the destroyed check, so loadFinished is reset even after destroy.
            dismissProgressBar();
            if (destroyed) {
                return;
            }
            if (loadFinishedListener != null) {
                loadFinishedListener.onLoadFinished(getPageTitle(), url);
            }
            if (webPageListener != null) {
                webPageListener.notifyDismissProgressBar();
                webPageListener.onPageFinished();
            }
            handlePageLoaded();
            countUrl(1, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            AmLog.logDebug(TAG, "Browser_onReceivedError:" + errorCode + ",failingUrl=" + failingUrl);
            // Only the WebViewClient ERROR_* network codes swap in the error page.
            if (!destroyed && errorCode >= ERROR_TOO_MANY_REQUESTS && errorCode <= ERROR_UNKNOWN) {
                // The range runs from -15 to -1. Example: ERROR_HOST_LOOKUP, -2, loads the error
                // page.
                errorPageUrl = getResources().getString(R.string.webview_requesterror_url);
                loadUrl(errorPageUrl);
                if (failedToLoadUrlListener != null) {
                    failedToLoadUrlListener.setFinishLoadADURL(false);
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时取消加载
            handler.cancel();
        }
    }
}
