/*
 * A TextView shows a row of five stars in which the first N are drawn in a highlight colour
 * through a span, over the grey default text colour. After inflation it shows five unhighlighted
 * stars, and either setStarCount overload replaces the text.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示星级评分
 *
 */
public class StarLine extends TextView{
    private static final int STAR_HIGHLIGHT_COLOR = 0xffffff00;
    private static final int STAR_DEFAULT_COLOR = 0xff808080;
    /**
     * Five characters, so a valid highlight count runs from 1 to 5.
     */
    private static final String STARS_TEXT = "★★★★★";

    private void applyDefaultStyle(Context context) {

        setTextColor(STAR_DEFAULT_COLOR);
        setText(STARS_TEXT);

    }

    public StarLine(Context context) {
        super(context);
    }

    public StarLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StarLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        applyDefaultStyle(getContext());
    }

    /**
     * @param starCount 高亮的星数
     * @param code 股票代码，为300033时不显示星级
     */
    public void setStarCount(int starCount,String code) {
        // The code "300033" replaces the stars with a single space; any other code shows the
        // stars.
        if ("300033".equals(code)) {
            setText(" ");
        } else {
            setText(highlightRange(STARS_TEXT, 0, starCount));
        }
    }

    private CharSequence highlightRange(String string, int start, int end) {
        // An invalid range returns the plain text in the current text colour. For example, 0 or 6
        // stars highlight nothing, and 3 stars colour indices 0 to 2. The exclusive-exclusive
        // flags keep text inserted at either edge from being coloured.
        if (string != null && start >= 0 && end > start && string.length() >= end) {
            SpannableStringBuilder builder = new SpannableStringBuilder(string);
            builder.setSpan(new ForegroundColorSpan(STAR_HIGHLIGHT_COLOR), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder;
        }
        return string;
    }

    /**
     * Text that cannot be parsed, including null, counts as 0 stars, so nothing is highlighted.
     * The empty code never blanks the stars.
     */
    public void setStarCount(String stars) {
        int starInt = 0;
        try {
            starInt = Integer.parseInt(stars);
        } catch (Exception e) {
        }
        setStarCount(starInt, "");
    }

}
