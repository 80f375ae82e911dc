/*
 * Holds one trading account's identity, credentials, branch info and session state, plus static
 * helpers that mask account numbers for display. create picks a subclass by kind and stores that
 * kind as the account nature, which the match methods compare along with account number and type.
 * toJson and fromJson round-trip the persisted fields through a JSONObject; copyFrom copies most
 * fields between instances, and clearSession resets only per-session state. Several getters fall
 * back to the attached branch info (accountTypeInfo) when their own field is empty.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo {
    /**
     * Kind codes passed to create; KIND_0, KIND_8 and any unlisted value make create return null.
     */
    public static final int KIND_0 = 0;
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;
    public static final int KIND_4 = 4;
    public static final int KIND_5 = 5;
    public static final int KIND_6 = 6;
    public static final int KIND_7 = 7;
    public static final int KIND_8 = 8;

    public static final String ACCOUNT_KEY = "account";
    public static final String ACC_KEY = "acc";
    public static final String TRUE_NAME_KEY = "truename";
    public static final String ACC_TYPE_KEY = "acctype";
    public static final String ZJZH_KEY = "zjzh";
    public static final String YYB_INDEX_KEY = "yybindex";
    public static final String ACC_NATURE_KEY = "accnature";
    public static final String SYNC_CC_KEY = "issynccc";
    public static final String RZRQ_ACCOUNT_KEY = "rzrqaccount";
    /**
     * Lengths the masking helpers work with: the kept tail is FLAG_4 characters, and accounts
     * longer than FLAG_8 lose their middle to stars.
     */
    private static final int FLAG_4 = 4;
    private static final int FLAG_8 = 8;
    public static final String DEFAULT_ZERO = "0";
    public static final String DEFAULT_ZERO_TWO = "0";

    public static final int NATURE_0 = 0;
    public static final int NATURE_1 = 1;
    public static final int NATURE_2 = 2;
    /**
     * Starts as NATURE_1, but create overwrites it with the kind, and fromJson sets 0 when the key
     * is absent.
     */
    public int accountNature = NATURE_1;  //账号性质

    /**
     * Masks for display while keeping the last four characters. Null or empty gives "--", and up
     * to four characters come back as is. Five to eight characters get one star per character
     * beyond four, so six characters give "**" plus the last 4. Longer ones keep the leading
     * size-8 characters, add four stars and the last four, so "123456789012" becomes
     * "1234****9012" at the same length.
     */
    public static String maskAccount(String account) {
        String starAccount = "";
        String showAccount;
        if (TextUtils.isEmpty(account)) {
            showAccount = "--";
        } else {
            int size = account.length();
            if (size > FLAG_8) {
                starAccount = account.substring(0, size - FLAG_8);
                starAccount = starAccount + "****";
                starAccount += account.substring(size - FLAG_4, size);
            } else if (size > FLAG_4) {
                int count = size;
                // Post-decrement means the test sees count before it drops, so the loop runs
                // size-4 times; for size 6 it passes at 6 and 5 and stops at 4.
                while (count-- > FLAG_4) {
                    starAccount += "*";
                }
                starAccount += account.substring(size - FLAG_4, size);
            } else {
                starAccount = account;
            }
            showAccount = starAccount;
        }
        return showAccount;
    }

    /**
     * Appends exactly head stars; a head of zero or less appends none.
     */
    private static void appendStars(StringBuffer starAccount, int head) {
        int count = 0;
        while (count++ < head) {
            starAccount.append("*");
        }
    }

    /**
     * Shorter mask that changes the length: more than four characters become "**" plus the last
     * four, so "1234567890" gives "**7890". Four or fewer come back unchanged, and null or empty
     * gives "--".
     */
    public static String maskTail(String account) {
        String starAccount;
        String tail;
        if (TextUtils.isEmpty(account)) {
            starAccount = "--";
        } else {
            int size = account.length();
            if (size > FLAG_4) {
                starAccount = "**";
                tail = account.substring(size - FLAG_4, size);
                starAccount += tail;
            } else {
                starAccount = account;
            }
        }
        return starAccount;
    }

    /**
     * Maps a kind to its subclass and stores the kind as accountNature, so a KIND_2 account gets
     * nature 2. Unmapped kinds yield null, which callers must check for.
     */
    public static AccountInfo create(int type) {
        AccountInfo info = null;
        switch (type) {
            case KIND_4:
                info = new CreditAccount();
                break;
            case KIND_3:
                info = new HkAccount();
                break;
            case KIND_2:
                info = new MarginAccount();
                break;
            case KIND_6:
                info = new ExtendedAccount();
                break;
            case KIND_7:
                info = new QsAppItem();
                break;
            case KIND_5:
                info = new FallbackAccount(KIND_5);
                break;
            case KIND_1:
                info = new GgtShiZhiSource(type);
                break;
            default:
                break;
        }
        if (info != null) {
            info.setAccountNature(type);
        }
        return info;
    }

    /**
     * Masks according to app resources; when account_mix_use_setting is false it falls back to
     * maskTail. Otherwise it reads the mask position and star count. The account comes back
     * unchanged when it is empty, the count is 0, or it is no longer than the count. Position 0
     * swaps the first maskNum characters for stars. Position 2 keeps the first maskNum characters
     * and appends maskNum stars. Any other position returns an empty string, because nothing is
     * appended.
     */
    public static String maskByConfig(Context context, String account) {
        String showAccount;
        if (context.getResources().getBoolean(
                R.bool.account_mix_use_setting)) {
            int maskPostion = context.getResources().getInteger(R.integer.account_mix_postion);
            int maskNum = context.getResources().getInteger(R.integer.account_mix_num);
            if (!TextUtils.isEmpty(account) && maskNum != 0) {
                if (account.length() <= maskNum) {
                    return account;
                }
                StringBuffer starAccount = new StringBuffer();

                if (maskPostion == 0) {
                    //掩码在前
                    appendStars(starAccount, maskNum);
                    starAccount.append(HexinUtils.hxSubstring(account, maskNum, account.length()));
                } else if (maskPostion == 1) {
                    //在中
                    int head = (account.length() - maskNum) / 2;
                    starAccount.append(HexinUtils.hxSubstring(account, 0, head));
                    // Position 1 replaces maskNum chars in the middle with stars, so the result
                    // has the same length as the input.
                    appendStars(starAccount, maskNum);
                    starAccount.append(HexinUtils.hxSubstring(account, head + maskNum, account.length()));
                } else if (maskPostion == 2) {
                    //在后
                    starAccount.append(HexinUtils.hxSubstring(account, 0, maskNum));
                    appendStars(starAccount, maskNum);
                }
                showAccount = starAccount.toString();
            } else {
                return account;
            }
        } else {
            // 使用原来的屏蔽方式。
            return maskTail(account);
        }
        return showAccount;
    }

    public String account;
    public String branchCode;

    public String sessionId;

    public boolean isDefault = false;

    public boolean isSyncCc = false;

    public boolean isLocked = false;

    public String getYybIndex() {
        return yybIndex;
    }

    /**
     * @return the isLocked
     */
    public boolean isLocked() {
        return isLocked;
    }

    /**
     * Type code held as a string; parseAccountType reads it as an int, and the match methods
     * compare it with equals.
     */
    public String accountType;

    public String accountTypeText;

    public String password;

    /**
     * Per-session data that clearSession sets back to null.
     */
    public String extraInfo = null;

    public boolean savePassword = false;

    public String idCardNo;

    public String trueName;

    /**
     * Branch info read by getAccountTypeText, getQsName, getQsId, getBranchName and
     * getAccountCategory, each of which handles it being null.
     */
    public YybInfo accountTypeInfo = null;

    /**
     * Branch index; null means unknown. That makes matchesAccountWithYyb skip the branch
     * comparison and makes toJson omit the key.
     */
    public String yybIndex;

    public String qsName;

    /**
     * Reset to 0 by clearSession; getLoginTime reports it only while this is the logged-in
     * account.
     */
    public long lastUpdateTime = 0; // 最后响应时间

    /**
     * Cleared by clearSession along with the other session fields.
     */
    public String orderKey;
    public long lastSyncTime = 0; // 最后同步时间
    public boolean hasExtra;
    public String token;
    /** The broker's customer id of the account, asked for after the trade login. */
    public String customerId;
    /** When the account was bound for quick login; 0 when not bound. */
    public long bindTime;

    public long getBindTime() {
        return bindTime;
    }

    /**
     * True when accountNature is KIND_5 or KIND_1, the kinds create builds as FallbackAccount and
     * GgtShiZhiSource.
     */
    public boolean isCashOrMargin() {
        return accountNature == KIND_5 || accountNature == KIND_1;
    }

    /**
     * Delegates to matchesAccountWithYyb with the other account's number, type, nature and branch
     * index; a null argument gives false.
     */
    public boolean isSameAccount(AccountInfo accountInfo) {
        boolean result = false;
        if (accountInfo != null) {
            result = matchesAccountWithYyb(accountInfo.getAccount(),
                    accountInfo.getAccountType(),
                    accountInfo.getAccountNature(),
                    accountInfo.getYybIndex());
        }
        return result;
    }

    /**
     * Requires a non-null number and type equal to this account's, plus the same nature. A null
     * argument never matches, even when this account's field is also null.
     */
    public boolean matchesAccount(String account, String accountType,
                                  int accountNature) {
        return (account != null && accountType != null
                && account.equals(this.account)
                && accountType.equals(this.accountType) && accountNature == this.accountNature);
    }

    /**
     * 判断是否是同一个账号，包含营业部号
     */
    public boolean matchesAccountWithYyb(String account, String accountType,
                                         int accountNature, String yybIndex) {
        boolean result = (account != null && accountType != null
                && account.equals(this.account)
                && accountType.equals(this.accountType) && accountNature == this.accountNature);
        // Branch indexes are compared only after number, type and nature match. For example, "01"
        // against null still matches, while "01" against "02" does not.
        if (result) {
            if (this.yybIndex == null || yybIndex == null) {
                result = true;//这两货之一,有一个没有yyb set的,我们就不比较了.
            } else {
                result = this.yybIndex.equals(yybIndex);
            }
        }
        return result;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isSavePassword() {
        return savePassword;
    }

    public boolean isSyncCc() {
        return isSyncCc;
    }

    /**
     * Stamps the current wall-clock time in milliseconds; touchTimeNow does the same.
     */
    public void touchTime() {
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Writes the persisted fields under their keys, replacing null strings with "" so those keys
     * always exist. yybIndex is the exception and is omitted when null. For an ExtendedAccount the
     * options JSON is also written under rzrqaccount, as "" when absent. A JSONException is
     * printed and stops the remaining puts, leaving the earlier keys in dst.
     */
    public void toJson(JSONObject dst) {
        try {
            dst.put(ACC_KEY, account != null ? account : "");
            dst.put("compwd", password != null ? password : "");
            dst.put(ACC_TYPE_KEY, accountType != null ? accountType : "");
            dst.put(TRUE_NAME_KEY, trueName != null ? trueName : "");
            dst.put(ZJZH_KEY, idCardNo != null ? idCardNo : "");
            dst.put("savecompwd", savePassword);
            dst.put(ACC_NATURE_KEY, accountNature);
            dst.put(SYNC_CC_KEY, isSyncCc);
            if (yybIndex != null) {
                dst.put(YYB_INDEX_KEY, yybIndex);
            }
            if (this instanceof ExtendedAccount) {
                AccountOptions aos = ((ExtendedAccount) this).getAccountOptions();
                String json = aos == null ? ""
                        : (aos.getAccountJson() == null ? "" : aos.getAccountJson());
                dst.put(RZRQ_ACCOUNT_KEY, json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * getSecurityInfo returns null in this class, so this acts only when a subclass returns an
     * object.
     */
    public void logout() {
        if (getSecurityInfo() != null) {
            getSecurityInfo().logout();
        }
    }

    /**
     * Does nothing when either argument is null. Missing string keys read as "", missing booleans
     * as false and a missing nature as 0. yybIndex stays null when absent, matching how toJson
     * omits it.
     */
    public void fromJson(String session, JSONObject src) {
        if (src == null || session == null) {
            return;
        }
        this.account = src.optString(ACC_KEY);
        this.password = src.optString("compwd");
        this.accountType = src.optString(ACC_TYPE_KEY);
        this.trueName = src.optString(TRUE_NAME_KEY);
        this.idCardNo = src.optString(ZJZH_KEY);
        this.savePassword = src.optBoolean("savecompwd");
        this.accountNature = src.optInt(ACC_NATURE_KEY);
        this.isSyncCc = src.optBoolean(SYNC_CC_KEY);
        this.sessionId = session;
        this.yybIndex = src.optString(YYB_INDEX_KEY, null);
    }

    /**
     * 清除accountinfo的一些通用数据
     */
    public void clearSession() {
        // Only per-session state is reset; account, password, type and branch info are kept.
        isLocked = false;
        orderKey = null;
        extraInfo = null;
        lastUpdateTime = 0;
    }

    /**
     * @return the account
     */
    public String getAccount() {
        return account;
    }

    /**
     * @param account
     */
    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * @param branchCode
     */
    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    /**
     * @return the accountType
     */
    public String getAccountType() {
        return accountType;
    }

    /**
     * @param accountType
     */
    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountTypeText() {
        // Returns the stored text when it is non-empty; otherwise it asks the branch info for the
        // text of accountType. With neither, the empty or null field itself is returned.
        if (TextUtils.isEmpty(accountTypeText)) {
            if (accountTypeInfo != null) {
                return accountTypeInfo.getAccountTypeText(accountType);
            }
        }
        return accountTypeText;
    }

    public void setAccountTypeText(String accountTypeText) {
        this.accountTypeText = accountTypeText;
    }

    /**
     * @param idCardNo
     */
    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    /**
     * @param trueName
     */
    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @param qsName
     */
    public void setQsName(String qsName) {
        this.qsName = qsName;
    }

    /**
     * @param savePassword
     */
    public void setSavePassword(boolean savePassword) {
        this.savePassword = savePassword;
    }

    /**
     * @param isSyncCc
     */
    public void setSyncCc(boolean isSyncCc) {
        this.isSyncCc = isSyncCc;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public SecurityInfo getSecurityInfo() {
        return null;
    }

    public void mergeFrom(AccountInfo account) {

    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setHasExtra(boolean hasExtra) {
        this.hasExtra = hasExtra;
    }

    public boolean hasExtra() {
        return hasExtra;
    }

    /**
     * @return the accountTypeInfo
     */
    public YybInfo getAccountTypeInfo() {
        return accountTypeInfo;
    }

    /**
     * The trade id (wtid) of the account's branch, "" without branch info.
     */
    public String getAccountCategory() {
        return accountTypeInfo != null && accountTypeInfo.wtid != null ? accountTypeInfo.wtid : "";
    }

    /**
     * @param accountTypeInfo
     */
    public void setAccountTypeInfo(YybInfo accountTypeInfo) {
        this.accountTypeInfo = accountTypeInfo;
    }

    /**
     * @return the accountNature
     */
    public int getAccountNature() {
        return accountNature;
    }

    /**
     * @param accountNature
     */
    public void setAccountNature(int accountNature) {
        this.accountNature = accountNature;
    }

    /**
     * @return the lastUpdateTime
     */
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * When the account logged in: its last update time while it is the trade session's logged-in
     * account, else 0.
     */
    public long getLoginTime() {
        return AccountNavigator.isLoggedIn(this) ? lastUpdateTime : 0;
    }

    /**
     * @param lastUpdateTime
     */
    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * @return the orderKey
     */
    public String getOrderKey() {
        return orderKey;
    }


    /**
     * @return the sessionId
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * @param sessionId
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getQsName() {
        // Prefers the broker name that was set. When that is empty it uses the branch info's
        // qsname, which may itself be null.
        if (TextUtils.isEmpty(qsName)) {
            YybInfo tmp = accountTypeInfo;
            if (tmp != null) {
                return tmp.qsname;
            }
        }
        return qsName;
    }

    /**
     * The broker id of the branch the account logs in through; null without branch info.
     */
    public String getQsId() {
        return accountTypeInfo != null ? accountTypeInfo.qsid : null;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    public int parseAccountType() {
        // A null or non-numeric accountType gives 0 because parseInt's exception is swallowed;
        // "12" gives 12.
        int code = 0;
        try {
            code = Integer.parseInt(accountType);
        } catch (Exception e) {
        }
        return code;
    }

    public void setYybIndex(String yybIndex) {
        this.yybIndex = yybIndex;
    }

    /**
     * Copies the identity, credential, branch and session fields of a. token, customerId,
     * bindTime, isLocked, lastSyncTime and hasExtra keep their current values, and a null argument
     * is ignored.
     */
    public void copyFrom(AccountInfo a) {
        if (a == null) {
            return;
        }
        this.account = a.account;

        this.qsName = a.qsName;
        this.isDefault = a.isDefault;
        this.sessionId = a.sessionId;
        this.branchCode = a.branchCode;
        this.orderKey = a.orderKey;
        this.accountType = a.accountType;
        this.accountTypeText = a.accountTypeText;
        this.password = a.password;
        this.extraInfo = a.extraInfo;
        this.savePassword = a.savePassword;
        this.idCardNo = a.idCardNo;
        this.trueName = a.trueName;
        this.accountTypeInfo = a.accountTypeInfo;
        this.lastUpdateTime = a.lastUpdateTime;
        this.isSyncCc = a.isSyncCc;
        this.yybIndex = a.yybIndex;
        this.accountNature = a.accountNature;
        // Options are carried over only when both sides are ExtendedAccount.
        if ((this instanceof ExtendedAccount)
                && (a instanceof ExtendedAccount)) {

            AccountOptions nao = ((ExtendedAccount) a).getAccountOptions();

            ((ExtendedAccount) this).setAccountOptions(nao);

        }

        // Runs after the field copy, so an ExtendedAccount always ends with isSyncCc false,
        // whatever a held.
        if (this instanceof ExtendedAccount) {

            this.isSyncCc = false;
        }
    }

    public String getDisplayAccount() {
        // Shows idCardNo (the zjzh value) when set, otherwise the account number.
        if (TextUtils.isEmpty(idCardNo)) {
            return account;

        }
        return idCardNo;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public String getCustomerId() {
        return customerId;
    }

    /** The name of the account's branch (its broker branch info), or null. */
    public String getBranchName() {
        return accountTypeInfo != null ? accountTypeInfo.yybname : null;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    /**
     * @return 返回带*的姓名
     */
    public String getTrueNameMasked(boolean hideName) {
        String showName = "";
        // The literal string "null" is treated like a missing name.
        if (trueName != null && !"null".equals(trueName)) {
            showName = trueName;
        }
        if (!hideName) {
            return showName;
        }
        // When hiding, names longer than four characters become "**" plus the last four, so
        // "abcdefg" gives "**defg". Shorter names are shown whole.
        if (!TextUtils.isEmpty(showName)) {
            int size = showName.length();
            if (size > 4) {
                String tail = showName.substring(size - 4, size);
                showName = "**" + tail;
            }
        }
        return showName;
    }

    public void touchTimeNow() {
        lastUpdateTime = System.currentTimeMillis();
    }

    /** The account number. */
    public String getAccountId() {
        return getAccount();
    }

    /** The account's branch. */
    public YybInfo getYybInfo() {
        return getAccountTypeInfo();
    }

    /** Shown in the holdings list: it has an account number. */
    public boolean isShowInList() {
        return !TextUtils.isEmpty(getAccount());
    }
}
