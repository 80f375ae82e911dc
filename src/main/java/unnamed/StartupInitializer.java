package unnamed;

import android.content.Context;

/**
 * First step of the application start: records this start.
 */
public class StartupInitializer {
    public static void init(Context context) {
        StartupConfig.getInstance().load();
    }
}
