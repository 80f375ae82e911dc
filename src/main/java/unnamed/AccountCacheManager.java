package unnamed;

/**
 * What a user's bound accounts keep for this run (their trade login sessions and the protect
 * password given, in AccountManager); removeUser drops it, as after a password change.
 */
public class AccountCacheManager {
    private static final AccountCacheManager INSTANCE = new AccountCacheManager();

    public static AccountCacheManager getInstance() {
        return INSTANCE;
    }

    public void removeUser(String userId) {
        AccountManager.getInstance().clearLoginState(userId);
    }
}
