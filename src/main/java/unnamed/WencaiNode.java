/*
 * A first-page node of type 22 with a fixed layout and no other behavior of its own.
 */
package unnamed;

import com.evtanix.plat.android.R;

public class WencaiNode extends BaseFirstPageNode {
    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_wencaixuangu;
    }

    @Override
    public int getNodeType() {
        return 22;
    }
}
