package unnamed;

import android.os.Environment;

import java.io.File;

/**
 * The device's shared storage, where downloaded attachments are kept; null while it isn't mounted.
 */
public class StorageHelper {

    public static File getStorageDir() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory();
    }
}
