/*
 * Plain holder for a version string (default "1.0"), a type string (default "-1") and a values
 * array that starts null. Setters store the given references as is.
 */
package unnamed;

public class VersionInfo3 {
    public static final String DEFAULT_VERSION = "1.0";
    /**
     * getValues returns null until setValues is called. After that it returns the same array, so a
     * caller's edits change this object.
     */
    private String[] values = null;
    private String version = DEFAULT_VERSION;
    private String type = "-1";

    public String getType() {
        return this.type;
    }

    public String[] getValues() {
        return this.values;
    }

    public String getVersion() {
        return this.version;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
