/*
 * Drives a trade home screen built on a grid: each time it comes to the foreground it may rebuild
 * the grid items from resource arrays, rebuilds the dynamic area, and shows or hides the capital
 * views depending on login state. It then picks one next step. That step is a login redirect when
 * there is no account, otherwise the first pending item found, otherwise a capital data refresh.
 * The pending item can be a global action, a frame id taken earlier from parseRuntimeParam, a
 * queued action, a call state, a trade redirect or a saved stock callback. onFinishInflate must
 * run first, because it looks up headLoginView and the bind views that onForeground and
 * updateLoginVisibility use later.
 */
package com.evtanix.android.weituo.component.dynamicwt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.work.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.component.ViewWeituoFirstPageBindItem;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import unnamed.TitleStruct;
import unnamed.DialogFactory;
import unnamed.ViewFactory;
import unnamed.BridgeMessage;
import unnamed.AbstractUIManager;
import unnamed.ConfirmDialog;
import unnamed.StockItem;
import unnamed.LoginState;
import unnamed.ActionUtils;
import unnamed.RuntimeDataManager;
import unnamed.PreferenceUtil;
import unnamed.ThreadPool;
import unnamed.DeviceTypeUtil;
import unnamed.WeituoAccountManager;
import unnamed.GotoFrameAction;

public class DynamicWeiTuoFirstPageForGridViewTrade extends DynamicWeiTuoFirstPageForGridView {
    private View headLoginView;
    private ViewWeituoFirstPageBindItem bindItemView;
    private View bindDivideView;
    /**
     * Frame id carried by a type-5 bridge message, where 0 means none; onForeground sets it back
     * to 0 before running the action, so each id is used once.
     */
    private int pendingFrameId;
    private boolean firstLoadPending = false;

    public DynamicWeiTuoFirstPageForGridViewTrade(Context context) {
        super(context);
    }

