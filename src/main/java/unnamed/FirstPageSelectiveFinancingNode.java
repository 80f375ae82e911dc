/*
 * A first-page node that supplies only its layout resource and its node type code, 10014.
 */
package unnamed;

import com.evtanix.plat.android.R;

public class FirstPageSelectiveFinancingNode extends BaseFirstPageNode {

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_selective_financing;
    }

    @Override
    public int getNodeType() {
        return 10014;
    }
}
