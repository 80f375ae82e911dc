/*
 * Turns DxjlItem alerts into rows of a list: each row is a LinearLayout of four centred text
 * cells, built once by newRow and refilled by getView through setCell. setData swaps the backing
 * list, and setSelectedItem picks the alert whose row gets the highlight colour. Neither method
 * notifies the list, so both take effect only at the next getView.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a short-term alert list: time, stock, kind and move, the selected alert highlighted, a rise in red and
 * a fall in green.
 */
public class DxjlListAdapter extends BaseAdapter {
    private final Context context;
    private List<DxjlItem> dataList = new ArrayList<DxjlItem>();
    private DxjlItem selectedItem;

    public DxjlListAdapter(Context context) {
        this.context = context;
    }

    /** The list type (all, self stocks, sectors) is the list's own; a null list empties it. */
    public void setData(List<DxjlItem> list, int type) {
        // The list is kept as given, not copied, so the caller's later changes show in the rows;
        // type is not used.
        dataList = list == null ? new ArrayList<DxjlItem>() : list;
    }

    public List<DxjlItem> getDataList() {
        return dataList;
    }

    public void setSelectedItem(DxjlItem item) {
        selectedItem = item;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end give null rather than throwing.
        return position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any LinearLayout handed back is taken to be a row from newRow, with its four cells.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : newRow();
        DxjlItem item = dataList.get(position);
        String value = item.getValue();
        // A move starting with "-" is a fall, so its kind and move show in green; any other move
        // shows in red.
        int valueColor = value.startsWith("-") ? R.color.new_green : R.color.new_red;
        // A four-digit hhmm time such as "0930" shows as "09:30"; a time of any other length is
        // shown unchanged.
        setCell(row, 0, item.getTime().length() == 4 ? item.getTime().substring(0, 2) + ":" + item.getTime().substring(2)
                : item.getTime(), R.color.dxjl_time_txt_color);
        setCell(row, 1, item.getStockName(), R.color.dxjl_stockname_txt_color);
        setCell(row, 2, DxjlSettingHelper.getTitle(item.getDataId()), valueColor);
        setCell(row, 3, value, valueColor);
        // Equality covers every field of the alert, so an equal alert from a fresh reply is
        // highlighted too.
        row.setBackgroundColor(ThemeManager.getColor(context,
                item.equals(selectedItem) ? R.color.pankou_dxjl_bg_color : R.color.item_bg));
        return row;
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(context);
        int height = context.getResources().getDimensionPixelSize(R.dimen.dp_44);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // Four cells of width 0 and weight 1 share the row equally; setCell fills them by index 0
        // to 3 as time, name, kind and move.
        for (int i = 0; i < 4; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            row.addView(cell, new LinearLayout.LayoutParams(0, height, 1));
        }
        return row;
    }

    private void setCell(LinearLayout row, int index, String text, int colorRes) {
        TextView cell = (TextView) row.getChildAt(index);
        cell.setText(text);
        cell.setTextColor(ThemeManager.getColor(context, colorRes));
    }
}
