/*
 * Tracks open swipe rows in two ways: the positions the adapter rebinds as open after
 * onSwipeDataChanged, and the SwipeLayout rows that are open on screen right now. The open/close
 * position calls ask the adapter to rebind. The layout calls close rows themselves. In Single
 * mode, opening a position or adding a layout first drops the others.
 */
package unnamed;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the open swipe rows of an adapter: the open positions, which the adapter binds again after a change, and the
 * open row layouts; in Single mode opening a row closes the others.
 */
public class ChannelHeaderHelper implements SwipeController {

    private final SwipeViewProvider adapter;
    /**
     * Insertion order is kept, so getOpenPositions lists positions in the order they were opened.
     */
    private final Set<Integer> openPositions = new LinkedHashSet<>();
    private final Set<SwipeLayout> openItems = new LinkedHashSet<>();
    private Attributes.Mode mode = Attributes.Mode.Single;

    public ChannelHeaderHelper(SwipeViewProvider adapter) {
        this.adapter = adapter;
    }

    @Override
    public void openItem(int position) {
        if (mode == Attributes.Mode.Single) {
            // Single mode keeps at most one open position, so the new one replaces the old.
            openPositions.clear();
        }
        openPositions.add(position);
        adapter.onSwipeDataChanged();
    }

    @Override
    public void closeItem(int position) {
        openPositions.remove(position);
        adapter.onSwipeDataChanged();
    }

    @Override
    public void closeAllItems() {
        // Layouts are closed directly here, and the adapter is not asked to rebind.
        openPositions.clear();
        for (SwipeLayout item : openItems) {
            item.close();
        }
        openItems.clear();
    }

    @Override
    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }

    @Override
    public List<Integer> getOpenPositions() {
        return new ArrayList<>(openPositions);
    }

    @Override
    public List<SwipeLayout> getOpenItems() {
        return new ArrayList<>(openItems);
    }

    @Override
    public void addOpenItem(SwipeLayout swipeItem) {
        if (mode == Attributes.Mode.Single) {
            for (SwipeLayout item : openItems) {
                // The row being added is skipped, so it is not closed and then added back.
                if (item != swipeItem) {
                    item.close();
                }
            }
            openItems.clear();
        }
        openItems.add(swipeItem);
    }

    @Override
    public void removeOpenItem(SwipeLayout swipeItem) {
        openItems.remove(swipeItem);
    }

    @Override
    public Attributes.Mode getMode() {
        return mode;
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
        // Both sets are emptied, but the open layouts are not closed here.
        openPositions.clear();
        openItems.clear();
    }
}
