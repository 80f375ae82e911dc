package unnamed;

import android.util.Base64;

/**
 * Base64 for packet bodies and page parameters. The flags are those of android.util.Base64
 * (0 default, 2 no line wrap).
 */
public final class Base64Codec {

    private Base64Codec() {
    }

    public static byte[] decode(String text, int flags) {
        return Base64.decode(text, flags);
    }

    public static byte[] encode(byte[] data, int flags) {
        return Base64.encode(data, flags);
    }

    public static String encodeToString(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }
}
