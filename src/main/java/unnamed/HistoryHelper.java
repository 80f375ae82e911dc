package unnamed;

/**
 * The past days' intraday that a K-line opens from the bar under the cursor: the feature and the
 * stocks it is for.
 */
public final class HistoryHelper {

    private HistoryHelper() {
    }

    /** The history intraday views (history_fenshi_view layouts) are part of the app. */
    public static boolean isHistoryEnabled() {
        return true;
    }

    /** A stock whose market has intraday charts, so its past days' intraday can be opened. */
    public static boolean isHistoryStock(StockItem stock) {
        return stock != null && CurveViewConfig.isSupportedMarketString(stock.marketId);
    }
}
