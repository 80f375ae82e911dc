/*
 * Chooses the page ids used for trade navigation. Four flags are read once at class load from the
 * function manager; each defaults to 0 and counts as on only when it is exactly 10000. The getters
 * combine these flags with device type, the qsid config or integer resources, and the builders
 * create GotoFrameAction objects for the trade, option and first pages. tryOpenStockPage also runs
 * one of those actions through MiddlewareProxy.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

/**
 * 管理交易与非交易的跳转
 *
 */
public class TradePageIds {
    private static int firstPageOld = 0;
    private static int loginIsXyPtChange = 0;
    private static int jiaoyiPageNew = 0;
    private static int loginPage = 0;

    static {
        // If no function manager is available when the class loads, all four flags stay 0 for the
        // rest of the process, because this block runs only once.
        FunctionConfig functionConfig = MiddlewareProxy.getFunctionManager();
        if (functionConfig != null) {
            firstPageOld = functionConfig.getIntOrDefault("weituo_first_page_old", 0);
            loginIsXyPtChange = functionConfig.getIntOrDefault("wt_login_is_xy_pt_change", 0);
            jiaoyiPageNew = functionConfig.getIntOrDefault("weituo_jiaoyi_page_new", 0);
            loginPage = functionConfig.getIntOrDefault("weituo_login_page", 0);
        }
    }

    public static GotoFrameAction buildRequest(int pageNaviFrameId) {
        // Built with 1, 2607 and the given id, carrying a message of type 21 that wraps an order
        // request made from two empty strings.
        ActionCommand frameactionOld = new ActionCommand(1, 2607, pageNaviFrameId);
        StockOrderRequest stockOrderRequest = new StockOrderRequest("", "");
        BridgeMessage msg = new BridgeMessage(21, stockOrderRequest);
        frameactionOld.setMessage(msg);
        return frameactionOld;
    }

    public static int getTradePageId() {
        // Pads always get 12602, and phones get the login page id.
        boolean isPad = DeviceTypeUtil.isPad(HexinApplication.getInstance());
        if (isPad) {
            return 12602;
        }
        return getLoginPageId();
    }

    public static int getMainPageId() {
        // Three qsid values return 3474 before any flag is checked, and without a UI manager that
        // check is skipped. After that, loginIsXyPtChange on gives 2602, firstPageOld on gives
        // 4035, and otherwise the result is 4036.
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null) {
            ConfigReader reader = new ConfigReader(uiManager.getActivity());
            String qsid = reader.getConfig("qsid");
            if ("23".equals(qsid) || "322".equals(qsid) || "16".equals(qsid)) {
                return 3474;
            }
        }
        if (loginIsXyPtChange == 10000) {
            return 2602;
        }

