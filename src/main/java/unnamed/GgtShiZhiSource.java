package unnamed;

/**
 * A normal trade account (nature 1; FallbackAccount builds on it with nature 5). Besides the common
 * account fields it keeps the switch that shows the Stock Connect (GGT) market value, which the
 * server turns on; the user info reply fills its user name and zjzh, which are saved with the
 * account under "truename" and "zjzh".
 */
public class GgtShiZhiSource extends AccountInfo {
    private boolean switchOn = false;
    /** Told of the result of the account's next login; null for none. */
    private ClientCallbackHost.ClientCallback callback;

    public GgtShiZhiSource(int type) {
        accountNature = type;
    }

    public void setUserName(String userName) {
        setTrueName(userName);
    }

    public void setAccountNumber(String accountNumber) {
        setIdCardNo(accountNumber);
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }

    public boolean isShowGgtShiZhi() {
        return switchOn;
    }

    /** The account the cached trade data belongs to: its account number. */
    public String getSourceId() {
        return getAccount();
    }

    public void setCallback(ClientCallbackHost.ClientCallback callback) {
        this.callback = callback;
    }
}
