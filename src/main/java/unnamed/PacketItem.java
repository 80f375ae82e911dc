package unnamed;

/**
 * An item of a node: a tab or child entry with its id, a value, a title and subtitle and the key
 * of the layout it shows.
 */
public class PacketItem extends ProductTypeInfo {

    protected int packetId;
    protected int value;
    public String title;
    public String subTitle;
    public int pageKey;
    public String key;

    public PacketItem(int packetId) {
        super(packetId);
        this.packetId = packetId;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /** The item's text, as the node configuration gives it. */
    public void setValue(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getPageKey() {
        return pageKey;
    }

    /** The request code items of this kind are sent with. */
    public int getRequestId() {
        return getStatus();
    }
}
