package unnamed;

/**
 * One crash report as read back from its .stacktrace file.
 */
public class CrashReport {
    public String userName;
    public String appVersion;
    public String svnVersion;
    public String phone;
    public String androidVersion;
    public String exceptionType;
    public String exceptionInfo;
    public String time;
    public String appPhase;
    public String sourceId;
    public String extendedInfo;
}
