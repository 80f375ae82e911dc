package com.evtanix.plat.android.rxjava;

/**
 * The token a dialog trigger emits; the functions mapped on the trigger build their dialog when
 * it arrives.
 */
public class RxTrigger {
}
