/*
 * Builds the first-page container on top of FirstpageNodeCreatorQs. onFinishInflate creates the
 * navigation bar, the title handler and the optional corner icons, and registers the theme,
 * user-info and badge listeners; onComponentContainerRemove unregisters them. Each foreground
 * event refreshes data, reapplies the title style and theme, and schedules the day/night tip
 * check. A background event dismisses popups and clears isForeground so delayed work can stop.
 * Pull-to-refresh and finished user-info loads also request nodes, and scroll position cross-fades
 * the navigation bar background against mAdsYunYing. Many methods dereference naviBar or
 * titleHandler, so they rely on onFinishInflate having run.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evtanix.android.component.FirstPageNaviBarQs;
import com.evtanix.android.component.firstpage.FirstPageTabLayout;
import com.evtanix.android.component.firstpage.FirstpageFrameLayout;
import com.evtanix.android.component.firstpage.FirstpageVerticalScroller;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.AbstractUIManager;
import unnamed.AccountNavigator;
import unnamed.ActionRequest;
import unnamed.ActionParamQs;
import unnamed.BadgeHelper;
import unnamed.CodeNameManager;
import unnamed.ComponentContainer;
import unnamed.DeviceTypeUtil;
import unnamed.FirstPageDialogFactory;
import unnamed.DialogQueueFactory;
import unnamed.DstxVerifier;
import unnamed.EventMessage;
import unnamed.FirstPageNodeEventListener;
import unnamed.FirstPageNodeManager;
import unnamed.GotoFrameAction;
import unnamed.LoginManager;
import unnamed.MessageCenter;
import unnamed.PageLayoutMap;
import unnamed.PreferenceUtil;
import unnamed.PrivacyPolicyDialogs;
import unnamed.SharedPrefsUtil;
import unnamed.StatisticsUtil;
import unnamed.ThemeListener;
import unnamed.TitleStruct;
import unnamed.UserBehavior;
import unnamed.UserInfo;
import unnamed.ToastUtil;

public class FirstPageDynamicQs extends FirstpageNodeCreatorQs implements unnamed.ThemeListener, unnamed.ComponentContainer, PullToRefreshBase.OnRefreshListener<FirstpageFrameLayout>, unnamed.UserInfo.UserInfoListener, FirstpageVerticalScroller.ScrollViewListener {
    /**
     * Same id string that onRefresh passes as a literal to UserBehavior.saveBehavior, so the two
     * must change together.
     */
    private static final String PTR_PAGE_ID = "2790.1.0.1.ptrf";

    /**
     * Inflated in onFinishInflate from the layout that PageLayoutMap maps to 1360, and null before
     * then.
     */
    private FirstPageNaviBarQs naviBar;

    /**
     * Background layer whose alpha follows scroll position; it is only looked up in initNaviBar,
     * which runs only when adListenerEnabled is set.
     */
    private View naviBarBg;

    private TitleHandler titleHandler;

    /**
     * What-code that TitleHandler acts on; the call sites send the literal 4, so the constant and
     * the literal must stay equal.
     */
    private static final int MSG_REFRESH_TITLE = 4;

    /**
     * Matches the literal 1000L that scheduleDelayedTipCheck posts with.
     */
    private static final int CHECK_DELAY_MS = 1000;

    /**
     * Matches the literal 5000L that showDayNightTipIfNeeded uses to auto-dismiss the tip.
     */
    private static final int TIP_DISMISS_DELAY_MS = 5000;

    /**
     * True between the foreground and background callbacks; the delayed tip runnable reads it so
     * no tip appears once the container has gone to the background.
     */
    private boolean isForeground;

    /**
     * Nothing shown here resets it, so the tip check is scheduled at most once per instance.
     */
    private boolean pendingTipCheck = false;

    /**
     * Matches the literal 2 compared against in showDayNightTipIfNeeded.
     */
    private static final int MAX_DAY_NIGHT_TIP_COUNT = 2;

    private PopupWindow popupWindow;

    private PopupWindow dayNightTipWindow;

    /**
     * Non-null only while registered with BadgeHelper; removal clears it, so a second removal does
     * nothing.
     */
    private BadgeHelper.BadgeListener badgeListener;

    /**
     * Last requested title style; applyDefaultTitleStyle stores 2 here before applying it.
     */
    private AtomicInteger titleStyleRequest = new AtomicInteger(0);

    /**
     * Title style currently applied, starting at 0; setTitleStyle compares against it, so
     * requesting the same style again has no effect.
     */
    private AtomicInteger titleStyle = new AtomicInteger(0);

    /**
     * Created only by initMsgIcon, which runs only when push is available and the nav bar does not
     * show message state; otherwise it stays null.
     */
    private ImageView msgImageView = null;

    /**
     * Created only when the right-bottom ad config flag is on.
     */
    private ImageView adImageView = null;

    /**
     * Read from resources at construction. On API 19+ with adListenerEnabled, onFinishInflate adds
     * the status-bar height before initNaviBar uses the value as the bar height and before
     * notifyAdHeight subtracts it.
     */
    public int titleBarHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_height);

    /**
     * Scroll distance over which the fade runs, set by notifyAdHeight; it stays 0 until then.
     */
    public float adHeight = 0.0F;

    /**
     * Constructed in onFinishInflate without a Looper argument, so it binds to that thread's
     * Looper; the title refresh and the delayed tip runnables all run there.
     */
    public class TitleHandler extends Handler {
        private TitleHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Any what-code other than 4 is ignored.
            if (msg.what == 4 &&
                    FirstPageDynamicQs.this.naviBar != null)
                FirstPageDynamicQs.this.naviBar.setActionBarTitle();
        }
    }

    public FirstPageDynamicQs(Context context) {
        super(context);
    }

    public FirstPageDynamicQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static final int MAX_LOAD_TYPE = 9;

    /**
     * Overlays naviBar on the refreshable content instead of the system title bar. The bar starts
     * fully transparent so the ad beneath shows at scroll 0, and it is pinned with gravity 48
     * (Gravity.TOP) at titleBarHeight.
     */
    private void initNaviBar() {
        this.naviBarBg = this.naviBar.findViewById(R.id.title_navibar_bg);
        this.naviBarBg.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_normal_bg_img));

        this.naviBarBg.setAlpha(0.0F);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, this.titleBarHeight);
        lp.gravity = 48;
        getRefreshableViewWrapper().addView((View)this.naviBar, (ViewGroup.LayoutParams)lp);

        // Without this listener onFirstPageScrollChanged never fires and the bar stays
        // transparent.
        this.scrollView.setScrollViewListener(this);
    }

    /**
     * Adds a square icon sized from one dimension and anchored with gravity 85
     * (Gravity.BOTTOM|Gravity.RIGHT) over the refreshable content.
     */
    private void initMsgIcon() {
        this.msgImageView = (ImageView)LayoutInflater.from(getContext()).inflate(R.layout.firstpage_msgview, (ViewGroup)null);
        this.msgImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.sendClickStatistics("xiaoxizhongxin", new EventMessage(String.valueOf(2721)));

                // A click resets the icon to the plain drawable before navigating with
                // GotoFrameAction, which clears the new-message look.
                FirstPageDynamicQs.this.msgImageView.setImageDrawable(FirstPageDynamicQs.this.getResources().getDrawable(R.drawable.msg_icon_selector));
                GotoFrameAction gotoFrameAction = new GotoFrameAction(1, 2102);
                MiddlewareProxy.executorAction(gotoFrameAction);
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.firstpage_node_msg_width),
                getResources().getDimensionPixelSize(R.dimen.firstpage_node_msg_width));

        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.firstpage_node_msg_margin_bottom);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.firstpage_node_msg_margin_right);
        layoutParams.gravity = 85;

        getRefreshableViewWrapper().addView((View)this.msgImageView, (ViewGroup.LayoutParams)layoutParams);

        // When the resource flag hides it, the view is still added as GONE, and setMsgImage can
        // still change its drawable.
        if (getContext().getResources().getBoolean(R.bool.first_page_hide_message_center_icon)) {
            this.msgImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Second bottom-right icon: logged-in users get a frame opened with the configured ad URL, and
     * everyone else is sent to login.
     */
    private void initAdIcon() {
        this.adImageView = (ImageView)LayoutInflater.from(getContext()).inflate(R.layout.firstpage_msgview, null);
        this.adImageView.setImageDrawable(getResources().getDrawable(R.drawable.left_bottom_ad));
        this.adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Hexin.isLoggedIn()) {
                    GotoFrameAction gotoFrameAction = new GotoFrameAction(1, 3894);
                    ActionParamQs page = new ActionParamQs(35, FirstPageDynamicQs.this.getResources().getString(R.string.firstpage_right_bottom_ad_url));
                    gotoFrameAction.setParam(page);
                    MiddlewareProxy.executorAction(gotoFrameAction);
                } else {
                    LoginManager.getInstance().gotoLogin();
                }
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.firstpage_node_msg_width),
                getResources().getDimensionPixelSize(R.dimen.firstpage_node_msg_width));
        // Stacks it right above the message icon: message margin + icon size + 15 px, e.g. 20 + 40
        // + 15 = 75 px from the bottom.
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.firstpage_node_msg_margin_bottom) + getResources().getDimensionPixelSize(R.dimen.firstpage_node_msg_width) + 15;
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.firstpage_node_msg_margin_right);
        layoutParams.gravity = 85;
        getRefreshableViewWrapper().addView((View)this.adImageView, (ViewGroup.LayoutParams)layoutParams);
    }

    /**
     * Dismisses only a showing window and swallows any exception, so it can be called at any
     * lifecycle point; the reference is cleared only after a successful dismiss.
     */
    private void dismissPopupWindow() {
        try {
            if (this.popupWindow != null && this.popupWindow.isShowing()) {
                this.popupWindow.dismiss();
                this.popupWindow = null;
            }
        } catch (Exception exception) {}
    }

    private void dismissDayNightTipWindow() {
        try {
            if (this.dayNightTipWindow != null && this.dayNightTipWindow.isShowing()) {
                this.dayNightTipWindow.dismiss();
                this.dayNightTipWindow = null;
            }
        } catch (Exception exception) {}
    }

    /**
     * Push counts as available only when the config value is exactly 0; a missing key yields the
     * default 10000, which means unavailable.
     */
    private boolean isPushAvailable() {
        return (this.functionConfig.getIntValue("push_available", 10000) == 0);
    }

    /**
     * On only when the config value is exactly 10000; a missing key yields 0, which means off.
     */
    private boolean isRightBottomAdEnabled() {
        return (this.functionConfig.getIntValue("firstpage_dynamic_right_bottom_ad", 0) == 10000);
    }

    /**
     * Stored counter trace: 0 shows the tip and stores 1, 1 shows it and stores 2, 2 skips. Each
     * shown tip is dismissed after 5 s unless it is tapped first.
     */
    private void showDayNightTipIfNeeded() {
        int countTip = PreferenceUtil.getInt(getContext(), "_sp_switch_daynight", "switch_daynight", 0);

        // the day/night switch tip is shown at most twice
        if (countTip < 2) {
            showDayNightTip();

            countTip++;

            PreferenceUtil.putInt(getContext(), "_sp_switch_daynight", "switch_daynight", countTip);

            this.titleHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FirstPageDynamicQs.this.dismissDayNightTipWindow();
                }
            }, 5000L);
        }
    }

    private boolean isMessageShownInNavBar() {
        return getResources().getBoolean(R.bool.is_show_message_in_navbar);
    }

    /**
     * Full-screen popup (-1 is MATCH_PARENT) centered on this view (17 is Gravity.CENTER). It
     * returns early if a tip is already showing, and any failure while inflating or showing is
     * only logged.
     */
    private void showDayNightTip() {
        if (this.dayNightTipWindow != null && this.dayNightTipWindow
                .isShowing())
            return;
        try {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService("layout_inflater");

            RelativeLayout root = (RelativeLayout)inflater.inflate(R.layout.view_switchdaynight_tip, null);

            View statusBarView = root.findViewById(R.id.statusBarView);

            int statusbarHeight = HexinUtils.getStatusBarHeight(getContext());

            // Sizes the layout's status-bar placeholder to the real status-bar height.
            ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();

            layoutParams.height = statusbarHeight;

            statusBarView.setLayoutParams(layoutParams);

            this.dayNightTipWindow = new PopupWindow((View)root, -1, -1);

            this.dayNightTipWindow.showAtLocation((View)this, 17, 0, 0);

            this.dayNightTipWindow.update();

            this.dayNightTipWindow.getContentView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FirstPageDynamicQs.this.dismissDayNightTipWindow();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After the 1 s delay the runnable re-checks isForeground and the runtime skip flag, so a
     * quick move to the background or a skip request suppresses the tip.
     */
    private void scheduleDelayedTipCheck() {
        // pendingTipCheck starts false, so the first foreground event schedules the check.
        // Once set, repeated foreground events do not queue duplicate checks.
        if (!this.pendingTipCheck) {
            this.pendingTipCheck = true;

            this.titleHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (FirstPageDynamicQs.this.isForeground && !MiddlewareProxy.getmRuntimeDataManager().shouldSkipDayNightTip()) {
                        FirstPageDynamicQs.this.showDayNightTipIfNeeded();
                    }
                }
            }, 1000L);
        }
    }

    /**
     * Acts only when the style changes; style 2 also calls setTitleBGRes(false). Example: on the
     * first foreground 0 becomes 2 and is applied, and later foregrounds find 2 == 2 and do
     * nothing.
     */
    private void setTitleStyle(int style) {
        if (this.titleStyle.get() != style) {
            if (style == 2) setTitleBGRes(false);

            this.titleStyle.set(style);
        }
    }

    private void applyDefaultTitleStyle() {
        this.titleStyleRequest.set(2);
        setTitleStyle(this.titleStyleRequest.get());
    }

    /**
     * Re-themes the superclass, the nav bar and the title bar. When the overlay bar is in use, its
     * background is swapped to the themed drawable while its current scroll-driven alpha is read
     * and reapplied.
     */
    @Override
    public void changeBackground() {
        super.changeBackground();

        this.naviBar.changeBackground();

        if (this.adListenerEnabled) {
            float alpha = this.naviBarBg.getAlpha();

            this.naviBarBg.setBackgroundResource(ThemeManager.getDrawableRes(
                        getContext(), R.drawable.titlebar_normal_bg_img));

            this.naviBarBg.setAlpha(alpha);
        }

        setTitleBGRes((this.titleStyle.get() == 1));
    }

    public FirstPageNaviBarQs getCustomView() { return this.naviBar; }

    /**
     * With adListenerEnabled the system title bar is hidden because initNaviBar already overlays
     * naviBar on the content. Otherwise naviBar becomes the title bar's middle view with both side
     * areas hidden.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();

        if (this.adListenerEnabled) {
            titleStruct.setTitleBarVisible(false);
        } else {
            titleStruct.setMiddleView(this.naviBar);
            titleStruct.setLeftVisible(false);
            titleStruct.setRightVisible(false);
            titleStruct.setTitleBarVisible(true);
        }

        return titleStruct;
    }

    /**
     * Returns true for a connecting network as well as a connected one, and false when the service
     * or the active network is missing.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");

        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo != null) return networkInfo.isConnectedOrConnecting();
        }

        return false;
    }

    /**
     * One-shot marker inside a stored string. If the string contains "refresh", every occurrence
     * is stripped and written back before returning true, so the next call returns false. Example:
     * "refreshabc" stores "abc" and returns true.
     */
    public boolean isNeedRefresh() {
        String refreshPage = SharedPrefsUtil.getString(getContext(), "_sp_save_shouye_info", "_shouye_items");

        if (refreshPage != null && refreshPage.contains("refresh")) {
            refreshPage = refreshPage.replace("refresh", "");

            SharedPrefsUtil.putString(getContext(), "_sp_save_shouye_info", "_shouye_items", refreshPage);

            return true;
        }

        return false;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    /**
     * The fade distance excludes the bar itself: an ad height of 400 with a titleBarHeight of 100
     * gives an adHeight of 300.
     */
    @Override
    public void notifyAdHeight(int addHeight) {
        this.adHeight = (addHeight * 1.0F - this.titleBarHeight * 1.0F);
    }

    @Override
    public void notifyThemeChanged() { changeBackground(); }

    /**
     * Clearing isForeground also makes any pending delayed tip check skip showing.
     */
    @Override
    public void onComponentContainerBackground() {
        dismissPopupWindow();
        dismissDayNightTipWindow();

        this.isForeground = false;

        if (this.adListenerEnabled)
            MiddlewareProxy.statusTranslucent(MiddlewareProxy.getUiManager().getActivity(), false);
    }

    @Override
    public void onComponentContainerForeground() {
        AbstractUIManager ui = MiddlewareProxy.getUiManager();

        if (ui != null) ui.notifyUpdate();

        this.isForeground = true;

        this.needsDataRequest = true;

        CodeNameManager codeNameManager = CodeNameManager.getInstance();

        if (!codeNameManager.isLoaded()) codeNameManager.load();

        scheduleDelayedTipCheck();
        applyDefaultTitleStyle();

        if (isPushAvailable()) setMsgImage();

        // isNeedRefresh consumes the stored marker, so the local reload happens once per marker.
        // The server request below is independent and needs only connectivity.
        if (isNeedRefresh()) FirstPageNodeManager.getInstance().loadNodesAndNotify(this);

        if (isConnected(getContext())) FirstPageNodeManager.getInstance().requestNodesFromServer(this);

        changeTheme();

        // What-code 4 makes TitleHandler refresh the navigation title on the handler's thread.
        this.titleHandler.sendEmptyMessage(4);

        AccountNavigator.refresh();

        if (this.adListenerEnabled && ui != null) {
            MiddlewareProxy.statusTranslucent(ui.getActivity(), true);
        }

        this.naviBar.onForeground();

        DialogQueueFactory dialogMaker = DialogQueueFactory.getInstance(getContext());

        // Queues the first-page dialog every time the page comes to the foreground.
        dialogMaker.addDialog(FirstPageDialogFactory.create(getContext()));

        // Runs the verification login only when verification is required and the previous one has
        // expired.
        if (DstxVerifier.needsVerify() && DstxVerifier.isVerifyExpired()) DstxVerifier.loginVerify(getContext());
    }

    /**
     * Undoes the registrations made in onFinishInflate and detaches the ad listener, so those
     * singletons no longer reference this view.
     */
    @Override
    public void onComponentContainerRemove() {
        if (this.mAdsYunYing != null) this.mAdsYunYing.setYunYingAdListener(null);

        ThemeManager.removeThemeChangeListener(this);

        UserInfo userInfo = MiddlewareProxy.getUserInfo();

        if (userInfo != null) userInfo.removeUserInfoListener(this);

        if (this.badgeListener != null) {
            BadgeHelper.getInstance().removeListener(this.badgeListener);
            this.badgeListener = null;
        }
    }

    @Override
    public void onFinishInflate() {
        // Sets nodeEventListener before super.onFinishInflate runs, so it is already present
        // during the superclass's inflation work.
        initNodeEventListener();
        super.onFinishInflate();

        int pageId = PageLayoutMap.getLayoutId(1360);

        this.naviBar = (FirstPageNaviBarQs)LayoutInflater.from(getContext()).inflate(pageId, null);

        // The handler is created here, so the title refresh message and scheduleDelayedTipCheck
        // require inflation to have finished.
        this.titleHandler = new TitleHandler();

        setOnRefreshListener(this);

        setScrollingWhileRefreshingEnabled(true);

        setShowViewWhileRefreshing(true);

        if (isPushAvailable() && !isMessageShownInNavBar()) initMsgIcon();

        if (isRightBottomAdEnabled()) initAdIcon();

        if (this.adListenerEnabled) {
            // On API 19+ the overlay bar's height includes the status-bar height; it grows here
            // before initNaviBar lays the bar out.
            if (Build.VERSION.SDK_INT >= 19) this.titleBarHeight += HexinUtils.getStatusBarHeight(getContext());

            initNaviBar();
        }

        ThemeManager.addThemeChangeListener(this);

        UserInfo userInfo = MiddlewareProxy.getUserInfo();

        if (userInfo != null) userInfo.addUserInfoListener(this);

        if (BadgeHelper.isEnabled()) {
            // Badge updates only switch the icon on; an update with no unread items leaves it
            // unchanged until the next setMsgImage call.
            this.badgeListener = new BadgeHelper.BadgeListener() {
                @Override
                public void notifyBadgeUpdate(Boolean hasUnread, Object extra) {
                    if (hasUnread.booleanValue() && isPushAvailable()) FirstPageDynamicQs.this.setMsgImage();
                }
            };
            BadgeHelper.getInstance().addListener(this.badgeListener);
        }

        PrivacyPolicyDialogs.getInstance().showPrivacyPolicyDialog(getContext());
    }

    /**
     * Cross-fades over adHeight pixels: t ≤ 0 shows the ad fully with a clear bar, and t beyond
     * adHeight does the reverse. Example: adHeight 300 and t 150 give alpha 0.5, so both layers
     * are half visible. With adHeight 0, any positive t skips the division and goes straight to
     * opaque.
     */
    @Override
    public void onFirstPageScrollChanged(int l, int t, int oldl, int oldt) {
        if (this.mAdsYunYing == null) return;

        if (t <= 0) {
            this.naviBarBg.setAlpha(0.0F);
            this.mAdsYunYing.setAlpha(1.0F);
        } else if (t <= this.adHeight) {
            float alpha = t / this.adHeight;
            this.naviBarBg.setAlpha(alpha);
            this.mAdsYunYing.setAlpha(1.0F - alpha);
        } else {
            this.naviBarBg.setAlpha(1.0F);
            this.mAdsYunYing.setAlpha(0.0F);
        }
    }

    /**
     * Fresh user info can change both the title and the node set, so both are refreshed; the
     * server request still needs connectivity.
     */
    @Override
    public void onLoadUserInfoFinish() {
        this.needsDataRequest = true;

        this.titleHandler.sendEmptyMessage(4);

        if (isConnected(getContext())) FirstPageNodeManager.getInstance().requestNodesFromServer(this);
    }

    /**
     * Every menu item navigates to the same frame and reports the event as handled.
     */
    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        GotoFrameAction gotoFrameAction = new GotoFrameAction(1, 1722);

        MiddlewareProxy.executorAction(gotoFrameAction);

        return true;
    }

    @Override
    public void onMove(boolean isMoving) {}

    @Override
    public void onRefresh(PullToRefreshBase<FirstpageFrameLayout> refreshView) {
        // The label shows the refresh time as HH:mm, e.g. 14:05, but only when the device type
        // allows it.
        if (DeviceTypeUtil.isShowRefreshTime(getContext())) {
            Date dt = new Date(System.currentTimeMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

            String time = sdf.format(dt);

            getLoadingLayoutProxy().setLastUpdatedLabel(getResources().getString(R.string.pull_to_refresh_pull_sub_label,
                        new Object[] { time }));
        }

        this.needsDataRequest = true;

        if (isConnected(getContext())) {
            FirstPageNodeManager.getInstance().requestNodesFromServer(this);

            FirstPageTabLayout tabEntry = this.tabEntry;

            if (tabEntry != null) tabEntry.onRefresh();

            UserBehavior userBehavior = MiddlewareProxy.getUserBehaviorInstance();

            if (userBehavior != null) {
                userBehavior.saveBehavior("2790.1.0.1.ptrf", 1,

                        UserBehavior.getTime());
            }
        } else {
            ToastUtil.makeText(getContext(),
                    getContext().getResources().getString(R.string.network_not_avaliable), 2000, 4).show();

            // Without a network no request will finish the refresh, so it is completed right away
            // after the toast.
            onRefreshComplete();
        }

        this.naviBar.onRefresh();
    }

    public void initNodeEventListener() { this.nodeEventListener = new FirstPageNodeEventListener(getContext()); }

    /**
     * The new-push flag is read per user id when user info exists, and from a generic key
     * otherwise; a temporary user never gets the badge. When the nav bar shows message state it
     * receives the result and the corner icon is left alone. Otherwise msgImageView must exist,
     * which holds only when initMsgIcon ran.
     */
    public void setMsgImage() {
        boolean isNewPush = false;

        SharedPreferences sharedPreferences = getContext().getSharedPreferences("push_setting.dat", 0);

        if (sharedPreferences != null) {
            UserInfo userInfo = MiddlewareProxy.getUserInfo();

            if (userInfo != null) {
                isNewPush = sharedPreferences.getBoolean(userInfo.getUserId(), false);
            } else {
                isNewPush = sharedPreferences.getBoolean("is_new_push", false);
            }
        }

        boolean hasUnreadMessage = MessageCenter.getInstance().hasUnreadMessage();

        boolean hasMessage = (isNewPush || hasUnreadMessage) && !MiddlewareProxy.isUserInfoTemp();

        if (isMessageShownInNavBar()) {
            this.naviBar.setMsgImage(hasMessage);

            return;
        }

        if (hasMessage) {
            this.msgImageView.setImageDrawable(getResources().getDrawable(R.drawable.newmsg_icon_selector));

            this.naviBar.initRedPoint(true);
        } else {
            this.msgImageView.setImageDrawable(getResources().getDrawable(R.drawable.msg_icon_selector));

            this.naviBar.initRedPoint(false);
        }
    }

    /**
     * Does nothing until the UI manager and its title bar exist. The flag only affects the
     * status-bar background; the title bar always gets the normal background drawable.
     */
    public void setTitleBGRes(boolean isAvailable) {
        if (MiddlewareProxy.getUiManager() == null || MiddlewareProxy.getUiManager().getTitleBar() == null)
            return;

        MiddlewareProxy.changeStatusBackgroud(MiddlewareProxy.getHexin(), isAvailable);

        MiddlewareProxy.getUiManager()
            .getTitleBar()
            .setBGBitmapRes(R.drawable.titlebar_normal_bg_img);
    }

    /**
     * Only applies to the overlay bar; INVISIBLE keeps its layout space, so the content does not
     * shift.
     */
    public void onTitleBarVisibilityChanged(boolean visiable) {
        if (!this.adListenerEnabled)
            return;

        if (visiable) {
            this.naviBar.setVisibility(View.VISIBLE);
        } else {
            this.naviBar.setVisibility(View.INVISIBLE);
        }
    }
}
