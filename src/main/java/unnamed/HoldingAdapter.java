package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.ArrayList;

/**
 * Holdings list of a trade page: one row per held stock (name over code). The page fills the rows
 * from its holdings reply through getDataList and notifies; a tapped row gives its code, name and
 * market name.
 */
public class HoldingAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<HoldingRow> rows = new ArrayList<HoldingRow>();

    public HoldingAdapter(Context context) {
        this.context = context;
    }

    /** The rows shown; the page refills this list and then calls notifyDataSetChanged. */
    public ArrayList<HoldingRow> getDataList() {
        return rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public HoldingRow getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getStockCode(int position) {
        return rows.get(position).code;
    }

    public String getStockName(int position) {
        return rows.get(position).name;
    }

    /** The market name cell of the row (its field id is weituo_chicang_market_name_id). */
    public String getMarketName(int position) {
        int fieldId = Integer.parseInt(context.getResources().getString(R.string.weituo_chicang_market_name_id));
        return rows.get(position).get(fieldId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        HoldingRow row = rows.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(row.name);
        ((TextView) view.findViewById(android.R.id.text2)).setText(row.code);
        return view;
    }
}
