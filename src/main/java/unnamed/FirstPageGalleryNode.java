package unnamed;

import com.evtanix.plat.android.R;

/**
 * First-page node kind of the banner gallery (GalleryNodeQs): its type code and
 * layout. The tree names no type code for it; 6 follows the bank transfer node's 5.
 */
public class FirstPageGalleryNode extends BaseFirstPageNode {

    @Override
    public int getNodeType() {
        return 6;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_gallery;
    }

}
