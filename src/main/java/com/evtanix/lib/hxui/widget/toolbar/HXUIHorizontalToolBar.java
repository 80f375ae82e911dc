/*
 * Shows a row of title tabs that can be scrolled sideways, with one tab selected, an indicator
 * line under it and an optional red dot on each tab. initToolBarModel splits the screen width
 * among the titles, or widens each tab to fit the longest title when the toolbar sits in a
 * HorizontalScrollView, then onInitItem builds the tab views or restyles existing ones. Clicks and
 * outside page changes both move the selection through lastSelect and itemList, which are kept in
 * the same order as the child containers. A TabNewsCallback, when set, decides which tabs show a
 * red dot and whether a click clears it.
 */
package com.evtanix.lib.hxui.widget.toolbar;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.lib.hxui.R;

import java.util.ArrayList;

import unnamed.TabNewsCallback;

/**
 * 水平滚动ToolBar
 * <p/>
 * 存放各个模块，属于水平滚动形式，支持滚动
 */
public class HXUIHorizontalToolBar extends HXUIBaseToolBar {
    /**
     * Returned when a tab has no index or no screen position.
     */
    private static final int NO_INDEX = -1;
    /**
     * Each tab container holds one indicator view with this ID, so findViewById on a container
     * finds that tab's own line.
     */
    private static final int LINE_VIEW_ID = 8888;
    private static final int RED_POINT_ID = 9999;
    /**
     * In pixels, because it is passed straight to LayoutParams.
     */
    private static final int RED_POINT_SIZE = 12;
    /**
     * Filled from displayMetrics in init; initToolBarModel splits this width among the tabs.
     */
    public int screenWidth;
    /**
     * Width of each tab in pixels, computed in initToolBarModel before onInitItem lays out tabs.
     */
    private int tabWidth;
    /**
     * Set only to true here, when the parent is a HorizontalScrollView; it lets the last tab keep
     * tabWidth instead of taking the leftover width.
     */
    private boolean scrollable;
    /**
     * True once the longest title would not fit in an even share of the screen; only then do
     * clicks scroll the bar.
     */
    private boolean textOverflow;
    /**
     * The three colors are read from skinHelper in applySkin and used when tabs are built or
     * restyled.
     */
    private int selectedTextColor;
    private int normalTextColor;
    private int selectedBackgroundColor;
    /**
     * Null when no callback is set; hasTabNews and clearTabNews then report and clear nothing.
     */
    private TabNewsCallback newsCallback;

    public HXUIHorizontalToolBar(Context context) {
        super(context);
    }

    public HXUIHorizontalToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 布局完成后滚动到目标tab
     *
     * @param toolBar
     * @param fromIndex
     * @param toIndex
     */
    public static void scrollToTabWhenLaidOut(HXUIHorizontalToolBar toolBar, int fromIndex, int toIndex) {
        // Called from the one-shot layout listener in pageQueueFocusPageChange, so tab positions
        // are read after layout.
        toolBar.scrollToTab(fromIndex, toIndex);
    }

    @Override
    public void addTabExitsNewsCallBack(TabNewsCallback callBack) {
        this.newsCallback = callBack;
    }

    public void removeTabExitsNewsCallBack() {
        this.newsCallback = null;
    }

    @Override
    public void applySkin() {
        // Loads the colors first, then restyles the current tabs. If lastSelect is not in
        // itemList, indexOf gives -1 and no tab is drawn selected.
        super.applySkin();
        selectedTextColor = skinHelper.getSelectedTextColor();
        normalTextColor = skinHelper.getNormalTextColor();
        selectedBackgroundColor = skinHelper.getSelectedBackgroundColor();
        if (itemList != null) {
            onInitItem(itemList.indexOf(lastSelect));
        }
    }

    /**
     * 是否有资讯信息
     *
     * @param pos
     * @return
     */
    private boolean hasTabNews(int pos) {
        // Without a callback every tab counts as having no news.
        if (newsCallback != null) {
            return newsCallback.isTabExistsNews(pos);
        } else
            return false;
    }

    private void clearTabNews(View v) {
        // Tab条目的个数
        final int N = getChildCount();
        // Works because itemList and the toolbar's children are filled in the same order, one
        // container per title.
        int pos = itemList != null ? itemList.indexOf(v) : NO_INDEX;
        if (pos != NO_INDEX && pos < N && newsCallback != null) {
            View child = getChildView(pos);
            if (child != null) {
                View redView = child.findViewById(RED_POINT_ID);
                if (redView.getVisibility() == View.VISIBLE) {
                    // The callback gets the final say; if it declines, the dot stays visible.
                    if (newsCallback.needClearTabNews()) {
                        newsCallback.onHideRedPoint(pos);
                        redView.setVisibility(View.INVISIBLE);
                        // Hook after the dot is hidden and the callback has been told.
                        onTabNewsCleared(pos);
                    }
                }
            }
        }
    }

