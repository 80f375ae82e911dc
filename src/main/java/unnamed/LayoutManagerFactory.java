package unnamed;

import com.evtanix.plat.android.R;

/**
 * The cell layouts slide tables use unless a page sets its own: one-line header cells over
 * two-line row cells.
 */
public class LayoutManagerFactory {

    public static TableLayoutManager createLayoutManager() {
        return new TableLayoutManager(R.layout.view_slide_table_head_cell, R.layout.view_slide_table_item_cell);
    }
}
