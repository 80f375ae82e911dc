package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.HttpCookie;
import java.net.URI;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http headers, names without regard to case, each name holding one or more values. Starts empty.
 * The status code and message of a response are kept under the pseudo headers ResponseCode and
 * ResponseMessage.
 */
public class EmptyPayload extends ListMultiMap<String, String> implements HttpResponseHeaders {

    public static final String RESPONSE_MESSAGE = "ResponseMessage";

    /**
     * RFC 1123 dates, as http headers carry them.
     */
    private static final String DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss 'GMT'";

    public EmptyPayload() {
        super(new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER));
    }

    private String first(String name) {
        return getElement(name, 0);
    }

    private long firstDate(String name) {
        String value = first(name);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(value).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    @Override
    public int getStatusCode() {
        try {
            return Integer.parseInt(first(RESPONSE_CODE));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The status code when it tells of an error (400 and above), else 0.
     */
    @Override
    public int getErrorCode() {
        int code = getStatusCode();
        return code >= 400 ? code : 0;
    }

    @Override
    public String getMessage() {
        return first(RESPONSE_MESSAGE);
    }

    @Override
    public String getLocation() {
        return first(LOCATION);
    }

    @Override
    public String getEncoding() {
        return first(CONTENT_ENCODING);
    }

    @Override
    public String getContentType() {
        return first(CONTENT_TYPE);
    }

    /**
     * The charset parameter of Content-Type, null when there is none.
     */
    @Override
    public String getCharset() {
        String contentType = getContentType();
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && "charset".equalsIgnoreCase(pair[0].trim())) {
                    return pair[1].trim().replace("\"", "");
                }
            }
        }
        return null;
    }

    @Override
    public String getHeaderValue() {
        return first(CONTENT_LENGTH);
    }

    /**
     * All headers as a JSON object of name to an array of values; parseBody reads it back.
     */
    @Override
    public String getBodyString() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, List<String>> entry : entrySet()) {
                json.put(entry.getKey(), new JSONArray(entry.getValue()));
            }
        } catch (JSONException e) {
            HttpLogger.error(e);
        }
        return json.toString();
    }

    @Override
    public long getExpires() {
        return firstDate(EXPIRES);
    }

    @Override
    public long getLastModified() {
        return firstDate(LAST_MODIFIED);
    }

    @Override
    public String getETag() {
        return first(ETAG);
    }

    @Override
    public long getDate() {
        return firstDate(DATE);
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        return getMap();
    }

    @Override
    public List<HttpCookie> getCookies() {
        List<HttpCookie> cookies = new ArrayList<HttpCookie>();
        List<String> values = get(SET_COOKIE);
        if (values != null) {
            for (String value : values) {
                try {
                    cookies.addAll(HttpCookie.parse(value));
                } catch (IllegalArgumentException e) {
                    HttpLogger.warn(e);
                }
            }
        }
        return cookies;
    }

    /**
     * Hands the Set-Cookie headers to the cookie handler for the given uri.
     */
    @Override
    public void loadCookies(URI uri, CookieHandler ch) {
        try {
            ch.put(uri, getHeaders());
        } catch (IOException e) {
            HttpLogger.error(e);
        }
    }

    /**
     * Replaces the headers with those of a JSON object written by getBodyString.
     */
    @Override
    public void parseBody(String encode) throws JSONException {
        JSONObject json = new JSONObject(encode);
        clear();
        JSONArray names = json.names();
        if (names == null) {
            return;
        }
        for (int i = 0; i < names.length(); i++) {
            String name = names.getString(i);
            JSONArray values = json.optJSONArray(name);
            if (values == null) {
                addValue(name, json.getString(name));
            } else {
                for (int j = 0; j < values.length(); j++) {
                    addValue(name, values.getString(j));
                }
            }
        }
    }

    /**
     * One value per name: several values are joined with ",", cookies with "; ".
     */
    @Override
    public Map<String, String> getHeaderMap() {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (Map.Entry<String, List<String>> entry : entrySet()) {
            String separator = COOKIE.equalsIgnoreCase(entry.getKey()) ? "; " : ",";
            map.put(entry.getKey(), TextUtils.join(separator, entry.getValue()));
        }
        return map;
    }

    /**
     * Takes every header of the given response, its values replacing those held under the same
     * name.
     */
    @Override
    public void addResponse(HttpResponseHeaders response) {
        for (Map.Entry<String, List<String>> entry : response.entrySet()) {
            replaceValues(entry.getKey(), new ArrayList<String>(entry.getValue()));
        }
    }

    /**
     * Drops every header name the given response holds.
     */
    @Override
    public void removeResponse(HttpResponseHeaders response) {
        for (String name : response.keySet()) {
            remove(name);
        }
    }
}
