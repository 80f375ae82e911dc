/*
 * TextView that reports its line count to an optional listener after every draw, not only when the
 * count changes.
 */
package com.evtanix.android.weituo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class GetLineCountTextView extends TextView {
    private LineCountListener lineCountListener;

    public GetLineCountTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GetLineCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GetLineCountTextView(Context context) {
        super(context);
    }

    /**
     * The count is read after super.onDraw, when the layout exists, and it is sent on every
     * redraw, so listeners may get the same value many times.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int layoutLineCount = getLineCount();
        if (lineCountListener != null) {
            lineCountListener.onLineCountChanged(layoutLineCount);
        }
    }

    public void setLineCountListener(LineCountListener l) {
        this.lineCountListener = l;
    }

    public interface LineCountListener {
        /**
         * 获取行数
         */
        void onLineCountChanged(int lineCount);
    }

}
