package unnamed;

/**
 * The value of testVersion is filled from the key testver in testver.properties.
 */
@PropertyFile(propertyName = "testver.properties")
public class TestVersionConfig {

    @PropertyField(name = "testver")
    public String testVersion;
}
