package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the user's self-stock groups: the self-stock group (type 34, its stocks are the self-stock
 * list of MiddlewareProxy), the holdings group (type 33) and the custom groups (35 and up), which
 * group is shown, the group version from the server and the views told of changes (Callback).
 * Dynamic (query) groups stay in DynamicGroupCache; both are cached in one file per user.
 * <p>
 * The server's group download (saveServerGroups) is UTF-8 JSON:
 * {"version": n, "groups": [group, ...]}, each group in StockGroup.toJson's form.
 */
public class StockManager {

    private static final String TAG = "StockManager";

    public static final int TYPE_HOLDINGS = 33;
    public static final int TYPE_SELF_STOCK = 34;
    /** Custom groups take types from 35 up to 232; 233 and up are dynamic groups. */
    private static final int FIRST_CUSTOM_TYPE = 35;
    private static final int LAST_CUSTOM_TYPE = 232;

    private static final String CACHE_FILE_PREFIX = "stock_group_cache_";
    private static final String STATIC_GROUP_KEY = "static_group_key";
    private static final String VERSION_KEY = "version";
    private static final String GROUPS_KEY = "groups";

    private static final String SP_NAME = "_sp_stock_group";
    private static final String SP_KEY_LAST_GROUP = "last_group_type";

    /** Function switches (10000 = on). */
    private static final String FUNC_STOCK_GROUP = "hq_support_stock_group";
    private static final String FUNC_DYNAMIC_GROUP = "hq_support_dynamic_group";

    private static volatile StockManager instance;

    private final List<StockGroup> groups = new CopyOnWriteArrayList<StockGroup>();
    private final List<Callback> callbacks = new CopyOnWriteArrayList<Callback>();
    /** Types of groups changed only on this device, waiting for sync. */
    private final Set<Integer> unsyncedTypes = new LinkedHashSet<Integer>();
    /** Count of updateGroup calls, guarded by unsyncedTypes. */
    private int edits = 0;
    private GroupSyncHelper syncHelper;

    private int currentSn = TYPE_SELF_STOCK;
    private int version = 0;
    private boolean groupsLoaded = false;
    private boolean menuShowing = false;
    /**
     * State of the add-to-self-stock flow: -1 idle, 0 or 1 set by the page that waits for the
     * result of an add or delete.
     */
    private int editState = -1;

    private StockManager() {
        groups.add(createSelfStockGroup());
        currentSn = readLastGroupType();
        loadCache();
    }

    public static StockManager getInstance() {
        if (instance == null) {
            synchronized (StockManager.class) {
                if (instance == null) {
                    instance = new StockManager();
                }
            }
        }
        return instance;
    }

    public static StockManager instance() {
        return getInstance();
    }

    // ---- cache file ----

    public static String getCacheFileName() {
        String userId = MiddlewareProxy.getUserId();
        return CACHE_FILE_PREFIX + (TextUtils.isEmpty(userId) ? "temp" : userId);
    }

    public static boolean hasLocalCache() {
        Context context = HexinApplication.getInstance();
        return context != null && CacheFileHelper.hasCacheFile(context, getCacheFileName());
    }

    public static String readLocalCache() {
        Context context = HexinApplication.getInstance();
        if (context == null) {
            return null;
        }
        return CacheFileHelper.readCacheFileText(getCacheFileName(), context);
    }

    /**
     * The cache text: the static groups with the version, and what DynamicGroupCache writes.
     */
    public String buildCacheString() {
        JSONObject root = new JSONObject();
        try {
            root.put(VERSION_KEY, version);
            JSONArray array = new JSONArray();
            for (StockGroup group : groups) {
                if (!group.isSelfStockType()) {
                    array.put(group.toJson());
                }
            }
            root.put(STATIC_GROUP_KEY, array);
            DynamicGroupCache.getInstance().writeCache(root);
        } catch (JSONException e) {
            AmLog.logStackTrace(e);
        }
        return root.toString();
    }

