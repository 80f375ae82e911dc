package unnamed;

import com.yolanda.nohttp.RequestMethod;

/**
 * Entry to the app's HTTP requests: makes an HttpRequest3 (GET, or POST by post) for a url.
 */
public class HttpRequestBuilder {

    public static HttpRequest3 get(String url) {
        return new HttpRequest3(null, url);
    }

    public static HttpRequest3 create(String url) {
        return get(url);
    }

    public static HttpRequest3 newRequest(String url) {
        return get(url);
    }

    public static HttpRequest3 post(String url) {
        return new HttpRequest3(RequestMethod.POST, null, url);
    }
}
