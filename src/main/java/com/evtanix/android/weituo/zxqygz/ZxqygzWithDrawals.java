/*
 * Makes the draggable column table show one theme background across its empty-state layout, list
 * and header, and switches between the empty-state layout and the list whenever the superclass
 * reports whether there is data. onFinishInflate looks up both views and must run before
 * setNoDataVisible, because that method uses noDataLayout2 without a null check. onForeground
 * refreshes the tip text and its color each time the page returns.
 */
package com.evtanix.android.weituo.zxqygz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.plat.android.R;

/**
 * The tip text comes from getNoDataTipStr, which reads a string resource, so it is never null in
 * this class.
 */
public class ZxqygzWithDrawals extends WeiTuoColumnDragableTable {
    private LinearLayout noDataLayout2;
    private TextView noDataTipView;

    public ZxqygzWithDrawals(Context context) {
        super(context);
    }

    public ZxqygzWithDrawals(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.zxqygz_no_chedan_tips);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        noDataLayout2 = (LinearLayout) findViewById(R.id.ll_no_data);

        noDataTipView = (TextView) findViewById(R.id.nodata_tips);
        // The color is applied here once and again in onForeground, so a theme change made while
        // the page was hidden still reaches the tip.
        noDataTipView.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_buy_text));

        final int bgcolor = ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background);
        // The same background is set on three views so that the empty-state area and the list area
        // look the same.
        noDataLayout2.setBackgroundColor(bgcolor);
        findViewById(R.id.dragable_listview).setBackgroundColor(bgcolor);
        findViewById(R.id.dragable_listview_header).setBackgroundColor(bgcolor);
    }

    @Override
    public void onForeground() {
        super.onForeground();

        if (noDataTipView != null) {
            if (getNoDataTipStr() != null) {
                noDataTipView.setText(getNoDataTipStr());
            }
            noDataTipView.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_buy_text));
        }
    }

    @Override
    public void setNoDataVisible(final boolean flag, final String str) {
        super.setNoDataVisible(flag, str);
        // When flag is true (no data) the list is set to GONE rather than INVISIBLE, so the
        // empty-state layout takes its space; false reverses both.
        if (flag) {
            noDataLayout2.setVisibility(View.VISIBLE);
            getListView().setVisibility(View.GONE);
        } else {
            noDataLayout2.setVisibility(View.GONE);
            getListView().setVisibility(View.VISIBLE);
        }
    }
}
