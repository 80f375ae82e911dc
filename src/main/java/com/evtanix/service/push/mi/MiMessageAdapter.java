/*
 * Wraps a MiPushMessage so the push code can read it through PushMessageData. Standard fields pass
 * straight through to the SDK message. The app-specific fields are read from its extra map by
 * short keys and come back as an empty string when absent. MiMessageReceiver sets the public
 * status field only when it queues a message, to record which callback should replay it.
 * toPushMessage copies every field into a PushMessage tagged rom_miui.
 */
package com.evtanix.service.push.mi;

import com.evtanix.service.push.entity.PushMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.Serializable;
import java.util.Map;

import unnamed.PushMessageData;

/**
 * 项目：推送通知
 * 小米通道接收到的消息
 */
public class MiMessageAdapter implements PushMessageData, Serializable {

    /**
     * Fixed so that serialized adapters stay readable. Changing it breaks deserializing instances
     * written before the change.
     */
    private static final long serialVersionUID = 3866361595484867229L;
    /**
     * Taken once from message.getExtra() in the constructor. It may be null, which getExtraValue
     * allows for.
     */
    private final Map<String, String> extra;
    private MiPushMessage miMessage;
    /**
     * 结果码
     */
    private int result;
    /**
     * Null unless the receiver queued this message. When set, it holds one of the status strings
     * defined in MiMessageReceiver.
     */
    public String status;

    /**
     * message must not be null, since getExtra is called on it at once.
     */
    public MiMessageAdapter(MiPushMessage message) {
        miMessage = message;
        extra = message.getExtra();
    }

    @Override
    public String getMessageId() {
        return miMessage.getMessageId();
    }

    @Override
    public boolean isArrivedMessage() {
        return miMessage.isArrivedMessage();
    }

    @Override
    public int getMessageType() {
        return miMessage.getMessageType();
    }

    @Override
    public String getContent() {
        return miMessage.getContent();
    }

    @Override
    public String getAlias() {
        return miMessage.getAlias();
    }

    @Override
    public String getUserAccount() {
        return miMessage.getUserAccount();
    }

    @Override
    public String getTopic() {
        return miMessage.getTopic();
    }

    @Override
    public int getNotifyType() {
        return miMessage.getNotifyType();
    }

    @Override
    public int getNotifyId() {
        return miMessage.getNotifyId();
    }

    @Override
    public boolean isNotified() {
        return miMessage.isNotified();
    }

    @Override
    public String getDescription() {
        return miMessage.getDescription();
    }

    @Override
    public String getTitle() {
        return miMessage.getTitle();
    }

    @Override
    public String getCategory() {
        return miMessage.getCategory();
    }

    @Override
    public boolean isPassThrough() {
        // The SDK reports pass-through as an int, and only the value 1 counts as true.
        return miMessage.getPassThrough() == 1;
    }

    @Override
    public String getColumn() {
        return getExtraValue("fm");
    }

    @Override
    public String getExtension() {
        return getExtraValue("ext");
    }

    @Override
    public String getMsgId() {
        return getExtraValue("id");
    }

    @Override
    public String getCreateTime() {
        return getExtraValue("ct");
    }

    @Override
    public String getContentView() {
        return getExtraValue("cv");
    }

    @Override
    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public int getResult() {
        return result;
    }

    @Override
    public String getStockCode() {
        return getExtraValue("sc");
    }

    @Override
    public String getDisplayMode() {
        return getExtraValue("ex");
    }

    @Override
    public String getFundLogin() {
        return getExtraValue("fl");
    }

    /**
     * Unlike the HMS adapter, this one fills every PushMessage field, including the SDK message
     * id, notify id and flags.
     */
    @Override
    public PushMessage toPushMessage() {
        PushMessage pushMessage = new PushMessage();
        pushMessage.type = "rom_miui";
        pushMessage.messageId = getMessageId();
        pushMessage.arrived = isArrivedMessage();
        pushMessage.messageType = getMessageType();
        pushMessage.content = getContent();
        pushMessage.alias = getAlias();
        pushMessage.userAccount = getUserAccount();
        pushMessage.topic = getTopic();
        pushMessage.notifyType = getNotifyType();
        pushMessage.notifyId = getNotifyId();
        pushMessage.notified = isNotified();
        pushMessage.description = getDescription();
        pushMessage.title = getTitle();
        pushMessage.category = getCategory();
        pushMessage.passThrough = isPassThrough();
        pushMessage.column = getColumn();
        pushMessage.extension = getExtension();
        pushMessage.msgId = getMsgId();
        pushMessage.createTime = getCreateTime();
        pushMessage.contentView = getContentView();
        pushMessage.result = getResult();
        pushMessage.stockCode = getStockCode();
        pushMessage.displayMode = getDisplayMode();
        pushMessage.fundLogin = getFundLogin();
        return pushMessage;
    }

    /**
     * Returns the mapped value, or an empty string when the map or the key is missing, so these
     * getters never return null. With extra {"id":"42"}, getMsgId() gives "42" and getStockCode()
     * gives "".
     */
    private String getExtraValue(String key) {
        if (extra != null) {
            String result = extra.get(key);
            if (result != null) {
                return result;
            }
        }
        return "";
    }


    /**
     * Delegates to the SDK message, so the adapter's result and status do not appear in the
     * output.
     */
    @Override
    public String toString() {
        return miMessage.toString();
    }
}
