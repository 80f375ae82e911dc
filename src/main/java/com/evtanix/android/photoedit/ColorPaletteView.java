/*
 * Draws one circular color swatch: a filled circle in its color and, when selected, a stroked ring
 * just outside it. Size and colors are read from styled attributes in the constructor, and
 * ColorPaletteContainer toggles the ring through setSelected.
 */
package com.evtanix.android.photoedit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.android.R;

public class ColorPaletteView extends View
{
    /**
     * Index constants that ColorPaletteContainer uses to name swatches. They are not ARGB values.
     */
    public static final int COLOR_BLACK = 1;
    public static final int COLOR_WHITE = 2;
    public static final int COLOR_RED = 3;
    public static final int COLOR_GREEN = 4;

    private static final int DEFAULT_RADIUS = 15;
    private static final int DEFAULT_STROKE_WIDTH = 4;

    private Paint paint;

    private boolean selected;

    private int radius;
    private int color;
    private int strokeWidth;
    private int strokeColor;
    /**
     * Extra pixels added to radius for the ring, loaded from a dimension resource in initPaint.
     */
    private int ringOffset = 0;

    public int getColor()
    {
        return color;
    }

    private void drawFill(Canvas canvas)
    {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        // Cx,Cy,r
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);

        canvas.save();
    }

    /**
     * The ring shares the fill's center and has radius + ringOffset. For example, radius 15 with
     * an offset of 3 puts the stroke's centerline at 18 px. A 4 px stroke then spans 16 to 20 px,
     * leaving a 1 px gap around the fill.
     */
    private void drawSelectedRing(Canvas canvas)
    {
        if (!selected)
        {
            return;
        }

        paint.setStyle(Paint.Style.STROKE);//表示的是绘制图形为空心，只绘制边缘的线
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);

        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius + ringOffset, paint);
    }

    /**
     * With null attrs (the one-argument constructor) every lookup falls back: 15 px radius, 4 px
     * stroke, red ring, white fill, not selected. The TypedArray is recycled once all values have
     * been copied out.
     */
    private void initAttributes(Context context, AttributeSet attrs)
    {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ColorPaletteView);

        // init default values
        radius = arr.getDimensionPixelSize(3, DEFAULT_RADIUS);
        strokeWidth = arr.getDimensionPixelSize(1, DEFAULT_STROKE_WIDTH);
        strokeColor = arr.getColor(0, Color.RED);
        color = arr.getColor(2, Color.WHITE);
        selected = arr.getBoolean(4, false);

        arr.recycle();
    }

    private void initPaint()
    {
        paint = new Paint();
        paint.setAntiAlias(true);

        ringOffset =
                getResources().getDimensionPixelOffset(R.dimen.photo_edit_page_color_palette);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // fill
        drawFill(canvas);
        // ring border
        drawSelectedRing(canvas);
    }

    /**
     * Keeps its own flag, which drawSelectedRing reads, and asks for a redraw only when the value
     * actually changes.
     */
    @Override
    public void setSelected(boolean select)
    {
        if (select != selected)
        {
            selected = select;
            invalidate();
        }
    }

    public ColorPaletteView(Context context)
    {
        this(context, null);
    }

    public ColorPaletteView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Attributes and paint must both be ready before the first onDraw, because drawing reads
     * radius, color, ringOffset and paint.
     */
    public ColorPaletteView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        initPaint();
    }
}
