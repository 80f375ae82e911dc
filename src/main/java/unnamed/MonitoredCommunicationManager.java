package unnamed;

/**
 * A connection manager of its own that tells a subclass each state its main session goes through
 * (4 connected, 7 closed, 8 failed, 10 timed out); the server connection test counts on it.
 */
public class MonitoredCommunicationManager extends MainCommunicationManager {

    public void initialize(ServerConfig serverConfig, int status, LoginUtil loginUtil) {
        init(serverConfig, status, loginUtil);
    }

    public void startConnect() {
        connectNextServer(getCurrentServer());
    }

    public void onConnectionStateChanged(BaseConnection session, int flag) {
    }

    @Override
    public void onSessionStatusChanged(BaseConnection session, int status) {
        super.onSessionStatusChanged(session, status);
        onConnectionStateChanged(session, status);
    }
}
