/* Stand-in for the UMS analytics SDK (com.evtanix.ums): the LeavePageEntity report, a plain record of what the caller sets. */
package com.evtanix.ums.entity;

public class LeavePageEntity {
    public String pageName;
    public String extData;
}
