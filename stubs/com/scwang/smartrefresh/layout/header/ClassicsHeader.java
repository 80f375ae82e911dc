/*
 * Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.header.ClassicsHeader (the
 * library is not served): the header above the content, a title that follows the refresh state
 * and a last-update line.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public class ClassicsHeader extends LinearLayout {

    private final TextView titleText;
    private final TextView lastUpdateText;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        titleText = new TextView(context);
        titleText.setText("下拉可以刷新");
        lastUpdateText = new TextView(context);
        lastUpdateText.setVisibility(GONE);
        addView(titleText);
        addView(lastUpdateText);
    }

    public ClassicsHeader setLastUpdateText(CharSequence text) {
        lastUpdateText.setText(text);
        lastUpdateText.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
        return this;
    }

    /** Colour of the texts. */
    public ClassicsHeader setAccentColor(int color) {
        titleText.setTextColor(color);
        lastUpdateText.setTextColor(color);
        return this;
    }

    /** Colour of the background. */
    public ClassicsHeader setPrimaryColor(int color) {
        setBackgroundColor(color);
        return this;
    }

    /** Called by SmartRefreshLayout on each state change. */
    public void onStateChanged(RefreshState newState) {
        switch (newState) {
            case ReleaseToRefresh:
                titleText.setText("释放立即刷新");
                break;
            case Refreshing:
                titleText.setText("正在刷新...");
                break;
            default:
                titleText.setText("下拉可以刷新");
                break;
        }
    }
}
