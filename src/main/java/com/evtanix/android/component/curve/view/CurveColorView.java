/*
 * A single-row legend view that fills itself with the theme background and draws each CurveItem's
 * name and value, in the item's colour, left to right on one baseline. Items come from the
 * CurveTextModel given to setTextViewModel. Padding, spacing, the Paint and the text height are
 * only set in onFinishInflate, so drawContent and onMeasure rely on the view having been inflated
 * first. onMeasure fixes the height to one text line plus padding, and setmNeedDraw can turn
 * drawing off.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.CurveItem;
import unnamed.CurveLineDrawer;
import unnamed.CurveTextModel;
import unnamed.CurveUnit;

public class CurveColorView extends View implements CurveUnit.CursorVisibleListener {

    /**
     * The vertical paddings frame the single text row; bottomPadding is only used for the measured
     * height.
     */
    private float topPadding, bottomPadding;
    private int leftPadding;
    private int textHeight = 0;

    private CurveTextModel textViewModel;

    private Paint paint;
    /**
     * Gap in pixels added after each item; onFinishInflate replaces the initial 8.
     */
    private int itemSpacing = 8;

    /**
     * When false, onDraw skips drawContent entirely, so neither the background nor the items are
     * drawn.
     */
    private boolean needDraw = true;

    public CurveColorView(Context context) {
        super(context);
    }

    public CurveColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CurveColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCursorVisible(boolean visible) {
    }

    public void drawContent(Canvas canvas) {
        paint.setColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        canvas.drawRect(0f, 0f, getWidth(), getHeight(), paint);
        List<CurveItem> items = getListItem();
        if (items == null)
            return;
        int left = leftPadding;
        // The baseline sits one text height below the top padding. For example, with topPadding 4
        // and textHeight 16 the baseline is y = 20.
        int top = (int) (textHeight + topPadding);
        // The text size is saved because fitting below may shrink it for one item; it is restored
        // after the loop.
        float size = paint.getTextSize();
        for (CurveItem item : items) {
            String name = checkAndGetValue(item.getName());
            String value = checkAndGetValue(item.getValue());
            // Null parts were already turned into empty strings above, so an item is only skipped
            // when both its name and its value are null.
            if (item.getName() == null && item.getValue() == null)
                continue;
            float textWidth = paint.measureText(name + value);
            // If name plus value would pass the right edge, CurveLineDrawer.fitTextSize gets the
            // paint and the remaining width, measured against a space-prefixed string.
            if (left + textWidth > getMeasuredWidth())
                CurveLineDrawer.fitTextSize(paint, " " + name + value, getMeasuredWidth() - left);
            int color = item.getColor();
            paint.setColor(color);
            canvas.drawText(name, left, top, paint);
            paint.setColor(color);
            // The value starts where the name ends, measured with the paint as it is now.
            canvas.drawText(value, left + paint.measureText(name), top, paint);
            // The x position advances by the width measured before any fitting, plus itemSpacing.
            left += textWidth + itemSpacing;
        }
        paint.setTextSize(size);
    }

    public void clearData() {
        textViewModel = null;
        // This triggers a redraw that paints only the background, because getListItem now returns
        // null.
        invalidate();
    }

    public String checkAndGetValue(String val) {
        if (val == null) {
            return "";
        }
        return val;
    }

    public List<CurveItem> getListItem() {
        return textViewModel != null ? textViewModel.getItems() : null;
    }

    public CurveTextModel getTextViewModel() {
        return textViewModel;
    }

    public Paint getmPaint() {
        return paint;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needDraw) {
            drawContent(canvas);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        Resources resources = getResources();
        topPadding = resources.getDimensionPixelSize(com.evtanix.lib.hxui.R.dimen.hxui_dp_4);
        bottomPadding = resources.getDimensionPixelSize(com.evtanix.lib.hxui.R.dimen.hxui_dp_6);
        leftPadding = resources.getDimensionPixelSize(com.evtanix.lib.hxui.R.dimen.hxui_dp_6);
        itemSpacing = resources.getDimensionPixelSize(com.evtanix.lib.hxui.R.dimen.hxui_dp_12);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(resources.getDimensionPixelSize(com.evtanix.lib.hxui.R.dimen.hxui_dp_12));
        // The font's full line height is descent minus ascent, since ascent is negative.
        textHeight = (int) (paint.descent() - paint.ascent());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured width is kept and the height is forced to one text row plus padding. For
        // example, 4 + 16 + 6 gives 26 pixels.
        int height = (int) (topPadding + textHeight + bottomPadding);
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    public void setTextViewModel(CurveTextModel textViewModel) {
        // Unlike clearData, this does not call invalidate, so new items appear on the next draw
        // pass.
        this.textViewModel = textViewModel;
    }

    public void setmNeedDraw(boolean mNeedDraw) {
        this.needDraw = mNeedDraw;
    }
}
