package unnamed;

import com.evtanix.plat.android.R;

/**
 * The broker home page's node of the broker's news of the day (MessageListQs), which FirstPageXiNan registers.
 */
public class FirstpageNodeQsMessage extends BaseFirstPageNode {
    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_message_xinan;
    }

    @Override
    public int getNodeType() {
        return 10101;
    }
}
