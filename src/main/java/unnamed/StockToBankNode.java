/*
 * Base first-page node that reports node type 5 and layout firstpage_node_stock_to_bank.
 */
package unnamed;

import com.evtanix.plat.android.R;

/**
 * 股转银数据块
 */
public class StockToBankNode extends BaseFirstPageNode {
    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_stock_to_bank;
    }

    @Override
    public int getNodeType() {
        return 5;
    }
}
