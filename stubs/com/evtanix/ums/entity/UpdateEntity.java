/* Stand-in for the UMS analytics SDK (com.evtanix.ums): the UpdateEntity report, a plain record of what the caller sets. */
package com.evtanix.ums.entity;

public class UpdateEntity {
}
