/*
 * Handles each touch event by deciding what to pass to the inherited requestDisallowIntercept. It
 * uses a velocity tracker, two flags set from outside and the inherited isChildOverScroll.
 * handleTouchEvent never consumes an event and returns false in every case.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewGroup;

public class TopModeTouchProcess extends TouchProcess {
    private static final String TAG = "TopModeTouchProcess";

    private boolean isInTopViewMode;
    private boolean isParentOverScroll;

    public TopModeTouchProcess(ViewGroup viewGroup) {
        super(viewGroup);
    }

    public void setInTopViewMode(boolean isInTopViewMode) {
        this.isInTopViewMode = isInTopViewMode;
        System.out.println("TopModeTouchProcess_setParentOverScroll():" + "isInTopViewMode=" + isInTopViewMode);
    }

    public void setParentOverScroll(boolean isParentOverScroll) {
        this.isParentOverScroll = isParentOverScroll;
        System.out.println("TopModeTouchProcess_setParentOverScroll():" + "isParentOverScroll=" + isParentOverScroll);
    }

    @Override
    public boolean handleTouchEvent(MotionEvent motionEvent) {
        // The tracker is obtained lazily, because UP and CANCEL recycle it and set the field to
        // null.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(motionEvent);
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = motionEvent.getX();
            lastY = motionEvent.getY();
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            // 1000 gives velocities in pixels per second, so the threshold below is 300 px/s.
            velocityTracker.computeCurrentVelocity(1000);
            float vX = velocityTracker.getXVelocity();
            float vY = velocityTracker.getYVelocity();
            // a fast, mainly horizontal swipe
            if (Math.abs(vX) > 300 && (Math.abs(vX) - Math.abs(vY)) > 0) {
                // Example: vX -500 and vY 200 give 500 > 300 and 500 - 200 > 0, so this branch
                // runs; vX 400 with vY 450 fails the second test and moves on to the mode checks.
                requestDisallowIntercept(true);
                return false;
            } else {
                // Outside top view mode, a slower or mostly vertical move also passes true.
                if (!isInTopViewMode) {
                    requestDisallowIntercept(true);
                    return false;
                }
                if (isInTopViewMode || isChildOverScroll || isParentOverScroll) {
                    // In top view mode, only a child overscroll passes false; without one, nothing
                    // is requested and the method falls through to return false.
                    if (isInTopViewMode && isChildOverScroll) {
                        requestDisallowIntercept(false);
                        return false;
                    }
                } else {
                    requestDisallowIntercept(true);
                    return false;
                }
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }
        return false;
    }
}
