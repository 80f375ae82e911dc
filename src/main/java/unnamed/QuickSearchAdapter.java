/*
 * Feeds a list view with StockItem rows handed in by setData. Every accessor goes through getItem,
 * which turns a missing list or an out-of-range position into null, so the row getters return null
 * (or -1 for the market) instead of throwing. The self-stock callbacks only ask the list to redraw
 * its rows; the list itself is left as it was.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The trade page's quick stock list: one row per stock (name and code); the page reads the first
 * row's code, market, name and type when the user confirms the typed code. Rows are redrawn when
 * the self-selected stocks change.
 */
public class QuickSearchAdapter extends BaseAdapter implements SelfStockListener {
    private final LayoutInflater inflater;
    /**
     * Null until setData is called; getCount then reports 0 rows and every getter returns null.
     */
    private List<StockItem> data;

    public QuickSearchAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<StockItem> data) {
        this.data = data;
        // Without this call the list view keeps its old row count and rows until something else
        // forces a redraw.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data != null && position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getStockCode(int position) {
        StockItem item = (StockItem) getItem(position);
        return item != null ? item.code : null;
    }

    public String getStockName(int position) {
        StockItem item = (StockItem) getItem(position);
        return item != null ? item.name : null;
    }

    /** The row's market id, -1 when it has none. */
    public int getMarketId(int position) {
        StockItem item = (StockItem) getItem(position);
        try {
            // Parsed on every call: a marketId of "17" gives 17, while a null or non-numeric
            // marketId throws NumberFormatException and ends as -1, as a missing row does.
            return item != null ? Integer.parseInt(item.marketId) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getStockType(int position) {
        StockItem item = (StockItem) getItem(position);
        return item != null ? item.stockType : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; otherwise a row is inflated from the
        // platform's simple_list_item_1 layout, whose root is a TextView.
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        StockItem item = (StockItem) getItem(position);
        // Name and code are joined by two spaces, e.g. "Foo" and "000001" show as "Foo  000001"; a
        // position past the list shows an empty row.
        view.setText(item != null ? item.name + "  " + item.code : "");
        return view;
    }

    @Override
    public void selfStockChange(boolean changed, String stockCode) {
        notifyDataSetChanged();
    }

    @Override
    public void syncSelfStockSuccess() {
        notifyDataSetChanged();
    }
}
