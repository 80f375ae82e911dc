package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the TCP socket for one server: the configured address (a host name is resolved to all its
 * addresses) and then the IPv6 address, each with the connect timeout, until one connects.
 * Its shared instance (getInstance) also keeps the paid functions' shortcut that a web page hands
 * the client (ChargeFunShortCutInterface): the message as it came and its JSON.
 */
public class SocketConnector {
    private static final String TAG = "SocketConnector";
    private static final int CONNECT_TIMEOUT = 5000;

    private final ServerInfo serverInfo;
    private volatile Socket socket;
    private volatile Socket connecting;
    private volatile boolean released;
    private String connectedIp;
    private int port;

    private static SocketConnector instance;
    private String cachedMessage;
    private org.json.JSONObject cachedObject;

    public static synchronized SocketConnector getInstance() {
        if (instance == null) {
            instance = new SocketConnector(null);
        }
        return instance;
    }

    public synchronized boolean isCached(String message) {
        return message != null && message.equals(cachedMessage);
    }

    /** Keeps the message and its JSON (none when it is no JSON object). */
    public synchronized void cache(String message) {
        cachedMessage = message;
        try {
            cachedObject = new org.json.JSONObject(message);
        } catch (org.json.JSONException e) {
            cachedObject = null;
        }
    }

    public synchronized org.json.JSONObject getCachedObject() {
        return cachedObject;
    }

    public SocketConnector(ServerInfo serverInfo) {
        this.serverInfo = serverInfo;
    }

    /**
     * Connects; on return getSocket() holds the connected socket, or null when every address
     * failed or release() was called meanwhile. The last failure is thrown when no address worked.
     */
    public void connect() throws IOException {
        if (serverInfo == null) {
            throw new IOException("no server");
        }
        port = serverInfo.getPort();
        List<InetAddress> addresses = new ArrayList<InetAddress>();
        IOException lastError = null;
        String host = serverInfo.getAddress();
        if (host != null && host.length() > 0) {
            try {
                for (InetAddress address : InetAddress.getAllByName(host)) {
                    addresses.add(address);
                }
            } catch (IOException e) {
                lastError = e;
            }
        }
        String ipV6 = serverInfo.getIpV6();
        if (ipV6 != null && ipV6.length() > 0) {
            try {
                addresses.add(InetAddress.getByName(ipV6));
            } catch (IOException e) {
                lastError = e;
            }
        }
        for (InetAddress address : addresses) {
            if (released) {
                return;
            }
            Socket candidate = new Socket();
            connecting = candidate;
            try {
                candidate.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT);
                if (released) {
                    candidate.close();
                    return;
                }
                socket = candidate;
                connectedIp = address.getHostAddress();
                return;
            } catch (IOException e) {
                AmLog.logError(TAG, "connect " + address + ":" + port + " " + e.getMessage());
                lastError = e;
                try {
                    candidate.close();
                } catch (IOException ignored) {
                    // the attempt failed already
                }
            } finally {
                connecting = null;
            }
        }
        if (lastError != null) {
            throw lastError;
        }
    }

    public Socket getSocket() {
        return socket;
    }

    public String getConnectedIp() {
        return connectedIp;
    }

    public int getPort() {
        return port;
    }

    /** Stops a connect still under way; a socket already handed out belongs to the session. */
    public void release() {
        released = true;
        Socket pending = connecting;
        if (pending != null) {
            try {
                pending.close();
            } catch (IOException e) {
                // closing only
            }
        }
    }
}
