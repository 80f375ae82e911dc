package unnamed;

/**
 * A page action's parameter that names the trade account (the profit analysis's account) that the
 * page opens with.
 */
public class AccountParam extends BridgeMessage {

    public AccountParam(int type, AccountInfo2 account) {
        super(type, account);
    }

    public AccountInfo2 getAccount() {
        return (AccountInfo2) getData();
    }
}
