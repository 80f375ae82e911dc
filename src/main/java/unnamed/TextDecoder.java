package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Decodes the URL-encoded (GBK) extra text that push messages carry.
 */
public class TextDecoder {
    public static final String CHARSET = "GBK";

    private TextDecoder() {
    }

    /**
     * Null stays null; text that is not valid URL encoding is returned as it is.
     */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, CHARSET);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