    private View getChildView(int pos) {
        return getChildAt(pos);
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // Must run before initToolBarModel, which divides this width among the tabs.
        screenWidth = displayMetrics.widthPixels;
    }

    @Override
    public void initToolBarModel(String[] titles, int selectInex) {
        if (titles == null || titles.length <= 0)
            return;
        // Loads the skin colors before any tab is built with them.
        this.applySkin();
        // Example: a 1080-pixel screen with 4 titles gives 270 pixels per tab.
        tabWidth = screenWidth / titles.length;
        if (getParentOfHorizontalScrollView() != null) {
            scrollable = true;
            // Longest by character count, not by drawn width.
            String longestText = findLongestText(titles);
            // 获得longestText的宽度
            float textWidth = measureTextWidth(longestText, 0, toolBarStyle.selectedTextSize) + getResources().getDimensionPixelSize(R.dimen.hxui_scroll_toolbar_click_zone_padding) * 2;
            // Example: with tabWidth 270 and a measured width of 300, every tab becomes 300 pixels
            // wide and the bar overflows the screen.
            if (textWidth > tabWidth) { // 文本超过了tab的宽度，就设置为tab按钮宽度
                textOverflow = true;
                tabWidth = (int) textWidth;
            }
        }
        this.titles = titles;
        // New titles get new tabs; onInitItem only restyles tabs that already stand.
        removeAllViews();
        onInitItem(selectInex);
    }

    @Override
    public void onClick(View v) {
        // Runs even when the selected tab is tapped again.
        dismissDropDown();
        // A repeat tap on the selected tab posts no event and scrolls nothing.
        if (v == lastSelect) {
            return;
        }
        if (lastSelect != null) {
            lastSelect.setSelected(false);
        }
        if (lastSelect != null && textOverflow) {
            // Both indexes are read before lastSelect changes, so the scroll direction compares
            // the old tab to the new one.
            scrollToTab(itemList.indexOf(lastSelect), itemList.indexOf(v));
        }
        // Only the tab TextViews get this click listener, so the cast holds for the views built
        // here.
        TextView tv = (TextView) v;
        tv.setSelected(true);
        lastSelect = tv;
        // Listeners get the new tab's position in itemList.
        postEvent(itemList.indexOf(lastSelect));
        if (toolBarStyle.redPointEnabled)
            clearTabNews(v);
    }

    private String findLongestText(String[] array) {
        if (array == null)
            return null;
        String longestText = null;
        // Null titles are skipped; if all are null the result is null and measureTextWidth treats
        // it as zero width.
        for (int i = 0; i < array.length; i++) {
            if (array[i] == null)
                continue;
            if (longestText == null)
                longestText = array[i];
            else if (longestText.length() < array[i].length())
                longestText = array[i];
        }
        return longestText;
    }

    private HorizontalScrollView getParentOfHorizontalScrollView() {
        if (getParent() instanceof HorizontalScrollView)
            return (HorizontalScrollView) getParent();
        return null;
    }

    private float measureTextWidth(String text, int unit, int size) {
        // Null or empty text measures as zero.
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        TextPaint paint = new TextPaint();
        // Converts size from the given unit to pixels with the current display metrics before
        // measuring.
        paint.setTextSize(TypedValue.applyDimension(unit, size, getContext().getResources().getDisplayMetrics()));
        return paint.measureText(text);
    }

