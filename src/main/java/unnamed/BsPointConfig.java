package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * Buy/sell points (买卖点) on the charts: the user's own trades marked on the timeshare and kline
 * charts, drawn when the broker supports them and the user has not switched them off in the tech
 * settings.
 */
public class BsPointConfig {

    public static boolean isBsPointEnabled() {
        return MiddlewareProxy.supportSBPoint()
                && PreferenceUtil.getBoolean(PreferenceUtil.techBspoint, PreferenceUtil.switchBspoint, true);
    }

    /**
     * Trades are marked for the Shanghai and Shenzhen stocks an account can hold.
     */
    public static boolean isBsPointSupported(StockItem stock) {
        return stock != null && (StockCodeChecker.isShMarket(stock.marketId)
                || StockCodeChecker.isSzMarket(stock.marketId) || StockCodeChecker.isKcbStock(stock));
    }
}
