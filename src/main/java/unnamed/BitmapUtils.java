package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Pictures re-encoded to a size limit: JPEG from the quality given down in steps of 5 until the
 * encoded bytes fit (or quality 5 is reached), decoded again.
 */
public class BitmapUtils {

    private static final int QUALITY_STEP = 5;

    /** The picture as JPEG of at most limit bytes where the quality allows it. */
    public static Bitmap compressToLimit(Bitmap bitmap, int quality, long limit) {
        if (bitmap == null) {
            return null;
        }
        int q = quality;
        byte[] data = encode(bitmap, Bitmap.CompressFormat.JPEG, q);
        while (data.length > limit && q > QUALITY_STEP) {
            q -= QUALITY_STEP;
            data = encode(bitmap, Bitmap.CompressFormat.JPEG, q);
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static Bitmap compressBitmap(Bitmap bitmap, int quality, int limit) {
        return compressToLimit(bitmap, quality, limit);
    }

    /** The number of bytes the picture takes encoded in the format and quality given. */
    public static int getBitmapSize(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        return bitmap == null ? 0 : encode(bitmap, format, quality).length;
    }

    static byte[] encode(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }
}
