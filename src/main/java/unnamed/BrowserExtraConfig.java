package unnamed;

import com.evtanix.util.HexinUtils;

import java.util.Map;

/**
 * How a configured entry's browser page shows (BrowserEntity's styleType, pageMode and
 * displayFlag), read from the parameters of the entry's jump address.
 */
public class BrowserExtraConfig {
    public int styleType;
    public int pageMode;
    public int displayFlag;

    /** The settings in the parameters of jumpUrl; a missing or bad one is read from defaultValue, else 0. */
    public static BrowserExtraConfig parse(String jumpUrl, String defaultValue) {
        Map<String, String> params = HexinUtils.parseJumpUri(jumpUrl);
        BrowserExtraConfig config = new BrowserExtraConfig();
        config.styleType = readInt(params.get("styletype"), defaultValue);
        config.pageMode = readInt(params.get("pagemode"), defaultValue);
        config.displayFlag = readInt(params.get("displayflag"), defaultValue);
        return config;
    }

    private static int readInt(String value, String defaultValue) {
        int fallback = HexinUtils.parseIntegerDefault(defaultValue, 0);
        return value == null ? fallback : HexinUtils.parseIntegerDefault(value, fallback);
    }
}
