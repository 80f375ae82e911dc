/*
 * Keeps the caller's layout id and list; the list view asks it for counts and views, and the
 * subclass fills each view in bindItem.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List or grid adapter over a list of items: each item is shown in one item layout, which the
 * caller fills in bindItem.
 */
public abstract class ItemAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    private final int layoutId;
    /**
     * Kept as passed, not copied, so changes to the caller's list show after notifyDataSetChanged.
     */
    private final List<T> items;

    public ItemAdapter(Context context, int layoutId, List<T> items) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    public abstract void bindItem(GridItemViewHolder holder, T item, int position);

    @Override
    public int getCount() {
        // A null list shows as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder comes from GridItemViewHolder for the recycled view, parent and layout;
        // bindItem fills it and its view is returned.
        GridItemViewHolder holder = GridItemViewHolder.get(mContext, convertView, parent, layoutId);
        bindItem(holder, getItem(position), position);
        return holder.getConvertView();
    }
}
