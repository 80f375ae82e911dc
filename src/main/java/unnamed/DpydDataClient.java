/*
 * Fetches lists of sector groups as JSON in two ways: a history request over HTTP run on a thread
 * pool, and binary push messages delivered to receive. It parses each list into SectorGroup
 * objects sorted in descending order and hands them to the DataReceiveListener on the UI thread.
 * Realtime lists also drive a second subscription: every stock inside the groups is collected,
 * cached and, after a 100 ms delay, subscribed through the inner SubscriptionSender. Its table
 * responses become YdStockInfo rows, each with a signed change value and a color, which go to the
 * ZdfDataListener. cachedItems, lastRequestTime and sender are the shared state: refreshIfStale
 * resends the cached list once more than 30 seconds have passed since the last scheduling, and
 * release unregisters both receivers and drops both listeners. sendSubscribe and sendUnsubscribe
 * start and stop the push feed itself.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异动数据客户端：请求历史数据、订阅实时推送，并订阅推送中个股的涨跌幅
 */
public class DpydDataClient implements MessageReceiver {
    private static final String TAG = "YidongDataClient";

    /**
     * Used three ways: as the key line of the subscribe and unsubscribe bodies, as the top-level
     * JSON key receive looks for, and as the pushTechKey value a push must carry to be accepted.
     */
    private static final String PUSH_KEY = "mobiledpyd";

    /**
     * Compared with the time since the last scheduleSubscribe call; refreshIfStale resends only
     * when that gap is strictly greater than this value.
     */
    private static final long REFRESH_INTERVAL_MS = 30 * 1000;

    public static final int MAX_DISPLAY_ROWS = 100;

    // 解析条数上限
    private static final int MAX_ROWS = 100;

    /**
     * The same four column ids go into the columnorder line of buildRequestBody, into
     * subscribeRequest, and into the getData and getDataColor lookups of parseTableData, so all
     * three must change together.
     */
    private static int[] COLUMN_ORDER = {55, 4, 34338, 34818};

    /**
     * Read by SubscriptionSender.receive, first on the delivering thread and again inside the
     * posted UI runnable, so a release between the two drops the update.
     */
    public ZdfDataListener listener;

    /**
     * When null, dispatchData posts nothing at all.
     */
    private DataReceiveListener callback;

    /**
     * Stays -1 until the first scheduleSubscribe, so refreshIfStale does nothing before any
     * realtime list has produced stocks.
     */
    private long lastRequestTime = -1l;

    /**
     * Created lazily by scheduleSubscribe and set back to null by release; delayed runnables check
     * it, so they do nothing after release.
     */
    private SubscriptionSender sender;

    /**
     * Last non-empty stock list that was scheduled. An empty realtime list cancels the
     * subscription but does not clear this field, so a later resendCached subscribes the old list
     * again.
     */
    private ArrayList<YdStockInfo> cachedItems;

    /**
     * Example: if scheduling happened at t and now is t + 31000 ms, the delta of 31000 exceeds
     * 30000 and the cached list is resent; at exactly t + 30000 nothing happens.
     */
    public void refreshIfStale() {
        if (lastRequestTime == -1) {
            return;
        }
        final long delta = System.currentTimeMillis() - lastRequestTime;
        if (delta > REFRESH_INTERVAL_MS) {
            resendCached();
        }
    }

    /**
     * Flattens group, then item, then stock into one list in input order, keeping duplicates and
     * skipping null or empty inner lists. A null or empty argument returns before the subscription
     * is touched.
     */
    public void updateSubscriptionList(ArrayList<SectorGroup> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        ArrayList<YdStockInfo> collected = new ArrayList<YdStockInfo>();
        for (SectorGroup grp : items) {
            ArrayList<SectorGroup.SectorItem> members = grp.getItems();
            if (members != null && members.size() > 0) {
                for (SectorGroup.SectorItem sub : members) {
                    ArrayList<YdStockInfo> stocks = sub.getStocks();
                    if (stocks != null && stocks.size() > 0) {
                        collected.addAll(stocks);
                    }
                }
            }
        }
        // A non-empty list replaces the cache and schedules a subscription; an all-empty result
        // unsubscribes instead.
        if (collected.size() > 0) {
            cachedItems = collected;
            scheduleSubscribe(collected);
        } else {
            cancelSubscription();
        }

    }

