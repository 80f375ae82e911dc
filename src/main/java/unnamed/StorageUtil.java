package unnamed;

import android.os.Environment;

/**
 * The state of the shared (external) storage.
 */
public class StorageUtil {

    /** Whether the shared storage is mounted for reading and writing. */
    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
