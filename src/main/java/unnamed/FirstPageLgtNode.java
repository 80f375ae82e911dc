/*
 * Node that reports node type 3 and the firstpage_node_lgt layout id. Other behaviour comes from
 * BaseFirstPageNode.
 */
package unnamed;

import com.evtanix.plat.android.R;

/**
 * 首页节点
 */
public class FirstPageLgtNode extends BaseFirstPageNode {

    /**
     * 获取View对象的layout id
     *
     * @return 节点的layout id
     */
    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_lgt;
    }

    @Override
    public int getNodeType() {
        return 3;
    }
}
