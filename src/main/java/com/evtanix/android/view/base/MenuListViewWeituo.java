/*
 * Builds the menu once, when the list is inflated. onFinishInflate asks QsConfigManager for the
 * config id's menu strings and uses the layout's default array when none come back. parseMenuItems
 * then turns each colon-separated entry into a MenuItemData, a configured title replaces the
 * layout one, and MenuAdapter is attached with this list as its click listener. A click records
 * the item's event when one is set, then goes to the static openItem, which MenuRecycleViewWeituo
 * also calls, so both lists share one rule: the interceptor decides first, otherwise a
 * GotoFrameAction carrying the item is run.
 */
package com.evtanix.android.view.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.QsConfigManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionNavigator;
import unnamed.GotoFrameAction;
import unnamed.SubStateMessage;
import unnamed.TableRow2;

/**
 * 委托菜单列表：每行一个菜单项，点击后跳到该项的页面（页面参数为该菜单项）。
 * 菜单项来自券商配置（按配置id），没有时取布局给出的默认数组；
 * 数组每项以冒号分隔："名称:页面id:跳转页面id[:图标[:配置数组[:附加值]]]"。
 */
public class MenuListViewWeituo extends ListView implements AdapterView.OnItemClickListener {

    /**
     * Stays -1 when the layout gives no config resource; the defaults of the layout are used then.
     */
    private int configId = -1;
    private String title;
    private String[] defaultItems;
    /**
     * This stays null until parseMenuItems gets a non-empty array, and MenuAdapter counts a null
     * list as empty.
     */
    private List<MenuItemData> menuItems;
    private MenuAdapter adapter;
    private ItemClickInterceptor itemClickInterceptor;

    public MenuListViewWeituo(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    /**
     * Indices 5, 4 and 1 of the MenuListWeituo styleable, as ExpandMenuAllGridView reads them:
     * the default item array, the title string and the config id.
     */
    private void parseAttributes(Context context, AttributeSet attrs) {
        // Each attribute is read with -1 meaning absent, and the TypedArray must be recycled once
        // the reads are done.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MenuListWeituo, -1, 0);
        if (a.getResourceId(5, -1) != -1) {
            defaultItems = context.getResources().getStringArray(a.getResourceId(5, -1));
        }
        if (a.getResourceId(4, -1) != -1) {
            title = context.getResources().getString(a.getResourceId(4, -1));
        }
        if (a.getResourceId(1, -1) != -1) {
            // The id is read from an integer resource, not taken as the resource id itself.
            configId = context.getResources().getInteger(a.getResourceId(1, -1));
        }
        a.recycle();
    }

    private void parseMenuItems(String[] menuItemsString) {
        // When there are no strings, the list is left as it was instead of being replaced by an
        // empty one.
        if (menuItemsString == null || menuItemsString.length == 0) {
            return;
        }
        menuItems = new ArrayList<MenuItemData>(menuItemsString.length);
        String packageName = getContext().getPackageName();
        for (String itemStr : menuItemsString) {
            String[] item = itemStr.split(":");
            // Entries with fewer than three fields are skipped without notice.
            if (item.length < 3) {
                continue;
            }
            // An icon of "-1" or a missing field gives -1. getIdentifier returns 0 for an unknown
            // name, so icon can also be 0, and the adapter shows neither value.
            int icon = item.length > 3 && !"-1".equals(item[3])
                    ? getResources().getIdentifier(item[3], "drawable", packageName) : -1;
            int config = item.length > 4 && !"-1".equals(item[4])
                    ? getResources().getIdentifier(item[4], "array", packageName) : -1;
            // Integer.valueOf throws NumberFormatException on a non-numeric field here or in
            // fields 1 and 2, and the exception leaves onFinishInflate. For example,
            // "Buy:100:-1:ic_buy" gives name Buy, frame 100, no goto frame, the ic_buy drawable,
            // and config and extra both -1.
            int extra = item.length > 5 ? Integer.valueOf(item[5]) : -1;
            menuItems.add(new MenuItemData(item[0], Integer.valueOf(item[1]), Integer.valueOf(item[2]),
                    icon, config, extra));
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The configured strings win whenever they are non-empty, and this call is made even when
        // configId is -1.
        String[] strMenus = QsConfigManager.getInstance().getMenuTexts(configId);
        if (strMenus != null && strMenus.length > 0) {
            parseMenuItems(strMenus);
        } else {
            parseMenuItems(defaultItems);
        }
        // The configured title replaces the layout's title only when a config id was given and its
        // title is non-empty.
        if (configId != -1) {
            String configTitle = QsConfigManager.getInstance().getMenuTitle(configId);
            if (!TextUtils.isEmpty(configTitle)) {
                title = configTitle;
            }
        }
        // initTheme runs while adapter is still null, so its refresh is skipped here. Later calls,
        // such as after a theme change, redraw the rows.
        initTheme();
        adapter = new MenuAdapter();
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    /** Takes the menu adapter off, so header views can be added before it is set again. */
    public void removeAdapter() {
        // The adapter field is kept, so setAdapter() can attach the same adapter and its items
        // again.
        setAdapter(null);
    }

    /** Sets the menu adapter again. */
    public void setAdapter() {
        setAdapter(adapter);
    }

    public String getTitle() {
        return title;
    }

    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.divider_color)));
        setDividerHeight(1);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** A listener that returns true from onItemClick takes the click; the list then does nothing. */
    public void setIMenuOnItemClick(ItemClickInterceptor listener) {
        itemClickInterceptor = listener;
    }

