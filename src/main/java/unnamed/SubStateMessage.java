package unnamed;

/**
 * The message most pages pass with an action: a type and a value (1 a stock, 5 a page id,
 * 19 a browser entry, 25 a login request...), plus the frame and function it came from and
 * whether the chart keeps its own settings.
 */
public class SubStateMessage extends CommonMessage {

    public int frameId = -1;
    public int functionId = -1;
    /** false to open the chart without applying the saved chart settings */
    public boolean applyChartConfig = true;

    public SubStateMessage(int type, Object data) {
        super(type, data);
    }

    public void setStock(StockItem stock) {
        setData(stock);
    }

    public void setStockItem(StockItem stock) {
        setData(stock);
    }
}
