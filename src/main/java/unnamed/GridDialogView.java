/*
 * Holds dialog content that shows adapter items in a grid with a fixed column count, plus header
 * and footer containers. createView inflates the layout and caches the grid and containers. It
 * must therefore run after setBackgroundRes, whose value it applies, and before setAdapter,
 * addHeaderView, addFooterView or getListView. Item clicks and key events from the grid are
 * forwarded to the listeners set on this object.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.evtanix.plat.android.R;

import java.util.Objects;

public class GridDialogView implements DialogContentHolder, AdapterView.OnItemClickListener {
    private int backgroundRes;
    private View outmostContainer;
    private GridView listView;
    private ViewGroup headerContainer;
    private ViewGroup footerContainer;
    private OnItemViewListener itemClickListener;
    private View.OnKeyListener keyListener;
    private View headerView;
    private View footerView;
    private final int columnCount;

    public GridDialogView(int columnCount) {
        this.columnCount = columnCount;
    }

    /**
     * Static accessor used by the anonymous key listener; it reads the field at each event, so a
     * listener set after createView still takes effect.
     */
    public static View.OnKeyListener keyListenerOf(GridDialogView gridDialogView) {
        return gridDialogView.keyListener;
    }

    @Override
    public View getListView() {
        return this.listView;
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        this.listView.setAdapter(adapter);
    }

    @Override
    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    @Override
    public void setItemClickListener(OnItemViewListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public View getOutmostContainer() {
        return this.outmostContainer;
    }

    @Override
    public void addFooterView(View footerView) {
        // Null is ignored; repeated calls add more views, but getFooterView returns only the
        // latest.
        if (footerView == null) {
            return;
        }
        this.footerContainer.addView(footerView);
        this.footerView = footerView;
    }

    @Override
    public void setKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.dialog_grid, parent, false);
        this.outmostContainer = rootView.findViewById(R.id.dialogplus_outmost_container);
        this.outmostContainer.setBackgroundResource(this.backgroundRes);
        this.listView = (GridView) rootView.findViewById(R.id.dialogplus_list);
        this.listView.setNumColumns(this.columnCount);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Throws NullPointerException with this message if a key reaches the grid before
                // setKeyListener has been given a listener.
                Objects.requireNonNull(GridDialogView.keyListenerOf(GridDialogView.this), "keyListener should not be null");
                return GridDialogView.keyListenerOf(GridDialogView.this).onKey(v, keyCode, event);
            }
        });
        this.headerContainer = (ViewGroup) rootView.findViewById(R.id.dialogplus_header_container);
        this.footerContainer = (ViewGroup) rootView.findViewById(R.id.dialogplus_footer_container);
        return rootView;
    }

    @Override
    public void addHeaderView(View headerView) {
        // As with the footer, null is ignored and only the latest view is kept for getHeaderView.
        if (headerView == null) {
            return;
        }
        this.headerContainer.addView(headerView);
        this.headerView = headerView;
    }

    @Override
    public View getHeaderView() {
        return this.headerView;
    }

    @Override
    public View getFooterView() {
        return this.footerView;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
        if (this.itemClickListener == null) {
            return;
        }
        // Resolves the item through the grid's adapter and passes it on with the view and
        // position; clicks are dropped while no listener is set.
        this.itemClickListener.onItemView(parent.getItemAtPosition(position), view, position);
    }
}
