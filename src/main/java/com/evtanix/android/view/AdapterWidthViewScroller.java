/*
 * Draws a ViewScroller's page indicator near the bottom of the current page, shifted horizontally
 * by the gap between the window width and this view's own measured width. It reports that measured
 * width as the window width once it is known. onMeasure records the width and getWindowWidth
 * exposes it. drawPageIndicator combines the parent's window width with this width and the
 * alignment read from XML.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.evtanix.plat.android.R;

import unnamed.Logger;

/**
 * 使分页指示器宽度和windowwidth一样宽。
 * 
 */

public class AdapterWidthViewScroller extends ViewScroller {

    private static final String TAG = "AutoAdppterWidthViewScroller";

    private static final int DEFAULT_ALIGNMENT = 1;

    /**
     * Read from attribute index 0 of the ViewScroller styleable; 1 shifts the indicator left and
     * any other value shifts it right.
     */
    private int alignment = DEFAULT_ALIGNMENT;

    /**
     * Holds the last positive measured width; 0 means nothing has been measured yet.
     */
    private int measuredWidth;

    /**
     * 重写下父类的方法，使分页指示器跟随屏幕滑动 没有则自建一个默认的并设置属性
     */
    @Override
    public void drawPageIndicator(Canvas canvas) {

        if (drawPageIndex) {
            int childCount = getChildCount();
            // With zero or one child there is nothing to page, so no indicator is drawn.
            if (childCount <= 1) {
                return;
            }
            if (null == pageIndicator) {
                pageIndicator = new PageIndex(getContext());
                pageIndicator.setPosition(1);
                pageIndicator.setType(1);
                pageIndicator.setCurrentColor(-0x00010000);// 红色
            }
            pageIndicator.setCount(childCount);
            pageIndicator.setCurrentIndex(mapIndexToScreen(currentScreen));
            final int canvasWidth = canvas.getWidth();
            // super is called because this class's own getWindowWidth would return measuredWidth,
            // which would make the gap zero.
            final int windowWidth = super.getWindowWidth();
            int offeset = 0;
            if (canvasWidth == windowWidth) {
                final int alignViewWidth = windowWidth - measuredWidth;
                // E.g. a window width of 1080 and a measured width of 720 give an alignViewWidth
                // of 360; alignment 1 makes offeset -360, so x = scrollX - 180.
                offeset = alignment == 1 ? -alignViewWidth : alignViewWidth;
                Logger.logDebug(TAG, "alignViewWidth:" + alignViewWidth + "offeset:" + offeset);
            }
            // 将绘制原点移到Scroller的中间的下方,并且将实体左移动
            final int x = getScrollX() + offeset / 2;
            // Places the indicator just above the bottom edge, e.g. at 995 for a height of 1000.
            final int y = (int) (getHeight() * 0.995);
            Logger.logDebug(TAG, "getScrollX():" + getScrollX() + " x:" + x + "y:" + y);
            canvas.translate(x, y);
            Logger.logDebug(TAG, "canvas width::" + canvas.getWidth() + " height::" + canvas.getHeight());
            pageIndicator.draw(canvas);
            // Undoes the translation so later drawing on this canvas uses the original origin.
            canvas.translate(-x, -y);
        }
    }

    @Override
    public int getWindowWidth() {
        // Falls back to the parent's width until a positive measurement has been recorded.
        return measuredWidth <= 0 ? super.getWindowWidth() : measuredWidth;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A zero measurement does not overwrite a previously recorded width.
        if (getMeasuredWidth() > 0) {
            measuredWidth = getMeasuredWidth();
        }
        Logger.logDebug(TAG, "onMeasure:" + measuredWidth + " getWindowWidth():" + getWindowWidth());

    }

    public AdapterWidthViewScroller(Context context) {
        super(context);
    }

    public AdapterWidthViewScroller(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewScroller);
        alignment = typedArray.getInt(0, DEFAULT_ALIGNMENT);
        typedArray.recycle();
    }

    public AdapterWidthViewScroller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewScroller, defStyle, 0);
        // The attribute constructors read alignment; the context-only constructor keeps
        // DEFAULT_ALIGNMENT.
        alignment = typedArray.getInt(0, DEFAULT_ALIGNMENT);
        typedArray.recycle();
    }

}
