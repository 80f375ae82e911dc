/*
 * Copies the svnver and order_version_qs strings into VersionInfo fields through
 * PropsUtils.getProperty, using an empty Properties when none is given.
 */
package unnamed;

import java.util.Properties;

public class VersionConfig extends VersionInfo {
    public VersionConfig(Properties properties, Properties defaults) {
        Properties props = properties;
        if (properties == null) {
            props = new Properties();
        }

        this.svnVersion = PropsUtils.getProperty(props, defaults, "svnver");
        this.orderVersionQs = PropsUtils.getProperty(props, defaults, "order_version_qs");
    }
}
