/*
 * Edits stock groups held by StockManager using a clone-then-commit pattern. Each edit clones the
 * held group, applies the change to the clone, and passes the clone to a StockManager sync call.
 * Only when the sync callback reports success is the same change applied to the held group.
 * Self-stock groups are refused by the single-group edits. moveStocks routes them through
 * MiddlewareProxy's selfcode add or delete instead. Results reach callers through callbacks. Early
 * refusals report false synchronously, before any sync starts.
 */
package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票分组自选股操作类
 *
 */
public class StockGroupManager {

    private static final String TAG = "StockGroupOperation";
    /**
     * Lazily created singleton without synchronization.
     */
    private static StockGroupManager instance;

    public static StockGroupManager getInstance() {
        if (instance == null) {
            instance = new StockGroupManager();
        }
        return instance;
    }

    /**
     * 添加自定义板块
     *
     * @param bkName
     * @param callback
     */
    public void addBanKuai(final String bkName, final GroupCreateCallback callback) {
        // A null group is reported as failure with a null group passed to the callback.
        final StockGroup group = StockManager.getInstance().createGroup();
        if (group == null) {
            if (callback != null) {
                callback.onResult(false, group);
            }
            return;
        }

        // The fresh group is reset, then cloned so the server sees the name before the held copy
        // is changed.
        group.resetForNew();
        GroupSyncHelper.SyncCallback syncCallback = new GroupSyncHelper.SyncCallback() {
            @Override
            public void onSyncResult(boolean b) {
                // Only after success is the original group named, made visible and added to the
                // manager; on failure it is never added.
                if (b) {
                    if (group != null) {
                        group.setDisplayName(bkName);
                        group.setVisible(true);
                        StockManager.getInstance().addGroup(group);
                    }

                }
                if (callback != null) {
                    callback.onResult(b, group);
                }
            }
        };
        StockGroup shareGroup = group.clone();
        shareGroup.setDisplayName(bkName);
        AmLog.logDebug(TAG, " addNewBanKuai sn: " + shareGroup.getType() + " bkName: " + bkName);
        StockManager.getInstance().syncAddGroup(shareGroup, syncCallback);
    }

    /**
     * 自选股同步
     *
     * @param item 自选股
     * @param flag 添加或者删除(true添加 false 删除)
     */
    public void updateSelfcode(StockItem item, boolean flag) {
        PageController page = MiddlewareProxy.getCurrentPage();
        // Used as the frame id when there is no current page.
        int frameID = 2201;
        if (page != null) {
            frameID = page.getFrameId();
        }
        if (MiddlewareProxy.getmRuntimeDataManager() != null) {
            // Marks the search cache stale before the selfcode list changes.
            MiddlewareProxy.getmRuntimeDataManager().setSearchCacheValid(false);
        }
        if (flag) {
            MiddlewareProxy.addSelfcode(frameID, 0, item, false);
        } else {
            MiddlewareProxy.deleteSelfcode(frameID, 0, item, false);
        }


    }

