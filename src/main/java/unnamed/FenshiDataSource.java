package unnamed;

/**
 * Where the intraday data of a K-line unit's stock comes from: whether the stock's market has an
 * intraday chart the unit can open (its history intraday and hover tab follow this).
 */
public class FenshiDataSource {

    private boolean supportedMarket;

    public void setMarketType(boolean supportedMarket) {
        this.supportedMarket = supportedMarket;
    }

    public boolean isSupportedMarket() {
        return supportedMarket;
    }
}
