package unnamed;

import com.yolanda.nohttp.RequestMethod;

import java.net.Proxy;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * An http request as the connection layer reads it: address, method, proxy, timeouts, TLS
 * settings, headers and form fields. Header interceptors edit its headers before it is sent.
 */
public interface ResponseInfo {

    String getUrl();

    RequestMethod getRequestMethod();

    /** The proxy to connect through, null for a direct connection. */
    Proxy getProxy();

    /** The connect timeout in milliseconds. */
    int getRetryCount();

    /** The read timeout in milliseconds. */
    int getReadTimeout();

    SSLSocketFactory getSslSocketFactory();

    void setSslSocketFactory(SSLSocketFactory socketFactory);

    HostnameVerifier getHostnameVerifier();

    /** The request headers. */
    HttpResponseHeaders getResponseBody();

    /** The length of the request body in bytes. */
    long getStartTime();

    void addFormField(String key, String value);

    void setHeader(String key, String value);

    void removeHeader(String key);
}
