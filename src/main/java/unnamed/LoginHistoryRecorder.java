package unnamed;

/** Keeps the trade account that logged in last and when (preferences), for the login history. */
public class LoginHistoryRecorder {
    private static final String SP_NAME = "_sp_weituo_login_history";

    public static void record(TradeLoginForm request) {
        if (request != null && request.account != null) {
            PreferenceUtil.putString(SP_NAME, "account", request.account);
            PreferenceUtil.putString(SP_NAME, "time", String.valueOf(System.currentTimeMillis()));
        }
    }
}
