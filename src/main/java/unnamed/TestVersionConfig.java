package unnamed;

/**
 * The value of testVersion is filled from the key testver in testver.properties.
 */
@PropertiesFile(propertyName = "testver.properties")
public class TestVersionConfig {

    @PropertyKey(name = "testver")
    public String testVersion;
}
