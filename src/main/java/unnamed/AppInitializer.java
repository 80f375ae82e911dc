package unnamed;

import com.evtanix.app.QsConfigManager;
import com.evtanix.plat.android.HexinApplication;

/**
 * Start work that runs once per process: prepare() makes sure the function table is loaded
 * before the broker config, whose values override it, is read; init() runs when the main screen
 * is up and brings the broker config up to date (fetched when stale, else read from its cache).
 */
public final class AppInitializer {
    public static final AppInitializer INSTANCE = new AppInitializer();

    private boolean prepared;
    private boolean initialized;

    private AppInitializer() {
    }

    public synchronized void prepare() {
        if (prepared) {
            return;
        }
        prepared = true;
        if (!FunctionConfig.isLoaded()) {
            ConfigInitializer.init(HexinApplication.getInstance());
        }
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        prepare();
        QsConfigManager.getInstance().loadConfigs();
    }
}
