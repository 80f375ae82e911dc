/* Stand-in for the UMS analytics SDK (com.evtanix.ums), which is not in the tree: the event types of the H5 reports. */
package com.evtanix.ums;

public enum UmsEventType {
    WEB_LEAVE_PAGE, POST_WEB_CLIENT_DATA, POST_WEB_ERROR_LOG, WEB_POST_EVENT
}