    private void loadCache() {
        String content = hasLocalCache() ? readLocalCache() : null;
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            JSONObject root = new JSONObject(content);
            version = root.optInt(VERSION_KEY, 0);
            applyGroups(root.optJSONArray(STATIC_GROUP_KEY));
            groupsLoaded = true;
        } catch (JSONException e) {
            AmLog.logWarn(TAG, "bad group cache: " + e.getMessage());
        }
    }

    /**
     * Writes the cache file off the UI thread.
     */
    public void saveGroups() {
        final String cacheStr = buildCacheString();
        final String fileName = getCacheFileName();
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                CacheFileHelper.writeCacheFileText(HexinApplication.getInstance(), fileName, cacheStr);
            }
        });
    }

    // ---- server data ----

    public int getVersion() {
        return version;
    }

    /**
     * Takes the server's group download; an older or equal version than the one held is ignored.
     */
    public void saveServerGroups(byte[] response) {
        if (response == null || response.length == 0) {
            return;
        }
        try {
            JSONObject root = new JSONObject(new String(response, StandardCharsets.UTF_8));
            int serverVersion = root.optInt(VERSION_KEY, 0);
            if (groupsLoaded && serverVersion <= version) {
                AmLog.logDebug(TAG, "saveServerGroups: up to date, version " + version);
                return;
            }
            version = serverVersion;
            applyGroups(root.optJSONArray(GROUPS_KEY));
            groupsLoaded = true;
            saveGroups();
            notifyCallbacks();
        } catch (JSONException e) {
            AmLog.logWarn(TAG, "bad group download: " + e.getMessage());
        }
    }

    /**
     * Replaces all groups but the self-stock group with those in the array, in its order; a group
     * changed on this device and not yet synced keeps its local copy.
     */
    private void applyGroups(JSONArray array) {
        if (array == null) {
            return;
        }
        List<StockGroup> list = new ArrayList<StockGroup>();
        list.add(getSelfStockGroup());
        for (int i = 0; i < array.length(); i++) {
            StockGroup group = StockGroup.fromJson(array.optJSONObject(i));
            StockGroup local = isUnsynced(group.getType()) ? findGroup(groups, group.getType()) : null;
            if (local != null) {
                group = local;
            }
            if (group.getType() != TYPE_SELF_STOCK && findGroup(list, group.getType()) == null) {
                list.add(group);
            }
        }
        groups.clear();
        groups.addAll(list);
    }

    public boolean isGroupsLoaded() {
        return groupsLoaded;
    }

    private boolean isUnsynced(int type) {
        synchronized (unsyncedTypes) {
            return unsyncedTypes.contains(type);
        }
    }

    // ---- groups ----

    private static StockGroup createSelfStockGroup() {
        StockGroup group = new StockGroup();
        group.setType(TYPE_SELF_STOCK);
        Context context = HexinApplication.getInstance();
        if (context != null) {
            group.setDisplayName(context.getString(R.string.selfcodebar_title));
        }
        return group;
    }

    private StockGroup getSelfStockGroup() {
        StockGroup group = findGroup(groups, TYPE_SELF_STOCK);
        return group != null ? group : createSelfStockGroup();
    }

    private static StockGroup findGroup(List<StockGroup> list, int type) {
        for (StockGroup group : list) {
            if (group != null && group.getType() == type) {
                return group;
            }
        }
        return null;
    }

    /**
     * The self-stock, holdings and custom groups, in the order the user gave them. The live list.
     */
    public List<StockGroup> getGroups() {
        return groups;
    }

    public List<StockGroup> getGroupList() {
        return groups;
    }

    public List<StockGroup> getAccountList() {
        return groups;
    }

    /**
     * A static group of this type, else a dynamic group of that sn, else null.
     */
    public StockGroup getGroup(int type) {
        StockGroup group = findGroup(groups, type);
        if (group == null && isDynamicGroupEnabled()) {
            group = DynamicGroupCache.getInstance().getGroupBySn(type);
        }
        return group;
    }

    public StockGroup getGroupByType(int type) {
        return getGroup(type);
    }

    public StockGroup getGroupBySn(int sn) {
        return getGroup(sn);
    }

    /**
     * A new custom group with the lowest free type, or null when all types are taken.
     */
    public StockGroup createGroup() {
        for (int type = FIRST_CUSTOM_TYPE; type <= LAST_CUSTOM_TYPE; type++) {
            if (findGroup(groups, type) == null) {
                StockGroup group = new StockGroup();
                group.setType(type);
                return group;
            }
        }
        return null;
    }

    public void addGroup(StockGroup group) {
        if (group == null || findGroup(groups, group.getType()) != null) {
            return;
        }
        groups.add(group);
        saveGroups();
        notifyCallbacks();
    }

    /**
     * Puts a group changed on this device in place of the one of its type (or adds it); it is
     * uploaded by the next sync.
     */
    public void updateGroup(StockGroup group) {
        if (group == null) {
            return;
        }
        replaceGroup(group);
        if (!group.isSelfStockType()) {
            synchronized (unsyncedTypes) {
                unsyncedTypes.add(group.getType());
                edits++;
            }
        }
        saveGroups();
        notifyCallbacks();
    }

    /**
     * Takes the given groups (renamed or sorted) in their order; groups not in the list follow.
     */
    public void updateGroups(List<StockGroup> newGroups) {
        if (newGroups == null) {
            return;
        }
        List<StockGroup> list = new ArrayList<StockGroup>();
        for (StockGroup group : newGroups) {
            if (group != null && findGroup(list, group.getType()) == null) {
                list.add(group);
            }
        }
        for (StockGroup group : groups) {
            if (findGroup(list, group.getType()) == null) {
                list.add(group);
            }
        }
        groups.clear();
        groups.addAll(list);
        saveGroups();
        notifyCallbacks();
    }

    private void replaceGroup(StockGroup group) {
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getType() == group.getType()) {
                groups.set(i, group);
                return;
            }
        }
        groups.add(group);
    }

    /**
     * True when the given groups stand in the same order as the held ones.
     */
    public boolean isSameOrder(List<StockGroup> sortedGroups) {
        if (sortedGroups == null) {
            return true;
        }
        List<Integer> held = new ArrayList<Integer>();
        for (StockGroup group : groups) {
            if (findGroup(sortedGroups, group.getType()) != null) {
                held.add(group.getType());
            }
        }
        List<Integer> given = new ArrayList<Integer>();
        for (StockGroup group : sortedGroups) {
            if (group != null && findGroup(groups, group.getType()) != null) {
                given.add(group.getType());
            }
        }
        return held.equals(given);
    }

    public static boolean containsStock(StockItem stockItem, StockGroup group) {
        if (stockItem == null || group == null) {
            return false;
        }
        if (group.isSelfStockType()) {
            return MiddlewareProxy.isSelfStock(stockItem.code, stockItem.marketId);
        }
        return group.containsStock(stockItem);
    }

    public static boolean isStockInGroup(StockItem stockItem, StockGroup group) {
        return containsStock(stockItem, group);
    }

    public static boolean isInGroup(StockItem stockItem, StockGroup group) {
        return containsStock(stockItem, group);
    }

    // ---- current group ----

    public int getCurrentSn() {
        return currentSn;
    }

    public void setCurrentSn(int sn) {
        currentSn = sn;
    }

    /**
     * Shows this group type from now on, also after a restart.
     */
    public void setLastGroupType(int type) {
        currentSn = type;
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            sp.edit().putInt(SP_KEY_LAST_GROUP, type).apply();
        }
    }

    private int readLastGroupType() {
        SharedPreferences sp = getPreferences();
        return sp != null ? sp.getInt(SP_KEY_LAST_GROUP, TYPE_SELF_STOCK) : TYPE_SELF_STOCK;
    }

    private static SharedPreferences getPreferences() {
        Context context = HexinApplication.getInstance();
        return context != null ? context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE) : null;
    }

    /**
     * The group shown; the self-stock group when the shown one is gone.
     */
    public StockGroup getCurrentGroup() {
        StockGroup group = getGroup(currentSn);
        return group != null ? group : getSelfStockGroup();
    }

    public boolean isSelfStockMode() {
        return getCurrentGroup().isSelfStockType();
    }

    /**
     * A group other than the self-stock group is shown.
     */
    public boolean isBankuaiMode() {
        return !isSelfStockMode();
    }

    public boolean isStockGroupMode() {
        return isBankuaiMode();
    }

    /**
     * The shown group holds options only.
     */
    public boolean isOptionMode() {
        List<StockItem> stocks = getCurrentGroup().getStockList();
        if (stocks == null || stocks.isEmpty()) {
            return false;
        }
        synchronized (stocks) {
            for (StockItem item : stocks) {
                if (item == null || !MiddlewareProxy.isQiQuanMarket(item.marketId)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Codes (row 0) and markets (row 1) of the shown group.
     */
    public String[][] getBanKuaiCodeList() {
        StockGroup group = getCurrentGroup();
        if (group.isSelfStockType()) {
            return MiddlewareProxy.getSelfCodeList();
        }
        return group.toStockArray();
    }

    public String[][] getStockGroupCodeList() {
        return getBanKuaiCodeList();
    }

    // ---- switches and states ----

    /**
     * Stock groups are switched on in the function config.
     */
    public boolean isGroupMode() {
        FunctionConfig config = MiddlewareProxy.getFunctionManager();
        return config != null && config.getIntValue(FUNC_STOCK_GROUP, 10000) == 10000;
    }

    public boolean isEditing() {
        return isGroupMode();
    }

    public boolean isSelfStockEnabled() {
        return isGroupMode();
    }

    public boolean isDynamicGroupEnabled() {
        FunctionConfig config = MiddlewareProxy.getFunctionManager();
        return isGroupMode() && config != null && config.getIntValue(FUNC_DYNAMIC_GROUP, 0) == 10000;
    }

    public boolean isDynamicEnabled() {
        return isDynamicGroupEnabled();
    }

    public boolean isLoggedIn() {
        return MiddlewareProxy.isLogin(HexinApplication.getInstance());
    }

    public int getEditState() {
        return editState;
    }

    public void setEditState(int state) {
        editState = state;
    }

    public int getLoginState() {
        return editState;
    }

    public void setSelfStockState(int state) {
        editState = state;
    }

    public boolean isSidebarOpen() {
        return menuShowing;
    }

    public void setMenuShowing(boolean showing) {
        menuShowing = showing;
    }

    // ---- callbacks ----

    public void addCallback(Callback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * Asks the registered views to show the groups anew.
     */
    public void setNeedRefresh(boolean needRefresh) {
        if (needRefresh) {
            notifyCallbacks();
        }
    }

    private void notifyCallbacks() {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : callbacks) {
                    callback.callBack();
                }
            }
        });
    }

    public void showNoGroups() {
        StockGroupUtils.showShortToastById(R.string.dg_stocks_query_not_accepted_please_add_it_again);
    }

    // ---- sync with the server ----

    private GroupSyncHelper getSyncHelper() {
        if (syncHelper == null) {
            syncHelper = new GroupSyncHelper();
        }
        return syncHelper;
    }

    public void syncAddGroup(StockGroup group, GroupSyncHelper.SyncCallback callback) {
        getSyncHelper().saveGroup(group, callback);
    }

    public void syncUpdateGroup(StockGroup group, GroupSyncHelper.SyncCallback callback) {
        getSyncHelper().saveGroup(group, callback);
    }

    public void syncUpdateGroups(List<StockGroup> changed, GroupSyncHelper.SyncCallback callback) {
        getSyncHelper().saveGroups(changed, callback);
    }

    public void syncSortGroups(List<StockGroup> sorted, GroupSyncHelper.SyncCallback callback) {
        getSyncHelper().saveGroups(sorted, callback);
    }

    public boolean needSync() {
        boolean pending;
        synchronized (unsyncedTypes) {
            pending = !unsyncedTypes.isEmpty();
        }
        return pending && isLoggedIn();
    }

    /**
     * Uploads the groups changed on this device; the callback gets the result.
     */
    public void sync(final BooleanCallback callback) {
        List<StockGroup> changed = new ArrayList<StockGroup>();
        final int sentEdits;
        synchronized (unsyncedTypes) {
            sentEdits = edits;
            for (Integer type : unsyncedTypes) {
                StockGroup group = findGroup(groups, type);
                if (group != null) {
                    changed.add(group);
                }
            }
            if (changed.isEmpty()) {
                unsyncedTypes.clear();
            }
        }
        if (changed.isEmpty()) {
            if (callback != null) {
                callback.callback(true);
            }
            return;
        }
        getSyncHelper().saveGroups(changed, new GroupSyncHelper.SyncCallback() {
            @Override
            public void onSyncResult(boolean success) {
                if (success) {
                    synchronized (unsyncedTypes) {
                        // A group edited while the upload was in flight stays for the next sync.
                        if (edits == sentEdits) {
                            unsyncedTypes.clear();
                        }
                    }
                }
                if (callback != null) {
                    callback.callback(success);
                }
            }
        });
    }
}
