package com.evtanix.push.core.security;

import unnamed.RsaEncoder;

/**
 * In safe mode the login info is RSA-encrypted with the public key in the register key file
 * (Base64, "" when that fails); out of safe mode it goes as it is.
 */
public class DefaultRegisterEncryptHandler implements IRegisterEncryptHandler {

    private final boolean safeMode;
    private final String keyFile;

    public DefaultRegisterEncryptHandler(boolean safeMode, String keyFile) {
        this.safeMode = safeMode;
        this.keyFile = keyFile;
    }

    @Override
    public String encrypt(String text) {
        if (text == null) {
            return "";
        }
        return safeMode ? RsaEncoder.encryptText(text, keyFile) : text;
    }
}
