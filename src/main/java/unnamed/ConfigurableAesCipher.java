/*
 * Holds one shared AES setup whose key, vector and transformation are set through the setters
 * before use. Each encrypt or decrypt call builds a fresh Cipher from the current settings:
 * encrypt turns UTF-8 text into Base64 ciphertext, and decrypt reverses it. Any exception,
 * including a setting left null, is logged and returns null.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a key, vector and transformation set before use; text is encrypted to Base64. A failure is logged and
 * gives null.
 */
public class ConfigurableAesCipher {

    private static final ConfigurableAesCipher INSTANCE = new ConfigurableAesCipher();

    /**
     * The key and iv strings are used as their UTF-8 bytes, so the key must encode to an AES key
     * size (16, 24 or 32 bytes).
     */
    private String key;
    private String iv;
    private String transformation;

    public static ConfigurableAesCipher getInstance() {
        return INSTANCE;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setIv(String iv) {
        this.iv = iv;
    }

    public void setTransformation(String transformation) {
        this.transformation = transformation;
    }

    public String encrypt(String text) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE)
                    .doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            AmLog.logError("ConfigurableAesCipher", "encrypt: " + e);
            return null;
        }
    }

    /**
     * Input that is not valid Base64, or that fails padding or the key, is logged and returns
     * null.
     */
    public String decrypt(String text) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            AmLog.logError("ConfigurableAesCipher", "decrypt: " + e);
            return null;
        }
    }

    /**
     * A new Cipher per call means a setter called between calls takes effect on the next call, and
     * no cipher state is shared between calls.
     */
    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
