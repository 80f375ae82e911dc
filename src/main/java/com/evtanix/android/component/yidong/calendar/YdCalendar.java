/*
 * Shows one month as a grid of TradeDate cells, with a year/month title and left/right arrows for
 * moving between months. Each constructor runs init, and init must keep its order: rebuildDays
 * fills dayList and titleText first, because initViews hands that same list to the CalendarAdapter
 * and shows that title, and applyTheme then colours the views that initViews inflated. Arrow
 * clicks and setmYidongDataManager both go through selectDate. selectDate moves currentCalendar,
 * rebuilds the list, pushes it to the adapter, and refreshes the title and arrows. A day is marked
 * hasData when its "MMdd" string is in dataManager's date list for that year. If that list is not
 * cached yet, it is requested, and the callback rebuilds the grid.
 */
package com.evtanix.android.component.yidong.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.CalendarAdapter;
import unnamed.DateFormatter;
import unnamed.DateTimeHelper;
import unnamed.TradeDate;
import unnamed.TradeDateManager;

/**
 * Handles clicks on the arrow containers and taps on grid cells.
 */
public class YdCalendar extends LinearLayout implements
        android.view.View.OnClickListener, AdapterView.OnItemClickListener {

    public ImageView leftArrow;
    // 左箭头点击区域
    public RelativeLayout leftArrowContainer;
    // 日期显示
    public TextView dateTitleView;

    public ImageView rightArrow;
    public RelativeLayout rightArrowContainer;
    // 日历网格
    public GridView calendarGrid;
    // 标题文字
    public String titleText = "";
    // 当前月份天数列表
    public ArrayList<TradeDate> dayList;
    public CalendarAdapter calendarAdapter;
    /**
     * Stays null until the first rebuildDays. After each rebuild it points at day 1 of the shown
     * month, because getFirstWeekdayOffset sets the day.
     */
    public Calendar currentCalendar;
    public static final int FIRSTDAY_OF_MONTH = 1;
    /**
     * Any built month has at least 28 entries, so a smaller list means no month has been built yet
     * and the arrows do nothing.
     */
    public static final int MIN_DAY_COUNT_OF_MONTH = 28;

    /**
     * Set only through setmYidongDataManager. While it is null, no day gets hasData and no dates
     * are requested.
     */
    public TradeDateManager dataManager;

    private static final String LEFT_DATE_KEY = "_date.left";
    private static final String RIGHT_DATE_KEY = "_date.right";
    private static final String DETAIL_DATE_KEY = "_date.detail";

    public YdCalendar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public YdCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YdCalendar(Context context) {
        super(context);
        init();
    }

    /**
     * 重新设置日历天数列表
     *
     * @param calendar void
     */
    public static void refreshDays(YdCalendar calendar) {
        // Runs the full rebuild but does not touch the adapter, so callers must push dayList to
        // the adapter themselves.
        calendar.rebuildDays();
    }

    /**
     * @param calendar 会被设置为当月第一天
     * @return 当月第一天在星期中的偏移，calendar 为空时返回 -1
     */
    private int getFirstWeekdayOffset(Calendar calendar) {
        if (calendar == null) {
            return -1;
        }
        // Mutates the passed calendar. Calendar.DAY_OF_WEEK counts Sunday as 1, so a month that
        // starts on Wednesday (4) gives offset 3, which means three blank cells under the Sunday
        // to Tuesday headers.
        calendar.set(Calendar.DAY_OF_MONTH, FIRSTDAY_OF_MONTH);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * @param year
     * @param month start from 0
     */
    private String formatTitle(int year, int month) {
        // Calendar months start at 0, so month 2 appears in the title as 3.
        return String.format(getContext().getString(R.string.yidong_calendar_title), year,
                month + 1);
    }

    /**
     * Returns the cached dates for the year. When that list is null or empty, it starts an
     * asynchronous request and returns the null or empty list, so this pass marks nothing and the
     * grid is redrawn when the callback runs.
     */
    private List<String> getMarkedDates(final int year) {

        List<String> dataDates = null;

        if (dataManager != null) {
            dataDates = dataManager.getTradeDates(year);
            if (dataDates == null || dataDates.size() == 0) {

                if (dataManager != null) {
                    dataManager.requestTradeDates(year, new TradeDateManager.TradeDatesCallback() {
                        @Override
                        public void onTradeDatesReceived(List<String> days) {
                            // The result is stored even when it is empty. An empty cached list
                            // still counts as missing, so the next rebuild for that year requests
                            // it again.
                            dataManager.putTradeDates(year, days);
                            if (days == null || days.isEmpty()) {
                                return;
                            }
                            // This second rebuild finds the dates now cached and marks them. The
                            // adapter refresh below then makes the change visible.
                            refreshDays(YdCalendar.this);

                            if (calendarAdapter != null) {
                                calendarAdapter.setDays(dayList);
                                calendarAdapter.notifyDataSetChanged();
                            }

                            if (dataManager.getCurrentDate() == null) {
                                dataManager.loadCurrentDate();
                            }
                        }
                    });
                }
            }

        }
        return dataDates;
    }

    /**
     * 显示 上个月
     *
     * @return void
     */
    private void showPrevMonth() {
        // Uses any valid day of the shown month as the anchor, then jumps to the matching date in
        // the previous month without changing the adapter's selection.
        if (dayList != null && dayList.size() >= MIN_DAY_COUNT_OF_MONTH) {

            TradeDate tmpValidDate = getValidDateInCurMonth();
            selectDate(DateFormatter.getPrevMonthDate(tmpValidDate), false);
        }
    }

    /**
     * 显示 下一个月
     *
     * @return void
     */
    private void showNextMonth() {
        if (dayList != null && dayList.size() >= MIN_DAY_COUNT_OF_MONTH) {

            TradeDate tmpValidDate = getValidDateInCurMonth();
            selectDate(DateFormatter.getNextMonthDate(tmpValidDate), false);
        }
    }

    /**
     * 根据当前日历重建当月的天数列表和标题
     */
    private void rebuildDays() {

        // The first build starts from DateTimeHelper's current time rather than the device clock.
        if (currentCalendar == null) {
            // 获取当前日历
            currentCalendar = Calendar.getInstance();
            currentCalendar.setTimeInMillis(DateTimeHelper.getInstance().getCurrentTime());
        }

        if (dayList == null) {
            dayList = new ArrayList<TradeDate>();
        } else {
            dayList.clear();
        }

        int firstOffset = getFirstWeekdayOffset(currentCalendar);
        // Each blank is inserted at index 0. They are all identical, so the order does not matter.
        for (int i = 0; i < firstOffset; i++) { // 当月第一天之前用空白日期占位
            dayList.add(0, new TradeDate());
        }

        int theMonthDayCount = currentCalendar
                .getActualMaximum(Calendar.DAY_OF_MONTH);
        final int year = currentCalendar.get(Calendar.YEAR);
        final int month = currentCalendar.get(Calendar.MONTH);


        List<String> dataDates = getMarkedDates(year);

        TradeDate today = DateFormatter.getToday();
        // Day numbers run from 1 through the month's actual maximum. A 30-day month starting on
        // Wednesday therefore gives 3 blanks plus 30 days, 33 entries.
        for (int i = FIRSTDAY_OF_MONTH; i < theMonthDayCount + FIRSTDAY_OF_MONTH; i++) {

            TradeDate day = new TradeDate(year, month, i);
            // Days that DateFormatter rejects are marked invalid and never checked for data.
            if (DateFormatter.isInvalid(day)) {
                day.markInvalid();
            } else {
                markDataDay(day, today, dataDates);
            }
            dayList.add(day);
        }

        titleText = formatTitle(year, month);
    }

    /**
     * 获取 当前月份中 的 一个 有效交易日
     *
     * @return TradeDate
     */
    private TradeDate getValidDateInCurMonth() {

        // Returns null when no day in the list is valid. updateArrows and the month arrows pass
        // this result on.
        if (dayList == null || dayList.size() == 0) {
            return null;
        }

        for (TradeDate day : dayList) {
            if (day.isValid()) {
                return day;
            }
        }
        return null;
    }

    /**
     * 刷新左右箭头的状态
     *
     * @param curData
     */
    private void updateArrows(TradeDate curData) {

        // 下一个月份
        TradeDate nextDay = DateFormatter.getNextMonthDate(curData);
        // The right arrow container is made unclickable when the next month is out of range, so
        // onClick never fires for it.
        if (DateFormatter.isInRange(nextDay)) {

            rightArrow.setImageResource(R.drawable.yidong_calendar_arrow_right);
            rightArrowContainer.setClickable(true);
        } else {
            rightArrow.setImageResource(R.drawable.yidong_calendar_arrow_right_unclickable);
            rightArrowContainer.setClickable(false);
        }

        // 上一个月份
        TradeDate prevDay = DateFormatter.getPrevMonthDate(curData);
        if (DateFormatter.isInRange(prevDay)) {

            leftArrow.setImageResource(R.drawable.yidong_calendar_arrow_left);
            leftArrowContainer.setClickable(true);
        } else {
            leftArrow.setImageResource(R.drawable.yidong_calendar_arrow_left_unclickable);
            leftArrowContainer.setClickable(false);
        }
    }

    /**
     * 应用主题颜色
     */
    private void applyTheme() {

        // A transparent selector stops the grid from drawing its default tap highlight over cells.
        calendarGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        dateTitleView.setTextColor(ThemeManager.getColor(getContext(), R.color.yidong_norecorder_textcolor));

        int colorHasData = ThemeManager.getColor(getContext(), R.color.yidong_calendar_date_hasdata_text_color);
        int colorNoData = ThemeManager.getColor(getContext(), R.color.yidong_calendar_date_nodata_text_color);
        // The Sunday and Saturday headers use the no-data colour, and the weekday headers use the
        // has-data colour.
        TextView sunday = (TextView) findViewById(R.id.tv_sunday);
        sunday.setTextColor(colorNoData);
        TextView monday = (TextView) findViewById(R.id.tv_monday);
        monday.setTextColor(colorHasData);
        TextView tuesday = (TextView) findViewById(R.id.tv_tuesday);
        tuesday.setTextColor(colorHasData);
        TextView wednesday = (TextView) findViewById(R.id.tv_wednesday);
        wednesday.setTextColor(colorHasData);
        TextView thursday = (TextView) findViewById(R.id.tv_thursday);
        thursday.setTextColor(colorHasData);
        TextView friday = (TextView) findViewById(R.id.tv_friday);
        friday.setTextColor(colorHasData);
        TextView saturday = (TextView) findViewById(R.id.tv_saturday);
        saturday.setTextColor(colorNoData);

        View divider = findViewById(R.id.tv_calendar_title_divider);
        divider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.yidong_divider_color));
    }

    /**
     * 标记有异动数据的日期
     *
     * @param date
     * @param today
     * @param dataDates void
     */
    private void markDataDay(TradeDate date, TradeDate today, List<String> dataDates) {

        if (date == null) {
            return;
        }

        if (DateFormatter.isExcluded(date)) {
            return;
        }

        if (dataDates == null || dataDates.size() == 0) {
            return;
        }

        // When getDeltaMonth is below TradeDateManager.DEFAULT_DAYS, days after today are never
        // marked.
        int centerDeltaMonth = DateFormatter.getDeltaMonth();
        if (centerDeltaMonth < TradeDateManager.DEFAULT_DAYS && today != null) {

            if (today.isBefore(date)) {
                return;
            }
        }

        // The key has no year part. That is why getMarkedDates fetches a separate list for each
        // year.
        String dateFormat = "MMdd";
        String formattedDate = date.format(dateFormat);
        if (formattedDate != null && dataDates.contains(formattedDate)) {
            date.hasData = true;
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.yidong_calendar_layout, this);

        leftArrow = (ImageView) findViewById(R.id.iv_left);
        rightArrow = (ImageView) findViewById(R.id.iv_right);
        leftArrowContainer = (RelativeLayout) findViewById(R.id.rl_leftarrow_container);
        rightArrowContainer = (RelativeLayout) findViewById(R.id.rl_rightarrow_container);

        leftArrowContainer.setOnClickListener(this);
        rightArrowContainer.setOnClickListener(this);

        dateTitleView = (TextView) findViewById(R.id.tv_date);
        dateTitleView.setText(titleText);

        calendarGrid = (GridView) findViewById(R.id.gv_calendar);
        // The adapter shares dayList, so rebuilds made before setDays already change what it
        // holds.
        calendarAdapter = new CalendarAdapter(getContext(), dayList);
        calendarGrid.setAdapter(calendarAdapter);
        calendarGrid.setOnItemClickListener(this);

        // 刷新左右箭头
        updateArrows(getValidDateInCurMonth());
    }

    private void init() {
        rebuildDays();
        initViews();
        applyTheme();
    }

    /**
     * @param date
     * @param dateDataRightChanged 是否同时在日历中选中该日期
     */
    private void selectDate(TradeDate date, boolean dateDataRightChanged) {
        if (date == null) {
            return;
        }

        // Moves currentCalendar to the target date before the rebuild, so the rebuilt month is the
        // target's month.
        DateFormatter.applyDate(currentCalendar, date);

        rebuildDays();

        if (calendarAdapter != null) {
            calendarAdapter.setDays(dayList);
            // Only setmYidongDataManager passes true. Arrow navigation keeps the adapter's
            // existing selection.
            if (dateDataRightChanged) {
                calendarAdapter.setSelectedDate(date);
            }
            calendarAdapter.notifyDataSetChanged();
        }

        dateTitleView.setText(titleText);

        updateArrows(date);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_leftarrow_container:
                showPrevMonth();
                break;
            case R.id.rl_rightarrow_container:
                showNextMonth();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {

        if (calendarAdapter != null && dayList != null) {

            // Cells without data, including the blank placeholders, ignore taps.
            if (!dayList.get(position).hasData) {
                return;
            }
            calendarAdapter.setSelectedDate(dayList.get(position));

            if (dataManager != null) {
                // The manager receives the adapter's item at the tapped position, which is the
                // same TradeDate that was just selected.
                dataManager.onDateChange((TradeDate) calendarAdapter.getItem(position));
            }

            String fromKey = "fenshi_yidong" + DETAIL_DATE_KEY;
            String eventIdClick;
            if (DateFormatter.isHistoryDate(dayList.get(position))) {
                eventIdClick = fromKey + ".history";
            } else {
                eventIdClick = fromKey + ".today";
            }

        }
    }

    /**
     * 设置数据管理器
     *
     * @param yiDongManager void
     */
    public void setmYidongDataManager(TradeDateManager yiDongManager) {
        if (yiDongManager == null) {
            return;
        }
        this.dataManager = yiDongManager;
        // Jumps to the manager's current date and selects it. selectDate ignores a null date, so
        // the shown month stays as it is.
        selectDate(dataManager.getCurrentDate(), true);
    }
}
