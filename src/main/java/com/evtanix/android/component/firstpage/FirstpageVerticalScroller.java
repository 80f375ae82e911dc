package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The home page's vertical scroller: the nodes sit in it, and a listener follows its scrolling
 * (the title bar fades in over the ad as the page scrolls) and whether the user is dragging it.
 */
public class FirstpageVerticalScroller extends ScrollView {

    /**
     * Follows the scrolling of the home page.
     */
    public interface ScrollViewListener {
        void onFirstPageScrollChanged(int l, int t, int oldl, int oldt);

        /** True while the user drags the page, false once the finger is lifted. */
        void onMove(boolean isMoving);
    }

    private ScrollViewListener scrollViewListener;

    private boolean moving;

    public FirstpageVerticalScroller(Context context) {
        super(context);
    }

    public FirstpageVerticalScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.scrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onFirstPageScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setMoving(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setMoving(false);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setMoving(boolean isMoving) {
        if (moving != isMoving) {
            moving = isMoving;
            if (scrollViewListener != null) {
                scrollViewListener.onMove(isMoving);
            }
        }
    }
}
