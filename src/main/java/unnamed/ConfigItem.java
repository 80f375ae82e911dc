/*
 * Holds one configuration entry whose values arrive as strings. Numeric setters call
 * Integer.parseInt only when HexinUtils.isDigital accepts the text; otherwise the field keeps its
 * previous value, which is 0 by default. Text setters store the string as given. Because every
 * field is public, callers can also read or write fields directly.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.util.HexinUtils;

public class ConfigItem {
    public int selected;
    public int stockName;
    public String label;
    public int endIndex;
    public int startIndex;
    public int limit;
    public boolean selected2;
    public String stockCode;
    public String sortType;
    public String keyword;
    public boolean hasExtra;
    /**
     * enabled starts true, while the other two booleans start false.
     */
    public boolean enabled = true;

    public void setSelected(boolean b) {
        this.selected2 = b;
    }

    public void setLabel(String label) {
        this.sortType = label;
    }

    /**
     * Any non-empty string sets hasExtra to true, whatever its content; null or "" sets it to
     * false.
     */
    public void setHasExtra(String hasExtra) {
        this.hasExtra = !TextUtils.isEmpty(hasExtra);
    }

    public void setStockName(String label) {
        this.label = label;
    }

    /**
     * Text that HexinUtils.isDigital accepts is parsed into stockName; any other text goes to
     * keyword. Each call therefore changes only one of the two fields.
     */
    public void setCountOrKeyword(String name) {
        if (HexinUtils.isDigital(name)) {
            this.stockName = Integer.parseInt(name);
        } else {
            this.keyword = name;
        }
    }

    public void setEndIndex(String index) {
        if (HexinUtils.isDigital(index)) {
            this.endIndex = Integer.parseInt(index);
        }
    }

    public void setStartIndex(String index) {
        if (HexinUtils.isDigital(index)) {
            this.startIndex = Integer.parseInt(index);
        }
    }

    public void setStockCode(String code) {
        this.stockCode = code;
    }

    public void setLimit(String limit) {
        if (HexinUtils.isDigital(limit)) {
            this.limit = Integer.parseInt(limit);
        }
    }

    /**
     * The parsed number goes into the int field selected; sortType itself is written only by
     * setLabel.
     */
    public void setSortType(String value) {
        if (HexinUtils.isDigital(value)) {
            this.selected = Integer.parseInt(value);
        }
    }
}
