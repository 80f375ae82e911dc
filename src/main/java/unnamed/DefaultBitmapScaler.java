/*
 * Crops the centre of a bitmap to a width-to-height ratio, trimming only the over-long side:
 * 400x300 at ratio 1 keeps 300x300 starting at x 50, y 0.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Cuts the middle of src to the given width-to-height ratio.
 */
public class DefaultBitmapScaler implements BitmapScaler {
    @Override
    public Bitmap scale(Bitmap src, float widthHeightRatio) {
        int width = src.getWidth();
        int height = src.getHeight();
        if (width > height * widthHeightRatio) {
            width = Math.round(height * widthHeightRatio);
        } else {
            height = Math.round(width / widthHeightRatio);
        }
        return Bitmap.createBitmap(src, (src.getWidth() - width) / 2, (src.getHeight() - height) / 2, width, height);
    }
}
