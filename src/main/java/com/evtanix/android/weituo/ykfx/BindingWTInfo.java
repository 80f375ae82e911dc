/*
 * Holds one account's quick-login and fingerprint-login binding, adding binding fields to the
 * account identity inherited from TokenInfo. The trading password is kept only as a hash in
 * mediumPwdId and as encrypted byte copies. setBindingPwd, which the full constructor also runs,
 * fills the hash and the encrypted copies. getBindingMediumPwd and judgeEnterKeyIsOk later decrypt
 * a copy with a derived key. getBindingWTInfoJsonObject and parseJsonObjectToBindingWTInfo use the
 * same JSON keys, with byte arrays carried as Base64 text; wtGateWay, wtsAddr, the session and
 * check ids, wtServer and yybIndex are not written. isAvailuable combines isBinding and status.
 */
package com.evtanix.android.weituo.ykfx;

import android.text.TextUtils;

import com.evtanix.android.weituo.keeplogin.TokenInfo;
import com.evtanix.util.HexinUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountManager;
import unnamed.AmLog;
import unnamed.Base64Codec;

public class BindingWTInfo extends TokenInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String TAG = "BindingWTInfo ";

    /**
     * Only these two status values are tested: isAvailuable needs STATUS_VALID, and setChangePwd
     * switches to STATUS_CHANGE_PWD.
     */
    private static final int STATUS_VALID = 1;
    private static final int STATUS_CHANGE_PWD = 2;
    public static final String KEY_IS_BINDING = "isBinding";
    public static final String KEY_STATUS = "status";
    public static final String KEY_MEDIUM_PWDID = "mediumPwdId";
    public static final String KEY_ENCRYTED_PWD = "encryptedPwd";
    private static final String KEY_ENCRYTED_FINGERPRINT_PWD = "fingerPrintPwd";
    private static final String KEY_ENCRYTED_RSA_PWD = "encryptedByRSAPwd";
    private static final String KEY_ENCRYTED_RSA_STRING_PWD = "encryptedByRSAStringPwd";
    public static final String KEY_LAST_BINDING_TIME = "lastBindingTime";
    public static final String KEY_ACCOUNT_NATURE_TYPE = "accountNatureType";
    private static final String KEY_ENCRYTED_RSA_PWD_MAP = "encryptedPwdMap";

    /**
     * 绑定方式非法
     */
    public static final int BIND_TYPE_INVALID = 0;

    /**
     * 指纹登录
     */
    public static final int BIND_TYPE_FINGERPRINT = 1;

    /**
     * 快速登录
     */
    public static final int BIND_TYPE_QUICK = 2;

    /**
     * 是否绑定
     */
    public boolean isBinding;
    /**
     * 交易密码标识，用于校验交易密码是否正确
     */
    public String mediumPwdId;

    /**
     * 快速登录时交易密码加密串
     */
    public byte[] encryptedPwd;

    /**
     * 指纹登录时交易密码加密串
     */
    public byte[] encryptedFingerPrintPwd;

    /**
     * 最近一次绑定快速/指纹登录时间
     */
    public String lastBindingTime;

    /**
     * 1为可用绑定交易密码，2 为绑定状态为改密状态
     */
    public int status = STATUS_VALID;

    /**
     * RSA 加密后的交易密码
     */
    public String encryptedByRSAPwd;

    /**
     * RSA 加密后的字符串交易密码
     */
    public String encryptedByRSAStringPwd;

    /**
     * RSA 加密后的交易密码遍历Map
     */
    public Map<String, String> encryptedByRSAPwdMap;

    /**
     * 委托id
     */
    public String wtId;

    /**
     * 交易网关
     */
    public String wtGateWay;

    /**
     * 委托服务器地址
     */
    public String wtsAddr;

    /**
     * 委托sessionID
     */
    public String wtsSessionId;

    /**
     * 委托校验串
     */
    public String wtsCheckId;

    /**
     * 委托服务器
     */
    public String wtServer;

    /**
     * 营业部代码
     */
    public String yybIndex;


    /**
     * bindingWTInfo
     *
     * @param qsId         券商id
     * @param accountStr   账号
     * @param naturaeType  同一委托id下账号区分
     * @param wtId         委托id
     * @param accountType  账号类型
     */
    public BindingWTInfo(String qsId, String accountStr, int naturaeType, String wtId, int accountType) {
        // Only the identity is set here; binding flag, hash and ciphertexts stay unset, and status
        // keeps its STATUS_VALID initializer until the parser overwrites it.
        this.qsId = qsId;
        this.accountStr = accountStr;
        this.accountNatureType = naturaeType;
        this.accountType = accountType;
        this.wtId = wtId;
    }

    /**
     * @param accountStr     账号
     * @param pwd            密码
     * @param quickPWD       快速登录密码
     * @param devId          设备id
     */
    public BindingWTInfo(String qsId, String accountStr, String pwd, String quickPWD, String devId, String lastBindingTime,
            int naturaeType, String wtId, String accountType, int bindingType) {
        AmLog.logInfo("wt_login_", "BindingWTInfo  BindingWTInfo() devid=" + devId);
        this.qsId = qsId;
        this.accountStr = accountStr;
        this.lastBindingTime = lastBindingTime;
        this.accountNatureType = naturaeType;
        // accountType arrives as text; if HexinUtils.isInt rejects it, this constructor leaves the
        // inherited accountType unassigned.
        if(HexinUtils.isInt(accountType)){
            this.accountType = Integer.parseInt(accountType);
        }
        this.wtId = wtId;
        // The quick-login key is deriveKey(quickPWD), not the raw quick password.
        // judgeEnterKeyIsOk derives its argument the same way before decrypting encryptedPwd.
        setBindingPwd(pwd, AccountManager.deriveKey(quickPWD), devId, bindingType);
    }


    /**
     * 解析Json对象为BindingWTInfo
     */
    public static BindingWTInfo parseJsonObjectToBindingWTInfo(JSONObject jo) {
        // Stays null when jo is null or when a required key is missing before the object is built
        // at the constructor call.
        BindingWTInfo bindingWTInfo = null;

        if (jo != null) {
            try {
                // getString and getInt throw JSONException on a missing key. If the throw comes
                // after the object is constructed, the catch below still returns that partly
                // filled object, not null.
                String qsId = jo.getString("qsid");
                String wtId = jo.getString("wtid");
                String account = jo.getString("account");
                int accountType = jo.getInt("accounttype");
                int accountNatureType = jo.getInt("accountNatureType");

                bindingWTInfo = new BindingWTInfo(qsId, account, accountNatureType, wtId, accountType);
                bindingWTInfo.isBinding = jo.getBoolean("isBinding");
                bindingWTInfo.mediumPwdId = jo.getString("mediumPwdId");

                // optString gives "" for a missing key, and "" maps back to a null array, matching
                // the "" the writer stores for a null array.
                String encryPwd = jo.optString("encryptedPwd");
                bindingWTInfo.encryptedPwd = TextUtils.isEmpty(encryPwd) ? null : Base64Codec.decode(encryPwd, 0);
                String encryFingerPwd = jo.optString("fingerPrintPwd");
                bindingWTInfo.encryptedFingerPrintPwd = TextUtils.isEmpty(encryFingerPwd) ? null : Base64Codec.decode(encryFingerPwd,
                        0);
                bindingWTInfo.status = jo.getInt("status");
                bindingWTInfo.lastBindingTime = jo.getString("lastBindingTime");
                // These two keys are required here. The writer stores "" for null, so a round trip
                // turns null into "".
                bindingWTInfo.encryptedByRSAPwd = jo.getString("encryptedByRSAPwd");
                bindingWTInfo.encryptedByRSAStringPwd = jo.getString("encryptedByRSAStringPwd");

                // The map is stored as JSON text inside a string value, as pwdMapToJson produces
                // it, so it is parsed a second time. Each value is read with optString.
                String map = jo.optString("encryptedPwdMap", "");
                if (!TextUtils.isEmpty(map)) {
                    JSONObject obj = new JSONObject(map);
                    Iterator<String> iterator = obj.keys();
                    // The map is created only when the stored text is non-empty; otherwise
                    // encryptedByRSAPwdMap stays null.
                    bindingWTInfo.encryptedByRSAPwdMap = new HashMap<String, String>();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        bindingWTInfo.encryptedByRSAPwdMap.put(key, obj.optString(key));
                    }
                }
            } catch (JSONException e) {
                AmLog.logStackTrace(e);
            }
        }
        return bindingWTInfo;
    }

    /**
     * 设置绑定密码信息
     *
     * @param pwd      交易密码
     * @param quickPwd 快速登录密码
     * @param devId    设备id
     */
    public void setBindingPwd(String pwd, String quickPwd, String devId, int bindingType) {
        // With a null pwd nothing changes apart from the log line, and existing hash and
        // ciphertexts are kept.
        if (null != pwd) {
            // This hash is what judgeEnterKeyIsOk compares a decrypted password against.
            mediumPwdId = AccountManager.hashPwd(pwd);

            // 二进制位为1表示：该方式需要加密交易密码
            if ((bindingType & BIND_TYPE_QUICK) == BIND_TYPE_QUICK && quickPwd != null) {
                encryptedPwd = HexinUtils.getRunEncryptString(pwd, quickPwd.getBytes());
            }
            // 二进制位为1表示：该方式需要加密交易密码
            if ((bindingType & BIND_TYPE_FINGERPRINT) == BIND_TYPE_FINGERPRINT && devId != null) {
                // The fingerprint key is derived from devId. getBindingMediumPwd derives its
                // fingerprint key from AccountManager.getFingerprintKey(), so recovery depends on
                // that key matching the devId used here.
                encryptedFingerPrintPwd = HexinUtils.getRunEncryptString(pwd, AccountManager.deriveKey(devId).getBytes());
            }
        }

        AmLog.logInfo("wt_login_", "BindingWTInfo setBindingPwd() bindType=" + bindingType + ",encryptedPwd=" +
                                    encryptedPwd + ",encryptedFingerPrintPwd=" + encryptedFingerPrintPwd);
    }

    /**
     * 设置改密中绑定状态
     */
    public void setChangePwd() {
        // isBinding is left as is, yet isAvailuable becomes false until status is set back to
        // STATUS_VALID.
        status = STATUS_CHANGE_PWD;
    }

    /**
     * 标示绑定状态是否是改密状态
     */
    public boolean isStatusChangePwd() {
        return status == STATUS_CHANGE_PWD;
    }

    /**
     * 根据密码获取绑定密码
     */
    public String getBindingMediumPwd(int bindingType) {
        // Returned as "" when there is no ciphertext for the chosen mode or the key is empty.
        String bindingPwd = "";
        String key;
        byte[] encryptedPwd;

        // Every bindingType other than BIND_TYPE_FINGERPRINT, including BIND_TYPE_INVALID, uses
        // the quick-login key and encryptedPwd.
        if (bindingType == BIND_TYPE_FINGERPRINT) {
            key = AccountManager.getFingerprintKey();
            encryptedPwd = encryptedFingerPrintPwd;
        } else {
            key = AccountManager.getPwdManager().getEncryptKey();
            encryptedPwd = this.encryptedPwd;
        }

        if (encryptedPwd != null && encryptedPwd.length > 0 && !TextUtils.isEmpty(key)) {
            // The decrypt call gets a copy, so the stored ciphertext array itself is not passed to
            // it.
            byte[] a = new byte[encryptedPwd.length];
            System.arraycopy(encryptedPwd, 0, a, 0, encryptedPwd.length);
            // The key is passed through deriveKey, as it was for encryption, before its bytes are
            // used.
            key = AccountManager.deriveKey(key);
            bindingPwd = HexinUtils.getRunDecipheringString(a, key.getBytes());
        }

        return bindingPwd;
    }

    /**
     * 判断用户是否输入正确
     * true->交易密码输入正确，false->交易密码输入有误
     */
    public boolean judgeEnterKeyIsOk(String pwd) {
        boolean bRet = false;
        byte[] a;
        String encryptPwd;
        // The argument serves as the decryption key, the role quickPWD plays in the full
        // constructor, and is not compared directly.
        pwd = AccountManager.deriveKey(pwd);

        // Returns false when there is no quick-login ciphertext or no hash; the fingerprint
        // ciphertext is never consulted here.
        if (encryptedPwd != null && encryptedPwd.length > 0 && !TextUtils.isEmpty(mediumPwdId)) {
            a = new byte[encryptedPwd.length];
            System.arraycopy(encryptedPwd, 0, a, 0, encryptedPwd.length);
            encryptPwd = HexinUtils.getRunDecipheringString(a, pwd.getBytes());
            encryptPwd = AccountManager.hashPwd(encryptPwd);
            // Correct input decrypts back to the password whose hash setBindingPwd stored; a wrong
            // key yields some other text whose hash will not match.
            bRet = (TextUtils.equals(encryptPwd, mediumPwdId)) ? true : false;
        }

        return bRet;
    }

    /**
     * 获取绑定账户信息的json对象
     */
    public JSONObject getBindingWTInfoJsonObject() {
        // A JSONException is logged and the object built so far is returned, not null.
        JSONObject jo = new JSONObject();
        try {
            jo.put("isBinding", isBinding);
            jo.put("mediumPwdId", mediumPwdId);
            // Null arrays become "", which the parser turns back into null.
            jo.put("encryptedPwd", encryptedPwd != null ? Base64Codec.encodeToString(encryptedPwd, 0) : "");
            jo.put("fingerPrintPwd", encryptedFingerPrintPwd != null ? Base64Codec.encodeToString(encryptedFingerPrintPwd, 0) : "");
            jo.put("qsid", qsId);
            jo.put("wtid", wtId);
            jo.put("account", accountStr);
            jo.put("lastBindingTime", lastBindingTime);
            jo.put("accounttype", accountType);
            jo.put("accountNatureType", accountNatureType);
            jo.put("status", status);
            jo.put("encryptedByRSAPwd", encryptedByRSAPwd == null ? "" : encryptedByRSAPwd);
            jo.put("encryptedByRSAStringPwd", encryptedByRSAStringPwd == null ? "" : encryptedByRSAStringPwd);
            // The map is nested as a JSON string rather than an object, which is why the parser
            // re-parses it.
            jo.put("encryptedPwdMap", pwdMapToJson());
        } catch (JSONException e) {
            AmLog.logStackTrace(e);
        }

        return jo;
    }

    /**
     * Returns "" for a null map. It also returns "" if building the JSONObject throws
     * NullPointerException, so the map is then saved empty and read back as null.
     */
    private String pwdMapToJson() {
        if (encryptedByRSAPwdMap != null) {
            try {
                return new JSONObject(encryptedByRSAPwdMap).toString();
            } catch (NullPointerException e) {
                return "";
            }
        }
        return "";
    }

    /**
     * 绑定可用：已绑定且不在改密状态
     */
    @Override
    public boolean isAvailuable() {
        return isBinding && status == STATUS_VALID;
    }

    /**
     * 判断两个BindingWTInfo是否相同
     */
    @Override
    public boolean equal(TokenInfo info) {
        // Matches on qsId, accountNatureType and accountStr only. accountType and wtId are
        // ignored, unlike isSameWTAccount, which also requires accountType.
        boolean isSameBindingAccount = info != null && TextUtils.equals(info.qsId, qsId) && info.accountNatureType == accountNatureType &&
                TextUtils.equals(info.accountStr, accountStr);
        return isSameBindingAccount;
    }

    /**
     * 判断是否同一反向开户账户
     */
    public boolean isSameWTAccount(String newQsId, String newAccount, int newAccountType, int newNaturaeType) {
        boolean isQsIdSame = TextUtils.equals(newQsId, qsId);
        boolean isAccountSame = TextUtils.equals(newAccount, accountStr);
        boolean isNaturaeTypeSame = newNaturaeType == accountNatureType;
        boolean isAccountTypeSame = newAccountType == accountType;
        return isQsIdSame && isAccountSame && isNaturaeTypeSame && isAccountTypeSame;

    }

    /**
     * Omits wtId, account types, binding time and the RSA fields.
     */
    @Override
    public String toString() {
        String res = "";
        res += "mediumPwdId=" + mediumPwdId;
        res += ",encryptedPwd=" + encryptedPwd;
        res += ",encryptedFingerPrintPwd=" + encryptedFingerPrintPwd;
        res += ",qsId=" + qsId;
        res += ",accountStr=" + accountStr;
        res += ",status=" + status;
        return res;

    }
}
