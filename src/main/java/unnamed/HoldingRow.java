package unnamed;

import android.util.SparseArray;

/**
 * One stock row: code, name, pinyin and market of a searched or held stock, and the cells of a
 * trade reply row by field id (2102 code, 2103 name...). extra is what the search log stored
 * with the stock.
 */
public class HoldingRow {
    public String code;
    public String name;
    public String pinyin;
    public int market;
    public String extra;

    private final SparseArray<String> fields = new SparseArray<String>();

    public HoldingRow() {
    }

    public HoldingRow(String code, String name, String pinyin, int market) {
        this.code = code;
        this.name = name;
        this.pinyin = pinyin;
        this.market = market;
    }

    /** Sets the cell of a field id; the code (2102) and name (2103) cells fill code and name too. */
    public void put(int fieldId, String value) {
        fields.put(fieldId, value);
        if (fieldId == 2102) {
            code = value;
        } else if (fieldId == 2103) {
            name = value;
        }
    }

    public void setValue(int fieldId, String value) {
        put(fieldId, value);
    }

    public void setField(int fieldId, String value) {
        put(fieldId, value);
    }

    public void setFieldValue(int fieldId, String value) {
        put(fieldId, value);
    }

    /** The cell of a field id, null when the row has none. */
    public String get(int fieldId) {
        return fields.get(fieldId);
    }
}
