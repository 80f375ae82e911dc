/*
 * Shows a month calendar in a ViewFlipper with previous and next arrows, header texts and a close
 * icon, and refreshes a cached holiday file once more than a week has passed. onFinishInflate
 * binds the child views, resets pageIndex, and creates the CalendarAdapter and
 * HolidayHistoryReceiver. setCalendarDate and setCalendarType come next, then show, which fills
 * the adapter from year, month, day and pageIndex and adds the first grid. Each arrow click moves
 * pageIndex by one, adds a grid on the shared adapter, animates to it and drops the old one. The
 * receiver asks MiddlewareProxy for holiday data, writes the result to a cache file and records
 * the save time.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;

import unnamed.CacheFileHelper;
import unnamed.ResponseData;
import unnamed.CalendarAdapter;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResultMessage;
import unnamed.MessageReceiver;
import unnamed.SettingsUtils;

public class CalenderView extends RelativeLayout implements View.OnClickListener {
    public static final int CALENDAR_TYPE_DEFAULT = 0;

    public static final int CALENDAR_TYPE_HOLIDAY = 1;

    public static final int CALENDAR_TYPE_LUNAR = 2;//农历

    public static final int CALENDAR_TYPE_FESTIVAL = 3;//节日

    public static final String[] WEEK_DAY_STR =
            new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static final String HOLIDAY_DATE_FILE_NAME = "holidayDate.txt";

    /**
     * One week in milliseconds, 604,800,000; the L on the last factor makes the final multiply
     * long.
     */
    private static final long WEEK_MILLIS = 7 * 24 * 3600 * 1000L;

    private static final int DAYS_PER_WEEK = 7;

    /**
     * Filled by setTodayStr with the year, the 1-based month, the day and a WEEK_DAY_STR entry.
     */
    private static String todayFormat = "今日：%s年%s月%s日 %s";

    /**
     * year, month and day come from calendarDate through updateDateFields; month is 1-based.
     */
    private int year = 0;

    private int month = 0;

    private int day = 0;

    /**
     * pageIndex and baseIndex are static, so the month offset is shared by every instance; a
     * newly inflated view starts pageIndex again at 0.
     */
    private static int pageIndex = 0;//翻页参照，原始时月份为当前月，翻到下下一个月时运算为+2

    /**
     * Never reassigned in this class, so the adapter always receives 0 here.
     */
    private static int baseIndex = 0;

    private TextView currentMonthText;

    private TextView currentDayText;

    private ImageView prevMonthView;

    private ImageView nextMonthView;

    private ImageView closeView;

    private CalendarAdapter adapter = null;

    private ViewFlipper flipper = null;

    /**
     * Stays 0 in this class, so new grids are always inserted at index 1, after the current one.
     */
    private int flipPosition = 0;

    /**
     * Passed to GridView.setColumnWidth, which takes pixels.
     */
    private int columnWidth = 40;

    private int calendarType = CALENDAR_TYPE_DEFAULT;

    private Date calendarDate;

    private HolidayHistoryReceiver holidayReceiver;

    public CalenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalenderView(Context context) {
        super(context);
    }

    /**
     * Every grid shares the single adapter, so an updateCalendar call changes the data behind any
     * grid still in the flipper.
     */
    private void addGridView(int index) {
        GridView gridView = getGridView();
        gridView.setAdapter(adapter);
        flipper.addView(gridView, index);
    }

    private void showNextMonth(int index) {
        // Pre-increment: from 0 this passes 1, one month after the base date. The new grid goes at
        // index 1, showNext moves to it, and removing index 0 leaves the flipper with one grid.
        int tmpPageIndex = ++pageIndex;
        adapter.updateCalendar(tmpPageIndex, baseIndex, year, month, day);
        addGridView(index + 1);
        addTextToTopTextView();
        flipper.setInAnimation(
                AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in));
        flipper.setOutAnimation(
                AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out));
        flipper.showNext();
        flipper.removeViewAt(0);
    }

    private void showPreviousMonth(int index) {
        // With two children, showPrevious from index 0 wraps around to the newly added last child;
        // removing index 0 then leaves only that grid.
        pageIndex--;
        addGridView(index + 1);
        adapter.updateCalendar(pageIndex, baseIndex, year, month, day);
        addTextToTopTextView();
        flipper.setInAnimation(
                AnimationUtils.loadAnimation(getContext(), R.anim.push_right_in));
        flipper.setOutAnimation(
                AnimationUtils.loadAnimation(getContext(), R.anim.push_right_out));
        flipper.showPrevious();
        flipper.removeViewAt(0);
    }

    /**
     * Calendar.MONTH is 0-based, so March gives 2 and is stored as 3. A null date leaves the
     * fields untouched.
     */
    private void updateDateFields() {
        if (calendarDate != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(calendarDate);
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH) + 1;
            day = cal.get(Calendar.DAY_OF_MONTH);
        }
    }

    /**
     * 初始化界面颜色
     */
    private void applyThemeColors() {
        int mintextColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int headerTextColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        findViewById(R.id.centent_layout).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.global_bg));
        currentMonthText.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
        currentDayText.setTextColor(headerTextColor);
        ((TextView) findViewById(R.id.sunday)).setTextColor(headerTextColor);
        ((TextView) findViewById(R.id.monday)).setTextColor(mintextColor);
        ((TextView) findViewById(R.id.tuesday)).setTextColor(mintextColor);
        ((TextView) findViewById(R.id.wednesday)).setTextColor(mintextColor);
        ((TextView) findViewById(R.id.thursday)).setTextColor(mintextColor);
        ((TextView) findViewById(R.id.friday)).setTextColor(mintextColor);
        ((TextView) findViewById(R.id.saturday)).setTextColor(headerTextColor);
        findViewById(R.id.line1).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.line0).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.line2).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_color));

        closeView.setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.select_heyue_close));
    }

    /**
     * 距上次保存超过一周则刷新节假日数据
     */
    private void refreshHolidayHistory() {
        long lastLoadTime = SettingsUtils.getLong(getContext(), "sp_status",
                "sp_key_gznhg_history_time");
        Date now = new Date();
        // A request is sent only when more than a week has passed: a save 8 days ago triggers one,
        // while exactly 7 days does not.
        long distance = now.getTime() - lastLoadTime;
        if (distance > WEEK_MILLIS) {
            holidayReceiver.request();
        }
    }

    private GridView getGridView() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        GridView gridView = new GridView(getContext());
        // Seven columns, one per weekday, in the Sunday-first order of WEEK_DAY_STR.
        gridView.setNumColumns(DAYS_PER_WEEK);
        gridView.setColumnWidth(columnWidth);
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setVerticalSpacing(1);
        gridView.setLayoutParams(lp);
        return gridView;
    }

    private void setTodayStr(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes WEEK_DAY_STR;
        // Wednesday, 4, becomes index 3, "周三".
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        String todayStr = String.format(todayFormat, year, month, day, WEEK_DAY_STR[week]);
        currentDayText.setText(todayStr);
    }

    public void addTextToTopTextView() {
        // Shows the adapter's displayed year and month, so it must follow updateCalendar.
        StringBuffer sb = new StringBuffer();
        sb.append(adapter.getShowYear()).append("年").append(adapter.getShowMonth()).append("月")
                .append("\t");
        currentMonthText.setText(sb);
    }

    /**
     * 清除对象
     */
    public void clearData() {
        if (holidayReceiver != null) {
            // Unregisters the receiver from ReceiverInstanceRegistry so no later response reaches
            // it.
            holidayReceiver.cancelRequest();
            holidayReceiver = null;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.nextMonth) {
            showNextMonth(flipPosition);
        } else if (viewId == R.id.prevMonth) {
            showPreviousMonth(flipPosition);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        prevMonthView = (ImageView) findViewById(R.id.prevMonth);
        prevMonthView.setOnClickListener(this);
        nextMonthView = (ImageView) findViewById(R.id.nextMonth);
        nextMonthView.setOnClickListener(this);
        currentMonthText = (TextView) findViewById(R.id.currentMonth);
        currentDayText = (TextView) findViewById(R.id.currentday);
        flipper = (ViewFlipper) findViewById(R.id.flipper);
        flipper.removeAllViews();
        // The arrows and closeView are bound before applyThemeColors, which sets closeView's
        // background.
        pageIndex = 0;
        adapter = new CalendarAdapter(getContext());
        closeView = (ImageView) findViewById(R.id.img_close);
        holidayReceiver = new HolidayHistoryReceiver();
        applyThemeColors();
    }

    public void setCalendarDate(Date calendarDate) {
        // Call before show, which passes the derived year, month and day to the adapter.
        this.calendarDate = calendarDate;
        updateDateFields();
    }

    public void setCalendarType(int type) {
        this.calendarType = type;
    }

    public void setZhanDate(Date zhanDate, int type) {
        adapter.setZhanDate(zhanDate, type);
    }

    /**
     * 选择日历
     *
     * @param isSelectMode 是否是选择模式
     */
    public void show(boolean isSelectMode) {
        // Select mode shows both arrows and hides the close icon; otherwise the arrows become
        // invisible and the close icon shows. With no date set, the current time is used.
        if (isSelectMode) {
            prevMonthView.setVisibility(View.VISIBLE);
            nextMonthView.setVisibility(View.VISIBLE);
            closeView.setVisibility(View.GONE);
        } else {
            prevMonthView.setVisibility(View.INVISIBLE);
            nextMonthView.setVisibility(View.INVISIBLE);
            closeView.setVisibility(View.VISIBLE);
        }
        if (calendarDate == null) {
            calendarDate = new Date();
            updateDateFields();
        }
        adapter.setCurrentDate(calendarDate);
        adapter.setCalendarType(calendarType);
        adapter.updateCalendar(pageIndex, baseIndex, year, month, day);
        addGridView(0);
        addTextToTopTextView();
        refreshHolidayHistory();
    }

    /**
     * 显示指定日期范围的日历
     *
     * @param isSelectMode 是否是选择模式
     * @param currentDate  当前日期
     * @param startDate    起始日期
     * @param endDate      结束日期
     */
    public void show(boolean isSelectMode, Date currentDate, Date startDate,
                     Date endDate) {
        // Arrow visibility is changed only in select mode; the header text comes from currentDate
        // rather than calendarDate.
        if (isSelectMode) {
            prevMonthView.setVisibility(View.VISIBLE);
            nextMonthView.setVisibility(View.VISIBLE);
        }
        if (calendarDate == null) {
            calendarDate = new Date();
            updateDateFields();
        }
        setTodayStr(currentDate);
        adapter.setDateRange(currentDate, startDate, endDate);
        adapter.setCalendarType(calendarType);
        adapter.updateCalendar(pageIndex, baseIndex, year, month, day);
        addGridView(0);
        addTextToTopTextView();
        refreshHolidayHistory();
    }

    public class HolidayHistoryReceiver implements MessageReceiver {

        /**
         * Registers this receiver on each call and returns the registry id, or -1 when the queue
         * is full.
         */
        public int getRequestId() {
            int requestId = -1;
            try {
                requestId = ReceiverInstanceRegistry.addReceiver(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return requestId;
        }

        /**
         * 取消请求
         */
        public void cancelRequest() {
            ReceiverInstanceRegistry.removeReceiver(this);
        }

        @Override
        public void receive(ResponseData message) {
            // Only a ResultMessage with status 0 and non-null data is saved; anything else is
            // ignored.
            if (message instanceof ResultMessage) {
                ResultMessage item = (ResultMessage) message;
                int status = item.getStatus();
                String historyStr = item.getData();
                if (status == 0 && historyStr != null) {
                    saveHistory(historyStr);
                }
            }
        }

        private void saveHistory(String holidayHistoryStr) {
            OutputStream out = null;
            DataOutputStream outData = null;
            try {
                // The text is written with the platform default charset. The timestamp is stored
                // only after write and flush succeed, so a failed save keeps the old time and the
                // next show asks again.
                out = CacheFileHelper.openCacheFileOutput(getContext(), HOLIDAY_DATE_FILE_NAME);
                if (out != null) {
                    outData = new DataOutputStream(out);
                    outData.write(holidayHistoryStr.getBytes());
                    outData.flush();
                    SettingsUtils.putLong(getContext(), "sp_status",
                            "sp_key_gznhg_history_time", new Date().getTime());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (outData != null) {
                        outData.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void request() {
            // Each request registers the receiver again through getRequestId and passes that id
            // along.
            MiddlewareProxy.request(2626, 22440, getRequestId(), "", true, true);
        }

    }
}
