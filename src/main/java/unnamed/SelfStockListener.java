package unnamed;

/**
 * Told when the self-selected stock list changes (a stock added or removed, with the stock's code
 * or entry flag) and when a sync of the list with the server has succeeded.
 */
public interface SelfStockListener {
    void selfStockChange(boolean changed, String stockCode);

    void syncSelfStockSuccess();
}
