/*
 * Resizes a panel in a FrameLayout by vertical drags, keeping its height between minHeight and
 * maxHeight, and snaps it open or closed when the finger lifts. onTouch sends a down event to
 * record the start Y, each move to moveHeight and the lift to settleHeight, which animates to
 * maxHeight or minHeight. A GestureDetector tracks the scroll direction so that, once expanded,
 * the touch is left to the list unless the list is at its top and the drag goes down.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.FrameLayout;

public class SlidePanelTouchListener implements View.OnTouchListener {

    private final int maxHeight;

    private final int minHeight;

    private final AbsListView listView;

    private final View panel;

    private final int gravity;
    private final GestureDetector gestureDetector;

    /**
     * True only when a move leaves the height exactly at maxHeight, or after an open animation
     * ends.
     */
    private boolean expanded;
    /**
     * Taken from the detector's scroll distance: a positive distanceY means the finger moved up
     * since the previous scroll event.
     */
    private boolean scrollingUp;
    /**
     * True while the last move grew the panel: the finger moving up, or down with Gravity.TOP.
     */
    private boolean draggingUp;
    private static final int SNAP_THRESHOLD = 50;
    /**
     * Raw screen Y of the previous event. -1 marks that no drag is in progress; the next move then
     * takes its own Y, giving a delta of 0.
     */
    private float lastRawY;
    /**
     * Cast at construction, so the panel must carry FrameLayout.LayoutParams. The same object is
     * edited and set back on every change.
     */
    private FrameLayout.LayoutParams panelParams = null;

    private SlidePanelTouchListener(Context context, AbsListView absListView, View view, int gravity, int maxHeight, int minHeight) {
        this.listView = absListView;
        this.panel = view;
        this.gravity = gravity;
        this.maxHeight = maxHeight;
        this.minHeight = minHeight;
        this.panelParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
                SlidePanelTouchListener.this.scrollingUp = distanceY > 0.0f;
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * These static setters return the value they store.
     */
    public static boolean setScrollingUp(SlidePanelTouchListener slidePanelTouchListener, boolean value) {
        slidePanelTouchListener.scrollingUp = value;
        return value;
    }

    public static boolean setExpanded(SlidePanelTouchListener slidePanelTouchListener, boolean value) {
        slidePanelTouchListener.expanded = value;
        return value;
    }

    public static SlidePanelTouchListener create(Context context, AbsListView absListView, View view, int gravity, int maxHeight, int minHeight) {
        return new SlidePanelTouchListener(context, absListView, view, gravity, maxHeight, minHeight);
    }

    private void moveHeight(MotionEvent motionEvent) {
        if (this.lastRawY == -1.0f) {
            this.lastRawY = motionEvent.getRawY();
        }
        // Positive when the finger moved up. Example with Gravity.BOTTOM: a previous Y of 800 and
        // a current Y of 780 give +20, so the height grows by 20 before clamping.
        float rawY = this.lastRawY - motionEvent.getRawY();
        this.draggingUp = (rawY > 0.0f) != (this.gravity == Gravity.TOP);
        // With Gravity.TOP the panel grows in the opposite direction
        if (this.gravity == Gravity.TOP) {
            rawY = -rawY;
        }
        this.lastRawY = motionEvent.getRawY();
        FrameLayout.LayoutParams layoutParams = this.panelParams;
        int height = layoutParams.height + ((int) rawY);
        int max = this.maxHeight;
        if (height > max) {
            height = max;
        }
        int min = this.minHeight;
        if (height < min) {
            height = min;
        }
        layoutParams.height = height;
        this.panel.setLayoutParams(layoutParams);
        // Expanded needs an exact match, so any move that ends below the maximum clears it.
        this.expanded = this.panelParams.height == this.maxHeight;
    }

    private void settleHeight() {
        // The snap choice depends only on the direction of the last move, not on the whole
        // gesture.
        this.lastRawY = -1.0f;
        if (!this.draggingUp) {
            FrameLayout.LayoutParams layoutParams = this.panelParams;
            int height = layoutParams.height;
            int max = this.maxHeight;
            // A shrinking release within the top fifth snaps open. Example: max 500 snaps open
            // between 401 and 499.
            if (height < max && height > (max * 4) / 5) {
                SlideUtils.animateHeight(this.panel, max, new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        SlidePanelTouchListener.this.expanded = true;
                    }
                });
                return;
            }
        }
        // A growing drag more than 50 px above the minimum snaps open; anything less falls back to
        // the minimum.
        if (this.draggingUp && this.panelParams.height > this.minHeight + SNAP_THRESHOLD) {
            SlideUtils.animateHeight(this.panel, this.maxHeight, new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    SlidePanelTouchListener.this.expanded = true;
                }
            });
        } else if (this.draggingUp) {
            FrameLayout.LayoutParams layoutParams = this.panelParams;
            int height = layoutParams.height;
            int min = this.minHeight;
            if (height <= min + SNAP_THRESHOLD) {
                SlideUtils.animateHeight(this.panel, min, new SimpleAnimationListener());
                return;
            }
        }
        // A shrinking release outside the snap-open band collapses to minHeight, and nothing
        // animates if the panel is already at minHeight. The collapse paths leave expanded as
        // moveHeight set it.
        if (!this.draggingUp) {
            FrameLayout.LayoutParams layoutParams = this.panelParams;
            if (layoutParams.height > this.minHeight) {
                SlideUtils.animateHeight(this.panel, this.minHeight, new SimpleAnimationListener());
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.gestureDetector.onTouchEvent(motionEvent)) {
            return false;
        }
        // once fully expanded, let the list scroll unless it is at its top and the gesture goes down
        if ((this.scrollingUp || !SlideUtils.isListAtTop(this.listView)) && this.expanded) {
            return false;
        }
        int action = motionEvent.getAction();
        // 0, 1 and 2 are MotionEvent.ACTION_DOWN, ACTION_UP and ACTION_MOVE. Any other action,
        // such as ACTION_CANCEL, is consumed without settling the panel.
        if (action == 0) {
            this.lastRawY = motionEvent.getRawY();
            // Consuming the down event keeps the following move and up events coming to this
            // listener.
            return true;
        } else if (action == 1) {
            settleHeight();
            return true;
        } else if (action != 2) {
            return true;
        } else {
            FrameLayout.LayoutParams layoutParams = this.panelParams;
            // At exactly maxHeight, the first move only lowers the height by 1 px and passes the
            // event on. The next move then goes through moveHeight with the panel below its
            // maximum.
            if (layoutParams.height == this.maxHeight) {
                layoutParams.height--;
                this.panel.setLayoutParams(layoutParams);
                return false;
            }
            moveHeight(motionEvent);
            return true;
        }
    }
}
