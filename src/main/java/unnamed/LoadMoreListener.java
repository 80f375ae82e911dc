package unnamed;

/**
 * Told when the user pulls the refresh layout up far enough to load the next page.
 */
public interface LoadMoreListener {

    void onLoadMore(RefreshLayout refreshLayout);
}
