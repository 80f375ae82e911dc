/* Stand-in for the UMS analytics SDK (com.evtanix.ums): the EventEntity report, a plain record of what the caller sets. */
package com.evtanix.ums.entity;

public class EventEntity {
    public String eventId;
    public String eventName;
    public String label;
    public int acc;
    public String mobileNumber;
    public String account;
    public String extData;
}
