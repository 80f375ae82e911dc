/*
 * Stand-in for the Android fork of snappy-java's org.xerial.snappy.SnappyLoader (the fork is not
 * served; it takes the place of snappy-java's own SnappyLoader). Loads the native snappy library:
 * from the app's native library folder on a device, else the copy for this OS that snappy-java's
 * jar carries, written to the app's cache folder first.
 */
package org.xerial.snappy;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SnappyLoader {

    private static final String LIBRARY = "snappyjava";

    /** Told whether Snappy.init could load the native library. */
    public interface OnSnappyLoadListener {
        void onSuccess();

        void onFail();
    }

    private static boolean loaded;

    static synchronized SnappyNative load(Context context) throws IOException {
        if (!loaded) {
            try {
                System.loadLibrary(LIBRARY);
            } catch (UnsatisfiedLinkError notInApp) {
                System.load(extractFromJar(context).getAbsolutePath());
            }
            loaded = true;
        }
        SnappyNative api = new SnappyNative();
        // a call into the library fails here, not later, if it does not link
        api.maxCompressedLength(1);
        return api;
    }

    private static File extractFromJar(Context context) throws IOException {
        String name = System.mapLibraryName(LIBRARY);
        String resource = "/org/xerial/snappy/native/" + OSInfo.getNativeLibFolderPathForCurrentOS() + "/" + name;
        File out = new File(context.getCacheDir(), name);
        try (InputStream in = SnappyNative.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("no native snappy library for this OS: " + resource);
            }
            try (OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    os.write(buf, 0, n);
                }
            }
        }
        return out;
    }
}
