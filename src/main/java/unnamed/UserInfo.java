package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import java.util.ArrayList;
import java.util.List;

/**
 * The quote-server user: id and name, session id (sid), contact data, permission string and the
 * broker's customer record. A user without an id is a temporary (guest) user. Listeners
 * (UserInfoChangeListener) are told when the user id changes; UserInfoListeners when the user info has
 * been loaded.
 */
public class UserInfo {

    /** Told once the user info has been loaded from the server. */
    public interface UserInfoListener {
        void onLoadUserInfoFinish();
    }

    /** the settings file save() writes the account's contact data to */
    private static final String SP_USER_INFO = "sp_user_account_info";
    /** the file the passport is kept in (ConfigFileManager.passportFile) */
    private static final String PASSPORT_FILE = "passport.dat";

    private final Context context;
    public String userId;
    private String userName = "";
    private String nickName;
    private String customName;
    private String password;
    private String sid;
    private String mobile;
    /** the mobile's carrier and area, as the account query gives them */
    private String mobileSp;
    private String mobileArea;
    /** the sign that the cookie of the web pages carries with the name and password */
    private String signValid;
    private String email;
    private String avatarUrl;
    private String thsAccount;
    private String loginType;
    private String cvInfo;
    private String authErrorCode;
    private String permission;
    private String grade;
    private String onlineTime;
    private int gid;
    private int thirdUserType;
    /** Token of the third-party login this user came in through. */
    private String thirdToken;
    private int gcxStatus;
    private int techType;
    private int userType;
    private int analysisType;
    private int refreshFlag;
    private int level;
    private boolean expired;
    /** the broker customer record (khlx, cpdj, tykh, fwcp, ksrq, jsrq, khxm, khh, yyb, ...) */
    private String customerType;
    private String productLevel;
    private String subscriberId;
    private String fwcp;
    private String startDate;
    private String endDate;
    private String customerName;
    private String customerNo;
    private String branch;
    private String idNumber;
    private String idType;
    private String idCode;
    private String gender;
    private String zip;
    private String fl;
    private String state;

    private final List<UserInfoChangeListener> changeListeners = new ArrayList<UserInfoChangeListener>();
    private final List<UserInfoListener> infoListeners = new ArrayList<UserInfoListener>();

    public UserInfo() {
        this(null, null);
    }

    public UserInfo(String userId, Context context) {
        this.userId = userId;
        this.context = context;
    }

    /**
     * The sid in a server text: the value of a "sid=" line, or the whole trimmed text when it
     * holds no key; null when it holds keys but no sid.
     */
    public static String parseSid(String text) {
        if (text == null) {
            return null;
        }
        for (String line : text.split("[\r\n&]+")) {
            String item = line.trim();
            if (item.startsWith("sid=")) {
                String value = item.substring(4).trim();
                return value.length() > 0 ? value : null;
            }
        }
        String trimmed = text.trim();
        return trimmed.length() > 0 && trimmed.indexOf('=') < 0 ? trimmed : null;
    }

    public String getUserId() {
        return userId;
    }

    /** Sets the user id and tells the change listeners. */
    public void setUserId(String userId) {
        boolean changed = !TextUtils.equals(this.userId, userId);
        String oldUserId = this.userId;
        this.userId = userId;
        if (changed) {
            notifyChanged(oldUserId);
        }
    }

    public String getAccountId() {
        return userId;
    }

    public String getAccount() {
        return userId;
    }

    /** the user id (short name kept by older pages) */
    public String a() {
        return userId != null ? userId : "";
    }

    /** A key for per-user settings: the user id, or "guest" for a temporary user. */
    public String getUserKey() {
        return isTemp() ? "guest" : userId;
    }

    public boolean isTemp() {
        return TextUtils.isEmpty(userId);
    }

    public boolean isTemporary() {
        return isTemp();
    }

    public boolean isTemporaryUser() {
        return isTemp();
    }

    public boolean isTemporaryAccount() {
        return isTemp();
    }

    public boolean isTempUser() {
        return isTemp();
    }

    public boolean isGuest() {
        return isTemp();
    }

    public boolean isGuestUser() {
        return isTemp();
    }

    public boolean isAnonymous() {
        return isTemp();
    }

    public boolean isEmptyUser() {
        return isTemp();
    }

    public boolean isLoggedIn() {
        return !isTemp();
    }

    public boolean isLogin() {
        return !isTemp();
    }

    public boolean isLoggedOut() {
        return isTemp();
    }

    public String getUserName() {
        return userName;
    }

    public String getLoginName() {
        return userName != null ? userName : "";
    }

