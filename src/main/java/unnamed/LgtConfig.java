package unnamed;

import com.evtanix.util.HexinUtils;

import java.io.File;

/**
 * Where the community keeps its pictures: the app's cache folder lgt/ (post pictures by name).
 */
public class LgtConfig {

    public static String imgCacheDir = HexinUtils.getExternalCacheDir() + File.separator + "lgt" + File.separator;
}
