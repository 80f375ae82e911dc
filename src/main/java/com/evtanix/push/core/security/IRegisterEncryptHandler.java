package com.evtanix.push.core.security;

/**
 * Encrypts the login info a push register or message-token request carries.
 */
public interface IRegisterEncryptHandler {
    String encrypt(String text);
}
