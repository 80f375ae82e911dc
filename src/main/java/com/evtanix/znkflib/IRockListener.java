package com.evtanix.znkflib;

/**
 * Set on ZnkfConfig/ZnkfManager to hear the shake gesture of the service chat; the app's code calls no method on it.
 */
public interface IRockListener {
}
