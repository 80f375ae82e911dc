package unnamed;

/**
 * A page view that handles keys itself (the back key first): onKeyDown returns true when it used
 * the key, so the page stack does not act on it as well.
 */
public interface KeyHandleable {
    boolean onKeyDown(int keyCode);
}
