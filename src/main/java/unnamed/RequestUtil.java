package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

import java.util.Locale;

/**
 * Stock codes of the HK/US trade pages as their requests carry them: trimmed, a US ticker in capitals, and a code
 * of the holdings (which may carry its market after a dot, as "00700.HK") without that market.
 */
public class RequestUtil {

    /** The code typed in the code box, as the stock info request (stockcode=) sends it. */
    public static String formatStockCode(String code) {
        return code == null ? null : code.trim().toUpperCase(Locale.US);
    }

    /** The code of a holdings row, without the market it may carry after a dot. */
    public static String parseStockCode(String code) {
        if (code == null) {
            return null;
        }
        String trimmed = code.trim();
        int dot = trimmed.lastIndexOf('.');
        return dot > 0 ? trimmed.substring(0, dot) : trimmed;
    }

    /** Whether the HK pages first ask the market's state (StockRequester); setting "hk_fenshi_market_request". */
    public static boolean isNewVersion() {
        FunctionConfig config = MiddlewareProxy.getFunctionManager();
        return config != null && config.getFunctionValue(FunctionConfig.HK_FENSHI_MARKET_REQUEST, 0) == 1;
    }

    /** Whether this broker trades HK stocks; setting "hk_trade_support". */
    public static boolean isSupported() {
        FunctionConfig config = MiddlewareProxy.getFunctionManager();
        return config != null && config.getFunctionValue(FunctionConfig.HK_TRADE_SUPPORT, 0) == 1;
    }
}
