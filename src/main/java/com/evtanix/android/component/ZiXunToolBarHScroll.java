/*
 * Builds a horizontally scrolling row of text tabs with underlines, and rebuilds every tab view
 * from titles on each onInitItem call. Tab widths come from computeTabWidth, which splits the
 * window width evenly unless the per-title minimum no longer fits. itemList and redPointViews are
 * parallel lists of text views and underline images sharing one index, and updateTabSelection
 * styles both. onClick only marks the view and posts its index, while pageQueueFocusPageChange
 * moves lastSelect, restyles the tabs and, after the next layout, scrolls the parent
 * HorizontalScrollView through scrollToTab.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ParamSettingToolBar;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;

public class ZiXunToolBarHScroll extends ParamSettingToolBar {
    /**
     * Holds each tab's underline bar, indexed like itemList; only the selected tab's bar is shown.
     */
    private List<ImageView> redPointViews;
    /**
     * Offset added to the centre when scrolling; set in onFinishInflate, 0 otherwise.
     */
    private int scrollMargin;
    private int unselectedTextColor;
    private int selectedTextColor;

    /*
     * tab在屏幕上的坐标为0时，缓存上一次的选中位置，用于下次计算滑动距离
     */
    private int pendingScrollX = -1;

    public ZiXunToolBarHScroll(Context context) {
        super(context);
    }

    public ZiXunToolBarHScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void scrollToTabOnLayout(final ZiXunToolBarHScroll toolView, final int last,
            final int current) {
        toolView.scrollToTab(last, current);
    }

    private void updateTabSelection(int index) {
        // An index outside the list selects nothing and leaves lastSelect unchanged.
        for (int i = 0; i < itemList.size(); i++) {
            TextView txtView = itemList.get(i);
            if (i == index) {
                lastSelect = txtView;
                txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textLargeSize);
                txtView.setSelected(true);
                txtView.setTextColor(selectedTextColor);
            } else {
                txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                txtView.setSelected(false);
                txtView.setTextColor(unselectedTextColor);
            }
        }

        // onInitItem adds one bar per tab, so this list is as long as itemList.
        for (int i = 0; i < redPointViews.size(); i++) {
            ImageView redPoint = redPointViews.get(i);
            if (i == index) {
                redPoint.setVisibility(View.VISIBLE);
            } else {
                redPoint.setVisibility(View.INVISIBLE);
            }
        }
    }

    private View getTabView(int index) {
        // Returns the TextView itself rather than its outer layout; null for out-of-range indices,
        // which getTabScreenX maps to -1.
        if (itemList == null || itemList.size() <= index || index < 0) {
            return null;
        } else {
            return itemList.get(index);
        }
    }

    /**
     * 获取控件在屏幕上的X坐标，控件不存在时返回-1
     */
    private int getTabScreenX(int index) {
        View tab = getTabView(index);
        if (tab != null) {
            int[] location = new int[2];
            tab.getLocationOnScreen(location);
            return location[0];
        }
        else {
            return -1;
        }
    }

    private int computeTabWidth(int tabItemNumber, String text) {
        int minWidth;
        // The minimum depends on the title: exactly four characters use min_width4, any other
        // length min_width2, so tabs in one row can differ in width.
        if (text.length() == 4) {
            minWidth = getResources().getDimensionPixelSize(R.dimen.zixun_scroll_tab_min_width4);
        }
        else {
            minWidth = getResources().getDimensionPixelSize(R.dimen.zixun_scroll_tab_min_width2);
        }

        // A non-positive count cannot be divided, so the minimum is used.
        if (tabItemNumber <= 0) {
            return minWidth;
        }
        int screenW = HexinUtils.getWindowWidth();
        // 空间不够，用最小的宽度
        if (minWidth * tabItemNumber > screenW) {
            return minWidth;
        }
        else {
            return screenW / tabItemNumber;
        }
    }

    private boolean isScrolledToEnd() {
        HorizontalScrollView parentView = getParentOfHorizontalScrollView();
        if (parentView != null) {
            // True only when the visible window ends exactly at the toolbar's right edge.
            return this.getWidth() == HexinUtils.getWindowWidth() + parentView.getScrollX();
        }
        return false;
    }

    private HorizontalScrollView getParentOfHorizontalScrollView() {
        ViewParent parent = getParent();
        if (parent instanceof HorizontalScrollView) {
            return (HorizontalScrollView) getParent();
        }
        return null;
    }

    private void scrollToTab(final int last, int current) {
        final HorizontalScrollView parentView = getParentOfHorizontalScrollView();
        if (parentView == null) {
            return;
        }
        // Direction is judged against last2: the cached index from an earlier call when there is
        // one, otherwise last.
        int last2 = last;
        int tabScreenX = getTabScreenX(current);
        // 坐标为0时取不到真实位置，沿用缓存的上一次位置
        if (pendingScrollX != -1) {
            last2 = pendingScrollX;
        }
        // A screen x of 0 is treated as a position not yet valid, so the index is kept for the
        // next call; any other x clears the cache.
        if (tabScreenX == 0) {
            pendingScrollX = last2;
        }
        else {
            pendingScrollX = -1;
        }

        if (current > last2) {
            // Moving right scrolls forward by x minus half the window plus scrollMargin, unless
            // the move is not positive or the end is reached.
            int move = tabScreenX - HexinUtils.getWindowWidth() / 2 + scrollMargin;
            if (move > 0 && !isScrolledToEnd()) {
                parentView.smoothScrollTo(parentView.getScrollX() + move, 0);
            }
        } else if (current < last2) {
            // Moving left scrolls back by the tab's distance before the centre minus scrollMargin,
            // posted to the view's queue so it runs after the current work; skipped when the tab
            // is missing or the parent is at scroll 0.
            final int move = HexinUtils.getWindowWidth() / 2 - tabScreenX - scrollMargin;
            if (tabScreenX != -1 && move > 0 && parentView.getScrollX() > 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        parentView.smoothScrollTo(parentView.getScrollX() - move, 0);
                    }
                });
            }
        } else {
            // Same index: a tab starting beyond the window is brought toward the centre; x 1500
            // with window 1080 and margin 120 gives move -1080, so scrollX grows by 1080 and the
            // tab lands at 420.
            boolean firstBlock = tabScreenX < HexinUtils.getWindowWidth();
            if (!firstBlock) {
                int move = HexinUtils.getWindowWidth() / 2 - tabScreenX - scrollMargin;
                if (tabScreenX != -1 && parentView.getScrollX() >= 0) {
                    parentView.smoothScrollTo(parentView.getScrollX() - move, 0);
                }
            }
            else if (tabScreenX <= 0) {
                // A tab at or left of the window edge scrolls back: x -300 gives -300 - 540 + 120
                // = -720, so scrollX drops by 720; skipped at scroll 0.
                int move = tabScreenX - HexinUtils.getWindowWidth() / 2 + scrollMargin;
                if (parentView.getScrollX() > 0) {
                    parentView.smoothScrollTo(parentView.getScrollX() + move, 0);
                }
            }
        }
    }

    public void changeTheme() {
        Context context = getContext();
        // Colours are only stored here, not applied to existing tabs, so this must run before
        // onInitItem, as initToolBarModel does.
        setBackgroundResource(ThemeManager.getDrawableRes(context,
                R.drawable.titlebar_normal_bg_img));
        selectedTextColor = ThemeManager.getColor(context,
                R.color.lingzhanggu_select_textcolor);
        unselectedTextColor = ThemeManager.getColor(context,
                R.color.weituo_pagenavi_unselect_textcolor);
        selectBottonBarColor = ThemeManager.getColor(context,
                R.color.lingzhanggu_select_textcolor);
    }

    @Override
    public void initToolBarModel(String[] tab) {
        // Null or empty titles leave the tabs unchanged; otherwise the theme colours are set and
        // the row is rebuilt with tab 0 selected.
        if (tab != null && tab.length > 0) {
            changeTheme();
            this.titles = tab;
            onInitItem(0);
        }
    }

    @Override
    public void onClick(View v) {
        dismissDropDown();
        // Marks the view selected and posts its index; lastSelect, colours and underlines change
        // only through updateTabSelection.
        if (v == lastSelect) {
            return;
        }
        TextView tab = (TextView) v;
        tab.setSelected(true);
        int index = itemList.indexOf(tab);
        postEvent(index);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.dragable_list_title_bg));
        scrollMargin = (int) (AppConstants.density * 40f);
    }

    @Override
    public void onInitItem(int index) {

        // titles must be non-null; every call clears both lists and removes all children, so the
        // tabs are always rebuilt from the current titles.
        if (itemList == null) {
            itemList = new ArrayList<TextView>();
        }
        else {
            itemList.clear();
        }
        if (redPointViews == null) {
            redPointViews = new ArrayList<ImageView>();
        }
        else {
            redPointViews.clear();
        }
        int click_zone_padding = getResources().getDimensionPixelSize(R.dimen.click_zone_padding);
        removeAllViews();
        int len = titles.length;
        int tabWidth = 0;
        for (int i = 0; i < len; i++) {
            String name = titles[i];

            RelativeLayout tabLayout = new RelativeLayout(getContext());

            // tab控件
            TextView listItem = new TextView(getContext());
            listItem.setText(name);
            listItem.setOnClickListener(this);
            listItem.setGravity(Gravity.CENTER);
            listItem.setPadding(click_zone_padding, 0, click_zone_padding, 0);

            // 下划线
            RelativeLayout bottomBarLayout = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams bottomBarLayoutprams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, bottomBarHeight);
            bottomBarLayoutprams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomBarLayout.setLayoutParams(bottomBarLayoutprams);
            bottomBarLayoutprams.bottomMargin = itemPaddingBottom;

            RelativeLayout.LayoutParams bottomBarLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, bottomBarHeight);
            bottomBarLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The underline spans the tab width minus click_zone_padding on each side.
            bottomBarLayoutParams.setMargins(click_zone_padding, 0, click_zone_padding, 0);
            ImageView bottomBar = new ImageView(getContext());
            bottomBar.setLayoutParams(bottomBarLayoutParams);
            bottomBar.setBackgroundColor(selectBottonBarColor);
            bottomBarLayout.addView(bottomBar);
            tabLayout.addView(bottomBarLayout);

            // 外层加RelativeLayout使Text居中
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);

            RelativeLayout itemOutLayout;
            itemOutLayout = new RelativeLayout(getContext());
            itemOutLayout.setGravity(Gravity.CENTER);
            itemOutLayout.setLayoutParams(layoutParam);

            RelativeLayout.LayoutParams relativelayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            itemOutLayout.addView(listItem, relativelayoutParams);
            tabLayout.addView(itemOutLayout);

            // 添加Tab
            tabWidth = computeTabWidth(len, titles[i]);
            RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(
                    tabWidth, RelativeLayout.LayoutParams.FILL_PARENT);

            addView(tabLayout, itemLayoutParams);

            itemList.add(listItem);
            redPointViews.add(bottomBar);
            // Runs after each tab is added, so the final iteration styles the whole row; earlier
            // runs cover only the tabs built so far.
            updateTabSelection(index);
        }
    }

    public void pageQueueFocusPageChange(int oldPage, int newPage, int selectedIndex) {
        // Clears the old selected flag and captures the old index before lastSelect moves; an
        // out-of-range selectedIndex leaves lastSelect null and no tab styled.
        TextView tmp = lastSelect;
        if (tmp != null) {
            tmp.setSelected(false);
        }
        final int strategyIndex = itemList.indexOf(lastSelect);
        lastSelect = (TextView) getTabView(selectedIndex);
        updateTabSelection(selectedIndex);
        // 布局完成、坐标计算好后再滑动到对应位置
        final int finalSelectedIndex = selectedIndex;
        // Scrolling waits for the next global layout, when screen positions are valid; the
        // listener removes itself after one run.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollToTabOnLayout(ZiXunToolBarHScroll.this, strategyIndex,
                        finalSelectedIndex);
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }
}
