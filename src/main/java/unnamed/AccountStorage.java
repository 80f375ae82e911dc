package unnamed;

import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * The saved trade accounts of the logged-in user: a JSON array (AccountInfo.toJson, newest first)
 * in preferences "weituo_account" under the user id. Changes made without flush stay in memory
 * until save() or flush() writes them.
 */
public class AccountStorage {
    private static final String TAG = "AccountStorage";
    public static final String SP_NAME = PreferenceUtil.weituoAccount;
    /** key for the accounts while no user is known */
    public static final String DEFAULT_USER = "default";

    public interface StorageListener {
        void onAccountListLoaded(StorageResult result);
    }

    private final ArrayList<AccountInfo> accounts = new ArrayList<>();
    private StorageListener listener;
    private boolean loaded;
    private boolean dirty;

    private static String currentUser() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        String userId = userInfo != null ? userInfo.getUserId() : null;
        return TextUtils.isEmpty(userId) ? DEFAULT_USER : userId;
    }

    public void setListener(StorageListener listener) {
        this.listener = listener;
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    /** A copy: changing it does not change what is stored. */
    public synchronized ArrayList<AccountInfo> getAccounts() {
        return new ArrayList<>(accounts);
    }

    /** The branch of a stored account with this broker id and trade id, null for none. */
    public synchronized YybInfo findYybInfo(String qsId, String wtId) {
        for (AccountInfo account : accounts) {
            YybInfo info = account.getAccountTypeInfo();
            if (info != null && TextUtils.equals(info.qsid, qsId) && TextUtils.equals(info.wtid, wtId)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Reads the current user's accounts, replacing those in memory, and tells the listener.
     */
    public void load() {
        String user = currentUser();
        String text = PreferenceUtil.getString(SP_NAME, user);
        boolean success = false;
        int count;
        synchronized (this) {
            ArrayList<AccountInfo> before = new ArrayList<>(accounts);
            accounts.clear();
            if (!TextUtils.isEmpty(text)) {
                try {
                    JSONArray array = new JSONArray(text);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj == null) {
                            continue;
                        }
                        AccountInfo account = AccountInfo.create(obj.optInt(AccountInfo.ACC_NATURE_KEY));
                        if (account != null) {
                            account.fromJson(user, obj);
                            for (AccountInfo kept : before) {
                                // the account logged in keeps its login time across the reload
                                if (kept.isSameAccount(account)) {
                                    account.setLastUpdateTime(kept.getLastUpdateTime());
                                }
                            }
                            accounts.add(account);
                        }
                    }
                    success = true;
                } catch (JSONException e) {
                    AmLog.logError(TAG, "load: " + e.getMessage());
                }
            }
            loaded = true;
            dirty = false;
            count = accounts.size();
        }
        StorageListener l = listener;
        if (l != null) {
            l.onAccountListLoaded(new StorageResult(success, count));
        }
    }

    /**
     * Loads again when forced or not yet loaded.
     */
    public void refresh(boolean force) {
        if (force || !isLoaded()) {
            load();
        }
    }

    private int indexOf(AccountInfo account) {
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i).isSameAccount(account)) {
                return i;
            }
        }
        return -1;
    }

    private static String toText(AccountInfo account) {
        JSONObject obj = new JSONObject();
        account.toJson(obj);
        return obj.toString();
    }

    /**
     * Puts the account first, in place of a saved one that is the same account.
     */
    public void add(AccountInfo account, boolean flush) {
        if (account == null) {
            return;
        }
        synchronized (this) {
            int index = indexOf(account);
            if (index >= 0) {
                accounts.remove(index);
            }
            accounts.add(0, account);
            dirty = true;
        }
        if (flush) {
            save();
        }
    }

    /**
     * Replaces the saved copy of the same account; true when it was there and its saved fields
     * differ from the new ones.
     */
    public synchronized boolean update(AccountInfo account) {
        if (account == null) {
            return false;
        }
        int index = indexOf(account);
        if (index < 0) {
            return false;
        }
        boolean changed = !toText(accounts.get(index)).equals(toText(account));
        accounts.set(index, account);
        dirty |= changed;
        return changed;
    }

    /**
     * Updates the saved copy, or adds the account when it is not saved yet.
     */
    public void persist(AccountInfo account, boolean flush) {
        if (account == null) {
            return;
        }
        boolean known;
        synchronized (this) {
            known = indexOf(account) >= 0;
            if (known) {
                update(account);
            }
        }
        if (!known) {
            add(account, flush);
        } else if (flush) {
            flush();
        }
    }

    public void remove(AccountInfo account, boolean flush) {
        if (account == null) {
            return;
        }
        synchronized (this) {
            int index;
            while ((index = indexOf(account)) >= 0) {
                accounts.remove(index);
                dirty = true;
            }
        }
        if (flush) {
            save();
        }
    }

    /** Empties the accounts in memory; save() then empties the stored ones. */
    public synchronized void clear() {
        if (!accounts.isEmpty()) {
            dirty = true;
        }
        accounts.clear();
    }

    /** Writes the accounts now. */
    public void save() {
        String text;
        synchronized (this) {
            JSONArray array = new JSONArray();
            for (AccountInfo account : accounts) {
                JSONObject obj = new JSONObject();
                account.toJson(obj);
                array.put(obj);
            }
            text = array.toString();
            dirty = false;
        }
        PreferenceUtil.putString(SP_NAME, currentUser(), text);
    }

    /** Writes the accounts if they changed since the last write. */
    public void flush() {
        boolean changed;
        synchronized (this) {
            changed = dirty;
        }
        if (changed) {
            save();
        }
    }

    /** The login page's branches (yyb): their list, the one chosen and the account type chosen for the login. */
    private final ArrayList<YybInfo> yybInfos = new ArrayList<>();
    private YybInfo currentYybInfo;
    private int currentIndex;
    private int accountTypeIndex;
    /** The rows of the trade server's branch query (wlh_query_yyb), read by reloadYyb. */
    private Vector<HashMap<String, String>> queryResult;

    public ArrayList<YybInfo> getYybInfoList() {
        return yybInfos;
    }

    /** A branch the trade server lists by name only is keyed (qsid#wtid) by its broker name and its index. */
    public void addYybInfo(YybInfo yybInfo) {
        if (TextUtils.isEmpty(yybInfo.qsid)) {
            yybInfo.qsid = yybInfo.qsname;
            yybInfo.wtid = String.valueOf(yybInfo.index);
        }
        yybInfos.add(yybInfo);
    }

    /** The branch at the index, null when there is none. */
    public YybInfo getYybInfo(int index) {
        return index >= 0 && index < yybInfos.size() ? yybInfos.get(index) : null;
    }

    public YybInfo getCurrentYybInfo() {
        return currentYybInfo;
    }

    public YybInfo getCurrentYyb() {
        return currentYybInfo;
    }

    public void setCurrentYybInfo(YybInfo currentYybInfo) {
        this.currentYybInfo = currentYybInfo;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /** The branch the login goes to: the chosen one, else the first. */
    public YybInfo getSelectedYybInfo() {
        return currentYybInfo != null ? currentYybInfo : getYybInfo(0);
    }

    public void setSelectedIndex(int accountTypeIndex) {
        this.accountTypeIndex = accountTypeIndex;
    }

    public void setAccountTypeIndex(int accountTypeIndex) {
        this.accountTypeIndex = accountTypeIndex;
    }

    public void setQueryResult(Vector<HashMap<String, String>> queryResult) {
        this.queryResult = queryResult;
    }

    /** The branches become those of the branch query's rows (qsname, yybname, qsid, wtid). */
    public void reloadYyb() {
        if (queryResult == null) {
            return;
        }
        yybInfos.clear();
        for (HashMap<String, String> row : queryResult) {
            YybInfo yybInfo = new YybInfo(row.get("qsname"), row.get("yybname"), yybInfos.size());
            yybInfo.qsid = row.get("qsid");
            yybInfo.wtid = row.get("wtid");
            yybInfos.add(yybInfo);
        }
        currentYybInfo = getYybInfo(Math.min(currentIndex, yybInfos.size() - 1));
    }
}
