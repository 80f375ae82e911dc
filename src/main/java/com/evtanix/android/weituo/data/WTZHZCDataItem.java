package com.evtanix.android.weituo.data;

/**
 * The cached assets (资产负债) of an account: the assets table with its positions, type TYPE_ZHZC.
 */
public class WTZHZCDataItem extends AbsWTDataItem {
    private static final long serialVersionUID = 1L;

    @Override
    public int getType() {
        return 2;
    }

    /** A copy with all fields, to be saved on another thread while this one stays in use. */
    public WTZHZCDataItem copy() {
        WTZHZCDataItem item = new WTZHZCDataItem();
        item.setData(getData());
        item.setDisplayDatas(getDisplayDatas());
        item.setSnapshotId(getSnapshotId());
        item.setLastSyncTime(getLastSyncTime());
        item.setCanGetFromCacheDirectly(isCanGetFromCacheDirectly());
        item.setNeedRefresh(isNeedRefresh());
        return item;
    }
}
