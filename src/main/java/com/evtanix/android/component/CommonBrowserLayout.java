/*
 * Hosts a Browser web view inside a relative layout and fits it to the app's page lifecycle and
 * shared title bar. onFinishInflate finds the browser child, registers this view as its listener
 * for custom URLs, page start, back key and title refresh, and wires the collect and share
 * buttons. Navigation arrives through parseRuntimeParam: a message either loads a URL or HTML
 * string directly or passes a BrowserEntity to applyEntity. Both paths set titleMode, which
 * getTitleStruct and refreshTitleBar later read to build or hide the title bar. onForeground and
 * onBackground switch the window's soft input mode and listeners, and onRemove or
 * onComponentContainerRemove set the browser field to null.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.webviewjsinterface.WVJBResponseCallback;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.HashMap;

import unnamed.ActionHelper;
import unnamed.ActionRequest2;
import unnamed.AbstractUIManager;
import unnamed.AppNetOperationManager;
import unnamed.BackActionUtils;
import unnamed.BannerDisplayer;
import unnamed.BridgeMessage;
import unnamed.BrowserEntity;
import unnamed.CommonBrowserEntity;
import unnamed.CollectManager;
import unnamed.CollectionHelper;
import unnamed.BaseComponentContainer;
import unnamed.JumpParams;
import unnamed.LifecycleHelper;
import unnamed.MapHolder;
import unnamed.PageComponent;
import unnamed.RuntimeDataManager;
import unnamed.StatisticsUtil;
import unnamed.StockFunctionRequest;
import unnamed.TitleStruct;
import unnamed.UiThreadHelper;
import unnamed.ViewFactory;
import unnamed.WeituoUtils;

/**
 * The same instance is passed as the listener for every Browser callback registered in
 * onFinishInflate, so all page events land in the methods of this class.
 */
