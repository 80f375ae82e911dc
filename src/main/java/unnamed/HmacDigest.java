/*
 * Computes HMAC values over strings, byte arrays, byte buffers, streams and files with
 * javax.crypto.Mac, and returns raw bytes or hex text through HexCodec. newHmac builds a keyed Mac
 * for an algorithm and key, and each instance holds one such Mac. Every doFinal overload feeds its
 * input into that Mac and finishes it; since Mac.doFinal resets the Mac to its keyed state, one
 * instance can digest several inputs in turn. String keys and values become bytes through
 * StringCodec.toUtf8Bytes. The deprecated static helpers build a new instance for a single call,
 * while the static update methods reset a caller's Mac and feed it without finishing.
 */
package unnamed;

import com.evtanix.commons.codec.digest.HmacAlgorithms;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class HmacDigest {
    /**
     * Chunk size for the stream reads in updateHmac and doFinal(InputStream).
     */
    private static final int BUFFER_SIZE = 1024;
    /**
     * Keyed Mac used by every doFinal overload. It is set once, by the private constructor.
     */
    private final Mac mac;

    @Deprecated
    public HmacDigest() {
        this((Mac) null);
    }

    @Deprecated
    public static String hmacSha1Hex(String key, String value) {
        // Example: hmacSha1Hex(key, value) gives the same result as new HmacDigest(HMAC_SHA_1,
        // key).doFinalHex(value), with both strings encoded as UTF-8 first.
        return new HmacDigest(HmacAlgorithms.HMAC_SHA_1, key).doFinalHex(value);
    }

    @Deprecated
    public static byte[] hmacSha256Bytes(String key, String value) {
        return new HmacDigest(HmacAlgorithms.HMAC_SHA_256, key).doFinal(value);
    }

    @Deprecated
    public static String hmacSha256Hex(String key, String value) {
        return new HmacDigest(HmacAlgorithms.HMAC_SHA_256, key).doFinalHex(value);
    }

    @Deprecated
    public static byte[] hmacSha384Bytes(String key, String value) {
        return new HmacDigest(HmacAlgorithms.HMAC_SHA_384, key).doFinal(value);
    }

    @Deprecated
    public static String hmacSha384Hex(String key, String value) {
        return new HmacDigest(HmacAlgorithms.HMAC_SHA_384, key).doFinalHex(value);
    }

    @Deprecated
    public static byte[] hmacSha512Bytes(String key, String value) {
        return new HmacDigest(HmacAlgorithms.HMAC_SHA_512, key).doFinal(value);
    }

    @Deprecated
    public static String hmacSha512Hex(String key, String value) {
        return new HmacDigest(HmacAlgorithms.HMAC_SHA_512, key).doFinalHex(value);
    }

    public static boolean isAlgorithmSupported(HmacAlgorithms algorithm) {
        try {
            // This only checks that some provider offers the algorithm. No key is involved, so
            // true does not mean that a given key will be accepted.
            Mac.getInstance(algorithm.getName());
            return true;
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }

    public static boolean isAlgorithmSupported(String algorithm) {
        try {
            Mac.getInstance(algorithm);
            return true;
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }

    @Deprecated
    public static Mac newHmacMd5(byte[] key) {
        return newHmac(HmacAlgorithms.HMAC_MD5, key);
    }

    @Deprecated
    public static Mac newHmacSha1(byte[] key) {
        return newHmac(HmacAlgorithms.HMAC_SHA_1, key);
    }

    @Deprecated
    public static Mac newHmacSha256(byte[] key) {
        return newHmac(HmacAlgorithms.HMAC_SHA_256, key);
    }

    @Deprecated
    public static Mac newHmacSha384(byte[] key) {
        return newHmac(HmacAlgorithms.HMAC_SHA_384, key);
    }

    @Deprecated
    public static Mac newHmacSha512(byte[] key) {
        return newHmac(HmacAlgorithms.HMAC_SHA_512, key);
    }

    public static Mac updateHmac(Mac mac, InputStream stream) throws IOException {
        // The reset comes first so earlier updates do not mix into this digest. The stream is then
        // fed in chunks until read returns -1, and a read of 0 bytes just loops again. The stream
        // is neither closed nor finished here; the caller calls doFinal on the returned Mac.
        mac.reset();
        byte[] buffer = new byte[BUFFER_SIZE];
        int read = stream.read(buffer, 0, BUFFER_SIZE);
        while (read > -1) {
            mac.update(buffer, 0, read);
            read = stream.read(buffer, 0, BUFFER_SIZE);
        }
        return mac;
    }

    public byte[] doFinal(File file) throws IOException {
        // try-with-resources closes the file stream even when a read throws.
        try (BufferedInputStream stream = new BufferedInputStream(new FileInputStream(file))) {
            return doFinal(stream);
        }
    }

    public String doFinalHex(File file) throws IOException {
        return HexCodec.toHexString(doFinal(file));
    }

    public static Mac updateMac(Mac mac, String value) {
        // Drops any pending input before feeding the UTF-8 bytes of value. The caller must still
        // call doFinal.
        mac.reset();
        mac.update(StringCodec.toUtf8Bytes(value));
        return mac;
    }

    public static Mac updateMac(Mac mac, byte[] value) {
        mac.reset();
        mac.update(value);
        return mac;
    }

    public static Mac newHmac(HmacAlgorithms algorithm, byte[] key) {
        return newHmac(algorithm.getName(), key);
    }

    public static Mac newHmac(String algorithm, byte[] key) {
        // A null key, an unknown algorithm or a key the Mac rejects all become
        // IllegalArgumentException, so callers see only one unchecked exception type.
        if (key != null) {
            try {
                SecretKeySpec secretKeySpec = new SecretKeySpec(key, algorithm);
                Mac instance = Mac.getInstance(algorithm);
                instance.init(secretKeySpec);
                return instance;
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalArgumentException(e);
            } catch (InvalidKeyException e) {
                throw new IllegalArgumentException(e);
            }
        } else {
            throw new IllegalArgumentException("Null key");
        }
    }

    @Deprecated
    public static byte[] hmacMd5Bytes(String key, String value) {
        return new HmacDigest(HmacAlgorithms.HMAC_MD5, key).doFinal(value);
    }

    @Deprecated
    public static String hmacMd5Hex(String key, String value) {
        return new HmacDigest(HmacAlgorithms.HMAC_MD5, key).doFinalHex(value);
    }

    @Deprecated
    public static byte[] hmacSha1Bytes(String key, String value) {
        return new HmacDigest(HmacAlgorithms.HMAC_SHA_1, key).doFinal(value);
    }

    public byte[] doFinal(InputStream stream) throws IOException {
        // No reset is done first. Since every instance method ends in doFinal, the Mac holds no
        // earlier input. The loop stops when read returns -1, and the stream is left open.
        byte[] buffer = new byte[BUFFER_SIZE];
        while (true) {
            int read = stream.read(buffer, 0, BUFFER_SIZE);
            if (read <= -1) {
                return this.mac.doFinal();
            }
            this.mac.update(buffer, 0, read);
        }
    }

    public String doFinalHex(InputStream stream) throws IOException {
        return HexCodec.toHexString(doFinal(stream));
    }

    @Deprecated
    public static byte[] hmacMd5Bytes(byte[] key, InputStream stream) throws IOException {
        return new HmacDigest(HmacAlgorithms.HMAC_MD5, key).doFinal(stream);
    }

    @Deprecated
    public static byte[] hmacSha1Bytes(byte[] key, InputStream stream) throws IOException {
        return new HmacDigest(HmacAlgorithms.HMAC_SHA_1, key).doFinal(stream);
    }

    @Deprecated
    public static byte[] hmacSha256Bytes(byte[] key, InputStream stream) throws IOException {
        return new HmacDigest(HmacAlgorithms.HMAC_SHA_256, key).doFinal(stream);
    }

    @Deprecated
    public static byte[] hmacSha384Bytes(byte[] key, InputStream stream) throws IOException {
        return new HmacDigest(HmacAlgorithms.HMAC_SHA_384, key).doFinal(stream);
    }

    @Deprecated
    public static byte[] hmacSha512Bytes(byte[] key, InputStream stream) throws IOException {
        return new HmacDigest(HmacAlgorithms.HMAC_SHA_512, key).doFinal(stream);
    }

    @Deprecated
    public static String hmacMd5Hex(byte[] key, InputStream stream) throws IOException {
        return new HmacDigest(HmacAlgorithms.HMAC_MD5, key).doFinalHex(stream);
    }

    @Deprecated
    public static String hmacSha1Hex(byte[] key, InputStream stream) throws IOException {
        return new HmacDigest(HmacAlgorithms.HMAC_SHA_1, key).doFinalHex(stream);
    }

    @Deprecated
    public static String hmacSha256Hex(byte[] key, InputStream stream) throws IOException {
        return new HmacDigest(HmacAlgorithms.HMAC_SHA_256, key).doFinalHex(stream);
    }

    @Deprecated
    public static String hmacSha384Hex(byte[] key, InputStream stream) throws IOException {
        return new HmacDigest(HmacAlgorithms.HMAC_SHA_384, key).doFinalHex(stream);
    }

    @Deprecated
    public static String hmacSha512Hex(byte[] key, InputStream stream) throws IOException {
        return new HmacDigest(HmacAlgorithms.HMAC_SHA_512, key).doFinalHex(stream);
    }

    public byte[] doFinal(ByteBuffer buffer) {
        // Mac.update reads the buffer from its position to its limit, so afterwards the buffer's
        // position equals its limit.
        this.mac.update(buffer);
        return this.mac.doFinal();
    }

    public String doFinalHex(ByteBuffer buffer) {
        return HexCodec.toHexString(doFinal(buffer));
    }

    public HmacDigest(HmacAlgorithms algorithm, String key) {
        // The key text is encoded as UTF-8 before the Mac is built.
        this(algorithm.getName(), StringCodec.toUtf8Bytes(key));
    }

    public byte[] doFinal(String value) {
        return this.mac.doFinal(StringCodec.toUtf8Bytes(value));
    }

    public String doFinalHex(String value) {
        return HexCodec.toHexString(doFinal(value));
    }

    @Deprecated
    public static byte[] hmacMd5Bytes(byte[] key, byte[] value) {
        return new HmacDigest(HmacAlgorithms.HMAC_MD5, key).doFinal(value);
    }

    @Deprecated
    public static byte[] hmacSha1Bytes(byte[] key, byte[] value) {
        return new HmacDigest(HmacAlgorithms.HMAC_SHA_1, key).doFinal(value);
    }

    @Deprecated
    public static byte[] hmacSha256Bytes(byte[] key, byte[] value) {
        return new HmacDigest(HmacAlgorithms.HMAC_SHA_256, key).doFinal(value);
    }

    @Deprecated
    public static byte[] hmacSha384Bytes(byte[] key, byte[] value) {
        return new HmacDigest(HmacAlgorithms.HMAC_SHA_384, key).doFinal(value);
    }

    @Deprecated
    public static byte[] hmacSha512Bytes(byte[] key, byte[] value) {
        return new HmacDigest(HmacAlgorithms.HMAC_SHA_512, key).doFinal(value);
    }

    @Deprecated
    public static String hmacMd5Hex(byte[] key, byte[] value) {
        return new HmacDigest(HmacAlgorithms.HMAC_MD5, key).doFinalHex(value);
    }

    @Deprecated
    public static String hmacSha1Hex(byte[] key, byte[] value) {
        return new HmacDigest(HmacAlgorithms.HMAC_SHA_1, key).doFinalHex(value);
    }

    @Deprecated
    public static String hmacSha256Hex(byte[] key, byte[] value) {
        return new HmacDigest(HmacAlgorithms.HMAC_SHA_256, key).doFinalHex(value);
    }

    @Deprecated
    public static String hmacSha384Hex(byte[] key, byte[] value) {
        return new HmacDigest(HmacAlgorithms.HMAC_SHA_384, key).doFinalHex(value);
    }

    @Deprecated
    public static String hmacSha512Hex(byte[] key, byte[] value) {
        return new HmacDigest(HmacAlgorithms.HMAC_SHA_512, key).doFinalHex(value);
    }

    public byte[] doFinal(byte[] value) {
        return this.mac.doFinal(value);
    }

    public String doFinalHex(byte[] value) {
        return HexCodec.toHexString(doFinal(value));
    }

    private HmacDigest(Mac mac) {
        // Every public constructor ends here with a Mac from newHmac, so algorithm and key errors
        // are raised when the object is constructed.
        this.mac = mac;
    }

    public HmacDigest(String algorithm, byte[] key) {
        this(newHmac(algorithm, key));
    }

    public HmacDigest(String algorithm, String key) {
        this(algorithm, StringCodec.toUtf8Bytes(key));
    }

    public HmacDigest(HmacAlgorithms algorithm, byte[] key) {
        this(algorithm.getName(), key);
    }
}
