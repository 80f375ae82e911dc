package unnamed;

/**
 * The protection-price option of a limit-price buy (ctrl 2221): the value the trade server gives
 * with the stock's info on the page's frame is sent back with the order.
 */
public class TradeOptionHelper {
    private static final int CTRL_OPTION = 2221;

    private final int frameId;
    private StockItem stock;
    private String selectedValue = "";

    public TradeOptionHelper(int frameId) {
        this.frameId = frameId;
    }

    public void setStockInfo(StockItem stock) {
        this.stock = stock;
    }

    /** Takes the option from a stock info reply of the helper's frame for the stock set. */
    public void parseCtrlStruct(CtrlStruct ctrl, boolean keepSelection) {
        if (ctrl == null || stock == null || ctrl.getFrameId() != -1 && ctrl.getFrameId() != frameId) {
            return;
        }
        String value = ctrl.getCtrlContent(CTRL_OPTION);
        if (value != null && !(keepSelection && selectedValue.length() > 0)) {
            selectedValue = value;
        }
    }

    public String getSelectedValue() {
        return selectedValue;
    }

    public void reset() {
        selectedValue = "";
    }

    public void release() {
        stock = null;
        selectedValue = "";
    }
}
