/*
 * FrameLayout that measures children with the standard padding and margin arithmetic, except that
 * a ViewScroller child always receives an EXACTLY height spec. Both measuring entry points apply
 * the same rule.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 对 ViewScroller 子视图按精确高度测量的 FrameLayout
 */
public class FrameLayoutWithMeasure extends FrameLayout {

    public FrameLayoutWithMeasure(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayoutWithMeasure(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FrameLayoutWithMeasure(Context context) {
        super(context);
    }

    @Override
    public void measureChild(View child, int parentWidthMeasureSpec,
            int parentHeightMeasureSpec) {
        final ViewGroup.LayoutParams lp = child.getLayoutParams();

        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight(), lp.width);
        final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                getPaddingTop() + getPaddingBottom(), lp.height);

        // The size from getChildMeasureSpec is kept but its mode is forced to EXACTLY, so a
        // wrap_content ViewScroller under an AT_MOST parent fills the whole available height. The
        // width is measured normally.
        if (child instanceof ViewScroller) {
            child.measure(childWidthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(
                            MeasureSpec.getSize(childHeightMeasureSpec),
                            MeasureSpec.EXACTLY));
        } else {
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
    }

    @Override
    public void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
            int parentHeightMeasureSpec, int heightUsed) {
        // The cast requires children to carry MarginLayoutParams, which FrameLayout generates for
        // its children.
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight()
                        + lp.leftMargin + lp.rightMargin
                        + widthUsed,
                lp.width);
        // The height left for the child subtracts padding, margins and heightUsed. An AT_MOST 800
        // parent with 20+20 padding and 10+10 margins yields 740, which a ViewScroller then
        // receives as EXACTLY 740.
        final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                getPaddingTop() + getPaddingBottom()
                        + lp.topMargin + lp.bottomMargin
                        + heightUsed,
                lp.height);
        if (child instanceof ViewScroller) {
            child.measure(childWidthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(
                            MeasureSpec.getSize(childHeightMeasureSpec),
                            MeasureSpec.EXACTLY));
        } else {
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
    }
}
