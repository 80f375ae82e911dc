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
        /** the request parameter of the verification page */
        private String param;
        /** whether the permission is open already */
        private boolean opened;
        /** whether a step follows the signing */
        private boolean nextStep;
        /** the control values that the signing requests send (ids 36676, 36760, 36752, 36753, 36754) */
        private String ctrlValue36676;
        private String ctrlValue36760;
        private String ctrlValue36752;
        private String ctrlValue36753;
        private String ctrlValue36754;

        public String getPermissionValue() {
            return permissionValue;
        }

        public String getParam() {
            return param;
        }

        public boolean isOpened() {
            return opened;
        }

        public boolean hasNextStep() {
            return nextStep;
        }

        public String getCtrlValue36676() {
            return ctrlValue36676;
        }

        public String getCtrlValue36760() {
            return ctrlValue36760;
        }

        public String getCtrlValue36752() {
            return ctrlValue36752;
        }

        public String getCtrlValue36753() {
            return ctrlValue36753;
        }

        public String getCtrlValue36754() {
            return ctrlValue36754;
        }
    }
}
