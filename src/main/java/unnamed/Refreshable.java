package unnamed;

/**
 * A quote view whose shown data can be dropped before the next refresh: clear() empties what it
 * shows (or marks it stale) so the reply to the next request fills it again.
 */
public interface Refreshable {

    void clear();
}
