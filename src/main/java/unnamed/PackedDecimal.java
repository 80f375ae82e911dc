/*
 * Decodes a packed number held in a long into mantissa, sign, exponent and scale fields, and turns
 * those fields into a double. setRawValue splits the bits, and getValue rebuilds the number from
 * the fields. For the four raw patterns that isSpecial matches, getValue returns a fixed sentinel
 * instead.
 */
package unnamed;

/**
 * 压缩十进制 相关。
 */
public class PackedDecimal {
    private static final int INT_MIN_VALUE = -2147483648;

    private static final int MANTISSA_MASK = 0x7ffffff;

    private static final int SIGN_BIT = 0x8000000;

    private static final int EXPONENT_MASK = 0x70000000;

    private static final long LONG_INT_MIN = (long) INT_MIN_VALUE;

    private static final long ALL_ONES_LONG = LONG_INT_MIN | 0x7fffffff;

    private static final long SPECIAL_HIGH_LONG = Long.parseLong("80000000", 16);

    private static final long SPECIAL_FFFFFFFF = Long.parseLong("FFFFFFFF", 16);

    private long rawValue;

    private int mantissa;

    private int exponent;

    private int negative;

    private int scaleType;

    public PackedDecimal() {
        reset();
    }

    private void reset() {
        rawValue = 0;
        mantissa = 0;
        negative = 0;
        exponent = 0;
        scaleType = 0;
    }

    private boolean isZero() {
        return negative == 0 && exponent == 0 && mantissa == 0 && scaleType == 0;
    }

    public long getRawValue() {
        return rawValue;
    }

    public int getExponent() {
        int result;
        if (scaleType == 0) {
            result = 0;
        } else {
            result = exponent;
        }
        return result;
    }

    public double getValue() {
        double result;
        if (isSpecial()) {
            result = -2147483648.0;
        } else if (isZero()) {
            result = 0.0;
        } else {
            // Scale type 1 divides by the power of ten; any other scale type multiplies by it.
            double pow = Math.pow(10.0, exponent);
            if (scaleType == 1) {
                result = mantissa / pow;
            } else {
                result = mantissa * pow;
            }
            if (negative != 0) {
                result = -result;
            }
        }
        return result;
    }

    public boolean isSpecial() {
        return rawValue == LONG_INT_MIN || rawValue == ALL_ONES_LONG || rawValue == SPECIAL_HIGH_LONG || rawValue == SPECIAL_FFFFFFFF;
    }

    public void setRawValue(long value) {
        // Zero clears every field, which isZero then reports, so getValue returns 0.0.
        if (value == 0) {
            reset();
        } else {
            rawValue = value;
            // Bits 0 to 26 are the mantissa, bit 27 the sign, bits 28 to 30 the power of ten, and
            // bit 31 upward the scale type. For example, 0x90000123 gives mantissa 291, exponent 1
            // and scale type 1, so getValue returns 29.1.
            mantissa = (int) (value & 0x7ffffff);
            negative = (int) ((value & 0x8000000) >> 27);
            exponent = (int) ((value & 0x70000000) >> 28);
            scaleType = (int) ((value & ~0x7fffffffL) >> 31);
        }
    }
}
