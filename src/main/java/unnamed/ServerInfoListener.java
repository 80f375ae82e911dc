package unnamed;

/**
 * Told when the connection has moved to another server.
 */
public interface ServerInfoListener {
    void serverInfoChange(ServerInfo serverInfo);
}
