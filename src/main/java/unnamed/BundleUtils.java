package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads extras that come from outside (intents, push messages). A bundle from another app may hold
 * a class this app cannot unparcel, so a read that fails gives the default instead of throwing; so
 * does a null bundle. The push payload readers take the text a push channel delivered.
 */
public class BundleUtils {

    public static boolean isEmpty(Bundle bundle) {
        try {
            return bundle == null || bundle.isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public static String getString(Bundle bundle, String key) {
        try {
            return bundle == null ? null : bundle.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean getBoolean(Bundle bundle, String key) {
        try {
            return bundle != null && bundle.getBoolean(key);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static Parcelable getParcelable(Bundle bundle, String key) {
        try {
            return bundle == null ? null : bundle.getParcelable(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void remove(Bundle bundle, String key) {
        try {
            if (bundle != null) {
                bundle.remove(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getStringExtra(Intent intent, String key) {
        try {
            return intent == null ? null : intent.getStringExtra(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A pass-through push message is one JSON object: the value of its key, or the default when the
     * text is no JSON object or lacks the key.
     */
    public static String getPassThroughValue(String content, String key, String defaultValue) {
        if (TextUtils.isEmpty(content) || key == null) {
            return defaultValue;
        }
        try {
            return new JSONObject(content).optString(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * A clicked notification's message ("pushMsg") is a JSON array of one-key objects, e.g.
     * [{"title":"a"},{"url":"b"}]: the value of the first object that has the key, or the default.
     */
    public static String getNotificationValue(String content, String key, String defaultValue) {
        if (TextUtils.isEmpty(content) || key == null) {
            return defaultValue;
        }
        try {
            JSONArray array = new JSONArray(content);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null && item.has(key)) {
                    return item.optString(key, defaultValue);
                }
            }
        } catch (Exception e) {
            // not an array of pairs: nothing to read
        }
        return defaultValue;
    }
}