    public DynamicWeiTuoFirstPageForGridViewTrade(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public DynamicWeiTuoFirstPageForGridViewTrade(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * An empty override, so the inherited top-notice update does nothing on this page.
     */
    @Override
    public void updateTopNotice() {
    }

    @Override
    public void resetPage() {
        super.resetPage();
        // After the parent resets the page, the view scrolls back to the top, so a reused page
        // does not keep an old scroll position.
        scrollTo(0, 0);
    }

    @Override
    public void onForeground() {
        // The grid is rebuilt from resources only when this flag is on; otherwise the adapter
        // keeps whatever data it already has.
        if (getContext().getResources().getBoolean(com.evtanix.plat.android.R.bool.dynamic_firstpage_need_xgsg_tips_in_second_title)) {
            initNewStockRemind();
            String[] stringArray = getResources().getStringArray(com.evtanix.plat.android.R.array.wt_dynamic_gridview_title);
            String[] stringArray2 = getResources().getStringArray(com.evtanix.plat.android.R.array.wt_dynamic_gridview_icon);
            String[] stringArray3 = getResources().getStringArray(com.evtanix.plat.android.R.array.wt_dynamic_gridview_subtitle);
            int[] intArray = getResources().getIntArray(com.evtanix.plat.android.R.array.wt_dynamic_gridview_id);
            ArrayList arrayList = new ArrayList();
            int i = 0;
            // The four arrays are read at the same index i, so the icon, subtitle and id arrays
            // need at least as many entries as titles; a shorter one throws
            // ArrayIndexOutOfBoundsException.
            while (i < stringArray.length) {
                DynamicDataBean dynamicDataBean = new DynamicDataBean();
                dynamicDataBean.title = stringArray[i];
                dynamicDataBean.sortOrder = intArray[i];
                dynamicDataBean.description = stringArray3[i];
                // Only the item with id 3851 gets a computed subtitle; for example, newStockNumber
                // 2 gives "今日有 2 只新股", and 0 gives the fixed no-stock text.
                if (intArray[i] == 3851) {
                    if (newStockNumber != 0) {
                        dynamicDataBean.description = "今日有 " + newStockNumber + " 只新股";
                    } else {
                        dynamicDataBean.description = "今日无新股";
                    }
                }
                dynamicDataBean.statusValue = getIconResource(stringArray2[i]);
                arrayList.add(dynamicDataBean);
                i++;
            }
            this.lineGridViewAdapter.setData(arrayList);
            this.lineGridViewAdapter.notifyDataSetChanged();
        }
        isForeground = true;
        // Clearing the container before addDynamicViews stops repeated foregrounds from stacking
        // duplicate views.
        dynamicContainer.removeAllViews();
        addDynamicViews();
        // The divider colour is read again from the theme on every foreground, so a theme change
        // shows up when the page returns.
        if (isBindLayoutShown() && this.bindDivideView != null) {
            this.bindDivideView.setBackgroundColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.list_divide_color));
        }
        updateLoginVisibility();
        initYybIndex();
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // Without a runtime manager, only the UI updates above happen; no navigation or data
        // request follows.
        if (runtimeDataManager == null) {
            return;
        }
        // With no logged-in account, any stock item waiting in the runtime manager is moved into
        // the GlobalActionUtil callback and cleared before login opens. After login, the else
        // branch further down puts it back and retries the trade redirect.
        if (WeituoAccountManager.getInstance().getLatestAccount() == null) {
            GlobalActionUtil.getInstance().reset();
            StockItem stockItem = runtimeDataManager.getStockItem();
            if (stockItem != null) {
                GlobalActionUtil.getInstance().setCallback(stockItem);
                runtimeDataManager.setStockItem(null);
                gotoLogin();
                return;
            }
            return;
        }
        // At most one branch runs, in this order: a pending global action, then
        // processPendingAction, pendingFrameId, this page's pendingAction, call state, trade
        // redirect, and the saved callback. Capital data is refreshed only when none of these
        // applies.
        if (GlobalActionUtil.getInstance().getPendingAction() != null) {
            handleGlobalAction(GlobalActionUtil.getInstance().getPendingAction());
            GlobalActionUtil.getInstance().reset();
        } else if (!GlobalActionUtil.getInstance().processPendingAction(getContext())) {
            if (this.pendingFrameId != 0) {
                // The id is passed both as the target frame and as the parameter; it is cleared
                // before the action runs.
                GotoFrameAction action = ActionUtils.createFrameAction(0, this.pendingFrameId, 5, this.pendingFrameId);
                action.setRunningInUiThread(false);
                this.pendingFrameId = 0;
                MiddlewareProxy.executorAction(action);
            } else if (this.pendingAction != null) {
                // Handled the same way as the frame action, and then dropped so it does not run
                // again on the next foreground.
                this.pendingAction.setRunningInUiThread(false);
                MiddlewareProxy.executorAction(this.pendingAction);
                this.pendingAction = null;
            } else if (!handleCallState(runtimeDataManager) && !handleTradeRedirect(runtimeDataManager)) {
                if (GlobalActionUtil.getInstance().getCallback() != null) {
                    runtimeDataManager.setStockItem(GlobalActionUtil.getInstance().getCallback());
                    GlobalActionUtil.getInstance().reset();
                    handleTradeRedirect(runtimeDataManager);
                } else {
                    refreshAccountInfo();
                    showMoreAccountEntry();
                    // Shows "--" until requestCapitalData brings in new values.
                    setColoredValue(dryValueText, "--");
                    if (this.firstLoadPending) {
                        this.firstLoadPending = false;
                        requestCapitalData();
                        // Refresh once more shortly after the first load
                        ThreadPool.getScheduler().schedule(new Runnable() {
                            @Override
                            public void run() {
                                DynamicWeiTuoFirstPageForGridViewTrade.this.requestCapitalData();
                            }
                        }, 100L, TimeUnit.MILLISECONDS);
                    } else {
                        requestCapitalData();
                    }
                    // The refresh button is added only while the login header is visible;
                    // headLoginView must already have been set in onFinishInflate.
                    if (this.headLoginView.getVisibility() == View.VISIBLE) {
                        addTitleRefreshButton();
                    }
                }
            }
        }
    }

    private boolean isBindLayoutShown() {
        // This same test decides in onFinishInflate whether bindItemView and bindDivideView are
        // looked up, so when it is false both stay null.
        return DeviceTypeUtil.isBindEnabled(getContext()) && !DeviceTypeUtil.isBindHidden(getContext());
    }

    // Copies the shared branch index to the normal and margin account keys once
    private void initYybIndex() {
        if (!PreferenceUtil.getBoolean(getContext(), "weituo_login_index", "_key_wt_yyb_index_init", false)) {
            // The flag is written before the copy, so the copy happens only once per stored
            // preferences; a missing shared index copies 0.
            PreferenceUtil.putBoolean(getContext(), "weituo_login_index", "_key_wt_yyb_index_init", true);
            int yybIndex = PreferenceUtil.getInt(getContext(), "weituo_login_index", "_key_wt_yyb_index", 0);
            PreferenceUtil.putInt(getContext(), "weituo_login_index", "_key_wt_pt_yyb_index", yybIndex);
            PreferenceUtil.putInt(getContext(), "weituo_login_index", "_key_wt_xy_yyb_index", yybIndex);
        }
    }

