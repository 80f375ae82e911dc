package unnamed;

import android.view.ViewGroup;

/**
 * The page queue (page type 9) the page factory builds while the US-market quotes are switched
 * on (function hq_is_support_gmg); it holds and switches its pages as HexinPage does.
 */
public class GmgMarketPageQueue extends HexinPage {

    public GmgMarketPageQueue(NodeInfo nodeInfo, ViewGroup contentView) {
        super(nodeInfo, contentView);
    }
}
