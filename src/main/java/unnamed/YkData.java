package unnamed;

/**
 * One account's equity (total asset) and profit, keyed by the account.
 */
public class YkData {
    public String key;
    public double equity;
    public double profit;

    public YkData(String key, double equity, double profit) {
        this.key = key;
        this.equity = equity;
        this.profit = profit;
    }
}
