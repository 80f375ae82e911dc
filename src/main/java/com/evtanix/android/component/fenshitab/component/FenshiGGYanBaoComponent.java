/*
 * Shows a paged list of report items for the stock set through parseRuntimeParam. onForeground or
 * requestNewsList asks for the first page. parseStruct turns each response into NewsItem rows and
 * posts them to MessageHandler, which appends them to newsList. A status of 2 reaching
 * handleStatus posts a refresh that copies a filtered newsList into the adapter and recomputes
 * hasMore. loadMore requests the next page at an offset equal to the rows already held. Clicks
 * mark an item read, save that on a pool thread and open a detail frame, and onBackground reports
 * the time spent since onForeground.
 */
package com.evtanix.android.component.fenshitab.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.lgt.FenshiListBaseContent;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.EventMessage;
import unnamed.GotoFrameAction;
import unnamed.JumpHelper;
import unnamed.ListItemInfo;
import unnamed.LocalParser;
import unnamed.NewsFilter;
import unnamed.NewsItem;
import unnamed.PageComponent;
import unnamed.ProtocolStruct;
import unnamed.RemoteParser;
import unnamed.ResponseReader;
import unnamed.StatisticsUtil;
import unnamed.StockItem;
import unnamed.SubStateMessage;
import unnamed.ThreadPool;
import unnamed.ToastUtil;

/**
 * 个股研报
 */
