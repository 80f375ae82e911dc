/*
 * Collects settings for the customer service SDK through chained setters that each return this,
 * and build then hands the whole object to a ZnkfSettings. It holds an application context and
 * four listeners, beside shake status, cache durations in milliseconds, a debug flag, an app name
 * and a channel. ZnkfManager.init reads the shake status and the rock listener to decide whether
 * to listen to the accelerometer. Only the plain values travel through a Parcel, so the context
 * and listeners are null in a copy read back from one.
 */
package com.evtanix.znkflib;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import unnamed.ZnkfSettings;

/**
 * Description:智能客服配置类。
 */

public class ZnkfConfig implements Parcelable {

    /**
     * 默认缓存时长，一小时（毫秒）
     */
    public final static int DEFAULT_CACHE_DURATION = 1000 * 60 * 60;
    /**
     * 一分钟对应的毫秒数
     */
    public final static int MINUTE_UNIT = 1000 * 60;

    /**
     * 0：打开摇一摇
     */
    public static final int OPEN_SHAKE = 0;
    /**
     * 1：关闭摇一摇
     */
    public static final int CLOSE_SHAKE = 1;

    /**
     * 默认开启摇一摇
     */
    public static final int OPEN_SHAKE_DEFAULT = 0;

    /**
     * 默认关闭摇一摇
     */
    public static final int CLOSE_SHAKE_DEFAULT = 1;


    /**
     * Stored exactly as passed. setAppContext does not turn it into the application context.
     */
    private Context mAppContext;
    private IZnkfCallBackListener mZnkfCallListener;
    private IRockListener mRockListener;
    private IRockStatusListener mRockStatusListener;
    private IClientCallBack mClientCallBack;

    /**
     * 摇一摇
     */
    private int shakeStatus = OPEN_SHAKE_DEFAULT;

    /**
     * 默认摇一摇状态
     */
    private int defaultShakeStatus = OPEN_SHAKE_DEFAULT;

    /**
     * 题库本地总缓存时间，单位毫秒
     */
    private int titleCacheDuration = DEFAULT_CACHE_DURATION;

    /**
     * 题库短缓存时间，单位毫秒
     */
    private int shortCacheDuration = DEFAULT_CACHE_DURATION;

    /**
     * 是否为调试模式
     */
    private boolean debugConfig;

    /**
     * app名称
     */
    private String appName = "";

    /**
     * 渠道
     */
    private String ansChannel = "";

    /**
     * Build() 生成ZnkfSettings。
     *
     * @return ZNKFSettings
     */
    public ZnkfSettings build() {
        return new ZnkfSettings(this);
    }

    /**
     * 设置应用context
     *
     * @param mAppContext context
     * @return
     */
    public ZnkfConfig setAppContext(Context mAppContext) {
        this.mAppContext = mAppContext;
        return this;
    }

    /**
     * 是否开启摇一摇功能， 默认0,是打开
     *
     * @param isShakeOpen
     * @return
     */
    public ZnkfConfig setIsShakeOpen(int isShakeOpen) {
        // ZnkfManager.init registers the accelerometer only when this is OPEN_SHAKE (0) and a rock
        // listener is set. Any other value, such as CLOSE_SHAKE (1), leaves shaking off.
        this.shakeStatus = isShakeOpen;
        return this;
    }

    /**
     * 设置智能客服回调函数
     *
     * @param znkfCallListener
     * @return
     */
    public ZnkfConfig setZnkfCallBackListener(IZnkfCallBackListener znkfCallListener) {
        this.mZnkfCallListener = znkfCallListener;
        return this;
    }

    /**
     * 设置摇一摇回调函数
     *
     * @param rockListener
     * @return
     */
    public ZnkfConfig setRockListener(IRockListener rockListener) {
        this.mRockListener = rockListener;
        return this;
    }

    /**
     * 更新摇一摇开启状态
     *
     * @param rockStatusListener
     * @return
     */
    public ZnkfConfig setRockStatusListener(IRockStatusListener rockStatusListener) {
        this.mRockStatusListener = rockStatusListener;
        return this;
    }

    /**
     * 设置智能客服回调客户端协议
     *
     * @param clientCallBack
     * @return
     */
    public ZnkfConfig setClientCallBackListener(IClientCallBack clientCallBack) {
        this.mClientCallBack = clientCallBack;
        return this;
    }

    /**
     * 设置默认摇一摇状态
     * {@link #OPEN_SHAKE_DEFAULT} or {@link #CLOSE_SHAKE_DEFAULT}
     *
     * @param rockStatus
     * @return ZnkfConfig
     */
    public ZnkfConfig setDefaultShakeStatus(int rockStatus) {
        // Kept apart from shakeStatus, which setIsShakeOpen sets, so changing one never changes
        // the other.
        this.defaultShakeStatus = rockStatus;
        return this;
    }

