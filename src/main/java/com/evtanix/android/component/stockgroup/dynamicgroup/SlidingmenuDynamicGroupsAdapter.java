/*
 * Keeps its own copy of the groups. setData replaces the list and shows every row again.
 * Highlighting is decided at bind time by comparing each group's type with StockManager's current
 * sn, so a full rebind repaints it. A tap sets the current sn, rebinds, and closes the menu. It
 * then switches the table only when the current page's component is the self-code table container.
 */
package com.evtanix.android.component.stockgroup.dynamicgroup;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.hangqing.selfcode.fz.HangQingSelfCodeTableContainerFz;
import com.evtanix.android.component.stockgroup.SlidingMenuContent;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseComponentContainer;
import unnamed.Page;
import unnamed.StockGroup;
import unnamed.StockManager;

/**
 * The dynamic (query) groups listed on the lower page of the stock-group menu, one name per row;
 * the group shown is highlighted. A tap shows that group in the self-stock table and closes the
 * menu. Rows after the hidden position (the last fully visible one) are kept hidden, so no row
 * shows cut off.
 */
public class SlidingmenuDynamicGroupsAdapter extends RecyclerView.Adapter<SlidingmenuDynamicGroupsAdapter.GroupHolder> {

    /**
     * The adapter owns this copy, so later changes to the list the caller passed in do not affect
     * the rows.
     */
    private final List<StockGroup> groups = new ArrayList<StockGroup>();
    private final SlidingMenuContent menuContent;
    private final SlidingMenu slidingMenu;
    /**
     * -1 keeps every row visible.
     */
    private int hiddenPosition = -1;

    public SlidingmenuDynamicGroupsAdapter(List<StockGroup> groups, SlidingMenuContent menuContent,
                                           SlidingMenu slidingMenu) {
        if (groups != null) {
            this.groups.addAll(groups);
        }
        this.menuContent = menuContent;
        this.slidingMenu = slidingMenu;
    }

    public void setData(List<StockGroup> data) {
        groups.clear();
        if (data != null) {
            groups.addAll(data);
        }
        // New data shows all rows until a new hidden position is set.
        hiddenPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Rows after this position are hidden; -1 shows all.
     */
    public void setHiddenPosition(int position) {
        // Nothing is refreshed here; the value takes effect only when rows are next bound.
        hiddenPosition = position;
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        TextView nameView = new TextView(context);
        nameView.setGravity(Gravity.CENTER_VERTICAL);
        nameView.setSingleLine(true);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.dp_5);
        // Horizontal padding is three times dp_5, and vertical padding is twice dp_5.
        nameView.setPadding(padding * 3, padding * 2, padding * 3, padding * 2);
        nameView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new GroupHolder(nameView);
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        final StockGroup group = groups.get(position);
        TextView nameView = holder.nameView;
        Context context = nameView.getContext();
        nameView.setText(group.getName());
        boolean current = group.getType() == StockManager.getInstance().getCurrentSn();
        nameView.setTextColor(ThemeManager.getColor(context, current ? R.color.red_E93030 : R.color.text_dark_color));
        // For example, a hidden position of 4 keeps rows 0 to 4 visible and sets rows 5 and later
        // to GONE, while -1 shows all rows.
        nameView.setVisibility(hiddenPosition >= 0 && position > hiddenPosition ? View.GONE : View.VISIBLE);
        // A new listener on each bind captures the group now at this position, so recycled rows
        // act on their current group.
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGroup(group);
            }
        });
    }

    private void selectGroup(StockGroup group) {
        // The current sn must change before notifyDataSetChanged, or the rebind would still
        // highlight the old group.
        StockManager.getInstance().setCurrentSn(group.getType());
        if (menuContent != null) {
            menuContent.removeAllPress();
        }
        notifyDataSetChanged();
        if (slidingMenu != null) {
            // Closes the sliding menu, bringing the content back.
            slidingMenu.showContent();
        }
        Page page = MiddlewareProxy.getCurrentPage();
        BaseComponentContainer container = page != null ? page.getComponent() : null;
        // On any other page, only the current sn changes and no table is updated.
        if (container instanceof HangQingSelfCodeTableContainerFz) {
            ((HangQingSelfCodeTableContainerFz) container).updateStockGroup(group);
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        GroupHolder(TextView nameView) {
            super(nameView);
            this.nameView = nameView;
        }
    }
}
