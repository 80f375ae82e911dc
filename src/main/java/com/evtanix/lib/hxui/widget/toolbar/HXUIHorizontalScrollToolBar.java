/*
 * Scrollable tab strip meant to sit directly inside a HorizontalScrollView. Each title becomes a
 * wrapper RelativeLayout holding an underline bar and a centered TextView, with a width chosen by
 * calcItemWidth. updateSelectionState shows the selection by enlarging and recoloring the selected
 * text and showing only its underline. pageQueueFocusPageChange changes the selection and, after
 * the next global layout, scrollToIndex scrolls the parent so the item moves toward the screen
 * center, using the previous index to pick a direction. applySkin takes the colors from skinHelper
 * and rebuilds the items so the new colors reach them.
 */
package com.evtanix.lib.hxui.widget.toolbar;

import android.content.Context;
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
import java.util.List;

import unnamed.TabNewsCallback;

/**
 * 可水平滑动的Tab控件
 */

public class HXUIHorizontalScrollToolBar extends HXUIBaseToolBar {

    /**
     * A dp value; init multiplies it by density, so at density 3 it gives 120 px.
     */
    private final static int SCROLL_MARGIN = 40;
    /**
     * Parallel to itemList: index i holds the underline of item i.
     */
    private List<ImageView> underlineViews;
    /**
     * Color ints read from skinHelper in applySkin; they stay 0 until then.
     */
    private int underlineColor;
    private int selectedTextColor;
    private int unselectedTextColor;
    /**
     * Pixel margin added when centering an item during scrolls.
     */
    private int scrollOffset;
    /**
     * 上次执行scroll操作时，调用setSelectedIndex的index，
     * 当调用scroll方法时，item的screen x端为0，即未走layout流程。所以取不到准确值。
     * 此时利用这个变量判断
     */
    private int scrollCalledSelectedIndex = -1;

    public HXUIHorizontalScrollToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HXUIHorizontalScrollToolBar(Context context) {
        super(context);
    }

    @Override
    public void addTabExitsNewsCallBack(TabNewsCallback tabNewsCallback) {
        // 滑动式的Tab控件不必提供此接口
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // skinHelper exists only when attributes were given to init.
        selectedTextColor = skinHelper.getSelectedTextColor();
        unselectedTextColor = skinHelper.getUnselectedTextColor();
        underlineColor = skinHelper.getUnderlineColor();
        // On the first call from initToolBarModel itemList is still null, so no rebuild happens.
        // Later calls rebuild with the same selection, or with none if lastSelect is not in the
        // list.
        if (itemList != null) {
            onInitItem(itemList.indexOf(lastSelect));
        }
    }

    /**
     * 计算TabItem的宽度
     */
    private int calcItemWidth(int tabCount, String title) {
        // A title of exactly four characters uses the hxui_scroll_tab_min_width4 dimension; any
        // other length uses hxui_scroll_tab_min_width2.
        int minTabWidth;
        if (title.length() == 4) {
            minTabWidth = getResources().getDimensionPixelSize(R.dimen.hxui_scroll_tab_min_width4);
        } else {
            minTabWidth = getResources().getDimensionPixelSize(R.dimen.hxui_scroll_tab_min_width2);
        }
        if (tabCount <= 0) {
            return minTabWidth;
        }
        int screenWidth = displayMetrics.widthPixels;
        // The screen is shared evenly when the minimum widths fit. With a 1080 screen and a 200
        // minimum, 3 tabs need 600, so each gets 360; 8 tabs need 1600, so each keeps 200 and the
        // strip scrolls.
        if (minTabWidth * tabCount > screenWidth) {
            return minTabWidth;
        }
        return screenWidth / tabCount;
    }

    /**
     * 获取指定索引Item的View
     */
    private View getItemView(int itemIndex) {
        // A negative index, an out-of-range index or a missing list gives null.
        if (itemList != null && itemList.size() > itemIndex && itemIndex >= 0) {
            return itemList.get(itemIndex);
        }
        return null;
    }

    /**
     * 获取Item(指定索引)的X坐标点
     */
    private int getItemX(int itemIndex) {
        // Gives -1 for an invalid index; an item not yet laid out reports 0.
        View itemView = getItemView(itemIndex);
        if (itemView != null) {
            int[] location = new int[2];
            itemView.getLocationOnScreen(location);
            return location[0];
        }
        return -1;
    }

