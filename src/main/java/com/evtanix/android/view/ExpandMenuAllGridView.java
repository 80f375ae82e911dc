/*
 * Builds a non-scrolling grid of menu cells from colon-separated item strings. The strings come
 * from QsConfigManager for the configured id, or else from a string array given in XML attributes.
 * The constructor reads the attributes first, and onFinishInflate then parses the items, applies
 * the background and installs MenuAdapter. A cell click goes first to an optional
 * GridViewItemClickListener, which can consume it; otherwise an item with a nonzero frame id is
 * sent through MiddlewareProxy as a GotoFrameAction that carries the item. onItemClick repeats
 * this routing for AdapterView clicks, but it records the event before asking the listener.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo.MenuItemData;
import com.evtanix.app.QsConfigManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionNavigator;
import unnamed.CommonMessage;
import unnamed.GotoFrameAction;
import unnamed.GridItemViewHolder;
import unnamed.SubStateMessage;

/**
 * 展开全部没有滚动的 gridview
 * 使用配置文件定义列表
 */
public class ExpandMenuAllGridView extends ExpandAllGridView implements AdapterView.OnItemClickListener {
    /**
     * -1 means no config id attribute was given; onFinishInflate then skips the config title
     * lookup, though it still asks QsConfigManager for menu texts with -1.
     */
    private int configId = -1;
    private String title;
    /**
     * Stays null when neither the config nor the attribute array supplies items; MenuAdapter
     * counts a null list as zero cells.
     */
    private List<MenuItemData> menuItems;
    private String[] defaultItems;
    private MenuAdapter adapter;
    private GridViewItemClickListener itemClickListener;

