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

    /** The label shown in the menu. */
    public String getTitle() {
        return first;
    }

    public int getActionType() {
        return type;
    }

    /** An entry with an action type runs that action; one without is sent to the page. */
    public boolean isTypedAction() {
        return type != 0;
    }

    /** The action bar placement flags in the extra value: 1 always, 2 if room, 4 never, 8 with text. */
    public boolean isShowAlways() {
        return (extra & 1) != 0;
    }

    public boolean isShowIfRoom() {
        return (extra & 2) != 0;
    }

    public boolean isShowNever() {
        return (extra & 4) != 0;
    }

    public boolean isShowWithText() {
        return (extra & 8) != 0;
    }
}
