/*
 * Wraps a file for sharing and decodes it into a Bitmap on request.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * A picture file to share.
 */
public class FileShareData extends ShareData {

    private final File file;

    public FileShareData(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    @Override
    public Bitmap loadBitmap() {
        // Null for a missing or non-regular file; BitmapFactory also returns null when the bytes
        // are not a picture.
        return file != null && file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }
}
