/*
 * Keeps the in-memory list of dynamic stock groups in a lazily created singleton, along with three
 * sn lists that hold their display order. parseDynamicGroupInfo2 reads a cache JSON object in a
 * fixed sequence. Entity entries become groups, and each group takes its stocks and update time
 * from the query map. refreshSortOrder then splits the hex sort key into sns that have a local
 * group (groupSortSns) and placeholders without one (pendingSns). Finally reorderGroups moves the
 * groups into that order. writeCache emits the same three keys, so its output parses back. Saving
 * and uploading go through a lazily created GroupSyncHelper.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.evtanix.android.component.stockgroup.HXEntityFileId;
import com.evtanix.android.component.stockgroup.HXEntityFileValue;
import com.evtanix.android.component.stockgroup.dynamicgroup.throwable.NoDynamicGroupCacheThrowable;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicGroupCache {
    private final static String TAG = "ks";

    /**
     * 单例
     */
    private static volatile DynamicGroupCache instance = null;

    /**
     * 组合类型
     */
    private List<StockGroup> groups = new CopyOnWriteArrayList<StockGroup>();

    /**
     * 组合排序
     */
    private List<Integer> sortOrder = new ArrayList<Integer>();

    /**
     * 本地占位符
     */
    private List<Integer> pendingSns = new ArrayList<Integer>();

    /**
     * 组合类型
     */
    public List<DynamicGroupItem> groupList;

    /**
     * 组合类型id
     */
    private List<Integer> groupSortSns = new ArrayList<Integer>();

    /**
     * 组合监听对象
     */
    private List<GroupChangeListener> listeners = new ArrayList<GroupChangeListener>();

    /**
     * Created on the first call to uploadGroups, saveGroup or saveGroups, then reused for every
     * later sync call.
     */
    private GroupSyncHelper mergeHelper;

    private DynamicGroupCache() {

    }

    /**
     * Filter叠加动态分组缓存结果。
     */
    public static void applyQueryCache(JSONArray queryArray) {
        // Works on the shared FILTER_LIST groups, not on this cache's own list; a null or empty
        // filter list leaves everything unchanged.
        List<StockGroup> filterList = FilterConstants.FILTER_LIST;
        if (null != filterList && filterList.size() != 0) {
            for (StockGroup group : filterList) {
                fillQueryStocks(group, queryArray);
            }
        }
    }

    /**
     * 根据Query Map, 填充组合的更新时间和股票
     * @param group 组合
     */
    private static void fillQueryStocks(StockGroup group, JSONArray queryArray) {
        // A null query map leaves the group untouched. Otherwise, each entry whose query_data
        // equals the group's query overwrites the update time and replaces the extra items. If two
        // entries match, the later one wins. A matching entry without a stocks_data array still
        // clears the old items.
        if (null == queryArray) {
            return;
        }
        for (int i = 0; i < queryArray.length(); i++) {
            JSONObject queryJSON = queryArray.optJSONObject(i);
            if (queryJSON.optString("query_data").equals(group.getQueryString())) {
                group.setUpdateTime(queryJSON.optString("update_time_data"));
                JSONArray stocksArray = queryJSON.optJSONArray("stocks_data");
                group.getExtraItems().clear();
                if (stocksArray != null) {
                    for (int k = 0; k < stocksArray.length(); k++) {
                        JSONObject stockJSON = stocksArray.optJSONObject(k);
                        if (stockJSON != null) {
                            // Each stock keeps only its code and market id, the same two fields
                            // writeCache writes back.
                            StockItem stockItem = new StockItem();
                            stockItem.code = stockJSON.optString("stock_code_data");
                            stockItem.marketId = stockJSON.optString("stock_market_data");
                            group.getExtraItems().add(stockItem);
                        }
                    }
                }
            }
        }
    }

    /**
     * 读取组合缓存
     */
    public static boolean loadCache() {
        // Returns true only when a local cache exists, is non-empty, parses as JSON and holds a
        // query_stocks_map_key array. Only that query map is used here, and it is applied to the
        // filter list. A parse error is printed and reported as false.
        if (StockManager.hasLocalCache()) {
            String content = StockManager.readLocalCache();
            if (TextUtils.isEmpty(content)) {
                return false;
            }
            try {
                JSONObject object = new JSONObject(content);
                JSONArray queryArray = object.optJSONArray("query_stocks_map_key");
                if (queryArray != null) {
                    applyQueryCache(queryArray);
                } else {
                    AmLog.logWarn(TAG, "no query cache");
                    return false;
                }

                AmLog.logDebug(TAG, " parseCacheData  " + object.toString());
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void parseGroups(JSONArray entityArray, JSONArray queryArray) {
        // Walks the entity array from last to first and inserts each group at index 0, so the
        // array's order ends up ahead of groups already cached. Example: entries [A, B, C] with
        // cached [X] give [C, X], then [B, C, X], then [A, B, C, X]. An entry whose sn is already
        // cached is skipped, after its query data has been filled in.
        if (null == entityArray || entityArray.length() == 0) {
            return;
        }
        for (int i = entityArray.length() - 1; i >= 0; i--) {
            JSONObject group = entityArray.optJSONObject(i);
            StockGroup stockGroup = StockGroup.fromJsonSimple(group);
            fillQueryStocks(stockGroup, queryArray);
            if (hasDuplicateSn(stockGroup.getType())) {
                continue;
            }

            addGroupAtFront(stockGroup);
        }
    }

    /**
     * 将组合集插入首部
     */
    private void addGroupAtFront(StockGroup group) {
        // A repeated query is only logged; the group is still inserted at the front.
        if (containsQuery(group.getQueryString())) {
            AmLog.logWarn(TAG, "duplicate group query: " + group.getQueryString());
            AmLog.logWarn(TAG, "duplicate group sn:    " + group.getType());
        }
        groups.add(0, group);
    }

    public boolean containsQuery(@NonNull String query) {
        // Calls equals on each cached group's query, so every cached group needs a non-null query
        // string.
        for (StockGroup group : groups) {
            if (group.getQueryString().equals(query)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasDuplicateSn(int sn) {
        // Returns true at the first cached group with this sn, after logging that group's details.
        for (StockGroup group : groups) {
            if (group.getType() == sn) {
                AmLog.logWarn(TAG, "Duplicate dynamic group detected: ");
                AmLog.logWarn(TAG, "Group SN: " + group.getType());
                AmLog.logWarn(TAG, "Group Name  (new): " + group.getName());
                AmLog.logWarn(TAG, "Group Name  (old): " + getGroupBySn(group.getType()).getName());
                AmLog.logWarn(TAG, "Group Query (new): " + group.getQueryString());
                AmLog.logWarn(TAG, "Group Query (old): " + getGroupBySn(group.getType()).getQueryString());
                return true;
            }
        }
        return false;
    }

    /**
     * 获取组合缓存单例
     * @return DynamicGroupCache
     */
    public static DynamicGroupCache getInstance(){
        // Double-checked locking: the unlocked read skips the lock once the instance exists. The
        // second check inside the lock stops two threads that both saw null from each creating
        // one. The volatile field makes the finished object visible to other threads.
        if (instance == null){
            synchronized (DynamicGroupCache.class) {
                if (null == instance) {
                    instance = new DynamicGroupCache();
                }
            }
        }
        return instance;
    }

    public void insertGroup(int pos, StockGroup group) {
        // pos must lie between 0 and the current size inclusive, as List.add requires.
        groups.add(pos, group);
    }

    public boolean hasCloudStocks(HXEntityFileValue.EntityFileValue value) {
        // True only when the xn field is set and holds a non-empty value.
        return value.hasXn() && !value.getXn().isEmpty();
    }

    /**
     * 检查当前分组的query 值是否已经在前9个里面
     */
    public boolean containsTopQuery(String query) {
        if (groups.isEmpty()) {
            return false;
        }
        if (null == query) {
            return false;
        }
        // Only the first nine positions are searched, or every position when fewer groups are
        // cached; a query held only by the tenth group gives false.
        int maxNum = Math.min(groups.size(), 9);
        boolean ret = false;
        for (int i = 0; i < maxNum; i++) {
            if (query.equals(groups.get(i).getQueryString())) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * 校验当前SN是否为空
     */
    public boolean isEmptyEntityId(ByteString entityId) {
        try {
            // True only when the bytes parse and the sn field is 0; bytes that fail to parse are
            // printed and treated as not empty.
            HXEntityFileId.EntityFileId fileId = HXEntityFileId.EntityFileId.parseFrom(entityId);
            if (fileId.getSn() == 0) {
                return true;
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 解析动态自选分组数据
     * @param dynamicGroupJson 动态分组JSONObject
     * @throws NoDynamicGroupCacheThrowable NoDynamicGroupCacheThrowable 无组合cache异常
     */
    public void parseDynamicGroupInfo2(JSONObject dynamicGroupJson) throws NoDynamicGroupCacheThrowable {
        String threadMsg = "parseDynamicGroupInfo() Current Thread: " + Thread.currentThread().getId() + " name: " + Thread.currentThread().toString();
        AmLog.logInfo(TAG, threadMsg);

        // Both the group array and the query map must be present. If either is missing, the method
        // logs which one and throws before changing any state.
        JSONArray dynamicGroupArray = dynamicGroupJson.optJSONArray("dynamic_group_key");
        JSONArray queryArray = dynamicGroupJson.optJSONArray("query_stocks_map_key");
        if (null == dynamicGroupArray || null == queryArray) {
            if (null == dynamicGroupArray) {
                AmLog.logWarn(TAG, "no group cache");
            }
            if (null == queryArray) {
                AmLog.logWarn(TAG, "no query cache");
            }
            throw new NoDynamicGroupCacheThrowable();
        }
        // 解析组合信息
        parseGroups(dynamicGroupArray, queryArray);
        // 获取云端排序信息
        String cloudSortsCode = dynamicGroupJson.optString("pc_sort_key");
        // The hex sort key becomes the full sn order. refreshSortOrder then splits it against the
        // groups just parsed. reorderGroups must come after that, because it reads the
        // groupSortSns it produces.
        List<Integer> gggTypes = StockGroupUtils.hexStringToIds(cloudSortsCode);
        setSortOrder(gggTypes);
        refreshSortOrder();
        // 重排所有缓存中的组合
        reorderGroups();
    }

    public void removeGroupsNotInSort() {
        // Collects first and removes afterwards in a single removeAll. A group stays when its hex
        // type occurs anywhere inside the hex string of sortOrder, which is a substring test.
        List<StockGroup> groupsToRemove = new ArrayList<StockGroup>();
        for (StockGroup group : groups) {
            String ggg = group.getTypeHex();
            if (!StockGroupUtils.idsToHexString(sortOrder).contains(ggg)) {
                groupsToRemove.add(group);
            }
        }
        removeGroups(groupsToRemove);
    }

    public void removeListener(GroupChangeListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void removeGroupBySn(int sn) {
        // Only the first group with the sn is removed; nothing happens when none matches.
        StockGroup stockGroup = null;
        for (StockGroup group : groups) {
            if (sn == group.getType()) {
                stockGroup = group;
                break;
            }
        }
        if (null != stockGroup) {
            AmLog.logInfo(TAG, "group sn: " + sn + " removed from local");
            groups.remove(stockGroup);
        }
    }

    public boolean removeGroup(StockGroup group) {
        // Returns whether the group was present; reorderGroups relies on this to skip sns that
        // have no local group.
        return groups.remove(group);
    }

    public boolean removeGroups(List<StockGroup> groupsToRemove) {
        return groups.removeAll(groupsToRemove);
    }

    public void setGroups(List<StockGroup> groups) {
        // Replaces the cached groups with the contents of the given list and rebuilds the sort
        // state. Each sn now backed by a group leaves pendingSns, and groupSortSns becomes the
        // given groups' sns in their order. sortOrder becomes the remaining placeholders followed
        // by those sns.
        this.groups.clear();
        this.groups.addAll(groups);
        groupSortSns = new ArrayList<Integer>();
        for (StockGroup groupItem : groups) {
            groupSortSns.add(groupItem.getType());
            if (pendingSns.contains(groupItem.getType())) {
                pendingSns.remove(Integer.valueOf(groupItem.getType()));
            }
        }

        groupSortSns = StockGroupUtils.groupsToIds(groups);

        sortOrder = new ArrayList<Integer>();
        sortOrder.addAll(pendingSns);
        sortOrder.addAll(groupSortSns);
    }

    public void setSortOrder(List<Integer> sortOrder) {
        // Keeps the caller's list object itself, so edits on either side show in both until
        // refreshSortOrder swaps in a new list.
        this.sortOrder = sortOrder;
    }

    /**
     * 检查分组是否在云端被删除
     * @param value 分组value
     * @param sn 分组的sn
     * @return 是否已在云端被删除
     */
    public boolean isRemovedInCloud(HXEntityFileValue.EntityFileValue value, int sn) {
        // Reports removal only for an sn that is cached locally and whose cloud value has an empty
        // ln; an sn with no local group gives false whatever the value holds.
        for (StockGroup group : groups) {
            if (sn == group.getType()) {
                if (TextUtils.isEmpty(value.getLn())) {
                    AmLog.logInfo(TAG, "Group sn: " + sn + ", ln: " + group.getName() + " has been removed in cloud storage");
                    return true;
                }
            }
        }
        return false;
    }

    public void replaceGroups(List<StockGroup> groups) {
        // Swaps in the given list object, so later operations work on that list and its
        // concurrency behaviour instead of the copy-on-write list.
        this.groups = groups;
    }

    /**
     * 重排根据动态分组的部分
     */
    public void reorderGroups() {
        // Moves each group named in groupSortSns, in that order, to the next front slot; unlisted
        // groups keep their relative order behind them. Example: groups [C, A, B] with
        // groupSortSns [A, B] become [A, C, B], then [A, B, C]. An sn with no local group looks up
        // null, removeGroup fails and the slot does not advance.
        int replaceIndex = 0;
        for (int i = 0; i < groupSortSns.size(); i++) {
            StockGroup group = getGroupBySn(groupSortSns.get(i));
            //本地存在该组合，就把它放到正确的位置
            if (removeGroup(group)) {
                insertGroup(replaceIndex, group);
                replaceIndex++;
            }
        }
    }

    /**
     * 刷新占位符和排序。
     */
    public void refreshSortOrder() {
        // Splits sortOrder by whether a cached group has the sn, each part keeping sortOrder's
        // order. pendingSns gets the sns without a group and groupSortSns those with one.
        // sortOrder is then rebuilt with pending first. Example: sortOrder [235, 240, 250] with
        // groups for 235 and 250 gives pendingSns [240], groupSortSns [235, 250] and sortOrder
        // [240, 235, 250].
        groupSortSns.clear();
        pendingSns.clear();
        groupSortSns.addAll(sortOrder);
        pendingSns.addAll(sortOrder);
        for (StockGroup group : groups) {
            int sn = group.getType();
            pendingSns.remove(Integer.valueOf(sn));
        }
        groupSortSns.removeAll(pendingSns);

        sortOrder = new ArrayList<Integer>();
        sortOrder.addAll(pendingSns);
        sortOrder.addAll(groupSortSns);
    }

    /**
     * 用云端上的组合名称和query替换本地的组合名称和query
     * @param groupReplace 要替换的组合
     */
    public void updateGroup(StockGroup groupReplace) {
        // Every group with the same sn takes the new name as display name and the new query. It is
        // marked dirty only when both queries are non-null and differ; otherwise dirty is cleared.
        // With no match, the group is appended at the end, not the front, and the sort lists stay
        // unchanged.
        boolean flag = false;
        for (StockGroup group : groups) {
            if (group.getType() == groupReplace.getType()) {
                flag = true;
                group.setDirty(false);
                if (null != group.getQueryString() && null != groupReplace.getQueryString()
                        && !group.getQueryString().equals(groupReplace.getQueryString())) {
                    group.setDirty(true);
                }
                group.setDisplayName(groupReplace.getName());
                group.setQueryString(groupReplace.getQueryString());
            }
        }
        if (!flag) {
            groups.add(groupReplace);
        }
    }

    public void mergeGroup(StockGroup groupReplace) {
        // Unlike updateGroup, a group also matches on an equal query, and its name is filled in
        // only when empty. A query match means the queries are equal, so dirty can only be set by
        // an sn match whose query differs. Unmatched groups are appended at the end.
        boolean flag = false;
        for (StockGroup group : groups) {
            // 1. 如果sn一样
            // 2. 如果query一样
            if (group.getType() == groupReplace.getType()
                || (groupReplace.hasQuery() && groupReplace.getQueryString().equals(group.getQueryString()))) {
                flag = true;
                group.setDirty(false);
                // Query不一样重新计算值
                if (null != group.getQueryString() && null != groupReplace.getQueryString()
                        && !group.getQueryString().equals(groupReplace.getQueryString())) {
                    group.setDirty(true);
                }
                // 旧名称为空时用新名称
                if (TextUtils.isEmpty(group.getName())) {
                    group.setDisplayName(groupReplace.getName());
                }
                // 用新query覆盖旧query
                group.setQueryString(groupReplace.getQueryString());
            }
        }
        if (!flag) {
            groups.add(groupReplace);
        }
    }

    public void uploadGroups(List<StockGroup> mergedGroups, List<StockGroup> removedGroups, GroupSyncHelper.SyncCallback callback) {
        // List equality compares element by element, so an unchanged merged list skips the sync
        // and the callback is never called.
        if (mergedGroups.equals(groups)) {
            return;
        }

        if (mergeHelper == null) {
            mergeHelper = new GroupSyncHelper();
        }
        mergeHelper.syncGroups(mergedGroups, removedGroups, callback);
    }

    /**
     * 保存分组
     * @param group 分组
     */
    public void saveGroup(StockGroup group, GroupSyncHelper.SyncCallback callback) {
        // A missing name or query is only logged; the group is still handed on for saving.
        if (TextUtils.isEmpty(group.getQueryString()) || TextUtils.isEmpty(group.getName())) {
            AmLog.logInfo(TAG, "Group Name:  " + group.getName());
            AmLog.logInfo(TAG, "Group Query: " + group.getQueryString());
            AmLog.logInfo(TAG, "Group SN:    " + group.getType());
        }
        if (mergeHelper == null) {
            mergeHelper = new GroupSyncHelper();
        }
        mergeHelper.saveGroup(group, callback);
    }

    public void saveGroups(List<StockGroup> groups, GroupSyncHelper.SyncCallback callback) {
        if (mergeHelper == null) {
            mergeHelper = new GroupSyncHelper();
        }
        mergeHelper.saveGroups(groups, callback);
    }

    public void addListener(GroupChangeListener listener) {
        // A listener already registered is not added again, so it is notified once per call.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 将动态分组写入缓存JSON
     * @param dynamicGroupJson 动态分组JSONObject
     * @throws JSONException JSONException 解析异常
     */
    public void writeCache(JSONObject dynamicGroupJson) throws JSONException {
        // Writes the same three keys that parseDynamicGroupInfo2 reads, so the result can be
        // parsed back into groups and sort order.
        JSONArray jsonGroups = new JSONArray();
        for (StockGroup group : groups) {
            jsonGroups.put(group.toJsonSimple());
        }
        dynamicGroupJson.put("dynamic_group_key", jsonGroups);
        JSONArray queryArray = new JSONArray();

        // For a temporary user, the query map comes from the shared filter list instead of the
        // cached groups. The group array above always comes from the cached groups.
        List<StockGroup> tempGroups = MiddlewareProxy.isUserInfoTemp() ? FilterConstants.FILTER_LIST : groups;
        Set<String> queryJSONSet = new HashSet<String>();
        for (StockGroup group : tempGroups) {
            if (null == group) {
                continue;
            }
            // 去除重复项目
            if (queryJSONSet.contains(group.getQueryString())) {
                continue;
            }
            // Duplicates are judged by query string alone, so when several groups share a query,
            // only the first one's update time and stocks are written.
            queryJSONSet.add(group.getQueryString());
            JSONObject groupJSON = new JSONObject();
            groupJSON.put("query_data", group.getQueryString());
            groupJSON.put("update_time_data", group.getUpdateTime());
            JSONArray stockArray = new JSONArray();
            for (StockItem stockItem : group.getExtraItems()) {
                JSONObject stockJSON = new JSONObject();
                stockJSON.put("stock_code_data", stockItem.code);
                stockJSON.put("stock_market_data", stockItem.marketId);
                stockArray.put(stockJSON);
            }
            groupJSON.put("stocks_data", stockArray);
            queryArray.put(groupJSON);
        }

        dynamicGroupJson.put("query_stocks_map_key", queryArray);
        // The sort key is the full sortOrder, placeholders included.
        String hexSort = StockGroupUtils.idsToHexString(sortOrder);
        dynamicGroupJson.put("pc_sort_key", hexSort);
    }

    /**
     * 新添加组合集
     * @param group 组合
     */
    public void addGroup(StockGroup group) {
        // A null group, or one whose sn is already cached, is ignored. Otherwise the group goes to
        // the front of the list and its sn to the front of groupSortSns.
        if (null == group) {
            return;
        }
        // 检查本地是否存在相同的组合
        if (hasDuplicateSn(group.getType())) {
            return;
        }
        addGroupAtFront(group);
        addSortSn(group);
    }

    public void addSortSn(StockGroup group) {
        if (!groupSortSns.contains(Integer.valueOf(group.getType()))) {
            groupSortSns.add(0, group.getType());
        }
        // sortOrder is cleared and refilled in place, placeholders first, so a list handed in
        // through setSortOrder is changed as well.
        sortOrder.clear();
        sortOrder.addAll(pendingSns);
        sortOrder.addAll(groupSortSns);
    }

    public void notifyListeners() {
        // Calls onGroupsChanged on each registered listener in registration order, on the calling
        // thread.
        for (GroupChangeListener listener : listeners) {
            listener.onGroupsChanged();
        }
    }

    public void clearGroups() {
        groups.clear();
    }

    public void saveCacheToStorage() {
        // The cache text is built now, on the calling thread, so the write stores the state at
        // this moment; only the file write runs on the thread pool.
        final String cacheStr = StockManager.getInstance().buildCacheString();
        AmLog.logDebug(TAG, "dynamicGroupStockUpdateComplete() cacheStr   " + cacheStr);
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HexinApplication application = HexinApplication.getInstance();
                StockManager.getInstance();
                CacheFileHelper.writeCacheFileText(application,
                        StockManager.getCacheFileName(),
                        cacheStr);
            }
        });
    }

    public StockGroup getGroupByQuery(@NonNull String query) {
        for (StockGroup group : groups) {
            // Returns the first group with exactly this query, or null; every cached group needs a
            // non-null query.
            if (group.getQueryString().equals(query)) {
                return group;
            }
        }
        return null;
    }

    public StockGroup getGlobalGroupByQuery(@NonNull String query) {
        // Searches the shared filter list, not this cache's groups.
        for (StockGroup group : FilterConstants.FILTER_LIST) {
            if (group.getQueryString().equals(query)) {
                return group;
            }
        }
        return null;
    }

    public StockGroup getGroupBySn(int sn) {
        for (StockGroup group : groups) {
            // Null entries are skipped rather than ending the search.
            if (null == group) {
                continue;
            }
            if (sn == group.getType()) {
                return group;
            }
        }
        return null;
    }

    public StockGroup getGlobalGroupBySn(int sn) {
        for (StockGroup group : FilterConstants.FILTER_LIST) {
            if (sn == group.getType()) {
                return group;
            }
        }
        return null;
    }

    public List<Integer> getSortSns() {
        // Returns the live list, not a copy; changes made by the caller alter the cache's sort
        // state.
        return groupSortSns;
    }

    public String getSortSnString() {
        return StockGroupUtils.idsToHexString(groupSortSns);
    }

    public String decodeBase64(String str) throws UnsupportedEncodingException {
        // Spaces are turned back into '+' before decoding, since '+' is a Base64 character that
        // can arrive as a space; the decoded bytes are then read as UTF-8.
        str = str.replaceAll(" ", "+");
        byte[] bt = Base64Codec.decode(str, 0);
        str = new String(bt, "UTF-8");
        return str;
    }

    /**
     * 创建新分组,返回空则分组数量达到上限
     */
    public StockGroup createNewGroup() {
        // Picks the lowest sn from 233 upward that is absent from sortOrder; the upper bound 333
        // matches isValidSn. Example: sortOrder holding 233 and 234 gives 235. With every sn from
        // 233 to 333 taken, the loop reaches 334 and null is returned. The new group is not added
        // to the cache.
        int newSN = 233;
        while (sortOrder.contains(newSN)) {
            newSN++;
        }
        if (newSN > 333) {
            return null;
        }
        StockGroup group = new StockGroup();
        group.setType(newSN);
        return group;
    }

    public List<Integer> getLocalSns() {
        // Returns the live placeholder list, so caller changes affect later sort rebuilds.
        return pendingSns;
    }

    public String getLocalSnString() {
        return StockGroupUtils.idsToHexString(pendingSns);
    }

    public List<Integer> getSortOrder() {
        return sortOrder;
    }

    public String getSortOrderString() {
        return StockGroupUtils.idsToHexString(sortOrder);
    }

    public StockGroup getLocalGroupBySn(int sn) {
        // Same lookup as getGroupBySn: the first non-null cached group with the sn, or null.
        for (StockGroup group : groups) {
            if (null == group) {
                continue;
            }
            if (sn == group.getType()) {
                return group;
            }
        }
        return null;
    }

    public List<StockGroup> getGroups() {
        // Both getGroups and getGroupList return the live cached list, not a copy.
        return groups;
    }

    public List<StockGroup> getGroupList() {
        return groups;
    }

    public boolean isValidSn(int sn) {
        // Inclusive range of 101 values, the same bounds createNewGroup allocates from.
        return sn >= 233 && sn <= 333;
    }
}
