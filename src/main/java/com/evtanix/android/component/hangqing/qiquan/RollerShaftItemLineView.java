/*
 * A row made of a centre label and two RollerShaftItem strips whose horizontal positions are kept
 * as mirror images: the right strip holds the shared scroll offset, and the left sits at the total
 * range minus it. The getters forward to the right strip, making it the reference for offset,
 * range and column count. The three child views are bound in onFinishInflate, and every other
 * method needs that done first.
 */
package com.evtanix.android.component.hangqing.qiquan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class RollerShaftItemLineView extends RelativeLayout {
    public TextView centerTextView;
    public RollerShaftItem leftItem;
    public RollerShaftItem rightItem;

    public RollerShaftItemLineView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public int getAvailableToScroll() {
        // Direction 1 asks for the distance left before the right strip reaches its end.
        return this.rightItem.availableToScroll(1);
    }

    public int getMoveItemScrollX() {
        return this.rightItem.getScrollX();
    }

    public int getScrollColumnCount() {
        return this.rightItem.getScrollColumnCount();
    }

    public int getTotalToScroll() {
        return this.rightItem.getTotalScroll();
    }

    public int getVisiableForScroll() {
        return this.rightItem.getVisiableForScroll();
    }

    /**
     * Always true, so the list's scrollability checks always pass for this row.
     */
    public boolean isCanScrollAble() {
        return true;
    }

    @Override // android.view.View
    public void onFinishInflate() {
        super.onFinishInflate();
        this.centerTextView = (TextView) findViewById(R.id.roller_shaft_line_center_textview);
        this.leftItem = (RollerShaftItem) findViewById(R.id.roller_shaft_line_item_left);
        this.rightItem = (RollerShaftItem) findViewById(R.id.roller_shaft_line_item_right);
    }

    // The left item scrolls mirrored to the right item
    @Override
    public void scrollTo(int x, int y) {
        this.rightItem.scrollTo(x, y);
        int totalToScroll = getTotalToScroll();
        // Example: with a total range of 400, x = 100 puts the left strip at 300, and x = 0 puts
        // it at its far end.
        this.leftItem.scrollTo(totalToScroll - x, y);
    }

    /**
     * Same mirroring as scrollTo, but it scrolls a strip only when its position differs, and it
     * keeps each strip's own vertical offset.
     */
    public void judgeAndScrollView(int x, int y) {
        if (this.rightItem.getScrollX() != x) {
            LinearLayout linearLayout = this.rightItem;
            linearLayout.scrollTo(x, linearLayout.getScrollY());
        }
        int totalToScroll = getTotalToScroll();
        if (this.leftItem.getScrollX() != totalToScroll - x) {
            RollerShaftItem rollerShaftItem = this.leftItem;
            rollerShaftItem.scrollTo(totalToScroll - x, rollerShaftItem.getScrollY());
        }
    }

    public RollerShaftItemLineView(Context context) {
        super(context);
    }

    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_header_fenlei_bg_color));
        this.leftItem.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_header_fenlei_bg_color));
        this.rightItem.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_header_fenlei_bg_color));
        // The centre label gets the fixed-cell background, distinct from the two strips.
        this.centerTextView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_list_fixcell_bg_color));
        this.centerTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.ggqq_header_font_color));
    }
}
