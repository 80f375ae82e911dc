package unnamed;

/**
 * Told when the fenshi headline data of a stock has arrived.
 */
public interface FenShiDataArriveListener {
    void onResult(StockTableColumns headLineData);
}
