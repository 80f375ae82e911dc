/*
 * Holds one trading account's login and session data in public fields, and converts nine of them
 * to and from one comma-separated line. serialize writes area, qsName, branchId, key, accountType,
 * bindStatus, shareHolder, account and flag in that order. parse reads that order back, and
 * parsePartial reads only the first five. Equality and hashing depend on key alone, so two records
 * with the same key are equal even when every other field differs.
 */
package unnamed;

public class WeituoUserInfo {
    public static final String KEY_YYB_NAME = "yybname";
    public static final String KEY_ACCOUNT_TYPE = "accounttype";
    public static final String KEY_IS_BIND = "isbind";
    public static final String KEY_NO_TXMM = "notxmm";
    public static final String KEY_DEF_TXMM = "deftxmm";
    public static final String KEY_WT_ID = "wtid";
    public static final String KEY_AREA = "area";
    public static final String KEY_QS_NAME = "qsname";
    public static final String KEY_QS_ID = "qsid";
    public static final String KEY_PINYIN = "pinyin";
    public static final String KEY_DTKL_TYPE = "dtkltype";
    public static final String KEY_GET_ZB = "getzb";
    public static final String KEY_ZZ_TYPE = "zztype";
    private static final String TAG = "WeituoUserInfo";
    private static final int MODE_DEFAULT = 1;
    private static final int MODE_ALT = 2;
    public String account = "";
    public int accountType = -1;
    public String bindStatus = "";
    public String noTxmmFlag = "";
    public String defTxmmFlag = "";
    public String wtId = "";
    public String area = "";
    public String qsName = "";
    public String qsId = "";
    public String pinyin = "";
    public String dtklType = "";
    public String zbFlag = "4";
    public String token = "";
    public String sessionId = "";
    public boolean autoLogin = true;
    public String key = "";
    public String remark = "";
    public int branchId = 0;
    public boolean flag = false;
    public boolean isRegistered;
    public String shareHolder = "";
    public String verifyCode = "";
    public String sessionKey = "";
    public boolean isLogin;
    public int loginMode = MODE_DEFAULT;
    public long timestamp = 0L;

    public WeituoUserInfo() {
    }

    public static CharSequence serialize(WeituoUserInfo info) {
        StringBuilder builder = new StringBuilder();
        // Fields are joined without escaping, so a comma inside any string changes the field
        // count. StringBuilder writes a null string as the text "null".
        return builder.append(info.area).append(",").append(info.qsName).append(",").append(info.branchId).append(",").append(info.key).append(",").append(info.accountType).append(",").append(info.bindStatus).append(",").append(info.shareHolder).append(",").append(info.account).append(",").append(info.flag);
    }

    public static WeituoUserInfo parse(String text) {
        // A null text throws NullPointerException here, outside the try.
        String[] parts = text.split(",");
        WeituoUserInfo info = new WeituoUserInfo();
        if (parts != null) {
            try {
                // Any count other than 9 returns a record with default values. For example,
                // "a,b,3,k,1,s,h,n,true" gives branchId 3, accountType 1 and flag true.
                if (parts.length == 9) {
                    info.area = parts[0];
                    info.qsName = parts[1];
                    // If a number fails to parse, the catch keeps the fields set before it and
                    // leaves the rest at their defaults.
                    info.branchId = Integer.valueOf(parts[2]);
                    info.key = parts[3];
                    info.accountType = Integer.valueOf(parts[4]);
                    info.bindStatus = parts[5];
                    info.shareHolder = parts[6];
                    info.account = parts[7];
                    // Boolean.valueOf never throws; any text other than "true", ignoring case,
                    // gives false.
                    info.flag = Boolean.valueOf(parts[8]);
                }
            } catch (Exception e) {
                ;
            }
        }

        return info;
    }

    public static WeituoUserInfo parsePartial(String text) {
        // Null or empty text returns null instead of a record.
        if (text != null && !"".equals(text)) {
            WeituoUserInfo info = new WeituoUserInfo();

            try {
                // With fewer than five parts, the ArrayIndexOutOfBoundsException is logged and the
                // fields read so far are kept.
                String[] parts = text.split(",");
                info.area = parts[0];
                info.qsName = parts[1];
                info.branchId = Integer.valueOf(parts[2]);
                info.key = parts[3];
                info.accountType = Integer.valueOf(parts[4]);
            } catch (Exception e) {
                Logger.logError("WeituoUserInfo", "parseWeituoUserInfo Exception " + e.getMessage());
            }

            return info;
        } else {
            return null;
        }
    }

    /**
     * Resets only sessionKey and timestamp; the login flags and token keep their values.
     */
    public void clearSession() {
        this.sessionKey = "";
        this.timestamp = 0L;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else if (this.getClass() != other.getClass()) {
            return false;
        } else {
            WeituoUserInfo that = (WeituoUserInfo) other;
            if (this.key == null) {
                return that.key == null;
            } else {
                return this.key.equals(that.key);
            }
        }
    }

    @Override
    public int hashCode() {
        int keyHash = 0;
        if (this.key != null) {
            keyHash = this.key.hashCode();
        }

        // Uses key alone, matching equals, so equal records always hash alike; a null key hashes
        // to 31.
        return 31 + keyHash;
    }

    @Override
    public final String toString() {
        return this.bindStatus + "|" + this.key + "|" + this.remark + "|";
    }

    /**
     * Sets only account and key; every other field keeps its initial value.
     */
    public WeituoUserInfo(String account, String key) {
        this.account = account;
        this.key = key;
    }
}
