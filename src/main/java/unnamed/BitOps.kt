package unnamed

/**
 * Returns the number of leading zero bits in the two's complement binary representation of the specified [Int] value.
 */
@SinceKotlin("1.4")
@OptIn(ExperimentalStdlibApi::class)
public fun Int.countLeadingZerosInt(): Int = Integer.numberOfLeadingZeros(this)

/**
 * Returns the number of leading zero bits in the two's complement binary representation of the specified [Long] value.
 */
@SinceKotlin("1.4")
@OptIn(ExperimentalStdlibApi::class)
public fun Long.countLeadingZerosLong(): Int = java.lang.Long.numberOfLeadingZeros(this)

/**
 * Returns the number of set bits in the two's complement binary representation of the specified [Int] value.
 */
@SinceKotlin("1.4")
@OptIn(ExperimentalStdlibApi::class)
public fun Int.bitCountInt(): Int = Integer.bitCount(this)

/**
 * Returns the number of set bits in the two's complement binary representation of the specified [Long] value.
 */
@SinceKotlin("1.4")
@OptIn(ExperimentalStdlibApi::class)
public fun Long.bitCountLong(): Int = java.lang.Long.bitCount(this)

/**
 * Returns the number of trailing zero bits in the two's complement binary representation of the specified [Int] value.
 */
@SinceKotlin("1.4")
@OptIn(ExperimentalStdlibApi::class)
public fun Int.trailingZerosInt(): Int = Integer.numberOfTrailingZeros(this)

/**
 * Returns the number of trailing zero bits in the two's complement binary representation of the specified [Long] value.
 */
@SinceKotlin("1.4")
@OptIn(ExperimentalStdlibApi::class)
public fun Long.trailingZerosLong(): Int = java.lang.Long.numberOfTrailingZeros(this)

/**
 * Returns the [Double] value corresponding to a given bit representation.
 *
 * If the argument is `0x7ff0000000000000`, the result is [Double.POSITIVE_INFINITY].
 * If the argument is any value in the range `0x7ff0000000000001`..`0x7fffffffffffffff`
 * or in the range `0xfff0000000000001`..`0xffffffffffffffff`,
 * the result is [Double.NaN].
 * Otherwise, the result is the [Double] value representing the same sequence of bits as in the [bits] argument.
 */
@SinceKotlin("1.2")
public fun Double.Companion.bitsToDouble(bits: Long): Double = java.lang.Double.longBitsToDouble(bits)

/**
 * Returns the [Float] value corresponding to a given bit representation.
 *
 * If the argument is `0x7f800000`, the result is [Float.POSITIVE_INFINITY].
 * If the argument is any value in the range `0x7f800001`..`0x7fffffff`
 * or in the range `0xff800001`..`0xffffffff`,
 * the result is [Float.NaN].
 * Otherwise, the result is the [Float] value representing the same sequence of bits as in the [bits] argument.
 */
@SinceKotlin("1.2")
public fun Float.Companion.bitsToFloat(bits: Int): Float = java.lang.Float.intBitsToFloat(bits)

/**
 * Returns `true` if this [Double] value is a _finite_ number.
 *
 * Non-finite values are [Double.POSITIVE_INFINITY], [Double.NEGATIVE_INFINITY],
 * and values representing "not a number", such as results of division 0/0.
 */
public fun Double.isFiniteDouble(): Boolean = !java.lang.Double.isInfinite(this) && !java.lang.Double.isNaN(this)

/**
 * Returns `true` if this [Float] value is a _finite_ number.
 *
 * Non-finite values are [Float.POSITIVE_INFINITY], [Float.NEGATIVE_INFINITY],
 * and values representing "not a number", such as results of division 0f/0f.
 */
public fun Float.isFiniteFloat(): Boolean = !java.lang.Float.isInfinite(this) && !java.lang.Float.isNaN(this)

/**
 * Return true if this value is infinitely large in magnitude.
 */
public fun Double.isInfiniteDouble(): Boolean = java.lang.Double.isInfinite(this)

/**
 * Return true if this value is infinitely large in magnitude.
 */
public fun Float.isInfiniteFloat(): Boolean = java.lang.Float.isInfinite(this)

/**
 * Return true if this value is a Not-a-Number (NaN) value.
 */
public fun Double.isNaNDouble(): Boolean = java.lang.Double.isNaN(this)

/**
 * Return true if this value is a Not-a-Number (NaN) value.
 */
