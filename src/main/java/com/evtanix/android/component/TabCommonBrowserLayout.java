/*
 * Hosts a TabBrower web view as a page component that loads the URL delivered by a runtime bridge
 * message and reloads it each time the page returns to the foreground. Loading state is a
 * refreshing flag plus a progress-bar view that is attached to and detached from a header
 * container, driven by the browser's show and dismiss progress callbacks. The field theme holds
 * the theme the view was last styled with. On foreground or on a new message, if it differs from
 * ThemeManager, colors are reapplied and the user agent's theme segment is rewritten before the
 * field is updated. Going to the background drops the title bar back listener, switches the soft
 * input mode, stops refreshing and reports how long the page was visible.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.fenshitab.TabBrower;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.AbstractUIManager;
import unnamed.AppNetOperationManager;
import unnamed.BridgeMessage;
import unnamed.PageComponent;
import unnamed.StatisticsUtil;
import unnamed.StockItem;
import unnamed.TabParamData;
import unnamed.WebPageListener;

public class TabCommonBrowserLayout extends RelativeLayout implements PageComponent, WebPageListener
{
    /**
     * Set in onFinishInflate and set to null in onRemove; the methods that guard against null here
     * skip their work after removal.
     */
    public TabBrower browser;
    private LinearLayout headerView;
    private View progressBarView;
    private String referer;// 页面来源
    /**
     * Marker substring: when the stored url contains it, loadCurrentUrl loads the error page for
     * the current theme instead of the stored url.
     */
    public final String ERROR_URL_KEY = "webview_tab_request_error";
    public StockItem pageInfo;
    /**
     * True from setRefreshIng until stopRefreshing; the show and dismiss callbacks check it so the
     * progress bar is attached or detached only once per refresh.
     */
    private boolean refreshing = false;
    /**
     * Stamped by onForeground; it stays 0 until the first foreground, and reportPageStay reports
     * nothing while it is 0.
     */
    private long lastResumeTime = 0;
    /**
     * Taken from the suggested minimum height in onFinishInflate, then replaced by any
     * setMinHeight call.
     */
    private int minHeight = 0;
    /**
     * Theme id the view was last styled with; onForeground and parseRuntimeParam compare it with
     * ThemeManager to detect a theme change.
     */
    public int theme = ThemeManager.getCurrentTheme();
    /**
     * Last URL given to loadPage or read from a message; parseRuntimeParam sets it to null before
     * reading each message.
     */
    public String url = null;

    public TabCommonBrowserLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TabCommonBrowserLayout(Context context)
    {
        super(context);
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();

        // initTheme runs before the progress view exists, so its applyProgressTheme call does
        // nothing here; inflateProgressBar then tints the new view itself.
        initTheme();
        initHeaderView();
        theme = ThemeManager.getCurrentTheme();

        browser = (TabBrower) findViewById(R.id.browserlist);
        // The layout is registered for the browser's progress callbacks, which drive
        // notifyShowProgressBar and notifyDismissProgressBar.
        browser.setOnWebViewLoadProgressListener(this);
        // On API level 16 or lower, these three named JavaScript interfaces are removed from the
        // web view.
        if (Build.VERSION.SDK_INT <= 16)
        {
            browser.removeJavascriptInterface("searchBoxJavaBridge_");
            browser.removeJavascriptInterface("accessibility");
            browser.removeJavascriptInterface("accessibilityTraversal");
        }
        minHeight = this.getSuggestedMinimumHeight();
    }

    /**
     * 刷新user agent中的theme id
     */
    public void refreshUserAgent()
    {
        // Does nothing before any URL has been stored or after onRemove has cleared the browser.
        if (url == null || browser == null)
        {
            return;
        }
        final WebSettings settings = browser.getSettings();
        settings.setSavePassword(false);
        String useragent = settings.getUserAgentString();
        if (useragent == null)
        {
            return;
        }
        // For example, with theme 0 and current theme 1, "hxtheme/0" becomes "hxtheme/1". Callers
        // must update theme only after this call, or the old segment is not found. If the segment
        // is absent, the string is stored back unchanged.
        useragent = useragent.replace(themePath(theme), themePath(ThemeManager.getCurrentTheme()));
        settings.setUserAgentString(useragent);
    }

    /**
     * Builds the user agent theme segment, for example themePath(2) returns "hxtheme/2".
     */
    private String themePath(int theme)
    {
        StringBuffer sbf = new StringBuffer();
        sbf.append("hxtheme");
        sbf.append("/");
        sbf.append(theme);
        return sbf.toString();
    }

    /**
     * Theme 0 selects the day error URL resource; any other theme id selects the night variant.
     */
    public String getErrorUrl()
    {
        int errorUrlId = R.string.webview_tab_requesterror_url;
        if (ThemeManager.getCurrentTheme() == 0)
        {
            errorUrlId = R.string.webview_tab_requesterror_url;
        }
        else
        {
            errorUrlId = R.string.webview_tab_requesterror_url_night;
        }
        return getResources().getString(errorUrlId);
    }

    public int getMinHeight()
    {
        return minHeight;
    }

    /**
     * A null url or a missing browser changes nothing. Otherwise the url is remembered, so
     * loadCurrentUrl reloads it on the next foreground.
     */
    public void loadPage(String url)
    {
        if (browser != null && url != null)
        {
            this.url = url;
            browser.loadUrl(url);
        }
    }

    public void initTheme()
    {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        applyProgressTheme();
    }

    private void inflateProgressBar()
    {
        // Inflated without a parent; it sits in headerView only while a refresh is shown.
        progressBarView = RelativeLayout.inflate(getContext(), R.layout.view_pull_progressbar, null);
        applyProgressTheme();
    }

    private void applyProgressTheme()
    {
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        if (progressBarView != null)
        {
            tintProgressBar(progressBarView, textColor);
        }
    }

    /**
     * Tints the label texts and the progress fill with the text color. The fill is a solid
     * ColorDrawable clipped horizontally from the left, so its visible width follows the progress
     * level.
     */
    private void tintProgressBar(View progressBarView, int textColor)
    {
        TextView text = (TextView) progressBarView.findViewById(R.id.pull_to_refresh_text);
        text.setTextColor(textColor);
        TextView update = (TextView) progressBarView.findViewById(R.id.pull_to_refresh_updated_at);
        update.setTextColor(textColor);

        ProgressBar progressBar = (ProgressBar) progressBarView.findViewById(R.id.pull_to_refresh_progress);
        Drawable drawable = new ColorDrawable(textColor);
        ClipDrawable d = new ClipDrawable(drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(d);
        View d_line = progressBarView.findViewById(R.id.pull_to_refresh_bottom_divider);
        d_line.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.lgt_list_divider));
        // The divider is forced visible each time the theme is applied.
        d_line.setVisibility(View.VISIBLE);
    }

    private void initHeaderView()
    {
        inflateProgressBar();
        // attachProgressBar and detachProgressBar do nothing unless both the progress view and
        // this header are set.
        headerView = (LinearLayout) findViewById(R.id.headerview);
    }

    @Override
    public void notifyProgress(int progress)
    {
    }

    @Override
    public void notifyDismissProgressBar()
    {
        if (isRefreshIng())
        {
            stopRefreshing();
        }
    }

    @Override
    public void lock()
    {
    }

    @Override
    public void unlock()
    {
    }

    public boolean isRefreshIng()
    {
        return refreshing;
    }

    public void stopRefreshing()
    {
        detachProgressBar();
        refreshing = false;
    }

    @Override
    public void notifyShowProgressBar()
    {
        if (!refreshing)
        {
            setRefreshIng();
        }
    }

    @Override
    public int OnNotifyProcess(String message)
    {
        return 0;
    }

    @Override
    public void onActivity()
    {
        browser.reSetWebViewHeight(0);
    }

    /**
     * For example, a stored url containing "webview_tab_request_error" loads getErrorUrl() for the
     * current theme. loadPage then stores that error URL as the new url.
     */
    private void loadCurrentUrl()
    {
        if (url != null)
        {
            int index = url.indexOf(ERROR_URL_KEY);
            if (index != -1)
            {
                String errorUrl = getErrorUrl();
                loadPage(errorUrl);
            }
            else
            {
                loadPage(url);
            }
        }
    }

    @Override
    public void onForeground()
    {
        // A theme change made while the page was hidden is applied before reloading. The user
        // agent is rewritten while theme still holds the old id.
        if (theme != ThemeManager.getCurrentTheme())
        {
            initTheme();
            refreshUserAgent();
            theme = ThemeManager.getCurrentTheme();
        }
        // Reloads on every foreground, not just the first one.
        loadCurrentUrl();
        theme = ThemeManager.getCurrentTheme();
        if (MiddlewareProxy.getUiManager() != null)
        {
            if (MiddlewareProxy.getUiManager().getTitleBar() != null)
            {
                // The browser becomes the title bar's back listener while the page is visible;
                // onBackground removes it.
                MiddlewareProxy.getUiManager().getTitleBar()
                        .setOnBackActionOnTopListener(browser);
            }
        }
        setInputMethod(true);
        lastResumeTime = System.currentTimeMillis();
    }

    /**
     * true keeps the keyboard hidden and makes the window resize for it; false switches the window
     * to pan mode. Nothing happens without a UI manager, an activity or a window.
     */
    private void setInputMethod(boolean isShow)
    {
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager == null)
        {
            return;
        }
        Activity activity = uiManager.getActivity();
        if (activity != null && activity.getWindow() != null)
        {
            if (isShow)
            {
                activity.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
            else
            {
                activity.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        }
    }

    @Override
    public void onBackground()
    {
        if (MiddlewareProxy.getUiManager() != null
                && MiddlewareProxy.getUiManager().getTitleBar() != null)
        {
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }
        setInputMethod(false);
        // Ends any refresh in progress so the progress bar does not stay attached while the page
        // is hidden.
        if (isRefreshIng())
        {
            stopRefreshing();
        }
        reportPageStay();
    }

    /**
     * Reports "referer.marketId.code.elapsedMillis", writing "null" for any missing part; for
     * example referer "home", no market id, code "abc" and 5000 ms gives "home.null.abc.5000".
     * Nothing is sent if the page was never foregrounded, if the elapsed time is not positive, or
     * if pageInfo is null.
     */
    private void reportPageStay()
    {
        long currentTime = System.currentTimeMillis();
        long time = currentTime - lastResumeTime;
        if (lastResumeTime > 0 && time > 0 && pageInfo != null)
        {
            StringBuffer sb = new StringBuffer();
            sb.append(referer != null ? referer : "null").append(".");
            sb.append(TextUtils.isEmpty(pageInfo.marketId) ? "null" : pageInfo.marketId).append(".");
            sb.append(TextUtils.isEmpty(pageInfo.code) ? "null" : pageInfo.code).append(".");
            sb.append(time);
            StatisticsUtil.report(sb.toString());
        }
    }

    @Override
    public void onRemove()
    {
        // The load-finished listener is cleared before destroy, and the field is set to null so
        // later null checks skip the destroyed browser.
        if (browser != null)
        {
            browser.setLoadFinishedListener(null);
            browser.destroy();
            browser = null;
        }
    }

    @Override
    public void onPageFinishInflate()
    {
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bmsg)
    {
        // Cleared first, so a null message, another type, or data that is not a TabParamData
        // leaves no url for loadCurrentUrl.
        url = null;
        if (bmsg == null)
        {
            return;
        }
        int type = bmsg.getType();
        // Only message type 54 carries tab parameters; the cookie URL is refreshed before the page
        // is loaded.
        if (type == 54)
        {
            AppNetOperationManager.getInstance().refreshCookieUrl();
            Object data = bmsg.getData();
            if (data instanceof TabParamData)
            {
                TabParamData tabParamData = (TabParamData) data;
                url = tabParamData.url;
                pageInfo = tabParamData.stockItem;
                referer = tabParamData.referer;
                if (url != null)
                {
                    // Same theme handling as onForeground, so a page opened after a theme change
                    // gets the new colors and user agent.
                    if (theme != ThemeManager.getCurrentTheme()) {
                        initTheme();
                        refreshUserAgent();
                        theme = ThemeManager.getCurrentTheme();// 更新当前主题
                    }
                    loadPage(url);
                }
            }
        }
        // For every non-null message, the browser is set as its own load-finished listener.
        browser.setLoadFinishedListener(browser);
    }

    @Override
    public void onPageFinished()
    {
    }

    public void setMinHeight(int minHeight)
    {
        this.minHeight = minHeight;
        // Keeps the stored value and the view's real minimum height in step.
        this.setMinimumHeight(minHeight);
    }

    public void setRefreshIng()
    {
        refreshing = true;
        attachProgressBar();
    }

    private void attachProgressBar()
    {
        if (progressBarView != null && headerView != null)
        {
            // Adds the view only when the header is empty, so a repeated call does not add it
            // twice.
            if (headerView.getChildCount() <= 0)
            {
                headerView.addView(progressBarView);
            }
        }
    }

    private void detachProgressBar()
    {
        if (progressBarView != null && headerView != null)
        {
            // Removes the progress view whenever the header holds any child.
            if (headerView.getChildCount() > 0)
            {
                headerView.removeView(progressBarView);
            }
        }
    }
}
