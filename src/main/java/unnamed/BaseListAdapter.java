package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a data list: each row is inflated from one layout; when a binding variable
 * is given, the row's data binding gets the row's item under it, and a tap on a row is reported
 * with its binding, item and position.
 */
public class BaseListAdapter<T> extends BaseAdapter {

    public interface ItemClickListener<T> {
        void onItemClickListener(ViewDataBinding binding, T item, int position);
    }

    private static final int NO_VARIABLE = -1;

    private final int layoutId;
    private final int variableId;
    private List<T> dataList;
    private ItemClickListener<T> itemClickListener;

    public BaseListAdapter(int layoutId, int variableId) {
        this(layoutId, variableId, null);
    }

    public BaseListAdapter(int layoutId, int variableId, List<T> dataList) {
        this.layoutId = layoutId;
        this.variableId = variableId;
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
    }

    /** Rows without a binding variable; the context is the one rows are inflated with later. */
    public BaseListAdapter(Context context, List<T> dataList, int layoutId) {
        this(layoutId, NO_VARIABLE, dataList);
    }

    public void setData(List<T> data) {
        this.dataList = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void setDataList(List<T> data) {
        setData(data);
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setOnItemClickListener(ItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    /** Redraws every row (after a theme change, say). */
    public void refresh() {
        notifyDataSetChanged();
    }

    /** Fills a row of an adapter without a binding variable. */
    public void bindItem(GridItemViewHolder holder, T item, int position) {
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final T item = getItem(position);
        if (variableId == NO_VARIABLE) {
            GridItemViewHolder holder = GridItemViewHolder.get(parent.getContext(), convertView, parent, layoutId);
            bindItem(holder, item, position);
            view = holder.getConvertView();
        } else if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        }
        final ViewDataBinding binding = variableId == NO_VARIABLE ? null : DataBindingUtil.bind(view);
        if (binding != null) {
            binding.setVariable(variableId, item);
            binding.executePendingBindings();
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClickListener(binding, item, position);
                }
            }
        });
        return view;
    }
}
