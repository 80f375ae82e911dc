/*
 * Holds one received push message in a channel-neutral form. The channel adapters create it with
 * the empty constructor and set its public fields in their toPushMessage. It also implements
 * PushResponse itself, with getters that return its own fields and a toPushMessage that returns
 * this instance. It is Parcelable: writeToParcel and the Parcel constructor carry the same fields
 * in the same order, so a message can be passed between Android components. The type field holds
 * the channel tag set by the adapter, rom_emui or rom_miui.
 */
package com.evtanix.service.push.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtanix.push.core.base.PushResponse;

/**
 * 收到的推送消息
 */
public class PushMessage implements Parcelable, PushResponse {

    /**
     * 内容
     */
    public String content;
    /**
     * 别名
     */
    public String alias;
    /**
     * 帐号
     */
    public String userAccount;
    /**
     * 主题
     */
    public String topic;
    /**
     * 标题
     */
    public String title;
    /**
     * 描述
     */
    public String description;
    /**
     * 厂商的消息id
     */
    public String messageId;

    /**
     * Kept apart from messageId. The adapters fill this from the id extra key, while messageId
     * comes from the vendor SDK message and stays null for the HMS channel.
     */
    public String msgId;
    /**
     * 通知id
     */
    public int notifyId;
    /**
     * 消息类型
     */
    public int messageType;
    /**
     * 通知方式
     */
    public int notifyType;
    /**
     * 是否是透传
     */
    public boolean passThrough;
    /**
     * 是否被通知
     */
    public boolean notified;
    /**
     * 是否到达
     */
    public boolean arrived;

    /**
     * The adapters fill this from the fm key.
     */
    public String column;

    public String category;
    /**
     * 扩展字段
     */
    public String extension;
    /**
     * 推送通道类型
     */
    public String type;
    /**
     * 消息创建时间
     */
    public String createTime;

    /**
     * The adapters fill this from the cv key.
     */
    public String contentView;

    /**
     * 结果码
     */
    public int result;
    /**
     * 证券代码
     */
    public String stockCode;

    /**
     * The adapters fill this from the ex key, not from a key named after the field.
     */
    public String displayMode;

    /**
     * The adapters fill this from the fl key.
     */
    public String fundLogin;

    /**
     * Used by the adapters, which then assign fields directly. Every field starts as null, 0 or
     * false until it is set.
     */
    public PushMessage() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on only one side shifts every later read and garbles the rebuilt message. Each
     * boolean arrives as one byte, and any nonzero value reads as true.
     */
    protected PushMessage(Parcel in) {
        type = in.readString();
        messageId = in.readString();
        arrived = in.readByte() != 0;
        messageType = in.readInt();
        content = in.readString();
        alias = in.readString();
        userAccount = in.readString();
        topic = in.readString();
        notifyType = in.readInt();
        notifyId = in.readInt();
        notified = in.readByte() != 0;
        description = in.readString();
        title = in.readString();
        category = in.readString();
        passThrough = in.readByte() != 0;
        column = in.readString();
        extension = in.readString();
        msgId = in.readString();
        createTime = in.readString();
        contentView = in.readString();
        result = in.readInt();
        stockCode = in.readString();
        displayMode = in.readString();
        fundLogin = in.readString();
    }

    /**
     * Android finds this factory by the exact name CREATOR and uses it to rebuild single messages
     * and arrays from a Parcel.
     */
    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    @Override
    public String getMessageId() {
        return messageId;
    }

    @Override
    public boolean isArrivedMessage() {
        return arrived;
    }

    @Override
    public int getMessageType() {
        return messageType;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public String getUserAccount() {
        return userAccount;
    }

    @Override
    public String getTopic() {
        return topic;
    }

    @Override
    public int getNotifyType() {
        return notifyType;
    }

    @Override
    public int getNotifyId() {
        return notifyId;
    }

    @Override
    public boolean isNotified() {
        return notified;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public boolean isPassThrough() {
        return passThrough;
    }

    @Override
    public String getColumn() {
        return column;
    }

    @Override
    public String getExtension() {
        return extension;
    }

    @Override
    public String getMsgId() {
        return msgId;
    }

    @Override
    public String getCreateTime() {
        return createTime;
    }

    @Override
    public String getContentView() {
        return contentView;
    }

    /**
     * The only setter in the interface, so the result code can be written back after the message
     * is built. The value also travels in the parcel.
     */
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
        return stockCode;
    }

    @Override
    public String getDisplayMode() {
        return displayMode;
    }

    @Override
    public String getFundLogin() {
        return fundLogin;
    }

    /**
     * Already the common form, so it returns itself rather than a copy. Changes made through the
     * returned object change this one.
     */
    @Override
    public PushMessage toPushMessage() {
        return this;
    }

    /**
     * Zero declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each boolean is written as byte 1 or 0, and the flags argument is not used. Keep this order
     * in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(messageId);
        dest.writeByte((byte) (arrived ? 1 : 0));
        dest.writeInt(messageType);
        dest.writeString(content);
        dest.writeString(alias);
        dest.writeString(userAccount);
        dest.writeString(topic);
        dest.writeInt(notifyType);
        dest.writeInt(notifyId);
        dest.writeByte((byte) (notified ? 1 : 0));
        dest.writeString(description);
        dest.writeString(title);
        dest.writeString(category);
        dest.writeByte((byte) (passThrough ? 1 : 0));
        dest.writeString(column);
        dest.writeString(extension);
        dest.writeString(msgId);
        dest.writeString(createTime);
        dest.writeString(contentView);
        dest.writeInt(result);
        dest.writeString(stockCode);
        dest.writeString(displayMode);
        dest.writeString(fundLogin);
    }

    @Override
    public String toString() {
        // Labels differ from the field names in places, such as messageid, useraccount and
        // creattime, so search logs by these labels. The int result is quoted like the strings,
        // and null strings print as null.
        return "PushMessage{" +
                "TYPE='" + type + '\'' +
                ", messageid='" + messageId + '\'' +
                ", isArrivedMessage=" + arrived +
                ", messageType=" + messageType +
                ", content='" + content + '\'' +
                ", alias='" + alias + '\'' +
                ", useraccount='" + userAccount + '\'' +
                ", topic='" + topic + '\'' +
                ", notifyType=" + notifyType +
                ", notifyId=" + notifyId +
                ", isNotified=" + notified +
                ", description='" + description + '\'' +
                ", title='" + title + '\'' +
                ", category='" + category + '\'' +
                ", isPassThrough=" + passThrough +
                ", column='" + column + '\'' +
                ", extension='" + extension + '\'' +
                ", msgid='" + msgId + '\'' +
                ", creattime='" + createTime + '\'' +
                ", contentview='" + contentView + '\'' +
                ", result='" + result + '\'' +
                ", stockCode='" + stockCode + '\'' +
                ", displayMode='" + displayMode + '\'' +
                ", fundLogin='" + fundLogin + '\'' +
                '}';
    }
}
