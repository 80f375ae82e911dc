package com.evtanix.android.weituo.rzrq;

/**
 * Selection state the margin-trading (融资融券) pages share with their list rows: the selection
 * style of the lists (0 none, 1 one row of the entrust records, 2 rows of the debt lists) and the
 * contract numbers (合同编号) picked, joined in one string.
 */
public class RzrqTransaction {

    public static int listViewStyle = 0;

    public static String mHtbhStr;

    private RzrqTransaction() {
    }
}
