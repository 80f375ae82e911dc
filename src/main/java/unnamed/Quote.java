package unnamed;

/**
 * A connection to one server as the connectors see it: it is given its server, reports whether
 * its socket is up, can be closed, and hands out the session underneath.
 */
public interface Quote {

    /** Gives the connection settings a session reads while connecting. */
    interface StatusListener {
        /** Connect timeout in milliseconds; 0 leaves the session's default. */
        int getConnectTimeout();
    }

    void setStatusListener(StatusListener listener);

    StatusListener getStatusListener();

    /** Sets the server and opens the session to it. */
    void setServerInfo(ServerInfo serverInfo);

    ServerInfo getServerInfo();

    boolean isActive();

    void close();

    void setAuthState(boolean authState);

    BaseConnection asBaseConnection();
}
