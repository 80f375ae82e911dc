/*
 * Builds a fixed vertical column of four paragraphs from string resources, each in the theme's
 * dark text color at the small font size; nothing changes after construction.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * 竞价（BID）指标说明：竞价图显示什么，以及三种显示方式（智能开启、保持开启、保持关闭），用于指标说明页
 */
public class BidIntroduceView extends LinearLayout {

    private static final int[] PARAGRAPHS = {
            R.string.bid_introduce_content,
            R.string.bid_introduce_zn_open,
            R.string.bid_introduce_keep_open,
            R.string.bid_introduce_keep_close
    };

    public BidIntroduceView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_15);
        // The container has no top padding, because each paragraph adds half the padding above
        // itself; with 45px that is 22px, as integer division truncates.
        setPadding(padding, 0, padding, padding);
        for (int textRes : PARAGRAPHS) {
            TextView paragraph = new TextView(context);
            paragraph.setText(textRes);
            // getDimension already returns pixels, so the PX unit keeps the size from being scaled
            // a second time.
            paragraph.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_small));
            paragraph.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
            paragraph.setPadding(0, padding / 2, 0, 0);
            addView(paragraph, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
