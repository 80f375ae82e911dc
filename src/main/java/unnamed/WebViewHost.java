package unnamed;

/**
 * A page holding a web view that RuntimeDataManager tells of account changes (login, logout):
 * it loads the given url, a javascript call, into its page.
 */
public interface WebViewHost {

    void notifyAccountChanged(String url, boolean isNeedAdd);
}
