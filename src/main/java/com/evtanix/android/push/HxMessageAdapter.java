/*
 * Wraps a raw JSON push payload as a PushMessage and reads its fields on demand. Top-level keys go
 * through getCachedValue, which parses the payload once into parsedJson and memoizes each string
 * in an ArrayMap. Keys such as "it", "tl", "fm", "fn" and "cv" live in a second JSON object held
 * as text under "cn", and getExtraValue parses that separately into extraJson. toNotificationBean
 * gathers these getters into a NotificationBean. Many interface methods return fixed values
 * instead of payload data.
 */
package com.evtanix.android.push;

import androidx.collection.ArrayMap;
import android.text.TextUtils;

import com.evtanix.push.optimize.NotificationBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PushMessage;

public class HxMessageAdapter implements PushMessage,Serializable {
    /**
     * Only payload and priority survive Java serialization, because the parsed and cached fields
     * are transient and are rebuilt from payload on first use.
     */
    private  final String payload;
    /**
     * After deserialization this is null, since transient fields and their initializers are
     * skipped, so getCachedValue recreates it.
     */
    private transient ArrayMap<String, String> cache = new ArrayMap<>();
    private transient JSONObject parsedJson;
    private transient JSONObject extraJson;
    /**
     * Not read from the payload; it holds whatever setPriority was last given, and is 0 by
     * default.
     */
    private int priority;

    public HxMessageAdapter(String payload) {
        this.payload = payload;
    }

    @Override
    public String getPackageName() {
        return null;
    }

    @Override
    public boolean isSilent() {
        return false;
    }

    @Override
    public int getNotifyId() {
        return 0;
    }

    @Override
    public String getMessageType() {
        return this.getCachedValue("mt");
    }

    @Override
    public String getContent() {
        return this.getCachedValue("cn");
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public int getCategory() {
        return 0;
    }

    @Override
    public int getBusinessType() {
        return 0;
    }

    @Override
    public boolean isSticky() {
        return false;
    }

    @Override
    public String getInfoType() {
       return this.getExtraValue("it");
    }

    @Override
    public String getTitle() {
        // The top-level "hd" takes precedence; only when it is empty or absent is "tl" read from
        // the JSON nested in "cn".
        String title = this.getCachedValue("hd");
        if (TextUtils.isEmpty(title)){
            title =  this.getExtraValue("tl");
        }
        return title;
    }

    @Override
    public String getSummary() {
        return null;
    }

    @Override
    public boolean isNotify() {
        return true;
    }

    @Override
    public String getFm() {
        return this.getExtraValue("fm");
    }
    @Override
    public String getFn() {
        return this.getExtraValue("fn");
    }

    @Override
    public String getExt() {
        return getCachedValue("ext");
    }

    @Override
    public String getId() {
        return getCachedValue("id");
    }

    @Override
    public String getCt() {
        return getCachedValue("ct");
    }

    @Override
    public String getCv() {
        return getExtraValue("cv");
    }

    @Override
    public void setPriority(int priority) {

        this.priority = priority;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public String getSc() {
        return getCachedValue("sc");
    }

    @Override
    public NotificationBean toNotificationBean() {
        NotificationBean notificationBean = new NotificationBean();
        // Every bean from this adapter carries this fixed channel string, whatever the payload
        // says.
        notificationBean.channel = "rom_hexin";
        notificationBean.id = getId();
        notificationBean.content = getContent();
        notificationBean.infoType = getInfoType();
        notificationBean.title = getTitle();
        notificationBean.notify = isNotify();
        notificationBean.fm = getFm();
        notificationBean.fn = getFn();
        notificationBean.ext = getExt();
        notificationBean.ct = getCt();
        notificationBean.cv = getCv();
        notificationBean.priority = getPriority();
        notificationBean.sc = getSc();
        return notificationBean;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // A null payload gives "" rather than "null".
        if (payload!=null){
            sb.append(payload);
        }
        return sb.toString();

    }

    private String getCachedValue(String tag) {
        if (cache == null) {
            cache = new ArrayMap<>();
        }
        String result = cache.get(tag);
        // An empty string is stored but never counts as a hit, so a missing key is looked up again
        // on every call; parsedJson keeps that lookup cheap.
        if (TextUtils.isEmpty(result)) {
            result = extractValue(tag, "");
            cache.put(tag, result);
        }
        return result;
    }

    /**
     *  解析json
     * @param key 字段key
     * @param defaultValue 默认值
     * @return 字段key 对应的value
     */
    private String extractValue(String key, String defaultValue) {
        String result = defaultValue;
        if (!TextUtils.isEmpty(payload)) {
            try {
                if (parsedJson == null) {
                    parsedJson = new JSONObject(payload);
                }
                // optString gives "" for an absent key. If parsing throws, result keeps
                // defaultValue and parsedJson stays null, so the next call tries the parse again.
                result = parsedJson.optString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 解析cn中的json
     * @param key 字段的key
     * @return 字段的value
     */
    private String getExtraValue(String key) {
        // getContent reads "cn" through the cache, so its text is extracted from the payload at
        // most once while it is non-empty.
        if (TextUtils.isEmpty(getContent())){
            return "";
        }
        try {
            if (extraJson==null){
                // Parsed once and reused for all nested keys; invalid JSON in "cn" leaves this
                // null and every nested getter returns "".
                extraJson = new JSONObject(getContent());
            }
            return extraJson.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

}
