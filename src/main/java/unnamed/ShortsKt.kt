// Allows use of the stdlib-internal InlineOnly annotation.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.internal.InlineOnly

@SinceKotlin("1.4")
@InlineOnly
public inline fun toChar(code: Short): Char = code.toInt().toChar()
