/*
 * Stand-in for DragSortListView's com.mobeta.android.dslv.DragSortListView (the library is not
 * served; the app used a fork with the one-letter nested names below). A ListView whose rows can be
 * reordered: a long press lifts a row, which then follows the finger over its float-view
 * background; letting go over another row calls drop(from, to), letting go after dragging it more
 * than half the width sideways calls remove(which). Positions exclude header views. An adapter
 * that implements h is the listener, as in the library. Near the top or bottom edge the drag asks
 * the drag-scroll listener (m) to scroll the surrounding view.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class DragSortListView extends ListView {

    /** Told as a row is dragged over others, when it is dropped, and when it is swiped away. */
    public interface h {
        void drag(int from, int to);

        void drop(int from, int to);

        void remove(int which);
    }

    /** The view around the list that scrolls while a row is dragged near an edge. */
    public interface m {
        /** direction 0 up, 1 down; posY the drag point in the list */
        boolean isNeedToScroll(int direction, int posY);

        void onDragScroll(int direction, int scrolledY);
    }

    private static final int SCROLL_STEP_DP = 8;

    private h dragSortListener;
    private m dragScrollListener;
    private Drawable floatBackground;
    private final GestureDetector gestureDetector;
    private Bitmap floatBitmap;
    private View liftedRow;
    private int fromPosition = INVALID_POSITION;
    private int overPosition = INVALID_POSITION;
    private float touchOffsetY;
    private float floatX;
    private float floatY;
    private float downX;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                startDrag(e);
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        dragSortListener = adapter instanceof h ? (h) adapter : null;
    }

    public void setFloatViewBackGroundDrawableRes(int resId) {
        floatBackground = getResources().getDrawable(resId, getContext().getTheme());
    }

    public void setOnDragScrollListener(m listener) {
        dragScrollListener = listener;
    }

    private boolean isDragging() {
        return floatBitmap != null;
    }

    private void startDrag(MotionEvent e) {
        int position = pointToPosition((int) e.getX(), (int) e.getY());
        if (position == INVALID_POSITION || position < getHeaderViewsCount()
                || position >= getCount() - getFooterViewsCount() || dragSortListener == null) {
            return;
        }
        liftedRow = getChildAt(position - getFirstVisiblePosition());
        floatBitmap = Bitmap.createBitmap(Math.max(1, liftedRow.getWidth()), Math.max(1, liftedRow.getHeight()), Bitmap.Config.ARGB_8888);
        liftedRow.draw(new Canvas(floatBitmap));
        liftedRow.setVisibility(INVISIBLE);
        fromPosition = position;
        overPosition = position;
        touchOffsetY = e.getY() - liftedRow.getTop();
        downX = e.getX();
        floatX = 0;
        floatY = liftedRow.getTop();
        performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
        getParent().requestDisallowInterceptTouchEvent(true);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return isDragging() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        if (!isDragging()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                floatX = ev.getX() - downX;
                floatY = ev.getY() - touchOffsetY;
                int over = pointToPosition(getWidth() / 2, (int) ev.getY());
                if (over != INVALID_POSITION && over >= getHeaderViewsCount() && over != overPosition) {
                    dragSortListener.drag(overPosition - getHeaderViewsCount(), over - getHeaderViewsCount());
                    overPosition = over;
                }
                scrollNearEdge((int) ev.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                int headers = getHeaderViewsCount();
                if (Math.abs(floatX) > getWidth() / 2f) {
                    endDrag();
                    dragSortListener.remove(fromPosition - headers);
                } else {
                    int to = overPosition;
                    int from = fromPosition;
                    endDrag();
                    if (to != from) {
                        dragSortListener.drop(from - headers, to - headers);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
            default:
                return true;
        }
    }

    private void scrollNearEdge(int y) {
        if (dragScrollListener == null) {
            return;
        }
        int direction = y < getHeight() / 4 ? 0 : y > getHeight() * 3 / 4 ? 1 : -1;
        if (direction >= 0 && dragScrollListener.isNeedToScroll(direction, y)) {
            dragScrollListener.onDragScroll(direction, (int) (SCROLL_STEP_DP * getResources().getDisplayMetrics().density));
        }
    }

    private void endDrag() {
        if (liftedRow != null) {
            liftedRow.setVisibility(VISIBLE);
        }
        liftedRow = null;
        floatBitmap = null;
        fromPosition = INVALID_POSITION;
        overPosition = INVALID_POSITION;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatBitmap != null) {
            if (floatBackground != null) {
                floatBackground.setBounds((int) floatX, (int) floatY, (int) floatX + floatBitmap.getWidth(),
                        (int) floatY + floatBitmap.getHeight());
                floatBackground.draw(canvas);
            }
            canvas.drawBitmap(floatBitmap, floatX, floatY, null);
        }
    }
}
