package com.evtanix.push.core.base;

/**
 * One push channel (the app's own connection or a phone maker's service) that the push core
 * registers the device with.
 */
public interface PushStack {
    /**
     * Registers (action "register") the device token of the channel rom with the push server.
     */
    void register(String action, String rom, String token);
}