    /**
     * The HTTP call and parsing run on the pool thread. An empty response, unparseable JSON, or a
     * missing "data" array (getJSONArray throws JSONException, which is caught) all leave lvArr
     * null.
     */
    private void fetchJsonAsync(final String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }

        ThreadPool.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                String response = HexinUtils.requestJsonString(link);
                Logger.logInfo(TAG, "dpyd realdata receive: " + response);
                JSONArray lvArr = null;

                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject root = new JSONObject(response);
                        lvArr = root.getJSONArray("data");
                    } catch (JSONException ex) {
                        Logger.logStackTrace(ex);
                    }
                }

                // Runs even when lvArr is null, so the history callback is told about a failed
                // request by receiving null.
                parseAndDispatch(lvArr, false);

            }
        });
    }

    /**
     * The callback is checked twice: once here to avoid posting, and again on the UI thread
     * because release may clear it before the runnable runs.
     */
    public void dispatchData(final ArrayList<SectorGroup> groups, final boolean realtime) {
        if (callback == null) {
            return;
        }
        UiThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    if (realtime) {
                        callback.onRealDataReceive(groups);
                    } else {
                        callback.onHistoryDataReceive(groups);
                    }
                }
            }
        });

    }

    /**
     * A null array dispatches null. Otherwise entries that SectorGroup.fromJson turns into null
     * are skipped, so an array of 150 valid entries yields its first 100 groups. An empty array
     * dispatches an empty list, not null.
     */
    public void parseAndDispatch(JSONArray arr, final boolean realtime) {
        if (arr == null) {
            dispatchData(null, realtime);
            return;
        }

        ArrayList<SectorGroup> list = new ArrayList<SectorGroup>();
        for (int i = 0; i < arr.length(); i++) {
            SectorGroup group = SectorGroup.fromJson(arr.optJSONObject(i));
            if (group != null) {
                list.add(group);
            }
            // Stops once MAX_ROWS groups are kept.
            if (list.size() >= MAX_ROWS) {
                break;
            }
        }

        if (list.size() > 0) {
            // Sorting ascending by SectorGroup's natural order and then reversing gives descending
            // order. Because the sort is stable, groups that compare equal end up in the reverse
            // of their arrival order.
            Collections.sort(list);
            Collections.reverse(list);
        }

        dispatchData(list, realtime);

        // Only realtime lists feed the stock subscription; history results never change it.
        if (realtime) {
            updateSubscriptionList(list);
        }
    }

    public void setCallback(DataReceiveListener callback) {
        this.callback = callback;
    }

    public void setListener(ZdfDataListener l) {
        this.listener = l;
    }

    /**
     * Unregisters the sender first and then this receiver, and clears both listeners so pending UI
     * runnables find null and do nothing.
     */
    public void release() {
        if (sender != null) {
            ReceiverInstanceRegistry.unregister(sender);
            sender = null;
        }
        ReceiverInstanceRegistry.unregister(this);
        listener = null;
        callback = null;
    }

    /**
     * The plate id is substituted into a URL format string from resources; an empty id sends no
     * request.
     */
    public void requestHistoryData(String plateId) {
        if (TextUtils.isEmpty(plateId)) {
            return;
        }
        ResourceManager resource = ResourceManager.getInstance();
        final String link = String.format(resource.getString(R.string.dpyd_history_data_url), plateId);
        fetchJsonAsync(link);
    }

    /**
     * A null callback sends no request. The date list is delivered on the UI thread only when
     * parsing yields at least one date. An empty response does nothing, and an empty parse result
     * is only logged, so the callback is never called on failure.
     */
    public void requestTradeDates(final int year, final TradeDateManager.TradeDatesCallback cb) {
        if (cb == null) {
            return;
        }

        ThreadPool.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                ResourceManager resource = ResourceManager.getInstance();
                String link = resource.getString(R.string.weituo_trade_date_url);
                final String url = String.format(link, String.valueOf(year));
                String response = HexinUtils.requestJsonString(url);
                if (response != null && !"".equals(response)) {
                    final List<String> dates = DateTimeHelper.getInstance().parseTradeDates(response);
                    if (dates != null && dates.size() > 0) {
                        UiThreadHelper.post(new Runnable() {
                            @Override
                            public void run() {
                                cb.onTradeDatesReceived(dates);
                            }
                        });
                    } else {
                        Logger.logInfo(TAG, year + "年交易日列表请求失败");
                    }
                }

            }
        });
    }

    /**
     * The body is key=value lines ending in CRLF. The request id comes from the registry for this
     * object, which routes responses to this class's receive method; refresh is passed straight
     * through.
     */
    public void sendSubscribe(boolean refresh) {
        StringBuffer sb = new StringBuffer();
        sb.append("key=").append(PUSH_KEY).append("\r\n");
        sb.append("action=").append("subscribe").append("\r\n");
        sb.append("stockcode=").append("1A0001").append("\r\n");
        sb.append("marketcode=").append(16).append("\r\n");

        MiddlewareProxy.request(6001, 1002, ReceiverInstanceRegistry.getInstanceId(this), 262144, sb.toString(), refresh);
    }

    /**
     * With no cached list this does nothing, and lastRequestTime is not updated.
     */
    public void resendCached() {
        if (cachedItems != null && cachedItems.size() > 0) {
            scheduleSubscribe(cachedItems);
        }
    }

    /**
     * Each call posts its own delayed runnable, so two quick calls send two subscriptions.
     * lastRequestTime records when the subscription was scheduled, 100 ms before it is actually
     * sent.
     */
    public void scheduleSubscribe(final ArrayList<YdStockInfo> items) {
        if (sender == null) {
            sender = new SubscriptionSender();
        }
        UiThreadHelper.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (sender != null) {
                    sender.subscribeRealData(items);
                }
            }
        }, 100);
        lastRequestTime = System.currentTimeMillis();
    }

    public void cancelSubscription() {
        if (sender != null) {
            sender.unsubscribeRealData();
        }
    }

    /**
     * Only a BinaryResponse whose data type is 5 is parsed. Any other response reaches
     * parseAndDispatch with lvArr null, which dispatches null as realtime data.
     */
    @Override
    public void receive(ResponseData data) {
        JSONArray lvArr = null;

        if (data instanceof BinaryResponse) {
            BinaryResponse br = (BinaryResponse) data;
            final int dataType = br.getDataType();
            if (dataType == 5) {
                try {
                    // Decodes the bytes with the platform default charset.
                    String json = new String(br.getData());

                    // Bodies under 10 characters are treated as an unsubscribe result: they are
                    // logged and dispatch nothing.
                    if (json.length() < 10) {
                        Logger.logInfo(TAG, "YidongDataClient_receive() : receive unsubscriber result data --> " + json);
                        return;
                    }

                    JSONObject obj = new JSONObject(json);
                    Logger.logInfo(TAG, "dpyd realdata receive: " + obj.toString());
                    // A push without this key returns here and dispatches nothing.
                    if (obj.isNull(PUSH_KEY)) {
                        return;
                    }

                    JSONArray array = obj.optJSONArray(PUSH_KEY);
                    final int length = array.length();
                    if (length < 1) {
                        Logger.logInfo(TAG, "YidongDataClient_receive(): json array length less than 1...");
                        return;
                    }

                    // Only the first array element is read. Its "value" field is itself a JSON
                    // string, parsed again below, and its data is used only when that inner
                    // object's pushTechKey equals PUSH_KEY.
                    JSONObject object = array.getJSONObject(0);
                    String val = object.optString("value");
                    if (!TextUtils.isEmpty(val)) {
                        object = new JSONObject(val);
                        if (TextUtils.equals(object.optString("pushTechKey"), PUSH_KEY)) {
                            lvArr = object.optJSONArray("data");
                            if (lvArr == null) {
                                Logger.logInfo(TAG, "_receive_realdata is null~!");
                            } else {
                                Logger.logInfo(TAG, "_receive_realdata is: "
                                        + lvArr.toString());
                            }
                        }
                    }

                } catch (JSONException e) {
                    Logger.logStackTrace(e);
                }
            }
        }

        // Reached by every path that did not return early, including a caught JSONException or a
        // pushTechKey mismatch, in which case null realtime data is dispatched.
        parseAndDispatch(lvArr, true);
    }

    /**
     * Same body as sendSubscribe but with action=unsubscribe, sent under the same request id.
     */
    public void sendUnsubscribe(boolean refresh) {
        StringBuffer sb = new StringBuffer();
        sb.append("key=").append(PUSH_KEY).append("\r\n");
        sb.append("action=").append("unsubscribe").append("\r\n");
        sb.append("stockcode=").append("1A0001").append("\r\n");
        sb.append("marketcode=").append(16).append("\r\n");

        MiddlewareProxy.request(6001, 1002, ReceiverInstanceRegistry.getInstanceId(this), 262144, sb.toString(), refresh);
    }

    @Override
    public void request() {

    }

    /**
     * A separate receiver with its own registry instance id, so the stock table responses arrive
     * at this receive method rather than the outer one. As an inner class it reads the outer
     * listener and COLUMN_ORDER.
     */
    public class SubscriptionSender implements MessageReceiver {

        private SubscriptionSender() {
        }

        /**
         * Each code and market is followed by "|", and null items are skipped. For example, stocks
         * c1/m1 and c2/m2 produce "stocklist=c1|c2|" and "marketlist=m1|m2|", with the trailing
         * separators kept.
         */
        private void appendSelfStockSection(StringBuffer sb, ArrayList<YdStockInfo> items) {
            sb.append("\n");

            StringBuffer codes = new StringBuffer();
            StringBuffer mkts = new StringBuffer();
            for (YdStockInfo item : items) {
                if (item == null) {
                    continue;
                }
                String _code = item.code;
                String _mkt = item.marketId;
                codes.append(_code).append("|");
                mkts.append(_mkt).append("|");
            }
            sb.append("selfstockcustom=1");
            sb.append("\n");
            sb.append("stocklist=").append(codes);
            sb.append("\n");
            sb.append("marketlist=").append(mkts);
            sb.append("\n");
            sb.append("update=1");
        }

        /**
         * Both middleware calls use the same page id, command id, request id and body: the first
         * adds the request to the realtime buffer, and the second subscribes it with the column
         * list.
         */
        private void subscribeRealData(final ArrayList<YdStockInfo> items) {
            String data = buildRequestBody(items);
            int tmpRequestId = ReceiverInstanceRegistry.getInstanceId(this);
            // Uses page id 2312 when the current page is 2790, and 2210 otherwise.
            int tmpPageId = MiddlewareProxy.getCurrentPageId() == 2790 ? 2312 : 2210;

            MiddlewareProxy
                    .justAddRequestToBufferForRealdata(
                            tmpPageId,
                            1264,
                            tmpRequestId, data);
            MiddlewareProxy.subscribeRequest(
                    tmpPageId,
                    1264,
                    tmpRequestId, data, true, false,
                    COLUMN_ORDER, null, 1);
        }

        private void unsubscribeRealData() {
            MiddlewareProxy.unSubscribe(ReceiverInstanceRegistry.getInstanceId(this));
        }

        @Override
        public void request() {
        }

        /**
         * With the current columns the body starts "columnorder=55|4|34338|34818", then a CRLF,
         * then LF-separated lines sortid=-1, newrealtime=0, rowcount=<list size> and startrow=0,
         * followed by the stock section.
         */
        public String buildRequestBody(ArrayList<YdStockInfo> args) {
            int rank_order = -1;

            StringBuffer columnsSb = new StringBuffer();
            columnsSb.append("columnorder=");
            for (int column : COLUMN_ORDER) {
                columnsSb.append(column).append("|");
            }
            // Removes the last "|" after the final column; this relies on COLUMN_ORDER being
            // non-empty, otherwise it would remove the "=" instead.
            columnsSb.delete(columnsSb.length() - 1, columnsSb.length());
            columnsSb.append("\r\n");
            columnsSb.append("sortid=" + rank_order);
            columnsSb.append("\n");
            columnsSb.append("newrealtime=0");
            columnsSb.append("\n");
            columnsSb.append("rowcount=" + args.size());
            columnsSb.append("\n");
            columnsSb.append("startrow=" + 0);

            appendSelfStockSection(columnsSb, args);

            return columnsSb.toString();
        }

        /**
         * Builds one row per entry of the first column. The change value gets its sign through
         * signValue, and its color comes from the fourth column's color data. Returns null for a
         * non-table response or when no row was built.
         */
        public ArrayList<YdStockInfo> parseTableData(ResponseData data) {
            if (data != null && data instanceof StuffTableStruct) {
                StuffTableStruct table = (StuffTableStruct) data;
                String[] arr1 = table.getData(55);
                String[] arr2 = table.getData(4);
                String[] arr3 = table.getData(34338);
                String[] arr4 = table.getData(34818);
                int[] arr5 = table.getDataColor(34818);

                arr1 = TableArrayHelper.convertStrings(arr1);
                arr2 = TableArrayHelper.convertStrings(arr2);
                arr3 = TableArrayHelper.convertStrings(arr3);
                arr4 = TableArrayHelper.convertStrings(arr4);
                arr5 = TableArrayHelper.convertColors(arr5);

                ArrayList<YdStockInfo> list = new ArrayList<YdStockInfo>();
                int code_color = -1;
                Context ctx = HexinApplication.getInstance().getBaseContext();
                // The row count comes from the first column only. If another array is shorter, the
                // IndexOutOfBoundsException ends the loop and the rows built before it are kept.
                int length = arr1.length;
                try {
                    for (int i = 0; i < length; i++) {
                        Logger.logInfo(TAG, "parseReceiveData() zdf: " + arr1[i] + " : " + arr4[i]);
                        StringBuffer sb = new StringBuffer();
                        String zdf = HexinUtils.signValue(arr4[i], sb);
                        code_color = arr5[i];
                        // -1 means the cell has no color, so the theme's gray text color is used;
                        // any other value goes through getTransformedColor.
                        if (code_color == -1) {
                            code_color = ThemeManager.getColor(ctx, R.color.text_gray_color);
                        } else {
                            code_color = HexinUtils.getTransformedColor(code_color, ctx);
                        }
                        YdStockInfo info = new YdStockInfo(arr1[i], arr2[i], arr3[i], zdf, code_color);
                        list.add(info);
                    }
                } catch (IndexOutOfBoundsException ex) {
                    Logger.logStackTrace(ex);
                }

                // An empty result becomes null, so callers need only a null check.
                if (list.size() > 0) {
                    return list;
                }
            }
            return null;
        }

        /**
         * Non-table responses are ignored. The listener is checked before posting and read again
         * on the UI thread, because release may clear it in between.
         */
        @Override
        public void receive(ResponseData data) {
            if (data instanceof StuffTableStruct) {
                final ArrayList<YdStockInfo> stocks = parseTableData(data);
                if (stocks != null && stocks.size() > 0 && listener != null) {

                    UiThreadHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            ZdfDataListener l = listener;
                            if (l != null) {
                                l.onZDFDataRecived(stocks);
                            }
                        }
                    });
                }

            }
        }
    }
}
