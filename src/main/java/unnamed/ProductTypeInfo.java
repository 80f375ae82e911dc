/*
 * Describes one product-type node built from a flags word, together with a label and an item
 * count. The flags value doubles as the node's code, and getProductType classifies the node from a
 * six-bit field of it. The remaining getters return fixed values.
 */
package unnamed;

public class ProductTypeInfo implements ProtocolCodes {
    public static final int TYPE_OTHER = 8;

    /**
     * The chained constants run from STOCK 1 to HK 8.
     */
    public static final int TYPE_STOCK = 1;
    public static final int TYPE_FUTURES = TYPE_STOCK + 1;
    public static final int TYPE_INDEX = TYPE_FUTURES + 1;
    public static final int TYPE_FUND = TYPE_INDEX + 1;
    public static final int TYPE_BOND = TYPE_FUND + 1;
    public static final int TYPE_WARRANT = TYPE_BOND + 1;
    public static final int TYPE_FOREX = TYPE_WARRANT + 1;
    public static final int TYPE_HK = TYPE_FOREX + 1;

    public int count = 0;
    public String label = "";
    public int flags;

    public ProductTypeInfo(int flags) {
        this.flags = flags;
    }

    public String getLabel() {
        return label;
    }

    /** The node's id as the node store keys it: the flags word it was made with. */
    public int getCode() {
        return flags;
    }

    public int getCount() {
        return count;
    }

    public int getProductType() {
        int result;
        // Masking with 0x3f00000 keeps bits 20 to 25, so lower bits don't matter: flags 0x1A00005
        // masks to 0x1A00000 and gives TYPE_FUND (4). A zero field, as in 0xFF, gives TYPE_INDEX,
        // and any unlisted field gives TYPE_STOCK.
        switch (flags & 0x3f00000) {
            case 0x1800000:
                result = TYPE_FOREX;
                break;
            case 0x1900000:
                result = TYPE_FUTURES;
                break;
            case 0x1A00000:
                result = TYPE_FUND;
                break;
            case 0x1D00000:
                result = TYPE_HK;
                break;
            case 0x0000000:
            case 0x1F00000:
                result = TYPE_INDEX;
                break;
            default:
                result = TYPE_STOCK;
                break;
        }
        return result;
    }

    @Override
    public int getStatus() {
        return 4000;
    }

    public int getMaxItems() {
        return 8;
    }

    /** The fewest bytes a node of this kind takes in the node configuration: its header (id, count). */
    public int getMinSize() {
        return 6;
    }
}
