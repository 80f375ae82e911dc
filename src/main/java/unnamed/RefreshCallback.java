package unnamed;

/**
 * Called when requested data has arrived and the caller should refresh.
 */
public interface RefreshCallback {
    void onRefresh();
}
