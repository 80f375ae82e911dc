package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers under which app version the quote auth data (champions.dat) was saved, so the auth
 * managers can tell data saved by an older version and send the sign again. The passport version
 * is the one saved with the older passport auth files, read back when only those are left.
 * start() reads both into memory; clear() forgets the champions version.
 */
public class ChampionStore {
    /** The app version the callers compare against. */
    private static final String APP_VERSION = "G037.08.55.1.32";
    private static final String SP_NAME = "champions_version";
    private static final String KEY_VERSION = "champions_version";
    private static final String KEY_PASSPORT_VERSION = "passport_version";

    private final SharedPreferences preferences;
    private String version;
    private String passportVersion;
    private boolean loaded;

    public ChampionStore(Context context) {
        this.preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public synchronized void start() {
        version = preferences.getString(KEY_VERSION, null);
        passportVersion = preferences.getString(KEY_PASSPORT_VERSION, null);
        loaded = true;
    }

    public synchronized String getVersion() {
        if (!loaded) {
            start();
        }
        return version;
    }

    public synchronized String getPassportVersion() {
        if (!loaded) {
            start();
        }
        return passportVersion;
    }

    public String getDefaultVersion() {
        return getPassportVersion();
    }

    /** The champions data just saved belongs to this app version. */
    public synchronized void saveVersion() {
        preferences.edit().putString(KEY_VERSION, APP_VERSION).commit();
        version = APP_VERSION;
        loaded = true;
    }

    public void updateVersion() {
        saveVersion();
    }

    public synchronized void clear() {
        preferences.edit().remove(KEY_VERSION).commit();
        version = null;
    }
}
