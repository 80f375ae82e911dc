/*
 * Holds one vendor's push credentials: the vendor enum value, app id and app key, as public
 * mutable fields, with toString printing all three.
 */
package com.evtanix.service.push.entity;

import java.io.Serializable;

/**
 * 推送key存根
 */
public final class PushKey implements Serializable {
    /**
     * 厂家
     */
    public VENDOR vendor;
    /**
     * app id
     */
    public String APP_ID;
    /**
     * app key
     */
    public String APP_KEY;

    public PushKey(VENDOR vendor, String app_id, String app_key) {
        this.vendor = vendor;
        APP_ID = app_id;
        APP_KEY = app_key;
    }

    @Override
    public String toString() {
        // Calls vendor.name(), so a null vendor throws NullPointerException here.
        return "APP_ID={" + APP_ID + "},"
                + "APP_KEY={" + APP_KEY + "},"
                + "vendor={" + vendor.name() + " }";
    }

    public enum VENDOR {
        EMUI, MIUI
    }
}
