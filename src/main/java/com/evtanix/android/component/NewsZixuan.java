/*
 * Shows a paged list of news, research reports or announcements tied to the user's self-selected
 * stocks, or to the current stock group, in a ListView. onForeground decides whether to show a
 * cached file or request page 0. requestData and loadNextPage issue requests, and handleLoadResult
 * turns each table response into NewsItem rows and posts them to mHandler. The handler replaces or
 * appends adapter data and adds or removes the loading footer. mPageIndex, mTotalPages and
 * mTotalCount are shared by the response handler, the handler messages and the scroll listener to
 * decide when another page is fetched. Row taps mark items read and open a detail page, while taps
 * on the stock area open that stock's quote page.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import unnamed.ToastUtil;
import unnamed.EventMessage;
import unnamed.ActionRequest;
import unnamed.StockManager;
import unnamed.SubStateMessage;
import unnamed.ProtocolStruct;
import unnamed.GuidePopupHelper;
import unnamed.BridgeMessage;
import unnamed.TableRow2;
import unnamed.ResponseReader;
import unnamed.StockItem;
import unnamed.PageComponent;
import unnamed.PreferenceUtil;
import unnamed.StreamParser;
import unnamed.StatisticsUtil;
import unnamed.NewsColumnConfig;
import unnamed.NewsInfo;
import unnamed.NewsFilter;
import unnamed.ActionRequest2;
import unnamed.PrimaryNewsParser;
import unnamed.SecondaryNewsParser;
import unnamed.RemoteParser;
import unnamed.ListItemInfo;
import unnamed.GotoFrameAction;

/**
 * 个股相关-自选股信息
 */
