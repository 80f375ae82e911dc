package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * Helpers around server replies: which pages re-theme their table header texts (the header keeps
 * its text views for a later colour refresh only on these frames, the self-stock page), checks of
 * reply columns, and the trade holdings request.
 */
public class MessageFactory {

    private static final String[] THEMED_HEADER_FRAME_IDS = {"2201"};
    private static final int FRAME_HOLDINGS = 2605;
    private static final int PAGE_HOLDINGS = 1808;

    private MessageFactory() {
    }

    public static boolean containsFrameId(String frameId) {
        for (String id : THEMED_HEADER_FRAME_IDS) {
            if (id.equals(frameId)) {
                return true;
            }
        }
        return false;
    }

    /** True when none of the values is null. */
    public static boolean isAllNotNull(Object... values) {
        if (values == null) {
            return false;
        }
        for (Object value : values) {
            if (value == null) {
                return false;
            }
        }
        return true;
    }

    /** True when every column has at least rowCount values. */
    public static boolean isRowCountValid(int rowCount, String[][] columns) {
        if (columns == null) {
            return false;
        }
        for (String[] column : columns) {
            if (column == null || column.length < rowCount) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the trade server for the holdings (持仓) of the logged-in account; the reply goes to the
     * receiver. Without a receiver the request only makes the server refresh the holdings it
     * pushes.
     */
    public static void requestChiCang(ServerDataClient receiver) {
        int instanceId = receiver != null ? ReceiverInstanceRegistry.getInstanceId(receiver) : -1;
        MiddlewareProxy.request(FRAME_HOLDINGS, PAGE_HOLDINGS, instanceId, "");
    }
}
