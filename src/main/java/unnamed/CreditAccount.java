package unnamed;

/**
 * accountNature is fixed at 4 for these accounts.
 */
public class CreditAccount extends AccountInfo {
    public CreditAccount() {
        accountNature = KIND_4;
    }
}
