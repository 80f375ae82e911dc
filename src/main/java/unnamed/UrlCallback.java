package unnamed;

/**
 * A page component that takes a url returned by another activity.
 */
public interface UrlCallback {
    void callBackUrl(String url);
}
