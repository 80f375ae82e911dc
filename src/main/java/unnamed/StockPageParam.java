package unnamed;

/**
 * A stock handed to a trade page with the page id that chooses the page's mode.
 */
public class StockPageParam {

    public String code;
    private int pageId;

    public int getPageId() {
        return pageId;
    }
}
