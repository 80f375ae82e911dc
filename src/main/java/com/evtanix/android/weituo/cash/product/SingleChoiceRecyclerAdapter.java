/*
 * Binds a list of CashProduct to rows of item_cash_change_product. Each bind fills the row from
 * the product at its position, and the radio mark follows the product's own selected flag. A tap
 * only calls the listener, so the caller must change the flags and notify the adapter for the mark
 * to move.
 */
package com.evtanix.android.weituo.cash.product;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.CashProduct;

/**
 * The cash products to switch to, one row each (name, income rate, description) with a mark on the chosen one; a tap
 * on a row is reported with its position.
 */
public class SingleChoiceRecyclerAdapter extends RecyclerView.Adapter<SingleChoiceRecyclerAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The list itself is kept, not a copy, so the caller's changes to it show on the next bind
     * once the adapter is notified.
     */
    private final List<CashProduct> products;
    private OnItemClickListener listener;

    public SingleChoiceRecyclerAdapter(List<CashProduct> products) {
        this.products = products;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cash_change_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CashProduct product = products.get(position);
        holder.name.setText(product.getName());
        holder.rate.setText(product.getYield());
        holder.description.setText(product.getDescription());
        holder.check.setChecked(product.isSelected());
        // A new click listener is set at each bind. getAdapterPosition is read at tap time, so the
        // position is the row's current one, or RecyclerView.NO_POSITION if the row is being
        // removed.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView rate;
        final TextView description;
        final RadioButton check;

        /**
         * Looks the four views up once per row view, so binds reuse them.
         */
        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_product_name);
            rate = itemView.findViewById(R.id.tv_product_rate);
            description = itemView.findViewById(R.id.tv_product_description);
            check = itemView.findViewById(R.id.rb_product_check);
        }
    }
}
