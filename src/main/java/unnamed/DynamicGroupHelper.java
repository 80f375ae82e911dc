/*
 * Static helpers that create, batch-create, and reorder or delete dynamic stock groups through
 * DynamicGroupCache. Each call builds the groups to send, clears or checks the cached state, and
 * passes a GroupSyncHelper.Callback to the cache's save or upload call. On completion the callback
 * updates the cache on success and reports the outcome to the caller's listener, held through a
 * weak reference so a pending request does not keep it reachable. After a save, group types come
 * from the queryId of the cached groupList entry with the same query string.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.evtanix.middleware.MiddlewareProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 动态分组相关服务类
 *
 */
public class DynamicGroupHelper {

    public static final String TAG = "ls";

    /**
     * Only static methods; no instances are created.
     */
    private DynamicGroupHelper() {
    }

    /**
     * 添加现在的选股
     *
     * @param bkName   板块名字
     * @param query    查询条件
     * @param stockItems    股票标签分组
     * @param listener 添加结果回调
     */
    public static void addNewDynamicGroup2(
            final String bkName, final String query, final ArrayList<StockItem> stockItems, final DynamicGroupStateListener listener) {
        final StockGroup group = DynamicGroupCache.getInstance().createNewGroup();
        // A null group means there is no free slot for a new dynamic group: the user is told on
        // the UI thread, and the listener gets false with a null group.
        if (group == null) {
            AmLog.logWarn(TAG, "addNewDynamicGroup(), no available sn for new dynamic groups");
            final Activity activity = MiddlewareProxy.getCurrentActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(activity, "已达动态分组数量上限, 无法继续添加", Toast.LENGTH_LONG).show();
                    }
                });
            }
            if (listener != null) {
                listener.onStateChanged(false, group);
            }
            return;
        } else {
            // The cached list is cleared before saving; the callback reads it again afterwards and
            // treats a list that is still empty as a failure.
            DynamicGroupCache.getInstance().groupList = null;
        }
        final WeakReference listenerRef = new WeakReference<>(listener);
        group.clearStocks();
        GroupSyncHelper.Callback callback = new GroupSyncHelper.Callback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    group.setDisplayName(bkName);
                    group.setQueryString(query);
                    group.setExtraItems(stockItems);
                    // Date(long) takes milliseconds, so DateTimeHelper's current time is read in
                    // milliseconds.
                    Date date = new Date(DateTimeHelper.getInstance().getCurrentTime());
                    group.setUpdateTimeFromDate(date);
                    List<DynamicGroupItem> dlist = DynamicGroupCache.getInstance().groupList;
                    if (dlist != null && dlist.size() > 0) {
                        for (DynamicGroupItem dGroupItem : dlist) {
                            // The first cached entry with the same query supplies the group's
                            // type.
                            if (query.equals(dGroupItem.queryString)) {
                                group.setType(dGroupItem.queryId);
                                break;
                            }
                        }
                    } else {
                        StockManager.getInstance().showNoGroups();
                        success = false;
                    }
                    if(success) {
                        // The group joins the cache only when the save succeeded and the list came
                        // back non-empty.
                        DynamicGroupCache.getInstance().addGroup(group);
                    }
                }
                DynamicGroupStateListener listener = (DynamicGroupStateListener) listenerRef.get();
                if (listener != null) {
                    listener.onStateChanged(success, group);
                }
            }
        };
        // The clone carries the new name, query and items to the save, so the group itself changes
        // only once the save succeeds.
        StockGroup temp = group.clone();
        temp.setDisplayName(bkName);
        temp.setQueryString(query);
        temp.setExtraItems(stockItems);
        AmLog.logDebug(TAG, " addNewDynamicGroup sn: " + temp.getType() + " bkName: " + bkName + " query: " + query);
        DynamicGroupCache.getInstance().saveGroup(temp, callback);
    }

    public static void addNewDynamicGroups(final Map<String, String> map, final StockGroupEditCallback callback2) {
        // A null or empty map returns without calling the callback.
        if (map == null || map.isEmpty()) {
            return;
        }
        final WeakReference callbackRef = new WeakReference<>(callback2);

        final List<StockGroup> groups = new ArrayList<StockGroup>();

        // Temporary types count down from 333, one per entry, so three entries get 333, 332 and
        // 331; the callback replaces them with queryIds from the cached list.
        for(int i = 0; i < map.size(); i++) {
            StockGroup group = new StockGroup();
            group.setType(333 - i);
            groups.add(group);
        }
        int index = 0;
        // Keys are queries and values are display names, assigned in the map's key iteration
        // order.
        for (String query : map.keySet()) {
            if (index < groups.size()) {
                groups.get(index).setQueryString(query);
                groups.get(index).setDisplayName(map.get(query));
                index++;
            }
        }

        DynamicGroupCache.getInstance().groupList = null;
        GroupSyncHelper.Callback callback = new GroupSyncHelper.Callback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    List<DynamicGroupItem> dlist = DynamicGroupCache.getInstance().groupList;
                    if (dlist != null && dlist.size() > 0) {
                        for (DynamicGroupItem dGroupItem : dlist) {
                            for (StockGroup stockGroup : groups) {
                                // Each returned entry updates the first group with a matching
                                // query; groups with no match keep their temporary type.
                                if (dGroupItem.queryString.equals(stockGroup.getQueryString())) {
                                    stockGroup.setType(dGroupItem.queryId);
                                    break;
                                }
                            }
                        }
                        // The whole cached group list is replaced by these groups.
                        DynamicGroupCache.getInstance().setGroups(groups);
                    } else {
                        StockManager.getInstance().showNoGroups();
                        success = false;
                    }
                }
                StockGroupEditCallback callback2 = (StockGroupEditCallback) callbackRef.get();
                if (callback2 != null) {
                    callback2.onResult(success);
                }
            }
        };
        AmLog.logDebug(TAG, " addNewDynamicGroups size: " + groups.size());
        DynamicGroupCache.getInstance().saveGroups(groups, callback);
    }

    //reorderAll
    public static void updateSortAllDynamicGroups(
            @Nullable final List<StockGroup> remainedGroups,
            @Nullable final List<StockGroup> deleteGroups,
            @Nullable final StockGroupEditCallback callback) {
        // A temporary user is sent to login, and the callback is not called.
        if(MiddlewareProxy.isUserInfoTemp()){
            MiddlewareProxy.gotoLoginActivity();
            return;
        }
        final WeakReference callbackRef = new WeakReference<>(callback);
        final List<StockGroup> remained =  remainedGroups==null?new ArrayList<StockGroup>():remainedGroups;
        final List<StockGroup> delete =  deleteGroups==null? new  ArrayList<StockGroup>(): deleteGroups;
        List<StockGroup> groups = new ArrayList<StockGroup>();
        groups.addAll(remained);
        groups.addAll(delete);
        List<StockGroup> origin = DynamicGroupCache.getInstance().getGroups();
        // The remaining groups plus the groups to delete must match the cached groups; otherwise
        // nothing is uploaded and the callback gets false at once.
        if( !StockGroupUtils.sameGroups(groups, origin)){
            AmLog.logError(TAG, "remained+toDelete!=origin，stop uploading!");
            if(callback != null){
                callback.onResult(false);
            }
            return ;
        }

        // The copies keep the upload and the later cache update independent of further changes to
        // the caller's lists.
        final List<StockGroup> tempGroups = new ArrayList<StockGroup>();
        final List<StockGroup> deleteGs = new ArrayList<StockGroup>();
        tempGroups.addAll(remained);
        deleteGs.addAll(delete);

        GroupSyncHelper.Callback callback1 = new GroupSyncHelper.Callback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    // On success the cache keeps only the remaining groups, in the given order.
                    DynamicGroupCache.getInstance().setGroups(tempGroups);
                }
                StockGroupEditCallback callback2 = (StockGroupEditCallback) callbackRef.get();
                if (callback2 != null) {
                    callback2.onResult(success);
                }
            }
        };
        AmLog.logDebug(TAG, " updateSortAllDynamicGroups remained size: " + tempGroups.size() + " | delete size: " + deleteGs.size());
        DynamicGroupCache.getInstance().uploadGroups(tempGroups, deleteGs, callback1);
    }
}
