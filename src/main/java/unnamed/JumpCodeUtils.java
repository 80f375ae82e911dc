package unnamed;

import android.content.Context;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.ums.UmsEvent;

/**
 * Builds the statistics events for jumps out of a page: a stock clicked in a table is recorded
 * under the page it was clicked on.
 */
public class JumpCodeUtils {

    private static final String EVENT_STOCK_CLICK = "stockclick";

    private JumpCodeUtils() {
    }

    /**
     * Event of clicking a stock: the current page id as category, the stock code as label.
     */
    public static UmsEvent createUmsEvent(Context context, String stockCode) {
        return new UmsEvent(EVENT_STOCK_CLICK, String.valueOf(MiddlewareProxy.getCurrentPageId()), stockCode);
    }
}
