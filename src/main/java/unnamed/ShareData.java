package unnamed;

import android.graphics.Bitmap;

/**
 * What a picture share sends: a picture in memory (PicShareData) or a picture file
 * (FileShareData).
 */
public abstract class ShareData {

    /** The picture, or null when there is none to read. */
    public abstract Bitmap loadBitmap();
}
