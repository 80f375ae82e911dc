/*
 * A ListView that builds its rows from the public items array. The caller fills items and calls
 * refreshData, which copies them into the adapter and triggers a relayout. Each row's layout is
 * chosen by the item's show type, and its clickability by the item's clickable flag. Divider and
 * selector come from ThemeManager. On API 14 and above, the first visible position is saved when
 * the view is detached and restored as the selection when it is attached again.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.ListItemData;

public class CustomShowTypeList extends ListView implements AdapterView.OnItemClickListener {
    /**
     * -1 means nothing has been saved yet, so the first attach does not change the selection.
     */
    private int savedFirstVisiblePosition = -1;
    public static final int ITEM_SHOW_TYPE_TITLELABEL = 0;

    /**
     * Item 显示类型为单行文本
     */
    public static final int ITEM_SHOW_TYPE_SINGLELINE = 1;
    public static final int ITEM_SHOW_TYPE_DOUBLELINE = 2;
    public static final int ITEM_SHOW_TYPE_ZHUANQU = 3;
    public static final int ITEM_CLICKABLE_FALSE = 0;
    public static final int ITEM_CLICKABLE_TRUE = 1;

    /**
     * Changes here reach the screen only after refreshData.
     */
    public ListItemData[] items;

    public ShowTypeAdapter adapter;

    public CustomShowTypeList(Context context) {
        super(context);
        initView();
    }

    public CustomShowTypeList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomShowTypeList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Every constructor calls this, so adapter is never null once the view exists.
     */
    private void initView() {
        adapter = new ShowTypeAdapter();
        setAdapter(adapter);
        setOnItemClickListener(this);
        setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        setDividerHeight(1);
        setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
    }

    /**
     * A null items array is ignored by setItems, which keeps the rows already shown.
     */
    public void refreshData() {
        adapter.setItems(items);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT >= 14) {
            // 请求获取焦点
            requestFocus();
            requestFocusFromTouch();
            // The restore happens only after a detach has saved a position and an adapter is set.
            if (savedFirstVisiblePosition != -1) {
                if (getAdapter() != null) {
                    setSelection(savedFirstVisiblePosition);
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (Build.VERSION.SDK_INT >= 14) {
            savedFirstVisiblePosition = getFirstVisiblePosition();
        }
    }

    public class ShowTypeAdapter extends BaseAdapter {
        private ArrayList<ListItemData> items = new ArrayList<ListItemData>();

        public ShowTypeAdapter() {
            super();
        }

        public void clear() {
            items.clear();
            notifyDataSetChanged();
        }

        /**
         * Copies the element references into a new list, so later writes to the array are not
         * shown until the next call. A null array leaves the list and the display unchanged.
         */
        public void setItems(ListItemData[] tempItems) {
            if (tempItems != null) {
                ArrayList<ListItemData> tempList = new ArrayList<ListItemData>();
                for (int i = 0; i < tempItems.length; i++) {
                    tempList.add(tempItems[i]);
                }
                items = tempList;

                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it changes whenever items are reordered.
            return position;
        }

        /**
         * getView uses this value to pick the layout. A null item returns -1, so it falls to the
         * default branch and is never dereferenced.
         */
        @Override
        public int getItemViewType(int position) {
            ListItemData listviewdata = items.get(position);
            return listviewdata != null ? listviewdata.getShowType() : -1;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only items whose clickable flag equals ITEM_CLICKABLE_TRUE are enabled. Null items
            // and any other flag value give a disabled row, which ListView does not click or
            // highlight.
            ListItemData listviewdata = items.get(position);
            return (listviewdata != null && listviewdata.getClickable() == ITEM_CLICKABLE_TRUE) ? true
                    : false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            ListItemData listviewdata = items.get(position);

            int type = getItemViewType(position);
            TextView itemTitleTV;

            // convertView is never reused and a new row is inflated on every call; for type 3 or
            // an unknown type no row is inflated, and an empty view is used if convertView is null.
            switch (type) {
                // The hint is set as hint text, so it only shows while the hint view has no text
                // of its own.
                case ITEM_SHOW_TYPE_DOUBLELINE:
                    TextView itemHintTV;
                    convertView = (LinearLayout) mInflater.inflate(R.layout.view_teji_title_with_hint, null);
                    itemTitleTV = (TextView) convertView.findViewById(R.id.teji_title);
                    itemTitleTV.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                    // If the title is null, the layout's own text is kept.
                    if (null != listviewdata.getTitle()) {
                        itemTitleTV.setText(listviewdata.getTitle());
                    }
                    itemHintTV = (TextView) convertView.findViewById(R.id.teji_hint);
                    itemHintTV.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
                    if (null != listviewdata.getHint()) {
                        itemHintTV.setHint(listviewdata.getHint());
                    }
                    itemHintTV.setVisibility(View.VISIBLE);
                    break;
                case ITEM_SHOW_TYPE_SINGLELINE:
                    convertView = (LinearLayout) mInflater.inflate(R.layout.view_teji_title, null);
                    itemTitleTV = (TextView) convertView.findViewById(R.id.teji_title);
                    itemTitleTV.setText(listviewdata.getTitle());
                    itemTitleTV.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                    break;
                case ITEM_SHOW_TYPE_TITLELABEL:
                    convertView = (LinearLayout) mInflater.inflate(R.layout.view_teji_title_label, null);
                    TextView itemLabelTV;
                    itemLabelTV = (TextView) convertView.findViewById(R.id.teji_title_label);
                    itemLabelTV.setText(listviewdata.getTitle());
                    itemLabelTV.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                    itemLabelTV.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                            R.drawable.dragable_list_title_bg));
                    break;
                default:
                    if (convertView == null) {
                        convertView = new View(getContext());
                    }
                    break;
            }
            // The tag is the position as a string, for example "3" for the fourth row.
            convertView.setTag("" + position);
            return convertView;
        }
    }
}
