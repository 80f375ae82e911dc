package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evtanix.plat.android.HexinApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The profit and loss analysis records (ProfitAnalysisAccountInfo) of the user's broker accounts, kept in the
 * app's preferences: whether the agreement is signed, and the state of each account's data. A
 * trade account finds its record by broker id, account and branch id.
 */
public class AgreementStore {
    private static final String PREFS_NAME = "ykfx_agreements";
    private static final String KEY_RECORDS = "records";
    private static final String FLAG_SET = "1";

    private static AgreementStore instance;

    private final List<ProfitAnalysisAccountInfo> records = new ArrayList<ProfitAnalysisAccountInfo>();

    private AgreementStore() {
        reload();
    }

    public static synchronized AgreementStore getInstance() {
        if (instance == null) {
            instance = new AgreementStore();
        }
        return instance;
    }

    /** A new record for the broker account, in place of an older one of the same account. */
    public synchronized ProfitAnalysisAccountInfo createInfo(String userId, String qsid, String zjzh, String wtid) {
        ProfitAnalysisAccountInfo info = new ProfitAnalysisAccountInfo();
        info.uid = userId;
        info.qsid = qsid;
        info.account = zjzh;
        // the agreement's page (YKDeclare) finds the trade account by this
        info.accountName = zjzh;
        info.wtid = wtid;
        updateAccount(info);
        return info;
    }

    /** The record of the broker account, made when there is none. */
    public synchronized ProfitAnalysisAccountInfo obtainInfo(String userId, String qsid, String zjzh, String wtid) {
        for (ProfitAnalysisAccountInfo record : records) {
            if (TextUtils.equals(record.qsid, qsid) && TextUtils.equals(record.account, zjzh)
                    && TextUtils.equals(record.wtid, wtid)) {
                return record;
            }
        }
        return createInfo(userId, qsid, zjzh, wtid);
    }

    /** The record of a trade account; null when it has none. */
    public synchronized ProfitAnalysisAccountInfo get(AccountInfo account) {
        if (account == null) {
            return null;
        }
        YybInfo yyb = account.getAccountTypeInfo();
        String wtid = yyb != null ? yyb.wtid : null;
        for (ProfitAnalysisAccountInfo record : records) {
            if (TextUtils.equals(record.qsid, account.getQsId()) && TextUtils.equals(record.account, account.getAccount())
                    && TextUtils.equals(record.wtid, wtid)) {
                return record;
            }
        }
        return null;
    }

    public ProfitAnalysisAccountInfo getAccountInfo(AccountInfo account) {
        return get(account);
    }

    public ProfitAnalysisAccountInfo getAgreement(AccountInfo account) {
        return get(account);
    }

    public ProfitAnalysisAccountInfo getPositionInfo(AccountInfo account) {
        return get(account);
    }

    /** The record of the current trade account. */
    public ProfitAnalysisAccountInfo getCurrentAccount() {
        return get(WeituoAccountManager.getInstance().getCurrentAccount());
    }

    /** Puts the record in place of the one of the same account (or adds it) and saves the records. */
    public synchronized void updateAccount(ProfitAnalysisAccountInfo info) {
        if (info == null) {
            return;
        }
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).isSameAccount(info)) {
                records.set(i, info);
                save();
                return;
            }
        }
        records.add(info);
        save();
    }

    public void saveAgreement(ProfitAnalysisAccountInfo info) {
        updateAccount(info);
    }

    /** The broker account is known to the analysis. */
    public boolean isSupported(ProfitAnalysisAccountInfo info) {
        return info != null && !TextUtils.isEmpty(info.qsid);
    }

    /** The agreement of the account is signed. */
    public boolean isAgreed(ProfitAnalysisAccountInfo info) {
        return info != null && FLAG_SET.equals(info.agreementFlag);
    }

    public boolean isValid(ProfitAnalysisAccountInfo info) {
        return isSupported(info) && isAgreed(info);
    }

    /** No computation of the account's data is running. */
    public boolean isAvailable(ProfitAnalysisAccountInfo info) {
        return info != null && !FLAG_SET.equals(info.queryFlag);
    }

    /** The holdings detail shows once the agreement is signed and the data is there. */
    public boolean isDetailEnabled(ProfitAnalysisAccountInfo info) {
        return isAgreed(info) && info.isReady();
    }

    /** Writes the records to the preferences. */
    public synchronized void save() {
        Context context = HexinApplication.getInstance();
        if (context == null) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            for (ProfitAnalysisAccountInfo record : records) {
                JSONObject object = new JSONObject();
                object.put("uid", record.uid);
                object.put("qsid", record.qsid);
                object.put("account", record.account);
                object.put("wtid", record.wtid);
                object.put("idcard", record.idcard);
                object.put("accountName", record.accountName);
                object.put("version", record.version);
                object.put("signStatus", record.signStatus);
                object.put("agreementFlag", record.agreementFlag);
                object.put("dataDate", record.dataDate);
                object.put("mode", record.mode);
                object.put("pversion", record.pversion);
                object.put("urlParam", record.urlParam);
                array.put(object);
            }
        } catch (JSONException e) {
            AmLog.logError("AgreementStore", "save failed: " + e.getMessage());
            return;
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_RECORDS, array.toString()).apply();
    }

    public void persist() {
        save();
    }

    /** Reads the records back from the preferences. */
    public synchronized void reload() {
        records.clear();
        Context context = HexinApplication.getInstance();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_RECORDS, null);
        if (TextUtils.isEmpty(stored)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ProfitAnalysisAccountInfo record = new ProfitAnalysisAccountInfo();
                record.uid = object.optString("uid", null);
                record.qsid = object.optString("qsid", null);
                record.account = object.optString("account", null);
                record.wtid = object.optString("wtid", null);
                record.idcard = object.optString("idcard", null);
                record.accountName = object.optString("accountName", null);
                record.version = object.optString("version", null);
                record.signStatus = object.optString("signStatus", null);
                record.agreementFlag = object.optString("agreementFlag", null);
                record.dataDate = object.optString("dataDate", null);
                record.mode = object.optString("mode", null);
                record.pversion = object.optString("pversion", null);
                record.urlParam = object.optString("urlParam", null);
                records.add(record);
            }
        } catch (JSONException e) {
            AmLog.logError("AgreementStore", "reload failed: " + e.getMessage());
        }
    }
}
