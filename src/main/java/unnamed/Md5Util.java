/*
 * Hashes bytes with MD5 and returns the 16-byte digest as 32 lower-case hex digits, or null if MD5
 * is unavailable.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex text.
 */
public class Md5Util {
    public static String md5OfBytes(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder text = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking gives 0..255, so byte -1 prints ff.
                text.append(String.format("%02x", b & 0xff));
            }
            return text.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
