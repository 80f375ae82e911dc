package unnamed

/**
 * Holds a suspending block that computes an [R] for a given [T] within a [SequenceBuilderScope].
 */
@SinceKotlin("1.4")
@ExperimentalStdlibApi
internal class SequenceBuilderFunction<T, R>(val block: suspend DeepRecursiveScope<T, R>.(T) -> R)
