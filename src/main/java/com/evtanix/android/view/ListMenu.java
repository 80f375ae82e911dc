package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * One row of the trade home page's menu: shows its item's name and keeps the item, whose
 * page id the page opens on a tap.
 */
public class ListMenu extends LinearLayout {

    private MenuItem itemModel;

    public ListMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(MenuItem item) {
        itemModel = item;
        TextView name = (TextView) findViewById(R.id.menu_name);
        if (name != null) {
            name.setText(item.name);
        }
    }

    /** A row of an address list (CustomLocalUrlList): its title and kind's text. */
    public void setValue(MenuData item) {
        TextView name = (TextView) findViewById(R.id.menu_name);
        if (name != null) {
            name.setText(item.title);
        }
    }

    /** The row's colours of the current theme. */
    public void initTheme() {
        TextView name = (TextView) findViewById(R.id.menu_name);
        if (name != null) {
            name.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        }
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    public MenuItem getItemModel() {
        return itemModel;
    }

    /** A menu entry: its text, icon resource and the page (frame) id it opens. */
    public static class MenuItem {
        public String name;
        public int imgId;
        public int pageId;
        public boolean isNew;
        public String eventTracking;

        public MenuItem(String name, int imgId, int pageId, boolean isNew) {
            this.name = name;
            this.imgId = imgId;
            this.pageId = pageId;
            this.isNew = isNew;
        }

        public void setEventTracking(String eventTracking) {
            this.eventTracking = eventTracking;
        }
    }

    /** An entry of an address list: its title, icon resource (-1 none), kind (0 a header row, 1 an address), address. */
    public static class MenuData {
        public String title;
        public int imgId;
        public int id;
        public String url;
        public boolean isNew;

        public MenuData(String title, int imgId, int id, String url, boolean isNew) {
            this.title = title;
            this.imgId = imgId;
            this.id = id;
            this.url = url;
            this.isNew = isNew;
        }
    }
}
