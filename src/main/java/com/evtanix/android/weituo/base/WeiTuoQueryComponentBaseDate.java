/*
 * Base for dated trade query tables. A date picker and a query button feed begin and end dates, as
 * yyyyMMdd strings, into sendRequest, which sends the packet from buildRequest through
 * MiddlewareProxy under FRAME_ID and PAGE_ID. The button path validates the dates in
 * checkAndQuery. The picker path validates them in its listener's shouldRequestData. request gates
 * queries on login and on a nonzero PAGE_ID, and requestMoreData fetches further row windows as
 * the list scrolls.
 */
package com.evtanix.android.weituo.base;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.view.WTTimeSetView;
import com.evtanix.android.weituo.view.WTTimeSetViewStyle2;
import com.evtanix.android.weituo.view.WTTimeSetViewStyle3;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import java.util.Calendar;

import unnamed.AppUtils;
import unnamed.DialogFactory;
import unnamed.DateUtils;
import unnamed.MessageReceiver;
import unnamed.ConfigManager;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.StockInfo;

public class WeiTuoQueryComponentBaseDate extends WeiTuoColumnDragableTable implements MessageReceiver, View.OnClickListener {
    public static final int HANDLER_LOGIN_FIRST = 1;
    public static final int REQUEST_END_DATE_KEY = 36634;
    public static final int REQUEST_ROW_COUNT = 36695;
    public static final int REQUEST_START_DATE_KEY = 36633;
    public static final int REQUEST_START_ROW = 36694;
    public static final int TIME_SET_STYLE1 = 0;
    public static final int TIME_SET_STYLE2 = 1;
    public static final int TIME_SET_STYLE3 = 2;
    /**
     * Frame and page ids sent with every query and paging request. PAGE_ID starts at 0, which
     * request treats as nothing to query, and onRemove puts it back to 0.
     */
    public int FRAME_ID;
    public int PAGE_ID;
    public Button queryButton;
    /**
     * Function id handed to TradeRequestBuilder.create in buildRequest.
     */
    public String functionId2;
    /**
     * When true, request sends a login check instead of a query while the user is logged out.
     */
    public boolean checkLogin;
    public boolean queryFlag;
    /**
     * When true, checkAndQuery refuses a range whose begin and end are both today.
     */
    public boolean isHistoryQuery;
    /**
     * init sets this from the day-limit attribute. The default maxDayRange of 30 only matters if
     * limitDateRange is turned on some other way.
     */
    public boolean limitDateRange;
    public int maxDayRange;
    public WTTimeSetView timeSetView;
    /**
     * onInitViews picks the picker layout from this value, compared against the TIME_SET_STYLE
     * constants.
     */
    private int styleIndex;

