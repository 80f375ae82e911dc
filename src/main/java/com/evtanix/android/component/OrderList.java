/*
 * Shows order entries in a single-choice list, with each row's code and a check image marking one
 * selected row. The inner adapter holds the items. setData refills the adapter and attaches it
 * again. A click stores the tapped position in currentSelect, then passes it to every registered
 * OnItemSelectListener. getView compares each row against currentSelect to pick the selected or
 * unselected image, so a new value shows on rows as they are next drawn.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class OrderList extends ListView implements AdapterView.OnItemClickListener {
    /**
     * Created once in initView and reused by every setData call, which replaces its items in
     * place.
     */
    private OrderAdapter adapter;
    /**
     * Starts at 0, so the first row is drawn as selected until a click or setCurrentSelected
     * changes it.
     */
    private int currentSelect = 0;
    private List<OnItemSelectListener> listeners = new ArrayList<OnItemSelectListener>();

    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }

    public static class ListEntry {
        private String name;
        private String code;


        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCode(String code) {
            this.code = code;
        }

    }

    /**
     * Row model for the adapter; getView shows only the code, and the name is carried but not
     * displayed.
     */
    public static class OrderItem {
        private String name;
        private String code;


        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCode(String code) {
            this.code = code;
        }

    }

    public OrderList(Context context) {
        super(context);
        initView();
    }

    public OrderList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OrderList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Shared by all three constructors, so adapter, choice mode and click handling are set up
     * however the view is created.
     */
    private void initView() {
        adapter = new OrderAdapter();
        this.setChoiceMode(CHOICE_MODE_SINGLE);
        this.setOnItemClickListener(this);
        this.setAdapter(adapter);
    }

    public void addClickListener(OnItemSelectListener listener) {
        this.listeners.add(listener);
    }

    public int getCurrentSelect() {
        return currentSelect;
    }


    /**
     * Runs only when the list is inflated from a layout, so the themed one-pixel divider is
     * applied only in that case.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setDivider(new ColorDrawable(ThemeManager.getColor(getContext(),
                R.color.wd_divider)));
        setDividerHeight(1);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Stored before the listeners run, so a listener that calls getCurrentSelect sees the new
        // position.
        currentSelect = position;
        // Listeners run in the order they were added, and a listener added twice is called twice.
        synchronized (listeners) {
            if (listeners != null && (!listeners.isEmpty())) {
                Iterator<OnItemSelectListener> itr = listeners.iterator();
                while (itr.hasNext()) {
                    OnItemSelectListener listener = itr.next();
                    listener.onItemSelected(position);
                }
            }
        }
    }

    public void removeListener() {
        this.listeners.clear();
    }

    /**
     * Only updates the field, so the check image moves when rows are next bound, for example after
     * the next setData.
     */
    public void setCurrentSelected(int position) {
        currentSelect = position;
    }

    /**
     * An empty vector leaves the current rows as they are, because clearing happens only inside
     * the length check. For three items, the adapter is cleared and the items are appended in
     * order. The adapter is then set again and row currentSelect is checked.
     */
    public void setData(Vector<OrderItem> data) {
        final int length = data.size();
        if (length > 0) {
            adapter.clearItems();
            for (int index = 0; index < length; index++) {
                OrderItem item = data.elementAt(index);
                adapter.addItem(item);
            }
            // clearItems sends no change notice, so setting the adapter again makes the list
            // rebuild from the refilled items.
            this.setAdapter(adapter);
            this.setItemChecked(currentSelect, true);
        }
    }

    public class OrderAdapter extends BaseAdapter {

        private ArrayList<OrderItem> items = new ArrayList<OrderItem>();

        /**
         * Null items are skipped, so getView can call getCode on whatever getItem returns.
         */
        public void addItem(OrderItem item) {
            if (item == null) {
                return;
            }
            items.add(item);
            notifyDataSetChanged();
        }

        @Override
        public OrderItem getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public void clearItems() {
            items.clear();
        }

        public int getCount() {
            return items.size();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view;
            // Text color and background are applied only to newly inflated rows; a recycled
            // convertView already has them.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.simple_list_item_single_choice_hight, null);
                view = (TextView) convertView.findViewById(R.id.text);
                view.setTextColor(ThemeManager.getColor(getContext(),
                        R.color.text_dark_color));
                convertView
                        .setBackgroundResource(ThemeManager.getDrawableRes(
                                getContext(), R.drawable.list_item_backgroud));
            } else {
                view = (TextView) convertView.findViewById(R.id.text);
            }
            ImageView checkImg = (ImageView) convertView
                    .findViewById(R.id.checkImg);
            view.setText(this.getItem(position).getCode());

            // The image follows currentSelect, not the ListView's own checked state set in
            // setData.
            if (position == currentSelect) {

                checkImg.setImageResource(ThemeManager.getDrawableRes(
                        getContext(), R.drawable.font_setting_select));

            } else {

                checkImg.setImageResource(ThemeManager.getDrawableRes(
                        getContext(), R.drawable.font_setting_unselect));
            }

            return convertView;
        }
    }

}
