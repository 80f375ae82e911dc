/*
 * Node that reports node type 13 and the data-center layout id. All other behaviour comes from
 * BaseFirstPageNode.
 */
package unnamed;

import com.evtanix.plat.android.R;

/**
 * 首页的数据中心节点
 */
public class FirstPageDataCenterNode extends BaseFirstPageNode {

    /**
     * 首页数据中心的类型
     *
     * @return 13
     */
    @Override
    public int getNodeType() {
        return 13;
    }

    /**
     * 首页的数据中心样式
     *
     * @return 样式id
     */
    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_datacenter_qs;
    }
}
