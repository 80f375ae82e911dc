package com.evtanix.android.weituo.data;

/**
 * The cached position list (持仓列表) of an account: the holdings table, type TYPE_CCLB.
 */
public class WTCCLBDataItem extends AbsWTDataItem {
    private static final long serialVersionUID = 1L;

    @Override
    public int getType() {
        return 1;
    }
}
