package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A row of the option trade page's lists (holdings, orders to cancel): the row's values of the given columns side by
 * side.
 */
public class StockOptionChicangView extends LinearLayout {

    /** A row of the trade server's table: its values by column id. */
    public static class ItemModel {
        private final Map<Integer, String> values = new HashMap<>();

        public String getValue(int id) {
            return values.get(id);
        }

        /** The rows of a table reply. */
        public static List<ItemModel> fromTable(StuffTableStruct table) {
            List<ItemModel> rows = new ArrayList<>();
            int[] ids = table.getTableHeadId();
            for (int r = 0; r < table.getRow(); r++) {
                ItemModel row = new ItemModel();
                for (int c = 0; ids != null && c < ids.length; c++) {
                    String[] column = table.getData(ids[c]);
                    if (column != null && r < column.length) {
                        row.values.put(ids[c], column[r]);
                    }
                }
                rows.add(row);
            }
            return rows;
        }
    }

    private ItemModel model;

    public StockOptionChicangView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public ItemModel getModel() {
        return model;
    }

    /** Shows the row's values of the columns, in that order, in the text colour. */
    public void setModel(ItemModel model, int[] ids, int textColor) {
        this.model = model;
        removeAllViews();
        for (int id : ids) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setText(model.getValue(id));
            cell.setTextColor(textColor);
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