    /**
     * 设置题库长缓存时间,单位分钟,默认为1小时
     *
     * @param titleCacheDuration
     * @return
     */
    public ZnkfConfig setTitleCacheDuration(int titleCacheDuration) {
        // Converts minutes to milliseconds, so 30 becomes 30 * 60000 = 1,800,000. The int product
        // overflows above 35791 minutes, so 35792 or more wraps to a wrong, possibly negative
        // value. Zero and negative input pass through unchecked.
        this.titleCacheDuration = titleCacheDuration * MINUTE_UNIT;
        return this;
    }

    /**
     * 设置题库短缓存时间,单位分钟,默认为1小时
     *
     * @param shortCacheDuration
     * @return
     */
    public ZnkfConfig setShortCacheDuration(int shortCacheDuration) {
        // Uses the same minute-to-millisecond conversion and the same 35791-minute limit as
        // setTitleCacheDuration. The getter returns milliseconds, not the minutes passed in.
        this.shortCacheDuration = shortCacheDuration * MINUTE_UNIT;
        return this;
    }

    public ZnkfConfig setAnsChannel(String ansChannel) {
        this.ansChannel = ansChannel;
        return this;
    }

    /**
     * 设置当前为调试模式，主要用于测试和正式环境切换
     *
     * @param debugConfig
     * @return
     */
    public ZnkfConfig setDebugConfig(boolean debugConfig) {
        this.debugConfig = debugConfig;
        return this;
    }

    /**
     * 设置当前客户端唯一标示名称
     *
     * @param appName
     * @return
     */
    public ZnkfConfig setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public String getAnsChannel() {
        return ansChannel;
    }

    public String getAppName() {
        return appName;
    }

    public int getDefaultShakeStatus() {
        return defaultShakeStatus;
    }

    public int getShakeStatus() {
        return shakeStatus;
    }

    public int getShortCacheDuration() {
        return shortCacheDuration;
    }

    public int getTitleCacheDuration() {
        return titleCacheDuration;
    }

    public Context getmAppContext() {
        return mAppContext;
    }

    public IClientCallBack getmClientCallBack() {
        return mClientCallBack;
    }

    public IRockListener getmRockListener() {
        return mRockListener;
    }

    public IRockStatusListener getmRockStatusListener() {
        return mRockStatusListener;
    }

    public IZnkfCallBackListener getmZnkfCallListener() {
        return mZnkfCallListener;
    }

    public boolean isDebugConfig() {
        return debugConfig;
    }

    @Override
    @NonNull
    public String toString() {
        // Lists only the plain values and leaves out the context and the listeners.
        return "shakeStatus: " + shakeStatus + "\n"
                + "defaultShakeStatus: " + defaultShakeStatus + "\n"
                + "titleCacheDuration: " + titleCacheDuration + "\n"
                + "shortCacheDuration: " + shortCacheDuration + "\n"
                + "debugConfig: " + debugConfig + "\n"
                + "appName: " + appName + "\n"
                + "ansChannel: " + ansChannel;
    }

    /**
     * Starts with shaking open, both cache durations at one hour (3,600,000 ms), debug off, and an
     * empty app name and channel.
     */
    public ZnkfConfig() {

    }

    /**
     * 用于进程之间传递数据
     *
     * @param dest  parcel
     * @param flags int
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read these seven values in this same order, since Parcel
        // values are matched by position.
        dest.writeInt(this.shakeStatus);
        dest.writeInt(this.defaultShakeStatus);
        dest.writeInt(this.titleCacheDuration);
        dest.writeInt(this.shortCacheDuration);
        dest.writeByte(this.debugConfig ? (byte) 1 : (byte) 0);
        dest.writeString(this.appName);
        dest.writeString(this.ansChannel);
    }

    /**
     * Every value comes from the Parcel, so the field defaults matter only for configs made with
     * the no-arg constructor.
     */
    public ZnkfConfig(Parcel in) {
        this.shakeStatus = in.readInt();
        this.defaultShakeStatus = in.readInt();
        this.titleCacheDuration = in.readInt();
        this.shortCacheDuration = in.readInt();
        this.debugConfig = in.readByte() != 0;
        this.appName = in.readString();
        this.ansChannel = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android needs this static creator to rebuild a ZnkfConfig from a Parcel and to make arrays
     * of them.
     */
    public static final Creator<ZnkfConfig> CREATOR = new Creator<ZnkfConfig>() {
        @Override
        public ZnkfConfig createFromParcel(Parcel source) {
            return new ZnkfConfig(source);
        }

        @Override
        public ZnkfConfig[] newArray(int size) {
            return new ZnkfConfig[size];
        }
    };
}
