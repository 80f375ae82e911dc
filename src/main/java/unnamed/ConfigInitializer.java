package unnamed;

import android.content.Context;

/**
 * Loads the function configuration at application start.
 */
public class ConfigInitializer {
    public static void init(Context context) {
        FunctionConfig functionConfig = new FunctionConfig(context);
        functionConfig.init();
    }
}