    public ExpandMenuAllGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    /**
     * Reads three optional resource references from the MenuListWeituo styleable by index: a
     * string array at index 5 for the default items, a string at index 4 for the title, and an
     * integer at index 1 for the config id. An index whose resource id is -1 leaves its field at
     * the default.
     */
    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MenuListWeituo, -1, 0);
        if (a.getResourceId(5, -1) != -1) {
            defaultItems = context.getResources().getStringArray(
                    a.getResourceId(5, -1));
        }
        if (a.getResourceId(4, -1) != -1) {
            title = context.getResources().getString(
                    a.getResourceId(4, -1));
        }

        if (a.getResourceId(1, -1) != -1) {
            configId = context.getResources().getInteger(
                    a.getResourceId(1, -1));
        }

        // The TypedArray must be recycled once its values are copied out, and it cannot be read
        // afterwards.
        a.recycle();
    }

    /**
     * Each entry is split on ':' and its field count picks the form. Three fields give a name and
     * two integers with icon -1. Four fields add a drawable name looked up by getIdentifier. Five
     * fields add a drawable name and an array name, and each keeps -1 when its field is literally
     * "-1". Entries with any other count are dropped. For example, "Trade:12:34" becomes
     * MenuItemData("Trade", 12, 34, -1), and a non-numeric second or third field throws
     * NumberFormatException.
     */
    private void parseMenuItems(String[] menuItemsString) {
        if (menuItemsString != null && menuItemsString.length > 0) {
            menuItems = new ArrayList<MenuItemData>(menuItemsString.length);// 选项显示
            for (String itemStr : menuItemsString) {
                String[] item = itemStr.split(":");
                if (item.length == 3) {
                    menuItems.add(new MenuItemData(item[0], Integer.valueOf(item[1]), Integer
                            .valueOf(item[2]), -1));
                } else if (item.length == 4) {
                    // getIdentifier returns 0 when no drawable of that name exists, so a missing
                    // icon ends up as 0 rather than -1.
                    menuItems
                            .add(new MenuItemData(item[0], Integer.valueOf(item[1]), Integer
                                    .valueOf(item[2]), getResources().getIdentifier(item[3],
                                    "drawable", getContext().getPackageName())));
                } else if (item.length == 5) {
                    int itemColor = -1;
                    int layoutid = -1;
                    if (!"-1".equals(item[3])) {
                        itemColor = getResources().getIdentifier(item[3], "drawable", getContext().getPackageName());
                    }
                    if (!"-1".equals(item[4])) {
                        layoutid = getResources().getIdentifier(item[4], "array", getContext().getPackageName());
                    }
                    menuItems.add(new MenuItemData(item[0], Integer.valueOf(item[1]), Integer
                            .valueOf(item[2]), itemColor, layoutid));
                }
            }
        }
    }

    /**
     * Rebinding every visible cell makes getView reapply the theme text color and the selector
     * background.
     */
    public void changeTheme() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    /**
     * 监听item click
     */
    public interface GridViewItemClickListener {
        /**
         * Returning true consumes the click and stops the default frame navigation.
         */
        boolean onGridViewItemClick(MenuItemData itemData);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Config-supplied items win; the XML default array is used only when the config returns
        // null or an empty array.
        String[] strMenus = QsConfigManager.getInstance().getMenuTexts(configId);
        if (strMenus != null && strMenus.length > 0) {
            parseMenuItems(strMenus);
        } else {
            parseMenuItems(defaultItems);
        }

        if (configId != -1) {
            String configTitle = QsConfigManager.getInstance().getMenuTitle(configId);
            if (!TextUtils.isEmpty(configTitle)) {
                title = configTitle;
            }
        }

        initTheme();
        // The adapter is created last, over whichever list parseMenuItems left, and that list may
        // be null.
        adapter = new MenuAdapter(menuItems);
        setAdapter(adapter);
    }

    public void setGridViewIMenuOnItemClick(GridViewItemClickListener l) {
        itemClickListener = l;
    }

    public void removeGridViewIMenuOnItemClick() {
        itemClickListener = null;
    }

    public class MenuAdapter extends BaseAdapter {

        private List<MenuItemData> items;

        public MenuAdapter(List<MenuItemData> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public MenuItemData getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MenuItemData data = getItem(position);
            GridItemViewHolder holder = GridItemViewHolder.get(getContext(), convertView, parent,
                    R.layout.weituo_grideview_item);
            holder.setTextColor(R.id.textView,
                    ThemeManager.getColor(getContext(), R.color.text_dark_color));
            // The label is always set; the icon is set when an icon id is present and cleared
            // otherwise, so a recycled cell does not keep the icon of the item it showed before.
            if (data.iconResId != -1) {
                holder.setImageResource(R.id.imageView, data.iconResId);
            } else {
                holder.setImageResource(R.id.imageView, 0);
            }
            holder.setText(R.id.textView, data.name);
            holder.getConvertView().setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(),
                                    R.drawable.weituo_firstpage_menu_item_seletor));

            holder.getConvertView().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The item is looked up again by the captured position when the click happens,
                    // not when the cell was bound.
                    MenuItemData data = getItem(position);
                    if (itemClickListener != null) {
                        boolean result = itemClickListener.onGridViewItemClick(data);
                        if (result) {
                            return;
                        }
                    }
                    // With no listener, or a listener that returns false, only items with a
                    // nonzero frame id navigate, and in this path the event is recorded only when
                    // navigation happens.
                    if (data.frameId != 0) {
                        if(data.eventId != -1){
                            ActionNavigator.recordEvent(getContext(), data.eventId);
                        }
                        GotoFrameAction action = new GotoFrameAction(0, data.frameId);
                        CommonMessage message = new SubStateMessage(5, data);
                        action.setParam(message);
                        // A gotoFrameId other than -1 is set on the action, and the message fields
                        // are then reset with resetFields.
                        if (data.gotoFrameId != -1) {
                            action.setGotoFrameId(data.gotoFrameId);
                            message.resetFields();
                        }
                        MiddlewareProxy.executorAction(action);
                    }
                }
            });

            return holder.getConvertView();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
        // Unlike the cell click listener, this path records the event before the listener is
        // consulted, so the event is logged even when the listener consumes the click or the frame
        // id is 0.
        MenuItemData data = (MenuItemData) adapterView.getItemAtPosition(position);
        if(data.eventId != -1){
            ActionNavigator.recordEvent(getContext(), data.eventId);
        }
        if (itemClickListener != null) {
            boolean result = itemClickListener.onGridViewItemClick(data);
            if (result) {
                return;
            }
        }
        if (data.frameId != 0) {
            GotoFrameAction action = new GotoFrameAction(0, data.frameId);
            CommonMessage message = new SubStateMessage(5, data);
            action.setParam(message);
            if (data.gotoFrameId != -1) {
                action.setGotoFrameId(data.gotoFrameId);
                message.resetFields();
            }
            MiddlewareProxy.executorAction(action);
        }
    }
}
