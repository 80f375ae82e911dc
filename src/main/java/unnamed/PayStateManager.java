package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * What a successful payment changes for the app: the user's paid rights. refresh drops the cached
 * account data and refreshes the passport (the session logs in again), as after an Alipay payment.
 */
public class PayStateManager {

    private static final PayStateManager INSTANCE = new PayStateManager();

    private PayStateManager() {
    }

    public static PayStateManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        PayResultDialogManager.getInstance().setQuery(null);
        MiddlewareProxy.refreshPassport();
    }
}
