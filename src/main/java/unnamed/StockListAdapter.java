/*
 * List adapter that renders rows of a ColorTable as stock name, code, change percentage and,
 * optionally, price, each coloured from the table. The row count comes from the table's rowCount.
 * setStockData only swaps the reference, so the list refreshes only after notifyDataSetChanged.
 * Row views are recycled through a ViewHolder stored as the view tag.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

public class StockListAdapter extends BaseAdapter {
    /**
     * Null until setStockData is called; getCount then returns 0.
     */
    private ColorTable stockData = null;
    private Context context;
    //1-显示价格 其它-隐藏价格
    private int displayMode;

    public StockListAdapter(Context context, int displayMode) {
        this.context = context;
        this.displayMode = displayMode;
    }

    public ColorTable getStockData() {
        return stockData;
    }

    public void setStockData(ColorTable stockData) {
        this.stockData = stockData;
    }

    @Override
    public int getCount() {
        if (stockData == null) {
            return 0;
        }
        return stockData.rowCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, since getView reads row content from stockData by index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // While data is null getCount is 0, so the list does not ask for rows.
        if (stockData == null) {
            return null;
        }
        ViewHolder holder = null;
        // The four views are looked up once per inflated row; recycled rows reuse the holder from
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hushen_listview_item, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.stockname);
            holder.codeView = (DigitalTextView) convertView.findViewById(R.id.stockcode);
            holder.priceView = (DigitalTextView) convertView.findViewById(R.id.price);
            holder.changeView = (DigitalTextView) convertView.findViewById(R.id.risepercent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (stockData != null && stockData.rowCount > position) {
            // The name view gets column 55, the code view column 4, the change view column 34818
            // and the price view column 10. Text comes from getName and colours from getColor on
            // the same ids.
            holder.nameView.setText(stockData.getName(position, 55));
            holder.codeView.setText(stockData.getName(position, 4));
            String changePercent = HexinUtils.signValue(stockData.getName(position, 34818), new StringBuffer());
            holder.changeView.setText(changePercent);
            // -1 means the cell has no colour, so gray is used instead.
            int color = stockData.getColor(position, 34818);
            if (color == -1)//没有关联颜色时默认为灰色
                color = Color.GRAY;
            holder.changeView.setTextColor(color);
            if (displayMode == 1) {
                holder.priceView.setText(stockData.getName(position, 10));
                int priceColor = stockData.getColor(position, 10);
                if (priceColor == -1) {
                    priceColor = Color.GRAY;
                }
                holder.priceView.setTextColor(priceColor);
            } else {
                // INVISIBLE keeps the price view's space so the columns stay aligned. It is never
                // made visible again, which is fine because displayMode is set only in the
                // constructor.
                View v = convertView.findViewById(R.id.price);
                v.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }


    public static class ViewHolder {
        public TextView nameView;
        public DigitalTextView codeView;
        public DigitalTextView priceView;
        public DigitalTextView changeView;
    }
}
