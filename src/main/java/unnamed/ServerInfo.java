package unnamed;

/**
 * One server address from the address files (address.xml, address_news.xml) or from the list the
 * server pushes at auth: name, ip (or host name), IPv6 address, TCP port, net (carrier) type,
 * server type (1 = CBAS/news, else the main quote session) and server id.
 */
public class ServerInfo {

    private String name;
    /** The address as configured: a literal IP or a host name. */
    private String ip;
    private String ipV6;
    private int port;
    /** Carrier/net type as written in the file ("0" unknown, "1" CMCC, "2" Unicom, "3" Telecom, "8" VIP DNS...). */
    private String netType;
    private int serverType;
    private String serverId;
    /** Position of this server in the list it was taken from. */
    private int index = -1;
    /** The address the socket really connected to (after DNS / IPv6 selection). */
    private String connectedIp;

    public ServerInfo(String name, String ip, String ipV6, int port, String netType, int serverType, String serverId) {
        this.name = name;
        this.ip = ip;
        this.ipV6 = ipV6;
        this.port = port;
        this.netType = netType;
        this.serverType = serverType;
        this.serverId = serverId;
    }

    public String getName() {
        return name;
    }

    /** The configured address, used for DNS lookups and to tell servers apart. */
    public String getAddress() {
        return ip;
    }

    public String getHost() {
        return ip;
    }

    /** The IP connected to when known, else the configured address. */
    public String getIp() {
        return connectedIp != null && connectedIp.length() > 0 ? connectedIp : ip;
    }

    public String getIpV6() {
        return ipV6;
    }

    /** The configured address when it is a host name, null when it is a literal IP address. */
    public String getDomain() {
        if (ip == null || ip.length() == 0 || isLiteralIp(ip)) {
            return null;
        }
        return ip;
    }

    public int getPort() {
        return port;
    }

    public int getRemotePort() {
        return port;
    }

    public int getServerType() {
        return serverType;
    }

    /** The session a server belongs to: server type 1 is the CBAS (news) session, the rest the main session. */
    public int getSessionType() {
        return serverType == 1 ? 1 : 0;
    }

    public int getServerId() {
        try {
            return Integer.parseInt(serverId);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public boolean isNetType(int type) {
        return String.valueOf(type).equals(netType);
    }

    public String getNetType() {
        return netType;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setConnectedIp(String connectedIp) {
        this.connectedIp = connectedIp;
    }

    public String getConnectedIp() {
        return connectedIp;
    }

    /** The host name the server is also known by (speed test rules match on name or alias). */
    public String getAlias() {
        return getDomain();
    }

    /** The server's position in its list, which speed test rules carry with the name. */
    public int getCount() {
        return index;
    }

    private static boolean isLiteralIp(String address) {
        if (address.indexOf(':') >= 0) {
            return true;
        }
        String[] parts = address.split("\\.");
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (part.length() == 0 || part.length() > 3) {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                if (!Character.isDigit(part.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Two entries are the same server when address and port agree. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ServerInfo)) {
            return false;
        }
        ServerInfo other = (ServerInfo) o;
        return port == other.port && (ip == null ? other.ip == null : ip.equals(other.ip));
    }

    @Override
    public int hashCode() {
        return (ip == null ? 0 : ip.hashCode()) * 31 + port;
    }

    @Override
    public String toString() {
        return "ServerInfo{name=" + name + ",ip=" + ip + ",ipV6=" + ipV6 + ",port=" + port + ",net=" + netType
                + ",serverType=" + serverType + ",serverId=" + serverId + ",connectedIp=" + connectedIp + "}";
    }
}
