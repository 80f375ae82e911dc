package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The legend entries a floater, head view or history title shows for the cursor position (side
 * values, bottom time).
 */
public class CurveTextModel {

    private final List<CurveItem> items = new ArrayList<>();

    public CurveTextModel() {
    }

    public CurveTextModel(List<CurveItem> items) {
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void addItem(CurveItem item) {
        items.add(item);
    }

    /**
     * The entry at index, or null when there is none.
     */
    public CurveItem getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public List<CurveItem> getItems() {
        return items;
    }
}
