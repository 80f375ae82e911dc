/*
 * Builds three text labels in code and puts them in one horizontal row. The start and end dates
 * share the history part of the row, and the period label takes the forecast part. setTimes
 * formats numeric dates, setDivideWidth sizes the period label to the forecast's share of the
 * width, and setPeriodContent sets its text.
 */
package com.evtanix.android.view.forecast.forecast;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * The date axis under a forecast chart: the first and last date of the history shown (yyyymmdd
 * values printed as yyyy-mm-dd) and, past the divide, a word for the predicted days.
 */
public class BottomTimeScaleLayout extends LinearLayout {
    private final TextView startView;
    private final TextView endView;
    private final TextView periodView;

    public BottomTimeScaleLayout(Context context) {
        this(context, null);
    }

    public BottomTimeScaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        startView = label(Gravity.START);
        endView = label(Gravity.END);
        periodView = label(Gravity.CENTER);
        // The date labels have width 0 and weight 1, so they split whatever room the period label
        // leaves. The period label has width 0 and weight 0, so it takes no room until
        // setDivideWidth gives it a width.
        addView(startView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(endView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(periodView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0));
    }

    private TextView label(int gravity) {
        TextView view = new TextView(getContext());
        view.setGravity(gravity);
        // The size comes from a dimension resource in pixels and is applied as pixels, so it is
        // not scaled again as sp.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.dp_9));
        view.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
        return view;
    }

    private static String date(double time) {
        long value = (long) time;
        // Values with fewer than eight digits are printed as plain numbers. The cast drops any
        // fraction, and 12345678 prints as 1234-56-78 through /10000, /100 % 100 and % 100.
        if (value < 10000000L) {
            return String.valueOf(value);
        }
        return String.format("%04d-%02d-%02d", value / 10000, value / 100 % 100, value % 100);
    }

    public void setTimes(double start, double end) {
        startView.setText(date(start));
        endView.setText(date(end));
    }

    public void setDatePadding(int left, int right) {
        setPadding(left, getPaddingTop(), right, getPaddingBottom());
    }

    public void setPeriodContent(String content) {
        periodView.setText(content);
    }

    /** The history's dates take the selected share of width; the word for the predicted days the rest. */
    public void setDivideWidth(int width, int selectCount, int nextCount) {
        // A zero or negative width is skipped, and so is a zero day total, which would divide by
        // zero.
        if (width > 0 && selectCount + nextCount > 0) {
            LayoutParams params = (LayoutParams) periodView.getLayoutParams();
            // Integer arithmetic: a width of 600 with 20 history days and 5 forecast days gives
            // 600 * 5 / 25 = 120 px for the period label.
            params.width = width * nextCount / (selectCount + nextCount);
            periodView.setLayoutParams(params);
        }
    }
}
