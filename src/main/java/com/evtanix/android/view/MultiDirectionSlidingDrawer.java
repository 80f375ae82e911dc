/*
 * Places a handle and a content view along one axis from a single value, fraction, and moves them
 * by changing that value. Touches that start on the handle are taken over. A drag past the touch
 * slop maps finger movement to fraction, a release settles to the nearer end with an animation,
 * and a tap animates a toggle. Animations and the direct open and close calls both end in settle,
 * which fixes fraction and opened and fires the open or close listener only when the state
 * changes. Subclasses can hook the release and the end of a settling animation through onRelease
 * and onSettled.
 */
package com.evtanix.android.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

/**
 * A drawer of two children, a handle and a content, that slides open from one edge: top to
 * bottom, bottom to top, left to right or right to left. The handle and content come from the
 * "handle" and "content" id attributes, else they are the first and second child. The direction
 * comes from a "direction" attribute (0 to 3), else from android:orientation (vertical: bottom
 * to top, horizontal: right to left). Dragging the handle moves the drawer, a tap toggles it.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

    /**
     * Values of the direction attribute; out-of-range values fall back to bottom to top.
     */
    public static final int DIRECTION_TOP_TO_BOTTOM = 0;
    public static final int DIRECTION_BOTTOM_TO_TOP = 1;
    public static final int DIRECTION_LEFT_TO_RIGHT = 2;
    public static final int DIRECTION_RIGHT_TO_LEFT = 3;

    /**
     * XML namespaces for reading android:orientation and the app's own handle, content and
     * direction attributes.
     */
    private static final String NS_ANDROID = "http://schemas.android.com/apk/res/android";
    private static final String NS_AUTO = "http://schemas.android.com/apk/res-auto";
    /**
     * Duration of a full closed-to-open animation; shorter moves get a share of it.
     */
    private static final long ANIMATION_MS = 250;

    public interface OnDrawerOpenListener {
        void onDrawerOpened();
    }

    public interface OnDrawerCloseListener {
        void onDrawerClosed();
    }

    public interface OnDrawerScrollListener {
        void onScrollStarted();

        void onScrollEnded();
    }

    private final int handleId;
    private final int contentId;
    private final int direction;
    private final int touchSlop;
    private View handle;
    private View content;
    /** 0 closed, 1 open. */
    private float fraction;
    /**
     * The settled state; it changes only in settle, not during a drag or an animation.
     */
    private boolean opened;
    /**
     * True from a down on the handle until up or cancel.
     */
    private boolean tracking;
    /**
     * Set once the movement passes touchSlop; without it the gesture counts as a tap.
     */
    private boolean dragged;
    /** While locked the handle takes no touches, as with SlidingDrawer.lock(). */
    private boolean locked;
    /**
     * Axis position and fraction at touch down; each move sets fraction from these, not from the
     * previous move.
     */
    private float downPos;
    private float downFraction;
    private ValueAnimator animator;
    private OnDrawerOpenListener openListener;
    private OnDrawerCloseListener closeListener;
    private OnDrawerScrollListener scrollListener;

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int hId = 0;
        int cId = 0;
        // Default when no attributes say otherwise.
        int dir = DIRECTION_BOTTOM_TO_TOP;
        if (attrs != null) {
            hId = attrs.getAttributeResourceValue(NS_AUTO, "handle", 0);
            cId = attrs.getAttributeResourceValue(NS_AUTO, "content", 0);
            // Orientation 0 (horizontal) selects right to left; a missing or other value keeps
            // bottom to top.
            if (attrs.getAttributeIntValue(NS_ANDROID, "orientation", 1) == 0) {
                dir = DIRECTION_RIGHT_TO_LEFT;
            }
            // An explicit direction attribute overrides the one taken from orientation.
            dir = attrs.getAttributeIntValue(NS_AUTO, "direction", dir);
        }
        handleId = hId;
        contentId = cId;
        // e.g. a direction of 7 becomes bottom to top.
        direction = dir < DIRECTION_TOP_TO_BOTTOM || dir > DIRECTION_RIGHT_TO_LEFT ? DIRECTION_BOTTOM_TO_TOP : dir;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Ids resolve only after inflation; a missing id falls back to the first or second child.
        handle = handleId != 0 ? findViewById(handleId) : null;
        content = contentId != 0 ? findViewById(contentId) : null;
        if (handle == null && getChildCount() > 0) {
            handle = getChildAt(0);
        }
        if (content == null && getChildCount() > 1) {
            content = getChildAt(1);
        }
    }

    private boolean isVertical() {
        return direction == DIRECTION_TOP_TO_BOTTOM || direction == DIRECTION_BOTTOM_TO_TOP;
    }

    private int handleSize() {
        if (handle == null) {
            return 0;
        }
        return isVertical() ? handle.getMeasuredHeight() : handle.getMeasuredWidth();
    }

    /** The distance the handle travels between closed and open. */
    private int travel() {
        // e.g. height 800 with a 60 px handle gives 740; it is 0 before layout or when the handle
        // fills the view.
        return Math.max(0, (isVertical() ? getHeight() : getWidth()) - handleSize());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (handle != null) {
            // The handle is measured first with the drawer's own specs, because handleSize reads
            // its measured size to give the content exactly the rest of the axis.
            measureChild(handle, widthMeasureSpec, heightMeasureSpec);
        }
        if (content != null) {
            int contentWidth = isVertical() ? width : Math.max(0, width - handleSize());
            int contentHeight = isVertical() ? Math.max(0, height - handleSize()) : height;
            content.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    /**
     * The handle sits at its edge when closed and at the far edge when open; the content follows
     * it on the side away from that edge.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Worked numbers for bottom to top, h 800 and hs 60: at fraction 0 the handle is at 740
        // and the content starts at 800, off the bottom; at fraction 1 the handle is at 0 and the
        // content fills 60 to 800.
        int moved = Math.round(travel() * fraction);
        int hs = handleSize();
        int w = r - l;
        int h = b - t;
        int handleStart;
        int contentStart;
        switch (direction) {
            case DIRECTION_TOP_TO_BOTTOM:
                handleStart = moved;
                // The content sits before the handle: top to bottom with h 800, hs 60 and fraction
                // 0 puts it at -740, above the view, and fraction 1 puts it at 0.
                contentStart = handleStart - (h - hs);
                break;
            case DIRECTION_LEFT_TO_RIGHT:
                handleStart = moved;
                contentStart = handleStart - (w - hs);
                break;
            case DIRECTION_RIGHT_TO_LEFT:
                handleStart = w - hs - moved;
                contentStart = handleStart + hs;
                break;
            case DIRECTION_BOTTOM_TO_TOP:
            default:
                handleStart = h - hs - moved;
                contentStart = handleStart + hs;
                break;
        }
        if (isVertical()) {
            if (handle != null) {
                // The handle is centred across the axis.
                int hl = (w - handle.getMeasuredWidth()) / 2;
                handle.layout(hl, handleStart, hl + handle.getMeasuredWidth(), handleStart + hs);
            }
            if (content != null) {
                content.layout(0, contentStart, content.getMeasuredWidth(), contentStart + content.getMeasuredHeight());
            }
        } else {
            if (handle != null) {
                int ht = (h - handle.getMeasuredHeight()) / 2;
                handle.layout(handleStart, ht, handleStart + hs, ht + handle.getMeasuredHeight());
            }
            if (content != null) {
                content.layout(contentStart, 0, contentStart + content.getMeasuredWidth(), content.getMeasuredHeight());
            }
        }
    }

    private void setFraction(float value) {
        // Clamping holds drags past either end at closed or open; layout is requested because
        // onLayout computes positions from fraction.
        fraction = Math.max(0f, Math.min(1f, value));
        requestLayout();
        invalidate();
    }

    /** +1 when moving along the axis opens the drawer, -1 when it closes it. */
    private int openSign() {
        return direction == DIRECTION_TOP_TO_BOTTOM || direction == DIRECTION_LEFT_TO_RIGHT ? 1 : -1;
    }

    private float axis(MotionEvent event) {
        return isVertical() ? event.getY() : event.getX();
    }

    private boolean onHandle(MotionEvent event) {
        if (handle == null || locked) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // Event and handle bounds share this view's coordinates; the edges count as on the handle.
        return x >= handle.getLeft() && x <= handle.getRight() && y >= handle.getTop() && y <= handle.getBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Taking the down from the children lets a handle that handles clicks itself still be
        // dragged.
        if (event.getAction() == MotionEvent.ACTION_DOWN && onHandle(event)) {
            startTracking(event);
            return true;
        }
        return false;
    }

    private void startTracking(MotionEvent event) {
        tracking = true;
        dragged = false;
        downPos = axis(event);
        downFraction = fraction;
        // Cancelling a running animation lets a drag pick up the drawer where it is.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down; only a touch on the handle starts tracking.
                if (!onHandle(event)) {
                    return false;
                }
                startTracking(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return false;
                }
                float delta = axis(event) - downPos;
                // onScrollStarted fires once per drag, when the slop is first passed.
                if (!dragged && Math.abs(delta) > touchSlop) {
                    dragged = true;
                    if (scrollListener != null) {
                        scrollListener.onScrollStarted();
                    }
                }
                if (dragged && travel() > 0) {
                    // e.g. bottom to top, travel 740, drawer closed: an upward move of 185 px
                    // gives delta -185 and fraction 0 + (-1)(-185)/740 = 0.25.
                    setFraction(downFraction + openSign() * delta / travel());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!tracking) {
                    return false;
                }
                tracking = false;
                if (dragged) {
                    // Half or more open settles open; less settles closed.
                    onRelease(fraction >= 0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A cancel without a drag only ends tracking; an up without a drag is a tap.
                    animateToggle();
                }
                return true;
            default:
                // Other actions are consumed only while tracking.
                return tracking;
        }
    }

    /**
     * After a drag the drawer settles open or closed; subclasses hear of it.
     */
    protected void onRelease(boolean open) {
        animateTo(open, true);
    }

    /**
     * Called when a settling animation ends, with the state reached; announces the new state.
     */
    protected void onSettled(boolean open) {
        sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }

    /**
     * fromDrag is true when a drag already sent onScrollStarted, so it is not sent twice.
     */
    private void animateTo(final boolean open, final boolean fromDrag) {
        if (animator != null) {
            animator.cancel();
        }
        if (!fromDrag && scrollListener != null) {
            scrollListener.onScrollStarted();
        }
        animator = ValueAnimator.ofFloat(fraction, open ? 1f : 0f);
        // Scaled by the distance left, e.g. opening from 0.4 takes 0.6 × 250 = 150 ms; when
        // already at the target it is 0.
        animator.setDuration((long) (ANIMATION_MS * Math.abs((open ? 1f : 0f) - fraction)));
        animator.addUpdateListener(animation -> setFraction((Float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            // Set when a newer animation, a new drag, or open or close cancels this one, so its
            // end skips settle and the listeners.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                // settle fires the open or close listener before onScrollEnded, and onSettled
                // comes last.
                settle(open);
                if (scrollListener != null) {
                    scrollListener.onScrollEnded();
                }
                onSettled(open);
            }
        });
        animator.start();
    }

    private void settle(boolean open) {
        setFraction(open ? 1f : 0f);
        // Listeners fire only on a real change, e.g. open() while already open sets fraction to 1
        // silently.
        boolean changed = opened != open;
        opened = open;
        if (changed) {
            if (open && openListener != null) {
                openListener.onDrawerOpened();
            } else if (!open && closeListener != null) {
                closeListener.onDrawerClosed();
            }
        }
    }

    public void open() {
        // Cancelling first stops a running animation from settling after this jump; no scroll
        // listener calls are made.
        if (animator != null) {
            animator.cancel();
        }
        settle(true);
    }

    public void close() {
        if (animator != null) {
            animator.cancel();
        }
        settle(false);
    }

    public void toggle() {
        // Decides by the settled state, so mid-animation it goes against the last end reached, not
        // the direction of travel.
        if (opened) {
            close();
        } else {
            open();
        }
    }

    public void animateOpen() {
        animateTo(true, false);
    }

    public void animateClose() {
        animateTo(false, false);
    }

    public void animateToggle() {
        if (opened) {
            animateClose();
        } else {
            animateOpen();
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isMoving() {
        // True during a touch on the handle, even before it passes the slop, and while an
        // animation runs.
        return tracking || (animator != null && animator.isRunning());
    }

    public View getHandle() {
        return handle;
    }

    public View getContent() {
        return content;
    }

    public int getDirection() {
        return direction;
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
        openListener = listener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
        closeListener = listener;
    }

    public void setOnDrawerScrollListener(OnDrawerScrollListener listener) {
        scrollListener = listener;
    }

    /** Stops the handle from taking touches until unlock. */
    public void lock() {
        // Only onHandle checks this; animations and open, close and toggle calls still work while
        // locked.
        locked = true;
    }

    public void unlock() {
        locked = false;
    }
}
