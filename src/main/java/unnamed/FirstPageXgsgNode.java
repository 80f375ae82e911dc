package unnamed;

import com.evtanix.plat.android.R;

/**
 * First-page node kind of today's new stocks with the one-key buy (XgsgNodeQsGZ): its type code and
 * layout. The tree names no type code for it; 52 stands beside the new-stock notices' 51.
 */
public class FirstPageXgsgNode extends BaseFirstPageNode {

    @Override
    public int getNodeType() {
        return 52;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_xgsg_gz;
    }

}
