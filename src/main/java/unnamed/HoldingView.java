package unnamed;

/**
 * A holdings table a page's presenter drives: it sends the table's requests, is told whether it
 * may load more rows, and is removed with the page.
 */
public interface HoldingView {

    void request0(int functionId, int requestId, TradeRequestParams params);

    void setOpenSupportLoadMore(boolean isOpenSupportLoadMore);

    void onRemove();
}
