package unnamed;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.OverScroller;

/**
 * Slides all rows of a vertical list sideways together: a drag that is more across than down
 * (while the list is not scrolling and no parent wants it) moves every SlidingItemView row's
 * sliding part to one offset, a release flings it on. The offset runs from 0 to the most the
 * rows' content is wider than they are; the callback is told of each move and of taps.
 */
public class HorizontalSlidingHelper {

    /** What the list tells the helper and is told by it. */
    public abstract static class Callback {
        /** True when a parent scrolls sideways itself, so the rows must not. */
        public abstract boolean isParentNeedScrollHorizontal();

        /** The list's own scroll state; rows slide only while it is idle. */
        public abstract int currentScrollState();

        public abstract void onSliding(int x, int maxScrollX);

        /** A tap that was no drag, where it started. */
        public void onClick(float eventStartX, float eventStartY) {
        }
    }

    private final ViewGroup container;
    private final Callback callback;
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;

    private int scrolledX;
    private float startX;
    private float startY;
    private float lastX;
    private boolean dragging;
    private boolean moved;

    private HorizontalSlidingHelper(ViewGroup container, Callback callback) {
        this.container = container;
        this.callback = callback;
        this.scroller = new OverScroller(container.getContext());
        ViewConfiguration configuration = ViewConfiguration.get(container.getContext());
        this.touchSlop = configuration.getScaledTouchSlop();
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public static HorizontalSlidingHelper create(ViewGroup container, Callback callback) {
        return new HorizontalSlidingHelper(container, callback);
    }

    public int getScrolledX() {
        return scrolledX;
    }

    /** The most the rows can move: how far the widest sliding part's content passes its width. */
    public int getMaxScrollX() {
        int max = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof SlidingItemView) {
                max = Math.max(max, overflowWidth(((SlidingItemView) child).getSlidingView()));
            }
        }
        return max;
    }

    private static int overflowWidth(View slidingView) {
        if (!(slidingView instanceof ViewGroup)) {
            return 0;
        }
        ViewGroup group = (ViewGroup) slidingView;
        int contentRight = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            contentRight = Math.max(contentRight, group.getChildAt(i).getRight());
        }
        return Math.max(0, contentRight + group.getPaddingRight() - group.getWidth());
    }

    /** Moves every row to x (kept within 0 and the most they can move) and tells the callback. */
    public void setScrolledX(int x) {
        int max = getMaxScrollX();
        scrolledX = Math.max(0, Math.min(x, max));
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof SlidingItemView) {
                SlidingItemView item = (SlidingItemView) child;
                View slidingView = item.getSlidingView();
                if (slidingView != null) {
                    slidingView.scrollTo(scrolledX, 0);
                }
                item.onSliding(scrolledX);
            }
        }
        callback.onSliding(scrolledX, max);
    }

    public void scrollToLeft() {
        setScrolledX(0);
    }

    public void scrollToRight() {
        setScrolledX(getMaxScrollX());
    }

    /** After the rows' content got narrower, pulls an offset past the new end back to it. */
    public void scrollToRightIfScrolledXOverAvailableWidth() {
        if (scrolledX > getMaxScrollX()) {
            scrollToRight();
        }
    }

    public void stopFling() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    /** Advances a running fling by one frame. */
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            setScrolledX(scroller.getCurrX());
            container.postInvalidateOnAnimation();
        }
    }

    private boolean canSlide() {
        return !callback.isParentNeedScrollHorizontal() && callback.currentScrollState() == 0;
    }

    /** A new touch: any fling stops and the drag is measured from here. */
    private void startTouch(MotionEvent event) {
        stopFling();
        startX = lastX = event.getX();
        startY = event.getY();
        dragging = false;
        moved = false;
        trackVelocity(event, true);
    }

    /** Takes the touch from the rows once it turns into a sideways drag. */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(event, false);
                return checkStartDrag(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return dragging;
            default:
                return false;
        }
    }

    /** Slides the rows while dragging sideways; true while the helper owns the touch. */
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(event, false);
                if (!dragging && !checkStartDrag(event)) {
                    return false;
                }
                float x = event.getX();
                setScrolledX(scrolledX + (int) (lastX - x));
                lastX = x;
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    trackVelocity(event, false);
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocityX = (int) velocityTracker.getXVelocity();
                    if (Math.abs(velocityX) > minFlingVelocity) {
                        scroller.fling(scrolledX, 0, -velocityX, 0, 0, getMaxScrollX(), 0, 0);
                        container.postInvalidateOnAnimation();
                    }
                    endTouch();
                    return true;
                }
                if (!moved) {
                    callback.onClick(startX, startY);
                }
                endTouch();
                return false;
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                endTouch();
                return wasDragging;
            default:
                return dragging;
        }
    }

    private boolean checkStartDrag(MotionEvent event) {
        if (dragging) {
            return true;
        }
        float dx = Math.abs(event.getX() - startX);
        float dy = Math.abs(event.getY() - startY);
        if (dx > touchSlop || dy > touchSlop) {
            moved = true;
        }
        if (dx > touchSlop && dx > dy && canSlide()) {
            dragging = true;
            lastX = event.getX();
            ViewParent parent = container.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    private void trackVelocity(MotionEvent event, boolean restart) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else if (restart) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(event);
    }

    private void endTouch() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
