/* Stand-in for the UMS analytics SDK (com.evtanix.ums): the ClientDataEntity report, a plain record of what the caller sets. */
package com.evtanix.ums.entity;

public class ClientDataEntity {
    public String mobileNum;
    public String account;
}
