/*
 * Loads a flat JSON object into a static string map shared by the whole process. It reads a cache
 * file first and falls back to the bundled "scdjconfig" asset when that read gives null. Each key
 * is stored with its value taken through getString. A later load overwrites matching keys but
 * keeps keys the new JSON lacks. getConfigMap hands out this same live map.
 */
package unnamed;

import android.content.Context;
import android.util.SparseIntArray;

import com.evtanix.util.HexinUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScdjConfigLoader {

    private static final String TAG = "ScdjConfig";
    private static final String CONFIG_FILE_NAME = "scdjconfig";
    private static final String CONFIG_GROUP = "xxlbs";
    private static SparseIntArray sparseCache = new SparseIntArray();
    private static Map<String, String> confinMap = new HashMap<String, String>();


    public static Map<String, String> getConfigMap() {
        return confinMap;
    }

    private static void parseConfigObject(JSONObject json) throws JSONException {
        if (json == null || json == null) {
            return;
        }
        // Keys are copied one at a time. A JSONException partway through keeps the keys already
        // stored.
        Iterator<String> iter = json.keys();
        String key = null;
        while (iter.hasNext()) {
            key = iter.next();
            confinMap.put(key, json.getString(key));
        }
    }

    public static void loadConfig(Context context, String filePath) {
        if (context == null || filePath == null) {
            AmLog.debug(TAG, "parseConfig():context=" + context + ", filePath=" + filePath);
            return;
        }
        String cfg = HexinUtils.readStringCache(new File(filePath));
        if (cfg == null) {
            cfg = HexinUtils.readStringFromAssets(context.getAssets(), CONFIG_FILE_NAME);
        }

        // Parse failures are only logged. Whatever the map held before stays in place.
        try {
            JSONObject json = new JSONObject(cfg);
            parseConfigObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            AmLog.debug(TAG, "parseConfig():JSONException=" + e);
        } catch (Exception e) {
            e.printStackTrace();
            AmLog.debug(TAG, "parseConfig():Exception=" + e);
        }
    }

}
