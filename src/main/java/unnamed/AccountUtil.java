package unnamed;

/**
 * Account kind checks shared by the trade pages.
 */
public class AccountUtil {

    private AccountUtil() {
    }

    /** A margin or extended account counts as verified while it carries no lock. */
    public static boolean isVerified(AccountInfo account) {
        return account != null && !account.isLocked();
    }

    /** Credit and HK accounts trade on their own pages, so no account chooser is shown for them. */
    public static boolean isSpecialAccount(AccountInfo account) {
        return account instanceof CreditAccount || account instanceof HkAccount;
    }

    /** The fallback list item stands for no real account and gets no trade points. */
    public static boolean isExcluded(AccountInfo account) {
        return account == null || account instanceof FallbackAccount;
    }
}
