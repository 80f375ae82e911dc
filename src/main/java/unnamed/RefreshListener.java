package unnamed;

/**
 * Told when the user pulls the refresh layout down far enough to refresh.
 */
public interface RefreshListener {

    void onRefresh(RefreshLayout refreshLayout);
}
