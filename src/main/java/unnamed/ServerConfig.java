package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The main (quote/trade) server list: read from address.xml (app files first, then assets), the
 * user's pick from the change-server page (prefs "_sp_sever_index_record"/"sever_index", -1 or the
 * list size = automatic) and the position the connection has reached while going through the list.
 */
public class ServerConfig {

    private static final String PREFS_NAME = "_sp_sever_index_record";
    private static final String KEY_INDEX = "sever_index";
    private static final int DEFAULT_PORT = 9528;
    private static final String SERVER_LIST_PREFS = "mast_server_list";
    private static final String SERVER_LIST_KEY = "mast_server_list_key";

    private final Context context;
    private List<ServerInfo> serverList = new ArrayList<ServerInfo>();
    /** The push servers of address.xml (server type ConnectionConfig.SERVER_TYPE_PUSH): no quote servers. */
    private List<ServerInfo> pushServerList = new ArrayList<ServerInfo>();
    private int currentIndex;
    private ServerInfo currentServer;
    private ServerInfo lastServer;
    /** How many times one server is tried before nextServer moves on; at least once. */
    private int retryTimes = 1;
    private int triedTimes;

    public ServerConfig(Context context) {
        this.context = context;
        loadServers();
        resetServerIndex();
    }

    private void loadServers() {
        InputStream in = CacheFileHelper.openInternalOrAssetInput(context, CacheFileHelper.ADDRESS_FILE_NAME);
        if (in == null) {
            return;
        }
        List<ServerInfo> servers = new ArrayList<ServerInfo>();
        List<ServerInfo> pushServers = new ArrayList<ServerInfo>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && "server".equals(parser.getName())) {
                    String portString = parser.getAttributeValue(null, "tcp_port");
                    int port = portString == null ? DEFAULT_PORT : Integer.parseInt(portString);
                    String net = parser.getAttributeValue(null, "net");
                    String serverType = parser.getAttributeValue(null, "server_type");
                    String ipV6 = parser.getAttributeValue(null, "ipV6");
                    ServerInfo info = new ServerInfo(parser.getAttributeValue(null, "name"),
                            parser.getAttributeValue(null, "ip"), ipV6 == null ? "" : ipV6, port,
                            net == null ? "0" : net, serverType == null ? 0 : Integer.parseInt(serverType),
                            String.valueOf(servers.size()));
                    if (info.getServerType() == ConnectionConfig.SERVER_TYPE_PUSH) {
                        pushServers.add(info);
                    } else {
                        info.setIndex(servers.size());
                        servers.add(info);
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            AmLog.logError("ServerConfig", "parse " + CacheFileHelper.ADDRESS_FILE_NAME + " " + e.getMessage());
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // closing only
            }
        }
        serverList = servers;
        pushServerList = pushServers;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The index the user picked on the change-server page, or -1 for automatic. */
    private int getSavedIndex() {
        if (context == null) {
            return -1;
        }
        int index = prefs().getInt(KEY_INDEX, -1);
        return index >= 0 && index < serverList.size() ? index : -1;
    }

    /** The saved result of the last site speed test, null when none is saved or it does not parse. */
    public ServerCacheInfo getCacheInfo() {
        String json = context == null ? null : prefs().getString(PreferenceUtil.loadbalanceCache, null);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, ServerCacheInfo.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public List<ServerInfo> getServerList() {
        return serverList;
    }

    public List<ServerInfo> getPushServerList() {
        return pushServerList;
    }

    public void setServerList(List<ServerInfo> servers) {
        ServerInfo current = getCurrentServer();
        serverList = servers != null ? servers : new ArrayList<ServerInfo>();
        int index = indexOf(current);
        currentIndex = index >= 0 ? index : 0;
    }

    /** The servers a speed test goes over: a copy of the list. */
    public List<ServerInfo> getTestServerList() {
        return new ArrayList<ServerInfo>(serverList);
    }

    public ServerInfo getServer(int index) {
        if (index >= 0 && index < serverList.size()) {
            return serverList.get(index);
        }
        return null;
    }

    public int indexOf(ServerInfo server) {
        return server == null ? -1 : serverList.indexOf(server);
    }

    public ServerInfo getCurrentServer() {
        if (currentServer != null) {
            return currentServer;
        }
        ServerInfo server = getServer(currentIndex);
        if (server != null) {
            server.setIndex(currentIndex);
        }
        return server;
    }

    public void setCurrentServer(ServerInfo server) {
        currentServer = server;
        int index = indexOf(server);
        if (index >= 0) {
            currentIndex = index;
            currentServer = null;
        }
        triedTimes = 0;
    }

    public int getServerIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
        currentServer = null;
        triedTimes = 0;
    }

    /** The user's pick; the index is also where the next connect starts. */
    public void setSelectedIndex(int index) {
        if (index >= 0 && index < serverList.size()) {
            setCurrentIndex(index);
        }
    }

    public void saveSelectedServer(ServerInfo server) {
        if (context != null) {
            prefs().edit().putInt(KEY_INDEX, indexOf(server)).apply();
        }
    }

    /** Back to the user's pick, or to the first server when the pick is automatic. */
    public void resetServerIndex() {
        int saved = getSavedIndex();
        setCurrentIndex(saved >= 0 ? saved : 0);
    }

    /** After a change of network the list is gone through again from its start. */
    public void switchNetwork() {
        resetServerIndex();
        lastServer = null;
    }

    public void setLastServer(ServerInfo server) {
        lastServer = server;
    }

    public ServerInfo getLastServer() {
        return lastServer;
    }

    public void setRetryTimes(int times) {
        retryTimes = times > 0 ? times : 1;
        triedTimes = 0;
    }

    /**
     * The server to connect to after a failure: the same one while it has tries left, then the next
     * in the list; null when the list is used up.
     */
    public ServerInfo nextServer() {
        triedTimes++;
        if (triedTimes < retryTimes) {
            return getCurrentServer();
        }
        triedTimes = 0;
        currentServer = null;
        if (currentIndex + 1 >= serverList.size()) {
            return null;
        }
        currentIndex++;
        return getCurrentServer();
    }

    /**
     * Takes a server list the quote server sends after login (address.xml form): it is written
     * over the app's own address.xml and kept in prefs "mast_server_list" as the copy later lists
     * are compared with. reloadServers makes it the list in use.
     */
    public void updateServerList(String xml) {
        if (context == null || xml == null) {
            return;
        }
        OutputStream out = CacheFileHelper.openInternalFileOutput(context, CacheFileHelper.ADDRESS_FILE_NAME);
        if (out != null) {
            try {
                out.write(xml.getBytes("UTF-8"));
            } catch (IOException e) {
                AmLog.logError("ServerConfig", "write " + CacheFileHelper.ADDRESS_FILE_NAME + " " + e.getMessage());
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                    // closing only
                }
            }
        }
        context.getSharedPreferences(SERVER_LIST_PREFS, Context.MODE_PRIVATE).edit()
                .putString(SERVER_LIST_KEY, xml).apply();
    }

    /** Reads address.xml again; the current server keeps its place when it is still listed. */
    public void reloadServers() {
        ServerInfo current = getCurrentServer();
        loadServers();
        int index = indexOf(current);
        setCurrentIndex(index >= 0 ? index : 0);
    }
}
