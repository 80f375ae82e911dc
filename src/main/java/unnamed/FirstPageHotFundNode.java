package unnamed;

import com.evtanix.plat.android.R;

/**
 * First-page node kind of the hot funds (HotFundNodeQS): its type code and
 * layout. The tree names no type code for it; 8 follows the news flipper's 7.
 */
public class FirstPageHotFundNode extends BaseFirstPageNode {

    @Override
    public int getNodeType() {
        return 8;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_hotfund_qs;
    }

}