        if (firstPageOld == 10000) {
            return 4035;
        } else {
            return 4036;
        }
    }

    /**
     * 获取交易首页的页面 id
     */
    public static int getFirstPageType() {
        // Only firstPageOld on with jiaoyiPageNew off gives 4035; every other combination gives
        // 2607.
        if (firstPageOld == 10000) {
            return (jiaoyiPageNew == 10000 ? 2607 : 4035);
        } else {
            return 2607;
        }
    }

    /** The trade home a finished trade login goes to. */
    public static int getHomePageId() {
        return getFirstPageType();
    }

    /**
     * 默认的 page id
     */
    public static int getDefaultPageId() {
        // With firstPageOld on the result is 2607; otherwise it is the resource-configured first
        // page.
        if (firstPageOld == 10000) {
            return 2607;
        } else {
            return getWeituoFirstPageId();
        }
    }

    public static int getSubPageId() {
        boolean isPad = DeviceTypeUtil.isPad(HexinApplication.getInstance());
        if (isPad) {
            return 12603;
        } else {
            return 5003;
        }
    }

    public static int getWeituoFirstPageId() {
        // Falls back to 4036 when the application instance is not yet available.
        if (HexinApplication.getInstance() != null) {
            return HexinApplication.getInstance().getResources().getInteger(R.integer.weituo_first_page_id);
        } else {
            return 4036;
        }
    }

    /**
     * The broker id (qsid) from config.properties, as getMainPageId reads it.
     */
    public static String getQsid() {
        return new ConfigReader(HexinApplication.getInstance()).getConfig("qsid");
    }

    /** The page of today's orders, where an order is cancelled (撤单). */
    public static int getCheDanPageId() {
        return 2683;
    }

    /** The option login page (3601) opens inside the trade frame. */
    public static int getOptionLoginFrameId() {
        return getTradePageId();
    }

    /**
     * Goes to the option login page (3601) directly, carrying the message when one is given.
     */
    public static GotoFrameAction buildOptionAction(BridgeMessage message) {
        // Built with 1 and 3601, and the message is added only when it is non-null.
        GotoFrameAction action = new GotoFrameAction(1, 3601);
        if (message != null) {
            action.addMessage(message);
        }
        return action;
    }

    /** The frame that signs in to trading: the login page. */
    public static int getLoginFrameId() {
        return getLoginPageId();
    }

    public static int getLoginPageId() {
        // loginPage on gives 4037, and otherwise 2602.
        if (loginPage == 10000) {
            return 4037;
        } else {
            return 2602;
        }
    }

    public static TitleStruct configureFirstPageFlag(TitleStruct titleStruct) {

        // Disables the title in exactly the flag case that getFirstPageType maps to 4035, and a
        // null title passes through unchanged.
        if (firstPageOld == 10000 && jiaoyiPageNew != 10000) {
            if (titleStruct != null) {
                titleStruct.setEnabled(false);
            }
        }
        return titleStruct;
    }

    /** A title whose right part is the given view (a page's refresh button). */
    public static TitleStruct createTitleStruct(android.view.View rightView) {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setRightView(rightView);
        return titleStruct;
    }

    public static GotoFrameAction createFirstPageRequest(BridgeMessage bridgeMessage) {
        // Starts with 4035 and is replaced by the resource-configured first page when firstPageOld
        // is off.
        GotoFrameAction gotoFrameAction = new GotoFrameAction(0, 4035);

        if (firstPageOld != 10000) {
            gotoFrameAction = new GotoFrameAction(0, getWeituoFirstPageId());
        }

        if (bridgeMessage != null) {
            gotoFrameAction.setMessage(bridgeMessage);
        }
        // The action is marked not to run on the UI thread.
        gotoFrameAction.setRunningInUiThread(false);
        return gotoFrameAction;
    }

    /** The new stock subscription page of an ordinary account. */
    public static int getNewStockPageId() {
        // Unlike getWeituoFirstPageId, there is no fallback here when the application instance is
        // null.
        return HexinApplication.getInstance().getResources().getInteger(R.integer.xgsg_jump_page_id);
    }

    public static int getXyXgsgPageId(Context context) {
        return context.getResources().getInteger(R.integer.xy_xgsg_pageid);
    }

    public static int getXyXgsgParamId(Context context) {
        return context.getResources().getInteger(R.integer.xy_xgsg_paramid);
    }

    public static boolean tryOpenStockPage() {
        RuntimeDataManager rdManager = MiddlewareProxy.getmRuntimeDataManager();
        // Because && binds tighter than ||, there are two alternatives: a deferred load whose
        // launch params have a non-empty stockcode and stockname, or a current runtime request
        // that is a StockOrderRequest.
        if ((HexinApplication.getInstance().isDeferredLoad() && ActivityHelper.getInstance() != null
                && ActivityHelper.getInstance().getParams() != null && !TextUtils.isEmpty(ActivityHelper.getInstance().getParams().get("stockcode"))
                && !TextUtils.isEmpty(ActivityHelper.getInstance().getParams().get("stockname")))
                || rdManager != null
                && rdManager.getCurrentRequest() != null && rdManager.getCurrentRequest() instanceof StockOrderRequest) {
            // Either alternative opens page 2605 through buildRequest and returns true once the
            // action has been handed to MiddlewareProxy.
            GotoFrameAction gotoFrameAction = buildRequest(2605);
            gotoFrameAction.setRunningInUiThread(false);
            MiddlewareProxy.executorAction(gotoFrameAction);
            return true;
        }
        return false;
    }

    public static boolean isLoginRequired(int pageId) {
        // 12603 and 5003 are the pad and phone ids from getSubPageId; along with 12604, they are
        // the only ids that report true.
        return pageId == 12603
                || pageId == 12604
                || pageId == 5003;
    }
}
