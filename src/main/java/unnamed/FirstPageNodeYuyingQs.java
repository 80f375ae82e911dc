/*
 * Home page node that uses the scroll layout and reports node type 15.
 */
package unnamed;

import com.evtanix.plat.android.R;

public class FirstPageNodeYuyingQs extends BaseFirstPageNode {

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_scroll_yuying_qs;
    }

    @Override
    public int getNodeType() {
        return 15;
    }

}
