package unnamed;

import android.util.SparseArray;

/**
 * The home page's node registry: module id (tid) -> the node kind that builds it. The node
 * creator skips every node list entry whose tid has no kind here. A page may register its own
 * kinds (a kind registered later replaces the one with the same tid).
 */
public final class NodeFactoryRegistry {

    public static final SparseArray<FirstpageNodeHandler> factories = new SparseArray<FirstpageNodeHandler>();

    static {
        register(new EntryListNode());
        register(new FirstpageAdsYunYingNode());
        register(new FirstPageLgtNode());
        register(new FirstPageTzckQsNode());
        register(new StockToBankNode());
        register(new FirstPageDataCenterNode());
        register(new FirstPageNodeYuyingQs());
        register(new WencaiNode());
        register(new FirstPageNoticeItem());
        register(new FirstPageIPOSlideNode());
        register(new FirstPageXgsgNode());
        register(new GoldAdviserNode());
        register(new FirstPageSelectiveFinancingNode());
        register(new FirstPageGalleryNode());
        register(new FirstPageNewsSlideNode());
        register(new FirstPageHotFundNode());
        register(new FirstPageLiveRoomNode());
        register(new FirstPageServiceCenterNode());
    }

    private NodeFactoryRegistry() {
    }

    public static void register(BaseFirstPageNode node) {
        factories.put(node.getNodeType(), node);
    }
}
