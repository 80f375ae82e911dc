/*
 * RecyclerView data binding adapter for FunctionItem rows using the view_function layout. On each
 * bind it writes the adapter's own flag and a theme-resolved background into the item, and the
 * item's flag then decides the view type. It also toggles editing on all items and reorders data
 * for drag moves through ItemMoveAdapter.
 */
package com.evtanix.android.component.function.edit;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.android.component.function.databinding.FunctionComponent;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.ItemMoveAdapter;

public class FunctionAdapter extends DatabindingAdapter<FunctionItem> implements ItemMoveAdapter {

    private FunctionComponent functionComponent = new FunctionComponent();

    public static final int MY_FUNCTION = 1;//已有功能

    public static final int OTHER_FUNCTION = 2;//未添加功能

    private boolean isMyFunction = false;

    public FunctionAdapter(List<FunctionItem> potMethodBeans, boolean isMyFunction) {
        super(R.layout.view_function, 12, potMethodBeans);
        this.isMyFunction = isMyFunction;
    }

    /**
     * isMyFunction stays false, so items bound here show as OTHER_FUNCTION.
     */
    public FunctionAdapter(List<FunctionItem> potMethodBeans) {
        super(R.layout.view_function, 12, potMethodBeans);
    }

    public FunctionAdapter() {
        super(R.layout.view_function, 12, null);
    }

    @Override
    public void bindView(ViewHolder<FunctionItem> holder, ViewDataBinding
            binding, int position) {
        super.bindView(holder, binding, position);
        // The item's flag and background are overwritten on every bind, after super.bindView has
        // run, so they follow this adapter rather than whatever the item held.
        holder.getItem().setMyFunction(isMyFunction);
        holder.getItem().setThemeBackgroundResId(ThemeManager.getDrawableRes(holder.getItemView()
                .getContext(), R.drawable.function_edit_bg));
    }

    /**
     * Reads the item's flag, which bindView sets; an item not yet bound returns whatever flag it
     * carried in.
     */
    @Override
    public int getItemViewType(int position) {
        FunctionItem potLiveMethod = getData(position);
        return potLiveMethod.isMyFunction() ? MY_FUNCTION : OTHER_FUNCTION;
    }

    /**
     * Only changes each item's editing flag; no notify method is called here.
     */
    public void setEditing(boolean editing) {
        for (int i = 0; i < getItemCount(); i++) {
            getData(i).setEditing(editing);
        }
    }

    @Override
    public DataBindingComponent getDataBindingComponent() {
        return functionComponent;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Reorders the backing data via moveData, called as a drag passes over positions.
        moveData(fromPosition, toPosition);
    }

    @Override
    public void clearView(RecyclerView.ViewHolder holder) {
    }
}
