package unnamed;

/**
 * The refresh layout as its listeners see it (SmartRefreshLayout implements it).
 */
public interface Result2 {

    /**
     * Turns pull-down refreshing on or off.
     */
    Result2 setEnableRefresh(boolean enabled);
}
