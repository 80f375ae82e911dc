/*
 * Callback that receives whether a stock group is available, along with the group itself.
 */
package unnamed;

public interface DynamicGroupStateListener {

    void onStateChanged(boolean available,StockGroup mStockGroup);
}
