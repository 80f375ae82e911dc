package unnamed;

public final class BuildInfo {

    /**
     * Compile-time false constant, so branches guarded by it compile out.
     */
    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.evtanix.plat.android.ExampleBroker";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR_OFFICIAL = "offical";
    public static final String FLAVOR_QS = "qs";
    public static final String FLAVOR_OFFICIAL_QS = "officalQs";

}
