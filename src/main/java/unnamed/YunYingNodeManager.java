package unnamed;

/**
 * Holds the home page's operations (yunying) node: the item the page shows right after its entry
 * node, or none. The page asks for it each time its nodes are rebuilt (updateYunYingNode).
 */
public class YunYingNodeManager {

    private static YunYingNodeManager instance;

    private FirstPageItem item;

    private YunYingNodeManager() {
    }

    public static synchronized YunYingNodeManager getInstance() {
        if (instance == null) {
            instance = new YunYingNodeManager();
        }
        return instance;
    }

    /** The operations node's item; null when there is none to show. */
    public synchronized FirstPageItem getItem() {
        return item;
    }

    /** Sets the operations node's item; null takes it off the page at the next rebuild. */
    public synchronized void setItem(FirstPageItem item) {
        this.item = item;
    }
}
