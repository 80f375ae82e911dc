package unnamed;

import android.text.TextUtils;

import com.yolanda.nohttp.RequestMethod;

import java.util.Map;

public class HttpRequest3 extends ParamBuilder<HttpRequest3> {

    public HttpRequest3(Object tag, String url) {
        super(RequestMethod.GET);
        this.url = url;
        this.tag = tag;
    }

    @Override
    public HttpRequest3 putByte(String key, byte value) {
        return appendParam(key, Integer.toString(value));
    }

    @Override
    public HttpRequest3 putChar(String key, char value) {
        return appendParam(key, String.valueOf(value));
    }

    @Override
    public HttpRequest3 putDouble(String key, double value) {
        return appendParam(key, Double.toString(value));
    }

    @Override
    public HttpRequest3 putInt(String key, int value) {
        return appendParam(key, Integer.toString(value));
    }

    @Override
    public HttpRequest3 putLong(String key, long value) {
        return appendParam(key, Long.toString(value));
    }

    // Appends key=value to the URL's query string, adding '?' or '&' as needed.
    @Override
    public HttpRequest3 appendParam(String key, String value) {
        // A null or empty url leaves the request unchanged, so every parameter is dropped without
        // notice, including those from the put helpers and putAll.
        if (!TextUtils.isEmpty(url)){
            int qIndex = url.indexOf("?");
            if (qIndex < 0) {
                url += "?";
            } else if (qIndex != url.length() -1) {
                url += "&";
            }
            url += key + "=" + value;
        }
        return this;
    }

    @Override
    public HttpRequest3 putShort(String key, short value) {
        return appendParam(key, Integer.toString(value));
    }

    @Override
    public HttpRequest3 putBoolean(String key, boolean value) {
        return appendParam(key, Boolean.toString(value));
    }

    @Override
    public HttpRequest3 putAll(Map<String, String> params) {
        // A null or empty map does nothing. Otherwise pairs are appended in the map's iteration
        // order.
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                appendParam(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    @Override
    public HttpRequest3 putIf(boolean condition, String key, String value) {
        if (condition) {
            // Even when the condition holds, an empty or null value is still skipped.
            putIfNotEmpty(key, value);
        }
        return this;
    }

    @Override
    public HttpRequest3 putIfNotEmpty(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            appendParam(key, value);
        }
        return this;
    }
}
