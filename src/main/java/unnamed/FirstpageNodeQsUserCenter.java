package unnamed;

import com.evtanix.plat.android.R;

/**
 * The broker home page's node of the user centre's menu (UserCenterMenu), which FirstPageXiNan registers.
 */
public class FirstpageNodeQsUserCenter extends BaseFirstPageNode {
    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_user_center_xinan;
    }

    @Override
    public int getNodeType() {
        return 10102;
    }
}
