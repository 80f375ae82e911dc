package unnamed;

import com.evtanix.plat.android.R;

/**
 * The broker home page's node of the recommended financial products (RMLCContainer), which FirstPageXiNan registers.
 */
public class RmlcGroupFrame extends BaseFirstPageNode {
    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_rmlc_xinan;
    }

    @Override
    public int getNodeType() {
        return 10103;
    }
}
