/*
 * Adds a tab row to the Date2Select date picker. Selecting a tab sets the day window from
 * modes_days, resets the default dates to that many days and shows the date-range view only for
 * the third tab. It then fires the query listener with the new start and end dates. The static
 * helpers let the anonymous tab listener read the inherited fields.
 */
package com.evtanix.android.weituo.bjs.kzz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.Date2Select;
import com.evtanix.plat.android.R;

public class Date2SelectStyle3 extends Date2Select implements View.OnClickListener {

    private TabLayout tabLayout;

    public View dateRangeView;

    /**
     * Indexed by tab position: tabs 0, 1 and 2 give 7, 30 and 30 days; a tab at position 3 or
     * later would fall outside the array.
     */
    public final static int[] modes_days = new int[]{7, 30, 30};

    public Date2SelectStyle3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initTheme() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * This and getDateClickListener both return the same queryListener field.
     */
    public static Date2Select.OnQueryListener getQueryListener(Date2SelectStyle3 date2SelectStyle3) {
        return date2SelectStyle3.queryListener;
    }

    public static String getStartDateField(Date2SelectStyle3 date2SelectStyle3) {
        return date2SelectStyle3.startDate;
    }

    public static String getEndDateField(Date2SelectStyle3 date2SelectStyle3) {
        return date2SelectStyle3.endDate;
    }

    public static Date2Select.OnQueryListener getDateClickListener(Date2SelectStyle3 date2SelectStyle3) {
        return date2SelectStyle3.queryListener;
    }

    @Override
    public void onFinishInflate() {
        // Assigned before super.onFinishInflate() runs, so the parent's setup already has the
        // first tab's 7 days.
        dayBefore = modes_days[0];
        super.onFinishInflate();
        dateRangeView = findViewById(R.id.date2_select);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // For example, selecting position 2 sets 30 days, shows the range view, then fires
                // the listener with the recomputed dates.
                dayBefore = modes_days[tab.getPosition()];
                setDefaultDate(dayBefore);
                // 前两个标签使用固定天数，隐藏日期区间
                if (tab.getPosition() == 0 || tab.getPosition() == 1) {
                    dateRangeView.setVisibility(View.GONE);
                } else {
                    dateRangeView.setVisibility(View.VISIBLE);
                }
                // Without a registered listener a tab change only updates the dates and the range
                // view's visibility.
                if (getQueryListener(Date2SelectStyle3.this) != null) {
                    getDateClickListener(Date2SelectStyle3.this)
                            .onQueryDateClick(getStartDateField(Date2SelectStyle3.this),
                                    getEndDateField(Date2SelectStyle3.this));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tabLayout.setBackgroundColor(ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_common_color_bg));
    }
}
