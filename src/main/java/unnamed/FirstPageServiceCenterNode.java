package unnamed;

import com.evtanix.plat.android.R;

/**
 * First-page node kind of the service centre's line (ServiceCenterQs): its type code and
 * layout. The tree names no type code for it; 10 follows the live rooms' 9.
 */
public class FirstPageServiceCenterNode extends BaseFirstPageNode {

    @Override
    public int getNodeType() {
        return 10;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_service_center_qs;
    }

}
