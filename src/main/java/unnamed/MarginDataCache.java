package unnamed;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.HashMap;

/**
 * The last replies of a margin account's queries, by account and query type (1 the positions with
 * their tech cost line, 2 today's deals for the buy and sell points), with the time each came.
 */
public class MarginDataCache {
    private static MarginDataCache instance;

    private final HashMap<String, CacheItem> items = new HashMap<String, CacheItem>();

    /** One cached reply and when it came. */
    public static class CacheItem {
        private final ResponseData data;
        private final long time;

        CacheItem(ResponseData data, long time) {
            this.data = data;
            this.time = time;
        }

        public ResponseData getData() {
            return data;
        }

        public long getTime() {
            return time;
        }
    }

    private MarginDataCache() {
    }

    public static synchronized MarginDataCache getInstance() {
        if (instance == null) {
            instance = new MarginDataCache();
        }
        return instance;
    }

    private static String keyOf(AccountInfo account, int type) {
        return (account != null ? account.getQsId() + "_" + account.getAccount() : "") + "_" + type;
    }

    public synchronized void put(AccountInfo account, int type, ResponseData data) {
        items.put(keyOf(account, type), new CacheItem(data, System.currentTimeMillis()));
    }

    public synchronized CacheItem getCacheItem(AccountInfo account, int type) {
        return items.get(keyOf(account, type));
    }

    public synchronized boolean hasCache(AccountInfo account, int type) {
        CacheItem item = getCacheItem(account, type);
        return item != null && item.getData() != null;
    }

    /** A reply is cached; with tableOnly it must be a table. */
    public synchronized boolean isCacheReady(AccountInfo account, int type, boolean tableOnly) {
        CacheItem item = getCacheItem(account, type);
        if (item == null || item.getData() == null) {
            return false;
        }
        return !tableOnly || item.getData() instanceof StuffTableStruct;
    }

    /** A column of the cached table, null without one. */
    public synchronized String[] getColumnData(AccountInfo account, int type, int columnId) {
        CacheItem item = getCacheItem(account, type);
        if (item == null || !(item.getData() instanceof StuffTableStruct)) {
            return null;
        }
        return ((StuffTableStruct) item.getData()).getData(columnId);
    }
}
