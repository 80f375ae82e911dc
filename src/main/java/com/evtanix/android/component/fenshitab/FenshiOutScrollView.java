/*
 * Scroll container that hosts a curve view, a headline view, a tab bar inside a tab container, and
 * a tab content area, and coordinates its own scrolling with a nested-scrolling child list. The
 * outer view scrolls until it reaches a docking offset held in the inherited viewTops array; only
 * then does the child list take over. That offset is recomputed whenever the tab container lays
 * out. showTopView and dismissTopView copy the selected index and horizontal offset between this
 * tab bar and the parent FenshiFrameLayout's top bar. onScrollChanged forwards each scroll to the
 * tab content and flips a headline-passed flag that notifies a title listener.
 */
package com.evtanix.android.component.fenshitab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.fenshitab.component.cfg.HangQingCFGTableLayout;
import com.evtanix.android.component.fenshitab.view.FenShiHeadLineView;
import com.evtanix.android.component.kcb.KCBCJMX;
import com.evtanix.android.view.AbstractScrollView;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.AppConstants;
import unnamed.MoreDataSource;
import unnamed.NodeViewData;
import unnamed.ScrollStatusListener;
import unnamed.SettingsUtils;
import unnamed.StockListProvider;
import unnamed.TabConfig;
import unnamed.TabSwitchListener;

