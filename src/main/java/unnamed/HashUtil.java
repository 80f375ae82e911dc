package unnamed;

/**
 * Provides 32-bit or 64-bit hashing functions.
 */
public final class HashUtil {
    private HashUtil() {}

    // b[i..i+3]
    private static int readIntLe(byte[] data, int offset) {
        // Masking with 0xFF stops sign extension of Java's signed bytes, so byte -1 adds 0xFF, not
        // 0xFFFFFFFF. data[offset] is the lowest byte.
        return data[offset] & 0xFF | (data[offset + 1] & 0xFF) << 8 | (data[offset + 2] & 0xFF) << 16 | (data[offset + 3] & 0xFF)
                << 24;
    }

    // b[i..i+7]
    private static long readLongLe(byte[] data, int offset) {
        return data[offset] & 0xffL | (data[offset + 1] & 0xffL) << 8 | (data[offset + 2] & 0xffL) << 16 | (data[offset + 3] & 0xffL)
                << 24 | (data[offset + 4] & 0xffL) << 32 | (data[offset + 5] & 0xffL) << 40 | (data[offset + 6] & 0xffL) << 48
                | (data[offset + 7] & 0xffL) << 56;
    }

    /**
     * hash32.
     *
     * @param s src.
     * @return hash code.
     */
    public static int hash32(String s) {
        byte[] bytes = StringCodec.toUtf8Bytes(s);
        return hash32(bytes, bytes.length);
    }

    /**
     * hash32.
     *
     * @param s      src.
     * @param offset offset
     * @param e      length
     * @return hash code.
     */
    public static int hash32(String s, int offset, int e) {
        // e is a length, not an end index. Offset 2 with e 3 hashes characters 2 to 4.
        // Out-of-range values throw from substring.
        return hash32(s.substring(offset, e + offset));
    }

    /**
     * hash32.
     *
     * @param src    src.
     * @param length hash length.
     * @return hash code.
     */
    public static int hash32(byte[] src, int length) {
        return hash32WithSeed(src, length, -1756908916);
    }

    /**
     * hash32 with seed.
     *
     * @param src    src.
     * @param length hash length.
     * @param mixin  mixin
     * @return hash code.
     */
    public static int hash32WithSeed(byte[] src, int length, int mixin) {
        // Only the first length bytes of src are read, and a length above src.length throws
        // ArrayIndexOutOfBoundsException. Empty input skips both the block loop and the tail, so
        // the result depends only on the seed.
        int m = 1540483477;
        int r = 24;

        // Initialize the hash to a 'random' value
        int h = mixin ^ length;

        // Mix 4 bytes at a time into the hash
        int length_4 = length >> 2;

        for (int i = 0; i < length_4; i++) {
            int i_4 = i << 2;
            int k = readIntLe(src, i_4);

            k *= m;
            // The unsigned shift keeps the sign bit from being copied into the high bits.
            k ^= k >>> r;
            k *= m;

            h *= m;
            h ^= k;
        }

        // Handle the last few bytes of the input array
        int len = length - (length_4 << 2);
        // The tail is length mod 4 bytes. Length 7 gives one 4-byte block and 3 leftover bytes.
        if (len == 3) {
            h ^= (src[length - 1] & 0xFF) << 16;
            h ^= (src[length - 2] & 0xFF) << 8;
            h ^= (src[length - 3] & 0xFF);
            h *= m;
        } else if (len == 2) {
            h ^= (src[length - 1] & 0xFF) << 8;
            h ^= (src[length - 2] & 0xFF);
            h *= m;
        } else if (len == 1) {
            h ^= (src[length - 1] & 0xFF);
            h *= m;
        }

        h ^= h >>> 13;
        h *= m;
        h ^= h >>> 15;

        return h;
    }

    /**
     * hash64.
     *
     * @param s src.
     * @return hash code.
     */
    public static long hash64(String s) {
        byte[] bytes = StringCodec.toUtf8Bytes(s);
        return hash64(bytes, bytes.length);
    }

    /**
     * hash64.
     *
     * @param s      src.
     * @param offset offset
     * @param e      length
     * @return hash code.
     */
    public static long hash64(String s, int offset, int e) {
        return hash64(s.substring(offset, e + offset));
    }

    /**
     * hash64.
     *
     * @param src    src.
     * @param length hash length.
     * @return hash code.
     */
    public static long hash64(byte[] src, int length) {
        return hash64WithSeed(src, length, -512093083);
    }

    /**
     * hash64 with mixin.
     *
     * @param src    src.
     * @param length hash length.
     * @param mixin  mixin.
     * @return hash code.
     */
    public static long hash64WithSeed(byte[] src, int length, int mixin) {
        long m = -4132994306676758123L;
        int r = 47;

        // Masking zero-extends the seed, so a negative mixin does not set the upper 32 bits.
        // length * m is computed in long.
        long h = (mixin & 0xFFFFFFFFL) ^ (length * m);

        int length8 = length >> 3;

        for (int i = 0; i < length8; i++) {
            int offset = i << 3;

            long k = readLongLe(src, offset);

            k *= m;
            k ^= k >>> r;
            k *= m;

            h ^= k;
            h *= m;
        }

        // The cases fall through on purpose and the multiply runs once, at case 1. For length 13,
        // bytes 8 to 12 form the tail and cases 5 down to 1 apply.
        switch (length & 7) {
            case 7:
                h ^= ((long) (src[(length8 << 3) + 6] & 0xFF)) << 48;
            case 6:
                h ^= ((long) (src[(length8 << 3) + 5] & 0xFF)) << 40;
            case 5:
                h ^= ((long) (src[(length8 << 3) + 4] & 0xFF)) << 32;
            case 4:
                h ^= ((long) (src[(length8 << 3) + 3] & 0xFF)) << 24;
            case 3:
                h ^= ((long) (src[(length8 << 3) + 2] & 0xFF)) << 16;
            case 2:
                h ^= ((long) (src[(length8 << 3) + 1] & 0xFF)) << 8;
            case 1:
                h ^= ((long) (src[length8 << 3] & 0xFF));
                h *= m;
        }

        h ^= h >>> r;
        h *= m;
        h ^= h >>> r;

        return h;
    }
}
