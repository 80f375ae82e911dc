package com.evtanix.android.weituo.microloan;

import java.io.Serializable;

/**
 * The micro-loan permission opening: the permission that the risk test, signing and verification
 * pages are handed and send on.
 */
public class MicroLoanPermissionOpen {

    /** The permission to open, as the requests send it. */
    public static class PermissionInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        private String permissionValue;

        public String getPermissionValue() {
            return permissionValue;
        }
    }
}
