/*
 * Shows a sector fund-flow chart by fetching the three rows at each end of an ordering by field
 * 34391 and merging them for a BanKuaiFundFlowView. onForeground sends two buffered requests, one
 * per sort order, each through its own SortedDataReceiver. Each receiver turns its
 * StuffTableStruct into a ColorTable and posts it to the UI thread, where dataCache holds it under
 * its sort order until both orders are present and mergeModelData builds the chart model.
 * onBackground unregisters the receivers and stops the daily title timer; onRemove also drops the
 * cache, so late responses are ignored. onPageFinishInflate must run before onForeground, because
 * title, theme and clicks use the views it finds.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ActionRequest;
import unnamed.ResponseData;
import unnamed.SubStateMessage;
import unnamed.LandCurveData;
import unnamed.DateTimeHelper;
import unnamed.DailyTimerTask;
import unnamed.BridgeMessage;
import unnamed.FundFlowModel;
import unnamed.ActionNavigator;
import unnamed.ColorTable;
import unnamed.StockItem;
import unnamed.PageComponent;
import unnamed.StatisticsUtil;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ServerDataClient;
import unnamed.DataSeries;
import unnamed.ActionCommand;

public class BanKuaiFundFlowComponent extends LinearLayout implements PageComponent {
    /**
     * Passed to sendRequest, where 1 selects the buffered MiddlewareProxy.addRequestToBuffer path
     * rather than an immediate request.
     */
    private static final int REQUEST_DATA = 1;

    /**
     * Message code the handler treats as a request to refresh the title and reschedule the timer.
     */
    private static final int UPDATE_DATE = 1;

    private BanKuaiFundFlowView flowView;

    private TextView titleView;

    private DailyTimerTask refreshTimer = null;

    private int functionId = 2313;

    /**
     * Selects the title strings, the "more" target page and the statistics event: 1348 gives one
     * set, any other value the other set; setmPageid replaces it.
     */
    private int pageId = 1348;

    private static final String SORT_DESC = "0";

    private static final String SORT_ASC = "1";

    /**
     * Order in which both sort orders are checked for completeness and merged, so descending rows
     * come first in the merged table.
     */
    private static final String[] SORT_ORDERS = {SORT_DESC,SORT_ASC};

    /**
     * Field ids read from each response, giving the column order of every names and colors row;
     * 34391 is also the sort key, while 55, 4 and 34338 feed the saved label lists.
     */
    private static final int[] FIELD_IDS = {
	    34391, 55, 4, 34338
    };
	
    /**
     * Each request asks for three rows from row 0 sorted by field 34391; %s takes SORT_DESC or
     * SORT_ASC, so the two requests return the three rows at each end of that ordering.
     */
    private String requestTemplate = "rowcount=3\r\nstartrow=0\r\nsortid=34391\r\nsortorder=%s";

    /**
     * Receivers currently registered with ReceiverInstanceRegistry, kept so clearRequests can
     * unregister them.
     */
    private ArrayList<SortedDataReceiver> requestList = null;

    /**
     * Latest table per sort order; a merged model is built only when both keys are present.
     */
    private HashMap<String, ColorTable> dataCache = null;

    public BanKuaiFundFlowComponent(Context context) {
        super(context);
    }

    public BanKuaiFundFlowComponent(Context context, AttributeSet attr) {
        // Only this constructor creates the collections up front; the other two rely on
        // requestData creating them on first use.
        super(context, attr);
        initCollections();
    }

    public BanKuaiFundFlowComponent(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    public void setmPageid(int mPageid) {
        this.pageId = mPageid;
    }

    /**
     * Bound to the looper of the constructing thread; startTimer passes it to each DailyTimerTask.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == UPDATE_DATE) {
                if(titleView != null) {
                    updateTitleText();
                }
                if(refreshTimer != null) {
                    // The post uses the current interval before it is replaced, so each run waits
                    // the value left by the previous run. Example: 3600000 schedules a one-hour
                    // wait and leaves 82800000 for the next run.
                    postDelayed(refreshTimer,refreshTimer.intervalMillis);
                    // alternate between the remaining delay and the rest of the day
                    refreshTimer.intervalMillis = 86400000L - refreshTimer.intervalMillis;
                }
            }
        }
    };

    @Override
    public void onActivity() {
    }

    @Override
    public void onForeground() {
        requestData();
        applyTheme();
        updateTitleText();
        startTimer();
    }

    @Override
    public void onBackground() {
        // Receivers are unregistered and the timer cancelled; a later onForeground sends fresh
        // requests and starts a new timer.
        clearRequests();
        stopTimer();
    }

    @Override
    public void onRemove() {
        clearRequests();
        if (dataCache != null) {
            dataCache.clear();
            dataCache = null;
        }
        requestList = null;
        // With the handler null, stopTimer skips clearing its queue.
        this.handler = null;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage paramBridgeMessage) {
    }

    public void notifyThemeChanged() {
        applyTheme();
        if (flowView != null) {
            flowView.invalidate();
        }
    }

    private void requestData() {
        // Earlier receivers are unregistered first, so requestList ends up holding only the two
        // new ones.
        clearRequests();
        SortedDataReceiver descReceiver = new SortedDataReceiver(SORT_DESC);
        SortedDataReceiver ascReceiver = new SortedDataReceiver(SORT_ASC);
        // Covers components built by the one- or three-argument constructors and those reset by
        // onRemove.
        if (requestList == null) {
            initCollections();
        }
        requestList.add(ascReceiver);
        requestList.add(descReceiver);
        // REQUEST_DATA routes both requests through the buffered path in sendRequest, where each
        // receiver registers itself to obtain its request id.
        descReceiver.sendRequest(REQUEST_DATA, functionId, pageId, String.format(requestTemplate, SORT_DESC));
        ascReceiver.sendRequest(REQUEST_DATA, functionId, pageId, String.format(requestTemplate, SORT_ASC));
        // Dropping tables from the previous round means the chart is rebuilt only after both new
        // orders answer.
        dataCache.clear();
    }

    private void initCollections() {
        requestList = new ArrayList<>(2);
        dataCache = new HashMap<>();
    }

    private void clearRequests() {
        if (requestList == null) {
            return;
        }
        if (requestList.size() > 0) {
            for (SortedDataReceiver receiver : requestList) {
                if (receiver != null) {
                    ReceiverInstanceRegistry.unregister(receiver);
                }
            }
        }
        requestList.clear();
    }

    private void startTimer() {
        // The first run is posted on this view after the task's delayMillis; later runs are
        // rescheduled by the handler.
        refreshTimer = new DailyTimerTask(handler);
        postDelayed(refreshTimer,refreshTimer.delayMillis);
    }

    private void stopTimer() {
        if(refreshTimer != null) {
            // Callbacks are removed from both the view and the handler, because the first run is
            // posted on the view and later ones on the handler.
            removeCallbacks(refreshTimer);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            refreshTimer = null;
        }
    }

    private void applyTheme() {
        this.setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.hq_global_bg));
        // titleView is set in onPageFinishInflate, so this must not run before it.
        titleView.setTextColor(ThemeManager.getColor(this.getContext(), R.color.text_dark_color));
        ImageView mMajorImg = (ImageView) this.findViewById(R.id.imageview_bankuai_more);
        mMajorImg.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hangqing_label_grey_close));
        TextView moreInfoTv = (TextView) this.findViewById(R.id.rightmore);
        moreInfoTv.setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_status_text));
    }

    private void updateTitleText() {
    	// When the market is closed the "yesterday" strings are shown; pageId 1348 picks the
    	// huangye strings and any other page the gainian strings.
    	if(isMarketClosed()){
        	if(pageId != 1348){
        		titleView.setText(getResources().getString(R.string.bankuai_yesterday_gainian_title_text));
        	}
        	else{
        		titleView.setText(getResources().getString(R.string.bankuai_yesterday_huangye_title_text));
        	}
        }
        else{
        	if(pageId != 1348){
        		titleView.setText(getResources().getString(R.string.bankuai_gainian_title_text));
        	}
        	else{
        		titleView.setText(getResources().getString(R.string.bankuai_huangye_title_text));
        	}
        }	
    }

    /**
     * True only when every entry of SORT_ORDERS has a cached table; an empty cache returns false
     * at the first key.
     */
    private boolean isAllDataLoaded() {
        boolean result = false;
        for (String order : SORT_ORDERS) {
            if (!dataCache.containsKey(order)) {
                return result;
            }
        }
        result = true;
        return result;
    }

    /**
     * Counts as closed on any day DateTimeHelper does not report as open, and also whenever its
     * isTradingTime check with these arguments succeeds.
     */
    private boolean isMarketClosed() {
        if (!DateTimeHelper.getInstance().isOpenDay(true)) {
            return true;
        }
        if (DateTimeHelper.getInstance().isTradingTime(true, 0, 0, 0, 9, 0, 0)) {
            return true;
        }
        return false;
    }
    
    private void openMorePage() {
        // Only pages 1348 and 1349 record a statistics event, but every page still navigates.
        if (pageId == 1348) {
            ActionNavigator.recordEvent(getContext(), R.array.event_hangqing_bk_hyzljlr_more);
        } else if (pageId == 1349) {
            ActionNavigator.recordEvent(getContext(), R.array.event_hangqing_bk_gnzljlr_more);
        }
    	// Page 1348 opens target 2247; every other page opens 2245.
    	int pagedId = 2247;
    	if(pageId != 1348)
    		pagedId = 2245;
        ActionCommand actionRequest = new ActionCommand(1, 2309,
                pagedId);
        MiddlewareProxy.executorAction(actionRequest);
    }

    /**
     * Stacks the per-order tables into one: column and unused counts are summed, and rows are
     * copied in SORT_ORDERS order, each block starting where the previous one ended. Example: two
     * three-row tables give 6 × 4 arrays, with the descending rows at 0–2 and the ascending rows,
     * flipped, at 3–5. A null or empty map yields an empty ColorTable.
     */
    private ColorTable mergeModelData(HashMap<String, ColorTable> models) {
        ColorTable result = new ColorTable();
        if (models == null || models.size() <= 0) {
            return result;
        }
        int fieldCount = FIELD_IDS.length;
        int columnCount = 0;
        int rowCount = 0;
        for (String order : SORT_ORDERS) {
            ColorTable model = models.get(order);
            if (model != null) {
                columnCount += model.columnCount;
                rowCount += model.unusedCount;
            }
        }
        // Arrays are sized from the summed columnCount, which equals the row total only because
        // receive stores each table's row count in columnCount.
        int[][] colors = new int[columnCount][fieldCount];
        String[][] names = new String[columnCount][fieldCount];
        int count = 0;
        for (String order : SORT_ORDERS) {
            ColorTable model = models.get(order);
            if (model != null) {
                String[][] nms = model.names;
                int[][] clrs = model.colors;
                if (nms != null && clrs != null) {
                    copyRowsInto(colors, names, count, order, nms, clrs);
                    count += nms.length;
                }
            }
        }
        result.colors = colors;
        result.names = names;
        result.keys = FIELD_IDS;
        result.columnCount = columnCount;
        result.unusedCount = rowCount;
        // Here rowCount holds the field count, while columnCount is the number of chart entries.
        result.rowCount = fieldCount;
        return result;
    }

    /**
     * Copies one table into the merged arrays starting at row fromIndex, flipping ascending rows
     * so that block runs opposite to its response. Example with three rows: i = 0 takes source[2]
     * and i = 2 takes source[0].
     */
    private void copyRowsInto(int[][] colors, String[][] names, int fromIndex, String order, String[][] source,
                              int[][] sourceColors) {
        // ascending results are stored in reverse row order
        if (SORT_ASC.equals(order)) {
            int rowCount = source.length;
            for (int i = 0; i < rowCount; i++) {
                for (int j = 0; j < source[rowCount - 1 - i].length; j++) {
                    names[fromIndex + i][j] = source[rowCount - 1 - i][j];
                }
            }
            rowCount = sourceColors.length;
            for (int i = 0; i < rowCount; i++) {
                for (int j = 0; j < sourceColors[rowCount - 1 - i].length; j++) {
                    colors[fromIndex + i][j] = sourceColors[rowCount - 1 - i][j];
                }
            }
        } else {
            for (int i = 0; i < source.length; i++) {
                for (int j = 0; j < source[i].length; j++) {
                    names[fromIndex + i][j] = source[i][j];
                }
            }
            for (int i = 0; i < sourceColors.length; i++) {
                for (int j = 0; j < sourceColors[i].length; j++) {
                    colors[fromIndex + i][j] = sourceColors[i][j];
                }
            }
        }
    }

    /**
     * Saves the chart's entries as three parallel lists, taken from fields 55, 4 and 34338 of
     * every column, with the clicked index stored as the point count. If there is no model or it
     * has zero columns, null is saved instead.
     */
    private void saveTitleLabels(int index) {
        ColorTable colorTable = null;
        if (flowView.getBanKuaiFundFlowModel() != null) {
            colorTable = flowView.getBanKuaiFundFlowModel().getColorTable();
        }
        if (colorTable == null || colorTable.columnCount <= 0) {
            MiddlewareProxy.saveTitleLabelListStruct(null);
            return;
        }
        LandCurveData struct = new LandCurveData();
        DataSeries xdata = new DataSeries();
        DataSeries ydata = new DataSeries();
        DataSeries edata = new DataSeries();
        for (int i = 0; i < colorTable.columnCount; i++) {
            xdata.add(colorTable.getName(i, 55));
            ydata.add(colorTable.getName(i, 4));
            edata.add(colorTable.getName(i, 34338));
        }
        struct.setPointCount(index);
        struct.setXData(xdata);
        struct.setYData(ydata);
        struct.setExtraData(edata);
        struct.setSmooth(false);
        MiddlewareProxy.saveTitleLabelListStruct(struct);
    }

    /**
     * Hands the table to the UI thread, where all cache updates and merging happen; a null cache
     * means onRemove has run, so the result is dropped.
     */
    private void postModelData(final String orderId, final ColorTable model) {
        post(new Runnable() {
            @Override
            public void run() {
                if (dataCache == null) {
                    return;
                }
                dataCache.put(orderId, model);
                // A late response only replaces its own key; once both keys exist, every arrival
                // rebuilds the merged model.
                if (isAllDataLoaded()) {
                    ColorTable colorTab = mergeModelData(dataCache);
                    FundFlowModel dataModel = new FundFlowModel(colorTab);
                    flowView.setFundFlowDataModel(dataModel);
                }
            }
        });
    }

    @Override
    public int OnNotifyProcess(String paramString) {
        return 0;
    }

    @Override
    public void onPageFinishInflate() {
        titleView = (TextView) findViewById(R.id.text_bankuai_title);
        RelativeLayout moreObserver = (RelativeLayout) findViewById(R.id.rightCklick);
        flowView = (BanKuaiFundFlowView) findViewById(R.id.bankuai_fund_flow_view);
        moreObserver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openMorePage();
            }
        });
        flowView.setOnFundFlowItemClickListener(new BanKuaiFundFlowView.OnFundFlowItemClickListener() {
            @Override
            public void onItemClick(int index, StockItem stockItem) {

                if(dataCache != null) {
                    // Indices below 3 belong to the first, descending block of the merged table;
                    // if that block's first name is "--", the click is ignored.
                    ColorTable colorTable = dataCache.get(index<3?SORT_DESC:SORT_ASC);
                    if(colorTable != null && "--".equals(colorTable.names[0][0])){
                        return;
                    }
                }
                // The statistics tag is 1-based, so index 0 sends kanzijin.1.
                String tagString = "kanzijin." + (index + 1);
                int frameId = 2210;
                StatisticsUtil.sendClickCbas(tagString,frameId,null,true,stockItem.code);
                ActionRequest actionRequest = new ActionRequest(1, 2210, (byte) 1,
                		stockItem.marketId);
                SubStateMessage dragMessage = new SubStateMessage(1, stockItem);
                saveTitleLabels(index);
                dragMessage.resetFields();
                actionRequest.setTableRow(dragMessage);
                MiddlewareProxy.executorAction(actionRequest);
            }
        });
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    /**
     * Receives one sort order's response and converts it into a ColorTable that postModelData
     * caches under that order.
     */
    public class SortedDataReceiver implements ServerDataClient {
        private final String sortOrder;

        public SortedDataReceiver(String sortOrder) {
            this.sortOrder = sortOrder;
        }

        @Override
        public void receive(ResponseData paramResponseData) {
            if (paramResponseData instanceof StuffTableStruct) {
                StuffTableStruct tabeleStruct = (StuffTableStruct) paramResponseData;
                int rowCount = tabeleStruct.getRow();
                int columnCount = tabeleStruct.getCol();
                int fieldCount = FIELD_IDS.length;
                // Rows are chart entries and columns follow FIELD_IDS; a field missing from the
                // response leaves null names and zero colors in its column.
                int[][] colors = new int[rowCount][fieldCount];
                String[][] names = new String[rowCount][fieldCount];
                if (rowCount > 0) {
                    for (int i = 0; i < fieldCount; i++) {
                        String[] temp = tabeleStruct.getData(FIELD_IDS[i]);
                        int[] clrs = tabeleStruct.getDataColor(FIELD_IDS[i]);
                        if (temp == null || clrs == null) {
                            continue;
                        }
                        for (int j = 0; j < rowCount; j++) {
                            names[j][i] = temp[j];
                            colors[j][i] = clrs[j];
                        }
                    }
                }
                ColorTable colorTab = new ColorTable();
                colorTab.keys = FIELD_IDS;
                // columnCount carries the entry count, and rowCount the response's column count.
                colorTab.columnCount = rowCount;
                colorTab.rowCount = columnCount;
                colorTab.names = names;
                colorTab.colors = colors;
                if (names != null) {
                    colorTab.unusedCount = names.length;
                }
                // A response with no rows is not posted, so its order never counts as loaded and
                // the chart keeps its previous model.
                if (colorTab.unusedCount == 0) {
                    return;
                }
                postModelData(sortOrder, colorTab);
            }
        }

        /**
         * Registers this receiver to obtain a request id; if the registry queue is full, it
         * returns -1 and the request is still sent with that id.
         */
        private int obtainRequestId() {
            try {
                return ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException queueFullException) {
                queueFullException.printStackTrace();
            }
            return -1;
        }

        public void sendRequest(int requestTime, int functionId, int pageId, String requestContent) {
            // requestTime 2 sends at once, 1 adds to the buffer, and any other value sends
            // nothing.
            if (requestTime == 2) {
                MiddlewareProxy.request(functionId, pageId, obtainRequestId(), requestContent);
            } else if (requestTime == 1) {
                MiddlewareProxy.addRequestToBuffer(functionId, pageId, obtainRequestId(), requestContent);
            }
        }

        @Override
        public void request() {
        }
    }
}
