package unnamed;

import android.graphics.Bitmap;

/**
 * A picture encoded for sending: the format given at quality 90 (PNG ignores the quality).
 */
public class ImageCompressor {

    private static final int QUALITY = 90;

    public static byte[] compress(Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return new byte[0];
        }
        return BitmapUtils.encode(bitmap, format, QUALITY);
    }
}
