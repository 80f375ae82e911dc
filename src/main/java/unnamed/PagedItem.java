package unnamed;

/**
 * 支持分页的股票数据
 */

public class PagedItem extends StockItem {
    private int pageNumber = 0;
    public PagedItem() {
    }

    /**
     * This copy takes name, code and marketId but not price or flag.
     */
    public PagedItem(StockItem stock, int pageNumber) {
        this.name = stock.name;
        this.code = stock.code;
        this.marketId = stock.marketId;
        this.pageNumber = pageNumber;
    }

    /**
     * This copy takes price and flag too, but leaves pageNumber at 0.
     */
    public PagedItem(StockItem stockItem) {
        super();
        this.name = stockItem.name;
        this.code = stockItem.code;
        this.price = stockItem.price;
        this.marketId = stockItem.marketId;
        this.flag = stockItem.flag;
    }

    /**
     * 构造函数
     *
     * @param name 股票名称
     * @param code 股票代码
     */
    public PagedItem(String name, String code) {
        super(name, code);
    }

    /**
     * 构造函数
     *
     * @param name   股票名称
     * @param code   股票代码
     * @param price  股票价格
     */
    public PagedItem(String name, String code, String price) {
        super(name, code, price);
    }

    /**
     * 构造函数
     *
     * @param name     股票名称
     * @param code     股票代码
     * @param price    股票价格
     * @param marketId 市场ID
     */
    public PagedItem(String name, String code, String price, String marketId) {
        super(name, code, price, marketId);
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
