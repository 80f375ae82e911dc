package unnamed;

/**
 * Told when a list's scroll state (idle, dragging, settling) changes.
 */
public interface OnScrollStateChangedListener {
    void onScrollStateChanged(int state);
}
