package unnamed;

/**
 * Entry to the app's HTTP requests: makes an HttpRequest3 (GET) for a url.
 */
public class HttpRequestBuilder {

    public static HttpRequest3 get(String url) {
        return new HttpRequest3(null, url);
    }

    public static HttpRequest3 create(String url) {
        return get(url);
    }
}
