package unnamed;

import android.view.View;

/**
 * A row (or title) of a sliding list: the part of it that moves sideways with the list, and a
 * call when it has moved.
 */
public interface SlidingItemView {
    /** The part that scrolls sideways, null when the row has none. */
    View getSlidingView();

    void onSliding(int scrolledX);
}