public class FenshiOutScrollView extends AbstractScrollView
        implements View.OnLayoutChangeListener, TabSwitchListener {

    /**
     * Scaled by AppConstants.density in onScrollChanged: with density 3, a single scroll change
     * larger than 300 px counts as a jump.
     */
    private static final int DEFAULT_THRESHOLD = 100;

    private TabBar tabBar;//切卡条

    private TabContentView tabContent;//分时卡片集合容器
    private TabLayout tabContainer;//分时上切卡条所在容器
    private FenShiHeadLineView headLineView;
    private ScrollStatusListener titleListener;

    public static final String TAG = "FenshiOutScrollView";

    public FenshiOutScrollView(Context context) {
        super(context);
    }

    public FenshiOutScrollView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public FenshiOutScrollView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }


    /**
     * Uses the curve view's own top when its parent is the first child, and otherwise the parent's
     * top within that parent's own parent. Returns 0 when curveView is null or its parent is not a
     * View.
     */
    private int getTopOfCurveSurfaceView() {
        int top = 0;
        if (curveView != null) {
            ViewParent fenshiLayout = curveView.getParent();
            //走到这里说明fenshiOutScrollView和根view直接相邻,即：fenshiLayout是根view
            if (fenshiLayout == getChildAt(0)) {
                return curveView.getTop();
            } else if (fenshiLayout instanceof View) {
                return ((View) fenshiLayout).getTop();
            }
        }
        return top;
    }

    /**
     * Returns the headline's height, not its top, and updateHeadLineState uses that height as the
     * scroll threshold. With no headline view the threshold is 0, so any scrollY of 0 or more
     * counts as passed.
     */
    private int getTopOfFenShiHeadView() {
        int top = 0;
        if (headLineView != null) {
            return headLineView.getHeight();
        }
        return top;
    }

    private int getTopOfTabLayout() {
        int tabContainerTop = 0;
        if (tabContainer != null) {
            tabContainerTop = tabContainer.getTop();
        }
        return tabContainerTop;
    }


    /**
     * Last state sent to listeners, so notifyScrollStatus fires only when the state changes and
     * not on every scroll.
     */
    private boolean headLinePassed = false;

    /**
     * Example with a headline 120 px tall: scrolling from 100 to 130 reports true once; going on
     * to 200 reports nothing; coming back to 119 reports false once.
     */
    private void updateHeadLineState(int yt) {
        if (yt >= getTopOfFenShiHeadView() && !headLinePassed) {
            headLinePassed = true;
            notifyScrollStatus(true);
        } else if (yt < getTopOfFenShiHeadView() && headLinePassed) {
            headLinePassed = false;
            notifyScrollStatus(false);
        }
    }

    /**
     * 当前卡片是否已经加载数据
     */
    private boolean isPageLoadedAt(int index) {
        // Returns false when tabContent or its tab list is null, or when the index is negative or
        // not below the list size.
        if (null != tabContent) {
            List<TabConfig> tabList = tabContent.getTabList();
            if (index >= 0 && null != tabList && tabList.size() > index) {
                TabConfig tlb = tabList.get(index);
                return StockListProvider.isDataLoaded(tlb);
            }
        }
        return false;
    }

    private boolean isScrollAllowed() {
        return SettingsUtils.isScrollEnabled();
    }

    private boolean hasMoreContent() {
        // tabContent is not null-checked here or in the two notify helpers below, so they rely on
        // onFinishInflate having found R.id.tabcontent.
        NodeViewData nodeViewData = tabContent.getCurrentScrollListener();
        if (nodeViewData != null
                && nodeViewData instanceof MoreDataSource
        ) {
            return ((MoreDataSource) nodeViewData).isHasMoreData();
        }
        return false;
    }

    /**
     * 通知当前卡片列表 是否处在overScroll状态
     */
    private void notifyParentOverScroll(boolean isOverScrolled) {
        NodeViewData nodeViewData = tabContent.getCurrentScrollListener();
        if (nodeViewData != null) {
            nodeViewData.notifyParentOverScroll(isOverScrolled);
        }
    }

    /**
     * 设置滑动状态
     */
    private void notifyScrollStatus(boolean isPassed) {
        if (titleListener != null) {
            titleListener.notifyScrollStatusChanged(isPassed);
        }
        if (headLineView != null) {
            headLineView.setIsNeedNotifyDataChanged(isPassed);
        }
    }

    /**
     * 通知当前卡片 是否处于top模式
     */
    private void notifyTopMode(boolean isTopViewMode) {
        NodeViewData nodeViewData = tabContent.getCurrentScrollListener();
        if (nodeViewData != null) {
            nodeViewData.notifyTopViewMode(isTopViewMode);
        }
    }

    /**
     * Always ends in a full recompute, because computeTabTops replaces the array whatever this
     * null check allocates.
     */
    private void ensureTabTops() {
        if (viewTops == null)
            viewTops = new int[1];
        computeTabTops();
    }

    /**
     * 计算切卡条悬停位置
     */
    private void computeTabTops() {
        // Single slot holding the docking offset. When the first content child is a
        // HangQingCFGTableLayout, the offset becomes the tab container top plus the tab bar height
        // dimension plus 2 px; for example, top 800 and height 40 give 842.
        viewTops = new int[1];
        viewTops[0] = getTopOfTabLayout();
        if (tabContent != null) {
            View child = tabContent.getChildAt(0);
            if (child instanceof HangQingCFGTableLayout) {
                viewTops[0] = getTopOfTabLayout() + getResources().getDimensionPixelOffset(R.dimen.fenshi_tabbar_height) + 2;
            }
        }

    }

    /**
     * Re-runs the inherited top-view state check at the current scroll position, for use after the
     * docking offset may have moved.
     */
    private void refreshHeadPosition() {
        updateTopViewState(getScrollY());
    }

    @Override
    public void dismissTopView(int scrollDistance) {
        // Only acts under a FenshiFrameLayout parent. Before hiding the parent's top view, it
        // copies the top bar's selection and horizontal scroll back into the inline tab bar so the
        // two bars match.
        if (getParent() instanceof FenshiFrameLayout) {
            FenshiFrameLayout parent = (FenshiFrameLayout) getParent();
            TabBar topBar = parent.getTopBar();
            if (null != topBar) {
                tabBar.setIndexAndChangeBg(topBar.getSelectedIndex());
                tabBar.setParentScrollToOnX(topBar.getParentScrollX());
            }
            parent.showTopViewAndBt(false);
        }
    }

    @Override
    public boolean isOnPriceArea(int x, int y) {
        // Counts as the price area only when priceLayout contains a KCBCJMX under R.id.cjmx; any
        // other case is left to the base class check.
        if (isPointInView(priceLayout, x, y, true)) {
            View childView = priceLayout.findViewById(R.id.cjmx);
            if (childView instanceof KCBCJMX) {
                return true;
            }
        }
        return super.isOnPriceArea(x, y);
    }

    /**
     * Computes the offset lazily on first use. After that, it changes only when onLayoutChange
     * recomputes it.
     */
    public int getRealTopOfTabLayout() {
        if (viewTops == null) {
            computeTabTops();
        }
        return viewTops[0];
    }


    public TabLayout getTabcontainer() {
        return tabContainer;
    }

    /**
     * 获取当前卡片是否处在top状态
     */
    public boolean hasShowTopView() {
        return hasShowTopView;
    }

    @Override
    public int[] initViewTops() {
        // Same lazy computation as getRealTopOfTabLayout, but returns the whole array for the base
        // class.
        if (viewTops == null) {
            computeTabTops();
        }
        return viewTops;

    }

    @Override
    public void notifyCurrentViewMode(boolean isTopViewMode) {
        // Lets the base class update its state first, then passes the same mode to the current
        // page.
        super.notifyCurrentViewMode(isTopViewMode);
        notifyTopMode(isTopViewMode);
    }

    public void notifyTopViewMode() {
        notifyTopMode(topViewMode);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with onDetachedFromWindow, so the tab click and layout listeners are registered
        // only while attached.
        if (tabBar != null) {
            tabBar.addTabClickListener(this);
        }
        if (tabContainer != null) {
            tabContainer.addOnLayoutChangeListener(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (tabBar != null) {
            tabBar.removeTabClickListener(this);
        }
        if (tabContainer != null) {
            tabContainer.removeOnLayoutChangeListener(this);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Binds the views that the other methods use; curveView, headLayout and priceLayout are
        // inherited fields. tabBar is dereferenced without a null check, so the layout must
        // contain R.id.tabbar.
        tabBar = (TabBar) this.findViewById(R.id.tabbar);
        tabContent = (TabContentView) this.findViewById(R.id.tabcontent);
        tabContainer = (TabLayout) findViewById(R.id.tabcontainer);
        curveView = (CurveSurfaceView) findViewById(R.id.fenshi);
        headLayout = (ViewGroup) findViewById(R.id.frame_layout);
        priceLayout = (ViewGroup) findViewById(R.id.cjmx_container);
        tabBar.addTabClickListener(this);
        headLineView = (FenShiHeadLineView) findViewById(R.id.fenshi_headline_view);
        // OVER_SCROLL_NEVER turns off the platform edge effects for this view.
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        // Only the tab container's layout changes matter: when it moves, the docking offset and
        // the top-mode state are recomputed together.
        if (v instanceof TabLayout) {
            ensureTabTops();
            refreshHeadPosition();
        }
    }

    /**
     * 处理分时 顶部向上回弹的状态
     *
     * @param target        the descendant view that reported it
     * @param velocityX     estimated fling velocity in the x axis in pixels per second.
     * @param velocityY     estimated fling velocity in the y axis in pixels per second.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // When the child list is not at its own top and the top view is showing, returning false
        // leaves the fling to the child.
        if (target instanceof RecyclerView) {
            int contentOffset = ((RecyclerView) target).computeVerticalScrollOffset();
            if (contentOffset != 0 && hasShowTopView()) {
                return false;
            }
        }
        // With the top view showing, a fling with negative velocityY is consumed and ignored, so
        // the outer view stays docked. Every other fling is run by this view and reported as
        // consumed.
        if (velocityY < 0 && hasShowTopView()) {
            return true;
        }
        fling((int) velocityY);
        return true;
    }


    /**
     * 提前判断目标路径上是否会悬停，提前/终止 子view/顶view 的滑动事件执行
     *
     * @param target   the descendant view that initiated the nested scroll
     * @param consumed consumed
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // A non-negative index from the inherited getViewIndex is treated as top mode.
        int curY = getScrollY();
        int endY = getRealTopOfTabLayout();
        int currentIndex = getViewIndex(curY);
        //dy>0:上滑
        boolean isInTopMode = currentIndex >= 0;

        // The outer view takes an upward scroll only while undocked, and a downward scroll only
        // while in top mode; otherwise the child receives the whole dy.
        if ((dy > 0 && !isInTopMode) || (dy < 0 && isInTopMode)) {
            // Clamps the step so the view stops exactly at endY. Example: curY 700, endY 800, dy
            // 150 gives dy 100, and the child gets the remaining 50. When docked exactly at endY,
            // a downward dy becomes 0, so the child scrolls instead.
            if ((dy > 0 && curY + dy > endY) || (dy < 0 && curY + dy < endY)) {
                dy = endY - curY;
            }
            smoothScrollBy(dx, dy);
            consumed[1] = dy;
        }
    }

    /**
     * 标记当前view状态是否处在over-scrolled模式
     */
    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Reports only clamping at the bottom (scrollY > 0), and always passes true.
        if (clampedY && scrollY > 0) {
            notifyParentOverScroll(clampedY);
        }
    }

    /**
     * 使 顶view 和 子view 协调滑动的入口
     */
    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // When scrolling is disabled in settings, a jump down from a non-negative position that is
        // larger than the threshold is undone. Example: density 2, from 100 to 350 (250 > 200)
        // snaps back to 100, and nothing is forwarded.
        if (oldScrollY >= 0 && (scrollY - oldScrollY) > AppConstants.density * DEFAULT_THRESHOLD
                && !isScrollAllowed()) {
            // 单次滑动距离过大时回到原位置
            scrollTo(0, oldScrollY);
        } else {
            super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
            if (tabContent != null) {
                tabContent.notifyComponentsScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
            }
            updateHeadLineState(scrollY);
        }
    }

    @Override
    public void onTabChange(View view, final int selected, final int oldSelected) {
        notifyTopMode(topViewMode);
        // Uses the load state of the previously selected tab and stores it globally through
        // StockListProvider.
        boolean isPageLoaded = isPageLoadedAt(oldSelected);

        StockListProvider.setDataLoaded(isPageLoaded);
        // For the inline tab bar: if that page was not loaded, scroll up to the curve top, but
        // only when still above it; otherwise dock. Other views always scroll to the tab container
        // top. The scrolls that are posted run after the current event has been handled.
        if (view == tabBar) {
            if (!isPageLoaded) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (getScrollY() < getCurveSurfaceTop(FenshiOutScrollView.this)) {
                            smoothScrollTo(0, getCurveSurfaceTop(FenshiOutScrollView.this));
                        }
                    }
                });
            } else {
                smoothScrollToTopMode(true);
            }
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(0, getTabLayoutTop(FenshiOutScrollView.this));
                }
            });
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

        // During a touch drag with deltaY >= 0 while the current page reports more data, the
        // vertical over-scroll allowance drops to 0, so the view does not over-scroll at the
        // bottom.
        if (isTouchEvent && maxOverScrollY > 0 && deltaY >= 0 && hasMoreContent()) {
            maxOverScrollY = 0;
        }
        // isTouchEvent 是否发生触屏事件
        // deltaY 值包含大于零 和 小于零 首先检查是否已经加载出完整的数据
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    /**
     * Static accessors used by the runnables posted in onTabChange.
     */
    public static int getCurveSurfaceTop(FenshiOutScrollView instance) {
        return instance.getTopOfCurveSurfaceView();
    }

    public static int getTabLayoutTop(FenshiOutScrollView instance) {
        return instance.getTopOfTabLayout();
    }

    public void setOnFenShiTitleBarTextChangeListener(ScrollStatusListener listener) {
        this.titleListener = listener;
    }

    @Override
    public void showTopView(int durtation) {
        // Mirrors the inline tab bar onto the parent's top bar, theme first, then selection and
        // horizontal scroll, and then shows it.
        if (getParent() instanceof FenshiFrameLayout) {
            FenshiFrameLayout parent = (FenshiFrameLayout) getParent();
            TabBar topBar = parent.getTopBar();
            if (topBar != null) {
                topBar.initTheme();
                topBar.setIndexAndChangeBg(tabBar.getSelectedIndex());
                topBar.setParentScrollToOnX(tabBar.getParentScrollX());
            }
            parent.showTopViewAndBt(true);
        }
    }

    public void smoothScrollToTopMode(boolean isTabClick) {
        // Scrolls to the raw tab container top, not the adjusted viewTops offset, and only when
        // already in top mode or when forced by a tab click.
        if (topViewMode || isTabClick) {
            smoothScrollTo(0, getTopOfTabLayout());
        }
    }

    /**
     * Tab selection is handled in onTabChange, so clicks need no action here.
     */
    @Override
    public void onTabClick(View view, int index) {
    }

}
