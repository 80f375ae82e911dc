package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;

/**
 * The margin-trading entrust record list the repay and collateral pages embed; listViewSelPos is
 * the row picked (-1 none), which the rows draw highlighted. The table's own request and columns
 * are not written yet (see the handover); its host pages stay out of the build until they are.
 */
public abstract class RzrqWeituoRecord extends WeiTuoColumnDragableTable {

    public static int listViewSelPos = -1;

    public RzrqWeituoRecord(Context context) {
        super(context);
    }

    public RzrqWeituoRecord(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
