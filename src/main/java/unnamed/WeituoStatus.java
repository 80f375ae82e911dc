package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * The trade login state as pages outside trading read it: whether a trade account is logged in
 * and whether a second (credit) account is logged in too. Without runtime data both are false.
 */
public class WeituoStatus {

    public static boolean isLoggedIn() {
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        return manager != null && manager.isLoggedIn();
    }

    public static boolean hasSecondaryAccount() {
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        return manager != null && manager.hasSecondaryAccount();
    }
}
