package unnamed;

/**
 * A stock in the market-movement (dpyd) lists: the stock item with its change text and colour,
 * from the sector feed (dzf) or from the live change-percent table (zdf).
 */
public class YdStockInfo extends StockItem {

    public String zdfValue;
    public int zdfColor;

    public YdStockInfo() {
    }

    public YdStockInfo(String name, String code, String marketId, String zdfValue, int zdfColor) {
        super(name, code, marketId);
        this.zdfValue = zdfValue;
        this.zdfColor = zdfColor;
    }
}