    public void setName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /** The name to show: the nick name, else the user name. */
    public String getCustomName() {
        return !TextUtils.isEmpty(nickName) ? nickName : userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserSid() {
        return sid;
    }

    public void setUserSid(String sid) {
        this.sid = sid;
    }

    public String getSessionId() {
        return sid;
    }

    /** Whether the trade login has to verify the user's phone: no mobile is known. */
    public boolean isNeedVerifyPhone() {
        return mobile == null || mobile.length() == 0;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobileSp(String mobileSp) {
        this.mobileSp = mobileSp;
    }

    public void setMobileArea(String mobileArea) {
        this.mobileArea = mobileArea;
    }

    public String getSignValid() {
        return signValid;
    }

    /**
     * The passport the quote server gave at the last sign-in, kept in the app's files; null when
     * none has been kept (or the user has no context to read it with).
     */
    public String getPassport() {
        if (context == null) {
            return null;
        }
        File file = new File(context.getFilesDir(), PASSPORT_FILE);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("GBK").trim();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getPhone() {
        return mobile;
    }

    public void setPhone(String mobile) {
        this.mobile = mobile;
    }

    public String getPhoneNumber() {
        return mobile;
    }

    public String getMobileCode() {
        return mobile;
    }

    public void setTelephone(String mobile) {
        this.mobile = mobile;
    }

    public void setUserTel(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setThsAccount(String thsAccount) {
        this.thsAccount = thsAccount;
    }

    public String getThsAccount() {
        return thsAccount;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setCvInfo(String cvInfo) {
        this.cvInfo = cvInfo;
    }

    public String getCvInfo() {
        return cvInfo;
    }

    public void setAuthErrorCode(String authErrorCode) {
        this.authErrorCode = authErrorCode;
    }

    public String getAuthErrorCode() {
        return authErrorCode;
    }

    /** the permission string, one character per right */
    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getPermissions() {
        return permission;
    }

    public String getPermissionFlags() {
        return permission;
    }

    public String getPermissionString() {
        return permission;
    }

    public String getPermissionBits() {
        return permission;
    }

    public String getUserRights() {
        return permission;
    }

    public String getGrade() {
        return grade;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnline(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    /** The gcx flag as the account query gives it; a text that is no number leaves it as it was. */
    public void setFlagGcx(String flag) {
        try {
            gcxStatus = Integer.parseInt(flag.trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /** Keeps the account's contact data in the user's settings, under its user id. */
    public void save() {
        if (context == null || TextUtils.isEmpty(userId)) {
            return;
        }
        String prefix = userId.trim() + "_";
        context.getSharedPreferences(SP_USER_INFO, Context.MODE_PRIVATE).edit()
                .putString(prefix + "mobile", mobile)
                .putString(prefix + "email", email)
                .putString(prefix + "mobile_sp", mobileSp)
                .putString(prefix + "mobile_area", mobileArea)
                .putString(prefix + "online", onlineTime)
                .putString(prefix + "flag_gcx", String.valueOf(gcxStatus))
                .apply();
    }

    public int getGid() {
        return gid;
    }

    public int getThirdUserType() {
        return thirdUserType;
    }

    public void setThirdToken(String thirdToken) {
        this.thirdToken = thirdToken;
    }

    public int getGcxStatus() {
        return gcxStatus;
    }

    public int getTechType() {
        return techType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getUserType() {
        return userType;
    }

    public void setAnalysisType(int analysisType) {
        this.analysisType = analysisType;
    }

    public int getAnalysisType() {
        return analysisType;
    }

    public void setRefreshFlag(int refreshFlag) {
        this.refreshFlag = refreshFlag;
    }

    public int getRefreshFlag() {
        return refreshFlag;
    }

    public String getLevel() {
        return String.valueOf(level);
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public void setCustomerType(String value) {
        customerType = value;
    }

    public void setProductLevel(String value) {
        productLevel = value;
    }

    public void setSubscriberId(String value) {
        subscriberId = value;
    }

    public void setFwcp(String value) {
        fwcp = value;
    }

    /** the service product (fwcp) the customer bought */
    public String getProductName() {
        return fwcp;
    }

    public void setStartDate(String value) {
        startDate = value;
    }

    public void setEndDate(String value) {
        endDate = value;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setCustomerName(String value) {
        customerName = value;
    }

    public void setCustomerNo(String value) {
        customerNo = value;
    }

    public void setBranch(String value) {
        branch = value;
    }

    /** the customer's sales department (yyb), which the broker's news search filters by */
    public String getDictSale() {
        return branch;
    }

    public void setIdNumber(String value) {
        idNumber = value;
    }

    public void setIdType(String value) {
        idType = value;
    }

    public void setIdCode(String value) {
        idCode = value;
    }

    public void setGender(String value) {
        gender = value;
    }

    public void setZip(String value) {
        zip = value;
    }

    public void setFl(String value) {
        fl = value;
    }

    public void setState(String value) {
        state = value;
    }

    public void addChangeListener(UserInfoChangeListener listener) {
        synchronized (changeListeners) {
            if (listener != null && !changeListeners.contains(listener)) {
                changeListeners.add(listener);
            }
        }
    }

    public void removeChangeListener(UserInfoChangeListener listener) {
        synchronized (changeListeners) {
            changeListeners.remove(listener);
        }
    }

    public void addListener(UserInfoChangeListener listener) {
        addChangeListener(listener);
    }

    public void removeListener(UserInfoChangeListener listener) {
        removeChangeListener(listener);
    }

    public void addUserChangeListener(UserInfoChangeListener listener) {
        addChangeListener(listener);
    }

    public void addUserInfoListener(UserInfoListener listener) {
        synchronized (infoListeners) {
            if (listener != null && !infoListeners.contains(listener)) {
                infoListeners.add(listener);
            }
        }
    }

    public void removeUserInfoListener(UserInfoListener listener) {
        synchronized (infoListeners) {
            infoListeners.remove(listener);
        }
    }

    /** The user info has been loaded: tells the UserInfoListeners. */
    public void notifyUserInfoLoaded() {
        List<UserInfoListener> copy;
        synchronized (infoListeners) {
            copy = new ArrayList<UserInfoListener>(infoListeners);
        }
        for (UserInfoListener listener : copy) {
            listener.onLoadUserInfoFinish();
        }
    }

    private void notifyChanged(String oldUserId) {
        List<UserInfoChangeListener> copy;
        synchronized (changeListeners) {
            copy = new ArrayList<UserInfoChangeListener>(changeListeners);
        }
        for (UserInfoChangeListener listener : copy) {
            listener.onNameChanged(oldUserId, userId);
        }
    }

    /** The app is closing: the listeners are dropped. */
    public void onExitApp() {
        synchronized (changeListeners) {
            changeListeners.clear();
        }
        synchronized (infoListeners) {
            infoListeners.clear();
        }
    }
}
