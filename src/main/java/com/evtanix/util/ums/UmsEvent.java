/*
 * Holds one statistics event as an event name, a category, a label and an enabled flag, and lets
 * it move between Android components through a Parcel. writeToParcel and the private Parcel
 * constructor must keep the same field order, since a Parcel gives values back by position, not by
 * name.
 */
package com.evtanix.util.ums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 全局统计的事件
 */
public class UmsEvent implements Parcelable {

    private String category;

    private String label;
    private String eventName;
    /**
     * New events start enabled. The flag goes into a Parcel as one byte, 1 for true and 0 for
     * false.
     */
    private boolean enabled = true;

    /**
     * Leaves all three text fields null and enabled true until the setters run.
     */
    public UmsEvent() {
    }

    public UmsEvent(String category, String label) {
        this.eventName = category;
        this.category = label;
    }

    /**
     * Sets all three text fields, and enabled keeps its default of true.
     */
    public UmsEvent(String eventName, String category, String label) {
        this.eventName = eventName;
        this.category = category;
        this.label = label;
    }
    public String getEventName() {
        return eventName;
    }

    public String getLabel() {
        return label;
    }

    public String getCategory() {
        return category;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.eventName);
        dest.writeString(this.category);
        dest.writeString(this.label);
        // The flag is written as a single byte, and the reading constructor turns it back into a
        // boolean with != 0, so any non-zero byte reads as true.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the same order as writeToParcel: eventName, category, label, enabled.
     */
    private UmsEvent(Parcel in) {
        this.eventName = in.readString();
        this.category = in.readString();
        this.label = in.readString();
        this.enabled = in.readByte() != 0;
    }

    /**
     * Android needs this static creator to rebuild events from a Parcel and to make typed arrays
     * of them.
     */
    public static final Creator<UmsEvent> CREATOR = new Creator<UmsEvent>() {
        @Override
        public UmsEvent createFromParcel(Parcel source) {
            return new UmsEvent(source);
        }

        @Override
        public UmsEvent[] newArray(int size) {
            return new UmsEvent[size];
        }
    };
}
