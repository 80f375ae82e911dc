/*
 * Keeps the app-wide list of stored accounts in a lazily created singleton that mirrors an
 * AccountStorage; the storage loads, saves and flushes the accounts and reports back through
 * onAccountListLoaded. Queries filter that list by concrete account class, and the "latest" or
 * "current" account is the entry with the greatest positive lastUpdateTime, sometimes overridden
 * by a separate fallback account. Adding and removing change the list first and then the storage,
 * mostly while holding the list's monitor. Logout clears per-account sessions, resets flags on the
 * runtime data manager, notifies web views and sends middleware requests, and logoutMode decides
 * which accounts clearBeforeLogout closes. Each registered WeituoAccountListener is told whether
 * the list is empty when it arrives.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.android.weituo.yyb.QsAppInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeituoAccountManager implements UserInfoChangeListener, AccountStorage.StorageListener {
    /**
     * Created on the first getInstance call and set back to null by releaseInstance, so a later
     * getInstance builds a fresh manager.
     */
    private static WeituoAccountManager instance = null;

    /**
     * Close modes read by closeByMode: CLOSE_ALL_MODE logs out every normal account,
     * CLOSE_LAST_DL_MODE only the latest GgtShiZhiSource account, and CLOSE_LAST_EL_MODE only the
     * latest MarginAccount.
     */
    public static int CLOSE_ALL_MODE = 0;
    public static int CLOSE_LAST_DL_MODE = 1;
    public static int CLOSE_MODE_RESERVED = 2;
    public static int CLOSE_LAST_EL_MODE = 3;

    /**
     * Most methods read and write this list, and many of them lock on it. onAccountListLoaded,
     * reloadFromStorage and reloadAccounts replace the reference with whatever the storage's
     * getAccounts returns.
     */
    private ArrayList<AccountInfo> accountList = null;
    private AccountCache accountCache = null;
    private ArrayList<WeituoAccountListener> accountListeners = null;
    private AccountStorage accountStorage = new AccountStorage();
    /**
     * An extra account outside the list that getLatestAccount and getCurrentAccountWithFallback
     * may return instead of a listed one. Only setFallbackAccount sets it, and only clearAccounts
     * resets it to null.
     */
    private FallbackAccount fallbackAccount = null;
    /**
     * Set by setCurrentAccountByType (called from addAccount): normal account types go to
     * lastMainAccount, CreditAccount and HkAccount to lastSubAccount. clearAccounts resets both.
     */
    private AccountInfo lastMainAccount;
    private AccountInfo lastSubAccount;

    /**
     * Set by logoutWithCloseMode before it logs out, so that closeByMode, reached through doLogout
     * and clearBeforeLogout, closes the chosen accounts. Each closeByMode run resets it to
     * CLOSE_ALL_MODE.
     */
    private int logoutMode = CLOSE_ALL_MODE;
    private UserInfoListener userInfoListener = null;
    /**
     * Static so that it outlives releaseInstance; while it is true, getInstance keeps trying to
     * register the manager as a user-info change listener.
     */
    private static boolean needsUserInfo = true;
    private QsAppInfo appInfo;
    private UrlCacheEntry accountConfig;
    private AccountOptions accountOptions;
    private StockOptionAccount stockOptionAccount;

    private WeituoAccountManager() {
        this.accountList = new ArrayList();
        this.accountCache = new AccountCache();
        this.accountListeners = new ArrayList();
    }

    /**
     * True until the storage reports that it has loaded.
     */
    private boolean is_data_loading() {
        return !this.accountStorage.isLoaded();
    }

    /**
     * Replaces the list with the storage's current accounts and tells each listener whether the
     * result is empty; a null list counts as empty.
     */
    @Override
    public void onAccountListLoaded(StorageResult result) {
        ArrayList<AccountInfo> accounts = this.accountStorage.getAccounts();
        this.accountList = accounts;
        boolean isEmpty = accounts == null || accounts.size() == 0;
        for (WeituoAccountListener listener : this.accountListeners) {
            listener.onWeituoAccountListArrive(isEmpty);
        }
    }

    /**
     * Any name change drops all accounts without saving. For example ("a", "b") clears them,
     * (null, "a") clears them, and ("a", "a") keeps them.
     */
    @Override
    public void onNameChanged(String userName, String newName) {
        if (userName == null || !userName.equals(newName)) {
            clearAccounts(false);
        }
    }

    @Override
    public void onSidChanged(String sid, String newSid) {
    }

    public void onAccountsReset() {
    }

    public void onEmptyHook() {
    }

    public String getUserLicense() {
        return "WeituoYybManager";
    }

    public boolean isMultiable() {
        return false;
    }

    /**
     * The static synchronized method and the inner block both lock the class, so creation and
     * registration happen only once at a time. When no UserInfo exists yet, the manager is still
     * created, an exception event is reported, and needsUserInfo stays true so a later call can
     * register.
     */
    public static synchronized WeituoAccountManager getInstance() {
        WeituoAccountManager weituoAccountManager;
        synchronized (WeituoAccountManager.class) {
            if (instance == null) {
                instance = new WeituoAccountManager();
                UserInfo userInfo = MiddlewareProxy.getUserInfo();
                if (userInfo != null) {
                    userInfo.addChangeListener(instance);
                    needsUserInfo = false;
                } else {
                    // Left true so the else-branch below retries registration on the next call.
                    needsUserInfo = true;
                    StatisticsUtil.reportEvent("exception_weituo_account_nouserinfo");
                }
            } else if (needsUserInfo) {
                // A manager created before UserInfo existed is registered here once UserInfo
                // becomes available; afterwards needsUserInfo is false and this branch is skipped.
                UserInfo userInfo = MiddlewareProxy.getUserInfo();
                if (userInfo != null) {
                    needsUserInfo = false;
                    userInfo.addChangeListener(instance);
                }
            }
            weituoAccountManager = instance;
        }
        return weituoAccountManager;
    }

    /**
     * Handles only responses of type 5 that carry data. It decodes the bytes as GBK JSON and reads
     * the UserInfo object. The current account is updated only if Name is non-empty, Account is
     * non-empty, Qsid matches the account's QsId, and the account is a GgtShiZhiSource. It then
     * notifies userInfoListener, saves the storage and syncs the account with YkManager.
     */
    public synchronized void onUserInfoReceived(BinaryResponse response) throws JSONException, UnsupportedEncodingException {
        if (response != null && response.getData() != null) {
            if (response.getType() == 5) {
                byte[] data = response.getData();
                // Decoding with the "gbk" charset name can throw UnsupportedEncodingException, and
                // a malformed body throws JSONException; both propagate to the caller.
                JSONObject json = new JSONObject(new String(data, "gbk"));
                JSONObject jsonlst = json.optJSONObject("UserInfo");
                if (jsonlst != null) {
                    String UserName = jsonlst.optString("Name");
                    if (!TextUtils.isEmpty(UserName)) {
                        String zhhxx = jsonlst.optString("Account");
                        // optInt yields 0 when Qsid is missing or not a number, so qsid becomes
                        // "0" and must equal the current account's QsId to pass the check below.
                        String qsid = String.valueOf(jsonlst.optInt("Qsid"));
                        AccountInfo currentAccount = getCurrentAccount();
                        if (currentAccount == null) {
                            return;
                        }
                        // Holding a write-lock on nothing but this manager, the update is skipped
                        // silently when any condition fails, so no listener is called and nothing
                        // is saved.
                        if (!"".equals(zhhxx) && TextUtils.equals(qsid, currentAccount.getQsId()) && (currentAccount instanceof GgtShiZhiSource)) {
                            ((GgtShiZhiSource) currentAccount).setUserName(new String(UserName.getBytes(), "utf-8"));
                            ((GgtShiZhiSource) currentAccount).setAccountNumber(zhhxx);
                            if (this.userInfoListener != null) {
                                this.userInfoListener.onUserInfoChanged();
                            }
                            // Saved only after both fields are set, so the stored copy carries the
                            // new name and account number together.
                            this.accountStorage.save();
                            AmLog.logDebug("ykfx_", "WeiTuoYYBInfoManager receiveUserInfo");
                            String uid = null;
                            if (MiddlewareProxy.getUserInfo() != null) {
                                uid = MiddlewareProxy.getUserInfo().getUserId();
                            } else {
                                uid = "";
                            }
                            // When no UserInfo is available, the uid passed is an empty string
                            // instead of null.
                            YkManager.getInstance().syncAccount(uid, qsid, zhhxx, currentAccount.getAccountCategory());
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns an account string only when the runtime data reports a weituo login and the latest
     * account (from getLatestAccount, fallback included) is a GgtShiZhiSource; otherwise it
     * returns null.
     */
    public String getCurrentAccountId() {
        AccountInfo accountInfo = getLatestAccount();
        RuntimeDataManager rdm = MiddlewareProxy.getmRuntimeDataManager();
        if (rdm != null && rdm.isWeituoLoggedIn()) {
            if (accountInfo instanceof GgtShiZhiSource) {
                return accountInfo.getAccount();
            }
        }
        return null;
    }

    /**
     * Both methods turn a boolean test on AccountNavigator into 1 or 0 for callers that expect
     * ints.
     */
    public int getTsFlag() {
        return AccountNavigator.isTsEnabled() ? 1 : 0;
    }

    public int isTsReady() {
        return AccountNavigator.getTsSession() != null ? 1 : 0;
    }

    /**
     * Only the exact string "1" turns the switch on, and only for a GgtShiZhiSource latest
     * account. Any other value, including null, changes nothing, and nothing here turns the switch
     * off.
     */
    public void onSwitchFlag(String flag) {
        if (flag != null && flag.equals("1")) {
            AccountInfo accountInfo = getLatestAccount();
            if (accountInfo instanceof GgtShiZhiSource) {
                ((GgtShiZhiSource) accountInfo).setSwitchOn(true);
            }
        }
    }

    public void setAppInfo(QsAppInfo qsAppInfo) {
        this.appInfo = qsAppInfo;
    }

    public QsAppInfo getAppInfo() {
        return this.appInfo;
    }

    public void setUserInfoListener(UserInfoListener listener) {
        this.userInfoListener = listener;
    }

    /**
     * Drops the runtime data's login account, then logs out the singleton's fallback account, if
     * one exists, and marks the session logged out. Without a fallback account, the logged-in flag
     * is left as it was.
     */
    public void resetCurrentAccount() {
        RuntimeDataManager rdm = MiddlewareProxy.getmRuntimeDataManager();
        if (rdm != null) {
            rdm.setLoginAccount(null);
        }
        AccountInfo accountInfo = getInstance().getFallbackAccount();
        if (accountInfo != null) {
            accountInfo.logout();
            SessionController.getInstance().getRuntimeDataManager().setLoggedIn(false);
        }
    }

    /**
     * After the trade password was changed: the current account's saved password no longer holds, so it is
     * dropped, the account logged out and the session marked logged out.
     */
    public void revisePassword() {
        AccountInfo account = getCurrentAccount();
        if (account != null) {
            account.setPassword("");
            account.setSavePassword(false);
            account.logout();
            // Passes true so the cleared password and save flag are written out right away.
            persistAccount(account, true);
        }
        // Runs even when there is no current account, so the session always ends up marked logged
        // out.
        SessionController.getInstance().getRuntimeDataManager().setLoggedIn(false);
    }

    /**
     * Writes the storage only when the caller asks for it and update reports a change, so an
     * unchanged item costs no save.
     */
    public void updateAccountStorage(AccountInfo item, boolean flush) {
        boolean changed = this.accountStorage.update(item);
        if (flush && changed) {
            saveStorage();
        }
    }

    public void persistAccount(AccountInfo item, boolean flush) {
        this.accountStorage.persist(item, flush);
    }

    /**
     * Despite the method name, collects the HkAccount and CreditAccount entries in list order into
     * a new list each call. The list is read without locking it.
     */
    public ArrayList<AccountInfo> getFuturesAccounts() {
        ArrayList<AccountInfo> futuresList = new ArrayList();
        Iterator it = this.accountList.iterator();
        while (it.hasNext()) {
            AccountInfo account = (AccountInfo) it.next();
            if ((account instanceof HkAccount) || (account instanceof CreditAccount)) {
                futuresList.add(account);
            }
        }
        return futuresList;
    }

    /**
     * Rejects null accounts, accounts with an empty account string and accounts without type info,
     * returning false. An account that is already stored is merged into the existing entry and
     * also returns false; only a new entry returns true.
     */
    public boolean addAccount(AccountInfo newAccount) {
        if (newAccount == null || TextUtils.isEmpty(newAccount.getAccount())) {
            return false;
        }
        YybInfo qsAppInfo = newAccount.getAccountTypeInfo();
        if (qsAppInfo == null) {
            return false;
        }
        // Runs before the duplicate check, so lastMainAccount or lastSubAccount points at
        // newAccount even when the call then merges it into an existing entry.
        getInstance().setCurrentAccountByType(newAccount);
        // The lookup uses account, type and nature, and the branch-index rules of findAccount.
        AccountInfo existed = findAccount(newAccount.getAccount(), newAccount.getAccountType(), newAccount.getAccountNature());
        synchronized (this.accountList) {
            if (existed != null) {
                // The existing object stays in the list and storage. Its fields are refreshed from
                // newAccount, and this path does not call the storage.
                existed.copyFrom(newAccount);
                return false;
            }
            // Inserting at index 0 keeps the newest additions at the front, which is the first hit
            // for the first-match lookups in this class.
            this.accountList.add(0, newAccount);
        }
        // The new entry is stored with flush set to true.
        this.accountStorage.add(newAccount, true);
        return true;
    }

    /**
     * Writes to storage only. The in-memory list is unchanged until it is reloaded from storage.
     */
    public boolean saveAccount(AccountInfo account) {
        if (account == null || TextUtils.isEmpty(account.getAccount())) {
            return false;
        }
        if (account.getAccountTypeInfo() == null) {
            return false;
        }
        this.accountStorage.add(account, true);
        return true;
    }

    public void refreshStorage(boolean force) {
        this.accountStorage.refresh(force);
    }

    /**
     * Returns the first entry whose account string, account type and nature all match, checked
     * against the branch index the middleware reports now. It returns null for an empty name, a
     * null type or no match.
     */
    public AccountInfo findAccount(String aName, String aId, int yybid) {
        if (TextUtils.isEmpty(aName) || aId == null) {
            return null;
        }
        // A reported index of -1 is treated as "0". For example, with no index (-1), an entry
        // whose yyb index is "0" matches, while one with "3" does not.
        String yybId = Integer.toString(MiddlewareProxy.getYybIndex(HexinApplication.getInstance()));
        if ("-1".equals(yybId)) {
            yybId = "0";
        }
        synchronized (this.accountList) {
            Iterator it = this.accountList.iterator();
            while (it.hasNext()) {
                AccountInfo iAccount = (AccountInfo) it.next();
                // Entries whose account string differs fall through to the next iteration;
                // mismatched type or nature skip with continue.
                if (aName.equals(iAccount.getAccount())) {
                    if (aId.equals(iAccount.getAccountType())) {
                        if (yybid == iAccount.getAccountNature()) {
                            // types 5 and 8 match regardless of the branch index
                            if (yybid == 5 || yybid == 8) {
                                return iAccount;
                            } else if (iAccount.getYybIndex() == null) {
                                return iAccount;
                            } else {
                                if (yybId.equals(iAccount.getYybIndex())) {
                                    return iAccount;
                                }
                            }
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Returns an empty list, not null, for a null or empty qsid. Matching compares qsid with the
     * qsid of each HkAccount or CreditAccount's type info, and entries without type info never
     * match.
     */
    public ArrayList<AccountInfo> getAccountsByQsid(String qsid) {
        ArrayList<AccountInfo> accountsByQsid = new ArrayList();
        if (TextUtils.isEmpty(qsid)) {
            return accountsByQsid;
        }
        Iterator it = getFuturesAccounts().iterator();
        while (it.hasNext()) {
            AccountInfo account = (AccountInfo) it.next();
            if ((account instanceof HkAccount) || (account instanceof CreditAccount)) {
                YybInfo qsAppInfo = account.getAccountTypeInfo();
                if (qsAppInfo != null && qsid.equals(qsAppInfo.qsid)) {
                    accountsByQsid.add(account);
                }
            }
        }
        return accountsByQsid;
    }

    public ArrayList<AccountInfo> getDlAccounts() {
        ArrayList<AccountInfo> dl_accounts = new ArrayList();
        Iterator it = this.accountList.iterator();
        while (it.hasNext()) {
            AccountInfo account = (AccountInfo) it.next();
            if (account instanceof GgtShiZhiSource) {
                dl_accounts.add(account);
            }
        }
        return dl_accounts;
    }

    public ArrayList<AccountInfo> getElFlAccounts() {
        ArrayList<AccountInfo> elfl_accounts = new ArrayList();
        Iterator it = this.accountList.iterator();
        while (it.hasNext()) {
            AccountInfo account = (AccountInfo) it.next();
            if ((account instanceof MarginAccount) || (account instanceof ExtendedAccount)) {
                elfl_accounts.add(account);
            }
        }
        return elfl_accounts;
    }

    public ArrayList<AccountInfo> getElAccounts() {
        ArrayList<AccountInfo> elFlAccounts = new ArrayList();
        Iterator it = this.accountList.iterator();
        while (it.hasNext()) {
            AccountInfo account = (AccountInfo) it.next();
            if (account instanceof MarginAccount) {
                elFlAccounts.add(account);
            }
        }
        return elFlAccounts;
    }

    /**
     * Returns the field itself rather than a copy, so callers share the list until one of the
     * reload methods replaces the reference.
     */
    public ArrayList<AccountInfo> getAccounts() {
        return this.accountList;
    }

    /**
     * Returns null when there are no normal accounts, but an empty list when they exist and none
     * has a positive lastUpdateTime; callers must handle both.
     */
    public ArrayList<AccountInfo> getAccountsWithTime() {
        List<AccountInfo> infos = getNormalAccounts();
        if (infos == null || infos.size() == 0) {
            return null;
        }
        ArrayList<AccountInfo> resInfos = new ArrayList();
        for (AccountInfo info : infos) {
            if (info.lastUpdateTime > 0) {
                resInfos.add(info);
            }
        }
        return resInfos;
    }

    /**
     * Same class filter as getFilteredAccounts, but every entry also needs a lastUpdateTime above
     * 0. For example, a MarginAccount with time 0 is dropped, and a QsAppItem with time 7 is kept
     * only if withAppItem is true.
     */
    public ArrayList<AccountInfo> getAccountsWithBalance(boolean withAppItem) {
        ArrayList<AccountInfo> withBalance = new ArrayList();
        Iterator it = this.accountList.iterator();
        while (it.hasNext()) {
            AccountInfo account = (AccountInfo) it.next();
            if ((account instanceof GgtShiZhiSource) || (account instanceof MarginAccount) || (account instanceof ExtendedAccount)) {
                if (account.getLastUpdateTime() > 0) {
                    withBalance.add(account);
                }
            } else if ((account instanceof QsAppItem) && withAppItem && account.getLastUpdateTime() > 0) {
                withBalance.add(account);
            }
        }
        return withBalance;
    }

    public ArrayList<AccountInfo> getNormalAccounts() {
        return getFilteredAccounts(false);
    }

    /**
     * GgtShiZhiSource, MarginAccount and ExtendedAccount entries are always kept; QsAppItem
     * entries only when withAppItem is true. Every other class is left out. The order follows the
     * list.
     */
    public ArrayList<AccountInfo> getFilteredAccounts(boolean withAppItem) {
        ArrayList<AccountInfo> norAccounts = new ArrayList();
        Iterator it = this.accountList.iterator();
        while (it.hasNext()) {
            AccountInfo account = (AccountInfo) it.next();
            if ((account instanceof GgtShiZhiSource) || (account instanceof MarginAccount) || (account instanceof ExtendedAccount)) {
                norAccounts.add(account);
            } else if ((account instanceof QsAppItem) && withAppItem) {
                norAccounts.add(account);
            }
        }
        return norAccounts;
    }

    public UrlCacheEntry getAccountConfig() {
        return this.accountConfig;
    }

    public void setAccountConfig(UrlCacheEntry accountConfig) {
        this.accountConfig = accountConfig;
    }

    public AccountOptions getAccountOptions() {
        return this.accountOptions;
    }

    public void setAccountOptions(AccountOptions accountOptions) {
        this.accountOptions = accountOptions;
    }

    public int countClAccounts() {
        int countClAccounts;
        synchronized (this.accountList) {
            countClAccounts = 0;
            Iterator it = this.accountList.iterator();
            while (it.hasNext()) {
                if (((AccountInfo) it.next()) instanceof CreditAccount) {
                    countClAccounts++;
                }
            }
        }
        return countClAccounts;
    }

    /**
     * Counts non-null entries that have a session id or a nonzero lastUpdateTime.
     */
    public int countValidAccounts() {
        int counter;
        counter = 0;
        synchronized (this.accountList) {
            Iterator it = this.accountList.iterator();
            while (it.hasNext()) {
                final AccountInfo info = (AccountInfo) it.next();
                if (info != null) {
                    // The test is != 0 rather than > 0. An entry with an empty session id and time
                    // 0 is not counted, but one with time -1 is.
                    if (!TextUtils.isEmpty(info.getSessionId()) || info.getLastUpdateTime() != 0) {
                        counter++;
                    }
                }
            }
        }
        return counter;
    }

    public int countElFlAccounts() {
        int countElflAccounts;
        synchronized (this.accountList) {
            countElflAccounts = 0;
            Iterator it = this.accountList.iterator();
            while (it.hasNext()) {
                AccountInfo tmAccountInfo = (AccountInfo) it.next();
                if ((tmAccountInfo instanceof MarginAccount) || (tmAccountInfo instanceof ExtendedAccount)) {
                    countElflAccounts++;
                }
            }
        }
        return countElflAccounts;
    }

    public int countDlAccounts() {
        int countDlAccounts;
        synchronized (this.accountList) {
            countDlAccounts = 0;
            Iterator it = this.accountList.iterator();
            while (it.hasNext()) {
                if (((AccountInfo) it.next()) instanceof GgtShiZhiSource) {
                    countDlAccounts++;
                }
            }
        }
        return countDlAccounts;
    }

    public int countHlAccounts() {
        int countHlAccounts;
        synchronized (this.accountList) {
            countHlAccounts = 0;
            Iterator it = this.accountList.iterator();
            while (it.hasNext()) {
                if (((AccountInfo) it.next()) instanceof HkAccount) {
                    countHlAccounts++;
                }
            }
        }
        return countHlAccounts;
    }

    /**
     * Returns 0 when there is no user id or AccountManager returns null; otherwise, the number of
     * bound accounts it returns for this user and the list.
     */
    public int getBindingCount() {
        String userName = MiddlewareProxy.getUserId();
        if (TextUtils.isEmpty(userName)) {
            return 0;
        }
        List<AccountInfo> fundbaseList = AccountManager.getInstance().getBoundAccounts(userName, this.accountList);
        if (fundbaseList != null) {
            return fundbaseList.size();
        }
        return 0;
    }

    /**
     * Keeps only bindings that belong to one of the stored accounts. Nothing happens when the user
     * has no bindings.
     */
    public void cleanInvalidBindings() {
        String userId = MiddlewareProxy.getUserId();
        ArrayList<BindingWTInfo> bindings = (ArrayList<BindingWTInfo>) AccountManager.getInstance().getBindingInfos(userId);
        if (bindings != null && bindings.size() > 0) {
            ArrayList<BindingWTInfo> validBindings = new ArrayList<>();
            ArrayList<AccountInfo> accounts = this.accountList;
            AccountManager.getInstance().getBoundAccounts(userId, accounts);
            // findBinding is asked once per stored account, and each hit counts as a valid
            // binding.
            if (accounts != null && accounts.size() > 0) {
                for (AccountInfo account : accounts) {
                    BindingWTInfo info = AccountManager.getInstance().findBinding(userId, account);
                    if (info != null) {
                        validBindings.add(info);
                    }
                }
            }
            // If at most one binding is still valid, all of the user's bindings are cleared
            // instead of trimmed. For example, with 2 bindings and 1 valid, both go.
            if (validBindings.size() <= 1) {
                AccountManager.getInstance().clearBindings(userId);
                return;
            }
            // bindings that no longer belong to a stored account
            ArrayList<BindingWTInfo> staleBindings = (ArrayList<BindingWTInfo>) bindings.clone();
            // removeAll compares with equals, so the result depends on how BindingWTInfo defines
            // equality. For example, with 3 bindings and 2 valid, one is removed and the rest
            // saved.
            staleBindings.removeAll(validBindings);
            if (staleBindings.size() > 0) {
                for (BindingWTInfo info : staleBindings) {
                    AccountManager.getInstance().removeBinding(userId, info);
                }
                AccountManager.getInstance().saveBindings(userId, true, false);
            }
        }
    }

    /**
     * Wipes the list, the storage, appInfo, the fallback account and both last-used accounts.
     */
    public void clearAccounts(boolean flush) {
        // Taken before clearing, so a save happens only if flush is set and there was something to
        // wipe.
        boolean hasContent = this.accountList != null && this.accountList.size() > 0;
        appInfo = null;
        this.accountList.clear();
        this.accountStorage.clear();
        this.fallbackAccount = null;
        this.lastMainAccount = null;
        this.lastSubAccount = null;
        if (flush && hasContent) {
            saveStorage();
        }
    }

    public ArrayList<AccountInfo> getActiveDlAccounts() {
        ArrayList<AccountInfo> activeDlInfos = new ArrayList();
        Iterator it = this.accountList.iterator();
        while (it.hasNext()) {
            AccountInfo info = (AccountInfo) it.next();
            if ((info instanceof GgtShiZhiSource) && info.lastUpdateTime > 0) {
                activeDlInfos.add(info);
            }
        }
        return activeDlInfos;
    }

    /**
     * Each removal passes flush false, and one saveStorage call follows at the end. That save runs
     * even when removedList is empty. A null removedList throws.
     */
    public void removeAccounts(ArrayList<AccountInfo> removedList) {
        Iterator it = removedList.iterator();
        while (it.hasNext()) {
            removeAccount((AccountInfo) it.next(), false);
        }
        saveStorage();
    }

    public ArrayList<AccountInfo> getActiveElFlAccounts() {
        ArrayList<AccountInfo> activeElFlAccounts = new ArrayList();
        Iterator it = this.accountList.iterator();
        while (it.hasNext()) {
            AccountInfo info = (AccountInfo) it.next();
            if (((info instanceof MarginAccount) || (info instanceof ExtendedAccount)) && info.lastUpdateTime > 0) {
                activeElFlAccounts.add(info);
            }
        }
        return activeElFlAccounts;
    }

    /**
     * Removes every entry that isSameAccount reports as matching, so duplicates go as well.
     * Storage removal follows in the same locked block. Null accounts and accounts with an empty
     * account string are ignored.
     */
    public void removeAccount(AccountInfo existed, boolean flush) {
        synchronized (this.accountList) {
            if (existed != null) {
                if (!TextUtils.isEmpty(existed.getAccount())) {
                    Iterator it = this.accountList.iterator();
                    while (it.hasNext()) {
                        // it.remove() is used so the list is not changed from outside the running
                        // iteration.
                        if (((AccountInfo) it.next()).isSameAccount(existed)) {
                            it.remove();
                        }
                    }
                    this.accountStorage.remove(existed, flush);
                }
            }
        }
    }

    /**
     * Removes at most one entry: the first HkAccount or CreditAccount with this account string.
     * The break leaves account pointing at that entry, which is then removed from storage with
     * flush set to true.
     */
    public boolean removeAccountByName(String aName) {
        boolean isRemoved;
        isRemoved = false;
        synchronized (this.accountList) {
            AccountInfo account = null;
            if (!TextUtils.isEmpty(aName)) {
                Iterator it = this.accountList.iterator();
                while (it.hasNext()) {
                    account = (AccountInfo) it.next();
                    if (((account instanceof HkAccount) || (account instanceof CreditAccount)) && TextUtils.equals(aName, account.getAccount())) {
                        isRemoved = true;
                        it.remove();
                        break;
                    }
                }
                // isRemoved guards this because, with no match, account holds the last entry
                // examined.
                if (isRemoved && account != null) {
                    this.accountStorage.remove(account, true);
                }
            }
        }
        return isRemoved;
    }

    public void saveStorage() {
        this.accountStorage.save();
    }

    public void flushStorage() {
        this.accountStorage.flush();
    }

    /**
     * Order matters: clearAccounts(false) also clears the storage, then load refills it, and only
     * then is the list read back. Setting the listener last means later loads report through
     * onAccountListLoaded.
     */
    public void reloadFromStorage() {
        clearAccounts(false);
        this.accountStorage.load();
        this.accountList = this.accountStorage.getAccounts();
        this.accountStorage.setListener(this);
    }

    public void reloadAccounts() {
        this.accountList = this.accountStorage.getAccounts();
    }

    public AccountStorage getAccountStorage() {
        return this.accountStorage;
    }

    /**
     * Unregisters from UserInfo, clears the list and storage, and drops the singleton. Resetting
     * needsUserInfo makes the next getInstance register its new instance.
     */
    public synchronized void releaseInstance() {
        if (instance != null) {
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null) {
                userInfo.removeChangeListener(instance);
            }
            this.accountList.clear();
            this.accountStorage.clear();
            // Other references to this object keep working, but getInstance will no longer return
            // it.
            instance = null;
            this.appInfo = null;
            needsUserInfo = true;
        }
    }

    public AccountCache getAccountCache() {
        return this.accountCache;
    }

    public FallbackAccount getFallbackAccount() {
        return this.fallbackAccount;
    }

    /**
     * Null or type-less accounts are ignored, so this setter cannot clear the fallback;
     * clearAccounts does that.
     */
    public void setFallbackAccount(FallbackAccount fa) {
        if (fa != null && fa.getAccountTypeInfo() != null) {
            this.fallbackAccount = fa;
        }
    }

    public AccountInfo getCurrentAccount() {
        return getCurrentAccountWithFallback(false);
    }

    /**
     * Like the other getLatest* methods, keeps the first entry whose lastUpdateTime is strictly
     * greater than all earlier ones. With times 0, 5, 5, the first 5 wins; with all times 0 or
     * below, the result is null.
     */
    public AccountInfo getLatestElFlAccount() {
        long valRef = 0;
        AccountInfo res = null;
        ArrayList<AccountInfo> accounts = getElFlAccounts();
        if (!(accounts == null || accounts.size() == 0)) {
            Iterator it = accounts.iterator();
            while (it.hasNext()) {
                AccountInfo acc = (AccountInfo) it.next();
                if (acc.getLastUpdateTime() > valRef) {
                    valRef = acc.lastUpdateTime;
                    res = acc;
                }
            }
        }
        return res;
    }

    /**
     * Scans every stored account, of any class, for the highest positive lastUpdateTime. The
     * fallback account is considered only when runtime data exists and has fallback login enabled;
     * a null RuntimeDataManager ignores the fallback.
     */
    public AccountInfo getLatestAccount() {
        long valRef = 0;
        AccountInfo res = null;
        ArrayList<AccountInfo> accounts = getAccounts();
        RuntimeDataManager rdm = MiddlewareProxy.getmRuntimeDataManager();
        // With fallback login on and no stored accounts, the fallback is returned only if its time
        // is nonzero; otherwise, null is returned.
        if (rdm != null && rdm.isFallbackLoginEnabled() && (accounts == null || accounts.size() == 0)) {
            if (this.fallbackAccount == null || this.fallbackAccount.getLastUpdateTime() == 0) {
                return res;
            }
            return this.fallbackAccount;
        }
        Iterator it;
        if (!(accounts == null || accounts.size() == 0)) {
            it = accounts.iterator();
            while (it.hasNext()) {
                AccountInfo acc = (AccountInfo) it.next();
                if (acc.getLastUpdateTime() > valRef) {
                    valRef = acc.lastUpdateTime;
                    res = acc;
                }
            }
        }
        // The fallback wins when no listed account has a positive time and its own time is
        // nonzero, or when its time is greater. For example, listed 100 and fallback 150 returns
        // the fallback; listed 150 and fallback 100 returns the listed one.
        if (!(this.fallbackAccount == null || rdm == null || !rdm.isFallbackLoginEnabled())) {
            if (res == null && this.fallbackAccount.getLastUpdateTime() != 0) {
                return this.fallbackAccount;
            }
            if (res != null && res.getLastUpdateTime() < this.fallbackAccount.getLastUpdateTime()) {
                return this.fallbackAccount;
            }
        }
        return res;
    }

    /**
     * Ranks only normal accounts, GgtShiZhiSource, MarginAccount and ExtendedAccount, by
     * lastUpdateTime. Unlike getLatestAccount, the fallback depends on bWithFallback rather than
     * on the runtime data's fallback-login flag.
     */
    public AccountInfo getCurrentAccountWithFallback(boolean bWithFallback) {
        long valRef = 0;
        AccountInfo res = null;
        ArrayList<AccountInfo> accounts = getNormalAccounts();
        Iterator it;
        if (!(accounts == null || accounts.size() == 0)) {
            it = accounts.iterator();
            while (it.hasNext()) {
                AccountInfo acc = (AccountInfo) it.next();
                if (acc.getLastUpdateTime() > valRef) {
                    valRef = acc.lastUpdateTime;
                    res = acc;
                }
            }
            // Without fallback, the result is the highest-time normal account or null;
            // getCurrentAccount uses this path.
            if (!bWithFallback) {
                return res;
            }
            // Same override rule as getLatestAccount: no positive-time entry and a nonzero
            // fallback time, or a fallback time greater than the winner's.
            if (this.fallbackAccount != null) {
                if (res == null && this.fallbackAccount.getLastUpdateTime() != 0) {
                    return this.fallbackAccount;
                }
                if (res != null && res.getLastUpdateTime() < this.fallbackAccount.getLastUpdateTime()) {
                    return this.fallbackAccount;
                }
            }
            return res;
        } else if (!bWithFallback) {
            return null;
        } else {
            if (this.fallbackAccount != null) {
                if (this.fallbackAccount.getLastUpdateTime() != 0) {
                    return this.fallbackAccount;
                }
            }
            return null;
        }
    }

    /**
     * Accounts of any other class leave both fields unchanged.
     */
    public void setCurrentAccountByType(AccountInfo cacheInfo) {
        if ((cacheInfo instanceof GgtShiZhiSource) || (cacheInfo instanceof MarginAccount) || (cacheInfo instanceof ExtendedAccount)) {
            this.lastMainAccount = cacheInfo;
        } else if ((cacheInfo instanceof CreditAccount) || (cacheInfo instanceof HkAccount)) {
            this.lastSubAccount = cacheInfo;
        }
    }

    public AccountInfo getLatestDlAccount() {
        long valRef = 0;
        AccountInfo res = null;
        ArrayList<AccountInfo> accounts = getDlAccounts();
        if (!(accounts == null || accounts.size() == 0)) {
            Iterator it = accounts.iterator();
            while (it.hasNext()) {
                AccountInfo acc = (AccountInfo) it.next();
                if (acc.getLastUpdateTime() > valRef) {
                    valRef = acc.lastUpdateTime;
                    res = acc;
                }
            }
        }
        return res;
    }

    /**
     * Applies the same selection as getLatestDlAccount over the same GgtShiZhiSource list.
     */
    public AccountInfo getLatestDlByTime() {
        long valRef = 0;
        AccountInfo res = null;
        ArrayList<AccountInfo> accounts = getDlAccounts();
        if (!(accounts == null || accounts.size() == 0)) {
            Iterator it = accounts.iterator();
            while (it.hasNext()) {
                AccountInfo acc = (AccountInfo) it.next();
                if (acc.getLastUpdateTime() > valRef) {
                    valRef = acc.lastUpdateTime;
                    res = acc;
                }
            }
        }
        return res;
    }

    public AccountInfo getLatestFuturesAccount() {
        long valRef = 0;
        AccountInfo res = null;
        ArrayList<AccountInfo> accounts = getFuturesAccounts();
        if (!(accounts == null || accounts.size() == 0)) {
            Iterator it = accounts.iterator();
            while (it.hasNext()) {
                AccountInfo acc = (AccountInfo) it.next();
                if (acc.getLastUpdateTime() > valRef) {
                    valRef = acc.lastUpdateTime;
                    res = acc;
                }
            }
        }
        return res;
    }

    /**
     * Locks the new list that getElAccounts built, not accountList.
     */
    public AccountInfo getLatestElAccount() {
        long valRef = 0;
        AccountInfo res = null;
        ArrayList<AccountInfo> accounts = getElAccounts();
        if (!(accounts == null || accounts.size() == 0)) {
            synchronized (accounts) {
                Iterator it = accounts.iterator();
                while (it.hasNext()) {
                    AccountInfo acc = (AccountInfo) it.next();
                    if (acc.getLastUpdateTime() > valRef) {
                        valRef = acc.lastUpdateTime;
                        res = acc;
                    }
                }
            }
        }
        return res;
    }

    /**
     * new String reads the same array that the crypt call was given and decodes it with the
     * platform default charset. A null input returns null.
     */
    public String decodeBytes(byte[] bytes) {
        if (bytes != null) {
            WeituoUtils.KEY_CIPHER.crypt(bytes, 0, bytes.length, false);
            return new String(bytes);
        }
        return null;
    }

    /**
     * Encodes with the platform default charset before crypt. A null input returns null.
     */
    public byte[] encodeString(String aStr) {
        if (aStr != null) {
            byte[] aBytes = aStr.getBytes();
            WeituoUtils.KEY_CIPHER.crypt(aBytes, 0, aBytes.length, true);
            return aBytes;
        }
        return null;
    }

    /**
     * The ykfx current account and the login state are cleared first. If there is then no latest
     * account, nothing is logged out and no request is sent.
     */
    public void notifyAccountLogout() {
        YkfxLoginManager.getInstance().setCurrentAccount(null);
        AccountManager.getInstance().clearLoginState(MiddlewareProxy.getUserId());
        AccountInfo account = getInstance().getLatestAccount();
        // getLatestAccount can return the fallback account, so a fallback alone is enough to
        // continue.
        if (account == null) {
            return;
        }
        synchronized (this.accountList) {
            for (AccountInfo info : this.accountList) {
                info.logout();
            }
            if (this.fallbackAccount != null) {
                this.fallbackAccount.logout();
            }
        }
        // Sent after every stored account and the fallback account have been logged out.
        MiddlewareProxy.request(2680, 1817, -1, "reqctrl=2021", true, true);
    }

    /**
     * The mode is stored before doLogout(false), which does not reset it, so closeByMode can read
     * it during clearBeforeLogout. Navigation to the frame for accountId happens after the logout
     * work.
     */
    public void logoutWithCloseMode(int accountId, int closeMode) {
        this.logoutMode = closeMode;
        doLogout(false);
        MiddlewareProxy.executorAction(new GotoFrameAction(0, accountId));
    }

    /**
     * Runs clearBeforeLogout first, then clears the runtime data manager's sessions and login
     * flags, tells each web view host about the logout, and ends with XinanUserInfoManager's
     * logout.
     */
    private void doLogout(boolean resetCloseMode) {
        ActionNavigator.recordEvent(HexinApplication.getInstance(), R.array.event_logout_wt);
        // Callers that have not picked a mode pass true, so clearBeforeLogout closes all normal
        // accounts.
        if (resetCloseMode) {
            this.logoutMode = CLOSE_ALL_MODE;
        }
        clearBeforeLogout();
        RuntimeDataManager rdm = MiddlewareProxy.getmRuntimeDataManager();
        if (rdm != null) {
            if (rdm.getLoginSessions().size() != 0) {
                rdm.getLoginSessions().clear();
            }
            // The weituo login check happens before clearRuntimeDataOnLogout resets the login
            // flags.
            if (rdm.isWeituoLoggedIn()) {
                rdm.setLogoutPending(true);
            }
            clearRuntimeDataOnLogout(rdm);
            // Each host gets the same javascript call; no hosts, or a null list, means no calls.
            final ArrayList<WebViewHost> webs = rdm.getWebViewHosts();
            if (webs != null) {
                for (WebViewHost host : webs) {
                    host.notifyAccountChanged("javascript:loginAjaxOut()", true);
                }
            }
        }
        XinanUserInfoManager.getInstance().logout();
    }

    /**
     * Logs out all normal accounts, then navigates to the frame for accountId.
     */
    public void logoutById(int accountId) {
        logoutWithCloseMode(accountId, CLOSE_ALL_MODE);
    }

    /**
     * Logs out with CLOSE_ALL_MODE and does not navigate.
     */
    public void logoutAndResetMode() {
        doLogout(true);
    }

    /**
     * Logs out only the HkAccount and CreditAccount entries from getFuturesAccounts. It then
     * queues two middleware requests and flushes the buffer once, so both go out together.
     */
    public void closeAllAccounts() {
        synchronized (this.accountList) {
            for (AccountInfo account : getFuturesAccounts()) {
                if (account != null) {
                    account.logout();
                }
            }
        }
        MiddlewareProxy.addRequestToBuffer(2680, 22032, -2, "");
        MiddlewareProxy.addRequestToBuffer(2680, 1817, -1, "reqctrl=2021");
        MiddlewareProxy.requestFlush(false);
    }

    /**
     * Both checks need more than one matching account; exactly one gives false.
     */
    public boolean hasMultipleFutures() {
        return getInstance().getFuturesAccounts().size() > 1;
    }

    public boolean hasMultipleNormal() {
        return getInstance().getNormalAccounts().size() > 1;
    }

    /**
     * Both close methods log out every matching account. The lock is on the new list the getter
     * returned.
     */
    public void closeElFlAccounts() {
        ArrayList<AccountInfo> elFlAccounts = getElFlAccounts();
        synchronized (elFlAccounts) {
            if (elFlAccounts.size() > 0) {
                Iterator it = elFlAccounts.iterator();
                while (it.hasNext()) {
                    ((AccountInfo) it.next()).logout();
                }
            }
        }
    }

    public void closeDlAccounts() {
        ArrayList<AccountInfo> dlAccounts = getDlAccounts();
        synchronized (dlAccounts) {
            if (dlAccounts.size() > 0) {
                Iterator it = dlAccounts.iterator();
                while (it.hasNext()) {
                    ((AccountInfo) it.next()).logout();
                }
            }
        }
    }

    /**
     * Ranks all stored accounts by time like getLatestAccount, but never returns the fallback
     * account.
     */
    public AccountInfo getLatestAnyAccount() {
        long valRef = 0;
        AccountInfo res = null;
        ArrayList<AccountInfo> accounts = getAccounts();
        if (!(accounts == null || accounts.size() == 0)) {
            Iterator it = accounts.iterator();
            while (it.hasNext()) {
                AccountInfo acc = (AccountInfo) it.next();
                if (acc.getLastUpdateTime() > valRef) {
                    valRef = acc.lastUpdateTime;
                    res = acc;
                }
            }
        }
        return res;
    }

    /**
     * This ranks by last response time. Accounts with a time of 0 or below are
     * never picked.
     */
    public AccountInfo getLatestByTime() {
        // Reads the singleton's list rather than this object's field.
        Iterator it = getInstance().getAccounts().iterator();
        long valRef = 0;
        AccountInfo res = null;
        while (it.hasNext()) {
            AccountInfo acc = (AccountInfo) it.next();
            if (acc.lastUpdateTime > valRef) {
                valRef = acc.lastUpdateTime;
                res = acc;
            }
        }
        return res;
    }

    /**
     * Only a GgtShiZhiSource child is looked up. It returns the first ExtendedAccount with the
     * same non-null account string and the same QsId, otherwise null.
     */
    public ExtendedAccount findMatchingFlAccount(AccountInfo child) {
        ExtendedAccount findAnySidElFlAccount = null;
        if ((child instanceof GgtShiZhiSource) && this.accountList != null) {
            synchronized (this.accountList) {
                Iterator it = this.accountList.iterator();
                while (it.hasNext()) {
                    AccountInfo cAccount = (AccountInfo) it.next();
                    // TextUtils.equals treats two null QsIds as equal, so accounts without a QsId
                    // can still pair.
                    if ((cAccount instanceof ExtendedAccount) && cAccount.getAccount() != null && TextUtils.equals(child.getAccount(), cAccount.getAccount()) && TextUtils.equals(child.getQsId(), cAccount.getQsId())) {
                        return (ExtendedAccount) cAccount;
                    }
                }
            }
        }
        return findAnySidElFlAccount;
    }

    /**
     * The reverse lookup: the first GgtShiZhiSource with the same account string and QsId as the
     * given ExtendedAccount. A null child or empty account gives null.
     */
    public AccountInfo findMatchingDlAccount(ExtendedAccount child) {
        if (child == null || TextUtils.isEmpty(child.getAccount())) {
            return null;
        }
        String userName = child.getAccount();
        synchronized (this.accountList) {
            Iterator it = this.accountList.iterator();
            while (it.hasNext()) {
                AccountInfo cacheInfo = (AccountInfo) it.next();
                if ((cacheInfo instanceof GgtShiZhiSource) && TextUtils.equals(userName, cacheInfo.getAccount()) && TextUtils.equals(child.getQsId(), cacheInfo.getQsId())) {
                    return cacheInfo;
                }
            }
            return null;
        }
    }

    /**
     * Removing and then adding moves an already-registered listener to the end, so it is never
     * notified twice. The new listener is called at once: false when the list has entries, true
     * when there is nothing.
     */
    public void addAccountListener(WeituoAccountListener aListener) {
        // contains and remove use equals, while removeAccountListener compares references.
        if (this.accountListeners.contains(aListener)) {
            this.accountListeners.remove(aListener);
        }
        this.accountListeners.add(aListener);
        if (this.accountList.size() > 0) {
            aListener.onWeituoAccountListArrive(false);
        } else if (this.accountStorage.getAccounts().size() > 0) {
            // An empty list with a non-empty storage is reloaded first. The listener then learns
            // whether the reload produced any entries.
            reloadFromStorage();
            aListener.onWeituoAccountListArrive(this.accountList.size() <= 0);
        } else {
            aListener.onWeituoAccountListArrive(true);
        }
    }

    /**
     * Removes every registration that is the same object (reference comparison). A null argument
     * is ignored.
     */
    public void removeAccountListener(WeituoAccountListener weituoAccountListener) {
        if (weituoAccountListener != null) {
            Iterator it = this.accountListeners.iterator();
            while (it.hasNext()) {
                if (((WeituoAccountListener) it.next()) == weituoAccountListener) {
                    it.remove();
                }
            }
        }
    }

    /**
     * True only when the latest account is a MarginAccount or ExtendedAccount and
     * AccountUtil.isVerified reports it unverified. It is false when there is no account or it is
     * of another class.
     */
    public boolean isCurrentAccountLocked() {
        AccountInfo currentAccount = getLatestAccount();
        return (currentAccount == null || !((currentAccount instanceof MarginAccount) || (currentAccount instanceof ExtendedAccount)) || AccountUtil.isVerified(currentAccount)) ? false : true;
    }

    /**
     * Full reset at logout: all login flags off, default account mode, no trade session, holder
     * info or last account, and empty session and trade caches. Null rdm is ignored.
     */
    public void clearRuntimeDataOnLogout(RuntimeDataManager rdm) {
        if (rdm != null) {
            rdm.setLoggedIn(false);
            rdm.setPasswordVerified(false);
            rdm.setMarginLoggedIn(false);
            rdm.setOptionLoggedIn(false);
            rdm.setHkLoggedIn(false);
            rdm.setAccountMode(rdm.getDefaultAccountMode());
            rdm.setTradeSession(null);
            rdm.setHolderInfo(null);
            rdm.setLastAccount(null);
            rdm.getLoginSessions().clear();
            rdm.getTradeCache().clear();
        }
    }

    /**
     * Lighter reset than clearRuntimeDataOnLogout: the logged-in, option and HK flags and the last
     * account are left unchanged.
     */
    public void resetRuntimeData(RuntimeDataManager rdm) {
        if (rdm != null) {
            rdm.setPasswordVerified(false);
            rdm.setMarginLoggedIn(false);
            rdm.setAccountMode(rdm.getDefaultAccountMode());
            rdm.setTradeSession(null);
            rdm.setHolderInfo(null);
            rdm.getLoginSessions().clear();
            rdm.getTradeCache().clear();
        }
    }

    /**
     * Logs out by logoutMode, then sets it back to CLOSE_ALL_MODE so the next logout closes
     * everything unless a caller sets the mode again.
     */
    public void closeByMode() {
        if (this.logoutMode == CLOSE_ALL_MODE) {
            synchronized (this.accountList) {
                ArrayList<AccountInfo> accountInfos = getNormalAccounts();
                if (accountInfos.size() > 0) {
                    Iterator it = accountInfos.iterator();
                    while (it.hasNext()) {
                        ((AccountInfo) it.next()).logout();
                    }
                }
            }
        } else {
            AccountInfo acc = null;
            // A mode value matching no branch logs nothing out here.
            if (this.logoutMode == CLOSE_LAST_DL_MODE) {
                acc = getLatestDlAccount();
            } else if (this.logoutMode == CLOSE_LAST_EL_MODE) {
                acc = getLatestElAccount();
            }
            if (acc != null) {
                acc.logout();
            }
        }
        // The reset runs whatever the mode was, including when no account was found to log out.
        this.logoutMode = CLOSE_ALL_MODE;
    }

    /**
     * Resets ykfx login state, account options and config. With no current normal account it stops
     * there and sends no request.
     */
    public void clearBeforeLogout() {
        YkfxLoginManager.getInstance().setCurrentAccount(null);
        AccountManager.getInstance().clearLoginState(MiddlewareProxy.getUserId());
        this.accountOptions = null;
        this.accountConfig = null;
        AccountInfo account = getInstance().getCurrentAccount();
        if (account == null) {
            return;
        }
        FunctionConfig functionConfig = MiddlewareProxy.getFunctionManager();
        // closeByMode is used only when the "weituo_logout_last_account_only" config value equals
        // 10000. A missing config or any other value logs out every normal account.
        boolean functionEnabled = functionConfig != null && functionConfig.getIntOrDefault("weituo_logout_last_account_only", 0) == 10000;
        if (functionEnabled) {
            closeByMode();
        } else {
            synchronized (this.accountList) {
                ArrayList<AccountInfo> accountInfos = getNormalAccounts();
                if (accountInfos.size() > 0) {
                    Iterator it = accountInfos.iterator();
                    while (it.hasNext()) {
                        ((AccountInfo) it.next()).logout();
                    }
                }
            }
        }
        // Sent once after the accounts have been logged out by either path.
        MiddlewareProxy.request(2602, 20307, 10000, 1310720, "");
    }

    /**
     * Logs out the HkAccount and CreditAccount entries and sends their requests before navigating
     * to frame 2628.
     */
    public void refreshAllAccounts() {
        closeAllAccounts();
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2628));
    }

    /** Whether the account logged in now is a credit (margin) account. */
    public boolean isCreditAccount() {
        return getLatestAccount() instanceof CreditAccount;
    }

    /** The stock option login the user entered (null drops it). */
    public void setStockOptionLoginInfo(StockOptionAccount stockOptionAccount) {
        this.stockOptionAccount = stockOptionAccount;
    }

    /**
     * Same as logoutById with the id of the page shown now.
     */
    public void logoutDefault() {
        logoutWithCloseMode(MiddlewareProxy.getCurrentPageId(), CLOSE_ALL_MODE);
    }

    public AccountInfo getLastMainAccount() {
        return this.lastMainAccount;
    }

    public AccountInfo getLastSubAccount() {
        return this.lastSubAccount;
    }

    /**
     * Returns the first entry with an equal account string (null-safe) and equal nature, or null.
     */
    public AccountInfo findByNameAndType(String userId, int ykType) {
        Iterator it = this.accountList.iterator();
        while (it.hasNext()) {
            AccountInfo info = (AccountInfo) it.next();
            if (TextUtils.equals(userId, info.getAccount()) && ykType == info.getAccountNature()) {
                return info;
            }
        }
        return null;
    }

    /**
     * The branch id is passed to matchesAccount as its decimal string; for example, 12 becomes
     * "12". The first match wins.
     */
    public AccountInfo findByKey(String userId, int ykType, int yybId) {
        Iterator it = this.accountList.iterator();
        while (it.hasNext()) {
            AccountInfo info = (AccountInfo) it.next();
            if (info.matchesAccount(userId, yybId + "", ykType)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Called from onUserInfoReceived after the current account's name and account number have been
     * updated.
     */
    public interface UserInfoListener {
        void onUserInfoChanged();
    }
}
