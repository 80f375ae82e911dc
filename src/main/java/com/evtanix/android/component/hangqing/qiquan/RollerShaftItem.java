/*
 * One side of a row: a horizontal strip of two-line cells, one per column key list in
 * RollerShaftData, which its container scrolls sideways. setValues reuses cells by index and
 * inflates only the missing ones. It fills each line's text and colour from maps keyed by integer
 * ids and hides the last divider. The scroll helpers derive the range from the data model's column
 * counts and cellWidth, and each returns 0 until setValues has stored a model.
 */
package com.evtanix.android.component.hangqing.qiquan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.RollerShaftData;

public class RollerShaftItem extends LinearLayout implements View.OnClickListener {
    private HashMap<Integer, String> itemData;
    /**
     * When 1, setValues lays the columns out in reverse order.
     */
    public int location;
    public int cellWidth;
    public LayoutInflater inflater;
    public RollerShaftData dataModel;

    /**
     * Direction 1 gives the distance left to the end, any other value the distance back to the
     * start: with a total of 300 and scrollX 120 these are 180 and 120.
     */
    public int availableToScroll(int direction) {
        if (direction == 1) {
            return getTotalScroll() - getScrollX();
        }
        return getScrollX();
    }

    public int getScrollColumnCount() {
        RollerShaftData dataModel = this.dataModel;
        if (dataModel != null) {
            return dataModel.columnCount;
        }
        return 0;
    }

    public int getTotalScroll() {
        RollerShaftData dataModel = this.dataModel;
        if (dataModel != null) {
            // Columns beyond the visible ones times the cell width: 8 columns, 4 visible and 100
            // px give 400.
            return (dataModel.columnCount - dataModel.visibleColumnCount) * this.cellWidth;
        }
        return 0;
    }

    public int getVisiableForScroll() {
        RollerShaftData dataModel = this.dataModel;
        if (dataModel != null) {
            return dataModel.visibleColumnCount * this.cellWidth;
        }
        return 0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
    }

    @Override // android.view.View
    public void onFinishInflate() {
        super.onFinishInflate();
        // setValues inflates new cells with this, so it must run after inflation.
        this.inflater = LayoutInflater.from(getContext());
    }

    /**
     * Only cells created after this call get the new width; existing cells keep their layout
     * params.
     */
    public void setCellWidth(int i) {
        this.cellWidth = i;
    }

    public void setLocation(int i) {
        this.location = i;
    }

    public void setValues(String[] values, RollerShaftData rollerShaftData) {
    }

    public RollerShaftItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RollerShaftItem(Context context) {
        super(context);
    }

    public void setValues(HashMap<Integer, String> hashMap, HashMap<Integer, Integer> hashMap2, RollerShaftData rollerShaftData) {
        this.itemData = hashMap;
        this.dataModel = rollerShaftData;
        // Each entry holds the keys for one cell: index 0 for the first line and, if present,
        // index 1 for the second.
        ArrayList<ArrayList<Integer>> columns = rollerShaftData.getColumnKeys();
        int size = columns.size();
        for (int i = 0; i < size; i++) {
            ArrayList<Integer> arrayList = columns.get(i);
            // Location 1 lays the columns out in reverse order
            if (this.location == 1) {
                // Example with 3 columns: i = 0 uses entry 2 and i = 2 uses entry 0.
                arrayList = columns.get((size - i) - 1);
            }
            LinearLayout linearLayout;
            // Cells already present are reused by index; children beyond size are left as they
            // are.
            if (getChildCount() > i) {
                linearLayout = (LinearLayout) getChildAt(i);
            } else {
                linearLayout = (LinearLayout) this.inflater.inflate(R.layout.roller_shaft_list_item_cell_two_line, null);
                addView(linearLayout, new LinearLayout.LayoutParams(this.cellWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            TextView textView = (TextView) linearLayout.findViewById(R.id.line2);
            // The second line shows only when the key list has a second key and both maps are
            // given; the colour map must then hold that key, since intValue on a missing entry
            // throws.
            if (arrayList.size() > 1 && hashMap != null && hashMap2 != null) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(hashMap.get(arrayList.get(1)));
                textView.setTextColor(HexinUtils.getTransformedColor(hashMap2.get(arrayList.get(1)).intValue(), getContext()));
            } else {
                textView.setVisibility(View.GONE);
            }
            View findViewById = linearLayout.findViewById(R.id.ggqq_list_child_divider);
            // INVISIBLE, not GONE, keeps the last cell's divider space, so every cell stays the
            // same width.
            if (i == size - 1) {
                findViewById.setVisibility(View.INVISIBLE);
            } else {
                findViewById.setVisibility(View.VISIBLE);
                findViewById.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_stock_divider_color));
            }
            TextView textView2 = (TextView) linearLayout.findViewById(androidx.work.R.id.line1);
            // The default text applies only when no value map is given; with a map, a key missing
            // from it gives null text.
            String string = getContext().getString(R.string.default_value);
            if (hashMap != null) {
                string = hashMap.get(arrayList.get(0));
            }
            textView2.setText(string);
            int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
            if (hashMap2 != null) {
                color = HexinUtils.getTransformedColor(hashMap2.get(arrayList.get(0)).intValue(), getContext());
            }
            textView2.setTextColor(color);
        }
    }

    public HashMap<Integer, String> getItemData() {
        return this.itemData;
    }
}
