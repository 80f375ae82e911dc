package unnamed;

/**
 * Registered with StockManager (addCallback): callBack() is called when the self-stock groups have
 * changed, so the view rebuilds what it shows of them.
 */
public interface Callback {
    void callBack();
}
