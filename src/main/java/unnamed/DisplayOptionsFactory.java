package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * Builds how a chart shows its level lines (type 121) for a stock: they show only for a stock the
 * runtime data of the account knows, dashed on a K-line and solid on an intraday; the label the
 * old options carried is kept.
 */
public final class DisplayOptionsFactory {

    private DisplayOptionsFactory() {
    }

    public static CurveGraph.CurveDisplayOptions create(CurveGraph.CurveDisplayOptions old, StockItem stock,
            boolean kline) {
        boolean known = false;
        RuntimeDataManager dm = MiddlewareProxy.getmRuntimeDataManager();
        if (dm != null && stock != null && stock.code != null) {
            known = dm.getStockData(stock.code) != null;
        }
        String label = old != null ? old.label : null;
        boolean showTicks = old == null || old.showTicks;
        boolean filled = old != null && old.filled;
        return new CurveGraph.CurveDisplayOptions(known, label, showTicks, kline, filled);
    }
}
