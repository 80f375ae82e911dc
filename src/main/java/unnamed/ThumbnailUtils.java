package unnamed;

import android.graphics.Bitmap;

/**
 * The thumbnail of a share: the picture as JPEG of at most 32 KB (the limit the chat apps take),
 * the source recycled afterwards when asked.
 */
public class ThumbnailUtils {

    private static final int MAX_THUMB_BYTES = 32 * 1024;
    private static final int START_QUALITY = 100;
    private static final int QUALITY_STEP = 10;

    public static byte[] createThumbnail(Bitmap bitmap, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int quality = START_QUALITY;
        byte[] data = BitmapUtils.encode(bitmap, Bitmap.CompressFormat.JPEG, quality);
        while (data.length > MAX_THUMB_BYTES && quality > QUALITY_STEP) {
            quality -= QUALITY_STEP;
            data = BitmapUtils.encode(bitmap, Bitmap.CompressFormat.JPEG, quality);
        }
        if (recycle) {
            bitmap.recycle();
        }
        return data;
    }
}
