/*
 * Calls onShow on list rows only when they become visible, comparing each pass with the previous
 * one. trackVisibleItems feeds each visible child to trackItem, which records position and stock
 * code in pendingItems, then swapItems turns that set into the one the next pass is checked
 * against. clear forgets the last pass, so on the next pass every row counts as new.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.AbsListView;

import com.evtanix.android.component.curve.view.MultiFenshiItemContainer;

import java.util.ArrayList;

public class VisibleItemTracker {
    public class TrackedItem {
        public int position;
        public String stockCode;

        public TrackedItem(int position, String stockCode) {
            this.position = position;
            this.stockCode = stockCode;
        }
    }

    private ArrayList<TrackedItem> currentItems = new ArrayList<>();
    private ArrayList<TrackedItem> pendingItems = new ArrayList<>();

    /**
     * A match needs both the same position and the same code, so the same stock in a different row
     * counts as new.
     */
    private boolean containsItem(int position, String stockCode) {
        for (TrackedItem item : currentItems) {
            if (item != null && item.position == position && stockCode.equals(item.stockCode)) {
                return true;
            }
        }
        return false;
    }

    private void swapItems() {
        currentItems.clear();
        currentItems.addAll(pendingItems);
        pendingItems.clear();
    }

    public void clear() {
        currentItems.clear();
    }

    public void trackVisibleItems(AbsListView listView) {
        int lastVisible = listView.getLastVisiblePosition();
        int firstVisible = listView.getFirstVisiblePosition();
        // For an empty list the last position is one below the first, giving a count of 0, and the
        // swap then empties the current set.
        int count = lastVisible - firstVisible + 1;

        for (int i = 0; i < count; i++) {
            // getChildAt takes an index among the visible children, not an adapter position; every
            // child must be a MultiFenshiItemContainer or the cast throws.
            trackItem(firstVisible + i, (MultiFenshiItemContainer) listView.getChildAt(i));
        }

        // Must come after the loop, because containsItem needs the previous pass until every child
        // has been checked.
        swapItems();
    }

    /**
     * Example: rows 3 to 5 showing A, B and C, then rows 4 to 6 showing B, C and D, calls onShow
     * only for D at 6, unless B's or C's container reports being recovered.
     */
    public void trackItem(int position, MultiFenshiItemContainer container) {
        // Rows without a stock code get no onShow and are not recorded, so they never count as
        // seen.
        if (container.getStockInfo() == null || TextUtils.isEmpty(container.getStockInfo().code)) {
            return;
        }

        String stockCode = container.getStockInfo().code;
        TrackedItem item = new TrackedItem(position, stockCode);
        // Only notify containers that are newly visible or have been recovered
        if (!containsItem(position, stockCode) || container.isContainerRecoveried()) {
            container.onShow();
        }

        // Called on its own, trackItem leaves the entry pending until the next trackVisibleItems
        // swap.
        pendingItems.add(item);
    }
}
