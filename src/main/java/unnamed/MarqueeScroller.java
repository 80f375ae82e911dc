package unnamed;

import android.os.SystemClock;

/**
 * The running offset of a marquee (the stock tags in the chart's title bar): each frame moves the
 * content left by a step; after one loop (the content's width and its gap) it is back at the start
 * and pauses there for a moment, as it does before the first loop.
 */
public class MarqueeScroller {

    private static final long PAUSE_MILLIS = 1500;

    private float offset;
    private boolean started;
    private boolean moved;
    private boolean roundEnd;
    private long roundEndTime;

    public MarqueeScroller() {
        reset();
    }

    /** Back to the start, pausing before the first loop. */
    public void reset() {
        offset = 0f;
        started = false;
        moved = false;
        roundEnd = true;
        roundEndTime = SystemClock.uptimeMillis();
    }

    /** Moves the content left by step; a loop of loopWidth ends back at the start. */
    public void advance(float loopWidth, float step) {
        started = true;
        float before = offset;
        offset -= step;
        if (offset <= -loopWidth) {
            offset = 0f;
            roundEnd = true;
            roundEndTime = SystemClock.uptimeMillis();
        }
        moved = offset != before;
    }

    /** At the start of a loop, before moving on. */
    public boolean isRoundEnd() {
        return roundEnd;
    }

    /** Whether the last advance moved the content. */
    public boolean hasMoved() {
        return moved;
    }

    /** Whether the pause at the start still lasts; once over, the next loop may begin. */
    public boolean shouldPause() {
        if (!roundEnd) {
            return false;
        }
        if (SystemClock.uptimeMillis() - roundEndTime < PAUSE_MILLIS) {
            return true;
        }
        roundEnd = false;
        return false;
    }

    public boolean isStarted() {
        return started;
    }

    /** The offset to draw the content at, 0 or less. */
    public float getOffset() {
        return offset;
    }
}
