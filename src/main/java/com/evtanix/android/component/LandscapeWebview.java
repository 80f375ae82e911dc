/*
 * Hosts a Browser view on a landscape page and keeps its address and title bar in step with the
 * page lifecycle. A runtime message of type 19 supplies a URL and title, and parseRuntimeParam
 * parks the URL in the shared RuntimeDataManager as the customer URL. onForeground loads that URL
 * into the browser once and clears it, and savePageState writes the browser's current address back
 * so a later foreground reloads it. The Browser calls refreshTitleBar through the listener
 * registered in onFinishInflate, and each call pushes a newly built title bar onto the current
 * page. onRemove detaches the listener and destroys the browser.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.AbstractUIManager;
import unnamed.AppNetOperationManager;
import unnamed.BridgeMessage;
import unnamed.BrowserEntity;
import unnamed.ComponentContainer;
import unnamed.BaseComponentContainer;
import unnamed.PageComponent;
import unnamed.RuntimeDataManager;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

/**
 * 横屏webview
 */
public class LandscapeWebview extends LinearLayout implements PageComponent, ComponentContainer, BaseComponentContainer,
        Browser.RefreshTitleBarListener {

    /**
     * 页面地址
     */
    private String pageUrl;
    /**
     * 标题
     */
    private String titleText;
    /**
     * webView
     */
    private Browser browser;

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
        // The back listener is removed only when both a UI manager and a current page exist, and
        // it is taken off the title bar.
        if (MiddlewareProxy.getUiManager() != null
                && MiddlewareProxy.getUiManager().getCurrentPage() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The browser comes from the inflated layout. If the layout has no view with that id,
        // browser stays null and no title listener is registered, so refreshTitleBar is never
        // triggered by the browser.
        browser = (Browser) findViewById(R.id.browser);
        if (browser != null) {
            browser.setRefreshTitleBarListener(this);
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    @Override
    public void onForeground() {
        // page request customer url first
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if (manager != null) {
            String tempPage = manager.getCustomerUrl();
            // The customer URL is a one-shot hand-off: it is loaded and then cleared. A later
            // foreground with no new parseRuntimeParam or savePageState in between does not load
            // it again.
            if (!TextUtils.isEmpty(tempPage)) {
                browser.loadCustomerUrl(tempPage);
                manager.setCustomerUrl(null);
            }
        }
        if (MiddlewareProxy.getUiManager() != null
                && MiddlewareProxy.getUiManager().getCurrentPage() != null) {
            // The browser is registered as the current page's back-on-top listener while this page
            // is in the foreground, and onBackground removes it again.
            MiddlewareProxy.getUiManager().getCurrentPage().setOnBackActionOnTopListener(browser);
        }
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onRemove() {
        // The listener is removed before destroy. Nulling the field afterwards makes the null
        // checks in buildTitleStruct and savePageState skip the destroyed browser.
        if (browser != null) {
            browser.removeRefreshTitleBarListener();
            browser.destroy();
            browser = null;
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        if (message == null) {
            return;
        }

        int type = message.getType();
        // Only a type 19 message refreshes the cookie URL and reads a BrowserEntity. Other types
        // go straight to the hand-off below, which reuses whatever pageUrl was stored earlier.
        if (type == 19) {
            // refresh the cookie url
            AppNetOperationManager manager = AppNetOperationManager.getInstance();
            manager.refreshCookieUrl();
            Object object = message.getData();
            if (object instanceof BrowserEntity) {
                BrowserEntity browserEntity = (BrowserEntity) object;
                if (browserEntity != null) {
                    // 地址
                    String pageurl = browserEntity.url;
                    // 标题
                    String titleData = browserEntity.title;
                    // Empty values are ignored, so a message carrying only a title keeps the
                    // previously stored URL, and the reverse.
                    if (!TextUtils.isEmpty(pageurl)) {
                        // 地址
                        pageUrl = pageurl;
                    }

                    if (!TextUtils.isEmpty(titleData)) {
                        // 标题
                        titleText = titleData;
                    }
                }
            }

        }
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        // Storing pageUrl as the customer URL is what makes the next onForeground load it. If no
        // URL has ever been received, nothing is stored.
        if (manager != null && !TextUtils.isEmpty(pageUrl)) {
            manager.setCustomerUrl(pageUrl);
        }
    }

    @Override
    public void refreshTitleBar() {
        // The Browser calls this through the listener set in onFinishInflate. Each call rebuilds
        // the whole TitleStruct, so it picks up whatever left view the browser returns at that
        // moment.
        AbstractUIManager manager = MiddlewareProxy.getUiManager();
        if (manager != null && manager.getCurrentPage() != null) {
            manager.getCurrentPage().setTitleBarStruct(buildTitleStruct(), titleText);
        }
    }

    /**
     * 构建头部结构体
     * @return TitleStruct
     */
    private TitleStruct buildTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        if (browser != null) {
            // The left slot is filled only when a browser exists and returns a left view;
            // otherwise the struct has no left view.
            View titleLeft = browser.getTitleBarLeft();
            if (titleLeft != null) {
                titleStruct.setLeftView(titleLeft);
            }
        }
        // title
        TextView title = (TextView) ViewFactory.createTitleView(getContext(), titleText);
        // The layout params are cast to LinearLayout's LayoutParams and narrowed to wrap content.
        // Combined with single-line END ellipsizing, a long title is cut off with an ellipsis
        // instead of wrapping.
        LayoutParams layoutParams = (LayoutParams) title.getLayoutParams();
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        title.setGravity(Gravity.CENTER);
        title.setLayoutParams(layoutParams);
        title.setGravity(Gravity.CENTER);
        title.setEllipsize(TruncateAt.END);
        title.setSingleLine(true);
        titleStruct.setMiddleView(title);
        // 右侧设置按钮
        View iv = ViewFactory.createImageView(getContext(),
                R.drawable.textsize_setting_img);
        // The right-hand button opens the font-size settings dialog for this context.
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 设置字体大小
                MiddlewareProxy.showFontSettingDialog(getContext());
            }
        });

        titleStruct.setRightView(iv);
        return titleStruct;
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Each call returns a new struct with new views, not a cached one.
        return buildTitleStruct();
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void unlock() {
    }

    @Override
    public void savePageState() {
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if (manager != null) {
            if (browser != null) {
                // The browser's current address is saved rather than pageUrl, so onForeground
                // reloads whatever address the browser showed at save time.
                manager.setCustomerUrl(browser.getUrl());
            }
        }
    }

    public LandscapeWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LandscapeWebview(Context context) {
        super(context);
    }

}
