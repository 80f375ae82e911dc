package unnamed;

/**
 * A stock to trade together with the trade page to open for it (pageId) once the trade login
 * is done.
 */
public class PageStockItem extends StockItem {
    private int pageId = -1;

    public PageStockItem(String name, String code, String marketId) {
        super(name, code, marketId);
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }
}
