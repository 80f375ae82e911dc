package unnamed;

/**
 * A page holding a web view that must follow the trade account: told when the account changes,
 * with the address (or script) to load and whether it is added to the page history.
 */
public interface WebViewHost {

    void notifyAccountChanged(String url, boolean isNeedAdd);
}
