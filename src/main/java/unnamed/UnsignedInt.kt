/*
 * Value class that stores an unsigned 32-bit number in the bits of a signed Int. Addition,
 * subtraction, multiplication and bitwise steps work directly on those bits and wrap modulo 2^32.
 * Comparison, division, remainder and conversion read the bits as unsigned, either through helper
 * functions or by masking them into a Long. UnsignedByte and UnsignedShort operands are
 * zero-extended with 0xFF or 0xFFFF before use, and an UnsignedLong operand makes the whole
 * operation 64-bit.
 */
package unnamed

/**
 * Unsigned 32-bit integer kept in an [Int].
 */
@SinceKotlin("1.3")
@ExperimentalUnsignedTypes
@JvmInline
value class UnsignedInt @PublishedApi internal constructor(@PublishedApi internal val value: Int) : Comparable<UnsignedInt> {
    /**
     * The constants are raw Int bits, not UnsignedInt values: MAX_VALUE's -1 has all 32 bits set
     * and reads as 4294967295 when treated as unsigned.
     */
    companion object {
        public const val MIN_VALUE: Int = 0x00000000

        /**
         * A constant holding the maximum value an instance of [UnsignedInt] can have.
         */
        public const val MAX_VALUE: Int = -1

        /**
         * The number of bytes used to represent an instance of [UnsignedInt] in a binary form.
         */
        public const val SIZE_BYTES: Int = 4

        /**
         * The number of bits used to represent an instance of [UnsignedInt] in a binary form.
         */
        public const val SIZE_BITS: Int = 32
    }

    private fun xor(other: UnsignedInt): UnsignedInt {
        return UnsignedInt(value xor other.value)
    }

    /**
     * Uses unsigned order, so a stored -1 (4294967295) ranks above 1, unlike plain Int comparison.
     */
    override fun compareTo(other: UnsignedInt): Int = compareUnsignedInts(value, other.value)

    private fun compareToUByte(other: UnsignedByte): Int {
        // Masking zero-extends the byte, so a stored byte of -1 is compared as 255, not as -1.
        return compareUnsignedInts(value, other.value.toInt() and 0xFF)
    }

    private fun compareToUShort(other: UnsignedShort): Int {
        return compareUnsignedInts(value, other.value.toInt() and 0xFFFF)
    }

    private fun compareToULong(other: UnsignedLong): Int {
        // Masking while widening keeps the Int's bits as a non-negative Long before the 64-bit
        // unsigned comparison; for example, -1 becomes 4294967295L.
        return compareUnsignedLongs(value.toLong() and 0xFFFF_FFFFL, other.value)
    }

    private fun decrement(): UnsignedInt {
        // Wraps around: decrementing 0 gives a stored -1, which is the maximum, 4294967295.
        return UnsignedInt(value - 1)
    }

    private fun divideByUByte(other: UnsignedByte): UnsignedInt {
        return UnsignedInt(divideUnsignedInts(value, other.value.toInt() and 0xFF))
    }

    private fun divideByULong(other: UnsignedLong): UnsignedLong {
        // The result is 64-bit, because the left side is widened before it is divided by the
        // UnsignedLong.
        return UnsignedLong(divideUnsignedLongs(value.toLong() and 0xFFFF_FFFFL, other.value))
    }

    private fun divideByUInt(other: UnsignedInt): UnsignedInt {
        return UnsignedInt(divideUnsignedInts(value, other.value))
    }

    private fun divideByUShort(other: UnsignedShort): UnsignedInt {
        return UnsignedInt(divideUnsignedInts(value, other.value.toInt() and 0xFFFF))
    }

    private fun increment(): UnsignedInt {
        // Wraps around: incrementing the maximum gives 0.
        return UnsignedInt(value + 1)
    }

    private fun inv(): UnsignedInt {
        return UnsignedInt(value.inv())
    }

    private fun minusUByte(other: UnsignedByte): UnsignedInt {
        return UnsignedInt(value - (other.value.toInt() and 0xFF))
    }

    private fun minusULong(other: UnsignedLong): UnsignedLong {
        // Computed in 64 bits, so 5 minus a larger UnsignedLong wraps modulo 2^64, not 2^32.
        return UnsignedLong((value.toLong() and 0xFFFF_FFFFL) - other.value)
    }

    private fun minusUInt(other: UnsignedInt): UnsignedInt {
        return UnsignedInt(value - other.value)
    }

    private fun minusUShort(other: UnsignedShort): UnsignedInt {
        return UnsignedInt(value - (other.value.toInt() and 0xFFFF))
    }

    private fun or(other: UnsignedInt): UnsignedInt {
        return UnsignedInt(value or other.value)
    }

    private fun plusUByte(other: UnsignedByte): UnsignedInt {
        return UnsignedInt(value + (other.value.toInt() and 0xFF))
    }

    private fun plusULong(other: UnsignedLong): UnsignedLong {
        return UnsignedLong((value.toLong() and 0xFFFF_FFFFL) + other.value)
    }

    private fun plusUInt(other: UnsignedInt): UnsignedInt {
        // Plain Int addition gives the same bits as unsigned addition modulo 2^32, so 4294967295
        // plus 1 gives 0.
        return UnsignedInt(value + other.value)
    }

    private fun plusUShort(other: UnsignedShort): UnsignedInt {
        return UnsignedInt(value + (other.value.toInt() and 0xFFFF))
    }

    private fun rangeTo(other: UnsignedInt): UnsignedIntRange {
        return UnsignedIntRange(this, other)
    }

    private fun and(other: UnsignedInt): UnsignedInt {
        return UnsignedInt(value and other.value)
    }

    private fun remainderByUByte(other: UnsignedByte): UnsignedInt {
        return UnsignedInt(remainderUnsignedInts(value, other.value.toInt() and 0xFF))
    }

    private fun remainderByULong(other: UnsignedLong): UnsignedLong {
        return UnsignedLong(remainderUnsignedLongs(value.toLong() and 0xFFFF_FFFFL, other.value))
    }

    private fun remainderByUInt(other: UnsignedInt): UnsignedInt {
        return UnsignedInt(remainderUnsignedInts(value, other.value))
    }

    private fun remainderByUShort(other: UnsignedShort): UnsignedInt {
        return UnsignedInt(remainderUnsignedInts(value, other.value.toInt() and 0xFFFF))
    }

    private fun shl(bitCount: Int): UnsignedInt {
        // Kotlin uses only the low five bits of bitCount for an Int shift, so shifting by 33
        // shifts by 1.
        return UnsignedInt(value shl bitCount)
    }

    private fun ushr(bitCount: Int): UnsignedInt {
        // A logical shift fills with zeros, which keeps the result unsigned; shr would copy the
        // top bit instead.
        return UnsignedInt(value ushr bitCount)
    }

    private fun timesUByte(other: UnsignedByte): UnsignedInt {
        return UnsignedInt(value * (other.value.toInt() and 0xFF))
    }

    private fun timesULong(other: UnsignedLong): UnsignedLong {
        return UnsignedLong((value.toLong() and 0xFFFF_FFFFL) * other.value)
    }

    private fun timesUInt(other: UnsignedInt): UnsignedInt {
        // The low 32 bits of a product are the same for signed and unsigned operands, so Int
        // multiplication serves.
        return UnsignedInt(value * other.value)
    }

    private fun timesUShort(other: UnsignedShort): UnsignedInt {
        return UnsignedInt(value * (other.value.toInt() and 0xFFFF))
    }

    private fun toDouble(): Double {
        return unsignedIntToDouble(value)
    }

    private fun toFloat(): Float {
        return unsignedIntToDouble(value).toFloat()
    }

    private fun toUByte(): UnsignedByte {
        // Keeps only the low 8 bits, so 0x1FF becomes 0xFF (255); toUShort keeps the low 16 bits
        // in the same way.
        return UnsignedByte(value.toByte())
    }

    private fun toULong(): UnsignedLong {
        return UnsignedLong(value.toLong() and 0xFFFF_FFFFL)
    }

    private fun toUShort(): UnsignedShort {
        return UnsignedShort(value.toShort())
    }

    private fun rawToByte(): Byte {
        return value.toByte()
    }

    private fun rawToInt(): Int {
        return value
    }

    private fun rawToShort(): Short {
        return value.toShort()
    }

    private fun rawToLong(): Long {
        // Uses the same masked widening as toULong, but returns a bare Long.
        return value.toLong() and 0xFFFF_FFFFL
    }

    private fun toUInt(): UnsignedInt {
        return this
    }

    /**
     * Prints the unsigned value through the masked Long, so a stored -1 prints as 4294967295.
     */
    override fun toString(): String = (value.toLong() and 0xFFFF_FFFFL).toString()

}
