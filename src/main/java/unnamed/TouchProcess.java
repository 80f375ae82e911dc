package unnamed;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Touch handling of a scrolling child inside a scrolling parent: it decides, gesture by gesture,
 * whether the parent may take the touch. A gesture starts with the child holding it; once the child
 * has scrolled to its edge (handleOverScrolled), the parent may take over. Subclasses refine the
 * decision in handleTouchEvent.
 */
public class TouchProcess {
    protected final ViewGroup viewGroup;
    protected VelocityTracker velocityTracker;
    protected float lastX;
    protected float lastY;
    protected boolean isChildOverScroll;

    public TouchProcess(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    /** Asks the parent to keep off (true) or lets it intercept the rest of the gesture (false). */
    protected void requestDisallowIntercept(boolean disallow) {
        ViewParent parent = viewGroup.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    /** Seen by the child's onInterceptTouchEvent: a new gesture starts with the child holding it. */
    public void handleInterceptTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = motionEvent.getX();
            lastY = motionEvent.getY();
            isChildOverScroll = false;
            requestDisallowIntercept(true);
        }
    }

    /**
     * Seen by the child's onTouchEvent: while the child is at its edge the parent may take the
     * gesture, else the child keeps it. Returns whether the event was consumed here (never).
     */
    public boolean handleTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            requestDisallowIntercept(!isChildOverScroll);
        }
        return false;
    }

    /** The child's scroll hit its top or bottom edge (true) or not (false). */
    public void handleOverScrolled(boolean clamped) {
        isChildOverScroll = clamped;
    }
}
