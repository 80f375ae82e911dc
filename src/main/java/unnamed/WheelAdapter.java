package unnamed;

import java.util.List;

/**
 * The texts that a WheelView turns through, one an item, in the list's order.
 */
public class WheelAdapter {

    private final List<String> items;

    public WheelAdapter(List<String> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public String getItem(int index) {
        return index >= 0 && index < getItemsCount() ? items.get(index) : null;
    }
}
