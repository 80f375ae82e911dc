/*
 * Describes one push entry built from a packet id. The id's top four bits give a cached type, and
 * its low 16 bits give the default for lowBits. Setters store a sort order, label, name,
 * statistics id and range spec. isInRange checks an id against the range spec, using two
 * separators read from the global configuration table, and getRequestId reports a fixed request id
 * for every instance.
 */
package unnamed;

import com.evtanix.util.HexinUtils;

public class PushItem extends PacketItem {
    /**
     * 消息类型，由包头高4位决定
     */
    public static final int TYPE_DEFAULT = 1;
    /**
     * These values do not follow the digit in their names: getType maps top nibble 3 to
     * TYPE_HEAD_3, which is 2, and top nibble 1 to TYPE_HEAD_1, which is 5.
     */
    public static final int TYPE_HEAD_3 = 2;
    public static final int TYPE_HEAD_2 = 3;
    public static final int TYPE_HEAD_4 = 4;
    public static final int TYPE_HEAD_1 = 5;
    public static final int TYPE_HEAD_5 = 6;
    public static final int TYPE_HEAD_6 = 7;
    public static final int TYPE_HEAD_7 = 8;
    public static final int TYPE_HEAD_F = 9;
    public static final int TYPE_HEAD_8 = 10;
    public static final int TYPE_HEAD_9 = 11;

    /**
     * 排序顺序
     */
    private int sortOrder;

    private String label;

    /**
     * A list of single values and ranges checked by isInRange; when it is null or empty, no id
     * matches.
     */
    private String rangeSpec;
    /** The entry's menu text ("name" or "name<separator>command") and its statistics id. */
    private String name;
    private String cbasId;
    /**
     * -1 marks the type as not computed yet; getType fills it on first call and returns the stored
     * value afterwards.
     */
    private int typeCache = -1;
    /** The frame (or sub menu) the entry opens; the low 16 bits of its id until the configuration sets it. */
    private int lowBits;

    /**
     * Example: packet id 0x12345678 gives lowBits 0x5678 until setLowBits replaces it.
     */
    public PushItem(int packetId) {
        super(packetId);
        lowBits = packetId & 0xffff;
    }

    // 按配置的分隔符拆分区间列表，判断值是否等于某个单值或落在某个区间内
    private boolean matchesRange(int inputValue, String rangeSpec) {
        // A null or empty spec never matches.
        if (rangeSpec == null || rangeSpec.length() == 0) {
            return false;
        }
        ConfigManager configManager = ConfigManager.getInstance();
        // Without a configuration table there are no separators, so nothing matches.
        if (configManager != null && configManager.getConfigTable() == null) {
            return false;
        }
        String pushStuffSplit = ConfigManager.getInstance().getConfigTable().getString("102");
        String pushStuffScope = ConfigManager.getInstance().getConfigTable().getString("103");
        // Both separators must be present and non-empty; otherwise nothing matches.
        if (pushStuffSplit == null || pushStuffScope == null || pushStuffSplit.length() == 0 || pushStuffScope.length() == 0) {
            return false;
        }
        String[] segments = HexinUtils.split(rangeSpec, pushStuffSplit);
        int segmentCount = (segments != null) ? segments.length : 0;
        int segmentIndex = 0;
        while (true) {
            if (segmentIndex < segmentCount) {
                String segment = segments[segmentIndex];
                // A segment containing the scope separator is an inclusive range start-to-end, and
                // a missing end counts as 0. For example, with "," as split and "-" as scope, spec
                // "5,10-20" matches 5 and 10 through 20, and "30-" matches only values from 30 up
                // to 0, which is none.
                if (segment.indexOf(pushStuffScope) >= 0) {
                    String[] rangeParts = HexinUtils.split(segment, pushStuffScope);
                    if (rangeParts != null) {
                        int rangeStart = 0;
                        int rangeEnd = 0;
                        if (rangeParts.length > 0) {
                            rangeStart = Integer.parseInt(rangeParts[0]);
                        }
                        if (rangeParts.length > 1) {
                            rangeEnd = Integer.parseInt(rangeParts[1]);
                        }
                        if (inputValue >= rangeStart && inputValue <= rangeEnd) {
                            return true;
                        }
                    }
                } else {
                    // A segment that is neither a range nor a number throws NumberFormatException
                    // out of isInRange.
                    int exactValue = Integer.parseInt(segment);
                    if (inputValue == exactValue) {
                        return true;
                    }
                }
                segmentIndex++;
            } else {
                break;
            }
        }
        return false;
    }

    /**
     * Example: packet id 0x30001234 masks to 0x30000000, so the type is TYPE_HEAD_3, which is 2.
     */
    public int getType() {
        if (typeCache < 0) {
            // Top nibbles 0 and 0xA to 0xE match no case and keep this default.
            typeCache = TYPE_DEFAULT;
            // 取包头高4位决定类型
            int ztsp = packetId & 0xf0000000;
            switch (ztsp) {
                case 0x80000000:
                    typeCache = TYPE_HEAD_8;
                    break;
                case 0x90000000:
                    typeCache = TYPE_HEAD_9;
                    break;
                case 0xf0000000:
                    typeCache = TYPE_HEAD_F;
                    break;
                case 0x10000000:
                    typeCache = TYPE_HEAD_1;
                    break;
                case 0x20000000:
                    typeCache = TYPE_HEAD_2;
                    break;
                case 0x30000000:
                    typeCache = TYPE_HEAD_3;
                    break;
                case 0x40000000:
                    typeCache = TYPE_HEAD_4;
                    break;
                case 0x50000000:
                    typeCache = TYPE_HEAD_5;
                    break;
                case 0x60000000:
                    typeCache = TYPE_HEAD_6;
                    break;
                case 0x70000000:
                    typeCache = TYPE_HEAD_7;
                    break;
            }
        }
        return typeCache;
    }

    public int getId() {
        return packetId;
    }

    public String getText() {
        return name;
    }

    /** The entry's link, its text as the menu lists it. */
    public String getHref() {
        // Returns the same field as getText.
        return name;
    }

    /** The entry's extra value (the item value). */
    public int getExtra() {
        return getValue();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCbasId() {
        return cbasId;
    }

    /** The entry's third string, its statistics id. */
    public void setValue(String cbasId) {
        // Stores the statistics id read back by getCbasId; it does not change the value returned
        // by getExtra.
        this.cbasId = cbasId;
    }

    public String getRangeSpec() {
        return rangeSpec;
    }

    public int getLowBits() {
        return lowBits;
    }

    /**
     * Replaces the default taken from the packet id in the constructor.
     */
    public void setLowBits(int lowBits) {
        this.lowBits = lowBits;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getLabel() {
        return label;
    }

    public boolean isInRange(int id) {
        return matchesRange(id, rangeSpec);
    }

    public void setSortOrder(int order) {
        sortOrder = order;
    }

    public void setRangeSpec(String spec) {
        rangeSpec = spec;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int getRequestId() {
        // The same request id for every instance, whatever its packet id.
        return 4006;
    }

}
