/*
 * Glide bitmap transformation that crops the largest centered square from the source and draws it
 * as an anti-aliased circle on an ARGB_8888 bitmap, reusing a pooled bitmap when one is available.
 * The requested outWidth and outHeight are not used; the output side always equals the source's
 * shorter side.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class CropCircleTransform implements Transformation<Bitmap> {
    private BitmapPool bitmapPool;

    public CropCircleTransform(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        BitmapShader bitmapShader;
        Bitmap bitmap = resource.get();
        // For a 200x100 source, min is 100, the horizontal offset is 50 and the vertical offset is
        // 0.
        int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int width = (bitmap.getWidth() - min) / 2;
        int height = (bitmap.getHeight() - min) / 2;
        // The pool is tried first; a fresh bitmap is created only when it returns null.
        Bitmap circleBitmap = this.bitmapPool.get(min, min, Bitmap.Config.ARGB_8888);
        if (circleBitmap == null) {
            circleBitmap = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(circleBitmap);
        Paint paint = new Paint();
        // CLAMP tiling repeats edge pixels, but the circle never reaches past the source, since
        // the offsets keep the square inside it.
        BitmapShader sourceShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Translating by the negative offsets moves the centered square to the canvas origin; a
        // square source needs no shift.
        if (width != 0 || height != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-width, -height);
            bitmapShader = sourceShader;
            bitmapShader.setLocalMatrix(matrix);
        } else {
            bitmapShader = sourceShader;
        }
        paint.setShader(bitmapShader);
        paint.setAntiAlias(true);
        // The circle is inscribed in the min-by-min canvas, so center and radius share one value.
        float radius = min / 2.0f;
        canvas.drawCircle(radius, radius, radius, paint);
        // The result is wrapped with the pool so its bitmap can be returned there when Glide
        // releases it.
        return BitmapResource.obtain(circleBitmap, this.bitmapPool);
    }

    @Override
    public String getId() {
        // Glide uses this string as part of its cache key.
        return "CropCircleTransformation()";
    }

    public CropCircleTransform(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }
}
