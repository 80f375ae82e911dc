/*
 * Abstract container that renders up to 200 adapter items as direct children of contentLayout, a
 * LinearLayout, instead of using a recycling list, and shows pull progress views while loading.
 * onFinishInflate inflates a header and a footer progress view and colors them from the theme.
 * startRefresh and startLoadMore set the loading mode and attach one of those views, resetState
 * removes both, and isLoading reports the mode. notifyAllDataChanged reuses existing children as
 * convert views, appends missing ones and trims extras. The position-based methods rebind a single
 * child and fall back to the full pass.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.AmLog;

public abstract class FenshiListBaseContent extends RelativeLayout {

    public static final String TAG = "FenshiListBaseContent";

    /**
     * Must be assigned before notifyAllDataChanged, which throws when it is null.
     */
    public LinearLayout contentLayout;

    /**
     * The header and footer views are added to or removed from these holders only when the holders
     * are non-null; clearViews sets both to null.
     */
    private LinearLayout headerLayout;

    private LinearLayout footerLayout;

    /**
     * 初始state
     */
    public static final int MODE_INIT = 0;

    /**
     * 下拉刷新中
     */
    public static final int MODE_PULL_DOWN_FRESHING = 1;

    /**
     * 上拉刷新中
     */
    public static final int MODE_PULL_UP_RRESHING = 2;

    /**
     * 当前Mode
     */
    private int mode = MODE_INIT;

    /**
     * 是否允许下拉，默认为true
     */
    public boolean pullEnabled = true;

    /**
     * fenshi listView 中最大item 的数量
     */
    public static final int MAX_ITEM_NUM = 200;

    private View headerView;

    private ContentAdapter adapter;

    private OnItemClickListener itemClickListener;

    private View footerView;

    public FenshiListBaseContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds the header only while its holder is empty, so repeated calls do not add it twice.
     */
    private void showHeader() {
        if (headerView != null && headerLayout != null
                && headerLayout.getChildCount() <= 0) {
            headerLayout.addView(headerView);
        }
    }

    private void showFooter() {
        if (footerView != null && footerLayout != null
                && footerLayout.getChildCount() <= 0) {
            footerLayout.addView(footerView);
        }
    }

    public void initViews() {
        initLoadingViews();
    }

    public abstract void initContentLayout();

    private void initLoadingViews() {
        // The header and footer come from the same progress layout, inflated without a parent so
        // they can be added later.
        headerView = RelativeLayout.inflate(getContext(), R.layout.view_pull_progressbar, null);
        footerView = RelativeLayout.inflate(getContext(), R.layout.view_pull_progressbar, null);
        applyThemeColor();
    }

    private void applyThemeColor() {
        int loadingTextColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        if (footerView != null) {
            setLoadingTextColor(footerView, loadingTextColor);
        }
        if (headerView != null) {
            setLoadingTextColor(headerView, loadingTextColor);
        }
    }

    private void setLoadingTextColor(View view, int loadingTextColor) {
        // The layout must contain these ids; a missing one makes findViewById return null and the
        // next call throw.
        TextView textView = (TextView) view.findViewById(R.id.pull_to_refresh_text);
        textView.setTextColor(loadingTextColor);
        textView = (TextView) view.findViewById(R.id.pull_to_refresh_updated_at);
        textView.setTextColor(loadingTextColor);
        ProgressBar pb = (ProgressBar) view.findViewById(R.id.pull_to_refresh_progress);
        // A horizontal ClipDrawable anchored to the left draws the solid color clipped to the
        // bar's level, so progress fills from the left in the text color.
        ClipDrawable drawable = new ClipDrawable(new ColorDrawable(loadingTextColor),
                Gravity.LEFT, ClipDrawable.HORIZONTAL);
        pb.setProgressDrawable(drawable);

    }

    private void hideHeader() {
        if (headerView != null && headerLayout != null
                && headerLayout.getChildCount() > 0) {
            headerLayout.removeView(headerView);
        }
    }

    private void hideFooter() {
        if (footerView != null && footerLayout != null
                && footerLayout.getChildCount() > 0) {
            footerLayout.removeView(footerView);
        }
    }


    /**
     * Pull-down refresh shows the footer and hides the header, pull-up shows the header and hides
     * the footer, and any other mode hides both. title is not read.
     */
    private void setMode(String title, int mode) {
        if (mode == MODE_PULL_DOWN_FRESHING) {
            showFooter();
            hideHeader();
        } else if (mode == MODE_PULL_UP_RRESHING) {
            showHeader();
            hideFooter();
        } else {
            hideFooter();
            hideHeader();
        }
        this.mode = mode;
    }

    /**
     * 清除视图
     */
    public void clearViews() {
        // Keeps contentLayout but empties it. The header, footer and their holders are dropped, so
        // the show and hide methods do nothing afterwards unless these are set again.
        if (contentLayout != null) {
            contentLayout.removeAllViews();
        }
        headerView = null;
        footerView = null;
        footerLayout = null;
        headerLayout = null;
    }


    public ContentAdapter getAdapter() {
        return adapter;
    }

    public OnItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }


    /**
     * 是否在加载中
     */
    public boolean isLoading() {
        return mode == MODE_PULL_DOWN_FRESHING || mode == MODE_PULL_UP_RRESHING;
    }

    /**
     * 将模型设置为加载更多
     */
    public void startLoadMore() {
        setMode(null, MODE_PULL_UP_RRESHING);
    }

    /**
     * 开始刷新
     */
    public void startRefresh() {
        setMode(null, MODE_PULL_DOWN_FRESHING);
    }

    /**
     * 刷新列表，加载全部数据 回调函数需要调用
     */
    public void notifyAllDataChanged() {

        if (contentLayout == null) {
            throw new IllegalArgumentException("mContentListViewLayout is null");
        }

        if (adapter != null) {
            int datacount = adapter.getCount();
            // For example, an adapter count of 250 is capped to 200, and only the first 200 items
            // are bound.
            if (datacount > MAX_ITEM_NUM) {// 最多显示 MAX_ITEM_NUM 条数据
                datacount = MAX_ITEM_NUM;
            }
            int contentChildCount = contentLayout.getChildCount();
            if (datacount > 0) {
                for (int i = 0; i < datacount; i++) {
                    View convertView = null;
                    // An existing child at the same index is passed as convertView. Only views for
                    // indexes past the old child count are added, so the adapter must update a
                    // passed-in view in place.
                    if (contentChildCount > i) {
                        convertView = contentLayout.getChildAt(i);
                    }

                    final int position = i;
                    convertView = adapter.getView(i, convertView);
                    if (convertView != null) {
                        // A click listener is attached only if one is registered now, and the
                        // inner null check covers it being removed later. The captured position is
                        // the index at bind time.
                        if (itemClickListener != null) {
                            convertView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (itemClickListener != null) {
                                        itemClickListener.onItemClick(v, position);
                                    }
                                }
                            });
                        }

                        if (contentChildCount <= i) {
                            contentLayout.addView(convertView);
                        } else {
                            AmLog.logDebug(TAG, "view is already exist! only update ui");
                        }
                    }
                }
                // Trims surplus children: with 5 old children and 3 items, removeViews(3, 2) drops
                // indexes 3 and 4.
                if (contentChildCount > 0 && contentChildCount > datacount) {
                    AmLog.logInfo(TAG, "old content list count is large then new content count :datacount:"
                            + datacount + "contentchildCount:" + contentChildCount);
                    contentLayout.removeViews(datacount, contentChildCount - datacount);
                }

            } else {
                // A zero count, like a missing adapter below, empties the layout.
                contentLayout.removeAllViews();
            }
        } else {
            contentLayout.removeAllViews();
        }
    }

    /**
     * 更新指定 的数据
     * 
     * @return 是否成功
     */
    public boolean notifyDataChangedWidthPosition(int position) {
        // The child-count bound uses "greater than", so position equal to the child count passes;
        // getChildAt then returns null and the call returns false.
        if (position < 0 || adapter == null || contentLayout == null ||
                position > contentLayout.getChildCount() || position >= adapter.getCount()) {
            return false;
        }

        // Rebinds the existing child in place and ignores the returned view, so a different view
        // returned by the adapter is not attached.
        View rootLayout = contentLayout.getChildAt(position);
        if (rootLayout != null) {
            adapter.getView(position, rootLayout);
            return true;
        }
        return false;
    }

    /**
     * Same effect as setMode with MODE_INIT: both progress views are hidden and loading ends.
     */
    public void resetState() {
        hideFooter();
        hideHeader();
        mode = MODE_INIT;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The loading views are created once the XML children exist.
        initViews();
    }

    public void setAdapter(ContentAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static interface OnItemClickListener {

        public void onItemClick(View view, int position);
    }

    public static interface ContentAdapter {
        public int getCount();

        public Object getItem(int position);

        View getView(int position, View convertView);
    }


    /**
     * A negative position asks for a full refresh. Otherwise a single-item update is tried first;
     * for example, position 3 with three children passes the bounds check, finds no child and
     * returns false, so the full pass runs.
     */
    public void updateDataWidthPositonOrAll(int position) {
        if (position < 0) {
            notifyAllDataChanged();
        } else {
            boolean result = notifyDataChangedWidthPosition(position);
            if (!result) {// 如果只更新一个数据不成功才更新全部数据
                notifyAllDataChanged();
            }
        }

    }

    public FenshiListBaseContent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FenshiListBaseContent(Context context) {
        super(context);
    }

}
