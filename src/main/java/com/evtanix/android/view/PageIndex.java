/*
 * Draws a row of page indicators, rectangles, circles or a bitmap for the current page, with the
 * focused one in a different paint. onDraw finds the row's start from the alignment, then calls
 * drawIndicator for each item, which draws one shape and returns the next x. Sizes come from
 * dimension resources, and the chained width, height and space setters can override them.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * 页面指示器，目前支持矩形、圆、图片
 *
 */
public class PageIndex extends View
{
    public static final int TYPE_RECT = 0x01;

    public static final int TYPE_CIRCLE = 0x02;

    public static final int TYPE_BMP = 0x03;

    public static final int CENTER = 0x01;

    public static final int LEFT = 0x02;

    public static final int RIGHT = 0x03;

    // 指示器类型
    private int type = TYPE_RECT;

    // 指示器位置
    private int position = CENTER;

    // y轴上的指示器位置
    private int yPosition = 0;

    // 指示图标的个数
    private int count = 0;

    // 当前焦点图标索引
    private int currentIndex = 0;

    // 指示器颜色
    private Paint currentPaint;

    private Paint defaultPaint;

    // 指示图标高度
    private float indicatorHeight = 8;

    // 指示图标宽度
    // 如果是矩形或bmp，此属性为宽度
    // 如果是圆点，此属性为直径
    private float indicatorWidth = 16;

    // 指示图标间距
    private float indicatorSpacing = 8;

    public PageIndex(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initPaints();
    }

    public PageIndex(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PageIndex(Context context)
    {
        this(context, null);
    }

    /**
     * Returns the x where the next indicator starts. Rectangles have their top edge at y, while
     * circles and the bitmap are centered on y.
     */
    private float drawIndicator(int type, float x, float y, float width, float height, Canvas canvas, Paint paint,
            boolean isCurrent)
    {
        switch (type)
        {
            case TYPE_RECT:
                canvas.drawRect(x, y, x + width, y + height, paint);
                x += width + indicatorSpacing;
                break;
            case TYPE_CIRCLE:
                float r = width / 2;
                canvas.drawCircle(x + r, y, r, paint);
                x += width + indicatorSpacing;
                break;
            case TYPE_BMP:
                // Fetched on every call, though only the current item draws it.
                Bitmap indicatorIcon = ThemeManager.getTransformedBitmap(getContext(),
                        R.drawable.firstpage_ads_pageindex_cur);
                if (isCurrent && indicatorIcon != null)
                {
                    canvas.drawBitmap(indicatorIcon, x, y - height / 2, paint);
                    x += width + indicatorSpacing;
                }
                else
                {
                    // Non-current items in bitmap mode are circles sized by height, so they
                    // advance by height plus spacing, not width.
                    r = height / 2;
                    canvas.drawCircle(x + r, y, r, paint);
                    x += (height + indicatorSpacing);
                }
                break;
            default:
                // Unknown types draw nothing but still take up a slot, keeping the row aligned.
                x += width + indicatorSpacing;
                break;
        }
        return x;
    }

    private void initPaints()
    {
        // These replace the field defaults, so the values in the initializers only hold until
        // construction ends.
        indicatorHeight = getResources().getDimension(R.dimen.indicate_height);
        indicatorWidth = getResources().getDimension(R.dimen.indicate_width);
        indicatorSpacing = getResources().getDimension(R.dimen.indicate_space);
        currentPaint = new Paint();
        currentPaint.setColor(getResources().getColor(R.color.page_index_focus_color));
        defaultPaint = new Paint();
        defaultPaint.setColor(getResources().getColor(R.color.page_index_default_color));
        currentPaint.setAntiAlias(true);
        defaultPaint.setAntiAlias(true);
    }

    public int getCount()
    {
        return count;
    }

    public int getCurrentIndex()
    {
        return currentIndex;
    }

    public int getType()
    {
        return type;
    }

    /**
     * Returns this so size setters can be chained.
     */
    public PageIndex height(float fSize)
    {
        this.indicatorHeight = fSize;
        return this;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float x = 0;
        if (position == CENTER)
        {
            // Centers the row: width 400, indicator 16, spacing 8, count 3 gives (400 - 48 - 16) /
            // 2 = 168.
            x = ((float) canvas.getWidth() - indicatorWidth * count - indicatorSpacing * (count - 1)) / 2;
        }
        else if (position == LEFT)
        {
            // Left alignment starts one spacing in from the edge.
            x = indicatorSpacing;
        }
        else if (position == RIGHT)
        {
            // Right alignment leaves no gap after the last indicator.
            x = ((float) canvas.getWidth() - indicatorWidth * count - indicatorSpacing * (count - 1));
        }
        // y is taken from yPosition, as set through setYPosition.
        float y = yPosition;
        for (int i = 0; i < count; i++)
        {
            if (count == 1)
            {
                // A single page draws nothing, so one indicator never shows.
                continue;
            }
            if (i == currentIndex)
            {
                x = drawIndicator(type, x, y, indicatorWidth, indicatorHeight, canvas, currentPaint, true);
            }
            else
            {
                x = drawIndicator(type, x, y, indicatorWidth, indicatorHeight, canvas, defaultPaint, false);
            }
        }
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public void setCurrentColor(int color)
    {
        currentPaint.setColor(color);
    }

    public void setCurrentIndex(int index)
    {
        this.currentIndex = index;
    }

    public void setDefaultColor(int color)
    {
        defaultPaint.setColor(color);
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setYPosition(int y)
    {
        this.yPosition = y;
    }

    public PageIndex space(float fSize)
    {
        this.indicatorSpacing = fSize;
        return this;
    }

    public PageIndex width(float fSize)
    {
        this.indicatorWidth = fSize;
        return this;
    }
}
