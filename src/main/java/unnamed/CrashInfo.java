package unnamed;

/**
 * What the crash reports carry, kept while the app runs: the folder the reports are written to,
 * the device and versions, the user, and the exception of the report being written.
 */
public class CrashInfo {
    /** The app's files folder, where the .stacktrace reports are written. */
    public static String logDir;
    public static String phoneModel = "";
    public static String androidVersion = "";
    /** The applet version the app reports itself under; it begins each report's file name. */
    public static String appVersion = ConfigReader.APPLET_VERSION;
    public static String svnVersion = "";
    public static String sourceId = "";
    public static String userId = "";
    /** Empty until a user is known (a report's text may not be null). */
    public static String userName = "";
    public static String time = "";
    public static String appPhase = "";
    public static String exceptionType = "";
    public static String exceptionInfo = "";
    /** Extra text of a CBAS error report; cleared once written. */
    public static String extendedInfo = "";
}
