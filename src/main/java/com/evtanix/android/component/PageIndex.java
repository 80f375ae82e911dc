/*
 * Draws a 6-pixel-tall red bar over the current page's slot, on top of the normal text. setParam
 * fixes the slot width, and notifyPageChanged moves the bar and redraws.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class PageIndex extends TextView {
    private Paint paint = new Paint();
    private int pageWidth = 0;
    private int currentPage = 0;

    public PageIndex(Context con) {
        super(con);
        paint.setColor(Color.RED);
    }

    public PageIndex(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    public void notifyPageChanged(int index) {
        this.currentPage = index;
        this.invalidate();
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = this.currentPage * pageWidth;
        int right = (this.currentPage + 1) * pageWidth;
        canvas.drawRect(left, 0, right, 6, paint);
    }

    /**
     * With canvasWidth 720 and pageNum 4, each slot is 180 wide, so page 2 spans 360 to 540. A
     * pageNum of 0 throws ArithmeticException.
     */
    public void setParam(int canvasWidth, int pageNum) {
        this.pageWidth = canvasWidth / pageNum;
    }
}
