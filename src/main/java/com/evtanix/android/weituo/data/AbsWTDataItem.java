package com.evtanix.android.weituo.data;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;

/**
 * One cached trade query of an account (holdings, assets, frozen list, today's deals; getType
 * tells which): the reply table, the snapshot it belongs to, when it was synced, and whether a
 * page may show it without asking the server again.
 */
public abstract class AbsWTDataItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private StuffTableStruct data;
    private Object displayDatas;
    private int snapshotId;
    private long lastSyncTime;
    private boolean canGetFromCacheDirectly = true;
    private boolean needRefresh;

    /** The cache type (WeiTuoDataCacheManager.TYPE_CCLB, TYPE_ZHZC, TYPE_CDLB, TYPE_DRCJ). */
    public abstract int getType();

    public StuffTableStruct getData() {
        return data;
    }

    public void setData(StuffTableStruct data) {
        this.data = data;
    }

    /** What the page made of the data for display, kept across unchanged refreshes. */
    public Object getDisplayDatas() {
        return displayDatas;
    }

    public void setDisplayDatas(Object displayDatas) {
        this.displayDatas = displayDatas;
    }

    public int getSnapshotId() {
        return snapshotId;
    }

    public void setSnapshotId(int snapshotId) {
        this.snapshotId = snapshotId;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public boolean isCanGetFromCacheDirectly() {
        return canGetFromCacheDirectly;
    }

    public void setCanGetFromCacheDirectly(boolean canGetFromCacheDirectly) {
        this.canGetFromCacheDirectly = canGetFromCacheDirectly;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * Whether this item's data differs from the cached item's: true when nothing was cached; two
     * tables differ when their row count or any column's values differ.
     */
    public boolean isChanage(AbsWTDataItem cached) {
        if (cached == null) {
            return true;
        }
        if (data != null && cached.data != null) {
            StuffTableStruct now = data;
            StuffTableStruct old = cached.data;
            if (now.getRow() != old.getRow()) {
                return true;
            }
            Hashtable<Integer, String[]> nowTable = now.getDataTable();
            Hashtable<Integer, String[]> oldTable = old.getDataTable();
            if (nowTable == null || oldTable == null) {
                return nowTable != oldTable;
            }
            if (!nowTable.keySet().equals(oldTable.keySet())) {
                return true;
            }
            for (Map.Entry<Integer, String[]> entry : nowTable.entrySet()) {
                if (!Arrays.equals(entry.getValue(), oldTable.get(entry.getKey()))) {
                    return true;
                }
            }
            return false;
        }
        return !Objects.equals(data, cached.data);
    }
}
