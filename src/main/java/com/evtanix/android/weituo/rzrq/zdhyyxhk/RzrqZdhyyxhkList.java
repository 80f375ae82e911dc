package com.evtanix.android.weituo.rzrq.zdhyyxhk;

/**
 * The list of contracts for repaying chosen debts (指定合约优先还款): the rows picked, each
 * position wrapped in slashes ("/3/") so that "/3/" never matches inside "/13/"; "/-1/" when none.
 */
public class RzrqZdhyyxhkList {

    public static String listViewSelPosStr = "/-1/";

    private RzrqZdhyyxhkList() {
    }
}
