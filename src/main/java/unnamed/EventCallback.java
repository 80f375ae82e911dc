package unnamed;

/**
 * Told of a data event (what) on a requester's connection.
 */
public interface EventCallback {
    void onEventAction(int what, Connection conn);
}
