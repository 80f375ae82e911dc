package com.evtanix.push.core.security;

/**
 * Turns an encrypted push message back into its text.
 */
public interface IPushMessageDecryptHandler {
    String decrypt(String message);
}
