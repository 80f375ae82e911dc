package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A chart element that shows one bitmap (arrows, switch and refresh buttons on the chart). A
 * wrapped side takes the bitmap's size; touches go to its listener under its element id.
 */
public class CurveImageView extends CurveElement {

    private Bitmap bitmap;
    private final Rect dest = new Rect();

    public CurveImageView(Bitmap bitmap) {
        this.bitmap = bitmap;
        paint.setFilterBitmap(true);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void measure(int pw, int ph) {
        super.measure(pw, ph);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (autoWidth) {
            width = bitmap.getWidth() + layoutParams.paddingLeft + layoutParams.paddingRight;
        }
        if (autoHeight) {
            height = bitmap.getHeight() + layoutParams.paddingTop + layoutParams.paddingBottom;
        }
    }

    /**
     * Draws the bitmap scaled into the element's box less its paddings.
     */
    @Override
    public void draw(int x, int y, Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        dest.set(left + layoutParams.paddingLeft, top + layoutParams.paddingTop,
                left + width - layoutParams.paddingRight, top + height - layoutParams.paddingBottom);
        if (dest.width() <= 0 || dest.height() <= 0) {
            return;
        }
        canvas.drawBitmap(bitmap, null, dest, paint);
    }
}
