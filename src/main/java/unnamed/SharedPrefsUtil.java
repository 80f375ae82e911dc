package unnamed;

import android.content.Context;

/**
 * The preference helpers under another name: all of PreferenceUtil, plus the save* forms of put.
 */
public class SharedPrefsUtil extends PreferenceUtil {

    public static void saveBoolean(Context context, String spName, String key, boolean value) {
        putBoolean(context, spName, key, value);
    }

    public static void saveString(Context context, String spName, String key, String value) {
        putString(context, spName, key, value);
    }
}
