package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A page menu entry that opens a sub menu: its href and label (the title), and the entries of
 * the sub menu.
 */
public class GroupItem extends StringPair {
    private final List<MenuItemData> items = new ArrayList<MenuItemData>();

    public GroupItem(String href, String label) {
        super(href, label);
    }

    public String getTitle() {
        return second;
    }

    public void addItem(MenuItemData item) {
        items.add(item);
    }

    public Iterator<MenuItemData> getItems() {
        return items.iterator();
    }

    /** The sub menu entry with this id, null when there is none. */
    public MenuItemData findItemById(int itemId) {
        for (MenuItemData item : items) {
            if (item.getId() == itemId) {
                return item;
            }
        }
        return null;
    }
}
