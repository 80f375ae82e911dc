/*
 * A list row wrapper whose single content child slides left to reveal a handle area, driven by
 * touch events the owning list forwards through onRequireTouchEvent. DOWN records the position,
 * binds the handle's click listener once and measures the handle width. MOVE locks onto horizontal
 * drags and scrolls the child within 0..maxScrollWidth. UP or CANCEL snaps fully open or closed
 * with a Scroller, which computeScroll advances frame by frame. State changes and handle clicks go
 * to an OnSlideListener keyed by row position.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewParent;
import android.widget.Scroller;

import com.evtanix.plat.android.R;

import unnamed.HandleView;
import unnamed.Logger;

//为DragSortListView增加左滑点击引用
public class DragSortItemViewLeftSlideable extends DragSortItemView implements HandleView {
    private final static String TAG = "DragSortItemViewLeftSlideable";

    private Scroller scroller;

    /**
     * Default reveal width from a dimension resource; each DOWN replaces it with the child's
     * handle width when that is positive.
     */
    private int maxScrollWidth = getResources().getDimensionPixelSize(
            R.dimen.selfcodedit_name_width);
    /**
     * Coordinates of the previous event, updated at the end of every handled call, so MOVE deltas
     * are relative to the last event seen.
     */
    private int lastX = 0;
    private int lastY = 0;
    private static final int DEFAULT_LIMIT = 2;
    private boolean canBeOpened = true;
    private int itemPosition = -1;
    /**
     * Set once the handle click listener is attached so later DOWN events don't attach another;
     * the listener reads itemPosition at click time, so it reports the row's latest position.
     */
    private boolean handleClickBound = false;

    //滑动方向
    public int touchDirection = MODE_UNDECIDED;

    public static final int MODE_UNDECIDED = 0;
    public static final int MODE_HORIZONTAL = 1;

    public interface OnSlideListener {
        int STATE_CLOSED = 0;
        int STATE_DRAGGING = 1;
        int STATE_OPENED = 2;

        void onSlideStateChanged(View slideable, int key, int newState);

        void onHandleClicked(int key);
    }

    public DragSortItemViewLeftSlideable(Context context) {
        super(context);
        scroller = new Scroller(getContext());
    }

    private OnSlideListener slideListener;
    private View rootChildView;

    public View getRootChildView() {
        return rootChildView;
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        // The last child added becomes the sliding view; isOpened, goToDefault and touch handling
        // dereference it, so a child must be added first.
        this.rootChildView = child;
    }

    @Override
    public void computeScroll() {
        // While the animation runs this moves the child to the current offset and posts another
        // invalidate; the loop ends when computeScrollOffset returns false.
        if (scroller.computeScrollOffset()) {
            rootChildView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public boolean isOpened() {
        // Open means scrolled more than DEFAULT_LIMIT * 10 = 20 pixels, so a tiny partial drag
        // still counts as closed.
        return rootChildView.getScrollX() > DEFAULT_LIMIT * 10;
    }

    public void goToDefault(boolean isScroll) {
        // A running animation is stopped before a jump; otherwise computeScroll would pull the
        // child back off 0 afterwards.
        if (!isScroll && !scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        if (rootChildView.getScrollX() != 0) {
            if (isScroll) {
                animateScrollTo(0, 0);
            } else {
                rootChildView.scrollTo(0, 0);
                invalidate();
            }
        }

    }

    private void animateScrollTo(int dx, int dy) {
        int originX = rootChildView.getScrollX();
        int dValueX = dx - originX;

        // Duration is 3 ms per pixel: closing from 120 px takes 360 ms.
        scroller.startScroll(originX, 0, dValueX, 0, Math.abs(dValueX) * 3);
        invalidate();
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        this.slideListener = onSlideListener;
    }

    public void setCanBeOpened(boolean canBeOpened) {
        this.canBeOpened = canBeOpened;
    }

    public void onRequireTouchEvent(MotionEvent event, int position) {
        // Rows that can't be opened ignore every event, including DOWN, so lastX and lastY are not
        // updated for them.
        if (!isCanOpened()) {
            return;
        }
        int curX = (int) event.getX();
        int curY = (int) event.getY();

        // Read before the switch, so MOVE scrolls from the child's current offset and UP judges
        // the snap from the offset reached.
        int maxScrollX = maxScrollWidth;
        int curScrollX = rootChildView.getScrollX();
        Logger.logDebug(TAG, "x=" + curX + "  y=" + curY);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchDirection = MODE_UNDECIDED;
                //超过四分之三宽度是展示，不超过收起
                int thresHold = curScrollX - maxScrollX * 3 / 4;
                // With maxScrollX 200 the cut is 150: scrollX 160 gives 10 and snaps open to 200,
                // while scrollX 150 gives 0 and snaps closed.
                if (thresHold > 0) {
                    thresHold = maxScrollX;
                } else {
                    thresHold = 0;
                }
                animateScrollTo(thresHold, 0);

                // Reports the snap target, since scrollX has not yet been moved by the animation.
                if (slideListener != null) {
                    slideListener.onSlideStateChanged(this, position,
                            thresHold != 0
                                    ? OnSlideListener.STATE_OPENED
                                    : OnSlideListener.STATE_CLOSED);
                }

                break;
            case MotionEvent.ACTION_DOWN:
                touchDirection = MODE_UNDECIDED;

                itemPosition = position;
                // Called for its side effect of binding the handle click listener the first time;
                // the returned id is unused.
                getHandleViewResId();

                // Stops a running snap so the finger takes over from the current offset.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                int handleWidth = getHandleViewWidth();

                if (handleWidth > 0) {
                    maxScrollWidth = handleWidth;
                }

                if (slideListener != null) {
                    slideListener.onSlideStateChanged(this, position,
                            OnSlideListener.STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The first MOVE is measured from the DOWN point, since lastX and lastY are
                // recorded on DOWN too.
                int deltaX = curX - lastX;
                int deltaY = curY - lastY;
                if (touchDirection == MODE_UNDECIDED) {

                    // Direction is decided once per gesture: x movement must exceed twice y, so dx
                    // 7, dy 3 qualifies but dx 6, dy 3 does not; an undecided drag never slides
                    // the row.
                    if (Math.abs(deltaX) > Math.abs(deltaY) * 2) {
                        touchDirection = MODE_HORIZONTAL;
                    }
                }

                if (touchDirection == MODE_HORIZONTAL) {
                    ViewParent viewParent = getParent();
                    if (viewParent != null) {
                        // Keeps the parent list from taking over the gesture as a vertical scroll
                        // once the drag is horizontal.
                        viewParent.requestDisallowInterceptTouchEvent(true);
                    }

                    // Dragging left (negative deltaX) raises the offset; with width 200, scrollX
                    // 180 and deltaX -40 give 220, which is clamped to 200.
                    int dx = curScrollX - deltaX;
                    if (deltaX != 0) {

                        if (dx < 0) {
                            dx = 0;
                        } else if (dx > maxScrollX) {
                            dx = maxScrollX;
                        }

                        rootChildView.scrollTo(dx, 0);
                    }
                }
                break;
            default:
                break;
        }
        lastX = curX;
        lastY = curY;
    }

    public boolean shouldRequestDisallowInterceptTouchEvent() {
        // Lets the caller check whether the current gesture has been claimed as horizontal.
        return touchDirection == MODE_HORIZONTAL;
    }

    public boolean isCanOpened() {
        return canBeOpened;
    }

    @Override
    public int getHandleViewResId() {
        // Only the first child is consulted, and only if it implements HandleView; an id of 0 or
        // less means no handle and returns 0.
        View child = getChildAt(0);
        if (child instanceof HandleView) {
            int rtn = ((HandleView) child).getHandleViewResId();
            if (rtn > 0) {
                View posView = findViewById(rtn);
                if (posView != null && !handleClickBound) {
                    posView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (slideListener != null) {
                                slideListener.onHandleClicked(itemPosition);
                            }
                        }
                    });
                    handleClickBound = true;
                }
                return rtn;
            }
        }
        return 0;
    }

    @Override
    public int getHandleViewWidth() {
        // Returns 0 when the first child is not a HandleView, which leaves maxScrollWidth
        // unchanged on DOWN.
        View child = getChildAt(0);
        if (child instanceof HandleView) {
            return ((HandleView) child).getHandleViewWidth();
        }

        return 0;
    }
}
