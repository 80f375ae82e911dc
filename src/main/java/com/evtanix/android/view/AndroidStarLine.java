/*
 * Shows five star characters in grey and paints the first N of them yellow with a foreground color
 * span. onFinishInflate resets the view to all-grey stars, setStarCount(int) rebuilds the text
 * with the highlight, and setStarCount(String) parses its argument before delegating.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 五颗星显示，按数量高亮
 */
public class AndroidStarLine extends TextView {
    /**
     * Color used only inside the span, so it overrides the grey text color on the highlighted
     * stars alone.
     */
    private static final int highlightColor = Color.YELLOW;
    private static final int defaultColor = 0xFF808080;
    private static final String starText = "\u2605\u2605\u2605\u2605\u2605";

    public AndroidStarLine(Context context) {
        super(context);
    }

    public AndroidStarLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AndroidStarLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private CharSequence highlightRange(String cs, int stIdx, int endIdx) {
        // Out-of-range input returns the plain grey text: count 0 gives endIdx <= stIdx, and count
        // 6 exceeds the five characters, so neither highlights anything.
        if (cs == null || stIdx < 0 || endIdx <= stIdx || cs.length() < endIdx) {
            return cs;
        }
        Spannable span = new SpannableStringBuilder(cs);
        ForegroundColorSpan fgSpan = new ForegroundColorSpan(highlightColor);
        span.setSpan(fgSpan, stIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    private void resetStars(Context context) {
        // The base color stays grey, and setStarCount only adds spans on top of it.
        setTextColor(defaultColor);
        setText(starText);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        resetStars(this.getContext());
    }

    public void setStarCount(int count) {
        CharSequence cs = highlightRange(starText, 0, count);
        setText(cs);
    }

    /**
     * A null or non-numeric string leaves res at 0, which shows no highlighted stars.
     */
    public void setStarCount(String count) {
        int res = 0;
        try {
            res = Integer.parseInt(count);
        } catch (Exception e) {

        }
        setStarCount(res);
    }
}
