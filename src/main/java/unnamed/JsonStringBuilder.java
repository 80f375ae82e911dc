package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a JSON object by chained puts; a value that cannot be put is left out.
 */
public class JsonStringBuilder {
    private final JSONObject object = new JSONObject();

    public JsonStringBuilder put(String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            AmLog.logError("JsonStringBuilder", "put " + key + " failed: " + e.getMessage());
        }
        return this;
    }

    public JSONObject build() {
        return object;
    }
}
