package unnamed;

import com.evtanix.plat.android.R;

/**
 * First-page node kind of the news flipper (NewsSlideNodeQs): its type code and
 * layout. The tree names no type code for it; 7 follows the banner gallery's 6.
 */
public class FirstPageNewsSlideNode extends BaseFirstPageNode {

    @Override
    public int getNodeType() {
        return 7;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_news_slide_qs;
    }

}
