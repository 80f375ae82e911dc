package unnamed;

/**
 * A page menu entry: a title/value pair with the id the menu reports when it is chosen, its
 * action type, the frame it opens, its place in the menu and an extra value.
 */
public class MenuItemData extends StringPair {

    private final int id;
    private final int type;
    private final int frameId;
    private final int sortOrder;
    private final int extra;

    public MenuItemData(int id, String first, String second, int type, int frameId, int sortOrder, int extra) {
        super(first, second);
        this.id = id;
        this.type = type;
        this.frameId = frameId;
        this.sortOrder = sortOrder;
        this.extra = extra;
    }

    public int getId() {
        return id;
    }

    /** The entry's title. */
    public String getName() {
        return first;
    }

    /** The entry's value, handed to the page when the entry is chosen. */
    public String getParam() {
        return second;
    }

    public int getType() {
        return type;
    }

    public int getFrameId() {
        return frameId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getExtra() {
        return extra;
    }
}
