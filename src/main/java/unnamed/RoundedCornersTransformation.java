/*
 * Glide transformation that first passes the bitmap through ThemeManager, then draws it into a
 * same-sized ARGB_8888 bitmap as a rounded rectangle filled by a clamped BitmapShader. The target
 * bitmap comes from the pool or is newly created. The corner radius is given in dp and converted
 * with the system display density, and getId includes the rounded pixel radius, so instances with
 * different radii produce different ids.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.evtanix.android.theme.ThemeManager;

public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * The radius is static, so creating any instance changes the radius used by drawRoundedBitmap.
     */
    private static float radius = 8f;

    /**
     * This instance's radius in pixels: 8 dp at density 3.0 gives 24, and getId then ends in 24.
     */
    private final float mRadius;

    public RoundedCornersTransformation(Context context) {
        this(context, 8);
    }

    public RoundedCornersTransformation(Context context, int radiusDP) {
        super(context);
        radius = radiusDP * Resources.getSystem().getDisplayMetrics().density;
        mRadius = radius;
    }

    public static Bitmap drawRoundedBitmap(Bitmap canvasBitmap, Bitmap sourceBitmap) {
        return drawRoundedBitmap(canvasBitmap, sourceBitmap, radius);
    }

    private static Bitmap drawRoundedBitmap(Bitmap canvasBitmap, Bitmap sourceBitmap, float cornerRadius) {
        //在目标bitmap上创建画布和画笔
        Canvas canvas = new Canvas(canvasBitmap);
        final Paint paint = new Paint();
        //以源图像作为着色器
        paint.setShader(new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        //然后新建一个相同大小的矩形
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        //用shader绘制圆角矩形
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        return canvasBitmap;
    }

    private static Bitmap createRoundedBitmap(BitmapPool pool, Bitmap source, float cornerRadius) {
        if (source == null) {
            return null;
        }
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // Falls back to a new bitmap when the pool has none of that size and config.
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        drawRoundedBitmap(result, source, cornerRadius);
        return result;
    }

    @Override
    public String getId() {
        return getClass().getName() + Math.round(mRadius);
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        toTransform = ThemeManager.getTransformedBitmap(toTransform);
        return createRoundedBitmap(pool, toTransform, mRadius);
    }
}
