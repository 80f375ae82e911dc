/*
 * Shows one page of a shared menu list in a grid: each position is an offset into the list from
 * page * pageSize, and each cell is a centred, themed TextView with the item's icon above its
 * name.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.plat.android.R;

import java.util.List;

/**
 * One page of a menu grid: the pageSize items of the shared list that start at page * pageSize,
 * each its icon above its name.
 */
public class MenuGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<MenuListViewWeituo.MenuItemData> items;
    private final int page;
    private final int pageSize;

    public MenuGridAdapter(Context context, List<MenuListViewWeituo.MenuItemData> items, int page, int pageSize) {
        this.context = context;
        this.items = items;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public int getCount() {
        // With 10 items and pageSize 8, page 1 has rest 2 and shows 2; page 2 has rest -6, which
        // is clamped to 0.
        int rest = items.size() - page * pageSize;
        return Math.max(0, Math.min(pageSize, rest));
    }

    @Override
    public MenuListViewWeituo.MenuItemData getItem(int position) {
        return items.get(page * pageSize + position);
    }

    @Override
    public long getItemId(int position) {
        return page * pageSize + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled TextView; every attribute is set again below because a reused cell
        // still holds the previous item's text and icon.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        MenuListViewWeituo.MenuItemData data = getItem(position);
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.button_text_size));
        cell.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
        cell.setText(data.name);
        // The icon goes in the top slot; an id of 0 or less clears it.
        cell.setCompoundDrawablesWithIntrinsicBounds(0, data.iconResId > 0 ? data.iconResId : 0, 0, 0);
        return cell;
    }
}
