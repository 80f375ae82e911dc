/*
 * Shows the trading first page and gates its actions on a logged-in trading account. At inflate it
 * reads a function flag that decides whether a click with no account opens the login frame at once
 * or first shows a confirm dialog. Each time the page comes to the foreground it does three
 * things: it rebuilds the menu, toggles the capital views and seeds the branch-index preferences
 * once. It then runs the first of these that applies: a pending tab jump, a pending action,
 * call-state handling, a trade redirect, or a capital refresh followed by a title-bar refresh
 * button. pendingTabIndex links parseRuntimeParam to the next onForeground.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.work.R;

import com.evtanix.android.view.TitleBar;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import java.util.concurrent.TimeUnit;

import unnamed.ActionRequest2;
import unnamed.ActionUtils;
import unnamed.AbstractUIManager;
import unnamed.BridgeMessage;
import unnamed.ConfirmDialog;
import unnamed.DialogFactory;
import unnamed.GotoFrameAction;
import unnamed.PreferenceUtil;
import unnamed.LoginState;
import unnamed.RuntimeDataManager;
import unnamed.ThreadPool;
import unnamed.TitleStruct;
import unnamed.ViewFactory;
import unnamed.WeituoAccountManager;

public class WeituoFirstPageTrade extends WeituoFirstPage {

    /**
     * 打开登录交易账号页面
     * 
     * @param obj 当前页面
     */
    public static void jump2LoginCommonAccoutn(final WeituoFirstPageTrade obj) {
        // Both login paths go through here: the direct path in onClick and the confirm dialog's OK
        // button.
        obj.requestAccountLogin2();
    }

    /**
     * 普通交易账号未登录时，是否直接打开登录界面
     * 从函数管理器（functionManager）中取key值为weituo_first_direct_jump_to_login的value，
     * 如果值为10000，则登录框直接登录，否则先弹对话框后登录
     */
    private boolean directLoginEnabled = false;

    /**
     * When true, onForeground requests capital data twice, the second time 100 ms later, then
     * clears the flag so this happens once.
     */
    private boolean needsDelayedRefresh = false;

    /**
     * Zero means no pending jump. A type-5 runtime message sets it, and onForeground uses it once.
     */
    private int pendingTabIndex = 0;

    /**
     * Recreated on each successful addRefreshButtonToTitleBar; stopRefreshAnimation clears the
     * animation on whichever instance was last created.
     */
    private View refreshButtonView;

    public WeituoFirstPageTrade(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WeituoFirstPageTrade(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoFirstPageTrade(Context context) {
        super(context);
    }

    /**
     * 直接登录交易账号的方法（直接跳转到交易登录框界面）
     */
    private void requestAccountLogin2() {
        RuntimeDataManager datamanager = MiddlewareProxy.getmRuntimeDataManager();
        // If the data manager asks for an account refresh, the refresh runs and the flag is set
        // before the jump, so the login frame opens after it.
        if (datamanager != null && datamanager.isNeedRefreshAccount()) {
            refreshAccountInfo();
            datamanager.setRefreshAccountFlag(true);
        }
        // Jumps to frame 4037, passing a message of type 0 with data -1, through the middleware
        // executor.
        ActionRequest2 jumpAction = new GotoFrameAction(0, 4037);
        jumpAction.setParam(new BridgeMessage(0, -1));
        MiddlewareProxy.executorAction(jumpAction);
    }

    /**
     * 普通交易账号未登录时，进入普通交易账号登录界面
     */
    @Override
    public void onClick(View v) {
        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // Without a runtime data manager the click is dropped completely; the parent handler is
        // not called either.
        if (mRuntimeDataManager == null) {
            return;
        }
        // Only a click with no current account is intercepted; once an account exists, the
        // parent's click handling runs.
        if (WeituoAccountManager.getInstance().getCurrentAccount() == null) {
            // 保存普通交易的营业部index
            MiddlewareProxy.saveYybIndex(getContext(), MiddlewareProxy.getPTYybIndex(getContext()));
            if (directLoginEnabled) {
                jump2LoginCommonAccoutn(this);
            } else {
                // Dialog path: its OK button opens the login frame and then dismisses the dialog.
                final ConfirmDialog loginQuestionDialog = DialogFactory.createConfirmDialog(getContext(), "系统信息", "请先登录普通交易账号！", "确定");
                loginQuestionDialog.findViewById(com.evtanix.plat.android.R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        jump2LoginCommonAccoutn(WeituoFirstPageTrade.this);
                        loginQuestionDialog.dismiss();
                    }
                });
                loginQuestionDialog.show();
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * Empty hook; account state changes cause no action on this page.
     */
    public void onAccountStateChanged() {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        int weituo_first_direct_jump_to_login = MiddlewareProxy.getFunctionManager().getFunctionValue("weituo_first_direct_jump_to_login", 0);
        // Only the exact value 10000 enables direct login. The default of 0, used when the key is
        // absent, selects the dialog path.
        if (weituo_first_direct_jump_to_login == 10000) {
            directLoginEnabled = true;
        } else {
            directLoginEnabled = false;
        }

    }

    @Override
    public void onForeground() {
        isForeground = true;
        // Old menu views are removed before hostMenuItems are added again, so repeated foregrounds
        // do not duplicate items.
        hostMenuLayout.removeAllViews();
        for (int i = 0; i < hostMenuItems.length; i++) {
            addMenuItem(hostMenuItems[i]);
        }
        refreshTheme();
        updateCapitalLayoutVisibility();
        initYybIndexPrefs();

        // The layout and preference updates above always run; everything below is skipped when
        // there is no data manager or no current account.
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (dataManager == null) {
            return;
        }
        WeituoAccountManager manager = WeituoAccountManager.getInstance();
        if (manager.getCurrentAccount() == null) {
            return;
        }

        // Example: a type-5 message with data 3 sets this to 3. The next foreground builds a frame
        // action with (0, 3, 5, 3) and resets the field to 0 before executing, so the jump fires
        // once and the capital refresh is skipped.
        if (pendingTabIndex != 0) {
            GotoFrameAction action = ActionUtils.buildGotoFrameAction(
                    0, pendingTabIndex, 5, pendingTabIndex);
            action.setRunningInUiThread(false);
            pendingTabIndex = 0;
            MiddlewareProxy.executorAction(action);
            return;
        }

        // A pending action is executed once, then cleared, and the refresh below is skipped.
        if (pendingAction != null) {
            pendingAction.setRunningInUiThread(false);
            MiddlewareProxy.executorAction(pendingAction);
            pendingAction = null;
            return;
        }

        // Either handler returning true means it took over this foreground, so no account refresh
        // or capital request follows.
        if (handleCallState(dataManager)) {
            return;
        }

        if (handleTradeRedirect(dataManager)) {
            return;
        }

        refreshAccountInfo();
        showMoreAccountEntry();
        // The value is reset to the "--" placeholder before new capital data is requested.
        setColoredValue(dryValueText, "--");

        if (needsDelayedRefresh) {
            needsDelayedRefresh = false;
            requestCapitalData();
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    requestCapitalData();
                }
            };
            // The second request runs on the shared scheduler, not the UI thread, 100 ms after the
            // first.
            ThreadPool.getScheduler().schedule(task, 100, TimeUnit.MILLISECONDS);
        } else {
            requestCapitalData();
        }

        addRefreshButtonToTitleBar();
    }

    private void updateCapitalLayoutVisibility() {
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        // Without a logged-in state, every capital-related view and the exit button are hidden;
        // with a login they follow whether a current account exists.
        if (dataManager == null || !dataManager.isWeituoLogin()) {
            accountLayout.setVisibility(View.GONE);
            findViewById(R.id.line1).setVisibility(View.GONE);
            findViewById(com.evtanix.plat.android.R.id.capital_layout1).setVisibility(View.GONE);
            findViewById(com.evtanix.plat.android.R.id.capital_layout2).setVisibility(View.GONE);
            exitButton.setVisibility(View.GONE);
            return;
        }
        WeituoAccountManager manager = WeituoAccountManager.getInstance();
        if (manager.getCurrentAccount() != null) {
            accountLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.line1).setVisibility(View.VISIBLE);
            findViewById(com.evtanix.plat.android.R.id.capital_layout1).setVisibility(View.VISIBLE);
            findViewById(com.evtanix.plat.android.R.id.capital_layout2).setVisibility(View.VISIBLE);
            exitButton.setVisibility(View.VISIBLE);
        } else {
            accountLayout.setVisibility(View.GONE);
            findViewById(R.id.line1).setVisibility(View.GONE);
            findViewById(com.evtanix.plat.android.R.id.capital_layout1).setVisibility(View.GONE);
            findViewById(com.evtanix.plat.android.R.id.capital_layout2).setVisibility(View.GONE);
            exitButton.setVisibility(View.GONE);
        }
    }

    /**
     * 首次进入时，用已保存的营业部index初始化普通交易和信用交易的营业部index
     */
    private void initYybIndexPrefs() {
        // A flag in the "weituo_login_index" preferences makes this seeding run only once.
        boolean initialized = PreferenceUtil.getBoolean(getContext(), "weituo_login_index",
                "_key_wt_yyb_index_init", false);
        if (!initialized) {
            // The flag is written first. The general branch index, default 0, is then copied into
            // both the ordinary and credit index keys.
            PreferenceUtil.putBoolean(getContext(), "weituo_login_index",
                    "_key_wt_yyb_index_init", true);
            int currentIndex = PreferenceUtil.getInt(getContext(), "weituo_login_index",
                    "_key_wt_yyb_index", 0);
            PreferenceUtil.putInt(getContext(), "weituo_login_index",
                    "_key_wt_pt_yyb_index", currentIndex);
            PreferenceUtil.putInt(getContext(), "weituo_login_index",
                    "_key_wt_xy_yyb_index", currentIndex);
        }
    }

    private void addRefreshButtonToTitleBar() {
        // Each guard returns without touching the title bar, so the refresh button only appears
        // for a logged-in state with a current account and a title bar.
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (dataManager == null) {
            return;
        }
        if (!dataManager.isWeituoLogin()) {
            return;
        }
        WeituoAccountManager manager = WeituoAccountManager.getInstance();
        if (manager.getCurrentAccount() == null) {
            return;
        }

        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager == null) {
            return;
        }
        TitleBar titleBar = uiManager.getTitleBar();
        if (titleBar == null) {
            return;
        }

        refreshButtonView = ViewFactory.createImageView(
                HexinApplication.getInstance(), com.evtanix.plat.android.R.drawable.hk_refresh_img);
        // The right container is emptied first, so only this one refresh button remains there.
        titleBar.getmRightContainer().removeAllViews();
        titleBar.getmRightContainer().addView(refreshButtonView);
        if (refreshButtonView != null) {
            refreshButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeated taps are ignored; otherwise the stock shortcut is attached to
                    // the tapped view.
                    if (HexinUtils.isDoubleClick()) {
                        return;
                    }
                    attachStockShortcut(v);
                }
            });
        }
    }

    @Override
    public void stopRefreshAnimation() {
        if (refreshButtonView != null) {
            refreshButtonView.clearAnimation();
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        // In deferred-load mode the title is built here: a settings button that opens frame 2282,
        // the app name followed by "委托交易", and a hidden left side.
        if (HexinApplication.getInstance().isDeferredLoad()) {
            TitleStruct title = new TitleStruct();
            title.setRightView(ViewFactory.createTextButton(
                    getContext(),
                    getResources().getString(com.evtanix.plat.android.R.string.weituo_login_head_menu_settings),
                    1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MiddlewareProxy.executorAction(new GotoFrameAction(1, 2282, false));
                        }
                    }));
            View titleView = ViewFactory.createTitleView(getContext(),
                    getResources().getString(com.evtanix.ums.R.string.app_name) + "委托交易");
            if (HexinApplication.getInstance().isDeferredLoad()) {
                title.setLeftVisible(false);
            }
            title.setMiddleView(titleView);
            return title;
        }
        // Outside deferred-load mode the title comes from LoginState with argument 3.
        return LoginState.getInstance().createTitleStruct(3);
    }

    @Override
    public void logoutAccount() {
        super.logoutAccount();
        // After the parent's logout, the page scrolls back to the top.
        scrollTo(0, 0);
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        super.parseRuntimeParam(message);
        // A type-5 message must carry an Integer tab index; unboxing a null throws a
        // NullPointerException, and any other type throws a ClassCastException.
        if (message.getType()
                == 5) {
            pendingTabIndex = (Integer) message.getData();
        }
    }
}
