/*
 * Runs a stock keyword search against a remote service, with a local hx_stocklist query as
 * fallback, and resolves market ids for stock items. requestSearch sends the query, restarts a
 * shared timer and records when the request went out. A timely, non-empty StuffTableStruct reply
 * becomes StockItems posted as MSG_SEARCH_REMOTE. A late, superseded, empty or wrongly typed
 * reply, or the timer firing, leads to a SQL query posted as MSG_SEARCH_RESULT or
 * MSG_SEARCH_EMPTY. The resolve methods try the database first and otherwise use
 * StockMarketQueryTask, which sends codes in pages of 50 and merges replies back into the items.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class StockSearchClient {
    /**
     * Message.what codes for the handler; MSG_SEARCH_REMOTE, MSG_SEARCH_RESULT, MSG_SEARCH_EMPTY
     * and MSG_SEARCH_SHOW are the ones this class sends itself.
     */
    public static final int MSG_SEARCH_LOCAL = 1001;
    public static final int MSG_SEARCH_REMOTE = 1002;
    public static final int MSG_SEARCH_EMPTY = 1003;
    public static final int MSG_SEARCH_RESULT = 1004;
    public static final int MSG_SEARCH_SHOW = 1005;
    public static final int MSG_SEARCH_FAILED = 1006;
    public static final int MSG_LOCAL_MODE = 1007;

    public static final String BUNDLE_KEY = "bundle_key";
    public static final String TYPE = "type";
    public static final String TABLE_NAME = "hx_stocklist";
    public static final String COLUMN_CODE = "code";
    public static final String COLUMN_MARKET_ORDER = "market_order";
    public static final String COLUMN_FREQUENCY = "frequency";
    /**
     * Most frequently used first, then market_order, then code; in buildSearchCursor this default
     * is applied only in the general digit branch.
     */
    public static final String ORDER_BY_FREQUENCY = "frequency DESC , market_order  ASC , code ASC";

    public static final String TAG = "StockSearchClient";

    /**
     * Maps each outstanding remote search request to the millis when it was recorded; the entries
     * are unregistered and dropped whenever a new search starts or the timeout fires.
     */
    private HashMap<AbstractDataHandler, Long> requestTimes = new HashMap<>();
    private TimerTask timeoutTask = null;
    /**
     * One daemon Timer shared by every client, so the timeout tasks of all instances run on a
     * single background thread, and Timer(true) does not keep the process alive.
     */
    private static final Timer timer = new Timer(true);

    private String keyword;
    /**
     * Milliseconds a remote reply may take; it is used both to schedule the fallback task and to
     * judge a reply's age in isHandlerExpired.
     */
    private Long timeout = 3000l;
    private Handler handler = null;
    private boolean localMode;

    /**
     * Fires timeout ms after the latest scheduleTimeout unless cancelled; it drops pending
     * requests and searches locally for the client's current keyword, not the keyword of an
     * earlier call.
     */
    public static class SearchTimeoutTask extends TimeoutTask<StockSearchClient> {

        public SearchTimeoutTask(StockSearchClient obj) {
            super(obj);
        }

        @Override
        public void onTimeout(StockSearchClient searchClient) {
            // 超时，通知操作者发起本地搜索
            clearRequests(searchClient);
            searchLocal(searchClient, getKeyword(searchClient));
        }
    }

    /**
     * A null handler is rejected up front because search results reach the caller only as handler
     * messages.
     */
    public StockSearchClient(Handler handle, boolean localMode) {
        this.handler = handle;
        if (handler == null) {
            throw new IllegalArgumentException("handle is null...");
        }
        this.localMode = localMode;
    }

    public StockSearchClient(Handler handle) {
        this.handler = handle;
        if (handler == null) {
            throw new IllegalArgumentException("handle is null...");
        }

    }

    /**
     * Leaves handler null and localMode false; sendToHandler sends nothing in that state.
     */
    public StockSearchClient() {

    }

    public void search(String match_stock) {
        search2(match_stock, "");

    }

    /**
     * A null or empty keyword returns at once, with no request and no handler message.
     */
    public void search2(String match_stock, String symbol) {
        if (TextUtils.isEmpty(match_stock)) {
            return;
        }
        requestSearch(match_stock);
    }

    /**
     * Synchronized so the keyword, the timer and requestTimes are replaced together.
     * clearRequestTimes must run before the new handler is put, or the new request would be
     * unregistered along with the old ones.
     */
    public synchronized void requestSearch(String keyword) {

        this.keyword = keyword;
        scheduleTimeout();
        //发了新请求之后清除之前的请求
        clearRequestTimes();
        // The reply callback uses the keyword captured by this call. On a timely reply it cancels
        // the fallback timer and parses the table. On a late reply, a wrong type or a parse that
        // yields no items, it searches the local database instead.
        AbstractDataHandler dataHandler = MiddlewareProxy.request(8001, 8002, -1, buildRequestParams(keyword), new DataReceiver() {
            @Override
            public void receiveData(ResponseData data, AbstractDataHandler dataHandler) {
                // True only while this handler is still in requestTimes and younger than timeout.
                // A reply to a superseded search finds no entry and goes to the local search.
                if (isRequestExpired(StockSearchClient.this, dataHandler)) {
                    if (getTimeoutTask(StockSearchClient.this) != null) {
                        getTimeoutTask(StockSearchClient.this).cancel();
                    }

                    if (data instanceof StuffTableStruct) {
                        StuffTableStruct struct = (StuffTableStruct) data;
                        // 解析
                        if (!handleStuffData(StockSearchClient.this, struct, keyword)) {
                            // 本地
                            searchLocal(StockSearchClient.this, keyword);
                        }

                    } else {
                        // 本地
                        searchLocal(StockSearchClient.this, keyword);
                        Logger.logError(TAG, "StockSearchClient the strust type is not right");
                    }

                } else {
                    // 本地
                    searchLocal(StockSearchClient.this, keyword);
                }

            }
        }, true, true, false, false);
        // Recorded after the request is issued; a reply that comes back before it waits for it in
        // isHandlerExpired (both hold the client).
        requestTimes.put(dataHandler, System.currentTimeMillis());

    }

    /**
     * Builds a newline-separated key=value body. For example, keyword 600 gives match_stock=600,
     * startlimit=0 and endlimit=20; local mode adds a fixed market list.
     */
    private String buildRequestParams(String keyword) {
        StringBuilder builder = new StringBuilder();
        builder.append("match_stock=");
        builder.append(keyword);
        builder.append("\nstartlimit=0");
        builder.append("\nendlimit=20");
        if (isLocalMode()) {
            builder.append("\nmarket=73,76,153,156");
        }
        return builder.toString();
    }

    /**
     * Unregisters every recorded handler from ReceiverInstanceRegistry and then empties the map,
     * so earlier requests are no longer tracked.
     */
    private synchronized void clearRequestTimes() {
        Set<AbstractDataHandler> keys = requestTimes.keySet();
        if (keys != null) {
            for (AbstractDataHandler key : keys) {
                ReceiverInstanceRegistry.unregister(key);
            }
        }
        requestTimes.clear();
    }

    private boolean isRequestExpired(StockSearchClient searchClient, AbstractDataHandler dataHandler) {
        return searchClient.isHandlerExpired(dataHandler);
    }

    /**
     * Reads the live field, so after a newer scheduleTimeout this returns that newer task.
     */
    private TimerTask getTimeoutTask(StockSearchClient searchClient) {
        return searchClient.timeoutTask;
    }

    /**
     * Returns true when the handler has a recorded time and fewer than timeout ms have passed. For
     * example, sent at t gives true at t+2500 and false at t+3000; an unrecorded handler gives
     * false.
     */
    private synchronized boolean isHandlerExpired(AbstractDataHandler handler) {
        Long time = requestTimes.get(handler);
        if (time == null) {
            return false;
        }
        long cur = System.currentTimeMillis();
        return cur - time < timeout;

    }

    private static boolean handleStuffData(StockSearchClient searchClient, StuffTableStruct struct, String match_stock) {
        return searchClient.syncStockList(struct, match_stock);
    }

    private static void searchLocal(StockSearchClient searchClient, String keyword) {
        searchClient.searchHexinDB(keyword);
    }

    /**
     * The three ext values are only logged. Returns false when no row becomes an item, which makes
     * the reply callback fall back to the local search.
     */
    private boolean syncStockList(StuffTableStruct struct, String match_stock) {

        Integer newVersion = (Integer) struct.getExtData(34066);
        Integer marketType = (Integer) struct.getExtData(34067);
        Long updateTime = (Long) struct.getExtData(34068);

        int row = struct.getRow();
        int col = struct.getCol();
        Logger.logDebug("StockListSyncManager", "row=" + row + "|marketType=" + marketType + "|newVersion = " + newVersion);

        // Each row has col+3 cells: index j holds field colIds[j], and cells col, col+1 and col+2
        // hold derived values.
        String[][] list = new String[row][col + 3];

        // Cells 0 to 4 take fields 34065, 4, 55, 34064 and 2, in this order; a field missing from
        // the reply leaves its cell null.
        int[] colIds = new int[]{34065, 4, 55, 34064, 2};
        String[] strs;
        for (int j = 0; j < colIds.length; j++) {
            strs = struct.getData(colIds[j]);
            if (strs == null) {
                continue;
            }

            for (int i = 0; i < row; i++) {
                // Doubles each single quote, the SQL literal escape, so O'B becomes O''B. The
                // switch then fills the derived cells: the market code from field 2 at col, keypad
                // digits from 34064 at col+1, and keypad digits from 4 at col+2.
                list[i][j] = strs[i].replace("'", "''");
                switch (colIds[j]) {   // 设置hq_type_code 和 py_code
                    case 2:
                        list[i][col] = toMarketCode(strs[i]);
                        break;
                    case 4:
                        list[i][col + 2] = toT9Digits(strs[i]);
                        break;
                    case 34064:
                        list[i][col + 1] = toT9Digits(strs[i]);
                        break;
                }
            }
        } //  end of for
        ArrayList<StockItem> items = new ArrayList<>();
        for (int i = 0; i < list.length; i++) {
            // Rows become items only when they have at least 8 cells, that is when the reply has
            // at least 5 columns. With exactly 5 columns, cell 5 parsed into flag is the
            // toMarketCode value.
            if (list[i] != null && list[i].length >= 8) {
                StockItem item = new StockItem();
                item.code = list[i][1];
                item.name = list[i][2];
                item.extraA = list[i][3];
                item.marketId = list[i][4];
                item.flag = Integer.parseInt(list[i][5]);
                items.add(item);
            }
        }

        if (items.size() > 0) {
            dispatchShowData(items, match_stock);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fills the empty marketIds of itemLs from remoteLs entries with the same code, and strips
     * blanks from the names of matching remote entries. Items that already have a marketId are
     * left untouched.
     */
    private static void applyMarketTypes(List<StockItem> itemLs, List<StockItem> remoteLs, boolean filterDup) {
        // Groups remote items by code; for example, two entries for 000001 form one list of two.
        Map<String, List<StockItem>> groups = NullSafeStreams.of(remoteLs).collect(FunctionHelper.groupingBy(i -> i.code));
        NullSafeStreams.of(itemLs).filter(i -> TextUtils.isEmpty(i.marketId))
                .forEach(one -> {
                    List<StockItem> group = groups.get(one.code);
                    if (group == null || group.isEmpty()) {
                        return;
                    }
                    // With filterDup, a matching name (ignoring blanks), a matching stock type or
                    // the code's only market is accepted. Otherwise only the stock type decides.
                    // When several entries in a group match, the last one wins.
                    if (filterDup) {
                        for (StockItem item : group) {
                            if (group.size() == 1 || TextUtils.equals(HexinUtils.filterBlank(item.name), HexinUtils.filterBlank(one.name)) ||
                                    StockCodeChecker.matchesStockType(one.extraB, item.marketId)) {
                                one.marketId = item.marketId;
                                item.name = HexinUtils.filterBlank(item.name);
                            }
                        }
                    } else {
                        for (StockItem item : group) {
                            if (StockCodeChecker.matchesStockType(one.extraB, item.marketId)) {
                                one.marketId = item.marketId;
                                item.name = HexinUtils.filterBlank(item.name);
                            }
                        }
                    }
                });
    }

    // 字母转为九宫格数字
    private String toT9Digits(String input) {
        // Lower-cases first so A and a map alike. For example, PAB2 becomes 7222, any character
        // outside a to z is copied unchanged, and null gives an empty string.
        StringBuffer buffer = new StringBuffer();
        if (input != null) {
            input = input.toLowerCase();
            int len = input.length();
            for (int i = 0; i < len; i++) {
                switch (input.charAt(i)) {
                    case 'a':
                    case 'b':
                    case 'c':
                        buffer.append("2");
                        break;
                    case 'd':
                    case 'e':
                    case 'f':
                        buffer.append("3");
                        break;
                    case 'g':
                    case 'h':
                    case 'i':
                        buffer.append("4");
                        break;
                    case 'j':
                    case 'k':
                    case 'l':
                        buffer.append("5");
                        break;
                    case 'm':
                    case 'n':
                    case 'o':
                        buffer.append("6");
                        break;
                    case 'p':
                    case 'q':
                    case 'r':
                    case 's':
                        buffer.append("7");
                        break;
                    case 't':
                    case 'u':
                    case 'v':
                        buffer.append("8");
                        break;
                    case 'w':
                    case 'x':
                    case 'y':
                    case 'z':
                        buffer.append("9");
                        break;
                    default:
                        buffer.append(input.charAt(i));
                        break;
                }
            }
        }

        return buffer.toString();
    }

    /**
     * Maps field-2 values into the derived cell: 17 becomes 2, 33 becomes 1, and anything else,
     * null included, becomes 0.
     */
    private String toMarketCode(String code) {
        if ("17".equals(code)) {
            return "2";
        } else if ("33".equals(code)) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * Returns null for a null or empty query without running SQL; otherwise the caller gets the
     * cursor and must close it.
     */
    public Cursor querySearch(CharSequence cons) {
        Cursor cursor = null;
        if (cons == null || cons.length() < 1) {
            return cursor;
        }
        cursor = buildSearchCursor(cons);
        return cursor;
    }

    private Cursor buildSearchCursor(CharSequence cons) {
        String sql = null;
        // Upper-cases the query; the digit, letter-or-digit and all-letter checks then choose
        // which SQL is built.
        String temp = cons.toString().toUpperCase();
        String orderBy = ORDER_BY_FREQUENCY;
        if (HexinUtils.isDigital(temp)) //数字
        {
            // For digit input, orderBy is used only in the general branch below. A query
            // containing 0 keeps the market_order ordering; one without 0 ranks shorter pinyin_key
            // and code_key first.
            if (temp.contains("0")) {
                orderBy = "frequency DESC , market_order  ASC , code ASC";
            } else {
                orderBy = "frequency DESC, length(pinyin_key) ASC, length(code_key) ASC";
            }

            StringBuffer buff = new StringBuffer();
            // Three digits also try an exact code with 600 in front: 519 gives code = '600519', or
            // a code or name containing 519. The %% in the format yields a literal % for LIKE.
            if (temp.length() == 3) {
                sql = String.format("SELECT * FROM %s WHERE code = '%s' or code LIKE '%%%s%%' " +
                        "or name LIKE '%%%s%%' order by frequency DESC, market_order DESC", TABLE_NAME,
                        buff.append("600").append(temp).toString(), temp, temp);
            } else if (temp.length() == 4) {
                // Four digits try an exact code with 00 in front: 2415 gives code = '002415', plus
                // substring matches, ordered by frequency and then code.
                sql = String.format("SELECT * FROM %s WHERE code = '%s' or CODE like  '%%%s%%' " +
                        "or name LIKE '%%%s%%' order by frequency DESC,CODE ASC", TABLE_NAME,
                        buff.append("00").append(temp).toString(), temp, temp);
            } else {

                // Other digit lengths match code or name anywhere, and GROUP BY code keeps one row
                // per code.
                sql = String.format("SELECT %s FROM %s WHERE code LIKE '%%%s%%' or name LIKE '%%%s%%' GROUP BY %s ORDER BY %s",
                        "_id, code, name, pinyin, market, pinyin_key, code_key, frequency, market_order", TABLE_NAME, temp, temp,
                        COLUMN_CODE, orderBy);
            }

        } else if (HexinUtils.isLetterOrDigit(temp)) {
            // Input with letters and digits matches a pinyin prefix or a code substring, ranking
            // higher market_order and shorter pinyin first.
            sql = String.format("SELECT %s FROM %s WHERE pinyin LIKE '%s%%' or code LIKE '%%%s%%' GROUP BY %s ORDER BY %s",
                    "_id, code, name, pinyin, market, pinyin_key, code_key, frequency, market_order", TABLE_NAME, temp, temp, COLUMN_CODE,
                    "market_order DESC,length(pinyin) ASC, frequency DESC, pinyin ASC");
        } else if (HexinUtils.isAllLetter(temp)) //字符
        {
            // Matches pinyin or name as prefixes and ranks shorter names first.
            sql = String.format("SELECT %s FROM %s WHERE pinyin LIKE '%s%%' or name LIKE '%s%%' GROUP BY %s ORDER BY %s",
                    "_id, code, name, pinyin, market, pinyin_key, code_key, frequency, market_order", TABLE_NAME, temp, temp, COLUMN_CODE,
                    "length(name) ASC, frequency DESC, length(pinyin_key) ASC");
        }
        Cursor cursor = null;
        // Input that fits no branch leaves sql null and returns a null cursor; every query that
        // runs is capped at 100 rows.
        if (!TextUtils.isEmpty(sql)) {
            sql = sql + " LIMIT 100";
            cursor = MiddlewareProxy.queryWithSql(sql);
        }

        return cursor;
    }

    /**
     * Returns null, not an empty list, when the cursor is null or has no rows. Rows with 4 or
     * fewer columns are skipped, and column 4 is read as an int and then turned into a string.
     */
    private ArrayList<StockItem> toStockList(Cursor cursor) {
        ArrayList<StockItem> stocks = null;
        if (cursor != null) {
            int capacity = cursor.getCount();
            if (capacity > 0) {
                stocks = new ArrayList<>(capacity);
                for (int i = 0; i < capacity; i++) {
                    if (cursor.moveToPosition(i) && cursor.getColumnCount() > 4) {
                        stocks.add(new StockItem(cursor.getString(2), cursor.getString(1),
                                String.valueOf(cursor.getInt(4)), cursor.getString(3)));
                    }
                }
            }
        }
        return stocks;
    }

    /**
     * The list is built from the cursor before it is closed. A match sends MSG_SEARCH_RESULT with
     * the keyword under BUNDLE_KEY; no match sends MSG_SEARCH_EMPTY with no data.
     */
    private void searchHexinDB(String keyword) {
        Logger.logInfo("AM_SEARCHER", "StockSearchClient searchHexinDB");
        Cursor cursor = querySearch(keyword);
        if (cursor != null && cursor.getCount() > 0) {
            Message msg = new Message();
            msg.what = MSG_SEARCH_RESULT;
            msg.obj = toStockList(cursor);
            cursor.close();
            Bundle data = new Bundle();
            data.putString(BUNDLE_KEY, keyword);
            msg.setData(data);
            handler.sendMessage(msg);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            //发空消息
            handler.sendEmptyMessage(MSG_SEARCH_EMPTY);
        }
    }

    /**
     * Posts the parsed remote items as MSG_SEARCH_REMOTE, with the search text under BUNDLE_KEY.
     */
    private void dispatchShowData(ArrayList<StockItem> messageLs, String match_stock) {
        Logger.logInfo("AM_SEARCHER", "StockSearchClient dispatchShowServiceData");
        Message msg = new Message();
        msg.what = MSG_SEARCH_REMOTE;
        msg.obj = messageLs;

        Bundle data = new Bundle();
        data.putString(BUNDLE_KEY, match_stock);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * obtainMessage takes a Message from the handler's pool; nothing is sent when handler is null.
     */
    private void sendToHandler(int what, Object obj) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    private static void clearRequests(StockSearchClient searchClient) {
        searchClient.clearRequestTimes();
    }

    private static void mergeMarketTypes(List<StockItem> src, List<StockItem> res, boolean filterDup) {
        applyMarketTypes(src, res, filterDup);
    }

    private static String getKeyword(StockSearchClient client){
        return client.keyword;
    }


    private boolean isLocalMode() {
        return localMode;
    }

    public void setLocalMode(boolean localMode) {
        this.localMode = localMode;
    }

    /**
     * The pending task is cancelled and a fresh one created each time, because a cancelled
     * TimerTask cannot be scheduled again.
     */
    public void scheduleTimeout() {
        cancelTimeout();
        timeoutTask = new SearchTimeoutTask(this);
        timer.schedule(timeoutTask, timeout);
    }

    private void cancelTimeout() {
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }
    // 解析完成回调
    public interface StockResolveCallback {
        void onStockResolved(StockItem item);
    }

    public interface SearchResultsCallback {
        void onResults(Vector<StockItem> items);
    }


    /**
     * Checks the database first, then falls back to a single-code remote query.
     */
    public void resolveStock(StockItem stock, StockResolveCallback callback) {
        resolveStockWithCallback(stock, true, callback);
    }

    public void resolveStockToHandler(StockItem stock, String type, int what) {
        resolveStockToMessage(stock, true, type, what);
    }

    private void postToHandler(int what, StockItem item) {
        sendToHandler(what, item);
    }

    /**
     * With dbFirst and a database hit, the callback runs at once on the calling thread. Otherwise
     * the remote task calls it later with this same item after the merge, and not at all if the
     * reply is not a StuffTableStruct.
     */
    public void resolveStockWithCallback(StockItem item, boolean dbFirst, StockResolveCallback callback) {
        if (item == null) {
            return;
        }
        String marketType = "";
        if (dbFirst) {
            marketType = MiddlewareProxy.getStockMarketByCodeAndName(item);
        }
        if (TextUtils.isEmpty(marketType)) {
            // The task's constructor receives !isLocalMode(), which its reply parsing passes on as
            // filterDup.
            StockMarketQueryTask.resolveAndSend(new StockMarketQueryTask(!isLocalMode()), item, callback);
        } else {
            item.marketId = marketType;
            if (callback != null) {
                callback.onStockResolved(item);
            }
        }
    }


    /**
     * Same lookup order as resolveStockWithCallback, but the item reaches the handler as a message
     * with the caller's what code.
     */
    public void resolveStockToMessage(StockItem item, boolean dbFirst, String type, int what) {
        if (item == null) {
            return;
        }
        String marketType = "";
        if (dbFirst) {
            marketType = MiddlewareProxy.getStockMarketByCodeAndName(item);
        }
        if (TextUtils.isEmpty(marketType)) {
            StockMarketQueryTask.resolveAndSend(new StockMarketQueryTask(!isLocalMode()), item, stock -> postToHandler(what, stock));
        } else {
            item.marketId = marketType;
            sendToHandler(what, item);
        }
    }

    /**
     * Works on a shallow copy of the list, so the items themselves are shared and changed in
     * place: names lose blanks and marketId is set from the database. Items still without a
     * marketId are queried remotely. MSG_SEARCH_SHOW then carries the full copy, either at once or
     * after the merge.
     */
    public void resolveStocks(ArrayList<StockItem> messages, String typeKey) {
        if (messages != null && messages.size() > 0) {
            final ArrayList<StockItem> items = new ArrayList<>(messages);
            // peek runs for every item because collect consumes the whole stream; the filter keeps
            // only the items the database could not resolve.
            ArrayList<StockItem> unResolved = (ArrayList) NullSafeStreams.of(items).peek(item -> {
                item.name = HexinUtils.filterBlank(item.name);
                item.marketId = MiddlewareProxy.getStockMarketByCodeAndName(item);
            }).filter(item -> TextUtils.isEmpty(item.marketId))
                    .collect(FunctionHelper.toList());
            if (unResolved.size() > 0) {
                StockMarketQueryTask task = new StockMarketQueryTask(!isLocalMode());
                task.requestBatches(unResolved, items1 -> notifyResults(items, items1));
            } else {
                sendToHandler(MSG_SEARCH_SHOW, items);
            }
        }
    }

    /**
     * remoteLs is the full item list and results holds the task's collected items; the merge fills
     * the remaining empty marketIds before the list is shown.
     */
    private void notifyResults(ArrayList remoteLs, Vector results) {
        applyMarketTypes(remoteLs, results, !isLocalMode());
        if (results != null) {
            sendToHandler(MSG_SEARCH_SHOW, remoteLs);
        }
    }

    /**
     * Queries market data for a set of codes one page at a time. Each reply unregisters the task
     * and merges the rows into stocks, then either finishes with the callbacks or requests the
     * next page.
     */
    public static class StockMarketQueryTask extends BaseRequestTask {


        private static final int REQUEST_ID = 8004;
        private static final int REQUEST_ID_BATCH = 8005;
        private static final int PAGE_SIZE = 50;
        private ArrayList<StockItem> stocks = new ArrayList<>();
        private Vector<StockItem> results = new Vector<>();
        private StockResolveCallback resolveCallback;
        private SearchResultsCallback resultsCallback;

        /**
         * pageCount is the number of replies expected. pagesReceived counts StuffTableStruct
         * replies and also indexes the next batch to send.
         */
        private int pageCount;
        private int pagesReceived;

        private List<List<StockItem>> batches = new ArrayList<>();
        private boolean localMode;

        public StockMarketQueryTask(boolean localMode) {
            this.localMode = localMode;
        }

        static void resolveAndSend(StockMarketQueryTask task, StockItem stock, StockResolveCallback callback) {
            task.requestResolve(stock, callback);
        }

        public void requestBatches(List<StockItem> codes, SearchResultsCallback callback) {
            if (codes == null || codes.size() == 0) {
                return;
            }
            this.stocks.clear();
            this.stocks.addAll(codes);

            this.resultsCallback = callback;
            // Ceiling division: for example, 120 codes give (120 + 49) / 50 = 3 pages of 50, 50
            // and 20.
            this.pageCount = (codes.size() + PAGE_SIZE - 1) / PAGE_SIZE;
            for (int i = 0; i < pageCount; i++) {
                List batch = NullSafeStreams.of(codes).skip(i * PAGE_SIZE).limit(50L).collect(FunctionHelper.toList());
                batches.add(batch);
            }

            // Only the first page is sent here; receive sends each later page after the previous
            // reply, so pages go out one at a time.
            if (batches.size() > 0) {
                List<StockItem> first = batches.get(0);
                MiddlewareProxy.request(REQUEST_ID, REQUEST_ID_BATCH, getInstanceId(), buildCodeQuery(first));
            }

        }

        private void requestResolve(StockItem stock, StockResolveCallback callback) {
            if (stock == null) {
                return;
            }
            this.stocks.clear();
            this.stocks.add(stock);

            this.resolveCallback = callback;
            // With one code, a single reply completes the task, and batches stays empty, so no
            // further request is sent.
            this.pageCount = 1;
            MiddlewareProxy.request(REQUEST_ID, REQUEST_ID_BATCH, getInstanceId(), buildCodeQuery(stocks));
        }

        /**
         * Joins the codes with a trailing comma: 600000 and 000001 give
         * search_stock_list=600000,000001,.
         */
        private String buildCodeQuery(List<StockItem> stocks) {
            StringBuilder builder = new StringBuilder();
            builder.append("search_stock_list=");
            for (StockItem cd : stocks) {
                builder.append(cd.code);
                builder.append(",");
            }
            return builder.toString();
        }

        @Override
        public void receive(ResponseData data) {
            // Unregistered before handling because each page is a separate request. A reply that
            // is not a table does not count as a page, so the callbacks never fire for it.
            ReceiverInstanceRegistry.unregister(this);
            if (data instanceof StuffTableStruct) {
                StuffTableStruct struct = (StuffTableStruct) data;
                pagesReceived++;
                results.addAll(parseStuffData(struct, stocks, localMode));
                if (pageCount == pagesReceived) { //所有分页回来就通知
                    if (resultsCallback != null) {
                        resultsCallback.onResults(results);
                    }
                    // resolveCallback receives only the first collected item.
                    if (resolveCallback != null) {
                        if (results != null && results.size() > 0) {
                            resolveCallback.onStockResolved(results.get(0));
                        }
                    }
                } else if (pagesReceived < batches.size()) {
                    // pagesReceived now equals the index of the next unsent batch; for example,
                    // after the first reply it is 1.
                    MiddlewareProxy.request(REQUEST_ID, REQUEST_ID_BATCH, getInstanceId(), buildCodeQuery(batches.get(pagesReceived)));
                }
            }
        }

        /**
         * An empty reply returns orig unchanged. Otherwise each row becomes a remote item built
         * from fields 55, 4, 2 and 34064 and is written to the database, and its marketId is
         * merged into orig, which is returned.
         */
        private ArrayList<StockItem> parseStuffData(StuffTableStruct struct, ArrayList<StockItem> orig, boolean filterDup) {
            int row = struct.getRow();
            if (row == 0) {
                return orig;
            }
            String[] codes = struct.getData(55);
            String[] marketIds = struct.getData(4);
            String[] names = struct.getData(2);
            String[] stockTypes = struct.getData(34064);
            List<StockItem> items = new ArrayList<>();
            for (int i = 0; i < row; i++) {
                StockItem item = new StockItem(codes[i], marketIds[i], names[i]);
                item.extraA = stockTypes[i];
                items.add(item);
            }
            updateStockDb(items);
            mergeMarketTypes(orig, items, filterDup);
            return orig;
        }

        private void updateStockDb(List<StockItem> items) {
            if (items == null) {
                return;
            }
            // Each parsed remote item is written to the database through
            // MiddlewareProxy.updateStockInfoToDb.
            NullSafeStreams.of(items).forEach(MiddlewareProxy::updateStockInfoToDb);
        }

    }


}
