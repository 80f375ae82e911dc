/*
 * Horizontal tab bar meant to sit directly inside a HorizontalScrollView. initViews builds one
 * label and one thin bottom indicator per TabConfig. Tabs share the window width evenly, or fall
 * back to a minimum width so the bar becomes scrollable. A click recolours the selected tab,
 * scrolls the parent so the new tab moves toward the middle, then notifies each registered
 * TabSwitchListener with onTabClick, plus onTabChange when the index changed. A
 * FirstPageTabContentView listener is kept ahead of the other listeners. onFinishInflate must run
 * before initViews or any recolouring, since it finds the content layout and the border lines.
 */
package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.TabConfig;
import unnamed.TabSwitchListener;

/**
 * Tabbar 选择控件，主要用来控制tab的切换
 */
public class FirstPageTabBar extends LinearLayout implements View.OnClickListener {

    public static final String TAG = "FirstPageTabBar";

    /**
     * 记录tab的view
     */
    private List<TextView> tabViews;

    /**
     * 记录tab的点击时监听
     */
    private List<TabSwitchListener> tabClickListeners;

    /**
     * 底部线，代表当前tab小标
     */
    private List<ImageView> indicatorViews;

    /**
     * 当前的选择的tab index
     */
    private int selectedIndex;

    /**
     * 检测HorizonntalScrollView滑动到边界的一个容差值
     */
    private int scrollTolerance;

    /**
     * 包含所有tabs view
     */
    private LinearLayout contentLayout;

    /**
     * 上边线
     */
    private View topLine;
    /**
     * 下边线
     */
    private View bottomLine;

    public FirstPageTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstPageTabBar(Context context) {
        super(context);
    }

    /**
     * 获取当前选择的index
     * @param fenshiTabBar
     */
    public static int getSelectedIndexOf(FirstPageTabBar fenshiTabBar) {
        // Returns the same value as getSelectedIndex, read through the given instance.
        return fenshiTabBar.selectedIndex;
    }

    /**
     * 获取指定index 的tab view
     * <p>
     * index < 0 或超出tab size 则返回null
     * @param index
     * @return
     */
    private View getTabViewAt(int index) {
        // Returns null for out-of-range indexes and before initViews has built any tabs.
        if (tabViews != null && tabViews.size() > index && index >= 0) {
            return tabViews.get(index);
        }
        return null;
    }

    /**
     * 获取tab x 轴坐标
     * @param index
     * @return -1 视为index 非法。
     * <p>
     * 坐标值
     */
    private int getTabXOnScreen(int index) {
        View tabView = getTabViewAt(index);
        // -1 marks an invalid index; the backward branch of scrollToTab checks for it.
        int x = -1;
        if (tabView != null) {
            int[] location = new int[2];
            // Screen coordinates already reflect the parent's scroll offset, so this is where the
            // tab currently appears.
            tabView.getLocationOnScreen(location);
            x = location[0];
        }
        return x;
    }

    /**
     * 根据tab list size 计算每个tab的大小
     * @param size
     * @return
     */
    private int getTabWidth(int size) {
        int minWidth = getResources().getDimensionPixelSize(
                R.dimen.fenshi_tab_min_width);
        if (size <= 0) {
            return minWidth;
        }
        int windowWidth = HexinUtils.getWindowWidth();
        // E.g. with a minimum width of 100px and a 720px window, 5 tabs need 500px and get 144px
        // each, while 8 tabs need 800px and keep 100px each, making the bar wider than the window.
        if (minWidth * size > windowWidth) {
            return minWidth;
        }
        // Integer division drops the remainder, so the tabs can fall a few pixels short of the
        // window width.
        return windowWidth / size;
    }

    /**
     * 检测index 合法性
     * @param index
     * @return 合法true
     * <p>
     */
    private boolean isValidIndex(int index) {
        return index >= 0 && tabViews != null && tabViews.size() > index;
    }

    /**
     * 滑动到底边
     * @return
     */
    private boolean isScrolledToEnd() {
        // Counts as the end only when the bar width exactly equals the window width plus the
        // scroll offset, e.g. width 800, window 720 and scrollX 80.
        HorizontalScrollView hScrollView = getParentOfHorizontalScrollView();
        return hScrollView != null
                && getWidth() == HexinUtils.getWindowWidth()
                        + hScrollView.getScrollX();
    }

    /**
     * 获取tab parent
     * @return
     */
    private HorizontalScrollView getParentOfHorizontalScrollView() {
        HorizontalScrollView scrollView = null;
        // Returns null unless the direct parent is a HorizontalScrollView; every scroll helper
        // then does nothing.
        if (getParent() instanceof HorizontalScrollView) {
            scrollView = (HorizontalScrollView) getParent();
        }
        return scrollView;
    }

