/*
 * Adapter for function groups, where each group row inflates view_function_group and hosts its own
 * inner RecyclerView laid out as a grid of fixCount columns. On every bind, the group's
 * FunctionAdapter gets this adapter as its click listener and a shared FunctionComponent. Taps on
 * any inner item therefore arrive at onItemClick and are passed on to the listener set through
 * setOnFunctionClickListener.
 */
package com.evtanix.android.component.function.edit;

import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.android.component.function.databinding.FunctionComponent;
import com.evtanix.android.component.function.model.FunctionGroup;
import com.evtanix.plat.android.R;

import java.util.List;

public class FunctionGroupAdapter extends DatabindingAdapter<FunctionGroup> implements DatabindingAdapter.OnItemClickListener<FunctionItem> {
    private static final int DEFAULT_FIX_COUNT = 4;
    private OnItemClickListener<FunctionItem> onFunctionClickListener;

    /**
     * One binding component instance, shared by every group's inner adapter.
     */
    private IComponent functionComponent = new FunctionComponent();

    /**
     * Column count for each group's grid; the constructors without it use 4.
     */
    private int fixCount;

    public FunctionGroupAdapter setOnFunctionClickListener(OnItemClickListener<FunctionItem> onFunctionClickListener) {
        this.onFunctionClickListener = onFunctionClickListener;
        return this;
    }

    public FunctionGroupAdapter() {
        this(DEFAULT_FIX_COUNT);
    }

    public FunctionGroupAdapter(int fixCount) {
        this(null, fixCount);
    }

    public FunctionGroupAdapter(List<FunctionGroup> data) {
        this(data, DEFAULT_FIX_COUNT);
    }

    public FunctionGroupAdapter(List<FunctionGroup> data, int fixCount) {
        // 11: data binding variable id of the group item
        super(R.layout.view_function_group, 11, data);
        this.fixCount = fixCount;
    }

    @Override
    public void onFinishInflateView(ViewHolder<FunctionGroup> holder) {
        // The layout manager is set here rather than in bindView, giving each row's inner list a
        // grid of fixCount columns.
        View itemView = holder.getItemView();

        RecyclerView rvList = itemView.findViewById(R.id.rv_function_list);
        GridLayoutManager startManager=new GridLayoutManager(itemView.getContext(), fixCount);
        rvList.setLayoutManager(startManager);
    }

    @Override
    public void bindView(ViewHolder<FunctionGroup> holder, ViewDataBinding binding, int position) {
        // The listener and component are reapplied on every bind because the bound group, and so
        // its inner adapter, differs per position.
        super.bindView(holder, binding, position);
        FunctionGroup item = holder.getItem();
        item.getFunctionAdapter()
                .setOnItemClickListener(this)
                .setDataBindingComponent(functionComponent);
    }

    public FunctionGroup getFunctionGroupById(String gdId) {
        // Linear search by group id, returning null when no group matches. TextUtils.equals treats
        // two nulls as equal.
        for (FunctionGroup group : getData()) {
            if (TextUtils.equals(group.getGroupId(), gdId)) {
                return group;
            }
        }
        return null;
    }

    @Override
    public void onItemClick(ViewDataBinding binding, ViewHolder<FunctionItem> holder, int position) {
        // Clicks are dropped when no outer listener is set.
        if (onFunctionClickListener != null) {
            onFunctionClickListener.onItemClick(binding, holder, position);
        }
    }
}
