/*
 * Declares the string settings read from config.properties, each field annotated with the key it
 * corresponds to. Two fields, qsid and channelid, also give a value attribute in @ConfigField.
 */
package unnamed;

@ConfigProperty(propertyName = "config.properties")
public class ProxyConfig {
    @ConfigField(name = "for")
    public String forTarget;

    @ConfigField(name = "qsid", value = "0")
    public String qsId;

    @ConfigField(name = "sp_area")
    public String spArea;

    @ConfigField(name = "channelid", value = "")
    public String channelId;

    @ConfigField(name = "sourceid")
    public String sourceId;

    @ConfigField(name = "smsconfver")
    public String smsConfigVersion;

    @ConfigField(name = "sp_area_name")
    public String spAreaName;

    @ConfigField(name = "progid")
    public String progId;

    @ConfigField
    public String appName;

    @ConfigField(name = "spcode")
    public String spCode;

    @ConfigField
    public String platform;

    @ConfigField
    public String partnerId;

    @ConfigField
    public String versionName;

    @ConfigField
    public String buildVersion;

    @ConfigField
    public String extraInfo;

}
