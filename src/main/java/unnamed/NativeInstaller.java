/*
 * Static entry points for installing a native library: the three install variants pass null for
 * whichever path or callback they lack and all funnel into installInternal, while createConfig,
 * withLogger and withDefaults hand back a fresh InstallConfig for further setup. The nested
 * interfaces define the contracts for the loader, logging, the result callback and a post-load
 * hook.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public class NativeInstaller {
    /**
     * Private so the class is used only through its static methods.
     */
    private NativeInstaller() {}

    public static InstallConfig createConfig() {
        return new InstallConfig().build();
    }

    public static void install(Context context, String lib) {
        installInternal(context, lib, null, null);
    }

    public static void installWithCallback(Context context, String lib, Callback callback) {
        installInternal(context, lib, null, callback);
    }

    public static void installWithPath(Context context, String lib, String path) {
        installInternal(context, lib, path, null);
    }

    public static void installInternal(Context context, String lib, String path, Callback callback) {
        // Builds a new InstallConfig on each call, so a logger set through withLogger on another
        // instance does not apply here.
        new InstallConfig().install(context, lib, path, callback);
    }

    public static InstallConfig withLogger(Logger logger) {
        return new InstallConfig().withLogger(logger);
    }

    public static InstallConfig withDefaults() {
        return new InstallConfig().withDefaults();
    }

    public interface NativeLoader {
        void setLibraryDir(String dir);
        void loadLibrary(String lib);
        String mapLibraryName(String name);
        String findLibraryPath(String lib);
        String[] getSupportedAbis();
    }

    public interface Logger {
        void log(String message);
    }

    public interface Callback {
        void success();
        void failure(Throwable err);
    }

    public interface LibraryLoadHook {
        void onLibraryLoaded(Context context, String[] abis, String libraryName, File file, InstallConfig config);
    }
}
