/*
 * Produces a darkened copy of a bitmap by drawing it onto a new ARGB_8888 bitmap of the same size
 * through a paint whose color-matrix filter scales red, green and blue by the brightness factor.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.lang.ref.SoftReference;

public class BrightnessFilter
{
    public static final int DEFAULT_MODE = 1;
    private ColorMatrix colorMatrix;
    private float brightness;
    private Paint paint;
    
    public BrightnessFilter() {
        // With the 0.8 factor each color channel is scaled to 80%, so a red value of 200 becomes
        // 160.
        this.brightness = 0.8f;
        (this.paint = new Paint()).setAntiAlias(true);
    }
    
    public Bitmap apply(final Bitmap bitmap) {
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        // The matrix is created on first use and kept, so it and the paint are shared by every
        // later call on this instance.
        if (this.colorMatrix == null) {
            this.colorMatrix = new ColorMatrix();
        }
        this.colorMatrix.reset();
        // Scale the RGB channels by the brightness factor, keep alpha unchanged.
        this.colorMatrix.setScale(this.brightness, this.brightness, this.brightness, 1.0f);
        this.paint.setColorFilter(new ColorMatrixColorFilter(this.colorMatrix));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, this.paint);
        return new SoftReference<Bitmap>(output).get();
    }
}
