/*
 * Reports the device as rooted when the build tags contain "test-keys" or when any file in a fixed
 * list of su and Superuser paths exists. The one shared instance holds no state.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Tells whether the device is rooted: a test-keys build or an su binary in the usual places.
 */
public class RootChecker {
    private static final RootChecker INSTANCE = new RootChecker();
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/bin/.ext/su",
            "/system/usr/we-need-root/su", "/data/local/xbin/su", "/data/local/bin/su", "/data/local/su",
            "/system/app/Superuser.apk"
    };

    private RootChecker() {
    }

    public static RootChecker getInstance() {
        return INSTANCE;
    }

    /**
     * Stops at the first hit, tags first and then each path in list order; a release-keys build
     * with none of the files gives false.
     */
    public boolean isRooted(Context context) {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
