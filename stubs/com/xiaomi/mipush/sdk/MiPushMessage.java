/*
 * Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.MiPushMessage (not served): one push
 * message as PushMessageReceiver reads it from the broadcast's extras.
 */
package com.xiaomi.mipush.sdk;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {

    private String messageId;
    private int messageType;
    private String content;
    private String alias;
    private String userAccount;
    private String topic;
    private int passThrough;
    private int notifyType;
    private int notifyId;
    private boolean isNotified;
    private String description;
    private String title;
    private String category;
    private boolean arrived;
    private final HashMap<String, String> extra = new HashMap<>();

    static MiPushMessage fromBundle(Bundle bundle) {
        MiPushMessage message = new MiPushMessage();
        message.messageId = bundle.getString("messageId");
        message.messageType = bundle.getInt("messageType");
        message.content = bundle.getString("content");
        message.alias = bundle.getString("alias");
        message.userAccount = bundle.getString("user_account");
        message.topic = bundle.getString("topic");
        message.passThrough = bundle.getInt("passThrough");
        message.notifyType = bundle.getInt("notifyType");
        message.notifyId = bundle.getInt("notifyId");
        message.isNotified = bundle.getBoolean("isNotified");
        message.description = bundle.getString("description");
        message.title = bundle.getString("title");
        message.category = bundle.getString("category");
        message.arrived = bundle.getBoolean("arrived");
        Bundle extras = bundle.getBundle("extra");
        if (extras != null) {
            for (String key : extras.keySet()) {
                message.extra.put(key, extras.getString(key));
            }
        }
        return message;
    }

    public String getMessageId() {
        return messageId;
    }

    public boolean isArrivedMessage() {
        return arrived;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getContent() {
        return content;
    }

    public String getAlias() {
        return alias;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getTopic() {
        return topic;
    }

    /** 1 for a pass-through message, 0 for a notification. */
    public int getPassThrough() {
        return passThrough;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public boolean isNotified() {
        return isNotified;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "messageId={" + messageId + "},passThrough={" + passThrough + "},alias={" + alias + "},topic={"
                + topic + "},userAccount={" + userAccount + "},content={" + content + "},description={" + description
                + "},title={" + title + "},isNotified={" + isNotified + "},notifyId={" + notifyId + "},notifyType={"
                + notifyType + "}, category={" + category + "}, extra={" + extra + "}";
    }
}
