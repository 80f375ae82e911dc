/*
 * Callback with a single method that receives a StockItem result.
 */
package unnamed;

public interface StockItemCallback
{
    /**
     * 调用结果
     */
    void onResult(StockItem result);
}
