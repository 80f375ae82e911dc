package unnamed;

/**
 * A trade account the login page saved: the account as typed and as shown, its password when it
 * is kept, its branch (index, name, key) and account type (index), whether it is a credit
 * (xy) account, and the broker's branch and trade server it logs in through.
 */
public class SavedAccount {
    public String account;
    public String displayAccount;
    public String password;
    public boolean saveAccount;
    public boolean savePassword;
    public int yybIndex;
    public int zhlxIndex;
    public String accountType;
    public String yybName;
    public String yybKey;
    public boolean isXy;
    public String brokerId;
    public String branchId;
    public String serverHost;
    public String serverPort;
}
