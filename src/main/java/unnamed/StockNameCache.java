/*
 * Singleton that caches stock names and markets read from the hx_stocklist table. Lookups try the
 * Hashtable first. On a miss they query the database and store the row found. Keys are either the
 * bare code or code_market: getName, getMarket and addStock use the bare code, while findStock,
 * getNameByCodeAndMarket and updateCache add the market. A separate recent list holds entries
 * matched by code and name together, never by key.
 */
package unnamed;

import android.database.Cursor;
import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.Hashtable;

public class StockNameCache {

    /**
     * Joins code and market in cache keys. For example, code 000001 with market 33 gives
     * 000001_33.
     */
    private static final String SEPARATOR = "_";
    private static StockNameCache instance = null;
    /**
     * A Hashtable rejects null keys and values. The same stock can sit under both its bare code
     * and its code_market key.
     */
    private Hashtable<String, StockEntry> cache = new Hashtable<String, StockEntry>();
    /**
     * Unbounded, and searched linearly by code and name.
     */
    private ArrayList<StockEntry> recentList = new ArrayList<StockEntry>();

    public class StockEntry {
        public String name;
        public String code;
        public String market;
    }

    private StockEntry readRow(Cursor cursor) {
        StockEntry entry = new StockEntry();
        // Column positions follow the select list in queryStock: code, name, market.
        entry.code = cursor.getString(0);
        entry.name = cursor.getString(1);
        entry.market = cursor.getString(2);

        return entry;
    }

    public static synchronized StockNameCache getInstance() {
        // Created lazily. The synchronized modifier stops two threads from each creating an
        // instance.
        if (instance == null) {
            instance = new StockNameCache();
        }
        return instance;
    }

    private boolean isValidCode(String code) {
        // Treats empty, "-1", "0" and the literal "null" as no value. It is used for market ids as
        // well as codes.
        return !TextUtils.isEmpty(code) && !"-1".equals(code) && !"0".equals(code) && !"null".equals(code);
    }

