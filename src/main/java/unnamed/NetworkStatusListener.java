package unnamed;

/**
 * Told by the service when the device's network goes up, is coming up or goes down.
 */
public interface NetworkStatusListener {
    void onNetworkConnected(int networkType);

    void onNetworkConnecting(int networkType);

    void onNetworkDisconnected(int networkType);
}