    /**
     * @return 如果已经无法移动，则返回true
     */
    private boolean isScrolledToEnd() {
        HorizontalScrollView horizontalScrollView = getParentOfHorizontalScrollView();
        // True only when this bar's width equals the screen width plus the current scroll, meaning
        // the scroll view, taken as screen-wide, shows the bar's right edge.
        return horizontalScrollView != null && getWidth() == displayMetrics.widthPixels + horizontalScrollView.getScrollX();
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // Computed before the attribute check so both constructors get it.
        int scrollOffset = (int) (displayMetrics.density * SCROLL_MARGIN);
        this.scrollOffset = scrollOffset;
        if (context == null || attrs == null) {
            return;
        }
        int selectedTextColor = R.color.hxui_select_textcolor;
        int unselectedTextColor = R.color.hxui_unselect_textcolor;
        int underlineColor = R.color.hxui_select_textcolor;
        // These are color resource ids, not resolved color ints.
        toolBarStyle.selectedTextColor = selectedTextColor;
        toolBarStyle.unselectedTextColor = unselectedTextColor;
        toolBarStyle.underlineColor = underlineColor;
    }

    @Override
    public void initToolBarModel(String[] titles, int defaultIndex) {
        if (titles != null && titles.length > 0) {
            // applySkin runs first so the colors are set before the items are built.
            applySkin();
            this.titles = titles;
            onInitItem(defaultIndex);
        }
    }

    @Override
    public void onClick(View v) {
        // Unlike the base class, this neither clears the previous item nor updates lastSelect; it
        // marks the clicked view selected and reports its index.
        dismissDropDown();
        if (v == lastSelect) {
            return;
        }
        TextView textView = (TextView) v;
        textView.setSelected(true);
        int selectIndex = itemList.indexOf(textView);
        postEvent(selectIndex);
    }

    @Override
    public void onInitItem(int currentItem) {
        // The lists and children are cleared first, so repeated calls rebuild the strip rather
        // than append to it. titles must be non-null.
        if (itemList == null) {
            itemList = new ArrayList<>();
        } else {
            itemList.clear();
        }
        if (underlineViews == null) {
            underlineViews = new ArrayList<>();
        } else {
            underlineViews.clear();
        }
        int tabPaddingWidth = getResources().getDimensionPixelSize(R.dimen
                .hxui_scroll_toolbar_click_zone_padding);
        removeAllViews();

        int length = titles.length;
        for (int i = 0; i < length; i++) {
            RelativeLayout wrapperRelativeLayout = new RelativeLayout(getContext());

            // 创建item
            TextView textView = new TextView(getContext());
            textView.setText(titles[i]);
            textView.setOnClickListener(this);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(tabPaddingWidth, 0, tabPaddingWidth, 0);

            // 创建下划线的RelativeLayout容器
            RelativeLayout underlineLayout = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams underlineLayoutLp = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.MATCH_PARENT,
                            toolBarStyle.bottomBarHeight);
            underlineLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            underlineLayout.setLayoutParams(underlineLayoutLp);
            // The params object is already attached, so this margin still applies at the next
            // layout.
            underlineLayoutLp.bottomMargin = toolBarStyle.itemPaddingBottom;

            // 创建下划线ImageView
            ImageView underlineImageView = new ImageView(getContext());
            RelativeLayout.LayoutParams underlineImageViewLp = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.MATCH_PARENT, toolBarStyle.bottomBarHeight);
            underlineImageViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            underlineImageViewLp.setMargins(tabPaddingWidth, 0, tabPaddingWidth, 0);
            underlineImageView.setLayoutParams(underlineImageViewLp);
            underlineImageView.setBackgroundColor(underlineColor);

            // 把下划线ImageView添加到下划线容器layout
            underlineLayout.addView(underlineImageView);

            // 把下划线容器添加到包装布局
            wrapperRelativeLayout.addView(underlineLayout);

