/*
 * Shows a scrolling list of trade-detail rows for one stock. Table responses are turned into
 * per-row maps keyed by column id and handed to a main-thread Handler. The Handler replaces the
 * list on initial data, appends pushed rows and prepends older rows fetched by a pull-down at the
 * top. A pull-down sends a separate request through a second client, with endtime set to the first
 * row's time, and a 10 s timer resets the header if no answer arrives. The touch, scroll, response
 * and timeout paths share headerState, hasMore, endTime, refreshTimedOut and paused. Stock info
 * must be set before any request, and onFinishInflate must run before header or theme methods,
 * because it creates the header views and the adapter.
 */
package com.evtanix.android.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.component.fenshitab.CompactListView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActionNavigator;
import unnamed.AmLog;
import unnamed.BridgeMessage;
import unnamed.ServerDataClient;
import unnamed.PageComponent;
import unnamed.LandFrameAware;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.StockCodeChecker;
import unnamed.StockItem;
import unnamed.TopModeTouchProcess;

/**
 * 分时成交明细，逐笔成交，分时明细等<br>
 */
public class StockCJMX extends CompactListView implements PageComponent, ServerDataClient, LandFrameAware, AbsListView.OnScrollListener {
    public static final int PAGE_SIZE = 40;
    /**
     * Values for Message.what: MSG_DATA carries a RowBundle in obj, while MSG_THEME carries
     * nothing and only makes the adapter redraw its rows.
     */
    private static final int MSG_DATA = 1;
    private static final int MSG_THEME = 2;
    /**
     * Modes travel in Message.arg1 with MSG_DATA and are passed to buildRequestParams; they decide
     * whether the adapter replaces, appends or prepends rows and which request fields are written.
     */
    private static final int MODE_INITIAL = 1001;
    private static final int MODE_PUSH = 1002;
    private static final int MODE_LOAD_MORE = 1003;
    private static final long ANIMATION_DURATION = 500;
    /**
     * Header states: IDLE keeps the header hidden or shows its text, PULLING starts a load-more
     * request once the list is at the top, and REFRESHING holds while that request is outstanding.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_REFRESHING = 2;
    /**
     * Used as rowcount for initial and push requests, as the threshold for hasMore on initial
     * data, and as the minimum row count when shouldPadRows is true.
     */
    private static final int DEFAULT_ROW_COUNT = 40;
    /**
     * Replaces rowCount for the stocks picked in parseRuntimeParam, so their load-more requests
     * ask for this many rows.
     */
    private static final int EXTENDED_ROW_COUNT = 500;
    /**
     * Milliseconds the load-more timeout runnable waits before it gives up on the answer.
     */
    private static final long REFRESH_TIMEOUT = 10000;
    /**
     * Duration for the single-row push scroll; the custom SmoothScroller doubles it.
     */
    private static final int SMOOTH_SCROLL_DURATION = 4000;
    /**
     * Marks an unset landscape frame id, and also serves as the upward direction passed to
     * canScrollVertically.
     */
    private static final int NO_VALUE = -1;
    /**
     * Only the first COLUMN_COUNT ids are drawn; COLUMN_IDS[COLUMN_COUNT] (index 3, id 56) holds
     * the time value compared against endTime.
     */
    private static final int COLUMN_COUNT = 3;
    private static final int[] COLUMN_IDS = {1, 10, 49, 56};
    /**
     * Set in onBackground and cleared in onForeground; while it is set, receive and the refresh
     * client drop every response.
     */
    private boolean paused = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view, so
     * adapter changes made in handleMessage happen on that thread.
     */
    private Handler messageHandler = new UiHandler();
    private int landscapeFrameId = NO_VALUE;
    /**加载更多时请求的数据条数，默认40条*/
    private int rowCount = DEFAULT_ROW_COUNT;
    /**
     * 请求更多数据是否还有数据
     */
    public boolean hasMore = true;
    /**
     * 加载更多请求的结束时间，取当前首条数据的时间
     */
    private long endTime;
    /**
     * 股票信息
     */
    private StockItem stockInfo;
    /**
     * 记录Down事件的纵坐标
     */
    private float lastTouchY;
    /**
     * Header views are created by initHeader; setTheme and the header state methods dereference
     * them, so they need onFinishInflate to have run.
     */
    private LinearLayout headerLayout;
    private ProgressBar progressBar;
    private TextView headerText;
    /**
     * A top padding of -headerHeight hides the header completely; a padding of 0 shows all of it.
     */
    private int headerHeight;
    private int headerState;
    /**
     * Set by onScrollStateChanged and consumed by onScroll, so that a fling started by a finger
     * reaching the top counts as a pull.
     */
    private boolean touchScrolling;
    private boolean flinging;
    private RowAdapter adapter;
    /**
     * Created lazily with its own request id, so load-more answers reach parseIncrementalData
     * instead of receive.
     */
    private ServerDataClient refreshClient;
    private ValueAnimator pullAnimator;
    private ScrollController smoothScroller;
    /**
     * Cached as a single instance so removeCallbacks in the refresh client can match the runnable
     * that was posted.
     */
    private Runnable refreshTimeoutTask;
    private boolean refreshTimedOut;

    public StockCJMX(Context context) {
        super(context);
    }

