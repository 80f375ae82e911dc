package unnamed;

/**
 * A page action's parameter that names the trade account (the profit analysis's account) that the
 * page opens with.
 */
public class AccountParam extends BridgeMessage {

    public AccountParam(int type, ProfitAnalysisAccountInfo account) {
        super(type, account);
    }

    public ProfitAnalysisAccountInfo getAccount() {
        return (ProfitAnalysisAccountInfo) getData();
    }
}
