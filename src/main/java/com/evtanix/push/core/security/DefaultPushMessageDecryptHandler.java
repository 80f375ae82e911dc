package com.evtanix.push.core.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts push messages: Base64 of AES/ECB/PKCS5Padding, with the MD5 of the secret key salt
 * suffix as the key. Null when the message can't be decrypted.
 */
public class DefaultPushMessageDecryptHandler implements IPushMessageDecryptHandler {

    private final String saltSuffix;

    public DefaultPushMessageDecryptHandler(String saltSuffix) {
        this.saltSuffix = saltSuffix != null ? saltSuffix : "";
    }

    @Override
    public String decrypt(String message) {
        if (message == null) {
            return null;
        }
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(saltSuffix.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(message, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
