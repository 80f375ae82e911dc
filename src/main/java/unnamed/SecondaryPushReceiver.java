package unnamed;

/**
 * Receives the packets of the news session; ConnectionManager.decodeFrame checks that each one
 * answers a package still waited for.
 */
public class SecondaryPushReceiver extends PushReceiver {

    public SecondaryPushReceiver(ConnectionManager connectionManager) {
        super(connectionManager);
    }

    @Override
    protected ResponseData decode(byte[] data, int sessionType) {
        return connectionManager != null
                ? connectionManager.decodeFrame(data, 0, data.length, sessionType, this) : null;
    }
}
