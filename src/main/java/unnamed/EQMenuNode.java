/*
 * Models an EQ menu packet node whose children are PushItem key/value pairs held in a DataSeries,
 * with its menu kind packed into the inherited flags word. The child accessors read children and
 * treat a null list as empty. getKind maps the flag bits to one of the KIND constants, and the
 * isKind helpers all build on it. createChild only builds a PushItem; it never attaches it to
 * children.
 */
package unnamed;

/**
 * EQ 菜单节点项。
 */
public class EQMenuNode extends PacketItem {
    public static final int KIND_0 = 0;
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;
    public static final int KIND_4 = 4;
    public static final int KIND_5 = 5;
    public static final int KIND_6 = 6;
    public static final int KIND_7 = 7;
    public static final int KIND_8 = 8;
    public static final int KIND_10 = 10;
    public static final int KIND_11 = 11;
    public static final int KIND_12 = 12;
    public static final int KIND_13 = 13;
    public static final int KIND_15 = 15;


    public String text;
    public int itemId;
    /**
     * Children may be null; the count and accessors then report zero children or a default result.
     */
    public DataSeries children;

    public EQMenuNode(int itemID) {
        super(itemID);
    }

    /**
     * The new item is returned to the caller, and the caller must add it to children for the
     * getters to see it.
     */
    public PushItem createChild(int key, int value) {
        PushItem item = new PushItem(key);
        item.setValue(value);
        return item;
    }

    @Override
    public int getStatus() {
        return 4002;
    }

    @Override
    public int getMaxItems() {
        return 8;
    }

    /**
     * Reads the public field, not the value passed to the constructor, so it stays 0 until
     * something assigns itemId.
     */
    public int getItemId() {
        return itemId;
    }

    public int getChildCount() {
        DataSeries list = children;
        return (list != null) ? list.size() : 0;
    }

    /**
     * 直接获取子节点的值（无需自己逐一解析 PushItem 对象）。
     */
    public int getChildValue(int index) {
        int value = 0;
        DataSeries list = children;
        if (list != null) {
            Object child = list.elementAt(index);
            // A child of any other type yields 0, the same as a missing list.
            if (child instanceof PushItem) {
                value = ((PushItem) child).getValue();
            }
        }
        return value;
    }

    /**
     * 获取指定索引处的子节点对象。
     *
     * @param index 子节点的从 0 开始的索引号。
     * @return 子节点对象。
     */
    public PushItem getChild(int index) {
        PushItem child = null;
        DataSeries list = children;
        if (list != null) {
            // Unlike getChildValue, this casts without checking, so a child that is not a PushItem
            // throws ClassCastException here.
            child = (PushItem) list.getItem(index);
        }
        return child;
    }


    /**
     * 返回 Menu 类型。
     *
     * @return 返回 Menu 类型，见 KIND_1, KIND_2 …… KIND_N
     */
    public int getKind() {
        int kind = KIND_0;
        // The mask 0xF0000 keeps bits 16 to 19, and each case is n shifted left by 16, mapping to
        // KIND_n. For example, flags 0x30005 masks to 0x30000 (196608), giving KIND_3. The values
        // 9 and 14 in those bits have no case and fall through to KIND_0, as does 0.
        switch (flags & 983040) {
            case 65536:
                kind = KIND_1;
                break;
            case 131072:
                kind = KIND_2;
                break;
            case 196608:
                kind = KIND_3;
                break;
            case 262144:
                kind = KIND_4;
                break;
            case 327680:
                kind = KIND_5;
                break;
            case 393216:
                kind = KIND_6;
                break;
            case 458752:
                kind = KIND_7;
                break;
            case 524288:
                kind = KIND_8;
                break;
            case 655360:
                kind = KIND_10;
                break;
            case 720896:
                kind = KIND_11;
                break;
            case 786432:
                kind = KIND_12;
                break;
            case 851968:
                kind = KIND_13;
                break;
            case 983040:
                kind = KIND_15;
                break;
            default:
                kind = KIND_0;
                break;
        }
        return kind;
    }

    public boolean isKind3() {
        return getKind() == KIND_3;
    }

    public boolean isKind1() {
        return getKind() == KIND_1;
    }

    public boolean isKind5() {
        return getKind() == KIND_5;
    }

    public boolean isKind4() {
        return getKind() == KIND_4;
    }

    public boolean isKind6() {
        return getKind() == KIND_6;
    }

    public boolean isKind8() {
        return getKind() == KIND_8;
    }

    /**
     * Both kinds answer true here, so callers need not call getKind twice.
     */
    public boolean isKind2OrKind7() {
        int kind = getKind();
        return kind == KIND_2 || kind == KIND_7;
    }

    @Override
    public String toString() {
        return "EQMenuNode";
    }
}
