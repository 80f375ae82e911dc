package unnamed;

import android.text.TextUtils;

import java.util.Properties;

/**
 * Reads a key of a properties file, falling back to the defaults' value of the key.
 */
public class PropsUtils {

    public static String getProperty(Properties props, Properties defaults, String key) {
        String value = props.getProperty(key);
        if (value == null && defaults != null) {
            value = defaults.getProperty(key);
        }
        return value;
    }

    public static String getPropertyWithDefault(Properties props, Properties defaults, String key, String defaultValue) {
        String value = getProperty(props, defaults, key);
        return value != null ? value : defaultValue;
    }

    public static boolean isTextEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
