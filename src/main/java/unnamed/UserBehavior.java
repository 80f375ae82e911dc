package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtanix.plat.android.CommunicationService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects what the user does (pages, menus, keys, clicks, connects, exceptions) as numbered text
 * records and uploads them over the news (CBAS) session in packets of type 0x09000000. The server
 * answers each record with its id and with a negative id once the whole upload is stored; records
 * not yet answered are kept in preferences over a restart.
 */
public class UserBehavior {
    private static final String PREFS_NAME = "_sp_user_behavior";
    private static final String KEY_RECORDS = "records";
    private static final String KEY_NEXT_ID = "next_id";
    /** Packet type the server answers user-behaviour uploads with (ConnectionManager.MSG_TYPE_USER_BEHAVIOR). */
    private static final int UPLOAD_TYPE = 0x09000000;
    private static final int SESSION_CBAS = 1;
    private static final int MAX_RECORDS = 500;
    private static final String SEPARATOR = "\n";

    /** Time of the user's last touch or key, in milliseconds. */
    private static long activeTime = System.currentTimeMillis();

    private Context context;
    private final List<String> records = new ArrayList<String>();
    private final List<String> uploading = new ArrayList<String>();
    private int nextId;
    private boolean cbasConnected;
    private boolean uploadFinished = true;
    private int status = 1;
    private String pageId = "";
    private String serverTag = "";
    private String channel = "";

    public static long getTime() {
        return System.currentTimeMillis();
    }

    public static long now() {
        activeTime = System.currentTimeMillis();
        return activeTime;
    }

    public static long getActiveTime() {
        return activeTime;
    }

    /** Loads the records left from the last run. */
    public synchronized void init(Context context) {
        this.context = context;
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        nextId = sp.getInt(KEY_NEXT_ID, 0);
        String saved = sp.getString(KEY_RECORDS, "");
        if (saved.length() > 0) {
            for (String line : saved.split(SEPARATOR)) {
                if (line.length() > 0) {
                    records.add(line);
                }
            }
        }
    }

