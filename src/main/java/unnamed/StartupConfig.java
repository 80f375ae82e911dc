package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtanix.plat.android.HexinApplication;

/**
 * The start-up record of the app: when it was first started and how many times it has started.
 * load() reads it and counts this start.
 */
public class StartupConfig {
    private static final String PREFS = "startup_config";
    private static final String KEY_FIRST_START = "first_start_time";
    private static final String KEY_START_COUNT = "start_count";
    private static final StartupConfig INSTANCE = new StartupConfig();

    private boolean loaded;
    private long firstStartTime;
    private int startCount;

    private StartupConfig() {
    }

    public static StartupConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Counts this start once per process.
     */
    public synchronized void load() {
        if (loaded) {
            return;
        }
        Context context = HexinApplication.getInstance();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        firstStartTime = prefs.getLong(KEY_FIRST_START, System.currentTimeMillis());
        startCount = prefs.getInt(KEY_START_COUNT, 0) + 1;
        loaded = true;
        prefs.edit().putLong(KEY_FIRST_START, firstStartTime).putInt(KEY_START_COUNT, startCount).apply();
    }
}
