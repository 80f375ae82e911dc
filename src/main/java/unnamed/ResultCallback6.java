package unnamed;

/**
 * Single-method interface, so a lambda can implement it.
 */
public interface ResultCallback6
{
    /**
     * 调用结果
     */
    void onResult(StockItem result);
}
