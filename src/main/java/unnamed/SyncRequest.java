package unnamed;

import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;

import java.io.IOException;
import java.io.OutputStream;

import javax.net.ssl.SSLSocketFactory;

/**
 * A request run at once on the calling thread (NoHttp.executeSync): url, method, headers and body
 * to send, how it uses the cache (getCacheMode, keyed by getTag2), and how the response body is
 * turned into a T.
 */
public interface SyncRequest<T> {

    String getUrl();

    RequestMethod getRequestMethod();

    /**
     * The request headers; Content-Type here describes the body.
     */
    HttpResponseHeaders getHeaders();

    /**
     * Writes the body; called only for methods that allow one.
     */
    void writeBody(OutputStream out) throws IOException;

    CacheMode getCacheMode();

    /**
     * Cache key: the cache URL when one is set, else the request URL.
     */
    String getTag2();

    Object getTag();

    boolean isCanceled();

    /** Connect and read timeout in milliseconds; 0 leaves the executor's own. */
    default int getTimeout() {
        return 0;
    }

    /** Whether an https request accepts any host name in the server's certificate. */
    default boolean isAllowAllHostnameVerifier() {
        return false;
    }

    /** The socket factory an https request connects with; null leaves the platform's. */
    default SSLSocketFactory getSslSocketFactory() {
        return null;
    }

    /**
     * Turns the response body into the result.
     */
    T parseResponse(HttpResponseHeaders response, byte[] responseBody) throws Throwable;
}
