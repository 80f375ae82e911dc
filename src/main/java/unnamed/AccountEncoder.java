package unnamed;

/**
 * Encodes the account and user id that a price-warning request carries (URL-safe Base64 of their UTF-8 text, so
 * that they travel in a query without further escaping).
 */
public class AccountEncoder {

    public static String encode(String text) {
        return Base64Utils.encodeUrlSafeBase64(text == null ? "" : text, "UTF-8");
    }
}
