package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 of text in a given charset, plain or URL-safe; a failure gives null.
 */
public class Base64Utils {
    public static String encodeBase64(String text, String charset) {
        return encode(text, charset, Base64.NO_WRAP);
    }

    public static String encodeUrlSafeBase64(String text, String charset) {
        return encode(text, charset, Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /**
     * Decodes URL-safe (or plain) Base64 into text of the given charset.
     */
    public static String decodeUrlBase64(String data, String charset) {
        if (data == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(data.replace('+', '-').replace('/', '_'), Base64.URL_SAFE);
            return new String(bytes, charset);
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return null;
        }
    }

    private static String encode(String text, String charset, int flags) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.encodeToString(text.getBytes(charset), flags);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
