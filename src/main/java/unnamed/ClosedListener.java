package unnamed;

/**
 * Added to the session (CommunicationBridge.addListener): told when the session has closed.
 */
public interface ClosedListener {
    void onClosed();
}
