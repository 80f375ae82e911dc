package unnamed;

import java.util.ArrayList;

/**
 * Gets the full trade account number that a broker's H5 page is given (GetUserInfoByRsa): the last logged-in account,
 * a margin account when the session trades on margin; "" when no such account logged in.
 */
public class FullAccountFetcher {

    /** Told the account number (or ""). */
    public interface FetchCallback {
        void onResult(String dataString);
    }

    public void fetch(boolean isRzrq, FetchCallback callback) {
        AccountInfo latest = null;
        ArrayList<AccountInfo> accounts = WeituoAccountManager.getInstance().getAccounts();
        if (accounts != null) {
            for (AccountInfo account : accounts) {
                if ((account instanceof MarginAccount) == isRzrq && account.getLastUpdateTime() > 0
                        && (latest == null || account.getLastUpdateTime() > latest.getLastUpdateTime())) {
                    latest = account;
                }
            }
        }
        callback.onResult(latest == null ? "" : latest.getAccount());
    }
}
