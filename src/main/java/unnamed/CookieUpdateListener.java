package unnamed;

/**
 * Told when a browser page has changed the user-info cookie.
 */
public interface CookieUpdateListener {
    void notityUserInfoCookieUpdate(String cookie);
}
