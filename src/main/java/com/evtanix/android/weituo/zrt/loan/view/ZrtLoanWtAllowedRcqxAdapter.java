/*
 * A RecyclerView adapter that shows a list of RcqxItem entries as check boxes, one row per item,
 * with the item's name as the label. Toggling a box writes the new state straight into that item's
 * checked flag and then tells the registered listener which item and position changed. getItems
 * returns the same list, so the caller reads the current selection from it.
 */
package com.evtanix.android.weituo.zrt.loan.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.RcqxItem;

/**
 * 期限多选列表的适配器
 */
public class ZrtLoanWtAllowedRcqxAdapter extends RecyclerView.Adapter<ZrtLoanWtAllowedRcqxAdapter.CheckViewHolder> {
    /**
     * 数据
     */
    private ArrayList<RcqxItem> items;
    /**
     * 上下文
     */
    private Context context;

    /**
     * 条目点击事件
     */
    private ItemClickListener itemClickListener;

    /**
     * The list is kept by reference, not copied, so check changes show up in the caller's list.
     */
    public ZrtLoanWtAllowedRcqxAdapter(ArrayList<RcqxItem> items, Context context) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull CheckViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @NonNull
    @Override
    public CheckViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item_zrt_loan_allowed_rcqx_multi_chioce, viewGroup,
                false);
        return new CheckViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CheckViewHolder extends RecyclerView.ViewHolder {
        /**
         * 选择框
         */
        private CheckBox checkBox;

        public CheckViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb_check_box);
        }

        public void bind(RcqxItem data, int position) {
            // The listener is removed before setChecked so that a recycled holder's old listener
            // does not fire and write this state into the item it showed before.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(data.checked);
            checkBox.setText(data.name);
            // Captures the item and the position at bind time; both are passed to the listener on
            // each toggle.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckChanged(data, position, buttonView, isChecked));
        }

        private void onCheckChanged(RcqxItem data, int position, CompoundButton buttonView, boolean isChecked) {
            // The shared item is updated before the listener runs, so the listener already sees
            // the new state.
            data.checked = isChecked;
            if (getItemClickListener(ZrtLoanWtAllowedRcqxAdapter.this) != null) {
                getItemClickListener(ZrtLoanWtAllowedRcqxAdapter.this).onItemClick(data, position);
            }
        }
    }

    /**
     * 设置条目点击事件
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ArrayList<RcqxItem> getItems() {
        return items;
    }

    /**
     * Only swaps the reference; this method calls no notify method on the adapter.
     */
    public void setItems(ArrayList<RcqxItem> items) {
        this.items = items;
    }

    public interface ItemClickListener {
        void onItemClick(RcqxItem data, int position);
    }

    public static ZrtLoanWtAllowedRcqxAdapter.ItemClickListener getItemClickListener(ZrtLoanWtAllowedRcqxAdapter zrtLoanWtAllowedRcqxAdapter) {
        return zrtLoanWtAllowedRcqxAdapter.itemClickListener;
    }
}