    public StockCJMX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockCJMX(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ignores the code and always returns 0.
     */
    @Override
    public int OnNotifyProcess(String code) {
        return 0;
    }

    /**
     * 是否按固定行数补足列表
     */
    public boolean shouldPadRows() {
        // When true, the adapter reports at least DEFAULT_ROW_COUNT rows and draws placeholders
        // past the real data.
        return false;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage data) {
        if (data != null) {
            Object param = data.getData();
            // Payloads that are not a StockItem leave the current stock unchanged.
            if (param instanceof StockItem) {
                stockInfo = (StockItem) param;
                // rowCount is assigned only at its declaration and here, so once raised it stays
                // at 500 for later load-more requests.
                if ("@CL0Y".equals(stockInfo.code) || StockCodeChecker.usesExtendedRowCount(stockInfo)) {
                    rowCount = EXTENDED_ROW_COUNT;
                }
            }
        }
    }

    /**
     * 填充一行的数据和颜色
     */
    public void fillRowData(StuffTableStruct model, Map<String, String> row, Map<String, Integer> rowColor, int index) {
        // All four ids are copied, including the time column, so getEndTime can later read the
        // first row's time from its map.
        for (int key : COLUMN_IDS) {
            String[] columnData = model.getData(key);
            int[] columnColor = model.getDataColor(key);
            // Columns that are absent or empty are left out of the map, and fillCell shows "--"
            // for them.
            if (columnData != null && columnData.length > 0) {
                String value = columnData[index];
                // A null cell is stored as an empty string, which fillCell also turns into "--".
                if (value == null) {
                    value = "";
                }
                row.put(String.valueOf(key), value);
            }
            if (columnColor != null && columnColor.length > 0) {
                rowColor.put(String.valueOf(key), columnColor[index]);
            }
        }
    }

    /**
     * 收到初始数据以及实时主推数据都会调用此方法
     */
    @Override
    public void receive(ResponseData resData) {
        // Checked first, so a response that arrives while paused is neither parsed nor able to
        // change hasMore.
        if (paused) {
            // 切换到其他tab时，可能仍会有数据推送但是界面接收不到,因此在这里作判断
            return;
        }

        if (resData instanceof StuffTableStruct) {
            StuffTableStruct model = (StuffTableStruct) resData;
            RowBundle bundle = parseData(model);
            if (bundle != null) {
                // isRealData decides how the Handler merges rows: push responses are appended, and
                // anything else replaces the whole list.
                int mode = model.isRealData() ? MODE_PUSH : MODE_INITIAL;
                // The row count becomes arg2; sendDataMessage drops responses with zero rows, so
                // an empty initial answer keeps the old list.
                sendDataMessage(bundle, model.getRow(), mode);
            }
        }
    }

    /**
     * 将接收到的数据解析为RowBundle对象
     *
     * @return RowBundle实例
     */
    public RowBundle parseData(StuffTableStruct model) {
        List<Map<String, String>> rows = new ArrayList<>();
        List<Map<String, Integer>> rowColors = new ArrayList<>();
        int count = model.getRow();
        boolean isPush = model.isRealData();
        // Only initial responses update hasMore. For example, 25 rows is fewer than 40, so hasMore
        // becomes false and later pulls show no spinner and send no request.
        if (!isPush) {
            hasMore = count >= DEFAULT_ROW_COUNT;
        }
        // Rows keep the server order, with index 0 first in the list.
        for (int i = 0; i < count; i++) {
            Map<String, String> rowData = new HashMap<>();
            Map<String, Integer> rowColor = new HashMap<>();
            fillRowData(model, rowData, rowColor, i);
            rows.add(rowData);
            rowColors.add(rowColor);
        }
        return new RowBundle(rows, rowColors);
    }

    /**
     * 解析加载更多返回的数据为{@link RowBundle}
     *
     * @return RowBundle实例
     */
    private RowBundle parseIncrementalData(StuffTableStruct model) {
        int count = model.getRow();
        // Compared against rowCount (40 or 500) rather than DEFAULT_ROW_COUNT, because that is the
        // size this request asked for.
        hasMore = count >= rowCount;
        // COLUMN_IDS[(3 - 1) + 1] is COLUMN_IDS[3], the time column with id 56.
        String[] timeArray = model.getData(COLUMN_IDS[(COLUMN_COUNT - 1) + 1]);
        // 数据不足两条，或者最后一条数据的时间不等于endTime，都返回null
        if (count >= 2 && timeArray != null && Long.valueOf(timeArray[timeArray.length - 1]) == endTime) {
            List<Map<String, String>> rows = new ArrayList<>();
            List<Map<String, Integer>> rowColors = new ArrayList<>();
            // 最后一条数据与当前列表的第一条数据重复，所以需要舍弃最后一条。
            for (int i = count - 2; i >= 0; i--) {
                Map<String, String> rowData = new HashMap<>();
                Map<String, Integer> rowColor = new HashMap<>();
                fillRowData(model, rowData, rowColor, i);
                rows.add(0, rowData);
                rowColors.add(0, rowColor);
            }
            return new RowBundle(rows, rowColors);
        }
        // A null result makes the refresh client only reset the header to idle.
        return null;
    }

    /**
     * counts goes to arg2. For push it is the number of new rows and picks the scroll style; for
     * load-more it is count - 1, the number of prepended rows, which is used to restore the
     * position.
     */
    private void sendDataMessage(RowBundle data, int counts, int mode) {
        if (data != null && counts > 0) {
            Message message = Message.obtain();
            message.what = MSG_DATA;
            message.arg1 = mode;
            message.arg2 = counts;
            message.obj = data;
            // The adapter is changed only inside handleMessage, never on the thread that parsed
            // the data.
            messageHandler.sendMessage(message);
        }
    }

    @Override
    public void onActivity() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.curve_bg));
        // Unregisters both request ids and resets the header, so a reactivated page starts with no
        // pending pull state.
        resetState();
    }

    @Override
    public void onBackground() {
        paused = true;
    }

    @Override
    public void onForeground() {
        setTheme();
        // The theme is refreshed before paused is cleared, so the first accepted response is drawn
        // with current colors.
        paused = false;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onRemove() {
        // Both clients are unregistered. removeCallbacksAndMessages(null) drops pending data and
        // theme messages and also any posted timeout runnable.
        ReceiverInstanceRegistry.remove(this);
        messageHandler.removeCallbacksAndMessages(null);
        if (refreshClient != null) {
            ReceiverInstanceRegistry.remove(refreshClient);
        }
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A finger fling that reaches the top behaves like a pull release: with hasMore it becomes
        // PULLING, and updateHeaderState then starts the request.
        if (firstVisibleItem == 0 && touchScrolling && flinging) {
            // An outstanding refresh keeps its REFRESHING state so no second request is sent.
            if (headerState != STATE_REFRESHING) {
                headerState = hasMore ? STATE_PULLING : STATE_IDLE;
            }
            updateHeaderState();
            // Both flags are cleared so that one fling triggers at most one pull.
            touchScrolling = false;
            flinging = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_TOUCH_SCROLL:
                touchScrolling = true;
                flinging = false;
                // Turned back on here because the push auto-scroll in UiHandler disables the
                // scrollbar.
                setVerticalScrollBarEnabled(true);
                break;
            case SCROLL_STATE_FLING:
                // A fling that started from a finger shows the header with the spinner in advance,
                // so it is already visible when the list reaches the top.
                if (touchScrolling) {
                    progressBar.setVisibility(hasMore ? View.VISIBLE : View.INVISIBLE);
                    headerText.setVisibility(View.INVISIBLE);
                    headerLayout.setPadding(0, 0, 0, 0);
                }
                flinging = true;
                break;
            case SCROLL_STATE_IDLE:
                touchScrolling = false;
                // An idle list away from the top hides the header again; at the top it stays as it
                // is.
                if (getFirstVisiblePosition() != 0) {
                    headerLayout.setPadding(0, -headerHeight, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        touchHandler = new TopModeTouchProcess(this);
        // Header, adapter and scroll listener are created only here, so anything touching them
        // earlier finds null fields.
        initHeader();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        // The pull tracking sees every event first, and the list still scrolls normally
        // afterwards.
        handlePullTouch(ev);
        return super.onTouchEvent(ev);
    }

    /**
     * 请求实时行情
     */
    @Override
    public void request() {
        // Without stock info, visibility or a code nothing is sent, because buildRequestParams
        // needs stockInfo.
        if (stockInfo == null) {
            return;
        }

        if (getVisibility() != VISIBLE) {
            return;
        }
        String stockcode = stockInfo.code;
        if (TextUtils.isEmpty(stockcode)) {
            return;
        }

        // The request uses this view's request id, so push answers arrive in receive; it is only
        // added to the buffer and not sent here.
        String params = buildRequestParams(stockcode, MODE_PUSH);
        MiddlewareProxy.addRequestToBuffer(getFrameId(), 1214, getRequestId(this), params);
    }

    /**
     * 请求初始数据
     */
    public void requestOnClickToVisible() {
        if (stockInfo == null) {
            return;
        }
        if (getVisibility() != VISIBLE) {
            return;
        }
        String stockcode = stockInfo.code;
        if (TextUtils.isEmpty(stockcode)) {
            return;
        }
        // 统计逐笔数据
        ActionNavigator.recordEventWithExtra(getContext(), R.array.event_hq_gg_mx, ActionNavigator.buildStockJson(stockInfo));

        String params = buildRequestParams(stockcode, MODE_INITIAL);

        // Registers the request for real-time pushes first and then sends it at once, so the
        // initial rows and later pushes share one request id.
        MiddlewareProxy.justAddRequestToBufferForRealdata(getFrameId(), 1214, getRequestId(this), params);
        MiddlewareProxy.request(getFrameId(), 1214, getRequestId(this), params);

        // Going to IDLE collapses the header; without more data this happens through the 500 ms
        // animation.
        headerState = STATE_IDLE;
        updateHeaderState();
    }

    public void removeRequestStruct() {
        // Drops both registrations, the push one and the load-more one when it exists.
        MiddlewareProxy.removeRequestStruct(getFrameId(), 1214, getRequestId(this));
        if (refreshClient != null) {
            MiddlewareProxy.removeRequestStruct(getFrameId(), 1214, getRequestId(refreshClient));
        }
    }

    /**
     * 设置股票信息
     *
     * @param stockInfo 股票信息，请求时使用其中的股票代码
     */
    public void setStockInfo(StockItem stockInfo) {
        this.stockInfo = stockInfo;
    }

    public StockItem getStockInfo() {
        return stockInfo;
    }

    /**
     * 标记刷新的时间戳
     *
     * @return 时间戳
     */
    private long getEndTime() {
        // Returns the time of the first row in the list, which is the oldest row. It returns 0
        // when there is no adapter, the list is empty or the time is not numeric, and
        // requestRefresh treats 0 as nothing older to load.
        if (adapter != null) {
            List<Map<String, String>> rows = adapter.getRows();
            if (rows != null && rows.size() != 0) {
                Map<String, String> firstRow = rows.get(0);
                if (firstRow != null) {
                    // The key is the string form of id 56, the same key fillRowData used.
                    String timeString = firstRow.get(String.valueOf(COLUMN_IDS[(COLUMN_COUNT - 1) + 1]));
                    if (HexinUtils.isDigital(timeString)) {
                        return Long.valueOf(timeString);
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public void setmCurLandFrameid(int frameId) {
        this.landscapeFrameId = frameId;
    }

    private int getFrameId() {
        // In landscape the id given through setmCurLandFrameid is used; otherwise the current page
        // id is used.
        if (HexinUtils.isLandscape() && landscapeFrameId != NO_VALUE) {
            return landscapeFrameId;
        } else {
            return MiddlewareProxy.getCurrentPageId();
        }
    }

    /**
     * 拼接请求参数
     *
     * @param stockCode 股票代码
     * @param mode      MODE_INITIAL -> 初始数据，MODE_PUSH -> 实时数据 MODE_LOAD_MORE -> 加载更多
     * @return 字符串拼接方式的请求数据
     */
    private String buildRequestParams(@NonNull String stockCode, int mode) {
        // Each field is preceded by CRLF. For code X, no market and initial mode the result is
        // "\r\nunixtime=1\r\nstockcode=X\r\nnopush=0\r\nrowcount=40\r\nendtime=0".
        StringBuilder sb = new StringBuilder();
        sb.append("\r\nunixtime=").append(1);
        sb.append("\r\nstockcode=").append(stockCode);
        //marketId自行判断是否为空
        if (stockInfo.hasMarketId()) {
            String marketId = stockInfo.marketId;
            if (!TextUtils.isEmpty(marketId)) {
                sb.append("\r\nmarketcode=").append(marketId);
            }
        }

        // An unknown mode writes only the common fields.
        switch (mode) {
            case MODE_INITIAL:
            case MODE_PUSH:
                sb.append("\r\nnopush=0");
                sb.append("\r\nrowcount=").append(DEFAULT_ROW_COUNT);
                sb.append("\r\nendtime=0");
                break;
            case MODE_LOAD_MORE:
                // 加载更多/下拉刷新请求，不带有实时行情数据
                sb.append("\r\nnopush=1");
                sb.append("\r\nrowcount=").append(rowCount);
                sb.append("\r\nendtime=").append(endTime);
                break;
            default:
                break;
        }
        return sb.toString();
    }

    private void initHeader() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        // Inflated with no parent; the ListView adds it as a header afterwards.
        headerLayout = (LinearLayout) mInflater.inflate(R.layout.fenshi_mingxi_pull_to_refresh_header_view, null);
        progressBar = (ProgressBar) headerLayout.findViewById(R.id.header_progress_bar);
        headerText = (TextView) headerLayout.findViewById(R.id.header_text_view);

        // measure(0, 0) passes UNSPECIFIED for both sides, which gives the header its natural
        // height before any layout pass.
        headerLayout.measure(0, 0);
        headerHeight = headerLayout.getMeasuredHeight();
        headerLayout.setPadding(0, -headerHeight, 0, 0);

        // Added before setAdapter, as older Android versions require. The header takes position 0,
        // so adapter row i sits at list position i + getHeaderViewsCount().
        addHeaderView(headerLayout);
        setStackFromBottom(false);

        setOnScrollListener(this);
        // 关闭OverScroll效果，避免影响下拉刷新
        setOverScrollMode(OVER_SCROLL_NEVER);

        // The adapter is created once; RowAdapter's private constructor means only this view
        // builds one.
        if (adapter == null) {
            adapter = new RowAdapter();
            setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    private void requestRefresh() {
        // Without a network the header falls back to idle with its text shown, and no request is
        // sent.
        if (!HexinUtils.isNetWorking()) {
            showIdleHeader();
            return;
        }
        // Blocks a second request while one is outstanding.
        if (headerState == STATE_REFRESHING) {
            return;
        }

        // An empty list gives 0, which ends the paging: hasMore becomes false and IDLE animates
        // the header closed.
        endTime = getEndTime();
        if (endTime == 0) {
            hasMore = false;
            headerState = STATE_IDLE;
            updateHeaderState();
            return;
        }
        headerState = STATE_REFRESHING;

        if (stockInfo != null) {
            String stockcode = stockInfo.code;
            if (!TextUtils.isEmpty(stockcode)) {
                String params = buildRequestParams(stockcode, MODE_LOAD_MORE);

                // Using the refresh client's id routes the answer to its receive instead of this
                // view's receive.
                int requestId = getRequestId(getRefreshNetWorkClient());
                MiddlewareProxy.request(getFrameId(), 1214, requestId, params, true, false);
                // The flag is cleared before the timer is scheduled, so a timeout left over from
                // an earlier request does not block this one.
                refreshTimedOut = false;
                Runnable mLoadMoreTimeOutRunnable = getRefreshTimeOutRunnable();
                // The refresh client removes this runnable when an answer arrives; otherwise it
                // fires after 10 s.
                messageHandler.postDelayed(mLoadMoreTimeOutRunnable, REFRESH_TIMEOUT);
                return;
            }
        }

        // 未发出请求，复原状态
        showIdleHeader();
    }

    /**
     * 获取用户请求更多数据的客户端。
     *
     * @return refreshClient 更多请求
     */
    private ServerDataClient getRefreshNetWorkClient() {
        if (refreshClient == null) {
            refreshClient = new ServerDataClient() {
                @Override
                public void receive(ResponseData response) {
                    //清空请求更多数据超时的Runnable
                    messageHandler.removeCallbacks(getRefreshTimeoutTask(StockCJMX.this));
                    // An answer that arrives after the timeout, or while the page is paused, is
                    // dropped without touching the list.
                    if (getRefreshTimedOut(StockCJMX.this) || paused) {
                        //切页或更多数据已超时
                        return;
                    }
                    if (response instanceof StuffTableStruct) {
                        StuffTableStruct model = (StuffTableStruct) response;
                        RowBundle rowBundle = parseIncrementalData(model);
                        if (rowBundle != null) {
                            // One row is subtracted because parseIncrementalData discarded the
                            // duplicate last row.
                            sendDataMessage(rowBundle, model.getRow() - 1, MODE_LOAD_MORE);
                            return;
                        }
                    }
                    // Posted to the view so the header views are changed on the UI thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showIdleHeader();
                        }
                    });
                }

                // Requests for this client are sent by requestRefresh, so this does nothing.
                @Override
                public void request() {
                }
            };
        }
        return refreshClient;
    }

    /**
     * 添加加载更多数据超时执行的Runnable
     *
     * @return 请求更多数据超时的Runnable
     */
    private Runnable getRefreshTimeOutRunnable() {
        if (this.refreshTimeoutTask == null) {
            this.refreshTimeoutTask = new Runnable() {
                @Override
                public void run() {
                    // The flag makes the refresh client ignore an answer that arrives late.
                    showIdleHeader();
                    setRefreshTimedOut(StockCJMX.this, true);
                }
            };
        }
        return this.refreshTimeoutTask;
    }

    /**
     * Shows the full header with its text instead of the spinner; used after network, timeout and
     * empty-answer cases.
     */
    private void showIdleHeader() {
        headerState = STATE_IDLE;
        progressBar.setVisibility(View.INVISIBLE);
        headerText.setVisibility(View.VISIBLE);
        headerLayout.setPadding(0, 0, 0, 0);
    }

    private void hideHeader() {
        // Snaps the header hidden without animation, after older rows have been prepended.
        headerState = STATE_IDLE;
        headerLayout.setPadding(0, -headerHeight, 0, 0);
    }

    /**
     * Applies headerState to the header views. Only the PULLING case sends a request, and only
     * when the list is scrolled to the top.
     */
    private void updateHeaderState() {
        switch (headerState) {
            case STATE_PULLING:
                if (getFirstVisiblePosition() == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                    headerText.setVisibility(View.INVISIBLE);
                    headerLayout.setPadding(0, 0, 0, 0);
                    requestRefresh();
                }
                break;
            case STATE_REFRESHING:
                progressBar.setVisibility(View.VISIBLE);
                headerText.setVisibility(View.INVISIBLE);
                headerLayout.setPadding(0, 0, 0, 0);
                break;
            case STATE_IDLE:
                // With more data the header snaps hidden; without it, it animates from the current
                // padding to -headerHeight.
                if (hasMore) {
                    headerLayout.setPadding(0, -headerHeight, 0, 0);
                } else {
                    ValueAnimator valueAnimator = animateHeaderTo(headerLayout.getPaddingTop());
                    valueAnimator.start();
                }
                break;
            default:
                break;
        }
    }

    private void updatePullOffset(int offset) {
        // offset is the finger's vertical travel since ACTION_DOWN. With headerHeight 60, a drag
        // of 80 gives padding 20, which is PULLING when hasMore, and a drag of 40 gives -20, which
        // is IDLE.
        int padding = -headerHeight + offset;

        // Upward drags or drags away from the top leave the state unchanged and only move the
        // padding.
        if (offset > 0 && getFirstVisiblePosition() == 0) {
            if (padding >= 0) {
                headerState = hasMore ? STATE_PULLING : STATE_IDLE;
            } else if (padding < 0) {
                headerState = STATE_IDLE;
            }
        }
        // Clamped so the header never grows beyond twice its height: a drag of 200 gives 140,
        // which is cut to 60.
        padding = padding > headerHeight ? headerHeight : padding;
        progressBar.setVisibility(hasMore ? View.VISIBLE : View.INVISIBLE);
        headerText.setVisibility(View.INVISIBLE);
        headerLayout.setPadding(0, padding, 0, 0);
    }

    private void resetState() {
        removeRequestStruct();
        // The running animator is cancelled and dropped; animateHeaderTo builds a new one the next
        // time.
        if (pullAnimator != null) {
            pullAnimator.removeAllListeners();
            pullAnimator.cancel();
            pullAnimator = null;
        }
        headerState = STATE_IDLE;
        // hasMore then decides between an immediate hide and the collapse animation.
        updateHeaderState();
    }

    /**
     * 刷新主题颜色
     */
    public void setTheme() {
        // The message makes the handler redraw existing rows with new colors, while the view's own
        // colors are set directly below.
        Message message = Message.obtain();
        message.what = MSG_THEME;
        messageHandler.sendMessage(message);

        // A cache color hint of 0 is transparent, so the new background shows through while
        // scrolling.
        setCacheColorHint(0);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.curve_bg));
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        headerText.setTextColor(color);
    }

    /**
     * Reuses one animator that writes its value into the header's top padding; only the start
     * value changes between calls.
     */
    private ValueAnimator animateHeaderTo(int height) {
        if (pullAnimator == null) {
            pullAnimator = new ValueAnimator();
            pullAnimator.setTarget(headerLayout);
            pullAnimator.setDuration(ANIMATION_DURATION);
            pullAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    headerLayout.setPadding(0, value, 0, 0);
                }
            });
        }
        // Values are set on every call, so both the given start and the current headerHeight are
        // used.
        pullAnimator.setIntValues(height, -headerHeight);
        return pullAnimator;
    }

    /**
     * Returns -1 for a null client or when the registry throws QueueFullException, which is
     * logged.
     */
    private int getRequestId(ServerDataClient client) {
        int requestId = -1;
        if (client != null) {
            try {
                requestId = ReceiverInstanceRegistry.obtainRequestId(client);
            } catch (QueueFullException e) {
                AmLog.logStackTrace(e);
            }
        }
        return requestId;
    }

    /**
     * 优化手机兼容性，处理滚动动画问题
     *
     * @param position           位置
     * @param offset             偏移量
     * @param duration           滚动时间
     */
    @Override
    public void smoothScrollToPositionFromTop(int position, int offset, int duration) {
        // The custom scroller is used only above API 25 and for markets matched by the three
        // StockCodeChecker tests, with double duration; when HexinUtils.isEmui() is true on API
        // 28+, plain smoothScrollToPosition is used, which ignores offset and duration.
        if (Build.VERSION.SDK_INT > 25) {
            if (stockInfo != null && (StockCodeChecker.isInListA(stockInfo.marketId)
                    || StockCodeChecker.isCode217Match(stockInfo.marketId) || StockCodeChecker.isCode129(stockInfo.marketId))) {
                if (smoothScroller == null) {
                    smoothScroller = createScroller();
                }
                smoothScroller.scrollToPositionWithDuration(position, offset, duration * 2);
            } else {
                if (HexinUtils.isEmui() && Build.VERSION.SDK_INT >= 28) {
                    smoothScrollToPosition(position);
                } else {
                    super.smoothScrollToPositionFromTop(position, offset, duration);
                }
            }
        } else {
            super.smoothScrollToPositionFromTop(position, offset, duration);
        }
    }

    /**
     * 自定义滚动
     *
     * @return 滚动控制器
     */
    public ScrollController createScroller() {
        // Public so another scroller can be supplied in place of SmoothScroller.
        return new SmoothScroller();
    }

    /**
     * 处理下拉刷新的触摸事件
     */
    public void handlePullTouch(MotionEvent ev) {
        // ACTION_DOWN stores the start Y, ACTION_MOVE resizes the header unless a refresh is
        // running, and ACTION_UP applies the state, which may start a request.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                updateHeaderState();
                break;
            case MotionEvent.ACTION_MOVE:
                if (headerState != STATE_REFRESHING) {
                    // Measured from the last ACTION_DOWN, so the offset covers the whole drag
                    // rather than one step.
                    int offset = (int) (ev.getY() - lastTouchY);
                    updatePullOffset(offset);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 封装行数据为列表数据和列表颜色数据
     */
    public class RowBundle {
        /**
         * 列表数据，以列下标为key存储数据
         */
        public List<Map<String, String>> rows;
        /**
         * 列表颜色数据，以列下标为key存储颜色
         */
        public List<Map<String, Integer>> rowColors;

        /**
         * The setters copy into new lists, and a null argument leaves its field null, which
         * dispatchResult and insertDataInternal check for.
         */
        public RowBundle(List<Map<String, String>> rows, List<Map<String, Integer>> rowColors) {
            setRows(rows);
            setRowColors(rowColors);
        }

        /**
         * Copies the map references into an owned list, clearing it first when it already exists.
         */
        public void setRowColors(List<Map<String, Integer>> rowColors) {
            if (rowColors == null) {
                return;
            }
            if (null == this.rowColors) {
                this.rowColors = new ArrayList<>();
            } else {
                this.rowColors.clear();
            }
            this.rowColors.addAll(rowColors);
        }

        public void setRows(List<Map<String, String>> rows) {
            if (rows == null) {
                return;
            }
            if (null == this.rows) {
                this.rows = new ArrayList<>();
            } else {
                this.rows.clear();
            }
            this.rows.addAll(rows);
        }
    }

    /**
     * Abstract scrolling contract, so the view can swap the scroller created in createScroller.
     */
    public abstract static class ScrollController {
        public abstract void scrollToPosition(int position, int offset);

        public abstract void scrollToPositionWithDuration(int position, int offset, int duration);

        public abstract void stop();
    }

    /**
     * 自定义滚动效果
     */
    public class SmoothScroller extends ScrollController implements Runnable {
        /**
         * scrollState is set to MAX_STATE at every start, and run acts only while it holds that
         * value.
         */
        private static final int MAX_STATE = 5;
        /**
         * Used by scrollToPosition when no duration is given.
         */
        private static final int DEFAULT_DURATION = 200;
        private int lastFirstVisible;
        private int scrollState;
        /**
         * Holds the milliseconds given to scroll one full list height, computed in
         * scrollToPositionWithDuration.
         */
        private int pixelsPerStep;
        private int targetPosition;
        private int targetOffset;

        @Override
        public void scrollToPosition(int position, int offset) {
            scrollToPositionWithDuration(position, offset, DEFAULT_DURATION);
        }

        @Override
        public void scrollToPositionWithDuration(int position, int offset, int duration) {
            // A scroll already in progress is cancelled before the new target is taken.
            stop();
            int visibleCount = getChildCount();
            // With no laid-out children there is nothing to measure, so nothing scrolls.
            if (visibleCount == 0) {
                return;
            }
            offset = offset + getPaddingTop();
            // The target is clamped into the adapter range: with 100 items, position 150 becomes
            // 99.
            targetPosition = Math.max(0, Math.min(getCount() - 1, position));
            targetOffset = offset;
            lastFirstVisible = -1;
            scrollState = MAX_STATE;
            int firstVisible = getFirstVisiblePosition();
            int lastVisible = firstVisible + visibleCount - 1;
            int distance;
            // Distance is counted in items outside the visible range.
            if (targetPosition < firstVisible) {
                distance = firstVisible - targetPosition;
            } else if (targetPosition > lastVisible) {
                distance = targetPosition - lastVisible;
            } else {
                // 局部移动，特殊处理
                View targetView = getChildAt(targetPosition - firstVisible);
                int gap = targetView.getTop() - offset;
                smoothScrollBy(gap, duration);
                return;
            }

            // With duration 8000, 30 items away and 10 visible, scrollDistance is 3 screens, so
            // pixelsPerStep is 2666 ms per screen; less than one screen keeps the full duration.
            float scrollDistance = distance / (float) visibleCount;
            if (scrollDistance < 1) {
                pixelsPerStep = duration;
            } else {
                pixelsPerStep = (int) (duration / scrollDistance); // 动画时间为等比例
            }
            // -1 never equals a real position, so the first run always proceeds.
            lastFirstVisible = -1;

            postOnAnimation(this);
        }

        @Override
        public void stop() {
            removeCallbacks(this);
        }

        @Override
        public void run() {
            int firstVisible = getFirstVisiblePosition();
            if (scrollState == MAX_STATE) {
                // 调度
                if (lastFirstVisible == firstVisible) {
                    // 第一个可见Item没变，动画还未起效，等待重新调度
                    postOnAnimation(this);
                    return;
                }

                lastFirstVisible = firstVisible;

                // 设置移动
                int visibleCount = getChildCount();
                int target = targetPosition;
                int lastVisible = firstVisible + visibleCount - 1;

                View firstView = getChildAt(0);
                if (firstView == null) {
                    return;
                }
                int firstViewHeight = firstView.getHeight();
                View lastView = getChildAt(visibleCount - 1);
                int lastViewHeight = lastView.getHeight();

                float distance;

                // Fraction of the first child still on screen: height 50 and top -20 give 30 / 50
                // = 0.6.
                float firstPercent = firstViewHeight == 0 ? 1 : (firstViewHeight + firstView.getTop()) / (float) firstViewHeight;
                // The same fraction for the last child: height 50, list 800 and bottom 820 give
                // (50 - 20) / 50 = 0.6.
                float lastPercent = lastViewHeight == 0 ? 1 : (lastViewHeight + getHeight() - lastView.getBottom()) / (float) lastViewHeight;

                if (target < firstVisible) {
                    // Item distance including the partly hidden edge child; scrolling up adds one
                    // more item.
                    distance = firstVisible - target + (1 - firstPercent) + 1;
                } else if (target > lastVisible) {
                    distance = target - lastVisible + (1 - lastPercent);
                } else {
                    distance = 0;
                }

                // Turned into a fraction of a screen and capped at 1, so each step scrolls at most
                // one list height.
                float scrollPercent = Math.abs(distance / visibleCount);
                scrollPercent = Math.min(scrollPercent, 1);

                if (target < firstVisible) {
                    int direction = (int) -(getHeight() * scrollPercent);
                    // Time scales with the fraction: a scrollPercent of 1 at 2666 ms scrolls one
                    // full height in 2666 ms.
                    int duration = (int) (pixelsPerStep * scrollPercent);
                    smoothScrollBy(direction, duration);
                    postOnAnimation(this);
                } else if (target > lastVisible) {
                    int direction = (int) (getHeight() * scrollPercent);
                    int duration = (int) (pixelsPerStep * scrollPercent);
                    smoothScrollBy(direction, duration);
                    postOnAnimation(this);
                } else {
                    // 局部移动
                    View targetView = getChildAt(targetPosition - firstVisible);
                    int gap = targetView.getTop() - targetOffset;
                    // Duration is proportional to the gap as a fraction of the list height.
                    int duration = (int) (pixelsPerStep * (Math.abs(gap) / (float) getHeight()));
                    smoothScrollBy(gap, duration);
                }
            }
        }
    }

    /**
     * 主线程消息处理
     */
    public class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DATA:
                    switch (msg.arg1) {
                        // Initial data replaces the list and jumps to the last row, which is the
                        // newest.
                        case MODE_INITIAL: // 初始数据到来
                            dispatchResult(msg.obj);
                            if (getDataAdapter(StockCJMX.this).getCount() > 0) {
                                int position = getDataAdapter(StockCJMX.this).getCount() - 1 + getHeaderViewsCount();
                                StockCJMX.this.setSelection(position);
                            }
                            break;
                        case MODE_PUSH: // 实时数据主推数据行增加
                        {
                            // Positions are read before the insert to learn whether the user was
                            // viewing the end of the list.
                            int lastItemPosition = getDataAdapter(StockCJMX.this).getCount() - 1 + getHeaderViewsCount();
                            // 获取设置之前末行位置
                            int lastVisibleItem = StockCJMX.this.getLastVisiblePosition();
                            // 设置数据
                            getDataAdapter(StockCJMX.this).insertDataInternal(RowAdapter.MODE_APPEND, msg.obj);
                            boolean isLastVisibleItem = lastItemPosition == lastVisibleItem;
                            // 如果本身列表在末尾则保持末尾行显示
                            if (isLastVisibleItem) {
                                // 追加数据后的末行位置
                                int newLastPosition = getDataAdapter(StockCJMX.this).getCount() - 1 + getHeaderViewsCount();
                                // canScrollVertically(-1) is true when the content is taller than
                                // the view; otherwise setSelection is enough.
                                if (canScrollVertically(NO_VALUE)) {
                                    // 尝试增量滚动
                                    setVerticalScrollBarEnabled(false);
                                    // arg2 is the number of pushed rows; several rows use the
                                    // plain scroll, while one row uses the timed scroll.
                                    if (msg.arg2 > 1) {
                                        // 增量较大时 简单操作
                                        smoothScrollToPosition(newLastPosition);
                                    } else {
                                        StockCJMX.this.smoothScrollToPositionFromTop(newLastPosition, 0, SMOOTH_SCROLL_DURATION);
                                    }
                                } else {
                                    // 定位到最新末行
                                    StockCJMX.this.setSelection(newLastPosition);
                                }
                            }
                        }

                        break;
                        case MODE_LOAD_MORE: // 加载更多返回事件
                            // 追加数据到前端
                            getDataAdapter(StockCJMX.this).insertDataInternal(RowAdapter.MODE_PREPEND, msg.obj);
                            // Selecting arg2 plus the header count keeps the former first row in
                            // view: 39 prepended rows and one header give position 40.
                            StockCJMX.this.setSelection(msg.arg2 + StockCJMX.this.getHeaderViewsCount());
                            hideHeaderFor(StockCJMX.this);
                            break;
                        default:
                            break;
                    }
                    break;
                case MSG_THEME:
                    // A theme message carries no RowBundle, so the existing rows are only redrawn
                    // with the new colors.
                    getDataAdapter(StockCJMX.this).notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        /**
         * 将解析完成的数据交给适配器刷新
         */
        private void dispatchResult(Object obj) {
            // A missing bundle or missing lists clears the adapter instead of keeping stale rows.
            if (obj instanceof RowBundle) {
                RowBundle rowBundle = (RowBundle) obj;
                List<Map<String, String>> rows = rowBundle.rows;
                List<Map<String, Integer>> rowColors = rowBundle.rowColors;
                if (rows != null && rowColors != null) {
                    RowAdapter dataAdapter = getDataAdapter(StockCJMX.this);
                    dataAdapter.replaceRows(rows, rowColors);
                    return;
                }
            }
            RowAdapter dataAdapter = getDataAdapter(StockCJMX.this);
            dataAdapter.replaceRows(null, null);
        }
    }

    /**
     * 是否请求更多数据超时
     *
     * @param superLargeDealPage StockCJMX
     * @return StockCJMX.refreshTimedOut
     */
    private static boolean getRefreshTimedOut(StockCJMX superLargeDealPage) {
        // Static accessors reach the outer instance's private fields and methods from the nested
        // classes.
        return superLargeDealPage.refreshTimedOut;
    }

    /**
     * @param superLargeDealPage StockCJMX
     * @param refreshTimedOut    StockCJMX.refreshTimedOut
     * @return StockCJMX.refreshTimedOut
     */
    private static boolean setRefreshTimedOut(StockCJMX superLargeDealPage, boolean refreshTimedOut) {
        superLargeDealPage.refreshTimedOut = refreshTimedOut;
        return refreshTimedOut;
    }

    private static RowAdapter getDataAdapter(StockCJMX superLargeDealPage) {
        return superLargeDealPage.adapter;
    }

    private static void hideHeaderFor(StockCJMX superLargeDealPage) {
        superLargeDealPage.hideHeader();
    }

    /**
     * 加载更多数据超时Runnable
     *
     * @return 超时Runnable
     */
    private static Runnable getRefreshTimeoutTask(StockCJMX superLargeDealPage) {
        return superLargeDealPage.refreshTimeoutTask;
    }

    private static int[] getColumnIds() {
        return COLUMN_IDS;
    }

    /**
     * rows and rowColors are parallel lists: index i in both describes list row i.
     */
    public class RowAdapter extends BaseAdapter {
        public static final int MODE_PREPEND = 0;
        public static final int MODE_APPEND = 1;
        private static final String EMPTY_VALUE = "--";
        /**
         * Shared arrays returned for every placeholder row; fillPlaceholder rewrites the colors in
         * place.
         */
        private final String[] placeholderValues = {EMPTY_VALUE, EMPTY_VALUE, EMPTY_VALUE};
        private final int[] placeholderColors = {-1, -1, -1};
        private List<Map<String, String>> rows;
        private List<Map<String, Integer>> rowColors;

        private RowAdapter() {
            rows = new ArrayList<>();
            rowColors = new ArrayList<>();
        }

        /**
         * 根据mode，在末尾追加（实时主推）或前端追加（加载更多）
         */
        private void insertDataInternal(int mode, Object rowData) {
            if (rowData instanceof RowBundle) {
                RowBundle rowBundle = (RowBundle) rowData;
                List<Map<String, String>> rows = rowBundle.rows;
                List<Map<String, Integer>> rowColors = rowBundle.rowColors;
                if (rows == null || rowColors == null) {
                    return;
                }
                switch (mode) {
                    case MODE_PREPEND:
                        // Older rows go in front, in the order parseIncrementalData built them.
                        this.rows.addAll(0, rows);
                        this.rowColors.addAll(0, rowColors);
                        break;
                    case MODE_APPEND:
                        this.rows.addAll(rows);
                        this.rowColors.addAll(rowColors);
                        break;
                    default:
                        break;
                }
                notifyDataSetChanged();
            }
        }

        private void fillCell(Map<String, String> row, Map<String, Integer> rowColors, String[] values, int[] textColors, int i) {
            // Cells are looked up by the column id's string form; an empty value becomes "--", and
            // a missing color becomes opaque black 0xff000000.
            String value = row.get(String.valueOf(getColumnIds()[i]));
            values[i] = TextUtils.isEmpty(value) ? EMPTY_VALUE : value;
            Integer textColor = rowColors.get(String.valueOf(getColumnIds()[i]));
            // 设置一种必然的颜色防止为null
            if (textColor != null) {
                textColors[i] = HexinUtils.getTransformedColor(textColor, getContext(), true);
            } else {
                textColors[i] = 0xff000000;
            }
        }

        /**
         * Rewrites the shared array only when the theme color changed, and returns the same
         * instance each time.
         */
        private int[] fillPlaceholder(int textColor) {
            int[] colors = placeholderColors;
            if (colors[0] != textColor) {
                colors[0] = textColor;
                colors[1] = textColor;
                colors[2] = textColor;
            }
            return colors;
        }

        /**
         * 替换所有数据
         */
        private void replaceRows(List<Map<String, String>> rows, List<Map<String, Integer>> rowColors) {
            // The adapter's own lists are cleared and refilled, so it keeps the caller's map
            // references but not the caller's lists.
            this.rows.clear();
            this.rowColors.clear();
            if (rows != null && rowColors != null) {
                this.rowColors.addAll(rowColors);
                this.rows.addAll(rows);
            }
            notifyDataSetChanged();
        }

        /**
         * 获取所有的行色数据
         */
        public List<Map<String, Integer>> getRowColors() {
            return rowColors;
        }

        /**
         * 获取所有的行数据
         */
        public List<Map<String, String>> getRows() {
            return rows;
        }

        @Override
        public int getCount() {
            if (rows != null) {
                // Without padding this is rows.size(); with padding, 12 rows would report 40.
                return shouldPadRows() ? (rows.size() > DEFAULT_ROW_COUNT ? rows.size() : DEFAULT_ROW_COUNT) : rows.size();
            } else {
                return shouldPadRows() ? DEFAULT_ROW_COUNT : 0;
            }
        }

        @Override
        public Object getItem(int i) {
            // Rows are read through getRows, not getItem.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // A recycled view is reused; only a missing one gets a new CJMXTextView.
                view = new CJMXTextView(getContext());
            }

            String[] values = null;
            int[] textColors = null;
            // Indices past the data occur only when padding is on, and they draw the "--"
            // placeholders.
            if (rows == null || rowColors == null || i >= rows.size() || i >= rowColors.size()) {
                values = placeholderValues;
                textColors = fillPlaceholder(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            } else {
                Map<String, String> row = rows.get(i);
                Map<String, Integer> rowColors = this.rowColors.get(i);
                if (row != null && rowColors != null) {
                    // lastColumn is 4 - 1 = 3, so the time column with id 56 is never drawn.
                    int lastColumn = getColumnIds().length - 1;
                    values = new String[lastColumn];
                    textColors = new int[lastColumn];
                    for (int j = 0; j < lastColumn; j++) {
                        fillCell(row, rowColors, values, textColors, j);
                    }
                }
            }
            if (view instanceof CJMXTextView) {
                CJMXTextView textView = (CJMXTextView) view;
                textView.setValueAndDraw(values, textColors);
            }
            return view;
        }
    }
}
