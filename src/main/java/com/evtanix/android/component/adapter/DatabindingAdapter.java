/*
 * Shows a list of T in a RecyclerView where every row inflates one data-binding layout, and keeps
 * the list and the notify calls in step. The caller builds it with a layout id, an optional
 * binding variable id and a list, sets options through the chaining setters, then calls bind,
 * which applies the layout manager and fixed-size flag and sets this as the adapter. On each bind
 * the row's binding gets the item, and click handlers report the row's live position. The add,
 * remove and move helpers change the held list and send the matching item notification.
 */
package com.evtanix.android.component.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.AmLog;

public class DatabindingAdapter<T> extends RecyclerView.Adapter<DatabindingAdapter.ViewHolder<T>> {

    private int layoutId;
    /**
     * When null, bindView sets no binding variable and only attaches the click handlers.
     */
    private Integer variableId;
    private List<T> data;

    private OnItemClickListener<T> onItemClickListener;
    private OnItemLongClickListener<T> onItemLongClickListener;

    /**
     * Set by onAttachedToRecyclerView; bind uses it to skip a repeated bind to the same view, and
     * rebindViews needs it to reach the rows.
     */
    private RecyclerView mRecyclerView;
    private DataBindingComponent dataBindingComponent;

    /**
     * bind 方法需要用到
     */
    private RecyclerView.LayoutManager mLayoutManager;

    // 是否启动滚动
    private boolean scrollingEnabled = false;
    // 是否有固定大小
    private Boolean hasFixedSize = null;

