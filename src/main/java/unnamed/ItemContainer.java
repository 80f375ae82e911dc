/*
 * Keeps an ordered, growable list of ContainerItem objects together with a Context and a selected
 * index; the index is stored apart from the list and is not adjusted when items are added or
 * removed.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ItemContainer {
    /**
     * Defaults to 0 and is never checked against the list size.
     */
    private int selectedIndex;
    private Context context;
    private List<ContainerItem> items;

    public ItemContainer(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public void add(ContainerItem item) {
        this.items.add(item);
    }

    public Context getContext() {
        return this.context;
    }

    public ContainerItem get(int position) {
        return this.items.get(position);
    }

    /**
     * Returns the live list, so changes made through it change the container.
     */
    public List<ContainerItem> getItems() {
        return this.items;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void remove(ContainerItem item) {
        // Removes the first equal item; nothing happens if the item is absent.
        this.items.remove(item);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
