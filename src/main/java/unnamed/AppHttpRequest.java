package unnamed;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.SyncRequestExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppHttpRequest extends ParamBuilder<AppHttpRequest> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private boolean cacheEnabled;
    private int timeout;
    private boolean allowAllHostnameVerifier;
    private SslConfig sslConfig;

    private final EmptyPayload headers = new EmptyPayload();
    private boolean sync;

    private String fileName;
    private String savePath;
    private boolean overwrite;
    private ResponseParser parser;

    public AppHttpRequest(Object tag, String url) {
        this(RequestMethod.GET, tag, url);
    }

    /** A request by the given method; its parameters still go in the url's query string. */
    public AppHttpRequest(RequestMethod method, Object tag, String url) {
        super(method);
        this.url = url;
        this.tag = tag;
    }

    @Override
    public AppHttpRequest putByte(String key, byte value) {
        return appendParam(key, Integer.toString(value));
    }

    @Override
    public AppHttpRequest putChar(String key, char value) {
        return appendParam(key, String.valueOf(value));
    }

    @Override
    public AppHttpRequest putDouble(String key, double value) {
        return appendParam(key, Double.toString(value));
    }

    @Override
    public AppHttpRequest putInt(String key, int value) {
        return appendParam(key, Integer.toString(value));
    }

    @Override
    public AppHttpRequest putLong(String key, long value) {
        return appendParam(key, Long.toString(value));
    }

    // Appends key=value to the URL's query string, adding '?' or '&' as needed.
    @Override
    public AppHttpRequest appendParam(String key, String value) {
        // A null or empty url leaves the request unchanged, so every parameter is dropped without
        // notice, including those from the put helpers and putAll.
        if (!TextUtils.isEmpty(url)){
            int qIndex = url.indexOf("?");
            if (qIndex < 0) {
                url += "?";
            } else if (qIndex != url.length() -1) {
                url += "&";
            }
            url += key + "=" + Uri.encode(value);
        }
        return this;
    }

    @Override
    public AppHttpRequest putShort(String key, short value) {
        return appendParam(key, Integer.toString(value));
    }

    @Override
    public AppHttpRequest putBoolean(String key, boolean value) {
        return appendParam(key, Boolean.toString(value));
    }

    @Override
    public AppHttpRequest putAll(Map<String, String> params) {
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
    public AppHttpRequest putIf(boolean condition, String key, String value) {
        if (condition) {
            // Even when the condition holds, an empty or null value is still skipped.
            putIfNotEmpty(key, value);
        }
        return this;
    }

    @Override
    public AppHttpRequest putIfNotEmpty(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            appendParam(key, value);
        }
        return this;
    }

    /** With the cache on, a fresh cached answer is served and a stale one revalidated. */
    public AppHttpRequest setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
        return this;
    }

    /** Connect and read timeout in milliseconds. */
    public AppHttpRequest setTimeout(int timeoutMillis) {
        this.timeout = timeoutMillis;
        return this;
    }

    /** With true an https request accepts any host name in the server's certificate. */
    public AppHttpRequest setAllowAllHostnameVerifier(boolean allowAll) {
        this.allowAllHostnameVerifier = allowAll;
        return this;
    }

    /** The same as setAllowAllHostnameVerifier. */
    public AppHttpRequest setFlag(boolean allowAll) {
        return setAllowAllHostnameVerifier(allowAll);
    }

    /**
     * An https request connects with the config's socket factory, or else with the platform's
     * limited to the config's protocols and cipher suites.
     */
    public AppHttpRequest setSslConfig(SslConfig config) {
        this.sslConfig = config;
        return this;
    }

    /** The parameters go into the query string, in the map's order. */
    public AppHttpRequest setQueryString(Map<String, String> params) {
        return putAll(params);
    }

    public AppHttpRequest param(String key, String value) {
        return appendParam(key, value);
    }

    public AppHttpRequest addParam(String key, String value) {
        return appendParam(key, value);
    }

    public AppHttpRequest addParam(String key, int value) {
        return appendParam(key, String.valueOf(value));
    }

    /** Sets a request header, replacing any value it had. */
    public AppHttpRequest header(String key, String value) {
        headers.set(key, value);
        return this;
    }

    /** Sets the app's common request headers (the User-Agent the servers expect). */
    public AppHttpRequest headers(RequestHeaders requestHeaders) {
        for (Map.Entry<String, String> entry : RequestHeaders.getHeaders().headersMap.entrySet()) {
            header(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public AppHttpRequest withHeaders(RequestHeaders requestHeaders) {
        return headers(requestHeaders);
    }

    public AppHttpRequest addHeaders(RequestHeaders requestHeaders) {
        return headers(requestHeaders);
    }

    public AppHttpRequest setHeaders(RequestHeaders requestHeaders) {
        return headers(requestHeaders);
    }

    public AppHttpRequest params(Map<String, String> params) {
        return putAll(params);
    }

    /** With sync set, enqueue too sends on the calling thread and answers there. */
    public AppHttpRequest setSync(boolean sync) {
        this.sync = sync;
        return this;
    }

    /** The cache mode: only the network, or the cache as setCacheEnabled(true) uses it. */
    public AppHttpRequest setCacheMode(CacheMode mode) {
        cacheEnabled = mode != CacheMode.ONLY_REQUEST_NETWORK;
        return this;
    }

    /** Sets the header only when the condition holds. */
    public AppHttpRequest setHeaderWhen(boolean condition, String key, String value) {
        if (condition) {
            header(key, value);
        }
        return this;
    }

    /** The name the downloaded file is saved under. */
    public AppHttpRequest setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /** The folder the downloaded file is saved in. */
    public AppHttpRequest setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    /** With false a file already saved under the name is kept and not downloaded again. */
    public AppHttpRequest setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
        return this;
    }

    public AppHttpRequest setParser(ResponseParser parser) {
        this.parser = parser;
        return this;
    }

    /**
     * Downloads the url into the save path's file on the calling thread and reports to the
     * listener, which gets the parser's data from the saved file. Without overwrite a file already
     * saved is not downloaded again.
     */
    public void setListener(HttpListener listener) {
        File file = new File(savePath, fileName);
        if (overwrite || !file.isFile()) {
            HttpResponse<byte[]> response = executeBytes();
            byte[] body = response.isSuccessful() ? response.get() : null;
            listener.onResponse(0, response.isSuccessful(), 0, response.getHeaders(), body == null ? 0 : body.length);
            if (body == null) {
                listener.onError(0, response.getError());
                return;
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(body);
            } catch (IOException e) {
                file.delete();
                listener.onError(0, e);
                return;
            }
        }
        String data = parser == null ? file.getPath() : parser.parse(file.getPath());
        if (data == null) {
            listener.onError(0, new IOException("Nothing saved in " + file));
        } else {
            listener.onData(0, data);
        }
    }

    /** Sends the request on the calling thread; the body is kept as bytes. */
    public HttpResponse<byte[]> executeBytes() {
        return SyncRequestExecutor.INSTANCE.execute(this.<byte[]>toRequest(byte[].class));
    }

    /** Sends the request on the calling thread; the body is read as a String. */
    public HttpResponse<String> execute() {
        return SyncRequestExecutor.INSTANCE.execute(toRequest(String.class));
    }

    /** The body as a String, or "" when the request failed. */
    public String requestString() {
        HttpResponse<String> response = execute();
        return response.isSuccessful() ? response.get() : "";
    }

    /** The body as a JSONObject, or an empty one when the request failed. */
    public JSONObject requestJson() {
        HttpResponse<JSONObject> response = SyncRequestExecutor.INSTANCE.execute(this.<JSONObject>toRequest(JSONObject.class));
        return response.isSuccessful() ? response.get() : new JSONObject();
    }

    /** The body's bytes, or an empty array when the request failed. */
    public byte[] toBytes() {
        HttpResponse<byte[]> response = SyncRequestExecutor.INSTANCE.execute(this.<byte[]>toRequest(byte[].class));
        return response.isSuccessful() ? response.get() : new byte[0];
    }

    /**
     * Sends the request on a background thread and answers on the main thread; the body is parsed
     * into the type argument the callback declares.
     */
    public <T> void enqueue(final HttpCallback<T> callback) {
        final SyncRequest<T> request = toRequest(resultType(callback));
        if (sync) {
            HttpResponse<T> response = SyncRequestExecutor.INSTANCE.execute(request);
            if (response.isSuccessful()) {
                callback.onSuccess(response.getStatusCode(), response);
            } else {
                callback.onFailure(response.getStatusCode(), response);
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResponse<T> response = SyncRequestExecutor.INSTANCE.execute(request);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.getStatusCode(), response);
                        } else {
                            callback.onFailure(response.getStatusCode(), response);
                        }
                    }
                });
            }
        }, "AppHttpRequest").start();
    }

    /** The same as enqueue. */
    public <T> void execute(HttpCallback<T> callback) {
        enqueue(callback);
    }

    private static Type resultType(HttpCallback<?> callback) {
        for (Type type : callback.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == HttpCallback.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        return String.class;
    }

    private <T> SyncRequest<T> toRequest(final Type resultType) {
        final String requestUrl = url;
        final Object requestTag = tag;
        final CacheMode cacheMode = cacheEnabled ? CacheMode.DEFAULT : CacheMode.ONLY_REQUEST_NETWORK;
        final int requestTimeout = timeout;
        final boolean allowAllHosts = allowAllHostnameVerifier;
        final SslConfig requestSsl = sslConfig;
        return new SyncRequest<T>() {
            @Override
            public String getUrl() {
                return requestUrl;
            }

            @Override
            public RequestMethod getRequestMethod() {
                return method;
            }

            @Override
            public HttpResponseHeaders getHeaders() {
                return headers;
            }

            @Override
            public void writeBody(OutputStream out) {
                // Parameters travel in the url's query string.
            }

            @Override
            public CacheMode getCacheMode() {
                return cacheMode;
            }

            @Override
            public String getTag2() {
                return requestUrl;
            }

            @Override
            public Object getTag() {
                return requestTag;
            }

            @Override
            public boolean isCanceled() {
                return false;
            }

            @Override
            public int getTimeout() {
                return requestTimeout;
            }

            @Override
            public boolean isAllowAllHostnameVerifier() {
                return allowAllHosts;
            }

            @Override
            public SSLSocketFactory getSslSocketFactory() {
                if (requestSsl == null || !requestSsl.isEnabled()) {
                    return null;
                }
                if (requestSsl.getSocketFactory() != null) {
                    return requestSsl.getSocketFactory();
                }
                return new TlsSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory(),
                        requestSsl.getSupportedProtocols(), requestSsl.getCipherSuites());
            }

            @Override
            @SuppressWarnings("unchecked")
            public T parseResponse(HttpResponseHeaders response, byte[] responseBody) throws Throwable {
                if (resultType == byte[].class) {
                    return (T) responseBody;
                }
                String charset = response.getCharset();
                String text = new String(responseBody, charset == null ? Charset.forName("UTF-8") : Charset.forName(charset));
                if (resultType == JSONObject.class) {
                    return (T) new JSONObject(text);
                }
                if (resultType == JSONArray.class) {
                    return (T) new JSONArray(text);
                }
                return (T) text;
            }
        };
    }
}