    /**
     * 删除分组中的股票
     *
     * @param stockItem
     * @param type
     * @param callback
     */
    public void removeStock(final StockItem stockItem, int type, final StockGroupEditCallback callback) {
        // A null item returns without invoking the callback at all.
        if (stockItem == null) {
            return;
        }
        final StockGroup group = StockManager.getInstance().getGroup(type);
        AmLog.logDebug(TAG, "  removeStock  " + stockItem.code + "  market: " + stockItem.marketId + "  sn: " + type);
        // Self-stock groups are not edited here; missing and self-stock groups both report false.
        if (group == null || group.isSelfStockType()) {
            if (group == null) {
                AmLog.logDebug(TAG, "  removeStock   removeStock  model == null ");
            } else {
                AmLog.logDebug(TAG, "  removeStock   removeStock  model.isZIXUAN  " + group.isSelfStockType());
            }
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        StockGroup groupClone = group.clone();
        //删除同步
        groupClone.removeStock(stockItem);
        GroupSyncHelper.SyncCallback syncCallback = new GroupSyncHelper.SyncCallback() {
            @Override
            public void onSyncResult(boolean success) {
                if (success) {
                    if (group != null) {
                        group.removeStock(stockItem);
                    }
                }
                if (callback != null) {
                    callback.onResult(success);
                }
            }
        };
        StockManager.getInstance().syncUpdateGroup(groupClone, syncCallback);
    }


    /**
     * 设置自定义分组中的股票
     *
     * @param type
     * @param stockItems
     * @param callback
     */
    public void replaceStocks(int type, final List<StockItem> stockItems, StockGroupEditCallback callback) {
        // Missing or self-stock groups report false without syncing.
        final StockGroup group = StockManager.getInstance().getGroup(type);
        if (group == null || group.isSelfStockType()) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        StockGroup groupClone = group.clone();
        // The clone and, after success, the held group are both given the caller's list reference.
        groupClone.setStockList(stockItems);
        GroupSyncHelper.SyncCallback syncCallback = new GroupSyncHelper.SyncCallback() {
            @Override
            public void onSyncResult(boolean success) {
                if (group != null && success) {
                    group.setStockList(stockItems);
                }
                if (callback != null) {
                    callback.onResult(success);
                }
            }
        };
        StockManager.getInstance().syncUpdateGroup(groupClone, syncCallback);
    }

    /**
     * 修改组名
     *
     * @param sn
     * @param newName
     * @param callback
     */

    public void renameGroup(final int sn, final String newName, final StockGroupEditCallback callback) {
        final StockGroup group = StockManager.getInstance().getGroup(sn);
        // Also refuses groups for which isType33 is true, besides missing and self-stock ones.
        if (group == null || group.isSelfStockType() || group.isType33()) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        StockGroup groupClone = group.clone();
        groupClone.setDisplayName(newName);
        GroupSyncHelper.SyncCallback syncCallback = new GroupSyncHelper.SyncCallback() {
            @Override
            public void onSyncResult(boolean isSuccess) {
                if (!isSuccess || group == null) {
                    AmLog.logDebug(TAG, " updateName  isFail   ");
                } else {
                    group.setDisplayName(newName);
                    // Persists groups only after the held name has changed.
                    StockManager.getInstance().saveGroups();
                }
                if (callback != null) {
                    callback.onResult(isSuccess);
                }
            }
        };
        StockManager.getInstance().syncUpdateGroup(groupClone, syncCallback);
    }

    /**
     * 批量修改自定义分组名字
     *
     * @param models
     * @param callback
     */
    public void renameAllBanKuai(final List<StockGroup> models, final StockGroupEditCallback callback) {
        if (models == null || models.size() == 0) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        // The list is copied, so the caller reordering or clearing theirs later does not change
        // what is committed; the group objects themselves are shared.
        final List<StockGroup> groups = new ArrayList<StockGroup>();
        groups.addAll(models);
        GroupSyncHelper.SyncCallback syncCallback = new GroupSyncHelper.SyncCallback() {
            @Override
            public void onSyncResult(boolean b) {
                if (b) {
                    StockManager.getInstance().updateGroups(groups);
                }
                if (callback != null) {
                    callback.onResult(b);
                }
            }
        };
        AmLog.logDebug(TAG, " updateRenameAllBanKuaiModel  models : " + models.size());
        // Sends the copied list, which is also the list committed on success.
        StockManager.getInstance().syncUpdateGroups(groups, syncCallback);
    }

    /**
     * 自定义分组排序
     *
     * @param groups
     * @param callback
     */
    public void sortAllBanKuai(final List<StockGroup> groups, final StockGroupEditCallback callback) {
        if (groups == null || groups.size() == 0) {
            AmLog.logDebug(TAG, " updateSortAllBanKuaiModel   return  ");
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        final List<StockGroup> shareGroups = new ArrayList<StockGroup>();
        shareGroups.addAll(groups);

        GroupSyncHelper.SyncCallback syncCallback = new GroupSyncHelper.SyncCallback() {
            @Override
            public void onSyncResult(boolean success) {
                if (success) {
                    StockManager.getInstance().updateGroups(shareGroups);
                }
                if (callback != null) {
                    callback.onResult(success);
                }
            }
        };
        AmLog.logDebug(TAG, " updateSortAllBanKuaiModel    size:   " + shareGroups.size());
        // The caller's list goes to the sort sync, while the copied list is what updateGroups
        // receives on success.
        StockManager.getInstance().syncSortGroups(groups, syncCallback);
    }

    /**
     * 移动股票到
     *
     * @param stockItem
     * @param addList
     * @param removeList
     * @param callback
     */
    public void moveStocks(final StockItem stockItem, List<Integer> addList, List<Integer> removeList, final StockGroupEditCallback callback) {
        // zxChanged marks that a self-stock group appeared in either list. isAddZXFlag picks add
        // or delete for it.
        boolean zxChanged = false;
        boolean isAddZXFlag = false;
        final List<Integer> addShareList = new ArrayList<Integer>();
        if (addList != null) {
            addShareList.addAll(addList);
        }
        final List<Integer> removeShareList = new ArrayList<Integer>();
        if (removeList != null) {
            removeShareList.addAll(removeList);
        }
        List<StockGroup> changeList = new ArrayList<StockGroup>();
        for (Integer addTag : addShareList) {
            StockGroup found = StockManager.getInstance().getGroup(addTag);
            if (found == null) {
                continue;
            }
            StockGroup group = found.clone();
            // Clones that come back null are skipped along with missing groups.
            if (group == null) {
                continue;
            }
            // Only ordinary groups join changeList; a self-stock id only sets the flags, since it
            // is changed through updateSelfcode instead.
            if (!group.isSelfStockType()) {
                group.addStockToTop(stockItem);
                changeList.add(group);
            } else {
                zxChanged = true;
                isAddZXFlag = true;
            }
        }

        for (Integer removeTag : removeShareList) {
            // Unknown group ids in removeList are skipped, as in the add loop.
            StockGroup found = StockManager.getInstance().getGroup(removeTag);
            if (found == null) {
                continue;
            }
            StockGroup group = found.clone();
            if (!group.isSelfStockType()) {
                group.removeStock(stockItem);
                changeList.add(group);
            } else {
                // The remove loop runs after the add loop, so an id present in both lists for the
                // self-stock group ends as a delete.
                isAddZXFlag = false;
                zxChanged = true;
            }
        }
        GroupSyncHelper.SyncCallback sCallback = new GroupSyncHelper.SyncCallback() {
            @Override
            public void onSyncResult(boolean success) {
                if (success) {
                    // On success the held groups are re-fetched by id and edited to match the
                    // synced clones; missing ids are skipped.
                    for (int i : addShareList) {
                        StockGroup group = StockManager.getInstance().getGroup(i);
                        if (group != null) {
                            group.addStockToTop(stockItem);
                        }
                    }

                    for (int i : removeShareList) {
                        StockGroup group = StockManager.getInstance().getGroup(i);
                        if (group != null) {
                            group.removeStock(stockItem);
                        }
                    }
                }
                if (callback != null) {
                    callback.onResult(success);
                }
            }
        };
        // changeList may be empty, and it is still passed to the sync.
        StockManager.getInstance().syncUpdateGroups(changeList, sCallback);
        // The selfcode change is issued right after the sync is started, without waiting for or
        // depending on its result.
        if (zxChanged) {
            updateSelfcode(stockItem, isAddZXFlag);
        }
    }
}
