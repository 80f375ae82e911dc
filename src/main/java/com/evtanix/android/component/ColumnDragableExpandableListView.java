/*
 * Keeps one horizontal offset for the scrolling columns of the list's rows and of its header. A
 * sideways drag is taken from the rows once it passes the touch slop and outweighs vertical
 * movement, and it moves the offset within the range the header reports. Every draw then pushes
 * the offset onto each visible row and onto the header. Without a header, or with one that cannot
 * scroll, the range is 0 and no drag starts.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

/**
 * The expandable list of ColumnDragableExpandableListViewTable: its rows' scrolling columns and the header's follow
 * one horizontal offset, which a sideways drag moves (as ColumnDragableListView does for a plain list).
 */
public class ColumnDragableExpandableListView extends ExpandableListView {

    /**
     * Shared offset in pixels, which onTouchEvent keeps between 0 and getMaxScrollX. Rows are
     * moved to match it, never the reverse.
     */
    private int itemScrollX;

    private DragableListViewItemExt header;

    private final int touchSlop;

    /**
     * True from the move that starts a sideways drag until the next up, cancel or down.
     */
    private boolean dragging;

    private float downX;

    private float downY;

    /**
     * Finger x at the last applied move; each move scrolls by the distance since then.
     */
    private float lastX;

    public ColumnDragableExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The header row, which moves with the rows. */
    public void setListHeader(DragableListViewItemExt header) {
        this.header = header;
        computeItemsScroll();
    }

    public int getItemScrollX() {
        return itemScrollX;
    }

    /** How far the columns reach beyond the rows' width, measured on the header. */
    private int getMaxScrollX() {
        return header == null || !header.isCanScrollAble() ? 0 : Math.max(0, header.totalToScroll());
    }

    private void computeItemsScroll() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ColumnDragableListView.c) {
                scrollRow((ColumnDragableListView.c) child);
            }
        }
        if (header != null) {
            scrollRow(header);
        }
    }

    private void scrollRow(ColumnDragableListView.c row) {
        LinearLayout scrollable = row.getScrollableView();
        // Only rows whose offset differs are moved, so rows already in place are left alone on
        // each draw.
        if (scrollable != null && scrollable.getScrollX() != itemScrollX) {
            scrollable.scrollTo(itemScrollX, 0);
        }
    }

    @Override
    protected void dispatchDraw(android.graphics.Canvas canvas) {
        // Runs before the children draw, so rows laid out or reused since the last frame show the
        // shared offset in this one.
        computeItemsScroll();
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            lastX = downX;
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && startsDrag(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean startsDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        // With a slop of 16, a move 30 across and 10 down starts a drag if the header reaches
        // beyond its width, while 30 across and 40 down is left to vertical scrolling. Once set,
        // dragging stays true, so later moves pass whatever their direction.
        if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY) && getMaxScrollX() > 0) {
            dragging = true;
            lastX = ev.getX();
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE && startsDrag(ev)) {
            // Moving the finger left scrolls further. From offset 100 with lastX 300, a move to
            // 260 adds 40 to give 140, which is then clamped to 0 and the header's maximum.
            itemScrollX = Math.max(0, Math.min(itemScrollX + (int) (lastX - ev.getX()), getMaxScrollX()));
            lastX = ev.getX();
            computeItemsScroll();
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return super.onTouchEvent(ev);
    }
}
