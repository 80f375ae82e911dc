package com.evtanix.android.weituo.data;

/**
 * The cached deals of the day (当日成交) of an account, type TYPE_DRCJ.
 */
public class WTDRCJDataItem extends AbsWTDataItem {
    private static final long serialVersionUID = 1L;

    @Override
    public int getType() {
        return 4;
    }
}
