/*
 * A WebView subclass that, once inflated, configures itself (software layer, JavaScript, DOM
 * storage, extended user agent, page clients) and reports page events to its owner through
 * listeners. BrowserClient drives the shared state: it clears history on request, notifies the
 * load-finished listener, toggles showCloseOnTitleBar from history depth and asks the
 * RefreshTitleBarListener to redraw, swaps in the error page and notifies the FailedToLoadListener
 * on network errors, and sets needReloadUrl when navigation hits a configured URL. Back key,
 * title-bar back and onBackAction all end in goBack, which can jump past repeated URLs or close
 * the page. ChromeClient turns script alerts and confirms into dialogs and passes file choosers to
 * an ActivityResultCallback.
 */
package com.evtanix.android.component.onlinehall;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evtanix.android.component.WebViewEx;
import com.evtanix.android.view.TitleBar;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ActivityResultCallback;
import unnamed.ContainerLifecycle;
import unnamed.RuntimeDataManager;
import unnamed.StatisticsUtil;
import unnamed.StockFunctionRequest;
import unnamed.ViewFactory;

/**
 * 联网浏览器
 */
public class NetWorkHallBrowser extends WebViewEx implements TitleBar.OnBackActionOnTopListener {

    /**
     * Title:RefreshTitleBarListener
     * Description:界面提供刷新titlebar的API
     */
    public interface RefreshTitleBarListener {
        /**
         * 刷新titlebar
         */
        void refreshTitleBar();
    }

    /**
     * 页面加载失败监听
     */
    public interface FailedToLoadListener {
        void onPageLoadFail();
    }

    public static final String EMPTY_CHAR = "";

    public NetWorkHallBrowser(Context context) {
        super(context);
    }

    public NetWorkHallBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetWorkHallBrowser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 图片压缩文件名
     */
    private String compressFileName = "compress.jpg";

    /**
     * browser临时目录
     */
    private String browserDir = "/hexin/browser/";

    /**
     * Created in onFinishInflate: SslIgnoringClient on API 8 and above, plain BrowserClient below.
     */
    private BrowserClient webViewClient;

    /**
     * 标题栏左键动态显示
     */
    private boolean showCloseOnTitleBar = false;

    /**
     * 标题栏刷新
     */
    private RefreshTitleBarListener refreshListener = null;

    /**
     * 开启历史栈功能
     */
    public boolean historyNavigation = false;

    // 是否需要清空历史栈
    private boolean needClearHistory = false;

    /**
     * 中转跳转工具类
     */
    public HxURLIntent hxUrlIntent;

    // 是否需要重新加载url
    private boolean needReloadUrl = false;

    /**
     * 页面加载失败监听
     */
    private FailedToLoadListener failListener;

    /**
     * 页面加载完成监听
     */
    private ContainerLifecycle loadFinishListener;

    /**
     * 配置加载失败后需要重新加载的url
     */
    private String[] needReloadUrls;

    /**
     * Created lazily on first use; the public field can also be assigned directly.
     */
    public HxURLIntent getHxUrlIntent() {
        if (null == hxUrlIntent) {
            hxUrlIntent = new HxURLIntent();
        }
        return hxUrlIntent;
    }

    /**
     * 获取页面的标题
     */
    public String getPageTitle() {
        // Returns the WebView's title for the current page.
        return super.getTitle();

    }

