package unnamed;

/**
 * What a browser page of the simulated strategies opens (runtime parameter type 71): the kind of
 * URL (HTTGBrowserLayout.URL_TYPE_*), the list URL and the strategy's product id.
 */
public class BrowserParam {

    private final int urlType;
    private final String url;
    private final String productId;

    public BrowserParam(int urlType, String url, String productId) {
        this.urlType = urlType;
        this.url = url;
        this.productId = productId;
    }

    /** the kind of URL */
    public int e() {
        return urlType;
    }

    /** the product id */
    public String i() {
        return productId;
    }

    /** the list URL */
    public String l() {
        return url;
    }
}