    private SharedPreferences prefs() {
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Stops recording; with save the records not yet answered are kept for the next run. */
    public synchronized void stop(boolean save) {
        status = 0;
        if (save) {
            saveRecords();
        }
    }

    private synchronized void saveRecords() {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        StringBuilder all = new StringBuilder();
        for (String line : uploading) {
            all.append(line).append(SEPARATOR);
        }
        for (String line : records) {
            all.append(line).append(SEPARATOR);
        }
        sp.edit().putString(KEY_RECORDS, all.toString()).putInt(KEY_NEXT_ID, nextId).apply();
    }

    private synchronized void add(String type, String fields) {
        if (status == 0) {
            return;
        }
        if (records.size() >= MAX_RECORDS) {
            records.remove(0);
        }
        int id = nextId++;
        records.add("id=" + id + "&type=" + type + "&time=" + getTime() + "&page=" + pageId + "&tag=" + serverTag
                + "&channel=" + channel + (fields.length() > 0 ? "&" + fields : ""));
    }

    public void record(String action, int count, long time) {
        add("action", "action=" + action + "&count=" + count + "&at=" + time);
    }

    public void saveBehavior(String behavior, int count, long time) {
        add("behavior", "behavior=" + behavior + "&count=" + count + "&at=" + time);
    }

    public void saveGoToPage(int pageId, StockItem stockItem, String behavior) {
        String code = stockItem != null && stockItem.code != null ? stockItem.code : "";
        add("goto", "to=" + pageId + "&code=" + code + "&behavior=" + (behavior != null ? behavior : ""));
    }

    public void setPageId(String pageId) {
        this.pageId = pageId != null ? pageId : "";
    }

    public void recordPage(String behaviorTag) {
        add("page", "tag=" + (behaviorTag != null ? behaviorTag : ""));
    }

    public void recordMenuClick(int itemId) {
        now();
        add("menu", "item=" + itemId);
    }

    public void recordMenuItem(int itemId) {
        now();
        add("menu_item", "item=" + itemId);
    }

    /** key: 0 search, 1 back, 2 menu. */
    public void recordKeyAction(int key, String frameId) {
        now();
        add("key", "key=" + key + "&frame=" + frameId);
    }

    /** 0 confirm, 1 cancel. */
    public void recordClick(int which) {
        now();
        add("click", "which=" + which);
    }

    public void recordException(int kind, int code, int detail) {
        add("exception", "kind=" + kind + "&code=" + code + "&detail=" + detail);
    }

    public void recordSpeedTester(SpeedResult result) {
        add("speed", "address=" + result.getAddress() + "&cost=" + result.getCostMillis() + "&ok="
                + (result.isSuccess() ? 1 : 0));
    }

    public void recordNetConnectType(int type, int subType, int state) {
        add("net", "net=" + type + "&sub=" + subType + "&state=" + state);
    }

    /**
     * One connect or auth result: behaviour 1-2 connect, 3-7 auth outcome; times in milliseconds,
     * the server list tried, carrier, server id and address, network sub type and type.
     */
    public void recordConnect(int behaviorType, long connectTime, long authTime, String url, String[] servers,
            int operator, String serverId, String address, int subType, int networkType) {
        StringBuilder list = new StringBuilder();
        if (servers != null) {
            for (int i = 0; i < servers.length; i++) {
                if (i > 0) {
                    list.append(',');
                }
                list.append(servers[i]);
            }
        }
        add("connect", "kind=" + behaviorType + "&connect_time=" + connectTime + "&auth_time=" + authTime + "&url="
                + encodeValue(url != null ? url : "") + "&servers=" + list + "&operator=" + operator + "&server_id="
                + serverId + "&address=" + address + "&sub=" + subType + "&net=" + networkType);
    }

    private static String encodeValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public void setServerTag(String serverTag) {
        this.serverTag = serverTag != null ? serverTag : "";
    }

    public void setChannel(String channel) {
        this.channel = channel != null ? channel : "";
    }

    /** 0 while the app is closing: nothing more is recorded. */
    public void setStatus(int status) {
        this.status = status;
    }

    public synchronized void setCbasConnected(boolean connected) {
        cbasConnected = connected;
        if (!connected && !uploading.isEmpty()) {
            // the upload under way is lost with the session: send it again next time
            records.addAll(0, uploading);
            uploading.clear();
            uploadFinished = true;
        }
    }

    /** The news session is up and authenticated: send what was recorded meanwhile. */
    public void onCbasConnected() {
        setCbasConnected(true);
        upload();
    }

    /** Sends the records now when the news session is up, else keeps them. */
    public void flush() {
        if (cbasConnected) {
            upload();
        } else {
            saveRecords();
        }
    }

    private void upload() {
        byte[] data;
        synchronized (this) {
            if (!uploadFinished || records.isEmpty()) {
                return;
            }
            StringBuilder text = new StringBuilder();
            for (String line : records) {
                text.append(line).append(SEPARATOR);
            }
            uploading.addAll(records);
            records.clear();
            uploadFinished = false;
            data = text.toString().getBytes(StandardCharsets.UTF_8);
        }
        CommunicationService service = CommunicationService.getInstance();
        MainCommunicationManager connection = service != null ? service.getConnection() : null;
        if (connection == null) {
            setCbasConnected(false);
            return;
        }
        connection.sendDataRequest(0, -1, UPLOAD_TYPE, data, 0, data.length, false, true, false, SESSION_CBAS);
    }

    /** The server stored the record with this id. */
    public synchronized void onUploadResponse(int id) {
        String prefix = "id=" + id + "&";
        for (int i = 0; i < uploading.size(); i++) {
            if (uploading.get(i).startsWith(prefix)) {
                uploading.remove(i);
                return;
            }
        }
    }

    /** The whole upload is stored: the next one may start. */
    public synchronized void setUploadFinished(boolean finished) {
        uploadFinished = finished;
        if (finished) {
            uploading.clear();
            saveRecords();
        }
    }
}
