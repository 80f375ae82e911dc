/*
 * Builds and maintains a row of text tabs inside this toolbar, one per title, each made of nested
 * RelativeLayouts holding an underline bar, an optional divider and a red dot. initToolBarModel
 * sizes the tabs from the screen width, widening them to the longest title when the parent is a
 * HorizontalScrollView, then stores titles and page ids and calls onInitItem. onInitItem builds
 * the views when none exist; otherwise it only restyles the existing tabs for the selected index.
 * onClick moves the selection, scrolls the parent toward the tapped tab, passes the page id and
 * index on, and clears the tab's red dot through TabNewsCallback. changeTheme sets the colour
 * fields that onInitItem reads, so it must run before tabs are styled.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ParamSettingToolBar;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import unnamed.RedPointManager;
import unnamed.AppConstants;
import unnamed.ActionNavigator;
import unnamed.JumpCodeUtils;

/**
 * After onInitItem builds the tabs, child order, itemList order and title order share one index;
 * clearTabNews, getTabView and scrollToTab rely on that.
 */
public class ZiXunToolBar extends ParamSettingToolBar {
    /**
     * Id given to each tab's underline ImageView; dividers use bottomBarId + i + 1, so tab 0's
     * divider is 8889, and onInitItem finds both by id inside the tab.
     */
    private static final int bottomBarId = 8888;
    /**
     * Id of each tab's red dot; findViewById on one tab's layout returns that tab's own dot,
     * because every built tab carries one.
     */
    private static final int redPointId = 9999;
    /**
     * Side of the red dot in pixels, since RelativeLayout.LayoutParams takes raw pixel sizes.
     */
    private static final int redPointSize = 12;
    private boolean hangqingMode;
    private DisplayMetrics displayMetrics;
    /**
     * Pixel offset added to the centre point when scrolling; it is set only in onFinishInflate, so
     * it stays 0 for toolbars created in code.
     */
    private int scrollMargin;
    /**
     * Display width in pixels, captured once at construction by initScreenMetrics; itemWidth is
     * derived from it.
     */
    public int screenWidth;
    public WindowManager windowManager;
    /**
     * Width of each tab: screenWidth divided by the tab count, e.g. 1080 / 4 = 270, raised to the
     * longest title's measured width when the toolbar sits in a HorizontalScrollView.
     */
    private int itemWidth;
    private boolean inScrollView;
    /**
     * Set when the longest title does not fit the even share; only then does onClick scroll the
     * parent toward the tapped tab.
     */
    private boolean tabTooWide;
    private int unselectedTextColor;
    private int selectedTextColor;
    private TabNewsCallback tabNewsCallback;

    public ZiXunToolBar(Context context) {
        super(context);
        // Screen metrics are read here, before any tabs exist, because initToolBarModel divides
        // screenWidth by the tab count.
        windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        initScreenMetrics();
    }

