/*
 * Annotated holder that links testVersion to the testver entry of testver.properties.
 */
package unnamed;

@ConfigProperty(propertyName = "testver.properties")
public class TestVersionConfig {

    @ConfigField(name = "testver")
    public String testVersion;
}
