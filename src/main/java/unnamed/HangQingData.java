package unnamed;

import android.text.TextUtils;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of the stock page's quote table (盘口行情) for one stock type: a title, a value and
 * its colour per item, taken from the server's table (one column per field, row 0 the values,
 * the column heads the titles; a column without a head, such as the currency, is no item). In
 * compact mode fields without a value are left out.
 */
public class HangQingData {

    public static final String EMPTY_VALUE = "--";
    private static final int DEFAULT_COLOR = 0xFFFFFFFF;
    /** Title style of a plain item. */
    public static final int STYLE_NORMAL = 0;

    private final boolean compactMode;
    private final int stockType;
    private final StockItem stockInfo;

    private String[] titles;
    private String[][] values;
    private int[][] valueColors;
    private int[] titleStyles;

    public HangQingData(boolean compactMode, int stockType, StockItem stockInfo) {
        this.compactMode = compactMode;
        this.stockType = stockType;
        this.stockInfo = stockInfo;
        clear();
    }

    public int getStockType() {
        return stockType;
    }

    public StockItem getStockInfo() {
        return stockInfo;
    }

    public String[] getTitles() {
        return titles;
    }

    public String[][] getValues() {
        return values;
    }

    public int[][] getValueColors() {
        return valueColors;
    }

    public int[] getTitleStyles() {
        return titleStyles;
    }

    /**
     * Empties the table: no items until data is parsed.
     */
    public void clear() {
        titles = new String[0];
        values = new String[0][];
        valueColors = new int[0][];
        titleStyles = new int[0];
    }

    /**
     * Before any reply: keeps the titles already known and shows "--" for every value.
     */
    public void initDefaultData() {
        int size = titles.length;
        values = new String[size][];
        valueColors = new int[size][];
        for (int i = 0; i < size; i++) {
            values[i] = new String[] { EMPTY_VALUE };
            valueColors[i] = new int[] { DEFAULT_COLOR };
        }
    }

    /**
     * Takes the items from the reply; false when the reply is for another stock or holds no
     * field, and then the table is left as it was.
     */
    public boolean parseData(StuffTableStruct struct, String stockCode) {
        if (struct == null || struct.getRow() <= 0) {
            return false;
        }
        Object code = struct.getExtData(4);
        if (code != null && stockCode != null && !TextUtils.equals(String.valueOf(code), stockCode)) {
            return false;
        }
        int[] ids = struct.getTableHeadId();
        String[] heads = struct.getTableHead();
        if (ids == null || heads == null) {
            return false;
        }
        List<String> titleList = new ArrayList<String>();
        List<String[]> valueList = new ArrayList<String[]>();
        List<int[]> colorList = new ArrayList<int[]>();
        for (int i = 0; i < ids.length && i < heads.length; i++) {
            if (TextUtils.isEmpty(heads[i])) {
                continue;
            }
            String[] column = struct.getData(ids[i]);
            int[] colors = struct.getDataColor(ids[i]);
            String value = column != null && column.length > 0 ? column[0] : null;
            if (TextUtils.isEmpty(value)) {
                if (compactMode) {
                    continue;
                }
                value = EMPTY_VALUE;
            }
            titleList.add(heads[i]);
            valueList.add(new String[] { value });
            colorList.add(new int[] { colors != null && colors.length > 0 ? colors[0] : DEFAULT_COLOR });
        }
        if (titleList.isEmpty()) {
            return false;
        }
        int size = titleList.size();
        titles = titleList.toArray(new String[size]);
        values = valueList.toArray(new String[size][]);
        valueColors = colorList.toArray(new int[size][]);
        titleStyles = new int[size];
        for (int i = 0; i < size; i++) {
            titleStyles[i] = STYLE_NORMAL;
        }
        return true;
    }
}
