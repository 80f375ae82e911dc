package unnamed;

/**
 * A page node with children: the pages or tabs it holds, in order. Its page type tells how the
 * page is built (9 a page queue, 10 a dialog, 12 a page in two parts), its index the child shown
 * first, and a redirect id sends it to another node. EQNodeFactory reads it from the node
 * configuration: four shorts, a key, a group key, the title, then the children (each a page id,
 * a key and a title) behind a flags byte. Item lists (BaseItemList) read its header through the
 * account getters.
 */
public class ListPacket extends NodeInfo {

    public boolean pushPage;
    public int attribute;
    public int imageResId;
    /** The third short of the header; the node's text label stays in ProductTypeInfo.label. */
    public int label;
    public int resDescription;
    public String key;
    public int groupKey;
    /** The flags byte before the children; the node's id stays in ProductTypeInfo.flags. */
    public int flags;
    /** The children (PacketItem), in order. */
    public DataSeries items = new DataSeries();

    public ListPacket(int flags) {
        super(flags);
    }

    /** A child that refers to the page with this id. */
    public PacketItem createChild(int packetId, int pageId, int value) {
        PacketRefItem child = new PacketRefItem(packetId, pageId);
        child.setValue(value);
        return child;
    }

    @Override
    public int getStatus() {
        return 4001;
    }

    /** Header (id, count), four shorts, two string lengths, a short and the child count. */
    @Override
    public int getMinSize() {
        return 21;
    }

    public int getAccountType() {
        return attribute;
    }

    public int getAccountState() {
        return imageResId;
    }

    public String getAccountName() {
        return key;
    }

    public int getAccountStatus() {
        return groupKey;
    }

    /** The page's kind (9 a page queue, 10 a dialog, 12 a page with a flag), the first header short. */
    public int getPageType() {
        return attribute;
    }

    /** The first page a page queue shows, the third header short. */
    public int getIndex() {
        return label;
    }

    /** The page shown in this one's place (0 none), the fourth header short. */
    public int getRedirectId() {
        return resDescription;
    }

    /** The key of the page's layout in PageLayoutMap, the second header short. */
    @Override
    public int getViewId() {
        return imageResId;
    }

    /** A page whose data the server pushes while it is shown. */
    public boolean isPushPage() {
        return pushPage;
    }

    public void addChild(PacketItem child) {
        items.add(child);
    }

    public int getChildCount() {
        return items == null ? 0 : items.size();
    }

    public PacketItem getChild(int index) {
        return (PacketItem) items.get(index);
    }
}
