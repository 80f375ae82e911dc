/*
 * Wraps a message from the HMS push receiver, made of an optional Bundle of extras and the raw
 * message string, and exposes it through PushMessageData. Text fields are found by short keys in
 * the raw string through BundleUtils. The parser that matches isPassThrough is tried first and the
 * other one after, and each result is memoized per key. Fields this channel lacks come back as
 * fixed null, 0 or false. toPushMessage copies the supported fields into a PushMessage tagged
 * rom_emui.
 */
package com.evtanix.service.push.hw;

import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.TextUtils;

import com.evtanix.service.push.entity.PushMessage;

import java.io.Serializable;

import unnamed.BundleUtils;
import unnamed.PushMessageData;

/**
 * 项目：推送通知
 * 华为通道接收到的消息
 */
public class HwMessageAdapter implements PushMessageData, Serializable {
    /**
     * Changing this value makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1143400182535158794L;
    private final Bundle bundle;
    private final String rawContent;
    /**
     * Memo for getStringField, keyed by field key. A key found in neither form is stored as empty,
     * and empty counts as a miss, so such keys are parsed again on every call.
     */
    private final ArrayMap<String, String> cache = new ArrayMap<>();
    /**
     * 结果码
     */
    private int result;

    /**
     * Keeps the bundle for isPassThrough and getBundle, but hands the string parsers an empty raw
     * string.
     */
    public HwMessageAdapter(Bundle bundle) {
        this.bundle = bundle;
        this.rawContent = "";
    }

    public HwMessageAdapter(Bundle bundle, String rawContent) {
        this.bundle = bundle;
        this.rawContent = rawContent;
    }

    public HwMessageAdapter(String rawContent) {
        // With a null bundle, isPassThrough reports false and the string getters try the
        // notification parser first.
        this.bundle = null;
        this.rawContent = rawContent;
    }

    /**
     * This channel gives no vendor message id here. The id key from the raw content, read by
     * getMsgId, is its only identifier.
     */
    @Override
    public String getMessageId() {
        return null;
    }

    @Override
    public boolean isArrivedMessage() {
        return false;
    }

    @Override
    public int getMessageType() {
        return 0;
    }

    @Override
    public String getContent() {
        return getStringField("content");
    }

    @Override
    public String getAlias() {
        return null;
    }

    @Override
    public String getUserAccount() {
        return null;
    }

    @Override
    public String getTopic() {
        return null;
    }

    @Override
    public int getNotifyType() {
        return 0;
    }

    @Override
    public int getNotifyId() {
        return 0;
    }

    @Override
    public boolean isNotified() {
        return false;
    }

    @Override
    public String getDescription() {
        // Reads the key it rather than a key named description.
        return getStringField("it");
    }

    @Override
    public String getTitle() {
        return getStringField("title");
    }

    @Override
    public String getCategory() {
        return null;
    }

    @Override
    public boolean isPassThrough() {
        // Pass-through is decided only by receiveType equal to 2 in the bundle; any other value or
        // a missing key or bundle counts as a notification.
        return bundle != null && bundle.getInt("receiveType") == 2;
    }

    @Override
    public String getColumn() {
        return getStringField("fm");
    }

    @Override
    public String getExtension() {
        return getStringField("ext");
    }

    @Override
    public String getMsgId() {
        return getStringField("id");
    }

    @Override
    public String getCreateTime() {
        return getStringField("ct");
    }

    @Override
    public String getContentView() {
        return getStringField("cv");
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
        return getStringField("sc");
    }

    @Override
    public String getDisplayMode() {
        return getStringField("ex");
    }

    @Override
    public String getFundLogin() {
        return getStringField("fl");
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Copies only the fields this channel carries. messageId, alias, topic, notifyId and the other
     * fixed-value fields stay at PushMessage defaults. Each getter goes through the cache, so the
     * first conversion does the parsing and later ones reuse it.
     */
    @Override
    public PushMessage toPushMessage() {
        PushMessage pushMessage = new PushMessage();
        pushMessage.type = "rom_emui";
        pushMessage.content = getContent();
        pushMessage.description = getDescription();
        pushMessage.title = getTitle();
        pushMessage.passThrough = isPassThrough();
        pushMessage.column = getColumn();
        pushMessage.extension = getExtension();
        pushMessage.createTime = getCreateTime();
        pushMessage.contentView = getContentView();
        pushMessage.result = getResult();
        pushMessage.msgId = getMsgId();
        pushMessage.stockCode = getStockCode();
        pushMessage.displayMode = getDisplayMode();
        pushMessage.fundLogin = getFundLogin();
        return pushMessage;
    }

    /**
     * Checks the cache first. On a null or empty entry it asks the parser that matches the channel
     * type, then falls back to the pass-through parser and then the notification parser, and
     * caches whatever the last attempt gave. For example, a notification whose raw content has no
     * title key tries notification, pass-through, then notification again, and stores an empty
     * string.
     */
    private String getStringField(String key) {
        String s;
        s = cache.get(key);
        if (TextUtils.isEmpty(s)) {
            if (isPassThrough()) {
                s = BundleUtils.getPassThroughValue(rawContent, key, "");
            } else {
                s = BundleUtils.getNotificationValue(rawContent, key, "");
            }
            if (TextUtils.isEmpty(s)) s = BundleUtils.getPassThroughValue(rawContent, key, "");
            if (TextUtils.isEmpty(s)) s = BundleUtils.getNotificationValue(rawContent, key, "");
            cache.put(key, s);
        }
        return s;
    }


    /**
     * Joins the bundle text and the raw content with no separator, and leaves out whichever one is
     * null.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        if (bundle != null) sb.append(bundle.toString());
        if (rawContent != null) sb.append(rawContent);
        return sb.toString();
    }
}
