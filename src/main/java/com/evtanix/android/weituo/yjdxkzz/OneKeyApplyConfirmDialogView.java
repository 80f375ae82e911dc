/*
 * Shows the dialog's entries in a ListView whose rows are OneKeyApplyConfirmDialogItem views, each
 * fed one string. onFinishInflate wires the adapter, and buildOneKeyApplyConfirmDialogView then
 * swaps in the data and refreshes the list. onMeasure caps the list height when the dialog grows
 * tall.
 */
package com.evtanix.android.weituo.yjdxkzz;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * 功能： 一键申购提醒弹窗listview
 *
 */
public class OneKeyApplyConfirmDialogView extends LinearLayout {

    private ListView listView;

    private ItemAdapter adapter;

    /**
     * Stays null until data is set, and the adapter shows no rows while it is null.
     */
    private String[] items = null;

    public OneKeyApplyConfirmDialogView(Context context,
                                        AttributeSet attrs) {
        super(context, attrs);
    }

    public OneKeyApplyConfirmDialogView(Context context) {
        super(context);
    }

    /**
     * 设置列表数据并刷新
     *
     * @param items String[]
     */
    public void buildOneKeyApplyConfirmDialogView(String[] items) {
        // Needs onFinishInflate to have run first, since adapter is created there.
        this.items = items;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        listView = (ListView) findViewById(R.id.listview);
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        listView.setDividerHeight(1);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double height = dm.heightPixels;
        // With a 2000 px screen, a measured height of 1000 or more fixes the list at 800 px;
        // setLayoutParams requests a new layout to apply it, and the height is never restored.
        if (0.5 * height <= getMeasuredHeight()) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listView
                    .getLayoutParams();
            lp.height = (int) (height * 0.4);
            listView.setLayoutParams(lp);
        }
    }

    public class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items != null ? items.length : 0;
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions give null, which setItemValue treats as empty and hides every
            // row.
            if (items != null && items.length > position) {
                return items[position];
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Reuses a recycled row when given, so every row inflates this one layout.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.apply_one_key_confirm_item_view_sw, listView,
                        false);
            }
            // The layout's root must be an OneKeyApplyConfirmDialogItem, or this cast fails.
            OneKeyApplyConfirmDialogItem itemView = (OneKeyApplyConfirmDialogItem) convertView;
            itemView.setItemValue((String) getItem(position));
            return convertView;
        }
    }
}