            RelativeLayout.LayoutParams textViewWrapperLp = new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                            .MATCH_PARENT);
            textViewWrapperLp.addRule(RelativeLayout.CENTER_IN_PARENT);

            RelativeLayout textViewWrapper = new RelativeLayout(getContext());
            textViewWrapper.setGravity(Gravity.CENTER);
            textViewWrapper.setLayoutParams(textViewWrapperLp);
            textViewWrapper.addView(textView, new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            wrapperRelativeLayout.addView(textViewWrapper);

            // The wrapper's width comes from calcItemWidth; the TextView inside it is wrapped in
            // content and centered.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(calcItemWidth(length, titles[i]),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            addView(wrapperRelativeLayout, layoutParams);

            itemList.add(textView);
            underlineViews.add(underlineImageView);
            // Called on every pass, so it restyles the items added so far; the final pass covers
            // them all.
            updateSelectionState(currentItem);
        }
    }

    /**
     * 更新选中状态
     */
    private void updateSelectionState(int currentItem) {
        // An out-of-range currentItem leaves every item unselected and lastSelect unchanged.
        for (int i = 0; i < itemList.size(); i++) {
            TextView itemView = itemList.get(i);
            if (i == currentItem) {
                lastSelect = itemView;
                itemView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX, toolBarStyle.itemTextLargeSize);
                itemView.setSelected(true);
                itemView.setTextColor(selectedTextColor);
            } else {
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        toolBarStyle.itemTextSize);
                itemView.setSelected(false);
                itemView.setTextColor(unselectedTextColor);
            }
        }
        for (int i = 0; i < underlineViews.size(); i++) {
            ImageView underlineImageView = underlineViews.get(i);
            if (i == currentItem) {
                underlineImageView.setVisibility(View.VISIBLE);
            } else {
                underlineImageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void pageQueueFocusPageChange(final int index) {
        if (lastSelect != null) {
            lastSelect.setSelected(false);
        }

        // The previous index must be read before lastSelect is reassigned; an invalid index sets
        // lastSelect to null.
        final int previousNameIndex = itemList.indexOf(lastSelect);
        lastSelect = (TextView) getItemView(index);

        updateSelectionState(index);
        // Note:添加这个Listener用于监听控件尺寸的变化，Scroll操作需要在布局调整完成后进行。
        // 使用onGlobalLayoutListener每一次布局改变都回调
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                callScrollToIndex(HXUIHorizontalScrollToolBar.this, previousNameIndex, index);
                // The listener removes itself, so the scroll runs once after the relayout caused
                // by the restyling.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * 核心滑动逻辑
     */
    private void scrollToIndex(int previousNameIndex, int index) {
        // Without a HorizontalScrollView parent there is nothing to scroll.
        HorizontalScrollView scrollView = getParentOfHorizontalScrollView();
        if (scrollView == null) {
            return;
        }
        final int itemX = getItemX(index);
        // A previous index saved by a call that ran before layout replaces the one passed in, so
        // the direction is judged from the last real position.
        if (scrollCalledSelectedIndex != -1) {
            previousNameIndex = scrollCalledSelectedIndex;
        }
        if (itemX == 0) {
            //说明调用scroll函数时控件还未进行layout操作，因此重置itemx的方法并没有效果
            //记录上一个selectIndex
            scrollCalledSelectedIndex = previousNameIndex;
        } else {
            scrollCalledSelectedIndex = -1;
        }

        if (index > previousNameIndex) {
            //判断向后滑动
            //适当的调整Margin
            int offsetX = itemX - displayMetrics.widthPixels / 2 + scrollOffset;
            if (offsetX > 0 && !isScrolledToEnd()) {
                scrollView.smoothScrollTo(scrollView.getScrollX() + offsetX, 0);
            }
        } else if (index < previousNameIndex) {
            //判断向前滑动
            final int offsetX = displayMetrics.widthPixels / 2 - itemX - scrollOffset;
            if (itemX != -1 && offsetX > 0 && scrollView.getScrollX() > 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(scrollView.getScrollX() - offsetX, 0);
                    }
                });
            }
        } else {
            //初始化情况滑动
            if (itemX >= displayMetrics.widthPixels) {
                int offsetx = displayMetrics.widthPixels / 2 - itemX - scrollOffset;
                if (itemX != -1 && scrollView.getScrollX() >= 0) {
                    scrollView.smoothScrollTo(scrollView.getScrollX() - offsetx, 0);
                }
            } else if (itemX <= 0) {
                // For an item at or left of the screen edge, itemX -300 gives -300-540+120 = -720,
                // a scroll left by 720.
                int offsetX = itemX - displayMetrics.widthPixels / 2 + scrollOffset;
                if (scrollView.getScrollX() > 0) {
                    scrollView.smoothScrollTo(scrollView.getScrollX() + offsetX, 0);
                }
            }
        }
    }

    private HorizontalScrollView getParentOfHorizontalScrollView() {
        // Only the direct parent is checked; a HorizontalScrollView higher up is not found.
        if (getParent() instanceof HorizontalScrollView) {
            return (HorizontalScrollView) getParent();
        }
        return null;
    }

    /**
     * Static entry point used by the layout listener in pageQueueFocusPageChange.
     */
    public static void callScrollToIndex(HXUIHorizontalScrollToolBar layout,
                                         int previousNameIndex, int index) {
        layout.scrollToIndex(previousNameIndex, index);
    }

}