public fun Float.isNaNFloat(): Boolean = java.lang.Float.isNaN(this)

/**
 * Returns the result of rotating the two's complement binary representation of the specified [Int] value to the left by the specified [bitCount] number of bits.
 *
 * Rotating left by a negative bit count performs a right rotation by a negated bit count.
 * Bits pushed out at one end are rotated around to the other end.
 */
@ExperimentalStdlibApi
@SinceKotlin("1.3")
public fun Int.rotateLeftInt(bitCount: Int): Int = Integer.rotateLeft(this, bitCount)

/**
 * Returns the result of rotating the two's complement binary representation of the specified [Long] value to the left by the specified [bitCount] number of bits.
 *
 * Rotating left by a negative bit count performs a right rotation by a negated bit count.
 * Bits pushed out at one end are rotated around to the other end.
 */
@ExperimentalStdlibApi
@SinceKotlin("1.3")
public fun Long.rotateLeftLong(bitCount: Int): Long = java.lang.Long.rotateLeft(this, bitCount)

/**
 * Returns the result of rotating the two's complement binary representation of the specified [Int] value to the right by the specified [bitCount] number of bits.
 *
 * Rotating right by a negative bit count performs a left rotation by a negated bit count.
 * Bits pushed out at one end are rotated around to the other end.
 */
@ExperimentalStdlibApi
@SinceKotlin("1.3")
public fun Int.rotateRightInt(bitCount: Int): Int = Integer.rotateRight(this, bitCount)

/**
 * Returns the result of rotating the two's complement binary representation of the specified [Long] value to the right by the specified [bitCount] number of bits.
 *
 * Rotating right by a negative bit count performs a left rotation by a negated bit count.
 * Bits pushed out at one end are rotated around to the other end.
 */
@ExperimentalStdlibApi
@SinceKotlin("1.3")
public fun Long.rotateRightLong(bitCount: Int): Long = java.lang.Long.rotateRight(this, bitCount)

/**
 * Returns a value having at most a single one-bit, in the position where the highest-order one-bit is in this [Int] value,
 * or zero if the specified value itself is equal to zero.
 */
@SinceKotlin("1.4")
@OptIn(ExperimentalStdlibApi::class)
public fun Int.highestOneBitInt(): Int = Integer.highestOneBit(this)

/**
 * Returns a value having at most a single one-bit, in the position where the highest-order one-bit is in this [Long] value,
 * or zero if the specified value itself is equal to zero.
 */
@SinceKotlin("1.4")
@OptIn(ExperimentalStdlibApi::class)
public fun Long.highestOneBitLong(): Long = java.lang.Long.highestOneBit(this)

/**
 * Returns a value having at most a single one-bit, in the position where the lowest-order one-bit is in this [Int] value,
 * or zero if the specified value itself is equal to zero.
 */
@SinceKotlin("1.4")
@OptIn(ExperimentalStdlibApi::class)
public fun Int.lowestOneBitInt(): Int = Integer.lowestOneBit(this)

/**
 * Returns a value having at most a single one-bit, in the position where the lowest-order one-bit is in this [Long] value,
 * or zero if the specified value itself is equal to zero.
 */
@SinceKotlin("1.4")
@OptIn(ExperimentalStdlibApi::class)
public fun Long.lowestOneBitLong(): Long = java.lang.Long.lowestOneBit(this)

/**
 * Returns the IEEE 754 single format bit layout of this value as an Int, with all NaN values collapsed to one canonical NaN.
 */
@SinceKotlin("1.2")
public fun Float.floatToIntBits(): Int =
    java.lang.Float.floatToIntBits(this);

/**
 * Returns the IEEE 754 double format bit layout of this value as a Long, with all NaN values collapsed to one canonical NaN.
 */
@SinceKotlin("1.2")
public fun Double.doubleToLongBits(): Long =
    java.lang.Double.doubleToLongBits(this);

/**
 * Returns the IEEE 754 single format bit layout of this value as an Int, keeping the exact bits of NaN values.
 */
@SinceKotlin("1.2")
public fun Float.floatToRawIntBits(): Int =
    java.lang.Float.floatToRawIntBits(this);

/**
 * Returns the IEEE 754 double format bit layout of this value as a Long, keeping the exact bits of NaN values.
 */
@SinceKotlin("1.2")
public fun Double.doubleToRawLongBits(): Long =
    java.lang.Double.doubleToRawLongBits(this);
