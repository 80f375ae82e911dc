package unnamed;

/**
 * A config switch that RefreshConfig reads from its property files.
 */
public class ConfigBase {
    public boolean enabled;
}
