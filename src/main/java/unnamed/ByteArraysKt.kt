// Allows use of the stdlib-internal InlineOnly annotation.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.internal.InlineOnly

/**
 * Builds a UByteArray by calling init once per index from 0 upward, so size 3 calls init(0),
 * init(1), init(2) in order and stores each result as a Byte.
 */
@OptIn(ExperimentalUnsignedTypes::class)
@InlineOnly
@SinceKotlin("1.3")
public inline fun ByteArray(size: Int, init: (index: Int) -> UByte): UByteArray {
    // The signed array is filled first and then wrapped by asUByteArray, which shares its storage
    // instead of copying.
    return ByteArray(size).apply {
        var index = 0
        while (index < size) {
            this[index] = init(index).toByte()
            index++
        }
    }.asUByteArray()
}

@OptIn(ExperimentalUnsignedTypes::class)
@InlineOnly
@SinceKotlin("1.3")
public inline fun byteArrayOf(vararg elements: UByte): UByteArray = elements
