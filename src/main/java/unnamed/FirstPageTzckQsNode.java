/*
 * A first-page node that reports node type 4 and inflates the firstpage_node_tzck_qs layout.
 */
package unnamed;

import com.evtanix.plat.android.R;

public class FirstPageTzckQsNode extends BaseFirstPageNode {

    @Override
    public int getNodeType() {
        return 4;
    }

	@Override
	public int getLayoutId() {
        return R.layout.firstpage_node_tzck_qs;
	}

}
