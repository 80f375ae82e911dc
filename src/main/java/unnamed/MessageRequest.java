package unnamed;

import com.evtanix.android.component.push.base.ChannelData;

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
    public String pageNo;
    public String pageSize;
    private Map<String, String> commonParams;
    private ChannelData channel;

    public MessageRequest(String phone, String msgid) {
        this.phone = phone;
        this.msgid = msgid;
    }

    /** A page of one channel's messages. */
    public MessageRequest(String phone, Map<String, String> commonParams, ChannelData channel) {
        this.phone = phone;
        this.commonParams = commonParams;
        this.channel = channel;
    }

    /** A page's parameters: phone, the common ones, the channel's app code and forum, page number and size. */
    public Map<String, String> toParams() {
        Map<String, String> params = new HashMap<>(commonParams);
        params.put("phone", phone == null ? "" : phone);
        params.put("appcode", channel.appCode == null ? "" : channel.appCode);
        params.put("forum", channel.fid);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return params;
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
