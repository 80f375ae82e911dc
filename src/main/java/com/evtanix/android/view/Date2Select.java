/*
 * Builds its two date labels and query button in code once inflation finishes, then fills them
 * from dayBefore and the current theme. The dates are kept as yyyyMMdd strings. Each tap on a
 * label parses its string back into a calendar for the dialog and formats the picked day again,
 * while the query button only passes the two strings on.
 */
package com.evtanix.android.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date range picker of a query page: a start date and an end date (each opens a date dialog when
 * tapped) and a query button that hands both dates (yyyyMMdd) to the page's listener.
 */
public class Date2Select extends LinearLayout implements View.OnClickListener {

    public interface OnQueryListener {
        void onQueryDateClick(String startDate, String endDate);
    }

    private static final String DATE_FORMAT = "yyyyMMdd";

    public OnQueryListener queryListener;
    /**
     * Both stay null until setDefaultDate runs, which onFinishInflate always does.
     */
    public String startDate;
    public String endDate;
    /** How many days before today the default range starts. */
    public int dayBefore;

    private TextView startView;
    private TextView endView;
    private Button queryButton;

    public Date2Select(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        startView = new TextView(getContext());
        endView = new TextView(getContext());
        queryButton = new Button(getContext());
        queryButton.setText(R.string.date2select_query);
        addView(startView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(endView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(queryButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        startView.setOnClickListener(this);
        endView.setOnClickListener(this);
        queryButton.setOnClickListener(this);
        // dayBefore is still 0 unless it was set before inflation finished, which gives a range
        // from today to today.
        setDefaultDate(dayBefore);
        initTheme();
    }

    /**
     * Reads the colour of the current theme, so calling it again after a theme change recolours
     * both labels.
     */
    public void initTheme() {
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        startView.setTextColor(textColor);
        endView.setTextColor(textColor);
    }

    /** The range from this many days before today up to today. */
    public void setDefaultDate(int daysBefore) {
        dayBefore = daysBefore;
        Calendar calendar = Calendar.getInstance();
        // The end is formatted before add changes the calendar; with 7, for example, the start is
        // seven days earlier, and Calendar.add carries across month and year ends.
        endDate = format(calendar);
        calendar.add(Calendar.DATE, -daysBefore);
        startDate = format(calendar);
        showDates();
    }

    public void registerOnQueryListener(OnQueryListener listener) {
        queryListener = listener;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    @Override
    public void onClick(View v) {
        // Compared by identity with the three views this class created.
        if (v == queryButton) {
            if (queryListener != null) {
                queryListener.onQueryDateClick(startDate, endDate);
            }
        } else if (v == startView || v == endView) {
            pickDate(v == startView);
        }
    }

    /** Opens a date dialog on the start or end date and keeps the date chosen. */
    private void pickDate(final boolean start) {
        Calendar calendar = parse(start ? startDate : endDate);
        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar chosen = Calendar.getInstance();
                // DatePicker months are 0-based like Calendar.MONTH, so they pass through
                // unchanged; the time of day kept from getInstance does not reach the yyyyMMdd
                // string.
                chosen.set(year, month, day);
                if (start) {
                    startDate = format(chosen);
                } else {
                    endDate = format(chosen);
                }
                showDates();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
    }

    private void showDates() {
        // Before inflation the labels do not exist yet, and the stored dates are then replaced by
        // the setDefaultDate call in onFinishInflate.
        if (startView != null) {
            startView.setText(startDate);
            endView.setText(endDate);
        }
    }

    private static String format(Calendar calendar) {
        // Creates a new formatter on each call; the fixed locale keeps the output independent of
        // the device's locale.
        return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(calendar.getTime());
    }

    private static Calendar parse(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(date));
        } catch (ParseException | NullPointerException e) {
            // An unset or unreadable date opens the dialog on today.
        }
        return calendar;
    }
}
