package unnamed;

/**
 * The capital data of the trade-capital page, one for the app: needRefresh asks the page to load
 * the data again (after a new trade login or a new session), refreshed says it has been loaded
 * since.
 */
public class TradeCapitalManager {

    private static TradeCapitalManager instance;

    public boolean needRefresh = true;
    public boolean refreshed;

    private TradeCapitalManager() {
    }

    public static synchronized TradeCapitalManager getInstance() {
        if (instance == null) {
            instance = new TradeCapitalManager();
        }
        return instance;
    }

    /** Forgets the load done so far; with needReload the page loads the data again when shown. */
    public void reset(boolean needReload) {
        needRefresh = needReload;
        refreshed = false;
    }
}
