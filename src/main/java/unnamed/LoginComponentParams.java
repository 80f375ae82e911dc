package unnamed;

/**
 * What the trade login component shows: the form type (1 password, 2 bound account, 3 folded,
 * 8 fingerprint), the account, and who is told of the login's outcome.
 */
public class LoginComponentParams {
    public int type;
    public AccountInfo account;
    public boolean needSavePassword;
    public boolean needRebindAccount;
    public boolean needSaveFingerprint;
    public int extraFlag;
    public ClientCallbackHost.Callback callBackListener;

    public static class Builder {
        public LoginComponentParams build() {
            return new LoginComponentParams();
        }
    }
}
