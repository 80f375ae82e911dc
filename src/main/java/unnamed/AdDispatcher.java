/*
 * Turns raw server replies into ad-group data and hands it to registered group handlers. One
 * shared instance owns an AdDataReceiver. The receiver decodes each binary reply as GBK text and
 * passes it to dispatchData. That method pulls out the groupdata object and gives the same string
 * to every non-null handler in two static maps: one for the general ad key, and one for the
 * channel, domain white list and default keys. The maps are filled once in the static block and
 * read by both dispatchData and describe.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

/**
 * 将从服务器请求回来的数据分发给广告控件。
 */
public class AdDispatcher {
    public static final String KEY_AD = "ad";
    /**
     * Evaluated once, when the class is first loaded, so the source id at that moment fixes the
     * channel key for the rest of the process.
     */
    public static final String KEY_CHANNEL_AD = "channel_ad_" + MiddlewareProxy.getSourceId();
    public static final String KEY_AD_DEFAULT = "ad_default";
    public static final String KEY_GROUP_DATA = "groupdata";
    public static final String KEY_DOMAIN_WHITE_LIST = "domain_white_list";
    /**
     * 注册广告分发群组管理。
     */
    private static final HashMap<String, GroupCallback> handlersByKey = new HashMap<String, GroupCallback>();
    /**
     * Channel-level handlers. A key mapped to null is still counted and listed by describe, but
     * dispatchData skips it.
     */
    private static final HashMap<String, GroupCallback> channelHandlers = new HashMap<String, GroupCallback>();
    private AdDataReceiver receiver = new AdDataReceiver();
    private static AdDispatcher instance = null;

    static {
        handlersByKey.put(KEY_AD, new AdGroupHandler());

        channelHandlers.put(KEY_CHANNEL_AD, new ChannelAdGroupHandler());
        channelHandlers.put(KEY_DOMAIN_WHITE_LIST, new DomainWhiteListGroupHandler());
        // Registered with no handler, so ad_default shows up in describe output but receives
        // nothing.
        channelHandlers.put(KEY_AD_DEFAULT, null);
    }

    private AdDispatcher() {
    }

    /**
     * 内部类，收到请求数据的回调
     */
    public class AdDataReceiver implements ServerDataClient {

        @Override
        public void request() {
        }

        @Override
        public void receive(ResponseData response) {
            /*收到服务器返回的结果，然后对结果进行分发*/
            if (response instanceof BinaryResponse) {
                // Only binary replies with a non-null payload go further. The bytes are always
                // read as GBK, and an empty decoded string is dropped before dispatch.
                BinaryResponse data = (BinaryResponse) response;
                if (data.getData() != null) {
                    try {
                        String text = new String(data.getData(), "GBK");
                        if (!TextUtils.isEmpty(text)) {
                            /*服务器返回的数据*/
                            dispatchData(text);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 获取广告数据分发管理实例。
     */
    static public synchronized AdDispatcher getInstance() {
        // Lazy creation under the class lock, so every caller shares the one instance and
        // therefore the one receiver.
        if (instance == null) {
            instance = new AdDispatcher();
        }
        return instance;
    }

    /**
     * 获取等待请求的数量。
     */
    private int getPendingCount() {
        int pendingCount = 0;
        try {
            pendingCount = ReceiverInstanceRegistry.getPendingCount(receiver);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return pendingCount;
    }

    public String describe() {
        // Builds CRLF-separated key=value lines. With the static block above this gives
        // ctrlcount=1 and ctrlid_0=ad, then ctrlallcount=3 and ctrlid_all_0 to ctrlid_all_2 in
        // HashMap iteration order, then ctrlreturn=groupdata.
        StringBuffer sb = new StringBuffer();
        HashMap<String, GroupCallback> temp = handlersByKey;
        Set<String> keys = temp.keySet();
        Iterator<String> keyIt = keys.iterator();
        sb.append("ctrlcount=" + temp.keySet().size());
        int index = 0;
        while (keyIt.hasNext()) {
            sb.append("\r\n");
            String key = keyIt.next();
            sb.append("ctrlid_");
            sb.append(index);
            sb.append("=");
            sb.append(key);
            index++;
        }
        HashMap<String, GroupCallback> allTemp = channelHandlers;
        Set<String> ketsAll = allTemp.keySet();
        Iterator<String> keyAllIt = ketsAll.iterator();
        sb.append("\r\n").append("ctrlallcount=" + allTemp.keySet().size());
        int indexAll = 0;
        while (keyAllIt.hasNext()) {
            sb.append("\r\n");
            String key = keyAllIt.next();
            sb.append("ctrlid_all_");
            sb.append(indexAll);
            sb.append("=");
            sb.append(key);
            indexAll++;
        }
        sb.append("\r\n").append("ctrlreturn=" + KEY_GROUP_DATA);
        return sb.toString();
    }

    /**
     * 分发数据
     *
     * @param text , 服务器返回的数据
     */
    public void dispatchData(String text) {
        System.out.println("text=" + text);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        text = text.trim();
        try {
            /*将json字符串decode*/
            /*groupdata,对应的数据*/
            JSONObject json = new JSONObject(text);
            // Replaces the text with the groupdata object, so {"groupdata":{"a":1}} becomes
            // {"a":1}. A missing or non-object groupdata gives an empty string, which ends
            // dispatch. If parsing throws, the exception is swallowed and the trimmed original
            // text is dispatched.
            text = (json.optJSONObject(KEY_GROUP_DATA) == null ? "" : json.optJSONObject(KEY_GROUP_DATA).toString());
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // General handlers run first, then channel handlers. Within each map the order follows
        // HashMap iteration.
        Iterator<String> it = handlersByKey.keySet().iterator();
        String key;
        GroupCallback callback;
        while (it.hasNext()) {
            key = it.next();
            callback = handlersByKey.get(key);
            if (callback != null) {
                callback.onGroupChanged(text);
            }
        }
        Iterator<String> itAll = channelHandlers.keySet().iterator();
        while (itAll.hasNext()) {
            key = itAll.next();
            callback = channelHandlers.get(key);
            if (callback != null) {
                callback.onGroupChanged(text);
            }
        }
    }

    public void clear() {
    }

}