    /**
     * The field defaults are assigned before init, so the attribute values read there replace
     * them.
     */
    public WeiTuoQueryComponentBaseDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.FRAME_ID = 2604;
        this.PAGE_ID = 0;
        this.functionId2 = "2032";
        this.checkLogin = true;
        this.limitDateRange = false;
        this.queryFlag = false;
        this.isHistoryQuery = false;
        this.maxDayRange = 30;
        this.styleIndex = 0;
        init(context, attrs);
    }

    public WeiTuoQueryComponentBaseDate(Context context) {
        this(context, (AttributeSet) null);
        init(context, (AttributeSet) null);
    }

    /**
     * The checks run in order, and the first failure shows a toast and stops. They are: a begin or
     * end date later than the current date, begin after end, a history query for today only, then
     * the optional day limit. Dates compare as yyyyMMdd integers, which orders them correctly
     * because the digits run from year down to day.
     */
    private void checkAndQuery() {
        String a = this.timeSetView.getBeginTime();
        String d = this.timeSetView.getEndTime();
        if (Integer.parseInt(d) > Integer.parseInt(getCurrentTime()) || Integer.parseInt(a) > Integer.parseInt(getCurrentTime())) {
            Toast.makeText(getContext(), getResources().getString(R.string.date_error1), Toast.LENGTH_SHORT).show();
        } else if (Integer.parseInt(a) > Integer.parseInt(d)) {
            Toast.makeText(getContext(), getResources().getString(R.string.date_error), Toast.LENGTH_SHORT).show();
        } else if (this.isHistoryQuery && isToday(a) && isToday(d)) {
            Toast.makeText(getContext(), "历史查询不能查询当日数据", Toast.LENGTH_SHORT).show();
        } else if (this.limitDateRange) {
            long parseTimeMillis = unnamed.DateUtils.parseTimeMillis(d, "yyyyMMdd");
            // The span is counted in whole days by integer division of milliseconds. With
            // maxDayRange 30, a 30-day span is sent and a 31-day span is refused.
            if (((int) ((parseTimeMillis - unnamed.DateUtils.parseTimeMillis(a, "yyyyMMdd")) / 86400000L)) > this.maxDayRange) {
                Toast.makeText(getContext(), "查询日期不得超过" + this.maxDayRange + "天", Toast.LENGTH_SHORT).show();
            } else {
                sendRequest(a, d);
            }
        } else {
            sendRequest(a, d);
        }
    }

    /**
     * Builds the current date from the Calendar YEAR, MONTH and DAY_OF_MONTH fields, and
     * checkAndQuery parses the result as an integer.
     */
    private String getCurrentTime() {
        Calendar instance = Calendar.getInstance();
        return unnamed.AppUtils.formatDate(instance.get(1), instance.get(2), instance.get(5));
    }

    /**
     * appendExtraParams must run before getRequestString, or the subclass fields would be left out
     * of the serialised packet.
     */
    public String buildRequest(String beginDate, String endDate) {
        TradeRequestParams packet = TradeRequestBuilder.create(ParamEnum.Reqctrl, this.functionId2);
        packet.putValue(REQUEST_START_DATE_KEY, beginDate);
        packet.putValue(REQUEST_END_DATE_KEY, endDate);
        appendExtraParams(packet);
        return packet.getRequestString();
    }

    /** Puts the query range back to the page's first preset; the base keeps the dates as they are. */
    public void resetQueryTime() {
    }

    /**
     * Only hides the controls; request still queries with the picker's current dates.
     */
    public void hideQueryViews() {
        this.queryButton.setVisibility(View.GONE);
        this.timeSetView.setVisibility(View.GONE);
    }

    /**
     * Exact string match against AppUtils.today(), so the argument must use the same format.
     */
    public boolean isToday(String str) {
        return str.equals(unnamed.AppUtils.today());
    }

    /**
     * Sends without any checks; callers validate first, as checkAndQuery and shouldRequestData do.
     */
    public void sendRequest(String beginDate, String endDate) {
        MiddlewareProxy.request(this.FRAME_ID, this.PAGE_ID, getInstanceId(), buildRequest(beginDate, endDate));
    }

    public void query() {
        checkAndQuery();
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        // Each style inflates its own layout and takes the picker from the same timeset id. Any
        // other styleIndex inflates nothing and leaves timeSetView unassigned.
        if (this.styleIndex == TIME_SET_STYLE1) {
            this.layoutInflater.inflate(R.layout.view_weituo_query_bases_date_style1, this);
            this.timeSetView = (WTTimeSetView) findViewById(R.id.timeset);
        } else if (this.styleIndex == TIME_SET_STYLE2) {
            this.layoutInflater.inflate(R.layout.view_weituo_query_bases_date_style2, this);
            this.timeSetView = (WTTimeSetViewStyle2) findViewById(R.id.timeset);
        } else if (this.styleIndex == TIME_SET_STYLE3) {
            this.layoutInflater.inflate(R.layout.view_weituo_query_bases_date_style3, this);
            this.timeSetView = (WTTimeSetViewStyle3) findViewById(R.id.timeset);
        }
        this.queryButton = (Button) findViewById(R.id.btn_cx);
        this.queryButton.setOnClickListener(this);
        WTTimeSetView wTTimeSetView = this.timeSetView;
        if (wTTimeSetView instanceof WTTimeSetViewStyle3) {
            ((WTTimeSetViewStyle3) wTTimeSetView).bindQuery(this.queryButton);
        }
        this.timeSetView.registerDateChangeListener(new WTTimeSetView.DateChangeListener() {
            @Override
            public void onDateChanged(String beginDate, String endDate) {
                // Sends the reported range straight away; the checks live in shouldRequestData.
                WeiTuoQueryComponentBaseDate.this.sendRequest(beginDate, endDate);
            }

            @Override
            public boolean shouldRequestData(String beginDate, String endDate) {
                // The future and order checks read the picker's current dates, while the range
                // check uses the arguments. Unlike checkAndQuery, there is no history-today rule,
                // and a range error is shown in a dialog.
                String a = WeiTuoQueryComponentBaseDate.this.timeSetView.getBeginTime();
                String d = WeiTuoQueryComponentBaseDate.this.timeSetView.getEndTime();
                if (Integer.parseInt(d) > Integer.parseInt(unnamed.AppUtils.today()) || Integer.parseInt(a) > Integer.parseInt(unnamed.AppUtils.today())) {
                    Toast.makeText(WeiTuoQueryComponentBaseDate.this.getContext(), WeiTuoQueryComponentBaseDate.this.getResources().getString(R.string.date_error1), Toast.LENGTH_SHORT).show();
                    return false;
                } else if (Integer.parseInt(a) > Integer.parseInt(d)) {
                    Toast.makeText(WeiTuoQueryComponentBaseDate.this.getContext(), WeiTuoQueryComponentBaseDate.this.getResources().getString(R.string.date_error), Toast.LENGTH_SHORT).show();
                    return false;
                } else if (!WeiTuoQueryComponentBaseDate.this.limitDateRange) {
                    return true;
                } else {
                    // The day limit is handed to DateUtils before checkDateRange. A result of 5
                    // lets the request go; any other result becomes the dialog message.
                    unnamed.DateUtils.setDayRange(WeiTuoQueryComponentBaseDate.this.maxDayRange);
                    int checkDateRange = unnamed.DateUtils.checkDateRange("yyyyMMdd", beginDate, endDate);
                    if (checkDateRange == 5) {
                        return true;
                    }
                    String errorMessage = unnamed.DateUtils.getErrorMessage(WeiTuoQueryComponentBaseDate.this.getContext(), checkDateRange);
                    WeiTuoQueryComponentBaseDate weiTuoQueryComponentBaseDate = WeiTuoQueryComponentBaseDate.this;
                    weiTuoQueryComponentBaseDate.showDialog(weiTuoQueryComponentBaseDate.getResources().getString(R.string.revise_notice), errorMessage);
                    return false;
                }
            }
        });
    }

    @Override
    public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
        // Turns header sorting off every time the data collector is built.
        setHeaderSortAble(false);
        return new ColumnDragableTable.BaseDataCollect(-1, this.PAGE_ID, this.FRAME_ID, this.pageType, null, null, null);
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        // Attribute index 1 is the style (default 0) and index 0 the day limit (default -1). The
        // array is recycled right after reading.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.WeiTuoQueryComponentBaseDate);
        this.styleIndex = obtainStyledAttributes.getInteger(1, 0);
        int integer = obtainStyledAttributes.getInteger(0, -1);
        obtainStyledAttributes.recycle();
        // Any limit of 0 or more turns limiting on with that many days; a missing attribute leaves
        // it off.
        if (integer > -1) {
            this.limitDateRange = true;
            this.maxDayRange = integer;
            return;
        }
        this.limitDateRange = false;
    }

    @Override
    public void requestMoreData() {
        if (getListView() == null || getModel() == null) {
            return;
        }
        int firstVisiblePosition = getListView().getFirstVisiblePosition();
        int lastVisiblePosition = getListView().getLastVisiblePosition();
        // Skips fetching while the top visible row is inside the loaded window and the bottom one
        // is too, or nothing is loaded, or the bottom is at or past the total size.
        if (firstVisiblePosition >= getModel().getStartRow() && (lastVisiblePosition < getModel().getStartRow() + getModel().getRowCount() || getModel().getRowCount() <= 0 || lastVisiblePosition >= getModel().getTotalSize())) {
            return;
        }
        // The window starts 14 rows above the first visible row (never below 0) and covers the
        // visible count plus 28, at least 20. For example, visible rows 30 to 40 give start 16 and
        // count 38. This packet carries only the two row keys, not the dates.
        TradeRequestParams packet = TradeRequestBuilder.create(new int[]{REQUEST_START_ROW, REQUEST_ROW_COUNT}, new String[]{String.valueOf(Math.max(firstVisiblePosition - 14, 0)), String.valueOf(Math.max((lastVisiblePosition - firstVisiblePosition) + 28, 20))});
        MiddlewareProxy.request(this.FRAME_ID, this.PAGE_ID, getInstanceId(), packet.getRequestString());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_cx) {
            checkAndQuery();
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Reapplies the query button background from the current theme each time the page comes to
        // the front.
        this.queryButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_query_bg));
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // With PAGE_ID back at 0, request skips querying until a nonzero id is set again.
        this.PAGE_ID = 0;
        WTTimeSetView wTTimeSetView = this.timeSetView;
        if (wTTimeSetView != null) {
            wTTimeSetView.destroy();
        }
    }

    @Override
    public void request() {
        // A logged-out user with checkLogin on gets a login check instead of a query.
        if (!ConfigManager.getInstance().getUserManager().isLoggedIn() && this.checkLogin) {
            sendLoginCheckRequest();
        } else if (this.PAGE_ID != 0) {
            checkAndQuery();
        }
    }

    public void showDialog(final String title, final String message) {
        // Posted to the view's queue so the dialog is built on the UI thread; its ok button only
        // dismisses it.
        post(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = unnamed.DialogFactory.createDialog(WeiTuoQueryComponentBaseDate.this.getContext(), title, message, WeiTuoQueryComponentBaseDate.this.getResources().getString(R.string.button_ok));
                dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Hook for subclasses to add packet fields; buildRequest calls it after the dates are set.
     */
    public void appendExtraParams(TradeRequestParams requestPacket) {
    }

    /**
     * The base adds no extra request string and no footer view.
     */
    @Override
    public String getExtrRequestStr(boolean isNext) {
        return null;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public void performOnItemClickUserDefined(AdapterView<?> adapterView, View view, int i, long j, unnamed.StockItem stockInfo) {
    }
}
