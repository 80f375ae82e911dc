/*
 * Renders an adapter's rows as real child views of a vertical LinearLayout, with a progress view
 * in a header or footer slot and a "no data" text, and leaves the actual loading to subclasses.
 * After inflation, onFinishInflate finds the slots, inflates two detached progress views and
 * themes them. Callers then set an adapter and call notifyDataChanged or notifyRangeChanged, which
 * reuse, replace, append or trim children so the child index matches the row index. When the
 * parent reports over-scroll, the footer progress is shown and loadMore is posted one second
 * later. reset ends the loading mode, and release2 cancels the pending post and drops the views.
 */
package com.evtanix.android.lgt;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.AmLog;
import unnamed.MoreDataSource;
import unnamed.NodeViewData;

public abstract class FenshiListBaseContent extends RelativeLayout implements NodeViewData, MoreDataSource {
    /**
     * getView receives the existing child at that index as a view to reuse, or null when there is
     * none yet; returning null skips the row.
     */
    public interface Adapter2 {
        int getCount();

        Object getItem(int index);

        View getView(int index, View contentView);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int index);
    }

    /**
     * isLoading counts both refreshing modes as loading, so over-scroll is ignored until the mode
     * goes back to MODE_INIT.
     */
    public static final int MODE_INIT = 0;
    public static final int MODE_PULL_DOWN_FRESHING = 1;
    public static final int MODE_PULL_UP_RRESHING = 2;

    public static final String TAG = "FenshiListBaseContent";

    // 列表最多展示的条目数
    public static final int MAX_ITEM_NUM = 1000;
    /**
     * Holds one child per displayed row in row order; notifyRangeChanged and refreshItem both rely
     * on child i belonging to row i.
     */
    public LinearLayout contentLayout;
    private LinearLayout footLayout;
    private View footProgressView;
    private LinearLayout headerLayout;
    private View headerProgressView;

    private Adapter2 adapter;
    /**
     * Starts true; once false, notifyParentOverScroll stops starting any further load.
     */
    public boolean hasMore;

    private OnItemClickListener onItemClickListener;

    private String nodataInfoText;

    private int mode;
    private TextView noDataText;

    /**
     * Kept in a field so that release2 can remove exactly the instance that notifyParentOverScroll
     * posted.
     */
    private Runnable loadMoreRunnable;

    public FenshiListBaseContent(Context context) {
        super(context);
        mode = 0;
        hasMore = true;
        nodataInfoText = null;
        loadMoreRunnable = new Runnable() {
            public void run() {
                loadMore();
            }
        };
    }

    private void addFootProgress() {
        // The empty-slot check keeps the progress view from being added twice, which would throw
        // because a view can have only one parent; it assumes the footer slot holds nothing else.
        if ((footProgressView != null) && (footLayout != null) && (footLayout.getChildCount() <= 0)) {
            footLayout.addView(footProgressView);
        }
    }

    private void addHeaderProgress() {
        if ((headerProgressView != null) && (headerLayout != null) && (headerLayout.getChildCount() <= 0)) {
            headerLayout.addView(headerProgressView);
        }
    }

    /**
     * Each of the four ids must exist inside progressView, which holds for views inflated from
     * view_pull_progressbar.
     */
    private void applyProgressTheme(View progressView, int textColor) {
        TextView pullToRefreshText = (TextView) progressView.findViewById(R.id.pull_to_refresh_text);
        pullToRefreshText.setTextColor(textColor);
        TextView pullToRefreshUpdatedAtTextView =
                (TextView) progressView.findViewById(R.id.pull_to_refresh_updated_at);
        pullToRefreshUpdatedAtTextView.setTextColor(textColor);
        ProgressBar pullToRefreshProgress = (ProgressBar) progressView.findViewById(R.id.pull_to_refresh_progress);
        // Replaces the bar's progress drawable with a clipped solid color, so the bar is drawn in
        // the same color as the text.
        ClipDrawable progDrawable = new ClipDrawable(new ColorDrawable(textColor), 3, 1);
        pullToRefreshProgress.setProgressDrawable(progDrawable);
        View pullToRefreshBottomDivider = progressView.findViewById(R.id.pull_to_refresh_bottom_divider);
        pullToRefreshBottomDivider
                .setBackgroundColor(ThemeManager.getColor(getContext(), R.color.lgt_list_divider));
        pullToRefreshBottomDivider.setVisibility(View.VISIBLE);
    }

    /**
     * Runs once from initViews, so the colors are read from the theme active at inflation time.
     */
    private void applyTheme() {
        int colorInt = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        if (headerProgressView != null) {
            applyProgressTheme(headerProgressView, colorInt);
        }
        if (footProgressView != null) {
            applyProgressTheme(footProgressView, colorInt);
        }
        if (noDataText != null) {
            noDataText.setTextColor(colorInt);
        }
    }

    private void hideNoData() {
        if (noDataText != null) {
            noDataText.setVisibility(View.GONE);
        }
    }

    /**
     * Progress views are inflated before applyTheme so it can style them; the four ids must be
     * children of this layout's XML.
     */
    private void initViews() {
        inflateProgressViews();
        headerLayout = (LinearLayout) findViewById(R.id.lgt_headerview);
        contentLayout = (LinearLayout) findViewById(R.id.lgt_content_list);
        footLayout = (LinearLayout) findViewById(R.id.lgt_footview);
        noDataText = (TextView) findViewById(R.id.list_nodata_info);
        applyTheme();
    }

    private void inflateProgressViews() {
        // Inflated with no parent so they stay detached until a mode adds them; header and footer
        // need separate instances because one view cannot sit in two parents.
        footProgressView =
                RelativeLayout.inflate(getContext(), R.layout.view_pull_progressbar, null);
        headerProgressView =
                RelativeLayout.inflate(getContext(), R.layout.view_pull_progressbar, null);
    }

    private void removeFootProgress() {
        if ((footProgressView != null) && (footLayout != null) && (footLayout.getChildCount() > 0)) {
            footLayout.removeView(footProgressView);
        }
    }

    private void removeHeaderProgress() {
        if ((headerProgressView != null) && (headerLayout != null) && (headerLayout.getChildCount() > 0)) {
            headerLayout.removeView(headerProgressView);
        }
    }

    /**
     * Mode 1 shows only the header progress, mode 2 only the footer progress, and any other value
     * removes both; the no-data text is hidden in every case.
     */
    private void setMode(String tip, int newMode) {
        hideNoData();
        if (newMode == MODE_PULL_DOWN_FRESHING) {
            addHeaderProgress();
            removeFootProgress();
        } else if (newMode == MODE_PULL_UP_RRESHING) {
            addFootProgress();
            removeHeaderProgress();
        } else {
            removeHeaderProgress();
            removeFootProgress();
        }

        mode = newMode;
    }

    private void showNoData() {
        if (noDataText != null) {

            if (nodataInfoText != null) {
                noDataText.setText(nodataInfoText);
            }
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Afterwards the progress fields are null, so the add and remove helpers do nothing, while
     * contentLayout stays set and notifyRangeChanged can still rebuild rows.
     */
    public void release2() {
        if (loadMoreRunnable != null) {
            removeCallbacks(loadMoreRunnable);
        }
        if (contentLayout != null) {
            contentLayout.removeAllViews();
        }
        footProgressView = null;
        headerProgressView = null;
        headerLayout = null;
        footLayout = null;
    }

    public Adapter2 getAdapter() {
        return adapter;
    }

    public String getNodataInfoText() {
        return nodataInfoText;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    @Override
    public boolean isHasMoreData() {
        return hasMore;
    }

    public boolean isLoading() {
        if ((mode == MODE_PULL_DOWN_FRESHING) || (mode == MODE_PULL_UP_RRESHING)) {
            return true;
        }
        return false;
    }

    public abstract void loadMore();

    /**
     * Passing -1 for both bounds makes notifyRangeChanged cover every row up to the cap.
     */
    public void notifyDataChanged() {
        notifyRangeChanged(-1, -1);
    }

    /**
     * A negative index, or a row refreshItem cannot update in place, falls back to rebuilding
     * everything.
     */
    public void notifyItemChanged(int index) {
        if (index < 0) {
            notifyDataChanged();
        } else {
            if (!refreshItem(index)) {
                notifyDataChanged();
            }
        }
    }

    @Override
    public void notifyParentOverScroll(boolean overScroll) {
        if (overScroll) {
            if (!hasMore) {
                return;
            }
            if (!isLoading()) {
                startPullUp();
                postDelayed(loadMoreRunnable, 1000);
            }
        }
    }

    /**
     * Bounds are clamped: a negative start becomes 0, and an end that is 0 or less, or above the
     * row count, becomes the row count. For example, with 1500 rows the count is capped at 1000,
     * and (-1, -1) rebuilds rows 0 to 999.
     */
    public void notifyRangeChanged(int startIndex, int endIndex) {
        if (contentLayout == null) {
            return;
        }
        if (adapter != null) {
            int dataCount = adapter.getCount();

            if (dataCount > MAX_ITEM_NUM) {
                dataCount = MAX_ITEM_NUM;
            }
            if (startIndex < 0) {
                startIndex = 0;
            }
            if ((endIndex > dataCount) || (endIndex <= 0)) {
                endIndex = dataCount;
            }
            AmLog.logDebug(TAG, "notifySelectionDataChanged has dataCount is :" + dataCount);
            int vCount = contentLayout.getChildCount();

            if (dataCount > 0) {
                hideNoData();
                // New views are appended at the end, so a child's index matches its row only when
                // startIndex is not beyond the current child count.
                for (int i = startIndex; i < endIndex; i++) {
                    View viewCache = null;
                    if (vCount > i) {
                        viewCache = contentLayout.getChildAt(i);
                    }
                    View view = adapter.getView(i, viewCache);

                    if (view == null) {
                        continue;
                    }

                    // The click listener captures the row index at bind time, and a listener set
                    // later reaches only rows bound afterwards.
                    if (onItemClickListener != null) {
                        final int index = i;
                        view.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View clickedView) {
                                // Rechecked at click time because the listener may have been
                                // cleared after the row was bound.
                                if (onItemClickListener != null) {
                                    onItemClickListener.onItemClick(clickedView, index);
                                }
                            }
                        });
                    }
                    if (vCount <= i) {
                        contentLayout.addView(view);
                    } else {
                        // Same class: the adapter has updated the cached view, which stays where
                        // it is. Different class: the new view replaces it at the same index.
                        if ((viewCache != null) && (view != null)
                                && (!viewCache.getClass().getName().equals(view.getClass().getName()))) {
                            contentLayout.removeViewAt(i);
                            contentLayout.addView(view, i);
                        } else {
                            AmLog.logDebug(TAG, "view is already exist! only update ui");
                        }
                    }
                }
                // Drops children left over from a longer list; for example, 8 children and 5 rows
                // gives removeViews(5, 3).
                if ((vCount > 0) && (vCount > dataCount)) {
                    contentLayout.removeViews(dataCount, vCount - dataCount);
                }
            } else {
                // With zero rows or no adapter, every child is removed and the no-data text is
                // shown.
                contentLayout.removeAllViews();
                showNoData();
            }
        } else {
            contentLayout.removeAllViews();
            showNoData();
        }
    }

    @Override
    public void notifyTopViewMode(boolean isTopViewModel) {}

    /**
     * Returns true when the row was handled in place. Note that position == child count passes these
     * checks, and then getChildAt returns null, so the method returns false.
     */
    public boolean refreshItem(int position) {
        if (position < 0) {
            return false;
        }
        // Without a layout or an adapter, this returns false, so notifyItemChanged falls back to a
        // full rebuild.
        if (contentLayout != null && adapter != null) {
            if (position > contentLayout.getChildCount()) {
                return false;
            }
            if (position >= adapter.getCount()) {
                return false;
            }
            View viewCache = contentLayout.getChildAt(position);

            if (viewCache == null) {
                return false;
            }
            View view = adapter.getView(position, viewCache);

            // The same class-name test as in notifyRangeChanged decides between keeping the reused
            // view and swapping it in at the same position.
            if ((viewCache != null) && (view != null)
                    && (!viewCache.getClass().getName().equals(view.getClass().getName()))) {
                contentLayout.removeViewAt(position);
                contentLayout.addView(view, position);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Leaves loading mode without cancelling a loadMore that is already posted, and shows the
     * no-data text when there is no adapter or it is empty.
     */
    public void reset() {
        this.removeHeaderProgress();
        this.removeFootProgress();
        this.mode = MODE_INIT;
        if (adapter != null && adapter.getCount() > 0) {
            hideNoData();
        } else {
            showNoData();
        }

    }

    public void setAdapter(Adapter2 adapter) {
        this.adapter = adapter;
    }

    public void setNodataInfoText(String text) {
        nodataInfoText = text;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Only switches the mode and the header progress; nothing here starts a load.
     */
    public void startPullDown() {
        setMode(null, MODE_PULL_DOWN_FRESHING);
    }

    public void startPullUp() {
        setMode(null, MODE_PULL_UP_RRESHING);
    }

    /**
     * Same initial state as the other constructors: mode 0, hasMore true and no custom no-data
     * text.
     */
    public FenshiListBaseContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        mode = 0;
        hasMore = true;
        nodataInfoText = null;
        loadMoreRunnable = new Runnable() {

            @Override
            public void run() {
                loadMore();
            }
        };
    }

    public FenshiListBaseContent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mode = 0;
        hasMore = true;
        nodataInfoText = null;
        loadMoreRunnable = new Runnable() {

            @Override
            public void run() {
                loadMore();
            }
        };
    }
}
