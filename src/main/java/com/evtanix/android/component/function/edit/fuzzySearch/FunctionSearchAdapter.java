/*
 * Shows function items that match a typed key in a list bound through data binding. setTotalItems
 * fills the full pool, getFilter's SearchFilter tests every pooled item against the fuzzy rule,
 * and the matches replace the adapter's data through setData. setData also reports the new match
 * count to an optional listener. getItemCount can cap how many rows are shown.
 */
package com.evtanix.android.component.function.edit.fuzzySearch;

import android.text.TextUtils;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.databinding.DataBindingComponent;

import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.android.component.function.databinding.FunctionComponent;
import com.evtanix.android.component.function.edit.FunctionItem;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

public class FunctionSearchAdapter extends DatabindingAdapter<FunctionItem> implements Filterable {
    private FunctionComponent functionComponent = new FunctionComponent();
    /**
     * Owned copy of the searchable pool. setTotalItems refills it, and getTotalItems returns this
     * same live list.
     */
    private List<FunctionItem> totalItems = new ArrayList();
    /**
     * -1 means no cap on the number of rows shown.
     */
    private int maxCount = -1;
    private Filter mFilter;
    private IFuzzySearchRule mIFuzzySearchRule = new FunctionFuzzySearchRule();
    private ItemCountChangedListener countChangedListener;

    public interface ItemCountChangedListener {
        void itemCountChanged(int i);
    }

    public class SearchFilter extends Filter {
        private SearchFilter() {
        }

        /**
         * Runs on the Filter's worker thread. An empty or null key yields an empty result list.
         * Each matched item is also mutated, because its match string is set on the shared pooled
         * object.
         */
        @Override
        public Filter.FilterResults performFiltering(CharSequence key) {
            Filter.FilterResults results = new Filter.FilterResults();
            List<FunctionItem> list = new ArrayList<>();
            if (!TextUtils.isEmpty(key)) {
                for (FunctionItem item : FunctionSearchAdapter.this.totalItems) {
                    int match = FunctionSearchAdapter.this.mIFuzzySearchRule.accept(key, item.getSourceKey(), item.getFuzzyKey());
                    if (match > -1) {
                        // The returned index is used as a start offset in the source key. For
                        // example, key "ab" with match 1 on "xabc" stores substring(1, 3), which
                        // is "ab".
                        int endIndex = match + key.length();
                        item.setMatchStr(item.getSourceKey().substring(match, endIndex));
                        list.add(item);
                    }
                }
            }
            results.count = list.size();
            results.values = list;
            return results;
        }

        @Override
        public void publishResults(CharSequence key, Filter.FilterResults results) {
            try {
                FunctionSearchAdapter.this.setData((List) results.values);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    public FunctionSearchAdapter() {
        super(R.layout.function_edit_search_list_item, 12, null);
    }

    @Override // com.evtanix.android.component.adapter.DatabindingAdapter
    public DataBindingComponent getDataBindingComponent() {
        return this.functionComponent;
    }

    public Filter getFilter() {
        if (this.mFilter == null) {
            this.mFilter = new SearchFilter();
        }
        return this.mFilter;
    }

    /**
     * The count is capped by maxCount when one is set. For example, 12 matches with maxCount 5
     * show 5 rows.
     */
    @Override // com.evtanix.android.component.adapter.DatabindingAdapter, androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        int count = super.getItemCount();
        int max = this.maxCount;
        if (max == -1) {
            return count;
        }
        return count > max ? max : count;
    }

    public List<FunctionItem> getTotalItems() {
        return this.totalItems;
    }

    public void setCountChangedListener(ItemCountChangedListener countChangedListener) {
        this.countChangedListener = countChangedListener;
    }

    /**
     * The listener gets the full uncapped size, with 0 for null, before the data is applied.
     */
    @Override // com.evtanix.android.component.adapter.DatabindingAdapter
    public DatabindingAdapter<FunctionItem> setData(List<FunctionItem> data) {
        ItemCountChangedListener itemCountChangedListener = this.countChangedListener;
        if (itemCountChangedListener != null) {
            itemCountChangedListener.itemCountChanged(data == null ? 0 : data.size());
        }
        return super.setData(data);
    }

    public void setMaxCount(int count) {
        this.maxCount = count;
    }

    /**
     * A null list is ignored and keeps the old pool. Otherwise the pool is cleared and the items
     * are copied in.
     */
    public void setTotalItems(List<FunctionItem> items) {
        if (items != null) {
            this.totalItems.clear();
            this.totalItems.addAll(items);
        }
    }
}
