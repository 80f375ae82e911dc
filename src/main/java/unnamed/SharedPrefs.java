/*
 * Static wrappers over Android SharedPreferences: the second argument names the preferences file
 * and the third names the entry in it. Every method first checks for a null context, then returns
 * a default or does nothing. Each write opens an editor and commits it synchronously, one commit
 * per call.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class SharedPrefs {

    /**
     * Gets infos.
     *
     * @param key  the key
     * @param type the type
     * @return the infos
     */
    public static boolean getBoolean(Context context, String key, String type, boolean defValue) {
        // A null context or missing preferences yields defValue; a stored value of another type
        // makes SharedPreferences throw ClassCastException.
        if (context == null) {
            return defValue;
        }
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        if (sp==null) {
            return defValue;
        }
        return sp.getBoolean(type, defValue);
    }

    /**
     * Same fallbacks as getBoolean, for int values.
     */
    public static int getInt(Context context, String key, String type, int defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        if (sp==null) {
            return defValue;
        }
        return sp.getInt(type, defValue);
    }

    /**
     * The default is fixed at 0 with no caller-supplied value, so a stored 0 and an absent entry
     * look the same.
     */
    public static long getLong(Context context, String key, String type) {
        if (context == null) {
            return 0L;
        }
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        if (sp==null) {
            return 0L;
        }

        // A null entry name returns 0 without reading the file.
        return type==null?0:sp.getLong(type, 0);
    }

    /**
     * Gets infos.
     *
     * @param key  the key
     * @param type the type
     * @return the infos
     */
    public static String getString(Context context, String key, String type) {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        if (sp==null) {
            return null;
        }
        // A null entry name and an absent entry both give null.
        return type==null?null:sp.getString(type, null);
    }

    /**
     * isContain is returned only when the preferences object is null; a null context gives false
     * whatever isContain is.
     */
    public static boolean contains(Context context, String key, String type,boolean isContain) {
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        if (sp==null) {
            return isContain;
        }

        return sp.contains(type);
    }

    public static void clearAll(Context context, String key) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        if (sp==null) {
            return;
        }
        // Removes entries one at a time through remove, each with its own commit, so n keys cost n
        // synchronous writes; an empty file does nothing.
        Map<String, ?> map = sp.getAll();
        if (map!=null) {
            Set<String> keySet = map.keySet();
            if (keySet!=null&&keySet.size()>0) {
                for (String keyStr : keySet) {
                    remove(context, key, keyStr);
                }
            }
        }
    }

    /**
     * Remove.
     *
     * @param context    the context
     * @param cookieName the cookie name
     * @param fieldName  the field name
     */
    public static void remove(Context context, String cookieName, String fieldName) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(cookieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(fieldName);
        // commit writes synchronously and returns whether it succeeded; the result is ignored, and
        // removing an absent field still commits.
        editor.commit();
    }

    /**
     * Puts infos.
     *
     * @param cookieName the key
     * @param fieldName  the field name
     * @param fieldVal   the field value
     */
    public static void putBoolean(Context context, String cookieName, String fieldName, boolean fieldVal) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(cookieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Overwrites any value already stored under fieldName, even one of another type.
        editor.putBoolean(fieldName, fieldVal);
        editor.commit();
    }

    public static void putInt(Context context, String cookieName, String fieldName, int fieldVal) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(cookieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(fieldName, fieldVal);
        editor.commit();
    }

    public static void putLong(Context context, String cookieName, String fieldName, long fieldVal) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(cookieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Stores epoch-millisecond timestamps or any other long; getLong reads it back with 0 as
        // the fallback.
        editor.putLong(fieldName, fieldVal);
        editor.commit();
    }

    /**
     * Puts infos.
     *
     * @param cookieName the key
     * @param fieldName  the field name
     * @param fieldVal   the field value
     */
    public static void putString(Context context, String cookieName, String fieldName, String fieldVal) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(cookieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // A null fieldVal is treated by Android the same as removing the field.
        editor.putString(fieldName, fieldVal);
        editor.commit();
    }
}
