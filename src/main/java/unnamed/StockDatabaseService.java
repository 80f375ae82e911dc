package unnamed;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

public class StockDatabaseService {
    public static final String TAG = "DatabaseService";
    public static final int FLAG_NONE = 0;
    /**
     * Row cap for hx_searchlog: reachSearchLogMax reports true once the count is 50 or more, and
     * recordSearchLog then deletes before it inserts.
     */
    public static final int SEARCH_LOG_MAX = 50;
    public static final int DEFAULT_LIST_LIMIT = 50;
    /**
     * Zero-based positions of pinyin and market in the "_id, code, name, pinyin, market"
     * projections used by the recent-search queries.
     */
    public static final int PINYIN_COLUMN = 3;
    public static final int MARKET_COLUMN = 4;
    /**
     * Markers expected in column 0 of each bulkOperate data row; a "+" row becomes an INSERT and a
     * "-" row becomes a DELETE.
     */
    public static final String INSERT_PREFIX = "+";
    public static final String DELETE_PREFIX = "-";

    /**
     * Per-part cap for hx_newslog; it is checked in recordNewsState before each insert, so the cap
     * applies to each part separately rather than to the whole table.
     */
    private static final int NEWS_PART_MAX = 160;

    private static final int[] MARKET_TYPES = new int[]{17, 18, 19, 20, 33, 34, 35, 36, 144, 146};

    private DatabaseAdapter hexinDatabase;
    private RecordDatabase recordDatabase;
    /**
     * Holds the last row found by findStockByCodeName or findStockByCodeMarket; either method can
     * answer from a row that the other one stored.
     */
    private SelfStockInfo cachedStock;

    public StockDatabaseService(DatabaseAdapter database, RecordDatabase _logsDatabase) {
        hexinDatabase = database;
        recordDatabase = _logsDatabase;
    }

