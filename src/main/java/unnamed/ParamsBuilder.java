/*
 * Gathers key-value parameters in a map through chained calls and renders them as a JSONObject or
 * its text.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ParamsBuilder {

    private Map<String, Object> params = new HashMap<>();

    public ParamsBuilder() {
    }

    /**
     * A null key is skipped, and a null value is stored as an empty string.
     */
    public ParamsBuilder put(String key, Object obj) {
        if (key == null) {
            return this;
        }
        params.put(key, obj == null ? "" : obj);
        return this;
    }

    public ParamsBuilder putAll(Map<String, Object> param) {
        params.putAll(param);
        return this;
    }

    /**
     * An empty builder gives null here and an empty string from toString.
     */
    public JSONObject toJson() {
        if (params.isEmpty()) {
            return null;
        }
        return new JSONObject(params);
    }

    @Override
    public String toString() {
        JSONObject json = toJson();
        return json == null ? "" : json.toString();
    }
}
