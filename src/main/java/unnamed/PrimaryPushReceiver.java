package unnamed;

/**
 * Receives the packets of the main (quote and trade) session, which may be compressed and answer
 * the session's handshake and behaviour reports; ConnectionManager.decodeData handles those.
 */
public class PrimaryPushReceiver extends PushReceiver {

    public PrimaryPushReceiver(ConnectionManager connectionManager) {
        super(connectionManager);
    }

    @Override
    protected ResponseData decode(byte[] data, int sessionType) {
        return connectionManager != null
                ? connectionManager.decodeData(data, 0, data.length, sessionType, this) : null;
    }
}
