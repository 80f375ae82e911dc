/*
 * Binds each table row from the model, with one row per getLower count. When the model is null or
 * that count is 0, it shows a single empty-view row instead. Rows are inflated from the item
 * layout and bound with the table view link, the model and their position; the empty row comes
 * from a separate layout chosen by view type.
 */
package com.evtanix.android.component.slidetable.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.component.slidetable.widget.row.SlideTableItem;
import com.evtanix.plat.android.R;

import org.jetbrains.annotations.NotNull;
import unnamed.SimpleListItemHolder;

public class SlideTableSimpleAdapter extends SlideTableAdapter<SimpleListItemHolder> {

    // 无数据时显示空视图的类型
    private static final int EMPTY_VIEW_TYPE = 1000;

    @Override
    public boolean isDataEmpty() {
        return tableModel == null || tableModel.getLower() == 0;
    }

    @Override
    public int getDataCount() {
        // Returns 1 when empty, so the empty view takes up exactly one row.
        return isDataEmpty() ? 1 : tableModel.getLower();
    }

    @Override
    public int getRealItemViewType(int position) {
        // Every position gets the empty type while the data is empty, so that single row always
        // uses the empty layout.
        return isDataEmpty() ? EMPTY_VIEW_TYPE : super.getRealItemViewType(position);
    }

    @Override
    @NotNull
    public View createConvertView(ViewGroup parent, int viewType) {
        if (viewType == EMPTY_VIEW_TYPE) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_empty_view, parent, false);
        }
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_slide_table_item, parent, false);
    }

    @Override
    public void onBindItem(ViewGroup parent, SimpleListItemHolder holder, int position) {
        // Binding is skipped for any row whose view is not a SlideTableItem. The table link is set
        // on every bind, so a reused row reads this adapter's current table.
        if (holder.itemView instanceof SlideTableItem) {
            SlideTableItem slideTableItem = (SlideTableItem) holder.itemView;
            slideTableItem.setSlideTableView(slideTableView);
            slideTableItem.setData(tableModel, position);
        }
    }

    //如果需要自定义holder，就重写
    @Override
    public @NotNull
    SimpleListItemHolder createViewHolder(@NotNull View itemView, int viewType) {
        return new SimpleListItemHolder(itemView);
    }

}
