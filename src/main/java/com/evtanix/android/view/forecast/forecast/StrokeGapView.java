/*
 * Draws a dashed vertical line through the middle of the view, from top to bottom, in the theme's
 * divider colour.
 */
package com.evtanix.android.view.forecast.forecast;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * The dashed vertical line where a forecast chart's history ends and its predicted days begin.
 */
public class StrokeGapView extends View {
    private final Paint paint = new Paint();

    public StrokeGapView(Context context) {
        this(context, null);
    }

    public StrokeGapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        // Dashes are 6 pixels on and 4 off, starting at the top.
        paint.setPathEffect(new DashPathEffect(new float[]{6, 4}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The colour is read on every draw, so a theme change shows at the next redraw.
        paint.setColor(ThemeManager.getColor(getContext(), R.color.divider_color));
        canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), paint);
    }
}
