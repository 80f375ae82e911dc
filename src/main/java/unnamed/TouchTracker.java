/*
 * Turns a MotionEvent stream into gesture callbacks for up to two pointers, keeping each pointer's
 * id, start position and current position in parallel slot arrays. Any pointer going down or up
 * ends the running gesture and refills the slots from the pointers still down; the gesture
 * restarts only if one was running. Otherwise a gesture starts on the first move that canStart()
 * allows. Each move updates positions and calls onGestureMove while tracking, and a cancel ends
 * the gesture and clears the slots.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.MotionEvent;

/**
 * Tracks the touch gestures using up to 2 fingers
 * </p>
 * Access to the properties is not synchronized. Update the variables in one thread and read
 * them from the same thread.
 */
public class TouchTracker {

    private static final int MAX_POINTERS = 2;

    /**
     * Slot i of every array belongs to the pointer whose id is pointerIds[i].
     */
    private final int[] pointerIds = new int[MAX_POINTERS];
    private final float[] startX = new float[MAX_POINTERS];
    private final float[] startY = new float[MAX_POINTERS];
    private final float[] currentX = new float[MAX_POINTERS];
    private final float[] currentY = new float[MAX_POINTERS];

    private int pointerCount;
    private TouchListener listener = null;
    private boolean tracking;

    public TouchTracker() {
        reset();
    }

    /**
     * Both notifiers check tracking, so start and end callbacks always alternate.
     */
    private void notifyEnd() {
        if (tracking) {
            tracking = false;
            if (listener != null) {
                listener.onGestureEnd(this);
            }
        }
    }

    private void notifyStart() {
        if (!tracking) {
            tracking = true;
            if (listener != null) {
                listener.onGestureStart(this);
            }
        }
    }

    public static TouchTracker create() {
        return new TouchTracker();
    }

    public interface TouchListener {

        public void onGestureStart(TouchTracker touch);

        public void onGestureMove(TouchTracker touch);

        public void onGestureEnd(TouchTracker touch);

    }

    public int getPointerCount() {
        return pointerCount;
    }

    /**
     * Getters return the live arrays; entries at or beyond pointerCount keep values from earlier
     * gestures.
     */
    public float[] getCurrentX() {
        return currentX;
    }

    public float[] getCurrentY() {
        return currentY;
    }

    public float[] getStartX() {
        return startX;
    }

    public float[] getStartY() {
        return startY;
    }

    public boolean isTracking() {
        return tracking;
    }

    public boolean onTouchEvent(MotionEvent ev) {

        final int action = ev.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                /*
                 * End the current gesture and track again the pointers that are still down.
                 * A gesture that was running is restarted with them.
                 */

                final boolean wasTracking = tracking;

                notifyEnd();
                reset();

                // Fills slots from pointer index 0 and skips a pointer that is lifting; e.g. with
                // three pointers and index 1 going up, the slots get pointers 0 and 2.
                for (int pointerIndex = 0; pointerIndex < MAX_POINTERS; pointerIndex++) {
                    final int resolvedPointerIndex = adjustPointerIndex(ev, pointerIndex);
                    // -1 means fewer pointers remain than there are slots, so the later slots stay
                    // unused.
                    if (resolvedPointerIndex == -1) {
                        break;
                    }

                    final int id = ev.getPointerId(resolvedPointerIndex);
                    pointerIds[pointerIndex] = id;
                    final float startX = ev.getX(resolvedPointerIndex);
                    // Start and current positions begin equal, so a restarted gesture has no
                    // displacement yet.
                    currentX[pointerIndex] = this.startX[pointerIndex] = startX;
                    final float startY = ev.getY(resolvedPointerIndex);
                    currentY[pointerIndex] = this.startY[pointerIndex] = startY;

                    pointerCount++;
                }

                // After a final ACTION_UP no pointer remains, so the gesture stays ended.
                if (wasTracking && pointerCount > 0) {
                    notifyStart();
                }

                return true;

            case MotionEvent.ACTION_MOVE:
                /*
                 * Update touch positions and notify the listener.
                 * If this is the first time pointers are moving, notify the listener about gesture start.
                 */

                for (int i = 0; i < MAX_POINTERS; i++) {
                    // Slots are matched by pointer id because pointer indices shift as fingers
                    // lift; an id not found in the event leaves that slot's position unchanged.
                    final int rPointerIndex = ev.findPointerIndex(pointerIds[i]);
                    if (rPointerIndex != -1) {
                        currentX[i] = ev.getX(rPointerIndex);
                        currentY[i] = ev.getY(rPointerIndex);
                    }
                }

                // Since canStart() returns true here, the first move after a down starts the
                // gesture.
                if (!tracking && canStart()) {
                    notifyStart();
                }

                if (tracking && listener != null) {
                    listener.onGestureMove(this);
                }

                return true;

            case MotionEvent.ACTION_CANCEL:
                /*
                 * Reset the variables and notify the listener about the gesture end.
                 */

                notifyEnd();
                reset();
                break;
        }

        return true;
    }

    /**
     * Maps a slot number to an event pointer index and skips the pointer being lifted on UP or
     * POINTER_UP. E.g. with two pointers and index 0 lifting, slot 0 maps to 1 and slot 1 maps to
     * 2, which is past the count and gives -1.
     */
    private int adjustPointerIndex(MotionEvent event, int forIndex) {
        final int pointerCount = event.getPointerCount();
        final int action = event.getActionMasked();
        final int actionPointerIndex = event.getActionIndex();

        if ((action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP)
                && forIndex >= actionPointerIndex) {
            forIndex++;
        }

        return forIndex >= pointerCount ? -1 : forIndex;
    }

    /**
     * Always true here; a subclass can override it to hold back gesture start on moves.
     */
    public boolean canStart() {
        return true;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void reset() {
        // Clears ids and count but leaves the coordinate arrays as they were.
        tracking = false;
        pointerCount = 0;

        for (int i = 0; i < MAX_POINTERS; i++) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                pointerIds[i] = MotionEvent.INVALID_POINTER_ID;
            } else {
                pointerIds[i] = -1;
            }
        }
    }

    /**
     * Does nothing when idle; otherwise the listener sees the end with the old starts, then a new
     * start whose starts equal the current positions.
     */
    public void rebaseStart() {
        if (!tracking) {
            return;
        }

        // re-dispatch end/start events to make it all in context
        notifyEnd();
        for (int i = 0; i < MAX_POINTERS; i++) {
            startX[i] = currentX[i];
            startY[i] = currentY[i];
        }
        notifyStart();
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }
}
