package com.evtanix.android.component.stockgroup.dynamicgroup.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Vertical scroll view of the stock group menu whose scrolling by the user can be turned off, for
 * example while the menu slides or while groups are edited. Scrolling from code goes on either way.
 */
public class DynamicScrollView extends ScrollView {

    private boolean scrollingEnabled = true;

    public DynamicScrollView(Context context) {
        super(context);
    }

    public DynamicScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void enableScrolling() {
        scrollingEnabled = true;
    }

    public void disableScrolling() {
        scrollingEnabled = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off the touches go on to the children, which still take their clicks.
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollingEnabled && super.onTouchEvent(ev);
    }
}
