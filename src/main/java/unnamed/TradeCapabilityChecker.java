package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * What the trade side can do now: the batch (one-key) subscription opens at once only with the
 * ordinary trade account logged in, as MiddlewareProxy.gotoIPOBatchPage has it.
 */
public class TradeCapabilityChecker {

    public static boolean canQuickSubscribe() {
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        return manager != null && manager.isPtLogin();
    }

    public static boolean isPageShowing(int pageId) {
        return MiddlewareProxy.getCurrentPageId() == pageId;
    }
}
