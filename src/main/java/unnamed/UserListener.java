package unnamed;

/**
 * Told when the quote user logs in (needRefresh when what the user sees must be reloaded) and
 * whenever the login state changes.
 */
public interface UserListener {
    void onLogin(boolean needRefresh);

    void onLoginStateChanged();
}
