/*
 * Serializable channel group that carries its own fields plus a nested list of ChannelData
 * entries.
 */
package com.evtanix.android.component.push.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import unnamed.ChannelItem;

public class ChannelsData extends ChannelItem implements Serializable {
    private static final long serialVersionUID = 2404125467576383221L;

    public String id;
    public String appcode;
    public String fid;
    public String pid;
    public int number;
    public String fname;
    public long inputTime;
    public String path;
    public String msgtitle;
    public String msgid;
    public long updateTime;
    public String state;
    public String type;
    /**
     * Gson maps this list to the JSON key cforum instead of the field name. The unannotated fields
     * use Gson's default naming, so appcode here differs in case from appCode in ChannelData.
     */
    @SerializedName("cforum")
    public List<ChannelData> dataList;
}
