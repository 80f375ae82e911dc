package unnamed;

/**
 * accountNature is fixed at 2 for these accounts.
 */
public class MarginAccount extends AccountInfo {
    public MarginAccount() {
        accountNature = KIND_2;
    }
}
