/*
 * The owner passes the menu's slide progress to setDrawPercent, and calls resetDrawPercent to snap
 * the icon to the menu's real open or closed state. onDraw then derives every point from the
 * padded bounds and the percent. The line color is read from the theme on each draw, so a theme
 * change shows at the next invalidate.
 */
package com.evtanix.android.component.stockgroup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * 自选股标题栏左侧的分组菜单按钮：三条横线。绘制比例为 1 时（菜单关闭）是三条等长的横线，
 * 比例降到 0 时（菜单打开）上下两条横线向左收拢成箭头。比例随菜单拖动而变化。
 */
public class SlidingMenuTitleView extends View {

    /**
     * Round-capped stroke whose width is set in init.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** 绘制比例，0 到 1 */
    private float drawPercent = 1f;

    public SlidingMenuTitleView(Context context) {
        super(context);
        init();
    }

    public SlidingMenuTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 2 dp, converted to pixels for the screen density.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * 比例超出 0 到 1 时取边界值
     */
    public void setDrawPercent(float percent) {
        float clamped = Math.max(0f, Math.min(1f, percent));
        // A redraw is requested only when the clamped value differs from the current one.
        if (clamped != drawPercent) {
            drawPercent = clamped;
            invalidate();
        }
    }

    /**
     * 按菜单当前是否打开恢复绘制比例
     */
    public void resetDrawPercent(SlidingMenu menu) {
        setDrawPercent(menu != null && menu.isMenuShowing() ? 0f : 1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        float stroke = paint.getStrokeWidth();
        // The drawing box is inset by the stroke width so the round caps stay inside the view.
        float left = getPaddingLeft() + stroke;
        float right = getWidth() - getPaddingRight() - stroke;
        float top = getPaddingTop() + stroke;
        float bottom = getHeight() - getPaddingBottom() - stroke;
        // A view too small for the box draws nothing.
        if (right <= left || bottom <= top) {
            return;
        }
        float centerY = (top + bottom) / 2;
        // The outer bars sit a third of the box's shorter side away from the center. For example,
        // a 30 by 30 box gives bars 10 px above and below the middle bar.
        float half = Math.min(bottom - top, right - left) / 3;
        float barTop = centerY - half;
        float barBottom = centerY + half;
        // 菜单打开时上下两条横线的左端收到中线上、右端缩短，成为指向左边的箭头
        float open = 1f - drawPercent;
        float arrowRight = left + (right - left) / 2;
        // With the menu closed (open = 0) the outer bars reach the right edge. Fully open, they
        // end at the horizontal middle. For example, with left 0, right 40 and open 0.5, they end
        // at 30.
        float outerRight = right + (arrowRight - right) * open;
        canvas.drawLine(left, centerY, right, centerY, paint);
        // The left end moves from the bar's own height to the center line as the menu opens, while
        // the right end keeps its height, which turns the bars into a left-pointing arrow.
        canvas.drawLine(left, barTop + (centerY - barTop) * open, outerRight, barTop, paint);
        canvas.drawLine(left, barBottom - (barBottom - centerY) * open, outerRight, barBottom, paint);
    }
}
