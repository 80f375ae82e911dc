package unnamed;

import java.util.HashMap;

/**
 * A stock handed to a trade page as message type 21: the stock, the frame that takes the order
 * and the id of the tab to select on it (GGPriceButtonBarWeiTuo clicks the tab whose id is
 * getCode()). Extra int values for the page go into the item's extras by their id.
 */
public class StockOrderRequest extends StockItem {

    private int frameId = -1;
    private int tabId = -1;

    public StockOrderRequest(String name, String code) {
        super(name, code);
    }

    public StockOrderRequest(String name, String code, String marketId) {
        super(name, code, marketId);
    }

    /** The frame that takes the order and the tab to select on it. */
    public void setFrameIds(int frameId, int tabId) {
        this.frameId = frameId;
        this.tabId = tabId;
    }

    /** The id of the tab to select, -1 when none was set. */
    public int getCode() {
        return tabId;
    }

    public void putInt(int id, int value) {
        HashMap<String, String> extras = getExtras();
        if (extras == null) {
            extras = new HashMap<String, String>();
            setExtras(extras);
        }
        extras.put(String.valueOf(id), String.valueOf(value));
    }
}
