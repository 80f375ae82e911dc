package unnamed;

/**
 * Fixed release build flags; DEBUG is a compile-time constant, so code guarded by it is dropped.
 */
public final class BuildInfo {
    public static final boolean DEBUG = false;

    public static final String PACKAGE_NAME = "com.evtanix.app.property";

    public static final String BUILD_TYPE = "release";
}
