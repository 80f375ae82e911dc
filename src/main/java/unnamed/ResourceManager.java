package unnamed;

import com.evtanix.plat.android.HexinApplication;

/**
 * The app's texts (page addresses, formats) read from its resources, for code that holds no
 * context of its own.
 */
public class ResourceManager {
    private static ResourceManager instance;

    private ResourceManager() {
    }

    public static synchronized ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    public String getString(int resId) {
        return HexinApplication.getInstance().getResources().getString(resId);
    }
}
