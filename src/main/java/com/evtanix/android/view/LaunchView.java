package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The launch screen's opening ad: the ad picture drawn over the whole view (scaled to cover it,
 * centred), under the skip and jump buttons of its layout. It holds the picture until recycled.
 */
public class LaunchView extends RelativeLayout {

    private Bitmap bitmap;

    private boolean adShowing;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private final Matrix matrix = new Matrix();

    public LaunchView(Context context) {
        this(context, null);
    }

    public LaunchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /** Whether the ad picture is shown (false leaves the view to its background). */
    public void setAdShowStatus(boolean showing) {
        adShowing = showing;
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /** Lets the picture go; the view shows its background afterwards. */
    public void recycleBitmap() {
        Bitmap old = bitmap;
        bitmap = null;
        if (old != null && !old.isRecycled()) {
            old.recycle();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!adShowing || bitmap == null || bitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.max((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                (getHeight() - bitmap.getHeight() * scale) / 2f);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
