package unnamed;

/**
 * Told when a scroller's bar is shown or hidden.
 */
public interface BarChangeVisibleListener {
    void onBarVisible(boolean visible);
}