    public void removeIMenuOnItemClick() {
        itemClickInterceptor = null;
    }

    /** Called when the page goes: the list forgets its click listener. */
    public void onRemove() {
        // This has the same effect as removeIMenuOnItemClick.
        itemClickInterceptor = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reading through the parent lets positions that count header views still resolve to the
        // menu item.
        MenuItemData data = (MenuItemData) parent.getItemAtPosition(position);
        // eventId is -1 unless it was set directly on the item, because no constructor assigns it.
        if (data.eventId != -1) {
            ActionNavigator.recordEvent(getContext(), data.eventId);
        }
        openItem(data, itemClickInterceptor);
    }

    /** A tap on a row (of this list or of MenuRecycleViewWeituo): the interceptor first, else the item's frame. */
    static void openItem(MenuItemData data, ItemClickInterceptor itemClickInterceptor) {
        // An interceptor that returns false lets the default navigation go ahead.
        if (itemClickInterceptor != null && itemClickInterceptor.onItemClick(data)) {
            return;
        }
        // A frame id of 0 means the tap opens nothing.
        if (data.frameId != 0) {
            GotoFrameAction action = new GotoFrameAction(0, data.frameId);
            TableRow2 message = new SubStateMessage(5, data);
            action.setParam(message);
            // A separate target frame gets a cleared parameter.
            if (data.gotoFrameId != -1) {
                action.setGotoFrameId(data.gotoFrameId);
                message.resetFields();
            }
            MiddlewareProxy.executorAction(action);
        }
    }

    /** Decides about a click first; true means it is handled. */
    public interface ItemClickInterceptor {
        boolean onItemClick(MenuItemData itemData);
    }

    /**
     * Adds no methods, so any of these interface types can be passed to setIMenuOnItemClick.
     */
    public interface IOnItemClickInterceptor extends ItemClickInterceptor {
    }

    public interface IMenuOnItemClick extends ItemClickInterceptor {
    }

    /**
     * A menu entry: its name, the frame it opens (read under the names frameId, menuId, pageId,
     * id, code, type, functionId), the frame the move goes on to (gotoFrameId, subFrameId,
     * naviFrameId; -1 for none), its icon (-1 for none), its config array, an extra value and the
     * statistics event (-1 for none).
     */
    public static class MenuItem {
        public String name;
        public String title;
        public int frameId;
        public int menuId;
        public int pageId;
        public int id;
        public int code;
        public int type;
        public int functionId;
        public int gotoFrameId;
        public int subFrameId;
        public int naviFrameId;
        public int iconResId;
        public int iconId;
        public int configId;
        public int extra;
        /**
         * No constructor assigns this, so it stays -1 unless code sets the field on the item.
         */
        public int eventId = -1;

        /**
         * Every frame alias gets the same value, and likewise every goto alias and both icon
         * fields. For example, frameId 100 sets menuId, pageId, id, code, type and functionId to
         * 100. Changing one field later does not change the others.
         */
        public MenuItem(String name, int frameId, int gotoFrameId, int iconResId, int configId, int extra) {
            this.name = name;
            this.title = name;
            this.frameId = frameId;
            this.menuId = frameId;
            this.pageId = frameId;
            this.id = frameId;
            this.code = frameId;
            this.type = frameId;
            this.functionId = frameId;
            this.gotoFrameId = gotoFrameId;
            this.subFrameId = gotoFrameId;
            this.naviFrameId = gotoFrameId;
            this.iconResId = iconResId;
            this.iconId = iconResId;
            this.configId = configId;
            this.extra = extra;
        }
    }

    public static class MenuItemData extends MenuItem {

        /**
         * Shorter constructors fill the missing icon, config and extra with -1.
         */
        public MenuItemData(String name, int frameId, int gotoFrameId) {
            this(name, frameId, gotoFrameId, -1, -1, -1);
        }

        public MenuItemData(String name, int frameId, int gotoFrameId, int iconResId) {
            this(name, frameId, gotoFrameId, iconResId, -1, -1);
        }

        public MenuItemData(String name, int frameId, int gotoFrameId, int iconResId, int configId) {
            this(name, frameId, gotoFrameId, iconResId, configId, -1);
        }

        public MenuItemData(String name, int frameId, int gotoFrameId, int iconResId, int configId, int extra) {
            super(name, frameId, gotoFrameId, iconResId, configId, extra);
        }
    }

    /** One text row per item, its icon on the left. */
    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return menuItems == null ? 0 : menuItems.size();
        }

        @Override
        public MenuItemData getItem(int position) {
            return menuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row still carries the previous item's settings, so every attribute is set
            // again on each call.
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            MenuItemData data = getItem(position);
            int padding = getResources().getDimensionPixelSize(R.dimen.click_zone_padding);
            row.setPadding(padding, padding, padding, padding);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.button_text_size));
            row.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            row.setText(data.name);
            row.setCompoundDrawablePadding(padding);
            // Only ids above 0 show an icon, which hides both -1 and the 0 that an unknown
            // drawable name produces.
            row.setCompoundDrawablesWithIntrinsicBounds(data.iconResId > 0 ? data.iconResId : 0, 0, 0, 0);
            return row;
        }
    }
}
