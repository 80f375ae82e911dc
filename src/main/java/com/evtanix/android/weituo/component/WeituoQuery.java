/*
 * Shows a table of trade records for today or for a chosen date range, fetched through
 * MiddlewareProxy. Layout attributes set the frame and page ids and whether the view starts in
 * history mode. onFinishInflate wires up the time-set view, the query button and a date listener;
 * each date change or button press picks today or history columns and calls refreshRequest.
 * Replies arrive in receive, which copies the reply's columns in currentColumns order into
 * dataValues and dataColors under the object lock, then posts optional sorting and the view update
 * to the UI thread. Runtime parameters can switch on the gznhg or hlt modes, which send other
 * frame and page ids and another request body.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.view.WTQueryView;
import com.evtanix.android.weituo.view.WTTimeSetView;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

import unnamed.AppUtils;
import unnamed.BridgeMessage;
import unnamed.ServerDataClient;
import unnamed.DateUtils;
import unnamed.DialogFactory;
import unnamed.FunctionConfig;
import unnamed.GotoFrameAction;
import unnamed.NaviBarPage;
import unnamed.PageParams;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.StatisticsUtil;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

public class WeituoQuery extends WeiTuoActionbarFrame implements ServerDataClient, View.OnClickListener {

    public static final String TAG = "WeituoQuery";

    /**
     * Page id that refreshRequest uses in place of pageId when both dates in the time-set view
     * equal today.
     */
    private static final int TODAY_ID = 1811;

    private int frameId;

    public int pageId;

    /**
     * Column ids read from a reply in display order; it differs from historyColumns only in the
     * second entry, 2140 versus 2139.
     */
    private int[] todayColumns = new int[] { 2103, 2140, 2127, 2129, 2126, 2128, 2109, 2105, 2102 };

    private int[] historyColumns = new int[] { 2103, 2139, 2127, 2129, 2126, 2128, 2109, 2105, 2102 };

    /**
     * Column ids that receive reads, one per table column; init and the date listener swap it
     * between the two arrays, and mergeTimeColumn checks its entries for 2139.
     */
    public int[] currentColumns = todayColumns;

    /**
     * Rows by columns, filled by receive and reordered by sortRows; it starts empty so readers see
     * zero rows before the first reply.
     */
    public String[][] dataValues = new String[0][0];

    /**
     * Text colors with the same shape as dataValues; null until the first table reply.
     */
    public int[][] dataColors;

    /**
     * Starts from the layout attribute, then the date listener sets it to false for a today range
     * and true for any other range on each change.
     */
    private boolean isHistory;

    public WTTimeSetView timeSetView;

    private WTQueryView queryView;

    private Button queryButton;

    /**
     * Only ever set to true, by parseRuntimeParam; while either flag is on, requests go to frame
     * 2609 with the body from getRequestTextForType instead of frameId, pageId and getRequestText.
     */
    private boolean isGznhgMode = false;
    private boolean isHltMode = false;
    /**
     * Layout value of isHistory, kept so onForeground still shows the time-set view after the date
     * listener switches isHistory off.
     */
    private boolean defaultHistory;
    /**
     * Set in onFinishInflate when the function flag is_need_sort_by_time equals 10000; it makes
     * receive sort rows before showing them.
     */
    private boolean sortByTime = false;

    /**
     * Skips init, so frameId and pageId stay 0, showTime stays false and currentColumns stays on
     * todayColumns.
     */
    public WeituoQuery(Context context) {
        super(context);
    }

    public WeituoQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WeituoQuery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Today's date as AppUtils.formatDate builds it from the Calendar fields; onClick parses the
     * result as an integer, so it must be a plain number to compare with the yyyyMMdd range ends.
     */
    private String getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        return AppUtils.formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
    }

    /**
     * Registers this view to receive the reply and returns its id; if the registry queue is full,
     * the exception is swallowed and -1 is passed on to the request.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = ReceiverInstanceRegistry.register(this);
        }
        catch (QueueFullException e) {
        }
        return instanceId;
    }

    /**
     * Builds the CRLF-separated key=value body used in the gznhg and hlt modes. The control with
     * id 2109 carries gznhg, hlt or an empty string. For a history range that is not today, the
     * body adds the begin and end dates under ids 36633 and 36634 plus reqctrl=2025. Otherwise it
     * holds only the type control, e.g. ctrlcount=1, ctrlid_0=2109, ctrlvalue_0=hlt.
     */
    private String getRequestTextForType() {
        StringBuilder sb = new StringBuilder();
        String type = "";
        if (isGznhgMode) {
            type = "gznhg";
        }
        else if (isHltMode) {
            type = "hlt";
        }
        if (isHistory && !isToday()) {
            String begDate = timeSetView.getBeginTime();
            String endDate = timeSetView.getEndTime();
            sb.append("ctrlcount=5\r\n");
            sb.append("ctrlid_2=36633\r\n");
            sb.append("ctrlvalue_2=").append(begDate).append("\r\n");
            sb.append("ctrlid_3=36634\r\n");
            sb.append("ctrlvalue_3=").append(endDate).append("\r\n");

            sb.append("ctrlid_4=2109\r\nctrlvalue_4=" + type);
            sb.append("\r\n");
            sb.append("reqctrl=2025\r\n");
        }

        else {
            sb.append("ctrlcount=1\r\nctrlid_0=2109\r\nctrlvalue_0=" + type);
        }
        return sb.toString();
    }
    /**
     * Reads frameId from index 0, the history flag from index 1 and pageId from index 3 of the
     * WTQUERY styleable. It returns early without attributes. It throws when either id is not
     * positive, so any layout using this view must set both.
     */
    private void init(Context context, AttributeSet attrs) {
        if (context == null || attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WTQUERY);
        frameId = a.getInteger(0, 0);
        pageId = a.getInteger(3, 0);
        isHistory = a.getBoolean(1, false);
        // Kept apart from isHistory because isHistory changes with the chosen dates.
        defaultHistory = isHistory;
        a.recycle();
        if (frameId <= 0 || pageId <= 0) {
            throw new IllegalArgumentException("Param error! frameid=" + frameId + ", pageid=" + pageId);
        }
        if (isHistory) {
            currentColumns = historyColumns;
        }
        // Decides whether mergeTimeColumn appends the time to the date cell in history mode.
        showTime = getResources().getBoolean(R.bool.is_weituo_history_query_show_time);
    }

    private boolean showTime;

    /**
     * Caches today as yyyyMMdd for isToday; it is computed once during inflate, so the value does
     * not roll over at midnight while the view lives.
     */
    private void initToday() {
        Date date = new Date();
        todayString = new SimpleDateFormat("yyyyMMdd").format(date);
    }

    private String todayString;

    // 对数据进行排序
    private void sortRows() {
        // Wraps each row with its colors so sorting keeps values and colors aligned, sorts by
        // column 1, then rebuilds both arrays in the new order. dataColors needs at least as many
        // rows as dataValues, and receive gives both the same row count.
        int length = dataValues.length;
        SortRow[] sortRows = new SortRow[length];
        for (int i = 0; i < dataValues.length; i++) {
            sortRows[i] = new SortRow();
            sortRows[i].values = dataValues[i];
            sortRows[i].colors = dataColors[i];
        }
        sortByColumn(sortRows, 1);
        dataColors = new int[length][];
        dataValues = new String[length][];
        for (int i = 0; i < length; i++) {
            dataValues[i] = sortRows[i].values;
            dataColors[i] = sortRows[i].colors;
        }
    }

    /**
     * Sorts in place by the text in column t, ignoring case; rows where either value is null
     * compare as equal. The order is descending unless the is_sort_zx flag equals 10000, which
     * makes it ascending; with no function manager the flag counts as 0. It returns without
     * sorting when t is not below the row count, so with t = 1 a list of zero or one row is left
     * unchanged.
     */
    private void sortByColumn(final SortRow[] sortRows, final int t) {
        if (t >= sortRows.length) {
            return;
        }
        Arrays.sort(sortRows, new Comparator<Object>() {

            public int compare(Object obj1, Object obj2) {
                SortRow o1 = (SortRow) obj1;
                SortRow o2 = (SortRow) obj2;
                int result = 0;
                if (o1.values[t] != null && o2.values[t] != null) {
                    result = o1.values[t].compareToIgnoreCase(o2.values[t]);
                    FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
                    int intOrDefault = functionManager != null ? functionManager.getIntOrDefault("is_sort_zx", 0) : 0;
                    if (intOrDefault != 10000) {
                        result = 0 - result;
                    }
                }

                return result;
            }
        });
    }

    /**
     * Pairs one row's values with its colors so Arrays.sort moves them together.
     */
    public class SortRow {
        public String[] values;
        public int[] colors;
    }

    /**
     * Body for the normal mode. For a history range that is not today, it sends the begin and end
     * dates under ids 36633 and 36634, reqctrl=2025 and rowcount=400. In every other case it is
     * empty, so frameId and the page id alone select the data.
     */
    public String getRequestText() {
        if (isHistory && !isToday()) {
            String begDate = timeSetView.getBeginTime();
            String endDate = timeSetView.getEndTime();
            StringBuilder sb = new StringBuilder();
            sb.append("ctrlcount=2\r\n");
            sb.append("ctrlid_0=36633\r\n");
            sb.append("ctrlvalue_0=").append(begDate).append("\r\n");
            sb.append("ctrlid_1=36634\r\n");
            sb.append("ctrlvalue_1=").append(endDate).append("\r\n");
            sb.append("reqctrl=2025\r\n");
            sb.append("rowcount=400");
            return sb.toString();
        }
        return "";
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Puts a refresh image in the title's right slot that calls refreshRequest; its tag and
        // content description give tests a fixed handle on it.
        TitleStruct titleStruct = new TitleStruct();
        Context context = getContext();
        View refreshView = ViewFactory.createImageView(context, R.drawable.hk_refresh_img);
        refreshView.setTag("hexintj_shuaxin");
        refreshView.setContentDescription(context.getString(R.string.autotest_refresh_description));
        refreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshRequest();
            }
        });
        titleStruct.setRightView(refreshView);
        // The title is set only when the current page is a NaviBarPage and the matching string resource
        // is not empty.
        if (MiddlewareProxy.getUiManager().getController() instanceof NaviBarPage) {
            if (!isHistory && !TextUtils.isEmpty(getResources().getString(R.string.today_deal_title))) {
                titleStruct.setTitle(getResources().getString(R.string.today_deal_title));
            }
            else if (isHistory && !TextUtils.isEmpty(getResources().getString(R.string.history_deal_title))) {
                titleStruct.setTitle(getResources().getString(R.string.history_deal_title));
            }
        }
        return titleStruct;
    }

    /**
     * Runs only with isHistory and showTime on, and only for the column whose id is 2139; it fills
     * that column from the reply's 2140 values. An empty cell takes the time and its color, while
     * a filled cell gets the time on a new line and keeps its own color, e.g. "D" plus time "T"
     * becomes "D\nT". receive calls it right after filling each column, so the column's values are
     * already present.
     */
    public void mergeTimeColumn(StuffTableStruct table, int columnIndex) {
        // 处理历史动态中的成交时间。
        if (isHistory) {
            if (showTime) {
                if (currentColumns[columnIndex] == 2139) {
                    String[] timedatas = table.getData(2140);
                    int[] timeColors = table.getDataColor(2140);
                    if (timedatas != null) {
                        for (int i = 0; i < timedatas.length; i++) {
                            if (TextUtils.isEmpty(dataValues[i][columnIndex])) {
                                dataValues[i][columnIndex] = timedatas[i];
                                dataColors[i][columnIndex] = timeColors[i];
                            }
                            else {
                                dataValues[i][columnIndex] = dataValues[i][columnIndex] + "\n" + timedatas[i];
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Checks the chosen range before querying: neither end may be after today and begin may
        // not be after end, and each failure shows a toast. The dates are compared as yyyyMMdd
        // integers, where a later date is a larger number.
        if (v == queryButton) {
            String beginTime = timeSetView.getBeginTime();
            String endTime = timeSetView.getEndTime();
            int weekDay = 0;
            FunctionConfig functionConfig = MiddlewareProxy.getFunctionManager();
            int dayFlag = functionConfig.getIntOrDefault("history_query_is_limit", 0);
            // The day limit from history_quesy_limit_days applies only when history_query_is_limit
            // is 10000; otherwise 0 is passed as the day range.
            if (dayFlag == 10000) {
                weekDay = Integer.valueOf(getContext().getString(R.string.history_quesy_limit_days));
            }

            if (Integer.parseInt(endTime) > Integer.parseInt(getCurrentTime()) || Integer.parseInt(beginTime) > Integer.parseInt(getCurrentTime())) {
                Toast.makeText(getContext(), getResources().getString(R.string.date_error1), Toast.LENGTH_SHORT).show();
                return;
            }
            if (Integer.parseInt(beginTime) > Integer.parseInt(endTime)) {
                Toast.makeText(getContext(), getResources().getString(R.string.date_error), Toast.LENGTH_SHORT).show();
                return;
            }
            DateUtils.setDayRange(weekDay);
            int rangeValue = DateUtils.checkDateRange("yyyyMMdd", beginTime, endTime);
            // A checkDateRange result of 5 lets the query go ahead; any other value becomes a
            // message from DateUtils shown in a one-button dialog.
            if (rangeValue == 5) {
                refreshRequest();
            }
            else {
                String errorMsg = DateUtils.getErrorMessage(getContext(), rangeValue);
                showDialog(getResources().getString(R.string.revise_notice), errorMsg);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the child views exist: it reads the sort flag, caches today, finds the child
        // views and wires up the button and the date listener. findViewById must find each child,
        // because each one is used right away.
        FunctionConfig functionConfig = MiddlewareProxy.getFunctionManager();
        int sortFlag = functionConfig.getIntOrDefault("is_need_sort_by_time", 0);
        if (sortFlag == 10000) {
            sortByTime = true;
        }
        initToday();
        timeSetView = (WTTimeSetView) findViewById(R.id.timeset);
        queryView = (WTQueryView) findViewById(R.id.wtqueryview);
        queryButton = (Button) findViewById(R.id.btn_cx);
        queryButton.setOnClickListener(this);
        queryButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
        if (!isHistory) {
            // Outside history mode, the time-set view is told to ignore its refresh button.
            timeSetView.ignoreRefreshButton(true);
        }
        timeSetView.setQueryTimetoT(7, 1);
        timeSetView.registerDateChangeListener(new WTTimeSetView.DateChangeListener() {
            @Override
            public void onDateChanged(String startTime, String endTime) {
                // Each date change picks today or history columns for the new range before
                // requesting, so receive reads the column ids that match the reply.
                if (isToday()) {
                    isHistory = false;
                    currentColumns = todayColumns;
                }
                else {
                    isHistory = true;
                    currentColumns = historyColumns;
                }
                refreshRequest();
            }

            @Override
            public boolean shouldRequestData(String startTime, String endTime) {
                // Runs the same checks as onClick, against AppUtils.today(), but reads the range
                // to check from timeSetView. It returns false after a toast or dialog, and true
                // only when the range check gives 5.
                if (Integer.parseInt(endTime) > Integer.parseInt(AppUtils.today()) || Integer.parseInt(startTime) > Integer.parseInt(AppUtils.today())) {
                    Toast.makeText(getContext(), getResources().getString(R.string.date_error1), Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (Integer.parseInt(startTime) > Integer.parseInt(endTime)) {
                    Toast.makeText(getContext(), getResources().getString(R.string.date_error), Toast.LENGTH_SHORT).show();
                    return false;
                }
                int weekDay = 0;
                FunctionConfig functionConfig = MiddlewareProxy.getFunctionManager();
                int dayFlag = functionConfig.getIntOrDefault("history_query_is_limit", 0);
                if (dayFlag == 10000) {
                    weekDay = Integer.valueOf(getContext().getString(R.string.history_quesy_limit_days));
                }
                DateUtils.setDayRange(weekDay);
                int rangeValue = DateUtils.checkDateRange("yyyyMMdd", timeSetView.getBeginTime(), timeSetView.getEndTime());
                if (rangeValue == 5) {
                    return true;
                }
                else {
                    String errorMsg = DateUtils.getErrorMessage(getContext(), rangeValue);
                    showDialog(getResources().getString(R.string.revise_notice), errorMsg);
                    return false;
                }
            }
        });
    }

    @Override
    public void onForeground() {
        // Shows the time-set view when the range is history or the layout started in history mode;
        // theme backgrounds are reloaded each time the page comes forward.
        if (isHistory || defaultHistory) {
            timeSetView.setVisibility(View.VISIBLE);
            timeSetView.initBackgroundRes();
        }
        else {
            timeSetView.setVisibility(View.GONE);
        }
        queryView.initBackgroundRes();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    @Override
    public void onRemove() {
        // Removes this view from the receiver registry so later replies no longer reach it.
        ReceiverInstanceRegistry.unregister(this);
    }

    @Override
    public void parseRuntimeParam(BridgeMessage data) {

        // Type 30 carries PageParams, where tab id 6812 jumps to frame 1722 and tab id 6813
        // refreshes. Type 5 carries an Integer: 4643 turns on gznhg mode, 6011 turns on hlt mode,
        // and both call setQueryTimetoT(7, 1) again. Any other type is ignored.
        int type = data.getType();
        if (type == 30) {
            PageParams param = (PageParams) data.getData();
            int tabId = param.getId();
            if (tabId == 6812) {
                GotoFrameAction gotoFrameAction = new GotoFrameAction(1, 1722);
                MiddlewareProxy.executorAction(gotoFrameAction);
            }
            else if (tabId == 6813) {
                refreshRequest();
            }
        }
        else if (type == 5) {
            int actData = ((Integer) data.getData()).intValue();
            if (actData == 4643) {
                isGznhgMode = true;
                timeSetView.setQueryTimetoT(7, 1);
            }
            else if (actData == 6011) {
                isHltMode = true;
                timeSetView.setQueryTimetoT(7, 1);
            }
        }
    }

    public boolean isToday() {
        // False until inflate has found the time-set view; after that, true only when both the
        // begin and end dates equal the cached todayString.
        if (timeSetView == null) {
            return false;
        }
        return TextUtils.equals(todayString, timeSetView.getEndTime()) && TextUtils.equals(todayString, timeSetView.getBeginTime());
    }

    @Override
    public synchronized void receive(ResponseData response) {
        if (response instanceof StuffTableStruct) {
            final StuffTableStruct table = (StuffTableStruct) response;
            final int row = table.getRow();
            int col = currentColumns.length;
            dataColors = new int[row][col];
            dataValues = new String[row][col];
            for (int i = 0; i < col && i < currentColumns.length; i++) {
                int columnId = currentColumns[i];
                String[] data = table.getData(columnId);
                int[] colors = table.getDataColor(columnId);
                if (data != null && colors != null) {
                    for (int j = 0; j < row; j++) {
                        dataValues[j][i] = data[j];
                        dataColors[j][i] = colors[j];
                    }
                }
                mergeTimeColumn(table, i);
            }
            // Filling happens on the calling thread. Sorting and view updates are posted to the
            // view's thread, and they hold the same lock as the filling while they read the fields.
            post(new Runnable() {
                @Override
                public void run() {
                    synchronized (WeituoQuery.this) {
                        // A reply with zero rows shows the no-data text instead of the table.
                        if (row != 0) {
                            if (sortByTime) {
                                sortRows(); // 按第二列对数据进行排序。
                            }
                            queryView.setData(dataValues, dataColors);
                            queryView.notifyDataChanged();
                        }
                        else {
                            queryView.showEmptyView(getResources().getString(R.string.jt_nodata_drwt));
                        }
                    }
                }
            });
        }
        else if (response instanceof ResultMessage) {
            ResultMessage message = ((ResultMessage) response);
            final String text = message.getText();
            post(new Runnable() {
                @Override
                public void run() {
                    queryView.showEmptyView(text);
                }
            });
        }
    }

    /**
     * Sends at once. The normal mode uses frameId, with TODAY_ID for a today range and pageId
     * otherwise, and the body from getRequestText. The gznhg and hlt modes use frame 2609, with
     * page 20507 for a history range that is not today and 20506 otherwise. Each call registers
     * this view again through getInstanceId.
     */
    public void refreshRequest() {
        if (!isGznhgMode && !isHltMode) {
            if (isToday()) {
                MiddlewareProxy.request(frameId, TODAY_ID, getInstanceId(), getRequestText());
            }
            else {
                MiddlewareProxy.request(frameId, pageId, getInstanceId(), getRequestText());
            }
            return;
        }
        if (isHistory && !isToday()) {
            MiddlewareProxy.request(2609, 20507, getInstanceId(), getRequestTextForType());
        }
        else {
            MiddlewareProxy.request(2609, 20506, getInstanceId(), getRequestTextForType());
        }
    }

    @Override
    public void request() {
        if (!isGznhgMode && !isHltMode) {
            MiddlewareProxy.addRequestToBuffer(frameId, pageId, getInstanceId(), getRequestText());
            return;
        }
        if (isHistory) {
            MiddlewareProxy.addRequestToBuffer(2609, 20507, getInstanceId(), getRequestTextForType());
        }
        else {
            MiddlewareProxy.addRequestToBuffer(2609, 20506, getInstanceId(), getRequestTextForType());
        }
    }

    /**
     * Posts to the UI thread, so callers on any thread can use it. It builds a one-button dialog
     * whose OK button dismisses it, and each dismissal reports frameId to StatisticsUtil.
     */
    public void showDialog(final String title, final String content) {
        post(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), title, content, getResources().getString(R.string.button_ok));
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        StatisticsUtil.report(frameId, 0);
                    }
                });
                View okButton = dialog.findViewById(R.id.ok_btn);
                okButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }
}
