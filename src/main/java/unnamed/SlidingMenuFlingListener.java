/*
 * Turns every fling into a scroll of the sliding menu content, ignoring horizontal speed. A
 * positive vertical velocity scrolls to the top, and zero or negative scrolls to the bottom.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.evtanix.android.component.stockgroup.SlidingMenuContent;

public class SlidingMenuFlingListener extends GestureDetector.SimpleOnGestureListener {
    private static final String TAG = SlidingMenuFlingListener.class.getSimpleName();

    private SlidingMenuContent content;

    public SlidingMenuFlingListener(@NonNull SlidingMenuContent content) {
        this.content = content;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Logger.logDebug(TAG, "onFling");
        if (velocityY > 0) {
            content.simpleScrollToTop(2);
        } else {
            content.simpleScrollToBottom(2);
        }
        // Always reports the fling as handled.
        return true;
    }
}
