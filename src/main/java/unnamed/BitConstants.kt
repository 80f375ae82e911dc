/*
 * Shared package-level bit masks and two negative long marker constants.
 */
package unnamed

internal const val SHIFT_MASK = 0b111
internal const val HIGH_BIT = 0b1000_0000
internal const val LOW_MASK = 0b0111_1111
internal const val NO_VALUE_LONG = -1L
internal const val INVALID_LONG = -2L
