/*
 * Draws one filled rectangle over the area inside the view's padding, in a color chosen through
 * setViewColor. onFinishInflate creates the Paint, reads the theme red and green colors, and
 * starts with red. onDraw and setViewColor therefore rely on the view having been inflated first.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;

/**
 * 画一个矩形，颜色为color.红涨；绿跌
 * 
 */
public class HexinRectView extends View {

    /**
     * Color used by onDraw; it starts as the theme red.
     */
    private int currentColor;

    private Paint paint;

    private int redColor;

    private int greenColor;

    /**
     * Type codes accepted by setViewColor.
     */
    public static final int COLOR_RED = 1;

    public static final int COLOR_GREEN = 2;

    public static final int COLOR_SELF_DEFINE = 3;

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initPaint();
        redColor = ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.fundflow_red_color);
        currentColor = redColor;
        greenColor = ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.fundflow_green_color);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle runs from the top-left padding to the width and height minus the right and
        // bottom padding.
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        paint.setColor(currentColor);
        canvas.drawRect(getPaddingLeft(), getPaddingTop(), right, bottom, paint);
    }

    /**
     * 设置矩形view背景颜色
     * 
     * @param type
     *            ：HexinRectView.COLOR_XXX
     * @param color
     *            :具体色值，如type=COLOR_SELF_DEFINE，则从改值上获取颜色
     */
    public void setViewColor(int type, int color) {
        // Unknown type codes fall back to red. The color argument is read only for
        // COLOR_SELF_DEFINE.
        switch (type) {
            case COLOR_GREEN:
                currentColor = greenColor;
                break;
            case COLOR_RED:
                currentColor = redColor;
                break;
            case COLOR_SELF_DEFINE:
                currentColor = color;
                break;
            default:
                currentColor = redColor;
        }
        paint.setColor(currentColor);
        // Requests a redraw so onDraw paints with the new color.
        invalidate();
    }

    public HexinRectView(Context context) {
        super(context);
    }

    public HexinRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HexinRectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

}
