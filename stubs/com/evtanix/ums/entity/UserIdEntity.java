/* Stand-in for the UMS analytics SDK (com.evtanix.ums): the UserIdEntity report, a plain record of what the caller sets. */
package com.evtanix.ums.entity;

public class UserIdEntity {
    public String userId;
}
