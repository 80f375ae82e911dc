/*
 * Controls whether a view group's parent may take over a touch gesture. At each ACTION_DOWN the
 * parent is blocked, and once a move is more horizontal than vertical the parent is allowed to
 * intercept again.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.Objects;

public class SimpleTouchInterceptor implements TouchProcessor {
    public static final String TAG = "HXUIWebSimpleTouchProcess";
    private final ViewGroup viewGroup;

    public SimpleTouchInterceptor(ViewGroup viewGroup) {
        Objects.requireNonNull(viewGroup, "viewGroup is null");
        this.viewGroup = viewGroup;
    }

    /**
     * The flag is inverted before it reaches requestDisallowInterceptTouchEvent: false blocks the
     * parent, and true lets it intercept.
     */
    @Override
    public void requestParentDisallowIntercept(boolean allowIntercept) {
        ViewGroup viewGroup = this.viewGroup;
        if (viewGroup != null && viewGroup.getParent() != null) {
            this.viewGroup.getParent().requestDisallowInterceptTouchEvent(!allowIntercept);
        }
    }

    @Override
    public void onTouchEvent(MotionEvent ev) {
        // Each new gesture starts by stopping the parent from taking it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            requestParentDisallowIntercept(false);
        }
    }

    @Override
    public boolean shouldIntercept(float deltaX, float deltaY) {
        // Example: deltaX -8 and deltaY 3 give 8 - 3 = 5 > 0, so this returns true; equal
        // magnitudes return false.
        if (Math.abs(deltaX) - Math.abs(deltaY) > 0.0f) {
            requestParentDisallowIntercept(true);
            return true;
        }
        return false;
    }
}
