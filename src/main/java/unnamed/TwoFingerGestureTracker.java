/*
 * Turns the pointer positions kept by a TouchTracker into two-finger gesture values: center,
 * translation, rotation and scale. The constructor registers this object as the tracker's
 * listener, and each begin, update and end notification is passed on to the GestureListener set
 * through setListener, or dropped when none is set. Touch events, pause and resume go straight to
 * the tracker, and every derived value is computed on demand from the tracker's start and current
 * coordinate arrays.
 */
package unnamed;

import android.view.MotionEvent;

public class TwoFingerGestureTracker implements TouchTracker.Listener {

    private final TouchTracker tracker;
    private TwoFingerGestureTracker.GestureListener listener = null;

    /**
     * Mean of the first count entries; zero pointers give 0 instead of dividing by zero.
     */
    private float average(float[] values, int count) {
        float sum = 0.f;
        for (int i = 0; i < count; ++i) {
            sum += values[i];
        }

        return count > 0 ? sum / (float) count : 0.f;
    }

    public static TwoFingerGestureTracker create() {
        return new TwoFingerGestureTracker(TouchTracker.obtain());
    }

    public TwoFingerGestureTracker(TouchTracker tracker) {
        this.tracker = tracker;
        this.tracker.setListener(this);
    }

    @Override
    public void onTrackingBegin(TouchTracker source) {
        if (listener != null) {
            listener.onBegin(this);
        }
    }

    @Override
    public void onTrackingEnd(TouchTracker source) {
        if (listener != null) {
            listener.onEnd(this);
        }
    }

    @Override
    public void onTrackingUpdate(TouchTracker source) {
        if (listener != null) {
            listener.onUpdate(this);
        }
    }

    public float getCenterX() {
        // Averages the start positions, not the current ones, so the center stays where the
        // gesture began.
        return average(tracker.getStartX(), tracker.getPointerCount());
    }

    public float getCenterY() {
        return average(tracker.getStartY(), tracker.getPointerCount());
    }

    public float getRotation() {
        if (tracker.getPointerCount() < 2) {
            return 0.f;
        }

        float dx1 = tracker.getStartX()[1] - tracker.getStartX()[0];
        float dy1 = tracker.getStartY()[1] - tracker.getStartY()[0];

        float dx2 = tracker.getCurrentX()[1] - tracker.getCurrentX()[0];
        float dy2 = tracker.getCurrentY()[1] - tracker.getCurrentY()[0];

        // Angle change of the vector from the first to the second pointer, in radians: start (1,0)
        // and current (0,1) give π/2.
        return (float) Math.atan2((double) dy2, (double) dx2) - (float) Math.atan2((double) dy1, (double) dx1);
    }

    public float getScale() {
        if (tracker.getPointerCount() < 2) {
            return 1.f;
        }

        float dx1 = tracker.getStartX()[1] - tracker.getStartX()[0];
        float dy1 = tracker.getStartY()[1] - tracker.getStartY()[0];

        float dx2 = tracker.getCurrentX()[1] - tracker.getCurrentX()[0];
        float dy2 = tracker.getCurrentY()[1] - tracker.getCurrentY()[0];

        float dist1 = (float) Math.hypot((double) dx1, (double) dy1);
        float dist2 = (float) Math.hypot((double) dx2, (double) dy2);

        // Ratio of current to starting finger distance; fingers moving from 100 px to 150 px apart
        // give 1.5.
        return dist2 / dist1;
    }

    public float getDeltaX() {
        // Mean current minus mean start: pointers starting at x 10 and 30 and now at 20 and 40
        // give 10.
        return average(tracker.getCurrentX(), tracker.getPointerCount()) - average(tracker.getStartX(), tracker.getPointerCount());
    }

    public float getDeltaY() {
        return average(tracker.getCurrentY(), tracker.getPointerCount()) - average(tracker.getStartY(), tracker.getPointerCount());
    }

    public boolean isInProgress() {
        return tracker.isInProgress();
    }

    public boolean onTouchEvent(MotionEvent ev) {
        return tracker.onTouchEvent(ev);
    }

    public void pause() {
        tracker.pause();
    }

    public void resume() {
        tracker.resume();
    }

    public void setListener(TwoFingerGestureTracker.GestureListener l) {
        listener = l;
    }

    public interface GestureListener {
        void onBegin(TwoFingerGestureTracker tracker);

        void onEnd(TwoFingerGestureTracker tracker);

        void onUpdate(TwoFingerGestureTracker tracker);
    }
}
