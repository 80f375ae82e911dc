package unnamed;

import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * 网页白名单: the hosts a web page may load resources from. The list is fetched at start-up and
 * kept in memory and in a preference file; requests to other hosts are blocked and recorded.
 */
public class WhiteListManager {

    private static final String SP_NAME = "sp_webview_whitelist";
    private static final String KEY_DATA = "whitelist_data";
    private static final String KEY_TIME = "whitelist_time";
    private static final String KEY_INTERCEPTED = "whitelist_intercepted";

    private static Set<String> hosts;

    /** The function.properties switch webview_whitelist turns the check on with 10000. */
    public static boolean isSwitchOn() {
        return MiddlewareProxy.getFunctionManager() != null
                && MiddlewareProxy.getFunctionManager().getFunctionValueOrDefault(FunctionConfig.WEBVIEW_WHITELIST, 0) == FunctionConfig.intTenThousand;
    }

    /**
     * Takes the server reply, either a JSON array of hosts or an object with the array under
     * "data", into memory and stores it with the time of the request.
     */
    public static synchronized void stuffDataAndSaveToLocal(String data, String time) {
        Set<String> parsed = parse(data);
        if (parsed == null) {
            return;
        }
        hosts = parsed;
        PreferenceUtil.putString(SP_NAME, KEY_DATA, data);
        PreferenceUtil.putString(SP_NAME, KEY_TIME, time);
    }

    /** True when the check is on, a list is known and host is neither on it nor below one of its domains. */
    public static boolean shouldInterceptRequest(String host) {
        if (TextUtils.isEmpty(host) || !isSwitchOn()) {
            return false;
        }
        Set<String> list = getHosts();
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (String allowed : list) {
            if (host.equals(allowed) || host.endsWith("." + allowed)) {
                return false;
            }
        }
        return true;
    }

    /** Records a blocked url with the page that asked for it and the time it was blocked. */
    public static synchronized void saveTimestamp(String url, String pageUrl) {
        JSONObject records;
        try {
            String saved = PreferenceUtil.getString(SP_NAME, KEY_INTERCEPTED);
            records = TextUtils.isEmpty(saved) ? new JSONObject() : new JSONObject(saved);
            JSONObject record = new JSONObject();
            record.put("page", pageUrl == null ? "" : pageUrl);
            record.put("time", System.currentTimeMillis());
            records.put(url, record);
        } catch (JSONException e) {
            return;
        }
        PreferenceUtil.putString(SP_NAME, KEY_INTERCEPTED, records.toString());
    }

    private static synchronized Set<String> getHosts() {
        if (hosts == null) {
            hosts = parse(PreferenceUtil.getString(SP_NAME, KEY_DATA));
        }
        return hosts;
    }

    private static Set<String> parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            String text = data.trim();
            JSONArray array = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text).optJSONArray("data");
            if (array == null) {
                return null;
            }
            Set<String> result = new HashSet<>();
            for (int i = 0; i < array.length(); i++) {
                String host = array.optString(i).trim();
                if (!host.isEmpty()) {
                    result.add(host);
                }
            }
            return result;
        } catch (JSONException e) {
            return null;
        }
    }
}
