/*
 * Holds version strings read from svnver.properties under the keys named.
 */
package unnamed;

@ConfigProperty(propertyName = "svnver.properties")
public class VersionInfo {
    @ConfigField(name = "svnver")
    public String svnVersion;
    @ConfigField(name = "order_version_qs")
    public String orderVersionQs;
}
