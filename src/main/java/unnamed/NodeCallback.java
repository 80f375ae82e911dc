package unnamed;

/**
 * Receives the data a first-page node fetched (from its cache or the server).
 */
public interface NodeCallback {
    void notifyNodeDataArrive(Object data);
}
