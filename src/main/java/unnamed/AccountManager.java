package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.evtanix.android.component.pwdseting.BandingProtectPasswordKeyDialogView;
import com.evtanix.android.weituo.component.SimpleWeituoLogin;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The trade accounts a user has bound for quick and fingerprint login: per user the list of
 * BindingWTInfo, kept in the user's authorization file (JSON, transformed like the other user
 * files) and loaded on first use, and the keys the bound trade passwords are encrypted with. The
 * quick-login blob is keyed by the user name, the fingerprint blob by the device id; hashPwd gives
 * the id a trade password is checked against. The protect password the user sets when binding is
 * kept as its hash and the wrong tries at it counted, in the preferences.
 */
public class AccountManager {
    private static final String TAG = "AccountManager";
    private static final String BINDING_FILE_NAME = "authorization.bat";
    /** Preferences keeping each user's bind key (the public key binding logins are sent with). */
    private static final String SP_BIND_KEY = "_sp_weituo_bind_key";
    /** Preferences keeping the hash of each user's protect password. */
    private static final String SP_PROTECT_PWD = "_sp_weituo_protect_pwd";
    /** Preferences counting each user's wrong protect passwords in a row. */
    private static final String SP_PROTECT_FAIL_COUNT = "_sp_weituo_protect_fail_count";

    private static AccountManager instance;
    private static final PwdManager PWD_MANAGER = new PwdManager();

    private final HashMap<String, ArrayList<BindingWTInfo>> bindingsByUser = new HashMap<String, ArrayList<BindingWTInfo>>();
    /** The protect password each user gave in this session. */
    private final HashMap<String, String> protectResults = new HashMap<String, String>();
    /** The password or protect password dialog on screen, null when none is shown. */
    private Dialog shownDialog;

    /** Hears how binding a trade account (WeituoBindingClient) ended. */
    public interface BindingCallback {
        /** The account of params is bound now, for the logins of bindType. */
        void onBindingSuccess(TradeLoginForm params, int bindType);

        /** Binding the account of params failed; message is the server's text, empty on a timeout. */
        void onBindingFailed(TradeLoginForm params, String message);
    }

    private AccountManager() {
    }

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /** The key of the quick-login blob: the current user's name. */
    public static class PwdManager {
        public String getEncryptKey() {
            return getInstance().getUserName();
        }
    }

    public static PwdManager getPwdManager() {
        return PWD_MANAGER;
    }

    /** The key of the fingerprint blob: this device's id. */
    public static String getFingerprintKey() {
        return getSessionId();
    }

    /** The id this device is known by, used as the fingerprint binding's secret. */
    public static String getSessionId() {
        return HexinUtils.getEquipId(HexinApplication.getInstance());
    }

