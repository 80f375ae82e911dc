package unnamed;

import android.content.Context;

/**
 * A login of one trade account from the bound accounts' list, run by QuickLoginManager: the mode
 * says how (MODE_SIMPLE the account's login page, MODE_QUICK the password kept in its binding,
 * MODE_TEMP an account not saved yet, MODE_FINGERPRINT the finger, MODE_AUTO the binding when
 * there is one); callback, when given, hears the trade server's reply.
 */
public class LoginRequest {
    public static final int MODE_AUTO = 0;
    public static final int MODE_SIMPLE = 1;
    public static final int MODE_QUICK = 2;
    public static final int MODE_TEMP = 7;
    public static final int MODE_FINGERPRINT = 8;

    public final Context context;
    public final int mode;
    public final AccountInfo account;
    public final ClientCallbackHost.ClientCallback callback;

    public LoginRequest(Context context, int mode, AccountInfo account, ClientCallbackHost.ClientCallback callback) {
        this.context = context;
        this.mode = mode;
        this.account = account;
        this.callback = callback;
    }

    /** Requests whose outcome goes to the list page's listener. */
    public static class Factory {
        public static LoginRequest create(Context context, int mode, AccountInfo account) {
            return new LoginRequest(context, mode, account, null);
        }

        public static LoginRequest createAuto(Context context, AccountInfo account) {
            return new LoginRequest(context, MODE_AUTO, account, null);
        }
    }

    /** Requests whose outcome also goes to the caller's callback. */
    public static class Builder {
        public static LoginRequest buildWithMode(Context context, int mode, AccountInfo account,
                                                 ClientCallbackHost.ClientCallback callback) {
            return new LoginRequest(context, mode, account, callback);
        }

        public static LoginRequest build(Context context, AccountInfo account, ClientCallbackHost.ClientCallback callback) {
            return new LoginRequest(context, MODE_AUTO, account, callback);
        }
    }
}
