package unnamed;

/**
 * The trade server's quote of the stock an order page trades (frame given): the extra value the
 * quote carries (ctrl 2221), which the order sends back.
 */
public class StockRequest {

    private final int frameId;
    private StockItem stock;
    private String extraValue;

    public StockRequest(int frameId) {
        this.frameId = frameId;
    }

    public void setStock(StockItem stock) {
        this.stock = stock;
    }

    /** A quote reply: keeps its extra value (unless only a refresh and it has none). */
    public void onData(CtrlStruct data, boolean refresh) {
        String value = data == null ? null : data.getCtrlValue(2221);
        if (value != null || !refresh) {
            extraValue = value;
        }
    }

    public String getExtraValue() {
        return extraValue;
    }

    public void reset() {
        extraValue = null;
    }

    public void release() {
        stock = null;
        extraValue = null;
    }
}
