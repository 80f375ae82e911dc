/*
 * Fixed build constants: debug off, release build type, package and application ids, and three
 * flavor name strings.
 */
package unnamed;

public final class BuildInfo {
    public static final boolean DEBUG = false;

    public static final String PACKAGE_NAME = "com.evtanix.app.property";

    public static final String APPLICATION_ID = "com.evtanix.plat.android.ExampleBroker";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR_OFFICIAL = "offical";
    public static final String FLAVOR_QS = "qs";
    public static final String FLAVOR_OFFICIAL_QS = "officalQs";
}
