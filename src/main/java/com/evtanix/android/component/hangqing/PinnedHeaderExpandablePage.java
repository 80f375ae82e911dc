package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evtanix.android.component.PinnedHeaderExpandableListView;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.plat.android.R;

/**
 * Quote page whose groups sit in a PinnedHeaderExpandableListView: the header of the group at the
 * top stays pinned over the list while its rows scroll. Subclasses size the group arrays in
 * initFields, create one DataListener per group in createPageHandles, and request only the groups
 * that are expanded and on screen in recalcVisibleGroups.
 */
public abstract class PinnedHeaderExpandablePage extends ExpandablePage {

    public PinnedHeaderExpandableListView listView;

    public PinnedHeaderExpandablePage(Context context) {
        super(context);
    }

    public PinnedHeaderExpandablePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderExpandablePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Sizes adapter, pageDatas, groupExpanded, groupReady and columnIndexes to the group count. */
    public abstract void initFields();

    /** Creates one data listener per group, in group order. */
    public abstract void createPageHandles();

    /** True once createPageHandles has made a listener for every group. */
    public abstract boolean isDataReady();

    /** Unregisters the group listeners and the page itself from the request manager. */
    public abstract void releaseResources();

    /**
     * Works out which groups are expanded and on screen and requests those.
     *
     * @param forceResend request even if the visible groups did not change
     * @param async flush the request buffer right away
     */
    public abstract void recalcVisibleGroups(boolean forceResend, boolean async);

    /** Expands the group the page opens with. */
    public abstract void expandDefaultGroup();

    /** Binds the click on the group header's right-hand "more" area. */
    public abstract void bindRightClick(View groupView, int groupPosition, boolean isExpand);

    /** Whether the header of the topmost group stays pinned over the list. */
    public abstract boolean isPinnedHeaderEnabled();

    /** Whether the list carries the header view (view_header) with the valuation row. */
    public abstract boolean isHeaderEnabled();

    /**
     * Styles a group header like a table label row: the group's name from the table config of
     * groupType, the expand arrow and the right-hand "more" area shown while expanded.
     */
    public void styleGroupView(View groupView, int groupType, int groupPosition, boolean isExpanded) {
        bindRowView(groupView, groupType, groupPosition, isExpanded);
    }

    /**
     * Called after the user opened or closed a group: the groups now on screen are requested and
     * the pinned header shows the new state.
     */
    public void onItemToggled(boolean expand, int groupIndex) {
        recalcVisibleGroups(false, true);
        if (isPinnedHeaderEnabled()) {
            listView.updatePinnedHeaderPosition();
        }
    }

    /** True while no group holds any rows yet. */
    public boolean isDataEmpty() {
        if (pageDatas == null) {
            return true;
        }
        for (int i = 0; i < pageDatas.length; i++) {
            if (pageDatas[i] != null && pageDatas[i].unusedCount > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * ExpandablePage.onFinishInflate is not run here: it ends in initHeaderView, which pinned pages
     * use to fill the valuation row once this setup is done, and its list listeners would replace
     * the pinned list's own scroll listener. The adapter is set later by expandAllGroups.
     */
    @Override
    public void onFinishInflate() {
        initFields();
        urlIntent = new HxURLIntent();
        listView = (PinnedHeaderExpandableListView) findViewById(R.id.showcontent);
        expandableListView = listView;
        if (isHeaderEnabled()) {
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_header, null);
            headerLayout = (LinearLayout) headerView.findViewById(R.id.headbackgroud);
            valuationLayout = (FrameLayout) headerView.findViewById(R.id.guzhi_layout);
            listView.addHeaderView(headerView);
        }
        listView.setGroupIndicator(null);
        listView.setClickable(true);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The click is always consumed; groups toggle only while every listener exists.
                if (isExpandable() && canExpandGroups()) {
                    boolean expand = !listView.isGroupExpanded(groupPosition);
                    if (expand) {
                        listView.expandGroup(groupPosition);
                    } else {
                        listView.collapseGroup(groupPosition);
                    }
                    onItemToggled(expand, groupPosition);
                }
                return true;
            }
        });
        // The pinned list listens to its own scrolling, so the page listens through it.
        listView.setExtermalScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (firstVisibleItem > lastFirstVisibleItem) {
                    notifyScrollerVisibleChanged(false);
                } else if (firstVisibleItem < lastFirstVisibleItem) {
                    notifyScrollerVisibleChanged(true);
                }
                lastFirstVisibleItem = firstVisibleItem;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    isScrollIdle = true;
                    recalcVisibleGroups(false, true);
                    // Data that came in while scrolling is shown once the list stops.
                    if (mIsReceiveNewDatas && adapter != null) {
                        adapter.notifyDataSetChanged();
                        mIsReceiveNewDatas = false;
                    }
                } else {
                    isScrollIdle = false;
                }
            }
        });
    }

    @Override
    public void initContent() {
        initFields();
    }

    @Override
    public void initPageState() {
        createPageHandles();
        expandDefaultGroup();
    }

    @Override
    public void loadPageData() {
        recalcVisibleGroups(true, true);
    }

    /** Requests the expanded groups on screen; a reset timeout sends them even if unchanged. */
    @Override
    public void requestRefresh(boolean onlyRequestExpandedGroup, boolean resetTimeOut) {
        recalcVisibleGroups(resetTimeOut, true);
    }

    @Override
    public void bindGroupHeader(View view, int groupPosition, boolean isExpanded) {
        bindRightClick(view, groupPosition, isExpanded);
    }

    @Override
    public boolean isExpandable() {
        return true;
    }

    @Override
    public boolean isRightClickVisible() {
        return true;
    }

    @Override
    public boolean canExpandGroups() {
        return isDataReady();
    }
}
