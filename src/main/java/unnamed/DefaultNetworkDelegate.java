/*
 * Opens and configures an HttpURLConnection from a ResponseInfo and returns it wrapped as a
 * Connection. intercept takes the URL, proxy, timeouts, TLS settings and method from the request.
 * It copies headers from the object returned by getResponseBody() into the connection, adding
 * Connection and, for body-carrying methods, Content-Length first, and then connects.
 * HurlConnection forwards header, status, output and close calls to that connection. To read a
 * response it picks the error stream for status 400 or higher and wraps it in GZIPInputStream when
 * the encoding is gzip.
 */
package unnamed;

import android.os.Build;

import com.yolanda.nohttp.RequestMethod;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * 基于HttpURLConnection的默认连接实现
 */
public class DefaultNetworkDelegate implements Interceptor {

    /**
     * Chunk size in bytes for chunked streaming mode: 256 * 1024 = 262144.
     */
    private static final int DEFAULT_CHUNKED_STREAMING_MODE = 256 * 1024;// 256k

    @Override
    public Connection intercept(ResponseInfo request) throws Exception {
        // The SDK level decides the default Connection header and whether the long overload of
        // setFixedLengthStreamingMode is tried.
        int sdkVersion = Build.VERSION.SDK_INT;

        URL finalUrl = new URL(request.getUrl());
        Proxy proxy = request.getProxy();
        HttpURLConnection httpURLConnection;
        if (proxy == null) {
            httpURLConnection = (HttpURLConnection) finalUrl.openConnection();
        } else {
            httpURLConnection = (HttpURLConnection) finalUrl.openConnection(proxy);
        }
        // The connect timeout is taken from getRetryCount() and the read timeout from
        // getReadTimeout(); HttpURLConnection reads both in milliseconds.
        httpURLConnection.setConnectTimeout(request.getRetryCount());
        httpURLConnection.setReadTimeout(request.getReadTimeout());
        // Redirects are not followed automatically, so a 3xx status reaches the caller unchanged.
        httpURLConnection.setInstanceFollowRedirects(false);
        // The socket factory and hostname verifier are applied only to HTTPS connections, and only
        // when the request supplies them; otherwise the platform defaults remain.
        if (httpURLConnection instanceof HttpsURLConnection) {
            SSLSocketFactory ssl = request.getSslSocketFactory();
            if (ssl != null) {
                ((HttpsURLConnection) httpURLConnection).setSSLSocketFactory(ssl);
            }
            HostnameVerifier hostnameVerifier = request.getHostnameVerifier();
            if (hostnameVerifier != null) {
                ((HttpsURLConnection) httpURLConnection).setHostnameVerifier(hostnameVerifier);
            }
        }
        httpURLConnection.setRequestMethod(request.getRequestMethod().toString());
        httpURLConnection.setDoInput(true);
        // On SDK below 21 a DELETE gets no output even when the method permits a body; see
        // requestBodyAllowed.
        boolean allowRequestBody = requestBodyAllowed(request.getRequestMethod());
        httpURLConnection.setDoOutput(allowRequestBody);

        // 添加请求头，判断是否有Connection的Header，没有则按系统版本设置一个
        ResponseBody2 responseBody = request.getResponseBody();
        // A Connection header already present is kept; when it is missing or empty, keep-alive is
        // set for SDK above 19 and close otherwise.
        List<String> connection = responseBody.getValues("Connection");
        if (connection == null || connection.size() == 0)
            responseBody.set("Connection", sdkVersion > 19 ? "keep-alive" : "close");
        // 如果允许请求体
        if (allowRequestBody) {
            // The body length comes from getStartTime(). Lengths below Integer.MAX_VALUE use the
            // int overload; larger ones need the long overload or chunked mode.
            long contentLength = request.getStartTime();
            if (contentLength < Integer.MAX_VALUE) {
                // 如果小于Integer.MAX_VALUE，直接使用setFixedLengthStreamingMode(int)
                httpURLConnection.setFixedLengthStreamingMode((int) contentLength);
            } else {
                if (sdkVersion >= 19) {
                    try {
                        // The long overload is looked up by reflection; if the lookup or the call
                        // throws, chunked mode with 262144-byte chunks is used instead.
                        Method method = httpURLConnection.getClass().getMethod("setFixedLengthStreamingMode", long.class);
                        method.invoke(httpURLConnection, contentLength);
                    } catch (Throwable e) {
                        // 如果没有这个方法，使用ChunkedStreamingMode
                        httpURLConnection.setChunkedStreamingMode(DEFAULT_CHUNKED_STREAMING_MODE);
                    }
                } else {
                    // Android4.4以下没有这个方法，使用ChunkedStreamingMode
                    httpURLConnection.setChunkedStreamingMode(DEFAULT_CHUNKED_STREAMING_MODE);
                }
            }

            // Set before the header loop below, so Content-Length is copied to the connection
            // along with the other headers.
            responseBody.set("Content-Length", Long.toString(contentLength));
        }
        // 添加其他请求头
        for (Map.Entry<String, String> entry : responseBody.getHeaderMap().entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Each header is logged as "key: value"; setRequestProperty replaces any earlier value
            // for the same key.
            HttpLogger.info(key + ": " + value);
            httpURLConnection.setRequestProperty(key, value);
        }
        // All properties and the streaming mode must be set before this call, because
        // HttpURLConnection rejects such changes once it is connected.
        httpURLConnection.connect();
        return new HurlConnection(httpURLConnection);
    }

