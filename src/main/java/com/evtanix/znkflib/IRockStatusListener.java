package com.evtanix.znkflib;

/**
 * Set on ZnkfConfig/ZnkfManager to hear whether the shake gesture is on; the app's code calls no method on it.
 */
public interface IRockStatusListener {
}
