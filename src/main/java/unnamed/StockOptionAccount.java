package unnamed;

/**
 * The stock option login of a trade account: the option account and password the user enters,
 * kept by WeituoAccountManager.
 */
public class StockOptionAccount {

    private String account;
    private String password;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
