package unnamed;

/**
 * A child item that refers to another page node by its id.
 */
public class PacketRefItem extends PacketItem {

    public int pageId;

    public PacketRefItem(int packetId, int pageId) {
        super(packetId);
        this.pageId = pageId;
    }

    public int getPageId() {
        return pageId;
    }
}
