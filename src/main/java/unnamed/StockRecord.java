package unnamed;

/**
 * One row of the new-stock subscription history: date, stock, volume, price, status and market.
 */
public class StockRecord {
    public String purchaseDate;
    public String statusText;
    public String stockName;
    public String stockCode;
    public String purchaseNumber;
    public String statusCode;
    public String stockPrice;
    public String tradeInfo;
    public String tradeId;
}
