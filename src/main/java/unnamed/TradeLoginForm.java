package unnamed;

import android.text.TextUtils;

/**
 * A trade login as the login pages build it and the login session sends it: account, password,
 * client id, account type and nature, branch code and key, session id, whether the password is
 * saved, the login flag and whether the holdings are synced; and what a relogin, a switch of
 * account or a binding of the account adds.
 */
public class TradeLoginForm {
    public String account;
    public String password;
    public String clientId;
    public String accountType;
    public String accountNature;
    public String branchCode;
    /** The branch key (see buildYybKey). */
    public String yybInfo;
    public String sessionId;
    public boolean savePassword;
    public String flag;
    public boolean syncCc;

    public String userId;
    public String reloginType;
    public String loginAccount;
    public String loginOrderKey;
    public String loginType;
    public int mode;
    /** The kind of login (2 and 6 are the account binding ones) and its state (2 = done). */
    public int type;
    public int status;

    /** What a binding of the trade account to the user adds. */
    public String commPassword;
    public String verifyCode;
    public String brokerId;
    public String phoneId;
    public String symbolCode;
    public String secIds;

    /** What the login page adds: the account nature it logs in as, the verify code, the phone and the request's id. */
    public int priority;
    public String memo;
    public String note;
    public String requestId;

    public TradeLoginForm(String account, String password, String clientId, String accountType, String accountNature,
                         String branchCode, String yybInfo, String sessionId, boolean savePassword, String flag,
                         boolean syncCc) {
        this.account = account;
        this.password = password;
        this.clientId = clientId;
        this.accountType = accountType;
        this.accountNature = accountNature;
        this.branchCode = branchCode;
        this.yybInfo = yybInfo;
        this.sessionId = sessionId;
        this.savePassword = savePassword;
        this.flag = flag;
        this.syncCc = syncCc;
    }

    /**
     * The key of a branch the login names it by: "qsid#wtid"; empty when the branch or one of
     * its ids is missing.
     */
    public static String buildYybKey(YybInfo yyb) {
        if (yyb == null || TextUtils.isEmpty(yyb.qsid) || TextUtils.isEmpty(yyb.wtid)) {
            return "";
        }
        return yyb.qsid + "#" + yyb.wtid;
    }

    public static String buildYybParam(YybInfo yyb) {
        return buildYybKey(yyb);
    }

    public static String getYybKey(YybInfo yyb) {
        return buildYybKey(yyb);
    }

    public String getUserId() {
        return userId;
    }
}
