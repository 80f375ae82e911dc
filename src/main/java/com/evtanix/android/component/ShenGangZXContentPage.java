/*
 * Hosts a Browser that loads a news URL and title delivered as a type-19 runtime parameter, and
 * builds a custom title bar around that title. Static factories assemble BrowserEntity objects
 * from a title, URL and other fields. Going to the foreground or background switches the
 * activity's soft-input mode and registers or removes the browser as the title bar's back-action
 * handler. The attached flag, kept by the window attach and detach callbacks, gates the soft-input
 * change. The browser calls back into onPageStart to hide the share/collect banner and into
 * refreshTitleBar to rebuild the title bar.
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

import java.util.HashMap;

import unnamed.BackActionUtils;
import unnamed.TitleStruct;
import unnamed.ViewFactory;
import unnamed.BrowserEntity;
import unnamed.BridgeMessage;
import unnamed.AbstractUIManager;
import unnamed.LifecycleHelper;
import unnamed.BaseComponentContainer;
import unnamed.CollectManager;
import unnamed.AppNetOperationManager;
import unnamed.PageComponent;

public class ShenGangZXContentPage extends RelativeLayout implements PageComponent,
        BaseComponentContainer, Browser.OnPageStartListener, Browser.RefreshTitleBarListener {

    public static final int CUNRU_SELECTED = 1;

    public static final int QUCHU_SELECTED = 2;

    public static final int DIY = 2;

    public Browser browser;
    
    private String zxTitle;// 页面参数传来的标题

    private boolean styleFlag = false;

    /**
     * Reads attribute index 0 of CommonBrowserLayout as a boolean, defaulting to false; the
     * TypedArray is recycled at once as Android requires.
     */
    private void readStyleAttributes(Context context, AttributeSet attrs) {
        if (context == null || attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonBrowserLayout);

        this.styleFlag = typedArray.getBoolean(0, false);
        typedArray.recycle();
    }

    public ShenGangZXContentPage(Context context) {
        super(context);
    }

    public ShenGangZXContentPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this XML constructor reads style attributes; the one-argument constructor leaves
        // styleFlag false.
        readStyleAttributes(context, attrs);
    }

    public static final String FONTZOOM_NO = "no";

    private View bannerView;

    private View dividerLine;

    public static final int VISIBLE = 0;

    public static final int INVISIBLE = 1;

    /**
     * Colors are taken from ThemeManager so the banner and divider follow the current theme; each
     * view is null-checked because findViewById returns null when the layout lacks that id.
     */
    private void applyBannerColors() {
        if (bannerView != null) {
            bannerView.setBackgroundColor(ThemeManager.getColor(getContext(),
                    R.color.collection_banner));
        }
        if (dividerLine != null) {
            dividerLine.setBackgroundColor(ThemeManager.getColor(getContext(),
                    R.color.banner_line));
        }
    }

    public static BrowserEntity createCommonBrowserEnity(String title, String url) {
        BrowserEntity entity = new BrowserEntity();
        entity.title = title;
        entity.url = url;
        return entity;
    }

    public static BrowserEntity createCommonBrowserEnity(String title, String url,
            LifecycleHelper listeners) {
        BrowserEntity entity = new BrowserEntity();
        entity.title = title;
        entity.url = url;
        entity.lifecycleHelper = listeners;
        return entity;
    }

    /**
     * Delegates to the two-argument factory and then sets the online string.
     */
    public static BrowserEntity createCommonBrowserEnity(String title, String url, String online) {
        BrowserEntity entity = createCommonBrowserEnity(title, url);
        entity.online = online;
        return entity;
    }

    /**
     * Builds an entity without a title; only url, exchange and onlineFlag are set.
     */
    public static BrowserEntity createCommonBrowserEnity(String url, int exchange, int onlineFlag) {
        BrowserEntity entity = new BrowserEntity();
        entity.url = url;
        entity.exchange = exchange;
        entity.onlineFlag = onlineFlag;
        return entity;
    }

    private LifecycleHelper lifecycleHelper;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        this.browser = (Browser) this.findViewById(R.id.browser);
        // Registering here routes the browser's page-start events to onPageStart and its refresh
        // requests to refreshTitleBar.
        this.browser.setOnpageStartListener(this);

        this.dividerLine =  findViewById(R.id.line);
        this.bannerView = findViewById(R.id.share_collect_banner);
        applyBannerColors();
        this.browser.setRefreshTitleBarListener(this);

    }

    // 是否已附加到窗口
    private boolean attached;

    @Override
    public int OnNotifyProcess(String notifyString) {
        return 0;
    }

    @Override
    public void onComponentContainerRemove() {
        // The null check covers the case where onRemove has already destroyed and cleared the
        // browser.
        if (browser != null) {
            browser.removeAllListener();
            browser.setDestroy(true);
        }
        this.browser = null;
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
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set here and cleared in onDetachedFromWindow; setInputMethod does nothing while this is
        // false.
        attached = true;
    }

    @Override
    public void onActivity() {

    }

    private void setInputMethod(boolean sign) {
        if (!attached) {
            return;
        }
        try {
            AbstractUIManager manager = MiddlewareProxy.getUiManager();
            if (null == manager) {
                return;
            }
            Activity context = manager.getActivity();
            if (null == context) {
                return;
            }

            Window window = context.getWindow();
            // The mode is changed only while the activity's window currently has focus.
            if (window != null && context.hasWindowFocus() == true) {
                if (sign) {
                    // In the foreground (sign true) the window resizes around the keyboard, which
                    // starts hidden; otherwise it reverts to pan mode.
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                } else {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so the caller's lifecycle step still
            // completes.
            e.printStackTrace();
        }
    }

    @Override
    public void onForeground() {
        // 设置返回事件
        if (MiddlewareProxy.getUiManager() != null
                && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(browser);
        }

        setInputMethod(true);

        // Takes focus so the page receives input as soon as it is shown.
        requestFocus();

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onBackground() {
        if (MiddlewareProxy.getUiManager() != null
                && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
            // Resets the title bar's back handling right after the browser listener is removed.
            BackActionUtils.reset(MiddlewareProxy.getUiManager().getTitleBar());
        }

        // Restores pan mode, undoing the resize mode set in onForeground.
        setInputMethod(false);
        if (lifecycleHelper != null) {
            lifecycleHelper.onBackground();
        }
    }

    @Override
    public void onRemove() {
        if (this.browser != null) {
            this.browser.setCustomUrlViewListener(null);
            this.browser.destroy();
        }
        this.browser = null;
        if (lifecycleHelper != null) {
            lifecycleHelper.onRemove();
            lifecycleHelper = null;
        }
        // Releases the shared CollectManager singleton when this page goes away.
        CollectManager.getInstance().release();

    }

    @Override
    public void parseRuntimeParam(BridgeMessage bundle) {
        if (bundle == null) {
            return;
        }
        int type = bundle.getType();
        // Only type 19 is handled; any other message type is ignored.
        if (type == 19) {
            // Cookies are refreshed before the URL is loaded.
            AppNetOperationManager.getInstance().refreshCookieUrl();
            Object data = bundle.getData();
            if (data instanceof HashMap<?, ?>) {
                HashMap<?, ?> map = (HashMap<?, ?>) data;
                zxTitle = (String) map.get("zx_title");
                String url = (String) map.get("zx_url");
                // The title is kept even when the URL is null or empty, so the title bar can still
                // show it while nothing is loaded.
                if (url != null && !"".equals(url)) {
                    this.browser.loadCustomerUrl(url);
                }
            }
        }
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    public static final String DIAOCHA_TITLE = "示例资讯";

    @Override
    public void onPageStart() {
        // Hides the banner as soon as a page starts loading; the visibility check avoids calling
        // setVisibility again on later starts.
        if (this.bannerView != null && this.bannerView.getVisibility() != View.GONE)
            this.bannerView.setVisibility(View.GONE);
    }

    /**
     * 创建自定义标题栏
     */
    public TitleStruct createTitleStruct() {

    	TitleStruct titleStruct = new TitleStruct();
        TextView mCenterText = (TextView) ViewFactory.createTitleView(getContext(), zxTitle);
        // Assumes the view from ViewFactory already carries LinearLayout.LayoutParams.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mCenterText
                .getLayoutParams();


        // Reserves four left-button widths; for example, a 1080 px screen with a 120 px
        // titlebar_left_width gives 1080 − 4×120 = 600 px for the title.
        param.width = getResources().getDisplayMetrics().widthPixels
                - getResources().getDimensionPixelSize(R.dimen.titlebar_left_width)
                * 4;

        mCenterText.setLayoutParams(param);
        mCenterText.setGravity(Gravity.CENTER);
        mCenterText.setEllipsize(TextUtils.TruncateAt.END);
        mCenterText.setSingleLine(true);

        if (browser != null && browser.isShowCloseOnTitleBar()) {
            // When the browser shows a close button, the title is limited to 9 ems to leave room
            // for it.
            mCenterText.setMaxEms(9);
        }
        titleStruct.setMiddleView(mCenterText);

        View mFontSettingView = ViewFactory.createImageView(getContext(),
                R.drawable.textsize_setting_img);

        mFontSettingView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MiddlewareProxy.showFontSettingDialog(getContext());
            }
        });
        titleStruct.setRightView( mFontSettingView);

        // The browser supplies its own left view, for example back or close; if it returns null,
        // no left view is set.
        if(this.browser != null){
        	View titleBarLeft = this.browser.getTitleBarLeft();
        	if (titleBarLeft != null) {
        		titleStruct.setLeftView(titleBarLeft);
        	}
        }
        return titleStruct;
    }

    @Override
    public void refreshTitleBar() {
        AbstractUIManager manager = MiddlewareProxy.getUiManager();
        if (manager != null && manager.getTitleBar() != null) {
        	// Rebuilds the whole title bar with a fresh TitleStruct and the current zxTitle.
        	manager.getTitleBar().setTitleBarStruct(createTitleStruct(),zxTitle);
        }
    };

    @Override
    public TitleStruct getTitleStruct() {
        // Each call builds new views instead of reusing earlier ones.
        return createTitleStruct();

    }

}