    // Doubles single quotes so a value cannot leave its SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private StockEntry queryStock(String code, String market) {
        Cursor cursor = null;
        try {
            String stmt = "select code, name, market from hx_stocklist where code = '" + escapeSql(code) + "'";
            if (isValidCode(market)) {
                // The market filter is added only for a usable market. Only the first matching row
                // is read.
                stmt = "select code, name, market from hx_stocklist where code = '" + escapeSql(code) + "' and market = '" + escapeSql(market) + "'";
            }
            cursor = MiddlewareProxy.queryWithSql(stmt);
            if (null != cursor) {
                if (cursor.moveToNext()) {
                    return readRow(cursor);
                }
            }
        } catch (Exception ex) {

        } finally {
            try {
                // Closing in finally releases the cursor on every path, including the early
                // return.
                if (null != cursor && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }

        return null;
    }

    public boolean addStock(StockItem item) {
        // A null or empty code is rejected. An existing entry under the bare code is kept, and
        // false is returned.
        if ((item != null) && item.code != null && !"".equals(item.code)) {
            StockEntry entry = cache.get(item.code);
            if (null == entry) {
                StockEntry se = new StockEntry();
                se.code = item.code;
                se.market = item.marketId;
                se.name = item.name;

                cache.put(item.code, se);
                return true;
            }
        }

        return false;
    }

    public void removeCache(String code) {
        if (null != code) {
            if (!"".equals(code)) {
                // Only the exact key given is removed. code_market entries for the same stock
                // remain.
                if (cache.containsKey(code)) {
                    cache.remove(code);
                }
            }
        }
    }

    public void clearCache() {
        if (null != cache) {
            cache.clear();
        }

        if (null != recentList) {
            recentList.clear();
        }
    }

    public StockItem findStock(StockItem item) {
        if (null == cache) {
            return null;
        }

        if (null == item) {
            return null;
        }

        if (!item.hasCode()) {
            return null;
        }

        //此处先从缓存中找，找不到再到数据库里查询
        StockItem result = null;

        String key = item.code;
        // The key includes the market only when the item reports one. The result keeps the
        // caller's code but takes name and market from the cache.
        if (item.hasMarketId()) {
            key += SEPARATOR + item.marketId;
        }
        StockEntry entry = cache.get(key);
        if (null != entry) {
            result = new StockItem(entry.name, item.code, entry.market);
        } else {
            //到数据库里查询
            entry = queryStock(item.code, item.marketId);
            if (null != entry) {
                //找到，放入缓存
                cache.put(key, entry);

                result = new StockItem(entry.name, item.code, entry.market);
            }
        }

        return result;
    }

    public StockItem findRecentStock(StockItem item) {
        if (null == recentList) {
            return null;
        }

        if (null == item) {
            return null;
        }

        if (!item.hasCode()) {
            return null;
        }

        StockItem result = null;

        StockEntry entry = null;
        for (StockEntry e : recentList) {
            // A name change makes the entry count as a different stock, because code and name must
            // both match.
            if (null != e && TextUtils.equals(e.code, item.code) && TextUtils.equals(e.name, item.name)) {
                entry = e;
                break;
            }
        }

        if (null != entry) {
            result = new StockItem(entry.name, entry.code, entry.market);
        }

        return result;
    }

    /**
     * @param code 查询股票市场ID，先从缓存中取，如没有将去数据库中查询
     * @return code的市场ID
     */
    public String getMarket(String code) {
        if (null == cache) {
            return null;
        }

        if (null == code || "".equals(code)) {
            return null;
        }

        //此处先从缓存中找，找不到再到数据库里查询
        String market = null;
        StockEntry entry = null;

        // Uses the bare code key. On a miss, the query ignores market, so the first row for the
        // code decides the market.
        entry = cache.get(code);
        if (null != entry) {
            market = entry.market;
        } else {
            //到数据库里查询
            entry = queryStock(code, null);
            if (null != entry) {
                //找到，放入缓存
                cache.put(entry.code, entry);

                market = entry.market;
            }
        }

        return market;
    }

    /**
     * @param code 查询股票名称，先从缓存中取，如果找不到，将去数据库中查询
     * @return code的股票名称
     */
    public String getName(String code) {
        // Unlike its siblings, this method recreates a missing cache instead of returning null.
        if (null == cache) {
            cache = new Hashtable<String, StockEntry>();
        }

        if (null == code || "".equals(code)) {
            return null;
        }

        //此处先从缓存中找，找不到再到数据库里查询
        String name = null;
        StockEntry entry = null;

        entry = cache.get(code);
        if (null != entry) {
            name = entry.name;
        } else {
            //到数据库里查询
            entry = queryStock(code, null);
            if (null != entry) {
                //找到，放入缓存
                cache.put(entry.code, entry);

                name = entry.name;
            }
        }

        return name;
    }

    /**
     * @param code   查询股票名称，先从缓存中取，如果找不到，将去数据库中查询
     * @param market 股票市场id
     * @return code的股票名称
     */
    public String getNameByCodeAndMarket(String code, String market) {
        if (null == cache) {
            return null;
        }

        if (null == code || "".equals(code)) {
            return null;
        }

        //此处先从缓存中找，找不到再到数据库里查询
        String name = null;
        StockEntry entry = null;

        // The key and the query filter both use the same isValidCode test, so a cached row was
        // found with the same market condition.
        String key = code;
        if (isValidCode(market)) {
            key += SEPARATOR + market;
        }
        entry = cache.get(key);
        if (null != entry) {
            name = entry.name;
        } else {
            //到数据库里查询
            entry = queryStock(code, market);
            if (null != entry) {
                //找到，放入缓存
                cache.put(key, entry);

                name = entry.name;
            }
        }

        return name;
    }

    public void updateCache(StockItem stockItem) {
        if (null == stockItem) {
            return;
        }

        // Only empty code or name strings are rejected here.
        if ("".equals(stockItem.code) || "".equals(stockItem.name)) {
            return;
        }

        if (!isValidCode(stockItem.marketId)) {
            return;
        }

        if (null == cache) {
            return;
        }

        // Always keyed by code_market, so getName's bare-code lookup does not see these entries.
        String key = stockItem.code + SEPARATOR + stockItem.marketId;
        StockEntry entry = cache.get(key);
        // Either branch leaves the key mapped to an entry that carries this item's name.
        if (entry != null && entry.market == stockItem.marketId && TextUtils.equals(entry.code, stockItem.code)) {
            entry.name = stockItem.name;
            cache.put(key, entry);
        } else {
            {
                entry = new StockEntry();
                entry.code = stockItem.code;
                entry.name = stockItem.name;
                entry.market = stockItem.marketId;

                cache.put(key, entry);
            }
        }
    }

    public void updateRecent(StockItem stockItem){
        // Needs a non-empty code and name and a usable market. Other updates are ignored.
        if(null == stockItem
                || null == recentList
                || TextUtils.isEmpty(stockItem.code)
                || TextUtils.isEmpty(stockItem.name)
                || !isValidCode(stockItem.marketId)){
            return;
        }

        boolean findFlag = false;
        for (int i = 0; i < recentList.size(); i++){
            StockEntry entry = recentList.get(i);
            // A match on code and name updates the market in place. Otherwise the stock is
            // appended.
            if(null != entry  && TextUtils.equals(entry.code, stockItem.code) && TextUtils.equals(entry.name, stockItem.name)){
                recentList.get(i).market = stockItem.marketId;
                findFlag = true;
                break;
            }
        }
        if (!findFlag){
            StockEntry value = new StockEntry();
            value.code = stockItem.code;
            value.name = stockItem.name;
            value.market = stockItem.marketId;

            recentList.add(value);
        }
    }
}
