/*
 * Builds a configuration object by reading a fixed set of keys from two Properties sets through
 * ParamUtils and storing each result in a field inherited from ProxyConfig.
 */
package unnamed;

import java.util.Properties;

public class ConfigParams extends ProxyConfig {
    public ConfigParams(Properties properties, Properties properties2) {
        // A null first set is replaced by an empty one before any lookup; the second set is passed
        // on as given.
        if (properties == null) {
            properties = new Properties();
        }
        this.appName = ParamUtils.getProperty(properties, properties2, "app");
        this.forTarget = ParamUtils.getProperty(properties, properties2, "for");
        this.progId = ParamUtils.getProperty(properties, properties2, "progid");
        this.versionName = ParamUtils.getProperty(properties, properties2, "net");
        this.buildVersion = ParamUtils.getProperty(properties, properties2, "qs");
        // qsid is the only key read with a default, so it becomes "0" when the lookup yields
        // nothing.
        this.qsId = ParamUtils.getPropertyWithDefault(properties, properties2, "qsid", "0");
        this.sourceId = ParamUtils.getProperty(properties, properties2, "sourceid");
        this.spCode = ParamUtils.getProperty(properties, properties2, "spcode");
        this.channelId = ParamUtils.getProperty(properties, properties2, "channelid");
        this.platform = ParamUtils.getProperty(properties, properties2, "type");
        this.spAreaName = ParamUtils.getProperty(properties, properties2, "sp_area_name");
        this.smsConfigVersion = ParamUtils.getProperty(properties, properties2, "smsconfver");
        this.partnerId = ParamUtils.getProperty(properties, properties2, "dev");
        this.extraInfo = ParamUtils.getProperty(properties, properties2, "sp");
        this.spArea = ParamUtils.getProperty(properties, properties2, "sp_area");
    }
}
