/*
 * Feeds a grid of day cells to an adapter view, one TextView per TradeDate. A caller either sets
 * the day list directly or lets updateCalendar build a month from a base month and a page offset.
 * In that case blank cells are added first, so day 1 falls under its weekday. Each cell is
 * coloured by whether it lies in the start-to-end range and turned red for held days in holiday
 * mode. The selected day is drawn bold on a shaded background.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.CalenderView;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The day cells of a month grid. YdCalendar hands in its own list of days (blank cells first);
 * CalenderView lets the adapter build the month from a base date and a page offset, marking
 * today, the days between a start and an end date and the days that a fund stays held.
 */
public class CalendarAdapter extends BaseAdapter {

    private final Context context;
    private List<TradeDate> days;
    private TradeDate selectedDate;
    private int calendarType;
    private Date currentDate;
    private Date startDate;
    private Date endDate;
    private Date zhanDate;
    private int zhanDays;
    private int showYear;
    private int showMonth;

    public CalendarAdapter(Context context) {
        this(context, new ArrayList<TradeDate>());
    }

    public CalendarAdapter(Context context, List<TradeDate> days) {
        this.context = context;
        this.days = days;
    }

    public void setDays(List<TradeDate> days) {
        this.days = days;
    }

    public void setSelectedDate(TradeDate date) {
        this.selectedDate = date;
    }

    public void setCalendarType(int type) {
        this.calendarType = type;
    }

    public void setCurrentDate(Date date) {
        this.currentDate = date;
    }

    public void setDateRange(Date currentDate, Date startDate, Date endDate) {
        this.currentDate = currentDate;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /** The day the money is held from, and for how many days. */
    public void setZhanDate(Date date, int days) {
        this.zhanDate = date;
        this.zhanDays = days;
    }

    public int getShowYear() {
        return showYear;
    }

    public int getShowMonth() {
        return showMonth;
    }

    /**
     * Builds the month that lies pageIndex - baseIndex months after year/month (month from 1).
     */
    public void updateCalendar(int pageIndex, int baseIndex, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Clearing drops the current time of day. Pinning day 1 before adding months stops a day
        // such as 31 from spilling into the following month.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // For example, month 11 with pageIndex 5 and baseIndex 2 moves three months ahead, to
        // month 2 of the next year.
        calendar.add(Calendar.MONTH, pageIndex - baseIndex);
        showYear = calendar.get(Calendar.YEAR);
        showMonth = calendar.get(Calendar.MONTH) + 1;
        List<TradeDate> list = new ArrayList<TradeDate>();
        // DAY_OF_WEEK counts Sunday as 1, so a month starting on a Wednesday (4) gets three blank
        // leading cells.
        for (int i = 1; i < calendar.get(Calendar.DAY_OF_WEEK); i++) {
            list.add(new TradeDate());
        }
        TradeDate from = startDate != null ? dayOf(startDate, 0) : null;
        TradeDate to = endDate != null ? dayOf(endDate, 0) : null;
        int last = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= last; i++) {
            TradeDate date = new TradeDate(showYear, showMonth - 1, i);
            // Both ends are inclusive, and a missing bound leaves that side open, so with neither
            // date set every day has data.
            date.hasData = (from == null || !date.isBefore(from)) && (to == null || !to.isBefore(date));
            list.add(date);
        }
        days = list;
        // The selection is reset to currentDate on each rebuild and becomes null when none is set.
        selectedDate = currentDate != null ? dayOf(currentDate, 0) : null;
        notifyDataSetChanged();
    }

    private static TradeDate dayOf(Date date, int addDays) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, addDays);
        return new TradeDate(calendar);
    }

    private boolean isHeld(TradeDate date) {
        // Half-open range from zhanDate for zhanDays days: with zhanDays 2 the start day and the
        // next day are held, and with 0 none are.
        return zhanDate != null && !date.isBefore(dayOf(zhanDate, 0))
                && date.isBefore(dayOf(zhanDate, zhanDays));
    }

    @Override
    public int getCount() {
        // A null list gives zero cells, so getItem and getView are not called for it.
        return days == null ? 0 : days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; every property is set again below,
        // so nothing stale carries over.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        cell.setGravity(Gravity.CENTER);
        TradeDate date = days.get(position);
        // Cells whose day is not positive, such as the padding, stay blank.
        cell.setText(date.day > 0 ? String.valueOf(date.day) : "");
        int colorRes = date.hasData ? R.color.yidong_calendar_date_hasdata_text_color
                : R.color.yidong_calendar_date_nodata_text_color;
        if (calendarType == CalenderView.CALENDAR_TYPE_HOLIDAY && date.isValid() && isHeld(date)) {
            colorRes = R.color.new_red;
        }
        cell.setTextColor(ThemeManager.getColor(context, colorRes));
        boolean selected = date.isValid() && date.isSameDay(selectedDate);
        cell.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // Colour 0 is fully transparent, which clears a shade left by a recycled selected cell.
        cell.setBackgroundColor(selected ? ThemeManager.getColor(context, R.color.list_divide_color) : 0);
        return cell;
    }
}
