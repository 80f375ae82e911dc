package unnamed;

/**
 * Notifies a change in availability together with the affected StockGroup.
 */
public interface ChangeListener3 {

    void onStateChanged(boolean available,StockGroup mStockGroup);
}