public class FenshiGGYanBaoComponent extends FenshiNewsGroupBase implements
        PageComponent, FenshiListBaseContent.OnItemClickListener {
    /**
     * Set only by parseRuntimeParam. While it is null, parseStruct ignores responses and
     * reportStayTime skips reporting.
     */
    private StockItem stockItem;// 股票信息
    private static final String GROUP_NAME = "GGYanBaoGroup";
    /**
     * Message codes for MessageHandler. Every code, known or not, ends with reset() and
     * notifyDataChanged().
     */
    private static final int WHAT_REFRESH = 0;
    private static final int WHAT_TOAST = 1;
    private static final int WHAT_APPEND = 2;
    /**
     * Passed as the third format argument of newsUrl; the second argument is the row offset.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Column names read from each ResponseReader in parseStruct. keyCount names the single value
     * that becomes totalCount.
     */
    private final String keyTitle = "title";
    private final String keySeq = "seq";
    private final String keyCtime = "ctime";
    private final String keyCount = "count";
    private final String keySource = "source";

    /**
     * Stock code from the latest parseRuntimeParam. onForeground compares it with requestUrl to
     * decide whether the loaded rows still belong to this stock.
     */
    private String lastStockCode = "";
    /**
     * Holds a stock code, the one last passed to requestNewsList, not a URL. clearRequestState and
     * the toast branch reset it to "", which makes the next onForeground reload.
     */
    private String requestUrl = "";// 最近一次请求数据代码

    /**
     * Comes from the last response's count value. It keeps its earlier value when that value is
     * missing or unparsable, and clearData sets it back to 0.
     */
    private int totalCount;
    /**
     * Holds the unfiltered rows gathered across pages. The adapter holds a filtered copy, so page
     * offsets come from this list while click positions refer to the adapter.
     */
    private List<NewsItem> newsList;

    public View extraView;

    /**
     * Set at the end of each onForeground. It is 0 until then, which makes reportStayTime skip.
     */
    private long foregroundTime;

    public FenshiGGYanBaoComponent(Context context) {
        super(context);
        initView(context, null);
    }

    public FenshiGGYanBaoComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public FenshiGGYanBaoComponent(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    @Override
    public void onBackground() {
        // Only the loading state is reset here; the request itself is cancelled only in onRemove.
        if (isLoading()) {
            reset();
        }
        reportStayTime();
    }

    @Override
    public void onForeground() {
        // hasMore is reopened on every return to the foreground; the next refresh recomputes it
        // from totalCount.
        this.hasMore = true;
        if (null != this.lastStockCode && null != this.requestUrl) {
            // For the same stock as last requested, the loaded rows are reused unless the adapter
            // exists but is empty. A different stock, or a requestUrl cleared to "", clears
            // everything and loads page one again.
            if (this.lastStockCode.equals(this.requestUrl)) {
                if (adapter == null || adapter.getCount() > 0) {
                    notifyDataChanged();
                } else {
                    clearData();
                    startPullDown();
                    requestNewsList(lastStockCode);
                }
            } else {
                clearData();
                startPullDown();
                requestNewsList(lastStockCode);
            }
        } else {
            notifyDataChanged();
        }
        foregroundTime = System.currentTimeMillis();
    }

    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions are checked against the adapter, which holds the filtered rows, not against
        // newsList.
        if (null == newsList || newsList.size() == 0) {
            return;
        }
        if (adapter != null) {
            if (position < 0 || position >= adapter.getCount()) {
                return;
            }
        } else {
            return;
        }
        NewsItem item = adapter.getItem(position);
        // The item is marked read in memory at once, so the next getView draws its title in the
        // light colour; the stored state is written asynchronously.
        item.setRead(true);
        final String seq = item.getSeq();
        final long timestamp = toMillis(item.getTime());
        // A non-numeric seq makes parseInt throw. The exception is caught and only logged, so the
        // item stays read in memory only.
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MiddlewareProxy.insertNewsReaded(Integer.parseInt(seq),
                            GROUP_NAME, timestamp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        reportItemClick(item, position);
        ListItemInfo itemInfo = new ListItemInfo();
        itemInfo.setSortOrder(position);
        // The detail URL is detailUrlFormat filled with seq, except for sourceType 3, where the
        // item's own URL is used.
        if (this.sourceType != 3) {
            itemInfo.setTitle(String.format(this.detailUrlFormat, seq));
        } else {
            itemInfo.setTitle(item.getUrl());
        }
        // setTitle为跳转的url，setIconUrl为title
        itemInfo.setName(getContext().getResources().getString(
                R.string.zixun_title));
        itemInfo.setIconUrl(item.getTitle());
        itemInfo.setSelected(true);
        itemInfo.setCount(1);
        // Only sourceType 3 items of type "0" open their URL as an external link in frame 2804.
        // All others go to frame 2209 with the ListItemInfo.
        if (this.sourceType == 3
                && "0".equals(item.getType())) {
            ActionRequest2 actionRequest = new GotoFrameAction(1, 2804);
            BridgeMessage msg = new SubStateMessage(19, item
                    .getUrl());
            msg.putExtra("extlinks", Boolean.TRUE);
            actionRequest.setMessage(msg);
            MiddlewareProxy.executorAction(actionRequest);
        } else {
            ActionRequest2 actionRequest2 = new GotoFrameAction(1, 2209);
            actionRequest2.setMessage(new SubStateMessage(24, itemInfo));
            MiddlewareProxy.executorAction(actionRequest2);
        }
    }

    @Override
    public void onRemove() {
        // Queued messages are dropped first, so no pending refresh or append runs against the
        // cleared list. clearData below also calls clearRequestState, so that clearing runs twice.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        cancelRequests();
        clearData();
        clearRequestState();
        release2();
    }

    private MessageHandler handler = new MessageHandler();

    /**
     * Built as a field with no Looper argument, so it runs on the thread that constructs the
     * component. Appends to newsList from responses and all adapter refreshes happen here.
     */
    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case WHAT_REFRESH:
                // Copies newsList into the adapter. hasMore turns false once newsList holds
                // totalCount rows: with totalCount 45, 40 rows keep it true and 45 rows set it
                // false.
                adapter.setItems(newsList);
                int count = getCurrentItemCount();
                if (totalCount <= count) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                break;
            case WHAT_TOAST:
                // requestUrl is cleared so the next onForeground sees a mismatch and reloads from
                // page one; hasMore is reopened.
                ToastUtil.makeText(getContext(), (String) msg.obj,
                        2000, 3).show();
                hasMore = true;
                requestUrl = "";
                break;
            case WHAT_APPEND:
                // Appended rows stay hidden until a WHAT_REFRESH copies newsList into the adapter.
                if (msg.obj instanceof ArrayList) {
                    List<NewsItem> _itemList = (ArrayList<NewsItem>) msg.obj;
                    newsList.addAll(_itemList);
                }
                break;
            default:
                break;
            }
            reset();
            notifyDataChanged();
        }
    }

    private ItemAdapter adapter = null;

    /**
     * Draws and serves the filtered copy of newsList; its positions are the ones onItemClick
     * receives.
     */
    public class ItemAdapter implements FenshiListBaseContent.Adapter2 {
        public List<NewsItem> items;

        @Override
        public View getView(final int position, View convertView) {
            RelativeLayout layout = null;
            // A given convertView is reused as is, which assumes it was inflated from itemLayoutId
            // as a RelativeLayout.
            if (convertView == null) {
                layout = (RelativeLayout) View.inflate(getContext(),
                        itemLayoutId, null);
                convertView = layout;
            } else {
                layout = (RelativeLayout) convertView;
            }
            NewsItem item = items.get(position);
            TextView title = (TextView) layout
                    .findViewById(R.id.view_newsgroup_item_title);
            title.setText(item.getTitle().trim());
            TextView source = (TextView) layout
                    .findViewById(R.id.view_newsgroup_item_source);
            source.setText(item.getSource());
            TextView time = (TextView) layout
                    .findViewById(R.id.view_newsgroup_item_time);
            time.setText(getRefreshShowTime(item.getTime()));

            int lightColor = ThemeManager.getColor(getContext(),
                    R.color.weituo_firstpage_font_light_color);
            int darkColor = ThemeManager.getColor(getContext(),
                    R.color.weituo_firstpage_font_dark_color);
            // Read items get the light colour on all three texts; unread items darken only the
            // title.
            if (item.isRead()) {
                title.setTextColor(lightColor);
                source.setTextColor(lightColor);
                time.setTextColor(lightColor);
            } else {
                title.setTextColor(darkColor);
                source.setTextColor(lightColor);
                time.setTextColor(lightColor);
            }
            layout.findViewById(R.id.view_newsgroup_item_source_layout)
                    .setBackgroundResource(
                            ThemeManager
                                    .getDrawableRes(
                                            getContext(),
                                            R.drawable.fenshi_news_item_time_background));
            layout.findViewById(R.id.fenshi_ggnews_group_divider)
                    .setBackgroundColor(
                            ThemeManager.getColor(getContext(),
                                    R.color.list_divide_color));
            convertView.setBackgroundResource(ThemeManager
                    .getDrawableRes(getContext(),
                            R.drawable.fenshi_news_item_time_background));
            return convertView;
        }

        @Override
        public int getCount() {
            if (items == null) {
                return 0;
            } else {
                return items.size();
            }
        }

        @Override
        public NewsItem getItem(int position) {
            // Returns null for a null list or an out-of-range position; onItemClick checks the
            // range before calling it.
            if (items == null) {
                return null;
            }
            if (position >= 0 && position < items.size()) {
                return items.get(position);
            } else {
                return null;
            }
        }

        /**
         * Replaces rather than appends. items becomes the NewsFilter result for the whole
         * newsList, so each refresh rebuilds the visible list from every loaded row.
         */
        public void setItems(List<NewsItem> newsList) {
            if (items == null) {
                items = new ArrayList<NewsItem>();
            }
            items.clear();
            items.addAll(NewsFilter.getInstance().filter(newsList));
        }

        public void clearAll() {
            if (items != null) {
                items.clear();
            }
        }
    }

    private int getCurrentItemCount() {
        if (this.newsList != null) {
            return this.newsList.size();
        }
        return 0;
    }

    @Override
    public void loadMore() {
        // A request is made only when fewer rows are held than totalCount. Otherwise paging closes
        // and the loading state is reset.
        int curCount = getCurrentItemCount();
        if (totalCount > curCount) {
            String requestUrl = getNextPageRequestUrl();
            requestData(requestUrl);
        } else {
            this.hasMore = false;
            reset();
        }
    }

    /**
     * 请求数据
     *
     * @param requestUrl
     */
    private void requestData(String requestUrl) {
        // sourceType 3 responses go through RemoteParser and all others through LocalParser. The
        // chosen parser is kept in the inherited parser field.
        if (this.sourceType == 3) {
            parser = new RemoteParser(getContext(), 2);
        } else {
            parser = new LocalParser();
        }
        requestWithParser(requestUrl, parser);
    }
    
    /**
     * Turns a seconds string into milliseconds by appending "000", so "12" gives 12000. Null or
     * non-digit input yields the current time.
     */
    private long toMillis(String time) {
        long now = new Date().getTime();
        if (time != null && HexinUtils.isDigital(time)) {
            return Long.parseLong(time + TIME_FROM_LINUX_WIN);
        }
        return now;
    }

    @Override
    public void parseStruct(ProtocolStruct struct) {
        // Responses are ignored until parseRuntimeParam has set stockItem. Nothing is posted when
        // the reader has no rows or no fields.
        if (struct instanceof ResponseReader && stockItem != null) {
            ResponseReader reader = (ResponseReader) struct;
            String[] ctimes = reader.getValues(keyCtime);
            String[] titles = reader.getValues(keyTitle);
            String[] seqs = reader.getValues(keySeq);
            String[] sources = reader.getValues(keySource);
            String[] url = reader.getValues("url");
            String[] compiler = reader.getValues("copyright");
            int rowCount = reader.getRowCount();
            int columnCount = reader.getFieldCount();
            if (rowCount > 0 && columnCount > 0) {
                // -1 marks a missing or unparsable count, in which case totalCount keeps its
                // earlier value.
                int itemCount = -1;
                try {
                    String count = reader.getValue(keyCount);
                    if (count != null) {
                        itemCount = Integer.parseInt(count);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (itemCount != -1) {
                    totalCount = itemCount;
                }
                List<NewsItem> list = new ArrayList<NewsItem>(rowCount);
                for (int i = 0; i < rowCount; i++) {
                    NewsItem item = new NewsItem();
                    item.setTitle(titles[i]);
                    item.setTime(ctimes[i]);
                    item.setSeq(seqs[i]);
                    item.setSource(sources[i]);
                    if (url != null && url.length > i) {
                        item.setUrl(url[i]);
                    }
                    if (compiler != null && compiler.length > i) {
                        item.setCopyright(compiler[i]);
                    }
                    // Read state comes from MiddlewareProxy.getNewsState, where 2 means read. A
                    // non-numeric seq always counts as unread.
                    if (HexinUtils.isDigital(seqs[i])) {
                        int res = MiddlewareProxy.getNewsState(
                                Integer.parseInt(item.getSeq()), null);
                        if (res == 2) {
                            item.setRead(true);
                        } else {
                            item.setRead(false);
                        }
                    } else {
                        item.setRead(false);
                    }
                    item.setTime(ctimes[i]);
                    list.add(item);
                }
                // Rows are handed to MessageHandler rather than added here, so newsList is
                // appended only on the handler's thread.
                Message msg = handler.obtainMessage(WHAT_APPEND, list);
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onStatusChanged(int status) {
        super.onStatusChanged(status);
    }
    
    private void initView(Context context, AttributeSet attrs) {
        newsList = new ArrayList<NewsItem>();
        adapter = new ItemAdapter();
        setAdapter(adapter);
        setOnItemClickListener(this);
        detailUrlFormat = getContext().getResources().getString(
                R.string.gegu_yanbao_detail_url);
    }

    private String detailUrlFormat;

    @Override
    public void handleStatus(int status) {
        // The base call stores the status and forwards it to onStatusChanged. Status 5 then
        // becomes a timeout toast, 6 a no-network toast and 2 a list refresh; removing queued
        // messages of the same code first keeps at most one of each pending.
        super.handleStatus(status);
        switch (status) {
        case 5:
            String message = getContext().getResources().getString(
                    R.string.request_timeout_tip);
            handler.removeMessages(WHAT_TOAST);
            Message msg = handler.obtainMessage(WHAT_TOAST, message);
            handler.sendMessage(msg);
            break;
        case 6:
            String netWorkTip = getContext().getResources().getString(
                    R.string.network_not_avaliable);
            handler.removeMessages(WHAT_TOAST);
            Message nmsg = handler.obtainMessage(WHAT_TOAST, netWorkTip);
            handler.sendMessage(nmsg);
            break;
        case 2:
            handler.removeMessages(WHAT_REFRESH);
            handler.sendEmptyMessage(WHAT_REFRESH);
            break;
        default:
            break;
        }
    }

    /**
     * Suppose newsList holds 20 of 45 rows. newsUrl is then formatted with the code, offset 20 and
     * PAGE_SIZE 20. The stored requestUrl code wins over lastStockCode when it is set, and null is
     * returned once all rows are held.
     */
    private String getNextPageRequestUrl() {
        int currentCount = getCurrentItemCount();
        if (null != newsList && newsList.size() < totalCount) {
            return String.format(this.newsUrl,
                    TextUtils.isEmpty(this.requestUrl) ? this.lastStockCode : this.requestUrl,
                    currentCount, PAGE_SIZE);
        }
        return null;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public String getClassName() {
        return GROUP_NAME;
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        // Only message types 1 and 21 carry a StockItem. Storing it starts no request; the load is
        // left to onForeground.
        int flag = message.getType();
        if (flag == 1 || flag == 21) {
            stockItem = (StockItem) message.getData();
            lastStockCode = stockItem.code;
        }
    }

    /**
     * Records the code as requestUrl and asks for the first page: offset 0, PAGE_SIZE rows. Null
     * input is ignored.
     */
    public void requestNewsList(String stockCode) {
        if (stockCode == null || stockCode == "") {
            return;
        }
        this.requestUrl = stockCode;
        requestData(String.format(this.newsUrl, this.requestUrl,
                0, PAGE_SIZE));
    }

    /**
     * Clears the requested code, queued handler messages and the adapter rows, but leaves newsList
     * and totalCount to clearData.
     */
    private void clearRequestState() {
        this.requestUrl = "";
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (adapter != null) {
            adapter.clearAll();
        }
    }

    /**
     * Fully resets the paged data, both before a fresh first-page load and on removal.
     */
    private void clearData() {
        this.totalCount = 0;
        if (newsList != null) {
            newsList.clear();
        }
        clearRequestState();
    }

    /**
     * Logs the click under "fenshi_yanbao." plus the 1-based position, so position 0 gives
     * "fenshi_yanbao.1". The event is tagged "seq_" plus the item's seq.
     */
    private void reportItemClick(NewsItem item, int position) {
        if (null == item || position < 0) {
            return;
        }
        String key = JumpHelper.getWebIdOrDefault(null,
                String.valueOf(2209));
        String itemType = "seq_" + item.getSeq();
        EventMessage message = new EventMessage(key, null, itemType);
        String eventId = String.format("fenshi_yanbao.%s",
                (position + 1));
        StatisticsUtil.logEvent(eventId, message, false);
    }

    /**
     * Builds "yanbao.<marketId>.<code>.<stay in ms>", with "null" for an empty market id or code.
     * It reports only when onForeground has run, the elapsed time is positive and a stock is set.
     */
    private void reportStayTime() {
        long time = System.currentTimeMillis();
        long stayTime = time - foregroundTime;
        if (foregroundTime > 0 && stayTime > 0 && stockItem != null) {
            String url = new StringBuffer().append("yanbao").append(".")
                    .append(TextUtils.isEmpty(stockItem.marketId) ? "null"
                            : stockItem.marketId).append(".")
                    .append(TextUtils.isEmpty(stockItem.code) ? "null"
                            : stockItem.code).append(".").append(stayTime).toString();
            StatisticsUtil.reportStayTime(url);
        }
    }
    
}
