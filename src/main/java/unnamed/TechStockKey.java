package unnamed;

/**
 * The stock a K-line or tech page is opened for: code, name, market id and the kind of page
 * (1 the K-line).
 */
public class TechStockKey {

    public final String code;
    public final String name;
    public final String marketId;
    public final int type;

    public TechStockKey(String code, String name, String marketId, int type) {
        this.code = code;
        this.name = name;
        this.marketId = marketId;
        this.type = type;
    }
}
