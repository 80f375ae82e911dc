package unnamed;

/**
 * Told when a session's connection status changes (connecting, connected, failed, closed...).
 */
public interface TradeEvent {
    void onSessionStatusChanged(BaseConnection session, int status);
}
