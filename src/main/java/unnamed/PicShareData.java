/*
 * Wraps an in-memory bitmap as share data; a null or recycled bitmap loads as null.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * A picture in memory to share.
 */
public class PicShareData extends ShareData {

    private final Bitmap bitmap;

    public PicShareData(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public Bitmap loadBitmap() {
        return bitmap != null && !bitmap.isRecycled() ? bitmap : null;
    }
}
