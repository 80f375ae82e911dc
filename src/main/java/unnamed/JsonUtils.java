package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns JSON text into maps and lists of maps. Malformed text throws; null text gives an empty map
 * or a null list.
 */
public class JsonUtils {
    /**
     * The members of a JSON object; nested objects and arrays stay as their JSON text.
     */
    public static Map<String, String> parseObject(String json) throws JSONException {
        Map<String, String> result = new HashMap<String, String>();
        if (json == null) {
            return result;
        }
        JSONObject object = new JSONObject(json);
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.get(key);
            result.put(key, value == JSONObject.NULL ? null : value.toString());
        }
        return result;
    }

    /**
     * A JSON array of objects as a list of string maps.
     */
    public static List<Map<String, String>> parseList(String json) throws JSONException {
        if (json == null) {
            return null;
        }
        JSONArray array = new JSONArray(json);
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            Map<String, String> map = new HashMap<String, String>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
            list.add(map);
        }
        return list;
    }
}
