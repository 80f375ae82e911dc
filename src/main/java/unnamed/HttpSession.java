package unnamed;

/**
 * A session that reaches its server over HTTP rather than over a TCP socket; like the socket
 * sessions it knows the server it talks to (MainCommunicationManager reads its port).
 */
public abstract class HttpSession extends BaseConnection {

    protected ServerInfo serverInfo;

    public HttpSession(int type) {
        super(type);
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }
}