    /**
     * Restyles tabs when the toolbar already holds the nested tab layout, and otherwise builds one
     * tab per title. Each tab is a container holding an indicator row, an optional divider and a
     * tab zone with the TextView and red dot.
     */
    @Override
    public void onInitItem(int selectIndex) {
        if (titles == null)
            return;
        int size = titles.length;
        Context context = getContext();
        final int N = getChildCount();
        // Stays true unless a TextView is found in the existing children, which picks the build
        // branch below.
        boolean createView = true;
        for (int i = 0; i < N; i++) {
            View container = getChildAt(i);
            if (container instanceof RelativeLayout) {
                RelativeLayout layout = (RelativeLayout) container;
                final int CHILE_C = layout.getChildCount();
                for (int j = 0; j < CHILE_C; j++) {
                    View child = layout.getChildAt(j);
                    // Both the indicator row and the tab zone are RelativeLayouts; only the tab
                    // zone holds a TextView.
                    if (child instanceof RelativeLayout) {
                        RelativeLayout zoon = (RelativeLayout) child;
                        final int REAL_C = zoon.getChildCount();
                        for (int k = 0; k < REAL_C; k++) {
                            View real = zoon.getChildAt(k);
                            if (real instanceof TextView) {
                                TextView tv = (TextView) zoon.getChildAt(k);
                                // The toolbar child index i is the tab position, matching
                                // selectIndex.
                                if (i == selectIndex) {
                                    lastSelect = tv;
                                    tv.setSelected(true);
                                    tv.setTextColor(selectedTextColor);
                                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, toolBarStyle.selectedTextSize);
                                    container.findViewById(LINE_VIEW_ID).setBackgroundColor(selectedBackgroundColor);
                                    container.findViewById(LINE_VIEW_ID).setVisibility(View.VISIBLE);
                                } else {
                                    tv.setSelected(false);
                                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, toolBarStyle.normalTextSize);
                                    tv.setTextColor(normalTextColor);
                                    container.findViewById(LINE_VIEW_ID).setVisibility(View.INVISIBLE);
                                }
                                if (!toolBarStyle.hideDivider) {
                                    if (i != (titles.length - 1)) {
                                        // Divider IDs follow the i + 8889 pattern used when the
                                        // dividers are created, and the last tab has none.
                                        container.findViewById(i + 8889).setBackgroundResource(skinHelper.getDividerResId());
                                    }
                                }
                                createView = false;
                            }
                        }
                    }

                }
            }
        }
        if (createView) {
            // Rebuilt in step with the new children, so itemList indexes match child indexes.
            itemList = new ArrayList<>(size);
            int textPadding = getResources().getDimensionPixelSize(R.dimen.hxui_scroll_toolbar_click_zone_padding);
            RelativeLayout container;
            for (int i = 0; i < size; i++) {
                container = new RelativeLayout(context);
                TextView tv = new TextView(context);
                // A distinct ID per tab, so the red dot's RIGHT_OF and ALIGN_TOP rules can point
                // at this TextView.
                tv.setId(i + 9888);
                String text = titles[i];
                tv.setText(text);
                tv.setContentDescription(text);
                tv.setOnClickListener(this);
                if (i == selectIndex) {
                    lastSelect = tv;
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, toolBarStyle.selectedTextSize);
                    tv.setSelected(true);
                    tv.setTextColor(selectedTextColor);
                } else {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, toolBarStyle.normalTextSize);
                    tv.setSelected(false);
                    tv.setTextColor(normalTextColor);
                }
                tv.setVisibility(View.VISIBLE);
                tv.setGravity(Gravity.CENTER);
                itemList.add(tv);
                RelativeLayout childContainer = new RelativeLayout(getContext());
                // The indicator row is as tall as the indicator and sits at the container's
                // bottom, raised by indicatorBottomMargin.
                RelativeLayout.LayoutParams containerLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolBarStyle.indicatorHeight);
                containerLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                childContainer.setLayoutParams(containerLP);
                // Set after setLayoutParams but on the same params object, so it still applies at
                // layout.
                containerLP.bottomMargin = toolBarStyle.indicatorBottomMargin;
                RelativeLayout.LayoutParams LineLp = new RelativeLayout.LayoutParams(toolBarStyle.indicatorWidth, toolBarStyle.indicatorHeight);
                LineLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                ImageView iv = new ImageView(getContext());
                iv.setLayoutParams(LineLp);
                iv.setBackgroundColor(selectedBackgroundColor);
                iv.setId(LINE_VIEW_ID);
                iv.setContentDescription(getResources().getString(R.string.hxui_content_description));
                if (i == selectIndex)
                    iv.setVisibility(View.VISIBLE);
                else
                    iv.setVisibility(View.INVISIBLE);
                childContainer.addView(iv);
                container.addView(childContainer);

                if (!toolBarStyle.hideDivider) {
                    if (i != (size - 1)) {
                        RelativeLayout.LayoutParams bottomViewLp;
                        // A 1-pixel-wide vertical divider, centered vertically at the tab's right
                        // edge.
                        bottomViewLp = new RelativeLayout.LayoutParams(1, toolBarStyle.dividerHeight);
                        bottomViewLp.addRule(RelativeLayout.CENTER_VERTICAL);
                        bottomViewLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        ImageView bootView = new ImageView(getContext());
                        bootView.setLayoutParams(bottomViewLp);
                        bootView.setBackgroundResource(skinHelper.getDividerResId());
                        bootView.setId(i + 8889);
                        container.addView(bootView);
                    }
                }
                // The width the tabs were split from in initToolBarModel, so the last tab takes
                // exactly what the others leave, in landscape too.
                int maxRealWidth = screenWidth;
                // 不可滚动时，最后一个tab占用剩余的宽度
                int lastTabWidth = maxRealWidth - tabWidth * (size - 1);

                RelativeLayout.LayoutParams layoutLp;
                // Example: 1080 pixels over 7 titles gives tabWidth 154, so the last tab gets 1080
                // - 154 * 6 = 156, taking the rounding remainder.
                if (i == size - 1 && !scrollable) {
                    layoutLp = new RelativeLayout.LayoutParams(lastTabWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    layoutLp = new RelativeLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                RelativeLayout realContainer = new RelativeLayout(context);
                realContainer.setGravity(Gravity.CENTER);
                realContainer.setLayoutParams(layoutLp);
                RelativeLayout.LayoutParams textLp;
                // With news the text wraps its content so the dot placed to its right sits beside
                // the words; otherwise the text fills the whole tab width.
                if (hasTabNews(i)) {
                    textLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    tv.setPadding(textPadding, 5, textPadding, 5);
                } else {
                    textLp = new RelativeLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                    tv.setPadding(textPadding, 0, textPadding, 0);
                }
                realContainer.addView(tv, textLp);

                // The dot is aligned with the top of the text and placed just to its right.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RED_POINT_SIZE, RED_POINT_SIZE);
                params.addRule(RelativeLayout.ALIGN_TOP, tv.getId());
                params.addRule(RelativeLayout.RIGHT_OF, tv.getId());
                ImageView newView = new ImageView(getContext());

                newView.setLayoutParams(params);
                newView.setBackgroundResource(R.drawable.hxui_redpoint);
                // Every tab's dot shares this ID; clearTabNews searches from one tab's container,
                // so it finds that tab's dot.
                newView.setId(RED_POINT_ID);
                realContainer.addView(newView, params);
                updateRedPoint(newView, i);
                container.addView(realContainer);
                // The last tab in a bar that does not scroll is added with MATCH_PARENT, while its
                // inner zone keeps lastTabWidth.
                if (i == size - 1 && !scrollable) {
                    addView(container, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    addView(container, new RelativeLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }

        invalidate();
    }

    private void updateRedPoint(ImageView imageView, int pos) {
        // With red dots turned off the dot is GONE and takes no space; otherwise INVISIBLE still
        // keeps its space.
        if (!toolBarStyle.redPointEnabled) {
            imageView.setVisibility(View.GONE);
            return;
        }
        if (hasTabNews(pos)) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isScrolledToEnd() {
        HorizontalScrollView scrollView = getParentOfHorizontalScrollView();
        if (scrollView == null)
            return false;
        // True when the toolbar width equals the screen width plus the scroll offset, with screen
        // width taken from displayMetrics rather than the scroll view.
        return (getWidth() == (displayMetrics.widthPixels + scrollView.getScrollX()));
    }

    private void scrollToTab(int fromIndex, int toIndex) {
        HorizontalScrollView scrollView = getParentOfHorizontalScrollView();
        if (scrollView == null)
            return;
        int x = getTabScreenX(toIndex);
        if (toIndex > fromIndex) { // slide to left
            // Brings the target tab toward screen center, less a 40 dp margin. Example: screen
            // 1080, density 3, tab at x = 900 gives toX = 360 + 120 = 480, scrolling 480 pixels
            // right.
            int toX = -(displayMetrics.widthPixels / 2 - x) + (int) (40 * displayMetrics.density);
            if (toX > 0 && !isScrolledToEnd()) {
                scrollView.smoothScrollTo(scrollView.getScrollX() + toX, 0);
            }
        } else if (toIndex < fromIndex) { // slide to right
            // Example: screen 1080, density 3, tab at x = 100 gives toX = 540 - 100 - 120 = 320,
            // scrolling 320 pixels back; nothing moves once the scroll is at 0.
            int toX = displayMetrics.widthPixels / 2 - x - (int) (40 * displayMetrics.density);
            if (x != -1 && toX > 0 && scrollView.getScrollX() > 0) {
                scrollView.smoothScrollTo(scrollView.getScrollX() - toX, 0);
            }
        }
    }

    private int getTabScreenX(int index) {
        View view = getChildView(index);
        if (view != null) {
            int[] location = new int[2];
            // Gives the tab's left edge in screen coordinates, which scrollToTab compares with
            // half the screen width.
            view.getLocationOnScreen(location);
            return location[0];
        }
        return NO_INDEX;
    }

    @Override
    public void pageQueueFocusPageChange(final int index) {
        // Read before onInitItem moves lastSelect, so it still holds the previous tab.
        final int fromIndex = itemList.indexOf(lastSelect);
        onInitItem(index);
        // Scrolling waits for the next layout pass so tab positions reflect the new styling; the
        // listener removes itself so it runs once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollToTabWhenLaidOut(HXUIHorizontalToolBar.this, fromIndex, index);
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * 红点被清除之后的回调事件
     *
     * @param pos
     */
    public void onTabNewsCleared(int pos) {
    }
}
