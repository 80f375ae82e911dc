/*
 * Draws a launch advert bitmap behind its children. The bitmap is scaled to fill the view, with
 * the overflow cut evenly from both ends of one axis. Drawing happens only while the ad status is
 * on and the bitmap is set and not recycled; recycleBitmap ends it.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 开屏页：显示开屏广告图片，图片铺满整个视图（按比例放大后居中裁剪），跳过按钮等子视图画在图片之上
 */
public class LaunchView extends RelativeLayout {

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();

    private Bitmap bitmap;

    /** 是否正在显示广告图片 */
    private boolean adShowStatus = false;

    public LaunchView(Context context) {
        super(context);
        // A ViewGroup skips onDraw unless this flag is cleared.
        setWillNotDraw(false);
    }

    public LaunchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setAdShowStatus(boolean show) {
        this.adShowStatus = show;
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * 释放广告图片，之后不再绘制
     */
    public void recycleBitmap() {
        // The field is cleared and a redraw queued before recycling, so onDraw never reaches the
        // recycled bitmap.
        Bitmap old = bitmap;
        bitmap = null;
        adShowStatus = false;
        invalidate();
        if (old != null && !old.isRecycled()) {
            old.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!adShowStatus || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        if (viewWidth <= 0 || viewHeight <= 0 || bmpWidth <= 0 || bmpHeight <= 0) {
            return;
        }
        // 取与视图同宽高比的图片中间部分，放大铺满视图
        if ((long) bmpWidth * viewHeight > (long) bmpHeight * viewWidth) {
            // The long products avoid int overflow. Example for an image wider than the view:
            // 1080x1920 into 1080x2400 gives srcWidth 1920*1080/2400 = 864 and left 108, so
            // columns 108 to 972 are drawn.
            int srcWidth = (int) ((long) bmpHeight * viewWidth / viewHeight);
            int left = (bmpWidth - srcWidth) / 2;
            srcRect.set(left, 0, left + srcWidth, bmpHeight);
        } else {
            // Otherwise the same centred crop is taken from top and bottom.
            int srcHeight = (int) ((long) bmpWidth * viewHeight / viewWidth);
            int top = (bmpHeight - srcHeight) / 2;
            srcRect.set(0, top, bmpWidth, top + srcHeight);
        }
        dstRect.set(0, 0, viewWidth, viewHeight);
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
    }
}
