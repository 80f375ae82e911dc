/*
 * Hosts a Browser view as a page that loads a URL passed in a bridge message and drives the shared
 * title bar from the page's own title. After inflation it registers itself as the browser's
 * page-start, title-refresh and title-load listener: onPageStart hides the share/collect banner,
 * and onTitleLoad stores the title and rebuilds the title bar through createTitleStruct.
 * onForeground and onBackground set and clear the title bar's back-action listener and switch the
 * window's soft input mode, which takes effect only while the view is attached. Both removal
 * callbacks null the browser field, and createTitleStruct checks for that.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.AbstractUIManager;
import unnamed.BackActionUtils;
import unnamed.BridgeMessage;
import unnamed.BrowserEntity;
import unnamed.CollectManager;
import unnamed.ComponentContainer;
import unnamed.LifecycleHelper;
import unnamed.PageComponent;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

public class ShenGangZhenGuPage extends RelativeLayout implements PageComponent, ComponentContainer,
        Browser.OnPageStartListener, Browser.RefreshTitleBarListener, Browser.PageTitleLoadListener {
    public static final String FONTZOOM_NO = "no";// 控制字体缩放的状态
    public static final int VISIBLE = 0; // 可见或隐藏
    public static final int INVISIBLE = 1;// 可见或隐藏
    /**
     * Found by id in onFinishInflate; it is null before then and after either removal callback.
     */
    public Browser browser;
    /**
     * When set, it receives onBackground and onRemove; onRemove releases it.
     */
    private LifecycleHelper backHandler;
    /**
     * Center text of the title bar; onTitleLoad replaces it with each loaded page title and
     * createTitleStruct reads it.
     */
    private String titleText = "诊股"; //标题
    private View shareCollectBanner;
    private View bannerLine;
    /**
     * Kept in step with window attachment; setInputMethod returns at once while this is false.
     */
    private boolean attached;
    private boolean styledFlag = false;
    private static final String urlSeparator = "&";
    /**
     * Part of the last runtime URL before the first "&", as loaded by parseRuntimeParam.
     */
    private String currentUrl;    // 当前页面的url

    /**
     * The XML constructor reads styled attributes; the context-only constructor leaves styledFlag
     * false.
     */
    public ShenGangZhenGuPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ShenGangZhenGuPage(Context context) {
        super(context);
    }

    /**
     * Reads index 0 of the CommonBrowserLayout styleable into styledFlag, defaulting to false. A
     * null context or attribute set skips the read. The TypedArray is recycled right away because
     * the framework pools it.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonBrowserLayout);
            styledFlag = typedArray.getBoolean(0, false);
            typedArray.recycle();
        }
    }

    /**
     * Applies theme colors to the banner and its divider; each view is optional, so one missing
     * from the layout is skipped.
     */
    private void applyBannerColors() {
        if(shareCollectBanner != null) {
            shareCollectBanner.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.collection_banner));
        }
        if(bannerLine != null) {
            bannerLine.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.banner_line));
        }
    }

    /**
     * 创建一个普通的BrowserEntity，不含不用参数
     */
    public static BrowserEntity createCommonBrowserEnity(String title, String url) {
        // Only title and url are set; every other field keeps whatever BrowserEntity starts with.
        BrowserEntity entity = new BrowserEntity();
        entity.title = title;
        entity.url = url;
        return entity;
    }

    public static BrowserEntity createCommonBrowserEnity(String title, String url, String entitytag) {
        // Builds on the two-argument form and then adds the tag.
        BrowserEntity entity = createCommonBrowserEnity(title, url);
        entity.tag = entitytag;
        return entity;
    }

    public static BrowserEntity createCommonBrowserEnity(String title, String url, LifecycleHelper handler) {
        // Sets title, url and the lifecycle helper directly instead of going through the
        // two-argument form.
        BrowserEntity entity = new BrowserEntity();
        entity.title = title;
        entity.url = url;
        entity.lifecycleHelper = handler;
        return entity;
    }

    public static BrowserEntity createCommonBrowserEnity(String url, int code1, int code2) {
        // No title is set here; the two codes go into primaryCode and secondaryCode in the order
        // given.
        BrowserEntity entity = new BrowserEntity();
        entity.url = url;
        entity.primaryCode = code1;
        entity.secondaryCode = code2;
        return entity;
    }

    @Override
    public void onFinishInflate() {
        // The layout must contain R.id.browser, because the listener calls that follow use it
        // without a null check. Banner colors are applied once, after both banner views have been
        // looked up.
        super.onFinishInflate();
        browser = (Browser) findViewById(R.id.browser);
        browser.setOnpageStartListener(this);
        bannerLine = findViewById(R.id.line);
        shareCollectBanner = findViewById(R.id.share_collect_banner);
        applyBannerColors();
        browser.setRefreshTitleBarListener(this);
        browser.setPageTitleLoadListener(this);
    }

    @Override
    public int OnNotifyProcess(String url) {
        // Returns 0 for every URL.
        return 0;
    }

    @Override
    public void onPageStart() {
        // Each new page load hides the share/collect banner; the visibility check skips the call
        // when it is already GONE.
        if(shareCollectBanner != null && shareCollectBanner.getVisibility() != View.GONE){
            shareCollectBanner.setVisibility(View.GONE);
        }
    }

    //跳转页面等操作，当前页面失去焦点
    @Override
    public void onBackground() {
        // Removes the back-on-top listener and clears every back action on the title bar, so the
        // browser stops taking back presses while hidden. It then switches soft input to pan mode
        // and forwards to backHandler.
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
            BackActionUtils.clearBackActions(MiddlewareProxy.getUiManager().getTitleBar());
        }
        setInputMethod(false);
        if (backHandler != null) {
            backHandler.onBackground();
        }

    }

    @Override
    public void onRemove() {
        // The custom URL view listener is detached before the browser is destroyed. The field is
        // nulled even when it was already null, and CollectManager's shared instance is cleared as
        // well.
        if (browser != null) {
            browser.setCustomUrlViewListener(null);
            browser.destroy();
        }
        browser = null;
        if (backHandler != null) {
            backHandler.onRemove();
            backHandler = null;
        }
        CollectManager.getInstance().clear();
    }

    @Override
    public void onComponentContainerRemove() {
        // Unlike onRemove, this does not call destroy. It drops the listeners, marks the browser
        // destroyed through setDestroy(true) and releases the reference.
        if (browser != null) {
            browser.removeAllListener();
            browser.setDestroy(true);
        }
        browser = null;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        // Only type 39 is handled. The data is split on "&" and only the part before the first "&"
        // is loaded, e.g. "a?x=1&y=2" loads "a?x=1". split returns an empty array when the data
        // holds only separators, and then nothing is loaded.
        int showType = message.getType();
        if (showType == 39) {
            // toString() is used, so the data may be any object, but it must not be null.
            String url = message.getData().toString();
            String[] urlArray = url.split(urlSeparator);
            if (urlArray != null && urlArray.length > 0) {
                currentUrl = urlArray[0];
                browser.loadCustomerUrl(currentUrl);
            }
        }
    }

    //显示页面时，当前页获得焦点
    @Override
    public void onForeground() {
        // Makes the browser the title bar's back-on-top listener, which pairs with its removal in
        // onBackground. It then selects resize mode with the keyboard hidden and requests focus
        // for this view.
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(browser);
        }
        setInputMethod(true);
        requestFocus();

    }

    /**
     * When add is true it selects ADJUST_RESIZE with the keyboard hidden; when false it selects
     * ADJUST_PAN. Nothing changes unless the view is attached, a UI manager, activity and window
     * all exist, and the activity has window focus. Any exception is printed and swallowed.
     */
    private void setInputMethod(boolean add) {
        if (!attached) {
            return;
        }
        try {
            AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
            if (uiManager == null) {
                return;
            }
            Activity tempActivity = uiManager.getActivity();

            if (tempActivity == null) {
                return;
            }

            Window window = tempActivity.getWindow();

            if (window == null) {
                return;
            }

            boolean hasWindowFocus = tempActivity.hasWindowFocus();
            if (hasWindowFocus) {
                if (add) {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                } else {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        // A new struct, with new views, is built on each call.
        return createTitleStruct();
    }

    @Override
    public void refreshTitleBar() {
        // Rebuilds the title bar with the current titleText; this is skipped when there is no UI
        // manager or title bar.
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null && uiManager.getTitleBar() != null) {
            TitleStruct titleStruct = createTitleStruct();
            uiManager.getTitleBar().setTitleBarStruct(titleStruct, titleText);
        }
    }

    @Override
    public void onTitleLoad(String title) {
        // titleText is updated only inside the check, so a title that arrives while no title bar
        // exists is not stored.
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null && uiManager.getTitleBar() != null) {
            titleText = title;
            TitleStruct titleStruct = createTitleStruct();
            uiManager.getTitleBar().setTitleBarStruct(titleStruct, title);
        }
    }

    /**
     * The center title is as wide as the screen minus four left-bar widths. For example, a 1080 px
     * screen with a 120 px left width gives 1080 - 480 = 600 px, and longer text ends in an
     * ellipsis on one line. The cast needs the view from createMiddleTitle to carry
     * LinearLayout.LayoutParams.
     */
    public TitleStruct createTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        TextView centerTv = (TextView) ViewFactory.createMiddleTitle(getContext(), titleText);
        LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) centerTv.getLayoutParams();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        params.width = screenWidth - getResources().getDimensionPixelSize(R.dimen.titlebar_left_width) * 4;
        centerTv.setLayoutParams(params);
        centerTv.setGravity(Gravity.CENTER);
        centerTv.setEllipsize(TextUtils.TruncateAt.END);
        centerTv.setSingleLine(true);
        // 标题栏显示关闭按钮时，标题宽度要收窄
        if (browser != null && browser.isShowCloseOnTitleBar()) {
            centerTv.setMaxEms(9);
        }
        titleStruct.setCenterView(centerTv);

        // The right button opens the font setting dialog.
        View rightButton = ViewFactory.createImageView(getContext(), R.drawable.textsize_setting_img);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiddlewareProxy.showFontSettingDialog(getContext());
            }
        });
        titleStruct.setRightView(rightButton);
        // The browser may supply a left view; when it returns null or the browser is gone, no left
        // view is set here.
        if(browser != null){
            View leftView = browser.getTitleBarLeft();
            if(leftView != null){
                titleStruct.setLeftView(leftView);
            }
        }
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        // This page never shows the bottom bar.
        return false;
    }

    /**
     * The lock, unlock, activity, container background and foreground, menu and page-inflate
     * callbacks do nothing for this page.
     */
    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void unlock() {
    }
}
