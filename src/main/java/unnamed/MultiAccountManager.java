package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * Shows the saved trade accounts to switch to (AccountSwitchDialog) and hands the chosen
 * account's login result to the caller's callback.
 */
public class MultiAccountManager {

    private static MultiAccountManager instance;

    public static synchronized MultiAccountManager getInstance() {
        if (instance == null) {
            instance = new MultiAccountManager();
        }
        return instance;
    }

    public boolean showAccountList(ClientCallbackHost.ClientCallback callback, int accountType) {
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager == null || uiManager.getActivity() == null) {
            return false;
        }
        return new AccountSwitchDialog().show(uiManager.getActivity(),
                WeituoAccountManager.getInstance().getAccounts(), callback, accountType);
    }
}
