package unnamed;

/**
 * accountNature is fixed at 3 for these accounts.
 */
public class HkAccount extends AccountInfo {
    public HkAccount() {
        accountNature = KIND_3;
    }
}
