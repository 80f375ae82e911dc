package unnamed;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * One broker account's record in the profit and loss analysis (ykfx): who and which account it
 * is (uid, qsid, zjzh as account, wtid, id card, account name), the agreement the user signs
 * (version, signStatus, agreementFlag "1" once signed), the state of its data on the data server
 * (queryFlag "1" while a computation runs, dataDate yyyyMMdd of the data, mode, pversion, the
 * statement page's urlParam, forced for a sync that must run) and the trade accounts it stands
 * for. The data is ready once a date is known and expired when that date is not today.
 */
public class ProfitAnalysisAccountInfo {
    public String uid;
    public String qsid;
    public String account;
    public String wtid;
    public String idcard;
    public String accountName;
    public String version;
    public String signStatus;
    public String agreementFlag;
    public String queryFlag;
    public String dataDate;
    public String mode;
    public String pversion;
    public String urlParam;
    public boolean forced;

    private final ArrayList<AccountInfo> accounts = new ArrayList<AccountInfo>();

    /** Starts the computation of this account's data on the data server. */
    public void startQuery() {
        queryFlag = "1";
        YkManager.getInstance().getOrStartUserData(this);
    }

    public boolean isReady() {
        return !TextUtils.isEmpty(dataDate);
    }

    public boolean isExpired() {
        return !TextUtils.equals(dataDate, new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()));
    }

    /** The trade accounts this record stands for; the caller fills and reads the list. */
    public ArrayList<AccountInfo> getAccounts() {
        return accounts;
    }

    public boolean isSingleAccount() {
        return accounts.size() == 1;
    }

    /** The same broker account: qsid, zjzh and wtid agree. */
    public boolean isSameAccount(ProfitAnalysisAccountInfo other) {
        return other != null && TextUtils.equals(qsid, other.qsid) && TextUtils.equals(account, other.account)
                && TextUtils.equals(wtid, other.wtid);
    }
}
