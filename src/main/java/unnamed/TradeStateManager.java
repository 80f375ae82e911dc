package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/** The trade pages' state kept for the session; a new login starts it afresh. */
public class TradeStateManager {
    private static final TradeStateManager instance = new TradeStateManager();

    public static TradeStateManager getInstance() {
        return instance;
    }

    /** Drops what the trade pages kept in the session for the account logged in before. */
    public void reset() {
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if (manager != null) {
            manager.getSession().clear();
        }
    }
}
