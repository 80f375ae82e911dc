/*
 * Horizontal scroll container for the fund-flow chart that measures each child to exactly the
 * smaller of the window's width and height and never intercepts touches, so drags and taps reach
 * the child. Both measure hooks ignore the parent width spec and any used width, while heights
 * follow the usual child-spec rules.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.component.fenshitab.CompactHorizontalScrollView;
import com.evtanix.util.HexinUtils;

public class BanKuaiFundFlowOutScrollView extends CompactHorizontalScrollView {

    public BanKuaiFundFlowOutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BanKuaiFundFlowOutScrollView(Context context) {
        super(context);
    }

    public BanKuaiFundFlowOutScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Returning false leaves every touch to the child, so this container never starts a scroll
     * from an intercepted drag.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    private int getChildWidthSpecSize() {
        return HexinUtils.getSmallerInWindowWidthAndHeight();
    }

    @Override
    public void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {

        final ViewGroup.LayoutParams lp = child.getLayoutParams();

        final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(getChildWidthSpecSize(), MeasureSpec.EXACTLY);

        final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec, getPaddingTop()
                + getPaddingBottom(), lp.height);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    public void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {

        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

        // Unlike measureChild, the height here also deducts the child's vertical margins and
        // heightUsed besides the padding, which requires MarginLayoutParams.
        final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(getChildWidthSpecSize(), MeasureSpec.EXACTLY);

        final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec, getPaddingTop()
                + getPaddingBottom() + lp.topMargin + lp.bottomMargin + heightUsed, lp.height);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

}