    public ZiXunToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        initScreenMetrics();
    }

    /**
     * Entry point used by the one-shot layout listener in pageQueueFocusPageChange, so scrollToTab
     * runs once screen positions are known.
     */
    public static void scrollToTabOnLayout(final ZiXunToolBar toolView, final int last,
            final int current) {
        toolView.scrollToTab(last, current);
    }

    private boolean hasTabNews(int tabIndex) {
        // Without a registered callback no tab reports news, so every red dot starts hidden.
        if (tabNewsCallback != null) {
            return tabNewsCallback.isTabExistsNews(tabIndex);
        }
        return false;
    }

    /**
     * 清除对应tab的红点记录
     */
    private void reportTabRedPoint(int index) {
        // Record keys are one-based: index 0 clears "tab1". Nothing is cleared while hasRedPoint
        // is off.
        if (hasRedPoint) {
            RedPointManager.getInstance().clearRedPoint("tab" + (index + 1));
        }
    }

    public void addTabExitsNewsCallBack(TabNewsCallback tabNewsCallback) {
        this.tabNewsCallback = tabNewsCallback;
    }

    private void clearTabNews(View tab) {
        int count = getChildCount();
        // The clicked TextView's position in itemList equals its tab's child index, because
        // onInitItem adds one text view and one child per title in the same order.
        int index = itemList != null ? itemList.indexOf(tab) : -1;
        if (index != -1 && index < count && tabNewsCallback != null) {
            View v = getChildAt(index);
            if (v != null) {
                View redPoint = v.findViewById(redPointId);
                // Clears only a dot that is showing and only when the callback agrees; the
                // callback gets the index before the dot is hidden, and the stored record is
                // cleared last.
                if (redPoint.getVisibility() == View.VISIBLE && tabNewsCallback.needClearTabNews()) {
                    tabNewsCallback.onHideRedPoint(index);
                    redPoint.setVisibility(View.INVISIBLE);
                    // 清除红点
                    reportTabRedPoint(index);
                }
            }
        }
    }

    private View getTabView(int index) {
        // Returns the tab's outer layout, or null when index lies outside the child range, which
        // getTabScreenX turns into -1.
        return this.getChildAt(index);
    }

    /**
     * 获取控件在屏幕上的X坐标，控件不存在时返回-1
     */
    private int getTabScreenX(int index) {
        // The left edge is read in screen coordinates, so it already reflects the parent's current
        // scroll offset.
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

    private HorizontalScrollView getParentOfHorizontalScrollView() {
        ViewParent parent = getParent();
        // Scrolling applies only when the direct parent is a HorizontalScrollView; any other
        // parent gives null and turns scrolling off.
        if (parent instanceof HorizontalScrollView) {
            return (HorizontalScrollView) getParent();
        }
        return null;
    }

    /*
     * 找出最长的标题，用于计算tab所需的宽度
     */
    private String findLongestText(String[] t) {
        // Compares character counts, not rendered widths; null entries are skipped, ties keep the
        // earlier title, and a null or all-null array gives null. Example: {"AB", "CDEF", "GHIJ"}
        // returns "CDEF".
        if (t == null) {
            return null;
        }
        String longTitle = null;
        for (int i = 0; i < t.length; i++) {
            if (t[i] != null) {
                if (longTitle == null) {
                    longTitle = t[i];
                }
                else if (longTitle.length() < t[i].length()) {
                    longTitle = t[i];
                }
            }
        }
        return longTitle;
    }

    private float measureTextWidth(String text, int unit, int textSize) {
        // Null or empty text measures as 0, so empty titles never widen the tabs.
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        TextPaint textpaint = new TextPaint();
        // Converts the size from the given unit to pixels; with COMPLEX_UNIT_PX, which
        // initToolBarModel passes, the value is used unchanged. The measurement uses a default
        // TextPaint, not the tab's own typeface.
        float pixelsTextSize =
                TypedValue.applyDimension(unit, textSize, getContext().getResources()
                        .getDisplayMetrics());
        textpaint.setTextSize(pixelsTextSize);
        return textpaint.measureText(text);
    }

    private void initScreenMetrics() {
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
    }

    private void updateRedPointVisibility(ImageView redPoint, int index) {
        // GONE removes the dot from layout when the feature is off; INVISIBLE keeps its space when
        // there is no news, so the text does not shift when the dot appears later.
        if (!hasRedPoint) {
            redPoint.setVisibility(View.GONE);
        }
        else {
            if (hasTabNews(index)) {
                redPoint.setVisibility(View.VISIBLE);
            }
            else {
                redPoint.setVisibility(View.INVISIBLE);
            }
        }
    }

    private boolean isScrolledToEnd() {
        HorizontalScrollView parentView = getParentOfHorizontalScrollView();
        if (parentView != null) {
            // True only when the toolbar's right edge sits exactly at the window's right edge:
            // e.g. width 1500, window 1080, scrollX 420.
            return this.getWidth() == HexinUtils.getWindowWidth() + parentView.getScrollX();
        }
        return false;
    }

    private void scrollToTab(int last, int current) {
        HorizontalScrollView parentView = getParentOfHorizontalScrollView();
        if (parentView == null) {
            return;
        }

        int tabScreenX = getTabScreenX(current);
        // Moving right: move is how far the tab lies past the window centre, plus scrollMargin;
        // e.g. window 1080, margin 120 and tab at x 900 give 900 - 540 + 120 = 480, so the parent
        // scrolls 480 px further, unless it is already at the end.
        if (current > last) {
            int move = tabScreenX - HexinUtils.getWindowWidth() / 2 + scrollMargin;
            if (move > 0 && !isScrolledToEnd()) {
                parentView.smoothScrollTo(parentView.getScrollX() + move, 0);
            }
        }
        else if (current < last) {
            // Moving left mirrors this: a tab at x 100 gives 540 - 100 - 120 = 320 px back,
            // skipped when the tab is missing (-1) or the parent is at scroll 0. Equal indices do
            // nothing.
            int move = HexinUtils.getWindowWidth() / 2 - tabScreenX - scrollMargin;
            if (tabScreenX != -1 && move > 0 && parentView.getScrollX() > 0) {
                parentView.smoothScrollTo(parentView.getScrollX() - move, 0);
            }
        }
    }

    public void initToolBarModel(String[] tab, String[] pageId) {
        // pageId must have at least as many entries as tab, because onInitItem reads pageIds[i]
        // for every title; a null or empty tab array leaves the toolbar untouched.
        if (tab != null && tab.length > 0) {
            // changeTheme runs first so the colour fields are set before onInitItem styles the
            // tabs; if tabs already exist, it also restyles them once with the old selection.
            changeTheme();
            itemWidth = screenWidth / tab.length;
            HorizontalScrollView parentView = getParentOfHorizontalScrollView();
            if (parentView != null) {
                inScrollView = true;
                String longText = findLongestText(tab);
                // Needed width is the longest title at the selected text size plus
                // click_zone_padding on both sides, the same padding each TextView gets.
                float textWidth =
                        measureTextWidth(longText, TypedValue.COMPLEX_UNIT_PX, textLargeSize)
                                + getResources().getDimensionPixelSize(
                                        R.dimen.click_zone_padding) * 2;
                if (textWidth > itemWidth) {
                    tabTooWide = true;
                    itemWidth = (int) textWidth;
                }
            }
            this.titles = tab;
            this.pageIds = pageId;
            // Views are built only if none exist yet; otherwise onInitItem restyles the existing
            // tabs with tab 0 selected.
            onInitItem(0);
        }
    }

    public boolean isHangqing() {
        return hangqingMode;
    }

    @Override
    public void onClick(View v) {
        // The drop-down is dismissed even when the tapped tab is already selected.
        dismissDropDown();

        String pageId = null;
        // The tag holds the tab's entry from pageIds, set in onInitItem.
        if (v.getTag() != null) {
            pageId = v.getTag().toString();
        }

        if (v == lastSelect) {
            return;
        }
        if (lastSelect != null) {
            lastSelect.setSelected(false);
        }
        // Scroll direction is computed from the old and new indices before lastSelect is replaced.
        if (lastSelect != null && tabTooWide) {
            scrollToTab(itemList.indexOf(lastSelect), itemList.indexOf(v));
        }
        TextView tab = (TextView) v;
        tab.setSelected(true);
        lastSelect = tab;
        int index = itemList.indexOf(tab);
        onTabSelected(pageId, index);
        // The jump code looked up for pageId is recorded against the current activity before
        // postEvent sends the index.
        ActionNavigator.recordEvent(MiddlewareProxy.getCurrentActivity(),
                JumpCodeUtils.getJumpCode(MiddlewareProxy.getCurrentActivity(), pageId));
        postEvent(index);

        // 点击后清除红点
        if (hasRedPoint) {
            clearTabNews(v);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.dragable_list_title_bg));
        // 40 multiplied by AppConstants.density and truncated; with a density of 3 this is 120 px.
        scrollMargin = (int) (AppConstants.density * 40f);
    }

    @Override
    public void onInitItem(int index) {
        // Without titles there is nothing to build or restyle.
        if (titles == null) {
            return;
        }
        int len = titles.length;
        boolean changeLastSelect = false;
        Context context = getContext();
        int count = getChildCount();

        // Restyle pass: each built tab holds an inner RelativeLayout containing its TextView, so
        // finding any TextView means the tabs already exist.
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v instanceof RelativeLayout) {
                RelativeLayout relativeV = (RelativeLayout) v;
                for (int j = 0, m = relativeV.getChildCount(); j < m; j++) {
                    View relativeView = relativeV.getChildAt(j);
                    if (relativeView instanceof RelativeLayout) {
                        RelativeLayout insideRelativeV = (RelativeLayout) relativeView;
                        for (int k = 0, n = insideRelativeV.getChildCount(); k < n; k++) {
                            View textV = insideRelativeV.getChildAt(k);
                            if (textV instanceof TextView) {
                                TextView tv = (TextView) insideRelativeV.getChildAt(k);
                                // The selected tab gets the large size, the selected colour and a
                                // visible, recoloured underline; the others get textSize, the
                                // unselected colour and a hidden underline.
                                if (i == index) {
                                    lastSelect = tv;
                                    tv.setSelected(true);
                                    tv.setTextColor(selectedTextColor);
                                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textLargeSize);
                                    v.findViewById(bottomBarId)
                                            .setBackgroundColor(selectBottonBarColor);
                                    // 设置bottomBar的状态为Visible
                                    v.findViewById(bottomBarId).setVisibility(View.VISIBLE);
                                }
                                else {
                                    tv.setSelected(false);
                                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                                    tv.setTextColor(unselectedTextColor);
                                    // 非选择状态下，隐藏bottomBar
                                    v.findViewById(bottomBarId).setVisibility(View.INVISIBLE);
                                }

                                if (!isPageNaviTitle) {
                                    // The last tab has no divider, so the lookup by bottomBarId +
                                    // i + 1 is skipped for i == len - 1.
                                    if (i != len - 1) {
                                        // 刷新分割线背景
                                        ImageView spaceLine =
                                                (ImageView) v.findViewById(i + 1 + bottomBarId);
                                        spaceLine.setBackgroundResource(ThemeManager
                                                .getDrawableRes(getContext(),
                                                        R.drawable.navi_divider));
                                    }
                                }
                                // Any TextView found suppresses the build below, so this call does
                                // not replace existing tabs with new titles or page ids.
                                changeLastSelect = true;
                            }
                        }
                    }
                }
            }
        }
        if (!changeLastSelect) {
            // Build pass, reached only when no TextView was found; one tab child is appended per
            // title.
            itemList = new ArrayList<TextView>(len);
            int click_zone_padding = getResources().getDimensionPixelSize(R.dimen.click_zone_padding);
            for (int i = 0; i < len; i++) {
                RelativeLayout tabLayout = new RelativeLayout(context);
                TextView textView = new TextView(context);
                // The id lets the red dot's ALIGN_TOP and RIGHT_OF rules refer to this text view.
                textView.setId(i + 9888);
                String name = titles[i];
                String tag = pageIds[i];
                textView.setText(name);
                textView.setContentDescription(name);
                textView.setTag(tag);
                textView.setOnClickListener(this);
                if (i == index) {
                    lastSelect = textView;
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textLargeSize);
                    textView.setSelected(true);
                    textView.setTextColor(selectedTextColor);
                }
                else {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    textView.setSelected(false);
                    textView.setTextColor(unselectedTextColor);
                }

                textView.setVisibility(View.VISIBLE);
                textView.setGravity(Gravity.CENTER);
                itemList.add(textView);

                // bottombar
                RelativeLayout bottomBarLayout = new RelativeLayout(getContext());
                RelativeLayout.LayoutParams bottomBarLayoutprams =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                                bottomBarHeight);
                bottomBarLayoutprams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomBarLayout.setLayoutParams(bottomBarLayoutprams);
                // bottomMargin is set after the params are assigned, which still applies because
                // the layout keeps the same params object.
                bottomBarLayoutprams.bottomMargin = itemPaddingBottom;
                RelativeLayout.LayoutParams bottomBarLayoutParams =
                        new RelativeLayout.LayoutParams(bottomBarWidth, bottomBarHeight);
                bottomBarLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                ImageView bottomBar = new ImageView(getContext());
                bottomBar.setLayoutParams(bottomBarLayoutParams);
                bottomBar.setBackgroundColor(selectBottonBarColor);
                bottomBar.setId(bottomBarId);
                bottomBar.setContentDescription(getResources().getString(
                        R.string.contentdes_newszixun_splitimg));
                // 设置bottoBarLayout的状态为visible
                if (i == index) {
                    bottomBar.setVisibility(View.VISIBLE);
                }
                else {
                    bottomBar.setVisibility(View.INVISIBLE);
                }
                bottomBarLayout.addView(bottomBar);
                tabLayout.addView(bottomBarLayout);

                if (!isPageNaviTitle) {
                    if (i != len - 1) {
                        RelativeLayout.LayoutParams prams =
                                new RelativeLayout.LayoutParams(1, buttonSplitHeight);
                        prams.addRule(RelativeLayout.CENTER_VERTICAL);
                        prams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        ImageView spaceline = new ImageView(getContext());
                        spaceline.setLayoutParams(prams);
                        spaceline.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                                R.drawable.navi_divider));
                        spaceline.setId(i + 1 + bottomBarId);
                        tabLayout.addView(spaceline);
                    }
                }

                // 如果不滑动并且是最后一个Tab
                RelativeLayout.LayoutParams itemLayoutParams = null;
                // Outside a scroll view the last tab takes the remainder so the row fills the
                // width: if that width is 1080 with 7 tabs, itemWidth is 154 and the last tab gets
                // 1080 - 6 * 154 = 156.
                if (i == len - 1 && !inScrollView) {
                    itemLayoutParams =
                            new RelativeLayout.LayoutParams(HexinUtils.getSmallerInWindowWidthAndHeight()
                                    - itemWidth * (len - 1), RelativeLayout.LayoutParams.FILL_PARENT);
                }
                else {
                    itemLayoutParams =
                            new RelativeLayout.LayoutParams(itemWidth,
                                    RelativeLayout.LayoutParams.FILL_PARENT);
                }

                // 外层加Layout使Text居中
                RelativeLayout itemOutLayout = new RelativeLayout(context);
                itemOutLayout.setGravity(Gravity.CENTER);
                itemOutLayout.setLayoutParams(itemLayoutParams);

                RelativeLayout.LayoutParams textLayoutParams = null;
                // With news the text wraps its content, so the dot, placed right of and
                // top-aligned with the text, sits beside the title; otherwise the text spans the
                // full itemWidth.
                if (hasTabNews(i)) {
                    textLayoutParams =
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                    textView.setPadding(click_zone_padding, 5, click_zone_padding, 5);
                }
                else {
                    textLayoutParams =
                            new RelativeLayout.LayoutParams(itemWidth,
                                    RelativeLayout.LayoutParams.FILL_PARENT);
                    textView.setPadding(click_zone_padding, 0, click_zone_padding, 0);
                }
                itemOutLayout.addView(textView, textLayoutParams);

                // 红点
                RelativeLayout.LayoutParams redPointLayoutParams =
                        new RelativeLayout.LayoutParams(redPointSize, redPointSize);
                redPointLayoutParams.addRule(RelativeLayout.ALIGN_TOP, textView.getId());
                redPointLayoutParams.addRule(RelativeLayout.RIGHT_OF, textView.getId());
                ImageView redPoint = new ImageView(getContext());
                redPoint.setLayoutParams(redPointLayoutParams);
                redPoint.setBackgroundResource(R.drawable.analysis_redpoint);
                redPoint.setId(redPointId);
                itemOutLayout.addView(redPoint, redPointLayoutParams);
                // Dot visibility is decided here at build time from hasTabNews, so the callback
                // must be registered before the tabs are built.
                updateRedPointVisibility(redPoint, i);
                // 添加Tab
                tabLayout.addView(itemOutLayout);
                // The child width matches itemOutLayout: fill for the last tab outside a scroll
                // view, itemWidth otherwise.
                addView(tabLayout, i == len - 1 && !inScrollView
                        ? new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                                RelativeLayout.LayoutParams.FILL_PARENT)
                        : new RelativeLayout.LayoutParams(itemWidth,
                                RelativeLayout.LayoutParams.FILL_PARENT));
            }
        }
        invalidate();
    }

    public void pageQueueFocusPageChange(int oldPage, int newPage, int selectedIndex) {
        // The previous index is captured before onInitItem moves lastSelect, giving scrollToTab
        // its direction.
        final int strategyIndex = itemList.indexOf(lastSelect);
        onInitItem(selectedIndex);
        // 布局完成、坐标计算好后再滑动到对应位置
        final int finalSelectedIndex = selectedIndex;
        // Screen positions are valid only after layout, so scrolling waits for the next global
        // layout, and the listener removes itself after one run.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollToTabOnLayout(ZiXunToolBar.this, strategyIndex, finalSelectedIndex);
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public void removeTabExitsNewsCallBack() {
        this.tabNewsCallback = null;
    }

    public void changeTheme() {
        Context context = getContext();
        // Three colour schemes: page-navigation titles with a background chosen by VIP status,
        // hangqing mode, and the default list title.
        if (isPageNaviTitle) {
            if (HexinUtils.isUserVIP()) {
                setBackgroundResource(ThemeManager.getDrawableRes(context,
                        R.drawable.titlebar_vip_bg_img));
            }
            else {
                setBackgroundResource(ThemeManager.getDrawableRes(context,
                        R.drawable.titlebar_normal_bg_img));
            }
            selectedTextColor = ThemeManager.getColor(context, R.color.zixun_select_textcolor);
            unselectedTextColor = ThemeManager.getColor(context, R.color.zixun_unselect_textcolor);
            selectBottonBarColor =
                    ThemeManager.getColor(context, R.color.zixun_select_line_textcolor);

        }
        else {
            if (isHangqing()) {
                setBackgroundColor(ThemeManager.getColor(context, R.color.hq_global_bg));
                selectedTextColor = ThemeManager.getColor(context, R.color.red_E93030);
                unselectedTextColor = ThemeManager.getColor(context, R.color.gray_323232);
                selectBottonBarColor = ThemeManager.getColor(context, R.color.red_E93030);
            }
            else {
                setBackgroundResource(ThemeManager.getDrawableRes(context,
                        R.drawable.dragable_list_title_bg));
                selectedTextColor = ThemeManager.getColor(context, R.color.new_red);
                unselectedTextColor = ThemeManager.getColor(context, R.color.text_dark_color);
                selectBottonBarColor = ThemeManager.getColor(context, R.color.new_red);
            }
        }
        // Reapplies the new colours to existing tabs with the current selection; before the first
        // build itemList is null and nothing is restyled.
        if (itemList != null) {
            onInitItem(itemList.indexOf(lastSelect));
        }
    }

    public void setIsHangqing(boolean hangqing) {
        // Read only by changeTheme, so set it before initToolBarModel or call changeTheme
        // afterwards.
        hangqingMode = hangqing;
    }

    /**
     * Supplies red-dot state per tab index: isTabExistsNews at build time, needClearTabNews and
     * onHideRedPoint when a tab is clicked.
     */
    public interface TabNewsCallback {
        boolean isTabExistsNews(int index);

        boolean needClearTabNews();

        void onHideRedPoint(int index);
    }
}
