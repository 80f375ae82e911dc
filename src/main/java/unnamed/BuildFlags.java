/*
 * Holds fixed build settings: a release build type, debugging switched off, and a view package
 * name.
 */
package unnamed;

public final class BuildFlags {

    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;

    public static final String VIEW_PACKAGE = "com.evtanix.android.view";
}
