package unnamed;

/**
 * A stock opened on a chart with a tech to show: the stock, the tech's rid (-1 when the chart
 * picks it) and parameters such as the period in its extras.
 */
public class TechStockData extends StockItem {

    private int rid = -1;

    public TechStockData(String name, String code) {
        super(name, code);
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    /**
     * The parameter key from the extras, or defaultValue.
     */
    public String getParam(String key, String defaultValue) {
        return getExtra(key, defaultValue);
    }
}
