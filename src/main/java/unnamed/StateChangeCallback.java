/*
 * Receives one result carrying both the network-connected and logged-in flags.
 */
package unnamed;

public interface StateChangeCallback {
    void onResult(boolean isNetworkConnected, boolean logined);
}
