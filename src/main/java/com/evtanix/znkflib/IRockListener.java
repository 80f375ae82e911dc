package com.evtanix.znkflib;

/**
 * Set on ZnkfConfig/ZnkfManager to hear the shake gesture of the service chat.
 */
public interface IRockListener {
    void onRock();
}
