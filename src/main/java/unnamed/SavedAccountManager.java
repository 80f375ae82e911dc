package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The trade accounts the login page saved, kept in the app's preferences: by branch index, then by
 * account type index. The current account is the one of the branch and account type chosen last
 * (at the account index); the list the page shows is the credit or the ordinary accounts, of the
 * chosen branch only when it asks for the same branch.
 */
public class SavedAccountManager {
    private static final String PREFS = "_sp_weituo_saved_accounts";
    private static final String KEY_ACCOUNTS = "accounts";

    private static SavedAccountManager instance;

    private final SharedPreferences prefs;
    private final ArrayList<SavedAccount> accounts = new ArrayList<SavedAccount>();
    private int yybIndex;
    private int zhlxIndex;
    private int accountIndex;

    private SavedAccountManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            JSONArray array = new JSONArray(prefs.getString(KEY_ACCOUNTS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                SavedAccount account = new SavedAccount();
                account.account = item.optString("account");
                account.displayAccount = item.optString("displayAccount");
                account.password = item.optString("password");
                account.saveAccount = item.optBoolean("saveAccount");
                account.savePassword = item.optBoolean("savePassword");
                account.yybIndex = item.optInt("yybIndex");
                account.zhlxIndex = item.optInt("zhlxIndex");
                account.accountType = item.optString("accountType", null);
                account.yybName = item.optString("yybName");
                account.yybKey = item.optString("yybKey");
                account.isXy = item.optBoolean("isXy");
                account.brokerId = item.optString("brokerId", null);
                account.branchId = item.optString("branchId", null);
                account.serverHost = item.optString("serverHost", null);
                account.serverPort = item.optString("serverPort", null);
                accounts.add(account);
            }
        } catch (JSONException e) {
            accounts.clear();
        }
    }

    public static synchronized SavedAccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new SavedAccountManager(context);
        }
        return instance;
    }

    /** The saved accounts by branch index, then by account type index. */
    public SparseArray<SparseArray<ArrayList<SavedAccount>>> getAccountArray() {
        SparseArray<SparseArray<ArrayList<SavedAccount>>> array = new SparseArray<SparseArray<ArrayList<SavedAccount>>>();
        for (SavedAccount account : accounts) {
            SparseArray<ArrayList<SavedAccount>> types = array.get(account.yybIndex);
            if (types == null) {
                types = new SparseArray<ArrayList<SavedAccount>>();
                array.put(account.yybIndex, types);
            }
            ArrayList<SavedAccount> list = types.get(account.zhlxIndex);
            if (list == null) {
                list = new ArrayList<SavedAccount>();
                types.put(account.zhlxIndex, list);
            }
            list.add(account);
        }
        return array;
    }

    /** The credit (xy) or ordinary accounts; with sameYybMode set only those of the chosen branch. */
    public ArrayList<SavedAccount> getAccountList(boolean xy, int sameYybMode) {
        ArrayList<SavedAccount> list = new ArrayList<SavedAccount>();
        for (SavedAccount account : accounts) {
            if (account.isXy == xy && (sameYybMode == 0 || account.yybIndex == yybIndex)) {
                list.add(account);
            }
        }
        return list;
    }

    /** The account at the account index among those of the chosen branch and account type, or null. */
    public SavedAccount getCurrentAccount() {
        int index = 0;
        for (SavedAccount account : accounts) {
            if (account.yybIndex == yybIndex && account.zhlxIndex == zhlxIndex && index++ == accountIndex) {
                return account;
            }
        }
        return null;
    }

    /** Saves the account first in the list (replacing the one of the same name) under the branch and type. */
    public void saveAccount(SavedAccount account, int yybIndex, int zhlxIndex) {
        account.yybIndex = yybIndex;
        account.zhlxIndex = zhlxIndex;
        removeByName(account.account);
        accounts.add(0, account);
        save();
    }

    public boolean removeAccount(SavedAccount account) {
        boolean removed = accounts.remove(account);
        if (removed) {
            save();
        }
        return removed;
    }

    public void deleteAccountByName(String name) {
        if (removeByName(name)) {
            save();
        }
    }

    private boolean removeByName(String name) {
        boolean removed = false;
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (accounts.get(i).account != null && accounts.get(i).account.equals(name)) {
                accounts.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    /** The list's editing ends: what it changed is written. */
    public void clearEditState() {
        save();
    }

    public void setYybIndex(int yybIndex) {
        this.yybIndex = yybIndex;
    }

    public void setZhlxIndex(int zhlxIndex) {
        this.zhlxIndex = zhlxIndex;
    }

    public void setAccountIndex(int accountIndex) {
        this.accountIndex = accountIndex;
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (SavedAccount account : accounts) {
                JSONObject item = new JSONObject();
                item.put("account", account.account);
                item.put("displayAccount", account.displayAccount);
                item.put("password", account.savePassword ? account.password : "");
                item.put("saveAccount", account.saveAccount);
                item.put("savePassword", account.savePassword);
                item.put("yybIndex", account.yybIndex);
                item.put("zhlxIndex", account.zhlxIndex);
                item.put("accountType", account.accountType);
                item.put("yybName", account.yybName);
                item.put("yybKey", account.yybKey);
                item.put("isXy", account.isXy);
                item.put("brokerId", account.brokerId);
                item.put("branchId", account.branchId);
                item.put("serverHost", account.serverHost);
                item.put("serverPort", account.serverPort);
                array.put(item);
            }
        } catch (JSONException e) {
            return;
        }
        prefs.edit().putString(KEY_ACCOUNTS, array.toString()).apply();
    }
}
