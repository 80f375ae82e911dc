/*
 * Holds one app-wide pending target (an action id, an action request or a trade menu item) that
 * has to wait for a login, and routes action ids to frames. The runOrStore methods check the
 * runtime login state and the current account. When both are present they open the target at once
 * and clear the state; otherwise they store the target and open a login page. Later,
 * handleBackPressed or processPendingAction replays a stored id through dispatchAction or a stored
 * request through ActionUtils.runAction, and tryGotoTarget opens a stored menu item. Each replay
 * path calls reset so a target runs once, and the setters keep at most one of the three targets at
 * a time.
 */
package com.evtanix.middleware;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionCommand;
import unnamed.ActionRequest2;
import unnamed.ActionUtils;
import unnamed.AgreementStore;
import unnamed.Base64Codec;
import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.JumpSdkManager;
import unnamed.PreferenceUtil;
import unnamed.RuntimeDataManager;
import unnamed.TradePageIds;
import unnamed.StockFunctionRequest;
import unnamed.StockItem;
import unnamed.StockOrderRequest;
import unnamed.WeituoAccountManager;
import unnamed.YkManager;

/**
 * 全局action 通用工具类
 * 本地或通过密码验证才能打开的action，需要通过本工具类执行。
 */

// This class is a public utility to cache an action or action id and decide whether to execute directly or not,
// according to whether it needs to be verified.

public class GlobalActionUtil {
    /**
     * Created by getInstance on its first call and shared by every later caller, so the pending
     * state below is app-wide.
     */
    private static GlobalActionUtil instance;

    /**
     * Action id replayed through dispatchAction. 0 means no id is pending, so an id of 0 can never
     * be stored as a target.
     */
    private int pendingActionId;

    /**
     * Action request replayed through ActionUtils.runAction; processPendingAction looks at it only
     * when pendingActionId is 0.
     */
    private ActionRequest2 pendingAction;

    /**
     * One-shot flag: when set, the next handleBackPressed clears it and returns false while the
     * pending target stays stored.
     */
    private boolean skipBack;

    /**
     * Set only by setPendingActionIdWithFlag. While true, every handleBackPressed sends a
     * StockFunctionRequest(1) before anything else, until reset clears it.
     */
    private boolean needsRefresh;

    /**
     * Stored by setCallback and cleared only by reset; none of the pending setters touch it.
     */
    private StockItem callback;

    /**
     * Trade menu item opened by tryGotoTarget. setMenuData clears the other two targets, and the
     * other setters clear this one.
     */
    private MenuListViewWeituo.MenuItemData menuData;

    // pending action ids that handleBackPressed does not process
    private List<Integer> blockedActionIds = new ArrayList<Integer>() {
        {
            add(2647);
            add(3010);
            add(2987);
            add(3075);
            add(3641);
            add(3200);
            add(3068);
            add(3643);
        }
    };

    private List<Integer> bulkActionIds = new ArrayList<Integer>() {
        {
            add(2671);
            add(2648);
            add(2649);
            add(2650);
            add(2651);
            add(2652);
            add(2653);
            add(2654);
            add(2655);
            add(2656);
            add(2657);
            add(2658);
            add(2672);
            add(2659);
            add(2660);
            add(2661);
            add(2692);
            add(2693);
            add(2695);
            add(2662);
            add(3858);
            add(2651);
            add(2949);
            add(2950);
            add(2663);
            add(2664);
            add(2672);
            add(2961);
            add(2997);
            add(2995);
            add(2665);
            add(2678);
            add(2679);
            add(2998);
            add(2999);
            add(2668);
            add(2669);
            add(2666);
            add(2667);
            add(3066);
            add(3067);
            add(2699);
            add(2681);
            add(2670);
            add(2674);
            add(3170);
            add(3139);
            add(3140);
            add(3141);
            add(3142);
            add(3143);
            add(3144);
            add(3145);
            add(3146);
            add(3147);
            add(3147);
            add(3120);
            add(3121);
            add(3122);
            add(3123);
            add(3124);
            add(3131);
            add(3134);
            add(3149);
            add(3150);
            add(3152);
            add(3154);
            add(3155);
            add(3156);
            add(3157);
            add(3158);
            add(3159);
            add(3160);
            add(3161);
            add(3162);
        }
    };

