package unnamed;

import com.evtanix.plat.android.R;

/**
 * First-page node kind of the new-stock notices (IPOSlideNodeQs): its type code and layout. The
 * tree names no type code for it; 51 stands beside the notice node's 50.
 */
public class FirstPageIPOSlideNode extends BaseFirstPageNode {

    @Override
    public int getNodeType() {
        return 51;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_ipo_slide_qs;
    }

}
