package unnamed;

/**
 * The push connection's settings that PushSettings reads from its property files.
 */
public class BasePushSettings {
    public String version;
    public String heartbeatDelay;
    public long heartbeatPeriod;
    public String importance9Count;
    public int totalCount;
    public int messageReserveDay;
    public boolean notUseMiNotification;
    public boolean notUseHwNotification;
    public boolean pushOpen;

    public void setVersion(String version) {
        this.version = version;
    }
}