    private GlobalActionUtil() {
    }

    public static GlobalActionUtil getInstance() {
        if (instance == null) {
            instance = new GlobalActionUtil();
        }
        return instance;
    }

    /**
     * Wraps the id as the parameter of an ActionCommand of type 1 on 3360; for example, 3361
     * becomes ActionCommand(1, 3360, 3361).
     */
    public static void executeAction(int actionid) {
        ActionCommand actionCommand = new ActionCommand(1, 3360, actionid);
        MiddlewareProxy.executorAction(actionCommand);

    }

    /**
     * Clears all three targets, both flags and the callback; the blocked id list is left as it is.
     */
    public void reset() {
        pendingActionId = 0;
        pendingAction = null;
        skipBack = false;
        needsRefresh = false;
        menuData = null;
        callback = null;
    }

    /**
     * Returns true only when a stored target was run. The refresh request is sent first, so it
     * fires even when skipBack or a blocked id stops the replay. In those two cases the target
     * stays stored and the method returns false.
     */
    public boolean handleBackPressed(Context context) {
        if (needsRefresh) {
            StockFunctionRequest stockFunctionRequest = new StockFunctionRequest(1);
            MiddlewareProxy.executorAction(stockFunctionRequest);
        }
        if (skipBack) {
            skipBack = false;
            return false;
        }
        // A blocked id is kept rather than cleared, so later calls keep returning false until the
        // state is replaced or reset.
        if (isBlockedAction()) {
            return false;
        }
        return processPendingAction(context);
    }

    /**
     * The id is checked before the request, and reset afterwards drops everything. Returns false
     * and changes nothing when neither is stored; a stored menu item is not handled here.
     */
    public boolean processPendingAction(Context context) {
        if (pendingActionId != 0) {
            dispatchAction(pendingActionId, context);
            reset();
            return true;
        } else if (pendingAction != null) {
            ActionUtils.runAction(pendingAction);
            reset();
            return true;
        } else {
            return false;
        }
    }

    // getter
    public ActionRequest2 getPendingAction() {
        return pendingAction;
    }

    public int getPendingActionId() {
        return pendingActionId;
    }

    public StockItem getCallback() {
        return callback;
    }

    public MenuListViewWeituo.MenuItemData getMenuData() {
        return menuData;
    }

    // public method
    public void openDefaultPage() {
        MiddlewareProxy.executorAction(new GotoFrameAction(1, TradePageIds.getDefaultPageId()));
    }

