package unnamed;

/**
 * A page that waits in ObserverRegistry for the result of an interaction (e.g. a risk dialog the
 * user answered): update gets the result code.
 */
public interface ComponentPage {
    void update(int value);
}
