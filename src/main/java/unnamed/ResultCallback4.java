package unnamed;

/**
 * Told when the fenshi headline data of a stock has arrived.
 */
public interface ResultCallback4 {
    void onResult(StockTableColumns headLineData);
}
