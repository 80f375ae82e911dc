/*
 * Receives a request's text data or a StockItem error, and can be destroyed.
 */
package unnamed;

public interface DataCallback {
    void onData(String info);
    void onError(StockItem stockItem);
    void destroy();
}
