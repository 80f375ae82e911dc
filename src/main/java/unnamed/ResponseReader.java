package unnamed;

import java.util.Hashtable;

/**
 * A reply read by field name: header attributes (name to value) and item columns (field name to
 * one value per item), e.g. news lists with "seq", "title", "code", "name".
 */
public class ResponseReader extends ProtocolStruct {

    private static final long serialVersionUID = 9L;

    public Hashtable<String, String> header = new Hashtable<String, String>();
    public Hashtable<String, String[]> items = new Hashtable<String, String[]>();
    /** number of items */
    public int count;
    /** number of item fields */
    public int fieldCount;

    public String[] getValues(String field) {
        return field != null ? items.get(field) : null;
    }

    public String[] getColumn(String field) {
        return getValues(field);
    }

    public String getValue(String name) {
        return name != null ? header.get(name) : null;
    }

    public String getAttribute(String name) {
        return getValue(name);
    }

    public int getCount() {
        return count;
    }

    public int getRowCount() {
        return count;
    }

    public int getFieldCount() {
        return fieldCount;
    }

    /**
     * Maps "code|market" (or "code" for items without a market) to the item's name, from the
     * "code", "market" and "name" fields.
     */
    public Hashtable<String, String> getStockNameMap() {
        Hashtable<String, String> map = new Hashtable<String, String>();
        String[] codes = items.get("code");
        String[] names = items.get("name");
        String[] markets = items.get("market");
        if (codes == null || names == null) {
            return map;
        }
        for (int i = 0; i < codes.length && i < names.length; i++) {
            if (codes[i] == null || names[i] == null) {
                continue;
            }
            String key = codes[i];
            if (markets != null && i < markets.length && markets[i] != null && markets[i].length() > 0) {
                key = codes[i] + "|" + markets[i];
            }
            map.put(key, names[i]);
        }
        return map;
    }
}
