package unnamed;

import android.content.Context;

/**
 * Sets up the themed resources (day/night) at application start.
 */
public class ResourceInitializer {
    public static void init(Context context) {
        ThemeObserverHub.init(context);
    }
}
