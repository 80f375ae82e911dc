/*
 * Outer scroll view of the tech-setting screen. It auto-scrolls while a list row is dragged near
 * the top or bottom of the screen, and it asks its parent frame to show or hide the pinned header.
 * dispatchTouchEvent stores each touch's height below the status bar in dragOffset; isNeedToScroll
 * compares that with fixed fractions of the decor height read in onFinishInflate, and onDragScroll
 * then scrolls in the requested direction. initViewTops reports the table head's top once and
 * caches it.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.AbstractScrollView;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.mobeta.android.dslv.DragSortListView;

/**
 * 我的指标设置二层scrollview
 *
 */
public class MyTechSettingOutScrollView extends AbstractScrollView implements
        DragSortListView.m {
    public static final String TAG = "MyTechSettingOutScrollView";

    /**
     * Fraction of the decor height above which an upward drag scrolls.
     */
    private static final float SCROLL_UP_RATIO = 0.33f;

    /**
     * Fraction of the decor height below which a downward drag scrolls.
     */
    private static final float SCROLL_DOWN_RATIO = 0.67f;

    /**
     * Latest touch y in screen coordinates minus the status bar height.
     */
    private float dragOffset = 0;

    /**
     * Read once in onFinishInflate, as is statusBarHeight; both are 0 until then.
     */
    private int decorHeight = 0;

    private int statusBarHeight = 0;

    /**
     * 列表头
     */
    private RelativeLayout tableHeadUnit;

    public MyTechSettingOutScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public MyTechSettingOutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTechSettingOutScrollView(Context context) {
        super(context);
    }

    private int getTopOfTableHeadUnit() {
        int top = 0;
        // Gives 0 when the table head hasn't been bound.
        if (tableHeadUnit != null) {
            top = tableHeadUnit.getTop();
        }
        return top;
    }

    @Override
    public void dismissTopView(int from) {
        // Like showTopView, this acts only when the direct parent is a MyTechSettingFrameLayout;
        // with any other parent the call does nothing.
        ViewParent parent = getParent();
        if (parent instanceof MyTechSettingFrameLayout) {
            ((MyTechSettingFrameLayout) parent).showTopView(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Recorded for every event before normal dispatch, so isNeedToScroll always sees the
        // position of the latest touch.
        dragOffset = event.getRawY() - statusBarHeight;
        return super.dispatchTouchEvent(event);
    }

    @Override
    public int[] initViewTops() {
        // Computed only on the first call and then reused, so later moves of the table head are
        // not reflected.
        if (viewTops == null) {
            viewTops = new int[1];
            viewTops[0] = getTopOfTableHeadUnit();
        }
        return viewTops;
    }

    /**
     * 拖动点位于屏幕上部（向上）或下部（向下）区域时需要滚动
     *
     * direction 上下
     */
    @Override
    public boolean isNeedToScroll(int direction, int posY) {
        // Direction 0 is up and 1 is down. With decorHeight 1800, an upward drag scrolls while
        // dragOffset is under 594, and a downward drag scrolls once it passes 1206.
        if (direction == 0
                && dragOffset < (decorHeight * SCROLL_UP_RATIO)) {
            return true;
        }
        if (direction == 1
                && dragOffset > (decorHeight * SCROLL_DOWN_RATIO)) {
            return true;
        }
        return false;
    }

    @Override
    public void onDragScroll(int direction, int scrolledY) {
        int y = scrolledY;
        // The sign of scrolledY is ignored and only direction decides it; for example, (0, 40) and
        // (0, -40) both scroll by -40.
        if (direction == 0) {
            y = -Math.abs(scrolledY);
        } else {
            y = Math.abs(scrolledY);
        }
        smoothScrollBy(0, y);
        invalidate();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Requires a RelativeLayout with id tablehead_unit that contains tv_techname.
        tableHeadUnit = (RelativeLayout) findViewById(R.id.tablehead_unit);
        TextView dragTextView = (TextView) tableHeadUnit
                .findViewById(R.id.tv_techname);
        dragTextView.setTextColor(ThemeManager.getColor(getContext(),
                R.color.systemsetting_status_text));
        decorHeight = HexinUtils.getDecorViewHeight(false);
        statusBarHeight = HexinUtils.getStatusBarHeight();
    }

    @Override
    public void showTopView(int from) {
        ViewParent parent = getParent();
        if (parent instanceof MyTechSettingFrameLayout) {
            ((MyTechSettingFrameLayout) parent).showTopView(true);
        }
    }
}
