package unnamed;

/**
 * Gets the packet bodies a session reads off its socket and the session's data status
 * (sent, send failed, server closed, out of memory...).
 */
public interface DataEvent {
    void onDataReceived(byte[] buffer, int offset, int length, int sessionType);

    void onDataStatusChanged(int sessionType, int status, BaseConnection session);
}
