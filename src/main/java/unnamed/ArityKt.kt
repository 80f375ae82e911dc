package unnamed

/** Returns the arity of [Caller], i.e. how many argument it expects. */
internal val Caller<*>.arity: Int get() = parameterTypes.size
