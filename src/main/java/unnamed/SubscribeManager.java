package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行情订阅表: which stocks and columns each request (by its ack / instance id) has subscribed to
 * push updates for. A new subscription under the same id replaces the old one.
 */
public class SubscribeManager {

    private static final SubscribeManager INSTANCE = new SubscribeManager();

    private final Map<Integer, Subscription> subscriptions = new HashMap<Integer, Subscription>();

    public static SubscribeManager getInstance() {
        return INSTANCE;
    }

    /** size: how many rows the page shows, from the first of codeList. */
    public synchronized void subscribe(int instanceId, List<StockItem> codeList, int[] columnIds, int size) {
        if (codeList == null || codeList.isEmpty()) {
            subscriptions.remove(instanceId);
            return;
        }
        int count = size <= 0 ? codeList.size() : Math.min(size, codeList.size());
        List<StockItem> codes = new ArrayList<StockItem>(codeList.subList(0, count));
        int[] columns = columnIds == null ? new int[0] : columnIds.clone();
        subscriptions.put(instanceId, new Subscription(codes, columns));
    }

    public synchronized void unsubscribe(int instanceId) {
        subscriptions.remove(instanceId);
    }

    private static class Subscription {
        final List<StockItem> codes;
        final int[] columnIds;

        Subscription(List<StockItem> codes, int[] columnIds) {
            this.codes = codes;
            this.columnIds = columnIds;
        }
    }
}
