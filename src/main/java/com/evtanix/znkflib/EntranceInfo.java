/*
 * Carries the settings for one entry into the customer service screen. These are text fields such
 * as url, user, entrance id, stock code and name, version, first url and question, plus a
 * shake-entry flag, a bottom-sheet mode and a free String map. writeToParcel sends every field,
 * and the Parcel constructor reads them back in the same order. A field added to one side must be
 * added to the other at the same position, or every later value is read into the wrong field.
 */
package com.evtanix.znkflib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:智能客服入口配置信息
 */

public class EntranceInfo implements Parcelable {

    /**
     * 1：将应用中的参数传入sdk
     */
    public final static int SDK_INPUT = 1;

    public static final String ANDROID = "android";

    public static final String APP_NAME = "app_name";
    public static final String CHANNEL = "channel";

    /**
     * 设备类型 android
     */
    public static final String DEVICE_TYPE = "device_type";

    public static final String SHORTCUT_VERSION = "shortcuts_version";
    public static final String SDK_VERSION = "sdk_version";

    public static final String ANS_CHANNEL = "ans_channel";
    public static final String ENTRANCEID = "entranceId";
    public static final String ENTRANCE_INFO = "entranceInfo";

    /**
     * 其他key-value集合，进入智能客服的入口信息
     */
    public Map<String, String> paramsMap = new HashMap<>(16);

    //私有成员变量

    private String url = "";
    private String user = "";
    /**
     * Text fields start as empty strings rather than null. Setters can still store null, and a
     * null written to a Parcel comes back as null from readString.
     */
    private String entranceId = "";

    private String stockCode = "";
    private String stockName = "";
    /**
     * 版本管理配置
     */
    private String version = "";
    /**
     * 使用minisdk弹出的底端弹出框1
     */
    private int useSdkBottom = SDK_INPUT;

    private String firstUrl = "";
    /**
     * 问题
     */
    private String question = "";
    /**
     * 是否通过摇一摇进入
     */
    private boolean entryByShake;

    public String getEntranceId() {
        return entranceId;
    }

    public String getFirstUrl() {
        return firstUrl;
    }

    public String getQuestion() {
        return question;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public String getUrl() {
        return url;
    }

    public int getUseSdkBottom() {
        return useSdkBottom;
    }

    public String getUser() {
        return user;
    }

    public String getVersion() {
        return version;
    }

    public boolean isEntryByShake() {
        return entryByShake;
    }

    public void setEntranceId(String entranceId) {
        this.entranceId = entranceId;
    }

    public void setEntryByShake(boolean entryByShake) {
        this.entryByShake = entryByShake;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUseSdkBottom(int useSdkBottom) {
        this.useSdkBottom = useSdkBottom;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.user);
        dest.writeString(this.entranceId);
        dest.writeString(this.stockCode);
        dest.writeString(this.stockName);
        dest.writeString(this.version);
        // The shake flag is written as one byte, 1 or 0, before useSdkBottom, although the fields
        // are declared the other way round. The reader follows this write order, not the
        // declaration order.
        dest.writeByte((byte) (this.entryByShake ? 1 : 0));
        dest.writeInt(this.useSdkBottom);
        dest.writeString(this.firstUrl);
        dest.writeString(this.question);
        // The map goes last, so however many entries it holds, it never shifts the positions of
        // the fixed-size values written before it.
        dest.writeMap(this.paramsMap);
    }

    /**
     * Keeps the field defaults: empty strings, useSdkBottom of SDK_INPUT (1), entryByShake false
     * and an empty map.
     */
    public EntranceInfo() {
    }

    /**
     * Must read exactly what writeToParcel writes. That is eight values up to and including
     * useSdkBottom, then firstUrl, question and the map.
     */
    public EntranceInfo(Parcel in) {
        this.url = in.readString();
        this.user = in.readString();
        this.entranceId = in.readString();
        this.stockCode = in.readString();
        this.stockName = in.readString();
        this.version = in.readString();
        this.entryByShake = in.readByte() != 0;
        this.useSdkBottom = in.readInt();
        this.firstUrl = in.readString();
        this.question = in.readString();
        // readMap adds the entries into the map already made by the field initializer, which runs
        // before this constructor body, so paramsMap is not null here.
        in.readMap(this.paramsMap, String.class.getClassLoader());
    }

    /**
     * Android uses this static creator to rebuild an EntranceInfo from a Parcel and to make arrays
     * of them.
     */
    public static final Parcelable.Creator<EntranceInfo> CREATOR = new Parcelable.Creator<EntranceInfo>() {
        @Override
        public EntranceInfo createFromParcel(Parcel source) {
            return new EntranceInfo(source);
        }

        @Override
        public EntranceInfo[] newArray(int size) {
            return new EntranceInfo[size];
        }
    };
}
