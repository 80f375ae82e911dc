/*
 * Gives a first-page node its own layout resource and the fixed node type code 10004.
 */
package unnamed;

import com.evtanix.plat.android.R;

public class GoldAdviserNode extends BaseFirstPageNode {

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_gold_adviser_qs;
    }

    @Override
    public int getNodeType() {
        return 10004;
    }
}