    /**
     * String.valueOf turns a null argument into the text "null", and sqlString then quotes it as
     * 'null'. The library wraps the value in single quotes and doubles any inner quote, so O'Neil
     * becomes 'O''Neil'.
     */
    private static String sqlString(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Returns null when no record database was supplied, so every caller tests the cursor for null
     * before reading it.
     */
    private Cursor queryRecord(String sql) {
        AmLog.logVerbose(TAG, "DatabaseService:querySqlInRecord()_sql=" + sql);
        if (this.recordDatabase == null) {
            return null;
        } else {
            return this.recordDatabase.query2(sql);
        }
    }

    /**
     * Adds one to the frequency of every hx_stocklist row with this code. The match is narrowed to
     * the market only when the item carries a market id.
     */
    private void increaseFrequency(StockItem stock) {
        if (stock == null) { return; }
        StringBuffer increase = new StringBuffer();
        increase.append("UPDATE hx_stocklist");
        increase.append(" SET frequency = frequency + 1");
        increase.append(" WHERE code = ");
        increase.append(sqlString(stock.code));
        if (stock.hasMarketId()) {
            increase.append(" and market=");
            increase.append(sqlString(stock.marketId));
        }
        executeSqlInHexin2(increase.toString());
    }

    /**
     * Counts the rows stored for this part and returns true at 160 or more. A null cursor, an
     * empty result or any exception leaves the result false.
     */
    private boolean reachNewsPartMax(String p_strPart) {
        String querySql = "SELECT count(_id) FROM hx_newslog WHERE part = " + sqlString(p_strPart);
        boolean reach = false;

        try {
            Cursor cursor = queryRecord(querySql);

            if (null != cursor && cursor.moveToNext()) {
                int count = Integer.parseInt(cursor.getString(0));

                reach = count >= NEWS_PART_MAX ? true : false;
            }
            closeCursor(cursor);
        } catch (Exception e) {
            AmLog.logDebug("AM_DATAARCHIVING", "DatabaseService_checkNewsPartMax:" + "info=" + e.getMessage());
        }
        return reach;
    }

    //删除该part中时间最早的情报
    private void deleteOldestNews(String p_strPart) {
        // The subquery picks the earliest time in the part, and every row of that part with that
        // time is removed, so a tie deletes more than one row.
        String deleteSql = "DELETE FROM hx_newslog WHERE part = " + sqlString(p_strPart) +
                " AND time = (SELECT MIN(time) as time FROM hx_newslog WHERE part = " + sqlString(p_strPart) + ")";

        executeSqlInRecord2(deleteSql);
    }

    /**
     * Returns null for a null item or an empty code or name. Otherwise it answers from cachedStock
     * when both fields match, or from the first database row; the finally block closes the cursor
     * on the early returns as well.
     */
    private SelfStockInfo findStockByCodeName(StockItem stock) {
        Cursor cursor = null;
        SelfStockInfo stockInfo = null;
        try {
            if (stock == null || TextUtils.isEmpty(stock.code) || TextUtils.isEmpty(stock.name)) {
                return null;
            }

            // 检测缓存
            if (cachedStock != null && TextUtils.equals(stock.code, cachedStock.getCode()) && TextUtils.equals(stock.name, cachedStock.getName())) {
                return cachedStock;
            }

            // 如果缓存中没有找到，则查询数据库
            StringBuffer sb = new StringBuffer();
            sb.append("select _id, code, name, pinyin, market, star from hx_stocklist where code = ");
            sb.append(sqlString(stock.code));
            sb.append(" and name = ");
            sb.append(sqlString(stock.name));
            // When several rows share the code and name, the one with the lowest pinyin_key is
            // read and cached.
            sb.append(" order by pinyin_key asc");
            cursor = querySqlInHexin2(sb.toString());
            if (cursor != null && cursor.moveToFirst()) {
                String code = cursor.getString(1);
                String name = cursor.getString(2);
                String pinyin = cursor.getString(3);
                String market = cursor.getString(4);
                String star = cursor.getString(5);
                stockInfo = new SelfStockInfo(code, name, pinyin, market, star);

                // 保存缓存
                cachedStock = stockInfo;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return stockInfo;
    }

    private boolean stockExists(StockItem stock) {
        // Matches both code and market exactly. Callers must pass a non-null item; saveStockInfo
        // has already checked that marketId is not empty.
        String sql = "select code from hx_stocklist where code=" + sqlString(stock.code) + " and market=" + sqlString(stock.marketId);
        Cursor cursor = querySqlInHexin2(sql);
        boolean result = false;
        // The cursor is closed here whether or not it holds rows.
        if (cursor != null && cursor.getCount() > 0) {
            result = true;
        }
        closeCursor(cursor);
        return result;
    }

    /**
     * Writes a new log row stamped with the current epoch milliseconds. The market column is left
     * out when the item has no market id.
     */
    private void insertSearchLog(StockItem info) {
        if (info == null || TextUtils.isEmpty(info.code)) {
            return;
        }
        StringBuffer recordSql = new StringBuffer();
        if (info.hasMarketId()) {
            recordSql.append("INSERT INTO hx_searchlog");
            recordSql.append("(code,market,last_time) values (");
            recordSql.append(sqlString(info.code));
            recordSql.append(",");
            recordSql.append(sqlString(info.marketId));
            recordSql.append(",");
            recordSql.append(System.currentTimeMillis());
            recordSql.append(")");
        } else {
            recordSql.append("INSERT INTO hx_searchlog");
            recordSql.append("(code,last_time) values (");
            recordSql.append(sqlString(info.code));
            recordSql.append(",");
            recordSql.append(System.currentTimeMillis());
            recordSql.append(")");
        }
        executeSqlInRecord2(recordSql.toString());
    }

    private void updateSearchLogTime(StockItem stock) {
        // Items that fail the HexinUtils check are ignored. Otherwise last_time is refreshed on
        // every row matching the code, and also the market when one is present.
        if (!HexinUtils.isStockInfoValidate(stock)) {
            return;
        }
        StringBuffer recordSql = new StringBuffer();
        recordSql.append("UPDATE hx_searchlog");
        recordSql.append(" SET last_time = ");
        recordSql.append(System.currentTimeMillis());
        recordSql.append(" WHERE code = ");
        recordSql.append(sqlString(stock.code));

        if (stock.hasMarketId()) {
            recordSql.append(" and market=");
            recordSql.append(sqlString(stock.marketId));
        }
        StockDatabaseService.this.executeSqlInRecord2(recordSql.toString());
    }

    //删除最旧的一个搜索记录
    private void deleteOldestSearchLog() {
        StringBuffer deleteSql = new StringBuffer();
        // Removes every row whose last_time equals the table minimum, so ties drop several rows.
        // On an empty table MIN is NULL, the comparison matches nothing and no row is removed.
        deleteSql.append("DELETE FROM hx_searchlog WHERE last_time = ");
        deleteSql.append("(SELECT MIN(last_time) FROM hx_searchlog)");
        executeSqlInRecord2(deleteSql.toString());
    }

    /**
     * 判断搜索记录是否超过最大值
     */
    private boolean reachSearchLogMax() {
        // The cursor is closed on both the success path and the no-row path. A failure is logged
        // and treated as "not full", so the caller goes on to insert.
        try {
            Cursor cursor = queryRecord("select count(*) from hx_searchlog");
            if (null != cursor && cursor.moveToNext()) {
                int count = Integer.parseInt(cursor.getString(0));
                closeCursor(cursor);
                return count >= StockDatabaseService.SEARCH_LOG_MAX ? true : false;
            }
            closeCursor(cursor);
        } catch (Exception e) {
            AmLog.logDebug("AM_DATAARCHIVING", "reachSearchLogMax:" + "info=" + e.getMessage());
        }
        return false;
    }

    /**
     * Applies each data row to hx_stocklist, whatever the table argument says; table only selects
     * which hx_version row is updated afterwards, or clear updates all of them. data[i] must be at
     * least as long as columns, because both loops index it with columns' positions.
     */
    public void bulkOperate(String table, String[] columns, String[][] data, int version, boolean clear) {
        if (columns == null || data == null) {
            return;
        }
        if (data.length == 0) {
            return;
        }
        StringBuffer strExe = new StringBuffer();
        try {
            for (int i = 0; i < data.length; i++) {
                strExe.setLength(0);
                // columns[0] is the marker column and is skipped in every loop. Only positions 1
                // to columns.length-1 name real hx_stocklist columns.
                if (INSERT_PREFIX.equals(data[i][0])) {
                    strExe.append("INSERT INTO ");
                    strExe.append("hx_stocklist");
                    strExe.append("(");
                    for (int col = 1; col < columns.length; col++) {
                        strExe.append(columns[col]);
                        if (col < columns.length - 1) {
                            strExe.append(",");
                        }
                    }
                    strExe.append(") VALUES (");
                    // Example: columns {op, code, name}, row {"+", "A1", "Foo"} gives INSERT INTO
                    // hx_stocklist(code,name) VALUES ('A1','Foo').
                    for (int col = 1; col < columns.length; col++) {
                        strExe.append(sqlString(data[i][col]));
                        if (col < columns.length - 1) {
                            strExe.append(",");
                        }
                    }
                    strExe.append(")");
                } else if (DELETE_PREFIX.equals(data[i][0])) {
                    // Every column after the marker becomes an equality test joined by "and". For
                    // example, row {"-", "A1", "Foo"} gives DELETE FROM hx_stocklist WHERE code =
                    // 'A1' and name = 'Foo'.
                    strExe.append("DELETE FROM ");
                    strExe.append("hx_stocklist");
                    strExe.append(" WHERE ");
                    for (int col = 1; col < columns.length; col++) {
                        strExe.append(columns[col]);
                        strExe.append(" = ");
                        strExe.append(sqlString(data[i][col]));
                        if (col < columns.length - 1) {
                            strExe.append(" and ");
                        }
                    }
                    strExe.append("");

                    // The value at position 1 of the row is handed to the middleware cache
                    // removal, which assumes the first value column holds the code.
                    MiddlewareProxy.deleteStockByCodeFromStockListCache(data[i][1]);
                }
                this.hexinDatabase.executeSql(strExe.toString());
            }
        } catch (Exception e) {
            return;
        }
        // The version is only recorded after every row has gone through without an exception.
        if (clear) {
            updateVersion("ALL", version);
        } else {
            updateVersion(table, version);
        }
    }

    /**
     * 更新version表
     */
    private void updateVersion(String table, int version) {
        StringBuffer sqlBuilder = new StringBuffer();
        // With "ALL" there is no WHERE clause, so every hx_version row takes the new number.
        // Otherwise only the row whose name equals table changes. The number is written inside
        // double quotes.
        if ("ALL".equals(table)) {
            sqlBuilder.append("UPDATE hx_version SET version = " + "\"" + version + "\"");
        } else {
            sqlBuilder.append("UPDATE hx_version SET version = " + "\"" + version + "\" WHERE name = " + sqlString(table));
        }
        hexinDatabase.executeSql(sqlBuilder.toString());
    }

    /**
     * Returns null for a null item or an empty code. The market filter is added only when marketId
     * is non-empty.
     */
    private Cursor queryStockList(StockItem stock) {
        if (stock == null || TextUtils.isEmpty(stock.code)) {
            return null;
        }

        StringBuffer searchSql = new StringBuffer();
        searchSql.append("SELECT code FROM hx_stocklist WHERE code = ");
        searchSql.append(sqlString(stock.code));
        if (!TextUtils.isEmpty(stock.marketId)) {
            searchSql.append(" and market=");
            searchSql.append(sqlString(stock.marketId));
        }
        return querySqlInHexin2(searchSql.toString());
    }

    /**
     * 查询搜索记录
     * @param stock 查询实体
     * @return 结果，游标
     */
    private Cursor querySearchLog(StockItem stock) {
        // Returns null for a null item or an empty code. The query runs against the record
        // database, where hx_searchlog lives.
        if (stock == null || TextUtils.isEmpty(stock.code)) {
            return null;
        }
        StringBuffer selectSql = new StringBuffer();
        selectSql.append("SELECT code FROM hx_searchlog WHERE code = ");
        selectSql.append(sqlString(stock.code));

        if (stock.hasMarketId()) {
            selectSql.append(" and market=");
            selectSql.append(sqlString(stock.marketId));
        }
        return queryRecord(selectSql.toString());
    }

    /**
     * Example: rows (A1, 17) and (B2, 33) give "(code='A1' and market=17) or (code='B2' and
     * market=33)". The market is an int and is appended unquoted; a null or empty list gives "".
     */
    private String buildCodeMarketCondition(List<HoldingRow> recentList) {
        if (recentList == null || recentList.size() == 0) {
            return "";
        }
        StringBuilder con = new StringBuilder();
        for (int i = 0; i < recentList.size(); i++) {
            HoldingRow stock = recentList.get(i);
            if (stock != null) {
                con.append("(code=" + sqlString(stock.code) + " and market=" + stock.market + ")");
            }
            if (i != recentList.size() - 1) {
                con.append(" or ");
            }
        }
        return con.toString();
    }

    /**
     * The outer loop walks stockList, so the result follows stockList's order. Each entry is a new
     * row copied from the first matching element of recentList. Entries with no match are dropped,
     * and either list being null gives null.
     */
    private List<HoldingRow> matchByCodeAndMarket(List<HoldingRow> recentList, List<HoldingRow> stockList) {
        if (recentList == null || stockList == null) {
            return null;
        }
        List<HoldingRow> stocks = new ArrayList<HoldingRow>(stockList.size());
        for (int i = 0; i < stockList.size(); i++) {
            HoldingRow info = stockList.get(i);
            for (int j = 0; j < recentList.size(); j++) {
                HoldingRow stock = recentList.get(j);
                if (TextUtils.equals(info.code, stock.code) && info.market == stock.market) {
                    stocks.add(new HoldingRow(stock.code, stock.name, stock.pinyin, stock.market));
                    break;
                }
            }
        }
        return stocks;
    }

    /**
     * Keeps the order of sample but returns the source objects themselves, the first match per
     * sample item. Either list being null gives null.
     */
    private List<HoldingRow> filterMatchingStocks(List<HoldingRow> source, List<HoldingRow> sample) {
        if (source == null || sample == null) {
            return null;
        }

        List<HoldingRow> list = new ArrayList<HoldingRow>(sample.size());

        for (int i = 0; i < sample.size(); i++) {
            HoldingRow sampleItem = sample.get(i);
            for (int j = 0; j < source.size(); j++) {
                HoldingRow stock = source.get(j);
                if (TextUtils.equals(sampleItem.code, stock.code) && sampleItem.market == stock.market) {
                    list.add(stock);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * This is the single entry point that keeps the log at one row per code/market and at most
     * SEARCH_LOG_MAX rows.
     */
    public void recordSearchLog(StockItem stock) {
        if (stock == null) {
            return;
        }
        try {
            Cursor c = querySearchLog(stock);
            // 已经存在，更新搜索时间，按时间降序，然后显示
            // 不存在，判断是否超出最大值，如果超出删除最旧的一条再插入
            if (null != c && c.moveToFirst()) {
                updateSearchLogTime(stock);
            } else {
                // Example: with 50 rows stored, one oldest row is removed first, leaving 49, so
                // the insert brings the table back to 50.
                if (reachSearchLogMax()) {
                    deleteOldestSearchLog();
                }
                insertSearchLog(stock);
            }
            closeCursor(c);
        } catch (Exception e) {
            AmLog.logDebug("AM_DATAARCHIVING", "DatabaseService_recordSearchLog:" + "info=" + e.getMessage());
        }
    }

    /**
     * Names that are null, empty or "--" are rejected, and so is a missing market, so only
     * complete rows reach hx_stocklist. Existing code/market rows are updated and others are
     * inserted.
     */
    public void saveStockInfo(StockItem stock) {
        if (stock == null || stock.name == null||"".equals(stock.name)||"--".equals(stock.name)) {
            return;
        }
        if (stock.marketId == null || "".equals(stock.marketId)) {
            return;
        }
        StringBuffer sql = new StringBuffer();
        if (stockExists(stock)) {
            sql = new StringBuffer("update hx_stocklist set name=");
            sql.append(sqlString(stock.name));
            // An empty pinyin leaves the stored pinyin as it was on update, and leaves the column
            // unset on insert.
            if (!TextUtils.isEmpty(stock.pinyin)) {
                sql.append(", pinyin=");
                sql.append(sqlString(stock.pinyin));
            }
            sql.append(" where code=");
            sql.append(sqlString(stock.code));
            sql.append(" and market=");
            sql.append(sqlString(stock.marketId));
        } else {
            if (!TextUtils.isEmpty(stock.pinyin)) {
                sql = new StringBuffer("insert into hx_stocklist(code,name,market,pinyin) values(");
                sql.append(sqlString(stock.code));
                sql.append(",");
                sql.append(sqlString(stock.name));
                sql.append(",");
                sql.append(sqlString(stock.marketId));
                sql.append(",");
                sql.append(sqlString(stock.pinyin));
                sql.append(")");
            } else {
                sql = new StringBuffer("insert into hx_stocklist(code,name,market) values(");
                sql.append(sqlString(stock.code));
                sql.append(",");
                sql.append(sqlString(stock.name));
                sql.append(",");
                sql.append(sqlString(stock.marketId));
                sql.append(")");
            }
        }
        executeSqlInHexin2(sql.toString());
    }

    /**
     * Builds one UPDATE that sets each columns[i] to values[i] on hx_stocklist. Arrays of
     * different length or empty arrays are ignored, and as in bulkOperate, table only selects the
     * version row.
     */
    public void updateStockFields(String table, String[] columns, String[] values, int version, boolean clear,
                                  String keyName, String key) {
        if (columns == null || values == null || values.length == 0
                || values.length != columns.length)
            return;
        StringBuffer sqlBuilder = new StringBuffer();
        try {
            sqlBuilder.append("UPDATE ");
            sqlBuilder.append("hx_stocklist SET ");
            for (int col = 0; col < values.length; col++) {
                sqlBuilder.append(columns[col]);
                sqlBuilder.append("=");
                sqlBuilder.append(sqlString(values[col]));
                if (col < columns.length - 1)
                    sqlBuilder.append(",");
            }
            sqlBuilder.append("  WHERE ");
            // keyName is inserted as a column name without quoting; only key is escaped. On an
            // exception the method returns before the version is updated.
            sqlBuilder.append(keyName);
            sqlBuilder.append(" = ");
            sqlBuilder.append(sqlString(key));
            hexinDatabase.executeSql(sqlBuilder.toString());
        } catch (Exception exception) {
            return;
        }
        if (clear)
            updateVersion("ALL", version);
        else
            updateVersion(table, version);
    }

    @Deprecated
    public Cursor queryRecentStocks(int limit) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT a._id as _id, a.code as code, a.name as name, a.pinyin as pinyin,a.market as market,a.pinyin_key as pinyin_key,a.code_key as code_key,a.frequency as frequency,a.market_order as market_order, b.last_time as last_time ");
        sql.append("FROM hx_stocklist a, hx_searchlog b ");
        sql.append("WHERE a.code = b.code group by last_time, a.code ");
        sql.append("order by last_time DESC ");
        sql.append("LIMIT ");
        sql.append(limit);
        return querySqlInHexin2(sql.toString());
    }

    /** Opens both databases at start; a missing hexin.db is copied from the app's asset first. */
    public void clearDatabases() {
        recordDatabase.open2();
        hexinDatabase.open2();
    }

    /** Closes both databases when the app exits. */
    public void clearCaches() {
        hexinDatabase.closeDatabase();
        recordDatabase.closeDatabase();
    }

    /**
     * Removes every search-log row; the stock list and news log are not touched.
     */
    public void clearSearchLog() {
        executeSqlInRecord2("DELETE FROM hx_searchlog");
    }

    /**
     * 查询搜索记录中代码以43开头的股票
     *
     * @param limit 搜索记录的最大值
     * @return 游标，没有搜索记录时返回null
     */
    public Cursor querySearchLogWithPrefix(int limit) {
        // Only log entries whose code starts with "43" are loaded, up to limit. Returns null when
        // none match, rather than an empty cursor.
        List<HoldingRow> recentList = loadSearchLogList(limit, "43");
        if (recentList.size() == 0) {
            return null;
        }
        // The stock list lives in the other database, so the log rows are turned into an OR
        // condition instead of a join. Grouping by code and market keeps one row per pair.
        String recentSql = "SELECT _id, code, name, pinyin, market"
                + " FROM hx_stocklist WHERE " + buildCodeMarketCondition(recentList)
                + " group by code,market ORDER BY _id DESC";
        AmLog.logVerbose(TAG, "DatabaseServicequerySearchLog():" + "SQL=" + recentSql);

        // The hexin cursor is wrapped together with recentList, which holds the log pairs in
        // last-searched order.
        return new SearchLogCursor(querySqlInHexin2(recentSql.toString()), recentList);
    }

    /**
     * Public query on the stock database; it returns null when no such database was supplied.
     */
    public Cursor querySqlInHexin2(String sql) {
        AmLog.logVerbose(TAG, "DatabaseService:querySqlInHexin()_sql=" + sql);
        if (this.hexinDatabase != null) {
            return this.hexinDatabase.query2(sql);
        } else {
            return null;
        }
    }

    /**
     * 获取获取到的搜索记录的股票代码
     *
     * @param limit  获取最近的搜索记录的最大值
     * @param prefix 股票前缀
     * @return 返回搜索记录的股票代码
     */
    private List<HoldingRow> loadSearchLogList(int limit, String prefix) {
        // Returns a list that is never null. It may be empty, or partly filled if reading fails.
        // The items hold only code and market; name and pinyin are null.
        StringBuilder selectSql = new StringBuilder();
        selectSql.append("SELECT code, market ");
        selectSql.append(" FROM hx_searchlog ");
        if (!TextUtils.isEmpty(prefix)) {
            selectSql.append("WHERE code like " + sqlString(prefix + "%"));
        }
        // Grouping by last_time keeps one row per timestamp, newest first, and LIMIT caps the
        // number of rows.
        selectSql.append("group by last_time " + "ORDER BY last_time DESC " + "LIMIT " + limit);

        List<HoldingRow> recentList = new ArrayList<HoldingRow>();
        try {
            AmLog.logVerbose(TAG, "DatabaseServicegetSearchLogList():" + "SQL=" + selectSql.toString());
            Cursor cursor = queryRecord(selectSql.toString());
            if (cursor != null) {
                int count = cursor.getCount();
                // The loop runs getCount times and advances after each read, so every row is
                // visited once.
                if (cursor.moveToFirst() && count > 0) {
                    for (int i = 0; i < count; i++) {
                        // 第一列为股票代码
                        HoldingRow stockInfo = new HoldingRow(cursor.getString(0), null, null, cursor.getInt(1));
                        recentList.add(stockInfo);
                        cursor.moveToNext();
                    }
                }
                closeCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recentList;
    }

    /**
     * 查询最近搜索过的股票
     *
     * @param limit 根据搜索记录表里不重复的最新的 n 股票代码，n为最大值
     * @return 游标
     */
    public Cursor queryRecentSearchStocks(int limit) {
        // The same as querySearchLogWithPrefix with no code prefix, so all log entries up to limit
        // take part.
        List<HoldingRow> recentList = loadSearchLogList(limit, "");
        if (recentList.size() == 0) {
            return null;
        }
        String recentSql = "SELECT _id, code, name, pinyin, market" + " FROM hx_stocklist WHERE " + buildCodeMarketCondition(recentList) + " group by code,market ORDER BY _id DESC";
        AmLog.logVerbose(TAG, "DatabaseServicequerySearchLog():" + "SQL=" + recentSql);

        return new SearchLogCursor(querySqlInHexin2(recentSql.toString()), recentList);
    }

    /**
     * 获取最近的搜索记录
     *
     * @param limit 查询最大值
     * @return 到的搜索记录的列表
     */
    public List<HoldingRow> queryRecentStockList(int limit) {
        // Null means the log had no rows. A non-null list can still be empty when no stock rows
        // match, or when the lookup throws.
        List<HoldingRow> recentList = loadSearchLogList(limit, "");
        if (recentList.size() == 0) {
            return null;
        }

        List<HoldingRow> stockList = new ArrayList<HoldingRow>();
        try {
            // Grouping by _id keeps each stock row once. The order here is by _id; search recency
            // is restored afterwards.
            String recentSql = "SELECT _id, code, name, pinyin, market" + " FROM hx_stocklist WHERE "
                    + buildCodeMarketCondition(recentList)
                    + " group by _id ORDER BY _id DESC";
            AmLog.logVerbose(TAG, "DatabaseServicequerySearchLog():" + "SQL=" + recentSql);
            Cursor cursor = querySqlInHexin2(recentSql.toString());

            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getCount();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        stockList.add(new HoldingRow(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4)));
                        cursor.moveToNext();
                    }
                }
            }
            closeCursor(cursor);

            // The arguments are swapped relative to the parameter names. The outer loop therefore
            // walks the log order, newest first, and each output row copies name and pinyin from
            // the matching stock row. Log entries without a stock row are dropped.
            stockList = matchByCodeAndMarket(stockList, recentList);
        } catch (Exception e) {
            AmLog.logStackTrace(e);
        }
        return stockList;
    }

    //添加新闻的避免重复数据
    public void recordNewsState(long p_lSeq, String p_strPart, long p_lTime, int p_nFlag, boolean p_bRestore) {

        // Trims the part before anything else, so a part that has reached 160 rows loses its
        // oldest time group even when the restore path later skips the insert.
        if (reachNewsPartMax(p_strPart)) {
            deleteOldestNews(p_strPart);
        }

        // With restore set, a stored non-zero flag that differs is overwritten and nothing is
        // inserted. When there is no row, or the stored flag equals p_nFlag, the code falls
        // through to a fresh insert.
        if (p_bRestore) {
            int nFlag = queryNewsState(p_lSeq, p_strPart);
            if (nFlag != FLAG_NONE && nFlag != p_nFlag) {
                updateNewsFlag(p_lSeq, p_strPart, p_nFlag);
                return;
            }
        }

        // seq and flag are appended as plain numbers, the part is escaped, and the time goes
        // inside double quotes.
        String insertSql = "INSERT INTO hx_newslog"
                + " (seq, part, time, flag)"
                + " VALUES("
                + p_lSeq + ", "
                + sqlString(p_strPart) + ", "
                + "\"" + p_lTime + "\", "
                + p_nFlag
                + ")";
        executeSqlInRecord2(insertSql);
    }

    //删除不是指定part的其他的情报
    public void deleteNewsNotIn(String[] p_aParts) {
        // A null or empty array returns at once, so the DELETE never runs with an empty NOT IN
        // list.
        if (null == p_aParts || 0 >= p_aParts.length) {
            return;
        }

        // Example: parts {"a", "b"} give DELETE FROM hx_newslog WHERE part NOT IN('a', 'b').
        StringBuilder builder = new StringBuilder();
        boolean bFirst = true;
        for (String part : p_aParts) {
            if (bFirst) {
                bFirst = false;
            } else {
                builder.append(", ");
            }

            builder.append(sqlString(part));
        }
        String strParts = builder.toString();
        builder.setLength(0);

        String deleteSql = builder.append("DELETE FROM hx_newslog")
                .append(" WHERE part NOT IN(")
                .append(strParts)
                .append(")")
                .toString();
        executeSqlInRecord2(deleteSql);
    }

    //更新情报状态
    public void updateNewsFlag(long p_lSeq, String p_strPart, int p_nFlag) {
        // Matches on seq alone; p_strPart is not used, so every part holding this seq gets the new
        // flag.
        String flagSql = "UPDATE hx_newslog"
                + " SET flag = " + p_nFlag
                + " WHERE seq = " + p_lSeq;

        executeSqlInRecord2(flagSql);
    }

    public int queryNewsState(long p_lSeq, String p_strPart) {
        // Looks up by seq alone and reads the first row. Returns FLAG_NONE (0) when there is no
        // row, no record database, or the value cannot be parsed.
        String querySql = "SELECT flag FROM hx_newslog WHERE seq = " + p_lSeq;
        int nState = FLAG_NONE;
        Cursor cursor = null;

        try {
            cursor = queryRecord(querySql);

            if (null != cursor && cursor.moveToFirst()) {

                nState = Integer.parseInt(cursor.getString(0));
            }
        } catch (Exception e) {
            AmLog.logDebug("AM_DATAARCHIVING", "DatabaseService_queryNewsState:" + "info=" + e.getMessage());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return nState;
    }

    /**
     * Does nothing when no stock database was supplied; no result or error comes back to the
     * caller.
     */
    public void executeSqlInHexin2(String p_strSql) {
        AmLog.logVerbose(TAG, "DatabaseService:executeSqlInHexin()_sql=" + p_strSql);

        if (this.hexinDatabase != null) {
            this.hexinDatabase.executeSql(p_strSql);
        }
    }

    /**
     * The record-database counterpart; it skips silently when that database is null.
     */
    private void executeSqlInRecord2(String p_strSql) {
        AmLog.logVerbose(TAG, "DatabaseService:executeSqlInRecord()_sql=" + p_strSql);

        if (this.recordDatabase != null) {
            this.recordDatabase.executeSql(p_strSql);
        }
    }

    /**
     * Returns -1 when the query fails or has no rows. MAX over an empty hx_version returns one row
     * holding NULL, and that null string also leaves -1.
     */
    public int getMaxVersion() {
        StringBuffer versionSql = new StringBuffer()
                .append("select max(version) from hx_version;");
        int version = -1;

        try {
            Cursor versionCursor = querySqlInHexin2(versionSql.toString());
            if (null != versionCursor && versionCursor.moveToFirst()) {
                String strVersion = versionCursor.getString(0);
                if (null != strVersion) {
                    version = Integer.parseInt(strVersion);
                }
            }
            closeCursor(versionCursor);
        } catch (Exception e) {
            AmLog.logDebug("AM_DATAARCHIVING", "DatabaseService_getMaxVersion:" + "info=" + e.getMessage());
        }
        return version;
    }

    /**
     * Returns -1 when no row has this name, when the stored value is null, or when the query
     * fails. The cursor is closed in finally on every path.
     */
    public int getVersion(String p_strTable) {
        StringBuffer versionSql = new StringBuffer()
                .append("select version from hx_version where name = " + sqlString(p_strTable));
        int version = -1;
        Cursor versionCursor = null;

        try {
            versionCursor = querySqlInHexin2(versionSql.toString());

            if (null != versionCursor && versionCursor.moveToFirst()) {
                String strVersion = versionCursor.getString(0);
                if (null != strVersion) {
                    version = Integer.parseInt(strVersion);
                }
            }
        } catch (Exception e) {
            AmLog.logDebug("AM_DATAARCHIVING", "DatabaseService_getVersion:" + "info=" + e.getMessage());
        } finally {
            try {
                closeCursor(versionCursor);
            } catch (Exception ex) {
                // 关闭失败时忽略
            }
        }
        return version;
    }

    /**
     * Safe to call with null or with a cursor that is already closed; only an open cursor is
     * closed.
     */
    public static void closeCursor(Cursor p_cursor) {
        if (null != p_cursor && !p_cursor.isClosed()) {
            p_cursor.close();
        }
    }

    /**
     * Looks up by code and, when present, market, then returns the pinyin. Returns null when no
     * row is found.
     */
    public String getPinyinByCode(StockItem stock) {
        SelfStockInfo stockInfo = findStockByCodeMarket(stock);
        return stockInfo == null ? null : stockInfo.getPinyin();
    }

    /**
     * Looks up by code and name together, but returns the market column of the match, or null when
     * no row is found.
     */
    public String getPinyinByName(StockItem stock) {
        SelfStockInfo stockInfo = findStockByCodeName(stock);
        return stockInfo == null ? null : stockInfo.getMarket();
    }

    /**
     * Uses the same code-and-market lookup and cache as getPinyinByCode, and returns the stored
     * name.
     */
    public String getNameByCode(StockItem stock) {
        SelfStockInfo stockInfo = findStockByCodeMarket(stock);
        return stockInfo == null ? null : stockInfo.getName();
    }

    /**
     * Returns null for a null item or an empty code. It answers from cachedStock or from a single
     * database row, which it then stores as the new cache entry.
     */
    private SelfStockInfo findStockByCodeMarket(StockItem stock) {
        Cursor cursor = null;
        SelfStockInfo stockInfo = null;
        try {
            if (stock == null || TextUtils.isEmpty(stock.code)) {
                return null;
            }

            // 检测缓存
            if (cachedStock != null && stock.code.equals(cachedStock.getCode()) && TextUtils.equals(stock.marketId, cachedStock.getMarket())) {
                return cachedStock;
            }

            // 如果缓存中没有找到，则查询数据库
            StringBuffer sb = new StringBuffer();
            sb.append("select _id, code, name, pinyin, market, star from hx_stocklist where code = ");
            sb.append(sqlString(stock.code));

            if (stock.hasMarketId()) {
                sb.append(" and market=");
                sb.append(sqlString(stock.marketId));
            }
            // Without a market the code can match several markets; the lowest pinyin_key wins, and
            // limit 1 returns only that row.
            sb.append(" order by pinyin_key asc limit 1");
            cursor = querySqlInHexin2(sb.toString());

            if (cursor != null && cursor.moveToFirst()) {
                String code = cursor.getString(1);
                String name = cursor.getString(2);
                String pinyin = cursor.getString(3);
                String market = cursor.getString(4);
                String star = cursor.getString(5);
                stockInfo = new SelfStockInfo(code, name, pinyin, market, star);

                // 保存缓存
                cachedStock = stockInfo;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AmLog.logDebug("AM_DATAARCHIVING", "DatabaseService_queryStockInfo:" + "info=" + e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return stockInfo;
    }
}
