package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * Ways into the user's trading accounts from quote pages: reload the stored accounts, open the
 * trading first page where the assets are shown.
 */
public class AccountNavigator {

    /** The trading first page (login, then the accounts' assets). */
    private static final int FRAME_WEITUO_FIRST_PAGE = 2602;

    private AccountNavigator() {
    }

    /**
     * Reloads the stored trading accounts.
     */
    public static void refresh() {
        WeituoAccountManager.getInstance().refreshStorage(false);
    }

    public static void openAccountPage() {
        MiddlewareProxy.executorAction(new GotoFrameAction(1, FRAME_WEITUO_FIRST_PAGE));
    }
}
