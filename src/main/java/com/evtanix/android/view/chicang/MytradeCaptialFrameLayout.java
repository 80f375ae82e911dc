package com.evtanix.android.view.chicang;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.DragableListViewItemExt;
import com.evtanix.plat.android.R;

/**
 * Frame of the my-capital page: a scroll view with the capital summary and the holdings list
 * (ZCChiCangList, which does not scroll itself), and over it a copy of the holdings' header row
 * that is pinned at the top once the list's own header has scrolled out of sight. The pinned
 * header follows the list's columns sideways.
 */
public class MytradeCaptialFrameLayout extends FrameLayout implements ColumnDragableListView.ScrollableListItem {

    protected ScrollView scrollView;
    protected ZCChiCangList chiCangList;
    protected DragableListViewItemExt topHeader;

    public MytradeCaptialFrameLayout(Context context) {
        super(context);
    }

    public MytradeCaptialFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        scrollView = (ScrollView) findViewById(R.id.mytrade_captial_scroll);
        chiCangList = (ZCChiCangList) findViewById(R.id.chicang_stock_list);
        topHeader = (DragableListViewItemExt) findViewById(R.id.mytrade_captial_top_header);
        if (topHeader != null) {
            topHeader.setSortable(false);
            // a plain copy of the titles: its first column shows as text, with no sort state
            topHeader.setFixColumnVisisble(true);
            topHeader.setVisibility(View.GONE);
        }
        if (chiCangList != null) {
            chiCangList.addScrollableListItems(this);
        }
        if (scrollView != null) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    updateTopHeader(scrollY);
                }
            });
        }
    }

    /**
     * Shows the pinned header while the top of the holdings list (its header row) lies above the
     * scrolled-to position, hides it otherwise.
     */
    private void updateTopHeader(int scrollY) {
        if (topHeader == null || chiCangList == null || scrollView == null) {
            return;
        }
        int listTop = 0;
        View view = chiCangList;
        while (view != null && view != scrollView) {
            listTop += view.getTop();
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        topHeader.setVisibility(scrollY > listTop ? View.VISIBLE : View.GONE);
    }

    /** The header titles of the holdings list, for the pinned copy. */
    public void setTopHeaderValues(String[] values) {
        if (topHeader != null) {
            topHeader.setValues(values);
        }
    }

    /** The holdings' columns moved sideways: the pinned header moves with them. */
    @Override
    public void onItemScrollX(int scrollX) {
        if (topHeader == null) {
            return;
        }
        LinearLayout scrollable = topHeader.getScrollableView();
        if (scrollable != null && scrollable.getScrollX() != scrollX) {
            scrollable.scrollTo(scrollX, 0);
        }
    }

    /** Stops following the holdings' columns (when the page goes away). */
    public void removeScrollableListItemListener() {
        if (chiCangList != null) {
            chiCangList.removeScrollableListItems(this);
        }
    }

    public void initTheme() {
        if (topHeader != null) {
            topHeader.initTheme();
        }
    }
}