    /**
     * 新的点击监听
     * @param listener
     */
    public void addTabClickListener(TabSwitchListener listener) {
        if (tabClickListeners == null) {
            tabClickListeners = new ArrayList<TabSwitchListener>();
        }
        // Null listeners and listeners already in the list are ignored.
        if (listener != null && !tabClickListeners.contains(listener)) {
            if (listener instanceof FirstPageTabContentView) {
                // Content views go to the front, so they receive onTabClick and onTabChange before
                // the other listeners.
                tabClickListeners.add(0, listener);
            } else {
                tabClickListeners.add(listener);
            }
        }
    }

    /**
     * 获取到父控件滑动到的长度
     * @return
     */
    public int getParentScrollX() {
        HorizontalScrollView scrollView = getParentOfHorizontalScrollView();
        return scrollView != null ? scrollView.getScrollX() : 0;
    }

    /**
     * 当前index
     * @return
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * init theme
     */
    public void initTheme() {
        // Reapplies the theme colours for the current selection, e.g. after a theme switch; it
        // does nothing while the index is invalid.
        setIndexAndChangeBg(selectedIndex);
    }

    /**
     * 初始化左侧的Tabbar
     * 
     * @param tabConfigs
     *            tab 数据
     * @param defaultSelIndex
     *            当前选择
     */
    public void initViews(List<TabConfig> tabConfigs, int defaultSelIndex) {
        // A null or empty config list leaves the existing tabs unchanged.
        if (tabConfigs == null || tabConfigs.size() == 0) {
            return;
        }
        // Stored without validation; recolouring is skipped until a tab at this index exists.
        selectedIndex = defaultSelIndex;
        if (tabViews == null) {
            tabViews = new ArrayList<TextView>();
        }
        else {
            tabViews.clear();
        }
        if (indicatorViews == null) {
            indicatorViews = new ArrayList<ImageView>();
        }
        else {
            indicatorViews.clear();
        }
        // Each call rebuilds every tab from scratch, dropping the old views.
        contentLayout.removeAllViews();
        int tabWidth = getTabWidth(tabConfigs.size());
        int height = getResources().getDimensionPixelSize(
                R.dimen.fenshi_tabbar_height);
        for (int i = 0; i < tabConfigs.size(); i++) {
            TabConfig tabConfig = tabConfigs.get(i);
            RelativeLayout tabLayout = new RelativeLayout(getContext());
            TextView tv = new TextView(getContext());
            tv.setText(tabConfig.getName());
            tv.setOnClickListener(this);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.textsize_dp_smaller));