    public String getUserName() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        return userInfo != null ? userInfo.getUserName() : null;
    }

    public boolean hasBindKey(String userId) {
        return !TextUtils.isEmpty(PreferenceUtil.getString(SP_BIND_KEY, userId));
    }

    public void saveBindKey(String userId, String key) {
        PreferenceUtil.putString(SP_BIND_KEY, userId, key);
    }

    /** The current user's bind key, null before one was saved. */
    public static String getBindKey() {
        return PreferenceUtil.getString(SP_BIND_KEY, MiddlewareProxy.getUserId());
    }

    /** Keeps the protect password the user just gave, for the binding logins of this session. */
    public synchronized void saveProtectResult(String userId, String password) {
        if (!TextUtils.isEmpty(userId)) {
            protectResults.put(userId, password);
        }
    }

    /**
     * Asks for the protect password in a dialog holding BandingProtectPasswordKeyDialogView: the
     * right password goes to listener.onError, closing reports onFinished(true), forgetting it or
     * too many wrong tries report onCancelled. The view closes the dialog through dismissDialog.
     */
    public void showProtectDialog(Context context, LoadListener listener) {
        dismissDialog();
        final BandingProtectPasswordKeyDialogView view = (BandingProtectPasswordKeyDialogView) LayoutInflater
                .from(context).inflate(R.layout.utils_protect_password_dialog, null);
        view.setOnBindingProtectPasswordKeyStatusChangeListener(listener);
        CustomDialog dialog = new CustomDialog(context);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                view.onHideThisView();
            }
        });
        shownDialog = dialog;
        dialog.show();
        view.onShowThisView();
    }

    /**
     * Asks for a password in a dialog: tip is the input's hint (the plain ask when empty), password
     * fills the input in. OK with a password hands it to listener.onError (the callers keep it
     * for the binding logins), OK with none reports onFinished(false), cancel reports onCancelled.
     */
    public void showPasswordDialog(final Context context, final LoadListener listener, String tip,
                                   String password, boolean cancelable) {
        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        if (TextUtils.isEmpty(tip)) {
            input.setHint(R.string.please_enter_pwd);
        } else {
            input.setHint(tip);
        }
        if (password != null) {
            input.setText(password);
        }
        final ConfirmDialog dialog = DialogFactory.createInputDialog(context,
                context.getString(R.string.prefix_pwd), input,
                context.getString(R.string.button_cancel), context.getString(R.string.button_ok), cancelable);
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String entered = input.getText().toString();
                if (TextUtils.isEmpty(entered)) {
                    listener.onFinished(false);
                } else {
                    listener.onError(entered);
                }
            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onCancelled();
            }
        });
        shownDialog = dialog;
        dialog.show();
    }

    /** Closes the password or protect password dialog when one is on screen. */
    /** Lets the user choose among the accounts: the session's account switch dialog of that kind. */
    public void showAccountSelector(List<AccountInfo> accounts, Context context, int kind, boolean light) {
        TradeSessionManager.getInstance().showAccountSwitchDialog(null, kind);
    }

    public void dismissDialog() {
        Dialog dialog = shownDialog;
        shownDialog = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** The protect password is the one the user set when binding (saveBindPassword). */
    public boolean verifyProtectPassword(String userId, String password) {
        String hash = PreferenceUtil.getString(SP_PROTECT_PWD, userId);
        return !TextUtils.isEmpty(hash) && !TextUtils.isEmpty(password) && hash.equals(hashPwd(password));
    }

    /** Counts one more wrong protect password of the user and returns the count. */
    public int increaseFailCount(String userId) {
        int count = PreferenceUtil.getInt(SP_PROTECT_FAIL_COUNT, userId, 0) + 1;
        PreferenceUtil.putInt(SP_PROTECT_FAIL_COUNT, userId, count);
        return count;
    }

    public void resetFailCount(String userId) {
        PreferenceUtil.remove(SP_PROTECT_FAIL_COUNT, userId);
    }

    /**
     * After too many wrong tries the protect password is void: no password verifies until the
     * user binds again and sets a new one; the one given in this session is forgotten.
     */
    public synchronized void disableProtectPassword(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        protectResults.remove(userId);
        PreferenceUtil.remove(SP_PROTECT_PWD, userId);
    }

    /**
     * The user forgot the protect password: it is void as after disableProtectPassword, and with
     * removeBindings the user's bindings and their file go too.
     */
    public synchronized void unbindProtectPassword(String userId, boolean removeBindings) {
        disableProtectPassword(userId);
        if (removeBindings) {
            clearBindings(userId);
        }
    }

    /** Fingerprint binding is offered: the device has a fingerprint sensor. */
    public boolean isFingerprintBindEnabled() {
        return DeviceTypeUtil.isFingerprintSupported(HexinApplication.getInstance());
    }

    /** Checks the user's finger on the device's sensor; a match goes to callback with password. */
    public void verifyFingerprint(Context context, FingerprintCheckCallback callback, String password) {
        FingerprintManager.getInstance().verify(context, callback, password);
    }

    /**
     * The protect password the user set when binding: kept for the binding logins of this session,
     * and its hash kept for verifyProtectPassword.
     */
    public void saveBindPassword(String userId, String password) {
        saveProtectResult(userId, password);
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password)) {
            PreferenceUtil.putString(SP_PROTECT_PWD, userId, hashPwd(password));
        }
    }

    /** The current user has not given the protect password in this session yet. */
    public boolean isPasswordRequired() {
        return !isProtectVerified(MiddlewareProxy.getUserId());
    }

    public synchronized boolean isProtectVerified(String userId) {
        return !TextUtils.isEmpty(protectResults.get(userId));
    }

    /** The current user's protect password of this session, null before it was given. */
    public static String getPassword() {
        AccountManager manager = getInstance();
        synchronized (manager) {
            return manager.protectResults.get(MiddlewareProxy.getUserId());
        }
    }

    /** A cipher key made from a secret: the MD5 of it in hex; null stays null. */
    public static String deriveKey(String secret) {
        return secret == null ? null : digest("MD5", secret);
    }

    /** The id a trade password is checked against: its SHA-256 in hex; null stays null. */
    public static String hashPwd(String pwd) {
        return pwd == null ? null : digest("SHA-256", pwd);
    }

    private static String digest(String algorithm, String text) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format(Locale.US, "%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            AmLog.logStackTrace(e);
            return null;
        }
    }

    /** The user's bindings, loaded from the user's file the first time; never null. */
    public synchronized List<BindingWTInfo> getBindingInfos(String userId) {
        ArrayList<BindingWTInfo> bindings = bindingsByUser.get(userId);
        if (bindings == null) {
            bindings = load(userId);
            bindingsByUser.put(userId, bindings);
        }
        return bindings;
    }

    /** Whether the logged-in user has a trade account bound. */
    public synchronized boolean hasHsAccount() {
        String userId = MiddlewareProxy.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        for (BindingWTInfo info : getBindingInfos(userId)) {
            if (info.isBinding) {
                return true;
            }
        }
        return false;
    }

    /** The binding of this account for the user, null when it has none. */
    public synchronized BindingWTInfo findBinding(String userId, AccountInfo account) {
        if (TextUtils.isEmpty(userId) || account == null) {
            return null;
        }
        for (BindingWTInfo info : getBindingInfos(userId)) {
            if (TextUtils.equals(info.qsId, account.getQsId()) && TextUtils.equals(info.accountStr, account.getAccount())
                    && info.accountNatureType == account.getAccountNature()) {
                return info;
            }
        }
        return null;
    }

    public BindingWTInfo getBindingInfo(String userId, AccountInfo account) {
        return findBinding(userId, account);
    }

    public BindingWTInfo findBindingInfo(String userId, AccountInfo account) {
        return findBinding(userId, account);
    }

    public BindingWTInfo queryBindingWTInfo(String userId, AccountInfo account) {
        return findBinding(userId, account);
    }

    /**
     * Keeps a new binding for the user, in place of an earlier one of the same account, and writes
     * the file. quick and fingerprint say which logins it was made for; the earlier binding's
     * blob of a login not bound again now is kept.
     */
    public synchronized void saveBindingInfo(String userId, BindingWTInfo info, boolean quick, boolean fingerprint) {
        if (TextUtils.isEmpty(userId) || info == null) {
            return;
        }
        List<BindingWTInfo> bindings = getBindingInfos(userId);
        for (int i = 0; i < bindings.size(); i++) {
            BindingWTInfo earlier = bindings.get(i);
            if (earlier.equal(info)) {
                if (!quick && info.encryptedPwd == null) {
                    info.encryptedPwd = earlier.encryptedPwd;
                }
                if (!fingerprint && info.encryptedFingerPrintPwd == null) {
                    info.encryptedFingerPrintPwd = earlier.encryptedFingerPrintPwd;
                }
                bindings.remove(i);
                break;
            }
        }
        bindings.add(info);
        saveBindings(userId, true, false);
    }

    /** The current user has switched fingerprint login on (kept in the fingerprint preferences). */
    public boolean isFingerprintEnabled() {
        String userId = MiddlewareProxy.getUserId();
        return !TextUtils.isEmpty(userId) && PreferenceUtil.getBoolean(PreferenceUtil.fingerprint, userId, false);
    }

    /** One of the user's bindings can log in by fingerprint. */
    public synchronized boolean isFingerprintBound(String userId) {
        for (BindingWTInfo info : getBindingInfos(userId)) {
            if (info.encryptedFingerPrintPwd != null && info.encryptedFingerPrintPwd.length > 0) {
                return true;
            }
        }
        return false;
    }

    /** The accounts of the list whose binding can log in by fingerprint. */
    public synchronized List<AccountInfo> getFingerprintAccounts(String userId, List<AccountInfo> accounts) {
        List<AccountInfo> result = new ArrayList<AccountInfo>();
        if (accounts == null) {
            return result;
        }
        for (AccountInfo account : accounts) {
            BindingWTInfo info = findBinding(userId, account);
            if (info != null && info.encryptedFingerPrintPwd != null && info.encryptedFingerPrintPwd.length > 0) {
                result.add(account);
            }
        }
        return result;
    }

    /**
     * Switches the current user's fingerprint login off; the binding of account (the current trade
     * account) drops its fingerprint blob.
     */
    public synchronized void closeFingerprint(AccountInfo account) {
        String userId = MiddlewareProxy.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        PreferenceUtil.putBoolean(PreferenceUtil.fingerprint, userId, false);
        BindingWTInfo info = findBinding(userId, account);
        if (info != null) {
            info.encryptedFingerPrintPwd = null;
            saveBindings(userId, false, false);
        }
    }

    /**
     * The end of a binding request that brought no binding: msg is the server's reply (a
     * ResultMessage with the reason) or null after the timeout.
     */
    public void onBindingResult(ResponseData msg, String loginId, String stockAccount, TradeLoginForm params,
                                BindingCallback callback) {
        String message = "";
        if (msg instanceof ResultMessage) {
            message = ((ResultMessage) msg).getContent();
        }
        AmLog.logInfo("ykfx_", TAG + " binding failed wtid=" + loginId + " qsid=" + stockAccount + " " + message);
        if (callback != null) {
            callback.onBindingFailed(params, message);
        }
    }

    /** The end of a binding request whose binding was saved: the account of params is bound. */
    public void onBindingRetry(ResponseData msg, String loginId, String stockAccount, TradeLoginForm params,
                               int bindType, BindingCallback callback) {
        AmLog.logInfo("ykfx_", TAG + " binding saved bindType=" + bindType);
        if (callback != null) {
            callback.onBindingSuccess(params, bindType);
        }
    }

    /** The accounts of the list that the user has bound. */
    public synchronized List<AccountInfo> getBoundAccounts(String userId, List<AccountInfo> accounts) {
        List<AccountInfo> bound = new ArrayList<AccountInfo>();
        if (accounts == null) {
            return bound;
        }
        for (AccountInfo account : accounts) {
            BindingWTInfo info = findBinding(userId, account);
            if (info != null && info.isBinding) {
                bound.add(account);
            }
        }
        return bound;
    }

    public List<AccountInfo> getUserAccounts(String userId, List<AccountInfo> accounts) {
        return getBoundAccounts(userId, accounts);
    }

    public List<AccountInfo> getBindAccounts(String userId, List<AccountInfo> accounts) {
        return getBoundAccounts(userId, accounts);
    }

    /** The account itself when the user has bound it, else null. */
    public AccountInfo findAccount(String userId, AccountInfo account) {
        BindingWTInfo info = findBinding(userId, account);
        return info != null && info.isBinding ? account : null;
    }

    /**
     * Logs the account in with the password kept in its binding (bindingType: the quick or the
     * fingerprint blob) through the trade server, as the login page sends it; the reply goes to
     * callback, and a login that went through logs the trade session in with the account. False
     * when the user has not bound the account or its binding holds no password.
     */
    public boolean loginAccount(final AccountInfo account, final ClientCallbackHost.ClientCallback callback,
                                final int reloginType, int flags, int bindingType) {
        BindingWTInfo info = findBinding(MiddlewareProxy.getUserId(), account);
        if (info == null || !info.isBinding) {
            return false;
        }
        String password = info.getBindingMediumPwd(bindingType);
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        final YybInfo yybInfo = account.getAccountTypeInfo();
        TradeLoginForm request = new TradeLoginForm(account.getAccount(), password, null, account.getAccountType(),
                String.valueOf(account.getAccountNature()), null, TradeLoginForm.buildYybKey(yybInfo), null, false,
                null, false);
        ClientCallbackHost.getInstance().login(new ClientCallbackHost.Callback() {
            @Override
            public void onSuccess(String code, String message, TradeLoginForm request) {
            }

            @Override
            public void onFailure(String code, String message, TradeLoginForm request) {
            }

            @Override
            public void handleReceiveData(ResponseData data, TradeLoginForm request) {
                if (data instanceof BinaryResponse && ((BinaryResponse) data).getStatus() == 1) {
                    ClientCallbackHost.getInstance().sendLoginRequest(request, account.getAccountNature(),
                            reloginType, yybInfo);
                }
                if (callback != null) {
                    callback.handleReceiveData(data, request);
                }
            }
        }, request);
        return true;
    }

    /**
     * Opens the login page frameId for the account, with args (its mode and message) handed on;
     * an account without its branch goes to the trade login.
     */
    public void gotoWeituoLogin(AccountInfo account, boolean keepPage, int frameId, SimpleWeituoLogin.LoginArgs args,
                                boolean runInUiThread) {
        if (account == null || account.getAccountTypeInfo() == null) {
            AccountNavigator.gotoSimpleWeituoLogin(account, false, keepPage);
            return;
        }
        if (args == null) {
            args = new SimpleWeituoLogin.LoginArgs();
        }
        args.account = account;
        GotoFrameAction action = new GotoFrameAction(0, frameId);
        action.setParam(new BridgeMessage(0, args));
        action.setKeepPage(keepPage);
        action.setRunningInUiThread(runInUiThread);
        MiddlewareProxy.executorAction(action);
    }

    /** Forgets the bindings held in memory; they are read from the files again on next use. */
    public synchronized void clearCache() {
        bindingsByUser.clear();
    }

    /** Reads the user's bindings from the file again. */
    public synchronized void loadBindInfo(String userId) {
        bindingsByUser.put(userId, load(userId));
    }

    public synchronized void removeBinding(String userId, BindingWTInfo info) {
        getBindingInfos(userId).remove(info);
    }

    /** Drops all the user's bindings and their file. */
    public synchronized void clearBindings(String userId) {
        if (userId == null) {
            return;
        }
        bindingsByUser.put(userId, new ArrayList<BindingWTInfo>());
        File file = bindingFile(userId);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Writes the user's bindings to the file; markBound flags each as bound first. With no
     * binding left the file is deleted unless keepEmpty.
     */
    public synchronized void saveBindings(String userId, boolean markBound, boolean keepEmpty) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        List<BindingWTInfo> bindings = getBindingInfos(userId);
        if (bindings.isEmpty() && !keepEmpty) {
            File file = bindingFile(userId);
            if (file.exists()) {
                file.delete();
            }
            return;
        }
        JSONArray array = new JSONArray();
        for (BindingWTInfo info : bindings) {
            if (markBound) {
                info.isBinding = true;
            }
            array.put(info.getBindingWTInfoJsonObject());
        }
        byte[] bytes = array.toString().getBytes(StandardCharsets.UTF_8);
        ConfigFileManager.transformBytes(bytes, true);
        CacheFileHelper.writeInternalFile(HexinApplication.getInstance(), bytes, fileName(userId));
    }

    /** The trade login sessions of the user's bindings and the protect password end with the logout. */
    public synchronized void clearLoginState(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        protectResults.remove(userId);
        for (BindingWTInfo info : getBindingInfos(userId)) {
            info.wtsSessionId = null;
            info.wtsCheckId = null;
        }
    }

    private ArrayList<BindingWTInfo> load(String userId) {
        ArrayList<BindingWTInfo> bindings = new ArrayList<BindingWTInfo>();
        if (TextUtils.isEmpty(userId) || !bindingFile(userId).exists()) {
            return bindings;
        }
        byte[] bytes = CacheFileHelper.readFileBytes(HexinApplication.getInstance(), fileName(userId));
        if (bytes == null || bytes.length == 0) {
            return bindings;
        }
        ConfigFileManager.transformBytes(bytes, false);
        try {
            JSONArray array = new JSONArray(new String(bytes, StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                BindingWTInfo info = BindingWTInfo.parseJsonObjectToBindingWTInfo(array.optJSONObject(i));
                if (info != null) {
                    info.isBinding = true;
                    bindings.add(info);
                }
            }
        } catch (JSONException e) {
            AmLog.logStackTrace(e);
        }
        return bindings;
    }

    private static String fileName(String userId) {
        return userId + "_" + BINDING_FILE_NAME;
    }

    private static File bindingFile(String userId) {
        return new File(HexinApplication.getInstance().getFilesDir(), fileName(userId));
    }
}
