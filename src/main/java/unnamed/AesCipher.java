/*
 * Encrypts UTF-8 text with AES in CBC mode with PKCS5 padding and returns Base64 text. The
 * constructor prepares an encrypting and a decrypting Cipher from the same key bytes, which also
 * serve as the IV. encryptText then reuses the ready encryptor, and runSelfTest prints one sample
 * result.
 */
package unnamed;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private Cipher encryptor = null;
    private Cipher decryptor = null;

    public AesCipher(String key) throws Exception {
        byte[] keyBytes = key.getBytes("UTF-8");
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        this.encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
        this.decryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key bytes are also the IV, so the UTF-8 key must be exactly 16 bytes: an AES IV must
        // be 16 bytes, and any other length makes init throw.
        IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
        // 1 and 2 are Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE.
        this.encryptor.init(1, keySpec, ivSpec);
        this.decryptor.init(2, keySpec, ivSpec);
    }

    public static void runSelfTest(String[] args) throws Exception {
        try {
            AesCipher cipher = new AesCipher("YOUR_AES_KEY_16B");
            String encrypted = cipher.encryptText("aaaa130123456786547").trim();
            System.out.println("Encrypted String:" + encrypted);
        } catch (Exception e) {
            System.err.println("Error:" + e.toString());
        }
    }

    public static String replaceAll(String source, String target, String replacement) {
        StringBuffer buffer = new StringBuffer();
        int length = source.length();
        int targetLength = target.length();

        int index;
        int start;
        // Copies the text before each match, then the replacement. For "a\r\nb" with target
        // "\r\n", the match at 1 appends "a" and start becomes 3. No further match is found, so
        // "b" is appended as the tail. The target must be non-empty, since indexOf of "" returns
        // start every time.
        for (start = 0; (index = source.indexOf(target, start)) >= 0; start = index + targetLength) {
            buffer.append(source.substring(start, index));
            buffer.append(replacement);
        }

        if (start < length) {
            buffer.append(source.substring(start));
        }

        return buffer.toString();
    }

    public String encryptText(String text) throws Exception {
        return replaceAll(new String(Base64.getEncoder().encode(this.encryptor.doFinal(text.getBytes("UTF-8"))), "UTF-8"), "\r\n", "");
    }
}
