/* Stand-in for the UMS analytics SDK (com.evtanix.ums): an H5 report, its type and the page's data. */
package com.evtanix.ums.entity;

import com.evtanix.ums.UmsEventType;

public class WebDataEntity {
    public final UmsEventType type;
    public final String data;

    public WebDataEntity(UmsEventType type, String data) {
        this.type = type;
        this.data = data;
    }
}
