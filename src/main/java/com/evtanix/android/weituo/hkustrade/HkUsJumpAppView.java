package com.evtanix.android.weituo.hkustrade;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The HK/US login page's entry that opens the broker's own HK/US trading app. */
public class HkUsJumpAppView extends LinearLayout {

    public HkUsJumpAppView(Context context) {
        super(context);
    }

    public HkUsJumpAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