    /**
     * 获取titleBarLeft view
     */
    public View getTitleBarLeft() {
        OnClickListener onClickLister = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back button records a statistics event and then takes the same path as the
                // hardware back key.
                if (v.getId() == R.id.title_bar_img) {
                    // 返回键
                    StatisticsUtil.recordEvent(1);
                    onBackAction();
                } else if (v.getId() == R.id.title_bar_right2) {
                    // 关闭键
                    MiddlewareProxy.executorAction(new StockFunctionRequest(1));
                }
            }
        };
        View titleBarView = ViewFactory.createCloseTitleBar(getContext(), onClickLister);
        // The close button reflects the flag at creation time only.
        showOrHideCloseOnTitleBar(titleBarView);
        return titleBarView;
    }

    /**
     * @see android.webkit.WebView#goBack()
     */
    @Override
    public void goBack() {
        // With no back history the page is closed through StockFunctionRequest(1).
        if (canGoBack()) {
            //开启后退历史栈时，回退至地址栏url第一次出现的地方去
            if (historyNavigation) {
                //获取历史栈
                WebBackForwardList localLinkedList = copyBackForwardList();
                //当前历史栈的位置
                int currentIndex = localLinkedList.getCurrentIndex();
                WebHistoryItem webHistoryItem = localLinkedList.getItemAtIndex(currentIndex);
                //当前地址栏的地址
                String url = webHistoryItem.getUrl();
                // Scans from the oldest entry for the first one whose URL equals the current URL;
                // the current entry itself is never compared.
                for (int i = 0; i < currentIndex; i++) {
                    if (TextUtils.equals(localLinkedList.getItemAtIndex(i).getUrl(), url)) {
                        // If the very first entry matches, the page is closed instead of
                        // navigating.
                        if (i == 0) {
                            MiddlewareProxy.executorAction(new StockFunctionRequest(1));
                            return;
                        }
                        // Lands one entry before the first occurrence. Example: history X, A, B, A
                        // at current index 3 with url A matches at i = 1, so steps = 1 - 3 - 1 =
                        // -3 and the view returns to X at index 0.
                        int steps = i - currentIndex - 1;
                        if (Math.abs(steps) <= currentIndex) {
                            goBackOrForward(steps);
                        }
                        return;
                    }
                }
            }
            // Reached when historyNavigation is off or no earlier entry matches: an ordinary
            // one-step back.
            super.goBack();
        } else {
            MiddlewareProxy.executorAction(new StockFunctionRequest(1));
        }
    }

    /**
     * Set by shouldOverrideUrlLoading and cleared only through setIsNeedReload.
     */
    public Boolean isNeedReloadUrl() {
        return needReloadUrl;
    }


    /**
     * 关闭动态按钮显示,标志位
     */
    public boolean isShowCloseOnTitleBar() {
        return showCloseOnTitleBar;
    }

    /**
     * 加载url,url无效时加载错误页面
     */
    public void loadCustomerUrl(String url) {
        // isValidUrl rejects null, empty and unrecognised schemes, which all lead to the error
        // page.
        if (URLUtil.isValidUrl(url)) {
            loadUrl(url);
        } else {
            String erroUrl = getResources().getString(R.string.webview_requesterror_url);
            loadUrl(erroUrl);
        }
    }

    @Override
    public boolean onBackAction() {
        // Always consumes the back action, even when goBack closes the page.
        goBack();
        return true;
    }

    /**
     * @see android.view.View#onFinishInflate()
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Substrings checked by shouldOverrideUrlLoading; null until inflation.
        needReloadUrls = getResources().getStringArray(R.array.need_reload_networkhall_urls);

        // software layer means turn off both 2D ang 3D HW acceleration
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // step2:setDefaultEncodeing
        WebSettings localWebSettings = getSettings();
        localWebSettings.setDefaultTextEncodingName("UTF-8");
        localWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // step3:setJavaScriptEnabled
        localWebSettings.setJavaScriptEnabled(true);

        // overviewMode
        localWebSettings.setUseWideViewPort(true);
        localWebSettings.setLoadWithOverviewMode(true);
        // 缩放
        localWebSettings.setBuiltInZoomControls(false);

        // step5:允许数据存储
        localWebSettings.setDomStorageEnabled(true);
        // step6:允许访问文件
        localWebSettings.setAllowFileAccess(true);

        localWebSettings.setDefaultFontSize(16);

        // add user agent flag
        String ua = localWebSettings.getUserAgentString();
        // Appends the app token to the default user agent, separated by a space.
        String newUa = ua + " " + HexinUtils.getHexinUA(getContext());
        localWebSettings.setUserAgentString(newUa);

        int nVersion = android.os.Build.VERSION.SDK_INT;
        if (nVersion >= 8) {
            webViewClient = new SslIgnoringClient();
        } else {
            webViewClient = new BrowserClient();
        }
        setWebViewClient(webViewClient);
        setWebChromeClient(new ChromeClient());

        if (nVersion >= 16) {
            // On API 16+, file pages cannot read other files or other origins, though file access
            // itself stays enabled above.
            localWebSettings.setAllowUniversalAccessFromFileURLs(false);
            localWebSettings.setAllowFileAccessFromFileURLs(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // With history, back uses the custom goBack so historyNavigation applies; without it the
        // key falls through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack();
            return true;
        }
        // An exception from super is printed and the key reported as handled.
        try {
            return super.onKeyDown(keyCode, event);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * 移除标题栏刷新
     */
    public void removeRefreshTitleBarListener() {
        this.refreshListener = null;
    }

    /**
     * 设置是否需要reload
     */
    public void setIsNeedReload(boolean needReload) {
        this.needReloadUrl = needReload;
    }

    /**
     * 设置需要清空历史栈状态
     */
    public void setNeedClearHistory(boolean isNeedClearHistory) {
        // One-shot: the next visited-history update clears history and resets the flag.
        this.needClearHistory = isNeedClearHistory;
    }

    public void setOnBrowserLoadFinished(ContainerLifecycle loadFinishListener) {
        this.loadFinishListener = loadFinishListener;
    }

    /**
     * 页面失败监听器
     */
    public void setOnFailedToLoadUrlListener(FailedToLoadListener failListener) {
        this.failListener = failListener;
    }


    /**
     * 注册标题栏刷新
     */
    public void setRefreshTitleBarListener(RefreshTitleBarListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 根据点击关闭获取标题栏是否显示关闭按钮
     */
    public void showOrHideCloseOnTitleBar(View titleBarView) {
        // Hidden views use INVISIBLE so their space is kept; views missing from the layout are
        // skipped.
        if (isShowCloseOnTitleBar()) {
            View titleDivider = titleBarView.findViewById(R.id.title_bar_divider);
            if (titleDivider != null) {
                titleDivider.setVisibility(View.VISIBLE);
            }
            View rightCloseBtn = titleBarView.findViewById(R.id.title_bar_right2);
            if (rightCloseBtn != null) {
                rightCloseBtn.setVisibility(View.VISIBLE);
            }
        } else {
            View titleDivider = titleBarView.findViewById(R.id.title_bar_divider);
            if (titleDivider != null) {
                titleDivider.setVisibility(View.INVISIBLE);
            }
            View rightCloseBtn = titleBarView.findViewById(R.id.title_bar_right2);
            if (rightCloseBtn != null) {
                rightCloseBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 支持js弹框及文件选择
     */
    public class ChromeClient extends WebViewEx.BridgeChromeClient {

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, final JsResult result) {
            // The dialog cannot be dismissed without its button, so the JsResult is always
            // confirmed and the page script resumes.
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.revise_notice)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                    .setCancelable(false)
                    .create().show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // OK confirms and Cancel cancels; non-cancelable so back cannot leave the result
            // unanswered.
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.revise_notice)
                    .setMessage(message)
                    .setPositiveButton(getResources().getString(R.string.button_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.button_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                }
                            })
                    .setCancelable(false)
                    .create().show();
            return true;
        }

        @SuppressWarnings("deprecation")
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView
                , ValueCallback<Uri[]> fileChooserCallback, FileChooserParams fileChooserParams) {
            // The callback is registered with the runtime data manager when one exists and then
            // holds the multi-file callback.
            ActivityResultCallback callback = new ActivityResultCallback();
            RuntimeDataManager runtimeManager = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeManager != null) {
                runtimeManager.registerActivityResultCallback(callback);
            }
            callback.setFileCallback(fileChooserCallback);
            // True tells the WebView that the chooser is handled and the callback will be answered
            // later.
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            // Single-file variant; acceptType is not used.
            ActivityResultCallback callback = new ActivityResultCallback();
            RuntimeDataManager runtimeManager = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeManager != null) {
                runtimeManager.registerActivityResultCallback(callback);
            }
            callback.setFileCallbackSingle(uploadFile);
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            openFileChooser(uploadFile, "");
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            openFileChooser(uploadFile, acceptType);
        }
    }

    /**
     * 自定义Client
     */
    public class BrowserClient extends WebViewEx.BridgeWebViewClient {

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean doNotSaveInHistory) {
            // Runs after super so the clear includes the entry just recorded; a URL containing
            // action=clearhistory triggers it regardless of the flag.
            super.doUpdateVisitedHistory(view, url, doNotSaveInHistory);
            // 当前的url参数中包含action=clearhistory，或者需要清空历史栈时，执行清空历史栈
            if (needClearHistory ||
                    (null != url && url.indexOf("action=clearhistory") >= 0)) {
                needClearHistory = false;
                view.clearHistory();
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // 触发加载完成监听
            if (loadFinishListener != null) {
                // The listener gets the page title and URL before the close-button state is
                // updated.
                loadFinishListener.onLoadFinished(getPageTitle(), url);
            }

            // 判断是否刷新关闭标识,由历史栈个数决定
            WebBackForwardList webBackForwardList = copyBackForwardList();
            int processCurrentIndex = webBackForwardList.getCurrentIndex();
            // -1 means the history list is empty.
            if (processCurrentIndex == -1) {
                return;
            }
            if (refreshListener != null) {
                // 加载两个以上的页面时显示关闭按钮；标题栏刷新显示左右键
                if (processCurrentIndex >= 2 && !showCloseOnTitleBar) {
                    showCloseOnTitleBar = true;
                    refreshListener.refreshTitleBar();
                } else if (processCurrentIndex < 2 && showCloseOnTitleBar) {
                    showCloseOnTitleBar = false;
                    refreshListener.refreshTitleBar();
                }
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            if (!TextUtils.isEmpty(url)) {
                WebSettings webSettings = getSettings();
                if (webSettings != null && url.startsWith("file://")) {
                    webSettings.setJavaScriptEnabled(false);
                } else {
                    webSettings.setJavaScriptEnabled(true);
                }
            }
        }

        /**
         * HTTP 错误时显示错误页面
         */
        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // -15 to -1 span WebViewClient's ERROR_* codes; the error page is loaded before the
            // failure listener is told.
            if (errorCode >= -15 && errorCode <= -1) {
                String s = getResources().getString(R.string.webview_requesterror_url);
                loadUrl(s);
                if (failListener != null) {
                    failListener.onPageLoadFail();
                }
            }
        }

        /**
         * 命中配置的url时标记需要重新加载，并交由中转工具处理跳转
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Any configured substring found in the URL sets the flag, and it stays set
            // afterwards.
            if (needReloadUrls != null && needReloadUrls.length > 0) {
                for (String s : needReloadUrls) {
                    if (!TextUtils.isEmpty(s) && url.contains(s)) {
                        needReloadUrl = true;
                    }
                }
            }

            // The context must be an Activity, or the cast throws; true means the intent helper
            // took the URL and the WebView does not load it.
            if (getHxUrlIntent().urlLoading(webView, url, null, null, (Activity) getContext(), null, true)) {
                return true;
            }
            return false;
        }
    }

    /**
     * https证书错误处理
     */
    public class SslIgnoringClient extends BrowserClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时取消加载
            handler.cancel();
        }

    }
}
