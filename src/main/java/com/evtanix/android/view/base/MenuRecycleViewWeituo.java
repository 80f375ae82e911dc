/*
 * Parses the layout's menuValues entries in the constructor with the same rules as
 * MenuListViewWeituo, then sets a vertical LinearLayoutManager and a MultiTypeAdapter. When each
 * row binds, the theme's title colour is set first. binderAt then asks the class linker for a
 * binder class and uses the first registered binder of exactly that class, falling back on
 * DefaultBinder. Binders and linker are read at bind time, and resetAdapterItemViewBinder installs
 * a fresh adapter so every row is bound again. Taps go through MenuListViewWeituo.openItem, so the
 * interceptor decides before any frame is opened.
 */
package com.evtanix.android.view.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;


/**
 * The trade menu as a list of rows of several kinds: the menu items come from the layout's
 * menuValues array ("name:frame:gotoFrame[:icon[:config[:extra]]]"), each row is bound by the
 * binder that the class linker picks for it (the plain row binder when it picks none), and a tap
 * goes to the item's frame unless the click interceptor takes it, as in MenuListViewWeituo.
 */
public class MenuRecycleViewWeituo extends RecyclerView {

    /**
     * getMenuList returns this same list. Changes made through it show only after the rows are
     * bound again.
     */
    private final List<MenuListViewWeituo.MenuItemData> menuItems = new ArrayList<>();
    /**
     * Binders are matched by exact class, and when two share a class the one added first wins.
     */
    private final List<ItemDataViewBinder> binders = new ArrayList<>();
    private final ItemDataViewBinder defaultBinder = new DefaultBinder();
    private MenuClassLinker classLinker;
    private MenuListViewWeituo.ItemClickInterceptor itemClickInterceptor;
    private MultiTypeAdapter adapter;

    public MenuRecycleViewWeituo(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MenuListWeituo, -1, 0);
        // Reads the attribute by its named styleable index, with -1 when the layout gives no
        // array.
        int values = a.getResourceId(R.styleable.MenuListWeituo_menuValues, -1);
        a.recycle();
        if (values != -1) {
            String packageName = context.getPackageName();
            for (String itemStr : context.getResources().getStringArray(values)) {
                String[] item = itemStr.split(":");
                // Entries with fewer than three fields are skipped.
                if (item.length < 3) {
                    continue;
                }
                int icon = item.length > 3 && !"-1".equals(item[3])
                        ? getResources().getIdentifier(item[3], "drawable", packageName) : -1;
                int config = item.length > 4 && !"-1".equals(item[4])
                        ? getResources().getIdentifier(item[4], "array", packageName) : -1;
                // A non-numeric extra, frame or goto frame throws NumberFormatException out of the
                // constructor.
                int extra = item.length > 5 ? Integer.valueOf(item[5]) : -1;
                menuItems.add(new MenuListViewWeituo.MenuItemData(item[0], Integer.valueOf(item[1]),
                        Integer.valueOf(item[2]), icon, config, extra));
            }
        }
        setLayoutManager(new LinearLayoutManager(context));
        // This runs before any binder or linker can be added, so rows first bind with
        // DefaultBinder unless binding happens after they are set.
        resetAdapterItemViewBinder();
    }

    public List<MenuListViewWeituo.MenuItemData> getMenuList() {
        return menuItems;
    }

    public RecyclerView.Adapter getMultiTypeAdapter() {
        return adapter;
    }

    public void setIMenuOnItemClick(MenuListViewWeituo.ItemClickInterceptor listener) {
        itemClickInterceptor = listener;
    }

    public void addItemViewBinder(ItemDataViewBinder binder) {
        binders.add(binder);
    }

    public void setMenuClassLinker(MenuClassLinker linker) {
        classLinker = linker;
    }

    /** Binds the rows again with the binders and linker now set. */
    public void resetAdapterItemViewBinder() {
        // A new adapter each time makes the RecyclerView drop its old holders and bind every row
        // again.
        adapter = new MultiTypeAdapter();
        setAdapter(adapter);
    }

    /** A tap on a row: the interceptor first, else the item's frame with the item as its parameter. */
    public void handleOnItemClick(MenuListViewWeituo.MenuItemData data) {
        MenuListViewWeituo.openItem(data, itemClickInterceptor);
    }

    private ItemDataViewBinder binderAt(int position) {
        // With no linker the type is null, which no binder's class equals, so the row uses
        // DefaultBinder. For example, a linker that returns HintBinder.class for position 2 picks
        // a registered HintBinder instance for that row, but not an instance of a subclass.
        Class<? extends ItemDataViewBinder> type = classLinker == null ? null
                : classLinker.getItemDataViewBinder(position, menuItems.get(position));
        for (ItemDataViewBinder binder : binders) {
            if (binder.getClass() == type) {
                return binder;
            }
        }
        return defaultBinder;
    }

    /** Picks the binder class of a row; null for the plain row. */
    public interface MenuClassLinker {
        Class<? extends ItemDataViewBinder> getItemDataViewBinder(int position,
                                                                  MenuListViewWeituo.MenuItemData menuItemData);
    }

    /** Fills one kind of row: its title, icon and hint. */
    public abstract static class ItemDataViewBinder {

        /**
         * Every row uses the same holder type, so holders move between rows of different kinds.
         * Whatever a binder leaves unset keeps the previous row's value, click listener included.
         */
        public abstract void bindData(@NonNull DataHolder viewHolder,
                                      @NonNull MenuListViewWeituo.MenuItemData menuItemData);

        /** A menu row's views. */
        public static class DataHolder extends RecyclerView.ViewHolder {
            public final TextView titleView;
            public final ImageView iconView;
            public final TextView hintView;

            public DataHolder(View itemView) {
                super(itemView);
                // All three views are looked up in item_menu_recycle_weituo, which every row
                // inflates.
                titleView = itemView.findViewById(R.id.menu_title);
                iconView = itemView.findViewById(R.id.menu_icon);
                hintView = itemView.findViewById(R.id.menu_hint);
            }
        }
    }

    private class DefaultBinder extends ItemDataViewBinder {
        @Override
        public void bindData(@NonNull DataHolder viewHolder, @NonNull MenuListViewWeituo.MenuItemData menuItemData) {
            viewHolder.titleView.setText(menuItemData.title);
            // iconId copies iconResId, so both -1 and 0 hide the icon view.
            viewHolder.iconView.setVisibility(menuItemData.iconId > 0 ? View.VISIBLE : View.GONE);
            if (menuItemData.iconId > 0) {
                viewHolder.iconView.setImageResource(menuItemData.iconId);
            }
            // The listener captures the item bound now, and the next bind of this holder replaces
            // it.
            viewHolder.itemView.setOnClickListener(v -> handleOnItemClick(menuItemData));
        }
    }

    private class MultiTypeAdapter extends RecyclerView.Adapter<ItemDataViewBinder.DataHolder> {

        @NonNull
        @Override
        public ItemDataViewBinder.DataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_menu_recycle_weituo, parent, false);
            return new ItemDataViewBinder.DataHolder(row);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemDataViewBinder.DataHolder holder, int position) {
            // The colour is set before the binder runs, so a binder can override it.
            holder.titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            binderAt(position).bindData(holder, menuItems.get(position));
        }

        @Override
        public int getItemCount() {
            return menuItems.size();
        }
    }
}
