package unnamed;

import com.evtanix.plat.android.R;

/**
 * The broker home page's node of the feedback entry (IdeaFeedContainer), which FirstPageXiNan registers.
 */
public class IdeaFeedbackNode extends BaseFirstPageNode {
    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_idea_feed_xinan;
    }

    @Override
    public int getNodeType() {
        return 10104;
    }
}