    public DatabindingAdapter(int layoutId, Integer variableId, List<T> data) {
        this.layoutId = layoutId;
        this.variableId = variableId;
        // A non-null list is kept as the same object, not copied, so changes made through the
        // adapter also land in the caller's list.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public void addData(T t) {
        getData().add(t);
        // The new item sits at the end, so its index is the count after the add; with 3 items
        // before the call this notifies index 3.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * 绑定到RecyclerView，使用已设置的LayoutManager
     */
    public DatabindingAdapter<T> bind(RecyclerView recyclerView) {
        // Uses the manager stored by setLayoutManager, so call that first; with none stored, the
        // RecyclerView keeps the manager it already has.
        bind(recyclerView, mLayoutManager);
        return this;
    }

    public void bindView(final ViewHolder<T> holder, final ViewDataBinding binding, final int position) {
        if (variableId != null) {
            // The item comes through the overridable getData(int), so a subclass that remaps
            // positions binds the remapped item.
            binding.setVariable(variableId, getData(position));
        }
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = holder.getAdapterPosition();
                if (onItemClickListener != null && currentPosition != RecyclerView.NO_POSITION) {
                    // The row's current index is read at click time, so inserts, removes or moves
                    // without a rebind still report the right position.
                    onItemClickListener.onItemClick(binding, holder, currentPosition);
                }
            }
        });

        holder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int currentPosition = holder.getAdapterPosition();
                if (onItemLongClickListener != null && currentPosition != RecyclerView.NO_POSITION) {
                    return onItemLongClickListener.onItemLongClick(binding, holder, currentPosition);
                }
                return false;
            }
        });
    }

    /**
     * 有需要改变 itemView 的 LayoutParams 时，重写
     */
    public ViewGroup.LayoutParams convertChildLayoutParams(ViewGroup.LayoutParams params) {
        if (params == null) {
            return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Only the height is forced to wrap content; the width from the inflated layout is kept.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return params;
    }

    public List<T> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    /**
     * 获取数据双向绑定组件
     */
    public DataBindingComponent getDataBindingComponent() {
        // With no component set, DataBindingUtil's default component is used when onBindViewHolder
        // binds a row.
        return dataBindingComponent == null ? DataBindingUtil.getDefaultComponent() : dataBindingComponent;
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The base adapter returns 0 here, so every row shares one type and one layout.
        return super.getItemViewType(position);
    }

    /**
     * 移动一条数据
     *
     * @param from 从第几个位置
     * @param to   到第几个位置
     */
    public void moveData(int from, int to) {
        if (from == to) {
            return;
        }
        int maxPos = getData().size() - 1;
        // Both indices must be inside the current list; the last valid slot is size - 1, not size.
        if (from > maxPos || from < 0 || to > maxPos || to < 0) {
            throw new IndexOutOfBoundsException("from: " + from + ", To: " + to + ", Size:" + getData().size());
        }
        // Removing first and then inserting shifts the items between the two positions by one: [A,
        // B, C] with from 0 and to 2 becomes [B, C, A], which matches notifyItemMoved(0, 2).
        T model = getData().remove(from);
        getData().add(to, model);
        notifyItemMoved(from, to);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // 不启动滚动
        if (!scrollingEnabled) {
            // This runs when setAdapter attaches the adapter, so setScrollingEnabled(true) must be
            // called before bind to keep nested scrolling on.
            recyclerView.setNestedScrollingEnabled(false);
        }
        // 能找到recyclerView
        mRecyclerView = recyclerView;
    }

    /**
     * 重新绑定 View
     */
    public void rebindViews() {
        // 为空，不刷新
        if (mRecyclerView == null) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager == null || layoutManager.getChildCount() <= 0) {
            return;
        }
        int childCount = layoutManager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = layoutManager.getChildAt(i);
            try {
                // DataBindingUtil.bind returns the row's existing binding or creates one, and
                // invalidateAll makes every binding expression reevaluate.
                DataBindingUtil.bind(view).invalidateAll();
            } catch (IllegalArgumentException e) {
                view.invalidate();
                AmLog.logStackTrace(e);
            }
        }
    }

    /**
     * 删除一条数据
     *
     * @param position 删除位置
     */
    public void removeData(int position) {
        getData().remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 替换data
     */
    public DatabindingAdapter<T> setData(List<T> data) {
        // Unlike setData(Collection), this swaps in the given list object itself, so later changes
        // through the adapter go into it.
        if (data == null) {
            this.data = new ArrayList<>();
        } else {
            this.data = data;
        }
        notifyDataSetChanged();
        return this;
    }

    /**
     * 设置双向绑定的组件
     */
    public DatabindingAdapter<T> setDataBindingComponent(DataBindingComponent dataBindingComponent) {
        this.dataBindingComponent = dataBindingComponent;
        return this;
    }

    public DatabindingAdapter<T> setHasFixedSize(boolean hasFixedSize) {
        this.hasFixedSize = hasFixedSize;
        return this;
    }

    public DatabindingAdapter<T> setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        return this;
    }

    public DatabindingAdapter<T> setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public DatabindingAdapter<T> setOnItemLongClickListener(OnItemLongClickListener<T> onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
        return this;
    }

    public DatabindingAdapter<T> setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
        return this;
    }

    /**
     * 绑定到RecyclerView，同时传入LayoutManager
     */
    public DatabindingAdapter<T> bind(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
        // mRecyclerView is set by onAttachedToRecyclerView, so a second bind to the same
        // RecyclerView changes nothing, even with a new layout manager.
        if (mRecyclerView != null && mRecyclerView == recyclerView) {       //如果之前的RecyclerView存在，并且当前的RecyclerView不改变，就直接退出
            return this;
        }
        if (layoutManager != null) {
            recyclerView.setLayoutManager(layoutManager);
        }
        // The fixed-size flag is applied only when it was set to true; false or unset leaves the
        // RecyclerView's own setting.
        if (hasFixedSize != null && hasFixedSize) {
            recyclerView.setHasFixedSize(hasFixedSize);
        }
        recyclerView.setAdapter(this);
        return this;
    }

    @Override
    public void onBindViewHolder(final ViewHolder<T> holder, final int position) {
        // Rows without layout params are left alone; otherwise convertChildLayoutParams may
        // rewrite them.
        if (holder.getItemView().getLayoutParams() != null) {
            ViewGroup.LayoutParams params = convertChildLayoutParams(holder.getItemView().getLayoutParams());
            holder.getItemView().setLayoutParams(params);
        }
        // The holder's item is updated before bindView attaches the click handlers, so a handler
        // can read it through holder.getItem().
        holder.setItem(getData(position));
        final ViewDataBinding binding = DataBindingUtil.bind(holder.getItemView(), getDataBindingComponent());
        bindView(holder, binding, position);
        // Requests a fresh evaluation of all expressions, so a recycled row does not keep the
        // previous item's values.
        binding.invalidateAll();
    }

    @Override
    public DatabindingAdapter.ViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but not attaching gives the root layout params from the
        // parent, which onBindViewHolder later hands to convertChildLayoutParams.
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        ViewHolder<T> holder = new ViewHolder<>(v, null);
        // Subclasses override onFinishInflateView, empty here, to set up each new row once before
        // any bind.
        onFinishInflateView(holder);
        return holder;
    }

    public void addData(int location, T t) {
        // Out-of-range locations are clamped instead of throwing: with 3 items, location 7 appends
        // at index 3 and location -2 inserts at index 0.
        if (location > getData().size()) {
            addData(t);
        } else if (location < 0) {
            addData(0, t);
        } else {
            getData().add(location, t);
            notifyItemInserted(location);
        }
    }

    public void removeData(T t) {
        // Only the first equal element is removed, and nothing is changed or notified when the
        // item is absent.
        int location = getData().indexOf(t);
        if (location >= 0) {
            getData().remove(t);
            notifyItemRemoved(location);
        }
    }

    /**
     * 获取数据
     */
    public T getData(int position) {
        return getData().get(position);
    }

    /**
     * 替换data
     */
    public DatabindingAdapter<T> setData(Collection<T> data) {
        // Copies into the held list after clearing it, so the adapter keeps its current list
        // object; if that list came from the caller, it is emptied too. An argument whose static
        // type is List picks setData(List) instead.
        getData().clear();
        if (data != null) {
            getData().addAll(data);
        }
        notifyDataSetChanged();
        return this;
    }

    public void addData(List<T> datas) {
        if (datas != null) {
            for (T t : datas) {
                addData(t);
            }
        }
    }

    public void addData(int location, List<T> datas) {
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                // Each item goes one slot further on, so the block keeps its order: location 1
                // with [a, b] puts a at 1 and b at 2.
                addData(location + i, datas.get(i));
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so it changes when rows move or are inserted before it.
        return position;
    }

    public void onFinishInflateView(ViewHolder<T> holder) {

    }

    public interface OnItemClickListener<T> {
        void onItemClick(ViewDataBinding binding, ViewHolder<T> holder, int position);
    }

    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(ViewDataBinding binding, ViewHolder<T> holder, int position);
    }

    /**
     * Holds the row's view and the item last bound to it; item stays null until the first
     * onBindViewHolder.
     */
    public static class ViewHolder<T> extends RecyclerView.ViewHolder {
        private T item;

        public ViewHolder(View itemView, T item) {
            super(itemView);
            this.item = item;
        }

        public T getItem() {
            return item;
        }

        public View getItemView() {
            return itemView;
        }

        public void setItem(T item) {
            this.item = item;
        }
    }

}
