/*
 * Supplies the home-page notice node with node type 50 and a layout picked by the
 * firstpage_node_notice_is_flipper_type boolean resource: the slide layout when true, the plain
 * notice layout otherwise.
 */
package unnamed;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

/**
 * 首页公告节点Item
 */
public class FirstPageNoticeItem extends BaseFirstPageNode {
    @Override
    public int getLayoutId() {
        if(HexinApplication.getInstance().getResources().getBoolean(R.bool.firstpage_node_notice_is_flipper_type)){
            return R.layout.firstpage_node_notice_and_ipo_slide;
        }
        return R.layout.firstpage_node_notice_qs;
    }

    @Override
    public int getNodeType() {
        return 50;
    }  

}
