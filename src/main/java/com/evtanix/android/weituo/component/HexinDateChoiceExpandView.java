/*
 * Keeps the start and end dates as the text of two TextViews and leaves the date arithmetic to the
 * listener. A quick choice fills both texts from the listener. Any other change to the range asks
 * the listener which choice it matches, then colors that choice's label red and the others light.
 * onFinishInflate must run before any other method, because it binds the views they all use.
 * Without a listener, taps do nothing and no label is marked.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * The date range panel of a query page's date popup: quick choices (today, the last week, the
 * last month), a start and an end date and a confirm button. The listener gives each quick
 * choice's dates, tells which choice a range is, opens the date picker for a tapped date and
 * takes the confirmed range.
 */
public class HexinDateChoiceExpandView extends LinearLayout implements View.OnClickListener {

    /** A range that is none of the quick choices. */
    public static final int COMMON = 0;
    /**
     * The codes passed to getStartDateWithType, getEndDateWithType and markType, and expected back
     * from judgeDateType.
     */
    public static final int TODAY = 1;
    public static final int WEEK = 2;
    public static final int MONTH = 3;

    public interface DateChoiceListener {
        /** A start or end date was tapped (view id start_date_et/iv or end_date_et/iv). */
        void onDateChoiceClick(View v, String date);

        void onConfirmButtonClick(String beginDate, String endDate);

        String getStartDateWithType(int type);

        String getEndDateWithType(int type);

        /** Which quick choice the range is, COMMON for none. */
        int judgeDateType(String beginDate, String endDate);
    }

    /**
     * Null until setListeners. While it is null, every tap is dropped and the range counts as
     * COMMON.
     */
    private DateChoiceListener listener;
    private TextView todayView;
    private TextView weekView;
    private TextView monthView;
    private TextView startDateText;
    private TextView endDateText;
    private TextView confirmButton;

    public HexinDateChoiceExpandView(Context context) {
        super(context);
    }

    public HexinDateChoiceExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        todayView = (TextView) findViewById(R.id.date_choice_today);
        weekView = (TextView) findViewById(R.id.date_choice_week);
        monthView = (TextView) findViewById(R.id.date_choice_month);
        startDateText = (TextView) findViewById(R.id.start_date_et);
        endDateText = (TextView) findViewById(R.id.end_date_et);
        confirmButton = (TextView) findViewById(R.id.date_choice_confirm);
        todayView.setOnClickListener(this);
        weekView.setOnClickListener(this);
        monthView.setOnClickListener(this);
        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        findViewById(R.id.start_date_iv).setOnClickListener(this);
        findViewById(R.id.end_date_iv).setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    public void setListeners(DateChoiceListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the choice again after recoloring, because markType reads its colors from the theme at
     * each call.
     */
    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        startDateText.setTextColor(textColor);
        endDateText.setTextColor(textColor);
        confirmButton.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
        markType(currentType());
    }

    /** Shows the range and marks the quick choice it is. */
    public void setDate(String beginDate, String endDate) {
        startDateText.setText(beginDate);
        endDateText.setText(endDate);
        markType(currentType());
    }

    /**
     * Changing one end of the range marks the choice again; for example, if the listener judges
     * the new pair to be no quick choice, all three labels go light.
     */
    public void setStartDateEt(String date) {
        startDateText.setText(date);
        markType(currentType());
    }

    public void setEndDateEt(String date) {
        endDateText.setText(date);
        markType(currentType());
    }

    public String getStartDate() {
        return startDateText.getText().toString();
    }

    public String getEndDate() {
        return endDateText.getText().toString();
    }

    /**
     * Asks the listener about the dates as shown, so the texts must be set before this is called.
     */
    private int currentType() {
        return listener == null ? COMMON : listener.judgeDateType(getStartDate(), getEndDate());
    }

    /**
     * At most one label is red: TODAY reds the today label, while COMMON or any other value leaves
     * all three light.
     */
    private void markType(int type) {
        int normal = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int selected = ThemeManager.getColor(getContext(), R.color.new_red);
        todayView.setTextColor(type == TODAY ? selected : normal);
        weekView.setTextColor(type == WEEK ? selected : normal);
        monthView.setTextColor(type == MONTH ? selected : normal);
    }

    /**
     * Takes both dates from the listener and marks the type directly instead of asking
     * judgeDateType. It uses the listener without a check, relying on onClick having checked it.
     */
    private void chooseType(int type) {
        startDateText.setText(listener.getStartDateWithType(type));
        endDateText.setText(listener.getEndDateWithType(type));
        markType(type);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.date_choice_today) {
            chooseType(TODAY);
        } else if (id == R.id.date_choice_week) {
            chooseType(WEEK);
        } else if (id == R.id.date_choice_month) {
            chooseType(MONTH);
        } else if (id == R.id.start_date_et || id == R.id.start_date_iv) {
            listener.onDateChoiceClick(v, getStartDate());
        } else if (id == R.id.end_date_et || id == R.id.end_date_iv) {
            listener.onDateChoiceClick(v, getEndDate());
        } else if (id == R.id.date_choice_confirm) {
            listener.onConfirmButtonClick(getStartDate(), getEndDate());
        }
    }
}