    /**
     * Maps an action id to a navigation call: the first matching branch runs and returns, and ids
     * matching no branch open a frame of the same id. reset runs first, so any pending target is
     * cleared before navigation starts, whichever branch is taken.
     */
    public void dispatchAction(int actionId, Context context) {
        reset();

        // Strict bounds: 101 through 119 go to the jump SDK (for example 105), while 100 and 120
        // fall through to the checks below.
        if (actionId < 120 && actionId > 100) {
            JumpSdkManager jumpSdkManager = JumpSdkManager.getInstance();
            jumpSdkManager.jump(context, actionId);
            return;
        }

        // The preference flag is written before the frame opens; 3239 and 3241 below do the same
        // with a different key in the same store.
        if (actionId == 3322) {
            PreferenceUtil.putBoolean(context, "_sp_hkstock",
                    "show_hkstock_new", false);
            ActionUtils.gotoFrame(actionId, null);
            return;
        }

        if (actionId == 3239 || actionId == 3241) {
            PreferenceUtil.putBoolean(context, "_sp_hkstock",
                    "show_kcb_stock_new", false);
            ActionUtils.gotoFrame(actionId, null);
            return;
        }

        // Each id here opens frame 2642 with the requested id as its parameter; for example, 2668
        // opens frame 2642 carrying 2668.
        if (actionId == 2642 || actionId == 2643 || actionId == 2644 || actionId == 2645 || actionId == 2668
                || actionId == 10000) {
            ActionUtils.gotoFrame(2642, actionId);
            return;
        }

        if (actionId == 3058 || actionId == 3056) {
            ActionUtils.gotoFrame(3063, actionId);
            return;
        }

        if (actionId == 3457) {
            ActionUtils.gotoFrame(3457, null);
            return;
        }

        if (actionId == 3052) {
            ActionUtils.gotoFrame(3040, actionId);
            return;
        }

        // without this switch, 3892 is handled as an ordinary frame id below
        if (actionId == 3892 && MiddlewareProxy.getFunctionManager() != null
                && MiddlewareProxy.getFunctionManager().getValue("modify_userinfo_h5", 0) == 10000) {
            // Runs only when the function manager exists and holds 10000 under modify_userinfo_h5.
            // The URL template comes from a string resource, and its %s is filled in below.
            String link = context.getString(R.string.modify_userinfo_h5_url);
            StringBuilder jsonBuilder = new StringBuilder();
            String account = MiddlewareProxy.getCurrentAccount();
            // A null customer id becomes an empty string, so the JSON carries the account key in
            // this branch.
            String customerId = MiddlewareProxy.getCurrentCustomerId() == null ? "" :
                    MiddlewareProxy.getCurrentCustomerId();

            String org;

            // Accounts of 12 or more characters give their first four characters, for example
            // 123456789012 gives 1234. Shorter or empty accounts give "0" followed by whatever
            // hxSubstring returns for positions 0 to 3.
            if (!TextUtils.isEmpty(account) && account.length() >= 12) {
                org = account.substring(0, 4);
            } else {
                org = "0" + HexinUtils.hxSubstring(account, 0, 3);
            }
            // Builds a flat JSON object by hand with the fields account, fund_account, org,
            // moduleFlag and czqd, appending each value as it is.
            jsonBuilder.append("{");
            jsonBuilder.append("\"account\":\"").append(customerId).append("\",");
            jsonBuilder.append("\"fund_account\":\"").append(account).append("\",");
            jsonBuilder.append("\"org\":\"").append(org).append("\",");
            jsonBuilder.append("\"moduleFlag\":\"ZT\",");
            jsonBuilder.append("\"czqd\":\"SSG\"");
            jsonBuilder.append("}");

            // The JSON is Base64-encoded with flag 2, and String.replace substitutes the result
            // for every %s in the URL template.
            byte[] jsonBytes = jsonBuilder.toString().getBytes();
            String base64Str = Base64Codec.encodeToString(jsonBytes, 2);
            link = link.replace("%s", base64Str);

            //发起action 2804跳转
            ActionRequest2 action = new GotoFrameAction(1, 2804);
            // The browser entity, titled from a string resource, travels to frame 2804 inside a
            // BridgeMessage of type 19.
            action.setParam(new BridgeMessage(19, CommonBrowserLayout.
                    createCommonBrowserEnity(context.getString(R.string.modify_userinfo_title), link, "no", "1")));
            MiddlewareProxy.executorAction(action);
            return;
        }

        if (actionId == 3006 || actionId == 3008 || actionId == 3074) {
            ActionUtils.gotoFrame(3005, actionId);
            return;
        }

        if (actionId == 3900 || actionId == 3903 || actionId == 3904 ||
                actionId == 3905 || actionId == 3906 || actionId == 3907) {
            ActionUtils.gotoFrame(3900, actionId);
            return;
        }

        if (actionId == 3812) {
            ActionUtils.gotoFrame(3812, actionId);
            return;
        }

        if (actionId == 3813) {
            ActionUtils.gotoFrame(3813, actionId);
            return;
        }

        if (actionId == 5041) {
            ActionUtils.gotoFrame(5041, actionId);
            return;
        }

        if (actionId == 3948) {
            ActionUtils.gotoFrame(3848, actionId);
            return;
        }

        // 400 is ignored
        if (actionId == 400) {
            return;
        }

        if (actionId == 2932) {
            GotoFrameAction gotoFrameAction;
            // The browser action is not executed here. It goes to YkManager.openWithCheck together
            // with the agreement that AgreementStore holds for the latest account.
            gotoFrameAction = ActionUtils.createBrowserAction(1, actionId, 19, context.getResources()
                    .getString(R.string.wtyk_zhfx_url));
            YkManager.getInstance().openWithCheck(gotoFrameAction, AgreementStore.getInstance().
                    get(WeituoAccountManager.getInstance().getLatestAccount()));
            return;
        }

        if (actionId == 12613) {
            ActionUtils.gotoFrame(3519, actionId);
            return;
        }

        if (actionId == 1728) {
            // Unlike the other direct frame jumps, this one sets tab index 0 before it is
            // executed.
            GotoFrameAction gotoFrameAction = new GotoFrameAction(0, actionId);
            gotoFrameAction.setTabIndex(0);
            MiddlewareProxy.executorAction(gotoFrameAction);
            return;
        }

        if (actionId == 4648 || actionId == 4649) {
            ActionUtils.gotoFrameWithParam(1, 4667, actionId);
            return;
        }

        if (actionId == 2682 || actionId == 2604 || actionId == 2683 || actionId == 2605
                || actionId == 2680 || actionId == 2698) {
            // Opens the page id from TradePageIds with the requested id and an empty
            // StockOrderRequest; for example, 2604 goes there rather than to frame 2604.
            ActionUtils.gotoFrameWithNavi(1, TradePageIds.getTradePageId(), actionId, 21,
                    new StockOrderRequest("", ""), false);
            return;
        }

        // Only 3361 and 3362 qualify, and they go through executeAction instead of a frame jump.
        if (isSpecialAction(actionId)) {
            executeAction(actionId);
            return;
        }
        GotoFrameAction gotoFrameAction = new GotoFrameAction(0, actionId);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    //need cache the action
    public void runOrStoreAction(ActionRequest2 actionRequest,
                                 boolean skipBack) {
        // Running now needs three things: a runtime data manager, a logged-in state and a current
        // account. If any one is missing, the request is stored and the login page opens. After a
        // direct run, reset also clears any target stored earlier.
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if (manager != null && manager.isLoggedIn() && WeituoAccountManager.
                getInstance().getCurrentAccount() != null) {
            ActionUtils.runAction(actionRequest);
            reset();
        } else {
            // The stored request waits for processPendingAction; skipBack decides whether the next
            // back press skips that replay.
            setPendingAction(actionRequest, skipBack);
            ActionUtils.gotoLogin();
        }
    }

    //need cache the action id
    public void runOrStoreActionId(int actionId, boolean skipBack) {
        // Passes refresh as false, which clears any needsRefresh left from an earlier call.
        runOrStoreActionIdWithFlags(actionId, skipBack, false);
    }

    public void runOrStoreActionIdWithFlags(int actionId, boolean skipBack,
                                            boolean refresh) {
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if (manager != null && manager.isLoggedIn() && WeituoAccountManager.
                getInstance().getCurrentAccount() != null) {
            // When logged in, the id opens through gotoFrame rather than dispatchAction, so the
            // special routing in dispatchAction applies only when a stored id is replayed.
            ActionUtils.gotoFrame(actionId, null);
            reset();
        } else {
            // refresh is stored as needsRefresh, which makes the next back press send a
            // StockFunctionRequest.
            setPendingActionIdWithFlag(actionId, skipBack, refresh);
            ActionUtils.gotoLogin();
        }
    }

    //need cache the action
    public void runOrStoreActionAlt(ActionRequest2 actionRequest,
                                    boolean skipBack) {
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if (manager != null && manager.isLoggedIn() && WeituoAccountManager.
                getInstance().getCurrentAccount() != null) {
            ActionUtils.runAction(actionRequest);
            reset();
        } else {
            setPendingAction(actionRequest, skipBack);
            // Same checks as runOrStoreAction; only the login page differs, gotoWeituoLogin
            // instead of gotoLogin.
            ActionUtils.gotoWeituoLogin();
        }
    }

    //need cache the action id
    public void runOrStoreActionIdAlt(int actionId, boolean skipBack) {
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if (manager != null && manager.isLoggedIn() && WeituoAccountManager.
                getInstance().getCurrentAccount() != null) {
            ActionUtils.gotoFrame(actionId, null);
            reset();
        } else {
            // setPendingActionId leaves needsRefresh as it was, unlike the WithFlags variant.
            setPendingActionId(actionId, skipBack);
            ActionUtils.gotoWeituoLogin();
        }
    }

    /** An action or action id waits to run after the trade login. */
    public boolean hasPendingAction() {
        return pendingActionId != 0 || pendingAction != null;
    }

    /** A trade page waits to be opened after the login: a pending action or a trade menu item. */
    public boolean hasTradeAction() {
        return !isIdle();
    }

    /**
     * Opens the trade menu item that waits for the login (its frame), and forgets it; false when
     * none waits.
     */
    public boolean tryGotoTarget(Context context) {
        // Reads the item before reset clears it. The frame is gotoFrameId when it is above zero
        // and frameId otherwise; for example, gotoFrameId 0 with frameId 2640 opens 2640.
        MenuListViewWeituo.MenuItemData target = menuData;
        if (target == null) {
            return false;
        }
        reset();
        MiddlewareProxy.executorAction(new GotoFrameAction(1, target.gotoFrameId > 0 ? target.gotoFrameId : target.frameId));
        return true;
    }

    public boolean isBlockedAction() {
        // Id 0 never counts as blocked, since it means no id is pending.
        return (pendingActionId != 0) && blockedActionIds.contains(pendingActionId);
    }

    /**
     * Counts the menu item as a target, unlike hasPendingAction; the callback and flags are not
     * checked.
     */
    public boolean isIdle() {
        return pendingActionId == 0 && pendingAction == null &&
                menuData == null;
    }

    public void setPendingAction(ActionRequest2 actionRequest2,
                                 boolean skipBack) {
        // Replacing the target clears the id and menu item, while needsRefresh and the callback
        // are left unchanged.
        pendingAction = actionRequest2;
        this.skipBack = skipBack;
        pendingActionId = 0;
        menuData = null;
    }

    public void setPendingActionId(int id, boolean skipBack) {
        pendingActionId = id;
        this.skipBack = skipBack;
        pendingAction = null;
        menuData = null;
    }

    public void setPendingActionIdWithFlag(int id, boolean skipBack,
                                           boolean refresh) {
        pendingActionId = id;
        this.skipBack = skipBack;
        pendingAction = null;
        menuData = null;
        // The only setter that writes needsRefresh.
        needsRefresh = refresh;
    }

    public void setCallback(StockItem callbackActionEntity) {
        callback = callbackActionEntity;
    }

    public void setMenuData(MenuListViewWeituo.MenuItemData menuData) {
        this.menuData = menuData;
        // Clears the id and request but keeps skipBack and needsRefresh from any earlier setter.
        pendingActionId = 0;
        pendingAction = null;
    }

    /**
     * Decides which ids take the executeAction branch in dispatchAction.
     */
    public static boolean isSpecialAction(int actionId) {
        return actionId == 3362 || actionId == 3361;
    }
}
