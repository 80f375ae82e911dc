package unnamed;

import com.evtanix.plat.android.R;

/**
 * First-page node kind of the live rooms (LiveRoomNode): its type code and
 * layout. The tree names no type code for it; 9 follows the hot funds' 8.
 */
public class FirstPageLiveRoomNode extends BaseFirstPageNode {

    @Override
    public int getNodeType() {
        return 9;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_live_room;
    }

}
