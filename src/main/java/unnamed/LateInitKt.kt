/*
 * Declares an inline isInitialized property on KProperty0 whose getter body only throws.
 */
package unnamed

import kotlin.reflect.KProperty0

@SinceKotlin("1.2")
@CompilerInline
inline val @receiver:LateinitReceiver KProperty0<*>.isInitialized: Boolean
    get() = throw NotImplementedError("Implementation is intrinsic")