    private void updateLoginVisibility() {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // Capital views are shown only when a runtime manager exists, isPtLogin is true and there
        // is a latest account; any other state hides them all.
        if (runtimeDataManager != null && runtimeDataManager.isPtLogin() && WeituoAccountManager.getInstance().getLatestAccount() != null) {
            this.capitalHeadView.setVisibility(View.VISIBLE);
            findViewById(R.id.line1).setVisibility(View.VISIBLE);
            findViewById(com.evtanix.plat.android.R.id.capital_layout1).setVisibility(View.VISIBLE);
            findViewById(com.evtanix.plat.android.R.id.capital_layout2).setVisibility(View.VISIBLE);
            this.capitalBottomView.setVisibility(View.VISIBLE);
            if (isBindLayoutShown() && this.bindItemView != null) {
                // bindDivideView is looked up together with bindItemView in onFinishInflate, so a
                // non-null bindItemView implies it is set too.
                this.bindDivideView.setVisibility(View.VISIBLE);
                this.bindItemView.onForeground();
                return;
            }
            return;
        }
        this.capitalHeadView.setVisibility(View.GONE);
        findViewById(R.id.line1).setVisibility(View.GONE);
        findViewById(com.evtanix.plat.android.R.id.capital_layout1).setVisibility(View.GONE);
        findViewById(com.evtanix.plat.android.R.id.capital_layout2).setVisibility(View.GONE);
        this.capitalBottomView.setVisibility(View.GONE);
        if (isBindLayoutShown() && this.bindItemView != null) {
            this.bindDivideView.setVisibility(View.GONE);
            this.bindItemView.setVisibility(View.GONE);
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct;
        // In deferred-load mode, the title shows a settings text button that opens frame 2282 and
        // a title made of app_name followed by "委托交易", and the left side is hidden.
        if (HexinApplication.getInstance().isDeferredLoad()) {
            titleStruct = new TitleStruct();
            titleStruct.setRightView(ViewFactory.createTextButton(getContext(), getResources().getString(com.evtanix.plat.android.R.string.weituo_login_head_menu_settings), 1, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MiddlewareProxy.executorAction(new GotoFrameAction(1, 2282, false));
                }
            }));
            View titleView = ViewFactory.createTitleView(getContext(), getResources().getString(com.evtanix.ums.R.string.app_name) + "委托交易");
            if (HexinApplication.getInstance().isDeferredLoad()) {
                titleStruct.setLeftVisible(false);
            }
            titleStruct.setMiddleView(titleView);
        } else if (isBindLayoutShown()) {
            titleStruct = new TitleStruct();
            titleStruct.setMiddleText(getContext().getResources().getString(com.evtanix.plat.android.R.string.fp_wt_first_page_title));
            titleStruct.setLeftVisible(false);
            titleStruct.setRightVisible(false);
        } else {
            // Outside trade-only and bind modes, the title comes from LoginState with type
            // 3.
            titleStruct = LoginState.getInstance().createTitleStruct(3);
        }
        return titleStruct;
    }

    private void addTitleRefreshButton() {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager == null) {
            return;
        }
        // The button is added only for a normal-trade login with an account, and only when the UI
        // manager and title bar exist; in every other case the method returns without changing
        // anything.
        if (!runtimeDataManager.isPtLogin() || WeituoAccountManager.getInstance().getLatestAccount() == null) {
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
        View refreshView = ViewFactory.createImageView(HexinApplication.getInstance(), com.evtanix.plat.android.R.drawable.hk_refresh_img);
        // The right container is cleared first, so repeated foregrounds end with a single refresh
        // icon that requests capital data again.
        titleBar.getmRightContainer().removeAllViews();
        titleBar.getmRightContainer().addView(refreshView);
        if (refreshView != null) {
            refreshView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DynamicWeiTuoFirstPageForGridViewTrade.this.requestCapitalData();
                }
            });
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.headLoginView = findViewById(com.evtanix.plat.android.R.id.dynamic_wt_firstpage_head_login);
        // A resource flag can turn off pull-to-refresh on the host layout.
        if (getContext().getResources().getBoolean(com.evtanix.plat.android.R.bool.is_dynamic_wei_tuo_first_page_trade_pull_refresh_disabled)) {
            this.weiTuoHostLayout.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        if (isBindLayoutShown()) {
            this.bindItemView = (ViewWeituoFirstPageBindItem) findViewById(com.evtanix.plat.android.R.id.bind_layout);
            this.bindDivideView = findViewById(com.evtanix.plat.android.R.id.bind_divide);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped when there is no runtime manager. With no account, the user goes
        // straight to login when directToLogin is set, or else sees a confirm dialog whose OK
        // button opens login and closes the dialog. Only logged-in clicks reach the parent.
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager == null) {
            return;
        }
        if (WeituoAccountManager.getInstance().getLatestAccount() == null) {
            if (this.directToLogin) {
                gotoLogin();
                return;
            }
            final ConfirmDialog dialog = DialogFactory.createConfirmDialog(getContext(), "系统信息", "请先登录普通交易账号！", "确定");
            dialog.findViewById(com.evtanix.plat.android.R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DynamicWeiTuoFirstPageForGridViewTrade.this.gotoLogin();
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }
        super.onClick(view);
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        super.parseRuntimeParam(bridgeMessage);
        // Type-5 messages must carry an Integer; any other type throws ClassCastException, and
        // null throws NullPointerException when unboxed.
        if (bridgeMessage.getType() == 5) {
            this.pendingFrameId = ((Integer) bridgeMessage.getData()).intValue();
        }
    }
}
