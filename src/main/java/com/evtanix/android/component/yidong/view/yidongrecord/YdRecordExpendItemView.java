/*
 * A centered text view with vertical padding only, so the text spans the full width. It never sets
 * its own text. initTheme can be called again after a theme switch to recolor it.
 */
package com.evtanix.android.component.yidong.view.yidongrecord;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/** 异动记录的展开/收起按钮: the text ("展开全部" or "收起全部") that YdRecordListView sets, centred. */
public class YdRecordExpendItemView extends TextView {

    public YdRecordExpendItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // The same dimension is used for both the top and the bottom padding.
        int padding = getResources().getDimensionPixelSize(R.dimen.dpyd_stockinfo_item_padding_v);
        setPadding(0, padding, 0, padding);
        initTheme();
    }

    public void initTheme() {
        setTextColor(ThemeManager.getColor(getContext(), R.color.yidong_norecorder_textcolor));
    }
}
