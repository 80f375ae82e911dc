package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.view.TextViewFlipper;

/**
 * The scrolling notice line of a home page node: it flips through its notices while the page is
 * in the foreground and stands still in the background.
 */
public class NoticeViewFlipperQs extends TextViewFlipper {

    public NoticeViewFlipperQs(Context context) {
        super(context);
    }

    public NoticeViewFlipperQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onForeground() {
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    public void onBackground() {
        stopFlipping();
    }
}
