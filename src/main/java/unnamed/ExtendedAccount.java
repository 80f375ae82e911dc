package unnamed;

/**
 * accountNature is fixed at 6 for these accounts. The credit login that goes with the account is
 * kept in its AccountOptions.
 */
public class ExtendedAccount extends AccountInfo {
    private AccountOptions accountOptions;

    public ExtendedAccount() {
        accountNature = KIND_6;
    }

    public AccountOptions getAccountOptions() {
        return accountOptions;
    }

    public void setAccountOptions(AccountOptions accountOptions) {
        this.accountOptions = accountOptions;
    }

    /**
     * The credit login linked to this account, or null when none is set.
     */
    public AccountOptions getLinkedAccount() {
        return accountOptions;
    }
}
