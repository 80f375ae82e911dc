package unnamed;

import com.evtanix.android.weituo.data.AbsWTDataItem;

import java.util.Map;

/**
 * The trade data cache of an account, by query type (holdings, assets, frozen list, deals): kept
 * in memory, saved per user to disk. A dirty cache holds data the server has since changed;
 * refresh, clear and logout mark it so, and the next read asks the server again.
 */
public abstract class BaseDataCache implements SecurityInfo, StockListDataSource {

    /** The cached data is stale: reads give nothing until fresh data is merged. */
    protected boolean dirty = false;

    /** A server request for missing data is under way; set again to false to allow another. */
    protected boolean requested = false;

    public abstract AbsWTDataItem getDataItem(int requestType);

    /** The items of one snapshot that must be shown together (assets and deals), null if not in step. */
    public abstract Map<Integer, AbsWTDataItem> getSyncedItems(boolean validCheck);

    public abstract void loadFromDisk();

    public abstract void saveItemAsync(AbsWTDataItem dataItem);

    /** Merges one new item into the cache and saves it. */
    public abstract void updateItem(AbsWTDataItem dataItem);

    /** Takes several items of one snapshot at once. */
    public abstract void updateItems(Map<Integer, AbsWTDataItem> dataItems);

    /** Whether data synced at the time may still be used: synced today. */
    public static boolean isValidTime(long syncTime) {
        return syncTime > 0 && DateTimeHelper.getInstance().isSameDay(syncTime);
    }

    /** The file name of a cached item: one per user, query type, broker (qsid) and account. */
    protected String buildKey(String userId, int dataType, String qsid, String sourceId) {
        return userId + "_" + qsid + "_" + sourceId + "_" + dataType;
    }

    @Override
    public synchronized void refresh() {
        dirty = true;
        requested = false;
    }

    @Override
    public void putDataItem(AbsWTDataItem item) {
        updateItem(item);
    }

    @Override
    public void update(AbsWTDataItem item) {
        updateItem(item);
    }

    @Override
    public void logout() {
        clear();
    }

    @Override
    public synchronized void clear() {
        dirty = true;
        requested = false;
    }
}
