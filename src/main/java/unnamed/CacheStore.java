/*
 * Keeps string values in a named preferences file and stamps the time of the first write under its
 * own key in that same file, so isExpired can measure a week from it. clear() wipes the stamp
 * along with the values, so the next putString starts a new week.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtanix.plat.android.HexinApplication;

/**
 * A small named key-value cache kept in preferences (for example the message channel list). A
 * store is stale a week after its first write; clear() empties it.
 */
public class CacheStore {

    private static final String DEFAULT_NAME = "_sp_cache_store";
    private static final String KEY_CREATED_TIME = "_created_time";
    /**
     * Seven days in milliseconds: 7 × 24 × 3600 × 1000 = 604,800,000.
     */
    private static final long EXPIRE_MS = 7 * 24 * 3600 * 1000L;

    private static CacheStore instance;

    private final String name;

    private CacheStore(String name) {
        this.name = name;
    }

    public static CacheStore create(String name) {
        return new CacheStore(name);
    }

    public static synchronized CacheStore getInstance() {
        if (instance == null) {
            instance = new CacheStore(DEFAULT_NAME);
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        Context context = HexinApplication.getInstance();
        // Null before the application object exists; each caller then reads the default or does
        // nothing.
        return context != null ? context.getSharedPreferences(name, Context.MODE_PRIVATE) : null;
    }

    public String getString(String key, String defaultValue) {
        SharedPreferences sp = getPreferences();
        return sp != null ? sp.getString(key, defaultValue) : defaultValue;
    }

    public void putString(String key, String value) {
        SharedPreferences sp = getPreferences();
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit().putString(key, value);
        // Only the first write after creation or clear() is stamped, so later writes do not push
        // the expiry back.
        if (!sp.contains(KEY_CREATED_TIME)) {
            editor.putLong(KEY_CREATED_TIME, System.currentTimeMillis());
        }
        editor.apply();
    }

    /**
     * True when the first write is more than a week old.
     */
    public boolean isExpired() {
        SharedPreferences sp = getPreferences();
        // A store never written to, or just cleared, counts as fresh.
        if (sp == null || !sp.contains(KEY_CREATED_TIME)) {
            return false;
        }
        return System.currentTimeMillis() - sp.getLong(KEY_CREATED_TIME, 0L) > EXPIRE_MS;
    }

    public void clear() {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            sp.edit().clear().apply();
        }
    }
}
