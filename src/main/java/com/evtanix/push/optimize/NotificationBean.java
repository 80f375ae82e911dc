package com.evtanix.push.optimize;

import java.io.Serializable;

/**
 * The notification a pushed message becomes: the channel it came through, its id, title and content, whether it is
 * shown, and the fields that go with it to the page a tap opens.
 */
public class NotificationBean implements Serializable {
    public String channel;
    public String id;
    public String content;
    public String infoType;
    public String title;
    public boolean notify;
    public String fm;
    public String fn;
    public String ext;
    public String ct;
    public String cv;
    public int priority;
    public String sc;
}