public class CommonBrowserLayout extends RelativeLayout implements PageComponent,
        BaseComponentContainer,
        BannerDisplayer,
        Browser.LoadFinishedListener,
        Browser.CustomUrlViewListener,
        View.OnClickListener, Browser.PageStartListener,
        Browser.OnBrowserGoBackKeyDownListener, Browser.RefreshTitleBarListener {

    /**
     * 处理网页标题
     */
    public static final String AUTO_CHANGE_TITLE = "auto_change_title";
    /**
     * 字体缩放是否支持的标签
     */
    public static final String FONTZOOM_NO = "no";
    /**
     * 总是显示关闭文字
     */
    public static final String ALWAYS_SHOW_CLOSE = "yes";

    /**
     * Assigned from the inflated child in onFinishInflate and set to null by both removal
     * callbacks, so any method that runs after removal sees null here.
     */
    public Browser browser;
    private TextView collectButton;
    private TextView shareButton;
    private View shareCollectBanner;
    private View divider;
    /**
     * Usable window height in pixels, computed once in onFinishInflate and passed to
     * registerListenerForSoftInput on every foreground.
     */
    private int windowHeight;

    private String shareTitle;
    /**
     * Latest URL reported by the browser through updateCustomUrlView; used as the link for both
     * favorites and sharing.
     */
    private String customUrl;
    private String shareImage;

    /**
     * True between onAttachedToWindow and onDetachedFromWindow; setInputMethod does nothing while
     * this is false.
     */
    private boolean attached;

    private String title;   // browser的标题

    private boolean fontZoomEnabled = false; // 字体缩放是否可用，默认不可用

    /**
     * These title modes hide View's VISIBLE and INVISIBLE constants inside this class. INVISIBLE
     * here is 1, not View.INVISIBLE, so view visibility calls in this class must qualify the name,
     * as they do with View.GONE.
     */
    public static final int VISIBLE = 0;

    public static final int INVISIBLE = 1;
    public static final int DIY = 2;// 自定义模式，自己控制标题栏

    private int titleMode = VISIBLE;    // 标题栏默认不隐藏
    /**
     * -1 means no custom title layout; applyEntity sets a real id only together with titleMode
     * DIY.
     */
    private int layoutResId = -1;

    /**
     * Optional hook taken from the entity; it receives onBackground and onRemove and is dropped
     * after onRemove.
     */
    private LifecycleHelper pageListener;

    /**
     * Compared with selectedTab in getTitleStruct to decide which of the two buttons in the custom
     * title layout is drawn as selected.
     */
    public static final int CUNRU_SELECTED = 1;
    public static final int QUCHU_SELECTED = 2;

    /**
     * Chooses which of the browser's two left views the normal title uses; set when the entity's
     * alwaysShowClose equals "yes".
     */
    private boolean useTitleBarLeftView = false;
    /**
     * When true, the back key is forwarded to the page script and onBrowserGoBackKeyDown reports
     * the key as consumed.
     */
    private boolean handleGoBackKey = false;
    private int selectedTab = -1;
    /**
     * Gates the page title updates in onReceiveTitle; a message can turn it off through the
     * AUTO_CHANGE_TITLE extra.
     */
    private boolean autoChangeTitle = true;
    /**
     * Set from the "extlinks" extra; while true, getTitleStruct returns a fixed title with a close
     * button and page titles are ignored.
     */
    private boolean externalLinks = false;

    /**
     * readAttributes is not called here, so fontZoomEnabled keeps its false default unless
     * applyEntity changes it.
     */
    public CommonBrowserLayout(Context context) {
        super(context);
    }

    public CommonBrowserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Reads index 0 of the styleable with false as the default, then recycles the TypedArray as
     * the framework requires; a null context or attribute set leaves the default.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonBrowserLayout);
            fontZoomEnabled = typedArray.getBoolean(0, false);
            typedArray.recycle();
        }
    }

    /**
     * Runs once at the end of onFinishInflate, after the child views are looked up; the null
     * checks let layouts without the banner, divider or buttons still inflate. The divider is
     * hidden whatever the theme.
     */
    private void applyTheme() {
        if (shareCollectBanner != null) {
            shareCollectBanner
                    .setBackgroundColor(ThemeManager.getColor(getContext(), R.color.collection_banner));
        }
        if (divider != null) {
            divider.setVisibility(View.GONE);
        }
        if (shareButton != null) {
            shareButton.setTextColor(ThemeManager.getColor(getContext(), R.color.collection_text));
        }
        if (collectButton != null) {
            collectButton.setTextColor(ThemeManager.getColor(getContext(), R.color.collection_text));
        }
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    /**
     * Runs after each title refresh so this layout becomes focusable, also in touch mode, and asks
     * for focus.
     */
    private void enableFocus() {
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
    }

    /**
     * true is used on foreground: the keyboard stays hidden and the window resizes for it. false
     * is used on background and switches to pan mode. Any missing piece returns quietly, and
     * exceptions are printed and swallowed.
     */
    private void setInputMethod(boolean adjustresize) {
        if (!attached) {
            // 没有与父窗口绑定,不处理该逻辑.
            return;
        }
        try {
            AbstractUIManager mUIManager = MiddlewareProxy.getUiManager();
            if (mUIManager == null) {
                return;
            }
            Activity activity = mUIManager.getActivity();
            if (activity == null) {
                return;
            }
            Window window = activity.getWindow();
            // Only applied while the activity has window focus; otherwise the current soft input
            // mode is left as it was.
            if (window != null && activity.hasWindowFocus()) {
                if (adjustresize) {
                    window.setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                } else {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the text into the existing middle title view when one exists; otherwise it rebuilds
     * the whole title bar from getTitleStruct, using s as the title.
     */
    private void setPageTitleString(String s) {
        AbstractUIManager mUIManager = MiddlewareProxy.getUiManager();
        if (mUIManager != null) {
            if (mUIManager.getTitleBar() != null) {
                TextView titleView = (TextView) mUIManager.getTitleBar().findViewById(R.id.title_bar_middle);
                if (titleView != null) {
                    titleView.setText(s);
                } else {
                    mUIManager.getTitleBar().setTitleBarStruct(getTitleStruct(), s);
                }
            }
        }
    }

    /**
     * Needs the browser from onFinishInflate. A null entity is ignored, and so is an empty URL
     * unless overrideUrl is true. titleMode is set first from title or layoutId, then the URL and
     * hideTitleBar can force INVISIBLE. Example: title "News" with a URL containing "hidetitle=1"
     * gives VISIBLE, then INVISIBLE.
     */
    public void applyEntity(BrowserEntity browserEntity, boolean overrideUrl) {
        if (browserEntity == null) {
            return;
        }
        if (TextUtils.isEmpty(browserEntity.url) && !overrideUrl) {
            return;
        }
        // A caller-supplied title must not be overwritten by page titles, so automatic title
        // changes are switched off.
        if (!TextUtils.isEmpty(browserEntity.customTitle)) {
            browser.setmChangeTitle(false);// 参数手动设置的标题，则不需要browser自动修改标题
        }
        handleGoBackKey = browserEntity.interceptBackKey;
        String fontZoom = browserEntity.fontZoom;
        // Only the exact trimmed value "no" matters: it disables the font button and resets the
        // font size to 1. null or any other value keeps the current fontZoomEnabled.
        if (fontZoom != null && fontZoom.trim().equals(FONTZOOM_NO)) {
            fontZoomEnabled = false;
            browser.setFontSize(1);
        }

        // -1 means no choice, so the earlier selection is kept.
        int j = browserEntity.selectedTab;
        if (j != -1) {
            selectedTab = j;
        }

        // Any non-null title, even an empty one, wins; layoutId is consulted only when title is
        // null. The local layoutResId shadows the field, hence this.layoutResId below.
        String ts = browserEntity.title;
        if (ts != null) {
            setTitle(ts);
            titleMode = VISIBLE;
        } else {
            int layoutResId = browserEntity.layoutId;
            if (layoutResId != -1) {
                titleMode = DIY;
                this.layoutResId = layoutResId;
            }
        }
        if (!TextUtils.isEmpty(browserEntity.url)) {
            // The header is added only when the resource string is non-empty. The map is created
            // on demand, so in that case loadUrl with headers is always used, even for entities
            // that had no headers.
            if (!TextUtils.isEmpty(this.getResources().getString(R.string.webview_requested_with))) {
                if (browserEntity.headers == null) {
                    browserEntity.headers = new HashMap<String, String>();
                }
                browserEntity.headers.put("X-Requested-With", this.getResources().getString(R.string.webview_requested_with));
            }
            if (browserEntity.headers == null) {
                browser.loadCustomerUrl(browserEntity.url);
            } else {
                browser.loadUrl(browserEntity.url, browserEntity.headers);
            }
            // This is a plain substring test on the whole URL, so the marker hides the title
            // wherever it appears. Removing the refresh listener stops the browser from calling
            // refreshTitleBar later.
            if (browserEntity.url.contains("hidetitle=1")) {
                titleMode = INVISIBLE;
                browser.removeRefreshTitleBarListener();
            }
        }
        if (browserEntity.hideTitleBar) {
            titleMode = INVISIBLE;
            browser.removeRefreshTitleBarListener();
        }
        // A null helper keeps any helper set earlier.
        if (browserEntity.lifecycleHelper != null) {
            pageListener = browserEntity.lifecycleHelper;
        }
        // This only switches default go-back on; a false value never turns it off here.
        if (browserEntity.useDefaultGoBack) {// 把返回按键交给浏览器
            browser.setIsUseDefaultGoBack(true);
        }
        // The constant is the receiver, so a null alwaysShowClose simply fails the test.
        if (ALWAYS_SHOW_CLOSE.equals(browserEntity.alwaysShowClose)) {
            useTitleBarLeftView = true;
        }
    }

    /**
     * The external link branch runs first and ignores titleMode. Otherwise VISIBLE builds the
     * normal title, DIY builds the custom one, and every other mode returns a hidden struct.
     */
    @Override
    public TitleStruct getTitleStruct() {
        if (externalLinks) {
            TitleStruct titleStruct = new TitleStruct();
            titleStruct.setTitleText(getResources().getString(R.string.zixun_copyright_off_title));
            ImageView imgView = new ImageView(getContext());
            imgView.setLayoutParams(new LinearLayout.LayoutParams(
                    getContext().getResources().getDimensionPixelSize(R.dimen.dp_20),
                    getContext().getResources().getDimensionPixelSize(R.dimen.dp_20)));
            imgView.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
            imgView.setImageBitmap(ThemeManager.getBitmap(getContext(), MiddlewareProxy.getUiManager().getUiHost().getBitmapSource(), R.drawable.webview_external_links_close));
            LinearLayout leftViewGroup = new LinearLayout(getContext());
            int padding = getResources().getDimensionPixelSize(com.chad.library.R.dimen.dp_10);
            leftViewGroup.setPadding(padding, padding, padding, padding);
            leftViewGroup.addView(imgView);
            // The close button runs the same StockFunctionRequest(1) action that the back handler
            // uses when the browser has no history.
            leftViewGroup.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MiddlewareProxy.executorAction(new StockFunctionRequest(1));
                }
            });
            titleStruct.setLeftView(leftViewGroup);
            return titleStruct;
        }
        switch (titleMode) {
            case VISIBLE: {
                return createNormalTitleStruct();
            }
            case DIY: {
                TitleStruct struct = new TitleStruct();
                browser.setRefreshTitleBarListener(null); // 自定义title期间，不监听标题，避免网页刷新影响

                if (this.layoutResId != -1) {
                    // Only this one layout id gets a middle view; any other custom id gives a
                    // hidden title, just as a missing id does.
                    if (layoutResId == R.layout.view_mgkh_crj_menu) {
                        View titleView = LayoutInflater.from(getContext()).inflate(
                                layoutResId, null);

                        Button button1 = (Button) titleView.findViewById(R.id.in_crj_btn);
                        Button button2 = (Button) titleView.findViewById(R.id.out_crj_btn);

                        // 1 draws the left button selected and the right one normal, and 2 does
                        // the reverse. Any other value, such as -1, keeps the backgrounds from the
                        // layout.
                        if (selectedTab == CUNRU_SELECTED) {
                            button2.setBackgroundResource(R.drawable.stock_warning_menu_right_normal);
                            button1.setBackgroundResource(R.drawable.stock_warning_menu_left_selected);
                            button2.setTextColor(ThemeManager.getColor(getContext(), R.color.stock_price_prewarning_unselected_color));
                            button1.setTextColor(ThemeManager.getColor(getContext(), R.color.stock_price_prewarning_color));
                        } else if (selectedTab == QUCHU_SELECTED) {
                            button1.setBackgroundResource(R.drawable.stock_warning_menu_left_normal);
                            button2.setBackgroundResource(R.drawable.stock_warning_menu_right_selected);
                            button2.setTextColor(ThemeManager.getColor(getContext(), R.color.stock_price_prewarning_color));
                            button1.setTextColor(ThemeManager.getColor(getContext(), R.color.stock_price_prewarning_unselected_color));
                        }

                        button1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A null action is skipped, but the statistics event is still
                                // saved when an account exists. Example: account "123" gives the
                                // event "cunruzijin.123".
                                ActionRequest2 actionRequest2 = ActionHelper.createDepositAction();
                                if (actionRequest2 != null) {
                                    MiddlewareProxy.executorAction(actionRequest2);
                                }

                                // statistics 存入资金
                                String account = WeituoUtils.getAccount();
                                if (!TextUtils.isEmpty(account)) {
                                    StatisticsUtil.saveEvent(String.format("cunruzijin.%s", account));
                                }
                            }
                        });

                        button2.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Same flow as the left button; account "123" gives the event
                                // "quchuzijin.123".
                                ActionRequest2 actionRequest2 = ActionHelper.createWithdrawAction();
                                if (actionRequest2 != null) {
                                    MiddlewareProxy.executorAction(actionRequest2);
                                }

                                // statistics 取出资金
                                String account = WeituoUtils.getAccount();
                                if (!TextUtils.isEmpty(account)) {
                                    StatisticsUtil.saveEvent(String.format("quchuzijin.%s", account));
                                }
                            }
                        });
                        struct.setMiddleView(titleView);
                    } else {
                        struct.setVisible(false);
                    }
                } else {
                    struct.setVisible(false);
                }
                return struct;
            }

            // Reached for INVISIBLE and for any unknown mode value.
            default:
                TitleStruct struct = new TitleStruct();
                struct.setVisible(false);
                return struct;
        }
    }

    /**
     * The title text comes from getTitle and may be null. Width is forced to wrap content, and a
     * single-line marquee with repeat limit -1 scrolls long titles without end instead of
     * wrapping. The cast assumes the factory returns a view with LinearLayout parameters.
     */
    public TitleStruct createNormalTitleStruct() {
        TitleStruct struct = new TitleStruct();

        TextView titleView = (TextView) ViewFactory.createMiddleTitle(getContext(), getTitle());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        titleView.setLayoutParams(layoutParams);
        titleView.setGravity(Gravity.CENTER);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setMarqueeRepeatLimit(-1);
        titleView.setSingleLine(true);
        struct.setMiddleView(titleView);

        // The font button appears only when zoom is enabled and the browser reports a font state
        // other than 0.
        if (fontZoomEnabled && browser != null && 0 != browser.getWebviewFontState()) {
            View rightFontSetView =
                    ViewFactory.createImageView(getContext(), R.drawable.textsize_setting_img);
            rightFontSetView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MiddlewareProxy.showFontSettingDialog(getContext());
                }
            });
            struct.setRightView(rightFontSetView);
        }

        if (browser != null) {
            View leftView = null;
            // The browser supplies both left views; useTitleBarLeftView picks the one used when
            // the close option is always shown. A null view leaves the struct's default left side.
            if (!useTitleBarLeftView) {
                leftView = browser.getTitleBarLeft();
            } else {
                leftView = browser.getTitleBarLeftView();
            }
            if (leftView != null) {
                struct.setLeftView(leftView);
            }
        }
        return struct;
    }

    @Override
    public void displayBanner(int visibeText, String title, String btnText1, String btnText2) {
        post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String mTitle) {
        this.title = mTitle;
    }


    /**
     * Sets the flag that setInputMethod checks before it touches the window.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    /**
     * Mirrors onForeground: detaches the browser from the shared title bar's back handling,
     * switches to pan mode, notifies the page hook and stops the soft input listener.
     */
    @Override
    public void onBackground() {
        if (MiddlewareProxy.getUiManager()!=null&&MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar()
                    .removeOnBackActionOnTopListener();
            BackActionUtils.onPageBackground(MiddlewareProxy.getUiManager().getTitleBar());
        }
        setInputMethod(false);
        if (pageListener != null) {
            pageListener.onBackground();
        }
        if (browser != null) {
            browser.removeSoftInputListener();
        }
    }

    /**
     * The return value is decided at once from handleGoBackKey, but the actual navigation happens
     * later. The script handler "clientPhysicalReturn" answers: true means the page handled the
     * key; false, null or any non-Boolean means native back runs.
     */
    @Override
    public boolean onBrowserGoBackKeyDown() {
        if (handleGoBackKey) {
            browser.getWebViewJavaScriptBridge().callHandler("clientPhysicalReturn", null, new WVJBResponseCallback<Object>() {
                @Override
                public void onResult(final Object result) {
                    // Browser navigation must run on the UI thread, so the script result is
                    // handled through UiThreadHelper.
                    UiThreadHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            boolean billMessage;
                            if (result instanceof Boolean) {
                                billMessage = (boolean) result;
                            } else {
                                billMessage = false;// 接口不接受事件
                            }
                            // The browser may have been removed before the reply arrives, hence
                            // the null check. Without history the page closes through
                            // StockFunctionRequest(1).
                            if (!billMessage && browser != null) { // 如果h5未处理事件
                                if (browser.canGoBack()) {
                                    browser.goBack();
                                } else {
                                    MiddlewareProxy.executorAction(new StockFunctionRequest(1));
                                }
                            }
                        }
                    });
                }
            });
        }
        return handleGoBackKey;
    }

    /**
     * A successful add disables the collect button until the CollectManager listener answers and
     * enables it again. Share passes an empty first argument, the share title, the current URL and
     * the tag "zx".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collect:
                if (CollectionHelper.addToFavorites(shareTitle, customUrl, shareImage)) {
                    collectButton.setEnabled(false);
                }
                break;
            case R.id.share:
                // 试验埋点
                MiddlewareProxy.saveBehaviorStr("share_common_yy");
                MiddlewareProxy.handleWebShare(CommonBrowserLayout.this.getContext(), "", shareTitle, customUrl, "zx");
                break;
            default:
                break;
        }
    }

    /**
     * Removes listeners and marks the browser destroyed but, unlike onRemove, does not call
     * destroy or touch the page hook and runtime data.
     */
    @Override
    public void onComponentContainerRemove() {
        if (browser != null) {
            browser.removeAllListener();
            browser.setDestroy(true);
        }
        this.browser = null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    /**
     * Clears the flag so later soft input changes are skipped while detached.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    /**
     * The layout must contain a Browser with id browserlist, because listeners are attached to it
     * at once. Order matters: views are looked up before applyTheme, and the refresh title
     * listener is registered last.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.browser = (Browser) findViewById(R.id.browserlist);
        browser.setCustomUrlViewListener(this);
        browser.setOnpageStartListener(this);
        browser.setOnBrowserGoBackKeyDownListener(this);
        // Runs only while automatic titles are on and the page is not an external link. A
        // non-empty page title replaces the stored one; an empty one falls back to it. Example:
        // stored "Quotes" and page title "" shows "Quotes".
        browser.setOnReceiveWebPageTitleListener(new Browser.OnReceiveWebPageTitleListener() {
            @Override
            public void onReceiveTitle(String url, String title) {
                if (autoChangeTitle && !externalLinks) {
                    if (!TextUtils.isEmpty(title)) {
                        CommonBrowserLayout.this.title = title;
                    } else {
                        title = CommonBrowserLayout.this.title;
                    }
                    setPageTitleString(title);
                }
            }
        });
        // 解决js注入的兼容性机制
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            // On API 16 and lower these three interface names are removed from the web view before
            // any page loads.
            browser.removeJavascriptInterface("searchBoxJavaBridge_");
            browser.removeJavascriptInterface("accessibility");
            browser.removeJavascriptInterface("accessibilityTraversal");
        }
        divider = findViewById(R.id.line);

        shareCollectBanner = findViewById(R.id.share_collect_banner);

        collectButton = (TextView) findViewById(R.id.collect);

        // collectType 2 is an add result and 3 a removal result, as the inline comments say. error
        // 0 updates the icon; -2 on add shows collection_error; other codes show
        // collection_back_error. In every case the button is enabled again.
        CollectManager.getInstance().setCollectListener(new CollectManager.CollectListener() {

            @Override
            public void response(int error, int collectType) {
                if (collectType == 2) {
                    // 添加收藏
                    if (error == 0) {
                        CollectionHelper.updateCollectIcon(collectButton, true);
                        CollectionHelper.showToast(getContext(), getContext().getString(R.string.collection_successful));
                    } else if (error == -2) {
                        CollectionHelper.showToast(getContext(), getContext().getString(R.string.collection_error));
                    } else {
                        CollectionHelper.showToast(getContext(), getContext().getString(R.string.collection_back_error));
                    }
                } else if (collectType == 3) {
                    // 取消收藏
                    if (error == 0) {
                        CollectionHelper.updateCollectIcon(collectButton, false);
                        CollectionHelper.showToast(getContext(), getContext().getString(R.string.collection_cancel));
                    } else {
                        CollectionHelper.showToast(getContext(), getContext().getString(R.string.collection_back_error));
                    }
                }
                if (collectButton != null) {
                    collectButton.setEnabled(true);
                }
            }
        });

        if (null != collectButton) {
            collectButton.setOnClickListener(this);
        }

        shareButton = (TextView) findViewById(R.id.share);
        if (null != shareButton) {
            // The share icon is resolved through ThemeManager so it follows the current theme, and
            // is drawn on the left of the text.
            Drawable shareIcon = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.share_icon));

            shareButton.setCompoundDrawablesWithIntrinsicBounds(shareIcon,
                    null, null, null);
            shareButton.setOnClickListener(this);
        }

        // From API 19 the full window height is used; below it the status bar is subtracted.
        // Example: 1920 window with a 72 status bar gives 1848.
        if (Build.VERSION.SDK_INT >= 19) {
            windowHeight = HexinUtils.getWindowHeight();
        } else {
            windowHeight =
                    HexinUtils.getWindowHeight() - HexinUtils.getStatusBarHeight();
        }
        // A device smart bar, when reported, takes its height off as well.
        if (HexinUtils.hasMeizuSmartBar()) {
            windowHeight -= HexinUtils.getMeizuSmartBarHeight(getContext());
        }
        applyTheme();
        browser.setRefreshTitleBarListener(this);
    }

    /**
     * Gives the browser to the title bar as its back-on-top listener, switches to resize mode,
     * takes focus and starts watching the soft keyboard against windowHeight.
     */
    @Override
    public void onForeground() {
        if (MiddlewareProxy.getUiManager()!=null&&MiddlewareProxy.getUiManager().getTitleBar() != null) {
            TitleBar mtitleBar = MiddlewareProxy.getUiManager().getTitleBar();
            mtitleBar.setOnBackActionOnTopListener(browser);
            BackActionUtils.onPageForeground(mtitleBar);
        }
        setInputMethod(true);
        requestFocus();
        if (browser != null) {
            browser.registerListenerForSoftInput(windowHeight);
        }
    }

    @Override
    public void onPageFinishInflate() {

    }

    /**
     * Every page start hides the share and collect banner.
     */
    @Override
    public void onPageStart() {
        if (shareCollectBanner != null && shareCollectBanner.getVisibility() != View.GONE) {
            shareCollectBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Destroys the browser, notifies the page hook once and drops it, clears the runtime browser
     * callback and active flag, then removes the collect listener registered in onFinishInflate.
     */
    @Override
    public void onRemove() {
        if (browser != null) {
            browser.setCustomUrlViewListener(null);
            browser.destroy();
        }
        this.browser = null;
        if (pageListener != null) {
            pageListener.onRemove();
            pageListener = null;
        }
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            runtimeDataManager.setBrowserCallback(null);
            runtimeDataManager.setBrowserActive(false);
        }
        CollectManager.getInstance().removeCollectListener();
    }

    /**
     * The "loadThemeJs" and "extlinks" extras are applied before the type is checked, so they
     * affect every message type. Needs a live browser.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        if (message == null) {
            return;
        }
        Object object = message.getExtra("loadThemeJs");
        if (object instanceof Boolean) {
            Boolean obj = (Boolean) object;
            browser.setLoadThemeJs(obj);
        }
        object = message.getExtra("extlinks");
        if (object instanceof Boolean) {
            externalLinks = (Boolean) object;
            // true stops page title changes and bypasses the white list; false only clears the
            // field and does not undo earlier browser settings.
            if (externalLinks) {// 外联进页面，不需要处理网页标题
                browser.setmChangeTitle(false);
                browser.setBypassWhiteList(true);
            }
        }
        // Type 19 refreshes the cookie URL first. A String value is loaded directly and hides the
        // title. An entity goes through applyEntity after its settings extras.
        if (19 == message.getType()) {
            AppNetOperationManager.getInstance().refreshCookieUrl();
            Object param = message.getValue();
            if (param instanceof String) {
                String url = param.toString();

                if (url == null || "".equals(url)) {
                    return;
                }
                // Only the first marker found is handled, because of the else-if. Example:
                // "page#zxtg" loads "page" and turns on the exit toast; "#dyjr" is removed and a
                // suffix is added to the user agent.
                if (url.contains("#dyjr")) {
                    url = url.replace("#dyjr", "");
                    WebSettings webSettings = browser.getSettings();
                    webSettings.setUserAgentString(webSettings.getUserAgentString() + " specialSign/cibbank");
                } else if (url.contains("#zxtg")) {
                    url = url.replace("#zxtg", "");
                    browser.setExitToastMsg(getResources().getString(R.string.browser_exit_zxtg_toast_msg));
                    browser.setIsShowExitToast(true);
                }

                browser.loadCustomerUrl(url);
                titleMode = INVISIBLE;
            } else if (param instanceof BrowserEntity) {
                // These extras must hold Boolean values, which the casts unbox; an absent extra
                // leaves the browser setting unchanged.
                if (message.getExtra("use_wide_compat") != null) {
                    boolean useWide = (boolean) message.getExtra("use_wide_compat");
                    // 设置页面尽量适应屏幕
                    browser.getSettings().setUseWideViewPort(useWide);
                    browser.getSettings().setLoadWithOverviewMode(useWide);
                }
                if (message.getExtra("zoom_support") != null) {
                    boolean zoom = (boolean) message.getExtra("zoom_support");
                    browser.getSettings().setSupportZoom(zoom);
                    browser.getSettings().setBuiltInZoomControls(zoom);
                }
                if (message.getExtra(AUTO_CHANGE_TITLE) != null) {
                    autoChangeTitle = (boolean) message.getExtra(AUTO_CHANGE_TITLE);
                }
                // overrideUrl is false, so an entity without a URL changes nothing further, though
                // the settings above have already been applied.
                applyEntity((BrowserEntity) param, false);
            }
        } else if (71 == message.getType()) {
            Object param = message.getValue();
            if (param != null && param instanceof MapHolder) {
                MapHolder holder = (MapHolder) param;
                HashMap<String, String> map = holder.getMap();
                String url = map.get("url");
                if (!"".equals(url)) {
                    browser.loadCustomerUrl(url);
                }
                JumpParams jumpParams = JumpParams.fromMap(map, "");
                if (jumpParams != null) {
                    browser.setIsUseDefaultGoBack(jumpParams.defaultBack);// 把返回键消息传递给h5
                    if (jumpParams.hideNavBar) {
                        titleMode = INVISIBLE;
                        browser.removeRefreshTitleBarListener();
                    }
                }
            }
        } else if (74 == message.getType()) {
            Object param = message.getValue();

            if (param instanceof String) {
                String content = param.toString();

                if (content == null || "".equals(content)) {
                    return;
                }

                // 网页加载html源码
                browser.setOnReceiveWebPageTitleListener(null);
                browser.loadDataWithBaseURL(null, content, "text/html; charset=UTF-8", "UTF-8", null);
            }

            Object titleParam = message.getExtra("title");
            if ((titleParam != null) && (titleParam instanceof String) && !TextUtils.isEmpty(titleParam.toString())) {
                setTitle(titleParam.toString());
            }
        } else if (5 == message.getType()) {
            Object param = message.getValue();

            if (param instanceof MenuListViewWeituo.MenuItemData) {
                String cmd = ((MenuListViewWeituo.MenuItemData) param).title;

                // 订阅股票投资日历
                if (getResources().getString(R.string.apply_stock_calendar).equals(cmd)) {
                    String url = getResources().getString(R.string.apply_stock_calendar_url);
                    browser.loadCustomerUrl(url);
                    return;
                }
            }
        }
    }

    /**
     * Called by the browser through RefreshTitleBarListener. It is skipped while INVISIBLE. It
     * always builds the normal struct with shareTitle as the text, then reruns the foreground back
     * handling and focus. DIY mode detaches this listener in getTitleStruct, so custom titles are
     * not replaced.
     */
    @Override
    public void refreshTitleBar() {
        if (titleMode == INVISIBLE) {// 需要隐藏标题时，标题设置放在这里
            return;
        }
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (null != uiManager && uiManager.getTitleBar() != null) {
            uiManager.getTitleBar().setTitleBarStruct(this.createNormalTitleStruct(), shareTitle);
            BackActionUtils.onPageForeground(uiManager.getTitleBar());
        }
        enableFocus();
    }

    /**
     * Keeps the latest URL for the collect and share buttons.
     */
    @Override
    public void updateCustomUrlView(String url) {
        customUrl = url;
    }

    @Override
    public void unlock() {
    }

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
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * The tag becomes the title, so applyEntity puts pages built by these factories in VISIBLE
     * mode unless the URL or hideTitleBar hides it.
     */
    public static BrowserEntity createCommonBrowserEnity(String tag, String url) {
        BrowserEntity entity = new BrowserEntity();
        entity.title = tag;
        entity.url = url;
        return entity;
    }

    /**
     * This class reads none of the right-button, share, refresh or extInfo fields set here.
     */
    public static CommonBrowserEntity createCommonBrowserEnity(String tag, String url, String rightText, String rightUrl,
            boolean showShare, boolean showRefresh, boolean extInfo) {
        CommonBrowserEntity entity = new CommonBrowserEntity();
        entity.title = tag;
        entity.url = url;
        entity.rightText = rightText;
        entity.rightUrl = rightUrl;
        entity.showShare = showShare;
        entity.showRefresh = showRefresh;
        entity.extInfo = extInfo;
        return entity;
    }

    /**
     * Delegates with a null custom title, so page titles can still change the title bar.
     */
    public static BrowserEntity createCommonBrowserEnity(String tag, String url, String showFontSet) {
        return createCommonBrowserEnity(tag, url, showFontSet, null);
    }

    /**
     * showFontSet "no" disables the font button; a non-empty title stops automatic page title
     * changes.
     */
    public static BrowserEntity createCommonBrowserEnity(String tag, String url, String showFontSet, String title) {
        BrowserEntity entity = createCommonBrowserEnity(tag, url);
        entity.fontZoom = showFontSet;
        entity.customTitle = title;
        return entity;
    }

    /**
     * backFromJs turns on default go-back in applyEntity; false leaves the browser setting
     * unchanged.
     */
    public static BrowserEntity createCommonBrowserEnity(String tag, String url, String showFontSet, String title, boolean backFromJs) {
        BrowserEntity entity = createCommonBrowserEnity(tag, url);
        entity.fontZoom = showFontSet;
        entity.customTitle = title;
        entity.useDefaultGoBack = backFromJs;
        return entity;
    }

    /**
     * alwayShowClose must equal "yes" to pick the close-style left view, and the last flag is
     * stored as hideTitleBar, so true hides the title bar.
     */
    public static BrowserEntity createCommonBrowserEnity(String tag, String url, String showFontSet, String title, String alwayShowClose, boolean backFromJs, boolean closeShown) {
        BrowserEntity entity = createCommonBrowserEnity(tag, url);
        entity.fontZoom = showFontSet;
        entity.customTitle = title;
        entity.useDefaultGoBack = backFromJs;
        entity.alwaysShowClose = alwayShowClose;
        entity.hideTitleBar = closeShown;
        return entity;
    }

    /**
     * No title is set, so a layoutId other than -1 selects DIY. tabMode 1 or 2 marks a button as
     * selected, and only the view_mgkh_crj_menu layout gives a visible title.
     */
    public static BrowserEntity createCommonBrowserEnity(String url, int layoutId, int tabMode) {
        BrowserEntity entity = new BrowserEntity();
        entity.url = url;
        entity.layoutId = layoutId;
        entity.selectedTab = tabMode;
        return entity;
    }

    /**
     * The helper receives the page's background and remove events once applyEntity runs.
     */
    public static BrowserEntity createCommonBrowserEnity(String tag, String url, LifecycleHelper listener) {
        BrowserEntity entity = new BrowserEntity();
        entity.title = tag;
        entity.url = url;
        entity.lifecycleHelper = listener;
        return entity;
    }
}
