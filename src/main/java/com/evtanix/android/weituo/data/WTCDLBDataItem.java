package com.evtanix.android.weituo.data;

/**
 * The cached frozen list (查冻结) of an account: the open orders table, type TYPE_CDLB.
 */
public class WTCDLBDataItem extends AbsWTDataItem {
    private static final long serialVersionUID = 1L;

    @Override
    public int getType() {
        return 3;
    }
}
