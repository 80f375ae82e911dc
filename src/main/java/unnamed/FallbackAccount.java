package unnamed;

public class FallbackAccount extends GgtShiZhiSource {
    /**
     * Holds the account options bound to this account; the value may be null until set.
     */
    private AccountOptions model;

    public FallbackAccount(int type) {
        super(type);
    }

    public AccountOptions getModel() {
        return model;
    }

    public void setModel(AccountOptions model) {
        this.model = model;
    }
}
