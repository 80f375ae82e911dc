/*
 * ScrollView that prints the action code of every intercept check and touch event to standard
 * output, tagged with the class and method name, and otherwise leaves all handling to ScrollView
 * unchanged.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CompactOutScrollView extends ScrollView {

    private static final String LOG_TAG = "CompatScrollView";

    public CompactOutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompactOutScrollView(Context context) {
        super(context);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Prints the raw action, so multi-touch events also carry their pointer-index bits.
        System.out.println(LOG_TAG + "_" + "onInterceptTouchEvent()" + ":action=" + ev.getAction());
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        System.out.println(LOG_TAG + "_" + "onTouchEvent()" + ":action=" + ev.getAction());

        return super.onTouchEvent(ev);
    }
}
