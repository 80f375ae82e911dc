package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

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
}
