package unnamed;

import android.graphics.Bitmap;

/**
 * Produces a bitmap from src at the requested width-to-height ratio.
 */
public interface BitmapScaler {
    /**
     *
     * @param src 源图片
     * @param widthHeightRatio 宽高比
     */
    Bitmap scale(Bitmap src,float widthHeightRatio);
}
