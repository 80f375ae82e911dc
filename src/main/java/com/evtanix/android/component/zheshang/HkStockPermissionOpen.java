package com.evtanix.android.component.zheshang;

/**
 * The HK Stock Connect permission opening: the parameters it hands to the signing page
 * (HkStockPermissionOpenAfter, message type 26).
 */
public class HkStockPermissionOpen {

    /** The two opening values the signing requests carry (ctrl 36833 and 36834). */
    public static class PermissionParam {
        public String firstValue;
        public String secondValue;

        public PermissionParam(String firstValue, String secondValue) {
            this.firstValue = firstValue;
            this.secondValue = secondValue;
        }
    }
}
