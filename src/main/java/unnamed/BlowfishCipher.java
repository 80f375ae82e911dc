/*
 * Blowfish ECB encryption with PKCS5 padding behind a lazily created shared instance, plus hex and
 * Unicode-escape string helpers. encrypt turns the platform-default bytes of a string into
 * ciphertext and returns it as lowercase hex via toHex. decrypt takes that hex, turns it back into
 * bytes via hexToBytes and rebuilds a string. Both fall back to the built-in key field when given
 * a null key, while encryptWithDefaultKey passes the key read from the application's string
 * resources instead. Failures in either direction are printed and reported as a null return.
 */
package unnamed;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BlowfishCipher {
    /**
     * Used only when encrypt or decrypt receive a null key; getDefaultKey reads a different
     * source.
     */
    private final byte[] defaultKey = "PLACEHOLDER_BLOWFISH_KEY".getBytes();

    private static BlowfishCipher instance;

    private BlowfishCipher() {
    }

    public static BlowfishCipher getInstance() {
        if (instance == null) {
            instance = new BlowfishCipher();
        }
        return instance;
    }

    /**
     * Builds one byte from two single hex digits: for "a" and "3", 10 is shifted to 160, which
     * wraps to -96 as a byte, and adding 3 gives -93, the bit pattern 0xA3.
     */
    private byte hexPairToByte(String a, String b) {
        byte n = 0;
        n += Byte.decode("0x" + a);
        n = (byte) (n << 4);
        n += Byte.decode("0x" + b);
        return n;
    }

    public String toHex(byte[] buf) {
        String h = "";

        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xFF stops negative bytes from sign-extending, so -1 becomes "ff";
            // single digits such as "f" for 15 get a leading zero below.
            String tmp = Integer.toHexString(0xFF & buf[i]);

            if (tmp.length() == 1) {
                h = h + "0" + tmp;
            } else {
                h = h + tmp;
            }
        }

        return h.toLowerCase();
    }

    public String decrypt(String data, byte[] key) {
        try {
            if (key == null) {
                key = defaultKey;
            }

            SecretKeySpec keyspec = new SecretKeySpec(key, "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyspec);

            // Malformed hex or ciphertext of the wrong length makes the parse or doFinal throw,
            // ending in the null return.
            byte[] input = hexToBytes(data);
            byte[] output = cipher.doFinal(input, 0, input.length);

            return new String(output);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String encrypt(String data, byte[] key) {
        try {
            if (key == null) {
                key = defaultKey;
            }

            SecretKeySpec keyspec = new SecretKeySpec(key, "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keyspec);

            byte[] input = data.getBytes();
            byte[] output = cipher.doFinal(input, 0, input.length);

            return toHex(output);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String encryptWithDefaultKey(String data) {
        return encrypt(data, getDefaultKey());
    }

    public byte[] getDefaultKey() {
        try {
            return HexinApplication.getInstance().getString(R.string.blowfish_key).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public byte[] hexToBytes(String hex) {
        // Two characters per byte; an odd trailing character is ignored.
        byte[] bytes = new byte[hex.length() / 2];

        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = hexPairToByte(hex.substring(2 * i, 2 * i + 1), hex.substring(2 * i + 1, 2 * i + 2));
        }

        return bytes;
    }

    public String hexToString(String hexString) {
        String str = "0123456789ABCDEF";
        char[] hexs = hexString.toCharArray();
        byte[] bytes = new byte[hexString.length() / 2];
        int n;

        for (int i = 0; i < bytes.length; i++) {
            // Only uppercase digits are found in the table, matching the output of stringToHex.
            n = str.indexOf(hexs[2 * i]) * 16;
            n += str.indexOf(hexs[2 * i + 1]);
            bytes[i] = (byte) (n & 0xff);
        }

        return new String(bytes);
    }

    public String stringToHex(String s) {
        char[] digits = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");
        byte[] bytes = s.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            // High nibble first, so the byte 0x4A becomes "4A".
            sb.append(digits[(bytes[i] & 0xf0) >> 4]);
            sb.append(digits[bytes[i] & 0x0f]);
        }
        return sb.toString();
    }

    public String toUnicodeEscape(String s) throws Exception {
        String newStr = "";
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            String hexS = String.format("%4s", Integer.toHexString(c)).replace(' ', '0');
            newStr += "\\u" + hexS;
        }
        return newStr;
    }
}
