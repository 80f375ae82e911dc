/*
 * Serializable record for one channel entry, whose equality and hash depend on id alone.
 */
package com.evtanix.android.component.push.base;

import java.io.Serializable;

import unnamed.ChannelItem;

public class ChannelData extends ChannelItem implements Serializable {
    private static final long serialVersionUID = -145313023015332278L;

    public String id;
    public String appCode;
    public String fid;
    public String lef;
    public String pid;
    public String type;
    public int number;
    public long msgtime;
    public String msgid;
    public String fname;
    public String path;
    public String msgtitle;
    public String state;
    public long inputTime;
    public String desc;
    public int shielded;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ChannelData data = (ChannelData) o;
        // Two entries are equal when their ids match, or when both ids are null, whatever their
        // other fields hold; for example, two entries with the same id and different msgtitle
        // compare equal. The getClass check above keeps subclass instances from matching.
        return id != null ? id.equals(data.id) : data.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
