package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the secure-pay flow: parses "k=v" parameter strings, shows the progress dialog and
 * reports pay events.
 */
public class UrlParser {
    /**
     * Parses "k1=v1&k2=v2" (split by separator) into a JSON object; parts without "=" are
     * skipped. Returns null for an empty string.
     */
    public static JSONObject parseParams(String params, String separator) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        JSONObject result = new JSONObject();
        String[] parts = params.split(java.util.regex.Pattern.quote(separator));
        for (String part : parts) {
            int index = part.indexOf('=');
            if (index <= 0) {
                continue;
            }
            try {
                result.put(part.substring(0, index), part.substring(index + 1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static ProgressDialog showProgressDialog(Context context, CharSequence title, CharSequence message,
                                                    boolean indeterminate, boolean cancelable) {
        return ProgressDialog.show(context, title, message, indeterminate, cancelable);
    }

    /**
     * Records a pay event with its code and detail (such as the installed file).
     */
    public static void report(String code, String detail) {
        StatisticsUtil.recordEvent(code + "." + detail);
    }
}
