package com.evtanix.android.component.function.edit;

import android.text.TextUtils;

import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.plat.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of titled function groups (each a FunctionListView grid). A function taken out of a group
 * goes back into the same group, in position order.
 */
public class FunctionContainerAdapter extends DatabindingAdapter<FunctionContainer> {

    private OnItemClickListener<FunctionItem> onFunctionItemClickListener;
    private boolean editing = false;
    private final Map<FunctionItem, FunctionContainer> removedFrom = new HashMap<>();

    public FunctionContainerAdapter() {
        super(R.layout.view_function_content_item, null, null);
    }

    public void setOnFunctionItemClickListener(OnItemClickListener<FunctionItem> listener) {
        this.onFunctionItemClickListener = listener;
    }

    @Override
    public void bindView(ViewHolder<FunctionContainer> holder, ViewDataBinding binding, int position) {
        super.bindView(holder, binding, position);
        FunctionListView view = (FunctionListView) holder.getItemView();
        view.setFunctionList(holder.getItem());
        view.setOnFunctionClickListener(onFunctionItemClickListener);
        view.setEditing(editing);
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        for (FunctionContainer container : getData()) {
            for (FunctionItem item : container.getAd_list()) {
                item.setEditing(editing);
            }
        }
        notifyDataSetChanged();
    }

    /** Takes the function out of the group that holds it. */
    public void removeData(FunctionItem item) {
        List<FunctionContainer> data = getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getAd_list().remove(item)) {
                removedFrom.put(item, data.get(i));
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Puts the function back into the group it was taken from; one never taken from a group goes
     * to the group of its group name, else to the first group.
     */
    public void addFunctionBack(FunctionItem item) {
        List<FunctionContainer> data = getData();
        if (item == null || data.isEmpty()) {
            return;
        }
        FunctionContainer container = removedFrom.remove(item);
        if (container == null || !data.contains(container)) {
            container = data.get(0);
            for (FunctionContainer c : data) {
                if (TextUtils.equals(c.getAd_class(), item.getGroupName())) {
                    container = c;
                    break;
                }
            }
        }
        item.setMyFunction(false);
        item.setEditing(editing);
        List<FunctionItem> list = container.getAd_list();
        int i = 0;
        while (i < list.size() && item.getPosition() >= list.get(i).getPosition()) {
            i++;
        }
        list.add(i, item);
        notifyItemChanged(data.indexOf(container));
    }
}
