package unnamed;

/**
 * What the crash reports carry, kept while the app runs: the folder the reports are written to,
 * the device and versions, the user, and the exception of the report being written.
 */
public class CrashInfo {
    /** The app's files folder, where the .stacktrace reports are written. */
    public static String logDir;
    public static String phoneModel;
    public static String androidVersion;
    public static String appVersion;
    public static String svnVersion;
    public static String sourceId;
    public static String userId;
    public static String userName;
    public static String time;
    public static String appPhase;
    public static String exceptionType;
    public static String exceptionInfo;
    /** Extra text of a CBAS error report; cleared once written. */
    public static String extendedInfo;
}
