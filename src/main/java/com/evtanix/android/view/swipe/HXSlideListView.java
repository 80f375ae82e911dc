package com.evtanix.android.view.swipe;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.weituo.moni.HXMoniSlideView;

import unnamed.HXSlideAdapter;
import unnamed.HXSlideItemClickListener;

/**
 * A list of slide rows laid out one under another (it sits in a scroll view and does not scroll
 * itself): its rows come from an HXSlideAdapter, a tap on a row reports the row's position, and a
 * drag over a row slides that row (HXMoniSlideView) open or closed.
 */
public class HXSlideListView extends LinearLayout {

    private HXSlideAdapter adapter;
    private HXSlideItemClickListener itemClickListener;
    private HXMoniSlideView touchedRow;

    public HXSlideListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public HXSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(HXSlideAdapter adapter) {
        this.adapter = adapter;
        notifyAllDataChanged();
    }

    public void setOnHXSlideOnItemClickListener(HXSlideItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Builds the rows again from the adapter, handing each row's old view to it for reuse. */
    public void notifyAllDataChanged() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View row = adapter.getView(i, old);
            if (row != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(row, i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final int position = i;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
    }

    /** Hands the drag to the slide row under it; a row slid open takes the gesture. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchedRow = rowAt((int) ev.getX(), (int) ev.getY());
        }
        if (touchedRow != null) {
            MotionEvent rowEvent = MotionEvent.obtain(ev);
            rowEvent.offsetLocation(-touchedRow.getLeft(), -touchedRow.getTop());
            touchedRow.onRequireTouchEvent(rowEvent);
            rowEvent.recycle();
            return touchedRow.getScrollX() > 20;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchedRow == null) {
            return super.onTouchEvent(ev);
        }
        MotionEvent rowEvent = MotionEvent.obtain(ev);
        rowEvent.offsetLocation(-touchedRow.getLeft(), -touchedRow.getTop());
        touchedRow.onRequireTouchEvent(rowEvent);
        rowEvent.recycle();
        return true;
    }

    private HXMoniSlideView rowAt(int x, int y) {
        Rect rect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.getHitRect(rect);
            if (child instanceof HXMoniSlideView && rect.contains(x, y)) {
                return (HXMoniSlideView) child;
            }
        }
        return null;
    }
}
