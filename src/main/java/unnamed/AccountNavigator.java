package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * Ways into the user's trading accounts from quote pages: reload the stored accounts, open the
 * trading first page where the assets are shown.
 */
public class AccountNavigator {

    /** The trading first page (login, then the accounts' assets). */
    private static final int FRAME_WEITUO_FIRST_PAGE = 2602;
    /** The account kinds SessionManager2 opens login pages for. */
    private static final int KIND_NORMAL = 1;
    private static final int KIND_MARGIN = 4;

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

    /**
     * Opens the trade login of the account: with select it becomes the account the login page
     * starts from; a margin account opens the margin login. keepPage keeps the current page
     * under the login page.
     */
    public static void open(AccountInfo account, boolean select, boolean keepPage) {
        if (account == null) {
            return;
        }
        if (select) {
            WeituoAccountManager.getInstance().setCurrentAccountByType(account);
        }
        SessionManager2.getInstance().showLoginPage(false, account instanceof MarginAccount ? KIND_MARGIN : KIND_NORMAL,
                keepPage);
    }
}
