package com.evtanix.android.weituo.kfsjjdt;

/**
 * The fund fixed-investment registration: the flags the plan query sets before it opens the registration, telling it
 * that it comes from the query (to change or end a plan) and that a plan was chosen there.
 */
public class KFSJJjjdtDJ {

    /** Opened from the plan query's change or end button. */
    public static boolean fromJJDTCX = false;

    /** A plan was chosen in the plan query before the registration opened. */
    public static boolean hasClickMbtcx = false;
}
