package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.plat.android.R;

/**
 * The dropdown list of the trade spinners (branches, banks, order kinds): the list of
 * HexinSpinnerExpandViewWeiTuo, telling a SpinnerSelectListener which row was picked.
 */
public class HexinSpinnerExpandView extends HexinSpinnerExpandViewWeiTuo {

    /** A picked row, with the index the list was built with. */
    public interface SpinnerSelectListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id, int selectedIndex);
    }

    public interface OnSpinnerItemClickListener extends SpinnerSelectListener {
    }

    public HexinSpinnerExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HexinSpinnerExpandView(Context context) {
        super(context);
    }

    public void setAdapter(Context context, String[] items, int selectedIndex, final SpinnerSelectListener listener) {
        setAdapter(context, items, selectedIndex, new HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener() {
            @Override
            public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout view, int position, long id,
                                                int index) {
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id, index);
                }
            }
        });
    }

    /** Picks a row as a click on it would. */
    public void performItemClick(int position) {
        ListView list = (ListView) findViewById(R.id.spinner_listview);
        if (list == null || list.getAdapter() == null || position < 0 || position >= list.getAdapter().getCount()) {
            return;
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            row = list.getAdapter().getView(position, null, list);
        }
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }
}
