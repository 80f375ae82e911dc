/*
 * Supplies a fixed list of seven entries to the TejiList base, built row by row from parallel
 * static arrays. It also acts as a page container that has a plain title view and no bottom bar,
 * whose lifecycle hooks do nothing and which leaves menu selections unhandled.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;
import unnamed.ViewFactory;
import unnamed.ListItemData;
import unnamed.BaseComponentContainer;

public class L2TejiList extends TejiList implements BaseComponentContainer {

    /**
     * Entry i of every array below describes item i. All arrays must be at least as long as
     * typeFlags, which sets the item count; otherwise initialize fails with an index error.
     */
    private static final String[] titles = new String[]{
            "大盘分时BBD", "大盘K线BBD", "个股分时DDE", "个股K线DDE", "个股十档买卖", "个股买卖队列", "精彩案例"
    };

    /**
     * Entries 4 and 5 share the same frame id.
     */
    private static final int[] frameIds = new int[]{
            65025,
            65026,
            65027,
            65028,
            65030,
            65030,
            65035,
    };

    /**
     * Only the last entry carries a page URL, a pay URL and an extra id; the others pass null.
     */
    private static final String[] pageUrls = new String[]{
            null, null, null, null, null, null, "http://eq.stockapp.example/query_page.php?pid=1011",
    };

    private static final String[] payUrls = new String[]{
            null, null, null, null, null, null, "http://eq.stockapp.example/jumptopay.php?s_id=101&style=black",
    };

    private static final String[] extraIds = new String[]{
            null, null, null, null, null, null, "101",
    };

    private static final int[] typeFlags = new int[]{
            1, 1, 1,
            1, 1, 1,
            1,
    };

    private static final int[] displayFlags = new int[]{
            1, 1, 1,
            1, 1, 1,
            1,
    };

    public L2TejiList(Context context) {
        super(context);
    }

    public L2TejiList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public L2TejiList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize() {
        // Replaces any previous items; refreshData then rebuilds the list from them.
        items = new ListItemData[typeFlags.length];
        for (int i = 0; i < items.length; i++) {
            ListItemData data = new ListItemData();
            data.setDisplayFlag(displayFlags[i]);
            data.setType(typeFlags[i]);
            data.setPageUrl(pageUrls[i]);
            data.setPayUrl(payUrls[i]);
            data.setFrameId(frameIds[i]);
            data.setTitle(titles[i]);
            data.setExtraId(extraIds[i]);
            items[i] = data;
        }
        this.refreshData();
    }

    @Override
    public void onFinishInflate() {

        super.onFinishInflate();

        // The background color comes from the theme and is applied after the base class finishes
        // inflating.
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitleView(ViewFactory.createTitleView(getContext()));
        return titleStruct;
    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        // Returning false leaves the menu event unconsumed.
        return false;
    }
}
