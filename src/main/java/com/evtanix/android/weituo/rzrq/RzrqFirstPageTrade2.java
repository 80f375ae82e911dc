/*
 * Runs a home page for margin trading that switches between a logged-out menu grid and a logged-in
 * capital panel, and handles login, logout, navigation, capital refresh and an ads banner. A grid
 * click made before login stores its target in gotoFrameId or pendingMenuItem and sets
 * needRefresh. The next onForeground reads that state in setupRefreshButton, jumps to the stored
 * frame and closes the page. When nothing is pending, onForeground instead puts a spinning refresh
 * button in the title bar. Capital requests send their results back through receiveData, which
 * binds the model and stops the spin. The ads banner is filled from a JSON endpoint fetched over
 * HTTP.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.databinding.DataBindingUtil;

import com.evtanix.android.component.datamodel.FirstPageXyCapitalModel;
import com.evtanix.android.component.push.base.AdsData;
import com.evtanix.android.dllc.jsonbean.GsonUtils;
import com.evtanix.android.view.ExpandMenuAllGridView;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.databinding.PageWeituoRzrqFirstpageTrade2Binding;
import com.evtanix.plat.android.databinding.ViewWeituoFirstpageCapitalRzrqBinding;

import java.util.List;

import unnamed.AbstractDataHandler;
import unnamed.AbstractUIManager;
import unnamed.ActionRequest2;
import unnamed.CommonMessage;
import unnamed.AmLog;
import unnamed.BridgeMessage;
import unnamed.DialogFactory;
import unnamed.GotoFrameAction;
import unnamed.HttpCallback;
import unnamed.HttpRequestBuilder;
import unnamed.HttpResponse;
import unnamed.LoginUtil;
import unnamed.PageLifecycle;
import unnamed.ResponseData;
import unnamed.PushHostCallback;
import unnamed.RuntimeDataManager;
import unnamed.RzrqCapitalRequest;
import unnamed.TradeSessionManager;
import unnamed.SimpleCallback;
import unnamed.SubStateMessage;
import unnamed.TitleStruct;
import unnamed.ViewFactory;
import unnamed.WeituoAccountManager;

public class RzrqFirstPageTrade2 extends RzrqFirstPageTrade implements ExpandMenuAllGridView.GridViewItemClickListener, View.OnClickListener, PageLifecycle {

    private static final int REFRESH_INTERVAL_MS = 3000;

    /**
     * Created lazily by bindingCapital(), so code should call that accessor rather than read this
     * field directly.
     */
    public ViewWeituoFirstpageCapitalRzrqBinding capitalBinding;

    /**
     * Created lazily by binding(), and every view reference in this class goes through that
     * accessor.
     */
    public PageWeituoRzrqFirstpageTrade2Binding pageBinding;

    /**
     * Title-bar refresh image, built again on each foreground and released in onRemove; click
     * handlers and receiveData check it for null.
     */
    private View refreshView;

    private RotateAnimation refreshAnimation;

    /**
     * Time of the last accepted refresh click, or 0 when none has happened yet, so the first click
     * always passes the throttle.
     */
    private long lastRefreshTime = 0L;

    public RzrqFirstPageTrade2(Context context) {
        super(context);
    }

    public RzrqFirstPageTrade2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        bindClickListeners();
        // Turns half a circle around the view's own centre (pivot type 1 with 0.5), taking 250 ms
        // per turn; 80 repeats let it run about 81 × 250 = 20.25 s unless cleared first.
        refreshAnimation = new RotateAnimation(0.0F, 180.0F, 1, 0.5F, 1, 0.5F);
        refreshAnimation.setInterpolator(new LinearInterpolator());
        refreshAnimation.setDuration(250L);
        refreshAnimation.setRepeatCount(80);
        refreshAnimation.setRepeatMode(Animation.RESTART);
        refreshAnimation.setFillAfter(true);
        super.onFinishInflate();
    }

    @Override
    public void onForeground() {
        prepareForeground();
        super.onForeground();
        // needRefresh is set by requestLogin, so a login started here that came back without an
        // account closes the page.
        if (WeituoAccountManager.getInstance().getLatestElAccount() == null && needRefresh) {
            closePage();
        }
        // This call can also carry out a stored post-login navigation and close the page, which
        // happens before the ads load.
        setupRefreshButton();
        loadAdsContent();
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Stops the spin and drops the view so late callbacks such as receiveData skip it.
        if (refreshView != null) {
            refreshView.clearAnimation();
            refreshView = null;
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    public boolean isCanRequest(long currentTime, long lastRequestTime) {
        // Allows a request when none has been made or more than 3000 ms have passed; with last =
        // 10000, now = 13000 gives false and now = 13001 gives true.
        return lastRequestTime <= 0L || currentTime - lastRequestTime > 3000L;
    }

    private void bindClickListeners() {
        binding().actionButton.setOnClickListener(this);
        binding().menuItemText.setOnClickListener(this);
        binding().menuGrid.setGridViewIMenuOnItemClick(this);
    }

    private void setupRefreshButton() {
        // Without a login there is no capital to refresh, so the page closes instead of building
        // the button.
        if (!isLogin()) {
            closePage();
            return;
        }

        // A frame id stored by a grid click made before login; the page jumps there once the user
        // returns logged in.
        if (gotoFrameId != 0) {
            MiddlewareProxy.executorAction(new GotoFrameAction(1, gotoFrameId));
            closePage();
            return;
        }

        if (pendingMenuItem != null) {
            // Items that have a sub-frame travel as a whole, so the target page gets the item in a
            // SubStateMessage, plus the sub-frame id when it is not -1. The page closes even when
            // frameId is 0.
            if (pendingMenuItem.frameId != 0) {
                GotoFrameAction action = new GotoFrameAction(0, pendingMenuItem.frameId);
                CommonMessage params = new SubStateMessage(5, pendingMenuItem);
                action.setParams(params);
                if (pendingMenuItem.subFrameId != -1) {
                    action.setGotoFrameId(pendingMenuItem.subFrameId);
                    params.markSubFrame();
                }
                MiddlewareProxy.executorAction(action);
            }
            closePage();
            return;
        }

        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        // Without a UI manager or title bar, the method returns quietly and no refresh button is
        // added.
        if (uiManager == null) {
            return;
        }

        TitleBar titleBar = uiManager.getTitleBar();
        if (titleBar == null) {
            return;
        }

        refreshView = ViewFactory.createImageView(HexinApplication.getInstance(), R.drawable.hk_refresh_img);

        // When hidden by this flag, the button is still added and wired, only not shown.
        if (getContext().getResources().getBoolean(R.bool.dynamic_pt_and_xy_page_hide_refresh_button)) {
            refreshView.setVisibility(View.GONE);
        }

        // The right container is emptied first so repeated foregrounds do not stack refresh
        // buttons.
        titleBar.getmRightContainer().removeAllViews();
        titleBar.getmRightContainer().addView(refreshView);

        if (refreshView != null) {
            refreshView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing first makes every click restart the spin from zero.
                    refreshView.clearAnimation();
                    if (LoginUtil.isLoggedIn()) {
                        refreshView.startAnimation(refreshAnimation);
                    }

                    // The stamp is taken only when a request goes out, so rejected clicks do not
                    // extend the wait. A rejected click shows a message only when the resource
                    // integer is 1, and it stops the spin at once.
                    if (isCanRequest(System.currentTimeMillis(), lastRefreshTime)) {
                        getRzrqCapitalData();
                        lastRefreshTime = System.currentTimeMillis();
                    } else {
                        if (getResources().getInteger(R.integer.weituo_firstpage_refresh_dialog) == 1) {
                            showRetMsgDialog(0, "请间隔三秒刷新！");
                        }
                        if (refreshView != null) {
                            refreshView.clearAnimation();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The action button does nothing until the quote login holds, and nothing once the trade
        // login is done.
        if (v == binding().actionButton) {
            if (!isHqLogin()) {
                return;
            }
            if (!isLogin()) {
                saveXYYybIndex();
                requestLogin();
            }
        } else if (v == binding().menuItemText) {
            showLogoutDialog();
        }
    }

    @Override
    public boolean onGridViewItemClick(MenuListViewWeituo.MenuItemData item) {
        // Returns true when the click is handled here and false when it is not.
        if (!isHqLogin()) {
            return true;
        }

        if (!isLogin()) {
            // Items without a sub-frame keep only their frame id; the others keep the whole item
            // so its sub-frame and state can be sent after login.
            if (item.subFrameId == -1) {
                gotoFrameId = item.frameId;
            } else {
                pendingMenuItem = item;
            }
            needRefresh = false;
            saveXYYybIndex();
            requestLogin();
            return true;
        }

        // This frame id opens the logout dialog instead of navigating.
        if (item.frameId == 65001) {
            showLogoutDialog();
            return true;
        }

        return false;
    }

    private void getRzrqCapitalData() {
        RzrqCapitalRequest request = new RzrqCapitalRequest();
        // Results come back asynchronously through receiveData with this page as receiver.
        request.setReceiver(this);
        request.request();
    }

    @Override
    public void saveXYYybIndex() {
        int index = getResources().getInteger(R.integer.xy_yyb_idex);
        // The resource value -1 means no fixed branch index, so the one from MiddlewareProxy is
        // saved instead.
        if (index == -1) {
            index = MiddlewareProxy.getXYYybIndex(getContext());
        }
        MiddlewareProxy.saveYybIndex(getContext(), index);
    }

    @Override
    public void refreshPageState() {
        super.refreshPageState();
        // Logged in shows the capital layout and logout entry and hides the menu grid; logged out
        // does the reverse. A capital request is sent each time the logged-in state is shown.
        if (isLogin()) {
            getRzrqCapitalData();
            binding().outerLayout.setVisibility(View.VISIBLE);
            binding().menuLayout.setVisibility(View.GONE);
            binding().menuItemText.setVisibility(View.VISIBLE);
            binding().line1.setVisibility(View.VISIBLE);
        } else {
            binding().outerLayout.setVisibility(View.GONE);
            binding().menuLayout.setVisibility(View.VISIBLE);
            binding().menuItemText.setVisibility(View.GONE);
            binding().line1.setVisibility(View.GONE);
        }
    }

    public void loadAdsContent() {
        String url = getResources().getString(R.string.get_rzrq_ads_url);
        getAdsContentData(url, new SimpleCallback<AdsData.ContentData>() {
            @Override
            public void onListResult(int code, List<AdsData.ContentData> result) {
                // Only the first returned content item is bound to the banner.
                binding().setContentData(result.get(0));
            }
        });
    }

    /**
     * A failed request calls onMessage. A reply is passed on as a list only when it parses and its
     * flag is 0. Any other flag or a parse exception falls through to onMessage.
     */
    public static void getAdsContentData(String url, final PushHostCallback<AdsData.ContentData> callback) {
        HttpRequestBuilder.get(url).enqueue(new HttpCallback<String>() {
            @Override
            public void onFailure(int code, HttpResponse<String> response) {
                super.onFailure(code, response);
                callback.onMessage("请求错误");
            }

            @Override
            public void onSuccess(int code, HttpResponse<String> response) {
                try {
                    AdsData adsData = GsonUtils.getObjectData(response.get(), AdsData.class);
                    if (adsData.getFlag() == 0) {
                        callback.onListResult(code, adsData.getContent());
                        return;
                    }
                } catch (Exception e) {
                    AmLog.logStackTrace(e);
                }
                callback.onMessage("请求异常");
            }
        });
    }

    public PageWeituoRzrqFirstpageTrade2Binding binding() {
        if (pageBinding == null) {
            // Binds the root view on first use and reuses that binding afterwards.
            pageBinding = DataBindingUtil.bind(this);
        }
        return pageBinding;
    }

    public ViewWeituoFirstpageCapitalRzrqBinding bindingCapital() {
        if (capitalBinding == null) {
            // Binds only the capital sub-layout, which is separate from the page binding.
            capitalBinding = DataBindingUtil.bind(findViewById(R.id.rzrq_capital_layout));
        }
        return capitalBinding;
    }

    @Override
    public TitleStruct getTitleStruct() {
        return super.getTitleStruct();
    }

    @Override
    public void exitLogin() {
        // The branch index is saved before logging out, then the logged-out layout is rebuilt, the
        // list is scrolled to the top and the credit state is reset.
        saveXYYybIndex();
        WeituoAccountManager accountManager = WeituoAccountManager.getInstance();
        if (accountManager != null) {
            accountManager.logoutWithCloseMode(2647, WeituoAccountManager.CLOSE_LAST_EL_MODE);
        }
        initLoginButtons();
        isFirstLoad = false;
        listView.setSelection(0);
        MiddlewareProxy.getmRuntimeDataManager().getCreditState().reset();
    }

    @Override
    public void notifyThemeChanged() {
        super.notifyThemeChanged();
        // invalidateAll makes both bindings re-evaluate their expressions so theme-dependent
        // values are reapplied.
        binding().invalidateAll();
        bindingCapital().invalidateAll();
    }

    @Override
    public void receive(ResponseData data) {
        super.receive(data);
    }

    @Override
    public void receiveData(Object obj) {
        if (obj instanceof FirstPageXyCapitalModel) {
            // Data arriving within 2 s of the last accepted refresh keeps the spin going 1 s
            // longer. For example, data at 500 ms waits 1000 ms before stopping, while data at
            // 2500 ms stops it at once. The model is bound immediately either way.
            int delay = System.currentTimeMillis() - lastRefreshTime < 2000L ? 1000 : 0;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (refreshView != null) {
                        refreshView.clearAnimation();
                    }
                }
            }, delay);
            bindingCapital().setModel((FirstPageXyCapitalModel) obj);
        }
    }

    @Override
    public void receiveData(ResponseData data, AbstractDataHandler handler) {
    }

    @Override
    public void updateTheme() {
        super.updateTheme();
        binding().menuGrid.changeTheme();
    }

    @Override
    public void requestLogin() {
        // Set so onForeground can close the page when the login flow returns without an account.
        needRefresh = true;
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // Existing runtime data is cleared and marked dirty so it is reloaded after the new login.
        if (runtimeDataManager != null && runtimeDataManager.hasRuntimeData()) {
            clearPageData();
            runtimeDataManager.setDirty(true);
        }

        if (isNewLoginMode) {
            // With saved accounts and no pending target, the session manager opens targetPage in
            // mode 1; a pending target goes through a frame action instead. Without accounts, a
            // frame action with a BridgeMessage starts login.
            if (WeituoAccountManager.getInstance().getElAccounts().size() > 0) {
                if (gotoFrameId == 0 && pendingMenuItem == null) {
                    TradeSessionManager.getInstance().navigate(targetPage, 1);
                } else {
                    MiddlewareProxy.executorAction(new GotoFrameAction(1, 12602));
                }
            } else {
                ActionRequest2 action = new GotoFrameAction(0, 4037);
                BridgeMessage msg = new BridgeMessage(0, 3001);
                action.setParams(msg);
                MiddlewareProxy.executorAction(action);
            }
        } else {
            super.requestLogin();
        }
    }

    @Override
    public void initLoginButtons() {
        // Refreshes layout visibility before the new-login-mode button handler is attached.
        refreshPageState();
        if (isNewLoginMode) {
            loginButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isReverseMode selects navigation mode 4 instead of 1.
                    if (isReverseMode) {
                        TradeSessionManager.getInstance().navigate(targetPage, 4);
                    } else {
                        TradeSessionManager.getInstance().navigate(targetPage, 1);
                    }
                }
            });
        }
    }

    @Override
    public void showLogoutDialog() {
        // Confirming logs out through exitLogin; when the factory returns null, no dialog is
        // shown.
        Dialog dialog = DialogFactory.createLogoutDialog(getContext(), new DialogFactory.OnDialogActionListener() {
            @Override
            public void onConfirm(View view, Dialog dialog) {
                exitLogin();
            }
        });
        if (dialog != null) {
            dialog.show();
        }
    }
}
