/*
 * A themed row with a label and a clickable "start~end" date text; views are found and colors
 * applied once inflation finishes, and a tap on the date forwards to the UI manager's r().
 */
package com.evtanix.android.weituo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

/**
 * Description: 时间选择组件
 **/
public class TimeSetView extends LinearLayout implements View.OnClickListener {

    private View line1;
    private View line2;
    private TextView labelView;
    private TextView dateTextView;
    private String startDate;
    private String endDate;

    public TimeSetView(Context context) {
        super(context);
    }

    public TimeSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        line1 = findViewById(androidx.work.R.id.line1);
        line2 = findViewById(R.id.line2);
        labelView = (TextView) findViewById(R.id.lab);
        dateTextView = (TextView) findViewById(R.id.dateTx);
        dateTextView.setOnClickListener(this);
        // Must follow the lookups above, since it colors the views they return.
        applyTheme();
    }

    private void applyTheme() {
        labelView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        dateTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        int divideColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        line1.setBackgroundColor(divideColor);
        line2.setBackgroundColor(divideColor);

        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));
    }

    public void setDateText(String startDate, String endDate) {
        // A null start or end leaves both the stored dates and the shown text unchanged.
        if (startDate == null || endDate == null) {
            return;
        }
        this.startDate = startDate;
        this.endDate = endDate;
        // Shown as the two values joined by a tilde, for example "A~B".
        dateTextView.setText(startDate + "~" + endDate);
    }

    @Override
    public void onClick(View v) {
        // The tap is ignored when no UI manager is available.
        if (MiddlewareProxy.getUiManager() != null) {
            MiddlewareProxy.getUiManager().r();
        }
    }
}
