package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写辅助类。
 */
public class SharedPrefsHelper {
    /** 集团广告的shared preference name */
    public static final String GROUP_AD_PREF_NAME = "sp_group_ad";

    /**
     * 根据SharedPreferences名字获取布尔值
     *
     * @param context
     *            上下文
     * @param spName
     *            SharedPreferences名字
     * @param key
     *            获取的布尔值的key
     * @param defaultValue
     *            该key对应的默认值
     * @return 根据key返回value，如果没有返回默认值
     */
    public static boolean getBooleanPref(Context context, String spName, String key, boolean defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        // Uses the private mode of the named preference file. A null context yields the default
        // instead of throwing.
        SharedPreferences preferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        if (preferences != null) {
            return preferences.getBoolean(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * 根据SharedPreferences名字获取long值
     *
     * @param context
     *            上下文
     * @param spName
     *            SharedPreferences名字
     * @param key
     *            获取的long值的key
     * @return 根据key返回value，如果没有返回0
     */
    public static long getLongPref(Context context, String spName, String key) {
        long result = 0;
        if (context == null) {
            return result;
        }
        SharedPreferences preferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // A null key is treated as missing and returns 0 without reading the preferences.
        if (preferences != null && key != null) {
            result = preferences.getLong(key, 0);
        }
        return result;
    }

    /**
     * 存入一个布尔值
     *
     * @param context
     *            上下文
     * @param prefName
     *            SharedPreferences名字
     * @param key
     *            存入到sharepreference中的key
     * @param value
     *            存入到sharepreference中对应key的值
     */
    public static void putBooleanPref(Context context, String prefName, String key, boolean value) {

        if (null == context) {
            return;
        }

        SharedPreferences prefer = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously on the calling thread and its boolean result is ignored.
        editor.commit();
    }

    /**
     * 存入一个Long值
     *
     * @param context
     *            上下文
     * @param prefName
     *            SharedPreferences名字
     * @param key
     *            存入到sharepreference中的key
     * @param value
     *            存入到sharepreference中对应key的值
     */
    public static void putLongPref(Context context, String prefName, String key, long value) {
        // Unlike the getters, a null preferences object from getSharedPreferences is not checked
        // here.
        if (null == context) {
            return;
        }
        SharedPreferences prefer = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putLong(key, value);
        // Synchronous write. Callers on the main thread block until it finishes.
        editor.commit();
    }
}
