/*
 * setItems swaps the array and tells the list to redraw. getView builds a new vertical
 * LinearLayout on every call, leaving convertView unused: the name in the theme's dark text
 * colour, then the description in the light colour.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * The rows of a screening list (SelectStockList): each row's name, and under it what it picks when it says.
 */
public class SelectListAdapter extends BaseAdapter {

    private final Context context;
    private SelectItem[] items;

    public SelectListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(SelectItem[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before setItems is called, the list shows no rows.
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        // Assumes setItems has supplied an array; position comes from the list within getCount.
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // 12 dp in pixels, e.g. 24 px at density 2, used on all four sides.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        TextView name = new TextView(context);
        name.setText(items[position].getName());
        name.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
        row.addView(name);
        // A row with no description shows only its name line.
        if (items[position].getDescription() != null) {
            TextView description = new TextView(context);
            description.setText(items[position].getDescription());
            description.setTextColor(ThemeManager.getColor(context, R.color.text_light_color));
            row.addView(description);
        }
        return row;
    }
}
