/*
 * Looks up named text settings in the string.properties asset. The first call that has a context
 * loads the whole file into one static Properties that all instances share. When opening or
 * reading fails, the error is logged, the cache stays null and the next call tries again.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 assets/string.properties 中的配置串 (券商号 qsid, 券商名 qs ...). The file is read once
 * per process; a missing file or key gives null.
 */
public class ResourceStringResolver {
    private static final String FILE_NAME = "string.properties";
    private static Properties properties;

    private final Context context;

    public ResourceStringResolver(Context context) {
        this.context = context;
    }

    public String getString(String name) {
        Properties props = load(context);
        return props == null || name == null ? null : props.getProperty(name);
    }

    public String resolve(String name) {
        return getString(name);
    }

    /**
     * Synchronized on the class so that two first calls cannot both read the file. A null context
     * skips loading and returns whatever is already cached, which may be null.
     */
    private static synchronized Properties load(Context context) {
        if (properties == null && context != null) {
            try {
                InputStream in = context.getAssets().open(FILE_NAME);
                try {
                    Properties loaded = new Properties();
                    loaded.load(in);
                    properties = loaded;
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                LogUtil.error("ResourceStringResolver", FILE_NAME + ": " + e.getMessage());
            }
        }
        return properties;
    }
}
