package com.evtanix.android.component.function;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A row of functions that scrolls sideways. The view may be taller or wider than its row, the
 * rows below it showing through; only touches that start inside its bounds (given as fractions
 * of its width and height) are taken, the others go on to the views beneath.
 */
public class HorizontalFunctionScrollView extends HorizontalScrollView {

    private final RectF bounds = new RectF(0f, 0f, 1f, 1f);

    /** Whether the touch going on started inside the bounds. */
    private boolean touchInside = true;

    public HorizontalFunctionScrollView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
    }

    public HorizontalFunctionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * The part of the view that takes touches, each edge a fraction of the view's width or height.
     */
    public void setBounds(float left, float top, float right, float bottom) {
        bounds.set(left, top, right, bottom);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float x = ev.getX() / Math.max(1, getWidth());
            float y = ev.getY() / Math.max(1, getHeight());
            touchInside = bounds.contains(x, y);
        }
        if (!touchInside) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
