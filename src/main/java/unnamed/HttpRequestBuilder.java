package unnamed;

import com.yolanda.nohttp.RequestMethod;

/**
 * Entry to the app's HTTP requests: makes an AppHttpRequest (GET, or POST by post) for a url.
 */
public class HttpRequestBuilder {

    public static AppHttpRequest get(String url) {
        return new AppHttpRequest(null, url);
    }

    public static AppHttpRequest create(String url) {
        return get(url);
    }

    public static AppHttpRequest newRequest(String url) {
        return get(url);
    }

    public static AppHttpRequest post(String url) {
        return new AppHttpRequest(RequestMethod.POST, null, url);
    }
}
