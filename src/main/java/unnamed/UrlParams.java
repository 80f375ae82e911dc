/*
 * Turns a JSON object into a "^"-separated key=value string, adding action=ymtz when no action key
 * exists and prefixing the action pair with "client.html?". For {"a":1} the result is
 * "client.html?action=ymtz^a=1^".
 */
package unnamed;

import java.util.Iterator;

import org.json.JSONObject;

public class UrlParams {
    private static final String PARAM_SEPARATOR = "^";

    public static String toQueryString(JSONObject paramsJson) {
        Iterator keys = paramsJson.keys();
        StringBuilder s = new StringBuilder();
        while (keys.hasNext()) {
            Object next = keys.next();
            s.append(next);
            s.append("=");
            s.append(paramsJson.opt((String) next));
            // Every pair, including the last, is followed by "^", and pair order follows the
            // JSONObject's key iteration.
            s.append("^");
        }
        if (!paramsJson.has("action")) {
            s.insert(0, "action=ymtz^");
        }
        String sb = s.toString();
        // Prefixes the action parameter with "client.html?" unless that text is already present
        // anywhere.
        return !sb.contains("client.html?") ? sb.replaceFirst("(^|\\^)action=", "$1client.html?action=") : sb;
    }
}
