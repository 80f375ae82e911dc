package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept in shared preferences ("expiring_preferences") for a number of seconds: a value read
 * after its time is gone and removed.
 */
public class ExpiringPreferences {

    private static final String PREFS_NAME = "expiring_preferences";
    private static final String EXPIRY_SUFFIX = "_expiry_time";

    private static ExpiringPreferences instance;

    private final SharedPreferences prefs;

    private ExpiringPreferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ExpiringPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new ExpiringPreferences(context);
        }
        return instance;
    }

    /** Keeps the value for the given seconds. */
    public void putString(String key, String value, int seconds) {
        prefs.edit()
                .putString(key, value)
                .putLong(key + EXPIRY_SUFFIX, System.currentTimeMillis() + seconds * 1000L)
                .apply();
    }

    /** The value, or null when there is none or its time is gone. */
    public String getString(String key) {
        long expiry = prefs.getLong(key + EXPIRY_SUFFIX, 0L);
        if (!prefs.contains(key) || (expiry > 0 && System.currentTimeMillis() > expiry)) {
            remove(key);
            return null;
        }
        return prefs.getString(key, null);
    }

    public void remove(String key) {
        prefs.edit().remove(key).remove(key + EXPIRY_SUFFIX).apply();
    }
}
