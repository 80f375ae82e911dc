package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Form fields of the push message requests: a page of a forum's messages (phone, date, page
 * size, page, forum id, parent forum id, read state), an operation on a forum (4 clear, 5 turn
 * prompts on, 6 turn them off) and the read receipt of one message.
 */
public class ReadReceiptParams {
    public static final String KEY_PHONE = "phone";
    public static final String KEY_DATE = "date";
    public static final String KEY_PAGE_SIZE = "pagesize";
    public static final String KEY_PAGE = "page";
    public static final String KEY_FID = "fid";
    public static final String KEY_PID = "pid";
    public static final String KEY_READ = "read";
    public static final String KEY_MSGID = "msgid";
    public static final String KEY_OPT = "opt";
    public static final String KEY_STATION_TYPE = "stationtype";
    public static final String KEY_MSG_TYPE = "msgtype";

    public String phone;
    public String date;
    public String pageSize;
    /** the page to load, 1 for the first */
    public String page = "1";
    public String fid;
    public String pid;
    public String read;
    public String msgId;

    public ReadReceiptParams(String phone, String date, int pageSize, String fid, String pid, String read) {
        this.phone = phone;
        this.date = date;
        this.pageSize = String.valueOf(pageSize);
        this.fid = fid;
        this.pid = pid;
        this.read = read;
    }

    public ReadReceiptParams(String phone, String msgId) {
        this.phone = phone;
        this.msgId = msgId;
    }

    private static void put(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /** The history list: the page of the forum, whatever the read state. */
    public Map<String, String> getHistoryParams() {
        Map<String, String> map = new HashMap<>();
        put(map, KEY_PHONE, phone);
        put(map, KEY_DATE, date);
        put(map, KEY_PAGE_SIZE, pageSize);
        put(map, KEY_PAGE, page);
        put(map, KEY_FID, fid);
        put(map, KEY_PID, pid);
        return map;
    }

    /** The message list: the history fields plus the read state asked for. */
    public Map<String, String> getMessageParams() {
        Map<String, String> map = getHistoryParams();
        put(map, KEY_READ, read);
        return map;
    }

    public Map<String, String> getOptParams(int opt) {
        Map<String, String> map = new HashMap<>();
        put(map, KEY_PHONE, phone);
        put(map, KEY_FID, fid);
        put(map, KEY_PID, pid);
        map.put(KEY_OPT, String.valueOf(opt));
        return map;
    }

    /** The read receipt of one message, as the message detail request names it. */
    public Map<String, String> getParams() {
        Map<String, String> map = getAltParams();
        map.put(KEY_STATION_TYPE, "SJ");
        map.put(KEY_MSG_TYPE, "I");
        return map;
    }

    /** The read receipt sent on to the second address: phone and message id only. */
    public Map<String, String> getAltParams() {
        Map<String, String> map = new HashMap<>();
        put(map, KEY_PHONE, phone);
        put(map, KEY_MSGID, msgId);
        return map;
    }
}
