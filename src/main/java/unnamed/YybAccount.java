package unnamed;

/** A trade account that a branch (yyb) login brought in; the login names it by its own account. */
public class YybAccount extends AccountInfo {
    /** The trade account this branch account stands for; null when none is known. */
    private AccountInfo relatedAccount;

    public AccountInfo getRelatedAccount() {
        return relatedAccount;
    }
}
