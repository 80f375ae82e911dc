/*
 * Holds Java standard digest algorithm names from MD2 through the SHA-2 and SHA-3 families, and
 * lists them through getAlgorithms.
 */
package unnamed;

public class DigestAlgorithms {

    public static final String SHA1 = "SHA-1";
    public static final String SHA224 = "SHA-224";
    public static final String SHA256 = "SHA-256";

    public static final String SHA384 = "SHA-384";
    public static final String SHA512 = "SHA-512";

    public static final String SHA512_224 = "SHA-512/224";

    public static final String SHA512_256 = "SHA-512/256";

    public static final String SHA3_224 = "SHA3-224";
    public static final String SHA3_256 = "SHA3-256";
    public static final String SHA3_384 = "SHA3-384";

    public static final String SHA3_512 = "SHA3-512";
    public static final String MD5 = "MD5";

    public static final String MD2 = "MD2";

    /**
     * Builds a new array on each call, so a caller may change it without affecting other callers.
     */
    public static String[] getAlgorithms() {
        return new String[]{MD2, MD5, SHA1, SHA224, SHA256, SHA384, SHA512, SHA512_224,
                SHA512_256, SHA3_224, SHA3_256, SHA3_384, SHA3_512};
    }

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private DigestAlgorithms() {

    }
}
