package unnamed;

import android.util.Base64;

import com.evtanix.plat.android.HexinApplication;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * The RSA cipher (RSA/ECB/PKCS1Padding, encrypt mode) RsaEncoder encrypts with. The public key is
 * X.509: read from a key file (the app's own copy, else the asset of that name; Base64 text with
 * or without PEM lines, or DER bytes), or given as Base64 text. BLOCK_SIZE is the most plain
 * bytes one block of a 1024-bit key takes.
 */
public class RsaPublicKeyCipher {

    public static final int BLOCK_SIZE = 117;

    private static final String DEFAULT_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private final Cipher cipher;

    /** With the public key in the key file. */
    public RsaPublicKeyCipher(String keyFile) throws Exception {
        byte[] content = CacheFileHelper.readFileBytes(HexinApplication.getInstance(), keyFile);
        if (content == null) {
            throw new IllegalArgumentException("no key file " + keyFile);
        }
        cipher = createCipher(keyBytes(content), DEFAULT_TRANSFORMATION);
    }

    /** With the public key as Base64 text; a null transformation is RSA/ECB/PKCS1Padding. */
    public RsaPublicKeyCipher(String publicKey, String transformation) throws Exception {
        cipher = createCipher(Base64.decode(stripPem(publicKey), Base64.DEFAULT),
                transformation != null ? transformation : DEFAULT_TRANSFORMATION);
    }

    public Cipher getCipher() {
        return cipher;
    }

    private static Cipher createCipher(byte[] key, String transformation) throws Exception {
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
        Cipher c = Cipher.getInstance(transformation);
        c.init(Cipher.ENCRYPT_MODE, publicKey);
        return c;
    }

    /** DER bytes as they are (they start with a SEQUENCE tag), else Base64 text. */
    private static byte[] keyBytes(byte[] content) {
        if (content.length > 0 && (content[0] & 0xff) == 0x30) {
            return content;
        }
        return Base64.decode(stripPem(new String(content)), Base64.DEFAULT);
    }

    private static String stripPem(String text) {
        return text.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
    }
}
