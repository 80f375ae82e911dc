package unnamed;

import android.content.Context;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds an information grid's rows from a string array, one row an item "id:name:key:default"
 * (id the data id the value is read under, -100 for a value set by the page), and fills their
 * values from a reply's table or by key.
 */
public class ResourceItemLoader {

    private ResourceItemLoader() {
    }

    public static List<KeyValueItem> loadItems(Context context, int arrayRes) {
        List<KeyValueItem> items = new ArrayList<>();
        for (String line : context.getResources().getStringArray(arrayRes)) {
            String[] part = line.split(":", -1);
            KeyValueItem item = new KeyValueItem();
            item.id = Integer.parseInt(part[0]);
            item.name = part.length > 1 ? part[1] : "";
            item.key = part.length > 2 ? part[2] : "";
            item.defaultValue = part.length > 3 ? part[3] : "";
            items.add(item);
        }
        return items;
    }

    /** Each row takes the first row's value of its column. */
    public static void fillFromTable(List<KeyValueItem> items, StuffTableStruct table) {
        for (KeyValueItem item : items) {
            String[] column = table.getData(item.id);
            if (column != null && column.length > 0) {
                item.value = column[0];
            }
        }
    }

    /** Each row takes the control value of its data id, where the reply has one. */
    public static void resolveValues(List<KeyValueItem> items, CtrlStruct ctrl) {
        for (KeyValueItem item : items) {
            String value = ctrl.getCtrlValue(item.id);
            if (value != null) {
                item.value = value;
            }
        }
    }

    public static void setValueByKey(List<KeyValueItem> items, String value, String key) {
        for (KeyValueItem item : items) {
            if (key.equals(item.key)) {
                item.value = value;
            }
        }
    }

    public static String findValueByKey(List<KeyValueItem> items, String key) {
        for (KeyValueItem item : items) {
            if (key.equals(item.key)) {
                return item.value;
            }
        }
        return null;
    }
}
