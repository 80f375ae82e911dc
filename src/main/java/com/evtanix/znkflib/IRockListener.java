package com.evtanix.znkflib;

/**
 * Set on ZnkfConfig/ZnkfManager to hear the shake gesture of the service chat; the app answers a
 * shake with a lambda (HexinApplication opens the chat page).
 */
public interface IRockListener {

    /** The user shook the device. */
    void onRock();
}
