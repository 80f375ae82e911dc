package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A page node with children: the pages or tabs it holds, in order. Its page type tells how the
 * page is built (9 a page queue, 10 a dialog, 12 a page in two parts), its index the child shown
 * first, and a redirect id sends it to another node.
 */
public class ListPacket extends NodeInfo {

    public int pageType;
    public int index;
    public int redirectId;
    public boolean pushPage;
    protected final List<PacketItem> children = new ArrayList<PacketItem>();

    public ListPacket(int flags) {
        super(flags);
    }

    public int getPageType() {
        return pageType;
    }

    public int getIndex() {
        return index;
    }

    public int getRedirectId() {
        return redirectId;
    }

    /** A page whose data the server pushes while it is shown. */
    public boolean isPushPage() {
        return pushPage;
    }

    public void addChild(PacketItem child) {
        children.add(child);
    }

    public int getChildCount() {
        return children.size();
    }

    public PacketItem getChild(int i) {
        return children.get(i);
    }
}
