package unnamed;

import android.graphics.Rect;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;

/**
 * The operation bar of a K-line (zoom in and out, move left and right, the cursor): whether it is
 * opened out, which operations can be used now, and a tap on its handle that opens or folds it.
 */
public class CurveOperationGuide {

    private boolean expanded = true;
    private final SparseBooleanArray operations = new SparseBooleanArray();
    private final Rect handleBounds = new Rect();

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** Whether operation opId (8 zoom out, 9 move left, 25 the cursor, ...) can be used now. */
    public void updateOperation(int opId, boolean enabled) {
        operations.put(opId, enabled);
    }

    public boolean isOperationEnabled(int opId) {
        return operations.get(opId, false);
    }

    /** A key's state (a period, the cursor), kept like an operation. */
    public void setKeyState(int key, boolean state) {
        updateOperation(key, state);
    }

    /** Where the handle that opens and folds the bar is drawn. */
    public void setHandleBounds(int left, int top, int right, int bottom) {
        handleBounds.set(left, top, right, bottom);
    }

    /** A tap released on the handle opens or folds the bar; returns whether the touch was taken. */
    public boolean handleTouch(MotionEvent event) {
        if (event == null || handleBounds.isEmpty()) {
            return false;
        }
        boolean inside = handleBounds.contains((int) event.getX(), (int) event.getY());
        if (inside && event.getAction() == MotionEvent.ACTION_UP) {
            expanded = !expanded;
        }
        return inside;
    }
}
