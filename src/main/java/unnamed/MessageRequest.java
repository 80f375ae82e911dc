package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of a push-message host request about one message: the user's phone, the message id and, for a read
 * receipt, the trade account.
 */
public class MessageRequest {

    public String phone;
    public String msgid;
    public String account;

    public MessageRequest(String phone, String msgid) {
        this.phone = phone;
        this.msgid = msgid;
    }

    /** The general parameters: phone, station and message type, message id. */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone == null ? "" : phone);
        params.put("stationtype", "SJ");
        params.put("msgtype", "I");
        params.put("msgid", msgid);
        return params;
    }

    /** The read receipt's parameters: the general ones with the trade account. */
    public Map<String, String> getReadParams() {
        Map<String, String> params = getParams();
        params.put("account", account == null ? "" : account);
        return params;
    }
}
