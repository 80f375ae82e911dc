package unnamed;

import android.content.Context;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.ums.UmsEvent;

/**
 * Builds the statistics events for jumps and clicks: the event of a key (a view tag, a page id) is
 * the string-array resource "event_<key>" (category, label), 0 when the app defines none; a page
 * event's id is "page.<key>"; a stock clicked in a table is recorded under the current page.
 */
public class JumpCodeUtils {

    private static final String EVENT_STOCK_CLICK = "stockclick";
    private static final String EVENT_ARRAY_PREFIX = "event_";
    private static final String PAGE_EVENT_PREFIX = "page.";

    private JumpCodeUtils() {
    }

    /**
     * Event of clicking a stock: the current page id as category, the stock code as label.
     */
    public static UmsEvent createUmsEvent(Context context, String stockCode) {
        return new UmsEvent(EVENT_STOCK_CLICK, String.valueOf(MiddlewareProxy.getCurrentPageId()), stockCode);
    }

    /**
     * Resource id of the event array for the key, 0 when there is none.
     */
    public static int getJumpCode(Context context, String key) {
        if (context == null || key == null) {
            return 0;
        }
        return context.getResources().getIdentifier(EVENT_ARRAY_PREFIX + key, "array", context.getPackageName());
    }

    public static int getJumpCode(Context context, int id) {
        return getJumpCode(context, String.valueOf(id));
    }

    /**
     * Event array of a page, by its page id.
     */
    public static int buildJumpCode(Context context, int pageId) {
        return getJumpCode(context, pageId);
    }

    /**
     * Id of a page event for the key (for example a tab's url).
     */
    public static String buildCbasId(Context context, String key) {
        return PAGE_EVENT_PREFIX + key;
    }
}