            RelativeLayout progressLayout = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams progressLayoutParam = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 2);
            progressLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            progressLayout.setLayoutParams(progressLayoutParam);

            RelativeLayout.LayoutParams progressParam = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 2);
            progressParam.addRule(RelativeLayout.CENTER_HORIZONTAL);

            ImageView progress = new ImageView(getContext());
            progress.setLayoutParams(progressParam);
            progressLayout.addView(progress);

            tabLayout.addView(progressLayout);

            RelativeLayout.LayoutParams cParam = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, height);
            cParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            RelativeLayout inner = new RelativeLayout(getContext());
            inner.setGravity(Gravity.CENTER);
            inner.setLayoutParams(cParam);
            inner.addView(tv, new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, height));

            tabLayout.addView(inner);

            // Each tab's outer container is exactly tabWidth by the tab bar height.
            RelativeLayout.LayoutParams pm = new RelativeLayout.LayoutParams(
                    tabWidth, height);
            contentLayout.addView(tabLayout, pm);
            tabViews.add(tv);
            indicatorViews.add(progress);

            // Called on every pass, so passes before the selected tab exists return early, and the
            // last pass colours all tabs.
            initTheme();
            // One runnable is posted per tab, and each computes the same scroll; posting defers it
            // until after the views are laid out.
            post(new Runnable() {

                @Override
                public void run() {
                    int currX = getParentScrollX();
                    // Right edge of the selected tab minus the window width, e.g. tabWidth 100,
                    // index 9 and window 720 give 280, which lines that edge up with the screen's
                    // right side.
                    int offset = (selectedIndex + 1) * tabWidth
                            - HexinUtils.getWindowWidth();
                    // Only scrolls forward to the offset; when the tab already fits on screen, the
                    // bar goes back to the start.
                    if (offset > 0 && currX < offset) {
                        setParentScrollToOnX(offset);
                    } else if (offset <= 0) {
                        setParentScrollToOnX(0);
                    }

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int newIndex = tabViews.indexOf(v);
        // With no listeners, the click is ignored completely and the selection does not change.
        if (tabClickListeners == null || tabClickListeners.size() <= 0) {
            return;
        }
        // Saved before setIndexAndChangeBg overwrites selectedIndex, so onTabChange can report the
        // old index.
        int oldIndex = selectedIndex;
        // Scrolling is worked out from the on-screen positions before the selection and colours
        // change.
        scrollToTab(selectedIndex, newIndex);
        setIndexAndChangeBg(newIndex);

        for (TabSwitchListener listener : tabClickListeners) {
            listener.onTabClick(this, newIndex);
            // Tapping the already selected tab triggers only onTabClick.
            if (oldIndex != newIndex) {
                listener.onTabChange(this, oldIndex, newIndex);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        contentLayout = (LinearLayout) findViewById(com.evtanix.ums.R.id.content);
        topLine = findViewById(R.id.topline);
        bottomLine = findViewById(R.id.bottomline);
        // A 40dp margin converted to pixels using the screen density.
        scrollTolerance = (int) (AppConstants.density * 40);
    }

    /**
     * 切换tab
     * 
     * @param oldIndex
     * @param selectedIndex
     */
    private void scrollToTab(int oldIndex, int selectedIndex) {
        HorizontalScrollView scrollView = getParentOfHorizontalScrollView();
        if (scrollView == null) {
            return;
        }
        int selectedTabX = getTabXOnScreen(selectedIndex);
        if (selectedIndex > oldIndex) {
            // Forward moves scroll when the new tab's left edge is right of this line, e.g. window
            // 720 and tolerance 80 give 280, and a tab at x 500 scrolls 220 further unless the bar
            // is already at its end.
            int middleLine = HexinUtils.getWindowWidth() / 2 - scrollTolerance;
            int offset = selectedTabX - middleLine;
            if (offset > 0 && !isScrolledToEnd()) {
                scrollView.smoothScrollTo(scrollView.getScrollX() + offset, 0);
            }
        }
        else if (selectedIndex < oldIndex) {
            int middleLine = HexinUtils.getWindowWidth() / 2 - scrollTolerance;
            int offset = middleLine - selectedTabX;
            // Backward moves scroll only when the tab's left edge is left of the line, the tab
            // exists and the bar is not already at the start.
            if (selectedTabX != -1 && offset > 0 && scrollView.getScrollX() > 0) {
                scrollView.smoothScrollTo(scrollView.getScrollX() - offset, 0);
            }
        }
    }
    
    /**
     * 移除tab点击监听
     */
    public void removeTabClickListener() {
        if (tabClickListeners != null) {
            tabClickListeners.clear();
        }
    }

    /**
     * Jumps to the start at once, without the smooth scroll scrollToTab uses.
     */
    public void scrollToOrigin() {
        HorizontalScrollView scrollView = getParentOfHorizontalScrollView();
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * 主题切换，切换当前bar bg
     * 
     * @param selectedIndex
     */
    public void setIndexAndChangeBg(int selectedIndex) {
        // For an invalid index, nothing changes, not even the border and background colours.
        if (!isValidIndex(selectedIndex)) {
            return;
        }
        // Colours are read through ThemeManager each time, so calling this again after a theme
        // switch picks up the new colours.
        int borderColor = ThemeManager.getColor(getContext(),
                R.color.fenshi_tab_border_color);

        topLine.setBackgroundColor(borderColor);
        bottomLine.setBackgroundColor(borderColor);
        contentLayout.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.sg_white_bg));

        this.selectedIndex = selectedIndex;
        if (tabViews != null) {// set text color
            for (int i = 0; i < tabViews.size(); i++) {
                if (i == this.selectedIndex) {
                    tabViews.get(i).setTextColor(
                            ThemeManager.getColor(getContext(),
                                    R.color.new_red));
                }
                else {
                    tabViews.get(i).setTextColor(
                            ThemeManager.getColor(getContext(),
                                    R.color.tabbar_dark_color));
                }

            }
        }
        if (indicatorViews != null) {
            for (int i = 0; i < indicatorViews.size(); i++) {
                ImageView progress = indicatorViews.get(i);
                // Every indicator gets the same colour, but only the selected one is shown;
                // INVISIBLE keeps the others' layout space.
                progress.setBackgroundColor(ThemeManager.getColor(getContext(),
                        R.color.new_red));
                if (i == this.selectedIndex) {
                    progress.setVisibility(View.VISIBLE);
                }
                else {
                    progress.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 设定父控件滑到指定的位置
     * 
     * @param x
     */
    public void setParentScrollToOnX(int x) {
        HorizontalScrollView container = getParentOfHorizontalScrollView();
        if (container != null) {
            container.scrollTo(x, 0);
        }
    }

    /**
     * 设定当前的index
     * 
     * @param index
     */
    public void setSelectIndex(int index) {
        // Sets the index without validation, recolouring or scrolling; call initTheme afterwards
        // to refresh the colours.
        this.selectedIndex = index;
    }
}
