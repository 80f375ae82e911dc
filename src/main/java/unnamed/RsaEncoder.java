/*
 * Encrypts text, JSON or raw bytes with an RSA cipher that RsaPublicKeyCipher builds from the
 * given exponent string, and returns the result as Base64. Every entry point funnels into
 * encryptBytesMode, which is the only method that touches the cipher. The text overloads turn
 * strings into bytes first, and the JSON overload turns the object into text.
 */
package unnamed;

import android.util.Base64;

import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;

import org.json.JSONObject;

public class RsaEncoder {

    public static String encryptText(String chars, String exponent) {
        // String.getBytes() uses the platform default charset, so the bytes of non-ASCII text
        // depend on it.
        return encryptBytesMode(chars.getBytes(), exponent, true);
    }

    public static String encryptTextMode(String text, String str, boolean defaultMode) {
        return encryptBytesMode(text.getBytes(), str, defaultMode);
    }

    public static String encryptJson(JSONObject jsonObject, String exponent) {
        String content = jsonObject.toString();
        return encryptText(content, exponent);
    }

    public static String encryptBytes(byte[] bytes, String exponent) {
        return encryptBytesMode(bytes, exponent, true);
    }

    /**
     * Encrypts in chunks of RsaPublicKeyCipher.BLOCK_SIZE bytes and joins the cipher outputs in order. Any
     * failure logs and returns an empty string, as does null input.
     */
    public static String encryptBytesMode(byte[] bytes, String exponent, boolean defaultMode) {
        if (bytes == null) return "";
        try {
            Cipher cipher = null;
            if (defaultMode) {
                // defaultMode picks which RsaPublicKeyCipher constructor builds the cipher.
                cipher = (new RsaPublicKeyCipher(exponent)).getCipher();
            } else {
                cipher = (new RsaPublicKeyCipher(exponent, null)).getCipher();
            }

            // If BLOCK_SIZE were 100, a 250-byte input would take three doFinal calls of 100, 100
            // and 50 bytes. An empty input runs no calls and returns an empty Base64 string.
            int blockLen = RsaPublicKeyCipher.BLOCK_SIZE;
            int end = bytes.length;
            int i = 0;

            // 按块加密后拼接
            ByteArrayOutputStream os;
            for (os = new ByteArrayOutputStream(); end - i > 0; i += blockLen) {
                byte[] cache;
                if (end - i > blockLen) {
                    // Each doFinal resets the cipher to its initialized state, which lets the same
                    // instance encrypt every chunk.
                    cache = cipher.doFinal(bytes, i, blockLen);
                } else {
                    int chrCount = end - i;
                    cache = cipher.doFinal(bytes, i, chrCount);
                }

                os.write(cache);
            }

            bytes = os.toByteArray();
            os.close();
            // Flag 2 is Base64.NO_WRAP, so the output is one line with no line terminators.
            return Base64.encodeToString(bytes, 2);
        } catch (Exception e) {
            Logger.logDebug("rsaEncode", e.getMessage());
            return "";
        }
    }
}
