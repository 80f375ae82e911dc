package unnamed;

/**
 * What a fenshi tab hands its browser page (message type 54): the stock, the tab title, the url
 * to load and the page it came from.
 */
public class TabParamData {
    public StockItem stockItem;
    public String title;
    public String url;
    /** where the page was opened from; sent with the stay-time statistics */
    public String referer;
}
