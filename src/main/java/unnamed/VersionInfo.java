package unnamed;

/**
 * Fields are filled from svnver.properties, matched by property name.
 */
@PropertyFile(propertyName = "svnver.properties")
public class VersionInfo {
    @PropertyField(name = "svnver")
    public String svnVersion;
    @PropertyField(name = "order_version_qs")
    public String orderVersionQs;
}
