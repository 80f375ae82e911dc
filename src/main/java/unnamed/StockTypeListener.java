package unnamed;

/**
 * Told the type of the current stock once the stock type presenter has it; the header shows the
 * matching market logo.
 */
public interface StockTypeListener {
    void onStockTypeReceive(String stockType);
}
