package com.evtanix.android.component.stockgroup.dynamicgroup.throwable;

/**
 * Thrown when the dynamic group json holds no group cache or no query cache, so nothing is
 * merged.
 */
public class NoDynamicGroupCacheThrowable extends Exception {

    public NoDynamicGroupCacheThrowable() {
        super("no dynamic group cache");
    }
}