    private static InputStream openInputStream(String encoding, HttpURLConnection connection) throws IOException {
        InputStream inputStream = connection.getInputStream();
        return wrapGzipIfNeeded(encoding, inputStream);
    }

    private static InputStream openErrorStream(String encoding, HttpURLConnection connection) throws IOException {
        InputStream errorStream = connection.getErrorStream();
        return wrapGzipIfNeeded(encoding, errorStream);
    }

    public static InputStream openResponseStream(int rc, String encoding, HttpURLConnection connection) throws IOException {
        // Status 400 or higher reads getErrorStream(), anything lower reads getInputStream(); e.g.
        // 404 takes the error stream and 304 the input stream.
        return (rc >= 400) ? openErrorStream(encoding, connection) : openInputStream(encoding, connection);
    }

    private static InputStream wrapGzipIfNeeded(String encoding, InputStream inputStream) throws IOException {
        // GZIPInputStream reads the gzip header in its constructor, so a malformed body can throw
        // IOException here.
        return ContentEncodingUtil.isGzipContent(encoding) ? new GZIPInputStream(inputStream) : inputStream;
    }

    private boolean requestBodyAllowed(RequestMethod requestMethod) {
        boolean allowRequestBody = requestMethod.allowRequestBody();
        // On SDK below 21, DELETE is forced to have no body even if allowRequestBody() says it
        // may.
        if (Build.VERSION.SDK_INT < 21 && allowRequestBody && requestMethod == RequestMethod.DELETE)
            allowRequestBody = false;
        return allowRequestBody;
    }

    /**
     * Connection backed by one HttpURLConnection; each method forwards to it.
     */
    public static class HurlConnection implements Connection {

        private HttpURLConnection connection;

        public HurlConnection(HttpURLConnection connection) {
            this.connection = connection;
        }

        @Override
        public Map<String, List<String>> getResponseHeaders() {
            return connection.getHeaderFields();
        }

        @Override
        public int getResponseCode() throws IOException {
            return connection.getResponseCode();
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            return connection.getOutputStream();
        }

        @Override
        public InputStream getInputStream(int responseCode, ResponseBody2 responseHeaders) throws IOException {
            // The value of responseHeaders.getMessage() is passed as the content encoding that
            // decides gzip wrapping.
            return openResponseStream(responseCode, responseHeaders.getMessage(), connection);
        }

        @Override
        public void close() throws IOException {
            ConnectionUtil.closeConnection(connection);
        }
    }
}
