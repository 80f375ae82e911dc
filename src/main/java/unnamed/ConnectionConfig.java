package unnamed;

import com.evtanix.plat.android.HexinApplication;

/**
 * Where and how the push connection connects: the push server of the server list (the entry of
 * server type SERVER_TYPE_PUSH in the address file), the connect timeout and the heartbeat period.
 * Without such an entry there is no host and the connection stays down.
 */
public class ConnectionConfig {

    /** The server type of the push server in the address file. */
    public static final int SERVER_TYPE_PUSH = 2;
    public static final int DEFAULT_HEARTBEAT_MS = 4 * 60 * 1000;
    public static final int DEFAULT_CONNECT_TIMEOUT_MS = 15 * 1000;

    private String host;
    private int port;
    private int heartbeatPeriod = DEFAULT_HEARTBEAT_MS;
    private int connectTimeout = DEFAULT_CONNECT_TIMEOUT_MS;

    /** Takes the first push server of the server list. */
    public void init() {
        if (HexinApplication.getInstance() == null) {
            return;
        }
        ServerConfig servers = new ServerConfig(HexinApplication.getInstance());
        for (ServerInfo server : servers.getPushServerList()) {
            if (server.getServerType() == SERVER_TYPE_PUSH) {
                host = server.getHost();
                port = server.getPort();
                return;
            }
        }
    }

    public boolean hasServer() {
        return host != null && host.length() > 0 && port > 0;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getHeartbeatPeriod() {
        return heartbeatPeriod;
    }

    public void setHeartbeatPeriod(int heartbeatPeriod) {
        if (heartbeatPeriod > 0) {
            this.heartbeatPeriod = heartbeatPeriod;
        }
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }
}
