package unnamed;

/**
 * The refresh layout as its listeners see it (SmartRefreshLayout implements it).
 */
public interface RefreshLayout {

    /**
     * Turns pull-down refreshing on or off.
     */
    RefreshLayout setEnableRefresh(boolean enabled);
}