public class NewsZixuan extends NewsBase implements PageComponent,
        AbsListView.OnScrollListener {

    public static final String PART_NEWS = "自选股新闻"; // 自选股新闻

    public static final String PART_REPORT = "自选股研报"; // 自选股研报

    public static final String PART_NOTICE = "自选股公告"; // 自选股公告

    public static final int TYPE_NEWS = 9; // 新闻

    public static final int TYPE_REPORT = 10; // 研报

    public static final int TYPE_NOTICE = 11; // 公告

    /**
     * Passed as the limit to both code-string lookups, so at most this many stock codes are
     * requested for the URL.
     */
    private static final int STOCK_CODE_LIMIT = 500; // 获取自选股的数量

    private static final int DELAY_MILLIS = 1000;

    private NewsAdapter mAdapter;

    private Handler mHandler;

    private View mFooterView;

    /**
     * Derived from mTotalCount in handleLoadResult: the rounded-up quotient of total by PAGE_SIZE
     * for network data, fixed at 1 for cached data. Paging stops once mPageIndex equals it.
     */
    private int mTotalPages; // 总页数

    /**
     * Total item count reported by the response, set to 0 when absent or not numeric; compared
     * with the adapter count to decide whether more pages exist.
     */
    private int mTotalCount; // 总消息数

    /**
     * Pages handled since the last reset: cleared by clearPageIndex before every page-0 request
     * and incremented at the end of handleLoadResult. 0 means the next response replaces the list;
     * anything higher means it is appended.
     */
    private int mPageIndex = 0; // 记录要加载的页码

    /**
     * Set when onForeground shows the cached file; onStatusChanged consumes it once to fire the
     * follow-up network request.
     */
    private boolean mLoadFromCache;

    private int mNewsType; // 新闻类型

    /**
     * Only the first onForeground call may load from the cache file; later calls refresh only when
     * isStockCodeChanged reports a change.
     */
    private boolean mFirstLoad = true;

    /**
     * Code string used as the baseline: recorded by hasStockCodes on first sight and updated by
     * isStockCodeChanged.
     */
    private String mLastStockCodes = null;

    private String mCacheFileName; // 缓存文件名

    /**
     * Created lazily on the first response that needs the guide, and cancelled in onBackground.
     */
    private GuidePopupHelper mAutoRefreshTask; // 刷新tip控件

    /**
     * Rows per request; page N starts at offset N * 25, so page 2 starts at 50.
     */
    private static final int PAGE_SIZE = 25; // 分页请求的条数

    /**
     * Message codes for mHandler. Adapter and footer changes are routed through it so they run on
     * the thread that created the handler in onInit.
     */
    private static final int MSG_CHECK_FOOTER = 1;

    private static final int MSG_SHOW_FOOTER = 2;

    private static final int MSG_REMOVE_FOOTER = 3;

    private static final int MSG_REPLACE_DATA = 4;

    private static final int MSG_APPEND_DATA = 5;

    /**
     * Server sequence cursor, filled only for column type 3. When non-zero, the next page starts
     * just after it instead of at a page offset.
     */
    private int mNextSeqId = 0;

    public NewsZixuan(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * 取自选股新闻时用
     * @return 股票代码列表
     */
    public String getCurrentBanKuaiStockCodeStr() {
        // In stock-group mode the codes come from the current group, otherwise from the
        // self-selected list. Both calls ask for up to STOCK_CODE_LIMIT codes, UTF-8 encoded, and
        // the result is formatted into every request URL.
        if (StockManager.getInstance().isStockGroupMode()) {
            return MiddlewareProxy.getCurrentBanKuaiStockCodeStr(STOCK_CODE_LIMIT, true, "utf-8");
        }
        return MiddlewareProxy.getSelfStockCodeStr(STOCK_CODE_LIMIT, true, "utf-8");
    }

    @Override
    public void onInit(Context context, AttributeSet attrs) {
        super.onInit(context, attrs);
        if (context != null && attrs != null) {
            // mNewsType must be read before the parser is created below, because getProcessorType
            // depends on it.
            TypedArray a = context
                    .obtainStyledAttributes(attrs, R.styleable.NewsGroup);

            // Attribute index 0 of NewsGroup selects TYPE_NEWS, TYPE_REPORT or TYPE_NOTICE. It is
            // -1 when unset, which getProcessorType maps to processor 1 and getPart maps to null.
            mNewsType = a.getInt(0, -1);

            a.recycle();
        }

        // Created with no Looper argument, so it is bound to the thread running onInit; every
        // message posted from handleLoadResult is processed there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // The footer stays while items are still missing and the last page has not been
                // reached. For example, 60 total, 50 shown and page 2 of 3 keeps it; 60 of 60
                // removes it.
                case MSG_CHECK_FOOTER:
                    if (mAdapter != null) {
                        int currentCount = mAdapter.getCount();
                        if (mTotalCount != currentCount && mPageIndex != mTotalPages) {
                            if (getFooterViewsCount() == 0) {
                                addFooterView(mFooterView);
                            }
                        } else {
                            if (getFooterViewsCount() > 0) {
                                removeFooterView(mFooterView);
                            }
                        }
                    }
                    break;
                // Sent after cached data, or an empty cached response, is handled. It applies the
                // same footer rule, then resets to page 0 and requests fresh data so network
                // results replace the cached view.
                case MSG_SHOW_FOOTER:
                    if (mAdapter != null) {
                        int currentCount = mAdapter.getCount();
                        if (mTotalCount != currentCount && mPageIndex != mTotalPages) {
                            if (getFooterViewsCount() == 0) {
                                addFooterView(mFooterView);
                            }
                        } else {
                            if (getFooterViewsCount() > 0) {
                                removeFooterView(mFooterView);
                            }
                        }
                    }
                    clearPageIndex();
                    requestData(String.format(currentUrl, getCurrentBanKuaiStockCodeStr(),
                                    mPageIndex * PAGE_SIZE, PAGE_SIZE));
                    break;
                // Sent when a network response has no rows and the list is empty, so no loading
                // indicator remains.
                case MSG_REMOVE_FOOTER:
                    if (getFooterViewsCount() > 0) {
                        removeFooterView(mFooterView);
                    }
                    break;
                // Replacing keeps only what NewsFilter lets through, while appending goes through
                // NewsAdapter.appendItems.
                case MSG_REPLACE_DATA:
                    if (msg.obj instanceof List && mAdapter != null) {
                        mAdapter.setItems((List<NewsItem>) msg.obj);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_APPEND_DATA:
                    if (msg.obj instanceof List && mAdapter != null) {
                        mAdapter.appendItems((List<NewsItem>) msg.obj);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
                }
            }
        };

        // columnType picks the parser and the URL fallback. Types 1 and 2 fall back to defaultUrl
        // and type 3 to secondaryUrl; any other value leaves dataParser and the URLs untouched. It
        // also decides which total key handleLoadResult reads.
        columnType = NewsColumnConfig.getInstance(getContext()).getColumnType();
        if (columnType == 1) {
            dataParser = new PrimaryNewsParser(context, getProcessorType());
            if (url == null) {    // 如果配置文件没有取到，而依赖于本地写死的
                currentUrl = url = defaultUrl;
            }
        } else if (columnType == 2) {
            dataParser = new SecondaryNewsParser(context, getProcessorType());
            if (url == null) {    // 如果配置文件没有取到
                currentUrl = url = defaultUrl;
            }
        } else if (columnType == 3) {
            dataParser = new RemoteParser(context, getProcessorType());
            if (url == null) {    // 如果配置文件没有取到
                currentUrl = url = secondaryUrl;
            }
        }

        // 底部加载更多
        mFooterView = ListView.inflate(getContext(), R.layout.view_pull_progressbar, null);
        // The footer is added before setAdapter, which older ListView versions require. The
        // handler messages later remove or re-add it.
        addFooterView(mFooterView);
        mAdapter = new NewsAdapter();
        setAdapter(mAdapter);
        setOnScrollListener(this);
    }

    /**
     * Compares year and day-of-year in the default time zone; a null date is never today.
     */
    private boolean isToday(Date date) {
        boolean isToday = false;
        if (date != null) {
            Calendar today = Calendar.getInstance();
            today.setTime(new Date());
            Calendar day = Calendar.getInstance();
            day.setTime(date);
            int ty = today.get(Calendar.YEAR);
            int tdoy = today.get(Calendar.DAY_OF_YEAR);
            int dy = day.get(Calendar.YEAR);
            int dnow = day.get(Calendar.DAY_OF_YEAR);
            if (dy == ty && dnow == tdoy) {
                isToday = true;
            }
        }
        return isToday;
    }

    /**
     * News and notice each read their own flag from the preference file. The stored flag defaults
     * to true, so the guide is wanted until it is recorded otherwise.
     */
    private boolean shouldShowGuide() {
        String firstEntryKey = "";
        if (TYPE_NEWS == mNewsType) {
            firstEntryKey = "sp_key_show_xw_guide";
        } else if (TYPE_NOTICE == mNewsType) {
            firstEntryKey = "sp_key_show_gg_guide";
        }
        return PreferenceUtil.getBoolean(getContext(), "_sp_selfstock_xw_tip",
                firstEntryKey, true);
    }

    /**
     * Unlike requestData, this goes through loadData with the shared parser, stamps no request
     * time and passes no cache file name. It relies on mPageIndex already pointing at the next
     * page.
     */
    private void loadNextPage(String url) {
        loadData(url, dataParser);
    }

    private void requestData(String url) {

        // Records the request start time on the pull-to-refresh view before the request is issued.
        if (pullToRefreshView instanceof NewsPullToRefreshComponent) {
            NewsPullToRefreshComponent pullRefresh = (NewsPullToRefreshComponent) pullToRefreshView;
            pullRefresh.setRequestTimeBefore(System.currentTimeMillis());
        }
        // mCacheFileName comes from onForeground, the same name used there to check for an
        // existing cache file.
        requestManager.request(url, dataParser, cacheDir, mCacheFileName, false);
    }

    private void clearPageIndex() {
        mPageIndex = 0;
    }

    /**
     * Reports a click with a 1-based position, so index 0 is sent as "1". A recPageId of -1 sends
     * no page id, and the item is identified as "seq_" plus its id.
     */
    private void reportNewsClick(NewsItem item, int index, int recPageId) {
        if (item == null || index < 0)
            return;
        String recPId = null;
        if (recPageId != -1)
            recPId = String.valueOf(recPageId);
        EventMessage message = new EventMessage(recPId, null, "seq_" + item.getId());
        StatisticsUtil.reportEvent(String.valueOf(index + 1), message);
    }

    @Override
    public void parseCachedData(ProtocolStruct struct) {
        // Cached and network data share one path; the flag changes only the empty-result,
        // page-count and footer handling.
        handleLoadResult(struct, true);
    }

    @Override
    public void handleData(ProtocolStruct struct) {
        handleLoadResult(struct, false);
    }

    /**
     * Turns one table response into NewsItem rows and queues them on mHandler. Cached data counts
     * as a single page and triggers a network refresh through MSG_SHOW_FOOTER. Network data
     * derives the page count from the reported total. The method ends by advancing mPageIndex, so
     * the next scroll-triggered request fetches the following page.
     */
    private void handleLoadResult(ProtocolStruct struct, boolean isCached) {
        ResponseReader reader = (ResponseReader) struct;
        int count = reader.getRowCount();

        // 如果加载的总数目为0 直接返回
        if (count == 0 && mAdapter.getCount() == 0) {
            // Applies only when both the response and the list are empty; an empty later page
            // falls through and appends nothing. A network response removes the footer and shows a
            // no-data toast, while a cached one requests fresh data instead.
            if (!isCached) {
                mHandler.sendEmptyMessage(MSG_REMOVE_FOOTER);
                ToastUtil.makeText(getContext(), "无数据", 2000, 3)
                        .show();
            } else {
                mHandler.sendEmptyMessage(MSG_SHOW_FOOTER);
            }
            return;
        }

        // The guide is skipped when its flag is false or when isUserInfoTemp reports true.
        if (!shouldShowGuide() || MiddlewareProxy.isUserInfoTemp()) {
            // 无需弹出引导提示
        } else {
            if (mAutoRefreshTask == null) {
                // Guide type 2 is used for notices and type 1 for news and every other type.
                int type = 1;
                if (TYPE_NEWS == mNewsType) {
                    type = 1;
                } else if (TYPE_NOTICE == mNewsType) {
                    type = 2;
                }
                // 实例化弹窗提示控件
                mAutoRefreshTask = new GuidePopupHelper(this, type);
            }
            // Runs on every qualifying response and reuses the single helper instance.
            mAutoRefreshTask.showGuideDelayed();
        }

        // 总条数
        String totalNum = null, nextSeqId = null;
        // Only column type 3 carries a next-sequence cursor; for types 1 and 2, nextSeqId stays
        // null.
        switch (columnType) {
        case 1:
            totalNum = reader.getValue(PrimaryNewsParser.KEY_TOTAL);
            break;
        case 2:
            totalNum = reader.getValue(SecondaryNewsParser.KEY_TOTAL);
            break;
        case 3:
            totalNum = reader.getValue(RemoteParser.KEY_TOTAL);
            nextSeqId = reader.getValue(RemoteParser.KEY_NEXT_SEQ);
            break;
        }

        // Integer.parseInt throws NumberFormatException for null as well as for malformed text, so
        // a missing total or cursor becomes 0.
        try {
            mTotalCount = Integer.parseInt(totalNum);
        } catch (NumberFormatException ignore) {
            mTotalCount = 0;
        }
        try {
            mNextSeqId = Integer.parseInt(nextSeqId);
        } catch (NumberFormatException ignore) {
            mNextSeqId = 0;
        }
        if (!isCached) {
            // Ceiling division: 60 total gives 60 / 25 = 2 with remainder 10, so 3 pages; 50 total
            // gives exactly 2.
            int residue = mTotalCount % PAGE_SIZE;
            mTotalPages = mTotalCount / PAGE_SIZE;
            if (residue != 0) {
                mTotalPages += 1;
            }
        } else {
            // Cached data is treated as one page. With mPageIndex at 1 after this load, the scroll
            // listener does not page past it.
            mTotalPages = 1;
        }

        String[] ids = reader.getColumn("seq");
        String[] titles = reader.getColumn("title");
        String[] ctimes = reader.getColumn("ctime");
        String[] indexTime = reader.getColumn("indextime");
        String[] sources = reader.getColumn("source");
        String[] urls = reader.getColumn("url");
        String[] stocks = reader.getColumn("stocks");
        String[] copyrights = reader.getColumn("copyright");
        String part = getPart();

        List<NewsItem> newsItemList = new ArrayList<NewsItem>();
        for (int i = 0; i < count; i++) {
            NewsItem newsItem = new NewsItem();
            // Rows missing a url, title or id are dropped, as are rows whose related stocks match
            // none of the user's codes.
            if ("".equals(urls[i]) || "".equals(titles[i]) || "".equals(ids[i])) {
                continue;
            }
            newsItem.setId(ids[i]);
            newsItem.setTitle(titles[i].trim());
            // ctime and indextime hold epoch seconds; a non-numeric ctime throws out of this
            // method.
            newsItem.setCtime(Long.parseLong(ctimes[i]));
            newsItem.setIndexTime(indexTime[i]);
            newsItem.setSource(sources[i]);
            newsItem.setUrl(urls[i]);
            if (copyrights != null && copyrights.length > i)
                newsItem.setCopyright(copyrights[i]);
            String nameAndcode[] = matchStockCode(reader.getStockNameMap(), stocks[i]); // 匹配股票Id
            if (TextUtils.isEmpty(nameAndcode[0]) || TextUtils.isEmpty(nameAndcode[1])) {
                continue;
            }
            newsItem.setStockName(nameAndcode[0]);
            newsItem.setStockCode(nameAndcode[1]);
            newsItem.setMarketId(nameAndcode[2]);
            // Read state from the store: 0 keeps the row unread, 2 marks it read, and any other
            // value leaves the default of unread. The id must parse as an int; failures are
            // printed and the row stays unread.
            if (newsItem.getCtime() != null && part != null) {
                try {
                    int isReaded = MiddlewareProxy.getNewsState(
                            Integer.parseInt(newsItem.getId()), part);
                    if (isReaded == 0) {
                        newsItem.setRead(false);
                    } else if (isReaded == 2) {
                        newsItem.setRead(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            newsItemList.add(newsItem);
        }
        // 数据总数不为零,在第一页刷新动作,直接替换原数据,否则,都是扩展数据
        Message msg;
        // Appends only when rows are already shown and this is not page 0, so a refresh that reset
        // mPageIndex to 0 always replaces the list.
        if ((mAdapter.getCount() != 0) && mPageIndex != 0) {
            msg = mHandler.obtainMessage(MSG_APPEND_DATA, newsItemList);
            mHandler.sendMessage(msg);
        } else {
            msg = mHandler.obtainMessage(MSG_REPLACE_DATA, newsItemList);
            mHandler.sendMessage(msg);
        }

        // 更新Footer视图
        if (!isCached) {
            // mPageIndex is incremented after this message is queued. When this method runs on the
            // handler's own thread, the message is handled afterwards and sees the new value.
            mHandler.sendEmptyMessage(MSG_CHECK_FOOTER);
        } else {
            mHandler.sendEmptyMessage(MSG_SHOW_FOOTER);
        }

        // 进行分页
        mPageIndex++;
    }

    /**
     * 在新闻关联的股票中匹配自选股
     * @return 长度为3的数组存放股票名称、股票代码和市场Id
     */
    private String[] matchStockCode(Hashtable<String, String> map, String stocks) {
        // Returns name, code and market id in that order. All three stay null when nothing
        // matches, which makes the caller drop the row.
        String[] nameAndcode = new String[3];
        String[][] stockId = null;
        if (StockManager.getInstance().isStockGroupMode()) {
            // Row 0 of the list holds codes and row 1 the matching market ids at the same index.
            // With fewer than two rows, no match is attempted.
            stockId = StockManager.getInstance().getStockGroupCodeList();
        } else {
            stockId = MiddlewareProxy.getSelfCodeList();
        }
        if (stockId != null && stockId.length > 1 && stocks != null) {
            int len = stockId[0].length;
            for (int i = 0; i < len; i++) {
                // This is a substring test: a code counts as related when it appears anywhere in
                // the stocks text. The first code in list order whose key is present in the name
                // map wins.
                if (stocks.contains(stockId[0][i])) {
                    String marketId = stockId[1][i];
                    String key;
                    // Name map keys are code|marketId when the market id is usable, otherwise the
                    // bare code.
                    if (HexinUtils.isMarketIdAvailable(marketId))
                        key = stockId[0][i] + "|" + marketId;
                    else {
                        key = stockId[0][i];
                    }
                    if (map.get(key) != null) {
                        nameAndcode[0] = map.get(key);
                        nameAndcode[1] = stockId[0][i];
                        nameAndcode[2] = marketId;
                        break;
                    }
                }
            }
        }
        return nameAndcode;
    }

    /**
     * 获取缓存文件名
     * @return 缓存文件名
     */
    private String getCachedFileName() {
        // News and any unlisted type use the default name; reports and notices get their own file,
        // so each type keeps a separate cache.
        String fileName = "selfstock_xw_cache.xml";
        switch (mNewsType) {
        case TYPE_NEWS:
            break;

        case TYPE_REPORT:
            fileName = "selfstock_yb_cache.xml";
            break;

        case TYPE_NOTICE:
            fileName = "selfstock_gg_cache.xml";
            break;
        }
        return fileName;
    }

    /**
     * 得到下一页的URL
     */
    private String getNextPageRequestUrl() {
        String codeStr = getCurrentBanKuaiStockCodeStr();
        int pageStart = mPageIndex * PAGE_SIZE;
        // For column type 3 the server cursor takes precedence: with mNextSeqId 4000 the next
        // start is 4001, otherwise page 2 starts at 50. The URL template takes the code string,
        // start and page size in that order.
        if (columnType == 3 && mNextSeqId != 0) {
            pageStart = mNextSeqId + 1;
        }
        return String.format(currentUrl, codeStr, pageStart, PAGE_SIZE);
    }

    /**
     * 根据新闻类型返回解析类型
     */
    private int getProcessorType() {
        // Processors 1, 2 and 3 map to news, report and notice; unknown types fall back to 1.
        int processor = 1;
        switch (mNewsType) {
        case TYPE_NEWS:
            processor = 1;
            break;
        case TYPE_REPORT:
            processor = 2;
            break;
        case TYPE_NOTICE:
            processor = 3;
            break;
        default:
            break;
        }
        return processor;
    }

    /********************************************************************************
     * 适配器
     **********************************************************************************/
    public class NewsAdapter extends BaseAdapter {
        /**
         * Null until the first setItems or appendItems. getCount treats null as empty, but getItem
         * and getView assume the list is set.
         */
        private List<NewsItem> mItems;

        /**
         * When the list is still null the incoming list is adopted as it is; otherwise only the
         * entries NewsFilter lets through are added.
         */
        public void appendItems(List<NewsItem> newsItems) {
            if (mItems == null) {
                mItems = newsItems;
            } else {
                List<NewsItem> news = NewsFilter.getInstance().filter(newsItems);
                mItems.addAll(news);
            }
        }

        /**
         * Passing null clears the list, which onForeground does when no stock codes exist.
         */
        public void setItems(List<NewsItem> newsItems) {
            if (newsItems != null) {
                this.mItems = NewsFilter.getInstance().filter(newsItems);
            } else {
                this.mItems = newsItems;
            }
        }

        @Override
        public int getCount() {
            int count = 0;
            if (mItems != null) {
                count = mItems.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids are not stable when the list is replaced.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Holder pattern: view lookups run once per inflated row and are cached in the view
            // tag, and recycled rows reuse them.
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(getContext(), itemLayoutId, null);
                viewHolder = new ViewHolder();
                viewHolder.mDivider = (ImageView) convertView.findViewById(R.id.divider);
                viewHolder.mStockNameView = (TextView) convertView
                        .findViewById(R.id.stock_name);
                viewHolder.mStockCodeView = (TextView) convertView
                        .findViewById(R.id.stock_code);
                viewHolder.mTitleView = (TextView) convertView
                        .findViewById(R.id.title);

                viewHolder.mDateView = (TextView) convertView.findViewById(R.id.date);
                viewHolder.mStockView = convertView.findViewById(R.id.stock);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            NewsItem item = mItems.get(position);

            // The divider is optional in the item layout, hence the null check. Colours are
            // re-read from ThemeManager on every bind, so setListItemTheme can re-theme rows by
            // rebinding them.
            if (viewHolder.mDivider != null) {
                viewHolder.mDivider.setBackgroundResource(ThemeManager.getDrawableRes(
                        getContext(), R.drawable.navi_divider));
            }

            // 设置标题和时间
            viewHolder.mTitleView.setText(item.getTitle().trim());
            // 设置阅读后的颜色
            if (item.isRead()) {
                int color = ThemeManager.getColor(getContext(), R.color.text_light_color);
                viewHolder.mTitleView.setTextColor(color);
            } else {
                int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
                viewHolder.mTitleView.setTextColor(color);
            }

            // The index time is shown when it falls on today, otherwise the creation time; an item
            // without an index time always shows its creation time.
            if (NewsZixuan.this.isToday(item.getIndexTime())) {
                viewHolder.mDateView.setText(NewsZixuan.this
                        .getRefreshShowTime(item.getIndexTime()));
            } else {
                viewHolder.mDateView.setText(NewsZixuan.this
                        .getRefreshShowTime(item.getCtime()));
            }
            viewHolder.mDateView.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.text_dark_color));

            // 股票名字
            viewHolder.mStockNameView.setText(item.getStockName());            
            // Notice rows keep the stock name and code colours from the layout.
            if (NewsZixuan.this.mNewsType != TYPE_NOTICE) {
            	viewHolder.mStockNameView.setTextColor(
                		ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }
            
            // 股票代码
            viewHolder.mStockCodeView.setText(item.getStockCode());
            if (NewsZixuan.this.mNewsType != TYPE_NOTICE) {
            	viewHolder.mStockCodeView.setTextColor(
                		ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }
            // 跳转个股的监听器
            ItemActionListener itemActionListener;
            // One listener per stock view is stored in its tag and rebound to the current item and
            // position on each bind, so recycled rows open the right stock.
            if (viewHolder.mStockView.getTag() != null) {
                itemActionListener = (ItemActionListener) viewHolder.mStockView
                        .getTag();
            } else {
                itemActionListener = new ItemActionListener();
                viewHolder.mStockView.setOnClickListener(itemActionListener);
                viewHolder.mStockView.setTag(itemActionListener);
            }
            itemActionListener.setItem(item);
            itemActionListener.setPosition(position);

            
            final View itemView = convertView;
            // Row clicks go to onItemClick with this row's view and position.
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onItemClick(itemView,position);
                }
            });
            // The accessibility text formats list_description with the 0-based position.
            convertView.setContentDescription(String.format(getContext().getString(R.string.list_description), position));
            return convertView;
        }

        public class ViewHolder {
            public ImageView mDivider;

            public TextView mStockNameView;

            public TextView mStockCodeView;

            public TextView mTitleView;

            public TextView mDateView;

            public View mStockView;
        }

    }

    /**
     * Ignores positions outside the adapter. For an unread item with a known part, it marks the
     * item read, restyles the title on the given view and stores the read state. The state is
     * keyed by numeric id and part, with the creation time in milliseconds; a non-numeric id is
     * printed and the save is skipped.
     */
    public void onItemClick(View view, int position) {
        if (position < 0) {
            return;
        }
        if (mAdapter == null || mAdapter.getCount() <= position) {
            return;
        }
        NewsItem item = (NewsItem) mAdapter.getItem(position);
        String part = getPart();
        // 保存阅读状态
        if (!item.isRead() && part != null) {
            try {
                // 设标已阅状态
                item.setRead(true);
                ((TextView) view.findViewById(R.id.title))
                        .setTypeface(Typeface.DEFAULT);
                ((TextView) view.findViewById(R.id.title))
                        .setTextColor(0xff808080);
                MiddlewareProxy.insertNewsReaded(Integer.parseInt(item.getId()),
                        part, item.getCtime().getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (columnType == 3 && "0".equals(item.mCopyright)) {
            ActionRequest2 action = new GotoFrameAction(1, 2804);
            BridgeMessage message = new SubStateMessage(19, item.getUrl());
            message.putExtra("extlinks", Boolean.TRUE);
            action.setParam(message);
            MiddlewareProxy.executorAction(action);
        } else if (TYPE_NOTICE == mNewsType) {
            reportNewsClick(item, position, 2265);    // 上报事件
            ActionRequest2 action = new GotoFrameAction(1, 2804);
            action.setParam(new SubStateMessage(19,
                    CommonBrowserLayout.createCommonBrowserEnity(
                            getContext().getString(R.string.company_notice_pdf), item.getUrl(), "no")));
            MiddlewareProxy.executorAction(action);
        } else {
            reportNewsClick(item, position, 1569); // 上报事件
            // The detail message is filled with the URL in the title slot, the id in description,
            // the creation time as the timestamp and the headline in the icon URL slot.
            ListItemInfo listItemInfo = new ListItemInfo();
            listItemInfo.setTitle(item.getUrl());
            listItemInfo.setDescription(item.getId());
            listItemInfo.setTimestamp(item.getCtime().getTime());
            listItemInfo.setIconUrl(item.getTitle());
            listItemInfo.setName(getContext().getResources().getString(R.string.zixun_title));
            listItemInfo.setSummary(getPart());
            listItemInfo.setSelected(false);
            listItemInfo.setCount(1);
            ActionRequest2 actionNew = new GotoFrameAction(1, 1569);
            BridgeMessage msgNew = new SubStateMessage(24, null);   
            msgNew.setData(listItemInfo);
            actionNew.setParam(msgNew);
            MiddlewareProxy.executorAction(actionNew);    
        }
    }

    /**
     * Handles taps on a row's stock area, using the item and position last bound by getView.
     */
    public class ItemActionListener implements OnClickListener {

        private int mPosition;

        private NewsItem mItem;

        public void setItem(NewsItem Item) {
            mItem = Item;
        }

        public void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // getView calls setItem and setPosition in the same pass that attaches this listener,
            // so both are set before any tap arrives.
            openNewsAction(mItem.getStockName(), mItem.getStockCode(), mPosition,
                    mItem.getMarketId());
        }

        /**
         * 跳转个股行情界面
         */
        private void openNewsAction(String stockName, String stockCode, int index, String stockMarketId) {
            // 上报点击
            reportClick(index, 2205, stockCode);
            // Opens the stock quote page with the item's market id. The tabid extra selects tab 2
            // for reports, 13 for notices and 4 for news, and none for other types.
            ActionRequest2 action = new ActionRequest(1, 2205,
                    (byte) 1, stockMarketId);
            StockItem stockItem = new StockItem(stockName, stockCode);
            HashMap<String, String> flag = new HashMap<String, String>();
            if (TYPE_REPORT == mNewsType) {
                flag.put("tabid", "2");
            } else if (TYPE_NOTICE == mNewsType) {
                flag.put("tabid", "13");
            } else if (TYPE_NEWS == mNewsType) {
                flag.put("tabid", "4");
            }
            stockItem.setExtras(flag);
            TableRow2 msg = new SubStateMessage(1, stockItem);
            msg.resetFields();
            action.setParam(msg);
            MiddlewareProxy.executorAction(action);
        }

        /**
         * Reports a 1-based position together with the stock code.
         */
        private void reportClick(int page, int recPageId, String url) {
            EventMessage message = new EventMessage(String.valueOf(recPageId));
            message.setStockCode(url);
            StatisticsUtil.reportEvent(String.valueOf(page + 1), message);
        }
    }

    // /////////////////////////////////////PageComponent接口/////////////////////////////
    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public int OnNotifyProcess(String action) {
        return 0;
    }

    @Override
    public String getClassName() {
        return null;
    }

    @Override
    public void loadInformationCache(String fileName, StreamParser parser) {
        super.loadInformationCache(fileName, parser);
        // Stamps the request time after the base class starts loading the cache, as requestData
        // does for network requests.
        if (pullToRefreshView instanceof NewsPullToRefreshComponent) {
            NewsPullToRefreshComponent pullRefresh = (NewsPullToRefreshComponent) pullToRefreshView;
            pullRefresh.setRequestTimeBefore(System.currentTimeMillis());
        }
    }

    @Override
    public void notifyThemeChanged() {
        super.notifyThemeChanged();
        // Footer colours are not part of the adapter rows, so they are refreshed separately.
        updateFooterTheme();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestFocus();
    }

    @Override
    public void onBackground() {
        if (mAutoRefreshTask != null) {
            // Stops any pending delayed guide when the page leaves the foreground.
            mAutoRefreshTask.cancelGuide();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onForeground() {
        updateFooterTheme();
        // Without stock codes, the list, page index and footer are cleared and a toast is shown.
        // With codes, the first visit shows the cache file when present; a network refresh follows
        // through MSG_SHOW_FOOTER or onStatusChanged. Later visits refresh page 0 only when
        // isStockCodeChanged says so.
        if (hasStockCodes()) {
            mCacheFileName = getCachedFileName();
            if (mFirstLoad) {
                mFirstLoad = false;
                // cacheDir is joined to the name by plain concatenation, so it must end with a
                // path separator.
                File f = new File(cacheDir + mCacheFileName);
                if (f.exists()) {
                    mLoadFromCache = true;
                    loadInformationCache(mCacheFileName, dataParser);
                } else {
                    clearPageIndex();
                    requestData(String.format(currentUrl, getCurrentBanKuaiStockCodeStr(),
                                    mPageIndex * PAGE_SIZE, PAGE_SIZE));
                }
            } else if (isStockCodeChanged()) {
                clearPageIndex();
                requestData(String.format(currentUrl, getCurrentBanKuaiStockCodeStr(),
                                mPageIndex * PAGE_SIZE, PAGE_SIZE));
            }
        } else {
            // 清空数据
            clearPageIndex();
            NewsAdapter adapter = mAdapter;
            if (adapter != null) {
                adapter.setItems(null);
                mAdapter.notifyDataSetChanged();
            }
            // 没有股票代码,则底部移除加载更多
            if (getFooterViewsCount() > 0) {
                removeFooterView(mFooterView);
            }
            ToastUtil.makeText(getContext(),
                    StockManager.getInstance().isStockGroupMode() ? getContext().getString(
                            R.string.stockgroup_zxg_no_stock) : "未添加自选股",
                    2000, 3).show();
        }
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
    }

    /**
     * 获取栏目当前信息页面标识
     */
    public String getPart() {
        // Returns null for unknown types, which turns off both read-state lookup and saving.
        String part = null;
        switch (mNewsType) {
        case TYPE_NEWS:
            part = PART_NEWS;
            break;
        case TYPE_REPORT:
            part = PART_REPORT;
            break;
        case TYPE_NOTICE:
            part = PART_NOTICE;
            break;
        default:
            break;
        }
        return part;
    }

    /**
     * One list row. Times arrive as epoch seconds and are kept both as text and as Date.
     */
    public class NewsItem implements NewsInfo {

        private String mTitle;

        private String mId;

        private String mSource;

        private String mUrl;

        private String mCopyright;

        private Date mCtime;

        private Date mIndexTime;

        private String mCtimeText;

        private String mIndexTimeText;

        public Date getCtime() {
            return mCtime;
        }

        public String getCopyright() {
            return mCopyright;
        }

        public String getCtimeText() {
            return mCtimeText;
        }

        public String getIndexTimeText() {
            return mIndexTimeText;
        }

        public Date getIndexTime() {
            return mIndexTime;
        }

        public String getMarketId() {
            return mMarketId;
        }

        @Override
        public String getSource() {
            return mSource;
        }

        @Override
        public String getId() {
            return mId;
        }

        public String getStockCode() {
            return mStockCode;
        }

        public String getStockName() {
            return mStockName;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getUrl() {
            return mUrl;
        }

        public boolean isRead() {
            return mRead;
        }

        private String mMarketId;

        private String mStockName;

        private String mStockCode;

        private boolean mRead = false; // 是否已读，默认未读

        public void setCopyright(String copyright) {
            this.mCopyright = copyright;
        }

        /**
         * Converts seconds to milliseconds: ctime 60 gives Date(60000) and the text "60".
         */
        public void setCtime(long ctime) {
            this.mCtimeText = ctime + "";
            this.mCtime = new Date(ctime * 1000);
        }

        /**
         * An empty index time leaves mIndexTime null; non-empty text must be numeric seconds.
         */
        public void setIndexTime(String indexTm) {
            mIndexTimeText = indexTm;
            if (!TextUtils.isEmpty(indexTm)) {
                long time = Long.parseLong(indexTm);
                this.mIndexTime = new Date(time * 1000);
            }
        }

        public void setMarketId(String marketId) {
            mMarketId = marketId;
        }

        public void setRead(boolean read) {
            this.mRead = read;
        }

        public void setId(String id) {
            this.mId = id;
        }

        public void setSource(String source) {
            this.mSource = source;
        }

        public void setStockCode(String stockCode) {
            this.mStockCode = stockCode;
        }

        public void setStockName(String stockName) {
            this.mStockName = stockName;
        }

        public void setTitle(String title) {
            this.mTitle = title;
        }

        public void setUrl(String url) {
            this.mUrl = url;
        }

    }

    @Override
    public String getRefreshShowTime(Date date) {
        // Keeps the base formatting unless it is exactly "00:00", in which case the month-and-day
        // pattern is shown instead.
        String parentRefreshShowTime = super.getRefreshShowTime(date);
        SimpleDateFormat dateFormat = new SimpleDateFormat();
        if ("00:00".equals(parentRefreshShowTime)) {
            dateFormat.applyPattern("MM月dd日");
            parentRefreshShowTime = dateFormat.format(date);
        }
        return parentRefreshShowTime;
    }

    @Override
    public void onStatusChanged(int status) {
        super.onStatusChanged(status);
        // Status 7 after a cache load triggers one network refresh of page 0. The flag is cleared
        // first, so this happens only once per cache load.
        if (status == 7) {
            if (mLoadFromCache) {
                mLoadFromCache = false;
                clearPageIndex();
                requestData(String.format(currentUrl, getCurrentBanKuaiStockCodeStr(),
                                mPageIndex * PAGE_SIZE, PAGE_SIZE));
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int currentCount = mAdapter.getCount();
        switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_IDLE:
            // Loads the next page when scrolling stops with the footer position (index
            // currentCount) visible, no request in flight, fewer rows shown than the total, and
            // pages left. For example, 50 of 60 rows with mPageIndex 2 of 3 requests rows from
            // offset 50.
            if (!isRequesting() && mTotalCount > currentCount
                    && getLastVisiblePosition() >= currentCount && mPageIndex != mTotalPages) {
                // 加载下一页
                loadNextPage(getNextPageRequestUrl());
            }
            break;
        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            break;
        case OnScrollListener.SCROLL_STATE_FLING:
            // The same rule applies during a fling, with an extra check that at least one row is
            // shown.
            if (!isRequesting() && currentCount > 0 && mTotalCount > currentCount
                    && getLastVisiblePosition() >= currentCount && mPageIndex != mTotalPages) {
                // 加载下一页
                loadNextPage(getNextPageRequestUrl());
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
    }

    @Override
    public void requestWhenPullToFresh() {
        // A pull always restarts at page 0, so its response replaces the list.
        if (pullToRefreshView instanceof NewsPullToRefreshComponent) {
            NewsPullToRefreshComponent pullRefresh = (NewsPullToRefreshComponent) pullToRefreshView;
            pullRefresh.setRequestTimeBefore(System.currentTimeMillis());
        }
        clearPageIndex();
        requestData(String.format(currentUrl, getCurrentBanKuaiStockCodeStr(),
                        mPageIndex * PAGE_SIZE, PAGE_SIZE));
    }

    /**
     * 更新listitem-theme
     */
    @Override
    public void setListItemTheme() {
        int firstChild = getFirstVisiblePosition();
        int lastChild = getLastVisiblePosition();
        // Every visible item row, the last one included, is re-themed; the footer row is skipped.
        for (int i = firstChild; i <= lastChild && i < mAdapter.getCount(); i++) {
            // Child views are indexed from the first visible position, so getChildAt takes the
            // offset; getView rebinds each one in place with the current theme colours.
            View child = getChildAt(i - firstChild);
            mAdapter.getView(i, child, this);
        }
    }

    /**
     * Returns true for a non-empty code string; the first such string seen becomes the baseline
     * for isStockCodeChanged.
     */
    private boolean hasStockCodes() {
        String codeStr = getCurrentBanKuaiStockCodeStr();
        if (!TextUtils.isEmpty(codeStr)) {
            if (TextUtils.isEmpty(mLastStockCodes)) {
                mLastStockCodes = codeStr;
            }
            return true;
        }

        return false;
    }

    private void updateFooterTheme() {
        if (mFooterView != null) {
            // Applies the theme's dark text colour to both footer labels and to the progress bar,
            // drawn as that colour clipped horizontally from the left.
            int numberColor = ThemeManager.getColor(getContext(),
                    R.color.text_dark_color);
            ((TextView) mFooterView.findViewById(R.id.pull_to_refresh_text)).
                    setTextColor(numberColor);
            ((TextView) mFooterView.findViewById(R.id.pull_to_refresh_updated_at)).
                    setTextColor(numberColor);
            ((ProgressBar) mFooterView.findViewById(R.id.pull_to_refresh_progress)).
                    setProgressDrawable(new ClipDrawable(
                            new ColorDrawable(numberColor), Gravity.LEFT,
                            ClipDrawable.HORIZONTAL));
        }
    }

    /**
     * Updates the stored baseline when the codes differ. It also reports a change whenever no page
     * has been handled yet, so onForeground requests again while the list is still empty.
     */
    private boolean isStockCodeChanged() {
        String codeStr = getCurrentBanKuaiStockCodeStr();
        boolean changed = false;
        if (!codeStr.equals(mLastStockCodes)) {
            mLastStockCodes = codeStr;
            changed = true;
        }
        if (mPageIndex == 0) {
            changed = true;
        }
        return changed;
    }

}
