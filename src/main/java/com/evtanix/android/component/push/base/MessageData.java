/*
 * Serializable data holder for one pushed message; it has fields only and adds no behaviour to
 * ChannelItem.
 */
package com.evtanix.android.component.push.base;

import java.io.Serializable;

import unnamed.ChannelItem;

public class MessageData extends ChannelItem implements Serializable {
    /**
     * Values 0 and 1 are named for the unread and read states; nothing in this class ties them to
     * the read field, which can hold any int.
     */
    public static final int NOREAD = 0;
    public static final int HASREAD = 1;

    public static final String PT = "pt";
    public static final String HL = "hl";

    public String rid;
    public String forum;
    public String guid;
    public String receiverType;
    public String msgid;
    public String sender;
    public int read;
    public long createtime;
    public String pforum;
    public String title;
    public String attractImg;
    public String ext;
    public int level;
    public String content;
    public String express;
    public int cshow;
    public String annex;
    public String newAnnex;
    public String cv;
    public String source;
    public String intro;
    public String author;
}
