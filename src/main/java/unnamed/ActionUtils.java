package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * Builds and runs frame moves. A move goes to a frame (gotoFrameId), may name the page that the
 * frame's navigation bar shows (naviFrameId), and may carry a parameter for the page: a
 * BridgeMessage of the given type holding the data (type 1 carries a stock).
 */
public class ActionUtils {

    /** Whether a trade account is logged in. */
    public static boolean isLoggedIn() {
        return WeituoStatus.isLoggedIn();
    }

    public static void runAction(ActionRequest2 action) {
        if (action != null) {
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * The move to frameId; a sub frame, when given, is the page the frame's bar shows.
     */
    public static GotoFrameAction createFrameAction(int frameId, Integer subFrameId) {
        GotoFrameAction action = new GotoFrameAction(1, frameId);
        if (subFrameId != null) {
            action.setPageNaviFrameId(subFrameId);
        }
        return action;
    }

    public static void gotoFrame(int frameId) {
        runAction(createFrameAction(frameId, null));
    }

    public static void gotoFrame(int frameId, Integer subFrameId) {
        runAction(createFrameAction(frameId, subFrameId));
    }

    public static void gotoPage(int frameId, Integer subFrameId) {
        gotoFrame(frameId, subFrameId);
    }

    public static void gotoAction(int frameId, Integer subFrameId) {
        gotoFrame(frameId, subFrameId);
    }

    /** The move carrying a parameter of the given type. */
    public static GotoFrameAction createFrameAction(int actionId, int frameId, int paramType, Object param) {
        GotoFrameAction action = new GotoFrameAction(actionId, frameId);
        action.setBridgeMessage(new BridgeMessage(paramType, param));
        return action;
    }

    public static GotoFrameAction buildGotoFrameAction(int actionId, int frameId, int paramType, Object param) {
        return createFrameAction(actionId, frameId, paramType, param);
    }

    /** Goes to frameId with its bar on naviFrameId. */
    public static void gotoFrameWithParam(int actionId, int frameId, int naviFrameId) {
        runAction(new ActionCommand(actionId, frameId, naviFrameId));
    }

    public static void gotoPageWithParam(int actionId, int frameId, int naviFrameId, int paramType) {
        ActionCommand action = new ActionCommand(actionId, frameId, naviFrameId);
        action.setBridgeMessage(new BridgeMessage(paramType, null));
        runAction(action);
    }

    /** Goes to frameId with its bar on naviFrameId, the stock given to the page. */
    public static void gotoFrame(int actionId, int frameId, int naviFrameId, StockItem stock) {
        ActionCommand action = new ActionCommand(actionId, frameId, naviFrameId);
        action.setBridgeMessage(new BridgeMessage(1, stock));
        runAction(action);
    }

    public static void gotoPage(int actionId, int frameId, int naviFrameId, StockItem stock) {
        gotoFrame(actionId, frameId, naviFrameId, stock);
    }

    /**
     * Goes to frameId with its bar on naviFrameId, the data given to the page as a parameter of
     * the given type; replaceOld puts the page in place of the one on top.
     */
    public static void gotoFrameWithNavi(int actionId, int frameId, int naviFrameId, int paramType, Object data,
                                         boolean replaceOld) {
        ActionCommand action = new ActionCommand(actionId, frameId, naviFrameId);
        action.setBridgeMessage(new BridgeMessage(paramType, data));
        action.setReplaceOld(replaceOld);
        runAction(action);
    }

    public static void gotoSecondPage(int actionId, int frameId, int naviFrameId, int paramType, Object data,
                                      boolean replaceOld) {
        gotoFrameWithNavi(actionId, frameId, naviFrameId, paramType, data, replaceOld);
    }

    /** The move to frameId carrying the data as a parameter of the given type. */
    public static GotoFrameAction createAction(int actionId, int frameId, int paramType, Object data) {
        return createFrameAction(actionId, frameId, paramType, data);
    }

    /** Whether trade jumps go through GlobalActionUtil: the same switch as useGlobalLogin. */
    public static boolean useGlobalAction() {
        return useGlobalLogin();
    }

    public static boolean shouldUseGlobalAction() {
        return useGlobalLogin();
    }

    /**
     * Pages behind the trade login wait for it through GlobalActionUtil when the function config
     * turns this on (is_use_global_login = 10000); otherwise they go inside the login frame.
     */
    public static boolean useGlobalLogin() {
        FunctionConfig config = MiddlewareProxy.getFunctionManager();
        return config != null && config.getFunctionValue("is_use_global_login", 0) == 10000;
    }

    /** Goes to frameId, the message given to the page as its parameter. */
    public static void dispatch(int frameId, SubStateMessage message) {
        GotoFrameAction action = new GotoFrameAction(1, frameId);
        action.setBridgeMessage(message);
        runAction(action);
    }

    /**
     * A user who is not logged in to trading goes through the trade landing page first, where the
     * broker asks for it (function config login_junp_tempstack = 10000).
     */
    public static boolean needTradeLanding() {
        FunctionConfig config = MiddlewareProxy.getFunctionManager();
        return config != null && config.getIntValue("login_junp_tempstack", 0) == 10000;
    }

    /** The move to a browser frame that opens the url (a parameter of the given type). */
    public static GotoFrameAction createBrowserAction(int actionId, int frameId, int paramType, String url) {
        return createFrameAction(actionId, frameId, paramType, url);
    }

    /** Opens the user login page. */
    public static void gotoLogin() {
        LoginManager.getInstance().gotoLogin();
    }

    /** Opens the trade (weituo) login page. */
    public static void gotoWeituoLogin() {
        gotoFrame(TradePageIds.getLoginPageId());
    }

    /** The page opens at once, without its notice dialog, when the function config says so. */
    public static boolean isDirectJump(int pageId) {
        FunctionConfig config = MiddlewareProxy.getFunctionManager();
        return config != null && config.getInt("direct_jump_" + pageId, 0) == 10000;
    }
}
